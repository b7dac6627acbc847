// Stand-in for the LayaAir engine's script bridge: no JS engine runs here, so a script is logged.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {

    public static void RunJS(String script) {
        Log.d("ConchJNI", "RunJS " + script);
    }
}
