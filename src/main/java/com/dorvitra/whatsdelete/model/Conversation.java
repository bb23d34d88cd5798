/*
 * Holds one message: its text, a long timestamp and a selected flag that changes only through its
 * setter.
 */
package com.dorvitra.whatsdelete.model;

public class Conversation {
    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    private String message;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Chat stores whole Conversation lists through ConversationConverter rather than as separate
     * rows.
     */
    private boolean selected;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private long timestamp;
}
