// Stand-in for the LG game SDK's event log, which can't be had: it logs each event it is given.
package com.ss.union.game.sdk;

import android.util.Log;

import org.json.JSONObject;

public class LGLogManager {

    public static void onEventV3(String event, JSONObject params) {
        Log.i(LGSDK.TAG, event + " " + params);
    }
}
