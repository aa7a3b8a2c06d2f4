/*
 * Reads this app's own version code and version name from the PackageManager, using the
 * application context and the app's own package name.
 */
package com.torrebex.doc.tools;

import android.content.pm.PackageManager;

import com.torrebex.doc.base.BaseApplication;

public class AppVersionUtils {
    /**
     * Returns 0 if the package lookup throws NameNotFoundException; the stack trace is printed and
     * the default is kept.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = BaseApplication.getAppContext().getPackageManager().getPackageInfo(BaseApplication.getAppContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Same lookup as getVersionCode; an empty string is returned on NameNotFoundException.
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            versionName = BaseApplication.getAppContext().getPackageManager().getPackageInfo(BaseApplication.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
