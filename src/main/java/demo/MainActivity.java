/*
 * Runs a LayaAir game engine view full screen and lays ad views over it. It exposes static entry
 * points for rewarded video, native banner, native icon and native interstitial ads. onCreate
 * starts the engine, shows the first-run agreement dialog when needed, sets up the image loader,
 * adds three hidden ad layouts, creates the ad objects and then asks for permissions; the ad SDK
 * is initialised in the permission result. Ad objects, loaded ad data and flags live in static
 * fields shared with the listeners, and the static methods reach the live activity through `that`,
 * so onCreate must run before any of them. Rewarded video results go back to the game's script
 * through ConchJNI.RunJS, and a network and update check can restart the engine when it passes.
 */
package demo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.hjq.toast.ToastUtils;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.njtd.tkcjdz.nearme.gamecenter.R;
import com.njtd.tkcjdz.nearme.gamecenter.a;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.config.config;

/**
 * The activity is its own rewarded video listener, so fetchAd passes `this` as the listener when
 * it creates the RewardVideoAd.
 */
public class MainActivity extends Activity implements IRewardVideoAdListener {

    /**
     * Request code for the network settings screen that settingNetwork opens; onActivityResult
     * matches it to run the update check again.
     */
    public static final int AR_CHECK_UPDATE = 1;

    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Set true only at the end of initEngine; the lifecycle methods check it before calling
     * mPlugin, which is null until then.
     */
    boolean isLoad = false;
    boolean isExit = false;

    public static SplashDialog mSplashDialog;

    private static BannerAdManager mBannerAdManager = new BannerAdManager();
    private static AQuery mAQuery;
    private RelativeLayout mAdContainer;
    public static BannerAd mBannerAd;
    private static RewardVideoAd mRewardVideoAd;
    private static NativeAd mNativeAd;
    /**
     * The three ad layouts are inflated once in onCreate and kept hidden; the open and close
     * methods only refill their child views and toggle visibility.
     */
    private static View nativeView = null;
    private static View nativeIconView = null;
    private static View nativeBannerView = null;
    private static NativeAd mBannerNativeAd;

    /**
     * Latest native ad payload for each slot, or null after a load starts or fails; the open
     * methods load instead of showing while it is null. The icon and interstitial methods share
     * mINativeAdData.
     */
    private static INativeAdData mINativeAdData;
    private static INativeAdData mIBannerNativeAdData;

    /**
     * Set by openBanner and cleared by closeBanner; the delayed reopen after the banner's close
     * button checks it, so closeBanner cancels that reopen.
     */
    private static boolean bannerShown = false;

    /**
     * Value handed to the game's NativeAdCallback; cleared at video start and on close, set by
     * onReward.
     */
    private static boolean rewarded = false;

    /**
     * Negative until adContorl has stored a result; its sign picks which branch adContorl takes.
     */
    private static int adMsg = -1;


    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Filled by checkAndRequestPermissions with each permission still missing; entries are only
     * appended, and each instance builds the list once in onCreate.
     */
    private ArrayList<String> mNeedRequestPMSList = new ArrayList<>();

    /**
     * Most recently created instance; the static methods run UI work through it, so calling them
     * before onCreate throws a NullPointerException.
     */
    public static MainActivity that = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is set, so this comes before
        // initEngine, which calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Passing true also installs a listener that hides the system bars again whenever they
        // reappear.
        setFullScreenWithSystemUi(getWindow(), true);

        // Published first so the splash dialog, the agreement dialog and the static ad methods can
        // reach this instance.
        that = MainActivity.this;
        JSBridge.mMainActivity = MainActivity.this;

        mSplashDialog = new SplashDialog(MainActivity.this);
        mSplashDialog.showSplash();

        //初始化引擎
        initEngine();
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // The agreement dialog appears on every launch until its start button stores agreed = true
        // in this preferences file; the default false covers a first launch.
        boolean alreadyAgreeEULA = getSharedPreferences("agreed_eula_privacy", MODE_PRIVATE).getBoolean("agreed", false);
        if (!alreadyAgreeEULA) {
            showEULADialog();
        }

