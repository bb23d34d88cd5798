/*
 * Binds the video-completed prompt layout to typed fields. inflate loads
 * R.layout.activity_video_completed_prompt and passes the root to bind, which finds the ad banner
 * container, three RelativeLayout rows and a TextView by id. The binding is built only when all
 * five views are present; otherwise bind throws, naming the first missing id.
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

public final class ActivityVideoCompletedPromptBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final LinearLayout adsBanner;

  @NonNull
  public final RelativeLayout rlBackToList;

  @NonNull
  public final RelativeLayout rlVideoCompletedRemoveAds;

  @NonNull
  public final RelativeLayout rlWatchAgain;

  @NonNull
  public final TextView tvVideoCompleted;

  private ActivityVideoCompletedPromptBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout adsBanner, @NonNull RelativeLayout rlBackToList,
      @NonNull RelativeLayout rlVideoCompletedRemoveAds, @NonNull RelativeLayout rlWatchAgain,
      @NonNull TextView tvVideoCompleted) {
    this.root = rootView;
    this.adsBanner = adsBanner;
    this.rlBackToList = rlBackToList;
    this.rlVideoCompletedRemoveAds = rlVideoCompletedRemoveAds;
    this.rlWatchAgain = rlWatchAgain;
    this.tvVideoCompleted = tvVideoCompleted;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and never attaches, so the caller places the returned root.
   */
  @NonNull
  public static ActivityVideoCompletedPromptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null. Inflation itself never attaches, so bind
   * always gets the layout root rather than the parent.
   */
  @NonNull
  public static ActivityVideoCompletedPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_video_completed_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoCompletedPromptBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id, which is then reported.
    int id;
    missingId: {
      // This layout's banner id is ads_banner, unlike adsbanner on the settings screen, though
      // both are bound to a field named adsBanner.
      id = R.id.ads_banner;
      LinearLayout adsBanner = ViewBindings.findChildViewById(rootView, id);
      if (adsBanner == null) {
        break missingId;
      }

      id = R.id.rl_back_to_list;
      RelativeLayout rlBackToList = ViewBindings.findChildViewById(rootView, id);
      if (rlBackToList == null) {
        break missingId;
      }

      id = R.id.rl_video_completed_removeAds;
      RelativeLayout rlVideoCompletedRemoveAds = ViewBindings.findChildViewById(rootView, id);
      if (rlVideoCompletedRemoveAds == null) {
        break missingId;
      }

      id = R.id.rl_watch_again;
      RelativeLayout rlWatchAgain = ViewBindings.findChildViewById(rootView, id);
      if (rlWatchAgain == null) {
        break missingId;
      }

      id = R.id.tv_video_completed;
      TextView tvVideoCompleted = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoCompleted == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The cast requires the layout's top element to
      // be a RelativeLayout.
      return new ActivityVideoCompletedPromptBinding((RelativeLayout) rootView, adsBanner,
          rlBackToList, rlVideoCompletedRemoveAds, rlWatchAgain, tvVideoCompleted);
    }
    // Names the first absent id in lookup order; for example, rl_back_to_list is reported when
    // both it and tv_video_completed are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
