/*
 * Launch screen that waits for the user to accept the service terms, starts the startup requests,
 * then either shows a splash ad or opens MainActivity. checkStartupState shows the policy dialog
 * on first use; otherwise it starts the init load, channel detection and emulator check. A stored
 * login token also triggers profile and payment loads. The presenter answers through
 * showSplashInit or onLoadFailed, and handleAdFlag chooses between loadSplashAd and
 * scheduleEnterMain. Navigation goes through SplashHandler message 1002, delayed by
 * splashDelayMillis, so onDestroy can cancel it by clearing the handler's queue.
 */
package com.fentavio.app.activity.common.splash;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.fentavio.app.R;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.py.SplashInitBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.csjad.TTAdManagerHolder;
import com.fentavio.app.util.csjad.UIUtils;
import com.fentavio.app.util.txgdt.TXAdManagerHolder;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseActivity implements SplashView {
    @Override
    protected RxLifecycleBase createPresenter() {
        return createSplashPresenter();
    }

    protected SplashPresenter createSplashPresenter() {
        return new SplashPresenter(this, this);
    }

    /**
     * The WeakReference keeps a queued message from holding a finished activity; messages that
     * arrive after the activity is collected are ignored. Message 1002 opens MainActivity with a
     * fade, and 1003 refreshes the app-name label.
     */
    static class SplashHandler extends Handler {
        WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity android) {
            activityRef = new WeakReference<>(android);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity act = activityRef.get();
            if (act != null) {
                if (msg.what == 1002) {
                    act.goToMain();
                } else if (msg.what == 1003) {
                    // Runs on the main thread, because the handler was created in onCreate. This
                    // matters because checkEnvironment can be reached from the background thread
                    // started by the dialog's accept button.
                    act.appNameText.setText(Util.appDebug(act) + (act.isEmulator ? " 模拟器" : Config.EMPTY));
                }
            }
        }
    }

    /**
     * Slot code id passed to AdSlot in loadSplashAd.
     */
    private final String adCodeId = "YOUR_SPLASH_AD_CODE_ID";
    private final boolean splashEnabled = true;

    /**
     * isEmulator and isProduction are filled in by checkEnvironment. wasStopped is set in onStop
     * and read in onResume.
     */
    private boolean isEmulator, adEnabled, wasStopped, isProduction;

    private LayoutDialog serviceDialog;

    private FrameLayout splashContainer;

    /**
     * Delay for the 1002 message: 1000 ms normally, and 0 once the ad has closed so the app moves
     * on at once.
     */
    private long splashDelayMillis = 1000L;

    private TextView appNameText;

    private final LogUtil logger = LogUtil.getInstance();
    private SplashPresenter presenter;
    private SplashHandler handler;
    private CSJSplashAd splashAd;
    private TTAdNative.CSJSplashAdListener splashAdListener;
    private CSJSplashAd.SplashAdListener splashEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int opt = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(opt);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // When the launch only brought an existing task to the front, this new instance closes at
        // once and skips all startup work. handler stays null in that case.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        splashContainer = findViewById(R.id.splash_container_half_size);
        appNameText = findViewById(R.id.tv_app);
        presenter = createSplashPresenter();
        handler = new SplashHandler(this);

        checkStartupState();
    }

    private void checkStartupState() {
        // Runs whether or not the terms have been accepted.
        presenter.loadQQ();

        // Until the terms are accepted, the init load, channel detection and emulator check are
        // deferred to the dialog's accept button.
        if (!Config.getUserService()) {
            showPolicyDialog();
        } else {
            presenter.loadSplashInit();
            resolveChannel();
            checkEnvironment();
        }

        // Account-related loads run only when a login token is stored.
        if (!TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadUserInfo();
            presenter.loadPayTypes();
            presenter.loadBalancePayAuth();
            presenter.loadAppController();
        }

        // On first run, the area name and money name get their default values.
        if (Config.getSteamAreaName().isEmpty()) {
            Config.setSteamAreaName("国区");
            Config.setSteamMoneyName(Config.MONEY);
        }
    }

    /**
     * Reads the UMENG_CHANNEL meta-data and maps "xi" to "02", "hu" to "01" and any other value to
     * "00". It then stores that device code and asks the presenter to check the version. For
     * example, "hu" gives setPyDevice("01") and checkBaiBaoVersion(versionName, "01"). An
     * exception in the lookup, such as a missing metaData bundle or channel value, ends in the
     * catch, which sets APP_VERSION_FUN_FLAG.
     */
    private void resolveChannel() {
        try {
            ApplicationInfo info = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info == null) {
                Config.setBaiBaoVersion(Constant.APP_VERSION_FUN_FLAG);
                return;
            }
            String ch = info.metaData.getString("UMENG_CHANNEL");
            LogUtil.getInstance().i("APP-渠道:" + ch);
            String device = "00";
            switch (ch) {
                case "xi":
                    device = "02";
                    break;
                case "hu":
                    device = "01";
                    break;
            }
            if (!TextUtils.isEmpty(device)) {
                Config.setPyDevice(device);
                presenter.checkBaiBaoVersion(Util.getVersionName(this), device);
            } else {
                Config.setBaiBaoVersion(Constant.APP_VERSION_FUN_FLAG);
            }
        } catch (Exception e) {
            Config.setBaiBaoVersion(Constant.APP_VERSION_FUN_FLAG);
            e.printStackTrace();
        }
    }

    /**
     * Reached through message 1002, with a fade animation; enterMain is the variant without one.
     */
    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
        finish();
    }

    /**
     * The dialog is built once and reused. Touching outside does not close it, so the user has to
     * pick a button.
     */
    private void showPolicyDialog() {
        if (serviceDialog == null) {
            serviceDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_service_confirm);
        }
        serviceDialog.setCanceledOnTouchOutside(false);
        serviceDialog.show();

        Button pay = serviceDialog.findViewById(R.id.payBtn);
        Button cancel = serviceDialog.findViewById(R.id.btnCancel);
        TextView one = serviceDialog.findViewById(R.id.infoOne);
        TextView two = serviceDialog.findViewById(R.id.infoTwo);

        one.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                startActivity(new Intent(SplashActivity.this, SteamWebActivity.class)
                        .putExtra("url", Config.PY_NET_URL + "/disclaimerApp")
                        .putExtra("title", "用户协议"));
            }
        });

        two.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                startActivity(new Intent(SplashActivity.this, SteamWebActivity.class)
                        .putExtra("url", Config.PY_NET_URL + "/privacyApp")
                        .putExtra("title", "隐私政策"));
            }
        });

        // Accepting stores the consent and then, on a new thread, initialises the SDKs and runs
        // the same three steps as the accepted path in checkStartupState.
        pay.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                serviceDialog.dismiss();
                Config.setUserService(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BaseApplication.getInstance().initSdks();
                        presenter.loadSplashInit();
                        resolveChannel();
                        checkEnvironment();
                    }
                }).start();
            }
        });

        // Declining closes the screen without storing consent, so the dialog appears again on the
        // next launch.
        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                serviceDialog.dismiss();
                SplashActivity.this.finish();
            }
        });
    }

    @Override
    public void onLoadFailed() {
        if (Config.getUserService()) {
            scheduleEnterMain();
        }
    }

    @Override
    public void showSplashInit(SplashInitBean resp) {
        // adEnabled is true only for the flag "1". A failed response, or one without a result, is
        // handled as flag "0", which means no ad.
        if (resp.isSuccess() && resp.getResult() != null) {
            String flag = resp.getResult().getAdvertise();
            adEnabled = flag.equals("1");
            handleAdFlag(flag);
            Config.setSteamLoginLocalOrNet(resp.getResult().getSteamLogin());
        } else {
            handleAdFlag("0");
        }
    }

    private void handleAdFlag(final String ad) {
        logger.i("是否开启广告:" + ad + " isEmulator:" + isEmulator
                + " isDebug:" + (isProduction ? "生产" : "测试")
                + " UserService:" + Config.getUserService());

        // Emulators skip SDK start-up and the ad, and go straight to scheduleEnterMain.
        if (!isEmulator) {
            TXAdManagerHolder.init(BaseApplication.getInstance());
            TXAdManagerHolder.start();
            TTAdManagerHolder.init(BaseApplication.getInstance());
            TTAdManagerHolder.start();

            // A flag other than "1" skips the splash ad, and so do production builds that are up
            // to date
            boolean upToDate = TextUtils.isEmpty(Config.getNewVersionCode())
                    || Util.getVersionCode(BaseApplication.getInstance()) + 2
                    >= Integer.parseInt(Config.getNewVersionCode());

            // && binds tighter than ||. With installed code 10, a new code of "12" gives 10+2 >=
            // 12, so a production build skips the ad; "13" loads it. An empty new code counts as
            // up to date.
            if (!ad.equals("1") || Config.productFlag && upToDate) {
                scheduleEnterMain();
            } else {
                loadSplashAd();
            }
        } else {
            scheduleEnterMain();
        }
    }

    private void loadSplashAd() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        float widthDp = UIUtils.getScreenWidthDp(this);
        int widthPx = UIUtils.getScreenWidthInPx(this);
        int heightPx = UIUtils.getScreenHeight(this);

        // The expected ad height is 4/5 of the screen height in dp. For example, 2000 px at
        // density 2.5 is 800 dp, which gives 640 dp; the image size uses 1600 px in the same way.
        float expectH = UIUtils.px2dip(this, heightPx) * 4.0f / 5.0f;

        MediationAdSlot ms = new MediationAdSlot.Builder()
                .setSplashShakeButton(false)
                .build();

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(adCodeId)
                .setExpressViewAcceptedSize(widthDp, expectH)
                .setImageAcceptedSize(widthPx, (int) (heightPx * 4 / 5.0f))
                .setMediationAdSlot(ms)
                .build();

        TTAdNative api = TTAdManagerHolder.get().createAdNative(this);
        // Listeners must exist before the load, because loadSplashAd passes splashAdListener and
        // render success attaches splashEventListener. The 3000 is the load timeout in ms.
        initAdListeners();
        api.loadSplashAd(slot, splashAdListener, 3000);
    }

    private void initAdListeners() {
        splashAdListener = new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                logger.i("splash render success " + ad);
                if (ad == null) {
                    scheduleEnterMain();
                    return;
                }
                splashAd = ad;
                ad.setSplashAdListener(splashEventListener);
                View v = ad.getSplashView();
                UIUtils.removeFromParent(v);
                splashContainer.removeAllViews();
                splashContainer.addView(v);
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // Only logged; the ad is shown from onSplashRenderSuccess.
                logger.i("splash load success");
            }

            @Override
            public void onSplashLoadFail(CSJAdError err) {
                logger.i("splash load fail, errCode: " + err.getCode()
                        + ", errMsg: " + err.getMsg());
                scheduleEnterMain();
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError err) {
                logger.i("splash render fail, errCode: " + err.getCode()
                        + ", errMsg: " + err.getMsg());
                scheduleEnterMain();
            }
        };

        splashEventListener = new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
                logger.i("splash show");
            }

            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
                logger.i("splash click");
            }

            // Types 1, 2 and 3 are logged as skip, countdown end and click-through. Every close
            // type sets the delay to 0 and heads to MainActivity.
            @Override
            public void onSplashAdClose(CSJSplashAd ad, int type) {
                if (type == 1) logger.i("开屏广告点击跳过");
                else if (type == 2) logger.i("开屏广告点击倒计时结束");
                else if (type == 3) logger.i("点击跳转");
                splashDelayMillis = 0;
                scheduleEnterMain();
            }
        };
    }

    /**
     * Once handler is null, either after onDestroy or after an early finish in onCreate, this
     * calls enterMain directly instead of posting a message.
     */
    private void scheduleEnterMain() {
        Message m = new Message();
        m.what = 1002;
        if (handler != null) {
            handler.sendMessageDelayed(m, splashDelayMillis);
        } else {
            enterMain();
        }
    }

    /**
     * Also called from onResume. It clears the ad container before opening MainActivity.
     */
    public void enterMain() {
        if (splashContainer != null) {
            splashContainer.removeAllViews();
        }
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    private void checkEnvironment() {
        // The label update is sent as message 1003 so it runs on the main thread even when this
        // method is called from the accept thread.
        isEmulator = presenter.isEmulator(this);
        isProduction = Config.productFlag;
        if (handler != null) {
            handler.sendEmptyMessage(1003);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches the superclass handler here, so the default back handling
        // does not start on the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Coming back after having been stopped, for example after another screen covered this
        // one, goes straight to MainActivity once consent is stored.
        if (wasStopped && Config.getUserService()) {
            enterMain();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        wasStopped = true;
    }

    @Override
    protected void onDestroy() {
        // Clearing the queue drops pending 1002 and 1003 messages, so no navigation happens after
        // destruction. Nulling the handler makes scheduleEnterMain fall back to enterMain. All
        // steps share one try, so an exception is printed and skips the remaining cleanup.
        super.onDestroy();
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (splashContainer != null) {
                splashContainer.removeAllViews();
            }
            if (serviceDialog != null && serviceDialog.isShowing()) {
                serviceDialog.dismiss();
            }
            if (splashAd != null && splashAd.getMediationManager() != null) {
                splashAd.getMediationManager().destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
