// Stand-in for the HeyTap ad SDK's native ad loader. There is no ad server: a load delivers, on the main
// thread as the SDK does, the next ad that a caller handed in with serve(), or reports no fill.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Queue;

public class NativeAd {

    public static final int NO_FILL = 1001;

    private static final Queue<INativeAdData> SERVED = new ArrayDeque<>();

    private final INativeAdListener listener;

    /**
     * Context and posId are ignored: every loader draws from the one shared SERVED queue, whatever
     * position the SDK would load for.
     */
    public NativeAd(Context context, String posId, INativeAdListener listener) {
        this.listener = listener;
    }

    public static void serve(INativeAdData ad) {
        SERVED.add(ad);
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                INativeAdData ad = SERVED.poll();
                if (ad != null) {
                    listener.onAdSuccess(Collections.singletonList(ad));
                } else {
                    listener.onAdFailed(new NativeAdError(NO_FILL, "no ad to fill"));
                }
            }
        });
    }
}
