/*
 * Plain value holding an integer command type, and subclasses fix the type and add their own
 * payload.
 */
package com.youzan.mobile.zanim.command;

public class Command {
    private int type;


    public Command(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Command{"
                + "type="
                + type
                + '}';
    }
}
