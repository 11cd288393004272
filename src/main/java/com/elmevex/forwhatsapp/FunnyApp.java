/*
 * Keeps the running Application in a static field and starts Umeng analytics and the Audience
 * Network ad SDK once per process, before any screen or provider code runs.
 */
package com.elmevex.forwhatsapp;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.umeng.commonsdk.UMConfigure;

public class FunnyApp extends Application {
    public static FunnyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "default", UMConfigure.DEVICE_TYPE_PHONE, null);
        AudienceNetworkAds.initialize(this);
    }
}
