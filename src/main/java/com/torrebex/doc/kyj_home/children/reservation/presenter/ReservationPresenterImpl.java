/*
 * Talks to the reservation endpoints through ApiClient, parses each JSON reply by hand, and pushes
 * the outcome to ReservationView as a list, a toast or a row update. Both operations store their
 * request in the single call field, so destroy can cancel only the most recent one. destroy also
 * nulls view, and every callback checks view before touching it, so replies that arrive after
 * destroy produce no UI calls. The loading flag stops loadReservations from queuing a second list
 * request while one is pending; cancelReservation has no such guard. Each request is bracketed by
 * the inherited showLoading(true) and showLoading(false).
 */
package com.torrebex.doc.kyj_home.children.reservation.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_home.children.reservation.model.ReservationList;
import com.torrebex.doc.kyj_home.children.reservation.view.ReservationView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReservationPresenterImpl extends ViewDelegate<ReservationView> implements ReservationPresenter {

    /**
     * Holds whichever request was queued last by either method; a new request overwrites the
     * reference to the previous one.
     */
    private Call<ResponseBody> call = null;
    /**
     * Kept alongside the delegate's copy so that destroy can null it. The callbacks test this
     * field, not the delegate.
     */
    private ReservationView view;

    /**
     * True from the moment a list request is queued until its onResponse or onFailure runs.
     */
    private boolean loading = false;


    /**
     * setView hands the same view to ViewDelegate so that the inherited showLoading reaches it.
     */
    public ReservationPresenterImpl(ReservationView view) {
        this.view = view;
        setView(this.view);
    }

    /**
     * With no network the method returns without a toast or a loading indicator. position is only
     * passed through to showCount on success; it is final so the anonymous callback can capture
     * it.
     */
    @Override
    public void cancelReservation(long id,final int position) {
        if (ApiResponseHelper.isNetworkAvailable()) {
            showLoading(true);
            call = ApiClient.cancelAppoint(id);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A null from handleResponse skips parsing entirely, but the loading indicator
                    // is still hidden below.
                    if (ApiResponseHelper.handleResponse(response) != null) {
                        try {
                            String str = response.body().string();
                            JSONObject object = new JSONObject(str);
                            // getInt and getString throw when the key is missing or mistyped.
                            // message is read before code is tested, so a body without "message"
                            // lands in the catch branch even when code is 200.
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            if (code == 200) {

                                if (view != null) {
                                    view.showToast("取消成功");
                                    view.showCount(position);
                                }

                            } else {
                                if (view != null) {
                                    view.showToast(message);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (view != null) {
                                view.showToast("数据解析失败");
                            }
                        }
                    }
                    // This is outside the try, so every onResponse path hides the indicator:
                    // success, a non-200 code, or a parse error.
                    showLoading(false);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showLoading(false);
                    // Every transport failure, whatever its cause, is shown as the helper's
                    // timeout error.
                    ApiResponseHelper.showTimeoutError();
                }
            });
        }
    }

    @Override
    public void loadReservations() {
        // Returns silently when offline or when a list request is already pending. A second tap
        // during a load therefore does nothing.
        if (ApiResponseHelper.isNetworkAvailable()&& !loading) {
            // Set before enqueue, so a call made before the reply arrives is rejected by the check
            // above.
            loading = true;
            showLoading(true);
            call = ApiClient.getAppointList();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Cleared first so a later reload is allowed even if the parsing below throws.
                    loading = false;
                    if (ApiResponseHelper.handleResponse(response) != null) {
                        ReservationList reservationList  = new ReservationList();
                        // The list starts as an empty ArrayList, so the view receives a non-null,
                        // empty list when the data array is empty.
                        reservationList.setReservations(new ArrayList<ReservationList.ReservationItem>());
                        try {
                            String str = response.body().string();
                            JSONObject object = new JSONObject(str);
                            int code = object.getInt("code");
                       
                            if (code == 200) {

                                JSONArray jsonArray = object.getJSONArray("data");
                                // An empty array skips the loop, and the view still gets
                                // showReservations with zero items.
                                if (jsonArray != null&& jsonArray.length()>0) {
                                    for (int i = 0; i<jsonArray.length(); i++){
                                        ReservationList.ReservationItem reservationItem = new ReservationList.ReservationItem();
                                        JSONObject object1 = jsonArray.getJSONObject(i);

                                        // Every key is required. One missing or mistyped field in
                                        // any element throws, which abandons the whole list and
                                        // shows the parse-failure toast instead of a partial list.
                                        reservationItem.setClinicId(object1.getLong("cic_clinics_id"));
                                        reservationItem.setId(object1.getLong("id"));
                                        reservationItem.setDate(object1.getString("the_date"));
                                        reservationItem.setType(object1.getString("the_type"));
                                        reservationItem.setContent(object1.getString("content"));
                                        reservationItem.setUserFrom(object1.getString("user_from"));
                                        reservationItem.setUserTo(object1.getString("user_to"));
                                        reservationItem.setUidFrom(object1.getString("uid_from"));
                                        reservationItem.setUidTo(object1.getString("uid_to"));
                                        reservationItem.setReservationStatus(object1.getInt("the_status"));
                                        reservationItem.setLog(object1.getString("the_log"));
                                        reservationItem.setTeamId(object1.getInt("sys_team_id"));
                                        reservationItem.setStatus(object1.getInt("status"));
                                        reservationItem.setCreatedAt(object1.getString("create_at"));
                                        reservationItem.setUpdatedAt(object1.getString("update_at"));

                                        reservationList.getReservations().add(reservationItem);
                                    }

                                }

                                // Checked because destroy may have nulled view while the request
                                // was in flight.
                                if (view != null) {
                                    view.showReservations(reservationList);
                                }

                            } else {
                                if (view != null) {
                                    view.showToast("获取失败");
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (view != null) {
                                view.showToast("数据解析失败");
                            }
                        }
                    }
                    showLoading(false);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    loading = false;
                    showLoading(false);
                    ApiResponseHelper.showTimeoutError();
                }
            });
        }
    }

    @Override
    public void destroy() {
        // Cancels only the request referenced last. An earlier request from the other method keeps
        // running, but its callback finds view null.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        call = null;
        // After this line the callbacks skip every view call, so a late reply does not reach a
        // destroyed screen.
        view = null;
    }
}
