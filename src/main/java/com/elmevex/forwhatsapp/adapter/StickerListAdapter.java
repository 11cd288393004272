/*
 * Lists packs as rows. Each bind sets the name and publisher, rewires both click listeners to the
 * bound pack, and rebuilds the preview strip from scratch, because rows are recycled. spanCount
 * and spacing are public fields read at bind time, so they must be set before the list binds, or
 * followed by a notify call when they change. The row tap and the add tap use two interfaces of
 * the same shape: the first is optional and the second is given to the constructor.
 */
package com.elmevex.forwhatsapp.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elmevex.forwhatsapp.R;
import com.elmevex.forwhatsapp.bean.StickerPack;
import com.elmevex.forwhatsapp.utils.ImageHelper;

import java.util.List;

/**
 * The pack list: a row per pack with its name, publisher and spanCount preview stickers spaced by
 * spacing. A tap on the row calls clickCallback; the row's add control calls the listener handed
 * to the constructor.
 */
public class StickerListAdapter extends RecyclerView.Adapter<StickerListHolder> {

    public interface PackClickCallback {
        void onPackClick(StickerPack pack);
    }

    public interface PackClickListener {
        void onPackClick(StickerPack pack);
    }

    public PackClickCallback clickCallback;
    /**
     * Previews per row: a row shows min(spanCount, stickers) of them, so 0 shows none.
     */
    public int spanCount;
    public int spacing;

    private final List<StickerPack> packs;
    private final PackClickListener addListener;

    public StickerListAdapter(List<StickerPack> packs, PackClickListener addListener) {
        this.packs = packs;
        this.addListener = addListener;
    }

    @NonNull
    @Override
    public StickerListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerListHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_pack_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StickerListHolder holder, int position) {
        StickerPack pack = packs.get(position);
        holder.name.setText(pack.name);
        holder.publisher.setText(pack.publisher);
        holder.itemView.setOnClickListener(v -> {
            if (clickCallback != null) {
                clickCallback.onPackClick(pack);
            }
        });
        // addListener has no null check, so the constructor needs a non-null one before any add
        // tap.
        holder.addButton.setOnClickListener(v -> addListener.onPackClick(pack));

        // Every preview is a square whose side is sticker_list_item_preview_image_size.
        int size = holder.image.getResources().getDimensionPixelSize(R.dimen.sticker_list_item_preview_image_size);
        // Drops the previews left from the pack that this recycled row showed before.
        holder.image.removeAllViews();
        int count = Math.min(spanCount, pack.stickers.size());
        for (int i = 0; i < count; i++) {
            ImageView preview = new ImageView(holder.image.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // A gap after every preview but the last: count 3 with spacing 8 gives margins 8, 8,
            // 0.
            params.rightMargin = i < count - 1 ? spacing : 0;
            preview.setImageURI(ImageHelper.getStickerUri(pack.identifier, pack.stickers.get(i).imageFileName));
            holder.image.addView(preview, params);
        }
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }
}
