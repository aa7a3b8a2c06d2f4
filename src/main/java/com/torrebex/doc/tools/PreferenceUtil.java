package com.torrebex.doc.tools;

/**
 * Preference writer of the splash screen; the values land in the same store as ConfigPrefs.
 */
public class PreferenceUtil {
    public static void putString(String key, String value) {
        // Commits at once, blocking until the value is written to the shared "config" file.
        ConfigPrefs.putString2(key, value);
    }
}
