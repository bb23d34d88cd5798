/*
 * Plain holder with no behaviour. Every field is public and mutable, the reference fields may be
 * null and the primitives default to 0 and false.
 */
package com.app.batterysaver.room.entity;

import java.io.Serializable;

/**
 * One captured notification. Lists of these are stored as Gson JSON in the allNotifications
 * column (ConversationConverter) and passed between screens as Serializable extras, so the
 * fields stay plain and public and a no-argument constructor is kept.
 */
public class AppsNotifications implements Serializable {
    public String key;
    public String appName;
    public String packageName;
    /**
     * StatusBarNotification.getPostTime(), in epoch milliseconds; 0 when unknown.
     */
    public long postTime;
    public String tickerText;
    public boolean hasContent;
    /**
     * The content intent, written with ParcelableUtil.marshall.
     */
    public byte[] contentIntentData;
    public String title;
    public String bigTitle;
    public String text;
    public String subText;
    public String infoText;
    public String summaryText;
    public String bigText;
    public String textLine;
    public String template;
    public String selfDisplayName;
    public String conversationTitle;
    /**
     * PNG bytes of the notification's large icon.
     */
    public byte[] largeIcon;
    /**
     * Raw bytes with no format fixed here; only largeIcon is documented as PNG.
     */
    public byte[] iconBytes;
    public String htmlText;
    public String category;
    public String defaultTitle;
    public String conversation;
    public String label;
    public String detail;

    /**
     * Leaves every field at its default, and callers fill the fields directly.
     */
    public AppsNotifications() {
    }
}
