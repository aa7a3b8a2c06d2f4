/*
 * Settings screen that asks SettingPresenterImpl for the latest version when it is created. When
 * showUpdateInfo delivers that version, the screen shows the release date, the version or package
 * size, and one row per update note. The update button stays hidden until the server version is
 * higher than the installed one. Tapping that button, or receiving the info while
 * DownloadState.downloading is set, opens UpdateDetailActivity with the stored download URL and
 * force flag. The screen also opens the privacy policy page and handles sign-out, which asks the
 * presenter to clear the device token and then resets local login state.
 */
package com.torrebex.doc.kyj_mine.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.app_update.DownloadState;
import com.torrebex.doc.app_update.UpdateDetailActivity;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_mine.set.presenter.SettingPresenter;
import com.torrebex.doc.kyj_mine.set.presenter.SettingPresenterImpl;
import com.torrebex.doc.kyj_mine.set.view.UpdateInfoView;
import com.torrebex.doc.kyj_webview.understant.UnderstantWebViewActivity;
import com.torrebex.doc.login.LoginPhoneActivity2;
import com.torrebex.doc.tools.AppVersionUtils;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.UmengPush;
import com.youzan.androidsdk.YouzanSDK;

public class UpdateAppActivity extends BaseActivity implements View.OnClickListener,UpdateInfoView{
    private TextView tvAlertMsg,tvVersionOrSize,tvTime,tvUpdate,tvExitLogin,tvTopTitle,tvContent,tvPrivacyPolicy;
    private LinearLayout llContent;
    private ImageView ivTopBack;
    /**
     * Created in initViews, so initViews must run before initData calls checkUpdate on it.
     */
    private SettingPresenter presenter;

    /**
     * These fields are filled by showUpdateInfo and read by openUpdateDetail; the update button
     * that leads there is only shown after they are set.
     */
    private boolean forceUpdate;
    private String updateNotes;
    private int versionCode;
    private String versionName;
    private String downloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_update_app_layout);

        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        presenter = new SettingPresenterImpl(this);

        tvAlertMsg = (TextView) findViewById(R.id.tv_alert_msg);
        tvVersionOrSize = (TextView) findViewById(R.id.tv_version_or_size);
        tvTime = (TextView) findViewById(R.id.tv_time);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        tvPrivacyPolicy = (TextView) findViewById(R.id.tv_privacy_policy);
        tvExitLogin = (TextView) findViewById(R.id.tv_exit_login);
        tvUpdate = (TextView) findViewById(R.id.tv_update);
        tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        tvContent = (TextView)findViewById( R.id.tv_content );
        ivTopBack = (ImageView) findViewById(R.id.iv_top_back);
    }

    private void setListeners() {
        ivTopBack.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        tvExitLogin.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
    }

    private void initData() {
        tvUpdate.getPaint().setFakeBoldText(true);
        // Hidden until showUpdateInfo compares versions, so an update can't be opened before
        // downloadUrl is known.
        tvUpdate.setVisibility(View.GONE);
        tvTopTitle.setText("设置");
        presenter.checkUpdate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                this.finish();
                break;
            case R.id.tv_privacy_policy:
                openPrivacyPolicy();
                break;
            case R.id.tv_exit_login:
                // The server call runs asynchronously and is not awaited; the local sign-out below
                // runs even when the presenter returns early because there is no network.
                presenter.logout();
                logout();

                break;
            case R.id.tv_update:
               openUpdateDetail();
                break;
        }
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(UpdateAppActivity.this, UnderstantWebViewActivity.class);
        intent.putExtra("title", "隐私政策");//隐私政策
        intent.putExtra("link", "http://service.clinicapp.example/api/clientb/privacy_policy");//隐私政策
        startActivity(intent);
    }

    private void logout() {
        showToast("退出登录");
        UmengPush.disablePush();
        YouzanSDK.userLogout( this );
        ConfigPrefs.putBoolean2("user_login_state", false);
        Intent intent = new Intent(this, LoginPhoneActivity2.class);
        // NEW_TASK combined with CLEAR_TASK empties the back stack, so Back from the login screen
        // can't return to signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Opens the detail screen with the same url and isforce extras whether or not a download is
     * running.
     */
    private void openUpdateDetail() {
        if (DownloadState.downloading) {
            Intent intent = new Intent(BaseApplication.getAppContext(), UpdateDetailActivity.class);
            intent.putExtra("url", downloadUrl);
            intent.putExtra("isforce", forceUpdate);
            startActivity(intent);
        } else {
            Intent intent = new Intent(BaseApplication.getAppContext(), UpdateDetailActivity.class);
            intent.putExtra("url", downloadUrl);
            intent.putExtra("isforce", forceUpdate);
            startActivity(intent);
        }
    }

    @Override
    public void showUpdateInfo(boolean forceUpdate, String updateNotes, int versionCode, String versionName, String downloadUrl,String time,String size) {
        this.forceUpdate = forceUpdate;
        this.updateNotes = updateNotes;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.downloadUrl = downloadUrl;

        // Turn the date part "yyyy-MM-dd" into "yyyy年MM月dd日"
        String ss[] = time.split(" ");
        // With no space in time, split returns the whole string, so ss[0] is still the date part.
        String sstime = ss[0];
        String time2 = sstime.replaceFirst("-","年").replaceFirst("-","月");

        tvTime.setText(time2 + "日");

        // Example: a server versionCode of 12 against an installed 11 shows the new version, the
        // package size and the update button; 11 or lower shows the installed version name
        // instead.
        if (versionCode > AppVersionUtils.getVersionCode()) {
            tvAlertMsg.setText("有新版本 " + versionName);
            tvVersionOrSize.setText("安装包大小：" + size);
            tvUpdate.setVisibility(View.VISIBLE);
        } else {
            tvAlertMsg.setText("您当前已是最新版本");
            tvVersionOrSize.setText(AppVersionUtils.getVersionName());
            tvUpdate.setVisibility(View.GONE);
        }

        // Cleared first because each version check rebuilds the note rows from scratch.
        llContent.removeAllViews();
        // The regex is a backslash-escaped newline, which matches a real line break, so this
        // splits on the breaks the presenter joined the notes with; each part becomes one bulleted
        // row.
        String msgs[] = updateNotes.split("\\\n");
        for (String msg : msgs) {
            TextView tvItem = new TextView(this);
            tvItem.setTextColor(getResources().getColor(R.color.text_gray3));
            tvItem.setTextSize(14);
            tvItem.setText(msg);
            tvItem.setGravity(Gravity.CENTER_VERTICAL);
            tvItem.setPadding(0, 20, 0, 0);
            tvItem.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.gray_rund3_rect_shape_reportstate), null, null, null);
            tvItem.setCompoundDrawablePadding(16);
            llContent.addView(tvItem);
        }

        // A download already in progress skips waiting for a tap and goes straight to the detail
        // screen.
        if (DownloadState.downloading) {
            Intent intent = new Intent(BaseApplication.getAppContext(), UpdateDetailActivity.class);
            intent.putExtra("url", downloadUrl);
            intent.putExtra("isforce", forceUpdate);
            startActivity(intent);
        }
    }
}
