/*
 * Passes an incoming intent's "value" extra on to SplashActivityV3 as a deeplink click_value, then
 * finishes at once, so this activity never shows anything.
 */
package engine.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.batterysaver.activity.SplashActivityV3;

/**
 * Routes a push's "value" into the app's own deep link: the splash is started afresh with
 * click_type "deeplink" and click_value set to the value, as NLService does.
 */
public class MapperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, SplashActivityV3.class);
        // NEW_TASK together with CLEAR_TASK drops the app's current task, so the splash becomes
        // the root of a fresh one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("click_type", "deeplink");
        intent.putExtra("click_value", getIntent().getStringExtra("value"));
        startActivity(intent);
        finish();
    }
}
