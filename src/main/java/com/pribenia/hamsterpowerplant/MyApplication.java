/*
 * Initializes the game ad SDK once when the app process starts, building its config from the
 * numeric app ID, a fixed "default" channel and the app's display name.
 */
package com.pribenia.hamsterpowerplant;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.ss.union.game.sdk.LGSDK;
import com.ss.union.gamecommon.LGConfig;

public class MyApplication extends MultiDexApplication {

    String LGAPPID = "";
    int APPID =164253;

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK config takes the ID as a string, so the int is converted here before the builder
        // uses it.
        LGAPPID = String.valueOf(APPID);
        String applicationName = Utils.getApplicationName(this);
        LGConfig lgConfig = new LGConfig.Builder()
                .appID(LGAPPID)
                .mChannel("default")
                .appName(applicationName)
                .build();
        LGSDK.init(getApplicationContext(), lgConfig);
        Log.e("sdkLogic","头条游戏-广告变现 SDK"+" CHANNELId "+"default"+" APPID "+LGAPPID);
        Log.e("sdkLogic","packageName "+getPackageName());
    }
}
