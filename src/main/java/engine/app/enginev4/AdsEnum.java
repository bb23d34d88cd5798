/*
 * AppLovinMaxAdsListener reports ADS_APPLOVIN_MAX when a banner or MREC load fails.
 */
package engine.app.enginev4;

/**
 * Stand-in for the ad engine's network tags, used to say which network a failure came from.
 */
public enum AdsEnum {
    ADS_APPLOVIN_MAX,
    FULL_ADS_APPLOVIN_MAX
}
