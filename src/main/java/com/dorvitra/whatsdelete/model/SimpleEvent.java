/*
 * Carries a single public timestamp, set at construction and still writable afterwards.
 */
package com.dorvitra.whatsdelete.model;

public class SimpleEvent {
    public long timestamp;

    public SimpleEvent(long timestamp) {
        this.timestamp = timestamp;
    }
}
