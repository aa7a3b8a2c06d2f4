/*
 * Phone login screen: the user enters an 11-digit number, requests a verification code and submits
 * it through the RegisterPresenter. Input watchers keep the buttons enabled only for an
 * 11-character number and a 4 to 6 character code, and a 60-second timer locks the code button
 * after the presenter reports a sent code. A stored logged-in flag, or the presenter's onError
 * callback, opens MainActivity with the islgolp, type and goods_id extras. Start-up requests
 * missing runtime permissions, and each resume copies an address database asset beside the app
 * database.
 */
package com.torrebex.doc.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.app_main.MainActivity;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;
import com.torrebex.doc.login.callback.LoginErrorListener;
import com.torrebex.doc.login.presenter.RegisterPresenter;
import com.torrebex.doc.login.presenter.RegisterPresenterImpl;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginErrorListener
{

    private EditText phoneEdit, codeEdit;
    private TextView getCodeButton;
    private ImageView backButton;
    private TextView confirmButton;
    private RegisterPresenter presenter;
    /**
     * True from a reported code send until the timer finishes; while set, refreshButtons keeps the
     * code button disabled whatever the phone length.
     */
    private boolean codeSent = false;
    /**
     * Launch extras read in readIntentExtras and forwarded unchanged to MainActivity.
     */
    private boolean isLoginFlag = false;
    private int type = 0;
    private long goodsId = 0L;

    /**
     * Reused by requestPermissions to collect the entries of permissions not yet granted.
     */
    private List<String> permissionList = new ArrayList<>();
    private String[] permissions = {
            "android.permission.INTERNET",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.VIBRATE",
            "android.permission.CAMERA",
            "android.permission.READ_CONTACTS",
            "android.permission.CHANGE_WIFI_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
            "android.permission.CALL_PHONE"
    };

    /**
     * Counts 60 seconds in 1-second ticks, showing the whole seconds left on the code button; for
     * example 42,500 ms left shows 42 through integer division. onFinish re-enables the button and
     * clears codeSent.
     */
    CountDownTimer codeTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished)
        {
            getCodeButton.setText("剩余:" + millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish()
        {
            getCodeButton.setEnabled(true);
            getCodeButton.setBackgroundResource(R.drawable.green_light_rund_rect_shape);
            getCodeButton.setText("重新获取");
            codeSent = false;
        }
    };

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_getcode:
                requestCode();
                break;
            case R.id.tv_confirm:
                submitLogin();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // The presenter is created before the views are looked up, and readIntentExtras must
        // follow findViews because it touches the buttons.
        presenter = new RegisterPresenterImpl(this);
        findViews();
        readIntentExtras();
        bindListeners();
        initSoftInput();
        requestPermissions();
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling the timer stops ticks from touching the buttons of a destroyed activity; the
        // presenter is then detached and released before the superclass teardown.
        codeTimer.cancel();
        presenter.detach();
        presenter = null;
        super.onDestroy();
    }

    private void readIntentExtras()
    {
        // islgolp, type and goods_id default to false, 0 and 0 when the launching intent lacks
        // them.
        isLoginFlag = getIntent().getBooleanExtra("islgolp", false);
        type = getIntent().getIntExtra("type", 0);
        goodsId = getIntent().getLongExtra("goods_id", 0L);

        // Both buttons start disabled until typed input passes the length checks in
        // refreshButtons.
        getCodeButton.setEnabled(false);
        confirmButton.setEnabled(false);
        backButton.setVisibility(View.INVISIBLE);
        confirmButton.setBackgroundResource(R.drawable.shape_gray_corner);

        // A stored logged-in flag skips this screen: MainActivity starts with the same extras and
        // this activity finishes, though onCreate still goes on to bind listeners and request
        // permissions.
        if (ConfigPrefs.getBoolean("user_login_state", false))
        {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.putExtra("islgolp", isLoginFlag);
            intent.putExtra("type", type);
            intent.putExtra("goods_id", goodsId);
            startActivity(intent);
            finish();
        }
    }

    private void initSoftInput()
    {
        // 软键盘默认布局为隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void bindListeners()
    {
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new LoginInputWatcher());
        codeEdit.addTextChangedListener(new LoginInputWatcher());
    }

    private void findViews()
    {
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        getCodeButton = (TextView) findViewById(R.id.tv_getcode);
        codeEdit = (EditText) findViewById(R.id.et_code);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        backButton = (ImageView) findViewById(R.id.iv_top_back);
    }

    /**
     * Accepts only characters listed in the filter_vcode string resource, with a plain text input
     * type.
     */
    NumberKeyListener vcodeKeyListener = new NumberKeyListener()
    {
        @Override
        protected char[] getAcceptedChars()
        {
            return getString(R.string.filter_vcode).toCharArray();
        }

        @Override
        public int getInputType()
        {
            return InputType.TYPE_CLASS_TEXT;
        }
    };

    class LoginInputWatcher implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            refreshButtons();
        }
    }

    /**
     * Recomputes both buttons from the current input. Example: a phone of 11 trimmed characters
     * with codeSent false enables the code button, while 10 or 12 disable it; the codeSent check
     * runs afterwards so it can override that enable. Confirm is enabled only for a trimmed code
     * of 4 to 6 characters, so 3 or 7 disable it.
     */
    private void refreshButtons()
    {
        if (phoneEdit.getText().toString().trim().length() != 11)
        {
            getCodeButton.setEnabled(false);
            getCodeButton.setTextColor(getResources().getColor(R.color.text_gray1));
            getCodeButton.setBackgroundResource(R.drawable.shape_side_gray2);
        }
        else if (phoneEdit.getText().toString().trim().length() == 11)
        {
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(getResources().getColor(R.color.white));
            getCodeButton.setBackgroundResource(R.drawable.green_light_rund_rect_shape);
        }


        if (codeSent)
        {
            getCodeButton.setEnabled(false);
            getCodeButton.setTextColor(getResources().getColor(R.color.text_gray1));
            getCodeButton.setBackgroundResource(R.drawable.shape_side_gray2);
        }

        if (codeEdit.getText().toString().trim().length() >= 4 && codeEdit.getText().toString().trim().length() <= 6)
        {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.green_light_rund_rect_shape);
        }
        else
        {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.shape_gray_corner);
        }
    }

    /**
     * The length is checked again here, showing a toast for anything but 11 trimmed characters
     * before the presenter sends the code.
     */
    public void requestCode()
    {
        String phone = phoneEdit.getText().toString().trim();
        if (phone.length() != 11)
            showToast("请输入正确的手机号");
        else
            presenter.sendCode(phone);
    }

    /**
     * An empty trimmed phone stops with a toast before anything reaches the presenter's register
     * call.
     */
    public void submitLogin()
    {

        String phone = phoneEdit.getText().toString().trim();
        String passWord = codeEdit.getText().toString().trim();
        if (phone.equals(""))
        {
            showToast("请输入医生id");
        }
        else if (passWord.trim().length() < 4 && passWord.trim().length() > 10)
        {
            showToast("验证码位数不正确");
        }
        else
        {
            presenter.register(phone, passWord);
        }
    }

    /**
     * Called by the presenter through LoginErrorListener; it forwards the saved extras to
     * MainActivity and closes this screen, ignoring the VoucherInfo argument.
     */
    @Override
    public void onError(VoucherInfo ret)
    {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("islgolp", isLoginFlag);
        intent.putExtra("type", type);
        intent.putExtra("goods_id", goodsId);
        startActivity(intent);
        finish();
    }

    /**
     * Only errcode 200 counts as a sent code: the code button is greyed and disabled, codeSent is
     * set and the 60-second timer starts; other codes change nothing.
     */
    @Override
    public void onErrorData(String errcode, String errmsg)
    {
        if (errcode.equals("200"))
        {
            getCodeButton.setEnabled(false);
            getCodeButton.setTextColor(getResources().getColor(R.color.text_gray1));
            getCodeButton.setBackgroundResource(R.drawable.shape_side_gray2);

            codeSent = true;
            codeTimer.start();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Besides the normal back handling, the com.quicknos.runingError action is broadcast
        // before finishing.
        sendBroadcast(new Intent("com.quicknos.runingError"));
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The target directory is the database path up to and including its last slash; for
        // example /data/app/db/main.db gives /data/app/db/. The asset is copied on every resume.
        String path = BaseApplication.getDbPath().substring(0, BaseApplication.getDbPath().lastIndexOf("/") + 1);
        FileUtils.copyAsset("torrebex_addr.db", path);
    }

    /**
     * Runtime permissions exist only from Android 6.0 (API 23), so older versions skip this; only
     * permissions not yet granted are requested, under request code 1.
     */
    private void requestPermissions()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            permissionList.clear();
            for (int i = 0; i < permissions.length; i++)
            {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    permissionList.add(permissions[i]);
                }
            }
            if (!permissionList.isEmpty())
            {
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
            }
        }
    }

    /**
     * 权限申请结果判断方法
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // For request code 1, the first denied permission whose rationale should be shown closes
        // the screen; denials where the system says not to show a rationale are passed over and
        // the screen stays.
        switch (requestCode)
        {
            case 1:
                for (int i = 0; i < grantResults.length; i++)
                {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    {
                        //有不支持的权限
                        boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        if (flag)
                        {
                            finish();
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
