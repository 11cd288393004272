/*
 * Says whether WhatsApp or WhatsApp Business is installed and enabled, and whether a pack is
 * already added, by asking that app's whitelist-check provider about this provider's authority and
 * the pack identifier. Every check tests installation first, so no query goes to an authority that
 * isn't there. isAddedToAnyWhatsApp asks the consumer app first and skips Business when the first
 * check already says yes.
 */
package com.elmevex.forwhatsapp.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.elmevex.forwhatsapp.FunnyStickerWhatsProvider;

/**
 * Whether WhatsApp or WhatsApp Business is installed, and whether a pack is already in it, as its
 * whitelist-check provider answers.
 */
public final class WhatsAppHelper {
    private static final String WHATSAPP_WHITELIST_AUTHORITY = "com.whatsapp.provider.sticker_whitelist_check";
    private static final String BUSINESS_WHITELIST_AUTHORITY = "com.whatsapp.w4b.provider.sticker_whitelist_check";

    private WhatsAppHelper() {
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // An installed but disabled app counts as not installed.
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAddedToWhatsApp(Context context, String identifier) {
        return isWhitelisted(context, Constants.WHATSAPP_PACKAGE, WHATSAPP_WHITELIST_AUTHORITY, identifier);
    }

    public static boolean isAddedToBusiness(Context context, String identifier) {
        return isWhitelisted(context, Constants.BUSINESS_PACKAGE, BUSINESS_WHITELIST_AUTHORITY, identifier);
    }

    public static boolean isAddedToAnyWhatsApp(Context context, String identifier) {
        return isAddedToWhatsApp(context, identifier) || isAddedToBusiness(context, identifier);
    }

    private static boolean isWhitelisted(Context context, String packageName, String authority, String identifier) {
        if (!isPackageInstalled(packageName, context.getPackageManager())) {
            return false;
        }
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", FunnyStickerWhatsProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier).build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // Only a first row whose "result" is 1 counts; a null or empty cursor or any other
            // value means not added, and a missing "result" column throws.
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        }
    }
}
