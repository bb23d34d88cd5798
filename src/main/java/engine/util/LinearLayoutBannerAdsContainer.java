/*
 * A plain LinearLayout built from a context; banner views are added to it like to any
 * LinearLayout, and it adds no behaviour of its own.
 */
package engine.util;

import android.content.Context;
import android.widget.LinearLayout;

import engine.app.listener.OnBannerAdsIdLoaded;

/**
 * Stand-in for the ad engine's banner container: a plain LinearLayout holding the banner view;
 * the banner's callback is given by the ad facade itself.
 */
public class LinearLayoutBannerAdsContainer extends LinearLayout {
    public LinearLayoutBannerAdsContainer(Context context, OnBannerAdsIdLoaded listener) {
        super(context);
    }
}
