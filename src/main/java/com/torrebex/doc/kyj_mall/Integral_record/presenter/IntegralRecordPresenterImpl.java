/*
 * Loads one page of point records for a record type, parses the JSON reply into an
 * IntegralRecordPage, and reports back to the view through showPage or showLoadError. The request
 * runs asynchronously through Retrofit. The page passed in is updated in place with the server's
 * page numbers and new records, so the caller sees them through its own reference. detachView
 * cancels the pending call and clears the view, and each callback checks the view for null before
 * using it.
 */
package com.torrebex.doc.kyj_mall.Integral_record.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mall.Integral_record.model.IntegralRecordPage;
import com.torrebex.doc.kyj_mall.Integral_record.view.IntegralRecordView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntegralRecordPresenterImpl extends ViewDelegate<IntegralRecordView> implements IntegralRecordPresenter {

    /**
     * Cleared by detachView; the callbacks use this reference, so they stop reaching the view
     * after detaching.
     */
    private IntegralRecordView view = null;

    /**
     * Only the latest request is kept; a new loadRecords call replaces it, so detachView cancels
     * only the most recent one.
     */
    private Call<ResponseBody> call=null;
    // 构造方法，传入视图
    public IntegralRecordPresenterImpl(IntegralRecordView baseView) {
        this.view = baseView;
        this.setView(baseView);
    }

    /**
     * Reports a load error to the view when there is no network, so its loading state is cleared.
     */
    public void loadRecords(final IntegralRecordPage page,final int type)
    {
        if (ApiResponseHelper.isNetworkAvailable()) {
            // Asks for the page after the current one, sent as a string: currentPage 0 asks for
            // "1", and 2 asks for "3".
            call = ApiClient.getPointList(type,""+(page.getCurrentPage()+1));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A null result from handleResponse is treated as a failed request.
                    if(ApiResponseHelper.handleResponse(response) != null)
                    {
                        try {
                            String json=response.body().string();
                            JSONObject object=new JSONObject(json);

                            int code=object.getInt("code");
                            String msg=object.getString("msg");

                            // Only code 200 counts as success; any other code shows the server's
                            // msg as a toast and reports a load error.
                            if(code==200)
                            {
                                JSONObject dataObject=object.getJSONObject("data");

                                // The server's numbers overwrite the local paging state, so the
                                // next request follows from what was actually returned.
                                page.setCurrentPage(dataObject.getInt("currentPage"));
                                page.setTotalPage(dataObject.getInt("totalPage"));

                                JSONArray array=dataObject.getJSONArray("data");

                                for(int i=0;i<array.length();i++)
                                {
                                    JSONObject recordObject=array.getJSONObject(i);

                                    IntegralRecordPage.RecordItem recordItem=new IntegralRecordPage.RecordItem();
                                    // For a JSON null, org.json's getString returns the text
                                    // "null"; that case, like a literal "null", is stored as empty
                                    // text so the adapter does not show it.
                                    recordItem.setCreateAt(recordObject.getString("create_at").equals("null")?"":recordObject.getString("create_at"));
                                    recordItem.setInfo(recordObject.getString("info").equals("null")?"":recordObject.getString("info"));
                                    recordItem.setNum(recordObject.getInt("the_num"));
                                    recordItem.setStatus(recordObject.getInt("the_status"));
                                    recordItem.setFooter(false);
                                    // Appends rather than replaces, so the list grows page by
                                    // page.
                                    page.getRecords().add(recordItem);
                                }

                                // On the last page one footer item is appended after the records:
                                // currentPage 3 of totalPage 3 adds it, 2 of 3 does not, and an
                                // empty reply with both at 0 also gets it.
                                if (page.getCurrentPage() >= page.getTotalPage()) {
                                    IntegralRecordPage.RecordItem noMore = new IntegralRecordPage.RecordItem();
                                    noMore.setFooter(true);
                                    page.getRecords().add(noMore);
                                }

                                if(view!=null)view.showPage(page);

                            } else {
                                showToast(msg);
                                if(view!=null)view.showLoadError();
                            }

                        }catch (Exception ex)
                        {
                            // A read or parse failure, such as a missing key, ends in
                            // showLoadError like the other failures.
                            ex.printStackTrace();
                            if(view!=null)view.showLoadError();
                        }
                    } else {
                        if(view!=null)view.showLoadError();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ApiResponseHelper.showTimeoutError();
                    // Failures with no response also end the view's loading state through
                    // showLoadError.
                    if(view!=null)view.showLoadError();
                }
            });
        } else {
            if(view!=null)view.showLoadError();
        }
    }

    public void detachView() {
        if(call!=null && !call.isCanceled()) call.cancel();
        call=null;

        // Cleared after cancelling, so any callback still delivered finds no view.
        view=null;
    }
}
