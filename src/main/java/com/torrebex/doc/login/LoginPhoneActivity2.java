/*
 * Login entry screen that first requires agreement to the privacy policy, then takes an
 * 11-character phone number and asks a presenter to send a verification code, opening the
 * code-entry screen on success. On creation it binds views and runs the consent check, which may
 * launch the policy screen for a result or jump straight to the main screen when a stored login
 * flag is set. It then wires listeners and requests any missing runtime permissions. The policy
 * screen's answer comes back through onActivityResult; a refusal shows a reminder dialog whose
 * primary action reopens the policy screen and whose back key closes this screen. The presenter
 * answers through onResult and is detached in onDestroy.
 */
package com.torrebex.doc.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.gyf.barlibrary.ImmersionBar;
import com.torrebex.doc.app_main.MainActivity;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_webview.understant.UnderstantWebViewActivity;
import com.torrebex.doc.login.callback.LoginResultListener;
import com.torrebex.doc.login.presenter.SendCodePresenter;
import com.torrebex.doc.login.presenter.SendCodePresenterImpl;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.FileUtils;
import com.torrebex.doc.widgetview.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class LoginPhoneActivity2 extends BaseActivity implements View.OnClickListener,LoginResultListener {

    private TextView getCodeButton;
    private EditText phoneInput;
    private TextView specialLink;
    private TextView privacyLink;
    private ImageView clearButton;
    private SendCodePresenter loginPresenter;
    private String phone;
    private Dialog privacyDialog;
    private Dialog messageDialog;

    /**
     * Used when launching the policy screen, but onActivityResult matches the literal 101, so
     * changing one without the other stops the consent answer from being handled.
     */
    private final int requestCode=101;
    //这些号码跳过发送验证码，直接进入验证码界面
    private String[] testPhones={"13800000001","13800000002","13800000003"};
    /**
     * Filled by requestPermissions with the entries of permissions that are not yet granted, and
     * cleared at the start of each call so repeated calls do not pile up duplicates.
     */
    private List<String> missingPermissions = new ArrayList<String>();
    /**
     * Checked one by one in requestPermissions; only the entries not already granted are passed to
     * the system request, in this order.
     */
    private String[] permissions ={Manifest.permission.INTERNET, //连接网络
            Manifest.permission.READ_EXTERNAL_STORAGE,//读写存储权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//写入内存权限
            Manifest.permission.VIBRATE, //手机振动权限
            Manifest.permission.CAMERA,  //相机
            Manifest.permission.READ_CONTACTS,//读取通讯录权限
            Manifest.permission.CHANGE_WIFI_STATE,//开关WiFi权限
            Manifest.permission.ACCESS_WIFI_STATE, //允许访问WiFi 网络状态信息权限
            Manifest.permission.ACCESS_NETWORK_STATE,//允许程序访问有关网络的信息
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,//文件夹处理
            Manifest.permission.CALL_PHONE,  //拨打电话
            Manifest.permission.WAKE_LOCK, //权限使手机不进入休眠状态，也可用于播放音频
    };


    /**
     * Runs after every edit, including programmatic setText calls such as the clear icon's, so the
     * button and clear icon always match the current text.
     */
    class PhoneTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateGetCodeButton();
        }
    }


    /**
     * Must run after bindViews and initPrivacyPolicy, because it dereferences the bound views and
     * the reminder dialog those create; calling it earlier throws a NullPointerException.
     */
    private void bindListeners(){
        privacyLink.setOnClickListener(this);
        specialLink.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new PhoneTextWatcher());
        privacyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A first back press while the reminder dialog is up closes this whole screen;
                // held-key repeats are ignored, and returning false lets the dialog still handle
                // the key its usual way.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    finish();
                }
                return false;
            }
        });
    }

    private void bindViews(){
        phoneInput=(EditText)findViewById(R.id.et_phone);
        getCodeButton=(TextView)findViewById(R.id.tv_getcode);
        privacyLink=(TextView)findViewById(R.id.tv_privacy);
        specialLink=(TextView)findViewById(R.id.tv_specail);
        clearButton=(ImageView)findViewById(R.id.iv_clear);
    }

    /**
     * Decides where startup goes. If the stored show_privacy_policy value is anything but 1 (it
     * defaults to 0), the policy screen opens for a result. If consent is stored and the login
     * flag is true, the main screen opens and this one finishes. Otherwise the login form stays.
     */
    private void initPrivacyPolicy() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();

        // Built once here but shown only after the user declines; its primary action reopens the
        // policy screen with the same request code, so the consent loop repeats until the user
        // agrees.
        privacyDialog=DialogFactory.createCozyReminderDialog(
                this,
                null,
                null,
                null
                ,new DialogFactory.DialogActionListener() {
                    @Override
                    public void onPrimary() {
                        Intent intent=new Intent(LoginPhoneActivity2.this, PrivacyPolicyActivity.class);
                        startActivityForResult(intent,requestCode);
                    }
                    @Override
                    public void onSecondary() {
                    }
                });
        //获取验证码按钮初始时不可点击
        getCodeButton.setEnabled(false);

        int show_privacy_policy= ConfigPrefs.getInt("show_privacy_policy",0);
        if (show_privacy_policy!=1){
            Intent intent=new Intent(this, PrivacyPolicyActivity.class);
            startActivityForResult(intent,requestCode);
        }else if (ConfigPrefs.getBoolean("user_login_state",false)){
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Uses the phone field's application window token, so the keyboard closes whichever view has
     * focus; getSystemService may return null, hence the check.
     */
    private void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager)phoneInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(phoneInput.getApplicationWindowToken(), 0);
    }

    /*
             * 文本框监听
             */
    private void updateGetCodeButton(){
        // Only the trimmed length is compared: "1380000000" (10 characters) leaves the button grey
        // and disabled, while "13800000001" (11) turns it green and enabled.
        if(phoneInput.getText().toString().trim().length()!=11){
            getCodeButton.setEnabled(false);
            getCodeButton.setTextColor(getResources().getColor(R.color.text_gray1));
            getCodeButton.setBackgroundResource(R.mipmap.next_btn_gray);
        }else if(phoneInput.getText().toString().trim().length()==11){
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(getResources().getColor(R.color.white));
            getCodeButton.setBackgroundResource(R.mipmap.next_btn_green);
        }

        // The clear icon follows the untrimmed text, so a field holding only spaces still shows it
        // while the button stays disabled.
        if(phoneInput.getText().toString().equals("")){
            clearButton.setVisibility(View.GONE);
        }else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 请求权限
     * */
    private void requestPermissions(){
        // 1.先判断有没有权限 ，没有就在这里进行权限的申请

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runs only on Android 6.0 (API 23) and later, where permissions are requested at
            // runtime.
            missingPermissions.clear();
            for(int i=0;i<permissions.length;i++){
                if(ContextCompat.checkSelfPermission(this,permissions[i])!=PackageManager.PERMISSION_GRANTED){
                    missingPermissions.add(permissions[i]);
                }
            }
            // Nothing is requested when all are granted; otherwise the missing ones go out in one
            // batch with request code 1, the code onRequestPermissionsResult checks.
            if(!missingPermissions.isEmpty()){
                String[] temp = missingPermissions.toArray(
                        new String[missingPermissions.size()]);
                ActivityCompat.requestPermissions(this,temp,1);
            }
        }
    }


    /**
     * 隐私政策具体内容跳转
     */
    private void openPrivacyPolicy() {
        // Opens the shared web-view screen, passing the page title and address as the title and
        // link extras; openSpecialStatement follows the same pattern.
        Intent intent=new Intent(this, UnderstantWebViewActivity.class);
        intent.putExtra("title","快易检APP隐私政策");
        intent.putExtra("link","http://docs.example/api/clientb/privacy_policy");//线上
        startActivity(intent);
    }

    /**
     * 隐私政策特别声明界面
     */
    private void openSpecialStatement() {
        Intent intent=new Intent(this, UnderstantWebViewActivity.class);
        intent.putExtra("title","特别声明");
        intent.putExtra("link","http://docs.example/api/clientb/special_msg");//线上
        startActivity(intent);
    }

    /**
     * 获取验证码回调
     * @param result
     * @param msg
     */
    @Override
    public void onResult(String result, String msg) {
        // The presenter reports success as the string "200"; any other value shows its message in
        // a one-button dialog. The number forwarded is the one onGetCodeClicked stored in phone
        // before sending, so the code screen receives the same value that was sent.
        if(result.equals("200")){
            Intent intent=new Intent(this,LoginCodeActivity2.class);
            intent.putExtra("phone",phone);
            startActivity(intent);
        }else {
            messageDialog=DialogFactory.createOneButtonDialog(this,null,msg,"确定",null);
            messageDialog.show();
        }
    }

    public void onGetCodeClicked() {
        hideKeyboard();
        // Kept in a field so onResult can forward it after the presenter replies.
        phone=phoneInput.getText().toString().trim();
        if(phone.length()==11){
            // Numbers listed in testPhones go straight to the code screen without calling the
            // presenter, so no code is sent for them; the return skips the send below.
            for (String s : testPhones) {
                if (s.trim().equals(phone)){
                    Intent intent=new Intent(this,LoginCodeActivity2.class);
                    intent.putExtra("phone",phone);
                    startActivity(intent);
                    return;
                }
            }

            loginPresenter.sendCode(phone);

        }else {
            showToast("请输入正确的手机号");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101, the policy screen, is handled. A result of 1 means consent; the main
        // screen then opens only if the login flag is already stored, otherwise the login form
        // stays. A result of 0, or a missing extra, shows the reminder dialog. Other result codes
        // are ignored.
        switch (requestCode) {
            case 101:
                if(resultCode == RESULT_OK) {
                    int result = data.getIntExtra("result", 0);
                    if (result == 1) {
                        if (ConfigPrefs.getBoolean("user_login_state", false)) {
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        }
                    } else{
                        privacyDialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, sends an app-defined broadcast action to any registered
        // receivers, then finishes.
        Intent intent = new Intent("com.quicknos.runingError");
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the four views registered in bindListeners reach this method.
        switch (v.getId()){
            case R.id.tv_privacy:
                openPrivacyPolicy();
                break;
            case R.id.tv_specail:
                openSpecialStatement();
                break;
            case R.id.iv_clear:
                phoneInput.setText("");
                clearButton.setVisibility(View.GONE);
                break;
            case R.id.tv_getcode:
                onGetCodeClicked();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout2);

        // The presenter receives this screen as its result listener and must exist before a click
        // can reach sendCode.
        loginPresenter = new SendCodePresenterImpl(this);

        // Views are bound before initPrivacyPolicy disables the button and before bindListeners
        // attaches to the views and the dialog.
        bindViews();
        initPrivacyPolicy();
        bindListeners();
        hideKeyboard();
        requestPermissions();
    }

    @Override
    protected void onDestroy() {
        // Tells the presenter this screen is going away before the reference is dropped.
        loginPresenter.detach();
        loginPresenter = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles the batch sent with request code 1. At the first denied permission for which the
        // system would still show a rationale (denied without "don't ask again"), the screen
        // finishes. Denials with "don't ask again" chosen leave it open.
        if(requestCode==1){
            for (int i=0;i<grantResults.length;i++){
                if(grantResults[i]!= PackageManager.PERMISSION_GRANTED) {
                    boolean tag = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    if (tag) {
                        finish();
                        break;
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, copies the bundled database asset into the directory part of the
        // database path, which is everything up to and including the last '/':
        // "/data/x/databases/a.db" gives "/data/x/databases/".
        FileUtils.copyAsset("torrebex_addr.db", BaseApplication.getDbPath().substring(0, BaseApplication.getDbPath().lastIndexOf("/") + 1));
    }
}
