// Stand-in for the AdMob SDK's AdListener (no registry serves the ad SDK here); written from the app's callers.
package com.google.android.gms.ads;

/**
 * Banner and native ad events; callers override the ones they need.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
