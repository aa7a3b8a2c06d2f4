/*
 * Shows a paged list of reports split into three status tabs. Each tab keeps its own ReportList,
 * so switching back to a tab can show pages that are already loaded. Checking a radio button sets
 * selectedType and moves the indicator. It then either asks the presenter for the tab's data or
 * redraws the cached list. The presenter answers through onReportsLoaded, which stores the result
 * under whichever tab is selected at that moment and refills the single shared adapter. Reaching
 * the list end calls onLoadMore, which hands the tab's ReportList back to the presenter while
 * pages remain.
 */
package com.torrebex.doc.kyj_outpatient.children.checkReport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_outpatient.children.checkReport.adapter.CheckReportAdapter;
import com.torrebex.doc.kyj_outpatient.children.checkReport.presenter.CheckReportPresenter;
import com.torrebex.doc.kyj_outpatient.children.checkReport.presenter.CheckReportPresenterImpl;
import com.torrebex.doc.kyj_outpatient.children.checkReport.view.CheckReportView;
import com.torrebex.doc.kyj_outpatient.children.search.SearchCusActivity;
import com.torrebex.doc.kyj_report.common.bean.ReportList;
import com.torrebex.doc.widgetview.RefreshListView;

import java.util.ArrayList;

/**
 * 报告列表页界面
 */
public class CheckReportActicity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener, CheckReportView,RefreshListView.OnRefreshListener {
	private ImageView backButton;
	private ImageView searchButton;
	private FrameLayout selectLayout;
	private RadioGroup radioGroup;
	private RadioButton radioPreparing;
	private RadioButton radioExpediting;
	private RadioButton radioReported;
	private ImageView pos1Indicator;
	private ImageView pos2Indicator;
	private ImageView pos3Indicator;
	private RefreshListView listView;
	private LinearLayout emptyLayout;

	//准备中体检
	private ReportList preparingReports;
	//加速检验
	private ReportList expediteReports;
	//已出报告
	private ReportList reportedReports;

	/**
	 * Also decides which cache onReportsLoaded writes a returned list into, so it must hold the
	 * tab the request was made for.
	 */
	private int selectedType = 1;//1=准备中，2=加速检验，3=已出报告


	private CheckReportAdapter adapter;
	/**
	 * Set when a next-page request starts and cleared only when a non-empty page arrives, at which
	 * point the list's load-more footer is closed.
	 */
	private boolean loadingMore = false;
	private CheckReportPresenter presenter;//控制器

	/**
	 * 根据类型获取状态文字
	 * @param type 类型
	 * @return 状态文字
	 */
	private String getStatusText(int type){
		// Maps a tab type to the status text sent to the presenter, e.g. 2 gives "加速检验"; 3 and any
		// other unlisted value give "已出报告", and only 0 gives "全部".
		String statusValue;
		if(type == 0){
			statusValue = "全部";
		}else if(type == 1){
			statusValue = "准备中";
		}else if(type == 2){
			statusValue = "加速检验";
		}else{
			statusValue = "已出报告";
		}
		return statusValue;
	}

