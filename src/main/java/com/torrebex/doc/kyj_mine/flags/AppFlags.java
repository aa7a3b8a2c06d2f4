package com.torrebex.doc.kyj_mine.flags;

public class AppFlags {
    public static boolean debugMode = false;
    public static boolean featureEnabled = true;
}
