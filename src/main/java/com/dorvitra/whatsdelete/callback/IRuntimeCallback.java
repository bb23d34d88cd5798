/*
 * Receives the result of a runtime permission request: the request code, the permissions asked for
 * and their grant results.
 */
package com.dorvitra.whatsdelete.callback;

import androidx.annotation.NonNull;

public interface IRuntimeCallback {
    void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
