/*
 * Binds one row of a language list. inflate loads R.layout.adapter_language, and bind collects an
 * image, a flag image, a name text and a RelativeLayout from the row root, throwing with the first
 * missing id. Only the three-argument inflate exists, so the caller always supplies the parent and
 * chooses whether to attach.
 */
package com.dorvitra.whatsdelete.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvitra.whatsdelete.R;

public final class AdapterLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Although named checkBox, this is an ImageView bound from R.id.cb and has no checked state of
   * its own. Any selection mark must be shown through its image or visibility.
   */
  @NonNull
  public final ImageView checkBox;

  @NonNull
  public final AppCompatImageView flagImage;

  @NonNull
  public final TextView name;

  /**
   * Bound from R.id.rl. The field names checkBox, flagImage and container differ from their ids,
   * so match them to the layout by the ids used in bind.
   */
  @NonNull
  public final RelativeLayout container;

  private AdapterLanguageBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkBox,
      @NonNull AppCompatImageView flagImage, @NonNull TextView name,
      @NonNull RelativeLayout container) {
    this.root = rootView;
    this.checkBox = checkBox;
    this.flagImage = flagImage;
    this.name = name;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * parent must be non-null when attachToParent is true. With false, the parent only supplies
   * layout params for the row, and the row is not added to it.
   */
  @NonNull
  public static AdapterLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterLanguageBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.cb;
      ImageView checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.ivFlag;
      AppCompatImageView flagImage = ViewBindings.findChildViewById(rootView, id);
      if (flagImage == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rl;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast requires the row layout's top element to be a LinearLayout; a different type
      // throws ClassCastException here.
      return new AdapterLanguageBinding((LinearLayout) rootView, checkBox, flagImage, name,
          container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
