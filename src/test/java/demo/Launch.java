/*
 * Resets MainActivity's statics and the ImageLoader singleton before building. This has to come
 * first because setup() runs onCreate at once, which would otherwise see ads, the activity and the
 * loader config left by an earlier test.
 */
package demo;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity as its host does, after clearing the statics that outlive a test; reads the log. */
final class Launch {

    static ActivityController<MainActivity> controller() {
        MainActivity.that = null;
        for (String field : new String[] {"mRewardVideoAd", "mNativeAd", "mBannerNativeAd", "mINativeAdData", "mIBannerNativeAdData"}) {
            ReflectionHelpers.setStaticField(MainActivity.class, field, null);
        }
        // Destroyed so the activity's onCreate can configure the loader afresh; a loader that is
        // already inited keeps its first configuration.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // setup() drives create, start, postCreate, resume and visible, so the returned activity
        // is fully running.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static MainActivity start() {
        return controller().get();
    }

    /** The messages logged under a tag, oldest first. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
