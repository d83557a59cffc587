// Stand-in for the AdMob SDK's NativeAdOptions (no registry serves the ad SDK here); written from the app's callers.
package com.google.android.gms.ads.nativead;

/**
 * Native ad settings; the app sets none.
 */
public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
