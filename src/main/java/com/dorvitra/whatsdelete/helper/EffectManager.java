/*
 * Queries the MediaStore images table for a single bucket display name, newest first, and turns
 * each row into a MediaData. It also provides caption comparators for sorting such lists. The two
 * column arrays have the same contents; the query uses mediaColumns, and the loop reads its values
 * by position in that array.
 */
package com.dorvitra.whatsdelete.helper;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dorvitra.whatsdelete.model.helper.MediaData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EffectManager {
    @SuppressLint("InlinedApi")
    public static String[] projectionColumns = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME};


    @SuppressLint("InlinedApi")
    public static String[] mediaColumns = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME};

    /**
     * Returns an empty list when the cursor is null or the query throws; the error is printed, and
     * the cursor is closed in finally in every case.
     */
    @SuppressLint("InlinedApi")
    public static List<MediaData> queryImagesByBucket(Context context, String bucketName) {
        Cursor managedCursor = null;
        List<MediaData> list = new ArrayList<>();
        try {
            ContentResolver resolver = context.getContentResolver();
            managedCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaColumns, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + "=?", new String[]{bucketName}, MediaStore.MediaColumns.DATE_TAKEN + " DESC");


            if (managedCursor != null) {
                int count = managedCursor.getCount();

                // On an empty result moveToFirst fails, but count is 0, so the loop body never
                // runs.
                managedCursor.moveToFirst();

                // Values are read by index in mediaColumns order: 0 (_ID) goes to setFilePath, 1
                // (DISPLAY_NAME) to setThumbnailPath, 2 (DATA) to setFileName and 3 (DATE_TAKEN)
                // to setCaption. Reordering the array changes what each setter receives.
                for (int i = 0; i < count; i++) {
                    MediaData data = new MediaData();
                    // Size holds the row index, so the newest image gets 0, the next 1, and so on.
                    data.setSize(i);
                    data.setFilePath(managedCursor.getString(0));
                    data.setThumbnailPath(managedCursor.getString(1));
                    data.setFileName(managedCursor.getString(2));
                    data.setCaption(managedCursor.getString(3));
                    data.setExtension("");
                    list.add(data);
                    managedCursor.moveToNext();
                }
            }
        } catch (Exception e) {

            System.out.println("exception is pick data " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (managedCursor != null) {
                managedCursor.close();
            }
        }
        return list;

    }

    /**
     * This compares caption strings character by character, not numerically: descending puts "900"
     * before "1000". Both captions must be non-null for compareTo.
     */
    static class CaptionDescending implements Comparator<MediaData> {


        @Override
        public int compare(final MediaData lhs, final MediaData rhs) {
            return rhs.getCaption().compareTo(lhs.getCaption());
        }
    }

    /**
     * Ascending string order of captions, so "1000" sorts before "900"; null captions cannot be
     * compared.
     */
    static class CaptionAscending implements Comparator<MediaData> {
        CaptionAscending() {
        }

        @Override
        public int compare(final MediaData lhs, final MediaData rhs) {
            return lhs.getCaption().compareTo(rhs.getCaption());
        }
    }

    /**
     * Orders by caption, ascending, the same as CaptionAscending.
     */
    static class CaptionAscendingOther implements Comparator<MediaData> {
        CaptionAscendingOther() {
        }

        @Override
        public int compare(final MediaData lhs, final MediaData rhs) {
            return lhs.getCaption().compareTo(rhs.getCaption());
        }
    }
}
