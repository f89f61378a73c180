package com.dorraro.saver.fast.status.downloader.utils;

/**
 * Ad switch and ad unit ids read by the viewers, the splash and Utility.loadInterstitialAds.
 */
public class Constants {

    public static final boolean ADS_STATUS = true;

    // Placeholders: no real account's ad units.
    public static final String ADS_ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADS_ADMOB_FULLSCREEN_ID = "ca-app-pub-0000000000000000/1111111111";
}
