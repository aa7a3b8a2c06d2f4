/*
 * Runs a disease search for a key and hands the parsed result to a SearchResultItemListener.
 * searchKeyword checks the network, calls showLoading(true) and enqueues the ApiClient request.
 * The callback reads the body and turns each entry of the data array into a DiseaseItem. It then
 * passes the SearchResult to view.onSelected before calling showLoading(false). Without a network,
 * nothing is sent and no callback runs.
 */
package com.torrebex.doc.kyj_diagnosis.children.searchresult.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.bean.SearchResult;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.d.SearchResultItemListener;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeywordPresenter extends ViewDelegate<SearchResultItemListener> implements KeywordContract {
    private SearchResultItemListener view = null;

    private Call<ResponseBody> call = null;

    public KeywordPresenter(SearchResultItemListener view){
        this.view = view;
        setView(this.view);
    }

//    keyword
    @Override
    public void searchKeyword(String key){
        if (ApiResponseHelper.isNetworkAvailable()) {
            showLoading(true);
            this.call = ApiClient.getDiseaseListByIds(key);
            this.call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // When handleResponse returns null, no result reaches the view, but the
                    // loading call below still runs.
                    if (null != ApiResponseHelper.handleResponse(response)){
                        SearchResult sres = new SearchResult();
                        try {
                            // ResponseBody.string() reads the whole body at once and can be
                            // consumed only once.
                            String jr = response.body().string();
                            JSONObject jo = new JSONObject(jr);
                            // Any code other than 200 leaves the list empty, and that empty
                            // SearchResult is still delivered.
                            if (jo.getInt("code") == 200) {
                                JSONArray ja = jo.getJSONArray("data");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject obj = ja.getJSONObject(i);
                                    SearchResult.DiseaseItem item = new SearchResult.DiseaseItem();
                                    // Each org.json getter throws if its key is missing or has the
                                    // wrong type, and the catch then ends the loop while keeping
                                    // the items already parsed. For example, with three entries
                                    // where the second lacks auxiliary, the view gets a result
                                    // holding only the first.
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
                        // This runs whether or not parsing succeeded, so the view always gets the
                        // result, even when it is partial or empty.
                        if (null != view) view.onSelected(sres);
                    }
                    showLoading(false);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a transport failure, the loading state is cleared first, then the timeout
                    // error is shown; the view receives nothing.
                    showLoading(false);
                    ApiResponseHelper.showTimeoutError();
                }
            });
        }
    }
}
