/*
 * Inflates in_app_binding_layout and exposes each of its views as a final field: a title, a
 * subtitle, the cancel, continue-with-limit and explore-premium buttons, and a nested LinearLayout
 * for banner or native content. The root is a LinearLayout. All construction goes through bind,
 * which requires the six children in field order and otherwise throws a NullPointerException
 * naming the first missing id by resource name. The constructor is private, so inflate and bind
 * are the only ways to get an instance.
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
 * Binding for in_app_binding_layout. bind() requires every field's view to exist and the root to
 * be a LinearLayout.
 */
public final class InAppBindingLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout bannerNativeLayout;

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final TextView continueWithLimitButton;

    @NonNull
    public final TextView explorePremiumButton;

    @NonNull
    public final TextView subTitle;

    @NonNull
    public final TextView title;

    private InAppBindingLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout bannerNativeLayout, @NonNull TextView cancelButton,
            @NonNull TextView continueWithLimitButton, @NonNull TextView explorePremiumButton,
            @NonNull TextView subTitle, @NonNull TextView title) {
        this.rootView = rootView;
        this.bannerNativeLayout = bannerNativeLayout;
        this.cancelButton = cancelButton;
        this.continueWithLimitButton = continueWithLimitButton;
        this.explorePremiumButton = explorePremiumButton;
        this.subTitle = subTitle;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InAppBindingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // The one-argument form inflates detached, leaving the caller to place the root somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InAppBindingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed with attach false so the root's XML layout parameters are built for
        // that parent; addView below attaches the root only when requested.
        View root = inflater.inflate(R.layout.in_app_binding_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InAppBindingLayoutBinding bind(@NonNull View rootView) {
        int id;
        // On a break the return below is skipped, and id still holds the lookup that failed, which
        // the code after the block turns into a message.
        missingId: {
            id = R.id.bannerNativeLayout;
            // findChildViewById searches below the root and excludes the root itself, so this
            // nested LinearLayout must be a descendant, not the root.
            LinearLayout bannerNativeLayout = ViewBindings.findChildViewById(rootView, id);
            if (bannerNativeLayout == null) {
                break missingId;
            }

            id = R.id.cancelButton;
            TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.continueWithLimitButton;
            TextView continueWithLimitButton = ViewBindings.findChildViewById(rootView, id);
            if (continueWithLimitButton == null) {
                break missingId;
            }

            id = R.id.explorePremiumButton;
            TextView explorePremiumButton = ViewBindings.findChildViewById(rootView, id);
            if (explorePremiumButton == null) {
                break missingId;
            }

            id = R.id.subTitle;
            TextView subTitle = ViewBindings.findChildViewById(rootView, id);
            if (subTitle == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root cast comes last, so a wrongly typed root is detected only after all six
            // children were found.
            return new InAppBindingLayoutBinding((LinearLayout) rootView, bannerNativeLayout,
                    cancelButton, continueWithLimitButton, explorePremiumButton, subTitle, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
