// Stand-in for the LG game SDK, which can't be had: it logs what it is given.
package com.ss.union.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ss.union.gamecommon.LGConfig;

public class LGSDK {
    static final String TAG = "LGSDK";

    public static void init(Context context, LGConfig config) {
        Log.i(TAG, "init appID=" + config.appID + " channel=" + config.channel + " appName=" + config.appName);
    }

    public static void create(Activity activity, int x, int y) {
        Log.i(TAG, "create float view x=" + x + " y=" + y);
    }

    public static void destroy() {
        Log.i(TAG, "destroy float view");
    }
}
