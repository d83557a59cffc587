// Stand-in for the AdMob SDK's RequestConfiguration (no registry serves the ad SDK here); written from the app's callers.
package com.google.android.gms.ads;

import java.util.List;

/**
 * Global request settings; nothing here reads them.
 */
public class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
