/*
 * Scans installed packages on a pool thread only while the AppPreference fetch flag is unset. It
 * caches each package that has a launch intent and is not yet in AppCacheDBHelper, then sets the
 * flag so later runs skip the scan.
 */
package com.app.batterysaver.noticleaner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.app.batterysaver.util.AppCacheDBHelper;

import java.util.List;

public class LoadApps extends AsyncTask<Void, Void, Void> {

    private Context context;

    public LoadApps(Context context) {
        this.context = context;
    }

    private void cacheInstalledApps() {
        AppCacheDBHelper appCacheDBHelper = AppCacheDBHelper.getInstance(context);
        List<PackageInfo> installedPackages = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_PERMISSIONS);
        for (PackageInfo packageInfo : installedPackages) {
            try {
                // Skips packages already cached and those without a launch intent; a failure on
                // one package is logged and the loop moves on.
                if (appCacheDBHelper.getAppInfo(packageInfo.packageName) == null &&
                        context.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName) != null) {
                    appCacheDBHelper.cachePackage(packageInfo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Set only after the whole loop, so a scan cut short by an uncaught error runs again next
        // time.
        AppPreference.getInstance(context).setFetchInfo(true);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (!AppPreference.getInstance(context).getFetchInfo()) {
            cacheInstalledApps();
        }
        return null;
    }

    public void start() {
        // Uses the thread pool so this task does not wait behind others on AsyncTask's default
        // serial executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
