/*
 * Serializable record of one captured notification: its text fields, image bytes and intent bytes,
 * plus a selected flag used for ordering. Strings default to empty so toString shows blanks for
 * unset text, while byte arrays stay null until assigned.
 */
package com.app.batterysaver.noticleaner;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class JunkNotification implements Serializable,Comparable<JunkNotification> {
    public String packageName="";
    public String title="";
    public String titleBig="";
    public String text="";
    public String subtext="";
    public String infoText="";
    public String summaryText="";
    public String bigText="";
    public byte[] smallIcon;
    public byte[] largeIcon;
    public byte[] largeIconBig;
    public byte[] picture;
    public String textLines="";
    public String template="";
    public String displayName="";
    public String convTitle="";
    public String message="";
    public String ticker="";
    public byte[] intent;
    public String time="";
    public boolean selected;

    /**
     * Boolean.compare(false, true) returns -1. Two items with the same flag compare as 0, so a
     * stable sort such as Collections.sort keeps their existing order within each group.
     */
    @Override
    public int compareTo(@NonNull JunkNotification junkNotification) {
        // Unselected sorts before selected, as in AppInfo.
        return Boolean.compare(selected, junkNotification.selected);

    }

    @Override
    public String toString() {
        // Byte arrays are printed as their array type and identity hash, not their contents, so
        // icons and intent show only whether they are set. packageName appears both first and
        // last.
        return "Package Name="+packageName+
                "\nTitle="+title+"\nTitle Big="+titleBig
                +"\nText="+text+"\nSubtext="+subtext+"\nInfoText="+infoText
                +"\nSummaryText="+summaryText
                +"\nBigText="+bigText
                +"\nSmallIcon="+smallIcon+"\nLargeIcon="+largeIcon
                +"\nLargeIconBig="+largeIconBig
                +"\nPicture="+picture+"\nTextLines="+textLines
                +"\nTemplate="+template+"\nDisplayName="+displayName
                +"\nConvTitle="+convTitle+"\nMessage="+message
                +"\nTicker="+ticker+"\nIntent="+intent
                 +"\ntime="+time
                +"\nPackage Name="+packageName+"\n";

    }
}
