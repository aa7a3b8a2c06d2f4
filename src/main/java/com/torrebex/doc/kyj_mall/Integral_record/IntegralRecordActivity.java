/*
 * Shows points records on three pages (all, added, reduced) in a ViewPager. The pager is kept in
 * step with a three-button RadioGroup and three indicator images. A swipe arrives in
 * onPageSelected, which checks the matching radio button. A radio check arrives in
 * onCheckedChanged, which moves the pager. Both paths call updateIndicator. onCreate must run
 * initViews before initListeners and initData, because both of those use the views it looks up.
 * The help icon opens a web page whose address carries the stored token and doctor id.
 */
package com.torrebex.doc.kyj_mall.Integral_record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseFragmentActivity;
import com.torrebex.doc.kyj_mall.Integral_record.adapter.IntegralRecordPagerAdapter;
import com.torrebex.doc.kyj_mall.Integral_record.fragment.IntegralRecordFragment;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.tools.ConfigPrefs;

import java.util.ArrayList;

public class IntegralRecordActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, OnClickListener,RadioGroup.OnCheckedChangeListener {

	private ViewPager viewPager;
	private IntegralRecordPagerAdapter pagerAdapter;
	private ArrayList<IntegralRecordFragment> pages;

	private RadioButton allRadio, addRadio, reduceRadio;
	private ImageView indicator1, indicator2, indicator3, backButton, helpButton;
	private RadioGroup tabGroup;
	private TextView titleView;

	/**
	 * 记录当前索引值
	 */
	private int currentPosition = 0;

	/**
	 * Takes a 1-based index, while pager positions are 0-based, so callers pass position + 1. A
	 * value of 1 or 2 selects that indicator; any other value, including 3, shows the third.
	 */
	private void updateIndicator(int checkedId) {

		if (checkedId == 1) {
			indicator1.setVisibility(View.VISIBLE);
			indicator2.setVisibility(View.INVISIBLE);
			indicator3.setVisibility(View.INVISIBLE);

		} else if (checkedId == 2) {
			indicator1.setVisibility(View.INVISIBLE);
			indicator2.setVisibility(View.VISIBLE);
			indicator3.setVisibility(View.INVISIBLE);

		} else {
			indicator1.setVisibility(View.INVISIBLE);
			indicator2.setVisibility(View.INVISIBLE);
			indicator3.setVisibility(View.VISIBLE);
		}
	}

	private void initViews(){
		titleView = (TextView) findViewById(R.id.tv_top_title);
		backButton = (ImageView) findViewById(R.id.iv_top_back);
		allRadio = (RadioButton) findViewById(R.id.rb_all);
		addRadio = (RadioButton) findViewById(R.id.rb_add);
		reduceRadio = (RadioButton) findViewById(R.id.rb_reduce);

		tabGroup = (RadioGroup) findViewById(R.id.rg);
		viewPager = (ViewPager) findViewById(R.id.vp);
		indicator1 = (ImageView) findViewById(R.id.iv_pos1);
		indicator2 = (ImageView) findViewById(R.id.iv_pos2);
		indicator3 = (ImageView) findViewById(R.id.iv_pos3);
		helpButton = (ImageView)findViewById(R.id.iv_img2);
		// The shared toolbar slot iv_img2 starts hidden or blank here, so it is given the question
		// icon and made visible to act as the help button.
		helpButton.setImageResource(R.mipmap.question_gray_icon);
		helpButton.setVisibility(View.VISIBLE);
	}

	private void initListeners(){
		viewPager.setOnPageChangeListener(this);
		tabGroup.setOnCheckedChangeListener(this);
		backButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
	}

	private void initData(){
		titleView.setText("积分记录");

		pages = new ArrayList<>();
		// The constructor argument 0, 1 or 2 matches the page position these fragments take in the
		// list below and the radio mapping in onCheckedChanged.
		IntegralRecordFragment allFragment = new IntegralRecordFragment(0);
		IntegralRecordFragment addFragment = new IntegralRecordFragment(1);
		IntegralRecordFragment reduceFragment = new IntegralRecordFragment(2);
		pages.add(allFragment);
		pages.add(addFragment);
		pages.add(reduceFragment);

		// The adapter receives the list in insertion order, so list index equals pager position.
		pagerAdapter = new IntegralRecordPagerAdapter(getSupportFragmentManager(), pages);
		viewPager.setAdapter(pagerAdapter);
	}

	private void openPointsGuide(){
		// A missing token becomes an empty string, and a missing doctor id becomes -1 in the
		// query. The address travels under the extra key "pay_url", which WebViewActivity reads.
		String url = "https://admin.shop-host.example/client/b/shop/contents?token=" +
					 ConfigPrefs.getString("token_id", "") + "&doctor_id=" +
					 ConfigPrefs.getLong("user_doc_id", -1L);
		Intent intent = new Intent(IntegralRecordActivity.this, WebViewActivity.class);
		intent.putExtra("pay_url", url);
		intent.putExtra("title", "了解积分");
		intent.putExtra("activity_tag", "understand_point");
		startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_record_layout);
		initViews();
		initListeners();
		initData();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Any position other than 0 or 1 is treated as the third page.
		currentPosition = position;
		if (currentPosition == 0) {
			// check fires onCheckedChanged when the selection changes. That call sets the pager to
			// the page already shown and repeats the indicator update.
			tabGroup.check(R.id.rb_all);
			updateIndicator(1);
		} else if (currentPosition == 1) {
			tabGroup.check(R.id.rb_add);
			updateIndicator(2);
		} else {
			tabGroup.check(R.id.rb_reduce);
			updateIndicator(3);
		}
	}

	/**
	 * 获取当前ViewPager索引位置
	 */
	public int getCurrentPosition() {
		// Changes only in onPageSelected and starts at 0, matching the pager's first page. Radio
		// taps reach it indirectly, because setCurrentItem triggers onPageSelected.
		return currentPosition;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps radio id to page: all is 0, add is 1, reduce is 2. The indicator gets the page
		// number plus one. Unknown ids are ignored.
		switch (checkedId){
			case R.id.rb_add:
				viewPager.setCurrentItem(1);
				updateIndicator(2);
				break;
			case R.id.rb_all:
				viewPager.setCurrentItem(0);
				updateIndicator(1);
				break;
			case R.id.rb_reduce:
				viewPager.setCurrentItem(2);
				updateIndicator(3);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the help and back views are registered here; any other id is ignored.
		switch (v.getId()){
			case R.id.iv_img2:
				openPointsGuide();
				break;
			case R.id.iv_top_back:
				finish();
				break;
		}
	}

}
