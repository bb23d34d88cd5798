/*
 * One static helper with no state, working only through the ContentResolver it is given.
 */
package com.dorvitra.whatsdelete.utils;

import android.content.ContentResolver;
import android.provider.MediaStore;

import java.io.File;

public class Utility {

    /**
     * Removes the MediaStore row of the file (matched on its path), so galleries stop listing it.
     * Returns true when a row was removed; false when none was, or the store refused.
     */
    public static boolean deleteFromMediaStore(ContentResolver contentResolver, File file) {
        try {
            return contentResolver.delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}) > 0;
        } catch (Exception e) {
            // Any failure, such as a security refusal, becomes false rather than an exception, so
            // callers only check the boolean.
            return false;
        }
    }
}
