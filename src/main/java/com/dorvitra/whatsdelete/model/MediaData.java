/*
 * Describes one media file by path, name, thumbnail, type, size and deleted and selected flags. It
 * can be passed between Android components as a Parcelable or written with Java serialization.
 */
package com.dorvitra.whatsdelete.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaData  implements Parcelable, java.io.Serializable {

    /**
     * Reads fields in the exact order writeToParcel writes them, so a change to one side must be
     * mirrored in the other.
     */
    public MediaData(Parcel in ) {
        filePath = in.readString();
        fileName = in.readString();
        thumbnail = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only these four fields go into a Parcel, so size, deleted and selected come back as 0
        // and false after a Parcel round trip, whereas Java serialization keeps them.
        parcel.writeString(filePath);
        parcel.writeString(fileName);
        parcel.writeString(thumbnail);
        parcel.writeInt(type);
    }

    /**
     * Android calls this creator to rebuild instances and arrays from a Parcel; newArray returns
     * an array of nulls of the requested length.
     */
    public static final Parcelable.Creator<MediaData> CREATOR = new Parcelable.Creator<MediaData>() {

        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int i) {
            return new MediaData[i];
        }
    };




    public MediaData() {
    }


    private String filePath;
    private String fileName;
    private String thumbnail;

    public String getThumbnail() {
        return thumbnail;
    }

    public int getSize() {
        return size;
    }

    private int size;
    private int type;
    private boolean deleted;

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setSize(int size) {
        this.size = size;
    }


    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    private boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
