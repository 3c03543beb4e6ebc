/*
 * Models one row of a tree-shaped list. A row keeps a link to its parent and a child list that is
 * created on the first addChildItem, so getChildItems returns null for a row with no children.
 * childItemsIsShown records whether the row is expanded.
 */
package com.cyrilix.haj.entity;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * One row of a list table. childItems stays null until a child is added, which marks a parent row.
 */
public class Item {
    private int id;
    private String title;
    private Drawable titleImage;
    private String linkedTableName;
    private Item parent;
    private ArrayList<Item> childItems;
    private boolean childItemsIsShown;

    public Item(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(Drawable titleImage) {
        this.titleImage = titleImage;
    }

    public String getLinkedTableName() {
        return linkedTableName;
    }

    public void setLinkedTableName(String linkedTableName) {
        this.linkedTableName = linkedTableName;
    }

    public Item getParent() {
        return parent;
    }

    public void setParent(Item parent) {
        this.parent = parent;
    }

    public ArrayList<Item> getChildItems() {
        return childItems;
    }

    /**
     * Does not set the child's parent, so callers set that link themselves. The same child can be
     * added twice, since the list only appends.
     */
    public void addChildItem(Item child) {
        if (childItems == null)
            childItems = new ArrayList<>();
        childItems.add(child);
    }

    public boolean isChildItemsIsShown() {
        return childItemsIsShown;
    }

    public void setChildItemsIsShown(boolean childItemsIsShown) {
        this.childItemsIsShown = childItemsIsShown;
    }
}
