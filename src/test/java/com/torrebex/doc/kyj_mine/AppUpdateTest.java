/*
 * Drives the app update from settings to the installer. openUpdate goes to settings, waits for the
 * version check's update entry, then taps it to reach UpdateDetailActivity. runDownload takes the
 * service intent that screen started and runs DownloadService on the test thread. The download's
 * progress, cancel and file live in static DownloadState fields, which every test resets first.
 * The tests cover four cases: an optional update downloads and opens the installer on a content
 * URI; a forced one hides cancel and ignores back; a cancelled one still lets a later update
 * download; and a withdrawn package leaves nothing to install.
 */
package com.torrebex.doc.kyj_mine;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.app_update.DownloadService;
import com.torrebex.doc.app_update.DownloadState;
import com.torrebex.doc.app_update.UpdateDetailActivity;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_mine.set.UpdateAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import docapp.server.MineArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings -> the update screen -> DownloadService downloads the version check's package -> the installer. */
public class AppUpdateTest extends MineTest {

    @Before
    public void noEarlierDownload() {
        // One device, one external storage: the one BaseApplication.rootDir was taken from when the
        // class first loaded in this JVM (Robolectric gives each test a new one).
        ShadowEnvironment.setExternalStorageDirectory(new File(BaseApplication.rootDir).getParentFile().toPath());
        // DownloadState's static fields are shared by the screen and the service. Resetting them
        // stops one test's progress, cancel or downloaded file from leaking into the next.
        DownloadState.progress = -1;
        DownloadState.downloading = false;
        DownloadState.cancelled = false;
        DownloadState.downloadedFile = null;
    }

    /** From the mine tab: settings, wait for the version check, tap "立即更新". */
    private UpdateDetailActivity openUpdate() throws Exception {
        // openMine leaves the inherited main and mine fields set, which the next line taps
        // through.
        openMine("13800000001");
        UpdateAppActivity settings = launch(tap(main, mine.findViewById(R.id.iv_set), UpdateAppActivity.class.getName()));
        // The update entry becomes visible only once the version check reports a newer version.
        waitUntil(() -> settings.findViewById(R.id.tv_update).getVisibility() == View.VISIBLE);
        return launch(tap(settings, settings.findViewById(R.id.tv_update), UpdateDetailActivity.class.getName()));
    }

    /** Runs the download the update screen started, as the system runs the service. */
    private static void runDownload(UpdateDetailActivity detail) {
        // The detail screen starts DownloadService itself when it opens, so the service intent is
        // already queued here.
        Intent download = shadowOf(detail).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // handleIntent runs the service's work synchronously, so the download has ended when this
        // returns.
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
    }

    @Test
    public void updateDownloadsThePackageAndHandsItToTheInstaller() throws Exception {
        UpdateDetailActivity detail = openUpdate();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_cancel).getVisibility());
        runDownload(detail);

        // The service starts the installer from the application, not from the detail screen.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        assertEquals("content", apk.getScheme());
        // The package is shared through a content URI under the app's own authority. The read
        // grant lets the installer open it.
        assertEquals("com.bitepeng.quiknoscic", apk.getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the URI back must give exactly the bytes the server served as the package.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(apk)) {
            assertTrue(Arrays.equals(MineArea.packageBytes(), in.readAllBytes()));
        }

        waitUntil(() -> detail.findViewById(R.id.tv_install).getVisibility() == View.VISIBLE);
        // Once the download completes, the screen shows 100% and offers install.
        assertEquals("下载完成：100%", text(detail, R.id.tv_progress_sign));
        detail.findViewById(R.id.tv_install).performClick();
        // The install button opens the installer again for the same URI.
        assertEquals(apk, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void forcedUpdateHasNoCancelAndBackDoesNotLeave() throws Exception {
        // Set before openUpdate so the version check itself reports the update as forced.
        MineArea.forceUpdate(true);
        UpdateDetailActivity detail = openUpdate();
        assertEquals(View.GONE, detail.findViewById(R.id.tv_cancel).getVisibility());
        // Both key down and key up are sent as a real back press would. The screen stays open.
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void optionalUpdateCanBeCancelled() throws Exception {
        UpdateDetailActivity detail = openUpdate();
        detail.findViewById(R.id.tv_cancel).performClick();
        assertTrue(detail.isFinishing());
        // Cancelling finishes the screen and leaves the shared cancelled flag set.
        assertTrue(DownloadState.cancelled);

        // A second openUpdate in the same test must still download and reach the installer,
        // despite the earlier cancel.
        runDownload(openUpdate());
        assertNotNull("a later update downloads again", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void failedDownloadOffersNoInstall() throws Exception {
        // With the package withdrawn the download fails. No installer starts, no file is recorded,
        // and the install tap starts nothing.
        MineArea.withdrawPackage();
        UpdateDetailActivity detail = openUpdate();
        runDownload(detail);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(DownloadState.downloadedFile);
        detail.findViewById(R.id.tv_install).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
