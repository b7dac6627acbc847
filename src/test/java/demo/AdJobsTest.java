/*
 * Drives MainActivity's ad entry points (reward video, interstitial, icon, banner and the ad
 * switch) against the stub SDK, whose loads fill only with what a test queued through serve().
 * Each test starts a fresh activity through Launch, queues an ad, calls a static open method and
 * runs the main looper so the posted load answer arrives. The fake Ad records the view an
 * impression was reported on and counts taps, so assertions check both the screen and what the
 * activity reported to the ad. Images come from a background load, which awaitImage waits for by
 * polling.
 */
package demo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.njtd.tkcjdz.nearme.gamecenter.R;
import com.njtd.tkcjdz.nearme.gamecenter.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    /** A native ad as the ad SDK would deliver it, recording where it was shown and how often tapped. */
    static class Ad implements INativeAdData {
        final String title;
        final INativeAdFile image;
        View shownOn;
        int clicks;

        Ad(String title, String imageUrl) {
            this.title = title;
            // The one file serves as both icon and image; INativeAdFile's single method getUrl is
            // given as a lambda.
            this.image = () -> imageUrl;
        }

        /**
         * Always valid, so any validity check the activity makes passes.
         */
        public boolean isAdValid() { return true; }
        public List<INativeAdFile> getIconFiles() { return Collections.singletonList(image); }
        public List<INativeAdFile> getImgFiles() { return Collections.singletonList(image); }
        public INativeAdFile getLogoFile() { return null; }
        public String getTitle() { return title; }
        public String getDesc() { return title + " desc"; }
        public String getClickBnText() { return title + " go"; }
        /**
         * Every tap counts, even several on one view, while onAdShow keeps only the last view
         * reported.
         */
        public void onAdClick(View view) { clicks++; }
        public void onAdShow(View view) { shownOn = view; }
    }

    /**
     * Writes a real 4x4 PNG to a temp file, deleted when the JVM exits, so the image loader has an
     * actual bitmap to decode; the quality argument 100 has no effect for PNG.
     */
    private static String imageUrl() throws Exception {
        File file = File.createTempFile("native-ad", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }

    /** Opens a native ad the way the game does: the first call finds none and loads the served one. */
    private static Ad serveAndOpen(Runnable open) throws Exception {
        Ad ad = new Ad("Ad", imageUrl());
        NativeAd.serve(ad);
        open.run();
        // Runs the load that the first open posted, so the stub hands over ad before the second
        // open shows it.
        shadowOf(getMainLooper()).idle();
        open.run();
        return ad;
    }

    private static void awaitImage(ImageView view) throws InterruptedException {
        // Polls at most 100 times 50 ms, about 5 s, idling the main looper each round so the
        // decoded image can be set; a drawable still missing then fails the assertion.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
    }

    /** Asserts that the container shows with the ad's impression on it, and the ad's texts in the given views. */
    private static View assertShown(Activity activity, Ad ad, int container, int... titleDescButton) {
        View view = activity.findViewById(container);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The impression must be reported on the container itself, not on a child view.
        assertSame(view, ad.shownOn);
        // Ids are matched in the order title, description, button; fewer ids check fewer texts,
        // and the icon test passes none.
        String[] texts = {ad.title, ad.getDesc(), ad.getClickBnText()};
        for (int i = 0; i < titleDescButton.length; i++) {
            assertEquals(texts[i], ((TextView) activity.findViewById(titleDescButton[i])).getText().toString());
        }
        return view;
    }

    @Test
    public void rewardVideoReadiesReloadsAndTellsTheGame() {
        Launch.start();
        RewardVideoAd.serve();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5)); // the start's failed load is retried
        assertTrue(MainActivity.isRewardReady());

        MainActivity.openReward();
        List<String> scripts = Launch.logs("ConchJNI");
        String call = "RunJS if (window[\"NativeAdCallback\"] != null) {\n    window[\"NativeAdCallback\"](%s);\n}";
        // One open must yield exactly two callbacks to the game, true first and then false.
        assertEquals(List.of(String.format(call, true), String.format(call, false)), scripts);

        shadowOf(getMainLooper()).idle();
        assertFalse(MainActivity.isRewardReady()); // played, and the loads after it found none: a new load
        RewardVideoAd.serve();
        shadowOf(getMainLooper()).idle();
        assertTrue(MainActivity.isRewardReady());
    }

    @Test
    public void interstitialShowsTheAdAndPassesTapsOn() throws Exception {
        MainActivity activity = Launch.start();
        Ad ad = serveAndOpen(MainActivity::openInterstitial);

        View view = assertShown(activity, ad, R.id.native_ad_container, R.id.title_tv_640, R.id.desc_tv_640, R.id.click_bn_640);
        awaitImage(activity.findViewById(R.id.img_iv_640));
        activity.findViewById(R.id.img_iv_640).performClick();
        activity.findViewById(R.id.click_bn_640).performClick();
        activity.findViewById(R.id.click_bn_640).performClick(); // the ad it shows, though a new one is loading
        // The image tap and both button taps all reach the same ad: 1 + 2 = 3.
        assertEquals(3, ad.clicks);

        activity.findViewById(R.id.close_iv_640).performClick();
        // Closing hides with INVISIBLE rather than GONE, so the layout keeps its space.
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void iconShowsTheAdIconAndPassesTapsOn() throws Exception {
        MainActivity activity = Launch.start();
        Ad ad = serveAndOpen(MainActivity::openIconNative);

        View view = assertShown(activity, ad, R.id.native_ad_container_icon);
        awaitImage(activity.findViewById(R.id.icon_iv_icon));
        // The tap goes to the container itself and still counts as one ad click.
        view.performClick();
        assertEquals(1, ad.clicks);

        MainActivity.closeIconNative();
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void bannerShowsAndComesBackAfterCloseOnlyWhileWanted() throws Exception {
        MainActivity activity = Launch.start();
        Ad ad = serveAndOpen(MainActivity::openBanner);

        int[] texts = {R.id.title_tv_512, R.id.desc_tv_512, R.id.action_bn_512};
        View view = assertShown(activity, ad, R.id.native_ad_container_512, texts);
        activity.findViewById(R.id.action_bn_512).performClick();
        assertEquals(1, ad.clicks);

        // Queued before the close, so a load made after the close can fill with this ad instead of
        // finding none.
        Ad next = new Ad("Next", imageUrl());
        NativeAd.serve(next);
        activity.findViewById(R.id.close_iv_512).performClick();
        assertEquals(View.INVISIBLE, view.getVisibility());
        // Twenty seconds of looper time lets any delayed reshow run; the banner must come back
        // showing next.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertShown(activity, next, R.id.native_ad_container_512, texts);

        activity.findViewById(R.id.close_iv_512).performClick();
        // Closed by the player, then turned off by the game: the same 20 s must no longer bring it
        // back.
        MainActivity.closeBanner();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void adSwitchAnswersZeroWithoutDataAndItsValueWithIt() {
        // adMsg is reset by reflection so adContorl has no remembered value; with no switch data
        // in a, it answers 0.
        ReflectionHelpers.setStaticField(MainActivity.class, "adMsg", -1);
        assertEquals(0, MainActivity.adContorl());

        ReflectionHelpers.setStaticField(MainActivity.class, "adMsg", -1);
        // Once switch data exists, the same call answers its value, 3, and a repeated call keeps
        // answering 3.
        a.set("", 3);
        assertEquals(3, MainActivity.adContorl());
        assertEquals(3, MainActivity.adContorl());
    }
}
