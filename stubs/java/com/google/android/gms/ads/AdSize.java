// Stand-in for the AdMob SDK's AdSize (no registry serves the ad SDK here); written from the app's callers.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A banner size; it carries nothing here, since the stand-in banner never shows an ad.
 */
public class AdSize {
    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
