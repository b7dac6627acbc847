// Stand-in for the game center SDK, which no registry serves: there is no game center app here.
// Its exit prompt answers as a player who confirms.
package com.nearme.game.sdk;

import android.app.Activity;
import android.util.Log;

import com.nearme.game.sdk.callback.GameExitCallback;

public class GameCenterSDK {

    private static final GameCenterSDK INSTANCE = new GameCenterSDK();

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        Log.d("GameCenterSDK", "exit prompt confirmed");
        callback.exitGame();
    }

    public void jumpLeisureSubject() {
        Log.d("GameCenterSDK", "leisure page asked for");
    }
}
