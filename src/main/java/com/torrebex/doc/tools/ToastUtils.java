/*
 * Every public method ends in toast, which posts a Runnable to a Handler on the main looper. A
 * caller on any thread returns at once, and the toast appears when the main thread runs the
 * Runnable. show is the same as showShort.
 */
package com.torrebex.doc.tools;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torrebex.doc.base.BaseApplication;

/**
 * Toasts from any thread; they are posted to the main thread.
 */
public class ToastUtils {
    private static void toast(final String msg, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getAppContext(), msg, duration).show();
            }
        });
    }

    public static void show(String msg) {
        showShort(msg);
    }

    public static void showShort(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }
}
