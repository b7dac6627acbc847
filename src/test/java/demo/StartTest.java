/*
 * Checks one fresh start end to end. It expects a fullscreen window without a title, navigation
 * hidden again after the system shows it, and the engine built with the proxy and options. It also
 * expects the three ad containers hidden on one overlay, and the splash, consent dialog and
 * permission request all present.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.njtd.tkcjdz.nearme.gamecenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsEngineSplashConsentAndHiddenAdViews() {
        MainActivity activity = Launch.start();

        assertTrue(shadowOf(activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        View decor = activity.getWindow().getDecorView();
        // Clearing the flags and then reporting the change must make the activity hide the
        // navigation bar again.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The options map keeps insertion order, so this text also requires localize to be set
        // before gameUrl.
        assertTrue(Launch.logs("GameEngine").get(0).contains("proxy=RuntimeProxy options={localize=true, gameUrl=http://stand.alone.version/index.js}"));
        // Child 1 is the overlay added after the engine view at child 0.
        View overlay = content.getChildAt(1);
        for (int id : new int[] {R.id.native_ad_container, R.id.native_ad_container_icon, R.id.native_ad_container_512}) {
            View adView = activity.findViewById(id);
            assertSame(overlay, adView.getParent());
            assertEquals(View.INVISIBLE, adView.getVisibility());
        }
        assertTrue(MainActivity.mSplashDialog.isShowing());
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertTrue(consent.findViewById(R.id.chkbox_agreed_eula) != null);
        assertTrue(shadowOf(activity).getLastRequestedPermission() != null);
    }
}
