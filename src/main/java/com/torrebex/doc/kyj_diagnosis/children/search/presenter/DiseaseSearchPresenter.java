/*
 * Serves a disease search screen through a SearchResultCallback. History comes from the local
 * greenDAO store, read on an io thread. Each other load runs only when the network is available:
 * it enqueues a Retrofit call, parses the JSON body with org.json and hands a DiseaseSearchResult,
 * or for loadDiseaseNames a string, to the view. These network loads share one flow: build an
 * empty result, fill it only when the top-level code is 200, catch and print any read or parse
 * exception, then deliver whatever was built. Every request is stored in the single call field,
 * and every callback checks view before delivering, so detachView works by cancelling the latest
 * call and clearing view.
 */
package com.torrebex.doc.kyj_diagnosis.children.search.presenter;

import io.reactivex.functions.Function;

import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.greendao.DiseaseDao;
import com.torrebex.doc.greendao.SearchHistory;
import com.torrebex.doc.kyj_diagnosis.children.search.searchview.SearchResultCallback;
import com.torrebex.doc.kyj_diagnosis.searchmodel.DiseaseSearchResult;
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

public class DiseaseSearchPresenter extends ViewDelegate<SearchResultCallback> implements DiseaseSearchContract {

    /**
     * Callbacks read this field before delivering; detachView sets it to null so that responses
     * arriving later are dropped.
     */
    private SearchResultCallback view;
    /**
     * Holds only the most recently started request; each load method overwrites it, so detachView
     * can cancel just that one.
     */
    private Call<ResponseBody> call = null;

    public DiseaseSearchPresenter(SearchResultCallback view){
        this.view = view;
        setView(view);
    }

