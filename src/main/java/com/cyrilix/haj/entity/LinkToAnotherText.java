/*
 * Text entry that links to another table's content, holding that table's name plus the title and
 * image shown for the link; the database loader fills all three for rows of type 4.
 */
package com.cyrilix.haj.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class LinkToAnotherText extends Text implements Serializable{
    private String targetTableName;
    private String targetTitle;
    /**
     * The loader builds this from the PNG asset under text_image named by the row's
     * linked_title_image column.
     */
    private Drawable targetTitleImage;

    public LinkToAnotherText(int id) {
        super(id);
    }

    public String getTargetTableName() {
        return targetTableName;
    }

    public void setTargetTableName(String targetTableName) {
        this.targetTableName = targetTableName;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public Drawable getTargetTitleImage() {
        return targetTitleImage;
    }

    public void setTargetTitleImage(Drawable targetTitleImage) {
        this.targetTitleImage = targetTitleImage;
    }

}
