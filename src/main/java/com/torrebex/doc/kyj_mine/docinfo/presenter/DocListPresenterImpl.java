/*
 * Fetches two string lists from the server and hands them to a DocListCallback view as DocItem
 * lists. loadItems requests subjects and ends in showVouchers; loadOtherItems requests the disease
 * list and ends in showUsedVouchers. Both share one call handle and one busy flag, so only one
 * request runs at a time and a second is skipped. detach cancels the pending call and clears the
 * view, which every callback checks first.
 */
package com.torrebex.doc.kyj_mine.docinfo.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mine.docinfo.callback.DocListCallback;
import com.torrebex.doc.kyj_mine.docinfo.item.DocItem;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.tools.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocListPresenterImpl extends ViewDelegate<DocListCallback> implements DocListPresenter {

    /**
     * Checked for null in every callback; cleared by detach.
     */
    private DocListCallback view;
    /**
     * Holds whichever of the two requests was started last; busy keeps them from overlapping, so
     * one handle is enough for detach.
     */
    private Call<ResponseBody> loadCall = null;

    private ApiResponseHelper netHelper = new ApiResponseHelper();

    private boolean busy = false;

    public DocListPresenterImpl(DocListCallback view) {
        this.view = view;
    }

    /**
     * Builds one DocItem per element of the data array, with its position as index and the
     * element's string form as text; selected stays false. For data ["A","B"] the view gets items
     * (0,"A") and (1,"B"); an empty array yields an empty list, and a missing data key throws
     * JSONException, shown as a toast.
     */
    public void parseItems(Response<ResponseBody> response) {
        try {
            ResponseBody responseBody = response.body();
            JSONObject jsonObject = new JSONObject(responseBody.string());
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            List<DocItem> list = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                DocItem item = new DocItem();
                item.setIndex(i);
                item.setText(jsonArray.getString(i));
                list.add(item);
            }

            view.showVouchers(list);

        } catch (IOException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();


        } catch (JSONException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as parseItems, but the list goes to showUsedVouchers.
     */
    public void parseSelectedItems(Response<ResponseBody> response) {
        try {
            ResponseBody responseBody = response.body();
            JSONObject jsonObject = new JSONObject(responseBody.string());
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            List<DocItem> list = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                DocItem item = new DocItem();
                item.setIndex(i);
                item.setText(jsonArray.getString(i));
                list.add(item);
            }

            view.showUsedVouchers(list);

        } catch (IOException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();


        } catch (JSONException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        }
    }

    @Override
    public void loadItems() {
        // Returns without enqueuing when offline or while either load is pending.
        if (netHelper.isNetworkAvailable() && !busy) {
            busy = true;
            view.showLoading(true);

            loadCall = ApiClient.getSubjects();

            loadCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (view != null) {
                        // Cleared before parsing so the next load can start regardless of the
                        // parse result.
                        busy = false;
                        view.showLoading(false);

                        if (netHelper.handleResponse(response) != null) {
                            parseItems(response);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (view != null) {
                        busy = false;
                        view.showLoading(false);

                        netHelper.showTimeoutError();
                    }
                }
            });
        }
    }

    @Override
    public void loadOtherItems() {
        if (netHelper.isNetworkAvailable() && !busy) {
            busy = true;
            view.showLoading(true);

            // Replaces loadCall; busy being false means no earlier load is still waiting here.
            loadCall = ApiClient.getDiseaseList();

            loadCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (view != null) {
                        busy = false;
                        view.showLoading(false);

                        if (netHelper.handleResponse(response) != null) {
                            parseSelectedItems(response);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (view != null) {
                        busy = false;
                        view.showLoading(false);

                        netHelper.showTimeoutError();
                    }
                }
            });
        }
    }

    @Override
    public void detach() {
        if (loadCall != null && !loadCall.isCanceled()) {
            loadCall.cancel();
        }
        loadCall = null;

        view = null;
    }


}
