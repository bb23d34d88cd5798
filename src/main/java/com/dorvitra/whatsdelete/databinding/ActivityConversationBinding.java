/*
 * Holds typed references to the views of the activity_conversation layout: a RelativeLayout root
 * holding a toolbar, a header, a refresh layout, a list, reply controls and a banner container.
 * Callers either inflate the layout through an inflate overload or pass an already inflated root
 * to bind. Both routes end in bind, which looks up each child by ID and then builds the instance
 * through the private constructor. Once built, the fields are final and never reassigned.
 */
package com.dorvitra.whatsdelete.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvitra.whatsdelete.R;

public final class ActivityConversationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout adsBanner;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RelativeLayout relativeEdit;

  @NonNull
  public final TextView replyBtn;

  @NonNull
  public final RelativeLayout rlConversationHeader;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button tracker;

  private ActivityConversationBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout adsBanner, @NonNull RecyclerView mRecyclerView,
      @NonNull RelativeLayout mainLayout, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull RelativeLayout relativeEdit, @NonNull TextView replyBtn,
      @NonNull RelativeLayout rlConversationHeader, @NonNull Toolbar toolbar,
      @NonNull Button tracker) {
    this.rootView = rootView;
    this.adsBanner = adsBanner;
    this.mRecyclerView = mRecyclerView;
    this.mainLayout = mainLayout;
    this.refreshLayout = refreshLayout;
    this.relativeEdit = relativeEdit;
    this.replyBtn = replyBtn;
    this.rlConversationHeader = rlConversationHeader;
    this.toolbar = toolbar;
    this.tracker = tracker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent fixed at false lets the inflater build layout params from
    // the parent without adding the view, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_conversation, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConversationBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      // Each step sets id before its lookup, so a break leaves id naming exactly the view that was
      // not found. For example, if only mRecyclerView is absent, id still holds R.id.mRecyclerView
      // when control reaches the error below.
      id = R.id.adsbanner;
      LinearLayout adsBanner = ViewBindings.findChildViewById(rootView, id);
      if (adsBanner == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      // mainLayout is the root itself rather than a looked-up child, so it and rootView refer to
      // the same object. The cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.relative_edit;
      RelativeLayout relativeEdit = ViewBindings.findChildViewById(rootView, id);
      if (relativeEdit == null) {
        break missingId;
      }

      id = R.id.reply_btn;
      TextView replyBtn = ViewBindings.findChildViewById(rootView, id);
      if (replyBtn == null) {
        break missingId;
      }

      id = R.id.rl_ConversationHeader;
      RelativeLayout rlConversationHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlConversationHeader == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tracker;
      Button tracker = ViewBindings.findChildViewById(rootView, id);
      if (tracker == null) {
        break missingId;
      }

      return new ActivityConversationBinding((RelativeLayout) rootView, adsBanner, mRecyclerView,
          mainLayout, refreshLayout, relativeEdit, replyBtn, rlConversationHeader, toolbar,
          tracker);
    }
    // Reached only by a break; getResourceName turns the numeric ID into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
