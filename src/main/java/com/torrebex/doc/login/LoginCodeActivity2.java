/*
 * Verification-code screen: it shows the number from the phone extra, starts a 60-second resend
 * timer at once and submits the code automatically when four characters are typed. The
 * LoginPresenter sends and checks codes and answers through onEvent and onEventData; a non-null
 * VoucherInfo clears the task and opens MainActivity with login_first set, while null reopens the
 * keyboard. A global layout listener opens the soft keyboard on the first layout passes and keeps
 * the custom keyboard bar pinned to the bottom of the visible window.
 */
package com.torrebex.doc.login;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.bitepeng.quiknoscic.R;
import com.gyf.barlibrary.ImmersionBar;
import com.torrebex.doc.app_main.MainActivity;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;
import com.torrebex.doc.login.callback.LoginEventListener;
import com.torrebex.doc.login.presenter.LoginPresenter;
import com.torrebex.doc.login.presenter.LoginPresenterImpl;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginCodeActivity2 extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, LoginEventListener
{

    private LoginPresenter presenter;

    private PinEntryEditText codeInput;
    private LinearLayout keyboardLayout;
    private TextView confirmButton;
    private TextView getCodeButton;
    private String code;
    private boolean counting = false;
    private TextView phoneRemark;
    private ImageView backButton;
    private ImageView downButton;
    private ImageView upButton;
    private TextView codeLabel;
    /**
     * Default value, overwritten in initView by the launching intent's phone extra.
     */
    private String phone = "13000000000";

    private List<String> permissionList = new ArrayList<>();
    /**
     * Set once a layout pass finds the keyboard open; after that onGlobalLayout stops requesting
     * it.
     */
    private boolean keyboardShown = false;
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
     * Unlike the login screen, each tick also disables the resend button, so a restart from
     * onEventData keeps it locked for the full 60 seconds.
     */
    CountDownTimer codeTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished)
        {
            getCodeButton.setText(millisUntilFinished / 1000 + "s");
            getCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish()
        {
            getCodeButton.setEnabled(true);
            getCodeButton.setText("重新获取");
            counting = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_code_layout2);
        presenter = new LoginPresenterImpl(this);
        findViews();
        initView();
        bindListeners();
    }

    @Override
    protected void onDestroy()
    {
        codeTimer.cancel();
        presenter.detach();
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout()
    {
        // Each layout pass until the keyboard is detected asks for it again; the request itself is
        // delayed 500 ms, so several passes may queue requests before keyboardShown flips.
        if (!keyboardShown)
        {
            showKeyboard();
            if (isKeyboardShown())
                keyboardShown = true;
        }
        // keep the keyboard bar positioned against the visible window area
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // The bar is placed so its vertical middle sits on the bottom edge of the visible frame.
        // Example: a visible height of 1200 px and a bar 100 px tall give setY(1150).
        int lebarScreen = keyboardLayout.getHeight() / 2;
        if (r.height() >= 0)
        {
            keyboardLayout.setY(r.height() - lebarScreen);
        }
        else
        {
            keyboardLayout.setY(0 - lebarScreen);
        }
    }

    /**
     * Treats any gap between the decor view's height and the visible frame's bottom as an open
     * keyboard; for example a height of 1920 and a visible bottom of 1100 give 820, so true.
     */
    private boolean isKeyboardShown()
    {
        int heightDiff = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        heightDiff = heightDiff - rect.bottom;
        return heightDiff != 0;
    }

    private void findViews()
    {
        codeInput = (PinEntryEditText) findViewById(R.id.et_code);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        getCodeButton = (TextView) findViewById(R.id.tv_getcode_time);
        phoneRemark = (TextView) findViewById(R.id.tv_phone_remark);
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        downButton = (ImageView) findViewById(R.id.iv_down);
        upButton = (ImageView) findViewById(R.id.iv_up);
        keyboardLayout = (LinearLayout) findViewById(R.id.ll_keyboad);
        codeLabel = (TextView) findViewById(R.id.tv_et_code_onclick_lable);
    }

    private void initView()
    {
        try
        {
            phone = getIntent().getStringExtra("phone");
        }
        catch (Exception e)
        {

        }
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        phoneRemark.setText("+86 " + phone);
        confirmButton.setEnabled(false);
        // The resend countdown runs from the moment the screen opens, before any onEventData.
        codeTimer.start();
    }

    private void bindListeners()
    {
        confirmButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        upButton.setOnClickListener(this);
        codeLabel.setOnClickListener(this);
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // Registered on the code field's view tree so onGlobalLayout runs on every layout change,
        // including keyboard show and hide.
        codeInput.getViewTreeObserver().addOnGlobalLayoutListener(this);
        codeInput.addTextChangedListener(new CodeInputWatcher());
    }

    class CodeInputWatcher implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            updateConfirmState();
        }
    }

    /**
     * Exactly four trimmed characters enable confirm and submit at once; shorter input leaves the
     * button as it was, and it is never disabled again here.
     */
    private void updateConfirmState()
    {
        if (codeInput.getText().toString().trim().length() == 4)
        {
            confirmButton.setEnabled(true);
            submitCode();
        }
    }

    @Override
    public void onEvent(VoucherInfo ret)
    {
        if (ret == null)
        {
            // A null result reopens the keyboard for re-entry; the field was already cleared by
            // submitCode.
            showKeyboard();
        }
        else
        {
            // On a non-null result the phone is saved, and NEW_TASK with CLEAR_TASK makes
            // MainActivity the only activity in the task, so back does not return to this screen.
            ConfigPrefs.putString2("user_self_phone", phone);
            Intent intent = new Intent(LoginCodeActivity2.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("login_first", true);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void onEventData(String code, String msg)
    {
        // A 200 reply to a resend restarts the countdown from 60 seconds.
        if (code.equals("200"))
        {
            codeTimer.start();
        }
    }


    public void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) codeInput.getContext().getSystemService(this.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(codeInput.getApplicationWindowToken(), 0);
        }
    }

    public void showKeyboard()
    {
        // showSoftInput runs 500 ms later through a Handler bound to the calling thread's looper;
        // hideKeyboard acts at once, so a hide inside that window is undone.
        final InputMethodManager imm = (InputMethodManager) codeInput.getContext().getSystemService(this.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    imm.showSoftInput(codeInput, 0);
                }
            }, 500);

        }
    }

    public void requestCode()
    {
        presenter.sendCode(phone);
    }

    public void submitCode()
    {
        // The field is cleared before validation, so the next entry starts empty whatever the
        // outcome; a phone not 11 characters long or a code not 4 long stops with a toast.
        code = codeInput.getText().toString().trim();
        codeInput.setText("");
        if (phone.length() != 11)
        {
            showToast("请输入正确的手机号");
        }
        else if (code.trim().length() != 4)
        {
            showToast("验证码位数不正确");
        }
        else
        {
            presenter.login(phone, code);
        }
    }

    @Override
    public void onClick(View view)
    {
        // The code label and up arrow both reopen the keyboard; back hides it before finishing.
        switch (view.getId())
        {
            case R.id.tv_getcode_time:
                requestCode();
                break;
            case R.id.iv_top_back:
                hideKeyboard();
                finish();
                break;
            case R.id.tv_confirm:
                submitCode();
                break;
            case R.id.iv_down:
                hideKeyboard();
                break;
            case R.id.tv_et_code_onclick_lable:
            case R.id.iv_up:
                showKeyboard();
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The same copy as on the login screen: the address database asset goes into the database
        // path's directory on every resume.
        String path = BaseApplication.getDbPath().substring(0, BaseApplication.getDbPath().lastIndexOf("/") + 1);
        FileUtils.copyAsset("torrebex_addr.db", path);
    }
}
