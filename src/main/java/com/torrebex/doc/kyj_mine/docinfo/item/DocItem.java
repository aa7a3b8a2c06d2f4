/*
 * Holds one list entry built from a server array: its position as index, the element's text, and a
 * selected flag that stays false until a caller sets it.
 */
package com.torrebex.doc.kyj_mine.docinfo.item;

public class DocItem {

    private int index;
    private String text;
    private boolean selected;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }
}
