/*
 * Shows one customer's detail header and a paged list of that customer's orders. onCreate reads
 * the customer from the intent extras into a ReportInfo and asks the presenter for page 1. The
 * presenter answers through showOrders, which refreshes the header and either stores the page or
 * appends its reports to the page already held. keyword and historyPage are shared state: a search
 * from the top dialog sets keyword and empties the held reports before reloading, and reaching the
 * list end calls onLoadMore. The history text is edited in CustomerHistoryEditActivity, and the
 * new text comes back through onActivityResult under request code 0.
 */
package com.torrebex.doc.kyj_outpatient.children.cus_detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.gyf.barlibrary.ImmersionBar;
import com.torrebex.doc.app_constants.AppConstants;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_outpatient.children.order.adapter.OrderListAdapter;
import com.torrebex.doc.kyj_outpatient.children.report.model.OrderInfo;
import com.torrebex.doc.kyj_outpatient.children.report.model.ReportInfo;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.presenter.OrderListContract;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.presenter.OrderListPresenter;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.view.OrderListView;
import com.torrebex.doc.widgetview.RefreshListView;

import java.util.Calendar;
import java.util.List;

/**
 *
 * 顾客詳情页面
 */

public class CustomerDetailActivity2 extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, TextView.OnEditorActionListener, OrderListView, RefreshListView.OnRefreshListener {

    private TextView titleText;
    private ImageView backButton;
    private ImageView toTopButton;
    private OrderListAdapter adapter;
    private ImageView searchButton;
    private Dialog searchDialog;
    private EditText searchEdit;
    private ImageView searchClearButton;
    private TextView cancelText;
    /**
     * Search filter sent with every loadOrders call; stays empty until a search is submitted from
     * the dialog.
     */
    private String keyword = "";
    private RefreshListView listView;
    /**
     * Accumulated order page. It is null before the first response, and showOrders uses that null
     * to tell a first load from an append.
     */
    private OrderInfo historyPage;
    /**
     * Customer record. The code keeps the name in pdfPath, the phone in patientName, the id in
     * orderId, the sex code in state (0 or 1), the history text in doctorName and the year used
     * for the age in dateSample.
     */
    private ReportInfo customerInfo;
    private LinearLayout titleBgLayout;
    private TextView statusBarView;
    private TextView historyText;
    private TextView noneAlertText;
    private TextView bgTopText;
    private TextView phoneText;
    private TextView ageText;
    private TextView sexText;
    private LinearLayout historyEditLayout;
    private LinearLayout noResultLayout;
    private ImageView headImage;
    private ImageView sexIcon;
    private LinearLayout callPhoneLayout;
    /**
     * Created in onCreate before initData, because initData ends in loadHistory, which calls it;
     * set to null in onDestroy.
     */
    private OrderListContract presenter;
    /**
     * Inflated separately and added to the list as a header, so its child views are looked up on
     * this view and not on the activity.
     */
    private View headerView;
    private View footerView;


