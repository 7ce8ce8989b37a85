/*
 * Drives AdBridge as the game does and checks, through the logs, what reaches each side: messages
 * under the Unity tag, LGSDK events, GameAnalytics ids and the network's TTSDK calls. Each test
 * starts from fresh AdBridge and FYAdSDK singletons, a set-up activity and an empty log. logIn
 * initialises the SDK and idles the main looper so that every slot loads before the test's own
 * steps. Tests that show a full-screen ad idle the looper again so that its show, reward and close
 * callbacks run.
 */
package com.zenbevio.adbridge;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.ViewGroup;

import com.synodex.sdk.ads.FYAdSDK;
import com.synodex.sdk.ads.FYAdSDK.AdPlatform;
import com.synodex.sdk.ads.FYAdSDK.AdType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {
    /**
     * Every message under the Unity tag starts with UNITY, and every LGSDK ad event is expected to
     * carry CODE_ID.
     */
    static final String UNITY = "SDKSupervisorDemo.ReceiveMessage ", CODE_ID = "\"code_id\":\"CODE_ID_PLACEHOLDER\"";
    Activity activity;
    AdBridge bridge;

    // Both singletons outlive a test under Robolectric: start each test on new ones.
    public static void resetSingletons() throws Exception {
        // Shut down first: nulling the field drops the instance but not its pool threads; if no
        // instance exists, getInstance makes one only to shut it down.
        FYAdSDK.getInstance().scheduler.shutdownNow();
        for (Field field : new Field[] { AdBridge.class.getDeclaredField("instance"), FYAdSDK.class.getDeclaredField("instance") }) {
            field.setAccessible(true);
            // Static fields, so the target object is null; setAccessible is needed because
            // FYAdSDK's field is private.
            field.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        // setup() takes the activity to resumed, so its content view exists for the banner test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = AdBridge.getInstance(activity);
        // Drops what building the activity and bridge logged, so each list holds only the test's
        // own messages.
        ShadowLog.clear();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    static String unity(String json) {
        // Adds the function key by replacing every }, so it suits flat objects only: {"hasAd":1}
        // becomes UNITY + {"hasAd":1,"function":"receivedAdMsg"}.
        return UNITY + json.replace("}", ",\"function\":\"receivedAdMsg\"}");
    }

    void logIn() {
        bridge.GameUserLevel(1);
        // Runs the tasks posted to the main thread, so the three load callbacks arrive before the
        // log is cleared.
        shadowOf(getMainLooper()).idle();
        ShadowLog.clear();
    }

    @Test
    public void gameUserLevelInitsTheSdkOnceAndEachAdTypeLoads() {
        // Level 0 must not start the SDK, and level 2 after level 1 must not start it again, so
        // only one gt_log_in is logged.
        bridge.GameUserLevel(0);
        assertTrue(logs("LGSDK").isEmpty());
        bridge.GameUserLevel(1);
        shadowOf(getMainLooper()).idle();
        bridge.GameUserLevel(2);
        String send = "gt_ad_send {\"ad_type\":\"video\",\"ad_code\":\"20000\",\"lev\":1," + CODE_ID + "}";
        // One gt_ad_send with code 20000 per loaded slot, and hasAd messages in banner,
        // interstitial, video order, the order in which init loads them.
        assertEquals(List.of("gt_log_in {\"lev\":1}", send, send, send), logs("LGSDK"));
        assertEquals(List.of(unity("{\"msgType\":0,\"adType\":0,\"hasAd\":1}"), unity("{\"msgType\":0,\"adType\":1,\"hasAd\":1}"),
                unity("{\"msgType\":0,\"adType\":2,\"hasAd\":1}")), logs("Unity"));
    }

    @Test
    public void videoRewardsAndEachAdClosesAndLoadsAgain() {
        logIn();
        // The idle lets the network show, reward and close the video.
        bridge.showAds("{\"adType\":2,\"adPlace\":3,\"eventJsonStr\":\"{}\"}");
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("gt_ad_request {\"lev\":1,\"ad_type\":\"video\"," + CODE_ID + "}",
                "gt_ad_show {\"lev\":1," + CODE_ID + ",\"ad_code\":\"20000\"}",
                "gt_ad_send {\"ad_type\":\"video\",\"ad_code\":\"20000\",\"lev\":1," + CODE_ID + "}"), logs("LGSDK"));
        assertEquals(List.of("stat_ad:REWARDVIDEO:TTSDK_REWARDVIDEO:empty"), logs("GameAnalytics"));
        // Play status 1 on show, reward 1, play status 0 on close, then hasAd 1 again because
        // closing a full-screen slot loads it again; 35 is TTSDK_REWARDVIDEO's value.
        assertEquals(List.of(unity("{\"msgType\":2,\"adType\":2,\"adPlatform\":35,\"adPlayStatus\":1}"),
                unity("{\"msgType\":1,\"adType\":2,\"reward\":1}"),
                unity("{\"msgType\":2,\"adType\":2,\"adPlatform\":35,\"adPlayStatus\":0}"),
                unity("{\"msgType\":0,\"adType\":2,\"hasAd\":1}")), logs("Unity"));
        ShadowLog.clear();
        bridge.showAds("{\"adType\":1,\"adPlace\":3}");
        shadowOf(getMainLooper()).idle();
        // The interstitial, value 34, follows the same path without a reward message.
        assertEquals(List.of(unity("{\"msgType\":2,\"adType\":1,\"adPlatform\":34,\"adPlayStatus\":1}"),
                unity("{\"msgType\":2,\"adType\":1,\"adPlatform\":34,\"adPlayStatus\":0}"),
                unity("{\"msgType\":0,\"adType\":1,\"hasAd\":1}")), logs("Unity"));
    }

    @Test
    public void bannerShowsWithoutPlayStatusAndCloseAdsHidesIt() {
        logIn();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // No idle is needed: the banner view is added to the content at once, and no Unity message
        // is sent on show.
        bridge.showAds("{\"adType\":0,\"adPlace\":1}");
        assertEquals(1, content.getChildCount());
        assertEquals(List.of("stat_ad:BANNER:TTSDK_BANNER:empty"), logs("GameAnalytics"));
        assertTrue(logs("Unity").isEmpty());
        bridge.closeAds("{\"adType\":0}");
        assertEquals(0, content.getChildCount());
        // Closing sends play status 0 with value 33, and no hasAd follows, since banners are not
        // reloaded.
        assertEquals(List.of(unity("{\"msgType\":2,\"adType\":0,\"adPlatform\":33,\"adPlayStatus\":0}")), logs("Unity"));
    }

    @Test
    public void isAdLoadedAnswersTheLoadState() {
        // Whatever this logs before logIn is cleared by logIn.
        bridge.isAdLoaded(2);
        logIn();
        // No idle, so the video is shown but not closed or reloaded, and its loaded flag stays
        // cleared.
        bridge.showAds("{\"adType\":2,\"adPlace\":1}");
        bridge.isAdLoaded(1);
        bridge.isAdLoaded(2);
        String state = UNITY + "{\"adType\":%d,\"status\":%d,\"function\":\"AdsControllerState\"}";
        // The interstitial is still loaded (status 1), while the video's flag was cleared by the
        // show (status 0).
        assertEquals(List.of(String.format(state, 1, 1), String.format(state, 2, 0)), logs("Unity"));
    }

    @Test
    public void showAdsReportsTheErrorCodeBeforeInitAndBeforeLoad() {
        // Before GameUserLevel the code is 1001 with lev 0; one event is expected ahead of it,
        // hence lg.get(1).
        bridge.showAds("{\"adType\":2,\"adPlace\":1}");
        bridge.GameUserLevel(1);
        // Right after init, with no idle, the slots have not loaded, so the code is 1002.
        bridge.showAds("{\"adType\":1,\"adPlace\":1}");
        List<String> lg = logs("LGSDK");
        assertEquals("gt_ad_send {\"ad_type\":\"video\",\"ad_code\":\"1001\",\"lev\":0," + CODE_ID + "}", lg.get(1));
        assertEquals("gt_ad_send {\"ad_type\":\"video\",\"ad_code\":\"1002\",\"lev\":1," + CODE_ID + "}", lg.get(lg.size() - 1));
    }

    @Test
    public void eventsCarryTheLevelAndTheResultIsConsumed() {
        // The level event sets lev to 7 from the string "7"; neither event logs under LGSDK
        // itself.
        bridge.logEvent("{\"type\":\"level\",\"level\":\"7\"}");
        bridge.logEvent("{\"type\":\"unlock\",\"line\":2}");
        bridge.AdRequestEvent("gt_ad_show_end", "{}");
        bridge.AdRequestEvent("gt_ad_show_end", "{}");
        String end = "gt_ad_show_end {\"lev\":7," + CODE_ID + ",\"ad_code\":\"0\"";
        // The first show_end carries result "" and the second carries none, so the result is used
        // up once it is sent.
        assertEquals(List.of(end + ",\"result\":\"\"}", end + "}"), logs("LGSDK"));
        bridge.AdRequestEvent("gt_ad_button_show", "{\"lev\":3}");
        // A lev in the parameters is expected to produce gt_log_in with that level.
        assertEquals("gt_log_in {\"lev\":3}", logs("LGSDK").get(2));
    }

    @Test
    public void deviceAndSdkCallsReachTheirServices() {
        bridge.vibrator();
        assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        bridge.showFloatView(10, 20);
        bridge.hideFloatView();
        assertEquals(List.of("create float view x=10 y=20", "destroy float view"), logs("LGSDK"));
        // showConsent2 needs the activity that init stores, so logIn comes first.
        logIn();
        bridge.showConsent2();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The dialog text is the privacy address, a newline, then the terms address.
        assertEquals("https://app.example/privacy\nhttps://app.example/terms", message);
        bridge.onPauseSdk();
        bridge.onResumeSdk();
        // Pause and resume are expected to reach the network in that order.
        assertEquals(List.of("onPause", "onResume"), logs("TTSDK"));
        // TEST_MODE defaults to false.
        assertFalse(bridge.isTestMode());
    }

    @Test
    public void listenerBranches() {
        // Calls the bridge's listener directly to reach branches the flows above do not.
        FYAdSDK.AdsUtilsListener listener = bridge.listener;
        bridge.adCode = 5;
        // The ad_code sent is adCode, 5, not the codes string passed in.
        listener.onError(AdType.REWARDVIDEO, AdPlatform.TTSDK_REWARDVIDEO, "timeout");
        assertEquals("gt_ad_send {\"ad_type\":\"video\",\"ad_code\":\"5\",\"lev\":0," + CODE_ID + "}", logs("LGSDK").get(0));
        // A platform other than TTSDK_REWARDVIDEO leaves adResult empty.
        listener.onSkipped(AdType.REWARDVIDEO, AdPlatform.ADMOB_REWARDVIDEO);
        assertEquals("", bridge.adResult);
        listener.onSkipped(AdType.REWARDVIDEO, AdPlatform.TTSDK_REWARDVIDEO);
        assertEquals("uncompleted", bridge.adResult);
        // A reward of 0 is expected to set fail.
        listener.onReward(AdType.REWARDVIDEO, AdPlatform.TTSDK_REWARDVIDEO, 0);
        assertEquals("fail", bridge.adResult);
        listener.onRequest(AdType.BANNER, AdPlatform.GDT_BANNER, "BANNER");
        listener.onRequest(AdType.BANNER, AdPlatform.NOAD, "BANNER");
        // Neither request adds an LGSDK event or a Unity message; the single LGSDK event is the
        // earlier ad_send.
        assertEquals(1, logs("LGSDK").size());
        assertTrue(logs("Unity").isEmpty());
        assertEquals("NOAD", bridge.platformName(-1));
        assertEquals("TTSDK_REWARDVIDEO", bridge.platformName(35));
        // Unlike FYAdSDK.getAdName, which gives null for 36, platformName gives "".
        assertEquals("", bridge.platformName(36));
    }
}
