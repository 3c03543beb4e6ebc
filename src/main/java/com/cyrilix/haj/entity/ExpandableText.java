/*
 * Text entry with an extra body that can be shown or hidden, tracked by a mutable flag.
 */
package com.cyrilix.haj.entity;

public class ExpandableText extends Text {
    private String expandedText;
    private boolean isExpanded;

    /**
     * The database loader passes false here, so entries read from a table start collapsed.
     */
    public ExpandableText(int id, boolean isExpanded) {
        super(id);
        this.isExpanded=isExpanded;
    }

    public String getExpandedText() {
        return expandedText;
    }

    public void setExpandedText(String expandedText) {
        this.expandedText = expandedText;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
