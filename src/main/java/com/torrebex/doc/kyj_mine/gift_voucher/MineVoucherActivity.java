/*
 * Screen titled as the user's gift vouchers, with three radio tabs that each show their own
 * VoucherListFragment in one container. onCreate sets the layout, wires the title bar, looks up
 * the tab views and registers the activity as the tab group's listener. It then builds the three
 * fragments and shows the first one. Each later tab check calls onCheckedChanged, which swaps the
 * matching fragment into the same tabFrame container. Opening the screen also writes false to a
 * stored red-point flag.
 */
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
import com.torrebex.doc.kyj_mine.gift_voucher.fragment.VoucherListFragment;
import com.torrebex.doc.tools.ConfigPrefs;

public class MineVoucherActivity extends BaseFragmentActivity implements
        RadioGroup.OnCheckedChangeListener {
    private RadioGroup tabGroup;
    private RadioButton tabOneButton, tabTwoButton, tabThreeButton;
    private FragmentManager fragmentManager;
    /**
     * The three tab fragments are created once in initData and kept in fields, so going back to a
     * tab puts the same instance back into the container instead of a new one.
     */
    private VoucherListFragment currentFragment, firstFragment, secondFragment, thirdFragment;
    private String tagNames[] = {
            "f1",
            "f2",
            "f3"};

    /**
     * initViews must run before initListeners, because the listener is set on the tabGroup field
     * that initViews assigns; swapping the two calls would throw a NullPointerException.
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
     * replace removes whatever fragment is currently in tabFrame and adds the given one; commit
     * schedules the transaction on the main thread rather than applying it at once.
     */
    private void switchFragment(VoucherListFragment fragment, String tag) {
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
        // The back arrow finishes the activity, returning to whatever screen launched it.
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
    }

    /**
     * Creates one fragment per tab and sets its tabType to "1", "2" or "3" before any transaction
     * attaches it, then shows the first tab's fragment.
     */
    private void initData() {
        fragmentManager = getSupportFragmentManager();
        firstFragment = new VoucherListFragment();
        secondFragment = new VoucherListFragment();
        thirdFragment = new VoucherListFragment();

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

        // Maps the checked button to its fragment: rb1 to tabType "1", rb2 to "2", rb3 to "3". Any
        // other id matches no case and leaves the container as it is; rb3 needs no break because
        // it is the last case.
        switch (checkedId) {
            case R.id.rb1:
                switchFragment(firstFragment, tagNames[0]);
                break;
            case R.id.rb2:
                switchFragment(secondFragment, tagNames[1]);
                break;
            case R.id.rb3:
                switchFragment(thirdFragment, tagNames[2]);
        }
    }
}
