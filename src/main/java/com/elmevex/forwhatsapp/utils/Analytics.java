/*
 * Reports ad events through Umeng. The constants name the ad type, which becomes the event id, and
 * the screen or entry, which becomes the label source; logEvent joins source and action with an
 * underscore. For example, logEvent(context, FACEBOOK_BANNER, LIST_PAGE, "left") sends event
 * "facebook_banner" with label "list_left".
 */
package com.elmevex.forwhatsapp.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Ad events reported to Umeng: the event id is the ad type, the label says where and what
 * ("main_show", "list_left").
 */
public final class Analytics {
    public static final String ADMOB_INTERSTITIAL = "admob_interstitial";
    public static final String FACEBOOK_NATIVE = "facebook_native";
    public static final String FACEBOOK_BANNER = "facebook_banner";

    public static final String MAIN_PAGE = "main";
    public static final String FAVO_ENTRY = "favo";
    public static final String UNIPE_ENTRY = "unipe";
    public static final String NICE_ENTRY = "nice";
    public static final String LIST_PAGE = "list";
    public static final String STICKER_PAGE = "sticker";
    public static final String DETAIL_PAGE = "detail";
    public static final String GIF_ENOR_PAGE = "gif_enor";
    public static final String GIF_DETAILS_PAGE = "gif_details";

    /**
     * Only constants and a static method, so it is never instantiated.
     */
    private Analytics() {
    }

    public static void logEvent(Context context, String adType, String source, String action) {
        MobclickAgent.onEvent(context, adType, source + "_" + action);
    }
}
