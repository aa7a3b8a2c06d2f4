/*
 * Runs the combined search by sending the keyword and tab value to ApiClient.searchAboutDisease.
 * On a code 200 reply, the data object becomes a SearchResult for the view's showResult. Any other
 * code shows the reply's message as a toast, and a failed call shows the timeout error.
 */
package com.torrebex.doc.kyj_diagnosis.children.together_search.presenter;

import com.google.gson.Gson;
import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_diagnosis.children.together_search.model.SearchResult;
import com.torrebex.doc.kyj_diagnosis.children.together_search.view.SearchView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the keyword to search_about_disease and hands the reply's data (banners, items, tags,
 * diseases, records and paging) to the tab; a non-200 code shows the server's message.
 */
public class SearchPresenterImpl extends ViewDelegate<SearchView> implements SearchPresenter {

    private SearchView view;

    public SearchPresenterImpl(SearchView view) {
        this.view = view;
        setView(view);
    }

    @Override
    public void search(String keyword, int value) {
        // Without a network no request is sent and no callback runs, so the view is left as it
        // was.
        if (ApiResponseHelper.isNetworkAvailable()) {
            ApiClient.searchAboutDisease(keyword, value).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (ApiResponseHelper.handleResponse(response) != null) {
                        try {
                            // The body can be read only once, so it is read here a single time
                            // into a JSONObject.
                            JSONObject jo = new JSONObject(response.body().string());
                            if (jo.getInt("code") == 200) {
                                // data is written back to text and parsed by Gson; lists missing
                                // from it keep their empty defaults in SearchResult.
                                SearchResult r = new Gson().fromJson(jo.getJSONObject("data").toString(), SearchResult.class);
                                view.showResult(r);
                            } else {
                                showToast(jo.getString("message"));
                            }
                        } catch (Exception e) {
                            // Unreadable JSON or a missing code, data or message key only prints
                            // the trace, and the view gets nothing.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ApiResponseHelper.showTimeoutError();
                }
            });
        }
    }
}
