package engine.app.gdpr;

import android.app.Activity;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import engine.app.analytics.AppAnalyticsKt;

/**
 * The adsAllowed field is a flag and the constructor's adsAllowed parameter is the listener;
 * inside the constructor, this.adsAllowed names the flag.
 */
public class ConsentRequestHandler  {
    private final String logTag = "ConsentRequestHandler";
    private final ConsentInformation consentInformation;
    private boolean adsAllowed = false;

    public ConsentRequestHandler(final Activity activity,final ConsentAppListener adsAllowed) {
        AppAnalyticsKt.a(activity,"FIREBASE_CONSENT_REQUEST");
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("A40306C3D3E6FEC446D43C9AD3B8830A").build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings).build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> onConsentInfoUpdated(activity,adsAllowed),
                (FormError failureListener) -> onConsentInfoFailed(activity,adsAllowed,failureListener));

        // This checks consent kept from an earlier session before the async update returns, so ads
        // can start at once. The flag set here stops onConsentInfoUpdated and onConsentInfoFailed
        // from calling the listener a second time.
        if (consentInformation.canRequestAds()) {
            this.adsAllowed = true;
            AppAnalyticsKt.a(activity,"FIREBASE_CONSENT_PREVIOUS_SESSION");
            adsAllowed.a();
        }
    }

    /**
     * formError is null on success; the listener runs either way.
     */
    private void onConsentFormResult(Activity activity,ConsentAppListener adsAllowed,final FormError formError){
        if (formError != null) {
            // Handle the error.
            AppAnalyticsKt.a(activity,"FIREBASE_CONSENT_ERROR_"+formError.getMessage());
        }

        // Consent has been gathered.
        AppAnalyticsKt.a(activity,"FIREBASE_CONSENT_AVAILABLE");
        adsAllowed.a();
    }

    private void onConsentInfoUpdated(Activity activity,ConsentAppListener adsAllowed){
        if (!this.adsAllowed) {
            if (consentInformation.getConsentStatus() == 1 && !consentInformation.isConsentFormAvailable()) {
                AppAnalyticsKt.a(activity, "FIREBASE_CONSENT_NOT_AVAILABLE");
                adsAllowed.a();
            } else {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        (FormError formListener) -> onConsentFormResult(activity,adsAllowed,formListener));
            }
        }
    }

    /**
     * The listener still runs on failure, unless it already ran, so the app never waits on consent.
     */
    private void onConsentInfoFailed(Activity activity,ConsentAppListener adsAllowed,final FormError requestConsentError){
        AppAnalyticsKt.a(activity,"FIREBASE_CONSENT_FORM_ERROR_"+requestConsentError.getMessage());
        if (!this.adsAllowed) {
            adsAllowed.a();
        }
    }

}
