/*
 * Base for bindings that receive views from a ViewFinder walk through the ViewEventSink methods.
 * Matched views are passed to a ViewEventListener together with a fixed event name and best-match
 * flag.
 */
package com.youzan.mobile.growinganalytics.click;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class EventBinding implements ViewEventSink {
    @NonNull
    private final ViewFinder viewFinder;
    @NonNull
    private final String eventName;
    @NonNull
    private final ViewEventListener listener;
    private final boolean useBestMatch;

    public EventBinding(@NonNull ViewFinder viewFinder, @NonNull String eventName, @NonNull ViewEventListener listener, boolean useBestMatch) {
        this.viewFinder = viewFinder;
        this.listener = listener;
        this.eventName = eventName;
        this.useBestMatch = useBestMatch;
    }

    @NonNull
    public final String getEventName() {
        return eventName;
    }

    @NonNull
    public final ViewFinder getViewFinder() {
        return viewFinder;
    }

    /**
     * Subclasses call this when a tracked event fires, and every view is sent with the same name
     * and flag.
     */
    public final void notifyListener(@NonNull View found) {
        listener.onEvent(found, eventName, useBestMatch);
    }
}
