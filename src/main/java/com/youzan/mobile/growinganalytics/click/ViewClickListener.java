/*
 * Hooks into the accessibility events of views under a root so that one chosen event type, such as
 * a click, reaches the listener. The constructor walks the tree at once, and each reported view
 * gets a DelegateProxy wrapping whatever delegate it already had. The proxy reports matching
 * events and then hands every event on to the wrapped delegate.
 */
package com.youzan.mobile.growinganalytics.click;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.WeakHashMap;

public final class ViewClickListener extends EventBinding {

    private final int eventType;

    /**
     * Keys are weak, so recording a view's proxy here does not keep a detached view alive.
     */
    private final WeakHashMap<View, DelegateProxy> delegates;

    public ViewClickListener(@NonNull View targetView, @NonNull String eventName, @NonNull ViewEventListener listener, int eventType) {
        super(new ViewFinder(), eventName, listener, false);
        this.eventType = eventType;
        this.delegates = new WeakHashMap<>();
        getViewFinder().findViews(targetView, this);
    }

    /**
     * Reads the current delegate by reflection. It returns null when the method cannot be found or
     * called, or when the result is not a delegate.
     */
    @Nullable
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private View.AccessibilityDelegate findExistingDelegate(@NonNull View view) {
        View.AccessibilityDelegate delegate = null;
        try {
            Method getDelegate = view.getClass().getMethod("getAccessibilityDelegate");
            Object result = getDelegate.invoke(view);
            if (result instanceof View.AccessibilityDelegate) {
                delegate = (View.AccessibilityDelegate) result;
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // noop
        }
        return delegate;
    }

    @Override
    public void onViewFound(@NonNull View v) {
        // Below this level no proxy is installed and the view goes untracked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        View.AccessibilityDelegate existingDelegate = findExistingDelegate(v);
        DelegateProxy delegateProxy = (existingDelegate instanceof DelegateProxy) ? (DelegateProxy) existingDelegate : null;
        // A view whose current delegate is already a proxy is not wrapped again, so repeated scans
        // of the same activity do not stack proxies on it.
        if (null != delegateProxy) {
            delegateProxy.matchesEvent(getEventName());
        } else {
            // The new proxy wraps the delegate found above, so that earlier delegate
            // keeps getting events.
            delegateProxy = new DelegateProxy(existingDelegate);
            v.setAccessibilityDelegate(delegateProxy);

            delegates.put(v, delegateProxy);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final class DelegateProxy extends View.AccessibilityDelegate {

        @Nullable
        private final View.AccessibilityDelegate original;

        public DelegateProxy(@Nullable View.AccessibilityDelegate original) {
            this.original = original;
        }

        /**
         * Returns true when this proxy's binding uses the given name, or when any proxy in the
         * chain it wraps does. For example, a "click" proxy wrapping another proxy answers true
         * for "click" at the first step.
         */
        public
        boolean matchesEvent(@NonNull String eventName) {
            if (getEventName().equals(eventName)) {
                return true;
            }

            return (original instanceof DelegateProxy) && ((DelegateProxy) original).matchesEvent(eventName);
        }

        @Override
        public void sendAccessibilityEvent(@Nullable View host, int eventType) {
            // The listener receives the host view, and a null host or another event type is only
            // forwarded.
            if (null != host && ViewClickListener.this.eventType == eventType) { // 点击事件
                notifyListener(host);
            }
            if (null != original) {
                original.sendAccessibilityEvent(host, eventType);
            }
        }
    }


}
