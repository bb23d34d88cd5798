/*
 * Shows the how-to screen by inflating its layout through the view binding and making the
 * binding's root the content view; no other behavior is added.
 */
package com.dorvitra.whatsdelete.activities;

import android.os.Bundle;

import com.dorvitra.whatsdelete.databinding.ActivityHowToPlayBinding;

/**
 * The "how it works" screen opened from the dashboard's drawer: layout activity_how_to_play,
 * which holds the how-to text.
 */
public class VideoActivityHowToplay extends BaseActivity {

    private ActivityHowToPlayBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is kept in a field so its views stay reachable after onCreate.
        binding = ActivityHowToPlayBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }
}