	/**
	 * 根据type更新指示器
	 */
	private void updateIndicators(int type){
		// Keeps exactly one of the three indicators visible; any type other than 1 or 2 shows the
		// third.
		if(type == 1){
			pos1Indicator.setVisibility(View.VISIBLE);
			pos2Indicator.setVisibility(View.INVISIBLE);
			pos3Indicator.setVisibility(View.INVISIBLE);
		}else if(type == 2){
			pos1Indicator.setVisibility(View.INVISIBLE);
			pos2Indicator.setVisibility(View.VISIBLE);
			pos3Indicator.setVisibility(View.INVISIBLE);
		}else{
			pos1Indicator.setVisibility(View.INVISIBLE);
			pos2Indicator.setVisibility(View.INVISIBLE);
			pos3Indicator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 绑定parts
	 */
	private void bindViews(){
		backButton = (ImageView) findViewById(R.id.iv_top_back);
		searchButton = (ImageView) findViewById(R.id.iv_search);

		selectLayout = (FrameLayout) findViewById(R.id.fl_select);
		radioGroup = (RadioGroup) findViewById(R.id.rg);
		radioPreparing = (RadioButton) findViewById(R.id.rb1);
		radioExpediting = (RadioButton) findViewById(R.id.rb2);
		radioReported = (RadioButton) findViewById(R.id.rb3);
		pos1Indicator = (ImageView) findViewById(R.id.iv_pos1);
		pos2Indicator = (ImageView) findViewById(R.id.iv_pos2);
		pos3Indicator = (ImageView) findViewById(R.id.iv_pos3);

		listView = (RefreshListView) findViewById(R.id.rlv_list);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		//上级界面选择数据
		selectedType = getIntent().getIntExtra("seleceType",1);
		//数据初始化
		preparingReports = new ReportList();
		// Each tab starts at page 0 with an empty list and the loaded flag off, so the first
		// selection of a tab sends a request instead of redrawing an empty cache.
		preparingReports.setCurrentPage(0);
		preparingReports.setList(new ArrayList());
		preparingReports.setLoaded(false);

		expediteReports = new ReportList();
		expediteReports.setCurrentPage(0);
		expediteReports.setList(new ArrayList());
		expediteReports.setLoaded(false);

		reportedReports = new ReportList();
		reportedReports.setCurrentPage(0);
		reportedReports.setList(new ArrayList());
		reportedReports.setLoaded(false);
		//从顶部下拉关闭
		listView.setHasMoreDate(false);
		// Pull-to-refresh is off, and load-more stays off until a returned page reports more
		// pages.
		listView.setNeedPullRefresh(false);
		adapter = new CheckReportAdapter();
		listView.setAdapter(adapter);

		updateIndicators(selectedType);

		// The presenter must exist before the radio check below. The listener registered in
		// setListeners reacts to that check by calling presenter.loadReports. A type outside 1 to
		// 3 checks no button, so nothing loads at start even though the third indicator is shown.
		presenter = new CheckReportPresenterImpl(this);
		//选择界面
		if(selectedType == 1){
			radioGroup.check(R.id.rb1);
		}else if(selectedType == 2){
			radioGroup.check(R.id.rb2);
		}else if(selectedType == 3){
			radioGroup.check(R.id.rb3);
		}
	}

	/**
	 * 监听器绑定
	 */
	private void setListeners(){
		backButton.setOnClickListener(this);
		listView.setonRefreshListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		searchButton.setOnClickListener(this);
	}

	@Override
	public void onReportsLoaded(ReportList reports) {
		// An empty result shows the empty layout and leaves loadingMore, the list's load-more
		// state and the cached tab data as they were.
		if(reports.getList().size()>0){
			//加载更多完成
			if(loadingMore){
				listView.finishLoadMore();
				loadingMore = false;
			}

			if(selectedType == 1){
				preparingReports = reports;
			}else if(selectedType == 2){
				expediteReports = reports;
			}else if(selectedType == 3){
				reportedReports = reports;
			}
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			// For example, page 1 of 3 enables loading more, and page 3 of 3 disables it.
			if(reports.getCurrentPage()<reports.getTotalPage()){
				listView.setHasMoreDate(true);//可以加载更多
			}else{
				listView.setHasMoreDate(false);
			}
			// One adapter serves all tabs, so setData swaps in the list of the tab being shown.
			adapter.setData(reports);
			adapter.notifyDataSetChanged();
		}else{
			//没有数据
			listView.setVisibility(View.INVISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefreshDone() {

	}


	@Override
	public void onLoadMore() {
		if(selectedType == 1){
			// A request is sent only while the tab's current page is below its total. The tab's
			// own ReportList is passed, so the presenter receives that tab's page counters and
			// list.
			if(preparingReports.getCurrentPage()<preparingReports.getTotalPage()){
				if(!loadingMore){
					// loadingMore ends up true whether or not it was already set.
					loadingMore = true;
				}
				presenter.loadReports(getStatusText(selectedType),"",preparingReports);//加载页码
			}
		}else if(selectedType == 2){
			if(expediteReports.getCurrentPage()<expediteReports.getTotalPage()){
				if(!loadingMore){
					loadingMore = true;
				}
				presenter.loadReports(getStatusText(selectedType),"",expediteReports);
			}
		}else if(selectedType == 3){
			if(reportedReports.getCurrentPage()<reportedReports.getTotalPage()){
				if(!loadingMore){
					loadingMore = true;
				}
				presenter.loadReports(getStatusText(selectedType),"",reportedReports);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case updates the type and indicator first, then uses the tab's loaded flag to
		// choose between a presenter request and redrawing the cached list through
		// onReportsLoaded.
		switch (checkedId) {
			case R.id.rb1:
				selectedType = 1;
				updateIndicators(selectedType);
				if(!preparingReports.isLoaded()){
					presenter.loadReports(getStatusText(selectedType),"",preparingReports);
				}else{
					onReportsLoaded(preparingReports);
				}
				break;
			case R.id.rb2:
				selectedType = 2;
				updateIndicators(selectedType);
				if(!expediteReports.isLoaded()){
					presenter.loadReports(getStatusText(selectedType),"",expediteReports);
				}else{
					onReportsLoaded(expediteReports);
				}
				break;
			case R.id.rb3:
				selectedType = 3;
				updateIndicators(selectedType);
				if(!reportedReports.isLoaded()){
					presenter.loadReports(getStatusText(selectedType),"",reportedReports);
				}else{
					onReportsLoaded(reportedReports);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_top_back://退出
				finish();
				break;
			case R.id.iv_search://检索
				Intent intent = new Intent(this, SearchCusActivity.class);
				// Opens the shared search screen with type 2 and a report-search title.
				intent.putExtra("type", 2);
				intent.putExtra("title", "报告搜索");
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_checkreport_layout);

		// Views are bound before listeners are attached. Data is set up last because its radio
		// check relies on the checked-change listener already being registered.
		bindViews();
		setListeners();
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is detached from the presenter and the reference is dropped when the screen is
		// destroyed.
		presenter.detachView();
		presenter = null;
	}
}