    @Override
    public void loadRecentDiseases(final int type) {

        // just("") emits one dummy value only so the query inside map runs on the io scheduler;
        // the list is then observed on the Android main thread. The subscription is not held in
        // call, so after detachView only the view check below stops delivery.
        io.reactivex.Observable.just("").map(new Function<String, List<SearchHistory>>() {
            @Override
            public List<SearchHistory> apply(String s) throws Exception {
                // Returns at most 10 history rows of the given type, newest first by time; if none
                // match, an empty list is delivered.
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
    public void loadSearchOptions(final int type, String name) {
        if (ApiResponseHelper.isNetworkAvailable()){
            call = ApiClient.searchDisease(type, name);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // handleResponse serves only as a gate: a null return leaves json null and
                    // nothing is delivered, otherwise json becomes "" and is then replaced by the
                    // real body.
                    String json = ApiResponseHelper.handleResponse(response) == null ? null : "";
                    if (json != null){

                        // One result is built for each supported type, and its total is set equal
                        // to that type, 2 to 5. Only the result for the requested type is filled
                        // and delivered; for example, type 4 fills result2, whose total is 4.
                        DiseaseSearchResult result1 = new DiseaseSearchResult();
                        result1.setItems(new ArrayList<DiseaseSearchResult.DiseaseSearchItem>());
                        result1.setTotal(2);
                        DiseaseSearchResult result1_ = new DiseaseSearchResult();
                        result1_.setItems(new ArrayList<DiseaseSearchResult.DiseaseSearchItem>());
                        result1_.setTotal(3);
                        DiseaseSearchResult result2 = new DiseaseSearchResult();
                        result2.setItems(new ArrayList<DiseaseSearchResult.DiseaseSearchItem>());
                        result2.setTotal(4);
                        DiseaseSearchResult result3 = new DiseaseSearchResult();
                        result3.setItems(new ArrayList<DiseaseSearchResult.DiseaseSearchItem>());
                        result3.setTotal(5);

                        try {
                            // The body is read here (handleResponse only checks the response); a
                            // parse failure leaves the result empty but it is still delivered below.
                            json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // Any code other than 200 skips parsing, and the empty result for the
                            // requested type is still delivered below.
                            if (code == 200){
                                // Each type reads different keys from its data entries. Type 2
                                // takes lab_item1_id, disease_ids and item1s_name, type 3 takes
                                // goods fields and if_repertory, and types 4 and 5 take only id
                                // and name.
                                if (type == 2){
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    if (data.length() > 0){
                                        for (int i = 0; i < data.length(); i++){
                                            JSONObject object = data.getJSONObject(i);
                                            DiseaseSearchResult.DiseaseSearchItem item = new DiseaseSearchResult.DiseaseSearchItem();
                                            item.setId(object.getInt("lab_item1_id"));
                                            item.setSchDiseaseId(object.getString("disease_ids"));
                                            item.setName(object.getString("item1s_name"));
                                            // item1s_name fills both the name and the item1sName
                                            // fields of the same item.
                                            item.setItem1sName(object.getString("item1s_name"));
                                            result1.getItems().add(item);
                                        }
                                    }
                                } else if (type == 3){
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    if (data.length() > 0){
                                        for (int i = 0; i < data.length(); i++){
                                            JSONObject object = data.getJSONObject(i);
                                            DiseaseSearchResult.DiseaseSearchItem item = new DiseaseSearchResult.DiseaseSearchItem();
                                            item.setSchDiseaseId(object.getString("sch_disease_id"));
                                            item.setMalGoodsId(object.getInt("mal_goods_id"));
                                            item.setName(object.getString("goods_name"));
                                            item.setIfRepertory(object.getInt("if_repertory"));
                                            result1_.getItems().add(item);
                                        }
                                    }
                                } else if (type == 4){
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    if (data.length() > 0){
                                        for (int i = 0; i < data.length(); i++){
                                            JSONObject object = data.getJSONObject(i);
                                            DiseaseSearchResult.DiseaseSearchItem item = new DiseaseSearchResult.DiseaseSearchItem();
                                            // The int id becomes text for the disease id field, so
                                            // an id of 17 is stored as "17".
                                            item.setSchDiseaseId(object.getInt("id")+"");
                                            item.setName(object.getString("name"));
                                            result2.getItems().add(item);
                                        }
                                    }
                                } else if (type == 5){
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    if (data.length() > 0){
                                        for (int i = 0; i < data.length(); i++){
                                            JSONObject object = data.getJSONObject(i);
                                            DiseaseSearchResult.DiseaseSearchItem item = new DiseaseSearchResult.DiseaseSearchItem();
                                            item.setSchDiseaseId(object.getInt("id")+"");
                                            item.setName(object.getString("name"));
                                            result3.getItems().add(item);
                                        }
                                    }
                                }
                            }

                        } catch (Exception e){
                            // An exception partway through the array keeps the items added before
                            // it, so the view can receive a partial list.
                            e.printStackTrace();
                        }

                        // Delivery mirrors the branch chosen above; a type outside 2 to 5 gets no
                        // callback at all.
                        if (view != null){
                            if (type == 2){
                                view.onDetailLoaded(result1);
                            } else if (type == 3){
                                view.onDetailLoaded(result1_);
                            } else if (type == 4){
                                view.onDetailLoaded(result2);
                            } else if (type == 5){
                                view.onDetailLoaded(result3);
                            }
                        }
                    }
                }

                // A transport failure produces no callback, so the view hears nothing for this
                // request.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }

    @Override
    public void loadSubItems(int type, String name, String clinicId) {
        // Uses the same gate, parse and deliver flow as loadSearchOptions, but every type fills
        // one result with only id and name per entry; clinicId is passed on to the request
        // unchanged.
        if (ApiResponseHelper.isNetworkAvailable()){
            call = ApiClient.getDiseaseLog(type, name, clinicId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    String json = ApiResponseHelper.handleResponse(response) == null ? null : "";
                    if (json != null){

                        // Delivered even when code is not 200 or parsing fails, so the view can
                        // receive an empty item list.
                        DiseaseSearchResult result = new DiseaseSearchResult();
                        result.setItems(new ArrayList<DiseaseSearchResult.DiseaseSearchItem>());

                        try {
                            json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            if (code == 200){
                                JSONArray data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++){
                                    JSONObject object = data.getJSONObject(i);
                                    DiseaseSearchResult.DiseaseSearchItem item = new DiseaseSearchResult.DiseaseSearchItem();
                                    item.setId(object.getInt("id"));
                                    item.setName(object.getString("name"));
                                    result.getItems().add(item);
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        if (view != null){
                            view.onDetailLoaded(result);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }

    @Override
    public void loadSearchItems(String name, String clinicId) {
        // Keyword lookup scoped by clinicId. It parses id and name per entry like loadSubItems and
        // also reports through onDetailLoaded, so the callback alone does not tell the two loads
        // apart.
        if (ApiResponseHelper.isNetworkAvailable()){
            call = ApiClient.getDseTagsByKeyword(name, clinicId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    String json = ApiResponseHelper.handleResponse(response) == null ? null : "";
                    if (json != null){

                        DiseaseSearchResult result = new DiseaseSearchResult();
                        result.setItems(new ArrayList<DiseaseSearchResult.DiseaseSearchItem>());

                        try {
                            json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            if (code == 200){
                                JSONArray data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++){
                                    JSONObject object = data.getJSONObject(i);
                                    DiseaseSearchResult.DiseaseSearchItem item = new DiseaseSearchResult.DiseaseSearchItem();
                                    item.setId(object.getInt("id"));
                                    item.setName(object.getString("name"));
                                    result.getItems().add(item);
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        if (view != null){
                            view.onDetailLoaded(result);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }

    @Override
    public void loadDiseaseNames(String name) {
        // Unlike the other loads, this one delivers the data array as text through view.onError
        // instead of passing a result object to onDetailLoaded.
        if (ApiResponseHelper.isNetworkAvailable()) {
            call = ApiClient.getDseTagsByIds(name);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    String json = ApiResponseHelper.handleResponse(response) == null ? null : "";
                    if (json != null) {

                        DiseaseSearchResult result = new DiseaseSearchResult();
                        result.setItems(new ArrayList<DiseaseSearchResult.DiseaseSearchItem>());

                        // Stays empty when code is not 200 or reading fails, so in those cases the
                        // view receives an empty string.
                        String message = "";
                        try {
                            json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                // strip the surrounding brackets of the JSON array text
                                message = data.toString();
                                // For data ["a","b"], toString gives ["a","b"], and this cut
                                // leaves "a","b" with its quotes and commas kept; an empty array
                                // gives an empty string.
                                message = message.substring(1, message.length() - 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (view != null) {
                            view.onError(message);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }

    @Override
    public void detachView() {
        // Cancels only the call stored last. Callbacks of earlier calls can still run, but they
        // find view null once it is cleared below and deliver nothing.
        if (call != null && !call.isCanceled()){
            call.cancel();
        }
        call = null;
        // Every network callback and the history consumer check this field, so clearing it stops
        // all further delivery to the screen.
        view = null;
    }

    @Override
    public void loadCategories(String name) {

        if (ApiResponseHelper.isNetworkAvailable()){
            call = ApiClient.searchDseTags(name);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    String json = ApiResponseHelper.handleResponse(response) == null ? null : "";
                    if (json != null){
                        DiseaseSearchResult categoryList = new DiseaseSearchResult();
                        categoryList.setItems(new ArrayList<DiseaseSearchResult.DiseaseSearchItem>());
                        try {
                            json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            if (code == 200){
                                // Here data is an object whose own "data" key holds the array, one
                                // level deeper than in the other loads. If data is a plain array,
                                // getJSONObject throws, and an empty list is delivered.
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray categories = data.getJSONArray("data");
                                for (int i = 0; i < categories.length(); i ++){
                                    JSONObject object = categories.getJSONObject(i);
                                    DiseaseSearchResult.DiseaseSearchItem item = new DiseaseSearchResult.DiseaseSearchItem();
                                    item.setId(object.getInt("id"));
                                    item.setName(object.getString("name"));
                                    categoryList.getItems().add(item);
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        if (view != null){
                            view.onDetailLoaded(categoryList);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }
}
