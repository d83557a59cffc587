// Stand-in for the AdMob SDK's OnInitializationCompleteListener (no registry serves the ad SDK here); written from the app's callers.
package com.google.android.gms.ads.initialization;

/**
 * Called once MobileAds.initialize has finished.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
