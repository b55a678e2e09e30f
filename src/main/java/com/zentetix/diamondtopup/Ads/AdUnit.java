/*
 * Shared static ad state: the ad unit id strings, the one banner view and interstitial that
 * AdsSetup creates, and the interstitial's retry count.
 */
package com.zentetix.diamondtopup.Ads;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class AdUnit {
    // ad unit ids, set per application
    public static MaxAdView adView;
    public static String applovinBanner = "YOUR_BANNER_AD_UNIT_ID";
    public static String applovinInters = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String applovinReward="YOUR_REWARDED_AD_UNIT_ID";
    public static MaxInterstitialAd interstitialAd;
    public  static  int retryAttempt;

}
