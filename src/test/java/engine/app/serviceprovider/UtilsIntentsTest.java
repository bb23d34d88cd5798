/*
 * Drives the app's NotificationLauncher, MapperActivity and MoreActivity under Robolectric and
 * checks the intents they start, read back from each activity's shadow instead of being launched.
 * A push is chosen by an extra whose key names the type, with the value as payload; launchPush
 * builds the launcher with one such extra, requires it to finish, and returns the intent it
 * started. The last test checks Utils.isNetworkConnected against active network states set on the
 * ConnectivityManager shadow.
 */
package engine.app.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.app.batterysaver.R;
import com.app.batterysaver.activity.SplashActivityV3;
import com.app.batterysaver.battery_module.MoreActivity;
import com.app.batterysaver.firebase.NotificationLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import engine.app.ui.MapperActivity;

/** The engine's menu and push actions as the Android intents they start. */
@RunWith(RobolectricTestRunner.class)
public class UtilsIntentsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent launchPush(String key, String value) {
        Intent push = new Intent(app, NotificationLauncher.class).putExtra(key, value);
        // setup() runs the whole create-to-resume path, so the launcher must have started its
        // intent and called finish() before this returns.
        NotificationLauncher launcher = Robolectric.buildActivity(NotificationLauncher.class, push).setup().get();
        assertTrue(launcher.isFinishing());
        // getNextStartedActivity takes the oldest started intent not yet read, so each call
        // returns the one intent this launcher started; it is null if none was started.
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Push types 4, 5 and 6: share sheet, store page, feedback e-mail. */
    @Test
    public void pushTypesShareRateAndFeedback() {
        // For type4 the test expects a chooser wrapping an ACTION_SEND whose text links this
        // package's store page.
        Intent share = launchPush("type4", "1");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));

        // type5 starts the market: URI directly, with no chooser around it.
        Intent rate = launchPush("type5", "1");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        // type6 also starts a chooser; the SENDTO inside EXTRA_INTENT carries a bare mailto: URI.
        Intent feedback = launchPush("type6", "1");
        Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
    }

    /** Push type 8 goes through MapperActivity into the splash's own deep link extras. */
    @Test
    public void mapperRoutesValueIntoSplashDeepLink() {
        // For type8 the launcher starts MapperActivity, not the splash, and the push value travels
        // on to it.
        Intent mapper = launchPush("type8", "notificationcleaner");
        assertEquals(MapperActivity.class.getName(), mapper.getComponent().getClassName());

        // The intent from the launcher is fed into a real MapperActivity so that its own
        // forwarding can be checked.
        MapperActivity activity = Robolectric.buildActivity(MapperActivity.class, mapper).setup().get();
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivityV3.class.getName(), splash.getComponent().getClassName());
        assertEquals("deeplink", splash.getStringExtra("click_type"));
        assertEquals("notificationcleaner", splash.getStringExtra("click_value"));
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the splash starts in a cleared task.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    /** The "rate us" row of the menu: the prompt's positive button opens the store page. */
    @Test
    public void rateUsPromptOpensStorePage() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.rl6).performClick();
        // getLatestAlertDialog gives the most recently created AlertDialog, so the click must have
        // built and shown the prompt by now.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's handler may post work; idling the main looper runs it before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(more).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void networkCheckFollowsActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Utils.isNetworkConnected(app));
        // The network still exists but is DISCONNECTED, so the check must read its state, not just
        // whether there is one.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(Utils.isNetworkConnected(app));
        // With no active network at all the check must give false rather than fail on null.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(Utils.isNetworkConnected(app));
    }
}
