/*
 * Prints a walk through the app instead of checking anything: the runner writes to the real
 * console while System.out and System.err go to a null stream. The first runner taps through the
 * first launch to the dashboard and confirms exit on Back; the second runner then launches again
 * within the same test.
 */
package com.app.batterysaver;

import static android.content.DialogInterface.BUTTON_POSITIVE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Starts the app as Android would and prints each screen it reaches with its visible texts: a
 * first launch (tapping Start, Apply, Skip and Continue), Back and Exit on the dashboard, then a
 * second launch. Not a test: it asserts nothing. The app's own console output is left out.
 * Run it with
 *   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // The real streams are saved first so the finally block can restore them even when a step
        // throws.
        PrintStream console = System.out;
        PrintStream errors = System.err;
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        System.setErr(System.out);
        try {
            console.println("== First launch");
            AppRunner app = new AppRunner(console).launch();
            app.tap(R.id.layoutStart).tap(R.id.changeLang).tap(R.id.skip).tap(R.id.engine_billing_continue);
            // Back on the dashboard brings up the exit dialog, and its positive button closes the
            // app.
            app.back().tapDialog(BUTTON_POSITIVE);
            console.println("== Second launch");
            new AppRunner(console).launch().tap(R.id.engine_billing_continue);
        } finally {
            System.setOut(console);
            System.setErr(errors);
        }
    }
}