    /**
     * 初始化控件
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_top_title);
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        searchButton = (ImageView) findViewById(R.id.iv_img2);
        titleBgLayout = (LinearLayout) findViewById(R.id.ll_title_bg);
        statusBarView = (TextView) findViewById(R.id.tv_status_bar);
        // Inflated with no parent; initData attaches it with addHeaderView.
        headerView = getLayoutInflater().from(CustomerDetailActivity2.this).inflate(R.layout.cus_head_layout, null);
        footerView = getLayoutInflater().from(CustomerDetailActivity2.this).inflate(R.layout.no_more_layout, null);
        listView = (RefreshListView) findViewById(R.id.lv_history);
        toTopButton = (ImageView) findViewById(R.id.img_to_top);
        // Looked up on headerView because the header is not yet part of the activity's view tree,
        // where findViewById searches.
        historyText = (TextView) headerView.findViewById(R.id.tv_history);
        bgTopText = (TextView) headerView.findViewById(R.id.tv_bg_top);
        noneAlertText = (TextView) headerView.findViewById(R.id.tv_none_alert);
        historyEditLayout = (LinearLayout) headerView.findViewById(R.id.ll_edite_history);
        phoneText = (TextView) headerView.findViewById(R.id.customer_phone);
        noResultLayout = (LinearLayout) headerView.findViewById(R.id.ll_nofind);
        sexText = (TextView) headerView.findViewById(R.id.tv_sex);
        ageText = (TextView) headerView.findViewById(R.id.tv_age);
        headImage = (ImageView) headerView.findViewById(R.id.iv_head_img);
        sexIcon = (ImageView) headerView.findViewById(R.id.iv_sex);
        callPhoneLayout = (LinearLayout) headerView.findViewById(R.id.ll_call_phone);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        titleText.setText("顾客详情");
        searchButton.setVisibility(View.VISIBLE);
        // Header and footer are added here, before showOrders sets any adapter.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        // Load-more and pull-to-refresh both start off; showOrders turns load-more on only when
        // more pages remain.
        listView.setHasMoreDate(false);
        listView.setNeedPullRefresh(false);
        // Footer is hidden until showOrders decides the last page has been reached.
        footerView.setVisibility(View.GONE);
        customerInfo = new ReportInfo();
        Intent intent = getIntent();
        // Falls back to -1 when the extra is missing.
        customerInfo.setOrderId(intent.getLongExtra("customer_id", -1));
        customerInfo.setPdfPath(intent.getStringExtra("customer_name"));
        customerInfo.setPatientName(intent.getStringExtra("customer_phone"));
        // A missing extra gives -1, which falls through to the "**" sex label below.
        customerInfo.setState(intent.getIntExtra("customer_sex", -1));
        phoneText.setText(customerInfo.getPatientName());

        // 姓名
        titleText.setText(customerInfo.getPdfPath());
        // The history text here still holds the layout's own text, so the no-history alert shows
        // until showOrders or an edit fills it.
        if (historyText.getText().toString().trim().equals("")) {
            historyText.setVisibility(View.GONE);
            noneAlertText.setVisibility(View.VISIBLE);
        } else {
            historyText.setVisibility(View.VISIBLE);
            noneAlertText.setVisibility(View.INVISIBLE);
        }
        if (customerInfo.getState() == 0) {
            sexText.setText("男");
            sexIcon.setImageResource(R.mipmap.sex_man);
            headImage.setImageResource(R.mipmap.cus_man2);
        } else if (customerInfo.getState() == 1) {
            sexText.setText("女");
            sexIcon.setImageResource(R.mipmap.sex_wuman);
            headImage.setImageResource(R.mipmap.cus_woman2);
        } else {
            sexText.setText("**");
        }
        // Resetting keyword and page makes loadHistory request page 1 without a filter.
        keyword = "";
        historyPage = null;
        loadHistory();
    }


    /**
     * 初始化状态栏
     */
    private void initStatusBar() {
        // ImmersionBar is set up with light status-bar icons (dark font off).
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
        // A resource id of 0 means the platform dimension was not found; the height then stays 0
        // and the spacer view collapses.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        statusBarView.getLayoutParams().height = statusBarHeight;

    }


    /**
     * 绑定监听器
     */
    private void bindListeners() {
        toTopButton.setOnClickListener(this);
        historyEditLayout.setOnClickListener(this);
        callPhoneLayout.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        listView.setOnScrollListener(this);
        listView.setonRefreshListener(this);
    }


