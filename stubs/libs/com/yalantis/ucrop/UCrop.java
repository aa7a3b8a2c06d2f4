// Stand-in for uCrop (com.yalantis.ucrop), written from this app's calls; no registry serves it.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Builds the request for UCropActivity: UCrop.of(source, destination), the ratio and options, then
 * start(activity). The result comes back to onActivityResult under REQUEST_CROP; getOutput reads it.
 */
public class UCrop {
    /**
     * 1000 here but 69 in uCrop; compare with this constant.
     */
    public static final int REQUEST_CROP = 1000;

    /**
     * Shorter than uCrop's keys, which start with com.yalantis.ucrop.
     */
    static final String EXTRA_INPUT_URI = "ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "ucrop.OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "ucrop.AspectRatioY";
    static final String EXTRA_STATUS_BAR_COLOR = "ucrop.StatusBarColor";
    static final String EXTRA_TOOLBAR_COLOR = "ucrop.ToolbarColor";
    static final String EXTRA_ALLOWED_GESTURES = "ucrop.AllowedGestures";
    static final String EXTRA_FREE_STYLE_CROP = "ucrop.FreeStyleCrop";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The Uri the cropped image was written to, from the result of a crop. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * The crop screen's looks and gestures. The stand-in screen crops at once, without toolbar or
     * gestures, so only the status bar colour shows; the others are kept with the request.
     */
    public static class Options {
        final Bundle bundle = new Bundle();

        public void setAllowedGestures(int... gestures) {
            bundle.putIntArray(EXTRA_ALLOWED_GESTURES, gestures);
        }

        public void setToolbarColor(int color) {
            bundle.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            bundle.putBoolean(EXTRA_FREE_STYLE_CROP, enabled);
        }
    }
}
