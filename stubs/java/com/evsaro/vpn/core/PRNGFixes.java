/*
 * Stand-in for the VPN library's random generator repair: a stand-in written from this app's
 * caller (BaseApplication, "repair a predictable random generator").
 */
package com.evsaro.vpn.core;

/**
 * The platform's random generator was seeded predictably only on Android 4.1 to 4.3 (API 16 to
 * 18). The app's minSdk is 21, so on every level it runs on there is nothing to repair.
 */
public final class PRNGFixes {

    private PRNGFixes() {
    }

    public static void apply() {
        // Nothing to repair from API 19 on.
    }
}
