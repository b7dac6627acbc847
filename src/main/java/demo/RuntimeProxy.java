/*
 * Engine runtime proxy that keeps, for its whole life, the Activity it was built with.
 */
package demo;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

// 引擎运行时代理，持有宿主 Activity
public class RuntimeProxy implements IPluginRuntimeProxy {

    private final Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }
}
