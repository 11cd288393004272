/*
 * Tests the provider through the ContentResolver, as WhatsApp calls it, so the UriMatcher routing,
 * the MatrixCursor rows and the asset descriptors all run as they do in the app. The expected
 * values come from the assets: a contents.json with ten packs, the last being "pandas", and a
 * "dogs" pack named "Silly Dogs" with tray.png and three stickers starting with 01.webp, whose
 * file is dogs/01.webp. Changing those assets changes what these tests must expect.
 */
package com.elmevex.forwhatsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

/** The provider asked as WhatsApp asks it, through the content resolver. */
@RunWith(RobolectricTestRunner.class)
public class FunnyStickerWhatsProviderTest {
    /**
     * The provider is reached only if AUTHORITY is registered for Robolectric's application.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static Uri uri(String path) {
        return Uri.parse("content://" + FunnyStickerWhatsProvider.AUTHORITY + "/" + path);
    }

    @Test
    public void servesEveryPackOnePackItsStickersAndTheirBytes() throws Exception {
        try (Cursor all = resolver.query(FunnyStickerWhatsProvider.CONTENT_URI, null, null, null, null)) {
            // One row per pack in file order, so moveToLast lands on the last pack in
            // contents.json.
            assertEquals(10, all.getCount());
            all.moveToLast();
            assertEquals("pandas", all.getString(all.getColumnIndexOrThrow("sticker_pack_identifier")));
        }
        try (Cursor one = resolver.query(uri("metadata/dogs"), null, null, null, null)) {
            // getString needs a current row, hence moveToFirst.
            one.moveToFirst();
            assertEquals(1, one.getCount());
            assertEquals("Silly Dogs", one.getString(one.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("tray.png", one.getString(one.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        try (Cursor stickers = resolver.query(uri("stickers/dogs"), null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            stickers.moveToFirst();
            assertEquals("01.webp", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            // The provider joins a sticker's emojis with commas and no spaces.
            assertEquals("😀,😂", stickers.getString(stickers.getColumnIndexOrThrow("sticker_emoji")));
        }
        byte[] served;
        byte[] asset;
        try (InputStream in = resolver.openInputStream(uri("stickers_asset/dogs/01.webp"))) {
            served = readAll(in);
        }
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("dogs/01.webp")) {
            asset = readAll(in);
        }
        // The stream opened through the provider must hold exactly the asset's bytes, no more and
        // no fewer.
        assertArrayEquals(asset, served);
        assertEquals("image/webp", resolver.getType(uri("stickers_asset/dogs/01.webp")));
        assertEquals("image/png", resolver.getType(uri("stickers_asset/dogs/tray.png")));
    }

    @Test
    public void refusesWhatItDoesNotServe() {
        // "packs" matches no pattern, so query throws instead of returning a cursor.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(uri("packs"), null, null, null, null));
        // contents.json exists in assets but no pack lists it, so it is refused.
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(uri("stickers_asset/dogs/contents.json")));
        // An unknown pack is refused before any asset is opened.
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(uri("stickers_asset/nobody/01.webp")));
        try (Cursor none = resolver.query(uri("metadata/nobody"), null, null, null, null)) {
            // An unknown pack under metadata yields an empty cursor, not an exception.
            assertEquals(0, none.getCount());
        }
    }

    /**
     * Copies the whole stream; read returns -1 at the end, which stops the loop.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
