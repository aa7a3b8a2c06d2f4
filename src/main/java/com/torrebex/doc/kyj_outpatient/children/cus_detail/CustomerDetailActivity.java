/*
 * Shows one customer's profile and a paged list of their past orders, with a search dialog that
 * filters that list by keyword. The customer's id, name and phone arrive as Intent extras and are
 * kept in a ReportInfo whose pdfPath holds the name and patientName the phone. OrderListPresenter
 * is asked for pages and answers through showOrders, which fills the header and merges each page
 * into historyPage. Scrolling to the bottom requests the next page, and a new search clears
 * historyPage so the next reply replaces the list. Edited history text comes back from the editor
 * through onActivityResult.
 */
package com.torrebex.doc.kyj_outpatient.children.cus_detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.presenter.OrderListContract;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.presenter.OrderListPresenter;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.view.OrderListView;
import com.torrebex.doc.kyj_outpatient.children.order.adapter.OrderListAdapter2;
import com.torrebex.doc.kyj_outpatient.children.report.model.OrderInfo;
import com.torrebex.doc.kyj_outpatient.children.report.model.ReportInfo;
import com.torrebex.doc.widgetview.BottomScrollView;

import java.util.Calendar;
import java.util.List;

/**
 * 客户详情的rootview
 */
public class CustomerDetailActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, OrderListView, BottomScrollView.OnScrollChangedListener, BottomScrollView.OnScrollToBottomListener {

    private TextView titleText;
    private ImageView backButton;

    private BottomScrollView scrollView;

    private TextView nameText;
    private TextView phoneText;
    private TextView sexText;
    private TextView ageText;
    private TextView historyText;
    private TextView noneAlertText;

    private ImageView headImage;
    private ImageView toTopButton;
    private ImageView searchIcon;
    private RelativeLayout noMoreLayout;
    private LinearLayout callPhoneLayout;
    private LinearLayout editHistoryLayout;
    private LinearLayout searchHistoryLayout;

    private ListView historyList;
    private OrderListAdapter2 adapter;

    private Dialog searchDialog; //搜索对话框
    private EditText searchEdit;
    private TextView cancelText;
    private ImageView searchClearButton;
    private LinearLayout noFindLayout;

