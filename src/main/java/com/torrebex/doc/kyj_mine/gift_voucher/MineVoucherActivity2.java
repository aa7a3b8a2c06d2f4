package com.torrebex.doc.kyj_mine.gift_voucher;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseFragmentActivity;
import com.torrebex.doc.kyj_mine.gift_voucher.fragment.VoucherCategoryFragment;
import com.torrebex.doc.tools.ConfigPrefs;

/**
 * Gift voucher screen with the same three-tab layout, where each tab shows a
 * VoucherCategoryFragment and a position marker image sits under the selected tab. onCreate sets
 * the layout, wires the title bar, looks up the tab buttons and markers, registers the activity as
 * the tab listener, and then builds the fragments and shows the first one. When a tab is checked,
 * onCheckedChanged first moves the marker with updateMarkers and then replaces the fragment in
 * tabFrame. Opening the screen also writes false to a stored red-point flag.
 */
public class MineVoucherActivity2 extends BaseFragmentActivity implements
        RadioGroup.OnCheckedChangeListener {
    // 用来显示当前tab所在的位置
    private ImageView pos1Image, pos2Image, pos3Image;

    private RadioGroup tabGroup;
    private RadioButton tabOneButton, tabTwoButton, tabThreeButton;
    private FragmentManager fragmentManager;
    /**
     * One fragment per tab, created in initData and reused for the activity's lifetime, so
     * switching back to a tab shows the same instance again.
     */
    private VoucherCategoryFragment currentFragment, firstFragment, secondFragment, thirdFragment;
    private String tagNames[] = {
            "f1",
            "f2",
            "f3"};

    /**
     * initViews runs before initListeners because the listener is attached to the tabGroup field
     * that initViews fills in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_voucher_layout);
        initTitleBar();
        initViews();
        initListeners();
        initData();
    }

    /**
     * Shows exactly one of the three markers. pos 1 shows the first and pos 2 the second; any
     * other value, such as 3 or 0, falls to the else branch and shows the third. Hidden markers
     * use INVISIBLE rather than GONE, so they keep their space and the tab row does not shift.
     */
    private void updateMarkers(int pos) {
        if (pos == 1) {
            pos1Image.setVisibility(View.VISIBLE);
            pos2Image.setVisibility(View.INVISIBLE);
            pos3Image.setVisibility(View.INVISIBLE);
        } else if (pos == 2) {
            pos1Image.setVisibility(View.INVISIBLE);
            pos2Image.setVisibility(View.VISIBLE);
            pos3Image.setVisibility(View.INVISIBLE);
        } else {
            pos1Image.setVisibility(View.INVISIBLE);
            pos2Image.setVisibility(View.INVISIBLE);
            pos3Image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * replace takes out the fragment currently in tabFrame and adds the given one; commit
     * schedules the change rather than running it at once.
     */
    private void switchFragment(VoucherCategoryFragment fragment, String tag) {
        fragmentManager
                .beginTransaction()
                .replace(R.id.tabFrame, fragment)
                .commit();
    }

    private void initTitleBar(){
        ImageView iv_back = (ImageView) findViewById(R.id.iv_top_back);
        ImageView iv_right = (ImageView) findViewById(R.id.iv_img2);
        TextView tv_title = (TextView) findViewById(R.id.tv_top_title);

        tv_title.setText("我的礼品券");
        // The back arrow finishes the activity.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void initListeners() {
        tabGroup.setOnCheckedChangeListener(this);
    }

    private void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.rg);
        tabOneButton = (RadioButton) findViewById(R.id.rb1);
        tabTwoButton = (RadioButton) findViewById(R.id.rb2);
        tabThreeButton = (RadioButton) findViewById(R.id.rb3);

        // The layout must contain iv_pos1 to iv_pos3; if one were missing, findViewById would
        // return null and updateMarkers would throw on the first tab check.
        pos1Image = (ImageView) findViewById(R.id.iv_pos1);
        pos2Image = (ImageView) findViewById(R.id.iv_pos2);
        pos3Image = (ImageView) findViewById(R.id.iv_pos3);
    }

    /**
     * Sets tabType "1", "2" or "3" on each fragment before it is attached, then shows the first
     * one. updateMarkers is not called here, so the markers stay as the layout declares until a
     * tab is checked.
     */
    private void initData() {
        fragmentManager = getSupportFragmentManager();
        firstFragment = new VoucherCategoryFragment();
        secondFragment = new VoucherCategoryFragment();
        thirdFragment = new VoucherCategoryFragment();

        firstFragment.tabType = "1";
        secondFragment.tabType = "2";
        thirdFragment.tabType = "3";

        currentFragment = thirdFragment;

        switchFragment(firstFragment, "fragment1");

        // 清除礼品券红点标记
        ConfigPrefs.putBoolean2("lpquan.red.point", false);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        // The marker is updated before the swap in every case. An id other than rb1, rb2 or rb3
        // changes neither the marker nor the fragment.
        switch (checkedId) {
            case R.id.rb1:
                updateMarkers(1);
                switchFragment(firstFragment, tagNames[0]);
                break;
            case R.id.rb2:
                updateMarkers(2);
                switchFragment(secondFragment, tagNames[1]);
                break;
            case R.id.rb3:
                updateMarkers(3);
                switchFragment(thirdFragment, tagNames[2]);
        }
    }
}
