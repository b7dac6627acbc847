/*
 * Shows a full-screen dialog of one solid blue, and showSplash posts its dismissal SPLASH_MILLIS
 * (3000 ms) later. The Handler is bound to the calling thread's looper, so showSplash must be
 * called from a looper thread such as the main one.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

// 启动闪屏：全屏纯色占位图，几秒后自行关闭
public class SplashDialog extends Dialog {

    private static final int SPLASH_MILLIS = 3000;

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        View splash = new View(context);
        splash.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        setContentView(splash);
        // Back presses cannot close it early; only the posted dismiss does.
        setCancelable(false);
    }

    public void showSplash() {
        show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, SPLASH_MILLIS);
    }
}