    /**
     * 初始化搜索对话框
     */
    private void initSearchDialog() {
        // Built once here and reused. The search button only calls show on it, so bindListeners
        // must run after this.
        searchDialog = new Dialog(CustomerDetailActivity2.this, R.style.LoadingDialogStyle);
        searchDialog.setContentView(R.layout.search_edit_dialog);
        Window window = searchDialog.getWindow();
        // Pins the dialog to the top edge at full width, as tall as its content.
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        searchEdit = (EditText) searchDialog.findViewById(R.id.et_search_content);
        searchClearButton = (ImageView) searchDialog.findViewById(R.id.iv_search_content_clear);
        cancelText = (TextView) searchDialog.findViewById(R.id.cancle);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchDialog();
            }
        });
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
            }
        });
        // The keyboard is requested as soon as the dialog shows and again 500 ms later.
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        showSearchKeyboard();
                    }
                }, 500);
                showSearchKeyboard();
            }
        });
        // The search key on the keyboard is handled by onEditorAction.
        searchEdit.setOnEditorActionListener(this);
    }


    /**
     * dialog 显示输入法
     */
    public void showSearchKeyboard() {
        InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEdit, 0);
        }
    }


    /**
     * dialog 隐藏输入法
     */
    public void hideSearchDialog() {
        // Hides the keyboard through the field's window token, then dismisses the dialog; both
        // steps sit inside the null check.
        InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
            searchDialog.dismiss();
        }
    }


    /**
     * 拨打电话
     */
    private void dialPhone() {
        // A phone containing "*" is masked, so the dialer gets AppConstants.HIDDEN_PHONE instead.
        String phone = customerInfo.getPatientName();
        if (customerInfo.getPatientName().contains("*")) {
            phone = AppConstants.HIDDEN_PHONE;
        }
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + phone));
        startActivity(dialIntent);
    }


    /**
     * 跳转到编辑历史页面
     */
    private void openHistoryEdit() {
        if (customerInfo != null) {
            // Sends the history text as it is currently shown, so a second edit starts from the
            // last saved text.
            Intent intent = new Intent(CustomerDetailActivity2.this, CustomerHistoryEditActivity.class);
            intent.putExtra("name", customerInfo.getPdfPath());
            intent.putExtra("phone", customerInfo.getPatientName());
            intent.putExtra("med_history", historyText.getText().toString());
            // Request code 0 is the one onActivityResult checks.
            startActivityForResult(intent, 0);
        }
    }


    /**
     * 订单返回,并渲染界面
     */
    @Override
    public void showOrders(ReportInfo customerInfo, OrderInfo historyPage) {
        // Stays true only when this response is stored as the first page; only then does the list
        // scroll back to the top.
        boolean isRefresh = true;

        // 渲染头布局
        if (customerInfo != null) {
            this.customerInfo = customerInfo;
            Calendar calendar = Calendar.getInstance();
            // dateSample containing "*" is masked. An empty value or the literal "null" leaves the
            // age blank. Otherwise it is parsed as a year and subtracted from the current year.
            // The title is reset only in that branch.
            if (customerInfo.getDateSample().contains("*")) {
                ageText.setText("**");
            } else if (!customerInfo.getDateSample().equals("") && !customerInfo.getDateSample().equals("null")) {
                int age = calendar.get(Calendar.YEAR) - Integer.parseInt(customerInfo.getDateSample());
                titleText.setText(customerInfo.getPdfPath());
                ageText.setText(age + "");
            } else {
                ageText.setText("");
            }
            phoneText.setText(customerInfo.getPatientName());
            if (customerInfo.getState() == 0) {
                sexText.setText("男");
                sexIcon.setImageResource(R.mipmap.sex_man);
                headImage.setImageResource(R.mipmap.cus_man2);
            } else if (customerInfo.getState() == 1) {
                sexText.setText("女");
                sexIcon.setImageResource(R.mipmap.sex_wuman);
                headImage.setImageResource(R.mipmap.cus_woman2);
            } else {
                sexText.setText("**");
            }
            // A blank history or the literal text "null" counts as no history and shows the alert.
            if (!customerInfo.getDoctorName().trim().equals("") && !customerInfo.getDoctorName().trim().equals("null")) {
                historyText.setVisibility(View.VISIBLE);
                historyText.setText(customerInfo.getDoctorName());
                noneAlertText.setVisibility(View.INVISIBLE);
            } else {
                historyText.setVisibility(View.GONE);
                noneAlertText.setVisibility(View.VISIBLE);
            }
        }

        // 首次加载直接保存，否则追加到已有列表
        if (this.historyPage == null) {
            this.historyPage = historyPage;
        } else {
            isRefresh = false;
            this.historyPage.setPageNo(historyPage.getPageNo());
            this.historyPage.setTotalCount(historyPage.getTotalCount());
            this.historyPage.setPageSize(historyPage.getPageSize());
            List list = this.historyPage.getReports();
            for (int i = 0; i < historyPage.getReports().size(); i++) {
                list.add(historyPage.getReports().get(i));
            }
            this.historyPage.setReports(list);
        }
        // A new adapter is built over the whole accumulated page each time and replaces the old
        // one.
        adapter = new OrderListAdapter();
        adapter.setData(this.historyPage, customerInfo.getPdfPath());
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        adapter.setListViewHeight(listView);

        // 加载完成
        showLoading(false);
        if (isRefresh) {
            listView.smoothScrollToPosition(0);
        }

        // 控制尾布局显示
        if (this.historyPage.getReports().size() == 0) {
            noResultLayout.setVisibility(View.VISIBLE);
            listView.setHasMoreDate(false);
            footerView.setVisibility(View.GONE);
            listView.noMoreView.setVisibility(View.GONE);
        } else {
            noResultLayout.setVisibility(View.GONE);
            // When the page number has reached pageSize, the footer shows and load-more stops. For
            // example, pageNo 3 with pageSize 3 shows the footer, and pageNo 2 keeps load-more on.
            if (this.historyPage.getPageNo() >= this.historyPage.getPageSize()) {
                footerView.setVisibility(View.VISIBLE);
                listView.setHasMoreDate(false);
            } else {
                footerView.setVisibility(View.GONE);
                listView.setHasMoreDate(true);
            }

        }
    }


    /**
     * 拉取历史订单
     */
    public void loadHistory() {
        // Page 1 is requested when nothing is held yet or the held reports are empty, as after a
        // search. Otherwise historyPage.getTotalCount() is passed as the last argument.
        if (historyPage != null) {
            if (historyPage.getReports().size() == 0) {
                // The no-result block shows while the first page loads; showOrders hides it if
                // reports arrive.
                noResultLayout.setVisibility(View.VISIBLE);
                presenter.loadOrders(keyword, customerInfo.getPdfPath(), customerInfo.getPatientName(), customerInfo.getOrderId(), 1);
            } else {
                presenter.loadOrders(keyword, customerInfo.getPdfPath(), customerInfo.getPatientName(), customerInfo.getOrderId(), historyPage.getTotalCount());
            }
        } else {
            noResultLayout.setVisibility(View.VISIBLE);
            presenter.loadOrders(keyword, customerInfo.getPdfPath(), customerInfo.getPatientName(), customerInfo.getOrderId(), 1);
        }
    }


    /**
     * 修改历史信息后回到这里
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles a successful return from openHistoryEdit that carries data; the text is
        // expected under the "data" extra.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String history = data.getStringExtra("data");
            // Only the shown text is updated here; the edit screen has already submitted it
            // through its own presenter.
            historyText.setText(history.trim());
            if (historyText.getText().toString().trim().equals("")) {
                historyText.setVisibility(View.GONE);
                noneAlertText.setVisibility(View.VISIBLE);
            } else {
                historyText.setVisibility(View.VISIBLE);
                noneAlertText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Nothing to do, since initData switches pull-to-refresh off.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Loads more only when a page is held and its totalCount is not above its pageSize.
        if (historyPage != null) {
            if (historyPage.getTotalCount() <= historyPage.getPageSize()) {
                loadHistory();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The phone text and the call layout both lead to dialPhone.
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.iv_img2:
                searchDialog.show();
                break;
            case R.id.img_to_top:
                listView.smoothScrollToPosition(0);
                break;
            case R.id.ll_edite_history:
                // 修改历史信息
                openHistoryEdit();
                break;
            case R.id.customer_phone:
                dialPhone();
                break;
            case R.id.ll_call_phone:
                //拨打电话
                dialPhone();
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_customer_detail_layout2);
        // The presenter must exist before initData, which requests the first page.
        presenter = new OrderListPresenter(this);
        initViews();
        // Runs after initViews because it resizes statusBarView.
        initStatusBar();
        initData();
        initSearchDialog();
        // Bound last, once the views and the search dialog exist.
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detached and dropped so this activity no longer holds it.
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The text is taken as typed; an empty box reloads without a filter.
            keyword = searchEdit.getText().toString();
            if (historyPage != null) {
                // Emptying the held list makes loadHistory ask for page 1. historyPage stays
                // non-null, so showOrders appends to the emptied list and does not scroll to the
                // top.
                historyPage.getReports().clear();
            }
            loadHistory();
            hideSearchDialog();
            // Returning true consumes the search action; any other action returns false and keeps
            // the default handling.
            return true;
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // This listener takes the list's place, so the list's own load-more check is passed the state.
        listView.onScrollStateChanged(absListView, i);
    }

    /**
     * Left empty; scrolling needs no per-frame work here.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }
}
