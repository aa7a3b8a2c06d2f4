/*
 * Checks the foreground ad in Robolectric. A start through WellcomeActivity stores ad rows in the
 * Advertisement DAO. A later return to the foreground from another screen may then start
 * AdvertisementActivity. comeBack runs that start, background and return cycle, and nextAd picks
 * the ad screen out of the activities started. The tests cover a due ad that opens its link on a
 * tap, closes itself on a timer, and is not shown again within its interval, plus an ad that is
 * not yet due and stays hidden.
 */
package com.torrebex.doc.app_main;

import android.content.Intent;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.AppTest;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_webview.understant.UnderstantWebViewActivity;
import com.torrebex.doc.login.PrivacyPolicyActivity;
import com.torrebex.doc.tools.ConfigPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import docapp.server.SplashArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The foreground ad: stored from the server at one start, shown when the app comes back when it is due. */
public class AdvertisementTest extends AppTest {

    /**
     * Takes intents off the application's queue of started activities until one targets
     * AdvertisementActivity, and discards the others started on the way. An intent with no
     * component compares as null and is skipped. When the queue runs out the result is null, which
     * the tests read as "no ad was shown".
     */
    private Intent nextAd() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !AdvertisementActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        return next;
    }

    /** The app comes to the foreground with a splash, goes to the background, comes back, and goes again. */
    private Intent comeBack(int foregroundAds) {
        ActivityController<WellcomeActivity> splash = Robolectric.buildActivity(WellcomeActivity.class).setup();
        // The count is how many ad rows the tests expect once the splash has loaded. The tests
        // pass 1 when they add no ad and 2 after adding one, so one row is stored even with
        // nothing added here.
        waitUntil(() -> BaseApplication.getDaoSession().getAdvertisementDao().count() == foregroundAds);
        // Stopping the splash puts the app in the background, so the activity set up next counts
        // as a return to the foreground.
        splash.pause().stop();
        ActivityController<PrivacyPolicyActivity> back = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        Intent ad = nextAd();
        back.pause().stop();
        return ad;
    }

    @Test
    public void dueAdShowsOnReturnAndOpensItsLink() {
        // The added ad has id 3, and the started intent must carry that id. The expected count of
        // 2 shows that this ad reached the database.
        server.area(SplashArea.class).add(3, 2, "2020-01-01 08:00:00", 1, "http://docs.example/ad3");
        Intent ad = comeBack(2);
        assertEquals(3, ad.getLongExtra("id", -1));

        AdvertisementActivity screen = Robolectric.buildActivity(AdvertisementActivity.class, ad).setup().get();
        assertTrue(screen.findViewById(R.id.tv_skip).isShown());
        // Showing the ad writes its show time to the prefs. The interval test depends on that time
        // being stored.
        assertFalse(ConfigPrefs.getString("show_advertisement_time", "").isEmpty());
        screen.findViewById(R.id.iv_ad).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(UnderstantWebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://docs.example/ad3", link.getStringExtra("link"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void adClosesItselfAfterItsDisplayTime() {
        server.area(SplashArea.class).add(3, 2, "2020-01-01 08:00:00", 1, "");
        // The ad has an empty link, so a tap has nothing to open.
        AdvertisementActivity screen = Robolectric.buildActivity(AdvertisementActivity.class, comeBack(2)).setup().get();
        screen.findViewById(R.id.iv_ad).performClick();
        assertFalse("an ad without a link stays on a tap", screen.isFinishing());
        // Advancing the main looper by 3 s lets the display timer run. The screen finishes only
        // after this, so the close comes from the timer and not from the earlier tap.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAdShownIsNotShownAgainWithinItsInterval() {
        server.area(SplashArea.class).add(3, 2, "2020-01-01 08:00:00", 1, "");
        // Shows the ad once, from setup through stop, so its show time is recorded. A second
        // return inside the interval then starts no ad screen.
        Robolectric.buildActivity(AdvertisementActivity.class, comeBack(2)).setup().pause().stop();
        assertNull(comeBack(2));
    }

    @Test
    public void adNotYetDueIsNotShown() {
        // With no ad added, only the one row is stored, and the return starts no ad screen.
        assertNull(comeBack(1));
    }
}
