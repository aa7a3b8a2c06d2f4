/*
 * Builds the account screen: a profile header, a tab menu that sticks to the top, four child
 * fragments swapped in one container under it, and a bottom dialog for logging out. A presenter
 * loads user info and point balance. Its bindDocInfo callback fills the header, shows or hides
 * tabs and controls by the letters in the info's time string, and hands the same info object to
 * every tab fragment. Pull-to-refresh, tapping the checked tab again, an EventBus event and a
 * static reload flag read in onResume all lead back into the same presenter requests.
 */
package com.torrebex.doc.kyj_mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.bumptech.glide.Glide;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.kyj_mine.clinic.MineClinicActivity;
import com.torrebex.doc.kyj_mine.docinfo.MineEditBaseInfoActivity;
import com.torrebex.doc.kyj_mine.flags.AppFlags;
import com.torrebex.doc.kyj_mine.b.fragment.EarnFragment;
import com.torrebex.doc.kyj_mine.b.fragment.MallFragment;
import com.torrebex.doc.kyj_mine.b.fragment.SafeFragment;
import com.torrebex.doc.kyj_mine.b.fragment.VoucherFragment;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;
import com.torrebex.doc.kyj_mine.voucher.model.UserBrief;
import com.torrebex.doc.kyj_mine.presenter.UserInfoContract;
import com.torrebex.doc.kyj_mine.presenter.UserInfoPresenter;
import com.torrebex.doc.kyj_mine.voucher.view.MineRecordView;
import com.torrebex.doc.kyj_mine.qrcode.MineQRCodeActivity;
import com.torrebex.doc.kyj_mine.set.UpdateAppActivity;
import com.torrebex.doc.kyj_webview.understant.UnderstantWebViewActivity;
import com.torrebex.doc.login.LoginPhoneActivity2;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.UmengPush;
import com.torrebex.doc.tools.ValueHolder;
import com.torrebex.doc.widgetview.AutoListenNextLinearLayout;
import com.torrebex.doc.widgetview.BottomScrollView;
import com.torrebex.doc.widgetview.CustomRoundAngleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.youth.banner.Banner;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for clicks, tab changes, scrolling, layout changes and pull-to-refresh,
 * and as the presenter's view. All of these share the tab id and view fields set up in initViews.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, View.OnLayoutChangeListener, RadioGroup.OnCheckedChangeListener, MineRecordView, BottomScrollView.OnScrollChangedListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener {
    /**
     * Id of the radio button last chosen by the first selection or a tap. refreshCurrentTab and
     * onRefresh read it to decide which tab's data to reload.
     */
    private int checkedTabId;
    /**
     * Distance from the top of the scrolled content to the position label. The menu is placed at
     * this offset, and at 0 once it goes negative.
     */
    private float scrollOffset = 0f;
    /**
     * Taken in initData and used in bindDocInfo to turn the stored start year into years in
     * practice.
     */
    private int currentYear;
    private boolean needRefresh = true;

    private View rootView;
    private Dialog exitDialog;
    private Button exitLoginButton, exitCancelButton, privacyPolicyButton;
    private BottomScrollView scrollView;
    private LinearLayout sumLayout, editInfoLayout;
    private ImageView settingsIcon, clinicIcon, qrCodeIcon;
    private RelativeLayout menuLayout;
    private FragmentManager fragmentManager;
    private EarnFragment earnFragment;
    private MallFragment mallFragment;
    private SafeFragment safeFragment;
    private Banner banner;
    private TextView nameText, roleText, takeDateText, moneyText, positionText;
    private CustomRoundAngleImageView avatarImage;
    private AutoListenNextLinearLayout subjectLayout;
    private SmartRefreshLayout refreshLayout;
    private RadioButton tab1Button, tab2Button, tab3Button, tab4Button;
    private RadioGroup menuGroup;
    /**
     * currentFragment is whichever child is shown now. placeholderFragment is never added; it only
     * gives the first switchFragment call something to hide, so currentFragment is never null.
     */
    private BaseFragment currentFragment, placeholderFragment;
    private VoucherFragment voucherFragment;
    private VoucherInfo docInfo;
    /**
     * Built first in initViews, because initData and every refresh path call through it.
     */
    private UserInfoContract presenter;
    /**
     * Tab (1 to 4) selected when the view is built. Any other value leaves no tab checked and only
     * the placeholder current.
     */
    public int initialTab = 1;

    /**
     * Hides the shown child, then adds the target on its first use or just shows it later, all in
     * one commit. Switching to the fragment already shown does nothing. The tag names passed in
     * are fixed per tab.
     */
    private void switchFragment(BaseFragment fm, String tagName) {
        if (currentFragment != fm) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(currentFragment);
            currentFragment = fm;
            if (!fm.isAdded()) {
                fragmentTransaction.add(R.id.tab_fm, fm, tagName).show(fm).commit();
            } else {
                fragmentTransaction.show(fm).commit();
            }
        }
    }

    /**
     * Must run after initViews, since every view and the dialog buttons it wires are looked up
     * there.
     */
    private void bindListeners() {
        menuGroup.setOnCheckedChangeListener(this);
        tab1Button.setOnClickListener(this);
        tab2Button.setOnClickListener(this);
        tab3Button.setOnClickListener(this);
        tab4Button.setOnClickListener(this);

        settingsIcon.setOnClickListener(this);
        clinicIcon.setOnClickListener(this);
        qrCodeIcon.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        editInfoLayout.setOnClickListener(this);
        scrollView.setOnScrollChangedLintener(this);
        scrollView.addOnLayoutChangeListener(this);
        privacyPolicyButton.setOnClickListener(this);
        exitLoginButton.setOnClickListener(this);
        exitCancelButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Turns off load-more and keeps pull-to-refresh on, then records the current year so years in practice can
     * be derived later. It then starts both the point-balance request and the user-info request.
     */
    private void initData() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        loadDocData();
        refreshDocInfo();
    }

    /**
     * Inflated views must already be in rootView. The dialog's buttons are taken from the dialog's
     * own content, not from rootView.
     */
    private void initViews() {
        presenter = new UserInfoPresenter(this);
        exitDialog = new Dialog(getContext(), R.style.TeamSelectDialogStyle);
        exitDialog.setContentView(R.layout.exit_login_select_dialog);
        exitLoginButton = (Button) exitDialog.findViewById(R.id.btn_exit_login);
        exitCancelButton = (Button) exitDialog.findViewById(R.id.btn_exit_cancel);
        privacyPolicyButton = (Button) exitDialog.findViewById(R.id.btn_privacy_policy);
        Window window = exitDialog.getWindow();
        window.setGravity(80);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = -1;
        layoutParams.height = -2;
        window.setAttributes(layoutParams);
        avatarImage = (CustomRoundAngleImageView) rootView.findViewById(R.id.civ_doc_img);
        roleText = (TextView) rootView.findViewById(R.id.tv_role);
        nameText = (TextView) rootView.findViewById(R.id.tv_doc_name);
        subjectLayout = (AutoListenNextLinearLayout) rootView.findViewById(R.id.anll_subject);
        menuGroup = (RadioGroup) rootView.findViewById(R.id.rg_menu);
        tab1Button = (RadioButton) rootView.findViewById(R.id.rb_tab1);
        tab2Button = (RadioButton) rootView.findViewById(R.id.rb_tab2);
        tab3Button = (RadioButton) rootView.findViewById(R.id.rb_tab3);
        tab4Button = (RadioButton) rootView.findViewById(R.id.rb_tab4);
        banner = (Banner) rootView.findViewById(R.id.banner);
        moneyText = (TextView) rootView.findViewById(R.id.tv_money);
        sumLayout = (LinearLayout) rootView.findViewById(R.id.ll_sum);
        editInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_to_edite_info);
        settingsIcon = (ImageView) rootView.findViewById(R.id.iv_set);
        clinicIcon = (ImageView) rootView.findViewById(R.id.iv_clinic);
        qrCodeIcon = (ImageView) rootView.findViewById(R.id.iv_qrcode);
        takeDateText = (TextView) rootView.findViewById(R.id.tv_take_date);
        scrollView = (BottomScrollView) rootView.findViewById(R.id.scrollview);
        positionText = (TextView) rootView.findViewById(R.id.tv_position);
        menuLayout = (RelativeLayout) rootView.findViewById(R.id.rl_menu);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl);
        // Registered here and unregistered in onDestroy, so onEvenReflashData receives events only
        // while the fragment exists.
        EventBus.getDefault().register(this);

        // Uses the child manager so the tab fragments live inside this fragment's container,
        // R.id.tab_fm.
        fragmentManager = getChildFragmentManager();
        voucherFragment = new VoucherFragment();
        earnFragment = new EarnFragment();
        safeFragment = new SafeFragment();
        mallFragment = new MallFragment();

        placeholderFragment = new MallFragment();
        currentFragment = placeholderFragment;
        // Checks the button and sets checkedTabId before switching, so the first tap on the
        // already shown tab counts as a repeat tap and reloads its data.
        switch (initialTab) {
            case 1:
                menuGroup.check(R.id.rb_tab1);
                checkedTabId = R.id.rb_tab1;
                switchFragment(mallFragment, "my_mall");
                break;
            case 2:
                menuGroup.check(R.id.rb_tab2);
                checkedTabId = R.id.rb_tab2;
                switchFragment(earnFragment, "my_earn");
                break;
            case 3:
                menuGroup.check(R.id.rb_tab3);
                checkedTabId = R.id.rb_tab3;
                switchFragment(voucherFragment, "my_voucher");
                break;
            case 4:
                menuGroup.check(R.id.rb_tab4);
                checkedTabId = R.id.rb_tab4;
                switchFragment(safeFragment, "my_safe");
                break;
        }
    }

    private void openQrCode() {
        startActivity(new Intent(getContext(), MineQRCodeActivity.class));
    }

    /**
     * Opens the web view activity with a fixed title and link, then closes the logout dialog,
     * which hosts this button.
     */
    private void openPrivacyPolicy() {
        Intent intent = new Intent(getContext(), UnderstantWebViewActivity.class);
        intent.putExtra("title", "隐私政策");
        intent.putExtra("link", "http://service.example/api/clientb/privacy_policy");
        startActivity(intent);
        exitDialog.dismiss();
    }

    private void openClinic() {
        startActivity(new Intent(getContext(), MineClinicActivity.class));
    }

    /**
     * Started for a result with request code 41.
     */
    private void openEditInfo() {
        ConfigPrefs.getString("user_create_at", "");
        ConfigPrefs.getString("user_update_at", "");
        startActivityForResult(new Intent(getContext(), MineEditBaseInfoActivity.class), 41);
    }

    /**
     * Turns off push and stores the logged-out state before starting the login screen with a fixed
     * flag set.
     */
    private void logout() {
        showToast("退出登录");
        exitDialog.dismiss();
        UmengPush.disablePush();
        ConfigPrefs.putBoolean("user_login_state", false);
        Intent intent = new Intent(getContext(), LoginPhoneActivity2.class);
        intent.setFlags(268468224);
        startActivity(intent);
    }

    private void openAppUpdate() {
        startActivity(new Intent(getContext(), UpdateAppActivity.class));
    }

    /**
     * Rebuilds the subject chips from scratch each call. The text from getImageUrl is split on "/"
     * and each part trimmed, so "a / b" gives chips "a" and "b". Empty or the literal "null" adds
     * one placeholder chip and keeps the row hidden. Otherwise the row shows only when the time
     * string contains "C".
     */
    private void showSubjects() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Cleared first so repeated bindDocInfo calls do not stack duplicate chips.
        subjectLayout.removeAllViews();
        String result = docInfo.getImageUrl();
        if (!result.trim().equals("") && !result.trim().equals("null")) {
            for (String subjectName : result.split("/")) {
                View view = layoutInflater.inflate(R.layout.mine_subject_item, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_doc_subject);
                textView.setText(subjectName.trim());
                subjectLayout.addView(view);
            }
            if (docInfo.getTime().contains("C")) {
                subjectLayout.setVisibility(0);
            } else {
                subjectLayout.setVisibility(8);
            }
        } else {
            View view = layoutInflater.inflate(R.layout.mine_subject_item, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_doc_subject);
            textView.setText("暂未填写擅长科目");
            subjectLayout.addView(view);
            subjectLayout.setVisibility(8);
        }
    }

    /**
     * Hands the same VoucherInfo reference to all four tabs. The points view is refreshed only once
     * the mall tab has built its view.
     */
    private void dispatchUserToFragments() {
        mallFragment.mallInfo = this.docInfo;
        voucherFragment.voucherInfo = this.docInfo;
        safeFragment.doctorInfo = this.docInfo;
        earnFragment.doctorInfo = this.docInfo;
        if (mallFragment.pointView != null) {
            mallFragment.refreshPoints();
        }
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Builds views, then starts the requests, then wires listeners. initData needs
        // refreshLayout and the presenter from initViews, and the listeners need the looked-up
        // views.
        rootView = layoutInflater.inflate(R.layout.mine_fm_layout2, viewGroup, false);
        initViews();
        initData();
        bindListeners();
        return rootView;
    }

    /**
     * Before the view exists, only initialTab is stored and used when it is built. Afterward,
     * checking the button fires onCheckedChanged, which swaps the fragment. Values outside 1 to 4
     * change nothing on screen.
     */
    public void setCurrentTab(int tab) {
        initialTab = tab;
        if (menuGroup != null) {
            if (tab == 1) {
                menuGroup.check(R.id.rb_tab1);
            } else if (tab == 2) {
                menuGroup.check(R.id.rb_tab2);
            } else if (tab == 3) {
                menuGroup.check(R.id.rb_tab3);
            } else if (tab == 4) {
                menuGroup.check(R.id.rb_tab4);
            }
        }
    }

    /**
     * Keeps the tab menu following the position label while scrolling and stops it at the top.
     * Example: label at y 300 and scroll 120 puts the menu at 180. Scroll 400 gives -100, so the
     * menu stays at 0.
     */
    @Override
    public void onScrolled(int x, int y) {
        scrollOffset = positionText.getY() - y;
        Log.e("tagY", scrollOffset + "," + y);
        if ((scrollOffset >= 0f)) {
            menuLayout.setY(scrollOffset);
        } else {
            menuLayout.setY(0.0f);
        }
    }

    /**
     * A tap on the tab already recorded reloads that tab's data. A tap on another tab only records
     * its id, since the radio group's change listener does the switch. The null checks guard the
     * tab fragments, which initViews creates.
     */
    public void refreshCurrentTab(View view) {
        if (this.checkedTabId == view.getId()) {
            switch (view.getId()) {
                case R.id.rb_tab1:
                    loadDocData();
                    break;
                case R.id.rb_tab2:
                    if (earnFragment != null) {
                        earnFragment.refreshTotal();
                    }
                    break;
                case R.id.rb_tab3:
                    if (voucherFragment != null) {
                        voucherFragment.requestVouchers();
                    }
                    break;
                case R.id.rb_tab4:
                    if (safeFragment != null) {
                        safeFragment.refresh();
                    }
                    break;
            }
        } else {
            checkedTabId = view.getId();
        }
    }

    /**
     * Runs when the presenter delivers user info. The role code from preferences is stored on the
     * info first, because the role label below reads it back through getExtra.
     */
    @Override
    public void bindDocInfo(VoucherInfo info) {
        docInfo = info;
        docInfo.setExtra(ConfigPrefs.getString("user_defaultRole", ""));
        nameText.setText(info.getCode());
        // Years in practice count the start year itself. A state equal to the current year gives
        // 1; one year earlier gives 2. A state of 0 means no start year and hides the text.
        int number3 = currentYear - info.getState() + 1;
        if (info.getState() != 0) {
            takeDateText.setText(" / 从业" + number3 + "年");
            takeDateText.setVisibility(View.VISIBLE);
        } else {
            takeDateText.setText(" / 从业年限");
            takeDateText.setVisibility(8);
        }
        // Without "C" in the time string, tab 3, the QR code icon, the edit entry and the years
        // text are hidden and the avatar stops taking clicks. This overrides the years visibility
        // set just above.
        if (!info.getTime().contains("C")) {
            tab3Button.setVisibility(8);
            qrCodeIcon.setVisibility(8);
            editInfoLayout.setVisibility(8);
            takeDateText.setVisibility(View.GONE);
            avatarImage.setEnabled(false);
        } else {
            tab3Button.setVisibility(View.VISIBLE);
            qrCodeIcon.setVisibility(View.VISIBLE);
            editInfoLayout.setVisibility(View.VISIBLE);
            takeDateText.setVisibility(View.VISIBLE);
            avatarImage.setEnabled(true);
        }
        // Tab 2 shows only when the time string contains "A" or "B".
        if (info.getTime().contains("A") || info.getTime().contains("B")) {
            tab2Button.setVisibility(View.VISIBLE);
        } else {
            tab2Button.setVisibility(8);
        }
        // The fixed host prefix is removed first. An address that still starts with http is then
        // loaded as is, and anything else gets the prefix added back. Both cases use the same
        // loading and error image.
        String url = info.getRemark();
        url = url.replace("http://admin.example", "");
        if (url.startsWith("http://")) {
            Glide.with(this).load(url).placeholder(R.mipmap.loading2).error(R.mipmap.loading2).into(avatarImage);
        } else {
            Glide.with(this).load("http://admin.example" + url).placeholder(R.mipmap.loading2).error(R.mipmap.loading2).into(avatarImage);
        }
        if (info.getTime().split(",").length > 0) {
            // Maps role codes A to D to their labels. Any other code leaves the label's previous
            // text but still makes it visible.
            if (info.getExtra().equals("A")) {
                roleText.setText("负责人");
            } else if (info.getExtra().equals("B")) {
                roleText.setText("财务");
            } else if (info.getExtra().equals("C")) {
                roleText.setText("医生");
            } else if (info.getExtra().equals("D")) {
                roleText.setText("护士");
            }
            roleText.setVisibility(View.VISIBLE);
        } else {
            roleText.setVisibility(4);
        }
        // Once subjects are filled in, the edit-info entry is hidden regardless of the role check
        // above.
        if (!info.getImageUrl().trim().equals("") && !info.getImageUrl().trim().equals("null")) {
            editInfoLayout.setVisibility(8);
        }
        if (!info.getUseRule().equals("null") && !info.getUseRule().equals("")) {
            String useRule = "" + info.getUseRule();
        }
        // Must come after docInfo is assigned, since both helpers read that field.
        showSubjects();
        dispatchUserToFragments();
    }

    /**
     * Updates the mall tab's title only after that tab has built its views.
     */
    @Override
    public void onSubjectUpdate(UserBrief user) {
        if (mallFragment.pointView != null) mallFragment.setTitle(user.getAvatar());
    }

    /**
     * Ends the refresh animation at once instead of waiting for the requests. It then reloads user
     * info and the data of whichever tab checkedTabId names.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.refreshLayout.finishRefresh();
        refreshDocInfo();
        switch (checkedTabId) {
            case R.id.rb_tab1:
                loadDocData();
                break;
            case R.id.rb_tab2:
                if (earnFragment != null) {
                    earnFragment.refreshTotal();
                }
                break;
            case R.id.rb_tab3:
                if (voucherFragment != null) {
                    voucherFragment.requestVouchers();
                }
                break;
            case R.id.rb_tab4:
                if (safeFragment != null) {
                    safeFragment.refresh();
                }
                break;
        }
    }

    /**
     * Its result comes back through bindDocInfo.
     */
    public void refreshDocInfo() {
        presenter.loadUserInfo();
    }

    public void loadDocData() {
        presenter.loadPointBalance();
    }

    /**
     * Fired by taps and by menuGroup.check calls alike, so setCurrentTab and initViews also switch
     * the shown fragment through this path.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rb_tab1:
                switchFragment(mallFragment, "my_mall");
                break;
            case R.id.rb_tab2:
                switchFragment(earnFragment, "my_earn");
                break;
            case R.id.rb_tab3:
                switchFragment(voucherFragment, "my_voucher");
                break;
            case R.id.rb_tab4:
                switchFragment(safeFragment, "my_safe");
                break;
        }
    }

    /**
     * One handler serves the header, the tab buttons and the three logout dialog buttons, told
     * apart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_privacy_policy:
                openPrivacyPolicy();
                break;
            case R.id.iv_qrcode:
                openQrCode();
                break;
            case R.id.rb_tab1:
            case R.id.rb_tab2:
            case R.id.rb_tab3:
            case R.id.rb_tab4:
                refreshCurrentTab(view);
                break;
            case R.id.iv_set:
                openAppUpdate();
                break;
            case R.id.iv_clinic:
                openClinic();
                break;
            case R.id.civ_doc_img:
            case R.id.ll_to_edite_info:
                openEditInfo();
                break;
            case R.id.btn_exit_login:
                logout();
                // The device token is still cleared after the logout navigation has been started.
                presenter.clearDeviceToken();
                break;
            case R.id.btn_exit_cancel:
                exitDialog.dismiss();
                break;
        }
    }

    /**
     * Stops EventBus delivery and pending presenter requests, so no callback reaches this
     * destroyed fragment's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.cancelRequests();
    }

    /**
     * Posted on the main thread. Only an event whose value equals the rb_item5 id reloads the
     * point balance and user info; all others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenReflashData(ValueHolder valueHolder) {
        if (valueHolder.getValue() == R.id.rb_item5) {
            initData();
        }
    }

    /**
     * When the fragment is shown again with the mall tab current, the mall tab reloads its
     * content.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden && currentFragment instanceof MallFragment) {
            ((MallFragment) currentFragment).reload();
        }
    }

    /**
     * Repeats the scroll placement using the current scroll position, so the menu is placed right
     * after layout passes as well as on scroll.
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        scrollOffset = positionText.getY() - scrollView.getScrollY();
        if ((scrollOffset >= 0f)) {
            menuLayout.setY(scrollOffset);
        } else {
            menuLayout.setY(0.0f);
        }
    }

    /**
     * The static flag is cleared before reloading, so each time another screen sets it, one reload
     * follows.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppFlags.mineNeedsReload) {
            AppFlags.mineNeedsReload = false;
            initData();
        }
    }
}
