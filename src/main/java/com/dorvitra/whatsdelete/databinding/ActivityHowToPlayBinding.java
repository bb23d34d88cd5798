package com.dorvitra.whatsdelete.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds only the root RelativeLayout; this class has no child view fields.
 */
public final class ActivityHowToPlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ActivityHowToPlayBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
