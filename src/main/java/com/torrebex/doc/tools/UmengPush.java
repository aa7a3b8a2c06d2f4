/*
 * Each method fetches the PushAgent instance and makes one call on it. initPush uses the
 * Application it is given, and the others use the context from BaseApplication. getDeviceToken
 * returns the registration id the agent holds.
 */
package com.torrebex.doc.tools;

import android.app.Application;

import com.torrebex.doc.base.BaseApplication;
import com.umeng.message.PushAgent;

/**
 * The app's calls into Umeng push.
 */
public class UmengPush {
    public static void initPush(Application app) {
        PushAgent.getInstance(app);
    }

    public static void notifyAppStart() {
        PushAgent.getInstance(BaseApplication.getAppContext()).onAppStart();
    }

    public static void disablePush() {
        PushAgent.getInstance(BaseApplication.getAppContext()).disable();
    }

    public static String getDeviceToken() {
        return PushAgent.getInstance(BaseApplication.getAppContext()).getRegistrationId();
    }
}
