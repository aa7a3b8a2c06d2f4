/*
 * Shows one customer's profile and a paged list of report history inside a scroll view that loads
 * more when it reaches the bottom. The id, name and phone come from the launching intent.
 * loadHistory asks the presenter for page 1 when historyData is null and otherwise for the stored
 * next page. The presenter answers through showCustomerDetail, which fills the profile and either
 * adopts or appends the returned page. Searching or reopening resets keyword and historyData so
 * results start a fresh list. Medical-history text is edited in another screen and returned
 * through onActivityResult with request code 0.
 */
package com.torrebex.doc.kyj_report.cus_detail;

import android.app.Dialog;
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
import com.torrebex.doc.kyj_report.common.adapter.HistoryAdapter;
import com.torrebex.doc.kyj_report.common.bean.CustomerInfo;
import com.torrebex.doc.kyj_report.common.bean.ReportList;
import com.torrebex.doc.kyj_report.cus_detail.presenter.CustomerDetailPresenter;
import com.torrebex.doc.kyj_report.cus_detail.presenter.CustomerDetailPresenterImpl;
import com.torrebex.doc.kyj_report.cus_detail.view.CustomerDetailView;
import com.torrebex.doc.widgetview.BottomScrollView;

import java.util.Calendar;
import java.util.List;

/**
 * 顾客详情页
 */
public class CustomerDetailActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener,CustomerDetailView,BottomScrollView.OnScrollToBottomListener,BottomScrollView.OnScrollChangedListener {

    private TextView titleText;
    private ImageView backButton;
	private ListView historyList;//报告历史
	private LinearLayout editHistoryLayout;//历史病例

    private BottomScrollView scrollView;
	private RelativeLayout noMoreLayout;//无更多
	private ImageView toTopButton;//返回顶部
	private ImageView searchButton;//报告搜索按钮

	private CustomerDetailPresenter presenter;
	private Dialog searchDialog;
	private EditText searchEdit;
	private ImageView clearButton;
	private TextView cancelText;

	private LinearLayout searchHistoryLayout;

	/**
	 * Sent with every history query; it is reset to empty when the intent is read and replaced by
	 * the search text on a search action.
	 */
	private String keyword = "";//查询关键字


	private HistoryAdapter historyAdapter;
	/**
	 * Null means the next query starts at page 1 and the next result replaces the list. Otherwise,
	 * results are appended and nextPage drives paging.
	 */
	private ReportList historyData;

	private CustomerInfo customer;

