package com.torrebex.doc.tools;

/**
 * EventBus message carrying one int: a tab id (R.id.rb_item*), an IME action id or
 * AppConstants.YOUZAN_GO_BACK.
 */
public class ValueHolder {
    /**
     * Set once. Subscribers tell the kinds of message apart by the value alone.
     */
    private final int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
