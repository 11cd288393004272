/*
 * Describes a sticker pack as a Parcelable. It is first built from a provider metadata row with an
 * empty sticker list; setImages later attaches the stickers and their total size. Fields go into
 * and come out of the parcel in one fixed order, so a change on one side needs the same change on
 * the other.
 */
package com.elmevex.forwhatsapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A sticker pack as the provider describes it, with its stickers once they are loaded. */
public class StickerPack implements Parcelable {
    public final String identifier;
    public final String name;
    public final String publisher;
    public final String trayImage;
    /** The pack's total sticker bytes, set by setImages. */
    public long size;
    /**
     * Starts empty, so a pack fresh from readPacks has no stickers until setImages; screens that
     * index into the list need the loaded one.
     */
    public List<Sticker> stickers = new ArrayList<>();

    public StickerPack(String identifier, String name, String publisher, String trayImage) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImage = trayImage;
    }

    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImage = in.readString();
        size = in.readLong();
        stickers = in.createTypedArrayList(Sticker.CREATOR);
    }

    /**
     * Keeps the given list rather than a copy and recomputes size from zero, e.g. stickers of 10,
     * 20 and 30 bytes give 60.
     */
    public void setImages(List<Sticker> stickers) {
        this.stickers = stickers;
        size = 0;
        for (Sticker sticker : stickers) {
            size += sticker.size;
        }
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImage);
        dest.writeLong(size);
        // Written as a typed list and read back with Sticker.CREATOR in the Parcel constructor.
        dest.writeTypedList(stickers);
    }
}
