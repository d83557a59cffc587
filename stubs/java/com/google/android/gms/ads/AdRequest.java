// Stand-in for the AdMob SDK's AdRequest (no registry serves the ad SDK here); written from the app's callers.
package com.google.android.gms.ads;

/**
 * An empty ad request.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
