// Stand-in for the AdMob SDK's AdError (no registry serves the ad SDK here); written from the app's callers.
package com.google.android.gms.ads;

/**
 * An ad error with a readable message.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
