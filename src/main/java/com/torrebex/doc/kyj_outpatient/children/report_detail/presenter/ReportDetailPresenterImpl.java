/*
 * Loads one report by id, turns the JSON reply into a ReportBar, and hands it to the view.
 * loadReportDetail starts an async call and shows the loading state. A non-null result from
 * handleResponse goes to parseReportDetail. The parser fills up to three parts, header, info and
 * bar sections, then calls showReportDetail, or shows a toast on failure. markReportRead sends a
 * separate request and ignores its outcome. Both requests are stored in the same call field.
 */
package com.torrebex.doc.kyj_outpatient.children.report_detail.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_outpatient.children.report_detail.bean.ReportBar;
import com.torrebex.doc.kyj_outpatient.children.report_detail.view.ReportDetailView;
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

/**
 * 报告详情 Presenter 实现
 * <p>
 * <b>职责：</b>
 * <ul>
 *   <li>调用 ApiClient 获取报告数据</li>
 *   <li>将 API 返回数据映射为 ReportBar 对象</li>
 *   <li>通过 View 回调通知 Activity</li>
 * </ul>
 */
public class ReportDetailPresenterImpl extends ViewDelegate<ReportDetailView>
        implements ReportDetailPresenter {

    /**
     * Kept as a typed reference for the callbacks and the parser; the same object is also given to
     * the delegate through setView.
     */
    private ReportDetailView view;

    /**
     * Holds whichever request was started last, by loadReportDetail or markReportRead; a later
     * call replaces an earlier one.
     */
    private Call<ResponseBody> call = null;

    /**
     * Set before a load is sent and cleared in either callback, so a second loadReportDetail while
     * one is pending does nothing.
     */
    private boolean loading = false;

    private ApiResponseHelper netUtils = new ApiResponseHelper();

    /**
     * The view must be non-null, because loadReportDetail calls showLoading on it before any null
     * check.
     */
    public ReportDetailPresenterImpl(ReportDetailView view) {
        this.view = view;
        setView(view);
    }

    // ==================== public methods ====================

    @Override
    public void loadReportDetail(long reportId) {
        // If there is no network, or a load is already running, the call returns without showing
        // anything or sending a request.
        if (ApiResponseHelper.isNetworkAvailable() && !loading) {
            loading = true;
            view.showLoading(true);

            call = ApiClient.getOrder(reportId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The callbacks reset loading and hide the spinner only while view is
                    // non-null.
                    if (view != null) {
                        loading = false;
                        view.showLoading(false);

                        // Parsing runs only when handleResponse returns non-null, and always after
                        // the spinner has been hidden.
                        if (ApiResponseHelper.handleResponse(response) != null) {
                            parseReportDetail(response);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (view != null) {
                        loading = false;
                        view.showLoading(false);
                        // Any transport failure, not just a timeout, ends in the same error
                        // message.
                        ApiResponseHelper.showTimeoutError();
                    }
                }
            });
        }
    }

    /**
     * 将网络响应解析为 ReportBar 并回调 View
     */
    public void parseReportDetail(Response<ResponseBody> response) {
        try {
            ReportBar reportBar = new ReportBar();

            // The body stream is read fully here and can be read only once, so parsing must use
            // this string and not the response again.
            String body = response.body().string();
            JSONObject json = new JSONObject(body);

            // A reply code other than 200 only shows the server message; the view is not given any
            // ReportBar in that case.
            if (json.getInt("code") != 200) {
                showToast(json.getString("message"));
            } else {
                JSONObject data = json.getJSONObject("data");

                // ---- header ----
                if (!data.getString("arr").equals("null") && !data.getString("arr").equals("")) {
                    ReportBar.ReportHeader headerData = new ReportBar.ReportHeader();
                    JSONObject order = data.getJSONObject("arr");
                    headerData.setSampleId(order.getLong("id"));
                    headerData.setHospitalName(order.getString("order_no"));
                    headerData.setCreateTime(order.getLong("order_status"));
                    headerData.setPatientName(order.getString("input_status"));
                    headerData.setGender(order.getString("pays_status"));
                    headerData.setAge(order.getString("date_sample"));
                    headerData.setDiagnosis(order.getString("user"));
                    headerData.setClinicalDept(order.getString("user_sq"));
                    headerData.setBedNo(order.getString("patient_name"));
                    // A null patient id is stored as -1; any other value must parse as a long, or
                    // a JSONException ends the whole parse.
                    headerData.setVisitCount(order.getString("cic_patients_id").equals("null") ? -1L : order.getLong("cic_patients_id"));
                    headerData.setDoctorName(order.getString("patient_tel"));
                    headerData.setReviewDoctor(order.getString("patient_sex"));
                    headerData.setCheckDoctor(order.getString("patient_age"));
                    headerData.setReportDoctor(order.getString("item1_names"));
                    headerData.setPriority(order.getLong("report_time"));
                    headerData.setSampleType(order.getString("price"));
                    headerData.setSampleSource(order.getString("price_dec"));
                    headerData.setReceiveTime(order.getString("settlement"));
                    headerData.setReportTime(order.getString("remark"));
                    headerData.setPrintTime(order.getString("cic_doctors_name"));
                    headerData.setRemark(order.getString("image"));
                    headerData.setFooter(order.getString("pdf_url"));
                    headerData.setPageNo(order.getLong("cic_clinics_id"));
                    headerData.setPageCount(order.getLong("cic_doctors_id"));
                    headerData.setTitle(order.getString("user_phone"));
                    headerData.setFlags(order.getLong("count"));

                    List<String> images = new ArrayList<>();
                    // Each entry of "items" is read as a string; an empty array gives an empty
                    // image list, not null.
                    for (int k = 0; k < order.getJSONArray("items").length(); k++) {
                        images.add(order.getJSONArray("items").getString(k));
                    }
                    headerData.setImages(images);
                    reportBar.setHeader(headerData);
                }

                // ---- info ----
                if (!data.getString("pay").equals("null") && !data.getString("pay").equals("")) {
                    JSONObject pay = data.getJSONObject("pay");
                    ReportBar.ReportInfo payInfo = new ReportBar.ReportInfo();
                    payInfo.setSampleTime(pay.getLong("id"));
                    payInfo.setReportName(pay.getString("pay_method"));
                    payInfo.setPatientName(pay.getString("payer_type"));
                    payInfo.setDoctorName(pay.getString("payer_time"));
                    payInfo.setReviewer(pay.getString("doc_name"));
                    payInfo.setCheckTime(pay.getString("user"));
                    // "user_name" is optional: if it is absent, the exception is dropped and the
                    // note stays unset, while the rest of the info is kept.
                    try {
                        payInfo.setNote(pay.getString("user_name"));
                    } catch (Exception e) {
                    }
                    reportBar.setInfo(payInfo);
                }

                // ---- bar sections ----
                if (!data.getString("bar").equals("null") && !data.getString("bar").equals("")) {
                    // Each "bar" element must hold a "table" array and numeric "id", "lab_labs_id"
                    // and "table_str", or the whole parse fails.
                    JSONArray barList = data.getJSONArray("bar");
                    List<ReportBar.BarSection> sections = new ArrayList<>();

                    for (int k = 0; k < barList.length(); k++) {
                        ReportBar.BarSection bsection = new ReportBar.BarSection();
                        JSONObject sectionJson = barList.getJSONObject(k);
                        JSONArray array = sectionJson.getJSONArray("table");

                        bsection.setId(sectionJson.getLong("id"));
                        bsection.setSampleName(sectionJson.getString("bar_code"));
                        bsection.setLabId(sectionJson.getLong("lab_labs_id"));
                        bsection.setAbnormalCount(sectionJson.getLong("table_str"));

                        List<ReportBar.BarItem> items = new ArrayList<>();
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject itemJson = array.getJSONObject(j);
                            ReportBar.BarItem item = new ReportBar.BarItem();
                            item.setNameCn(itemJson.getString("ItemName_cn"));
                            item.setNameEn(itemJson.getString("ItemName_en"));
                            item.setResult(itemJson.getString("Result"));
                            item.setFlag(itemJson.getString("ResultHint"));
                            item.setResultValue(itemJson.getString("ResultReference"));
                            item.setUnit(itemJson.getString("ResultUnit"));
                            item.setRemark(itemJson.getString("TestMethod"));
                            item.setSortNo(itemJson.getString("Remark"));

                            JSONObject refJson = null;
                            // A missing or non-object "jd" leaves refJson null, so the item has no
                            // reference range; any other missing key in the item still aborts
                            // parsing.
                            try {
                                refJson = itemJson.getJSONObject("jd");
                            } catch (Exception e) {
                            }

                            if (refJson != null) {
                                ReportBar.ReferenceRange ref = new ReportBar.ReferenceRange();
                                ref.setName(refJson.getString("ItemName"));
                                ref.setUnit(refJson.getString("Significance"));
                                ref.setMinValue(refJson.getString("Prompt"));
                                ref.setMaxValue(refJson.getString("ItemName_EN"));
                                ref.setCriticalLow(refJson.getString("ItemCode"));
                                ref.setCriticalHigh(refJson.getString("Code"));
                                ref.setReferenceText(refJson.getString("Labids"));
                                ref.setMaleRange(refJson.getString("ItemHigh"));
                                ref.setFemaleRange(refJson.getString("ItemLow"));
                                ref.setNoteText(refJson.getString("Remark"));
                                item.setReference(ref);
                            }
                            items.add(item);
                        }

                        // Counts the items whose flag is not "z"; for example, flags "z", "h", "l"
                        // give a flaggedCount of 2.
                        int flaggedCount = 0;
                        for (ReportBar.BarItem bitem : items) {
                            if (!bitem.getFlag().equals("z")) {
                                flaggedCount++;
                            }
                        }
                        bsection.setFlaggedCount(flaggedCount);
                        bsection.setItems(items);

                        // A section with items is always kept; an empty one is kept only when its
                        // lab id is 105.
                        if (items.size() != 0) {
                            sections.add(bsection);
                        } else {
                            if (bsection.getLabId() == 105) {
                                sections.add(bsection);
                            }
                        }
                    }
                    reportBar.setSections(sections);
                }

                // 通过回调通知 View 显示
                view.showReportDetail(reportBar);
            }
        } catch (IOException e) {
            // On a read or JSON error the view gets nothing and only a toast is shown; loading was
            // already reset before parsing began.
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        }
    }

    @Override
    public void markReportRead(long reportId) {
        // Nothing is sent without a network, and both callbacks are empty, so the caller never
        // learns whether the mark succeeded.
        if (ApiResponseHelper.isNetworkAvailable()) {
            call = ApiClient.readReport(reportId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }
}
