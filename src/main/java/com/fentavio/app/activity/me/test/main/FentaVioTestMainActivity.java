package com.fentavio.app.activity.me.test.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.message.ChannelMessageActivity;
import com.fentavio.app.activity.me.test.AuthActivity;
import com.fentavio.app.activity.me.test.DemoTestActivity;
import com.fentavio.app.activity.me.test.SteamLoginAliveTestActivity;
import com.fentavio.app.activity.me.test.c2c.seller.TestC2CSellerActivity;
import com.fentavio.app.activity.me.test.cdk.cnorder.CnCDKeyOrderActivity;
import com.fentavio.app.activity.me.test.cdk.history.CnOneHistoryOrderActivity;
import com.fentavio.app.activity.me.test.drawable_svg.DrawableSvgActivity;
import com.fentavio.app.activity.me.test.drawable_xml.DrawableXmlActivity;
import com.fentavio.app.activity.me.test.steam.login.SteamLoginTestActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChannelsSingleEntity;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.net.steambot.OkHttpVpnUtil;
import com.fentavio.app.steam.client.SteamLoginWorkerManager;
import com.fentavio.app.steam.client.FentaVioActivity;
import com.fentavio.app.steam.client.FentaVioNewActivity;
import com.fentavio.app.steam.client.locallogin.FentaVioLocalActivity;
import com.fentavio.app.steam.connect.SteamClient;
import com.fentavio.app.steam.connect.SteamClientService;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.edittext.CustomEditText;
import com.fentavio.app.widget.jzVideo.JZMediaExo;
import com.fentavio.app.widget.jzVideo.Jzvd;
import com.fentavio.app.widget.jzVideo.JzvdStd;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Developer test menu. Each button opens a test screen, starts a worker or calls the presenter.
 * Login results come back through EventBus and are handed on to MainHandler.
 */
public class FentaVioTestMainActivity extends BaseActivity implements View.OnClickListener, TestMainView {

    private LogUtil logger = LogUtil.getInstance();

    private String roomId;
    private String channelFname;
    private String channelName;

    private Button goTestButton;

    private LayoutDialog tokenDialog;

    private SteamClientService.SteamClientBuilder steamConnectionState;

    private SteamClient steamClient;

    @Override
    protected RxLifecycleBase createPresenter() {
        // Each call builds a new presenter. The field this screen uses is set by a separate call
        // in initComponents.
        return createMainPresenter();
    }

    private SteamItemScanPresenter presenter;

    private MainHandler handler;

    protected SteamItemScanPresenter createMainPresenter() {
        return new SteamItemScanPresenter(this, this);


    }

