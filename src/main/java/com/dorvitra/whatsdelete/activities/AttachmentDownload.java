/*
 * Copies media files into the Media folder under Constants.ROOT_PATH when the user taps save, with
 * the "className" extra deciding what is copied. onCreate reads every intent extra before wiring
 * the buttons, so the save handler always sees the values the caller passed. The "ImagePreview"
 * branch copies the single path in "fileUriImage", and "GalleryAdapterWhats" copies each path in
 * "fileUriImageList". "VideoActivity" only returns RESULT_OK. After the chosen branch the screen
 * finishes, and cancel finishes with no result set.
 */
package com.dorvitra.whatsdelete.activities;

import android.os.Bundle;
import android.view.View;

import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.databinding.ActivityAttachmentDownloadBinding;
import com.dorvitra.whatsdelete.utils.Constants;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

import engine.app.server.v2.Slave;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class AttachmentDownload extends BaseActivity {

    private ActivityAttachmentDownloadBinding binding;
    private MediaPreferences mediaPreferences;
    private String copyPath;
    private String className;
    private String fileUri;
    private ArrayList<String> imageUris;

    public void initBinding() {
        binding = ActivityAttachmentDownloadBinding.inflate(getLayoutInflater());
        mediaPreferences = new MediaPreferences(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBinding();
        setContentView(binding.getRoot());
        copyPath = getIntent().getStringExtra("copypath");
        className = getIntent().getStringExtra("className");
        fileUri = getIntent().getStringExtra("fileUriImage");
        imageUris = getIntent().getStringArrayListExtra("fileUriImageList");
        // Ad-free users get the banner container hidden; everyone else gets a native ad placed
        // into the same container.
        if (Slave.isAdFree(this)) {
            binding.adsBanner.setVisibility(View.GONE);
        } else {
            addNativeAd(binding.adsBanner, "AttachmentDownload");
        }
        binding.attachmentDownloadSave.setOnClickListener(v -> {
            if (className.equalsIgnoreCase("ImagePreview")) {
                // The destination keeps the source's bare file name, so "/a/b/IMG-1.jpg" becomes
                // ROOT_PATH + "Media/IMG-1.jpg". Commons IO creates the Media directory if it is
                // missing and overwrites a file with the same name.
                File file = new File(Constants.ROOT_PATH + "Media/", FilenameUtils.getName(fileUri));
                File src = new File(fileUri);
                try {
                    // Any IOException from the copy lands in the catch below, so a failure shows
                    // the fail toast instead of the saved one.
                    FileUtils.copyFile(src, file);
                    showToast(getResources().getString(R.string.saved_to_gallery));
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast(getResources().getString(R.string.download_fail));
                }
            } else if (className.equalsIgnoreCase("VideoActivity")) {
                // No copy happens in this branch; only the result goes back to the caller.
                setResult(RESULT_OK);
            } else if (className.equalsIgnoreCase("GalleryAdapterWhats")) {
                // A failed copy shows its own failure toast and the loop carries on with the next
                // path; the saved toast comes only when every copy succeeded.
                boolean failed = false;
                for (int i = 0; i < imageUris.size(); i++) {
                    File src = new File(imageUris.get(i));
                    // File.getName gives the same last path segment that FilenameUtils.getName
                    // gives in the single-file branch.
                    File file = new File(Constants.ROOT_PATH + "Media/", src.getName());
                    try {
                        FileUtils.copyFile(src, file);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.download_fail));
                        failed = true;
                    }
                }
                if (!failed) showToast(getResources().getString(R.string.saved_to_gallery));
            }
            finish();
        });
        // Cancel sets no result, so the caller sees the default RESULT_CANCELED.
        binding.attachmentDownloadCancel.setOnClickListener(v -> finish());
    }
}
