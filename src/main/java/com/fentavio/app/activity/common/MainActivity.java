/*
 * Hosts four bottom tabs that swap fragments inside one container as the radio group changes, and
 * shows or hides a red dot from stored coupon, version and order data. Every tab change goes
 * through switchTab. It calls hideAllFragments to open a shared FragmentTransaction and reload the
 * fragment fields by tag, then one show method adds or shows a fragment, and the transaction is
 * committed. EventBus messages, received while registered between onCreate and onDestroy, do one
 * of four things: close the screen, forward login changes to the single registered listeners,
 * refresh the dot, or jump to the mall tab. Creation also starts a GYManager init followed by a
 * pre-login call, and a weak-referenced Handler shows a toast for one message code.
 */
package com.fentavio.app.activity.common;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyConfig;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.main.MallMainFragment;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.fragment.buy.main.BuyFragment;
import com.fentavio.app.fragment.community.main.CommunityNewFragment;
import com.fentavio.app.fragment.me.main.MeFragment;
import com.fentavio.app.model.database.PYOrderBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.steam.database.PYOrderBeanDao;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.MemoryUtil;
import com.fentavio.app.util.OSHelper;
import com.fentavio.app.util.Util;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {

    private BuyFragment buyFragment;
    private com.fentavio.app.activity.buy.mall.main.MallMainFragment mallFragment;
    private CommunityNewFragment communityFragment;
    private MeFragment meFragment;
    private RadioGroup tabGroup;
    /**
     * Shared by three methods: hideAllFragments creates it, the show methods add to it and
     * switchTab commits it. It is only valid inside one switchTab call.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always shows the toast.
     */
    private long lastBackPressTime = 0;
    private MainHandler handler;
    private ImageView redDot;
    /**
     * Written by refreshCouponDot and read by refreshOrderDot, so the order check does not hide a
     * dot that coupon or version data still needs.
     */
    private boolean hasRedDot;

    private LogUtil logUtil = LogUtil.getInstance();

    private RadioButton sellRadio, actRadio;
    private LoginStateListener loginListener;

    /**
     * Holds a single listener; a later call replaces the earlier one, and passing null turns the
     * USER_UNLOGIN callback off.
     */
    public void setLoginListener(LoginStateListener loginListener) {
        this.loginListener = loginListener;
    }

    public interface LoginStateListener {
        void updateLoginListener();
    }

    private UpdateLoginSuccessListener loginSuccessListener;

    /**
     * Same single-slot rule as setLoginListener; this one is called when a USER_LOGIN event
     * arrives.
     */
    public void setUpdateLoginSuccessListener(UpdateLoginSuccessListener loginSuccessListener) {
        this.loginSuccessListener = loginSuccessListener;
    }

    public interface UpdateLoginSuccessListener {
        void updateLoginSuccessListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // The check prevents registering this instance with the default bus twice.
        if (EventBus.getDefault().isRegistered(MainActivity.this) == false)
            EventBus.getDefault().register(MainActivity.this);

        handler = new MainHandler(this);

        tabGroup = (RadioGroup) findViewById(R.id.activity_group_radioGroup);
        redDot = findViewById(R.id.msgDot);
        sellRadio = (RadioButton) findViewById(R.id.sell);
        actRadio = (RadioButton) findViewById(R.id.act);
        actRadio.setVisibility(View.VISIBLE);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchTab(checkedId);
            }

        });

        // Only a fresh start adds the buy fragment; after recreation the FragmentManager restores
        // its fragments itself. The local variable leaves the field null, so hideAllFragments
        // later finds this instance through its "BuyFragment" tag.
        if (savedInstanceState == null) {
            final FragmentManager fm = getSupportFragmentManager();
            BuyFragment buyFragment = new BuyFragment();
            fm.beginTransaction().replace(R.id.container, buyFragment, "BuyFragment").commitAllowingStateLoss();
        }
        // The coupon check must run before the order check, because refreshOrderDot reads the
        // hasRedDot value set here.
        refreshCouponDot();
        refreshOrderDot();
        initGYSdk();
    }

    /**
     * Example: choosing the sell button hides every tagged fragment, then adds MallMainFragment on
     * first use or shows the existing one, all in one commit. An id that matches no case still
     * commits the hide-only transaction, leaving the container empty.
     */
    public void switchTab(int checkedId) {
        this.hideAllFragments();
        switch (checkedId) {
            case R.id.buy:
                this.showBuyFragment();
                break;
            case R.id.sell:
                this.showMallFragment();
                break;
            case R.id.act:
                this.showCommunityFragment();
                break;
            case R.id.me:
                if (meFragment == null) {
                    meFragment = new MeFragment();
                    fragmentTransaction.add(R.id.container, meFragment, "MeFragment");
                } else {
                    fragmentTransaction.show(meFragment);
                }
                break;
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Must run before any show method, because it opens the transaction they use and re-reads each
     * fragment by tag. This keeps the fields in step with fragments restored after recreation, so
     * these tags must match the ones used when adding.
     */
    public void hideAllFragments() {
        final FragmentManager fm = getSupportFragmentManager();
        fragmentTransaction = fm.beginTransaction();
        buyFragment = (BuyFragment) fm.findFragmentByTag("BuyFragment");
        mallFragment = (com.fentavio.app.activity.buy.mall.main.MallMainFragment) fm.findFragmentByTag("MallMainFragment");
        communityFragment = (CommunityNewFragment) fm.findFragmentByTag("CommunityFragment");
        meFragment = (MeFragment) fm.findFragmentByTag("MeFragment");
        if (buyFragment != null) {
            fragmentTransaction.hide(buyFragment);
        }
        if (mallFragment != null) {
            fragmentTransaction.hide(mallFragment);
        }
        if (communityFragment != null) {
            fragmentTransaction.hide(communityFragment);
        }
        if (meFragment != null) {
            fragmentTransaction.hide(meFragment);
        }
    }

    /**
     * Adds a new fragment only when no tagged instance exists, so each tab keeps a single fragment
     * whose state survives being hidden.
     */
    public void showBuyFragment() {
        if (buyFragment == null) {
            buyFragment = new BuyFragment();
            fragmentTransaction.add(R.id.container, buyFragment, "BuyFragment");
        } else {
            fragmentTransaction.show(buyFragment);
        }
    }

    public void showMallFragment() {
        if (mallFragment == null) {
            mallFragment = new com.fentavio.app.activity.buy.mall.main.MallMainFragment();
            fragmentTransaction.add(R.id.container, mallFragment, "MallMainFragment");
        } else {
            fragmentTransaction.show(mallFragment);
        }
    }

    public void showCommunityFragment() {
        if (communityFragment == null) {
            communityFragment = new CommunityNewFragment();
            fragmentTransaction.add(R.id.container, communityFragment, "CommunityFragment");
        } else {
            fragmentTransaction.show(communityFragment);
        }
    }

    /**
     * Messages are matched by exact string; NETWORK_ERROR and any unmatched message are only
     * logged.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        logUtil.i("MainActivity接收广播:" + messageEvent.getMessage());
        if (messageEvent.getMessage().equals("CloseMainActivity"))
            finish();
        else if (messageEvent.getMessage().equals("USER_UNLOGIN")) {
            if (loginListener != null)
                loginListener.updateLoginListener();

        } else if (messageEvent.getMessage().equals("USER_LOGIN")) {
            if (loginSuccessListener != null)
                loginSuccessListener.updateLoginSuccessListener();

        } else if (messageEvent.getMessage().equals("NETWORK_ERROR")) {

        } else if (messageEvent.getMessage().equals("USER_COUPON_NUM")) {
            refreshCouponDot();
            refreshOrderDot();
        } else if (messageEvent.getMessage().equals("Banner_To_Mall_Xbox") || messageEvent.getMessage().equals("Banner_To_Mall_Steam")) {
            // Any cache entry named by the message itself is cleared, then the message is stored
            // under a fixed key. Checking the sell button then fires the group listener, which
            // runs switchTab to show the mall tab. If sell is already checked, its state does not
            // change and the listener does not fire.
            if (Util.isExistDataCache(BaseApplication.a(), messageEvent.getMessage()))
                Util.clearDataCache(BaseApplication.a(), messageEvent.getMessage());
            Util.saveObject(BaseApplication.a(), "MainActivity_Banner", messageEvent.getMessage());
            sellRadio.setChecked(true);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // For each tab button, hides the fragment tagged with that button's tag unless the button
        // is checked, committing one transaction per button.
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) tabGroup.getChildAt(i);
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag((String) radioButton.getTag());
            FragmentTransaction transaction = fm.beginTransaction();
            if ((fragment != null) && !radioButton.isChecked()) {
                transaction.hide(fragment);
            }
            transaction.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long curTime = System.currentTimeMillis();
            // Example: a last press at 10000 and a new press at 11500 differ by 1500, within 2000,
            // so the app exits. A new press at 12500 instead differs by 2500, which shows the
            // toast again and restarts the window.
            if ((curTime - lastBackPressTime) > 2000) {
                toastShow(getResources().getString(R.string.exit_main));
                lastBackPressTime = curTime;
            } else {
                finish();
                overridePendingTransition(R.anim.unzoom_out, R.anim.unzoom_out);
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void refreshCouponDot() {
        // Example: a coupon count of "3" shows the dot. A count of "0" or an empty value falls
        // through to the version check, where a stored new version of 12 against an installed 10
        // still shows it.
        if (!Config.getUserCoupon().isEmpty() && !"0".equals(Config.getUserCoupon())) {
            hasRedDot = true;
            if (redDot != null)
                redDot.setVisibility(View.VISIBLE);
        } else {
            hasRedDot = false;
            if (redDot != null)
                redDot.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(Config.getNewVersionCode()) && Integer.parseInt(Config.getNewVersionCode()) > Util.getVersionCode(MainActivity.this)) {
                hasRedDot = true;
                if (redDot != null)
                    redDot.setVisibility(View.VISIBLE);
            } else {
                hasRedDot = false;
                if (redDot != null)
                    redDot.setVisibility(View.GONE);
            }
        }
    }

    private void refreshOrderDot() {
        String cdkStatus = null;
        String pyDaiStatus = null;
        String cdkTodayStatus = null;
        String balanceStatus = null;
        // Loads the stored order rows for the current user id; with no rows the dot is left as
        // refreshCouponDot set it.
        List<PYOrderBean> beanList = DaoQueryFactory.getInstance().getPYOrderBeanQueryBuilder()
                .query(PYOrderBeanDao.Properties.pyId.eq(Config.getUserId()));
        if (beanList.size() > 0) {
            // When several rows share a type, the last row read decides that type's status.
            for (PYOrderBean pyOrderBean : beanList) {
                if ("CDK".equals(pyOrderBean.getPyOrderType())) {
                    cdkStatus = pyOrderBean.getClickStatus();
                } else if ("PYDai".equals(pyOrderBean.getPyOrderType())) {
                    pyDaiStatus = pyOrderBean.getClickStatus();
                } else if ("CDKToday".equals(pyOrderBean.getPyOrderType())) {
                    cdkTodayStatus = pyOrderBean.getClickStatus();
                } else if ("Balance".equals(pyOrderBean.getPyOrderType())) {
                    balanceStatus = pyOrderBean.getClickStatus();
                }
            }
            // The dot stays visible while any order type still has click status "0"
            if ("0".equals(cdkStatus) || "0".equals(pyDaiStatus) || "0".equals(cdkTodayStatus) || "0".equals(balanceStatus) || hasRedDot) {
                if (redDot != null)
                    redDot.setVisibility(View.VISIBLE);
            } else {
                if (redDot != null)
                    redDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both callbacks call preLogin, so pre-login is attempted whether or not init succeeds; an
     * init failure is only logged.
     */
    private void initGYSdk() {
        GYManager.getInstance().init(
                GyConfig.with(getApplicationContext())
                        .preLoginUseCache(true)
                        .callBack(new GyCallBack() {
                            @Override
                            public void onSuccess(GYResponse response) {
                                preLogin();
                            }

                            @Override
                            public void onFailed(GYResponse response) {
                                logUtil.i(response.toString());
                                preLogin();
                            }
                        }).build()
        );
    }

    private void preLogin() {
        // Results are only logged either way; nothing here changes what the screen shows.
        GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse response) {
                logUtil.i(response.toString());
            }

            @Override
            public void onFailed(GYResponse response) {
                logUtil.i(response.toString());
            }
        });
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the bus no longer holds this activity or
        // delivers events to it.
        EventBus.getDefault().unregister(this);
        // The extra cleanup runs only when OSHelper reports that system name.
        if (OSHelper.getSystem().equals("sys_emui"))
            MemoryUtil.fixLeak(BaseApplication.a());
        MemoryUtil.fixInputMethodManagerLeak(BaseApplication.a());
        // Clearing pending messages stops a queued toast from being delivered after the activity
        // is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Declared static so it holds no implicit reference to the outer activity. A pending message
     * therefore cannot keep a finished activity alive.
     */
    static class MainHandler extends Handler {
        /**
         * Activity 弱引用
         */
        WeakReference<MainActivity> activityRef;

        /**
         * 通过弱引用的方式引用Activity : 一个引用对象，这种对象的存在不会阻止 GC 回收
         *
         * @param activity
         */
        public MainHandler(MainActivity activity) {
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns null once the activity has been collected, in which case the message is
            // dropped.
            MainActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Only code 1000 is handled, showing a timeout notice; any other code is
                    // ignored.
                    case 1000:
                        activity.toastShow("网络请求超时,服务器繁忙中,耐心等待一会儿...");
                        break;
                }
            }
        }
    }
}
