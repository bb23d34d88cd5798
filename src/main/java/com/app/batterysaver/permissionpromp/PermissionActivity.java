/*
 * Shows a full-screen permission hint whose switch flips on and off by itself once a second while
 * the screen is in the foreground, and shakes a hand image each time the switch turns on. onResume
 * starts a Timer whose ticks are posted to a main-thread Handler, and onPause and onDestroy cancel
 * that Timer. Any touch that reaches the activity closes it.
 */
package com.app.batterysaver.permissionpromp;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.app.batterysaver.R;
import com.app.batterysaver.battery_module.BaseActivity;

import engine.app.openads.AppOpenAdsHandler;

import java.util.Timer;
import java.util.TimerTask;

public class PermissionActivity extends BaseActivity {
    SwitchCompat permissionSwitch;
    private Timer timer;
    private Handler handler;
    private ImageView handImage;
    private Animation shakeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_activity);

        // Both width and height match the parent, so the window fills the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        permissionSwitch = findViewById(R.id.permission_switch);
        handImage = findViewById(R.id.handImage);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_anim);

        // The user can't flip the switch by tapping it, so only the timer's toggle changes its
        // state.
        permissionSwitch.setClickable(false);

        try {
            Bundle bundle = getIntent().getExtras();
            bundle.getString("_permission_title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets the shared static app-open ad flag to false, and nothing in this class sets it
        // back.
        AppOpenAdsHandler.canShowAppOpenAd = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from cancel is printed and ignored, including the case where no timer was
        // ever started, so teardown still continues.
        try {
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Cancelling here, with a fresh Timer built on each onResume, means at most one timer
            // ticks while the screen is visible.
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startToggleTimer();
    }

    // Toggles the switch once a second and shakes the hand each time it turns on.
    private void startToggleTimer() {
        timer = new Timer();
        // A Handler built with no arguments binds to the looper of the thread that creates it, and
        // onResume runs on the main thread, so the posted toggle may safely touch views.
        handler = new Handler();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> toggleSwitch());
            }

            private void toggleSwitch() {
                if (permissionSwitch.isChecked()) {
                    permissionSwitch.setChecked(false);
                } else if (!permissionSwitch.isChecked()) {
                    permissionSwitch.setChecked(true);
                    handImage.startAnimation(shakeAnimation);
                }
            }
        };

        // With no initial delay and a 1000 ms period, the first toggle runs at once, the switch
        // turns on every second tick, and so the hand shakes every 2 seconds.
        timer.schedule(task, 0, 1000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks the touch as handled after the activity has been asked to close.
        finish();
        return true;
    }
}
