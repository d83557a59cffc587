// Stand-in for the AdMob SDK's MobileAds entry point (no registry serves the ad SDK here); written from the app's callers.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * SDK start-up: completes at once, reporting on the main thread.
 */
public final class MobileAds {
    private MobileAds() {
    }

    /**
     * The context may be null; it is not used.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
