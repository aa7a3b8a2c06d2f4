package com.torrebex.doc.kyj_mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.Fragment;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.AppTest;
import com.torrebex.doc.app_main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab as the user reaches it: logged in, the main screen, the "我的" tab, its header loaded. */
public abstract class MineTest extends AppTest {
    protected MainActivity main;
    /** The mine tab's own views (the other tabs' views share some ids). */
    protected View mine;
    protected MineFragment mineFragment;
    protected ActivityController<MainActivity> mainController;

    protected MainActivity openMine(String phone) throws Exception {
        loginAs(phone);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        main.findViewById(R.id.rb_item5).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mineFragment = (MineFragment) f;
                mine = f.getView();
            }
        }
        waitUntil(() -> text(mine, R.id.tv_doc_name).length() > 0);
        return main;
    }

    /** The next screen the activity started (system requests without a component skipped), or null. */
    protected static Intent next(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null && next.getAction() == null);
        return next;
    }

    /** Taps the view and returns the screen it starts, checking which one it is. */
    protected static Intent tap(Activity activity, View view, String screen) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = next(activity);
        assertEquals(screen, next.getComponent().getClassName());
        return next;
    }

    /** The next screen the activity started for a result, with its request code. */
    protected static ShadowActivity.IntentForResult nextForResult(Activity activity, String screen) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && next.intent.getComponent() == null);
        assertEquals(screen, next.intent.getComponent().getClassName());
        return next;
    }

    /** Starts the screen an intent names, as the system does. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
