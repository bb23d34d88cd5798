/*
 * Wraps the activity_chat_message_delete layout in typed fields. These are a RelativeLayout root,
 * an ads banner container, cancel, removeAds and yes-delete layouts, a delete container and two
 * text views. inflate produces the view tree and passes it to bind, which finds each required
 * child by id. The binding is returned only if all of them exist; a missing one ends in an
 * exception naming its id.
 */
package com.dorvitra.whatsdelete.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvitra.whatsdelete.R;

public final class ActivityChatMessageDeleteBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout adsBanner;

    @NonNull
    public final RelativeLayout chatMessageCancel;

    @NonNull
    public final RelativeLayout chatMessageRemoveAds;

    @NonNull
    public final RelativeLayout chatMessageYesDelete;

    @NonNull
    public final LinearLayout deleteContainer;

    @NonNull
    public final TextView tvChatDelete;

    @NonNull
    public final TextView tvChatMessageDelete;

    /**
     * Only bind calls this, so each field is a view that was already found in the tree.
     */
    private ActivityChatMessageDeleteBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout adsBanner, @NonNull RelativeLayout chatMessageCancel,
            @NonNull RelativeLayout chatMessageRemoveAds,
            @NonNull RelativeLayout chatMessageYesDelete, @NonNull LinearLayout deleteContainer,
            @NonNull TextView tvChatDelete, @NonNull TextView tvChatMessageDelete) {
        this.rootView = rootView;
        this.adsBanner = adsBanner;
        this.chatMessageCancel = chatMessageCancel;
        this.chatMessageRemoveAds = chatMessageRemoveAds;
        this.chatMessageYesDelete = chatMessageYesDelete;
        this.deleteContainer = deleteContainer;
        this.tvChatDelete = tvChatDelete;
        this.tvChatMessageDelete = tvChatMessageDelete;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChatMessageDeleteBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, which leaves the root's layout_ attributes unresolved.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChatMessageDeleteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout params only and is attached to explicitly afterwards.
        // attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.activity_chat_message_delete, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChatMessageDeleteBinding bind(@NonNull View rootView) {
        int id;
        // The first null lookup breaks out of this block. id still holds that lookup's id, so the
        // exception names exactly the missing view.
        missingId: {
            id = R.id.ads_banner;
            LinearLayout adsBanner = ViewBindings.findChildViewById(rootView, id);
            if (adsBanner == null) {
                break missingId;
            }

            id = R.id.chat_message_cancel;
            RelativeLayout chatMessageCancel = ViewBindings.findChildViewById(rootView, id);
            if (chatMessageCancel == null) {
                break missingId;
            }

            id = R.id.chat_message_removeAds;
            RelativeLayout chatMessageRemoveAds = ViewBindings.findChildViewById(rootView, id);
            if (chatMessageRemoveAds == null) {
                break missingId;
            }

            id = R.id.chat_message_yes_delete;
            RelativeLayout chatMessageYesDelete = ViewBindings.findChildViewById(rootView, id);
            if (chatMessageYesDelete == null) {
                break missingId;
            }

            // The deleteContainer field is looked up through the llDelete id.
            id = R.id.llDelete;
            LinearLayout deleteContainer = ViewBindings.findChildViewById(rootView, id);
            if (deleteContainer == null) {
                break missingId;
            }

            id = R.id.tv_chat_delete;
            TextView tvChatDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvChatDelete == null) {
                break missingId;
            }

            id = R.id.tv_chat_message_delete;
            TextView tvChatMessageDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvChatMessageDelete == null) {
                break missingId;
            }

            // Casts the root to RelativeLayout, and a layout with any other root type fails here
            // with a ClassCastException.
            return new ActivityChatMessageDeleteBinding((RelativeLayout) rootView, adsBanner,
                    chatMessageCancel, chatMessageRemoveAds, chatMessageYesDelete, deleteContainer,
                    tvChatDelete, tvChatMessageDelete);
        }
        // getResourceName turns the numeric id into its package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
