// Stand-in for the AdMob SDK's LoadAdError (no registry serves the ad SDK here); written from the app's callers.
package com.google.android.gms.ads;

/**
 * The error handed to load callbacks; the stand-in only ever reports no fill.
 */
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
