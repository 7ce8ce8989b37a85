// Stand-in for the TTSDK ad network, an ad service that can't be had: it fills every request at
// once and plays every ad to its end; a banner is a plain grey strip until it is hidden.
package com.ttsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class TTSDK {
    public static final int REWARD_AMOUNT = 1;

    public interface Listener {
        void onLoad();
        void onShow();
        void onReward(int amount);
        void onClose();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View banner;

    public void load(final Listener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoad();
            }
        });
    }

    public void showBanner(Activity activity, int size, Listener listener) {
        hideBanner();
        banner = new View(activity);
        banner.setBackgroundColor(Color.GRAY);
        activity.addContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50 * (size + 1)));
        listener.onShow();
    }

    public void hideBanner() {
        if (banner != null)
            ((ViewGroup) banner.getParent()).removeView(banner);
        banner = null;
    }

    public void show(Activity activity, final boolean rewarded, final Listener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onShow();
                if (rewarded)
                    listener.onReward(REWARD_AMOUNT);
                listener.onClose();
            }
        });
    }

    public void onPause(Activity activity) {
        Log.i("TTSDK", "onPause");
    }

    public void onResume(Activity activity) {
        Log.i("TTSDK", "onResume");
    }
}
