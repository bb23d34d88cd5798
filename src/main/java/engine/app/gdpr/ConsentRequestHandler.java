/*
 * Gathers ad consent through the User Messaging Platform when an activity starts, and calls the
 * listener's onConsentSettled when consent is known, no form can be shown, or the request fails.
 * The constructor starts an asynchronous consent-info update and, if ads can already be requested
 * from stored consent, settles at once and sets adsAllowed. The update callbacks check that flag
 * before doing anything, so the listener is not called again; otherwise they settle directly or
 * load the form, whose result settles the listener.
 */
package engine.app.gdpr;

import android.app.Activity;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import engine.app.analytics.AppAnalyticsKt;

public class ConsentRequestHandler  {
    private final String logTag = "ConsentRequestHandler";
    private final ConsentInformation consentInformation;
    /**
     * Set only in the constructor, before the async callbacks can run; true means the listener has
     * already been called there.
     */
    private boolean adsAllowed = false;

    public ConsentRequestHandler(final Activity activity,final ConsentAppListener listener) {
        AppAnalyticsKt.logEvent(activity,"FIREBASE_CONSENT_REQUEST");
        // These debug settings make the consent library treat the listed device as being in the
        // EEA, and they go with the request built below.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("A4FE29D954283CF90EC7FC0E438CBC86").build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings).build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> onConsentInfoUpdated(activity,listener),
                (FormError formError) -> onConsentInfoFailed(activity,listener,formError));

        // This checks consent kept from an earlier session before the async update returns, so ads
        // can start at once. The flag set here stops onConsentInfoUpdated and onConsentInfoFailed
        // from calling the listener a second time.
        if (consentInformation.canRequestAds()) {
            this.adsAllowed = true;
            AppAnalyticsKt.logEvent(activity,"FIREBASE_CONSENT_PREVIOUS_SESSION");
            listener.onConsentSettled();
        }
    }

    private void onConsentFormResult(Activity activity,ConsentAppListener listener,final FormError formError){
        // A form error is only logged; the listener still settles, so the app goes on either way.
        if (formError != null) {
            // Handle the error.
            AppAnalyticsKt.logEvent(activity,"FIREBASE_CONSENT_ERROR_"+formError.getMessage());
        }

        // Consent has been gathered.
        AppAnalyticsKt.logEvent(activity,"FIREBASE_CONSENT_AVAILABLE");
        listener.onConsentSettled();
    }

    private void onConsentInfoUpdated(Activity activity,ConsentAppListener listener){
        if (!this.adsAllowed) {
            // With status 1 and no form available there is nothing to ask, so it settles directly;
            // every other case goes to loadAndShowConsentFormIfRequired, which calls back into
            // onConsentFormResult.
            if (consentInformation.getConsentStatus() == 1 && !consentInformation.isConsentFormAvailable()) {
                AppAnalyticsKt.logEvent(activity, "FIREBASE_CONSENT_NOT_AVAILABLE");
                listener.onConsentSettled();
            } else {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        (FormError formError) -> onConsentFormResult(activity,listener,formError));
            }
        }
    }

    /**
     * The listener still runs on failure, unless it already ran, so the app never waits on consent.
     */
    private void onConsentInfoFailed(Activity activity,ConsentAppListener listener,final FormError requestConsentError){
        // The error message is appended to the event name, so each distinct message is logged as
        // its own event.
        AppAnalyticsKt.logEvent(activity,"FIREBASE_CONSENT_FORM_ERROR_"+requestConsentError.getMessage());
        if (!this.adsAllowed) {
            listener.onConsentSettled();
        }
    }

}
