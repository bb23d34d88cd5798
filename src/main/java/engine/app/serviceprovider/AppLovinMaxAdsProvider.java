/*
 * Loads and shows AppLovin MAX ads: adaptive banners, fixed-size MRECs, one interstitial and five
 * native layouts. Results go back through AppAdsListener or AppFullAdsListener, tagged with an
 * AdsEnum value. Each load method first checks that the ad unit id is neither null nor "" and
 * trims it; a failed check reports an error and loads nothing. The single instance keeps the
 * current interstitial and the most recent native ad with its loader. showInterstitialAd can only
 * show what an earlier loadInterstitialAd stored.
 */
package engine.app.serviceprovider;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import app.pnd.adshandler.R;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdkUtils;

import engine.app.enginev4.AdsEnum;
import engine.app.listener.AppAdsListener;
import engine.app.listener.AppFullAdsListener;

/**
 * Only one instance exists, created lazily by getInstance, so the interstitial and native-ad
 * fields are shared by every caller in the process.
 */
public class AppLovinMaxAdsProvider {
    /**
     * Holds the one instance; it stays null until the first getInstance call.
     */
    private static AppLovinMaxAdsProvider provider;

    /**
     * The null test is repeated inside the synchronized block, so two threads that both pass the
     * outer test still create only one instance.
     */
    public static AppLovinMaxAdsProvider getInstance() {
        if (provider == null) {
            synchronized (AppLovinAdsProvider.class) {
                if (provider == null) provider = new AppLovinMaxAdsProvider();
            }
        }
        return provider;
    }

    /**
     * Replaced by each loadInterstitialAd call and set to null when showInterstitialAd finds no
     * ready ad.
     */
    private MaxInterstitialAd interstitialAd;
    /**
     * Shared by all five native formats. A successful load of any native format destroys whatever
     * native ad was stored before, whichever format it was, through nativeAdLoader, the loader
     * that loaded it.
     */
    private MaxAd nativeAd;
    /**
     * Assigned in the same callback as nativeAd, so it is non-null whenever nativeAd is non-null.
     */
    private MaxNativeAdLoader nativeAdLoader;

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private AppLovinMaxAdsProvider() {
    }

    public void release() {
    }

