/*
 * Stand-in for the analytics SDK: events are only written to the Android log.
 */
package engine.app.analytics

import android.content.Context
import android.util.Log

private const val TAG = "AppAnalytics"

fun logEvent(context: Context, event: String) {
    // Each event becomes one debug log line tagged AppAnalytics, so filtering logcat on that tag
    // shows all of them.
    Log.d(TAG, event)
}