    /**
     * Holds the customer's identity from the Intent; the name sits in pdfPath and the phone in
     * patientName, and every use below reads them from those fields.
     */
    private ReportInfo customer;
    /**
     * Accumulated order pages; null means the next showOrders reply starts a fresh list and the
     * next load asks for page 1.
     */
    private OrderInfo historyPage;
    /**
     * Keyword sent with every order request; empty until a search is made.
     */
    private String searchKeyword = "";
    private OrderListContract presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_customer_detail_layout);
        // The presenter is built first because initCustomer, run below, already starts the first
        // load.
        presenter = new OrderListPresenter(this);

        // findViews must run before the init steps, which all read the views it looks up.
        findViews();
        initTitleBar(); //初始化标题栏
        initCustomer(); //加载传递过来的顾客的对象并显示
        initSearchDialog(); //搜索对话框
        bindClickListeners(); //绑定事件
    }

    /**
     * 初始化标题信息
     */
    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.tv_top_title);
        backButton = (ImageView) findViewById(R.id.iv_top_back);

        titleText.setText("顾客详情");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 为页面的view绑定事件
     */
    private void bindClickListeners() {
        scrollView.setOnScrollToBottomLintener(this);
        scrollView.setOnScrollChangedLintener(this);

        toTopButton.setOnClickListener(this);

        editHistoryLayout.setOnClickListener(this);
        searchHistoryLayout.setOnClickListener(this);
        callPhoneLayout.setOnClickListener(this);
        phoneText.setOnClickListener(this);
    }

    /**
     * 初始化当前顾客信息
     */
    private void initCustomer() {
        customer = new ReportInfo();

        Intent intent = getIntent();
        // A missing id extra becomes -1.
        customer.setOrderId(intent.getLongExtra("customer_id", -1));
        customer.setPdfPath(intent.getStringExtra("customer_name"));
        customer.setPatientName(intent.getStringExtra("customer_phone"));

        nameText.setText(customer.getPdfPath());
        phoneText.setText(customer.getPatientName());
        // historyText has not been filled yet at this point, so this only reflects the layout's
        // own text; showOrders repeats the check once the server's history arrives.
        if (historyText.getText().toString().trim().equals("")) {
            historyText.setVisibility(View.GONE);
            noneAlertText.setVisibility(View.VISIBLE);
        } else {
            historyText.setVisibility(View.VISIBLE);
            noneAlertText.setVisibility(View.INVISIBLE);
        }

        searchKeyword = "";
        // Clearing historyPage makes loadHistory request page 1.
        historyPage = null;
        loadHistory();
    }

    /**
     * 找到所有的视图
     */
    private void findViews() {
        historyList = (ListView) findViewById(R.id.lv_history);
        scrollView = (BottomScrollView) findViewById(R.id.sv);
        toTopButton = (ImageView) findViewById(R.id.img_to_top);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        historyText = (TextView) findViewById(R.id.tv_history);
        noneAlertText = (TextView) findViewById(R.id.tv_none_alert);
        nameText = (TextView) findViewById(R.id.customer_name);
        editHistoryLayout = (LinearLayout) findViewById(R.id.ll_edite_history);
        phoneText = (TextView) findViewById(R.id.customer_phone);
        noFindLayout = (LinearLayout) findViewById(R.id.ll_nofind);
        sexText = (TextView) findViewById(R.id.tv_sex);
        ageText = (TextView) findViewById(R.id.tv_age);
        headImage = (ImageView) findViewById(R.id.iv_head_img);
        noMoreLayout = (RelativeLayout) findViewById(R.id.ll_no_more);
        callPhoneLayout = (LinearLayout) findViewById(R.id.ll_call_phone);
        searchHistoryLayout = (LinearLayout) findViewById(R.id.ll_search_history);
    }

    /**
     * 拨打顾客电话
     */
    private void dialPhone() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call; the
        // number is the phone stored in patientName.
        Uri data = Uri.parse("tel:" + customer.getPatientName());
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 编辑当前顾客病史
     */
    private void openHistoryEditor() {
        if (customer != null) {
            // Request code 0 is the one onActivityResult matches to take back the edited history.
            Intent intent = new Intent(this, CustomerHistoryEditActivity.class);
            intent.putExtra("name", customer.getPdfPath());
            intent.putExtra("phone", customer.getPatientName());
            intent.putExtra("med_history", historyText.getText().toString());
            startActivityForResult(intent, 0);
        }
    }

    /**
     * 初始化搜索对话框
     */
    private void initSearchDialog() {
        searchDialog = new Dialog(this, R.style.LoadingDialogStyle);
        searchDialog.setContentView(R.layout.search_edit_dialog);

        Window window = searchDialog.getWindow();
        // The dialog is pinned to the top of the window and spans its full width, with its height
        // taken from its content.
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        searchEdit = (EditText) searchDialog.findViewById(R.id.et_search_content);
        searchClearButton = (ImageView) searchDialog.findViewById(R.id.iv_search_content_clear);
        cancelText = (TextView) searchDialog.findViewById(R.id.cancle);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSearchDialog();
            }
        });

        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
            }
        });

        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // showSoftInput can be ignored while the dialog window is still coming up, so the
                // keyboard is requested right away and again 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        showSoftKeyboard();
                    }
                }, 500);

                showSoftKeyboard();
            }
        });
        searchEdit.setOnEditorActionListener(this); //设置搜索事件
    }

    /**
     * 滚动监听
     */
    @Override
    public void onScrolled(int x, int y) {
        // Threshold in pixels of vertical scroll: at y 800 the to-top button shows, and at 720 or
        // less it hides.
        if (y > 720) {
            toTopButton.setVisibility(View.VISIBLE);
        } else {
            toTopButton.setVisibility(View.GONE);
        }
    }

    /**
     * 显示历史医嘱
     */
    @Override
    public void showOrders(ReportInfo report, OrderInfo orders) {
        // Stays true only for a fresh list, so the view jumps to the top then and keeps its place
        // when a page is appended.
        boolean showFirst = true;
        if (report != null) {
            Calendar rightNow = Calendar.getInstance();
            int year = rightNow.get(Calendar.YEAR);
            // dateSample holds a birth year here, so a year of 1990 in 2024 gives an age of 34; a
            // value that is not a number leaves the age blank.
            String ageValue = "";
            try {
                ageValue = (year - Integer.parseInt(report.getDateSample())) + ""; //年龄
            } catch (NumberFormatException e) {
                ageValue = "";
            }
            historyText.setText(report.getDoctorName()); //医嘱历史
            nameText.setText(report.getPdfPath()); //姓名
            phoneText.setText(report.getPatientName());
            ageText.setText(ageValue);
            // State 0 means male; any other value shows female and the matching head image.
            if (report.getState() == 0) {
                sexText.setText("男");
                headImage.setImageResource(R.mipmap.custormer_man);
            } else {
                sexText.setText("女");
                headImage.setImageResource(R.mipmap.custormer_wuman);
            }
            // The history also counts as empty when it reads as the text null.
            if (historyText.getText().toString().trim().equals("") || historyText.getText().toString().trim().equals("null")) {
                historyText.setVisibility(View.GONE);
                noneAlertText.setVisibility(View.VISIBLE);
            } else {
                historyText.setVisibility(View.VISIBLE);
                noneAlertText.setVisibility(View.INVISIBLE);
            }
        }

        // The first reply, or the first after a search, is taken as the whole list.
        if (historyPage == null) {
            historyPage = orders;
        } else {
            // Later replies copy the paging fields and append their items, so page 2's rows follow
            // page 1's in the same list.
            historyPage.setPageNo(orders.getPageNo());
            historyPage.setTotalCount(orders.getTotalCount());
            historyPage.setPageSize(orders.getPageSize());

            List<OrderInfo.ReportItem> report2 = historyPage.getReports();
            for (int i = 0; i < orders.getReports().size(); i++) {
                report2.add(orders.getReports().get(i));
            }
            historyPage.setReports(report2);
            showFirst = false;
        }

        // A new adapter is bound to the whole merged page on every reply; fitListViewHeight runs
        // after setAdapter so it works on the rows just set.
        adapter = new OrderListAdapter2();
        adapter.setTitleVisible(false);
        adapter.bind(this, historyPage);
        adapter.notifyDataSetChanged();
        historyList.setAdapter(adapter);
        adapter.fitListViewHeight(historyList);
        showLoading(false);
        if (showFirst) {
            scrollView.scrollTo(0, 0);
        }

        // With no items only the not-found layout shows. Otherwise page 2 of 5 hides the
        // end-of-list row and page 5 of 5 shows it.
        if (historyPage.getReports().size() == 0) { //没有任何医嘱
            noFindLayout.setVisibility(View.VISIBLE);
        } else {
            noFindLayout.setVisibility(View.GONE);
            if (historyPage.getPageNo() < historyPage.getPageSize()) {
                noMoreLayout.setVisibility(View.GONE);
            } else {
                noMoreLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 滚动到底部时加载下一页
     */
    @Override
    public void onScrollToBottom(boolean value) {
        // Nothing loads before the first reply, since historyPage is null. After that, totalCount
        // is passed as the next page number and compared with pageSize: totalCount 3 with pageSize
        // 3 loads, and 4 stops.
        if (value == true && historyPage != null
                && historyPage.getTotalCount() <= historyPage.getPageSize()) {
            loadHistory();
        }
    }

    /**
     *  隐藏搜索对话框和键盘
     */
    public void hideSearchDialog() {
        InputMethodManager manager = (InputMethodManager)
                searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The dialog is dismissed inside the check, so it stays open if no input manager is
        // returned.
        if (manager != null) {
            manager.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
            searchDialog.dismiss();
        }
    }

    /**
     * 显示键盘
     */
    public void showSoftKeyboard() {
        InputMethodManager manager = (InputMethodManager)
                searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(searchEdit, 0);
        }
    }

    /**
     * 获取顾客的订单历史
     */
    public void loadHistory() {
        if (historyPage != null) {
            // Arguments are keyword, name, phone, customer id and page; the page is the list's
            // totalCount once a page is held, and 1 otherwise.
            presenter.loadOrders(searchKeyword, customer.getPdfPath(), customer.getPatientName(), customer.getOrderId(), historyPage.getTotalCount());
        } else {
            presenter.loadOrders(searchKeyword, customer.getPdfPath(), customer.getPatientName(), customer.getOrderId(), 1);
        }
    }

    /**
     * 返回回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result from the history editor started with code 0 and accepted with RESULT_OK
        // updates the text.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            historyText.setText(data.getStringExtra("data").trim());

            if (historyText.getText().toString().trim().equals("")) {
                historyText.setVisibility(View.GONE);
                noneAlertText.setVisibility(View.VISIBLE);
            } else {
                historyText.setVisibility(View.VISIBLE);
                noneAlertText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the phone number and tapping the call row both open the dialer.
            case R.id.customer_phone:
                dialPhone();
                break;
            case R.id.ll_call_phone:
                dialPhone();
                break;
            case R.id.img_to_top:
                scrollView.smoothScrollTo(0, 0);
                break;
            case R.id.ll_edite_history:
                openHistoryEditor();
                break;
            case R.id.ll_search_history:
                searchDialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionID, KeyEvent event) {
        if (actionID == EditorInfo.IME_ACTION_SEARCH) {
            // A search resets historyPage, so the reply replaces the list and scrolls to the top,
            // and the request starts from page 1 with the new keyword.
            searchKeyword = searchEdit.getText().toString();
            historyPage = null;
            loadHistory();
            hideSearchDialog();
            // Returning true consumes the search action; any other IME action returns false and
            // keeps its default handling.
            return true;
        }

        return false;
    }
}