        Log.d("MainActivity", "MainActivity onCreate()");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // AQuery is bound to this activity, so its id(...) lookups in the open methods search this
        // activity's views, where the ad layouts are added below.
        mAQuery = new AQuery(this);

        // The container fills the screen. It is added with addContentView after initEngine's
        // setContentView, so it sits above the engine view; a later setContentView would remove
        // it.
        mAdContainer = new RelativeLayout(this);
        ViewGroup.LayoutParams adContainerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(mAdContainer, adContainerParams);


        // Native interstitial layout, centred both ways and hidden until openInterstitial fills
        // it.
        nativeView = this.getLayoutInflater().inflate(R.layout.activity_native_text_img_640_320, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mAdContainer.addView(nativeView, params);
        nativeView.setVisibility(View.INVISIBLE);

        // Icon layout, aligned right and centred vertically, hidden until openIconNative.
        nativeIconView = this.getLayoutInflater().inflate(R.layout.activity_native_small_icon, null);
        RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        paramsIcon.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mAdContainer.addView(nativeIconView, paramsIcon);
        nativeIconView.setVisibility(View.INVISIBLE);


        // Banner layout pinned to the bottom, hidden until openBanner.
        nativeBannerView = this.getLayoutInflater().inflate(R.layout.activity_native_text_icon_512_512, null);
        RelativeLayout.LayoutParams paramsNativeBanner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsNativeBanner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mAdContainer.addView(nativeBannerView, paramsNativeBanner);
        nativeBannerView.setVisibility(View.INVISIBLE);

        // The ad objects are created before permissions are requested. Below Android Q, loadVideo
        // does nothing until READ_PHONE_STATE is granted, and isRewardReady and openReward call it
        // again whenever no video is ready.
        fetchAd();
        checkAndRequestPermissions();
    }


    /**
     * Loads a rewarded video with a 3000 ms fetch timeout, but only once the permission check
     * passes and the ad object exists; otherwise it does nothing. It runs again after play
     * complete, close, play error and the two-argument failure, so a video stays loaded.
     */
    private void loadVideo() {
        if (hasNecessaryPMSGranted() && mRewardVideoAd != null) {
            RewardVideoAdParams adParams = new RewardVideoAdParams.Builder()
                    .setFetchTimeout(3000)
                    .build();
            mRewardVideoAd.loadAd(adParams);
        }
    }

    /**
     * Starts a native load and clears the cached data, so openIconNative and openInterstitial load
     * instead of showing until nativeAdListener stores a new entry.
     */
    private void loadNative() {
        if (hasNecessaryPMSGranted() && mNativeAd != null) {
            mNativeAd.loadAd();
            mINativeAdData = null;
        }
    }

    /**
     * Same as loadNative, but for the banner slot and its data field.
     */
    private void loadNativeBanner() {
        if (hasNecessaryPMSGranted() && mBannerNativeAd != null) {
            mBannerNativeAd.loadAd();
            mIBannerNativeAdData = null;
        }
    }

    /**
     * Creates each ad object only when its static field is null, so a recreated activity keeps the
     * objects built by the first instance. The two native ads call loadAd directly, without the
     * permission check that loadNative and loadNativeBanner apply.
     */
    public void fetchAd() {

        // 激励视频
        if (mRewardVideoAd == null) {
            mRewardVideoAd = new RewardVideoAd(this, "", this);
            loadVideo();
        }

        // 原生图标广告
        if (mNativeAd == null) {
            mNativeAd = new NativeAd(this, "", nativeAdListener);
            mNativeAd.loadAd();
        }

        if (mBannerNativeAd == null) {
            mBannerNativeAd = new NativeAd(this, "", nativeBannerAdListener);
            mBannerNativeAd.loadAd();
        }
    }


