/*
 * Drives the main search screen through a SearchCallback. Recent history comes from the local
 * greenDAO store on an io thread. Search results and the category menu are fetched with Retrofit
 * when the network is available, parsed from JSON and passed to the view. Both network loads call
 * showLoading(true) before enqueuing and showLoading(false) on both response and failure, and a
 * failure also triggers the timeout error. The call and view fields are shared with detachView,
 * which cancels the last request and stops further delivery.
 */
package com.torrebex.doc.kyj_diagnosis.children.search.presenter;

import io.reactivex.functions.Function;

import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.greendao.DiseaseDao;
import com.torrebex.doc.greendao.SearchHistory;
import com.torrebex.doc.kyj_diagnosis.children.search.model.SearchCategoryList;
import com.torrebex.doc.kyj_diagnosis.children.search.searchview.SearchCallback;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.bean.SearchResult;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPresenter extends ViewDelegate<SearchCallback> implements SearchContract {

    /**
     * Checked before each delivery; detachView sets it to null so late responses are dropped.
     */
    private SearchCallback view;

    /**
     * Only the latest request is kept, because each load overwrites this field.
     */
    private Call<ResponseBody> call = null;

    public SearchPresenter(SearchCallback view){
        this.view = view;
        setView(this.view);
    }

    @Override
    public void loadRecentDiseases(final int type) {

        // Runs the same history query as the disease presenter: up to 10 rows of this type, newest
        // first, read on io and delivered on the main thread. Only the view check stops delivery
        // after detach.
        io.reactivex.Observable.just("").map(new Function<String, List<SearchHistory>>() {
            @Override
            public List<SearchHistory> apply(String s) throws Exception {
                return BaseApplication.getDaoSession().getDiseaseDao().queryBuilder()
                        .where(DiseaseDao.Properties.type.eq(type))
                        .orderDesc(DiseaseDao.Properties.time).limit(10).list();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<List<SearchHistory>>() {
            @Override
            public void accept(List<SearchHistory> searchHistories) throws Exception {
                if (view != null) {
                    view.onResultsLoaded(type, searchHistories);
                }
            }
        });

    }

    @Override
    public void loadSearchResults(String name) {
        if (ApiResponseHelper.isNetworkAvailable()){
            // Paired with showLoading(false) in onResponse, which runs whatever the gate decides,
            // and in onFailure.
            showLoading(true);
            call = ApiClient.getDiseaseListByIds(name);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // A null from handleResponse skips parsing and delivery, but the code still
                    // reaches showLoading(false) below.
                    String json = ApiResponseHelper.handleResponse(response) == null ? null : "";
                    if (json != null){

                        SearchResult result = new SearchResult();

                        try {
                            json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            // Each entry must carry all nine keys read below. A missing key throws
                            // and ends the loop, and the items parsed so far are still delivered.
                            if (code == 200){
                                JSONArray data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++){
                                    JSONObject object = data.getJSONObject(i);
                                    SearchResult.DiseaseItem item = new SearchResult.DiseaseItem();
                                    item.setId(object.getInt("id"));
                                    item.setName(object.getString("name"));
                                    item.setAbbreviation(object.getString("disease_initialism"));
                                    item.setType(object.getInt("type"));
                                    item.setClinicalSymptoms(object.getString("clinical_symptoms"));
                                    item.setHealthRisks(object.getString("health_risks"));
                                    item.setAuxiliary(object.getString("auxiliary"));
                                    item.setMedicalInstructions(object.getString("medical_instructions"));
                                    item.setItem1sName(object.getString("item1s_name"));
                                    result.getItems().add(item);
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        if (view != null){
                            view.onSearchResultLoaded(result);
                        }
                    }

                    // Sits outside the gate so the loading state is cleared even when nothing is
                    // delivered.
                    showLoading(false);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showLoading(false);
                    // Any transport failure is reported as a timeout error, whatever its real
                    // cause.
                    ApiResponseHelper.showTimeoutError();
                }
            });
        }
    }

    @Override
    public void loadSearchCategories() {
        if (ApiResponseHelper.isNetworkAvailable()){
            showLoading(true);
            call = ApiClient.getDiseaseMenu();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    String json = ApiResponseHelper.handleResponse(response) == null ? null : "";
                    if (json != null){
                        SearchCategoryList categoryList = new SearchCategoryList();

                        try {
                            json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            if (code == 200){
                                // Parses two levels: each data entry becomes a category with its
                                // type and type_name, and its "list" array becomes that category's
                                // items. For example, an entry of type 1 with two list objects
                                // yields one category holding two SearchItems.
                                JSONArray data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++){
                                    JSONObject object = data.getJSONObject(i);
                                    SearchCategoryList.SearchCategory category = new SearchCategoryList.SearchCategory();
                                    category.setType(object.getInt("type"));
                                    category.setTypeName(object.getString("type_name"));
                                    JSONArray list = object.getJSONArray("list");
                                    for (int j = 0; j < list.length(); j++){
                                        JSONObject object_ = list.getJSONObject(j);
                                        SearchCategoryList.SearchCategory.SearchItem item = new SearchCategoryList.SearchCategory.SearchItem();
                                        item.setId(object_.getInt("id"));
                                        item.setName(object_.getString("name"));
                                        item.setType(object_.getInt("type"));
                                        category.getItems().add(item);
                                    }
                                    // A category is added only after all its items parse. If one
                                    // item throws, that category is dropped, while the categories
                                    // already added are kept and delivered.
                                    categoryList.getCategories().add(category);
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        if (view != null){
                            view.onDiseaseListLoaded(categoryList);
                        }
                    }

                    showLoading(false);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showLoading(false);
                    ApiResponseHelper.showTimeoutError();
                }
            });
        }
    }

    @Override
    public void detachView() {
        // Cancels only the latest request; clearing view afterwards means any callback that still
        // runs delivers nothing. The showLoading calls in those callbacks do not check view.
        if (call != null && !call.isCanceled()){
            call.cancel();
        }
        call = null;
        view = null;
    }
}
