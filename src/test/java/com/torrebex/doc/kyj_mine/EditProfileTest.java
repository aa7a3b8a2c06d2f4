/*
 * Drives the profile editor reached from the mine tab through Robolectric. openEditor empties the
 * test doctor's subjects and diseases on the stub server, opens the mine tab and launches the edit
 * screen once its name field has loaded. pick works the subject or disease picker: it launches the
 * picker, ticks rows by label, confirms, and passes the picker's result back to the editor with
 * receiveResult. The main test chains avatar capture and crop, sex, start year and both pickers,
 * then submits. It checks the stored doctor while holding the server's lock, then checks the
 * refreshed mine header. The remaining tests cover denied permissions, submitting without
 * subjects, an empty pick and the five-item cap.
 */
package com.torrebex.doc.kyj_mine;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_mine.docinfo.MineEditBaseInfoActivity;
import com.torrebex.doc.kyj_mine.docinfo.activity.SpecialtyOfSubjectActivity;
import com.torrebex.doc.tools.CameraActivity;
import com.torrebex.doc.widgetview.LableEditTextView;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import docapp.server.Doctor;
import docapp.server.MineArea;
import docapp.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile from the mine tab: avatar, sex, start year, subjects and diseases, submit. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileTest extends MineTest {

    /** Whether the image view draws the blue photo at its centre once Glide's 300 ms crossfade has had its time. */
    private static boolean showsBluePhoto(ImageView v) {
        // Every call moves the fake clock forward, so repeated polls from waitUntil keep advancing
        // time until the image settles.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw an IllegalArgumentException.
        Bitmap drawn = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(drawn));
        // Only the centre pixel is sampled, so whatever the view draws near its edges does not
        // affect the result.
        int c = drawn.getPixel(v.getWidth() / 2, v.getHeight() / 2);
        // The thresholds allow for JPEG loss: the pure blue written at quality 90 decodes close to
        // blue but not exactly, so exact equality would fail.
        return Color.blue(c) > 200 && Color.red(c) < 50 && Color.green(c) < 50;
    }

    private static String field(Activity a, int id) {
        return ((LableEditTextView) a.findViewById(id)).getEditTextView().getText().toString();
    }

    /** The mine tab of a doctor who never filled in subjects and diseases, and the edit screen its entry opens. */
    private MineEditBaseInfoActivity openEditor() throws Exception {
        // Starting from empty subjects lets the later tests expect an empty field and a refused
        // submit.
        MineArea.clearSpecialties("13800000002");
        openMine("13800000002");
        mine.findViewById(R.id.ll_to_edite_info).performClick();
        // The entry's click is handled by the host activity, so the started intent is read from
        // main rather than from the fragment.
        MineEditBaseInfoActivity edit = launch(nextForResult(main, MineEditBaseInfoActivity.class.getName()).intent);
        // A filled name field marks the profile load as finished; reading fields earlier could see
        // blanks.
        waitUntil(() -> field(edit, R.id.lab_et_doc_name).equals("李医生"));
        return edit;
    }

    /** Opens a picker from the edit screen, ticks the given rows, confirms, and hands the answer back. */
    private void pick(MineEditBaseInfoActivity edit, int field, String search, String... names) throws Exception {
        edit.findViewById(field).performClick();
        // The request is kept so that the same intent can be matched when the picker's result is
        // delivered back at the end.
        ShadowActivity.IntentForResult request = nextForResult(edit, SpecialtyOfSubjectActivity.class.getName());
        SpecialtyOfSubjectActivity picker = launch(request.intent);
        ListView list = picker.findViewById(R.id.lv_options);
        waitUntil(() -> list.getAdapter() != null);
        // The search text is set before any ticking, so the rows scanned below are the filtered
        // ones.
        if (search != null) ((EditText) picker.findViewById(R.id.et_search_content)).setText(search);
        for (String name : names) {
            // For each name, the first unticked row with that label is clicked and the scan stops;
            // a name with no matching row is passed over without failing.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                CheckBox box = list.getAdapter().getView(i, null, list).findViewById(R.id.checkbox);
                if (box.getText().toString().equals(name) && !box.isChecked()) {
                    box.performClick();
                    break;
                }
            }
        }
        picker.findViewById(R.id.btn_sure).performClick();
        // Hands the picker's result code and intent to the editor, as the system would when the
        // picker closes.
        shadowOf(edit).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void editedProfileIsSavedAndShownInTheHeader() throws Exception {
        MineEditBaseInfoActivity edit = openEditor();
        // Permissions are granted before the avatar tap so that the camera branch of the photo
        // dialog can go ahead.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        // Avatar: the camera screen's photo, cropped square, uploaded.
        edit.findViewById(R.id.ll_doc_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_camera).performClick();
        ShadowActivity.IntentForResult camera = nextForResult(edit, CameraActivity.class.getName());
        // Writes a 120×80 all-blue JPEG, whose path the camera result below carries as its "path"
        // extra.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap shot = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        // The camera result makes the editor start the crop screen, which is found here.
        ShadowActivity.IntentForResult crop = nextForResult(edit, UCropActivity.class.getName());
        // The crop screen is actually built and run with its intent; its result is then forwarded,
        // and the avatar later read from the server must come out square even though the source is
        // 120×80.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(edit).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        ImageView editorAvatar = edit.findViewById(R.id.civ_doc_img);
        waitUntil(() -> showsBluePhoto(editorAvatar));

        edit.findViewById(R.id.lab_et_doc_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sex_wuman).performClick();
        edit.findViewById(R.id.lab_et_doc_graduation_period).performClick();
        ListView years = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // The year list starts at the current year and each row goes one year back, so this index
        // is the number of years since 2012 and selects 2012.
        int at = LocalDate.now().getYear() - 2012;
        years.performItemClick(years.getAdapter().getView(at, null, years), at, at);
        pick(edit, R.id.lab_et_doc_subject, null, "内科", "全科");
        pick(edit, R.id.lab_et_doc_good_at, "高", "高血压", "高脂血症");
        // The picked names are joined with "/" in the order they were ticked.
        assertEquals("内科/全科", field(edit, R.id.lab_et_doc_subject));
        assertEquals("高血压/高脂血症", field(edit, R.id.lab_et_doc_good_at));

        edit.findViewById(R.id.btn_submit).performClick();
        // Waits for the success dialog's content view to exist and be showing before reading its
        // text.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_conten) != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("资料已提交成功\n恭喜您获得50积分", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_conten)).getText().toString());
        Doctor d = StubServer.doctor("13800000002");
        synchronized (server) {
            // A sex of 1 matches the woman button chosen above.
            assertEquals(1, (int) d.sex);
            assertEquals(2012, (int) d.work_year_start);
            assertEquals(50, d.point);
            // The stored head value is an address whose part from "/uploads/" onward is the key
            // for server.file; its bytes are decoded to check the crop's shape.
            Bitmap avatar = BitmapFactory.decodeByteArray(server.file(d.head.substring(d.head.indexOf("/uploads/"))), 0,
                    server.file(d.head.substring(d.head.indexOf("/uploads/"))).length);
            assertEquals(avatar.getWidth(), avatar.getHeight());
            assertEquals("the stored team survives the submit", d.sys_team_id, com.torrebex.doc.tools.ConfigPrefs.getString("sys_team_id", ""));
        }
        // Closing the success dialog with its cancel view finishes the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(edit.isFinishing());

        // Pausing and resuming the main screen makes the mine tab reload its header from the
        // server.
        mainController.pause().resume();
        ViewGroup subjects = mine.findViewById(R.id.anll_subject);
        // Two ticked subjects give two child views, and the second one is checked next.
        waitUntil(() -> subjects.getChildCount() == 2 && subjects.getVisibility() == View.VISIBLE);
        assertEquals("全科", text(subjects.getChildAt(1), R.id.tv_doc_subject));
        // The years of practice count both ends, so the current year minus 2012 has 1 added.
        assertEquals(" / 从业" + (LocalDate.now().getYear() - 2012 + 1) + "年", text(mine, R.id.tv_take_date));
        // The edit entry hides once the profile has been filled in.
        assertEquals(View.GONE, mine.findViewById(R.id.ll_to_edite_info).getVisibility());
        waitUntil(() -> showsBluePhoto(mine.findViewById(R.id.civ_doc_img)));
    }

    @Test
    public void sexIsChosenWithoutCameraOrStoragePermission() throws Exception {
        MineEditBaseInfoActivity edit = openEditor();
        // Even with every permission denied, the sex chooser must still set the field.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        edit.findViewById(R.id.lab_et_doc_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sex_man).performClick();
        assertEquals("男", field(edit, R.id.lab_et_doc_sex));
    }

    @Test
    public void submitWithoutSubjectsIsRefusedBeforeAnyRequest() throws Exception {
        MineEditBaseInfoActivity edit = openEditor();
        edit.findViewById(R.id.btn_submit).performClick();
        // The editor refuses locally and shows a toast.
        assertEquals("请选择诊疗科目", toast());
        synchronized (server) {
            // A null subject list on the server shows that no save request got through.
            assertEquals(null, StubServer.doctor("13800000002").work_subjects);
        }
    }

    @Test
    public void pickerConfirmedWithNothingTickedLeavesTheField() throws Exception {
        MineEditBaseInfoActivity edit = openEditor();
        // No names are passed, so the picker is confirmed with nothing ticked.
        pick(edit, R.id.lab_et_doc_subject, null);
        assertEquals("没有选中数据", toast());
        assertEquals("", field(edit, R.id.lab_et_doc_subject));
    }

    @Test
    public void atMostFiveSubjectsCanBeTicked() throws Exception {
        MineEditBaseInfoActivity edit = openEditor();
        // Six names are tried and the sixth is refused, so the field ends up with five.
        pick(edit, R.id.lab_et_doc_subject, null, "内科", "外科", "儿科", "妇产科", "中医科", "全科");
        toast();
        // showedToast looks at every toast shown so far, not only the latest one.
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("最多只能选择5项"));
        assertEquals(5, field(edit, R.id.lab_et_doc_subject).split("/").length);
    }
}
