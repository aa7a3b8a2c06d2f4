/*
 * Hosts three GoodsListFragment tabs, each bound to a goods category, inside tabFrame, with a
 * RadioGroup choosing between them. Switching hides the current fragment and shows the target,
 * adding it under its tag on first use. Fragments are first looked up by tag, so instances
 * restored by the FragmentManager are reused instead of stacked. The intent extra "checkIndex" (1
 * to 3) picks the starting tab. onClick reloads a tab when it is tapped while already recorded as
 * selected. onCreate must call findViews before initListeners and initData, since both use the
 * radio views.
 */
package com.torrebex.doc.kyj_mall;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.base.BaseFragmentActivity;
import com.torrebex.doc.kyj_mall.goods.fragment.GoodsListFragment;
import com.torrebex.doc.tools.ConfigPrefs;

public class MallActivity extends BaseFragmentActivity implements OnClickListener ,
        RadioGroup.OnCheckedChangeListener {

	private RadioButton tab1Button, tab2Button, tab3Button;

	/**
	 * Index i is the tag for tab i + 1. The tags let findOrCreateTab recover the same fragments
	 * after recreation.
	 */
	private String[] tabTags = new String[]{"f1", "f2", "f3"};
	private FragmentManager fragmentManager;
	private GoodsListFragment tab1Fragment;
	private GoodsListFragment tab2Fragment;
	private GoodsListFragment tab3Fragment;
	private RadioGroup menuGroup;


	/**
	 * Records the last tab tapped. Only initData and onClick write it, and onClick compares
	 * against it to tell a repeat tap from a new one.
	 */
	private int checkedTabId;

	private BaseFragment currentFragment;

	/**
	 * Does nothing when the target is already current. Otherwise it hides the current fragment and
	 * adds or shows the target in one transaction. commit schedules the transaction rather than
	 * running it at once.
	 */
	private void switchFragment(BaseFragment destFg, String tag) {
		if (currentFragment != destFg) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.hide(currentFragment);
			currentFragment = destFg;
			if (!destFg.isAdded()) {
				fragmentTransaction.add(R.id.tabFrame, destFg, tag)
						.show(destFg).commit();
			} else {
				fragmentTransaction.show(destFg).commit();
			}
		}
	}

	private void initToolbar() {
		ImageView back = (ImageView) findViewById(R.id.iv_top_back);
		ImageView search = (ImageView) findViewById(R.id.iv_img2);
		TextView title = (TextView) findViewById(R.id.tv_top_title);
		title.setText("积分商城");
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	private void initListeners(){
		menuGroup.setOnCheckedChangeListener(this);
		tab1Button.setOnClickListener(this);
		tab2Button.setOnClickListener(this);
		tab3Button.setOnClickListener(this);

	}

	private void findViews() {
		menuGroup = (RadioGroup) findViewById(R.id.rg_menu);
		tab1Button = (RadioButton) findViewById(R.id.rb_tab1);
		tab2Button = (RadioButton) findViewById(R.id.rb_tab2);
		tab3Button = (RadioButton) findViewById(R.id.rb_tab3);
	}

	private GoodsListFragment findOrCreateTab(String tag) {
		GoodsListFragment fragment = (GoodsListFragment) fragmentManager.findFragmentByTag(tag);
		// When no fragment carries the tag, a fresh one is returned unattached; switchFragment
		// adds it under the tag the first time it is shown.
		return fragment != null ? fragment : new GoodsListFragment();
	}

	private void initData(){
		fragmentManager = getSupportFragmentManager();
		tab1Fragment = findOrCreateTab(tabTags[0]);
		tab2Fragment = findOrCreateTab(tabTags[1]);
		tab3Fragment = findOrCreateTab(tabTags[2]);
		// Each tab reuses GoodsListFragment with a different goods category; the tab-to-category
		// mapping is 1→2, 2→1, 3→3.
		tab1Fragment.category=2;
		tab2Fragment.category=1;
		tab3Fragment.category=3;
		checkedTabId = R.id.rb_tab1;
		menuGroup.check(checkedTabId);
		// Seeds currentFragment with a fragment that differs from tab1, so the switch below runs;
		// tab 3 is hidden whether it was restored or not yet added.
		currentFragment = tab3Fragment;
		switchFragment(tab1Fragment, tabTags[0]);
		// The default 1 keeps tab 1. A value of 2 or 3 checks that button, which fires
		// onCheckedChanged and switches the fragment. Any other value leaves tab 1 shown.
		int index = getIntent().getIntExtra("checkIndex",1);
		if(index !=1){
			if(index==2){
				menuGroup.check(R.id.rb_tab2);
			}else if(index ==3){
				menuGroup.check(R.id.rb_tab3);
			}
		}
		ConfigPrefs.putBoolean2("lpquan.red.point", false);
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case hands switchFragment the fragment and its tag at the same index. Unknown ids
		// are ignored.
		switch (checkedId){
			case R.id.rb_tab1:
				switchFragment(tab1Fragment, tabTags[0]);
				break;
			case R.id.rb_tab2:
				switchFragment(tab2Fragment, tabTags[1]);
				break;
			case R.id.rb_tab3:
				switchFragment(tab3Fragment, tabTags[2]);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the already selected tab reloads its list
		if (checkedTabId == v.getId()) {
			switch (v.getId()){
				case R.id.rb_tab1:
					tab1Fragment.resetAndLoad();
					break;
				case R.id.rb_tab2:
					tab2Fragment.resetAndLoad();
					break;
				case R.id.rb_tab3:
					tab3Fragment.resetAndLoad();
					break;
			}
		} else {
			// A different tab only updates the record here; the fragment switch itself comes from
			// onCheckedChanged.
			checkedTabId = v.getId();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_activity_layout);
		initToolbar();
		findViews();
		initListeners();
		initData();
	}

}
