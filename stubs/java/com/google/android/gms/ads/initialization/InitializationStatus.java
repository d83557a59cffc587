// Stand-in for the AdMob SDK's InitializationStatus (no registry serves the ad SDK here); written from the app's callers.
package com.google.android.gms.ads.initialization;

/**
 * The result of MobileAds.initialize; carries nothing.
 */
public class InitializationStatus {
}