	//顾客基本信息
	private TextView nameText;
	private TextView phoneText;
	private TextView historyText;
	private TextView noneAlertText;
	private TextView sexText, ageText;
	private ImageView headImage;
	private LinearLayout callLayout;
	//未找到
	private LinearLayout noFindLayout;


    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.tv_top_title);
        backButton = (ImageView) findViewById(R.id.iv_top_back);

        titleText.setText("顾客详情");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerDetailActivity.this.finish();
            }
        });
    }

	/**
	 * Both the call layout and the phone number text open the dialer.
	 */
	private void setListeners() {
		scrollView.setOnScrollToBottomLintener(this);
		scrollView.setOnScrollChangedLintener(this);
		toTopButton.setOnClickListener(this);
		editHistoryLayout.setOnClickListener(this);
		searchHistoryLayout.setOnClickListener(this);
		callLayout.setOnClickListener(this);
		phoneText.setOnClickListener(this);

	}

	/**
	 * A missing customer_id becomes -1. historyText still holds its layout text here, and that
	 * text decides whether the empty-history hint is shown until the presenter returns real data.
	 */
	private void loadCustomerFromIntent() {
		customer = new CustomerInfo();
		Intent intent = getIntent();
		customer.setId(intent.getLongExtra("customer_id", -1l));
		customer.setName(intent.getStringExtra("customer_name"));
		customer.setPhone(intent.getStringExtra("customer_phone"));
		nameText.setText(customer.getName());
		phoneText.setText(customer.getPhone());
		//病例信息查看
		if(historyText.getText().toString().trim().equals("")){
			historyText.setVisibility(View.GONE);
			noneAlertText.setVisibility(View.VISIBLE);
		}else{
			historyText.setVisibility(View.VISIBLE);
			noneAlertText.setVisibility(View.INVISIBLE);
		}


		//加载检索历史
		keyword = "";
		// Resetting both values makes the following query ask for page 1 with no keyword and makes
		// its result replace rather than extend the list.
		historyData = null;
		loadHistory();
	}

	private void bindViews() {
		historyList = (ListView) findViewById(R.id.lv_history);

		scrollView = (BottomScrollView) findViewById(R.id.sv);
		toTopButton = (ImageView) findViewById(R.id.img_to_top);
		searchButton = (ImageView) findViewById(R.id.iv_search);//检索
		historyText = (TextView) findViewById(R.id.tv_history);
		noneAlertText = (TextView) findViewById(R.id.tv_none_alert);
		nameText = (TextView) findViewById(R.id.customer_name);
		editHistoryLayout = (LinearLayout) findViewById(R.id.ll_edite_history);
		phoneText = (TextView)findViewById(R.id.customer_phone);
		noFindLayout = (LinearLayout) findViewById(R.id.ll_nofind);//未找到的界面

		sexText = (TextView) findViewById(R.id.tv_sex);
		ageText = (TextView)findViewById(R.id.tv_age);
		headImage = (ImageView)findViewById(R.id.iv_head_img);
		noMoreLayout = (RelativeLayout) findViewById(R.id.ll_no_more);
		callLayout = (LinearLayout) findViewById(R.id.ll_call_phone);
		searchHistoryLayout = (LinearLayout) findViewById(R.id.ll_search_history);
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
	 */
	private void dialPhone(){
		Intent intent = new Intent ();
		intent.setAction ("android.intent.action.DIAL");
		intent.setData (Uri.parse ("tel:"+customer.getPhone()));
		startActivity (intent);
	}

	private void openHistoryEditor(){
		if(customer!=null){
			Intent intent = new Intent(this, CustomerHistoryEditActivity.class);

			intent.putExtra("name", customer.getName());
			intent.putExtra("phone", customer.getPhone());
			intent.putExtra("med_history", historyText.getText().toString());
			// Request code 0 is the one onActivityResult checks for the edited history text.
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 初始化搜索Dialog
	 */
	private void initSearchDialog() {
		// Builds a full-width dialog pinned to the top of the screen, holding the search field, a
		// clear button and a cancel text.
		searchDialog = new Dialog(this, R.style.LoadingDialogStyle);
		searchDialog.setContentView(R.layout.search_edit_dialog);
		Window window = searchDialog.getWindow();
		window.setGravity(Gravity.TOP);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);

		searchEdit = (EditText) searchDialog.findViewById(R.id.et_search_content);
		clearButton = (ImageView) searchDialog.findViewById(R.id.iv_search_content_clear);
		cancelText = (TextView) searchDialog.findViewById(R.id.cancle);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchDialog();
            }
        });

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});

		searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The keyboard is requested as soon as the dialog shows and once more 500 ms
				// later, in case the first request does not take effect.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showSoftInput();
					}

				}, 500);
				showSoftInput();
			}
		});

		searchEdit.setOnEditorActionListener(this);
	}


	@Override
	public void onScrollChanged(int x, int y) {
		// Shows the back-to-top button only past 720 of vertical scroll, e.g. 800 shows it and 500
		// hides it.
		if (y > 720) {
			toTopButton.setVisibility(View.VISIBLE);
		} else {
			toTopButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void showCustomerDetail(CustomerInfo customer, ReportList loadedHistory) {
        boolean firstLoad = true;
        // A null customer leaves the profile fields untouched, but the history page is still
        // applied below.
        if (customer != null) {
			// The age is the current year minus the birth year, e.g. 2000 gives 24 in 2024; a value
			// that is not a number leaves the age blank.
			String ageValue = "";
			try {
				ageValue = (Calendar.getInstance().get(Calendar.YEAR)-Integer.parseInt(customer.getBirthYear())) + "";
			} catch (NumberFormatException e) {
				ageValue = "";
			}

			historyText.setText(customer.getMedHistory());

			nameText.setText(customer.getName());
			phoneText.setText(customer.getPhone());
			ageText.setText(ageValue);
			// Sex 0 shows male text and image; any other value shows female.
			if(customer.getSex()==0){
				sexText.setText("男");
				headImage.setImageResource(R.mipmap.custormer_man);
			}else{
				sexText.setText("女");
				headImage.setImageResource(R.mipmap.custormer_wuman);
			}
			//历史病例为空文字提示
			if(historyText.getText().toString().trim().equals("") || historyText.getText().toString().trim().equals("null")){
				historyText.setVisibility(View.GONE);
				noneAlertText.setVisibility(View.VISIBLE);
			}else{
				historyText.setVisibility(View.VISIBLE);
				noneAlertText.setVisibility(View.INVISIBLE);
			}
        }


        // The first result is adopted as is. For later pages, the counters are copied and the
        // items are appended. For example, page 1 with 10 items plus page 2 with 10 items leaves
        // page 2's counters and 20 items.
        if (historyData == null) {
            historyData = loadedHistory;
        } else {
            firstLoad = false;

            historyData.setCurrentPage(loadedHistory.getCurrentPage());
            historyData.setNextPage(loadedHistory.getNextPage());
            historyData.setTotalPage(loadedHistory.getTotalPage());
            List reports = historyData.getList();
            for (int i = 0; i < loadedHistory.getList().size(); i++) {
                reports.add(loadedHistory.getList().get(i));
            }
            historyData.setList(reports);
        }

        // A new adapter over the whole accumulated list is set on each call. Only a first load
        // scrolls back to the top.
        historyAdapter = new HistoryAdapter();
        historyAdapter.setEditMode(false);
        historyAdapter.setData(this, historyData);
		historyAdapter.notifyDataSetChanged();
        historyList.setAdapter(historyAdapter);
		historyAdapter.attachListView(historyList);
		showLoading(false);

		if(firstLoad){
            scrollView.scrollTo(0, 0);
        }

		// An empty list shows the not-found layout. Otherwise, the no-more layout appears once the
		// current page reaches the total.
		if(historyData.getList().size() == 0){
			noFindLayout.setVisibility(View.VISIBLE);
		}else{
			noFindLayout.setVisibility(View.GONE);
			if(historyData.getCurrentPage()>=historyData.getTotalPage()){
				noMoreLayout.setVisibility(View.VISIBLE);
			}else{
				noMoreLayout.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onScrollToBottom(boolean reach) {
		if (reach && historyData != null) {
			// Loads while the next page is within the total, e.g. next 3 of 3 loads and next 4 of
			// 3 stops.
			if (historyData.getNextPage() <= historyData.getTotalPage()) {
				loadHistory();
			}

		}
	}

	/**
	 * 隐藏searchDialog
	 */
	public void hideSearchDialog() {
		InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(
				INPUT_METHOD_SERVICE);
		// The dialog is dismissed only when the input manager was obtained.
		if (imm != null) {
			imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
			searchDialog.dismiss();
		}
	}

	/**
	 * 显示输入法
	 */
	public void showSoftInput() {
		InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext().getSystemService(
				INPUT_METHOD_SERVICE);
		if (inputManager != null) {
			inputManager.showSoftInput(searchEdit, 0);
		}
	}

	/**
	 * 加载顾客检索历史
	 */
	public void loadHistory() {
		if (historyData != null) {
			// Requests the page after the last loaded one; with no data yet, page 1 is requested.
			presenter.queryHistory(keyword, customer.getName(), customer.getPhone(), customer.getId(), historyData.getNextPage());
		} else {
			presenter.queryHistory(keyword, customer.getName(), customer.getPhone(), customer.getId(), 1);
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the editor with data updates the text, which is trimmed before
        // the empty-history check.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            historyText.setText(data.getStringExtra("data").trim());
			//历史病例为空文字提示
			if(historyText.getText().toString().trim().equals("")){
				historyText.setVisibility(View.GONE);
				noneAlertText.setVisibility(View.VISIBLE);
			}else{
				historyText.setVisibility(View.VISIBLE);
				noneAlertText.setVisibility(View.INVISIBLE);
			}
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.img_to_top:
				scrollView.smoothScrollTo(0, 0);
				break;
			case R.id.ll_search_history:
				// Showing the dialog triggers its show listener, which brings up the keyboard.
				searchDialog.show();
				break;
			case R.id.ll_edite_history:
				openHistoryEditor();
				break;
			case R.id.ll_call_phone:
				dialPhone();
				break;
			case R.id.customer_phone:
				dialPhone();
				break;

		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_customer_detail_layout);

        // The presenter is created before loadCustomerFromIntent, because that method immediately
        // sends the first history query through it.
        presenter = new CustomerDetailPresenterImpl(this);

		bindViews();
		initTitleBar();
		loadCustomerFromIntent();
		initSearchDialog();
		setListeners();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.detachView();
			presenter = null;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// On the keyboard search action, the typed text becomes the keyword, the list is reset so
		// page 1 is fetched, and the dialog is closed. Returning true consumes the action; other
		// actions return false and are left to default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			keyword = searchEdit.getText().toString();
			historyData = null;
			loadHistory();
			hideSearchDialog();
			return true;
		} else {
			return false;
		}
	}
}
