package com.torrebex.doc.kyj_outpatient;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrebex.doc.AppTest;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the outpatient tab's jobs: screens started by the intents their callers send, and what they show. */
public abstract class OutpatientTest extends AppTest {

    /** The next activity the app started (from any of its contexts), skipping requests to the system. */
    static Intent next() {
        // Each call takes one intent off the shadow's queue of started activities. Permission
        // requests have no component and a REQUEST_PERMISSIONS action, so they are skipped. An
        // empty queue yields null and ends the loop.
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null && next.getAction() != null
                && next.getAction().startsWith("android.content.pm.action.REQUEST_PERMISSIONS"));
        return next;
    }

    static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The rows a list shows now (headers and footers left out), laid out as the adapter builds them. */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        // Builds fresh views from the adapter instead of reading the ListView's children, so rows
        // scrolled off screen still count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == android.widget.AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) continue;
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** A slow finger drag from one height of the view's part on screen to another (fractions of it), then release. */
    static void drag(View view, float from, float to) {
        android.graphics.Rect shown = new android.graphics.Rect();
        view.getLocalVisibleRect(shown);
        // Heights are taken inside the visible rect, so a view that is partly off screen is
        // dragged within what shows. For example, with a visible top of 100 and a height of 500,
        // from = 0.8 gives y0 = 500.
        int x = view.getWidth() / 2;
        float y0 = shown.top + shown.height() * from;
        float y1 = shown.top + shown.height() * to;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Ten moves, 30 ms apart, each covering a tenth of the distance.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        // Repeats y1 a second after the last step, so the release carries no speed and the view
        // does not fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_MOVE, x, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1310, MotionEvent.ACTION_UP, x, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the list up until its last row shows; the release at the end lets it report reaching the end. */
    static void scrollToEnd(ListView list) {
        // The count is read once, so rows loaded during the drags do not move the target. The loop
        // stops after 30 drags even if the end never shows.
        int count = list.getCount();
        int drags = 0;
        do {
            drag(list, 0.9f, 0.1f);
        } while (++drags < 30 && list.getLastVisiblePosition() < count - 1);
    }

    /** Every text shown under a view, joined by "|". */
    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        collect(view, b);
        return b.toString();
    }

    private static void collect(View view, StringBuilder b) {
        // A hidden or gone view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextView subclasses such as buttons and edit fields count too. Every text ends in "|",
        // so an empty one still leaves a mark: "A" then "" gives "A||".
        if (view instanceof TextView) b.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), b);
        }
    }
}
