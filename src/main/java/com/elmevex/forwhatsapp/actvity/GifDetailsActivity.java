/*
 * Shows one sticker pack as a three-column grid, opens the tapped item in ShowPicActivity, and
 * runs two kinds of ads around it. onCreate sets up a banner that is throttled through a timestamp
 * in shared preferences, which GifDetailsBannerListener refreshes. It also sets up an
 * interstitial, and GifDetailsAdListener reloads it through the public interstitialAd field. The
 * pack arrives as a parcelable intent extra and is passed on, with the tapped position, to the
 * viewer. onDestroy releases the banner, and onPause and onResume report session state to the
 * analytics agent.
 */
package com.elmevex.forwhatsapp.actvity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.elmevex.forwhatsapp.FunnyApp;
import com.elmevex.forwhatsapp.R;
import com.elmevex.forwhatsapp.adapter.GifDetailsAdapter;
import com.elmevex.forwhatsapp.bean.StickerPack;
import com.elmevex.forwhatsapp.utils.Analytics;
import com.elmevex.forwhatsapp.utils.Constants;
import com.elmevex.forwhatsapp.utils.NetworkHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

public class GifDetailsActivity extends FunAddStickerActivity {
    /**
     * Public so that GifDetailsAdListener can request a new ad on it after each close. Besides
     * that, it is loaded only once, in onCreate.
     */
    public InterstitialAd interstitialAd;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private GifDetailsAdapter adapter;


    private StickerPack stickerPack;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_gif_details);

        // Facebook banner, loaded at most once every 6 seconds
        SharedPreferences preferences = this.getSharedPreferences("stick_banner", MODE_PRIVATE);
        // GifEnorActivity reads the same "stick_banner" file and "stick_time" key, so the 6-second
        // gap holds across both screens. A missing key reads as 0, so a banner is requested
        // whenever the device is online. Math.abs also lets a backward clock jump of over 6
        // seconds pass. Example: saved 10,000 and now 14,000 gives 4,000, so no banner is
        // requested.
        long time = preferences.getLong("stick_time", 0L);
        if (Math.abs(System.currentTimeMillis() - time) >= 6000L && NetworkHelper.isOnline(this)) {
            LinearLayout ll = findViewById(R.id.gifsticker_banner);
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            adView = new com.facebook.ads.AdView(this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            // Clearing the container first keeps exactly one banner view in it.
            ll.removeAllViews();
            ll.addView(adView);
            // The listener stamps the time when the load succeeds, fails or logs an impression, so
            // the 6-second gap counts from that callback, not from this request.
            adView.setAdListener(new GifDetailsBannerListener(this, preferences));
            adView.loadAd();
        }
        // AdMob interstitial
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        interstitialAd.setAdListener(new GifDetailsAdListener(this));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        stickerPack = getIntent().getParcelableExtra(Constants.EXTRA_STICKER_PACK);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView = findViewById(R.id.gifsticker_list);
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new GifDetailsAdapter(getLayoutInflater(), this, stickerPack);

            recyclerView.setAdapter(adapter);
            adapter.itemClickListener = new GifDetailsAdapter.StickerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(GifDetailsActivity.this, ShowPicActivity.class);
                    intent.putExtra(Constants.EXTRA_STICKER_PACK, stickerPack);
                    intent.putExtra(Constants.EXTRA_POSITION, position);
                    startActivity(intent);
                    // The viewer is started whether or not an ad is ready, and the interstitial is
                    // shown only if a load has already finished, so a tap never waits on the
                    // network.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        Analytics.logEvent(FunnyApp.instance, Analytics.ADMOB_INTERSTITIAL, Analytics.GIF_DETAILS_PAGE, "show");
                    }
                }
            };
        }
        findViewById(R.id.giffanhui_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GifDetailsActivity.this.finish();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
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
