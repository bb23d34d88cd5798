/*
 * InAppUpdateManager only ever calls onUpdateSkipped, posted to the main looper.
 */
package engine.app.listener;

/**
 * Outcome of the in-app update check: no update is taken (skipped), or one is available.
 */
public interface InAppUpdateListener {
    void onUpdateSkipped();

    void onUpdateAvailable();
}
