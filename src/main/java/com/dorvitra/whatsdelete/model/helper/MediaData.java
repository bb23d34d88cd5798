/*
 * Describes a media file with MIME type, extension, owning chat name, caption, sender and a
 * downloaded flag, and implements only Parcelable. writeToParcel puts fields into a Parcel, and
 * the Parcel constructor reads them back in the same order. CREATOR ties the two together for
 * Android.
 */
package com.dorvitra.whatsdelete.model.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaData implements Parcelable {
    private String filePath;
    private String thumbnailPath;
    private String fileName;
    private String mimeType;
    private String extension;

    public MediaData() {
    }
    private String chatName;
    private String caption;
    private int size;
    /**
     * Starts as "NA" and is "NA" again after unparceling, because sender is not written to the
     * Parcel.
     */
    private String sender = "NA";
    private boolean downloaded;

    public boolean isDownloaded() {
        return downloaded;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getCaption() {
        return caption;
    }

    public String getFileName() {
        return fileName;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The int size goes first, then six strings. Extension, sender and downloaded are not
        // written, so they reappear as null, "NA" and false.
        parcel.writeInt(size);
        parcel.writeString(filePath);
        parcel.writeString(thumbnailPath);
        parcel.writeString(fileName);
        parcel.writeString(mimeType);
        parcel.writeString(chatName);
        parcel.writeString(caption);
    }

    public MediaData(Parcel parcel) {
        size = parcel.readInt();
        filePath = parcel.readString();
        thumbnailPath = parcel.readString();
        fileName = parcel.readString();
        // mimeType and chatName are assigned only here, from the Parcel.
        mimeType = parcel.readString();
        chatName = parcel.readString();
        caption = parcel.readString();

    }

    public static final Parcelable.Creator<MediaData> CREATOR = new Parcelable.Creator<MediaData>() {

        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int i) {
            // Returns an array of nulls of length i for the framework to fill.
            return new MediaData[i];
        }
    };
}
