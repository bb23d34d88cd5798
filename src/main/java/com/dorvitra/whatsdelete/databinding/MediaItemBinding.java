/*
 * Inflates media_item and gives callers final references to the thumbnail, the selection overlay
 * and the three mark layouts. bind looks up ivMedia, layoutSelected and the doc, video and voice
 * marks in that order; the first one missing stops the lookup, and its resource name ends up in
 * the thrown NullPointerException. The root must be a FrameLayout, which the cast checks after
 * every child was found.
 */
package com.dorvitra.whatsdelete.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvitra.whatsdelete.R;

/**
 * Binding for media_item, one cell of the media grid: a FrameLayout root with the thumbnail, the
 * document / voice / video marks and the selection overlay. bind() requires every view.
 */
public final class MediaItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivMedia;

  @NonNull
  public final View layoutSelected;

  @NonNull
  public final LinearLayout llWatermarkDoc;

  @NonNull
  public final LinearLayout llWatermarkVideo;

  @NonNull
  public final LinearLayout llWatermarkVoice;

  private MediaItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivMedia,
      @NonNull View layoutSelected, @NonNull LinearLayout llWatermarkDoc,
      @NonNull LinearLayout llWatermarkVideo, @NonNull LinearLayout llWatermarkVoice) {
    this.rootView = rootView;
    this.ivMedia = ivMedia;
    this.layoutSelected = layoutSelected;
    this.llWatermarkDoc = llWatermarkDoc;
    this.llWatermarkVideo = llWatermarkVideo;
    this.llWatermarkVoice = llWatermarkVoice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; attachToParent only decides whether the root is added to
    // parent afterwards.
    View root = inflater.inflate(R.layout.media_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaItemBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break skips the return, so the code after it runs only for a missing
    // view, with id naming it.
    missingId: {
      id = R.id.ivMedia;
      ImageView ivMedia = ViewBindings.findChildViewById(rootView, id);
      if (ivMedia == null) {
        break missingId;
      }

      id = R.id.layoutSelected;
      // layoutSelected is typed as plain View, so any view class with this id is accepted.
      View layoutSelected = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelected == null) {
        break missingId;
      }

      id = R.id.llWatermarkDoc;
      LinearLayout llWatermarkDoc = ViewBindings.findChildViewById(rootView, id);
      if (llWatermarkDoc == null) {
        break missingId;
      }

      id = R.id.llWatermarkVideo;
      LinearLayout llWatermarkVideo = ViewBindings.findChildViewById(rootView, id);
      if (llWatermarkVideo == null) {
        break missingId;
      }

      id = R.id.llWatermarkVoice;
      LinearLayout llWatermarkVoice = ViewBindings.findChildViewById(rootView, id);
      if (llWatermarkVoice == null) {
        break missingId;
      }

      return new MediaItemBinding((FrameLayout) rootView, ivMedia, layoutSelected,
          llWatermarkDoc, llWatermarkVideo, llWatermarkVoice);
    }
    // If llWatermarkVideo is missing, id is R.id.llWatermarkVideo and the message reads Missing
    // required view with ID: followed by com.dorvitra.whatsdelete:id/llWatermarkVideo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
