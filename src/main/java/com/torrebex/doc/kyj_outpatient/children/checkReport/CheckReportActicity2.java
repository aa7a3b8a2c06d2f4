/*
 * Hosts a report list screen with three tabs, each backed by its own CheckReportFragment whose
 * status index is 1, 2 or 3. onCreate inflates the layout, styles the status bar, finds the views
 * and binds listeners, and only then runs initData. initData clears fragments left under the
 * fragment1–fragment3 tags, builds fresh ones and selects the tab named by the incoming intent.
 * Checking a radio button moves the marker icon and swaps fragments by hiding the shown one and
 * adding or showing the chosen one, so each fragment keeps its state while hidden. Tapping the tab
 * that is already selected asks its fragment to reload its first data.
 */
package com.torrebex.doc.kyj_outpatient.children.checkReport;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_outpatient.children.checkReport.fragment.CheckReportFragment;
import com.torrebex.doc.kyj_outpatient.children.search.SearchCusActivity;
import com.torrebex.doc.tools.StatusBarUtils;

public class CheckReportActicity2 extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private FrameLayout selectFrame;
    private RadioGroup radioGroup;
    private RadioButton radioButton1, radioButton2, radioButton3;
    private ImageView backButton;//回退键
    private ImageView searchButton;//搜索键
    private ImageView position1Icon, position2Icon, position3Icon;
    /**
     * Placeholder that starts as currentFragment so the first switchFragment call has an outgoing
     * fragment to hide; the code here never adds it to tabFrame.
     */
    private CheckReportFragment defaultFragment;
    private CheckReportFragment fragment1;
    private CheckReportFragment fragment2;
    private CheckReportFragment fragment3;
    /**
     * The fragment now showing in tabFrame; switchFragment compares against it to skip a switch to
     * the same tab and hides it before showing the next.
     */
    private CheckReportFragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * Tab now selected (1–3); onCheckedChanged sets it before the button's click listener reads
     * it.
     */
    private int selectType = 1;
    /**
     * Tab selected at the previous tab click; when it equals selectType in onClick, the same tab
     * was tapped twice and its data is reloaded.
     */
    private int lastSelectType = 1;

    /**
     * On API 23+ the second block overrides the color set for 21+, painting the bar white with
     * dark icons; below 21 only the StatusBarUtils call applies.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.balck_text));
        }
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));//设置状态栏颜色
        }
        StatusBarUtils.setStatusBarLightMode(this);
    }

    /**
     * Shows exactly one of the three marker icons; any value other than 1 or 2, such as 0 or 4,
     * lands on the third.
     */
    private void updatePosition(int currentPosition) {

        if (currentPosition == 1) {
            position1Icon.setVisibility(View.VISIBLE);
            position2Icon.setVisibility(View.INVISIBLE);
            position3Icon.setVisibility(View.INVISIBLE);
        } else if (currentPosition == 2) {
            position1Icon.setVisibility(View.INVISIBLE);
            position2Icon.setVisibility(View.VISIBLE);
            position3Icon.setVisibility(View.INVISIBLE);
        } else {
            position1Icon.setVisibility(View.INVISIBLE);
            position2Icon.setVisibility(View.INVISIBLE);
            position3Icon.setVisibility(View.VISIBLE);
        }
    }

    private void switchFragment(CheckReportFragment currentFragment, String fragmentTag) {
        // Does nothing when the target is already showing. Otherwise one transaction hides the
        // shown fragment and either adds the target under fragmentTag on its first visit or just
        // shows it, so a fragment is added at most once and its views survive tab changes. The
        // parameter shadows the field, hence this.currentFragment for the field.
        if (this.currentFragment != currentFragment) {

            // 获取FragmentTransaction
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // 隐藏正在显示的Fragment
            transaction.hide(this.currentFragment);

            // if else 阻止fragment被重复添加
            if (!currentFragment.isAdded()) {
                // 添加
                transaction.add(R.id.tabFrame, currentFragment, fragmentTag)
                        .show(currentFragment).commit();
            } else {
                // 显示
                transaction.show(currentFragment).commit();
            }

            // 保存当前的fragment
            this.currentFragment = currentFragment;
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        selectFrame = (FrameLayout) findViewById(R.id.fl_select);
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        radioButton1 = (RadioButton) findViewById(R.id.rb1);
        radioButton2 = (RadioButton) findViewById(R.id.rb2);
        radioButton3 = (RadioButton) findViewById(R.id.rb3);
        position1Icon = (ImageView) findViewById(R.id.iv_pos1);
        position2Icon = (ImageView) findViewById(R.id.iv_pos2);
        position3Icon = (ImageView) findViewById(R.id.iv_pos3);
    }

    private void initData() {
        // Tab to open with, read under the key "seleceType"; defaults to 1 when the extra is
        // absent.
        selectType = getIntent().getIntExtra("seleceType", 1);
        fragmentManager = getSupportFragmentManager();
        // Fragments restored by the system under these tags are dropped so only fresh ones are shown.
        FragmentTransaction restoredTransaction = fragmentManager.beginTransaction();
        // The same three tags are used by switchFragment, so a leftover fragment would sit under
        // the same tag as a new instance. Only tags actually found are removed; the transaction is
        // committed even when nothing was found.
        for (String tag : new String[]{"fragment1", "fragment2", "fragment3"}) {
            if (fragmentManager.findFragmentByTag(tag) != null) {
                restoredTransaction.remove(fragmentManager.findFragmentByTag(tag));
            }
        }
        restoredTransaction.commit();
        fragment1 = new CheckReportFragment();
        fragment2 = new CheckReportFragment();
        fragment3 = new CheckReportFragment();
        // defaultFragment also gets index 1 but is only used as the initial value of
        // currentFragment.
        defaultFragment = new CheckReportFragment();

        fragment1.setStatusIndex(1);
        fragment2.setStatusIndex(2);
        fragment3.setStatusIndex(3);

        defaultFragment.setStatusIndex(1);

        currentFragment = defaultFragment;

        updatePosition(selectType);
        // Tab 1 is added first in every case; the check call below then, through the
        // onCheckedChanged listener bound earlier, moves to tab 2 or 3 when selectType asks for
        // it.
        switchFragment(fragment1, "fragment1");
        if (selectType == 1) {
            radioGroup.check(R.id.rb1);
        } else if (selectType == 2) {
            radioGroup.check(R.id.rb2);
        } else if (selectType == 3) {
            radioGroup.check(R.id.rb3);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        searchButton.setOnClickListener(this);
        radioButton1.setOnClickListener(this);
        radioButton2.setOnClickListener(this);
        radioButton3.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case stores the tab number, moves the marker and swaps to that tab's fragment;
        // other ids are ignored.
        switch (checkedId) {
            case R.id.rb1:
                selectType = 1;
                updatePosition(selectType);
                switchFragment(fragment1, "fragment1");
                break;
            case R.id.rb2:
                selectType = 2;
                updatePosition(selectType);
                switchFragment(fragment2, "fragment2");
                break;
            case R.id.rb3:
                selectType = 3;
                updatePosition(selectType);
                switchFragment(fragment3, "fragment3");
                break;

            default:

                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes this screen; search opens SearchCusActivity with type 2 and a report-search
        // title.
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.iv_search:
                Intent intent = new Intent(CheckReportActicity2.this, SearchCusActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("title", "报告搜索");
                startActivity(intent);
                break;
        }


        // A tap on a tab button checks it, firing onCheckedChanged and updating selectType, before
        // this click listener runs. Example: on tab 1 with last 1, tapping rb2 sets selectType to
        // 2, finds 1 ≠ 2 and only records last = 2; tapping rb2 again leaves selectType at 2,
        // finds 2 = 2 and calls fragment2.loadInitialData().
        switch (v.getId()) {
            case R.id.rb1:
                if (lastSelectType == selectType) {//点击同一个按钮，重新加载数据
                    fragment1.loadInitialData();
                }
                lastSelectType = selectType;
                break;
            case R.id.rb2:

                if (lastSelectType == selectType) {
                    fragment2.loadInitialData();
                }

                lastSelectType = selectType;
                break;
            case R.id.rb3:
                if (lastSelectType == selectType) {
                    fragment3.loadInitialData();
                }
                lastSelectType = selectType;
                break;

            default:

                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_checkreport_layout2);
        initStatusBar();
        initViews();
        bindListeners();
        // initData runs after bindListeners so that radioGroup.check reaches onCheckedChanged and
        // shows the requested tab.
        initData();

    }
}
