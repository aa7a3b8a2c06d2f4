/*
 * Receives each line StreamReader reads, handed to parsers in the order they were added.
 */
package com.youzan.mobile.zanim.socket;

public interface LineParser {
    void onLine(String line);
}
