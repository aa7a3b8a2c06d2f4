package com.torrebex.doc.constants;

/**
 * MainActivity imports this class, not the one in package app_constants.
 */
public class AppConstants {
    /**
     * Posted in a ValueHolder to make the shop tab's browser go back one page. The same events
     * carry R.id values (0x7f......) and IME action ids (0-7), so this stays clear of both.
     */
    public static final int YOUZAN_GO_BACK = 1001;
}
