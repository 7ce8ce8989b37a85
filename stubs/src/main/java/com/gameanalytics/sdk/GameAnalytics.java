// Stand-in for the GameAnalytics service, which Maven Central does not serve: it logs each event.
package com.gameanalytics.sdk;

import android.util.Log;

public class GameAnalytics {

    public static void addDesignEventWithEventId(String eventId) {
        Log.i("GameAnalytics", eventId);
    }
}
