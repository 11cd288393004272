/*
 * Reads data from the app's own provider through the ContentResolver, the same path WhatsApp uses:
 * packs from a metadata cursor, stickers from a stickers/<identifier> query, and sizes by opening
 * each file's descriptor and reading its length. The usual order is readPacks, then loadPackImages
 * for each pack, then StickerPack.setImages. Both loaders block on provider calls and file opens,
 * and the first provider call also parses contents.json.
 */
package com.elmevex.forwhatsapp.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import com.elmevex.forwhatsapp.FunnyStickerWhatsProvider;
import com.elmevex.forwhatsapp.bean.Sticker;
import com.elmevex.forwhatsapp.bean.StickerPack;

import java.io.IOException;
import java.util.ArrayList;

/** Reads packs, their stickers and the stickers' sizes through the app's own provider. */
public final class ImageHelper {
    private ImageHelper() {
    }

    /** The packs of a metadata answer; the cursor is closed afterwards. */
    public static ArrayList<StickerPack> readPacks(Cursor cursor) {
        // Columns are found by name, so PACK_COLUMNS may be reordered; a missing column throws
        // IllegalArgumentException.
        ArrayList<StickerPack> packs = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                packs.add(new StickerPack(
                        cursor.getString(cursor.getColumnIndexOrThrow(FunnyStickerWhatsProvider.STICKER_PACK_IDENTIFIER_IN_QUERY)),
                        cursor.getString(cursor.getColumnIndexOrThrow(FunnyStickerWhatsProvider.STICKER_PACK_NAME_IN_QUERY)),
                        cursor.getString(cursor.getColumnIndexOrThrow(FunnyStickerWhatsProvider.STICKER_PACK_PUBLISHER_IN_QUERY)),
                        cursor.getString(cursor.getColumnIndexOrThrow(FunnyStickerWhatsProvider.STICKER_PACK_ICON_IN_QUERY))));
            }
        } finally {
            // Closed even when a row fails, so callers must not use the cursor afterwards.
            cursor.close();
        }
        return packs;
    }

    /** The pack's stickers, each with its size in bytes as the provider serves the file. */
    public static ArrayList<Sticker> loadPackImages(Context context, StickerPack pack) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = FunnyStickerWhatsProvider.CONTENT_URI.buildUpon().path(FunnyStickerWhatsProvider.STICKERS)
                .appendPath(pack.identifier).build();
        ArrayList<Sticker> stickers = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                stickers.add(new Sticker(
                        cursor.getString(cursor.getColumnIndexOrThrow(FunnyStickerWhatsProvider.STICKER_FILE_NAME_IN_QUERY))));
            }
        }
        // Sizes are read after the cursor is closed, with one descriptor per sticker closed before
        // the next. A file the provider refuses throws FileNotFoundException, an IOException, and
        // aborts the whole load.
        for (Sticker sticker : stickers) {
            sticker.size = fileSize(resolver, getStickerUri(pack.identifier, sticker.imageFileName));
        }
        return stickers;
    }

    private static long fileSize(ContentResolver resolver, Uri uri) throws IOException {
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r")) {
            return fd.getLength();
        }
    }

    /** The provider's stickers_asset URI of a pack's tray or sticker file. */
    public static Uri getStickerUri(String identifier, String file) {
        return FunnyStickerWhatsProvider.CONTENT_URI.buildUpon().path(FunnyStickerWhatsProvider.STICKERS_ASSET)
                .appendPath(identifier).appendPath(file).build();
    }
}
