/*
 * Home screen that loads sticker packs from the app's content provider on a background task and
 * opens pack screens when entry tiles or banners are tapped, with two ad formats running beside
 * it. onCreate starts StickerPackLoader, wires six views to onClick, preloads an AdMob
 * interstitial and requests a Facebook native ad whose loaded callback calls inflateAd to fill the
 * native container. The pack list is shared state: onClick ignores taps until onPostExecute has
 * stored a non-null, non-empty list, and each tap picks a pack by its position in that list.
 * onDestroy releases the native ad and cancels the loader, and onResume and onPause report the
 * screen to MobclickAgent.
 */
package com.elmevex.forwhatsapp.actvity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.elmevex.forwhatsapp.FunnyApp;
import com.elmevex.forwhatsapp.FunnyStickerWhatsProvider;
import com.elmevex.forwhatsapp.R;
import com.elmevex.forwhatsapp.bean.StickerPack;
import com.elmevex.forwhatsapp.utils.Analytics;
import com.elmevex.forwhatsapp.utils.Constants;
import com.elmevex.forwhatsapp.utils.ImageHelper;
import com.elmevex.forwhatsapp.utils.NetworkHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MainActivity extends AppCompatActivity
                          implements View.OnClickListener {

    private LinearLayout favoLayout, unipeLayout, niceLayout;
    private ImageView imgBanner2, imgBanner3, imgBanner4;
    MediaView adMediaView;
    NativeAd nativeAd;
    NativeAdLayout nativeAdLayout;
    LinearLayout adView;
    /**
     * Kept so onDestroy can cancel the load if the activity goes away first.
     */
    private StickerPackLoader loadPacksTask;
    /**
     * Replaced as a whole by the loader's result in onPostExecute, and becomes null when loading
     * failed, which is why onClick checks for both null and empty.
     */
    private ArrayList<StickerPack> stickerPacks = new ArrayList<>();
    /**
     * Created once in onCreate and reloaded after each close, so at most one preloaded ad is ready
     * per tap.
     */
    public InterstitialAd interstitialAd;
    /**
     * Milliseconds of the last native ad request or error, null before the first request; read by
     * the six-second throttle in onCreate.
     */
    Long lastAdRequestTime;
    /**
     * Source tag sent with interstitial analytics events; each tap that shows the ad sets it, so
     * the later "left" event in onAdLeftApplication names the entry the ad was shown from.
     */
    String analyticsSource = Analytics.MAIN_PAGE;

    @Override
    public void onClick(View v) {
        // Each case keeps the same order: ignore the tap while packs are not loaded, start the
        // target screen, then show the interstitial only if one has finished loading, so the
        // screen opens whether or not an ad is ready.
        switch (v.getId()) {
            case R.id.main_favo_lin:
                if (stickerPacks == null || stickerPacks.isEmpty())
                {
                } else
                {
                    Intent intent = new Intent(this, FunStickListActivity.class);
                    // This entry passes the whole pack list with type "1" instead of a single
                    // pack.
                    intent.putExtra("type", "1");
                    intent.putParcelableArrayListExtra(Constants.EXTRA_PACKS, stickerPacks);
                    startActivity(intent);

                    if (interstitialAd!=null && interstitialAd.isLoaded())
                    {
                        interstitialAd.show();
                        // Set before logging so the "left" event raised later by the interstitial
                        // listener is tagged with this entry.
                        analyticsSource = Analytics.FAVO_ENTRY;
                        Analytics.logEvent(FunnyApp.instance, Analytics.ADMOB_INTERSTITIAL, analyticsSource, "show");
                    }
                }
                break;
            case R.id.main_unipe_lin:
                if (stickerPacks == null || stickerPacks.isEmpty())
                {
                }else
                {
                    Intent intent2=new Intent(this, GifEnorActivity.class);
                    intent2.putExtra(Constants.EXTRA_OPEN_DETAIL, false);
                    // The pack is chosen by position, index 8 here, so the order of the loaded
                    // list decides which pack this tile opens.
                    intent2.putExtra(Constants.EXTRA_STICKER_PACK, stickerPacks.get(8));
                    startActivity(intent2);

                    if (interstitialAd!=null && interstitialAd.isLoaded())
                    {
                        interstitialAd.show();
                        analyticsSource = Analytics.UNIPE_ENTRY;
                        Analytics.logEvent(FunnyApp.instance, Analytics.ADMOB_INTERSTITIAL, analyticsSource, "show");
                    }
                }
                break;
            case R.id.main_nice_lin:
                if (stickerPacks == null || stickerPacks.isEmpty())
                {
                }else
                {
                    Intent intent3 = new Intent(this, GifDetailsActivity.class);
                    intent3.putExtra(Constants.EXTRA_OPEN_DETAIL, false);
                    // Same pattern as the previous tile, using the pack at index 9.
                    intent3.putExtra(Constants.EXTRA_STICKER_PACK, stickerPacks.get(9));
                    startActivity(intent3);

                    if (interstitialAd!=null && interstitialAd.isLoaded())
                    {
                        interstitialAd.show();
                        analyticsSource = Analytics.NICE_ENTRY;
                        Analytics.logEvent(FunnyApp.instance, Analytics.ADMOB_INTERSTITIAL, analyticsSource, "show");
                    }
                }
                break;
            case R.id.main_imgbanne2:
                if (stickerPacks == null || stickerPacks.isEmpty()) { }
                else
                {
                    Intent intent4 = new Intent(this, FunStickDetaActivity.class);
                    intent4.putExtra(Constants.EXTRA_OPEN_DETAIL, false);
                    // The three banners open FunStickDetaActivity with packs at indexes 2, 0 and 4
                    // respectively, and log the ad with the main page as source.
                    intent4.putExtra(Constants.EXTRA_STICKER_PACK, stickerPacks.get(2));
                    startActivity(intent4);

                if (interstitialAd!=null && interstitialAd.isLoaded())
                {
                    interstitialAd.show();
                    analyticsSource = Analytics.MAIN_PAGE;
                    Analytics.logEvent(FunnyApp.instance, Analytics.ADMOB_INTERSTITIAL, Analytics.MAIN_PAGE, "show");
                    }
                }
                break;
            case R.id.main_imgbanne3:
                if (stickerPacks == null || stickerPacks.isEmpty())
                { }
                else
                {
                    Intent intent5 = new Intent(this, FunStickDetaActivity.class);
                    intent5.putExtra(Constants.EXTRA_OPEN_DETAIL, false);
                    intent5.putExtra(Constants.EXTRA_STICKER_PACK, stickerPacks.get(0));
                    startActivity(intent5);

                    if (interstitialAd!=null && interstitialAd.isLoaded())
                    {
                        interstitialAd.show();
                        analyticsSource = Analytics.MAIN_PAGE;
                        Analytics.logEvent(FunnyApp.instance, Analytics.ADMOB_INTERSTITIAL, Analytics.MAIN_PAGE, "show");
                    }
                }
                break;
            case R.id.main_imgbanne4:
                if (stickerPacks == null || stickerPacks.isEmpty())
                { }
                else
                {
                    Intent intent6 = new Intent(this, FunStickDetaActivity.class);
                    intent6.putExtra(Constants.EXTRA_OPEN_DETAIL, false);
                    intent6.putExtra(Constants.EXTRA_STICKER_PACK, stickerPacks.get(4));
                    startActivity(intent6);

                    if (interstitialAd!=null && interstitialAd.isLoaded())
                    {
                    interstitialAd.show();
                    analyticsSource = Analytics.MAIN_PAGE;
                    Analytics.logEvent(FunnyApp.instance, Analytics.ADMOB_INTERSTITIAL, Analytics.MAIN_PAGE, "show");
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19) onward, so older versions skip it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_main);

        // Loading starts before the views are bound; the gap is harmless because onClick ignores
        // taps until the list arrives.
        loadPacksTask = new StickerPackLoader(this);
        loadPacksTask.execute();

        favoLayout = findViewById(R.id.main_favo_lin);
        unipeLayout = findViewById(R.id.main_unipe_lin);
        niceLayout = findViewById(R.id.main_nice_lin);

        nativeAdLayout = findViewById(R.id.main_native_con);

        imgBanner2 = findViewById(R.id.main_imgbanne2);
        imgBanner3 = findViewById(R.id.main_imgbanne3);
        imgBanner4 = findViewById(R.id.main_imgbanne4);

        favoLayout.setOnClickListener(this);
        unipeLayout.setOnClickListener(this);
        niceLayout.setOnClickListener(this);

        imgBanner2.setOnClickListener(this);
        imgBanner3.setOnClickListener(this);
        imgBanner4.setOnClickListener(this);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requesting a fresh ad after each close keeps an interstitial ready for the next
                // tap; isLoaded stays false until this load completes.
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
                // Uses the source tag set by the tap that last showed the ad.
                Analytics.logEvent(FunnyApp.instance, Analytics.ADMOB_INTERSTITIAL, analyticsSource, "left");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

        });
        interstitialAd.loadAd(new AdRequest.Builder().build());



        // Any exception while setting up the native ad is dropped so it does not stop onCreate.
        try {
            long now = System.currentTimeMillis();
            // Requests within 6000 ms of the last one are skipped, and Math.abs also covers a
            // clock moved backwards; with a last request at t=10000, a call at t=16000 gives 6000
            // and is skipped, while t=16001 proceeds.
            if (lastAdRequestTime != null && Math.abs(now - lastAdRequestTime) <= 6000) {
                // don't request more than one ad in 6 seconds.
                return;
            }
            lastAdRequestTime = System.currentTimeMillis();
            nativeAd = new NativeAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    // An error also restarts the six-second window.
                    lastAdRequestTime = System.currentTimeMillis();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Only the ad object currently held in nativeAd is rendered; callbacks for any
                    // other ad are ignored.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    inflateAd(nativeAd);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Analytics.logEvent(FunnyApp.instance, Analytics.FACEBOOK_NATIVE, Analytics.MAIN_PAGE, "left");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Analytics.logEvent(FunnyApp.instance, Analytics.FACEBOOK_NATIVE, Analytics.MAIN_PAGE, "show");
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                }
            });

            nativeAd.loadAd();
        } catch (Exception ignored) {
        }

    }

    /**
     * Renders the loaded native ad into nativeAdLayout, returning with no change if the container
     * or ad is missing, the ad is not loaded or invalidated, or the device is offline.
     */
    private void inflateAd(NativeAd nativeAd) {
        if (nativeAdLayout == null || nativeAd == null)
        {
            return;
        }
        if (!nativeAd.isAdLoaded())
        {
            return;
        }
        if (nativeAd.isAdInvalidated())
        {
            return;
        }

        // Both the system's active network and NetworkHelper.isOnline must report a connection
        // before the ad is shown.
        ConnectivityManager connectivityManager=(ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo!=null &&networkInfo.isConnected();

        if (!isConnected || !NetworkHelper.isOnline(this))
        {
            return;
        }

        // Drops any earlier view registration before the ad is bound to the newly inflated layout.
        nativeAd.unregisterView();
        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.facebk_nativelayout, nativeAdLayout, false);
        // Clearing the container first keeps a single ad view in it if inflateAd runs again.
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdOptionsView is inserted at index 0 of its own container, which is also cleared
        // first so repeated inflation does not stack copies.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        adMediaView = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE, so the button keeps its space when the ad has no call to
        // action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title, button and media respond to clicks; body and social context are
        // displayed but not registered as clickable.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(adMediaView);

        // Register the clickable views for interaction.
        nativeAd.registerViewForInteraction(adView, adMediaView, nativeAdIcon, clickableViews);

        // Tag the native components.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    public void onDestroy() {
        // Native ad views are released before super.onDestroy; the loader is cancelled afterwards
        // with cancel(true), and per AsyncTask a cancelled task does not get onPostExecute.
        if (adMediaView != null) {
            adMediaView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        super.onDestroy();
        if (loadPacksTask != null && !loadPacksTask.isCancelled()) {
            loadPacksTask.cancel(true);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so MobclickAgent can measure time spent on this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Reads packs off the main thread and hands them back in onPostExecute; the Pair holds either
     * an error message with a null list or a null message with the list.
     */
    static final class StickerPackLoader extends AsyncTask<Void, Void, Pair<String, ArrayList<StickerPack>>> {
        /**
         * Weak reference so a pending load does not keep a destroyed activity in memory.
         */
        private WeakReference<MainActivity> activityRef;
        StickerPackLoader(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        protected Pair<String, ArrayList<StickerPack>> doInBackground(Void... voids) {
            return loadStickerPacks();
        }

        @Override
        protected void onPostExecute(Pair<String, ArrayList<StickerPack>> stickerPackListPair) {
            MainActivity activity = activityRef.get();
            if (activity != null)
            {
                // Only the list is stored; on any failure it is null and onClick then ignores all
                // taps.
                activity.stickerPacks = stickerPackListPair.second;
            }
        }

        private Pair<String, ArrayList<StickerPack>> loadStickerPacks() {
            try {
                final MainActivity activity = activityRef.get();
                if (activity != null)
                {
                    // Queries every row of the provider's CONTENT_URI with no projection,
                    // selection or sort order.
                    Cursor cursor = activity.getContentResolver().query(FunnyStickerWhatsProvider.CONTENT_URI, null, null, null, null);
                    HashSet<String> identifiers = new HashSet<>();
                    ArrayList<StickerPack> packs = ImageHelper.readPacks(cursor);
                    for (StickerPack pack : packs)
                    {
                        if (!identifiers.contains(pack.identifier))
                        {
                            identifiers.add(pack.identifier);
                        }
                    }
                    // Images are attached to each pack here, on the background thread, before the
                    // list reaches the UI.
                    for (StickerPack stickerPack : packs)
                    {
                        stickerPack.setImages(ImageHelper.loadPackImages(activity, stickerPack));
                    }
                    // An empty result is reported as an error, so stickerPacks becomes null rather
                    // than an empty list.
                    if (packs.size() == 0)
                    {
                        return new Pair<>("could not find any packs", null);
                    }
                    return new Pair<>(null, packs);
                }
                // Reached when the activity has already been garbage collected before the load
                // began.
                return new Pair<>("could not fetch sticker packs", null);
            } catch (Exception e) {
                // Any failure while querying or reading becomes the message with a null list
                // instead of propagating out of doInBackground.
                return new Pair<>(e.getMessage(), null);
            }
        }
    }
}
