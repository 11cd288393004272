/*
 * Application used by the tests: it answers false to a bind for the advertising-ID action and
 * passes every other bind to FunnyApp unchanged.
 */
package com.elmevex.forwhatsapp;

import android.content.Intent;
import android.content.ServiceConnection;

/**
 * FunnyApp on a device without Google Play services: the Audience Network SDK's bind to the
 * advertising-ID service fails, as it does there. Refusing it here rather than through Robolectric's
 * per-test shadow also covers the SDK's threads that outlive a test.
 */
public class OfflineFunnyApp extends FunnyApp {
    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        // The && short-circuits, so for that action super.bindService is never called and nothing
        // is bound.
        return !"com.google.android.gms.ads.identifier.service.START".equals(service.getAction())
                && super.bindService(service, conn, flags);
    }
}