    /**
     * Keeps only the first ad of a successful batch. A null or empty list leaves the previous data
     * in place, while a failure or error clears it.
     */
    public static INativeAdListener nativeAdListener = new INativeAdListener() {
        @Override
        public void onAdSuccess(List<INativeAdData> list) {
            Log.d("MainActivity", "Native onAdSuccess, list:" + (list==null?-1:list.size()));
            if (list != null && list.size() > 0) {
                mINativeAdData = list.get(0);
            }
        }

        @Override
        public void onAdFailed(NativeAdError error) {
            Log.d("MainActivity", "Native onAdFailed Code: " + error.getCode() + ", Message: " + error.getMsg());
            mINativeAdData = null;
        }

        @Override
        public void onAdError(NativeAdError error, final INativeAdData bidNativeAdData) {
            Log.d("MainActivity", "Native onAdError Code: " + error.getCode() + ", Message: " + error.getMsg());
            mINativeAdData = null;
        }
    };

    /**
     * Same handling as nativeAdListener, but it fills the banner slot.
     */
    public static INativeAdListener nativeBannerAdListener = new INativeAdListener() {
        @Override
        public void onAdSuccess(List<INativeAdData> list) {
            Log.d("MainActivity", "Native onAdSuccess, list:" + (list==null?-1:list.size()));
            if (list != null && list.size() > 0) {
                mIBannerNativeAdData = list.get(0);
            }
        }

        @Override
        public void onAdFailed(NativeAdError error) {
            Log.d("MainActivity", "Native onAdFailed Code: " + error.getCode() + ", Message: " + error.getMsg());
            mIBannerNativeAdData = null;
        }

        @Override
        public void onAdError(NativeAdError error, final INativeAdData bidNativeAdData) {
            Log.d("MainActivity", "Native onAdError Code: " + error.getCode() + ", Message: " + error.getMsg());
            mIBannerNativeAdData = null;
        }
    };


    /**
     * A successful load is only logged; callers poll readiness through isRewardReady.
     */
    @Override
    public void onAdSuccess() {
        Log.d("AppActivity", "onAdSuccess()");
    }

    @Override
    public void onAdFailed(String msg) {
        Log.d("AppActivity", "onAdFailed1() " + msg);
    }

