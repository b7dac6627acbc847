/*
 * Checks MainActivity's player-facing flows under Robolectric: the consent dialog and its texts,
 * back-key exit, calls from the game thread, engine lifecycle, permission results and the update
 * check. Each test starts through Launch and then acts through views, key events, result callbacks
 * or the state Robolectric's shadows keep. The stubs fix the outside answers: the game center
 * confirms exit, ad SDK init succeeds and logs once, and the updater reports no update at once.
 * Outcomes are therefore read from logs, dialogs and started intents.
 */
package demo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.njtd.tkcjdz.nearme.gamecenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    /**
     * The engine's view is the content root's first child; StartTest finds the ad overlay at index
     * 1.
     */
    private static View engineView(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void consentStartFollowsTheBoxAndIsAskedOnlyUntilAgreed() {
        MainActivity activity = Launch.start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button start = dialog.findViewById(R.id.btn_start_game);
        CheckBox box = dialog.findViewById(R.id.chkbox_agreed_eula);
        // The consent dialog consumes keys such as volume up instead of passing them on.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(start.isEnabled());

        // Tapping the agreement text ticks the box, and the box alone decides whether start is
        // enabled.
        dialog.findViewById(R.id.tv_agree_text).performClick();
        assertTrue(box.isChecked());
        assertTrue(start.isEnabled());
        box.performClick();
        assertFalse(start.isEnabled());
        // A tap on start while the box is unticked must leave the dialog up.
        start.performClick();
        assertTrue(dialog.isShowing());

        box.performClick();
        start.performClick();
        assertFalse(dialog.isShowing());
        // Agreement is kept in private prefs agreed_eula_privacy under the key agreed.
        assertTrue(activity.getSharedPreferences("agreed_eula_privacy", Context.MODE_PRIVATE).getBoolean("agreed", false));

        // A second launch skips consent: the newest dialog is the splash.
        Launch.start();
        assertSame(MainActivity.mSplashDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void agreementAndPrivacyTextsOpenAndCancel() {
        MainActivity activity = Launch.start();
        Dialog consent = ShadowDialog.getLatestDialog();

        consent.findViewById(R.id.tv_eula).performClick();
        Dialog content = ShadowDialog.getLatestDialog();
        // Each link opens a second dialog that shows its text from a string resource in a WebView,
        // loaded through loadDataWithBaseURL.
        assertEquals("使用许可及服务协议", ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
        WebView web = content.findViewById(R.id.web_content);
        assertEquals(activity.getString(R.string.user_agreement), shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Cancel closes only that dialog; consent stays behind it for the privacy link.
        content.findViewById(R.id.btn_cancel).performClick();
        assertFalse(content.isShowing());

        consent.findViewById(R.id.tv_privacy).performClick();
        web = ShadowDialog.getLatestDialog().findViewById(R.id.web_content);
        assertEquals(activity.getString(R.string.privacy_policy), shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void backExitsThroughTheGameCenterPrompt() {
        MainActivity activity = Launch.start();
        // Both halves of the back key are consumed, and the stub's exit prompt confirms, so the
        // activity ends.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameCallsReachTheUiThread() throws InterruptedException {
        Launch.start();
        // Makes the static calls off the main thread, as a game thread would.
        Thread game = new Thread(() -> {
            MainActivity.jumpLeisureSubject();
            MainActivity.showToast("你好");
        });
        game.start();
        game.join();
        // Nothing happens on the calling thread: both calls post to the main looper, and their
        // effects are seen only after idle().
        assertTrue(Launch.logs("GameCenterSDK").isEmpty());
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("leisure page asked for"), Launch.logs("GameCenterSDK"));
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.isOppo());
    }

    @Test
    public void lifecycleReachesTheEngine() {
        ActivityController<MainActivity> controller = Launch.controller();
        // Traced: setup's resume logs onResume, then pause, resume and pause log their names, stop
        // logs nothing, and destroy logs onDestroy.
        controller.pause().resume().pause().stop().destroy();
        List<String> engine = Launch.logs("GameEngine");
        // subList(1, ...) skips the init line, which comes first.
        assertEquals(List.of("onResume", "onPause", "onResume", "onPause", "onDestroy"), engine.subList(1, engine.size()));
    }

    @Test
    public void grantedPermissionsInitialiseTheAdSdk() {
        MainActivity activity = Launch.start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are asked for in one request, in this order.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(request.requestedPermissions));

        int granted = PackageManager.PERMISSION_GRANTED;
        // Granting both must init the ad SDK exactly once (the stub logs one line per init) and
        // keep the activity running.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {granted, granted});
        assertEquals(1, Launch.logs("MobAdManager").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusedPhoneStateBelowAndroidQStartsAnew() {
        MainActivity activity = Launch.start();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to P, below Q, and restored in finally so later tests see the real
        // level even if the call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            // Request code 100 with READ_PHONE_STATE denied is the case that restarts the
            // activity.
            activity.onRequestPermissionsResult(100, new String[] {Manifest.permission.READ_PHONE_STATE},
                    new int[] {PackageManager.PERMISSION_DENIED});
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The restart must happen without any ad SDK init.
        assertTrue(Launch.logs("MobAdManager").isEmpty());

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // Dialog wraps its context in a ContextThemeWrapper, so the base context identifies the
        // activity that opened the latest dialog: the restarted one.
        assertSame(restarted, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void updateCheckWithNetworkStartsTheEngineAnew() {
        MainActivity activity = Launch.start();
        View engine = engineView(activity);
        activity.checkApkUpdate(activity);
        // The stub updater answers 1 at once, and with a network the check must replace the engine
        // view with a new one.
        assertNotSame(engine, engineView(activity));
    }

    @Test
    public void updateCheckWithoutNetworkOffersSettingsOrQuits() {
        MainActivity activity = Launch.start();
        // A null active network makes the device look offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.checkApkUpdate(activity);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming opens wireless settings for a result, with AR_CHECK_UPDATE as the request
        // code, so the return can be matched to the check.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(MainActivity.AR_CHECK_UPDATE, settings.requestCode);

        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        // Returning from settings while still offline checks again and shows a new alert, not the
        // first one.
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertFalse(activity.isFinishing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Cancel quits by finishing the activity.
        assertTrue(activity.isFinishing());
    }
}
