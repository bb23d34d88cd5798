/*
 * Turns menu actions into Android intents: the store page for rating or more apps, a share chooser
 * carrying the store link, and a mail chooser for feedback. It also builds the terms row of the
 * splash and checks the network. Links go through openUri, which tries the given URI and, when no
 * activity handles it, the web fallback if one is given.
 */
package engine.app.serviceprovider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pnd.adshandler.R;

/**
 * The app's menu actions as plain Android intents (store page, share sheet, e-mail), the terms
 * row of the splash and the network check.
 */
public class Utils {

    /**
     * False when the system gives no connectivity manager or there is no active network; true only
     * for an active network that reports connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Fills the row with the terms and privacy links and shows it; hides it when show is false.
     */
    public void showTermsAndConditions(Activity activity, LinearLayout layout, boolean show) {
        // Old children are cleared first, so calling this again never duplicates the two links.
        layout.removeAllViews();
        if (!show) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.addView(linkView(activity, R.string.engine_terms_of_service, R.string.engine_terms_url));
        layout.addView(linkView(activity, R.string.engine_privacy_policy, R.string.engine_privacy_url));
        layout.setVisibility(View.VISIBLE);
    }

    private TextView linkView(Activity activity, int textId, int urlId) {
        TextView textView = new TextView(activity);
        textView.setText(textId);
        // This is 8 dp in pixels: at density 2.0 it gives 16 px on each side, and at 1.5 it gives
        // 12.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // The URL is read at click time with no web fallback, so when no app handles it the click
        // does nothing.
        textView.setOnClickListener(v -> openUri(activity, activity.getString(urlId), null));
        return textView;
    }

    public void rateApp(Activity activity) {
        String packageName = activity.getPackageName();
        // The market scheme opens the store app; if no app handles it, the https page of the same
        // listing opens instead.
        openUri(activity, "market://details?id=" + packageName, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /** The store page of this app, whose "more by" section lists the maker's other apps. */
    public void moreApps(Activity activity) {
        rateApp(activity);
    }

    public void showMoreApps(Activity activity) {
        moreApps(activity);
    }

    public void shareApp(Activity activity) {
        String text = activity.getString(R.string.engine_share_text, activity.getString(R.string.app_name),
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.engine_share_title)));
    }

    public void sendFeedback(Activity activity) {
        // A bare mailto: keeps the chooser to mail apps; only the subject, built with the app
        // name, is filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.engine_feedback_subject, activity.getString(R.string.app_name)));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.engine_feedback_title)));
    }

    private void openUri(Activity activity, String uri, String fallbackUri) {
        // Only an ActivityNotFoundException from the first start is caught; the fallback start
        // runs outside the try, so its own exception reaches the caller.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            if (fallbackUri != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUri)));
            }
        }
    }
}
