/*
 * Shows a searchable, paginated list of reports and opens a web page or a report detail screen
 * when a row or its detail button is tapped. onCreate finds the views, builds an empty DoctorPage
 * at page 0, wires the listeners and asks the presenter for the first page with an empty keyword.
 * The activity passes itself to DoctorPresenterImpl, and loaded pages come back through
 * onReportsLoaded, which replaces the held page and hands it to ReportAdapter. Search and
 * load-more both reuse the same reportData object and keyword. The refreshing flag pairs each
 * load-more request with the list's completion call.
 */
package com.torrebex.doc.kyj_home.children.interpretation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_home.children.interpretation.adapter.ReportAdapter;
import com.torrebex.doc.kyj_home.children.interpretation.model.DoctorPage;
import com.torrebex.doc.kyj_home.children.interpretation.presenter.DoctorPresenter;
import com.torrebex.doc.kyj_home.children.interpretation.presenter.DoctorPresenterImpl;
import com.torrebex.doc.kyj_home.children.interpretation.view.InterpretationListView;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.kyj_outpatient.children.report_detail.ReportDetailActivity;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.widgetview.RefreshListView;

import java.util.ArrayList;

/**
 * 选择报告界面
 */

public class SelectReportActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
        ReportAdapter.OnReportItemClickListener, InterpretationListView, RefreshListView.OnRefreshListener,
        RefreshListView.OnScrollTopViewStateListener{

    private TextView titleView;
    private ImageView backButton;
    private EditText searchInput;
    private ImageView clearButton;//删除按钮
    private TextView cancelView;//取消按钮
    private DoctorPresenter presenter;
    private RefreshListView listView;
    private ReportAdapter adapter;
    /**
     * Stays null until the first search action, so a load-more before any search passes null
     * rather than the empty string used for the first load.
     */
    private String keyword;
    /**
     * Only onLoadMore sets this. onReportsLoaded or onLoadComplete clears it after calling
     * onRefreshComplete, so the list's loading state is reset only for load-more requests.
     */
    private boolean refreshing = false;
    /**
     * The page object given to the presenter. It is replaced by each non-empty loaded page, and
     * tap positions index into its item list.
     */
    private DoctorPage reportData; //报告中解读数据
    private ImageView scrollTopButton;//滚动到顶部按钮

    /**
     * 初始化页面控件
     */
    private void initViews(){
        titleView = (TextView) findViewById(R.id.tv_top_title);
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        searchInput = (EditText) findViewById(R.id.et_key);
        clearButton = (ImageView) findViewById(R.id.iv_clean);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        listView = (RefreshListView) findViewById(R.id.rlv_list);
        scrollTopButton = (ImageView) findViewById(R.id.iv_scroll_top);
    }
    /**
     * 初始化数据
     */
    private void initData(){
        titleView.setText("选择报告");
        adapter = new ReportAdapter();
        // Load-more stays off until onReportsLoaded sees a current page below the last page.
        listView.setHasMoreDate(false);
        //设置是否可以下拉刷新
        listView.setNeedPullRefresh(false);
        listView.setAdapter(adapter);
        //报告中解读数据
        reportData = new DoctorPage();
        // Page 0 with an empty item list marks that nothing has been loaded yet.
        reportData.setCurrentPage(0);
        reportData.setItems(new ArrayList<DoctorPage.DoctorItem>());
        presenter = new DoctorPresenterImpl(this);
    }

    /**
     * 给控件绑定事件监听
     */
    private void bindListeners(){
        backButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        listView.setonRefreshListener(this);
        listView.setonScrollTopViewStateListener(this);
        listView.setOnItemClickListener(this);
        scrollTopButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        clearButton.setOnClickListener(this);
        //绑定item中按钮
        adapter.setItemListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window when the keyboard opens instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_select_report_layout);
        // The order matters: views must exist before initData configures listView, the adapter
        // must exist before bindListeners gives it an item listener, and the presenter must exist
        // before loadReports uses it.
        initViews();
        initData();
        bindListeners();
        loadReports();//加载报告数据
    }

    /**
     * 加载报告数据
     */
    private void loadReports(){
        presenter.loadPage(reportData, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
    }

    /**
     * 搜索框改变前
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 搜索框改变中
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 搜索框改变后
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Empty text hides both the clear and cancel controls, and any text shows them;
        // clearSearch relies on this when it sets the text to "".
        if (s.toString().equals("")) {
            clearButton.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the search action starts a query. It resets to page 0 and empties the held items so
        // that stale rows disappear, then loads with the trimmed text; for example, "  abc " sends
        // "abc".
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword = searchInput.getText().toString().trim();
            reportData.setCurrentPage(0);
            reportData.getItems().clear();
            adapter.notifyDataSetChanged();
            presenter.loadPage(reportData, keyword);
        }
        // Returning false leaves the event unconsumed, so the default editor handling still runs.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Back delegates closing to the presenter; cancel hides itself and the keyboard; the
        // scroll-top button calls onRetry; clear calls showLoading.
        switch (v.getId()){
            case R.id.iv_top_back://顶部返回按钮
                presenter.finishPage();
                break;
            case R.id.tv_cancel://搜索取消按钮
                cancelView.setVisibility(View.GONE);
                presenter.showLoading();
                hideKeyboard();//隐藏键盘
                break;
            case R.id.iv_scroll_top: //滚动到顶部按钮
                presenter.onRetry();
                break;
            case R.id.iv_clean: //删除按钮
                presenter.showLoading();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollAwayFromTop() {
        scrollTopButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToTop() {
        // INVISIBLE, unlike GONE, keeps the button's space in the layout.
        scrollTopButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Marks the request so that its completion ends the list's loading state, then loads with
        // the same page object and the current keyword.
        refreshing = true;
        presenter.loadPage(reportData, keyword);
    }

    /**
     * 代理点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of item indexes, so tapping position 3 reads item 2. A
        // status of -1 opens the apply page with the item id, the token and the stored doctor id
        // (-1 if none is stored); any other status opens the detail page for its question id.
        if(reportData.getItems().get(position - 1).getExpStatus()==-1){//待解读
            Intent intent = new Intent(SelectReportActivity.this,WebViewActivity.class);
            intent.putExtra("pay_url","https://admin.reports.example/client/b/ask_question/"
                    +reportData.getItems().get(position - 1).getId()+"?token="
                    + BaseApplication.getToken() + "&doctor_id="
                    + ConfigPrefs.getLong("user_doc_id", -1L));
            intent.putExtra("title","申请解读");
            startActivity(intent);
        }else{
            Intent intent = new Intent(SelectReportActivity.this,WebViewActivity.class);
            intent.putExtra("pay_url","https://admin.reports.example/client/b/question/report_detail/"
                    +reportData.getItems().get(position - 1).getQuestionId()
                    +"?token=" + BaseApplication.getToken());
            intent.putExtra("title","解读详情");
            startActivity(intent);
        }
    }

    /**
     * item中按钮被点击
     */
    @Override
    public void onReportClick(int position) {
        // No offset is applied here, because ReportAdapter reports its own item index rather than
        // a list position.
        Intent intent = new Intent(SelectReportActivity.this,ReportDetailActivity.class);
        intent.putExtra("order_id",reportData.getItems().get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onReportsLoaded(DoctorPage page) {
        // The loading state ends before the page is checked, so a null or empty result still stops
        // the load-more indicator.
        if(refreshing){
            listView.onRefreshComplete();
            refreshing = false;
        }
        // A null or empty page leaves reportData and the adapter unchanged. For example, current
        // page 2 of last page 5 enables load-more, while 5 of 5 disables it.
        if(null!=page&&page.getItems().size()>0){
            reportData = page;
            if (page.getCurrentPage() < page.getLastPage()) {
                listView.setHasMoreDate(true);
            } else {
                listView.setHasMoreDate(false);
            }
            adapter.setData(page);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The hide call is skipped when the window's soft input mode equals STATE_HIDDEN;
        // otherwise the keyboard is hidden using the focused view's window token.
        if (getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            localInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * 切换键盘
     */
    public void toggleKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(SelectReportActivity.INPUT_METHOD_SERVICE);
        // Toggles the keyboard between shown and hidden, whatever its current state.
        inputMethodManager.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * 清除关键词
     */
    @Override
    public void clearSearch() {
        clearButton.setVisibility(View.GONE);
        // Setting "" fires afterTextChanged, which also hides the cancel view.
        searchInput.setText("");
        toggleKeyboard();
        searchInput.setCursorVisible(true);
    }

    @Override
    public void onLoadComplete() {
        // Mirrors the reset in onReportsLoaded for loads that end through this callback.
        if (refreshing) {//如果在刷新状态中
            listView.onRefreshComplete();
            refreshing = false;
        }
    }
}
