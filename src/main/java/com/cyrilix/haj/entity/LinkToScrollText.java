/*
 * Text entry that points at another entry by id; the loader sets the target from linked_item_id.
 */
package com.cyrilix.haj.entity;

public class LinkToScrollText extends Text{
    private int targetId;

    // constructor
    public LinkToScrollText(int id) {
        super(id);

    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }
}
