/*
 * Shows the engine_billing_list layout with one Continue button that finishes the screen.
 */
package engine.app.inapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.pnd.adshandler.R;

/**
 * Stand-in for the billing SDK's purchase screen. It sells nothing: it says that no purchase is
 * available here, and leaving it (Continue or Back) returns RESULT_OK so the launch goes on.
 */
public class BillingListActivityNew extends AppCompatActivity {
    /**
     * One extra key under three names: "true" when opened from the launch flow, "false" from the
     * dashboard.
     */
    public static final String FROM_SPLASH = "from_splash";
    public static final String LAUNCH_SOURCE = FROM_SPLASH;
    public static final String P = FROM_SPLASH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold engine_billing_continue, or the findViewById below returns null.
        setContentView(R.layout.engine_billing_list);
        // Set in onCreate before any tap, so leaving by Continue, Back or any other way returns
        // this result.
        setResult(RESULT_OK);
        findViewById(R.id.engine_billing_continue).setOnClickListener(v -> finish());
    }
}
