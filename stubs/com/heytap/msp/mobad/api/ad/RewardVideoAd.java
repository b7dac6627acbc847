// Stand-in for the HeyTap ad SDK's reward video. There is no ad server: a load, answered on the main thread
// as the SDK does, readies a video only when a caller handed one in with serve(); showAd() plays it through.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {

    public static final int NO_FILL = 1001;
    private static final long VIDEO_MILLIS = 15000;

    private static int served;

    private final IRewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public static void serve() {
        served++;
    }

    public void loadAd(RewardVideoAdParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (served > 0) {
                    served--;
                    ready = true;
                    listener.onAdSuccess();
                } else {
                    listener.onAdFailed(NO_FILL, "no video to fill");
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Unlike the SDK's video, which plays over time, here every stage fires at once, in order,
     * with a fixed 15000 ms played time.
     */
    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onVideoPlayStart();
        listener.onReward();
        listener.onVideoPlayComplete();
        listener.onVideoPlayClose(VIDEO_MILLIS);
    }
}
