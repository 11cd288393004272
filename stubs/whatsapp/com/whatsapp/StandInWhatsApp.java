/*
 * Stand-in for WhatsApp and WhatsApp Business, for tests only (the app never names it): an
 * installed package with a launcher, and its sticker whitelist-check provider, which answers from
 * the packs it holds. It takes a pack when handed the ENABLE_STICKER_PACK intent, after reading that
 * pack's metadata through the authority the intent names, as WhatsApp does. Nothing else of
 * WhatsApp is there.
 */
package com.whatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashSet;
import java.util.Set;

public class StandInWhatsApp {
    public static final String ENABLE_STICKER_PACK = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";

    private final Application app;
    /** The packs taken, as "authority/identifier". */
    private final Set<String> packs = new HashSet<>();

    private StandInWhatsApp(Application app) {
        this.app = app;
    }

    /** Installs the app under packageName with a launcher activity and its whitelist-check provider. */
    public static StandInWhatsApp install(Application app, String packageName) {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        packageManager.installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);

        StandInWhatsApp whatsApp = new StandInWhatsApp(app);
        Robolectric.setupContentProvider(WhitelistProvider.class, packageName + ".provider.sticker_whitelist_check")
                .whatsApp = whatsApp;
        return whatsApp;
    }

    /** Takes the pack an ENABLE_STICKER_PACK intent names; false when its provider has no such pack. */
    public boolean receive(Intent intent) {
        String authority = intent.getStringExtra("sticker_pack_authority");
        String identifier = intent.getStringExtra("sticker_pack_id");
        if (!ENABLE_STICKER_PACK.equals(intent.getAction()) || authority == null || identifier == null) {
            return false;
        }
        Uri metadata = new Uri.Builder().scheme("content").authority(authority)
                .appendPath("metadata").appendPath(identifier).build();
        // Only the presence of a metadata row is checked, whereas WhatsApp also validates the
        // pack's contents, such as its sticker count and image files, before adding it.
        try (Cursor cursor = app.getContentResolver().query(metadata, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
        }
        // The pack is taken at once, with no confirmation shown and no result sent back to the
        // caller, whereas WhatsApp asks the user first.
        packs.add(authority + "/" + identifier);
        return true;
    }

    /** Answers is_whitelisted?authority=…&amp;identifier=… with a "result" of 1 or 0. */
    public static class WhitelistProvider extends ContentProvider {
        StandInWhatsApp whatsApp;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (!"is_whitelisted".equals(uri.getLastPathSegment())) {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            String pack = uri.getQueryParameter("authority") + "/" + uri.getQueryParameter("identifier");
            cursor.addRow(new Object[]{whatsApp.packs.contains(pack) ? 1 : 0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
