/*
 * Runs three ad slots (banner, interstitial and reward video) on one network object and passes
 * each network callback on to a single app listener. The app sets the listener and options, then
 * calls init. Init keeps the activity, may show the consent dialog, starts LogReporter and asks
 * the network to load every slot. Each Ad keeps its slot's loaded flag, which onLoad sets and a
 * full-screen show clears; closing a full-screen ad loads it again. Requests, impressions and
 * closes are each reported to LogReporter as an AdLog.
 */
package com.synodex.sdk.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.synodex.sdk.ads.data.AdLog;
import com.synodex.sdk.report.LogReporter;
import com.ttsdk.TTSDK;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class FYAdSDK {
    public static boolean TEST_MODE = false;
    /**
     * Codes handed to onError by Ad.show: 1001 while init has not set the activity, 1002 while the
     * slot has not loaded.
     */
    static final String ERROR_NOT_INIT = "1001", ERROR_NOT_LOADED = "1002";

    /**
     * Ordinals index the ads array (BANNER 0, INTERSTITIAL 1, REWARDVIDEO 2), and Ad builds its
     * platform name from these names.
     */
    public enum AdType { BANNER, INTERSTITIAL, REWARDVIDEO }

    // A platform's value is its index less one; each name ends in the ad type it serves.
    public enum AdPlatform {
        /**
         * Inserting or reordering constants shifts the value of every later one, and these values
         * are reported and checked by the tests.
         */
        NOAD,
        ADMOB_BANNER, ADMOB_INTERSTITIAL, ADMOB_REWARDVIDEO,
        FACEBOOK_BANNER, FACEBOOK_INTERSTITIAL, FACEBOOK_REWARDVIDEO,
        UNITY_BANNER, UNITY_INTERSTITIAL, UNITY_REWARDVIDEO,
        APPLOVIN_BANNER, APPLOVIN_INTERSTITIAL, APPLOVIN_REWARDVIDEO,
        VUNGLE_BANNER, VUNGLE_INTERSTITIAL, VUNGLE_REWARDVIDEO,
        IRONSOURCE_BANNER, IRONSOURCE_INTERSTITIAL, IRONSOURCE_REWARDVIDEO,
        ADCOLONY_BANNER, ADCOLONY_INTERSTITIAL, ADCOLONY_REWARDVIDEO,
        CHARTBOOST_BANNER, CHARTBOOST_INTERSTITIAL, CHARTBOOST_REWARDVIDEO,
        INMOBI_BANNER, INMOBI_INTERSTITIAL, INMOBI_REWARDVIDEO,
        MINTEGRAL_BANNER, MINTEGRAL_INTERSTITIAL, MINTEGRAL_REWARDVIDEO,
        GDT_BANNER, GDT_INTERSTITIAL, GDT_REWARDVIDEO,
        TTSDK_BANNER, TTSDK_INTERSTITIAL, TTSDK_REWARDVIDEO;

        /**
         * NOAD gives -1, TTSDK_BANNER at ordinal 34 gives 33, and TTSDK_REWARDVIDEO at 36 gives
         * 35; getAdName reverses this.
         */
        public int getValue() {
            return ordinal() - 1;
        }
    }

    /**
     * Each callback gets the slot type and its platform; in this class onAdStatus is called only
     * from onLoad, with status 1 and the platform name as extra.
     */
    public interface AdsUtilsListener {
        void onLoaded(AdType adType, AdPlatform adPlatform);
        void onAdStatus(AdType adType, int status, String extra);
        void onError(AdType adType, AdPlatform adPlatform, String codes);
        void onClose(AdType adType, AdPlatform adPlatform);
        void onReward(AdType adType, AdPlatform adPlatform, int reward);
        void onSkipped(AdType adType, AdPlatform adPlatform);
        void onRequest(AdType adType, AdPlatform adPlatform, String typename);
        void onImpression(AdType adType, AdPlatform adPlatform);
    }

    private static FYAdSDK instance;

    /**
     * Each instance makes its own two-thread pool; dropping the singleton leaves the pool running
     * unless it is shut down, as AdBridgeTest does.
     */
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);
    private final TTSDK network = new TTSDK();
    /**
     * Must stay in AdType order, since every lookup is ads[type.ordinal()], and init loads them in
     * this order, banner first.
     */
    private final Ad[] ads = { new Ad(AdType.BANNER), new Ad(AdType.INTERSTITIAL), new Ad(AdType.REWARDVIDEO) };
    /**
     * Called without a null check by Ad.show and every network callback, so it has to be set
     * before init.
     */
    private AdsUtilsListener listener;
    private Activity activity;
    private String assetsConfigFileName, privacyUrl, termsUrl;
    /**
     * adPlace is shared by all slots, so each AdLog carries the value last set, whatever slot it
     * reports.
     */
    private int bannerSize, adPlace;
    /**
     * True by default, so init shows the consent dialog unless the app turns this off first.
     */
    private boolean autoShowConsent = true;

    public static synchronized FYAdSDK getInstance() {
        if (instance == null)
            instance = new FYAdSDK();
        return instance;
    }

    public boolean isLog() {
        return TEST_MODE;
    }

    public void setListener(AdsUtilsListener listener) {
        this.listener = listener;
    }

    public void setAssetsConfigFileName(String assetsConfigFileName) {
        this.assetsConfigFileName = assetsConfigFileName;
    }

    public void setBannerSize(int bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setAutoShowConsent(boolean autoShowConsent) {
        this.autoShowConsent = autoShowConsent;
    }

    public void setPrivacyAndTermsOfService(String privacyUrl, String termsUrl) {
        this.privacyUrl = privacyUrl;
        this.termsUrl = termsUrl;
    }

    public void setAdPlace(int adPlace) {
        this.adPlace = adPlace;
    }

    /**
     * The activity is stored first because showConsent reads preferences through it; a show before
     * init finds no activity and reports 1001.
     */
    public void init(Activity activity) {
        this.activity = activity;
        if (autoShowConsent)
            showConsent(false);
        LogReporter.startTasks();
        for (Ad ad : ads)
            network.load(ad);
    }

    // always: shown even when an answer is kept; else only while none is.
    public void showConsent(boolean always) {
        // The answer is kept under key consent in the private FYAdSDK preferences and is written
        // only by Agree, so a dismissed dialog comes back on the next init.
        final SharedPreferences prefs = activity.getSharedPreferences("FYAdSDK", Context.MODE_PRIVATE);
        if (!always && prefs.contains("consent"))
            return;
        // An unset address appears as the text null, since string concatenation turns null into
        // that word.
        new AlertDialog.Builder(activity)
                .setMessage(privacyUrl + "\n" + termsUrl)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("consent", true).apply();
                    }
                })
                .show();
    }

    /**
     * Indexes value + 1: -1 gives NOAD, 35 gives TTSDK_REWARDVIDEO, and 36 or anything below -1
     * gives null.
     */
    public String getAdName(int value) {
        AdPlatform[] platforms = AdPlatform.values();
        return value + 1 >= 0 && value + 1 < platforms.length ? platforms[value + 1].name() : null;
    }

    public void showBannerAd() {
        ads[AdType.BANNER.ordinal()].show();
    }

    public void showInterstitialAd() {
        ads[AdType.INTERSTITIAL.ordinal()].show();
    }

    public void showRewardVideoAd() {
        ads[AdType.REWARDVIDEO.ordinal()].show();
    }

    public void closeBannerAd() {
        // The banner is hidden on the network first; onClose then reports close and tells the
        // listener.
        network.hideBanner();
        ads[AdType.BANNER.ordinal()].onClose();
    }

    public boolean isLoadedBanner() {
        return ads[AdType.BANNER.ordinal()].loaded;
    }

    public boolean isLoadedInterstitial() {
        return ads[AdType.INTERSTITIAL.ordinal()].loaded;
    }

    public boolean isLoadedRewardVideo() {
        return ads[AdType.REWARDVIDEO.ordinal()].loaded;
    }

    public void onPause(Activity activity) {
        network.onPause(activity);
    }

    public void onResume(Activity activity) {
        network.onResume(activity);
    }

    // One ad type on the network: its load state and the network's callbacks passed on to the listener.
    private class Ad implements TTSDK.Listener {
        final AdType type;
        final AdPlatform platform;
        /**
         * Set by onLoad and cleared by show only for full-screen slots, so a loaded banner can be
         * shown again without reloading.
         */
        boolean loaded;

        Ad(AdType type) {
            this.type = type;
            // Gives TTSDK_BANNER, TTSDK_INTERSTITIAL or TTSDK_REWARDVIDEO; valueOf throws
            // IllegalArgumentException for a type without such a constant, so a new AdType needs
            // one.
            platform = AdPlatform.valueOf("TTSDK_" + type.name());
        }

        void show() {
            // The request is announced and reported before any check, so shows that fail are
            // counted as requests too.
            listener.onRequest(type, platform, type.name());
            report("request");
            // A missing activity takes precedence over an unloaded slot: before init the code is
            // 1001 even though nothing has loaded.
            if (activity == null || !loaded) {
                listener.onError(type, platform, activity == null ? ERROR_NOT_INIT : ERROR_NOT_LOADED);
            } else if (type == AdType.BANNER) {
                network.showBanner(activity, bannerSize, this);
            } else {
                // Cleared before showing, so a second call before the reload gets 1002; onClose
                // loads the slot again.
                loaded = false;
                // The boolean is true only for REWARDVIDEO.
                network.show(activity, type == AdType.REWARDVIDEO, this);
            }
        }

        void report(String event) {
            // The platform value, e.g. 35 for the reward video, becomes the AdLog's first
            // argument, together with the SDK-wide adPlace.
            LogReporter.reportAdLog(new AdLog(platform.getValue(), adPlace, event));
        }

        @Override
        public void onLoad() {
            loaded = true;
            listener.onLoaded(type, platform);
            listener.onAdStatus(type, 1, platform.name());
        }

        @Override
        public void onShow() {
            report("impression");
            listener.onImpression(type, platform);
        }

        @Override
        public void onReward(int amount) {
            listener.onReward(type, platform, amount);
        }

        @Override
        public void onClose() {
            report("close");
            listener.onClose(type, platform);
            // Full-screen slots load again at once; a banner is not reloaded and keeps its loaded
            // flag.
            if (type != AdType.BANNER)
                network.load(this);
        }
    }
}
