/*
 * Starts WellcomeActivity with either a launcher intent or a view intent that carries a link, and
 * checks where the splash sends the user after its delay. launch idles the main looper to just
 * short of 3 s to show that nothing starts early, then past 3 s to get the login intent and see
 * the splash finish. The tests check the extras, and the SMS link kept in ConfigPrefs, for a plain
 * start, a link with a query, and a shared-goods link.
 */
package com.torrebex.doc.app_main;

import android.content.Intent;
import android.net.Uri;

import com.torrebex.doc.AppTest;
import com.torrebex.doc.login.LoginPhoneActivity2;
import com.torrebex.doc.tools.ConfigPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WellcomeActivityTest extends AppTest {

    private Intent launch(String link) {
        // A null link stands for a launcher start. Any other string becomes an ACTION_VIEW intent
        // with that URI as its data.
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        WellcomeActivity splash = Robolectric.buildActivity(WellcomeActivity.class, intent).setup().get();
        // The 2900 ms and 200 ms steps bracket the 3 s delay: nothing may start by 2.9 s, and the
        // login screen must start by 3.1 s.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull("the splash waits 3 s", shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginPhoneActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void launcherStartGoesToPhoneLogin() {
        Intent next = launch(null);
        // The extras' defaults are the opposite of the expected values, so the asserts fail if an
        // extra is absent.
        assertFalse(next.getBooleanExtra("islgolp", true));
        assertEquals(0, next.getIntExtra("type", -1));
        // A launcher start stores an empty string. The default passed here is null, so the key
        // must have been written.
        assertEquals("", ConfigPrefs.getString("sms_msg_content", null));
    }

    @Test
    public void smsLinkIsStoredAndTyped() {
        String link = "quiknoscic://doc:8080/path?query=report";
        Intent next = launch(link);
        // The link path here is "path", with a query, and it gives type 1, unlike the goods-detail
        // path checked below, which gives type 2.
        assertTrue(next.getBooleanExtra("islgolp", false));
        assertEquals(1, next.getIntExtra("type", -1));
        assertEquals(link, ConfigPrefs.getString("sms_msg_content", null));
    }

    @Test
    public void sharedGoodsLinkPassesTheGoodsId() {
        Intent next = launch("quiknoscic://doc:8080/shopgoodsdetail?goods_id=42");
        assertEquals(2, next.getIntExtra("type", -1));
        // The goods id in the link's query reaches the login screen as a long extra.
        assertEquals(42L, next.getLongExtra("goods_id", 0));
    }
}
