/*
 * Holds two global mutable static flags: reload off, feature on.
 */
package com.torrebex.doc.kyj_mine.flags;

public class AppFlags {
    public static boolean mineNeedsReload = false;
    public static boolean featureEnabled = true;
}
