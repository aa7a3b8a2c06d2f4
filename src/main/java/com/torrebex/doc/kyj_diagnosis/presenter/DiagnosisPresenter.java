/*
 * Presenter for diagnosis screens with two data paths. loadRecentDiseases reads up to ten local
 * history rows of a given type, newest first, on an IO thread, and hands them to the view on the
 * main thread. loadDiseaseDetails calls the server, splits the JSON reply into four
 * DiseaseSearchResult lists (symptom tags, lab items, drugs, categories), and passes all four to
 * the view. detach cancels any pending request and drops the view, and each callback checks the
 * view for null before using it.
 */
package com.torrebex.doc.kyj_diagnosis.presenter;

import io.reactivex.functions.Function;

import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.greendao.DiseaseDao;
import com.torrebex.doc.greendao.SearchHistory;
import com.torrebex.doc.kyj_diagnosis.searchmodel.DiseaseSearchResult;
import com.torrebex.doc.kyj_diagnosis.view.DiagnosisView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiagnosisPresenter extends ViewDelegate<DiagnosisView>
        implements DiagnosisContract {

    /**
     * Cleared by detach; every callback checks it, so results that arrive after detach are
     * dropped.
     */
    private DiagnosisView view;
    /**
     * Holds only the latest detail request, so that detach can cancel it.
     */
    private Call<ResponseBody> request = null;

    public DiagnosisPresenter(DiagnosisView view) {
        this.view = view;
        this.setView(view);
    }

    /**
     * Observable.just("") only triggers the chain, so the greenDAO query runs on the IO scheduler
     * and the result is delivered on the main thread.
     */
    @Override
    public void loadRecentDiseases(final int type) {
        io.reactivex.Observable.just("")
                .map(new Function<String, List<SearchHistory>>() {
                    @Override
                    public List<SearchHistory> apply(String s) throws Exception {
                        return BaseApplication.getDaoSession().getDiseaseDao().queryBuilder().where(DiseaseDao.Properties.Type.eq(type))
                                .orderDesc(DiseaseDao.Properties.Time).limit(10)
                                .list();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<SearchHistory>>() {
                    @Override
                    public void accept(List<SearchHistory> list) throws Exception {
                        if (view != null) view.showItems(type, list);
                    }
                });
    }

    /**
     * When no network is available, the method does nothing: no loading indicator and no view
     * callback.
     */
    @Override
    public void loadDiseaseDetails(int diseaseId, String name) {
        if(ApiResponseHelper.isNetworkAvailable()) {
            showLoading(true);
            this.request = ApiClient.searchDisease(diseaseId, name);
            this.request.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A null from handleResponse skips parsing and showCategories, but the loading
                    // indicator is still hidden below.
                    if (ApiResponseHelper.handleResponse(response) != null) {
                        // All four containers start as empty lists, so the view always receives
                        // non-null lists, even when parsing fails partway.
                        DiseaseSearchResult symptoms = new DiseaseSearchResult();
                        symptoms.setItems(new ArrayList<DiseaseSearchResult.DiseaseSearchItem>());
                        DiseaseSearchResult labItems = new DiseaseSearchResult();
                        labItems.setItems(new ArrayList<DiseaseSearchResult.DiseaseSearchItem>());
                        DiseaseSearchResult drugs = new DiseaseSearchResult();
                        drugs.setItems(new ArrayList<DiseaseSearchResult.DiseaseSearchItem>());
                        DiseaseSearchResult categories = new DiseaseSearchResult();
                        categories.setItems(new ArrayList<DiseaseSearchResult.DiseaseSearchItem>());
                        // 对返回数据进一步处理，先尝试转成JSONObject
                        try {
                            // Reads the body once into a string, because an OkHttp response body
                            // can be consumed only once.
                            String strJson = response.body().string();
                            JSONObject status = new JSONObject(strJson);
                            int code = status.getInt("code");
                            String msg = status.getString("message");
                            // Any other code shows the server message and then still reaches
                            // showCategories with empty lists.
                            if (code == 200) {
                                // 获取data元素
                                // 获取data->disease_tag元素
                                JSONArray symptomRows = status.getJSONObject("data").getJSONObject("disease_tag").getJSONArray("data");
                                if(symptomRows.length() > 0) {
                                    for (int i = 0, length = symptomRows.length(); i < length; i++) {
                                        JSONObject jt = symptomRows.getJSONObject(i);
                                        DiseaseSearchResult.DiseaseSearchItem dti = new DiseaseSearchResult.DiseaseSearchItem();
                                        dti.setId(jt.getInt("id"));
                                        dti.setName(jt.getString("name"));
                                        symptoms.getItems().add(dti);
                                    }
                                }
                                // 获取data->item1s元素
                                JSONArray labItemRows = status.getJSONObject("data").getJSONObject("item1s").getJSONArray("data");
                                if(labItemRows.length() > 0) {
                                    for (int i = 0, length = labItemRows.length(); i < length; i++) {
                                        JSONObject jt = labItemRows.getJSONObject(i);
                                        DiseaseSearchResult.DiseaseSearchItem dti = new DiseaseSearchResult.DiseaseSearchItem();
                                        // Lab rows fill only schDiseaseId and item1sName; id and
                                        // name stay at their defaults.
                                        dti.setSchDiseaseId(jt.getString("sch_disease_id"));
                                        dti.setItem1sName(jt.getString("item1s_name"));
                                        labItems.getItems().add(dti);
                                    }
                                }
                                // 获取data->disease_goods元素
                                JSONArray drugRows = status.getJSONObject("data").getJSONObject("disease_goods").getJSONArray("data");
                                if(drugRows.length() > 0) {
                                    for (int i = 0, length = drugRows.length(); i < length; i++) {
                                        JSONObject jt = drugRows.getJSONObject(i);
                                        DiseaseSearchResult.DiseaseSearchItem dti = new DiseaseSearchResult.DiseaseSearchItem();
                                        dti.setSchDiseaseId(jt.getString("sch_disease_id"));
                                        // Drug rows carry the goods id, the goods name and the
                                        // stock flag, along with the disease id as text.
                                        dti.setMalGoodsId(jt.getInt("mal_goods_id"));
                                        dti.setGoodsName(jt.getString("goods_name"));
                                        dti.setIfRepertory(jt.getInt("if_repertory"));
                                        drugs.getItems().add(dti);
                                    }
                                }
                                // 获取data->disease_list元素
                                JSONArray categoryRows = status.getJSONObject("data").getJSONObject("disease_list").getJSONArray("data");
                                if(categoryRows.length() > 0) {
                                    for (int i = 0, length = categoryRows.length(); i < length; i++) {
                                        JSONObject jt = categoryRows.getJSONObject(i);
                                        DiseaseSearchResult.DiseaseSearchItem dti = new DiseaseSearchResult.DiseaseSearchItem();
                                        // Category rows fill only type and typeName.
                                        dti.setType(jt.getInt("type"));
                                        dti.setTypeName(jt.getString("type_name"));
                                        categories.getItems().add(dti);
                                    }
                                }
                            } else {
                                if (view != null) view.showToast(msg);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Reached for code 200, for other codes, and after a parse failure.
                        if (view != null) view.showCategories(symptoms, labItems, drugs, categories);
                    }
                    // Runs on every onResponse path, including when handleResponse returned null.
                    showLoading(false);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On failure the loading indicator is hidden and a timeout error is shown; the
                    // view gets no category callback.
                    showLoading(false);
                    ApiResponseHelper.showTimeoutError();
                }
            });
        }
    }

    @Override
    public void detach() {
        // Cancels only a request that is not already cancelled, then clears both references so
        // later callbacks skip the view.
        if (this.request != null && !this.request.isCanceled()) this.request.cancel();
        this.request = null;
        this.view = null;
    }

}
