/*
 * Robolectric tests of the list, detail and grid screens reached from the main screen. Each test
 * opens a screen through AppRun, lets pending layout run with settle, then checks what the
 * RecyclerViews show, what a tapped item starts, and that the back image finishes the screen.
 * assertViewerOn follows a tapped sticker into the viewer, checking the pack and position extras
 * and the file the viewer names. The last test steers banner loading through the time the screens
 * keep in shared preferences.
 */
package com.elmevex.forwhatsapp.actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmevex.forwhatsapp.R;
import com.elmevex.forwhatsapp.adapter.StickerListAdapter;
import com.elmevex.forwhatsapp.bean.StickerPack;
import com.elmevex.forwhatsapp.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static Activity openFromMain(int entry) throws Exception {
        return AppRun.open(AppRun.click(AppRun.launch(), entry));
    }

    /** Lets the layout passes that a screen asks for run. */
    private static void settle() {
        // Advancing the main looper's clock by a second also runs tasks posted with a delay of up
        // to a second, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Intent tapItem(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // findViewHolderForAdapterPosition is null for a row not yet laid out, which is why
        // callers settle first.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertViewerOn(Intent viewer, String pack, int position, String file) throws Exception {
        assertEquals(pack, ((StickerPack) viewer.getParcelableExtra(Constants.EXTRA_STICKER_PACK)).identifier);
        // A default of -1 makes a missing position extra fail the check instead of reading as 0.
        assertEquals(position, viewer.getIntExtra(Constants.EXTRA_POSITION, -1));
        Activity shown = AppRun.open(viewer);
        assertEquals(file, shown.findViewById(R.id.show_pic_image).getContentDescription());
    }

    @Test
    public void packListShowsTheFirstEightWithFittedPreviewsAndOpensATappedPack() throws Exception {
        Activity list = openFromMain(R.id.main_favo_lin);
        settle();
        RecyclerView rows = list.findViewById(R.id.funny_stickerlist);
        StickerListAdapter adapter = (StickerListAdapter) rows.getAdapter();
        // Of the ten packs the list receives, the adapter holds eight.
        assertEquals(8, adapter.getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Happy Cats", ((TextView) first.findViewById(R.id.sticker_pack_title)).getText().toString());
        int previewSize = list.getResources().getDimensionPixelSize(R.dimen.sticker_list_item_preview_image_size);
        int rowWidth = first.findViewById(R.id.sticker_pack_previews).getMeasuredWidth();
        // The span count is the number of previews that fit across the row, capped at MAX_COLUMNS.
        // For example, a 300 px row with 64 px previews gives 300 / 64 = 4, kept unless
        // MAX_COLUMNS is lower.
        assertEquals(Math.min(Constants.MAX_COLUMNS, rowWidth / previewSize), adapter.spanCount);
        // The previews shown are the smaller of the span count and the first pack's three
        // stickers, as the narrow-screen test below also shows.
        assertEquals(3, ((ViewGroup) first.findViewById(R.id.sticker_pack_previews)).getChildCount());

        Intent detail = tapItem(list, R.id.funny_stickerlist, 1);
        assertEquals(FunStickDetaActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("dogs", ((StickerPack) detail.getParcelableExtra(Constants.EXTRA_STICKER_PACK)).identifier);

        list.findViewById(R.id.funny_fanhui).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    @Config(qualifiers = "w160dp")
    public void packListShowsOnePreviewARowWhenTheRowFitsOnlyOne() throws Exception {
        Activity list = openFromMain(R.id.main_favo_lin);
        settle();
        RecyclerView rows = list.findViewById(R.id.funny_stickerlist);
        assertEquals(1, ((StickerListAdapter) rows.getAdapter()).spanCount);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(1, ((ViewGroup) first.findViewById(R.id.sticker_pack_previews)).getChildCount());
    }

    @Test
    @Config(qualifiers = "w320dp-h250dp")
    public void detailShowsThePackInAFittedGridAndOpensTheTappedSticker() throws Exception {
        Activity detail = openFromMain(R.id.main_imgbanne2);
        settle();
        assertEquals("Chirpy Birds", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
        assertEquals("Elmevex", ((TextView) detail.findViewById(R.id.detail_author)).getText().toString());
        StickerPack pack = detail.getIntent().getParcelableExtra(Constants.EXTRA_STICKER_PACK);
        assertTrue(pack.size > 0);
        // The size text is the platform's short file-size format of the pack's byte total, so
        // units and rounding come from Formatter.
        assertEquals(Formatter.formatShortFileSize(detail, pack.size),
                ((TextView) detail.findViewById(R.id.details_size)).getText().toString());
        RecyclerView grid = detail.findViewById(R.id.sticker_list);
        int cell = detail.getResources().getDimensionPixelSize(R.dimen.sticker_details_image_size);
        // Columns are the whole cells that fit across the grid. For example, 640 px wide with 120
        // px cells gives 640 / 120 = 5.
        assertEquals(grid.getWidth() / cell, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // The divider stays hidden until the grid is scrolled away from its top.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.divider).getVisibility());
        grid.scrollBy(0, 10);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.divider).getVisibility());

        // Position 1 is the second sticker, whose file is 02.webp.
        assertViewerOn(tapItem(detail, R.id.sticker_list, 1), "birds", 1, "02.webp");

        Intent policy = AppRun.click(detail, R.id.pricy_img);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://policy.example/privacy", policy.getDataString());
        detail.findViewById(R.id.fanhui_img).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void bothGridsShowTheirPackInThreeColumnsAndOpenTheTappedSticker() throws Exception {
        int[] entries = {R.id.main_unipe_lin, R.id.main_nice_lin};
        int[] lists = {R.id.enorsticker_list, R.id.gifsticker_list};
        int[] backs = {R.id.enorfanhui_img, R.id.giffanhui_img};
        String[] packs = {"unicorns", "pandas"};
        for (int i = 0; i < entries.length; i++) {
            Activity grid = openFromMain(entries[i]);
            settle();
            RecyclerView list = grid.findViewById(lists[i]);
            assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
            // Each pack here has three stickers, which fill exactly one row of three columns.
            assertEquals(3, list.getAdapter().getItemCount());

            assertViewerOn(tapItem(grid, lists[i], 2), packs[i], 2, "03.webp");

            grid.findViewById(backs[i]).performClick();
            assertTrue(grid.isFinishing());
        }
    }

    @Test
    public void aBannerIsRequestedOnlySixSecondsAfterTheLastOneOnAnyScreen() throws Exception {
        Activity main = AppRun.launch();
        Intent list = AppRun.click(main, R.id.main_favo_lin);
        // Both intents come from one main screen and are opened afresh below. Each open is a new
        // activity that reads the stored time.
        Intent detail = AppRun.click(main, R.id.main_imgbanne2);
        android.content.SharedPreferences prefs = main.getSharedPreferences("stick_banner", Context.MODE_PRIVATE);

        // Writing the time directly sets the gap, whatever the main screen's own launch may have
        // stored. 2 s ago is inside the six-second gap, so neither screen adds a banner view.
        prefs.edit().putLong("stick_time", System.currentTimeMillis() - 2000).commit();
        assertEquals(0, ((ViewGroup) AppRun.open(list).findViewById(R.id.funny_banner)).getChildCount());
        assertEquals(0, ((ViewGroup) AppRun.open(detail).findViewById(R.id.fundeta_banner)).getChildCount());

        // 7 s ago is past the gap, so the newly opened detail screen adds one.
        prefs.edit().putLong("stick_time", System.currentTimeMillis() - 7000).commit();
        assertEquals(1, ((ViewGroup) AppRun.open(detail).findViewById(R.id.fundeta_banner)).getChildCount());
    }
}