    /**
     * Retries loadVideo 5000 ms after a failure. The Handler binds to the calling thread's Looper,
     * so this callback must arrive on a thread that has one.
     */
    @Override
    public void onAdFailed(int code, String msg) {
        Log.d("AppActivity", "onAdFailed2() " + code + ' ' + msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadVideo();
            }
        }, 5000);
    }

    @Override
    public void onAdClick(long clickTime) {
        Log.d("AppActivity", "");
    }

    /**
     * Clears the reward flag so a skipped video cannot carry over a reward from an earlier play.
     */
    @Override
    public void onVideoPlayStart() {
        Log.d("AppActivity", "onVideoPlayStart()");
        rewarded = false;
    }

    /**
     * Preloads the next video as soon as this one finishes.
     */
    @Override
    public void onVideoPlayComplete() {
        Log.d("AppActivity", "onVideoPlayComplete()");
        loadVideo();
    }

    @Override
    public void onVideoPlayError(String msg) {
        Log.d("AppActivity", "onVideoPlayError() " + msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadVideo();
            }
        }, 5000);
    }

    /**
     * Sends false to the game on close because rewarded is reset first; a granted reward was
     * already sent as true by onReward. With rewarded false, the script that runs is if
     * (window["NativeAdCallback"] != null) { window["NativeAdCallback"](false); }.
     */
    @Override
    public void onVideoPlayClose(long playedTime) {
        Log.d("AppActivity", "onVideoPlayClose()");
        rewarded = false;

        // The null check means the script does nothing when the game has not registered
        // NativeAdCallback.
        String s = "if (window[\"NativeAdCallback\"] != null) {\n" +
                "    window[\"NativeAdCallback\"](" + rewarded + ");\n}";

        Log.d("AppActivity", s);
        ConchJNI.RunJS(s);

        loadVideo();
    }

    @Override
    public void onLandingPageOpen() {
        Log.d("AppActivity", "onLandingPageOpen()");

    }

    @Override
    public void onLandingPageClose() {
        Log.d("AppActivity", "onLandingPageClose()");
    }

    /**
     * Marks the reward and calls the game's NativeAdCallback(true) at once, before the close
     * callback later sends false.
     */
    @Override
    public void onReward(Object... args) {
        Log.d("AppActivity", "onReward() " + args);
        rewarded = true;

        String s = "if (window[\"NativeAdCallback\"] != null) {\n" +
                "    window[\"NativeAdCallback\"](" + rewarded + ");\n}";

        Log.d("AppActivity", s);
        ConchJNI.RunJS(s);
    }

    /**
     * Tells whether a video can be shown now. When none is ready it starts a load through the last
     * activity instance and returns false, so callers poll until it returns true.
     */
    public static boolean isRewardReady() {
        if (mRewardVideoAd == null) {
            return false;
        }

        if (mRewardVideoAd.isReady()) {
            return true;
        } else {
            that.loadVideo();
            return false;
        }
    }

    /**
     * Shows the video on the UI thread if it is ready; otherwise it starts a load and shows
     * nothing. The game learns the outcome only through NativeAdCallback.
     */
    public static void openReward() {
        that.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
                    mRewardVideoAd.showAd();
                }
                else {
                    that.loadVideo();
                }
            }
        });
    }


    /**
     * Marks the banner as wanted first, so even a call that only starts a load counts for the 20 s
     * reopen check. With no data or invalid data it loads a new banner instead, and the game must
     * call again to show it.
     */
    public static void openBanner() {
        bannerShown = true;
        Log.d("MainActivity", "");
        if (mIBannerNativeAdData != null) {
            that.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Validity is checked on the UI thread, after the hop, against whatever the
                    // field holds at that moment.
                    if (mIBannerNativeAdData.isAdValid()) {
                        Log.d("MainActivity", "");
                        nativeBannerView.setVisibility(View.VISIBLE);

                        // 图标
                        if (mIBannerNativeAdData.getIconFiles() != null && mIBannerNativeAdData.getIconFiles().size()>0) {
                            INativeAdFile iconFile = mIBannerNativeAdData.getIconFiles().get(0);
                            Log.d("MainActivity", "Banner image url: " + iconFile.getUrl());
                            // Only the first icon file is used.
                            showImage(iconFile.getUrl(), that.findViewById(R.id.icon_iv_512));
                        }

                        // Clicks on the whole container and on the action button both go to the
                        // SDK's onAdClick with the clicked view.
                        mAQuery.id(R.id.native_ad_container_512).clicked(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mIBannerNativeAdData.onAdClick(v);
                            }
                        });

                        // 标识
                        if (mIBannerNativeAdData.getLogoFile() != null) {
                            showImage(mIBannerNativeAdData.getLogoFile().getUrl(), that.findViewById(R.id.logo_iv_512));
                        }

                        // 名称
                        mAQuery.id(R.id.title_tv_512).text(mIBannerNativeAdData.getTitle() != null? mIBannerNativeAdData.getTitle(): "");
                        Log.d("MainActivity", "Banner title: "+ mIBannerNativeAdData.getTitle());

                        // 描述
                        mAQuery.id(R.id.desc_tv_512).text(mIBannerNativeAdData.getDesc() != null? mIBannerNativeAdData.getDesc(): "");
                        Log.d("MainActivity", "Banner desc: "+ mIBannerNativeAdData.getDesc());

                        // 按钮文案
                        Log.d("MainActivity", "Banner click btn text: "+ mIBannerNativeAdData.getClickBnText());
                        mAQuery.id(R.id.action_bn_512).text(mIBannerNativeAdData.getClickBnText()!= null?mIBannerNativeAdData.getClickBnText(): "").clicked(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mIBannerNativeAdData.onAdClick(v);
                            }
                        });


                        // 关闭按钮
                        mAQuery.id(R.id.close_iv_512).clicked(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Close hides the banner, starts a fresh load, and 20 * 1000 =
                                // 20000 ms later reopens it unless closeBanner ran in the
                                // meantime.
                                nativeBannerView.setVisibility(View.INVISIBLE);
                                that.loadNativeBanner();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bannerShown) {
                                            openBanner();
                                        }
                                    }
                                }, 20 * 1000);
                            }
                        });

                        // Reports the impression against the container after all child views are
                        // filled.
                        mIBannerNativeAdData.onAdShow(that.findViewById(R.id.native_ad_container_512));
                    }
                    else {
                        that.loadNativeBanner();
                    }
                }
            });
        }
        else {
            that.loadNativeBanner();
        }
    }

    /**
     * Only hides the view and clears the wanted flag; the loaded data stays cached for the next
     * openBanner.
     */
    public static void closeBanner() {
        bannerShown = false;
        Log.d("MainActivity", "closeBanner");
        nativeBannerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Needs ImageLoader to be initialised, which onCreate does before any ad view can be shown.
     */
    private static void showImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }


    /**
     * Shows the native icon ad from the shared native data, or loads new data when there is none
     * or it is no longer valid.
     */
    public static void openIconNative() {
        Log.d("MainActivity", "");
        if (mINativeAdData != null) {
            that.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The click handler uses this local copy, so a click still reports the ad that
                    // was shown after loadNative clears the static field or the listener replaces
                    // it.
                    final INativeAdData adData = mINativeAdData;
                    if (mINativeAdData.isAdValid()) {
                        Log.d("MainActivity", "图标原生广告有效");

                        nativeIconView.setVisibility(View.VISIBLE);

                        // 图标
                        if (mINativeAdData.getIconFiles() != null && mINativeAdData.getIconFiles().size()>0) {
                            INativeAdFile iconFile = mINativeAdData.getIconFiles().get(0);
                            showImage(iconFile.getUrl(), that.findViewById(R.id.icon_iv_icon));
                        }

                        // 图标点击区域
                        mAQuery.id(R.id.native_ad_container_icon).clicked(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adData.onAdClick(v);
                            }
                        });

                        mINativeAdData.onAdShow(that.findViewById(R.id.native_ad_container_icon));

                    }
                    else {
                        that.loadNative();
                    }
                }
            });
        }
        else {
            that.loadNative();
        }
    }

    public static void closeIconNative() {
        nativeIconView.setVisibility(View.INVISIBLE);
    }


    // 开启原生广告
    public static void openInterstitial() {
        Log.d("MainActivity", "");
        // Reads the same mINativeAdData as the icon ad, so both can show the same ad.
        if (mINativeAdData != null) {
            that.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final INativeAdData adData = mINativeAdData;
                    if (mINativeAdData.isAdValid()) {
                        Log.d("MainActivity", "");
                        nativeView.setVisibility(View.VISIBLE);

                        // 图片
                        if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size()>0) {
                            INativeAdFile imgFile = mINativeAdData.getImgFiles().get(0);
                            showImage(imgFile.getUrl(), that.findViewById(R.id.img_iv_640));
                            Log.d("MainActivity", "native title image url: " + imgFile.getUrl());
                        }
                        else if (mINativeAdData.getIconFiles() != null && mINativeAdData.getIconFiles().size()>0) {
                            INativeAdFile imgFile = mINativeAdData.getIconFiles().get(0);
                            showImage(imgFile.getUrl(), that.findViewById(R.id.img_iv_640));
                            Log.d("MainActivity", "native icon image url: " + imgFile.getUrl());
                        }
                        else {
                            Log.d("MainActivity", "native title image url not available ");
                        }
                        mAQuery.id(R.id.img_iv_640).clicked(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adData.onAdClick(v);
                            }
                        });

                        // 标识
                        if (mINativeAdData.getLogoFile() != null) {
                            showImage(mINativeAdData.getLogoFile().getUrl(), that.findViewById(R.id.logo_iv_640));
                        }

                        // 名称
                        mAQuery.id(R.id.title_tv_640).text(mINativeAdData.getTitle() != null?mINativeAdData.getTitle():"");

                        // 描述
                        mAQuery.id(R.id.desc_tv_640).text(mINativeAdData.getDesc() != null?mINativeAdData.getDesc():"");

                        // 关闭按钮
                        mAQuery.id(R.id.close_iv_640).clicked(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Close only hides the view; the data stays cached, so the next
                                // openInterstitial shows the same ad if it is still valid.
                                nativeView.setVisibility(View.INVISIBLE);
                            }
                        });

                        // 按钮文案
                        mAQuery.id(R.id.click_bn_640).text(mINativeAdData.getClickBnText()!=null?mINativeAdData.getClickBnText():"").clicked(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // After the click a new load starts and clears the cached data, so
                                // the next open waits for a newly loaded ad.
                                adData.onAdClick(v);
                                that.loadNative();
                            }
                        });

                        // Impression is reported on the outer container once all views are filled.
                        mINativeAdData.onAdShow(that.findViewById(R.id.native_ad_container));
                    }
                    else {
                        Log.d("MainActivity", "");
                        that.loadNative();
                    }
                }
            });
        }
        else {
            that.loadNative();
        }
    }

    // 关闭原生广告
    public static void closeInterstitial() {
        nativeView.setVisibility(View.INVISIBLE);
    }




    public void fetchBannerAd() {

    }


    @Override
    protected void onPause() {
        super.onPause();
        // isLoad guards every call into the engine plugin, since mPlugin stays null until
        // initEngine finishes.
        if(isLoad) mPlugin.game_plugin_onPause();
        MobclickAgent.onPause(MainActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isLoad)  mPlugin.game_plugin_onResume();
        // Paired with onPause so the analytics agent tracks when the activity is in the
        // foreground.
        MobclickAgent.onResume(MainActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isLoad)  mPlugin.game_plugin_onDestory();
    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The back key is handled here on key-up: the game-center exit flow runs and finishes the
     * activity only if the user confirms, and returning true consumes the event. Key-down and all
     * other keys use the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("MainActivity", "Key Code: "+ event.getKeyCode());
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            Log.d("MainActivity", "" + (that == null));
            GameCenterSDK.getInstance().onExit(this, new GameExitCallback() {
                @Override
                public void exitGame() {
                    Log.d("MainActivity", "用户确认退出");
                    finish();
                }
            });
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Left empty so a back press that reaches the default handling does nothing; leaving is
     * handled in dispatchKeyEvent.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Posts the game-center jump to the UI thread through the last instance.
     */
    public static void jumpLeisureSubject() {
        that.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("MainActivity", "Native Jump To Leisure Subjevt");
                GameCenterSDK.getInstance().jumpLeisureSubject();
            }
        });
    }

    //全屏并隐藏状态栏和导航栏
    public static void setFullScreenWithSystemUi(final Window window, boolean launch) {
        // Builds the system UI flags by API level. From 16 the layout extends under the status and
        // navigation bars and both are hidden; from 19 the sticky immersive flag is added. On
        // older versions flags stays 0, which asks for normal visible bars.
        int flags = 0;
        // For >=16 (JB)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //布局延伸到状态栏区域
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //布局延伸到导航栏区域
                    | View.SYSTEM_UI_FLAG_FULLSCREEN //显示全屏状态，Activity全屏状态
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; //隐藏导航栏
        }

        // For >=19 (KitKat)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; //Immersive模式下使从navigation bar上下滑动不是完全退出该模式，是短暂显示状态栏和导航栏，然后又自动消失
        }
        window.getDecorView().setSystemUiVisibility(flags);

        //系统栏重新显示时再次隐藏
        if (launch) {
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        setFullScreenWithSystemUi(window, false);
                    }
                }
            });
        }
    }


    /**
     * Can be called from any thread; the toast is posted to the UI thread through
     * JSBridge.mMainActivity, which onCreate sets.
     */
    public static void showToast( String content) {
        Log.d("MainActivity", "showToast: "+content);
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(content);
            }
        });
    }

    /**
     * Shows the blocking first-run agreement dialog on the UI thread. It cannot be cancelled and
     * its key listener consumes every key, so the only way out is the start button with the
     * checkbox ticked, which stores agreed = true and dismisses the dialog.
     */
    public static void showEULADialog() {
        that.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 包含一个按钮的dialog
                final View inflate = LayoutInflater.from(that).inflate(R.layout.privacy_dialog, null);
                final Dialog dialog = new AlertDialog.Builder(that).setView(inflate).show();
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        // 屏蔽所有按键
                        return true;
                    }
                });

                inflate.findViewById(R.id.btn_start_game).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final CheckBox chkBoxAgreeEula = inflate.findViewById(R.id.chkbox_agreed_eula);
                        // Without the checkbox ticked the click does nothing. commit writes
                        // synchronously, so the flag is saved before the dialog closes.
                        if (chkBoxAgreeEula.isChecked()) {
                            SharedPreferences preferences = that.getSharedPreferences("agreed_eula_privacy", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("agreed", true);
                            editor.commit();
                            dialog.dismiss();
                        }
                    }
                });

                // Tapping the text toggles the checkbox and sets the start button's enabled state
                // to match.
                inflate.findViewById(R.id.tv_agree_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final CheckBox chkBoxAgreeEula = inflate.findViewById(R.id.chkbox_agreed_eula);
                        chkBoxAgreeEula.setChecked(!chkBoxAgreeEula.isChecked());
                        inflate.findViewById(R.id.btn_start_game).setEnabled(chkBoxAgreeEula.isChecked());
                    }
                });

                // The checkbox toggles itself before this listener runs, so only the button state
                // needs updating.
                inflate.findViewById(R.id.chkbox_agreed_eula).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final CheckBox chkBoxAgreeEula = inflate.findViewById(R.id.chkbox_agreed_eula);
                        inflate.findViewById(R.id.btn_start_game).setEnabled(chkBoxAgreeEula.isChecked());
                    }
                });

                // 仅做一个下划线而已
                ((TextView) inflate.findViewById(R.id.tv_eula)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                inflate.findViewById(R.id.tv_eula).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEULAContentDialog("使用许可及服务协议", that.getString(R.string.user_agreement));
                    }
                });

                // 仅做一个下划线而已
                ((TextView) inflate.findViewById(R.id.tv_privacy)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                inflate.findViewById(R.id.tv_privacy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEULAContentDialog("", that.getString(R.string.privacy_policy));
                    }
                });

                // Width fills the screen and height is a fixed 1200 pixels whatever the screen
                // size; the transparent background replaces the default dialog background.
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                //dialog高度
                params.height = 1200;
                dialog.getWindow().setAttributes(params);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            }
        });
    }

    /**
     * Shows an HTML string in a WebView inside a dialog that can be cancelled. It touches views
     * directly, so it must run on the UI thread, as it does from the agreement dialog's click
     * handlers.
     */
    public static void showEULAContentDialog(String title, String content) {
        final View inflate = LayoutInflater.from(that).inflate(R.layout.privacy_dialog_content, null);
        ((TextView) inflate.findViewById(R.id.tv_title)).setText(title);
        // 设置字符集，不设置会乱码
        WebView webView = inflate.findViewById(R.id.web_content);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // A null base URL loads the string as a standalone document; UTF-8 is set both in the
        // settings and here so non-ASCII text decodes correctly.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        final Dialog dialog = new AlertDialog.Builder(that).setView(inflate).show();
        WindowManager.LayoutParams contentParam = dialog.getWindow().getAttributes();

        //取消按钮关闭对话框
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Same fixed 1200-pixel height and full width as the agreement dialog, applied after show.
        contentParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        //dialog高度
        contentParam.height = 1200;
        dialog.getWindow().setAttributes(contentParam);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Only logs the device brand; the result is always false.
     */
    public static boolean isOppo() {
        Log.d("MainActivity", android.os.Build.BRAND);
        return false;
    }

    //创建引擎
    public void initEngine() {
        mProxy = new RuntimeProxy(this);

        mPlugin = new GameEngine(this);

        mPlugin.game_plugin_set_runtime_proxy(mProxy);

        mPlugin.game_plugin_set_option("localize", "true");

        // 网页模式下游戏的url
        mPlugin.game_plugin_set_option("gameUrl", "http://stand.alone.version/index.js");

        mPlugin.game_plugin_init(0x00001|0x00002);

        // setContentView replaces all content, so this must run before onCreate adds the ad
        // container with addContentView.
        setContentView(mPlugin.game_plugin_get_view());

        isLoad = true;

    }

    /**
     * Returns true without checking when the config turns network checks off. Otherwise it returns
     * true only when there is an active network that is both available and connected.
     */
    public  boolean isOpenNetwork(Context context) {
        if(!config.GetInstance().m_bCheckNetwork)
            return true;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connManager.getActiveNetworkInfo() == null)
            return false;
        if(connManager.getActiveNetworkInfo().isAvailable() && connManager.getActiveNetworkInfo().isConnected()){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Offers to open network settings. Confirming starts the settings screen for a result with
     * requestCode, and cancelling finishes the activity; context must be an Activity because of
     * the casts.
     */
    public  void settingNetwork(final Context context, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    String sdkVersion = android.os.Build.VERSION.SDK;
                    Intent intent;
                    // VERSION.SDK is the API level as a string: "19" parses to 19, which is above
                    // GINGERBREAD_MR1 (10), so the generic wireless settings action is used.
                    // Levels 10 and below name the settings component directly.
                    if (Integer.valueOf(sdkVersion) > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity)context).startActivityForResult(intent,requestCode);
                } catch (Exception e) {
                    // A failure to parse or to start settings is only printed; the dialog closes
                    // and nothing else happens.
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity)context).finish();
            }
        });
        AlertDialog alert = builder.create();
        // Outside taps do not dismiss it, so the two buttons are the only ways out.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Calls back with 1, meaning continue, when the config does not ask for self-managed updates
     * (property missing or "0"); otherwise AutoUpdateAPK decides and its value is passed through.
     * Without a network the settings dialog opens, and onActivityResult restarts the check when
     * settings return.
     */
    public void checkApkUpdate(final Context context,final ValueCallback<Integer> callback){
        //判断网络
        if(isOpenNetwork(context)){
            //判断是不是需要自己管理版本
            if(!"0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK","0"))) {
                Log.e("0", "==============Java流程 checkApkUpdate");
                new AutoUpdateAPK(context,new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer value) {
                        Log.e("",">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(value);
                    }
                });
            }else{
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(1);
            }
        }else{
            settingNetwork(context,AR_CHECK_UPDATE);
        }
    }

    /**
     * Loads config.ini from the assets on the classpath into the shared config before checking, so
     * isOpenNetwork and the update property read its values. A result of 1 starts the engine; any
     * other value finishes the activity.
     */
    public void checkApkUpdate(final Context context){
        InputStream is = getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(is);

        MainActivity.this.checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                if(value == 1){
                    MainActivity.this.initEngine();
                }else{
                    MainActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // Only the settings screen from settingNetwork is handled. Its result code is ignored
            // and the whole check runs again, so the dialog reappears while the network stays off.
            case AR_CHECK_UPDATE:
                MainActivity.this.checkApkUpdate(this);
                break;
        }
    }

    /**
     * 检查是否需要请求权限
     */
    private void checkAndRequestPermissions() {
        // READ_PHONE_STATE is requested only below Android Q, matching hasNecessaryPMSGranted;
        // storage and location are requested on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // When nothing is missing no request is made, so onRequestPermissionsResult, and the ad
        // SDK init inside it, is not reached from this call.
        if (mNeedRequestPMSList.size() != 0) {
            String[] array = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(array);
            ActivityCompat.requestPermissions(this, array, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Initialises the ad SDK once the required permission is granted. If it was refused, the
        // activity restarts itself, which runs onCreate again and asks again.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            if (hasNecessaryPMSGranted()) {
                InitParams initParams = new InitParams.Builder().setDebug(false).build();
                MobAdManager.getInstance().init(this, "", initParams, new IInitListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(String msg) {
                    }
                });
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }

    /**
     * Below Android Q only READ_PHONE_STATE is required; storage and location do not affect this
     * result.
     */
    private boolean hasNecessaryPMSGranted() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ||
                ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The first call, while adMsg is negative, stores a.a's result when a.c() is true and 0
     * otherwise; later calls store a.b() instead. A negative a.a result leaves adMsg negative, so
     * the next call takes the first branch again.
     */
    public static int adContorl(){
        Log.e("","");
        if(adMsg<0){
            if(a.c()){
                int value = a.a("");
                Log.e("", value+"");
                adMsg = value;
            }else{
                adMsg = 0;
            }
        }else {
            Log.e("", a.b()+"");
            adMsg = a.b();
        }
        return adMsg;
    }
}
