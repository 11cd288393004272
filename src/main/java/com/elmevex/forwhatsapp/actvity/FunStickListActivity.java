/*
 * List screen for the sticker packs passed in EXTRA_PACKS. When the "type" extra is "1", it shows
 * the first eight packs in a vertical list. Each row's add action calls the inherited
 * addToWhatsApp, and tapping a pack opens FunStickDetaActivity and shows the AdMob interstitial if
 * one has loaded. A global layout listener works out how many preview images fit in a row and
 * passes that count and the gap between images to the adapter. Like the detail screen, it loads a
 * Facebook banner only after 6 seconds have passed since the last banner event in the shared
 * "stick_banner" preferences.
 */
package com.elmevex.forwhatsapp.actvity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.elmevex.forwhatsapp.FunnyApp;
import com.elmevex.forwhatsapp.R;
import com.elmevex.forwhatsapp.adapter.StickerListAdapter;
import com.elmevex.forwhatsapp.adapter.StickerListHolder;
import com.elmevex.forwhatsapp.bean.StickerPack;
import com.elmevex.forwhatsapp.utils.Analytics;
import com.elmevex.forwhatsapp.utils.Constants;
import com.elmevex.forwhatsapp.utils.NetworkHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FunStickListActivity extends FunAddStickerActivity {

    LinearLayoutManager layoutManager ;
    RecyclerView stickerList;
    StickerListAdapter adapter;
    /**
     * Packs from the launching intent; the adapter receives a sublist view backed by this list.
     */
    private ArrayList<StickerPack> packs;

    private AdView adView;
    public InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_funsticker_list);

        // Requested on create and again each time an ad closes, so an ad can be ready for the next
        // pack tap.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Analytics.logEvent(FunnyApp.instance, Analytics.ADMOB_INTERSTITIAL, Analytics.STICKER_PAGE, "left");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Same file and key as FunStickDetaActivity, so both screens share one 6-second banner
        // interval. A missing time reads as 0, which always passes the check.
        SharedPreferences preferences = getSharedPreferences("stick_banner", Context.MODE_PRIVATE);
        long time = preferences.getLong("stick_time", 0);
        long elapsed = Math.abs(System.currentTimeMillis() - time);

        if(elapsed >= 6000){
            if(NetworkHelper.isOnline(FunStickListActivity.this)){
                LinearLayout bannerLayout = findViewById(R.id.funny_banner);
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }
                adView = new AdView(FunStickListActivity.this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
                bannerLayout.removeAllViews();
                bannerLayout.addView(adView);
                // Load, error and impression each reset stick_time, so a failed request also
                // starts a new wait.
                adView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onAdClicked(Ad ad) {
                        Analytics.logEvent(FunnyApp.instance, Analytics.FACEBOOK_BANNER, Analytics.LIST_PAGE, "left");
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        preferences.edit().putLong("stick_time" , System.currentTimeMillis()).commit();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        preferences.edit().putLong("stick_time" , System.currentTimeMillis()).commit();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        preferences.edit().putLong("stick_time" , System.currentTimeMillis()).commit();
                        Analytics.logEvent(FunnyApp.instance, Analytics.FACEBOOK_BANNER, Analytics.LIST_PAGE, "show");
                    }
                });
                adView.loadAd();
            }
        }






        stickerList = findViewById(R.id.funny_stickerlist);
        packs = getIntent().getParcelableArrayListExtra(Constants.EXTRA_PACKS);
        String type = getIntent().getStringExtra("type");
        // Any other type value leaves the list with no adapter and no layout manager.
        if("1".equals(type)){
            // Shows packs at indices 0 through 7.
            List<StickerPack> subList = packs.subList(0, 8);
            adapter = new StickerListAdapter(subList, packClickListener);
            stickerList.setAdapter(adapter);
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            stickerList.setLayoutManager(layoutManager);
            // Sizes the previews from the first visible row. Example: w = 1000 px and a wanted
            // size of 200 px give imgEach = 5; if MAX_COLUMNS caps that at 4, spacing = (1000 −
            // 800) / 3 = 66 px. The Math.max guards keep at least one image and avoid dividing by
            // zero when only one image fits.
            stickerList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int wantedImgSize = getResources().getDimensionPixelSize(R.dimen.sticker_list_item_preview_image_size);
                    int position = layoutManager.findFirstVisibleItemPosition();
                    StickerListHolder holder = (StickerListHolder) stickerList.findViewHolderForAdapterPosition(position);
                    // The holder is null before the first row is laid out; a later layout pass
                    // tries again.
                    if (holder != null) {
                        int w = holder.image.getMeasuredWidth();
                        int imgEach = Math.max(w / wantedImgSize, 1);
                        int allSpanCount = Math.min(Constants.MAX_COLUMNS, imgEach);
                        int spacing = (w - wantedImgSize * allSpanCount) / Math.max(allSpanCount - 1, 1);
                        // Spacing is updated on every pass, but the adapter is rebound only when
                        // the column count changes.
                        adapter.spacing = spacing;
                        if (adapter.spanCount != allSpanCount) {
                            adapter.spanCount = allSpanCount;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            // Tapping a pack opens its detail screen first, then shows the interstitial over it
            // only if one has loaded.
            adapter.clickCallback = new StickerListAdapter.PackClickCallback() {
                @Override
                public void onPackClick(StickerPack pack) {
                    Intent intent = new Intent(FunStickListActivity.this, FunStickDetaActivity.class);
                    intent.putExtra(Constants.EXTRA_OPEN_DETAIL, true);
                    intent.putExtra(Constants.EXTRA_STICKER_PACK, pack);
                    startActivity(intent);

                    if(interstitialAd != null && interstitialAd.isLoaded()){
                        interstitialAd.show();
                        Analytics.logEvent(FunnyApp.instance, Analytics.ADMOB_INTERSTITIAL, Analytics.STICKER_PAGE, "show");
                    }

                }
            };

        }


        // Back icon that closes this screen.
        findViewById(R.id.funny_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner together with the activity.
        if(adView!=null){
            adView.destroy();
            adView = null;
        }
    }

    /**
     * A field initializer runs at construction, so this listener already exists when onCreate
     * passes it to the adapter. It handles the adapter's add action, separate from clickCallback,
     * which opens the detail screen.
     */
    private StickerListAdapter.PackClickListener packClickListener = new StickerListAdapter.PackClickListener() {
        @Override
        public void onPackClick(StickerPack pack) {
            addToWhatsApp(pack.identifier, pack.name);
        }
    };
    @Override
    protected void onPause() {
        super.onPause();
        // Reports this screen's pause and resume to the analytics library.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
