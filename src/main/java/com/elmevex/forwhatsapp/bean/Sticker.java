/*
 * Carries one sticker as a Parcelable so packs can travel in intent extras. size starts at 0 until
 * ImageHelper.loadPackImages fills it. The parcel holds the file name and then the size, and the
 * Parcel constructor must read them in that same order.
 */
package com.elmevex.forwhatsapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One sticker of a pack: its file under the pack's folder and its size in bytes. */
public class Sticker implements Parcelable {
    public final String imageFileName;
    public long size;

    public Sticker(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    protected Sticker(Parcel in) {
        imageFileName = in.readString();
        size = in.readLong();
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFileName);
        dest.writeLong(size);
    }
}
