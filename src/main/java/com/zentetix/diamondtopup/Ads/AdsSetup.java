/*
 * Sets up AppLovin MAX ads and keeps each live ad object in AdUnit's static fields. Each public
 * loader sets the mediation provider, starts SDK initialization, and builds its ad only inside the
 * initialization callback. The banner is added to the caller's container and reloads at once after
 * a load or display failure. The interstitial reloads after it is closed and retries failed loads
 * with a growing delay. showIntersAds must run only after createInter has stored an interstitial,
 * since it reads AdUnit.interstitialAd without a check.
 */
package com.zentetix.diamondtopup.Ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.concurrent.TimeUnit;

public class AdsSetup {

    
    // this is the preparation for the initialization max ADs
    public static void showBanner(final LinearLayout container, final Context context) {
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                createBanner(container, context);
            }
        });
    }

    /**
     * Replaces AdUnit.adView with a new banner on each call, so only the latest banner is
     * reachable through AdUnit; context must be an Activity because of the cast below.
     */
    private static void createBanner(LinearLayout container, Context context) {
        AdUnit.adView = new MaxAdView(AdUnit.applovinBanner, context);
        AdUnit.adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) { }

            @Override
            public void onAdHidden(MaxAd ad) { }

            @Override
            public void onAdClicked(MaxAd ad) { }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error){
                // Retries at once with no delay or attempt count, unlike the interstitial.
                AdUnit.adView.loadAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
             AdUnit.adView.loadAd();
            }


            @Override
            public void onAdExpanded(MaxAd ad) { }

            @Override
            public void onAdCollapsed(MaxAd ad) { } 
        });
        // The cast throws ClassCastException if context is not an Activity; the adaptive height in
        // dp is converted to pixels for the layout params.
        int heightDp = MaxAdFormat.BANNER.getAdaptiveSize((Activity) context).getHeight();
        int heightPx = AppLovinSdkUtils.dpToPx(context, heightDp);

        AdUnit.adView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        AdUnit.adView.setExtraParameter("adaptive_banner", "true");

        int width = 400;

        AdUnit.adView.setLocalExtraParameter("adaptive_banner_width", width);

        AdUnit.adView.setBackgroundColor(Color.WHITE);
        // The banner is attached to the container before loadAd, so the view is already in the
        // layout when the load starts.
        container.addView(AdUnit.adView);
        AdUnit.adView.loadAd();
    }
    public static void LoadInterstitial(final Context context){
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                createInter(context);
            }
        });
    }

    private static void createInter(Context context) {
        // Casts context to Activity, so a non-Activity context throws here; the new instance
        // replaces any earlier one in AdUnit.
        AdUnit.interstitialAd=new MaxInterstitialAd(AdUnit.applovinInters,(Activity) context);
        AdUnit.interstitialAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Resetting the count makes the next failure start again from a 2 second delay.
                AdUnit.retryAttempt=0;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Loads the next interstitial as soon as one is closed, so a later showIntersAds
                // call can find one ready.
                AdUnit.interstitialAd.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // retry with exponential backoff, capped at 64 seconds
                AdUnit.retryAttempt++;
                // Delay is 2 to the power min(6, retryAttempt) seconds: attempt 1 waits 2000 ms,
                // attempt 3 waits 8000 ms, and attempt 6 or later waits 64000 ms.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2,Math.min(6, AdUnit.retryAttempt)));
                // The no-argument Handler binds to the looper of the thread running this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdUnit.interstitialAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                AdUnit.interstitialAd.loadAd();
            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }
        });
        AdUnit.interstitialAd.loadAd();
    }
    public static void showIntersAds(Context context){
        // Shows nothing when no ad is loaded, and this call does not start a load.
        if (AdUnit.interstitialAd.isReady()) {
            AdUnit.interstitialAd.showAd();
        }
    }
}
