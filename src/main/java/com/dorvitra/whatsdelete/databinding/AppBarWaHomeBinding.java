/*
 * Inflates app_bar_wa_home and holds its views in final fields so callers reach the tab strip and
 * pager without findViewById. Both inflate overloads end in bind, which looks each child up by id
 * in a fixed order and builds the binding only when all are found; otherwise it throws, naming the
 * first missing id. The root view also serves as the mainLayout field.
 */
package com.dorvitra.whatsdelete.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import com.dorvitra.whatsdelete.R;

/**
 * Binding for app_bar_wa_home. bind() requires every field's view to exist and the root to be a
 * RelativeLayout.
 */
public final class AppBarWaHomeBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout mainLayout;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    private AppBarWaHomeBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout mainLayout, @NonNull TabLayout tabLayout,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.mainLayout = mainLayout;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppBarWaHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppBarWaHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root's layout parameters are built for it; attaching
        // happens separately below, so both cases share the same bind path.
        View root = inflater.inflate(R.layout.app_bar_wa_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppBarWaHomeBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks out of this block with id still holding that view's resource id,
        // which skips the return and reaches the throw.
        missingId: {
            // The root itself is mainLayout.
            RelativeLayout mainLayout = (RelativeLayout) rootView;

            id = R.id.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            return new AppBarWaHomeBinding((RelativeLayout) rootView, mainLayout, tabLayout,
                    viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
