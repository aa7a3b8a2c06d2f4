/*
 * Opens the three screens behind the mine tab's header icons and checks each one against stub
 * server data. The QR code screen loads the doctor's card, regenerates the code on the server,
 * saves the image after a long press and a confirm, and opens an activity web page. The clinic
 * screen lists its members with role badges, and a tap on a member starts the dialer. The settings
 * screen shows the new version, opens the privacy policy, and logs out to the login screen. Every
 * test starts from openMine, and tap reads the screen that each click starts.
 */
package com.torrebex.doc.kyj_mine;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.app_constants.AppConstants;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.kyj_mine.clinic.MineClinicActivity;
import com.torrebex.doc.kyj_mine.qrcode.MineQRCodeActivity;
import com.torrebex.doc.kyj_mine.set.UpdateAppActivity;
import com.torrebex.doc.kyj_webview.understant.UnderstantWebViewActivity;
import com.torrebex.doc.login.LoginPhoneActivity2;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.widgetview.LableEditTextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The header's three icons: my QR code, my clinic and the settings screen. */
public class MineScreensTest extends MineTest {

    /** Native graphics: saving decodes the written PNG again for the media store. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeLoadsRefreshesAndSavesToTheGallery() throws Exception {
        openMine("13800000002");
        // The header icon's click is handled by the main activity, so tap reads the intent from
        // main, and launch then builds that screen.
        MineQRCodeActivity qr = launch(tap(main, mine.findViewById(R.id.iv_qrcode), MineQRCodeActivity.class.getName()));
        waitUntil(() -> text(qr, R.id.tv_doc_name).length() > 0);
        assertEquals("李医生", text(qr, R.id.tv_doc_name));
        assertEquals("康宁社区诊所", text(qr, R.id.tv_clinic_name));
        // The first load leaves the server's QR code version at 1; the refresh button must raise
        // it to 2.
        assertEquals(1, docapp.server.MineArea.qrCodeVersion("13800000002"));

        qr.findViewById(R.id.btn_set).performClick();
        waitUntil(() -> docapp.server.MineArea.qrCodeVersion("13800000002") == 2);

        // Write permission is granted before the long press so that the save path can go ahead.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        qr.findViewById(R.id.iv_qr_code_img).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("保存成功", toast());
        // The first broadcast after saving is a media scan request, so the gallery picks up the
        // written file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(qr).getBroadcastIntents().get(0).getAction());

        Intent activity = tap(qr, qr.findViewById(R.id.ll_action_detail), WebViewActivity.class.getName());
        // The activity page address travels in the "pay_url" extra.
        assertEquals("http://admin.doctorapp.example/clientb/doctor/activity.html", activity.getStringExtra("pay_url"));
    }

    @Test
    public void clinicShowsItsMembersAndAMemberOpensTheDialer() throws Exception {
        openMine("13800000001");
        MineClinicActivity clinic = launch(tap(main, mine.findViewById(R.id.iv_clinic), MineClinicActivity.class.getName()));
        ListView members = clinic.findViewById(R.id.lv_member);
        waitUntil(() -> members.getAdapter() != null);
        assertEquals("康宁社区诊所", text(clinic, R.id.clinic_name));
        assertEquals("示例市健康路18号", ((LableEditTextView) clinic.findViewById(R.id.lab_et_address)).getEditTextView().getText().toString());
        assertEquals("独立资质", ((LableEditTextView) clinic.findViewById(R.id.lab_et_organization_type)).getEditTextView().getText().toString());
        // The clinic has five members; row 1 is inflated fresh to read its name and badges.
        assertEquals(5, members.getAdapter().getCount());
        View lee = members.getAdapter().getView(1, null, members);
        assertEquals("李医生", text(lee, R.id.tv_doc_name));
        // For this row only the third role badge is visible and the first is hidden.
        assertEquals(View.VISIBLE, lee.findViewById(R.id.tv_role3).getVisibility());
        assertEquals(View.GONE, lee.findViewById(R.id.tv_role1).getVisibility());

        members.performItemClick(lee, 1, 1);
        // next passes over intents that have neither a component nor an action; the dial intent
        // has an action, so it is returned.
        Intent dial = next(clinic);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        // The nurse keeps her number private: the dialer gets the service number instead.
        members.performItemClick(members.getAdapter().getView(3, null, members), 3, 3);
        assertEquals("tel:" + AppConstants.PHONE_PLACEHOLDER, next(clinic).getDataString());
    }

    @Test
    public void settingsShowTheNewVersionAndLogOutToTheLoginScreen() throws Exception {
        openMine("13800000001");
        UpdateAppActivity settings = launch(tap(main, mine.findViewById(R.id.iv_set), UpdateAppActivity.class.getName()));
        waitUntil(() -> text(settings, R.id.tv_alert_msg).length() > 0);
        assertEquals("有新版本 2.5.0", text(settings, R.id.tv_alert_msg));
        assertEquals("安装包大小：12.3MB", text(settings, R.id.tv_version_or_size));
        assertEquals("2024年06月01日", text(settings, R.id.tv_time));
        assertEquals(3, ((android.view.ViewGroup) settings.findViewById(R.id.ll_content)).getChildCount());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_update).getVisibility());

        Intent policy = tap(settings, settings.findViewById(R.id.tv_privacy_policy), UnderstantWebViewActivity.class.getName());
        assertEquals("隐私政策", policy.getStringExtra("title"));

        Intent login = tap(settings, settings.findViewById(R.id.tv_exit_login), LoginPhoneActivity2.class.getName());
        // The flags must be exactly NEW_TASK plus CLEAR_TASK, which puts the login screen on an
        // emptied back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // The default of true means the assertion only passes if logout wrote false under this
        // key.
        assertFalse(ConfigPrefs.getBoolean("user_login_state", true));
    }
}
