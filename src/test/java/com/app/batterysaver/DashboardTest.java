/*
 * Tests the dashboard New_MainAcitivity in two ways. One is a full launch through AppRunner as a
 * returning user. The other is dashboardWith, which builds the activity directly with a deeplink
 * intent and skips the splash. Assertions read the pager, the drawer and the dialogs, and check
 * started intents from the activity's shadow queue or screens from the runner's history. Listener
 * access, installed apps and permissions are set on the shared application before the dashboard is
 * built.
 */
package com.app.batterysaver;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.batterysaver.activity.CreateGroupActivity;
import com.app.batterysaver.activity.DNDActivity;
import com.app.batterysaver.activity.HistoryActivity;
import com.app.batterysaver.activity.LanguageActivity;
import com.app.batterysaver.activity.SplashActivityV3;
import com.app.batterysaver.battery_module.New_MainAcitivity;
import com.app.batterysaver.noticleaner.AppPreference;
import com.app.batterysaver.noticleaner.JunkNotificationsActivity;
import com.app.batterysaver.noticleaner.LoadApps;
import com.app.batterysaver.noticleaner.NLService;
import com.app.batterysaver.noticleaner.NotificationCleanerActivity;
import com.app.batterysaver.noticleaner.NotificationPreference;
import com.dorvitra.whatsdelete.activities.HomeActivity;
import com.dorvitra.whatsdelete.activities.VideoActivityHowToplay;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import engine.app.inapp.BillingListActivityNew;

