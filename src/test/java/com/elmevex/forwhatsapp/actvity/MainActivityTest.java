/*
 * Tests of the main screen and its pack loading. launch runs the real MainActivity, whose loader
 * reads the app's provider, and each entry view is clicked to check the screen and pack it hands
 * on. One test registers EmptyProvider under the app's authority to see the loader's answer when
 * there are no packs. Another inflates the native ad layout to check the types of its views.
 */
package com.elmevex.forwhatsapp.actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.Button;

import com.elmevex.forwhatsapp.FunnyStickerWhatsProvider;
import com.elmevex.forwhatsapp.R;
import com.elmevex.forwhatsapp.bean.Sticker;
import com.elmevex.forwhatsapp.bean.StickerPack;
import com.elmevex.forwhatsapp.utils.Constants;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensMainScreenThatLoadsEveryPackWithItsStickersAndSize() throws Exception {
        Activity main = AppRun.launch();
        assertTrue(main instanceof MainActivity);

        Intent list = AppRun.click(main, R.id.main_favo_lin);
        assertEquals(FunStickListActivity.class.getName(), list.getComponent().getClassName());
        // The list screen receives all ten loaded packs, although ScreensTest finds its adapter
        // showing only eight rows.
        ArrayList<StickerPack> packs = list.getParcelableArrayListExtra(Constants.EXTRA_PACKS);
        assertEquals(10, packs.size());
        StickerPack first = packs.get(0);
        assertEquals("cats", first.identifier);
        assertEquals("Happy Cats", first.name);
        assertEquals(3, first.stickers.size());
        // The pack's size must equal the byte counts of its sticker files in assets added
        // together; the test takes available() as each asset's full length.
        long bytes = 0;
        for (Sticker sticker : first.stickers) {
            try (InputStream in = main.getAssets().open("cats/" + sticker.imageFileName)) {
                bytes += in.available();
            }
        }
        assertEquals(bytes, first.size);
    }

    @Test
    public void eachEntryOpensItsScreenOnItsPack() throws Exception {
        Activity main = AppRun.launch();
        // The three arrays are parallel: entry i must open screens[i] on pack packs[i].
        int[] entries = {R.id.main_unipe_lin, R.id.main_nice_lin, R.id.main_imgbanne2, R.id.main_imgbanne3, R.id.main_imgbanne4};
        Class<?>[] screens = {GifEnorActivity.class, GifDetailsActivity.class,
                FunStickDetaActivity.class, FunStickDetaActivity.class, FunStickDetaActivity.class};
        String[] packs = {"unicorns", "pandas", "birds", "cats", "frogs"};
        for (int i = 0; i < entries.length; i++) {
            // All five clicks hit the same main screen, which stays as it is because click only
            // records the started intent.
            Intent next = AppRun.click(main, entries[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            StickerPack pack = next.getParcelableExtra(Constants.EXTRA_STICKER_PACK);
            assertEquals(packs[i], pack.identifier);
        }
    }

    @Test
    public void loaderAnswersAMessageWhenTheProviderHasNoPacks() throws Exception {
        // Registered before the activity is built, so the loader's query on the app's authority
        // gets back columns with no rows.
        Robolectric.setupContentProvider(EmptyProvider.class, FunnyStickerWhatsProvider.AUTHORITY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // doInBackground is called directly on the test thread, so its result can be read without
        // the executor.
        Pair<String, ArrayList<StickerPack>> result = new MainActivity.StickerPackLoader(main).doInBackground();

        assertEquals("could not find any packs", result.first);
        assertNull(result.second);
        // The loader the activity started on its own also found nothing, so the list entry starts
        // no screen.
        AppRun.finishBackgroundWork();
        assertNull(AppRun.click(main, R.id.main_favo_lin));
    }

    @Test
    public void nativeAdLayoutInflatesIntoItsContainerWithTheViewsTheAdBinds() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NativeAdLayout container = main.findViewById(R.id.main_native_con);
        // attachToRoot true adds the inflated views into the container, so findViewById on the
        // container reaches them.
        LayoutInflater.from(main).inflate(R.layout.facebk_nativelayout, container, true);

        assertTrue(container.findViewById(R.id.native_ad_icon) instanceof AdIconView);
        assertTrue(container.findViewById(R.id.native_ad_media) instanceof MediaView);
        assertTrue(container.findViewById(R.id.native_ad_call_to_action) instanceof Button);
    }

    /** The app's provider with no packs. */
    public static class EmptyProvider extends FunnyStickerWhatsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Takes the column names from the app provider's own answer, so only the rows differ.
            return new MatrixCursor(super.query(uri, projection, selection, args, order).getColumnNames());
        }
    }
}
