/*
 * Checks that AppLovinMaxAdsProvider's banner call reports failure through
 * AppAdsListener.onAdFailed with ADS_APPLOVIN_MAX: first before the AppLovin SDK is initialized,
 * then after a real initialization whose requests cannot leave the machine. Results go into a
 * synchronized list because the test thread polls it while callbacks may run elsewhere. A
 * process-wide ProxySelector sends every request to a closed loopback port and is restored in
 * finally, so later tests keep normal networking.
 */
package engine.app.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import engine.app.enginev4.AdsEnum;
import engine.app.listener.AppAdsListener;

/** The ad facade's public banner call, run against the real AppLovin SDK kept offline. */
@RunWith(RobolectricTestRunner.class)
public class AppLovinMaxAdsProviderTest {

    @Test
    public void bannerLoadsReportFailureThroughListener() throws Exception {
        List<String> results = Collections.synchronizedList(new ArrayList<>());
        AppAdsListener listener = new AppAdsListener() {
            @Override
            public void onAdLoaded(View adsView) {
                results.add("loaded");
            }

            @Override
            public void onAdFailed(AdsEnum providerName, String errorMsg) {
                // Records the provider's enum name, so the final list shows which provider failed
                // and how many times.
                results.add(providerName.name());
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Called before the SDK is initialized and with an empty unit id; the assertion right
        // after it needs the failure to be reported synchronously, inside this call, since no
        // looper is idled in between.
        AppLovinMaxAdsProvider.getInstance().loadBannerAd(activity, "", listener);
        assertEquals(Collections.singletonList("ADS_APPLOVIN_MAX"), results);

        // Offline: every request the SDK makes goes to a closed loopback port.
        ProxySelector previous = ProxySelector.getDefault();
        // Every URI gets the same HTTP proxy on a closed local port, so SDK requests fail at once
        // instead of reaching the network.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // The second banner load runs in the initialization callback, so it happens only after
            // initialize has finished, whatever its offline result.
            AppLovinSdk.getInstance(activity).initialize(AppLovinSdkInitializationConfiguration
                    .builder("offline-test-sdk-key", activity).setMediationProvider(AppLovinMediationProvider.MAX).build(),
                    configuration -> AppLovinMaxAdsProvider.getInstance().loadBannerAd(activity, "offline-banner-unit", listener));
            // At most 1200 rounds of 100 ms of looper time plus a 100 ms sleep, about two minutes,
            // ending early at the second result; idling runs callbacks posted to the main looper
            // and sleeping gives work on other threads time to finish.
            for (int i = 0; i < 1200 && results.size() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
        } finally {
            ProxySelector.setDefault(previous);
        }
        // The test expects two failures and no "loaded": one from the uninitialized call and one
        // from the call after initialization.
        assertEquals(List.of("ADS_APPLOVIN_MAX", "ADS_APPLOVIN_MAX"), results);
    }
}
