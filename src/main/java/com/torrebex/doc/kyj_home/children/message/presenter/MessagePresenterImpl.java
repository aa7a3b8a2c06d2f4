/*
 * Presenter that fetches the next page of messages over the network and fills a MessagePage for a
 * MessageView. loadMessages enqueues an asynchronous request, and its callback parses the JSON
 * body, adds one item per entry, and hands the page to the view. After every response or failure,
 * the loading indicator is cleared on both the delegate and the view. detach cancels any request
 * still in flight and drops the view. Callbacks that arrive later therefore skip every view call.
 */
package com.torrebex.doc.kyj_home.children.message.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_home.children.message.model.MessagePage;
import com.torrebex.doc.kyj_home.children.message.view.MessageView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagePresenterImpl extends ViewDelegate<MessageView> implements MessagePresenter {

    /**
     * Kept apart from the delegate's view so detach can null it; every callback checks it before
     * use.
     */
    private MessageView view = null; // 视图
    /**
     * The last enqueued call, held only so detach can cancel it.
     */
    private Call<ResponseBody> request; // 请求

    public MessagePresenterImpl(MessageView view) {
        this.request = null;
        this.view = view;
        // Registers the view with the ViewDelegate base, which the showLoading calls below go
        // through.
        setView(this.view);
    }

    @Override
    public void loadMessages(final MessagePage page) {
        // 如果网络状态正常
        if (ApiResponseHelper.isNetworkAvailable()) {
            showLoading(true);
            // Requests the page after the caller's current one, sent as a string; for example,
            // currentPage 0 asks for "1".
            request = ApiClient.getMessages("" + (page.getCurrentPage() + 1));
            request.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    MessagePage pageData = new MessagePage();
                    // pageData now refers to the caller's page, so the parsed counters overwrite
                    // its fields and the new items are appended to its existing list.
                    pageData = page;
                    // When the helper returns null, parsing is skipped and only the loading
                    // indicator is cleared below.
                    if (ApiResponseHelper.handleResponse(response) != null) {
                        try {
                            String body = response.body().string();
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                pageData.setCurrentPage(jsonObject.getJSONObject("data").getInt("current_page")); // 当前页数
                                pageData.setTotalPages(jsonObject.getJSONObject("data").getInt("last_page"));
                                pageData.setTotalCount(jsonObject.getJSONObject("data").getInt("total"));
                                JSONArray array = jsonObject.getJSONObject("data").getJSONArray("data");
                                // An empty data array leaves the view without a showMessages call;
                                // only the loading is hidden.
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        MessagePage.MessageItem item = new MessagePage.MessageItem();
                                        item.setId(object.getInt("id"));
                                        // Each setter takes the JSON key on its own line. Keys and
                                        // setter names differ, so readers must go by setter; for
                                        // example, getTime holds "content".
                                        item.setTitle(object.getString("user_from"));
                                        item.setDateText(object.getString("user_to"));
                                        item.setStatus(object.getInt("msg_type"));
                                        item.setTime(object.getString("content"));
                                        item.setContent(object.getString("data"));
                                        item.setSummary(object.getString("title"));
                                        item.setDetail(object.getString("create_at"));
                                        item.setPriority(object.getInt("if_read"));
                                        item.setSortOrder(object.getInt("status"));
                                        // Real entries are marked unread, which tells them apart
                                        // from the trailing marker added below.
                                        item.setRead(false);
                                        pageData.getItems().add(item);
                                    }
                                    // On the last page, an empty item with read set to true is
                                    // appended; for example, current_page 3 with last_page 3 adds
                                    // it, and 2 of 3 does not.
                                    if (pageData.getCurrentPage() >= pageData.getTotalPages()) {
                                        MessagePage.MessageItem introductItem = new MessagePage.MessageItem();
                                        introductItem.setRead(true);
                                        pageData.getItems().add(introductItem);
                                    }
                                    if (view != null) {
                                        view.showMessages(pageData);
                                    }
                                }
                            } else {
                                if (view != null) {
                                    view.showToast("列表获取失败！");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (view != null) {
                                view.showToast("数据解析失败");
                            }
                        }
                    }
                    // Runs for every response, whether parsed, rejected or failed, so the
                    // indicator never stays on.
                    showLoading(false);
                    if (view != null) {
                        view.hideLoading();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showLoading(false);
                    // Retrofit also reports a cancelled call here, for example after detach, when
                    // view is already null.
                    ApiResponseHelper.showTimeoutError();
                    if (view != null) {
                        view.hideLoading();
                    }
                }

            });
        }
    }

    @Override
    public void detach() {
        // Cancels only a live call, then clears both references so late callbacks do no view work.
        if ((request != null) && (!request.isCanceled())) {
            request.cancel();
        }
        request = null;
        view = null;
    }
}
