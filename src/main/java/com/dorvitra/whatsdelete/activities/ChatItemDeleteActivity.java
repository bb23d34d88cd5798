/*
 * Besides returning the result, confirming sets the static ChatFragment.reloadPending flag, so the
 * reload signal reaches the chat list even outside the result path. The prompt text shows the
 * "count" extra, and the optional "chat_list" extra is read as a serialized list.
 */
package com.dorvitra.whatsdelete.activities;

import android.os.Bundle;
import android.view.View;

import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.databinding.ActivityChatItemDeleteBinding;
import com.dorvitra.whatsdelete.fragments.ChatFragment;
import com.dorvitra.whatsdelete.model.Chat;

import engine.app.server.v2.Slave;

import java.util.List;

/**
 * Confirmation screen before deleting selected chats. Confirming returns RESULT_OK.
 * Cancelling returns nothing, which leaves the default RESULT_CANCELED.
 */
public class ChatItemDeleteActivity extends BaseActivity {

    private ActivityChatItemDeleteBinding binding;
    private int count = 0;
    private List<Chat> chats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBinding();
        setContentView(binding.getRoot());
        // Defaults to 0 when the caller sends no count.
        count = getIntent().getIntExtra("count", 0);
        Bundle args = getIntent().getExtras();
        // The list is read only when the intent carries extras; otherwise chats stays null.
        if (args != null) chats = (List<Chat>) args.getSerializable("chat_list");
        // With count 3 the text reads as the delete prompt, then " 3 ", then the selected-items
        // label.
        binding.tvChatItemDelete.setText(getResources().getString(R.string.chat_item_deleteprompt_msg) + " " + count + " " + getResources().getString(R.string.selected_item));
        if (Slave.isAdFree(this)) {
            binding.adsBanner.setVisibility(View.GONE);
        } else {
            addNativeAd(binding.adsBanner, "ChatItemDeleteActivity");
        }

        binding.chatItemYesDelete.setOnClickListener(v -> {
            setResult(RESULT_OK);
            // This static flag is set before finish(), so it is in place by the time the caller
            // resumes.
            ChatFragment.reloadPending = true;
            finish();
        });
        binding.chatItemCancel.setOnClickListener(v -> {
            finish();
        });
    }

    public void initBinding() {
        binding = ActivityChatItemDeleteBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
