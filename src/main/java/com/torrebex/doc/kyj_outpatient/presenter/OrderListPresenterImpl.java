/*
 * Loads one page of orders from the server and hands the parsed results to the view. loadOrders
 * uses the loading flag to stop overlapping requests and sends an asynchronous call. On success it
 * passes the body to parseResponse, which builds report and doctor lists and reports the paging
 * numbers to the view. release cancels the pending call and drops the view. After that, a callback
 * that still runs skips every view update.
 */
package com.torrebex.doc.kyj_outpatient.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;
import com.torrebex.doc.kyj_outpatient.view.OrderListView;
import com.torrebex.doc.kyj_outpatient.children.report.model.ReportInfo;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>类描述：</b>订单列表的P层实现类<br/>
 **/
public class OrderListPresenterImpl extends ViewDelegate<OrderListView> implements OrderListPresenter {

    /**
     * This field is kept in addition to the delegate's copy. release sets it to null, and the
     * callbacks check it before touching the UI.
     */
    private OrderListView view = null ;
    private Call<ResponseBody> call = null ;
    /**
     * This flag becomes true when a request is sent. It is cleared only inside a callback that
     * still finds the view set.
     */
    private boolean loading = false ;
    private ApiResponseHelper netHelper = new ApiResponseHelper() ;

    public OrderListPresenterImpl(OrderListView view) {
        super() ;
        this.view = view ;
        setView(this.view);
    }

    /**
     * Reads the body once as JSON. It takes paging fields and a page of rows from the "data"
     * object, and an optional "doctor" array from the top level. The result is ReportInfo and
     * VoucherInfo lists, which are pushed to the view.
     */
    public void parseResponse(Response<ResponseBody> response) {
        try {
            List<ReportInfo> dataList = new ArrayList<>() ;
            JSONObject responseObj = new JSONObject(response.body().string()) ;
            JSONObject resultObj = responseObj.getJSONObject("data") ;
            JSONArray doctorArray ;
            // A missing or non-array "doctor" key gives an empty doctor list instead of ending the
            // parse.
            try {
                doctorArray = responseObj.getJSONArray("doctor");
            } catch (Exception ex) {
                doctorArray = new JSONArray() ;
            }
            List<VoucherInfo> doctorList = new ArrayList<>() ;
            // A doctor entry that lacks any of its five keys throws JSONException. The whole parse
            // then stops, and the view gets nothing.
            for (int j = 0; j < doctorArray.length(); j++) {
                VoucherInfo doctor = new VoucherInfo() ;
                doctor.setCreateTime(doctorArray.getJSONObject(j).getLong("id"));
                doctor.setRemark(doctorArray.getJSONObject(j).getString("head"));
                doctor.setCode(doctorArray.getJSONObject(j).getString("name"));
                doctor.setTag(doctorArray.getJSONObject(j).getString("phone"));
                doctor.setTime(doctorArray.getJSONObject(j).getString("role"));
                doctorList.add(doctor);
            }
            int current_page = resultObj.getInt("current_page") ;
            int last_page = resultObj.getInt("last_page") ;
            int total = resultObj.getInt("total") ;
            JSONArray jsonArray = resultObj.getJSONArray("data") ;
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = df.format(new Date(System.currentTimeMillis())) ;
            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i) ;
                ReportInfo r = new ReportInfo() ;
                // The text "null" stands for a missing id and is stored as 0.
                r.setOrderId(o.getString("cic_patients_id").equals("null") ? 0 : o.getLong("cic_patients_id"));
                r.setPdfPath(o.getString("patient_name"));
                r.setPatientName(o.getString("patient_tel"));
                // "男" maps to state 0; any other value, including an empty one, maps to 1.
                if (o.getString("patient_sex").equals("男")) {
                    r.setState(0);
                } else {
                    r.setState(1);
                }
                // Measures the row's age from create_at to now, both in the same format. For
                // example, 2 days 5 hours ago gives days = 2, so the row is selected. Exactly 3
                // days ago gives days = 3, so it is not selected.
                String createAt = o.getString("create_at") ;
                try {
                    Date d1 = df.parse(currentTime);
                    Date d2 = df.parse(createAt);
                    long diff = d1.getTime() - d2.getTime();
                    long days = diff / (1000 * 60 * 60 * 24);
                    long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
                    long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
                    System.out.println(""+days+"天"+hours+"小时"+minutes+"分");
                    if (days < 3) {
                        r.setSelected(true);
                    } else {
                        r.setSelected(false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dataList.add(r) ;
            }
            if (this.view != null) {
                this.view.showPageInfo(current_page, last_page, total);
                this.view.showOrders(dataList, doctorList);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按关键字分页加载订单
     * @param kw 关键字
     * @param page 页码
     */
    @Override
    public void loadOrders(String kw, int page) {
        // Without a network connection, the method returns with no loading indicator and no
        // callback.
        if (netHelper.isNetworkAvailable()) {
            // A second call while a request is pending is ignored, even if its keyword or page
            // differs.
            if (loading) {
                return ;
            }
            loading = true ;
            this.view.showLoading(true);
            call = ApiClient.getPatients(kw, page) ;
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (view != null) {
                        loading = false ;
                        view.showLoading(false);
                        // handleResponse returns null for a response it rejects, and parsing is
                        // then skipped.
                        if (netHelper.handleResponse(response) == null) {
                            return ;
                        }
                        parseResponse(response);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (view != null) {
                        loading = false ;
                        view.showLoading(false);
                        netHelper.showTimeoutError() ;
                    }
                }
            });
        }
    }


    /**
     * Each of the four lifecycle methods forwards to one view display method: start to showEmpty,
     * resume to showError, pause to showRefresh and stop to hideRefresh.
     */
    @Override
    public void start() {
        this.view.showEmpty();
    }

    @Override
    public void resume() {
        this.view.showError();
    }

    @Override
    public void pause() {
        this.view.showRefresh();
    }

    @Override
    public void stop() {
        this.view.hideRefresh();
    }

    @Override
    public void release() {
        // Cancels a pending request and clears the view. Callbacks that still arrive then do
        // nothing, because of their null-view checks.
        if (call != null && call.isCanceled() == false) {
            call.cancel();
        }
        call = null ;
        view = null ;
    }
}
