/*
 * Fetches the disease list for a key and delivers it to a SearchResultPageListener. It uses the
 * same request and parsing as the keyword presenter but shows no loading state. searchKeyword
 * keeps the enqueued Call in a field so that detach can cancel it. detach also clears the view, so
 * a reply that arrives later is parsed but not delivered.
 */
package com.torrebex.doc.kyj_diagnosis.children.searchresult.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.bean.SearchResult;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.d.SearchResultPageListener;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelatedPresenter extends ViewDelegate<SearchResultPageListener> implements RelatedContract {
    private SearchResultPageListener view = null;

    private Call<ResponseBody> call = null;

    public RelatedPresenter(SearchResultPageListener view){
        this.view = view;
        setView(this.view);
    }

//    keyword
    @Override
    public void searchKeyword(String key){
        // With no network the method returns quietly: no request is sent, no callback runs and no
        // error message appears.
        if (ApiResponseHelper.isNetworkAvailable()) {
            // This overwrites any earlier call reference without cancelling it, so detach can
            // cancel only the most recent request.
            this.call = ApiClient.getDiseaseListByIds(key);
            this.call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (null != ApiResponseHelper.handleResponse(response)){
                        SearchResult sres = new SearchResult();
                        try {
                            String jr = response.body().string();
                            JSONObject jo = new JSONObject(jr);
                            // Only a code of 200 fills the list. Any other code, or a parse
                            // exception, still delivers whatever items were added so far, possibly
                            // none.
                            if (jo.getInt("code") == 200) {
                                JSONArray ja = jo.getJSONArray("data");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject obj = ja.getJSONObject(i);
                                    SearchResult.DiseaseItem item = new SearchResult.DiseaseItem();
                                    item.setId(obj.getInt("id"));
                                    item.setName(obj.getString("name"));
                                    item.setAbbreviation(obj.getString("disease_initialism"));
                                    item.setType(obj.getInt("type"));
                                    item.setClinicalSymptoms(obj.getString("clinical_symptoms"));
                                    item.setHealthRisks(obj.getString("health_risks"));
                                    item.setTypeName(obj.getString("type_name"));
                                    item.setAuxiliary(obj.getString("auxiliary"));
                                    item.setMedicalInstructions(obj.getString("medical_instructions"));
                                    item.setItem1sName(obj.getString("item1s_name"));
                                    sres.getItems().add(item);
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        // The null check matters after detach, which sets view to null while a
                        // reply may still be in flight.
                        if (null != view) view.onSelected(sres);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On failure no result reaches the view; only the shared timeout error is
                    // shown.
                    ApiResponseHelper.showTimeoutError();
                }
            });
        }
    }

    @Override
    public void detach() {
        // Cancels the outstanding request only if it is not already cancelled.
        if (null != this.call && !this.call.isCanceled()) {this.call.cancel();}
        // With both references cleared, a later searchKeyword still stores and sends a new call,
        // but its result is dropped because view stays null.
        this.call = null;
        this.view = null;
    }
}
