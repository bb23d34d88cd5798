/*
 * The private constructor leaves no way to make an instance from outside, so only the class object
 * itself can be used.
 */
package engine.app.serviceprovider;

/**
 * Stand-in for the ad engine's AppLovin provider class. AppLovinMaxAdsProvider only uses it as the
 * lock of its singleton.
 */
public class AppLovinAdsProvider {
    private AppLovinAdsProvider() {
    }
}
