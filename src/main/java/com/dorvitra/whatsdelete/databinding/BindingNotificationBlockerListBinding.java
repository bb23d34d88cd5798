/*
 * Inflates binding_notification_blocker_list and exposes its four text views as final fields.
 * Every path goes through bind, which checks allowLayout, chooseList, closeButton and deleteText
 * in that order and stops at the first one missing. In that case it throws a NullPointerException
 * whose message carries that view's resource name; when all four are present it casts the root to
 * LinearLayout and builds the binding.
 */
package com.dorvitra.whatsdelete.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvitra.whatsdelete.R;

/**
 * Binding for binding_notification_blocker_list. bind() requires every field's view to exist and
 * the root to be a LinearLayout.
 */
public final class BindingNotificationBlockerListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView allowLayout;

    @NonNull
    public final TextView chooseList;

    @NonNull
    public final TextView closeButton;

    @NonNull
    public final TextView deleteText;

    private BindingNotificationBlockerListBinding(@NonNull LinearLayout rootView,
            @NonNull TextView allowLayout, @NonNull TextView chooseList,
            @NonNull TextView closeButton, @NonNull TextView deleteText) {
        this.rootView = rootView;
        this.allowLayout = allowLayout;
        this.chooseList = chooseList;
        this.closeButton = closeButton;
        this.deleteText = deleteText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BindingNotificationBlockerListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the root gets no layout parameters from its XML until it is
        // added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BindingNotificationBlockerListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.binding_notification_blocker_list, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BindingNotificationBlockerListBinding bind(@NonNull View rootView) {
        // Holds the id of the view being looked up, so after a break it names the one that was
        // missing.
        int id;
        missingId: {
            id = R.id.allowLayout;
            TextView allowLayout = ViewBindings.findChildViewById(rootView, id);
            if (allowLayout == null) {
                break missingId;
            }

            id = R.id.chooseList;
            TextView chooseList = ViewBindings.findChildViewById(rootView, id);
            if (chooseList == null) {
                break missingId;
            }

            id = R.id.closeButton;
            TextView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.deleteText;
            TextView deleteText = ViewBindings.findChildViewById(rootView, id);
            if (deleteText == null) {
                break missingId;
            }

            return new BindingNotificationBlockerListBinding((LinearLayout) rootView, allowLayout,
                    chooseList, closeButton, deleteText);
        }
        // For example, if chooseList is absent, id still equals R.id.chooseList and
        // getResourceName returns the package-qualified name, such as
        // com.dorvitra.whatsdelete:id/chooseList, which ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
