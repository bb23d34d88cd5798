/*
 * Shows the messages of one stored chat as bubbles and lets the user copy or delete them. Each
 * bind reads the conversation at the holder's current adapter position. Highlighting comes from
 * selectedIds matched against message text, while a conversation's own isSelected flag switches
 * the bubble to the red style with the delete label. A long press opens a confirmation dialog, and
 * its MessageDeleteListener removes the message from storage under chatKey and passes the saved
 * list back through setConversations.
 */
package com.dorvitra.whatsdelete.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.activities.BaseActivity;
import com.dorvitra.whatsdelete.databinding.ItemConversationV1Binding;
import com.dorvitra.whatsdelete.model.Conversation;
import com.dorvitra.whatsdelete.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {

    /**
     * This list, gson and chatKey are package-visible because MessageDeleteListener reaches them
     * through holder.adapter.
     */
    List<Conversation> conversations;
    private List<String> selectedIds=new ArrayList<>();
    Gson gson=new Gson();
    /**
     * This is the storage key of the chat being shown; MessageDeleteListener reads and rewrites
     * the stored JSON under it.
     */
    String chatKey;

    public ConversationAdapter(String chatKey) {
        this.chatKey=chatKey;
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        ItemConversationV1Binding binding=ItemConversationV1Binding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
        // The holder gets the adapter because it is a static class, and it needs the list and
        // selection state both for binding and for deleting.
        return new ConversationAdapter.ViewHolder(binding,ConversationAdapter.this);
    }

    public void setConversations(List<Conversation> conversations)
    {
        this.conversations=conversations;
        notifyDataSetChanged();
    }
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // This is zero until setConversations is called.
        return conversations!=null? conversations.size() : 0;
    }

    public Conversation getConversation(int position)
    {
        // There is no bounds check here, so an out-of-range position throws from List.get.
        return conversations.get(position);
    }

    @Override
    public void onBindViewHolder(@NotNull ConversationAdapter.ViewHolder holder, int position) {
        // position is not passed on; bind looks up its row through getAdapterPosition instead.
        holder.bind();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
          private ItemConversationV1Binding binding;
          ConversationAdapter adapter;
        ViewHolder(ItemConversationV1Binding binding,ConversationAdapter adapter) {
            super(binding.getRoot());
            this.adapter=adapter;
            this.binding=binding;
        }

        public void bind()
        {
            String message=adapter.conversations.get(getAdapterPosition()).getMessage();
            String time = Constants.formatTime(adapter.conversations.get(getAdapterPosition()).getTimestamp());
            boolean isSelected= adapter.conversations.get(getAdapterPosition()).isSelected();

            ColorDrawable selectedForeground = new ColorDrawable(ContextCompat.getColor(binding.rootContainer.getContext(), R.color.foreground_chat_select));
            ColorDrawable clearForeground = new ColorDrawable(ContextCompat.getColor(binding.rootContainer.getContext(), android.R.color.transparent));
            // Selection is matched by message text, so two messages with identical text highlight
            // together. On Android M the tint is applied as a foreground over the bubble; other
            // versions color the container background instead.
            if (adapter.selectedIds.contains(message)) {

                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                   binding.rootContainer.setForeground(selectedForeground);
                } else {
                   binding.rootContainer.setBackgroundColor(ContextCompat.getColor(binding.rootContainer.getContext(), R.color.foreground_chat_select));

                }
            }
            else {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                   binding.rootContainer.setForeground(clearForeground);
                } else {
                   binding.rootContainer.setBackgroundColor(ContextCompat.getColor(binding.rootContainer.getContext(), android.R.color.transparent));

                }

            }
            binding.conversationText.setText(message);
            binding.timeText.setText(time);
            if(!isSelected)
            {
                binding.parentLayout.setBackground(binding.conversationText.getContext().getResources().getDrawable(R.drawable.bg_round_white));

                binding.messageDeleteText.setVisibility(View.GONE);
                binding.conversationText.setTextColor(ContextCompat.getColor(binding.conversationText.getContext(), android.R.color.black));
                binding.timeText.setTextColor(ContextCompat.getColor(binding.conversationText.getContext(), android.R.color.darker_gray));

            }
            else
            {
                binding.parentLayout.setBackground(binding.conversationText.getContext().getResources().getDrawable(R.drawable.bg_round_red));
                binding.messageDeleteText.setVisibility(View.VISIBLE);
            }


            // Tapping a bubble copies its text; a long press asks before deleting the message.
            binding.parentLayout.setOnClickListener(view -> onCopyClick(view));
            binding.parentLayout.setOnLongClickListener(view -> onDeleteLongClick(view));

        }

        void copyMessage(View v)
        {
            ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text is read by adapter position at the moment of the tap, not captured
            // at bind time.
            ClipData clip = ClipData.newPlainText("whatsdelete", adapter.conversations.get(getAdapterPosition()).getMessage());
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                ((BaseActivity) v.getContext()).showToast(v.getContext().getResources().getString(R.string.message_copied));
            }
        }

        private void onCopyClick(View view) {
            copyMessage(view);
        }

        private boolean onDeleteLongClick(View view) {
            // The listener gets the view for its context and this holder for the adapter, position
            // and chatKey. Both must be set before the dialog can confirm.
            MessageDeleteListener listener = new MessageDeleteListener();
            listener.view = view;
            listener.holder = this;
            ((BaseActivity) view.getContext()).showAlertDialog("Delete this message?", "Delete", "Cancel", listener);
            // Returning true consumes the long press, so the tap handler does not also copy the
            // message.
            return true;
        }
    }
}
