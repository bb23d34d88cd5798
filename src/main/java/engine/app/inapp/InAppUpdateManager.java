/*
 * checkForUpdate only ever calls onUpdateSkipped, never onUpdateAvailable, and the class keeps no
 * state.
 */
package engine.app.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import engine.app.listener.InAppUpdateListener;

/**
 * In-app update check. No app store is reachable here, so every check ends as "update skipped",
 * reported through the main looper as a store answer would be.
 */
public class InAppUpdateManager {
    public InAppUpdateManager(Activity activity) {
    }

    public void checkForUpdate(InAppUpdateListener listener) {
        // Posted, so the skip arrives after checkForUpdate returns, never inside it.
        new Handler(Looper.getMainLooper()).post(listener::onUpdateSkipped);
    }

    /** No update flow is ever started, so there is none to resume. */
    public void checkUpdateState() {
    }

    /** No update flow is ever started, so there is none to cancel. */
    public void handleUpdateCancel() {
    }
}
