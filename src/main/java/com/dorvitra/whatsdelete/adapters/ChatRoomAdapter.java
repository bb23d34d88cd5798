/*
 * Feeds a RecyclerView with one row per stored chat, mixing in ad rows unless Slave.isAdFree
 * reports the app as ad-free. setChats inserts "demo" placeholder chats at the same positions that
 * getItemViewType reports as ads, so list indexes and adapter positions stay aligned and
 * getItemCount needs no adjustment. Selection is tracked by chat name through setSelectedIds,
 * which swaps the icon and background on bind. Ad rows hide the chat layout and host a view from
 * AHandler instead.
 */
package com.dorvitra.whatsdelete.adapters;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.model.Chat;
import com.dorvitra.whatsdelete.utils.Constants;

import engine.app.adshandler.AHandler;
import engine.app.server.v2.Slave;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomAdapter extends RecyclerView.Adapter<ChatRoomAdapter.ChatRoomHolder> {

    private List<Chat> chats;
    /**
     * Holds chat names, not positions, so every row whose name is in this list shows as selected.
     */
    private List<String> selectedIds=new ArrayList<>();
    /**
     * These are the row type codes returned by getItemViewType. RecyclerView keeps a separate
     * holder pool per code, so a holder bound as an ad is only rebound as an ad.
     */
    private int chatViewType=1;
    private int adViewType=2;
    private Activity activity;

    public ChatRoomAdapter(FragmentActivity activity)
    {
        this.activity=activity;
    }

    /**
     * This placeholder fills an ad position so that list indexes match adapter positions. Its
     * values are never shown, because ad rows do not read the chat.
     */
    private Chat createDemoChat(){
        Chat demoChat=new Chat();
        demoChat.setName("demo");
        demoChat.setLastMessage("demo");
        demoChat.setTime(0L);
        return demoChat;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with ads on, positions 3, 13 and 23 return adViewType, while 10 and 30 do
        // not, since 30 % 10 is 0.
        if(!Slave.isAdFree(activity))
        {
            // Position 3 and every tenth position after it hold an ad
            if(position==3 || (position%10==3 &&position>10))
            {
                return adViewType;
            }
            else {
                return chatViewType;
            }
        }
        return chatViewType;
    }

    @Override
    public void onBindViewHolder(ChatRoomHolder holder, int position) {
        System.out.println("checking position in list ..."+position+"  "+getItemViewType(position));
        if(getItemViewType(position)==chatViewType) {

            ColorDrawable shape = new ColorDrawable(ContextCompat.getColor(holder.parentLayout.getContext(), R.color.color_0783EB));
            ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(holder.parentLayout.getContext(), android.R.color.transparent));
            if (selectedIds.contains(chats.get(position).getName())) {
                holder.userIcon.setImageResource(R.drawable.user_icon_selected);
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    holder.parentLayout.setBackground(ContextCompat.getDrawable(holder.parentLayout.getContext(), R.drawable.rounded_chat_selected_bg));

                } else {
                    holder.parentLayout.setBackground(ContextCompat.getDrawable(holder.parentLayout.getContext(), R.drawable.rounded_chat_selected_bg));

                }
            } else {
                holder.userIcon.setImageResource(R.drawable.user_icon);


                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    holder.parentLayout.setBackground(ContextCompat.getDrawable(holder.parentLayout.getContext(), R.drawable.rounded_chat_bg));
                } else {
                    holder.parentLayout.setBackground(ContextCompat.getDrawable(holder.parentLayout.getContext(), R.drawable.rounded_chat_bg));
                }
            }

            // A stored profile picture replaces the icon set above, so for those chats selection
            // shows only through the background. An empty picture (the default) counts as none.
            if(chats.get(position).getProfilePicture()!=null && chats.get(position).getProfilePicture().length>0)
            {
                // decodeByteArray returns null for bytes it cannot decode, and setImageBitmap then
                // shows no image.
                holder.userIcon.setImageBitmap(BitmapFactory.decodeByteArray(chats.get(position).getProfilePicture(),0,chats.get(position).getProfilePicture().length));
            }
            else if (!selectedIds.contains(chats.get(position).getName()))
            {
               holder.userIcon.setImageResource(R.drawable.user_icon);
            }
            holder.userName.setText(chats.get(position).getName());
            holder.lastMessage.setText(chats.get(position).getLastMessage());
            holder.messageTime.setText(Constants.formatTime(chats.get(position).getTime()));
        }
       else
        {
           // On an ad row the chat content is hidden and the ad container is refilled on each
           // bind. removeAllViews runs first so that a rebound holder does not stack a second ad
           // view.
           holder.itemLayout.setVisibility(View.GONE);
           holder.adsLayout.setVisibility(View.VISIBLE);
           holder.adsLayout.removeAllViews();
           holder.adsLayout.addView(AHandler.getInstance().getAdView(activity,"WhatsDelete_ChatList"));
        }
    }

    @Override
    public ChatRoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        System.out.println("checking position in list view type..."+viewType);
        // Both row types inflate chat_item, which contains both the chat layout and the ad
        // container. onBindViewHolder switches between them by visibility.
        return new ChatRoomHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item, parent, false));
    }

    /**
     * The caller's list itself receives the placeholders, because this.chats is the same object,
     * so the list must be mutable. The loop bound grows with each insert. With 13 chats, a
     * placeholder goes in at 3 (size 14), then i reaches 13 and another goes in there (size 15).
     * With 12 chats, the size becomes 13 and the loop stops at i = 12.
     */
    public void setChats(List<Chat> chats) {
        this.chats = chats;
        if(!Slave.isAdFree(activity)) {
            // Insert placeholder rows at the positions used for ads
            for (int i = 0; i < chats.size(); i++) {
                if (i == 3 || i % 10 == 3 && i > 10) {
                    this.chats.add(i, createDemoChat());
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectedIds(List<String> selectedIds) {
        // Keeps the caller's list by reference, so later changes to that list appear after
        // refresh().
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // This is zero until setChats is called, so the adapter draws nothing before then.
        return chats != null ? chats.size() : 0;
    }

    public Chat getChat(int position) {
        // A position at or beyond the end yields a fresh empty Chat instead of throwing. chats
        // must already be set, or this fails.
        return chats.size()>position? chats.get(position): new Chat();
    }

    public List<Chat> getChats()
    {
        return chats;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * True for the ad rows, whose "demo" placeholders are not chats.
     */
    public boolean isAdRow(int position) {
        return getItemViewType(position) == adViewType;
    }

    /**
     * Holds the views of chat_item for both row types. itemLayout and adsLayout are the two
     * alternatives that are toggled for ad rows.
     */
    static class ChatRoomHolder extends RecyclerView.ViewHolder {

        RelativeLayout parentLayout;
        TextView messageTime;
        TextView lastMessage;
        TextView userName;
        ImageView userIcon;
        RelativeLayout itemLayout;
        LinearLayout adsLayout;


        ChatRoomHolder(View view) {
            super(view);
            parentLayout = view.findViewById(R.id.parent);
            messageTime = view.findViewById(R.id.tvMessageTime);
            lastMessage = view.findViewById(R.id.tvLastMessage);
            userName = view.findViewById(R.id.tvUserName);
            userIcon = view.findViewById(R.id.ivUserIcon);


            itemLayout = view.findViewById(R.id.rl);
            adsLayout = view.findViewById(R.id.ads_layout);

        }
    }
}
