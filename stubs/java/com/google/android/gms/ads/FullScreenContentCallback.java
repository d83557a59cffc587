// Stand-in for the AdMob SDK's FullScreenContentCallback (no registry serves the ad SDK here); written from the app's callers.
package com.google.android.gms.ads;

/**
 * Events of a full-screen ad; never fired here, since no ad ever loads.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
