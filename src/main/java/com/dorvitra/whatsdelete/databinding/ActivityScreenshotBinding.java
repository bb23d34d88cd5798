/*
 * Wraps a TabLayout as the root of a view binding with no child fields; getRoot returns that
 * TabLayout, which only the private constructor sets.
 */
package com.dorvitra.whatsdelete.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

public final class ActivityScreenshotBinding implements ViewBinding {
  @NonNull
  private final TabLayout rootView;

  private ActivityScreenshotBinding(@NonNull TabLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TabLayout getRoot() {
    return rootView;
  }
}
