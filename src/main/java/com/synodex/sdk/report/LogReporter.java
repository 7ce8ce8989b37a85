/*
 * Builds JSON reports about the device, ads and events, and hands them either to the SDK's shared
 * scheduler or to a bounded in-memory queue. Each report carries a requestId that marks its kind,
 * plus the current device info. Ad and event logs are not sent directly; they are queued as
 * strings prefixed with "0$". startTasks registers one-off and periodic tasks, and
 * fetchCountryConfig fills in the country fields on the device info singleton.
 */
package com.synodex.sdk.report;

import com.synodex.sdk.ads.FYAdSDK;
import com.synodex.sdk.ads.data.AdLog;
import com.synodex.sdk.ads.data.DeviceInfo;
import com.synodex.sdk.ads.data.EventLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LogReporter {
    static int configRequestId = 1;
    private static int adRequestId = 3;
    private static int sessionRequestId = 4;
    private static int eventRequestId = 5;

    static ScheduledFuture pollingTask = null;

    /**
     * Capacity is 1000; add throws IllegalStateException when the queue is full, which the report
     * methods catch and print, so excess logs are dropped.
     */
    final static LinkedBlockingQueue logQueue = new LinkedBlockingQueue<String>(1000);

    public static void startTasks() {
        try {
            FYAdSDK.getInstance().scheduler.submit(new InitialTask());

            // The first short-interval run starts after 2 s, then each next run starts 1.5 s after
            // the previous one ends, so a slow run delays the next instead of overlapping it.
            FYAdSDK.getInstance().scheduler.scheduleWithFixedDelay(new ShortIntervalTask(), 2000, 1500, TimeUnit.MILLISECONDS);
            FYAdSDK.getInstance().scheduler.scheduleWithFixedDelay(new MinuteIntervalTask(), 1, 1, TimeUnit.MINUTES);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void schedulePolling() {
        // The handle is kept in pollingTask; the first run starts after 10 ms, then each next run
        // starts 30 s after the previous one finishes.
        pollingTask = FYAdSDK.getInstance().scheduler.scheduleWithFixedDelay(new PollingTask(), 10, 30000, TimeUnit.MILLISECONDS);
    }

    public static void reportDeviceInfo() {
        try {
            JSONObject content = new JSONObject();
            content.put("requestId", sessionRequestId);
            content.put("DeviceInfo", DeviceInfo.getInstance().toJson());

            FYAdSDK.getInstance().scheduler.submit(new DeviceInfoUploadTask(content.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean fetchCountryConfig(int retryTime) {
        String response = HttpUtil.get(ApiUrls.get(""), "utf-8", retryTime);
        if (!StringUtil.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // A response without countryCode counts as failure; a missing country key throws
                // JSONException after countryCode is already set, so the method returns false.
                if (json.has("countryCode")) {
                    DeviceInfo deviceInfo = DeviceInfo.getInstance();
                    deviceInfo.setCountryCode(json.getString("countryCode"));
                    deviceInfo.setCountry(json.getString("country"));
                    deviceInfo.setUpdateTime(HttpUtil.now());
                    return true;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void reportAdLog(AdLog adLog) {
        try {
            JSONObject content = new JSONObject();
            content.put("requestId", adRequestId);
            content.put("DeviceInfo", DeviceInfo.getInstance().toJson());

            // the incoming value moves to slotIndex; adType becomes the ordinal matched from the ad's name
            int type = adLog.adType;
            adLog.slotIndex = type;
            String adName = StringUtil.valueOf(FYAdSDK.getInstance().getAdName(type));
            // Example: if getAdName returns "Main_Banner", uppercasing matches BANNER; a name that
            // matches none of the three keeps adType equal to the original value.
            if (adName.toUpperCase().contains("BANNER")) {
                adLog.adType = FYAdSDK.AdType.BANNER.ordinal();
            } else if (adName.toUpperCase().contains("INTERSTITIAL")) {
                adLog.adType = FYAdSDK.AdType.INTERSTITIAL.ordinal();
            } else if (adName.toUpperCase().contains("REWARDVIDEO")) {
                adLog.adType = FYAdSDK.AdType.REWARDVIDEO.ordinal();
            }

            content.put("AdLog", adLog.toJson());
            logQueue.add(0 + "$" + content.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportEventLog(EventLog eventLog) {
        try {
            JSONObject content = new JSONObject();
            content.put("requestId", eventRequestId);
            content.put("DeviceInfo", DeviceInfo.getInstance().toJson());
            content.put("EventLog", eventLog.toJson());
            logQueue.add(0 + "$" + content.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
