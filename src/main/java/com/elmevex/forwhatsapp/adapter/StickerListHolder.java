/*
 * Looks up a pack row's views once, so StickerListAdapter's binds avoid repeated findViewById; the
 * adapter fills image with preview ImageViews and wires addButton. All four ids must exist in
 * sticker_pack_row.
 */
package com.elmevex.forwhatsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmevex.forwhatsapp.R;

/** A row of the pack list; image is the row of preview stickers. */
public class StickerListHolder extends RecyclerView.ViewHolder {
    public final TextView name;
    public final TextView publisher;
    public final LinearLayout image;
    public final View addButton;

    public StickerListHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.sticker_pack_title);
        publisher = itemView.findViewById(R.id.sticker_pack_publisher);
        image = itemView.findViewById(R.id.sticker_pack_previews);
        addButton = itemView.findViewById(R.id.add_button_on_list);
    }
}
