package com.dorvitra.whatsdelete.utils;

import android.os.Environment;

public class ScanConstants {

    /**
     * Scan sample folder on external storage.
     */
    public static final String scanSamplePath = Environment.getExternalStorageDirectory()
            .getPath() + "/scanSample";

}
