/*
 * Asks the user what to do with a suggested list of notification sources, showing the list's size
 * taken from the launching intent, and reports the choice to the caller through the activity
 * result.
 */
package com.dorvitra.whatsdelete.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.databinding.BindingNotificationBlockerListBinding;

/**
 * Prompt that returns the user's choice as a result. chooseList ("Allow all") gives RESULT_OK,
 * while allowLayout ("Block all") and close both give RESULT_CANCELED.
 */
public class NotificationBlockerPrompt extends BaseActivity {
    private BindingNotificationBlockerListBinding binding;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBinding();

        setContentView(binding.getRoot());
        // The key is case-sensitive and must match the caller's exactly. If the extra is missing,
        // the count shown is 0.
        int count = getIntent().getIntExtra("BLockListCount", 0);
        // The count fills the format argument of suggested_noti_subtext, so the string resource
        // must declare exactly one integer placeholder.
        binding.deleteText.setText(getResources().getString(R.string.suggested_noti_subtext, count));

        binding.chooseList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the result before finish makes sure the caller's onActivityResult sees
                // RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        binding.allowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the allowLayout path ("Block all") loads an ad before closing.
                loadAd("NotificationBlockerPrompt");
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing gives the same RESULT_CANCELED as allowLayout, so the caller cannot tell
                // the two apart.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Must run before setContentView in onCreate, which reads binding.getRoot().
     */
    public void initBinding() {
        binding = BindingNotificationBlockerListBinding.inflate(getLayoutInflater());
    }

    protected void onDestroy() {
        super.onDestroy();

    }

}
