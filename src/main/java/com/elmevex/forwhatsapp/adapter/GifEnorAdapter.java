/*
 * Same cell size and padding as GifDetailsAdapter; GifItemClickListener only renames
 * ItemClickListener and can be set as itemClickListener.
 */
package com.elmevex.forwhatsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.elmevex.forwhatsapp.R;
import com.elmevex.forwhatsapp.bean.StickerPack;

/** The sticker grid of GifEnorActivity, three cells a row. */
public class GifEnorAdapter extends StickerDetailAdapter {

    public interface GifItemClickListener extends ItemClickListener {
    }

    public GifEnorAdapter(LayoutInflater inflater, Context context, StickerPack stickerPack) {
        super(inflater, context.getResources().getDimensionPixelSize(R.dimen.gif_grid_image_size),
                context.getResources().getDimensionPixelSize(R.dimen.sticker_details_image_padding), stickerPack);
    }
}
