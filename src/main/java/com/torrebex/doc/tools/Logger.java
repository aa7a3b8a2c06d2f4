/*
 * Writes debug messages to the log under the tag "doc".
 */
package com.torrebex.doc.tools;

import android.util.Log;

public class Logger {
    public static void print(String msg) {
        Log.d("doc", msg);
    }
}
