/*
 * Shows one image file full screen and offers actions on it: set it as a status, download, share,
 * delete, or close. startPreview passes the file path in the extras, and initialize reads it back
 * before the layout is shown. Delete opens a confirmation screen for result; only a RESULT_OK
 * answer to request 600 removes the file from the MediaStore and from disk, raises
 * MediaFragment.needsRefresh, and closes the screen. The static shouldFinish flag lets other code
 * close the next resumed instance.
 */
package com.dorvitra.whatsdelete.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.databinding.ImagePreviewBinding;
import com.dorvitra.whatsdelete.fragments.MediaFragment;
import com.dorvitra.whatsdelete.utils.Utility;

import engine.app.openads.AppOpenAdsHandler;

import java.io.File;
import java.util.ArrayList;

public class ImagePreview extends BaseActivity {

    /**
     * Static, so it is shared by every instance and outlives any one of them. When some other code
     * sets it to true, the next onResume of any ImagePreview clears it and finishes that screen.
     */
    public static boolean shouldFinish;
    private ImagePreviewBinding binding;

    private String filePath;

    private boolean videoGallery = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initialize must run before setContentView, because binding is only created inside
        // initialize.
        super.onCreate(savedInstanceState);
        initialize();
        setContentView(binding.getRoot());
        initListeners();
        addBannerAd(binding.adsBanner, "ImagePreview");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldFinish) {
            // The flag is cleared before finish so that it closes a single screen and not the next
            // preview that resumes.
            shouldFinish = false;
            finish();
        }
    }

    private void initListeners() {

        binding.setAsStatusButton.setOnClickListener(this::onPostClick);

        binding.downloadButton.setOnClickListener(this:: onDownloadClick);
        binding.deleteButton.setOnClickListener(this:: onDeleteClick);
        binding.shareButton.setOnClickListener(this:: onShareClick);
        binding.backButton.setOnClickListener(this::onCloseClick);
    }

    /**
     * The path travels under the "username" extra with file_type "preview". Request code 600 must
     * match the check in onActivityResult, or a confirmed delete would be ignored.
     */
    private void openDeleteScreen(String fileUrl) {
        Intent intent = new Intent(this, ChatMessageDeleteActivity.class);
        intent.putExtra("file_type", "preview");
        intent.putExtra("username", fileUrl);
        startActivityForResult(intent, 600);
    }

    private void onCloseClick(View view) {
        finish();
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * Builds a content URI for the file with FileProvider under the authority
     * "<package>.provider". If the file lies outside the paths that provider exposes,
     * getUriForFile throws IllegalArgumentException. The chooser gets both the promotional text
     * and the file stream.
     */
    public static void shareFile(Activity aContext, String _filePath) {
        AppOpenAdsHandler.isAppOpenAdEnabled = false;
        File file = new File(_filePath);
        Uri uri = FileProvider.getUriForFile(
                aContext
                ,
                aContext.getApplicationContext().getPackageName()
                        + ".provider", file);
        String shareBody = "Download this cool app from https://play.google.com/store/apps/details?id=" + aContext.getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        aContext.startActivity(Intent.createChooser(sharingIntent, "Share..."));
    }

    /**
     * These extra keys must stay identical to the ones read in initialize.
     */
    public static void startPreview(Activity aContext, String filePath, boolean videoGallery) {
        Intent intent = new Intent(aContext, ImagePreview.class);
        intent.putExtra("fileuri", filePath);
        intent.putExtra("boolean_videogallery", videoGallery);
        aContext.startActivity(intent);
    }

    /**
     * Picasso decodes the file off the main thread and fills previewImage when it is ready. If
     * filePath is null, nothing is loaded and the view stays empty.
     */
    public void initialize() {
        binding = ImagePreviewBinding.inflate(getLayoutInflater());
        binding.previewImage.setDoubleTapScaleRunnableDelay(6000);
        Intent fileIntent = getIntent();
        if (fileIntent != null) {
            filePath = fileIntent.getStringExtra("fileuri");
            videoGallery = fileIntent.getExtras().getBoolean("boolean_videogallery");
        }

        if(filePath != null)
        {
            Picasso.get().load(new File(filePath)).into(binding.previewImage);

            if (filePath != null) {
                Picasso.get().load(new File(filePath)).into(binding.previewImage);
            }

        }
    }
    /**
     * Opening the screen does not delete anything. The file is only removed in onActivityResult
     * after the confirmation screen returns RESULT_OK.
     */
    void onDeleteClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("StatusDeleteImage", view.getId());
        openDeleteScreen(filePath);
    }
    /**
     * AttachmentDownload receives the single path under fileUriImage and a list whose only entry
     * is "NA". className tells it which screen sent the request.
     */
    void onDownloadClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("StatusDownloadsImage", view.getId());

        Intent i = new Intent(this, AttachmentDownload.class);
        i.putExtra("className","ImagePreview");
        i.putExtra("fileUriImage", filePath);
        ArrayList<String> filesUri = new ArrayList<>();
        filesUri.add("NA");
        i.putStringArrayListExtra("fileUriImageList", filesUri);
        startActivity(i);
    }
    /**
     * PostWA_Status reads this path as its image path, so the post goes out as an image share.
     */
    void onPostClick(View view) {
        Intent intent = new Intent(this, PostWA_Status.class);
        intent.putExtra(PostWA_Status.EXTRA_FILEPATH, filePath);
        startActivity(intent);
    }
    void onShareClick(View view) {

        Bundle bundle = new Bundle();
        bundle.putInt("StatusShareImage", view.getId());

        shareFile(this, filePath);

    }

    /**
     * The MediaStore entry is removed before the file itself, using the same path. setResult hands
     * RESULT_OK to the screen that opened this preview. The toast still shows after finish,
     * because finish only schedules the close.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 600: the delete confirmation screen
        if (requestCode == 600 && resultCode == RESULT_OK) {
            File file = new File(filePath);
            Utility.deleteFromMediaStore(getContentResolver(), new File(filePath));
            file.delete();
            setResult(RESULT_OK);
            MediaFragment.needsRefresh = true;
            finish();
            Toast.makeText(this, getResources().getString(R.string.deleted_media), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
