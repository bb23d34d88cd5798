/*
 * Binds the activity_attachment_download layout to typed fields. These are a RelativeLayout root,
 * an ads banner container, download cancel and save layouts, a removeAds layout, a delete
 * container and two text views. Both inflate overloads end in bind, which checks every required
 * child by id in a fixed order. It returns a binding only when all are present and otherwise
 * throws with the name of the missing id.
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

public final class ActivityAttachmentDownloadBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout adsBanner;

    @NonNull
    public final RelativeLayout attachmentDownloadCancel;

    @NonNull
    public final RelativeLayout attachmentDownloadSave;

    @NonNull
    public final RelativeLayout chatMessageRemoveAds;

    @NonNull
    public final LinearLayout deleteContainer;

    @NonNull
    public final TextView tvAttachmentDownloadSave;

    @NonNull
    public final TextView tvChatDelete;

    /**
     * Reachable only from bind, so every field holds a view that was found.
     */
    private ActivityAttachmentDownloadBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout adsBanner, @NonNull RelativeLayout attachmentDownloadCancel,
            @NonNull RelativeLayout attachmentDownloadSave,
            @NonNull RelativeLayout chatMessageRemoveAds, @NonNull LinearLayout deleteContainer,
            @NonNull TextView tvAttachmentDownloadSave, @NonNull TextView tvChatDelete) {
        this.rootView = rootView;
        this.adsBanner = adsBanner;
        this.attachmentDownloadCancel = attachmentDownloadCancel;
        this.attachmentDownloadSave = attachmentDownloadSave;
        this.chatMessageRemoveAds = chatMessageRemoveAds;
        this.deleteContainer = deleteContainer;
        this.tvAttachmentDownloadSave = tvAttachmentDownloadSave;
        this.tvChatDelete = tvChatDelete;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAttachmentDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes are not applied against a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAttachmentDownloadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against the parent without attaching, then adds the view by hand.
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_attachment_download, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAttachmentDownloadBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks to the code after this block. id keeps the id that was last
        // tried, so the exception reports the first missing view in this order.
        missingId: {
            id = R.id.ads_banner;
            LinearLayout adsBanner = ViewBindings.findChildViewById(rootView, id);
            if (adsBanner == null) {
                break missingId;
            }

            id = R.id.attachment_download_cancel;
            RelativeLayout attachmentDownloadCancel = ViewBindings.findChildViewById(rootView, id);
            if (attachmentDownloadCancel == null) {
                break missingId;
            }

            id = R.id.attachment_download_save;
            RelativeLayout attachmentDownloadSave = ViewBindings.findChildViewById(rootView, id);
            if (attachmentDownloadSave == null) {
                break missingId;
            }

            id = R.id.chat_message_removeAds;
            RelativeLayout chatMessageRemoveAds = ViewBindings.findChildViewById(rootView, id);
            if (chatMessageRemoveAds == null) {
                break missingId;
            }

            // The deleteContainer field is found by the llDelete id, not by an id matching its own
            // name.
            id = R.id.llDelete;
            LinearLayout deleteContainer = ViewBindings.findChildViewById(rootView, id);
            if (deleteContainer == null) {
                break missingId;
            }

            // The field tvAttachmentDownloadSave is bound to the id tv_attachmentdownload_save, so
            // renaming either one has to be matched in the layout.
            id = R.id.tv_attachmentdownload_save;
            TextView tvAttachmentDownloadSave = ViewBindings.findChildViewById(rootView, id);
            if (tvAttachmentDownloadSave == null) {
                break missingId;
            }

            id = R.id.tv_chat_delete;
            TextView tvChatDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvChatDelete == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout, and a layout whose root is another type throws
            // ClassCastException here.
            return new ActivityAttachmentDownloadBinding((RelativeLayout) rootView, adsBanner,
                    attachmentDownloadCancel, attachmentDownloadSave, chatMessageRemoveAds,
                    deleteContainer, tvAttachmentDownloadSave, tvChatDelete);
        }
        // Turns the numeric id into its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
