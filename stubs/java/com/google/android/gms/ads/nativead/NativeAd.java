// Stand-in for the AdMob SDK's NativeAd (no registry serves the ad SDK here); written from the app's callers.
package com.google.android.gms.ads.nativead;

/**
 * A native ad. Loads never succeed here, so no instance ever exists.
 */
public abstract class NativeAd {
    /**
     * Receives a loaded native ad.
     */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
