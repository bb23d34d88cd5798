/*
 * Binds the activity_post_wa__status layout to typed final fields: a RelativeLayout root with a
 * banner container, two RelativeLayout controls and a prompt text view. inflate builds the tree
 * from the layout, optionally adds it to a parent, and passes it to bind. bind checks each of the
 * four children in turn and constructs the binding only when every one is present, otherwise
 * throwing NullPointerException.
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

public final class ActivityPostWaStatusBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout adsBanner;

  @NonNull
  public final RelativeLayout rlPostStatus;

  @NonNull
  public final RelativeLayout rlPostStatusCancel;

  @NonNull
  public final TextView tvPostAsStatusPrompt;

  private ActivityPostWaStatusBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout adsBanner, @NonNull RelativeLayout rlPostStatus,
      @NonNull RelativeLayout rlPostStatusCancel, @NonNull TextView tvPostAsStatusPrompt) {
    this.rootView = rootView;
    this.adsBanner = adsBanner;
    this.rlPostStatus = rlPostStatus;
    this.rlPostStatusCancel = rlPostStatusCancel;
    this.tvPostAsStatusPrompt = tvPostAsStatusPrompt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPostWaStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPostWaStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent. When
    // attachToParent is true, parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.activity_post_wa__status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPostWaStatusBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      // The lookups run in the order adsBanner, rlPostStatus, rlPostStatusCancel,
      // tvPostAsStatusPrompt. The first null ends the block with id still holding that view's ID,
      // for example R.id.rl_post_status if only that view is missing.
      id = R.id.ads_banner;
      LinearLayout adsBanner = ViewBindings.findChildViewById(rootView, id);
      if (adsBanner == null) {
        break missingId;
      }

      id = R.id.rl_post_status;
      RelativeLayout rlPostStatus = ViewBindings.findChildViewById(rootView, id);
      if (rlPostStatus == null) {
        break missingId;
      }

      id = R.id.rl_post_status_cancel;
      RelativeLayout rlPostStatusCancel = ViewBindings.findChildViewById(rootView, id);
      if (rlPostStatusCancel == null) {
        break missingId;
      }

      id = R.id.tv_post_as_status_prompt;
      TextView tvPostAsStatusPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPostAsStatusPrompt == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root cast throws ClassCastException if
      // the top element is not a RelativeLayout.
      return new ActivityPostWaStatusBinding((RelativeLayout) rootView, adsBanner, rlPostStatus,
          rlPostStatusCancel, tvPostAsStatusPrompt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
