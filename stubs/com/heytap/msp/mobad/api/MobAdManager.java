// Stand-in for the HeyTap ad SDK, which no registry serves: there is no ad service here.
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {

    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitParams params, IInitListener listener) {
        Log.d("MobAdManager", "init appId=" + appId);
        listener.onSuccess();
    }
}
