/*
 * Shows the stored messages of the chat named by the "_chat_name_" extra and hands all loading to
 * ConversationPresenter. The presenter answers through showConversations and showScreenshot. A
 * first load starts in onCreate, and each pull to refresh asks again. The presenter is cleared
 * when the screen is destroyed.
 */
package com.dorvitra.whatsdelete.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorvitra.whatsdelete.adapters.ConversationAdapter;
import com.dorvitra.whatsdelete.databinding.ActivityConversationBinding;
import com.dorvitra.whatsdelete.model.Conversation;
import com.dorvitra.whatsdelete.mvcpatterns.ConversationContracts;
import com.dorvitra.whatsdelete.mvcpatterns.ConversationPresenter;

import java.io.File;
import java.util.List;

/**
 * The stored messages of one chat, deleted ones marked. A tap on a message copies it, a long press
 * deletes it (ConversationAdapter); the tracker button saves a screenshot and shows it.
 */
public class ConversationActivity extends BaseActivity implements ConversationContracts.View {

    private ActivityConversationBinding binding;
    private ConversationContracts.Presenter presenter;
    private ConversationAdapter adapter;
    private String chatName;

    /**
     * Puts the chat name under the same extra key that onCreate reads back.
     */
    public static void start(Context context, String chatName) {
        context.startActivity(new Intent(context, ConversationActivity.class).putExtra("_chat_name_", chatName));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityConversationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Null when the activity was started without the extra.
        chatName = getIntent().getStringExtra("_chat_name_");
        setupToolbar(chatName, true);

        adapter = new ConversationAdapter(chatName);
        binding.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.mRecyclerView.setAdapter(adapter);

        presenter = new ConversationPresenter(this);
        // The context is set before the first load, which starts a few lines below.
        presenter.setContext(this);
        binding.refreshLayout.setOnRefreshListener(() -> presenter.loadConversations(chatName));
        binding.tracker.setOnClickListener(v -> presenter.takeScreenshot());
        presenter.loadConversations(chatName);
    }

    @Override
    public void showConversations(List<Conversation> conversations) {
        // Also stops the spinner after the first load, which was not started by a pull.
        binding.refreshLayout.setRefreshing(false);
        adapter.setConversations(conversations);
        // Scrolls to the newest message, which is last in the list.
        binding.mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Picasso in ScreenShotActivity loads "_ss_path" as a URI, so the file goes as a file:// URI.
     */
    @Override
    public void showScreenshot(File file) {
        startActivity(new Intent(this, ScreenShotActivity.class).putExtra("_ss_path", Uri.fromFile(file).toString()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After super.onDestroy, so the presenter is cleared only once the view is going away.
        presenter.clear();
    }
}
