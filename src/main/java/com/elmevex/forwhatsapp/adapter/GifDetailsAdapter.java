/*
 * Sizes the shared sticker grid's cells from gif_grid_image_size, with the detail padding.
 * StickerItemClickListener adds no methods, so any ItemClickListener can be assigned to
 * itemClickListener.
 */
package com.elmevex.forwhatsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.elmevex.forwhatsapp.R;
import com.elmevex.forwhatsapp.bean.StickerPack;

/** The sticker grid of GifDetailsActivity, three cells a row. */
public class GifDetailsAdapter extends StickerDetailAdapter {

    public interface StickerItemClickListener extends ItemClickListener {
    }

    public GifDetailsAdapter(LayoutInflater inflater, Context context, StickerPack stickerPack) {
        super(inflater, context.getResources().getDimensionPixelSize(R.dimen.gif_grid_image_size),
                context.getResources().getDimensionPixelSize(R.dimen.sticker_details_image_padding), stickerPack);
    }
}