/** Job 5: the dashboard's tabs, search row, toolbar, drawer, Back and deep links. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static Activity dashboard(AppRunner app) {
        // Continue on the purchase screen leads to the dashboard; the first New_MainAcitivity in
        // history is returned, and get() throws if none was started.
        app.returningUser().launch().tap(R.id.engine_billing_continue);
        return app.history.stream().filter(a -> a instanceof New_MainAcitivity).findFirst().get();
    }

    private static Activity dashboardWith(String clickValue) {
        // Built without AppRunner, so screens it starts stay in its shadow queue and are never
        // created; a null click_value gives a start with no link target.
        Intent intent = new Intent().putExtra("click_type", "deeplink").putExtra("click_value", clickValue);
        return Robolectric.buildActivity(New_MainAcitivity.class, intent).setup().get();
    }

    @Test
    public void twoTabsTheSearchRowAndBackWhichPromptsToExitOnlyOnTheFirstTab() {
        AppRunner app = new AppRunner(null);
        Activity main = dashboard(app);
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // This holds only if getItem returns the fragment already in the pager rather than a new
        // one.
        assertTrue(((NotificationCleanerActivity) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1)).isAdded());
        assertTrue(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0) instanceof JunkNotificationsActivity);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(GONE, main.findViewById(R.id.nav_search).getVisibility());

        // llManage switches to tab 1, where the search action shows; tapping that opens the filter
        // row.
        app.tap(R.id.llManage).tap(R.id.nav_search);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(VISIBLE, main.findViewById(R.id.rlEditTextFilter).getVisibility());

        // The first Back closes the search row, the second returns to tab 0, and only a third, on
        // tab 0, shows the exit dialog; confirming it finishes the last screen, so top() is null.
        app.back();
        assertEquals(GONE, main.findViewById(R.id.rlEditTextFilter).getVisibility());
        app.back();
        assertEquals(0, pager.getCurrentItem());
        assertNull(app.shownDialog());
        app.back().tapDialog(BUTTON_POSITIVE);
        assertNull(app.top());
    }

    @Test
    public void swipingIsOnlyOnWithListenerAccess() {
        ViewPager pager = dashboardWith(null).findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        // Without listener access the pager starts on tab 0 and refuses the touch, so swiping is
        // off.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        // The runner is built only to write the setting; the next dashboard then starts on tab 1
        // and accepts touches.
        new AppRunner(null).listenerAccess(true);
        pager = dashboardWith(null).findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void theSearchRowFiltersTheAppsOfTheSecondTab() {
        AppRunner app = new AppRunner(null).listenerAccess(true)
                .installApp("com.example.alpha", "Alpha").installApp("com.example.beta", "Beta");
        shadowOf(app.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_PHONE_STATE);
        new NotificationPreference(app.app).setNotificationEnabled(true);
        // The apps are loaded before the dashboard starts; waitFor runs the looper until the
        // preference marks the fetch as done.
        new LoadApps(app.app).start();
        assertTrue(app.waitFor(() -> AppPreference.getInstance(app.app).getFetchInfo()));
        Activity main = dashboard(app);
        ViewPager pager = main.findViewById(R.id.pager);
        RecyclerView list = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1)
                .getView().findViewById(R.id.list);
        assertTrue(app.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));

        app.tap(R.id.nav_search);
        ((EditText) main.findViewById(R.id.edittextSearch)).setText("al");

        // The count is polled rather than read once, so a filter applied on a later looper turn
        // still counts; one row means exactly one of the two apps matches "al".
        assertTrue(app.waitFor(() -> list.getAdapter().getItemCount() == 1));
    }

    @Test
    public void theToolbarOpensThePurchaseScreenAndTheRatePrompt() {
        AppRunner app = new AppRunner(null);
        dashboard(app);

        // The purchase screen comes on top; Back returns to the dashboard, whose rate button shows
        // a dialog with the engine_rate_message text.
        app.tap(R.id.nav_pro);
        assertTrue(app.top() instanceof BillingListActivityNew);
        app.back().tap(R.id.nav_rate);

        TextView message = app.shownDialog().findViewById(android.R.id.message);
        assertEquals(app.app.getString(R.string.engine_rate_message), message.getText().toString());
    }

    @Test
    public void everyDrawerItemOpensItsTarget() {
        Activity main = dashboardWith(null);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // A Class target expects that screen by class name, and a String expects an intent action.
        // An Integer expects no intent and a newly shown dialog, and the resource id itself is not
        // compared.
        Object[][] targets = {
                {R.id.nav_pro, BillingListActivityNew.class}, {R.id.nav_language, LanguageActivity.class},
                {R.id.nav_tutorial, VideoActivityHowToplay.class}, {R.id.nav_history, HistoryActivity.class},
                {R.id.nav_edit, CreateGroupActivity.class}, {R.id.nav_setting, DNDActivity.class},
                {R.id.nav_share, Intent.ACTION_CHOOSER}, {R.id.nav_feedback, Intent.ACTION_CHOOSER},
                {R.id.nav_free_apps, Intent.ACTION_VIEW}, {R.id.nav_rateus, R.string.engine_rate_message},
                {R.id.nav_about, R.string.engine_about_title}};
        for (Object[] target : targets) {
            // Kept so the check can tell a newly shown dialog from an older one still on screen.
            Dialog before = ShadowDialog.getLatestDialog();
            drawer.getMenu().performIdentifierAction((Integer) target[0], 0);
            shadowOf(getMainLooper()).idle();
            // Each poll removes the intent from the queue, so the next item sees only what it
            // started itself.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (target[1] instanceof Class) {
                assertEquals(((Class<?>) target[1]).getName(), next.getComponent().getClassName());
            } else if (target[1] instanceof String) {
                assertEquals(target[1], next.getAction());
            } else {
                assertNull(next);
                assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
            }
        }
    }

    @Test
    public void theDeepLinksOpenTheirScreens() {
        // Each row gives the link value, the screen it must start, and the isNotification extra it
        // must carry, where null means the extra is absent.
        Object[][] links = {{"settings", DNDActivity.class, null}, {"whats_delete", HomeActivity.class, "false"},
                {"whats_delete_media", HomeActivity.class, "true"}, {"notification_history", HistoryActivity.class, null},
                {"edit_create_group", CreateGroupActivity.class, null}};
        for (Object[] link : links) {
            Intent next = shadowOf(dashboardWith((String) link[0])).getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), next.getComponent().getClassName());
            assertEquals(link[2], next.getStringExtra("isNotification"));
        }
        // manage_app selects tab 1 and permission_cdo shows a dialog. With listener access,
        // notificationcleaner keeps tab 0, although access alone starts the pager on tab 1.
        assertEquals(1, ((ViewPager) dashboardWith("manage_app").findViewById(R.id.pager)).getCurrentItem());
        dashboardWith("permission_cdo");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        new AppRunner(null).listenerAccess(true);
        assertEquals(0, ((ViewPager) dashboardWith("notificationcleaner").findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void aDeepLinkToTheSplashIsCarriedThroughTheRoutingToItsScreen() {
        AppRunner app = new AppRunner(null).returningUser();

        // The extras go to the splash; the last two screens being the dashboard and then
        // DNDActivity shows the value survived every screen in between.
        app.launch(new Intent(app.app, SplashActivityV3.class).putExtra("click_type", "deeplink")
                .putExtra("click_value", "settings")).tap(R.id.engine_billing_continue);

        List<Class<?>> path = app.path();
        assertEquals(List.of(New_MainAcitivity.class, DNDActivity.class), path.subList(path.size() - 2, path.size()));
    }

    @Test
    public void theListenerComingUpTheFirstTimeStartsTheMediaPermissionChain() {
        Activity main = dashboardWith(null);

        // The dashboard exists before the service is created, so once the looper idles, its last
        // request must be exactly getRequiredPermissions().
        Robolectric.buildService(NLService.class).create();
        shadowOf(getMainLooper()).idle();

        assertNotNull(shadowOf(main).getLastRequestedPermission());
        assertArrayEquals(((New_MainAcitivity) main).getRequiredPermissions(),
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }
}
