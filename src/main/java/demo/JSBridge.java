/*
 * Shared static slot for the main Activity, null until assigned.
 */
package demo;

import android.app.Activity;

// 游戏脚本调用原生方法时使用的主 Activity
public class JSBridge {
    public static Activity mMainActivity;
}
