/*
 * Connects a Unity game to an ad SDK and an event logger. Unity calls methods such as showAds,
 * closeAds, isAdLoaded and logEvent with JSON, and the SDK reports back through the listener
 * field, which turns its callbacks into JSON messages for Unity (via SendMessage2u3d) and into
 * tracking events (via AdRequestEvent). getInstance must run first, since it stores the activity
 * that every SDK and UI call uses and registers the listener. The current level, last ad code and
 * result, pending show event and video flag are instance fields shared by the Unity-facing methods
 * and the listener. GameUserLevel calls initSdk the first time the level changes.
 */
package com.zenbevio.adbridge;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;
import android.util.Log;

import com.synodex.sdk.ads.FYAdSDK;
import com.gameanalytics.sdk.GameAnalytics;
import com.ss.union.game.sdk.LGLogManager;
import com.ss.union.game.sdk.LGSDK;
import com.unity3d.player.UnityPlayer;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class AdBridge {
    /**
     * Appended as the last segment of the GameAnalytics design event id built in onImpression.
     */
    static String utm_source = "empty";
    Activity activity;
    int gamelevel;
    /**
     * Impression counters for interstitials (viewAdTime1) and reward videos (viewAdTime2), each
     * wrapped back to 0 in onImpression once it reaches 6.
     */
    int viewAdTime2 = 0,viewAdTime1 = 0;
    static  String TAG = "HPP";
    private static AdBridge instance = null;
    public String params = "{\"isShowReview\":0,\"reviewUrl\":\"\",\"isUseUmeng\":1,\"umengAppkey\":\"YOUR_UMENG_APPKEY\",\"umengChannel\":\"Android\",\"isUseGameAnalytics\":1,\"gameAnalyticsGamekey\":\"YOUR_GAMEANALYTICS_GAMEKEY\",\"gameAnalyticsSecretkey\":\"YOUR_GAMEANALYTICS_SECRETKEY\",\"isVerifySign\":1,\"isCommonLog\":0}";
    /**
     * Last ad status code: set to 20000 by onAdStatus or parsed from onError's codes, and copied
     * as ad_code into gt_ad_show, gt_ad_send and gt_ad_show_end events.
     */
    int adCode = 0;
    /**
     * Outcome of the last reward video ("success", "fail" or "uncompleted"), written into the next
     * gt_ad_show_end event and then reset.
     */
    String adResult = "";

    /**
     * Every message goes to the same Unity object and method, so the receiver tells messages apart
     * by the "function" and "msgType" fields inside the JSON.
     */
    public static void SendMessage2u3d(String fun, String json){
        if(FYAdSDK.getInstance().isLog())
            Log.d(TAG, "SendMessage2u3d "+json);
        UnityPlayer.UnitySendMessage("SDKSupervisorDemo", "ReceiveMessage", json);

    }

    /**
     * Lazy, synchronized singleton: the activity passed on the first call is kept and later
     * arguments are ignored, and the listener is registered only here, so SDK callbacks reach this
     * bridge only after the first call.
     */
    public static synchronized AdBridge getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdBridge();
            instance.activity = activity;
            FYAdSDK.getInstance().setListener(instance.listener);
        }
        return instance;
    }

    /**
     * Applies the config file name, banner size, consent setting and privacy/terms links before
     * calling init with the stored activity; with automatic consent off, showConsent2 is the way
     * the consent dialog gets shown.
     */
    public void initSdk(){
        FYAdSDK.getInstance().setAssetsConfigFileName("caVryRDr/LTCWRyCyr+m3A==");
        FYAdSDK.getInstance().setBannerSize(0);
        FYAdSDK.getInstance().setAutoShowConsent(false);
        FYAdSDK.getInstance().setPrivacyAndTermsOfService("https://app.example/privacy","https://app.example/terms");
        FYAdSDK.getInstance().init(activity);
    }

    public void showConsent2(){
        FYAdSDK.getInstance().showConsent(true);
    }

    /**
     * Sends msgType 1 with the ad type's ordinal and the reward amount; the platform is not
     * included in the message.
     */
    public void adReward(FYAdSDK.AdType adType,FYAdSDK.AdPlatform adPlatform,int money){
        try {
            JSONObject object = new JSONObject();
            object.put("msgType", 1);
            object.put("adType", adType.ordinal());
            object.put("reward", money);
            object.put("function", "receivedAdMsg");
            SendMessage2u3d("receivedAdMsg",object.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends msgType 0; hasAd carries the status received by onAdStatus unchanged.
     */
    public void adLoadStatus(FYAdSDK.AdType adType,int hasAdLoad){
        try {
            JSONObject object = new JSONObject();
            object.put("msgType", 0);
            object.put("adType", adType.ordinal());
            object.put("hasAd", hasAdLoad);
            object.put("function", "receivedAdMsg");
            SendMessage2u3d("ReceiveMessage",object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends msgType 2 with the platform's numeric value; onClose passes 0 and onImpression passes
     * 1.
     */
    public void adStatus(FYAdSDK.AdType adType,FYAdSDK.AdPlatform adPlatform,int adPlayStatus){
        try {
            JSONObject object = new JSONObject();
            object.put("msgType", 2);
            object.put("adType", adType.ordinal());
            object.put("adPlatform", adPlatform.getValue());
            object.put("adPlayStatus", adPlayStatus);
            object.put("function", "receivedAdMsg");
            SendMessage2u3d("ReceiveMessage",object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAds(String json){
        try {
            if(FYAdSDK.getInstance().isLog())
                Log.d(TAG, "showAds "+json);

            reward = 0;
            JSONObject js = new JSONObject(json);
            // The stored string waits for the next impression, where logAdImpressionEvent sends it
            // as gt_ad_show; without the key, any earlier pending string is kept.
            if(js.has("eventJsonStr"))
                eventJsonStr = js.getString("eventJsonStr");
            int adType = js.getInt("adType");
            adPlace = js.getInt("adPlace");
            // adType 0 is banner, 1 interstitial, 2 reward video; any other value shows nothing.
            if(adType == 0){
                FYAdSDK.getInstance().setAdPlace(adPlace);
                FYAdSDK.getInstance().showBannerAd();
            }else if(adType == 1){
                FYAdSDK.getInstance().setAdPlace(adPlace);
                FYAdSDK.getInstance().showInterstitialAd();
            }
            else if(adType == 2){
                FYAdSDK.getInstance().setAdPlace(adPlace);
                FYAdSDK.getInstance().showRewardVideoAd();
                // Lets onError record a "fail" result for a video that errors while being shown.
                isShowingVideo = true;
            }
            // An adType past the enum's last index throws here after any show call has already
            // run, and the catch below absorbs it.
            logAdClickEvent(FYAdSDK.AdType.values()[adType].name());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logAdClickEvent(String adType){
    }

    public void closeAds(String json){
        try {
            if(FYAdSDK.getInstance().isLog())
                Log.d(TAG, "closeAds "+json);
            JSONObject js = new JSONObject(json);
            int adType = js.getInt("adType");
            // Only banners (adType 0) can be closed; other types are ignored.
            if(adType == 0){
                FYAdSDK.getInstance().closeBannerAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void isAdLoaded(int adType){
        if(FYAdSDK.getInstance().isLog())
            Log.d(TAG, "isLoaded "+adType);
        // The load checks and the reply run on the UI thread; the reply uses function
        // "AdsControllerState" with status 1 or 0, and an unknown adType reports 0.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isLoaded = false;
                if(adType == FYAdSDK.AdType.BANNER.ordinal()){
                    isLoaded = FYAdSDK.getInstance().isLoadedBanner();
                }
                else if(adType == FYAdSDK.AdType.INTERSTITIAL.ordinal()){
                    isLoaded = FYAdSDK.getInstance().isLoadedInterstitial();
                }
                else if(adType == FYAdSDK.AdType.REWARDVIDEO.ordinal()){
                    isLoaded = FYAdSDK.getInstance().isLoadedRewardVideo();
                }

                try {
                    JSONObject js = new JSONObject();
                    js.put("adType", adType);
                    js.put("status", isLoaded?1:0);
                    js.put("function", "AdsControllerState");
                    SendMessage2u3d("ReceiveMessage",js.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void unlockOverLevel(String type){
        if(FYAdSDK.getInstance().isLog()){
            Log.d(TAG, "unlockOverLevel");
        }
    }

    /**
     * Forward the host activity's pause and resume to the ad SDK.
     */
    public void onPauseSdk(){
        FYAdSDK.getInstance().onPause(activity);
    }

    public void onResumeSdk(){
        FYAdSDK.getInstance().onResume(activity);
    }

    public boolean isTestMode(){
        return FYAdSDK.TEST_MODE;
    }

    public void logEvent(String json){
        try {
            if(FYAdSDK.getInstance().isLog())
                Log.d(TAG, "logEvent "+json);
            JSONObject js = new JSONObject(json);
            String type =  js.getString("type");
            if("purchase".equals(type)){
                double price = js.getDouble("price");
                int isCheat = js.getInt("status");
            }else if("level".equals(type)){
                // Sets the level directly rather than through GameUserLevel, so it never runs
                // initSdk or logs gt_log_in; a non-numeric level throws and is caught below.
                gamelevel = Integer.parseInt(js.getString("level"));
            }
            else if("trutorial".equals(type)){
                int success = js.getInt("success");
                JSONObject data = new JSONObject();
                data.put("is_success", String.valueOf(success));
            }
            else if("unlock".equals(type)){
                int line = js.getInt("line");
                JSONObject data = new JSONObject();
                data.put("line", String.valueOf(line));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int adPlace = 0,reward = 0;
    int viewAdTime = 0;
    String eventJsonStr = "";
    boolean isShowingVideo = false;

    /**
     * Sends the pending showAds string once as gt_ad_show and then clears it, so one showAds call
     * yields at most one gt_ad_show even if several impressions follow.
     */
    public void logAdImpressionEvent(String adtype, String platform){
        if(eventJsonStr == null)
            return;
        if("".equals(eventJsonStr))
            return;
        AdRequestEvent("gt_ad_show", eventJsonStr);
        eventJsonStr = "";
    }

    /**
     * An out-of-range index throws, is caught, and "" is returned; for example a platform value of
     * 2 reads values()[3].
     */
    public String platformName(int platformValue){
        try {
            // the enum index is the platform value plus one
            return FYAdSDK.AdPlatform.values()[platformValue+1].name();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    DecimalFormat df = new DecimalFormat("0.00");
    boolean isLogin = false;
    /**
     * Acts only when the level changes. The first change runs initSdk and logs gt_log_in; for
     * example, going from 0 to 3 sets gamelevel to 3 first, so the nested AdRequestEvent call back
     * into GameUserLevel(3) sees no change and returns instead of looping. A first level of 0 does
     * nothing, since gamelevel starts at 0.
     */
    public void GameUserLevel(int lev)
    {
        if (this.gamelevel != lev) {
            this.gamelevel = lev;
            if(!isLogin){
                initSdk();
                AdRequestEvent("gt_log_in", "{\"lev\":" + instance.gamelevel + "}");
                isLogin = true;
            }
        }
    }


    /**
     * Enriches an event before logging it: a "lev" key goes through GameUserLevel (which may start
     * the SDK), otherwise the current level is added.
     */
    public void AdRequestEvent(String event, String json){
        try {
            JSONObject jsonProps = new JSONObject(json);
            if(jsonProps.has("lev"))
            {
                GameUserLevel(jsonProps.getInt("lev"));
            }else{
                jsonProps.put("lev", gamelevel);
            }

            // All six ad events carry code_id.
            if("gt_ad_request".equalsIgnoreCase(event) || "gt_ad_send".equalsIgnoreCase(event)
                    || "gt_ad_button_show".equalsIgnoreCase(event) || "gt_ad_button_click".equalsIgnoreCase(event)
                    || "gt_ad_show".equalsIgnoreCase(event) || "gt_ad_show_end".equalsIgnoreCase(event)
            )
            {
                jsonProps.put("code_id", "CODE_ID_PLACEHOLDER");
            }

            // ad_code is taken from the adCode field, overwriting any value already in the JSON.
            if("gt_ad_show".equalsIgnoreCase(event) || "gt_ad_send".equalsIgnoreCase(event)
                    || "gt_ad_show_end".equalsIgnoreCase(event)
            )
            {
                jsonProps.put("ad_code", String.valueOf(adCode));
            }

            // After the reset to null, a later gt_ad_show_end without a new result has no "result"
            // key, because org.json's put with a null value removes the key.
            if("gt_ad_show_end".equalsIgnoreCase(event))
            {
                jsonProps.put("result", adResult);
                adResult = null;
            }

//            fail	广告事件数据：播放失败
//            success	广告事件数据：播放成功
//            uncompleted	广告事件数据：播放未完成

            if(FYAdSDK.getInstance().isLog())
            {
                Log.e("log2TT", event + " " + jsonProps.toString());
            }

            // Every enriched event is handed to LGLogManager as a single event with its
            // properties.
            LGLogManager.onEventV3(event, jsonProps);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void vibrator() {
        try {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
            //震动时长设置为50ms
            vibrator.vibrate(50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives ad SDK callbacks and fans them out to Unity messages, tracking events and the
     * shared result fields.
     */
    final FYAdSDK.AdsUtilsListener listener = new FYAdSDK.AdsUtilsListener() {
        @Override
        public void onLoaded(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform) {
        }

        @Override
        public void onAdStatus(FYAdSDK.AdType adType, int status,String extra) {
            try {
                // Every status callback counts as a send with code 20000 and is logged with
                // ad_type "video" whatever the actual type, then the status is forwarded to Unity.
                adCode = 20000;

                JSONObject jsonProps = new JSONObject();
                jsonProps.put("ad_type", "video");
                jsonProps.put("ad_code", String.valueOf(adCode));
                AdRequestEvent("gt_ad_send", jsonProps.toString());

                adLoadStatus(adType, status);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform, String codes) {


            try {
                // A non-numeric code throws, and adCode keeps its previous value.
                adCode = Integer.parseInt(codes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A failure counts as a "fail" result only while a reward video is being shown;
                // the flag is cleared so a later error is not counted twice.
                if(isShowingVideo)
                {
                    adResult = "fail";
                    isShowingVideo = false;
                }

                JSONObject jsonProps = new JSONObject();
                jsonProps.put("ad_type", "video");
                jsonProps.put("ad_code", String.valueOf(adCode));
                AdRequestEvent("gt_ad_send", jsonProps.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClose(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform) {
            try {
                // Closing tells Unity status 0 and ends the video-in-progress state.
                adStatus(adType, adPlatform, 0);
                isShowingVideo = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReward(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform,int reward) {

            try {
                // Only a positive reward is passed to Unity, as "success"; zero or less records
                // "fail" and sends nothing.
                if (reward > 0) {
                    adResult = "success";
                    adReward(adType, adPlatform, reward);
                } else {
                    adResult = "fail";
                }
                isShowingVideo = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSkipped(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform) {
            // Only a skip on this one reward video platform sets "uncompleted"; the video flag
            // stays set until close or reward.
            if (adPlatform.getValue() == FYAdSDK.AdPlatform.TTSDK_REWARDVIDEO.getValue()) {
                adResult = "uncompleted";
            }
        }

        @Override
        public void onRequest(FYAdSDK.AdType adType,FYAdSDK.AdPlatform adPlatform,String typename) {

            // only platform values 33 to 36 are reported
            if (adPlatform.getValue() < 33) {
                return;
            }

            if (adPlatform.getValue() > 36) {
                return;
            }

            try {
                String typeStr = "";
                if (adType == FYAdSDK.AdType.BANNER) {
                    typeStr = "Banner";
                } else if (adType == FYAdSDK.AdType.INTERSTITIAL) {
                    typeStr = "Interstitial";
                } else if (adType == FYAdSDK.AdType.REWARDVIDEO) {
                    typeStr = "video";
                }
                // The JSON is built by string concatenation, so its "lev" key makes AdRequestEvent
                // call GameUserLevel; a type other than the three gives an empty ad_type.
                AdRequestEvent("gt_ad_request", "{\"lev\":" + gamelevel + ",\"ad_type\":" + "\"" + typeStr+ "\"}");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onImpression(FYAdSDK.AdType adType,FYAdSDK.AdPlatform adPlatform) {
            try {
                // Banner impressions are not reported to Unity but still flush the pending
                // gt_ad_show event.
                if(adType != FYAdSDK.AdType.BANNER)
                    adStatus(adType, adPlatform, 1);

                logAdImpressionEvent(adType.name(), adPlatform.name());

                // Only real impressions (not NOAD) count, and each counter wraps at 6, so it stays
                // between 0 and 5; the sixth reward video goes 5, 6, then 0.
                if(adType == FYAdSDK.AdType.REWARDVIDEO && adPlatform != FYAdSDK.AdPlatform.NOAD)
                    viewAdTime2 ++;
                if(viewAdTime2 >= 6)
                    viewAdTime2 = 0;

                if(adType == FYAdSDK.AdType.INTERSTITIAL && adPlatform != FYAdSDK.AdPlatform.NOAD)
                    viewAdTime1 ++;
                if(viewAdTime1 >= 6)
                    viewAdTime1 = 0;

                if(FYAdSDK.TEST_MODE == false){
                    // Design event id format is "stat_ad:<type>:<platform name>:<utm_source>",
                    // sent only outside test mode.
                    GameAnalytics.addDesignEventWithEventId("stat_ad:"+adType.name()+":"+platformName(adPlatform.getValue())+":"+utm_source);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void placeholder(){}

    public void showFloatView(final int x, final int y){

        if(FYAdSDK.getInstance().isLog())
            Log.e(TAG, "float x "+x+" y "+y);
        // The floating view is created on the UI thread at the given x and y; hideFloatView
        // removes it the same way.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LGSDK.create(activity,x,y);
            }
        });
    }

    public void hideFloatView() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LGSDK.destroy();
            }
        });
    }
}
