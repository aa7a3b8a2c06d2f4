/*
 * Runs patient searches and order-page loads over Retrofit, turns the JSON bodies into ReportInfo
 * and OrderInfo models, and passes them to a SearchView. Both search and loadNextPage first check
 * that the network is available and that the shared loading flag is clear, so a call made while
 * another request is in flight is dropped. Each one sets the flag and shows the loading state,
 * then enqueues the call and keeps it in request. The callbacks clear the flag, hide the loading
 * state and parse the body on the response thread. cancelRequest cancels the kept call and nulls
 * view, after which the callbacks skip all of their view work.
 */
package com.torrebex.doc.kyj_outpatient.children.search.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;
import com.torrebex.doc.kyj_outpatient.children.report.model.OrderInfo;
import com.torrebex.doc.kyj_outpatient.children.report.model.ReportInfo;
import com.torrebex.doc.kyj_outpatient.children.search.view.SearchView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.tools.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenterImpl extends ViewDelegate<SearchView> implements SearchPresenter {

    /**
     * A second reference to the screen, next to the one handed to the delegate; cancelRequest
     * nulls only this one, and every callback checks it before touching the UI.
     */
    private SearchView view = null;
    /**
     * The most recently enqueued call, kept so that cancelRequest can cancel it.
     */
    private Call<ResponseBody> request = null;

    /**
     * Set to true before a call is enqueued and cleared in its callbacks; while it is true, both
     * request methods return without sending anything.
     */
    private boolean loading = false;
    private ApiResponseHelper helper = new ApiResponseHelper();

    public SearchPresenterImpl(SearchView view) {
        super();
        this.view = view;
        setView(this.view);
    }
    /**
     * Reads the whole body as a string, so it can be parsed only once per response, and sends the
     * paging numbers and patient rows to the view.
     */
    public void parseSearchResult(Response<ResponseBody> response) {

        try {
            List<ReportInfo> patients = new ArrayList<>();
            String resultStr = response.body().string();
            JSONObject js = new JSONObject(resultStr);
            JSONObject data = js.getJSONObject("data");

            JSONArray doctor;

            // A missing or non-array doctor field becomes an empty array, so the patient rows are
            // still parsed.
            try {
                doctor = js.getJSONArray("doctor");
            } catch (Exception e){
                doctor = new JSONArray();
            }

            List<VoucherInfo> voucherInfos = new ArrayList<>();

            for(int i =0;i<doctor.length();i++){
                VoucherInfo info = new VoucherInfo();
                info.setCreateTime(doctor.getJSONObject(i).getLong("id"));
                info.setRemark(doctor.getJSONObject(i).getString("head"));
                info.setName(doctor.getJSONObject(i).getString("name"));
                info.setPhone(doctor.getJSONObject(i).getString("phone"));
                info.setTime(doctor.getJSONObject(i).getString("role"));
                voucherInfos.add(info);
            }

            // These three paging values go straight to showPaging; if any is missing, a
            // JSONException skips the view update entirely.
            int currentPage = data.getInt("current_page");
            int lastPage = data.getInt("last_page");
            int count = data.getInt("total");
            JSONArray rows = data.getJSONArray("data");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            // The current time is formatted with the same pattern and then parsed back, so both
            // dates are compared at one-second resolution.
            String now = df.format(new Date(System.currentTimeMillis()));

            for (int j = 0; j<rows.length();j++) {

                JSONObject item = rows.getJSONObject(j);
                ReportInfo info = new ReportInfo();
                info.setOrderId(item.getLong("cic_patients_id"));
                info.setPdfPath(item.getString("patient_name"));
                info.setPatientName(item.getString("patient_tel"));
                // A patient_sex of 男 maps to state 0 and any other value maps to 1.
                if (item.getString("patient_sex").equals("男")) {
                    info.setState(0);
                } else {
                    info.setState(1);
                }

                String create = item.getString("create_at");
                try {
                    Date d1 = df.parse(now);
                    Date d2 = df.parse(create);
                    long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
                    // Example: a difference of 277,800,000 ms gives days 3, hours (277,800,000 −
                    // 259,200,000) / 3,600,000 = 5 and minutes 600,000 / 60,000 = 10, so the
                    // patient is not marked new.
                    long days = diff / (1000 * 60 * 60 * 24);
                    long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                    long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))
                            / (1000 * 60);
                    System.out.println("" + days + "天" + hours + "小时" + minutes + "分");

                    // 创建不足三天的患者标记为新患者
                    if (days<3){
                        info.setSelected(true);
                    }else{
                        info.setSelected(false);
                    }


                } catch (Exception e) {
                    // If create_at does not parse, setSelected is never called for this row, but
                    // the patient is still added.
                    e.printStackTrace();
                }
                patients.add(info);
            }

            // The paging values are sent before the list, and only while the view is attached.
            if (view != null) {
                view.showPaging(currentPage, lastPage, count);
                view.showPatientList(patients);
            }

        } catch (IOException e) {
            // A read or JSON failure ends the method without telling the view, so neither the
            // paging nor the list is updated.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Appends one page of order rows to the OrderInfo passed in, so successive pages collect in
     * the same object, and then hands that object back to the view.
     */
    public void parseReportPage(Response<ResponseBody> response, OrderInfo report) {

        try {

            String resultStr = response.body().string();
            JSONObject js = new JSONObject(resultStr);

            JSONObject data = js.getJSONObject("data");
            // The data object is read before code, so a body without data goes to the outer catch
            // even when code is not 200.
            int code = js.getInt("code");

            if (code != 200) {

                // When code is not 200, the server message is toasted and the view gets no report.
                showToast(js.getString("messege"));
            } else {
                // Example: current_page 2 and last_page 5 give pageNo 2, pageSize 5 and totalCount
                // 3, and the next loadNextPage requests page 3.
                report.setPageNo(data.getInt("current_page"));
                report.setPageSize(data.getInt("last_page"));
                report.setTotalCount(data.getInt("current_page") + 1);

                JSONArray rows = data.getJSONArray("data");

                for (int i = 0; i < rows.length(); i++) {
                    JSONObject item = rows.getJSONObject(i);
                    OrderInfo.ReportItem info = new OrderInfo.ReportItem();
                    info.setOrderId(item.getLong("id"));
                    info.setOrderNo(item.getString("input_status"));
                    info.setReportState(item.getInt("order_status"));
                    info.setDateSample(item.getString("date_sample"));
                    info.setPatientName(item.getString("patient_name"));
                    info.setProjectList(item.getString("item1_names"));


                    // 以逗号分隔的项目名称换算成项目数量
                    if(!info.getProjectList().equals("") && !info.getProjectList().equals("null") ){
                        String [] name = info.getProjectList().split(",");
                        // For "A,B,C" the split gives three parts, which is stored as the string
                        // "3"; an empty value or the literal "null" skips this and leaves the
                        // count unset.
                        info.setProjectCount(name.length+"");
                    }
                    info.setNeedDays(item.getString("report_time"));
                    info.setReportRemark(item.getString("image"));
                    info.setPdfPath(item.getString("pdf_url"));
                    info.setDoctorName(item.getString("cic_doctors_name"));
                    info.setTotalMoney(item.getString("price"));
                    info.setConclusion(item.getString("create_at"));
                    info.setSuggestion(item.getString("settlement"));

                    try {
                        // A literal "null" gives 0; any other value is read as an int, and a value
                        // that is not numeric lands in the catch, which also gives 0.
                        int errorCount = item.getString("table_str").equals("null")?0:item.getInt("table_str");
                        info.setErrorCount(errorCount);
                    }catch (Exception e){
                        info.setErrorCount(0);
                        e.printStackTrace();
                    }
                    report.getReports().add(info);
                }

                if (view != null) {
                    // hasMore is set to true after every successful parse while the view is
                    // attached.
                    report.setHasMore(true);
                    view.showReportPage(report);
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing data object, shows a toast and still returns the
            // report to the view, with any rows that were appended before the failure.
            ToastUtils.showShort("解析失败");
            if (view != null) {

                view.showReportPage(report);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void search(String keyword, int page) {
        // With no network, or while a request is loading, the call does nothing and the view is
        // not told.
        if (ApiResponseHelper.isNetworkAvailable()&&!loading) {
            loading = true;
            view.showLoading(true);

            request = ApiClient.getPatients(keyword, page);
            request.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (view != null) {
                        loading = false;
                        view.showLoading(false);
                        // The body is parsed only when handleResponse returns a non-null result.
                        if (helper.handleResponse(response) != null) {
                            parseSearchResult(response);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (view != null) {
                        loading = false;
                        view.showLoading(false);
                        // Network errors and cancellations both come here, but once view is null
                        // they are ignored.
                        helper.showTimeoutError();
                    }
                }
            });
        }
    }

    @Override
    public void loadNextPage(String status, String keyword, OrderInfo report) {
        if (ApiResponseHelper.isNetworkAvailable()&&!loading) {
            loading = true;
            view.showLoading(true);

            // Requests the page after report.getPageNo(); the arguments go to getOrders in the
            // order status, keyword, which differs from the interface parameter names.
            request = ApiClient.getOrders(status, keyword, report.getPageNo() + 1);
            request.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (view != null) {
                        loading = false;
                        view.showLoading(false);
                        if (helper.handleResponse(response) != null) {
                            parseReportPage(response, report);
                        } else {
                            if (view != null) {
                                view.showReportPage(report);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (view != null) {
                        if (view != null) {
                            // On failure the view gets the report before the loading flag is
                            // reset, and then the timeout error is shown.
                            view.showReportPage(report);
                        }
                        loading = false;
                        view.showLoading(false);
                        helper.showTimeoutError();
                    }
                }
            });
        }
    }

    @Override
    public void cancelRequest() {
        // The call is cancelled only if it is still live, and then both the call and the view are
        // dropped, so a late callback does no UI work.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        request = null;
        view = null;
    }
}
