/*
 * Gathers string keys, identifier strings and numeric settings as public static final values so
 * other classes share a single definition.
 */
package com.evsaro.vpn.utils;

public class Constants {
    /**
     * Renaming a constant is harmless, but editing its quoted text changes the key that uses of it
     * match.
     */
    public static final String FIRST_RUN = "first_run";
    public static final String APPS_NOT_USING_KEY = "apps_using";

    public static final String POLICY_AGREED_KEY = "policy_agreed";

    public static final String IS_SUBSCRIBED = "is_subscribed";

    public static final int CLICKS_COUNT_TO_SHOW_AD = 1;
    public static final long AD_LOAD_TIMEOUT = 3000;

    public static final String CONNECT_DISCONNECT_CHANNEL = "connect_disconnect";

    public static final long CONNECT_DURATION = 5;
    public static final String FROM_NOTIFICATION_KEY = "from_notification";

    public static final String NOTIFICATION_CHANNEL_BG_ID = "openvpn_bg";
    public static final String NOTIFICATION_CHANNEL_NEW_STATUS_ID = "openvpn_newstat";
}
