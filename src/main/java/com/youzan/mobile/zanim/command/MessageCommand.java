/*
 * A type 1 command carrying a single text fixed at construction.
 */
package com.youzan.mobile.zanim.command;

public class MessageCommand extends Command {
    private String text;


    public MessageCommand(String text) {
        super(1);
        this.text = text;
    }

    public String getText() {
        return text;
    }

}
