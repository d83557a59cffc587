package com.evsaro.vpn;

public final class BuildConfig {
   public static final String ADMOB_APP_OPEN_KEY = "ca-app-pub-0000000000000000/0000000000";
   public static final String ADMOB_BANNER_KEY = "ca-app-pub-0000000000000000/0000000001";
   public static final String ADMOB_INTERSTITIAL_KEY = "ca-app-pub-0000000000000000/0000000002";
   public static final String ADMOB_NATIVE = "ca-app-pub-0000000000000000/0000000003";
   public static final String APPLICATION_ID = "com.evsaro.vpn";
   public static final String BUILD_TYPE = "release";
   public static final boolean DEBUG = false;
   public static final int VERSION_CODE = 40;
   public static final String VERSION_NAME = "4.0";
}
