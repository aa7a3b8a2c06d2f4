// Stand-in for Umeng push (com.umeng.message), written from this app's calls; no registry serves it.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** No push service behind it: the device token is made once and kept in the app's preferences. */
public class PushAgent {
    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        // New object each call, unlike Umeng's singleton.
        return new PushAgent(context);
    }

    public void onAppStart() {
    }

    /** Nothing to turn off: the stand-in receives no pushes. */
    public void disable() {
    }

    public String getRegistrationId() {
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        return token;
    }
}
