/*
 * Drives the app's activities under Robolectric like a small activity manager. start pushes each
 * launched activity onto a stack. settle repeatedly starts queued activities, tears down finishing
 * ones and resumes the new top with any waiting results. run advances the main looper until the
 * text from describe stops changing. Every tap, Back and permission answer ends in run, so each
 * user step leaves the stack settled. The stack, the away flag and the last shown text are the
 * state these steps share.
 */
package com.app.batterysaver;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.batterysaver.noticleaner.CleanerTestSupport;
import com.app.batterysaver.noticleaner.NLService;
import com.app.batterysaver.util.Prefs;
import com.calldorado.Calldorado;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import engine.app.fcm.GCMPreferences;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the app's activities under Robolectric: it starts what the app starts
 * (one task with a back stack, results handed back when the caller is on top again, CLEAR_TASK,
 * the task root), runs the main looper's clock, and taps views, dialog buttons and Back. A screen
 * outside the app (settings, share sheet, permission dialog) is only noted until comeBack or
 * answerPermissions. With an output stream, each change of what the top screen shows is printed.
 */
public class AppRunner {
    /**
     * One activity on the back stack: caller is the screen that was on top when it started, and
     * requestCode is -1 when no result is expected; doneForResult holds finished screens whose
     * results wait until this one is on top again.
     */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final Intent intent;
        final int requestCode;
        final List<Screen> doneForResult = new ArrayList<>();
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, Screen caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    /** Intents of screens outside the app, in the order they were opened. */
    public final List<Intent> outside = new ArrayList<>();
    /** Every screen of the app started so far, in order. */
    public final List<Activity> history = new ArrayList<>();
    /**
     * The last element is the top screen; top(), start and settle all rely on this order.
     */
    private final List<Screen> stack = new ArrayList<>();
    private final PrintStream out;
    /**
     * While true, settle leaves the app's top screen stopped, as if it were behind another app;
     * start, comeBack and answerPermissions clear it.
     */
    private boolean away;
    private PermissionsRequest answered;
    /**
     * The last description printed; run compares it between steps to tell when the screens have
     * stopped changing.
     */
    private String shown = "";

    public AppRunner(PrintStream out) {
        this.out = out;
        try {
            // The reflective failure is rethrown unchecked, so callers need not declare it.
            CleanerTestSupport.freshSingletons();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A user who went through the first launch: terms accepted, language and permissions asked. */
    public AppRunner returningUser() {
        new GCMPreferences(app).setFirstLaunchValue("false");
        Calldorado.acceptConditions(app, Map.of(Calldorado.Condition.EULA, true, Calldorado.Condition.PRIVACY_POLICY, true));
        new com.dorvitra.whatsdelete.utils.Prefs(app).setGrantLanguage("true");
        Prefs.setGrantPermissionDefault(app, "true");
        return this;
    }

    /** Turns the app's notification-listener access on or off, as the system settings would. */
    public AppRunner listenerAccess(boolean on) {
        // Writes NLService's package/class component name, or null to clear it; turning access on
        // replaces any other listeners the setting held.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                on ? app.getPackageName() + "/" + NLService.class.getName() : null);
        return this;
    }

    /** Installs another app with a launcher screen and the given name. */
    public AppRunner installApp(String packageName, String label) {
        CleanerTestSupport.install(packageName, label);
        return this;
    }

    /** Runs the main looper while the app's background threads work, until done holds (10 s at most). */
    public boolean waitFor(BooleanSupplier done) {
        // At most 200 rounds, each 50 ms of looper time plus 50 ms of real sleep, so background
        // threads get wall-clock time the paused looper clock does not give them; a condition
        // already true returns at once.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return done.getAsBoolean();
    }

    /** The classes of the screens started so far. */
    public List<Class<?>> path() {
        List<Class<?>> path = new ArrayList<>();
        for (Activity activity : history) path.add(activity.getClass());
        return path;
    }

    /** Sends the manifest's MAIN/LAUNCHER intent, resolved through the PackageManager. */
    public AppRunner launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // A package with no launcher activity makes resolveActivity return null, and this line
        // then throws.
        ActivityInfo info = app.getPackageManager().resolveActivity(main, 0).activityInfo;
        return launch(main.setClassName(info.packageName, info.name));
    }

    public AppRunner launch(Intent intent) {
        // Request code -1 marks a screen not started for result, so its finishing hands nothing
        // back.
        start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
        return run();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (Screen screen : stack) list.add(screen.controller.get());
        return list;
    }

    /** Runs the clock in 100 ms steps until the screens stay the same for 3 s (at most 20 s). */
    public AppRunner run() {
        String before = null;
        // quiet counts consecutive 100 ms steps with an unchanged description: 30 steps are 3 s,
        // and 200 steps cap the run at 20 s. Example: a change at step 5 resets quiet to 0, so the
        // loop runs through step 35.
        for (int quiet = 0, step = 0; quiet < 30 && step < 200; step++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
            quiet = shown.equals(before) ? quiet + 1 : 0;
            before = shown;
        }
        return this;
    }

    public AppRunner tap(int viewId) {
        // Only the top activity's views are searched, so a view inside a dialog is not found; a
        // missing id fails with a NullPointerException in tap(View).
        return tap(top().findViewById(viewId));
    }

    public AppRunner tap(View view) {
        say("  tap \"" + label(view) + "\"");
        view.performClick();
        return run();
    }

    /** Taps a button (DialogInterface.BUTTON_*) of the dialog shown last. */
    public AppRunner tapDialog(int which) {
        Dialog dialog = shownDialog();
        return tap(dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which));
    }

