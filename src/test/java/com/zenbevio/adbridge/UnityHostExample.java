package com.zenbevio.adbridge;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Plays the Unity script's part: creates the game's activity, calls AdBridge as the C# code does,
// and prints what Unity, the LG SDK, GameAnalytics and the ad network receive.
// mvn -q test -Dtest=UnityHostExample [-Dfyadsdk.report.url=http://localhost:8765/]
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void play() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdBridge bridge = AdBridge.getInstance(activity);
        bridge.GameUserLevel(1);
        shadowOf(getMainLooper()).idle();
        bridge.isAdLoaded(2);
        bridge.showAds("{\"adType\":2,\"adPlace\":1,\"eventJsonStr\":\"{\\\"scene\\\":\\\"shop\\\"}\"}");
        shadowOf(getMainLooper()).idle();
        bridge.showAds("{\"adType\":0,\"adPlace\":2}");
        bridge.closeAds("{\"adType\":0}");
        bridge.logEvent("{\"type\":\"level\",\"level\":\"2\"}");
        bridge.AdRequestEvent("gt_ad_show_end", "{}");
        bridge.onPauseSdk();
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (!item.tag.startsWith("Robolectric"))
                System.out.println(item.tag + ": " + item.msg);
        // the SDK's reporting posts its queue every 1.5 s
        Thread.sleep(3500);
    }
}
