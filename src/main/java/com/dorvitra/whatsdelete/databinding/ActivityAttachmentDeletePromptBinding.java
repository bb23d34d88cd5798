/*
 * Holds typed references to the views of the activity_attachment_delete_prompt layout. These are
 * its RelativeLayout root, an ads banner container, cancel, yes-delete and removeAds layouts, a
 * delete container and two text views. inflate creates the layout and passes it to bind. bind
 * looks up each required child by id and builds the binding only when all of them are found;
 * otherwise it throws an exception that names the missing id.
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

public final class ActivityAttachmentDeletePromptBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout adsBanner;

    @NonNull
    public final RelativeLayout attachmentCancel;

    @NonNull
    public final RelativeLayout attachmentYesDelete;

    @NonNull
    public final RelativeLayout chatMessageRemoveAds;

    @NonNull
    public final LinearLayout deleteContainer;

    @NonNull
    public final TextView tvAttachmentDelete;

    @NonNull
    public final TextView tvChatDelete;

    /**
     * Private, so instances come only from bind, after every view has been checked as present.
     */
    private ActivityAttachmentDeletePromptBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout adsBanner, @NonNull RelativeLayout attachmentCancel,
            @NonNull RelativeLayout attachmentYesDelete,
            @NonNull RelativeLayout chatMessageRemoveAds,
            @NonNull LinearLayout deleteContainer, @NonNull TextView tvAttachmentDelete,
            @NonNull TextView tvChatDelete) {
        this.rootView = rootView;
        this.adsBanner = adsBanner;
        this.attachmentCancel = attachmentCancel;
        this.attachmentYesDelete = attachmentYesDelete;
        this.chatMessageRemoveAds = chatMessageRemoveAds;
        this.deleteContainer = deleteContainer;
        this.tvAttachmentDelete = tvAttachmentDelete;
        this.tvChatDelete = tvChatDelete;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAttachmentDeletePromptBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAttachmentDeletePromptBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Uses the parent only to resolve layout params and attaches by hand on the next lines. A
        // null parent combined with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.activity_attachment_delete_prompt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAttachmentDeletePromptBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this labelled block to the shared error path. Because id
        // always holds the last id tried, the message names the first view that is missing.
        missingId: {
            id = R.id.ads_banner;
            LinearLayout adsBanner = ViewBindings.findChildViewById(rootView, id);
            if (adsBanner == null) {
                break missingId;
            }

            id = R.id.attachment_cancel;
            RelativeLayout attachmentCancel = ViewBindings.findChildViewById(rootView, id);
            if (attachmentCancel == null) {
                break missingId;
            }

            id = R.id.attachment_yes_delete;
            RelativeLayout attachmentYesDelete = ViewBindings.findChildViewById(rootView, id);
            if (attachmentYesDelete == null) {
                break missingId;
            }

            id = R.id.chat_message_removeAds;
            RelativeLayout chatMessageRemoveAds = ViewBindings.findChildViewById(rootView, id);
            if (chatMessageRemoveAds == null) {
                break missingId;
            }

            // The deleteContainer field is looked up by the llDelete id, so search the layout for
            // that name.
            id = R.id.llDelete;
            LinearLayout deleteContainer = ViewBindings.findChildViewById(rootView, id);
            if (deleteContainer == null) {
                break missingId;
            }

            id = R.id.tv_attachment_delete;
            TextView tvAttachmentDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvAttachmentDelete == null) {
                break missingId;
            }

            id = R.id.tv_chat_delete;
            TextView tvChatDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvChatDelete == null) {
                break missingId;
            }

            // Casts the root to RelativeLayout, so a layout whose root is another type fails here
            // with a ClassCastException.
            return new ActivityAttachmentDeletePromptBinding((RelativeLayout) rootView, adsBanner,
                    attachmentCancel, attachmentYesDelete, chatMessageRemoveAds, deleteContainer,
                    tvAttachmentDelete, tvChatDelete);
        }
        // getResourceName returns the full package:type/entry name, which keeps the error
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
