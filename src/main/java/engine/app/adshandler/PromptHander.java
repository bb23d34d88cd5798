/*
 * Each call builds and shows a new AlertDialog, and rateUs only forwards to showRateUsPrompt, so
 * both give the same prompt. "Later" or a tap outside only dismisses it.
 */
package engine.app.adshandler;

import android.app.Activity;
import android.app.AlertDialog;

import app.pnd.adshandler.R;
import engine.app.serviceprovider.Utils;

/**
 * The rate-us prompt: "Rate now" opens the app's store page, "Later" closes it.
 */
public class PromptHander {

    public void rateUs(boolean fromUser, Activity activity) {
        showRateUsPrompt(fromUser, activity);
    }

    public void showRateUsPrompt(boolean fromUser, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.engine_rate_title)
                .setMessage(R.string.engine_rate_message)
                .setPositiveButton(R.string.engine_rate_now, (dialog, which) -> new Utils().rateApp(activity))
                .setNegativeButton(R.string.engine_later, null)
                .show();
    }
}
