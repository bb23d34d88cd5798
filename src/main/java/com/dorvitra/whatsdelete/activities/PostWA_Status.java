/*
 * Sends one image or video file to the app with package com.whatsapp as a status post. The paths
 * arrive as extras; the post button sends whichever of the two is present and closes the screen,
 * while cancel just closes it.
 */
package com.dorvitra.whatsdelete.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dorvitra.whatsdelete.databinding.ActivityPostWaStatusBinding;

import engine.app.openads.AppOpenAdsHandler;

import java.io.File;

public class PostWA_Status extends BaseActivity {

    private ActivityPostWaStatusBinding binding;
    /**
     * ImagePreview sends its path under EXTRA_FILEPATH. Either path is null when its extra is
     * absent.
     */
    public static String EXTRA_FILEPATH = "_key_filepath";
    public static String EXTRA_FILEPATH_VIDEO = "_key_filepath_video";
    private String imagePath;
    private String videoPath;

    /**
     * The video is sent before the image, so a caller that supplies both starts two share intents.
     * The screen finishes whether or not anything was sent.
     */
    private void onPostClick(View view) {
        AppOpenAdsHandler.isAppOpenAdEnabled = false;
        if (videoPath != null) {
            shareVideoToWhatsApp(videoPath);
        }
        if (imagePath != null) {
            shareImageToWhatsApp(imagePath);
        }

        finish();
    }

    /**
     * The try block also catches the IllegalArgumentException from getUriForFile for a file the
     * provider does not expose, and the ActivityNotFoundException when the target package is not
     * installed; both end in the same toast.
     */
    private void shareImageToWhatsApp(String filePath) {
        System.out.println("PostWA_Status.postImgStatus" + filePath);
        try {
            Uri uri = FileProvider.getUriForFile(
                    PostWA_Status.this,
                    getApplicationContext().getPackageName() + ".provider",
                    new File(filePath));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.whatsapp");
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // This replaces "text/plain", so the intent carries only the image type.
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open the content URI.
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(shareIntent);
        } catch (Exception e) {
            Toast.makeText(PostWA_Status.this, "No App found to handle action", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareVideoToWhatsApp(String path) {

        if (path != null) {
            Uri uri = FileProvider.getUriForFile(
                    PostWA_Status.this,
                    getApplicationContext().getPackageName() + ".provider",
                    new File(path));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.whatsapp");
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // A null path sends nothing.
            shareIntent.setType("video/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(shareIntent);
        }

    }


    /**
     * Must run before setContentView in onCreate, which needs the binding created here.
     */
    public void initialize() {
        binding = ActivityPostWaStatusBinding.inflate(getLayoutInflater());

        imagePath = getIntent().getStringExtra(EXTRA_FILEPATH);
        System.out.println("PostWA_Status.initialize" + imagePath);
        videoPath = getIntent().getStringExtra(EXTRA_FILEPATH_VIDEO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        setContentView(binding.getRoot());
        binding.rlPostStatus.setOnClickListener(this::onPostClick);
        binding.rlPostStatusCancel.setOnClickListener(v -> {
            finish();
        });

    }
}
