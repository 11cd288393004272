/*
 * Shows a sticker pack as a three-column grid and opens the tapped item in ShowPicActivity at that
 * position, with the same ad setup as the details screen. A banner is requested only if 6 seconds
 * have passed since the "stick_time" stamp that GifEnorBannerListener writes. An interstitial is
 * loaded at creation, and GifEnorAdListener reloads it through the public field. Unlike the
 * details screen, it extends AppCompatActivity directly and logs under the GIF_ENOR_PAGE constant.
 */
package com.elmevex.forwhatsapp.actvity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.elmevex.forwhatsapp.FunnyApp;
import com.elmevex.forwhatsapp.R;
import com.elmevex.forwhatsapp.adapter.GifEnorAdapter;
import com.elmevex.forwhatsapp.bean.StickerPack;
import com.elmevex.forwhatsapp.utils.Analytics;
import com.elmevex.forwhatsapp.utils.Constants;
import com.elmevex.forwhatsapp.utils.NetworkHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

public class GifEnorActivity extends AppCompatActivity {
    /**
     * Public so that GifEnorAdListener can reload it after each close.
     */
    public InterstitialAd interstitialAd;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private GifEnorAdapter adapter;


    private StickerPack stickerPack;

    private com.facebook.ads.AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_gif_enor);
        // The pack is read before the ad setup, but it is used only by the adapter and the click
        // handler below.
        stickerPack = getIntent().getParcelableExtra(Constants.EXTRA_STICKER_PACK);

        // Facebook banner, loaded at most once every 6 seconds
        SharedPreferences preferences = this.getSharedPreferences("stick_banner", MODE_PRIVATE);
        // The key and file are the same ones the details screen uses, so a banner loaded there
        // within the last 6 seconds suppresses this one. Example: stamped at 20,000 and now 27,000
        // gives a gap of 7,000, so a banner is requested if online.
        long time = preferences.getLong("stick_time", 0L);
        if (Math.abs(System.currentTimeMillis() - time) >= 6000L && NetworkHelper.isOnline(this)) {
            LinearLayout ll = findViewById(R.id.enorsticker_banner);
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            adView = new com.facebook.ads.AdView(this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            ll.removeAllViews();
            ll.addView(adView);
            // The timestamp is written only when the listener hears back, so a reopen before any
            // callback can start a second request.
            adView.setAdListener(new GifEnorBannerListener(this, preferences));
            adView.loadAd();
        }
        // AdMob interstitial
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        interstitialAd.setAdListener(new GifEnorAdListener(this));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Three columns, so position 4 is the second cell of the second row.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView = findViewById(R.id.enorsticker_list);
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new GifEnorAdapter(getLayoutInflater(), this, stickerPack);

            recyclerView.setAdapter(adapter);
            adapter.itemClickListener = new GifEnorAdapter.GifItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(GifEnorActivity.this, ShowPicActivity.class);
                    intent.putExtra(Constants.EXTRA_STICKER_PACK, stickerPack);
                    intent.putExtra(Constants.EXTRA_POSITION, position);
                    startActivity(intent);
                    // The ad shows only if its load has already completed; otherwise the tap just
                    // opens the viewer.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        Analytics.logEvent(FunnyApp.instance, Analytics.ADMOB_INTERSTITIAL, Analytics.GIF_ENOR_PAGE, "show");
                    }
                }
            };
        }
        findViewById(R.id.enorfanhui_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GifEnorActivity.this.finish();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the banner here releases the ad view tied to this activity.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
