/*
 * Walks a view tree depth first and reports clickable leaf views to a ViewEventSink. Groups are
 * descended into but never reported themselves, and a viewStack entry is held around each report.
 * findViews restores the stack to its starting size when the walk ends.
 */
package com.youzan.mobile.growinganalytics.click;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.youzan.mobile.growinganalytics.Logger;

import java.util.ArrayList;
import java.util.List;

public final class ViewFinder {
    @NonNull
    private final ViewStack viewStack;

    public ViewFinder() {
        viewStack = new ViewStack();
    }

    private void collectViews(@NonNull View view, int depth, @NonNull ViewEventSink accumulator) {
        // If viewStack reports full, the walk logs and skips this view and its whole subtree.
        if (viewStack.isFull()) {
            Logger.Companion.log("ViewCrawler", "View stack is full, with not match");
            return;
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // only containers and clickable leaves are visited
            List<View> children = new ArrayList<>();
            for (int index = 0; index < group.getChildCount(); index++) {
                View v = group.getChildAt(index);
                // A non-group child that is not clickable is dropped here, so only clickable
                // leaves reach the sink.
                if (v instanceof ViewGroup || v.isClickable()) {
                    children.add(v);
                }
            }
            for (View v : children) {
                collectViews(v, depth, accumulator);
            }
        } else {
            // Each reported leaf pushes one entry while it is reported and pops it after, so the
            // stack does not fill up during a walk.
            viewStack.push(depth);
            accumulator.onViewFound(view);
            viewStack.pop();
        }
    }

    public void findViews(@NonNull View rootView, @NonNull ViewEventSink accumulator) {
        // The starting size is passed down as depth, and every entry pushed during this walk
        // carries that value.
        int startSize = viewStack.size();
        collectViews(rootView, startSize, accumulator);
        while (viewStack.size() > startSize) {
            viewStack.pop();
        }
    }
}
