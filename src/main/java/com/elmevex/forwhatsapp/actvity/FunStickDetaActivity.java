/*
 * Detail screen for the single sticker pack passed in EXTRA_STICKER_PACK. It shows the pack's
 * name, publisher, tray icon and size, and lays out its stickers in a grid whose column count
 * follows the list's width. An add button calls the inherited addToWhatsApp. On each resume an
 * AddedCheckTask asks in the background whether the pack is already added and swaps the button for
 * an "already added" label; onPause cancels that task. Tapping a sticker opens ShowPicActivity and
 * shows the AdMob interstitial if one has loaded. A Facebook banner loads only when at least 6
 * seconds have passed since the last banner event stored in shared preferences.
 */
package com.elmevex.forwhatsapp.actvity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.elmevex.forwhatsapp.FunnyApp;
import com.elmevex.forwhatsapp.R;
import com.elmevex.forwhatsapp.adapter.StickerDetailAdapter;
import com.elmevex.forwhatsapp.bean.StickerPack;
import com.elmevex.forwhatsapp.utils.Analytics;
import com.elmevex.forwhatsapp.utils.Constants;
import com.elmevex.forwhatsapp.utils.ImageHelper;
import com.elmevex.forwhatsapp.utils.NetworkHelper;
import com.elmevex.forwhatsapp.utils.WhatsAppHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class FunStickDetaActivity extends FunAddStickerActivity {

    /**
     * Read from the launching intent in onCreate, and passed to each AddedCheckTask started in
     * onResume.
     */
    private StickerPack stickerPack;
    /**
     * Replaced by a new task on every resume and cancelled on pause.
     */
    private AddedCheckTask checkTask;

    private GridLayoutManager layoutManager;
    /**
     * Column count last applied to the grid. It starts at 0, so the first layout pass that yields
     * a non-zero count applies it.
     */
    private int spanCount;
    private RecyclerView stickerList;

    private View addButton;
    private View alreadyAddedText;
    private View divider;
    private TextView nameText;
    private TextView authorText;
    private ImageView imageView;
    private TextView sizeText;
    private AdView adView;
    public InterstitialAd interstitialAd ;

    private StickerDetailAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_funsticks_deta);
        getIntent().getBooleanExtra(Constants.EXTRA_OPEN_DETAIL, false);
        stickerPack = getIntent().getParcelableExtra(Constants.EXTRA_STICKER_PACK);
        nameText = findViewById(R.id.detail_name);
        authorText = findViewById(R.id.detail_author);
        imageView = findViewById(R.id.details_image);
        sizeText = findViewById(R.id.details_size);
        addButton = findViewById(R.id.add_to_whatsapp_button);
        alreadyAddedText = findViewById(R.id.already_added_text);
        // Starts with one column; the global layout listener below replaces it once the list has a
        // measured width.
        layoutManager = new GridLayoutManager(this, 1);

        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(layoutManager);
        // Runs on every global layout pass. Columns are the list width divided by the sticker
        // image size, e.g. 1080 px / 240 px = 4, with integer division dropping the remainder. The
        // adapter is refreshed only when the count changes, so repeated layout passes do not
        // rebind the grid.
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
            int parentWidth = stickerList.getWidth();
            int imgW = stickerList.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_details_image_size);
            int newSpanCount = parentWidth / imgW;
            if (spanCount != newSpanCount) {
                layoutManager.setSpanCount(newSpanCount);
                spanCount = newSpanCount;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        stickerList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Keeps the divider above the list in step with the scroll position; see
        // updateDividerVisibility.
        stickerList.addOnScrollListener(scrollListener);
        divider = findViewById(R.id.divider);
        if (adapter == null) {
            adapter = new StickerDetailAdapter(
                    getLayoutInflater(),
                    getResources().getDimensionPixelSize(R.dimen.sticker_details_image_size),
                    getResources().getDimensionPixelSize(R.dimen.sticker_details_image_padding),
                    stickerPack);
            stickerList.setAdapter(adapter);
            // Opens the viewer at the tapped index first, then shows the interstitial over it, but
            // only if one has finished loading.
            adapter.itemClickListener = new StickerDetailAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(FunStickDetaActivity.this , ShowPicActivity.class);
                    intent.putExtra(Constants.EXTRA_STICKER_PACK,  stickerPack);
                    intent.putExtra(Constants.EXTRA_POSITION,  position);
                    startActivity(intent);

                    if(interstitialAd != null && interstitialAd.isLoaded()){
                        interstitialAd.show();
                        Analytics.logEvent(FunnyApp.instance, Analytics.ADMOB_INTERSTITIAL, Analytics.DETAIL_PAGE, "show");
                    }


                }
            };
        }

        // The "stick_banner" file and "stick_time" key are the same ones FunStickListActivity
        // uses, so a banner event on either screen delays the banner on both. Math.abs turns a
        // clock set backwards into a positive gap. With no stored time the default 0 makes the gap
        // the whole current epoch time, so the banner loads.
        SharedPreferences preferences = getSharedPreferences("stick_banner", Context.MODE_PRIVATE);
        long time = preferences.getLong("stick_time", 0);
        long elapsed = Math.abs(System.currentTimeMillis() - time);

        // 6000 ms threshold. For example, if the last banner event was 4 s ago, this screen shows
        // no banner.
        if(elapsed >= 6000){
            if(NetworkHelper.isOnline(FunStickDetaActivity.this)){
                LinearLayout bannerLayout = findViewById(R.id.fundeta_banner);
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }
                adView = new AdView(FunStickDetaActivity.this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
                bannerLayout.removeAllViews();
                bannerLayout.addView(adView);
                // Load, error and impression all reset stick_time, so even a failed request starts
                // a new 6-second wait. commit() writes synchronously on the callback thread.
                adView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onAdClicked(Ad ad) {
                        Analytics.logEvent(FunnyApp.instance, Analytics.FACEBOOK_BANNER, Analytics.STICKER_PAGE, "left");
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
                        Analytics.logEvent(FunnyApp.instance, Analytics.FACEBOOK_BANNER, Analytics.STICKER_PAGE, "show");
                    }
                });
                adView.loadAd();
            }
        }



        // Created and requested on every onCreate. onAdClosed requests the next ad, so one can be
        // ready for the following sticker tap.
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
                Analytics.logEvent(FunnyApp.instance, Analytics.ADMOB_INTERSTITIAL, Analytics.DETAIL_PAGE, "left");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }


        });
        interstitialAd.loadAd(new AdRequest.Builder().build());

        nameText.setText(stickerPack.name);
        authorText.setText(stickerPack.publisher);
        // The tray icon URI is derived from the pack identifier plus its tray image file name.
        imageView.setImageURI(ImageHelper.getStickerUri(stickerPack.identifier, stickerPack.trayImage));
        // Turns the pack's byte count into a short human-readable size for the current locale.
        sizeText.setText(Formatter.formatShortFileSize(this, stickerPack.size));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the pack's identifier and name to the base class, which chooses the target
                // app and handles the result.
                addToWhatsApp(stickerPack.identifier, stickerPack.name);
            }
        });

        findViewById(R.id.fanhui_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.pricy_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://policy.example/privacy";
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }


            }
        });

        // Opens the main app's launcher activity; the tap does nothing when WHATSAPP_PACKAGE is
        // not installed.
        alreadyAddedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!WhatsAppHelper.isPackageInstalled(Constants.WHATSAPP_PACKAGE, getPackageManager()) ) {
                    return;
                }
                startActivity(getPackageManager().getLaunchIntentForPackage(Constants.WHATSAPP_PACKAGE));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
       // Destroys the banner so the ad view's resources are released with the activity.
       if(adView!=null){
           adView.destroy();
           adView = null;
       }
    }


    /**
     * The divider is visible only once the list is scrolled away from its top, that is, when the
     * vertical offset is greater than 0.
     */
    private void updateDividerVisibility(RecyclerView recyclerView) {
        boolean visible = recyclerView.computeVerticalScrollOffset() > 0;
        if (divider != null) {
            divider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Both callbacks recompute the divider, so it updates during drags and when the scroll state
     * settles.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            updateDividerVisibility(recyclerView);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateDividerVisibility(recyclerView);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Cancelling makes AsyncTask skip onPostExecute, so no views are touched after the screen
        // pauses. onResume starts a fresh check.
        if (checkTask != null && !checkTask.isCancelled()) {
            checkTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A new task is needed on each resume because an AsyncTask instance can run only once.
        // This also refreshes the button after the user returns from the add flow.
        checkTask = new AddedCheckTask(this);
        checkTask.execute(stickerPack);

    }


    /**
     * Static, and holds the activity only through a weak reference, so a pending check does not
     * keep a finished activity in memory.
     */
    static final class AddedCheckTask extends AsyncTask<StickerPack, Void, Boolean> {

        private final WeakReference<FunStickDetaActivity> activityRef;

        AddedCheckTask(FunStickDetaActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        protected final Boolean doInBackground(StickerPack... params) {
            StickerPack pack = params[0];
            FunStickDetaActivity activity = activityRef.get();

            if (activity == null) {
                return false;
            }
            return WhatsAppHelper.isAddedToAnyWhatsApp(activity,pack.identifier);
        }

        @Override
        protected final void onPostExecute(Boolean isWhitelisted) {
            FunStickDetaActivity activity = activityRef.get();
            if (activity != null) {
                if (isWhitelisted) {
                    // already whitelisted, hide the button, show the "already added" text.
                    activity.addButton.setVisibility(View.GONE);
                    activity.alreadyAddedText.setVisibility(View.VISIBLE);
                } else {
                    activity.addButton.setVisibility(View.VISIBLE);
                    activity.alreadyAddedText.setVisibility(View.GONE);
                }
            }
        }
    }
}
