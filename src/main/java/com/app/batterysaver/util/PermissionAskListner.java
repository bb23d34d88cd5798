/*
 * Callbacks for a permission request's outcome and for the dialog closing.
 */
package com.app.batterysaver.util;

public interface PermissionAskListner {

    public void onPermissionGranted(Boolean isGranted);
    public void onPermissionDenied(String isGranted);
    public void onDialogDismissed();

}