    public AppRunner back() {
        say("  press Back");
        // Both events are sent because the default Back handling starts tracking on the down event
        // and acts on the up event.
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return run();
    }

    /** Leaves the screen outside the app: the app's top screen resumes. */
    public AppRunner comeBack() {
        say("  back to the app");
        // Only clears away; the next settle restarts and resumes the top screen and delivers any
        // results that waited.
        away = false;
        return run();
    }

    /** Answers the permission dialog the top screen asked for last, granting or denying all. */
    public AppRunner answerPermissions(boolean grant) {
        PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        answered = request;
        say("  " + (grant ? "allow " : "deny ") + Arrays.toString(request.requestedPermissions));
        // The array starts as zeros, which equals PERMISSION_GRANTED, so granting needs only the
        // shadow grant, while denying fills the array with PERMISSION_DENIED.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        away = false;
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return run();
    }

    /** The permissions the top screen asked for since the last answer, or null. */
    public String[] askedPermissions() {
        PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        // The identity check against answered keeps a request that was already answered from being
        // reported again.
        return request == null || request == answered ? null : request.requestedPermissions;
    }

    /** The action of the screen outside the app opened last. */
    public String outsideAction() {
        return outside.get(outside.size() - 1).getAction();
    }

    public Dialog shownDialog() {
        Dialog last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) last = dialog;
        }
        return last;
    }

    /** The top screen's name and its visible texts, with those of a dialog over it. */
    public String describe() {
        Activity top = top();
        if (top == null) return "(no screen: the app is closed)";
        List<String> texts = new ArrayList<>();
        collect(top.getWindow().getDecorView(), texts);
        String line = top.getClass().getSimpleName() + ": " + (texts.isEmpty() ? "(nothing shown)" : String.join(" · ", texts));
        Dialog dialog = shownDialog();
        if (dialog == null) return line;
        texts.clear();
        collect(dialog.getWindow().getDecorView(), texts);
        return line + " | dialog: " + String.join(" · ", texts);
    }

    /**
     * Loops until a pass changes nothing, since each step can cause another: a new screen may
     * finish one, and a removal may uncover a screen that then takes results and starts more.
     */
    private void settle() {
        boolean changed = true;
        while (changed) {
            changed = false;
            IntentForResult next;
            // Each new screen becomes the top, so the next poll reads the queue of the screen just
            // started.
            while (top() != null && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                start(next.intent, next.requestCode);
                changed = true;
            }
            // Walks from the top down, so removing by index does not shift the screens still to be
            // visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.get(i);
                if (!screen.controller.get().isFinishing()) continue;
                stack.remove(i);
                // A screen already stopped under another is not paused again before destroy.
                if (screen.resumed) screen.controller.pause().stop();
                screen.controller.destroy();
                // A result is queued only for a screen started for result whose caller is still on
                // the stack.
                if (screen.requestCode >= 0 && stack.contains(screen.caller)) screen.caller.doneForResult.add(screen);
                changed = true;
            }
            Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            // A stopped top is restarted, given each waiting result in order, then resumed, so
            // onActivityResult comes before onResume; while away is set nothing resumes.
            if (top != null && !away && (!top.resumed || !top.doneForResult.isEmpty())) {
                if (!top.resumed) top.controller.restart();
                for (Screen done : new ArrayList<>(top.doneForResult)) {
                    top.doneForResult.remove(done);
                    Activity finished = done.controller.get();
                    shadowOf(top.controller.get()).receiveResult(done.intent,
                            shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                if (!top.resumed) top.controller.resume();
                top.resumed = true;
                changed = true;
            }
        }
        String now = describe();
        if (!now.equals(shown)) say("    " + now);
        shown = now;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        // The caller is stopped even when the target is outside the app, as leaving the app would
        // do.
        Screen caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (caller != null && caller.resumed) {
            caller.controller.pause().stop();
            caller.resumed = false;
        }
        Class<? extends Activity> type;
        try {
            // A null component or an unknown class lands in the catch, so implicit intents such as
            // share or settings count as screens outside the app.
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            outside.add(intent);
            away = true;
            say("-> outside the app: " + intent.getAction());
            return;
        }
        away = false;
        // CLEAR_TASK only marks the old screens as finishing here; settle removes them in a later
        // pass.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Activity activity : activities()) activity.finish();
        }
        say("-> " + type.getSimpleName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // The new screen is the task root when every screen below it is finishing; on the first
        // launch the stack is empty, and allMatch is true.
        shadowOf(controller.get()).setIsTaskRoot(activities().stream().allMatch(Activity::isFinishing));
        stack.add(new Screen(controller, caller, intent, requestCode));
        history.add(controller.get());
        // Pushed before setup, so anything it starts or finishes while being created is read by
        // top() and settle.
        controller.setup();
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static String label(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        // For a view with neither text nor a content description, the label is the string "null".
        return texts.isEmpty() ? String.valueOf(view.getContentDescription()) : texts.get(0);
    }

    private void say(String line) {
        if (out != null) out.println(line);
    }
}
