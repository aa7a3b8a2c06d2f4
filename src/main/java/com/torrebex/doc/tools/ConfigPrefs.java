/*
 * Stores and reads settings in one private preference file, opened through the application context
 * on each call. The getters take the raw object from getAll and convert it themselves, so a value
 * can be read back as a different type than it was written with. The writers differ only in saving
 * with apply or with commit.
 */
package com.torrebex.doc.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrebex.doc.base.BaseApplication;

/**
 * The app's preferences (token, profile, flags) in one SharedPreferences file. The "2" writers commit
 * at once; the others apply in the background. Getters read whatever type a key was written with.
 */
public final class ConfigPrefs {
    private static final String NAME = "config";

    private static SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when the key was never written; every getter turns that case into its default.
     */
    private static Object get(String key) {
        return prefs().getAll().get(key);
    }

    public static String getString(String key, String defValue) {
        Object value = get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public static long getLong(String key, long defValue) {
        Object value = get(key);
        // Values written by putLong2 or putInt2 take this path. Text such as "12" is parsed below,
        // and text such as "abc" yields defValue.
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return value == null ? defValue : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int getInt(String key, int defValue) {
        return (int) getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        Object value = get(key);
        // Only the text "true", in any letter case, gives true; a stored number such as 1 gives
        // false.
        return value == null ? defValue : Boolean.parseBoolean(value.toString());
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void saveString(String key, String value) {
        putString(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putString2(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static void putLong2(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public static void putInt2(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static void putBoolean2(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }
}
