/*
 * Runs the login screens against the stub server: LoginPhoneActivity2 for the number,
 * PrivacyPolicyActivity opened from it for result, LoginCodeActivity2 for the SMS code, then
 * checks the intent that opens MainActivity and what ConfigPrefs holds. phoneScreen builds the
 * phone screen and agrees to the policy through answerPolicy. askCode types a number, presses
 * get-code and waits for either a started screen or the one-button message dialog; typeCode builds
 * the code screen from that intent and types a code. The helpers skip intents without a component,
 * which go to the system for permissions.
 */
package com.torrebex.doc.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.AppTest;
import com.torrebex.doc.app_main.MainActivity;
import com.torrebex.doc.tools.ConfigPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import docapp.server.LoginArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login job: phone screen (with the privacy consent on first run), then the SMS code, then the main screen. */
public class LoginTest extends AppTest {

    /** Opens the privacy policy the phone screen asks for, and answers it with the given button. */
    private static void answerPolicy(LoginPhoneActivity2 phone, int button) {
        // Skips for-result requests with no component; the first one with a component must be the
        // policy screen.
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(phone).getNextStartedActivityForResult();
        } while (request.intent.getComponent() == null); // the permission request goes to the system
        assertEquals(PrivacyPolicyActivity.class.getName(), request.intent.getComponent().getClassName());
        // The consent screen is built from the very intent the phone screen sent, and its result
        // code and intent are fed back through receiveResult, as the system would deliver them.
        PrivacyPolicyActivity consent = Robolectric.buildActivity(PrivacyPolicyActivity.class, request.intent).setup().get();
        consent.findViewById(button).performClick();
        shadowOf(phone).receiveResult(request.intent, shadowOf(consent).getResultCode(), shadowOf(consent).getResultIntent());
        while (shadowOf(phone).getNextStartedActivity() != null) ; // what was started before the answer
    }

    /** The phone screen as the splash starts it, with the privacy policy agreed to as the user does. */
    private LoginPhoneActivity2 phoneScreen() {
        LoginPhoneActivity2 phone = Robolectric.buildActivity(LoginPhoneActivity2.class).setup().get();
        answerPolicy(phone, R.id.tv_agree);
        return phone;
    }

    private static Intent next(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private Intent askCode(LoginPhoneActivity2 screen, String phone) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        screen.findViewById(R.id.tv_getcode).performClick();
        Intent[] next = new Intent[1];
        // The lambda cannot assign a local, so the found intent goes into a one-element array;
        // stopping on either a screen or the dialog lets refused numbers end the wait too.
        waitUntil(() -> (next[0] = next(screen)) != null || messageDialog() != null);
        return next[0];
    }

    /** The one-button message dialog, once it shows. */
    private static Dialog messageDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog with a tv_content view counts; any other latest dialog gives null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_content) != null ? dialog : null;
    }

    private ActivityController<LoginCodeActivity2> typeCode(Intent codeScreen, String code) {
        // The tests only set the code's text and then wait, so the code screen must act on the
        // text change without a button press.
        ActivityController<LoginCodeActivity2> controller = Robolectric.buildActivity(LoginCodeActivity2.class, codeScreen).setup();
        ((EditText) controller.get().findViewById(R.id.et_code)).setText(code);
        return controller;
    }

    @Test
    public void phoneAndSmsCodeReachTheMainScreen() {
        Intent codeScreen = askCode(phoneScreen(), "13900000005");
        assertEquals(LoginCodeActivity2.class.getName(), codeScreen.getComponent().getClassName());
        assertEquals("13900000005", codeScreen.getStringExtra("phone"));

        // The code comes from LoginArea.lastCode, the one the stub sent to this new number.
        LoginCodeActivity2 code = typeCode(codeScreen, LoginArea.lastCode("13900000005")).get();
        Intent[] main = new Intent[1];
        waitUntil(() -> (main[0] = next(code)) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        // login_first marks the first arrival; the token saved is the first session key on the
        // stub, the one this login created.
        assertTrue(main[0].getBooleanExtra("login_first", false));
        assertTrue(ConfigPrefs.getBoolean("user_login_state", false));
        assertEquals(105, ConfigPrefs.getLong("user_doc_id", -1));
        assertEquals("C", ConfigPrefs.getString("user_role", ""));
        assertEquals("11", ConfigPrefs.getString("user_cic_clinics_id", ""));
        assertEquals("3", ConfigPrefs.getString("sys_team_id", ""));
        assertEquals(server.sessions.keySet().iterator().next(), ConfigPrefs.getString("token_id", ""));
    }

    @Test
    public void testAccountSkipsTheSmsAndLogsInWithItsCode() {
        Intent codeScreen = askCode(phoneScreen(), "13800000003");
        // No code is sent to a test account; LoginArea.testCode gives the one it logs in with.
        assertNull("no code is sent to a test account", LoginArea.lastCode("13800000003"));
        LoginCodeActivity2 code = typeCode(codeScreen, LoginArea.testCode("13800000003")).get();
        waitUntil(() -> ConfigPrefs.getBoolean("user_login_state", false));
        assertEquals("B", ConfigPrefs.getString("user_defaultRole", ""));
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStays() {
        Intent codeScreen = askCode(phoneScreen(), "13900000005");
        // The wrong code always differs from the real one: "0000", or "1111" when the real code is
        // "0000".
        String wrong = LoginArea.lastCode("13900000005").equals("0000") ? "1111" : "0000";
        LoginCodeActivity2 code = typeCode(codeScreen, wrong).get();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the server's message no screen starts, the code screen stays open and the login
        // state stays false.
        assertNull(next(code));
        assertFalse(code.isFinishing());
        assertFalse(ConfigPrefs.getBoolean("user_login_state", false));
    }

    @Test
    public void shortPhoneIsRefusedBeforeAnyRequest() {
        LoginPhoneActivity2 screen = phoneScreen();
        ((EditText) screen.findViewById(R.id.et_phone)).setText("1390000000");
        TextView getCode = screen.findViewById(R.id.tv_getcode);
        // Ten digits leave get-code disabled, but performClick still runs its listener, which
        // shows the toast and sends no request.
        assertFalse(getCode.isEnabled());
        getCode.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(next(screen));
    }

    @Test
    public void unregisteredPhoneShowsTheServersMessage() {
        // An unregistered number starts no screen, so askCode returns null and the dialog holds
        // the server's message.
        assertNull(askCode(phoneScreen(), "13700000000"));
        assertEquals("该手机号未注册", ((TextView) messageDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void loggedInUserGoesStraightToTheMainScreen() throws Exception {
        loginAs("13800000002");
        // With a login saved and show_privacy_policy at 1, the phone screen skips consent and
        // forwards to MainActivity during setup, finishing itself.
        ConfigPrefs.putInt2("show_privacy_policy", 1);
        LoginPhoneActivity2 screen = Robolectric.buildActivity(LoginPhoneActivity2.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void disagreeingShowsTheReminderAndBackClosesTheApp() {
        LoginPhoneActivity2 phone = Robolectric.buildActivity(LoginPhoneActivity2.class).setup().get();
        // Disagreeing leaves show_privacy_policy at 0 and shows a reminder dialog.
        answerPolicy(phone, R.id.tv_disagree);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ConfigPrefs.getInt("show_privacy_policy", 0));

        // A second screen is opened so the test can see that back on the phone screen closes it
        // too; idling the looper delivers what back sent.
        LoginCodeActivity2 other = Robolectric.buildActivity(LoginCodeActivity2.class, new Intent().putExtra("phone", "13900000005")).setup().get();
        phone.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(phone.isFinishing());
        assertTrue("every screen closes on the runingError broadcast", other.isFinishing());
    }
}
