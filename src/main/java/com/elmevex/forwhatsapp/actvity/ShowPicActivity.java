/*
 * Shows one sticker full-screen: it takes the pack parcelable and a position from the launching
 * intent, loads the image straight from the provider's stickers_asset URI, and reports resume and
 * pause to Umeng.
 */
package com.elmevex.forwhatsapp.actvity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.elmevex.forwhatsapp.R;
import com.elmevex.forwhatsapp.bean.Sticker;
import com.elmevex.forwhatsapp.bean.StickerPack;
import com.elmevex.forwhatsapp.utils.Constants;
import com.elmevex.forwhatsapp.utils.ImageHelper;
import com.umeng.analytics.MobclickAgent;

/** Shows the sticker at EXTRA_POSITION of the pack handed in EXTRA_STICKER_PACK. */
public class ShowPicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);
        StickerPack stickerPack = getIntent().getParcelableExtra(Constants.EXTRA_STICKER_PACK);
        // Position defaults to 0; the pack must arrive with its stickers loaded, because the
        // parcel carries exactly the list it was written with.
        Sticker sticker = stickerPack.stickers.get(getIntent().getIntExtra(Constants.EXTRA_POSITION, 0));
        ImageView image = findViewById(R.id.show_pic_image);
        image.setImageURI(ImageHelper.getStickerUri(stickerPack.identifier, sticker.imageFileName));
        // The file name doubles as the accessibility description.
        image.setContentDescription(sticker.imageFileName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng counts page time from onResume/onPause pairs, so both calls must stay in these
        // lifecycle methods.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
