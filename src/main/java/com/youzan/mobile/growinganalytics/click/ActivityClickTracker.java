/*
 * Attaches click tracking to every activity returned by getActivities() whenever one resumes.
 * onActivityResumed schedules a scan on the main looper. The scan builds a ViewClickListener on
 * each activity's root view, which installs accessibility proxies while it is constructed, and
 * stores the binding under the activity's class name. Nothing is bound until setListener has
 * supplied a listener.
 */
package com.youzan.mobile.growinganalytics.click;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityClickTracker extends ActivityListener<Activity> {
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private ViewEventListener listener;
    @NonNull
    private final Map<String/*activity name*/, EventBinding> listenersByActivity = new LinkedHashMap<>();

    /**
     * Views must be touched on the main thread, so the scan runs inline when the caller is already
     * there and is posted otherwise.
     */
    private void scheduleScan() {
        if (Thread.currentThread().equals(handler.getLooper().getThread())) {
            scanActivities();
        } else {
            handler.post(this::scanActivities);
        }
    }

    private void scanActivities() {
        for (Activity activity : getActivities()) {
            String actName = activity.getClass().getCanonicalName();
            View rootView = activity.getWindow().getDecorView().getRootView();
            EventBinding binding = this.listener != null
                    ? new ViewClickListener(rootView, "click", this.listener, AccessibilityEvent.TYPE_VIEW_CLICKED)
                    : null;
            if (binding != null) {
                // A later scan replaces the binding stored for the same class name.
                listenersByActivity.put(actName, binding);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity item) {
        super.onActivityResumed(item);
        scheduleScan();
    }

    public void setListener(@NonNull ViewEventListener _listener) {
        this.listener = _listener;
    }
}
