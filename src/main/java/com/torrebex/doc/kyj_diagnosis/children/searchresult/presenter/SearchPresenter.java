/*
 * Drives the search tab. searchKeyword fetches and parses the disease list for a key and passes it
 * to a SearchResultTabListener, between showLoading(true) and showLoading(false). submitSelection
 * sends a type, id and key to ApiClient.getDiseaseLog without using the answer. Both requests
 * share the single call field, so only the one started last can be cancelled by detach, which also
 * clears the view. Without a network, neither method sends anything.
 */
package com.torrebex.doc.kyj_diagnosis.children.searchresult.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.bean.SearchResult;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.d.SearchResultTabListener;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPresenter extends ViewDelegate<SearchResultTabListener> implements SearchContract {
    private SearchResultTabListener view = null;

    private Call<ResponseBody> call = null;

    public SearchPresenter(SearchResultTabListener view){
        this.view = view;
        setView(this.view);
    }

    @Override
    public void submitSelection(int type, String id, String key) {
        if (ApiResponseHelper.isNetworkAvailable()) {
            // This replaces the reference to any search still in flight, so a detach made after it
            // cancels the log request, not the search.
            this.call = ApiClient.getDiseaseLog(type, id, key);
            this.call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // the server reply is not used
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // failures are ignored
                }
            });
        }
    }

//    keyword
    @Override
    public void searchKeyword(String key){
        if (ApiResponseHelper.isNetworkAvailable()) {
            showLoading(true);
            // This overwrites a pending log request's reference the same way, leaving that request
            // running but out of detach's reach.
            this.call = ApiClient.getDiseaseListByIds(key);
            this.call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (null != ApiResponseHelper.handleResponse(response)){
                        SearchResult sres = new SearchResult();
                        try {
                            String jr = response.body().string();
                            JSONObject jo = new JSONObject(jr);
                            // A reply such as code 200 with two data entries yields two
                            // DiseaseItems. Each is built from id, name, disease_initialism, type,
                            // clinical_symptoms, health_risks, type_name, auxiliary,
                            // medical_instructions and item1s_name. Any other code leaves the list
                            // empty.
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
                            // A missing key or malformed JSON lands here; items added before it
                            // stay, and the result is still sent below.
                            e.printStackTrace();
                        }
                        // view is null after detach, so a reply that arrives late is dropped here.
                        if (null != view) view.onSelected(sres);
                    }
                    // This sits outside the handleResponse check, so the loading state clears for
                    // rejected replies too, and only after the view has the result.
                    showLoading(false);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // The loading state is cleared before the error is shown, and the view gets no
                    // result.
                    showLoading(false);
                    ApiResponseHelper.showTimeoutError();
                }
            });
        }
    }

    @Override
    public void detach() {
        // Only cancels when the call is not already cancelled.
        if (null != this.call && !this.call.isCanceled()) {this.call.cancel();}
        // After this, neither callback can reach the old view, and a later detach finds nothing to
        // cancel.
        this.call = null;
        this.view = null;
    }
}
