/*
 * A confirmation screen whose action depends on the "classname" intent extra: "MediaFragment",
 * "JunkNotificationsActivity", or any other value. onCreate loads the extras that mode needs into
 * fields, and the Yes handler acts on them later. In the first mode it removes the selected media
 * and flags MediaFragment for refresh; in the second it returns RESULT_OK so the caller clears the
 * notifications; otherwise it deletes every listed saved-status file. Every Yes path then shows a
 * toast, posts a SimpleEvent on the default EventBus and finishes.
 */
package com.dorvitra.whatsdelete.activities;

import android.os.Bundle;
import android.view.View;

import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.databinding.ActivityAttachmentDeletePromptBinding;
import com.dorvitra.whatsdelete.fragments.MediaFragment;
import com.dorvitra.whatsdelete.model.MediaData;
import com.dorvitra.whatsdelete.model.SimpleEvent;
import com.dorvitra.whatsdelete.utils.Constants;

import engine.app.server.v2.Slave;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AttachmentDeletePrompt extends BaseActivity {

    private ActivityAttachmentDeletePromptBinding binding;
    private List<MediaData> mediaDataList;
    private List<com.dorvitra.whatsdelete.model.helper.MediaData> helperMediaDataList;
    private String className;
    /**
     * This count only appears in the message text and is not checked against the size of
     * selectedMedia.
     */
    private int count = 0;
    private ArrayList<String> selectedMedia;

    private void deleteSelectedMedia() {
        // Loops over a copy so that removing from mediaDataList inside the loop does not throw
        // ConcurrentModificationException. A path listed twice in selectedMedia has no extra
        // effect, since contains only tests membership.
        for (MediaData element : new ArrayList<MediaData>(mediaDataList)) {
            if (selectedMedia.contains(element.getFilePath())) {
                Constants.deleteFile(new File(element.getFileName()));
                mediaDataList.remove(element);
            }
        }

        // This static flag is read by MediaFragment, and it is set even when no entry matched.
        MediaFragment.needsRefresh = true;
    }

    private void deleteSavedStatuses() {
        // One try wraps the whole loop, so the first exception, a null list included, stops the
        // remaining deletions and is only printed. A false return from delete is ignored.
        try {
            for (int i = 0; i < helperMediaDataList.size(); i++) {
                new File(helperMediaDataList.get(i).getFilePath()).delete();
            }

        } catch (Exception e) {
            System.out.println("AttachmentDeletePrompt.deleteItemForSavedStatus Exception : "+e);
        }
    }

        @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            initBinding();
            setContentView(binding.getRoot());

            // The "classname" extra is required: without it the equalsIgnoreCase call below throws
            // NullPointerException. The mode match is case-insensitive.
            className = getIntent().getStringExtra("classname");

            if (className.equalsIgnoreCase("MediaFragment")) {
                // count defaults to 0 when absent, so the message then reports 0 selected items.
                count = getIntent().getIntExtra("count", 0);
                selectedMedia = getIntent().getStringArrayListExtra("mSelectedMedia");
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    if (className.equalsIgnoreCase("MediaFragment"))
                        mediaDataList = (List<MediaData>) bundle.getSerializable("mediaDat_list");
                    else
                        helperMediaDataList = (List<com.dorvitra.whatsdelete.model.helper.MediaData>) bundle.getSerializable("mediaDat_list");
                }
                binding.tvAttachmentDelete.setText(getResources().getString(R.string.chat_item_deleteprompt_msg) + " " +
                        count + " " +
                        getResources().getString(R.string.selected_item));
            } else if (className.equalsIgnoreCase("JunkNotificationsActivity")) {
                binding.tvAttachmentDelete.setText("Clear Notification");
                binding.tvChatDelete.setText("Are you sure you want to clear all the notifications?");
            } else {
                // In this mode the list comes as a direct serializable extra, not from the bundle
                // read in the MediaFragment branch.
                helperMediaDataList = (List<com.dorvitra.whatsdelete.model.helper.MediaData>) getIntent().getSerializableExtra("mediaDat_list");
            }
            // Ad-free users get the ad slot hidden; for everyone else a native ad fills it.
            if(Slave.isAdFree(this)) binding.adsBanner.setVisibility(View.GONE);
            else addNativeAd(binding.adsBanner, "AttachmentDeletePrompt");
            binding.attachmentYesDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (className.equalsIgnoreCase("MediaFragment"))
                        deleteSelectedMedia();
                    else if(className.equalsIgnoreCase("JunkNotificationsActivity")){
                        // This mode touches no files; the caller has to act on RESULT_OK.
                        setResult(RESULT_OK);
                    }
                    else deleteSavedStatuses();
                    showToast("Deleted");
                    // The event is posted after the mode's action and before finish, in all three
                    // modes.
                    EventBus.getDefault().post(new SimpleEvent(9897L));
                    finish();
                }
            });
            binding.attachmentCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel sets no result, so a caller waiting for one receives RESULT_CANCELED,
                    // the Activity default.
                    loadAd("AttachmentDeletePrompt");
                    finish();
                }
            });
        }

        public void initBinding () {
            binding = ActivityAttachmentDeletePromptBinding.inflate(getLayoutInflater());
        }

        @Override
        protected void onDestroy () {
            super.onDestroy();
        }
    }
