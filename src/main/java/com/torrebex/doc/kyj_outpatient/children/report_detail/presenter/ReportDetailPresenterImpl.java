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
     * The callbacks test this for null before touching the view, so both the loading flag and the
     * spinner reset only while a view is held.
     */
    private ReportDetailView view;

    /**
     * Handle of the latest request. markReportRead also writes it, so after that call it no longer
     * refers to the detail load.
     */
    private Call<ResponseBody> call = null;

    /**
     * Blocks a second detail load while one is in flight. Both callbacks clear it, but only when
     * the view is non-null.
     */
    private boolean loading = false;

    private ApiResponseHelper netUtils = new ApiResponseHelper();

    public ReportDetailPresenterImpl(ReportDetailView view) {
        this.view = view;
        setView(view);
    }

    // ==================== public methods ====================

    @Override
    public void loadReportDetail(long reportId) {
        // Without a network, or while a load is running, the call does nothing: no spinner and no
        // message.
        if (ApiResponseHelper.isNetworkAvailable() && !loading) {
            loading = true;
            view.showLoading(true);

            call = ApiClient.getOrder(reportId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (view != null) {
                        loading = false;
                        view.showLoading(false);

                        // Parsing runs only when the helper returns non-null. Otherwise the
                        // spinner is already hidden and the view gets no report.
                        if (ApiResponseHelper.handleResponse(response) != null) {
                            parseReportDetail(response);
                        }
                    }
                }

                // Every failure, whatever its cause, is shown to the user as the timeout error.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (view != null) {
                        loading = false;
                        view.showLoading(false);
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

            // Reads the body into a string, which can happen only once per response.
            String result3 = response.body().string();
            JSONObject json = new JSONObject(result3);

            // Any code other than 200 shows the server's message, and showReportDetail is never
            // called.
            if (json.getInt("code") != 200) {
                showToast(json.getString("message"));
            } else {
                // arr, pay and bar are each optional. A section is skipped when its string form is
                // "null" or empty. A missing key throws JSONException, which aborts the whole
                // parse.
                JSONObject ljjo3 = json.getJSONObject("data");

                // ---- header ----
                if (!ljjo3.getString("arr").equals("null") && !ljjo3.getString("arr").equals("")) {
                    ReportBar.ReportHeader headerData = new ReportBar.ReportHeader();
                    JSONObject jo4 = ljjo3.getJSONObject("arr");
                    headerData.setSampleId(jo4.getLong("id"));
                    headerData.setHospitalName(jo4.getString("order_no"));
                    headerData.setCreateTime(jo4.getLong("order_status"));
                    headerData.setPatientName(jo4.getString("input_status"));
                    headerData.setGender(jo4.getString("pays_status"));
                    headerData.setAge(jo4.getString("date_sample"));
                    headerData.setDiagnosis(jo4.getString("user"));
                    headerData.setClinicalDept(jo4.getString("user_sq"));
                    headerData.setBedNo(jo4.getString("patient_name"));
                    // The literal "null" becomes -1. Any other non-numeric value throws and aborts
                    // the parse.
                    headerData.setVisitCount(jo4.getString("cic_patients_id").equals("null") ? -1L : jo4.getLong("cic_patients_id"));
                    headerData.setDoctorName(jo4.getString("patient_tel"));
                    headerData.setReviewDoctor(jo4.getString("patient_sex"));
                    headerData.setCheckDoctor(jo4.getString("patient_age"));
                    headerData.setReportDoctor(jo4.getString("item1_names"));
                    headerData.setPriority(jo4.getLong("report_time"));
                    headerData.setSampleType(jo4.getString("price"));
                    headerData.setSampleSource(jo4.getString("price_dec"));
                    headerData.setReceiveTime(jo4.getString("settlement"));
                    headerData.setReportTime(jo4.getString("remark"));
                    headerData.setPrintTime(jo4.getString("cic_doctors_name"));
                    headerData.setRemark(jo4.getString("image"));
                    headerData.setFooter(jo4.getString("pdf_url"));
                    headerData.setPageNo(jo4.getLong("cic_clinics_id"));
                    headerData.setPageCount(jo4.getLong("cic_doctors_id"));
                    headerData.setTitle(jo4.getString("user_phone"));
                    headerData.setFlags(jo4.getLong("count"));

                    List<String> images = new ArrayList<>();
                    // The array is looked up again on every pass. An empty array gives an empty
                    // image list, not null.
                    for (int k = 0; k < jo4.getJSONArray("items").length(); k++) {
                        images.add(jo4.getJSONArray("items").getString(k));
                    }
                    headerData.setImages(images);
                    reportBar.setHeader(headerData);
                }

                // ---- info ----
                if (!ljjo3.getString("pay").equals("null") && !ljjo3.getString("pay").equals("")) {
                    JSONObject jopay = ljjo3.getJSONObject("pay");
                    ReportBar.ReportInfo bean2 = new ReportBar.ReportInfo();
                    bean2.setSampleTime(jopay.getLong("id"));
                    bean2.setReportName(jopay.getString("pay_method"));
                    bean2.setPatientName(jopay.getString("payer_type"));
                    bean2.setDoctorName(jopay.getString("payer_time"));
                    bean2.setReviewer(jopay.getString("doc_name"));
                    bean2.setCheckTime(jopay.getString("user"));
                    // user_name is optional. If reading it fails, the note stays unset and the
                    // rest of the info is kept.
                    try {
                        bean2.setNote(jopay.getString("user_name"));
                    } catch (Exception e) {
                    }
                    reportBar.setInfo(bean2);
                }

                // ---- bar sections ----
                if (!ljjo3.getString("bar").equals("null") && !ljjo3.getString("bar").equals("")) {
                    JSONArray barList = ljjo3.getJSONArray("bar");
                    List<ReportBar.BarSection> ls = new ArrayList<>();

                    for (int k = 0; k < barList.length(); k++) {
                        ReportBar.BarSection bsection = new ReportBar.BarSection();
                        JSONObject job = barList.getJSONObject(k);
                        // table is required for every section. If one section lacks it, the whole
                        // report fails to parse.
                        JSONArray array = job.getJSONArray("table");

                        bsection.setId(job.getLong("id"));
                        bsection.setSampleName(job.getString("bar_code"));
                        bsection.setLabId(job.getLong("lab_labs_id"));
                        bsection.setAbnormalCount(job.getLong("table_str"));

                        List<ReportBar.BarItem> ls2 = new ArrayList<>();
                        for (int ks = 0; ks < array.length(); ks++) {
                            JSONObject jo9 = array.getJSONObject(ks);
                            ReportBar.BarItem item = new ReportBar.BarItem();
                            item.setNameCn(jo9.getString("ItemName_cn"));
                            item.setNameEn(jo9.getString("ItemName_en"));
                            item.setResult(jo9.getString("Result"));
                            item.setFlag(jo9.getString("ResultHint"));
                            item.setResultValue(jo9.getString("ResultReference"));
                            item.setUnit(jo9.getString("ResultUnit"));
                            item.setRemark(jo9.getString("TestMethod"));
                            item.setSortNo(jo9.getString("Remark"));

                            // jd is optional. When it can't be read, the item has no reference
                            // range.
                            JSONObject joi = null;
                            try {
                                joi = jo9.getJSONObject("jd");
                            } catch (Exception e) {
                            }

                            if (joi != null) {
                                ReportBar.ReferenceRange ref = new ReportBar.ReferenceRange();
                                ref.setName(joi.getString("ItemName"));
                                ref.setUnit(joi.getString("Significance"));
                                ref.setMinValue(joi.getString("Prompt"));
                                ref.setMaxValue(joi.getString("ItemName_EN"));
                                ref.setCriticalLow(joi.getString("ItemCode"));
                                ref.setCriticalHigh(joi.getString("Code"));
                                ref.setReferenceText(joi.getString("Labids"));
                                ref.setMaleRange(joi.getString("ItemHigh"));
                                ref.setFemaleRange(joi.getString("ItemLow"));
                                ref.setNoteText(joi.getString("Remark"));
                                item.setReference(ref);
                            }
                            ls2.add(item);
                        }

                        // Counts items whose flag is anything but "z". For example, flags z, h, l
                        // give 2.
                        int falsecount = 0;
                        for (ReportBar.BarItem bitem : ls2) {
                            if (!bitem.getFlag().equals("z")) {
                                falsecount++;
                            }
                        }
                        bsection.setFlaggedCount(falsecount);
                        bsection.setItems(ls2);

                        // A section with no items is kept only when its lab_labs_id value is 105.
                        // Otherwise it is dropped.
                        if (ls2.size() != 0) {
                            ls.add(bsection);
                        } else {
                            if (bsection.getLabId() == 105) {
                                ls.add(bsection);
                            }
                        }
                    }
                    // Set even when every section was dropped, so the view may get an empty list
                    // here but null when bar was absent.
                    reportBar.setSections(ls);
                }

                // 通过回调通知 View 显示
                view.showReportDetail(reportBar);
            }
        } catch (IOException e) {
            // On a read or JSON error the view is never called. The spinner was already hidden in
            // onResponse.
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        }
    }

    @Override
    public void markReportRead(long reportId) {
        if (ApiResponseHelper.isNetworkAvailable()) {
            // Both callbacks are empty, so the result and any failure are ignored.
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
