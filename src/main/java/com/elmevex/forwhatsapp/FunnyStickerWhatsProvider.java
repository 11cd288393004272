/*
 * Answers content-resolver queries for sticker packs by parsing assets/contents.json and turning
 * its "sticker_packs" array into MatrixCursor rows, and opens the tray and sticker image assets
 * that a pack lists. A UriMatcher sorts each URI into one of four shapes, and query, getType and
 * openAssetFile all branch on the same match codes. The parsed array is read on first use and then
 * cached in packs, so the first query or file open pays for the read and later calls reuse it. All
 * writes are refused.
 */
package com.elmevex.forwhatsapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Serves the packs in assets/contents.json, read-only, in the form WhatsApp reads sticker packs:
 * metadata (every pack), metadata/&lt;identifier&gt;, stickers/&lt;identifier&gt; and each tray or
 * sticker file as stickers_asset/&lt;identifier&gt;/&lt;file&gt;.
 */
public class FunnyStickerWhatsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.elmevex.forwhatsapp.FunnyStickerWhatsProvider";
    public static final String METADATA = "metadata";
    public static final String STICKERS = "stickers";
    public static final String STICKERS_ASSET = "stickers_asset";
    public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(METADATA).build();

    /**
     * Cursor column names: WhatsApp and ImageHelper look columns up by these names, so renaming
     * one breaks both readers.
     */
    public static final String STICKER_PACK_IDENTIFIER_IN_QUERY = "sticker_pack_identifier";
    public static final String STICKER_PACK_NAME_IN_QUERY = "sticker_pack_name";
    public static final String STICKER_PACK_PUBLISHER_IN_QUERY = "sticker_pack_publisher";
    public static final String STICKER_PACK_ICON_IN_QUERY = "sticker_pack_icon";
    public static final String STICKER_FILE_NAME_IN_QUERY = "sticker_file_name";
    public static final String STICKER_FILE_EMOJI_IN_QUERY = "sticker_emoji";

    /** The pack columns: the app reads the first four, WhatsApp all of them. */
    private static final String[] PACK_COLUMNS = {STICKER_PACK_IDENTIFIER_IN_QUERY, STICKER_PACK_NAME_IN_QUERY,
            STICKER_PACK_PUBLISHER_IN_QUERY, STICKER_PACK_ICON_IN_QUERY, "android_play_store_link",
            "ios_app_download_link", "sticker_pack_publisher_email", "sticker_pack_publisher_website",
            "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website", "image_data_version",
            "whatsapp_will_not_cache_stickers"};
    /** The contents.json keys of the pack columns, in the same order; null where there is none. */
    private static final String[] PACK_KEYS = {"identifier", "name", "publisher", "tray_image_file",
            "android_play_store_link", "ios_app_download_link", "publisher_email", "publisher_website",
            "privacy_policy_website", "license_agreement_website", null, null};

    /**
     * Codes returned by MATCHER; any other URI gets NO_MATCH and is rejected by every method.
     */
    private static final int ALL_PACKS = 1;
    private static final int ONE_PACK = 2;
    private static final int PACK_STICKERS = 3;
    private static final int PACK_FILE = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, METADATA, ALL_PACKS);
        // "*" matches one whole path segment, so metadata/dogs matches but metadata/dogs/x matches
        // nothing.
        MATCHER.addURI(AUTHORITY, METADATA + "/*", ONE_PACK);
        MATCHER.addURI(AUTHORITY, STICKERS + "/*", PACK_STICKERS);
        // Segment 1 is the pack identifier and segment 2 the file name; openAssetFile reads them
        // by these indexes.
        MATCHER.addURI(AUTHORITY, STICKERS_ASSET + "/*/*", PACK_FILE);
    }

    /**
     * Cached "sticker_packs" array; null until packs() first succeeds.
     */
    private JSONArray packs;

    @Override
    public boolean onCreate() {
        // Assets are not touched here, so start-up stays cheap and a broken contents.json fails on
        // first use instead.
        return true;
    }

    /**
     * Reads all of contents.json in 8 KB chunks, decodes it as UTF-8 and keeps only its
     * "sticker_packs" array. It is synchronized so concurrent callers parse the file once. A
     * missing file, bad JSON or a missing key becomes an IllegalStateException that reaches the
     * caller of query or openAssetFile; packs stays null, so the next call tries again.
     */
    private synchronized JSONArray packs() {
        if (packs == null) {
            try (InputStream in = getContext().getAssets().open("contents.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                packs = new JSONObject(out.toString("UTF-8")).getJSONArray("sticker_packs");
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("contents.json could not be read", e);
            }
        }
        return packs;
    }

    /**
     * Linear scan in file order: with duplicate identifiers the first pack wins, and an unknown
     * identifier gives null.
     */
    private JSONObject pack(String identifier) {
        JSONArray all = packs();
        for (int i = 0; i < all.length(); i++) {
            if (identifier.equals(all.optJSONObject(i).optString("identifier"))) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Fills one row in PACK_COLUMNS order; a key missing from the pack comes out as "" from
     * optString, while the two columns with no key start as null.
     */
    private static void addPackRow(MatrixCursor cursor, JSONObject pack) {
        Object[] row = new Object[PACK_COLUMNS.length];
        for (int i = 0; i < row.length; i++) {
            row[i] = PACK_KEYS[i] == null ? null : pack.optString(PACK_KEYS[i]);
        }
        // The null-key columns are filled here by position, so image_data_version and
        // whatsapp_will_not_cache_stickers must stay the last two entries of PACK_COLUMNS.
        row[row.length - 2] = "1";
        row[row.length - 1] = 0;
        cursor.addRow(row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        MatrixCursor cursor;
        // One row per pack in the order contents.json lists them.
        if (match == ALL_PACKS) {
            cursor = new MatrixCursor(PACK_COLUMNS);
            JSONArray all = packs();
            for (int i = 0; i < all.length(); i++) {
                addPackRow(cursor, all.optJSONObject(i));
            }
        } else if (match == ONE_PACK || match == PACK_STICKERS) {
            // Both shapes end with the identifier, e.g. metadata/dogs and stickers/dogs both give
            // "dogs".
            JSONObject pack = pack(uri.getLastPathSegment());
            if (match == ONE_PACK) {
                cursor = new MatrixCursor(PACK_COLUMNS);
                // An unknown identifier yields an empty cursor that still has all columns, not an
                // error.
                if (pack != null) {
                    addPackRow(cursor, pack);
                }
            } else {
                cursor = new MatrixCursor(new String[]{STICKER_FILE_NAME_IN_QUERY, STICKER_FILE_EMOJI_IN_QUERY});
                // An unknown pack gives an empty array, hence a cursor with columns and zero rows.
                JSONArray stickers = pack == null ? new JSONArray() : pack.optJSONArray("stickers");
                for (int i = 0; i < stickers.length(); i++) {
                    JSONObject sticker = stickers.optJSONObject(i);
                    JSONArray emojis = sticker.optJSONArray("emojis");
                    StringBuilder joined = new StringBuilder();
                    // Emojis are joined with commas and no spaces: ["a","b"] gives "a,b"; with no
                    // "emojis" key the column is "".
                    for (int e = 0; emojis != null && e < emojis.length(); e++) {
                        joined.append(e == 0 ? "" : ",").append(emojis.optString(e));
                    }
                    cursor.addRow(new Object[]{sticker.optString("image_file"), joined.toString()});
                }
            }
        } else {
            // Every other URI, including stickers_asset paths, which are opened as files and never
            // queried.
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != PACK_FILE) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        List<String> segments = uri.getPathSegments();
        String identifier = segments.get(1);
        String file = segments.get(2);
        JSONObject pack = pack(identifier);
        // The file must be the tray or a sticker that the pack lists, so
        // stickers_asset/dogs/contents.json is refused even though that name exists in assets.
        if (pack == null || !isPackFile(pack, file)) {
            throw new FileNotFoundException("No such file: " + uri);
        }
        try {
            // Each pack's images sit in an assets folder named after its identifier.
            // AssetManager.openFd only works on assets stored uncompressed in the APK.
            return getContext().getAssets().openFd(identifier + "/" + file);
        } catch (IOException e) {
            // openAssetFile may only throw FileNotFoundException, so other IO errors are rethrown
            // as one.
            throw new FileNotFoundException(e.getMessage());
        }
    }

    /** Only a pack's tray and its stickers are served, nothing else under assets. */
    private static boolean isPackFile(JSONObject pack, String file) {
        if (file.equals(pack.optString("tray_image_file"))) {
            return true;
        }
        JSONArray stickers = pack.optJSONArray("stickers");
        for (int i = 0; stickers != null && i < stickers.length(); i++) {
            if (file.equals(stickers.optJSONObject(i).optString("image_file"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getType(Uri uri) {
        // A "dir" type for lists (all packs, a pack's stickers) and an "item" type for a single
        // pack.
        switch (MATCHER.match(uri)) {
            case ALL_PACKS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + METADATA;
            case ONE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + METADATA;
            case PACK_STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + STICKERS;
            case PACK_FILE:
                // Decided only by extension: tray.png gives image/png, and 01.webp or any other
                // name gives image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert, delete and update all throw, so nothing can change the served packs.
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
