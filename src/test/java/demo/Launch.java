package demo;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts MainActivity as its host does, after clearing the statics that outlive a test. */
final class Launch {

    static ActivityController<MainActivity> controller() {
        MainActivity.that = null;
        for (String field : new String[] {"mRewardVideoAd", "mNativeAd", "mBannerNativeAd", "mINativeAdData", "mIBannerNativeAdData"}) {
            ReflectionHelpers.setStaticField(MainActivity.class, field, null);
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static MainActivity start() {
        return controller().get();
    }
}
