/*
 * Displays a single image whose path arrives in the "_ss_path" extra, under a toolbar titled
 * "Screenshot".
 */
package com.dorvitra.whatsdelete.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.dorvitra.whatsdelete.R;

public class ScreenShotActivity extends BaseActivity {


    ImageView screenshotView;

    /**
     * findViewById only works after setContentView, which onCreate calls before this method.
     * Picasso loads the path asynchronously into screenshotView.
     */
    public void setupView(){
        setupToolbar("Screenshot", true);
        screenshotView = findViewById(R.id.iv_screen_shot);
        Intent intent = getIntent();
        if(intent != null) {
            String path = intent.getStringExtra("_ss_path");
            Picasso.get().load(path).into(screenshotView);
        }
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshot);
        setupView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
