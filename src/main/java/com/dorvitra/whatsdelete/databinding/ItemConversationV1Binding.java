/*
 * Inflates item_conversation_v1, one message row, and binds conversationText, messageDeleteText,
 * timeText and the inner parentLayout to final fields. bind checks the children in field order and
 * throws a NullPointerException carrying the first missing id's resource name. It builds the
 * binding only when all of them are present.
 */
package com.dorvitra.whatsdelete.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvitra.whatsdelete.R;

/**
 * Binding for item_conversation_v1. bind() requires every field's view to exist and the root to be
 * a FrameLayout.
 */
public final class ItemConversationV1Binding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView conversationText;

    @NonNull
    public final TextView messageDeleteText;

    @NonNull
    public final LinearLayout parentLayout;

    @NonNull
    public final FrameLayout rootContainer;

    @NonNull
    public final TextView timeText;

    private ItemConversationV1Binding(@NonNull FrameLayout rootView,
            @NonNull TextView conversationText, @NonNull TextView messageDeleteText,
            @NonNull LinearLayout parentLayout, @NonNull FrameLayout rootContainer,
            @NonNull TextView timeText) {
        this.rootView = rootView;
        this.conversationText = conversationText;
        this.messageDeleteText = messageDeleteText;
        this.parentLayout = parentLayout;
        this.rootContainer = rootContainer;
        this.timeText = timeText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemConversationV1Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemConversationV1Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is decided after inflation, so callers can pass a parent for layout parameters
        // without adding the row to it.
        View root = inflater.inflate(R.layout.item_conversation_v1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemConversationV1Binding bind(@NonNull View rootView) {
        int id;
        // A break lands after this block with id naming the failed lookup.
        missingId: {
            id = R.id.conversationText;
            TextView conversationText = ViewBindings.findChildViewById(rootView, id);
            if (conversationText == null) {
                break missingId;
            }

            id = R.id.messageDeleteText;
            TextView messageDeleteText = ViewBindings.findChildViewById(rootView, id);
            if (messageDeleteText == null) {
                break missingId;
            }

            id = R.id.parentLayout;
            LinearLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
            if (parentLayout == null) {
                break missingId;
            }

            // The root itself is rootContainer.
            FrameLayout rootContainer = (FrameLayout) rootView;

            // id moves on from parentLayout to timeText; the root cast above does not touch id, so
            // a missing timeText is reported by its own id.
            id = R.id.timeText;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            // rootView and rootContainer are the same FrameLayout object, because
            // findChildViewById only searches below the root and cannot return the root.
            return new ItemConversationV1Binding((FrameLayout) rootView, conversationText,
                    messageDeleteText, parentLayout, rootContainer, timeText);
        }
        // Example: with timeText absent, the earlier lookups succeed, id is R.id.timeText, and the
        // exception message ends with com.dorvitra.whatsdelete:id/timeText.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
