package com.cyrilix.haj.entity;

/**
 * One row of a content table; the subclasses carry what each row type adds.
 */
public class Text {
    private int id;
    private String text;

    public Text(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
