/*
 * Confirmation screen that only reports the user's choice: yes returns RESULT_OK, and cancel
 * leaves RESULT_CANCELED. The "file_type" extra picks the wording. "conversation" shows a prompt
 * with the selected count, "videoActivity" asks about deleting a video, and any other value asks
 * about deleting images. Ads follow the same ad-free rule as the other confirmation screens.
 */
package com.dorvitra.whatsdelete.activities;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.databinding.ActivityChatMessageDeleteBinding;

import engine.app.server.v2.Slave;

import io.reactivex.disposables.CompositeDisposable;

public class ChatMessageDeleteActivity extends BaseActivity {

    private ActivityChatMessageDeleteBinding binding;
    private CompositeDisposable disposables = new CompositeDisposable();
    private Gson gson;
    private int count = 0;
    private String username;
    private String fileType;

    public void initBinding() {
        binding = ActivityChatMessageDeleteBinding.inflate(getLayoutInflater());
        gson = new Gson();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBinding();
        setContentView(binding.getRoot());
        fileType = getIntent().getStringExtra("file_type");
        username = getIntent().getStringExtra("username");
        // Defaults to 0 and appears only in the conversation wording.
        count = getIntent().getIntExtra("count", 0);
        // The comparisons ignore case, so "VideoActivity" and "videoactivity" both select the
        // video wording.
        if (fileType.equalsIgnoreCase("conversation")) {
            binding.tvChatMessageDelete.setText(getResources().getString(R.string.chat_item_deleteprompt_msg) + " " + count + " " + getResources().getString(R.string.selected_item));
        } else if (fileType.equalsIgnoreCase("videoActivity")) {
            binding.tvChatMessageDelete.setText(getResources().getString(R.string.delete_image));
            binding.tvChatDelete.setText(getResources().getString(R.string.are_you_sure_you_want_to) + " " + getResources().getString(R.string.video));
        } else {
            // This is the fallback for every other file type, so only the two named types get
            // their own text.
            binding.tvChatMessageDelete.setText(getResources().getString(R.string.delete_image));
            binding.tvChatDelete.setText(getResources().getString(R.string.are_you_sure_you_want_to) + " " + getResources().getString(R.string.images));
        }
        if (Slave.isAdFree(this)) {
            binding.adsBanner.setVisibility(View.GONE);
        } else {
            addNativeAd(binding.adsBanner, "ChatMessageDeleteActivity");
        }

        // Nothing is deleted here; only the confirmation goes back to the caller.
        binding.chatMessageYesDelete.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        binding.chatMessageCancel.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
