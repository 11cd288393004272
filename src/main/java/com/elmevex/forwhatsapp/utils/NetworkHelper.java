/*
 * Reports whether the device has a connected active network, answering false when there is no
 * ConnectivityManager or no active network; it needs the ACCESS_NETWORK_STATE permission.
 */
package com.elmevex.forwhatsapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the active network is connected. */
public final class NetworkHelper {
    private NetworkHelper() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
