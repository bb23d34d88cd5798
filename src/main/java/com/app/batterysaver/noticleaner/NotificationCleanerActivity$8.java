package com.app.batterysaver.noticleaner;

import android.content.DialogInterface;

/**
 * Closes the dialog, then finishes the activity that hosts the fragment.
 */
class NotificationCleanerActivity$8 implements DialogInterface.OnClickListener {
    NotificationCleanerActivity activity;

    public void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();
        this.activity.getActivity().finish();
    }
}