    private SteamUserDetail steamAccount;
    /**
     * Attempt number passed to scanItems. It is set by onRetryScheduled and increased after each
     * scan message.
     */
    private int retryCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fentavio_test_layout);

        bindClickListeners();

        initComponents();
    }

    private void bindClickListeners() {
        findViewById(R.id.left_click).setOnClickListener(this);
        findViewById(R.id.switchProduct).setOnClickListener(this);
        findViewById(R.id.changeQQ).setOnClickListener(this);
        findViewById(R.id.changeUserToken).setOnClickListener(this);
        findViewById(R.id.c2cSeller).setOnClickListener(this);
        findViewById(R.id.cdkOrder).setOnClickListener(this);
        findViewById(R.id.steamLogin).setOnClickListener(this);
        findViewById(R.id.oneOrder).setOnClickListener(this);
        findViewById(R.id.drawableXml).setOnClickListener(this);
        findViewById(R.id.drawableSvg).setOnClickListener(this);
        findViewById(R.id.md5Link).setOnClickListener(this);

        goTestButton = findViewById(R.id.goTest);
        goTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // roomId, fname and name stay null until onChannelLoaded has run, so an early tap
                // sends null extras.
                Intent intent = new Intent(FentaVioTestMainActivity.this, ChannelMessageActivity.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("fname", channelFname);
                intent.putExtra("name", channelName);
                startActivity(intent);
            }
        });

        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.clearDataCache(BaseApplication.getInstance(), Config.EMOTION_DISCUSS_LIST);
            }
        });

        findViewById(R.id.clearLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config.setChatAccessToken(Config.EMPTY);
            }
        });

        findViewById(R.id.steamAuth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CookieManager cookies = CookieManager.getInstance();
                cookies.getCookie("https://steamcommunity.com/login/home");

                Intent intent = new Intent(FentaVioTestMainActivity.this, AuthActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.workerDemo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap enqueues a new one-time request. This one passes the user id under
                // "userId", while yueDemo passes a value under "username".
                Data data = new Data.Builder()
                        .putString("userId", Config.getUserId())
                        .build();
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SteamLoginWorkerManager.class)
                        .setInputData(data)
                        .build();
                WorkManager.getInstance(FentaVioTestMainActivity.this).enqueue(request);
            }
        });

        findViewById(R.id.tokenDemo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FentaVioTestMainActivity.this, DemoTestActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.cdkDemo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked example: "567091636580913152" becomes "567tt091636580913152" after the
                // first insert, then "567tt0pq91636580913152", and finally
                // "567tt0pq9163658091315220" after the append.
                StringBuffer stringBuffer = new StringBuffer("567091636580913152");
                stringBuffer.insert(3, "tt");
                stringBuffer.insert(6, "pq");
                stringBuffer.append("20");
                try {
                    // The three parts are joined with "*#*#*#" before encryption. If encryption
                    // throws, nothing is submitted.
                    String data = AESUtils.encryptData(stringBuffer.toString() + "*#*#*#" + "567091636585107456" + "*#*#*#" + "{\"purchase_result_details\":14,\"purchase_receipt_info\":{\"transactionid\":\"18446744073709551615\",\"packageid\":\n" +
                            "4294967295,\"purchase_status\":2,\"result_detail\":14,\"transaction_time\":1632303442,\"payment_method\":1,\"base_price\":\"0\",\"\" +\n" +
                            "\"total_discount\":\"0\",\"tax\":\"0\",\"shipping\":\"0\",\"currency_code\":0,\"country_code\":\"\",\"error_headline\":\"\",\"\" +\n" +
                            "\"error_string\":\"\",\"error_link_text\":\"\",\"error_link_url\":\"\",\"error_appid\":0,\"line_items\":[]},\"success\":2,\"rwgrsn\":-2}", SteamSessionHelper.secondaryKey);

                    LogUtil.getInstance().e(data);
                    // Newlines and spaces are stripped from the encrypted text before it is
                    // submitted.
                    data = data.replaceAll("\n", "").replaceAll(" ", "");
                    presenter.submitCode(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.yueDemo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Data data = new Data.Builder()
                        .putString("username", SteamSessionHelper.fixedValue)
                        .build();
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SteamLoginWorkerManager.class)
                        .setInputData(data)
                        .build();
                WorkManager.getInstance(BaseApplication.getInstance()).enqueue(request);
            }
        });

        findViewById(R.id.steamLoginDemo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tag is saved before login opens. onEventMainThread only accepts a
                // STEAM_LOGIN_RESULT whose getResult() equals this same string.
                Util.saveObject(BaseApplication.getInstance(), "FentaVioTestActivity", "STEAM_PY_FROM_TYPE");
                // Chooses the login screen: "steam" opens FentaVioNewActivity, "android" opens
                // FentaVioActivity, and any other or empty value opens FentaVioLocalActivity. The
                // same rule is repeated in onEventMainThread, so keep the two in step.
                if (!TextUtils.isEmpty(Config.getSteamLoginLocalOrNet())) {
                    if ("steam".equals(Config.getSteamLoginLocalOrNet())) {
                        Intent intent = new Intent(FentaVioTestMainActivity.this, FentaVioNewActivity.class);
                        startActivity(intent);
                    } else if ("android".equals(Config.getSteamLoginLocalOrNet())) {
                        Intent intent = new Intent(FentaVioTestMainActivity.this, FentaVioActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(FentaVioTestMainActivity.this, FentaVioLocalActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(FentaVioTestMainActivity.this, FentaVioLocalActivity.class);
                    startActivity(intent);
                }
            }
        });

        JzvdStd videoPlayer = findViewById(R.id.videoPlayer);

        videoPlayer.setUp("https://cdn.akamai.steamstatic.com/steam/apps/256768378/microtrailer.webm?t=1574881290", "你好啊", 0, JZMediaExo.class);

        Glide
                .with(this)
                .load("https://media.st.dl.eccdnx.com/steam/apps/1386630/library_600x900_2x.jpg")
                .into(videoPlayer.posterImageView);

        findViewById(R.id.steamLoginAlive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FentaVioTestMainActivity.this, SteamLoginAliveTestActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.steamLoginVpn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkHttpVpnUtil.getInstance().get("https://steamcommunity.com/market/listings/570/Offhand%20Blade%20of%20the%20Witch%20Hunter/render/?query=&start=800&count=100&country=US&language=english&currency=1", null, "203.0.113.1", "1080", "YOUR_PROXY_CREDENTIAL", "YOUR_PROXY_CREDENTIAL", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.getInstance().e(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The response body can be read only once. After string() the content is
                        // only logged.
                        String result = response.body().string();
                        LogUtil.getInstance().e(result);
                    }
                });
            }
        });

        findViewById(R.id.steamRefreshToken).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeTokenDialog();
            }
        });

        findViewById(R.id.steamGD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLogin();
            }
        });

        ImageView imageView = findViewById(R.id.imgTest);
        imageView.setBackgroundResource(R.drawable.backgrond_hot_game_one);

        Animation dimAnimation = createDimAnimation();
        Animation brightenAnimation = createBrightenAnimation();
        imageView.setAnimation(createDimAnimation());
        imageView.setAnimation(createBrightenAnimation());
        // dim and brighten start each other when they end, so the image pulses from 1.0 to 0.5
        // alpha and back without stopping. Each half takes 100 ms, so a full cycle is 200 ms. Each
        // start and end also changes the background color.
        imageView.startAnimation(dimAnimation);

        dimAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                imageView.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.red));

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.text_blue7));
                imageView.startAnimation(brightenAnimation);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        brightenAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                imageView.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.text_orange4));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.text_pink));
                imageView.startAnimation(dimAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.switchProduct) {
            presenter.showSwitchProductDialog(this);
        } else if (v.getId() == R.id.drawableXml) {
            startActivity(new Intent(this, DrawableXmlActivity.class));
        } else if (v.getId() == R.id.drawableSvg) {
            startActivity(new Intent(this, DrawableSvgActivity.class));
        } else if (v.getId() == R.id.md5Link) {
            presenter.reloadProxyConfig();
        } else if (v.getId() == R.id.c2cSeller) {
            startActivity(new Intent(this, TestC2CSellerActivity.class));
        } else if (v.getId() == R.id.left_click) {
            finish();
        } else if (v.getId() == R.id.changeUserToken) {
            presenter.showChangeTokenDialog(this);
        } else if (v.getId() == R.id.changeQQ) {
            presenter.showChangeQqDialog(this);
        } else if (v.getId() == R.id.cdkOrder) {
            startActivity(new Intent(BaseApplication.getInstance(), CnCDKeyOrderActivity.class));
        } else if (v.getId() == R.id.steamLogin) {
            startActivity(new Intent(BaseApplication.getInstance(), SteamLoginTestActivity.class));
        } else if (v.getId() == R.id.oneOrder) {
            startActivity(new Intent(BaseApplication.getInstance(), CnOneHistoryOrderActivity.class));
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        LogUtil.getInstance().e(messageEvent.toString());
        if (messageEvent.getMessage().equals("CHECK_STEAM_LOGIN")) {
            // Type "01" opens login using the same screen choice as steamLoginDemo. Type "20" is
            // only logged.
            if (messageEvent.getType().equals("01")) {
                //没有登录过
                Util.saveObject(BaseApplication.getInstance(), "FentaVioTestActivity", "STEAM_PY_FROM_TYPE");
                if (!TextUtils.isEmpty(Config.getSteamLoginLocalOrNet())) {
                    if ("steam".equals(Config.getSteamLoginLocalOrNet())) {
                        Intent intent = new Intent(FentaVioTestMainActivity.this, FentaVioNewActivity.class);
                        startActivity(intent);
                    } else if ("android".equals(Config.getSteamLoginLocalOrNet())) {
                        Intent intent = new Intent(FentaVioTestMainActivity.this, FentaVioActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(FentaVioTestMainActivity.this, FentaVioLocalActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(FentaVioTestMainActivity.this, FentaVioLocalActivity.class);
                    startActivity(intent);
                }
            } else if (messageEvent.getType().equals("20")) {
                //已经登录过
                LogUtil.getInstance().e("已经登录过,,准备跳转");
            }
        } else if (messageEvent.getMessage().equals("STEAM_LOGIN_RESULT") && messageEvent.getResult().equals("FentaVioTestActivity") && messageEvent.getData() == 20) {
            // Passes the login name through MainHandler as what = 200, which loads that session
            // and queries the account.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("steamName", messageEvent.getType());
            msg.setData(bundle);
            msg.what = 200;
            handler.sendMessage(msg);
        }
    }

    private void initComponents() {
        // The guard avoids registering twice. EventBus throws if the same subscriber registers
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Handler() binds to the current thread's looper. Since this runs from onCreate,
        // handleMessage runs on the UI thread.
        handler = new MainHandler(this);

        presenter = createMainPresenter();

        //请求频道接口
        presenter.loadChannels();
    }

    private void refreshLogin() {
        presenter.loadItemInfo();
    }

    /**
     * The dialog is built once and reused. Its click listeners are set again on every show, each
     * time replacing the previous ones.
     */
    void showChangeTokenDialog() {
        if (tokenDialog == null) {
            tokenDialog = new LayoutDialog(this,
                    R.style.customDialog, R.layout.dialog_change_refresh_token);
        }
        tokenDialog.show();
        final CustomEditText editText = tokenDialog.findViewById(R.id.et_content);
        TextView okView = tokenDialog.findViewById(R.id.ok);
        TextView cancelView = tokenDialog.findViewById(R.id.cancel);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = editText.getText().toString().trim();
                try {
                    // Empty input returns before dismiss, so the dialog stays open after the
                    // toast.
                    if (TextUtils.isEmpty(token)) {
                        FentaVioTestMainActivity.this.toastShow("输入不能为空");
                        return;
                    }
                    // The decrypted value is only logged. If decryption fails, the stack trace is
                    // printed and the dialog is still dismissed.
                    String tokenValue = AESUtils.aesDecrypt(token, SteamSessionHelper.aesKey);
                    logger.i("置换token:" + tokenValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tokenDialog.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tokenDialog.dismiss();
            }
        });
    }

    /**
     * Message codes: 200 carries a steam name in the "steamName" bundle key, and 300 runs the next
     * scan retry.
     */
    private class MainHandler extends Handler {

        WeakReference<Activity> activityWeakReference;

        public MainHandler(Activity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The referenced activity may already be collected, in which case the message is
            // dropped.
            if (activityWeakReference.get() == null) {
                return;
            }
            Activity activity = activityWeakReference.get();
            if (msg.what == 200) {
                String steamName = msg.getData().getString("steamName");
                LogUtil.getInstance().e(steamName);
                // steamAccount is set only here. A 300 message that arrives before any 200 scans
                // with a null account.
                steamAccount = SteamSessionHelper.querySessionInfo(steamName);
                presenter.checkRegion(steamAccount, Config.CHINA_AREA, "");
                presenter.fetchSteamProfile(steamAccount);
            } else if (msg.what == 300) {
                // The current value is passed, then the field is increased. Example: after
                // onRetryScheduled(2), this scans with 2 and leaves retryCount at 3.
                presenter.scanItems(steamAccount, retryCount++);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (steamClient != null) {
            steamConnectionState.clearListener().stop();
        }
        // This matches the register in initComponents. Jzvd.releaseAllVideos then releases the
        // video player.
        EventBus.getDefault().unregister(this);
        Jzvd.releaseAllVideos();

    }


    @Override
    public void showToast(String message) {
        toastShow(message);
    }

    @Override
    public void onChannelLoaded(ChannelsSingleEntity channelsSingleEntity) {
        // Only the first channel in the result is used for the goTest button.
        roomId = channelsSingleEntity.getResult().get(0).get_id();
        channelFname = channelsSingleEntity.getResult().get(0).getFname();
        channelName = channelsSingleEntity.getResult().get(0).getName();
    }

    @Override
    public void onModelResult(BaseModel<Object> resultBaseModel) {
    }

    @Override
    public void onRetryScheduled(int retryCount) {
        this.retryCount = retryCount;
        // Sends what = 300 to MainHandler after 5000 ms, which runs scanItems with the stored
        // retry count.
        handler.sendEmptyMessageDelayed(300, 5000);
    }

    @Override
    public void onBackPressed() {
        // When the video player consumes the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the video player react to the screen pausing.
        Jzvd.goOnPlayOnPause();
    }


    public Animation createDimAnimation() {
        // Fades from full to half opacity over 100 ms. createBrightenAnimation reverses it, from
        // 0.5 back to 1.0.
        Animation dimAnimation = new AlphaAnimation(1.0f, 0.5f);

        //为动画设置插值器
        dimAnimation.setInterpolator(new DecelerateInterpolator());

        dimAnimation.setDuration(100);

        return dimAnimation;
    }

    public Animation createBrightenAnimation() {
        Animation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(100);
        return alphaAnimation;
    }


}
