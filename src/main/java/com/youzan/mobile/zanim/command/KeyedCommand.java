/*
 * A type 0 command that carries a text and an integer index, both fixed at construction.
 */
package com.youzan.mobile.zanim.command;

public class KeyedCommand extends Command {
    private String text;
    private int index;


    public KeyedCommand(String text, int index) {
        super(0);
        this.text = text;
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public int getIndex() {
        return index;
    }
}
