package com.elmevex.forwhatsapp;

import android.app.Application;
import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.umeng.commonsdk.UMConfigure;

/** The application object; appContext, context and instance are all this one object. */
public class FunnyApp extends Application {
    public static FunnyApp instance;
    public static Context appContext;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        context = this;
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "default", UMConfigure.DEVICE_TYPE_PHONE, null);
        AudienceNetworkAds.initialize(this);
    }
}
