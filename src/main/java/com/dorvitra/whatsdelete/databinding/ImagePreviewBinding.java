/*
 * Inflates image_preview and gives the preview screen final references to its zoomable image, its
 * back, delete, download, set-as-status and share controls, and its ad container. bind finds them
 * in the order the fields are declared, which is alphabetical by id. It reports only the first
 * absent one, by resource name, in a NullPointerException, so a layout missing several views shows
 * them one at a time. The button fields are typed as plain View, so any view type in the layout
 * satisfies them.
 */
package com.dorvitra.whatsdelete.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.utils.ZoomImageView;

/**
 * Binding for image_preview: a RelativeLayout root holding the zoomable image, the action buttons
 * and the ad holder. bind() requires every view.
 */
public final class ImagePreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout adsBanner;

  @NonNull
  public final View backButton;

  @NonNull
  public final View deleteButton;

  @NonNull
  public final View downloadButton;

  @NonNull
  public final ZoomImageView previewImage;

  @NonNull
  public final View setAsStatusButton;

  @NonNull
  public final View shareButton;

  private ImagePreviewBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout adsBanner,
      @NonNull View backButton, @NonNull View deleteButton, @NonNull View downloadButton,
      @NonNull ZoomImageView previewImage, @NonNull View setAsStatusButton,
      @NonNull View shareButton) {
    this.rootView = rootView;
    this.adsBanner = adsBanner;
    this.backButton = backButton;
    this.deleteButton = deleteButton;
    this.downloadButton = downloadButton;
    this.previewImage = previewImage;
    this.setAsStatusButton = setAsStatusButton;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false; attaching, when asked, happens right after, so both overloads
    // share bind.
    View root = inflater.inflate(R.layout.image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagePreviewBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view being sought; any break jumps to the code after this block with that id
    // still set.
    missingId: {
      id = R.id.adsBanner;
      LinearLayout adsBanner = ViewBindings.findChildViewById(rootView, id);
      if (adsBanner == null) {
        break missingId;
      }

      id = R.id.backButton;
      View backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      View deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.downloadButton;
      View downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.previewImage;
      // previewImage is declared as ZoomImageView, so a view with this id of another class fails
      // here with ClassCastException rather than returning null.
      ZoomImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.setAsStatusButton;
      View setAsStatusButton = ViewBindings.findChildViewById(rootView, id);
      if (setAsStatusButton == null) {
        break missingId;
      }

      id = R.id.shareButton;
      View shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      return new ImagePreviewBinding((RelativeLayout) rootView, adsBanner, backButton,
          deleteButton, downloadButton, previewImage, setAsStatusButton, shareButton);
    }
    // If, say, deleteButton is absent, adsBanner and backButton were found first, id equals
    // R.id.deleteButton, and the message ends with its package-qualified name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