    /**
     * A new MaxAdView is made on every call and is not kept in a field. After this returns, it is
     * reachable only through the AppLovinMaxAdsListener that wraps it.
     */
    public void loadBannerAd(Activity activity, String bannerId, AppAdsListener listener) {
        // An id of only spaces passes this test, because " ".equals("") is false, and trim then
        // turns it into "".
        if (bannerId != null && !bannerId.equals("")) {
            String appLovinBanner = bannerId.trim();

            MaxAdView adView = new MaxAdView(appLovinBanner, MaxAdFormat.BANNER, activity);
            // If setListener throws, the failure is reported to the listener, yet the method still
            // sizes the view and calls loadAd.
            try {
                adView.setListener(new AppLovinMaxAdsListener(adView, listener));
            } catch (Exception e) {
                listener.onAdFailed(AdsEnum.ADS_APPLOVIN_MAX, e.getMessage());
                e.printStackTrace();
            }

            // The adaptive banner height for this activity is given in dp and converted to pixels,
            // while the width fills the parent. For example, a 50 dp height on a screen with
            // density 3.0 gives heightPx = 150.
            int heightPx = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());

            adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
            // Asks MAX for an adaptive banner, so the creative matches the adaptive height
            // computed above.
            adView.setExtraParameter("adaptive_banner", "true");
            adView.setBackgroundColor(ContextCompat.getColor(activity, R.color.banner_applovin_bg_color));
            adView.loadAd();

        } else {
            listener.onAdFailed(AdsEnum.ADS_APPLOVIN_MAX, "Banner Id null");
        }
    }

    /**
     * Follows the same path as loadBannerAd but with a fixed size and no adaptive parameter. On a
     * missing id it sends the same "Banner Id null" text as banners, so the message alone cannot
     * tell the two formats apart.
     */
    public void loadMrecAd(Activity activity, String mrecId, AppAdsListener listener) {
        if (mrecId != null && !mrecId.equals("")) {
            String appLovinMrec = mrecId.trim();

            MaxAdView adView = new MaxAdView(appLovinMrec, MaxAdFormat.MREC, activity);
            try {
                adView.setListener(new AppLovinMaxAdsListener(adView, listener));
            } catch (Exception e) {
                listener.onAdFailed(AdsEnum.ADS_APPLOVIN_MAX, e.getMessage());
                e.printStackTrace();
            }

            // MREC size of 300x250 dp, converted to pixels
            int width = AppLovinSdkUtils.dpToPx(activity, 300);
            // At density 2.0, the 300x250 dp MREC becomes 600x500 px.
            int height = AppLovinSdkUtils.dpToPx(activity, 250);

            adView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            adView.setBackgroundColor(ContextCompat.getColor(activity, R.color.banner_rect_applovin_bg_color));
            adView.loadAd();
        } else {
            listener.onAdFailed(AdsEnum.ADS_APPLOVIN_MAX, "Banner Id null");
        }
    }

    /**
     * Each call builds a new MaxInterstitialAd and overwrites the field, so any earlier
     * interstitial is no longer held by this class. loadNext is passed to
     * AppLovinMaxFullAdsListener unchanged.
     */
    public void loadInterstitialAd(Activity activity, String appLovinInterstitialAd, AppFullAdsListener listener, boolean loadNext) {
        if (appLovinInterstitialAd != null && !appLovinInterstitialAd.equals("")) {
            String interstitialAdId = appLovinInterstitialAd.trim();
            interstitialAd = new MaxInterstitialAd(interstitialAdId, activity);
            try {
                interstitialAd.setListener(new AppLovinMaxFullAdsListener(activity, interstitialAdId, interstitialAd, listener, loadNext));
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFullAdFailed(AdsEnum.FULL_ADS_APPLOVIN_MAX, e.getMessage());
            }
            // loadAd runs even when setListener threw above, in which case the failure has already
            // been reported.
            interstitialAd.loadAd();
        } else {
            listener.onFullAdFailed(AdsEnum.FULL_ADS_APPLOVIN_MAX, "FUll ads id null");
        }
    }

    /**
     * Shows only when the stored interstitial exists and isReady() is true. interstitialAdId is
     * used only to build the new listener or to start a reload.
     */
    public void showInterstitialAd(Activity activity, String interstitialAdId, AppFullAdsListener listener, boolean loadNext) {
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
            try {
                // After showAd, the listener is swapped for one built with the caller's listener
                // and loadNext set to true, whatever loadNext value was passed in.
                interstitialAd.setListener(new AppLovinMaxFullAdsListener(activity, interstitialAdId, interstitialAd, listener, true));
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFullAdFailed(AdsEnum.FULL_ADS_APPLOVIN_MAX, e.getMessage());
            }
        } else {
            // Clearing the field means later show calls also fail until a new load stores an ad.
            // For example, show(..., loadNext=false) with nothing loaded calls
            // loadInterstitialAd(id, listener, false) and then reports "Ads is null". If that id
            // is also null or "", the same listener first gets "FUll ads id null" and then "Ads is
            // null". With loadNext=true, only "Ads is null" is reported.
            interstitialAd = null;
            if (!loadNext) {
                loadInterstitialAd(activity, interstitialAdId, listener, false);
            }
            listener.onFullAdFailed(AdsEnum.FULL_ADS_APPLOVIN_MAX, "Ads is null");
        }
    }

    /**
     * The grid layout binds only the title, body, icon and call-to-action views; it has no media
     * or advertiser view. The view given to loadAd is the template, and the listener receives the
     * view that the SDK passes to onNativeAdLoaded.
     */
    public void loadNativeGridAd(Context context, String appLovinNative, AppAdsListener listener) {
        if (appLovinNative != null && !appLovinNative.equals("")) {
            String nativeAdUnitId = appLovinNative.trim();

            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.ad_applovin_grid)
                    .setTitleTextViewId(R.id.contentad_headline)
                    .setBodyTextViewId(R.id.contentad_body)
                    .setIconImageViewId(R.id.contentad_logo)
                    .setCallToActionButtonId(R.id.contentad_call_to_action)
                    .build();
            MaxNativeAdView nativeAdView = new MaxNativeAdView(binder, context);
            // Each native load has its own loader. The field keeps the loader of the stored
            // nativeAd, so that ad is destroyed through the loader that loaded it.
            MaxNativeAdLoader loader = new MaxNativeAdLoader(nativeAdUnitId, context);
            loader.loadAd(nativeAdView);

            loader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                    // The old ad is destroyed through nativeAdLoader before that field is
                    // overwritten two lines below. Swapping those steps would send the old ad to
                    // the new loader.
                    if (nativeAd != null) {
                        nativeAdLoader.destroy(nativeAd);
                    }
                    nativeAd = maxAd;
                    nativeAdLoader = loader;
                    listener.onAdLoaded(maxNativeAdView);
                }

                @Override
                public void onNativeAdLoadFailed(String adUnitId, MaxError maxError) {
                    // The SDK error message is forwarded as is. The adUnitId is not forwarded.
                    listener.onAdFailed(AdsEnum.ADS_APPLOVIN_MAX, maxError.getMessage());
                }

                // An empty body, so clicks on this native ad never reach the caller's listener.
                @Override
                public void onNativeAdClicked(MaxAd maxAd) {
                }
            });
        } else {
            listener.onAdFailed(AdsEnum.ADS_APPLOVIN_MAX, "Ads Id Null");
        }
    }

    /**
     * Uses the same flow as the grid loader, but its binder also maps an advertiser text view and
     * a media container.
     */
    public void loadNativeLargeAd(Context context, String appLovinNative, AppAdsListener listener) {
        if (appLovinNative != null && !appLovinNative.equals("")) {
            String nativeAdUnitId = appLovinNative.trim();

            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.ad_applovin_native_large)
                    .setTitleTextViewId(R.id.title_text_view)
                    .setBodyTextViewId(R.id.body_text_view)
                    .setAdvertiserTextViewId(R.id.advertiser_textView)
                    .setIconImageViewId(R.id.icon_image_view)
                    .setMediaContentViewGroupId(R.id.media_view_container)
                    .setCallToActionButtonId(R.id.cta_button)
                    .build();
            MaxNativeAdView nativeAdView = new MaxNativeAdView(binder, context);
            MaxNativeAdLoader loader = new MaxNativeAdLoader(nativeAdUnitId, context);
            loader.loadAd(nativeAdView);

            loader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                    // Whatever native ad was stored before, of any format, is destroyed here
                    // before this one takes its place.
                    if (nativeAd != null) {
                        nativeAdLoader.destroy(nativeAd);
                    }
                    nativeAd = maxAd;
                    nativeAdLoader = loader;
                    listener.onAdLoaded(maxNativeAdView);
                }

                @Override
                public void onNativeAdLoadFailed(String adUnitId, MaxError maxError) {
                    listener.onAdFailed(AdsEnum.ADS_APPLOVIN_MAX, maxError.getMessage());
                }

                @Override
                public void onNativeAdClicked(MaxAd maxAd) {
                }
            });

        } else {
            listener.onAdFailed(AdsEnum.ADS_APPLOVIN_MAX, "Ads Id Null");
        }
    }

    /**
     * Binds the same view ids as loadNativeLargeAd and differs only in the layout resource it
     * inflates.
     */
    public void loadNativeMediumAd(Context context, String appLovinNative, AppAdsListener listener) {
        if (appLovinNative != null && !appLovinNative.equals("")) {
            String nativeAdUnitId = appLovinNative.trim();

            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.ad_applovin_native_medium)
                    .setTitleTextViewId(R.id.title_text_view)
                    .setBodyTextViewId(R.id.body_text_view)
                    .setAdvertiserTextViewId(R.id.advertiser_textView)
                    .setIconImageViewId(R.id.icon_image_view)
                    .setMediaContentViewGroupId(R.id.media_view_container)
                    .setCallToActionButtonId(R.id.cta_button)
                    .build();
            MaxNativeAdView nativeAdView = new MaxNativeAdView(binder, context);
            MaxNativeAdLoader loader = new MaxNativeAdLoader(nativeAdUnitId, context);
            loader.loadAd(nativeAdView);

            loader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                    // A medium ad that loads replaces and destroys any stored native ad, just as
                    // the other formats do.
                    if (nativeAd != null) {
                        nativeAdLoader.destroy(nativeAd);
                    }
                    nativeAd = maxAd;
                    nativeAdLoader = loader;
                    listener.onAdLoaded(maxNativeAdView);
                }

                @Override
                public void onNativeAdLoadFailed(String adUnitId, MaxError maxError) {
                    listener.onAdFailed(AdsEnum.ADS_APPLOVIN_MAX, maxError.getMessage());
                }

                @Override
                public void onNativeAdClicked(MaxAd maxAd) {
                }
            });

        } else {
            listener.onAdFailed(AdsEnum.ADS_APPLOVIN_MAX, "Ads Id Null");
        }
    }

    /**
     * Binds the same view ids as loadNativeGridAd and differs only in the layout resource.
     */
    public void loadNativeSmallAd(Context context, String appLovinNative, AppAdsListener listener) {
        if (appLovinNative != null && !appLovinNative.equals("")) {
            String nativeAdUnitId = appLovinNative.trim();

            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.ad_applovin_native_small)
                    .setTitleTextViewId(R.id.contentad_headline)
                    .setBodyTextViewId(R.id.contentad_body)
                    .setIconImageViewId(R.id.contentad_logo)
                    .setCallToActionButtonId(R.id.contentad_call_to_action)
                    .build();
            MaxNativeAdView nativeAdView = new MaxNativeAdView(binder, context);
            MaxNativeAdLoader loader = new MaxNativeAdLoader(nativeAdUnitId, context);
            loader.loadAd(nativeAdView);

            loader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                    // Loading a small ad also destroys whatever native ad was stored before it.
                    if (nativeAd != null) {
                        nativeAdLoader.destroy(nativeAd);
                    }
                    nativeAd = maxAd;
                    nativeAdLoader = loader;
                    listener.onAdLoaded(maxNativeAdView);
                }

                @Override
                public void onNativeAdLoadFailed(String adUnitId, MaxError maxError) {
                    listener.onAdFailed(AdsEnum.ADS_APPLOVIN_MAX, maxError.getMessage());
                }

                @Override
                public void onNativeAdClicked(MaxAd maxAd) {
                }
            });
        } else {
            listener.onAdFailed(AdsEnum.ADS_APPLOVIN_MAX, "Ads Id Null");
        }
    }

    /**
     * Unlike the other native loaders, this one takes an Activity, and its binder alone also maps
     * an ad-options container (ad_options_view).
     */
    public void loadNativeRectangleAd(Activity activity, String appLovinNative, AppAdsListener listener) {
        if (appLovinNative != null && !appLovinNative.equals("")) {
            String nativeAdUnitId = appLovinNative.trim();

            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.ad_applovin_native_rect)
                    .setTitleTextViewId(R.id.title_text_view)
                    .setBodyTextViewId(R.id.body_text_view)
                    .setAdvertiserTextViewId(R.id.advertiser_textView)
                    .setIconImageViewId(R.id.icon_image_view)
                    .setMediaContentViewGroupId(R.id.media_view_container)
                    .setOptionsContentViewGroupId(R.id.ad_options_view)
                    .setCallToActionButtonId(R.id.cta_button)
                    .build();
            MaxNativeAdView nativeAdView = new MaxNativeAdView(binder, activity);
            MaxNativeAdLoader loader = new MaxNativeAdLoader(nativeAdUnitId, activity);
            loader.loadAd(nativeAdView);

            // Set an ad listener
            loader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                    // The same replace-and-destroy step as the other native formats, so at most
                    // one native ad is held at a time across all five loaders.
                    if (nativeAd != null) {
                        nativeAdLoader.destroy(nativeAd);
                    }
                    nativeAd = maxAd;
                    nativeAdLoader = loader;
                    listener.onAdLoaded(maxNativeAdView);
                }

                @Override
                public void onNativeAdLoadFailed(String adUnitId, MaxError maxError) {
                    listener.onAdFailed(AdsEnum.ADS_APPLOVIN_MAX, maxError.getMessage());
                }

                @Override
                public void onNativeAdClicked(MaxAd maxAd) {
                }
            });
        } else {
            // Any null or empty id ends here with "Ads Id Null", and no loader is created, so the
            // stored native ad is left as it was.
            listener.onAdFailed(AdsEnum.ADS_APPLOVIN_MAX, "Ads Id Null");
        }
    }
}
