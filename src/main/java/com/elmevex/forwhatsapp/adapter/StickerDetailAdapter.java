/*
 * Binds each sticker of one pack to a grid cell whose image loads from the provider's
 * stickers_asset URI. Cell height and padding are fixed at construction and applied once per
 * created holder, not on every bind. Taps go through the holder's current adapter position to
 * itemClickListener, which callers set after construction.
 */
package com.elmevex.forwhatsapp.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elmevex.forwhatsapp.R;
import com.elmevex.forwhatsapp.bean.Sticker;
import com.elmevex.forwhatsapp.bean.StickerPack;
import com.elmevex.forwhatsapp.utils.ImageHelper;

/**
 * A pack's stickers as grid cells of one size; a tap calls itemClickListener with the sticker's
 * position. GifDetailsAdapter and GifEnorAdapter are this grid under their own listener types.
 */
public class StickerDetailAdapter extends RecyclerView.Adapter<StickerDetailAdapter.CellHolder> {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Public and may be null; taps before it is set are ignored.
     */
    public ItemClickListener itemClickListener;

    private final LayoutInflater inflater;
    private final int cellSize;
    private final int cellPadding;
    private final StickerPack stickerPack;

    public StickerDetailAdapter(LayoutInflater inflater, int cellSize, int cellPadding, StickerPack stickerPack) {
        this.inflater = inflater;
        this.cellSize = cellSize;
        this.cellPadding = cellPadding;
        this.stickerPack = stickerPack;
    }

    @NonNull
    @Override
    public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CellHolder holder = new CellHolder(inflater.inflate(R.layout.sticker_cell, parent, false));
        // Only the height is forced; the width comes from the sticker_cell layout.
        holder.image.getLayoutParams().height = cellSize;
        holder.image.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        holder.image.setOnClickListener(v -> {
            // The position is read at tap time, not captured here, because the holder is reused
            // for other positions; NO_POSITION, reported while a layout change is pending, is
            // ignored.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CellHolder holder, int position) {
        // The list is read live, so replacing stickerPack.stickers needs notifyDataSetChanged
        // before the next bind.
        Sticker sticker = stickerPack.stickers.get(position);
        holder.image.setImageURI(ImageHelper.getStickerUri(stickerPack.identifier, sticker.imageFileName));
    }

    @Override
    public int getItemCount() {
        // A null pack shows an empty grid, so onBindViewHolder is never reached with it.
        return stickerPack == null ? 0 : stickerPack.stickers.size();
    }

    public static class CellHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        CellHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sticker_image);
        }
    }
}
