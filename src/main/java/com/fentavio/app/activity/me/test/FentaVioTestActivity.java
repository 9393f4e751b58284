/*
 * Debug screen whose buttons each start one Steam, chat or token experiment, while a video player
 * and a looping fade animation exercise UI widgets. onCreate wires the buttons first, then
 * initData registers with EventBus, builds the MessageHandler and an ItemScanPresenter, and asks
 * the presenter for channels. The presenter reports back through the FentaVioView callbacks:
 * onChannelsLoaded fills the room fields used by the chat button, and onRetryTick schedules
 * delayed item scans. Login results arrive as EventBus events and are turned into handler
 * messages. The handler then drives the presenter with the stored Steam account. onDestroy
 * unregisters from EventBus and releases the video player.
 */
package com.fentavio.app.activity.me.test;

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

public class FentaVioTestActivity extends BaseActivity implements    View.OnClickListener, FentaVioView {

    private LogUtil logger = LogUtil.getInstance();

    /**
     * Built on first use by showChangeTokenDialog and reused afterwards, so its button listeners
     * are set again on every show.
     */
    private LayoutDialog tokenDialog;
    /**
     * Follows the same lazy, reused pattern as tokenDialog, for showRefreshTokenDialog.
     */
    private LayoutDialog refreshTokenDialog;

    private SteamClientService.SteamClientBuilder connectionManager;
    /**
     * Checked in onDestroy: only when this is non-null is connectionManager told to drop its
     * listeners and stop.
     */
    private SteamClient connection;
    /**
     * Created in initData on the thread running onCreate, so the login and retry messages it
     * receives are handled on that thread's looper.
     */
    private MessageHandler handler;
    
    /**
     * Set by onRetryTick and passed to scanItems, which gets the current value before it is
     * incremented by one.
     */
    private int retryCount;
    //默认房间信息
    private String roomId;

    /**
     * Filled together with roomId and channelName from the first channel in onChannelsLoaded; all
     * three stay null until then.
     */
    private String channelFname;

    private String channelName;

    private ItemScanPresenter presenter;

    private Button goTestButton;

    /**
     * Set only when the handler processes a 200 message; a 300 message handled before that passes
     * null to scanItems.
     */
    private SteamUserDetail steamAccount;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Single place that constructs ItemScanPresenter, passing this activity for both constructor
     * arguments.
     */
    protected ItemScanPresenter newPresenter() {
        return new ItemScanPresenter(this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fentavio_test_layout);
        // initViews runs before initData, so every button is wired before the presenter starts
        // loading channels.
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.switchProduct).setOnClickListener(this);
        findViewById(R.id.pop_title_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goTestButton = findViewById(R.id.goTest);
        goTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入聊天室
                Intent intent = new Intent(FentaVioTestActivity.this, ChannelMessageActivity.class);
                // The extras hold whatever the room fields contain at click time, which is null if
                // onChannelsLoaded has not run yet.
                intent.putExtra("roomId", roomId);
                intent.putExtra("fname", channelFname);
                intent.putExtra("name", channelName);
                startActivity(intent);
            }
        });

        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除表情列表
                Util.clearDataCache(BaseApplication.getInstance(), Config.EMOTION_DISCUSS_LIST);
            }
        });

        findViewById(R.id.clearLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除token，等待重新登录
                Config.setChatAccessToken(Config.EMPTY);
            }
        });

        findViewById(R.id.changeUserToken).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangeTokenDialog();
            }
        });
        // Opens AuthActivity after reading the cookie WebView stores for the Steam login page; the
        // returned cookie value is not kept.
        findViewById(R.id.steamAuth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CookieManager.getInstance().getCookie("https://steamcommunity.com/login/home");
                Intent intent = new Intent(FentaVioTestActivity.this,AuthActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.workerDemo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enqueues one run of SteamLoginWorkerManager with the current user id as input;
                // the yueDemo button starts the same worker with a username key instead.
                Data data = new Data.Builder().putString("userId",Config.getUserId()).build();
                OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(SteamLoginWorkerManager.class).setInputData(data).build();
                WorkManager.getInstance(FentaVioTestActivity.this).enqueue(oneTimeWorkRequest);
            }
        });

        findViewById(R.id.tokenDemo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FentaVioTestActivity.this, DemoTestActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.cdkDemo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds the leading token by inserting "tt" at index 3 and "pq" at index 6, then
                // appending "20"; index 6 already counts the two characters of the first insert,
                // so abcdefgh would become abcttdpqefgh20.
                StringBuffer sb = new StringBuffer("567091636580913152");
                sb.insert(3,"tt");
                sb.insert(6,"pq");
                sb = sb.append("20");

                try {
                    // The payload is three parts joined by the *#*#*# separator: the built token,
                    // a second fixed number and a JSON purchase result; the whole string is
                    // encrypted with SteamSessionHelper.secondaryKey.
                    String data = AESUtils.encryptData(sb.toString()+"*#*#*#567091636585107456*#*#*#{\"purchase_result_details\":14,\"purchase_receipt_info\":{\"transactionid\":\"18446744073709551615\",\"packageid\":\n" +
                                    "4294967295,\"purchase_status\":2,\"result_detail\":14,\"transaction_time\":1632303442,\"payment_method\":1,\"base_price\":\"0\",\"\" +\n" +
                                    "\"total_discount\":\"0\",\"tax\":\"0\",\"shipping\":\"0\",\"currency_code\":0,\"country_code\":\"\",\"error_headline\":\"\",\"\" +\n" +
                                    "\"error_string\":\"\",\"error_link_text\":\"\",\"error_link_url\":\"\",\"error_appid\":0,\"line_items\":[]},\"success\":2,\"rwgrsn\":-2}", SteamSessionHelper.secondaryKey);
                    LogUtil.getInstance().e(data);
                    // Line breaks and spaces in the encrypted text are removed before it goes to
                    // the presenter; if encryption throws, the exception is only printed and
                    // nothing is sent.
                    data = data.replaceAll("\n","");
                    data = data.replaceAll(" ","");
                    presenter.loadBaseModel(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
        });

        findViewById(R.id.yueDemo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the same worker as workerDemo, but the input key is username and its
                // value comes from SteamSessionHelper.fixedValue; WorkManager is fetched through
                // the application context.
                Data data = new Data.Builder().putString("username", SteamSessionHelper.fixedValue).build();
                OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(SteamLoginWorkerManager.class).setInputData(data).build();
                WorkManager.getInstance(BaseApplication.getInstance()).enqueue(oneTimeWorkRequest);
            }
        });

        findViewById(R.id.steamLoginDemo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The class's simple name is saved as the login origin. onEventMainThread only
                // acts on a STEAM_LOGIN_RESULT whose result matches this name. The route is
                // "steam" to FentaVioNewActivity, "android" to FentaVioActivity, and anything else,
                // including empty, to FentaVioLocalActivity.
                Util.saveObject(BaseApplication.getInstance(), FentaVioTestActivity.class.getSimpleName(), "STEAM_PY_FROM_TYPE");
                if (!TextUtils.isEmpty(Config.getSteamLoginLocalOrNet())) {
                    if("steam".equals(Config.getSteamLoginLocalOrNet())) {
                        startActivity(new Intent(FentaVioTestActivity.this, FentaVioNewActivity.class));
                    }else if("android".equals(Config.getSteamLoginLocalOrNet())){
                        startActivity(new Intent(FentaVioTestActivity.this, FentaVioActivity.class));
                    }else{
                        startActivity(new Intent(FentaVioTestActivity.this, FentaVioLocalActivity.class));
                    }
            	    }else{
            	      startActivity(new Intent(FentaVioTestActivity.this, FentaVioLocalActivity.class));
    		      }
       }   
    });

        // setUp receives the clip URL, a title, screen mode 0 and JZMediaExo as the playback
        // engine; Glide then loads a separate image into the poster view shown before playback.
        JzvdStd jzvdStd = (JzvdStd)findViewById(R.id.videoPlayer);
        jzvdStd.setUp("https://cdn.akamai.steamstatic.com/steam/apps/256768378/microtrailer.webm?t=1574881290"
                , "你好啊",0,JZMediaExo.class);
        Glide.with(this).load("https://media.st.dl.eccdnx.com/steam/apps/1386630/library_600x900_2x.jpg").into(jzvdStd.posterImageView);

        findViewById(R.id.steamLoginAlive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FentaVioTestActivity.this,SteamLoginAliveTestActivity.class));
            }
        });

        //test
        findViewById(R.id.steamLoginVpn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches one market listing page through OkHttpVpnUtil using the given proxy
                // host, port, user and password; both outcomes are only logged.
                String requestUrl = "https://steamcommunity.com/market/listings/570/Offhand%20Blade%20of%20the%20Witch%20Hunter/render/?query=&start=800&count=100&country=US&language=english&currency=1";
                String host = "203.0.113.10";
                String port = "1080";
                OkHttpVpnUtil.getInstance().get(requestUrl, null, host, port, "proxy_user", "PROXY_PASSWORD", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.getInstance().e(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() reads the whole body into memory, and a body can be read only
                        // once.
                        String result = response.body().string();
                        LogUtil.getInstance().e(result);
                    }
                });
            }
        });

        findViewById(R.id.steamRefreshToken).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRefreshTokenDialog();
            }
        });

        findViewById(R.id.steamGD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestGameDetails();
            }
        });

        // The two fades chain into an endless ping-pong: out ends by starting in, and in ends by
        // starting out, so one cycle takes 200 ms and the background color changes at each start
        // and end.
        ImageView imageView = findViewById(R.id.imgTest);
        imageView.setBackgroundResource(R.drawable.backgrond_hot_game_one);
        Animation outAniamtion = createFadeOutAnimation();
        Animation intAnimation = createFadeInAnimation();
        imageView.setAnimation(createFadeOutAnimation());
        imageView.setAnimation(createFadeInAnimation());
        imageView.startAnimation(outAniamtion);
        // Listeners are attached after startAnimation but still in time, because the animation
        // begins only on a later frame, after this method has returned.
        outAniamtion.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageView.setBackgroundColor(ContextCompat.getColor(getBaseContext() ,R.color.red));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setBackgroundColor(ContextCompat.getColor(getBaseContext() ,R.color.text_blue7));
                imageView.startAnimation(intAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        intAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageView.setBackgroundColor(ContextCompat.getColor(getBaseContext() ,R.color.text_orange4));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setBackgroundColor(ContextCompat.getColor(getBaseContext() ,R.color.text_pink));
                imageView.startAnimation(outAniamtion);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        LogUtil.getInstance().e(event.toString());
        // CHECK_STEAM_LOGIN with type 01 starts the Steam login flow the same way as the
        // steamLoginDemo button; type 20 is only logged, and other types are ignored.
        if (event.getMessage().equals("CHECK_STEAM_LOGIN")) {
            if (event.getType().equals("01")) {
                // 跳转到Steam登录
                Util.saveObject(BaseApplication.getInstance(), FentaVioTestActivity.class.getSimpleName(), "STEAM_PY_FROM_TYPE");
                if (!TextUtils.isEmpty(Config.getSteamLoginLocalOrNet())) {
                    if("steam".equals(Config.getSteamLoginLocalOrNet())) {
                        startActivity(new Intent(FentaVioTestActivity.this, FentaVioNewActivity.class));
                    }else if("android".equals(Config.getSteamLoginLocalOrNet())){
                        startActivity(new Intent(FentaVioTestActivity.this, FentaVioActivity.class));
                    }else{
                        startActivity(new Intent(FentaVioTestActivity.this, FentaVioLocalActivity.class));
                    }
                }else{
                    startActivity(new Intent(FentaVioTestActivity.this, FentaVioLocalActivity.class));
                }

            } else if (event.getType().equals("20")) {
                LogUtil.getInstance().e("已经登录过,,准备跳转");
            }
        } else if (event.getMessage().equals("STEAM_LOGIN_RESULT")) {
            // Only a result tagged with this class's name and with data 20 is acted on; in that
            // case the type field carries the Steam account name, which is packed into a message
            // with what = 200.
            if (event.getResult().equals(FentaVioTestActivity.class.getSimpleName())
                    && event.getData() == 20)  {
                //成功登录，传递steam账号名
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("steamName",event.getType());
                message.setData(bundle);
                message.what = 200;
                // The account lookup and the presenter calls then run in the handler rather than
                // on the thread that posted the event.
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The activity itself listens only to switchProduct; every other button has its own
        // listener.
        if (view.getId() == R.id.switchProduct) {
            presenter.showSwitchDialog(this);
        }
    }

    private void initData() {
        // EventBus throws if the same subscriber registers twice, so this check keeps a repeated
        // initData from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        handler = new MessageHandler(this);
        presenter = newPresenter();
        presenter.loadChannels();
    }

    /**
     * Triggered by the steamGD button; it only forwards to presenter.loadItemInfo.
     */
    private void requestGameDetails() {
        presenter.loadItemInfo();
    }

    void showChangeTokenDialog() {
        if (tokenDialog == null) {
            tokenDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_change_token_confirm_info);
        }
        tokenDialog.show();
        TextView title = tokenDialog.findViewById(R.id.title);
        TextView oldToken = tokenDialog.findViewById(R.id.oldToken);
        TextView newToken =  tokenDialog.findViewById(R.id.newToken);
        CustomEditText editText = tokenDialog.findViewById(R.id.et_content);
        TextView ok = tokenDialog.findViewById(R.id.ok);
        TextView cancel = tokenDialog.findViewById(R.id.cancel);

        title.setText("置换token");
        oldToken.setText("原Token:"+Config.getLoginToken());
        newToken.setText("新Token:");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String token = editText.getText().toString().trim();
                // An empty or whitespace-only entry leaves both tokens unchanged and keeps the
                // dialog open.
                if (TextUtils.isEmpty(token)) {
                    toastShow("输入不能为空");
                    return;
                }

                // The current token is saved before it is replaced, so cancel can restore it. Only
                // one level is kept: with token A, entering B stores A and sets B; entering C then
                // stores B and sets C, and cancel restores B, not A.
                Config.setPYUserTempToken(Config.getLoginToken());
                Config.setLoginToken(token);

                tokenDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel restores the saved token and closes the dialog; with nothing saved it
                // only shows a toast, and the dialog stays open.
                String oldToken = Config.getPYUserTempToken();
                if (TextUtils.isEmpty(oldToken)) {
                    toastShow("原Token 为空值");
                    return;
                }
                Config.setLoginToken(oldToken);
                tokenDialog.dismiss();
            }
        });
    }

    void showRefreshTokenDialog() {
        if (refreshTokenDialog == null) {
            refreshTokenDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_change_refresh_token);
        }
        refreshTokenDialog.show();

        CustomEditText editText = refreshTokenDialog.findViewById(R.id.et_content);
        TextView ok = refreshTokenDialog.findViewById(R.id.ok);
        TextView cancel = refreshTokenDialog.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String token = editText.getText().toString().trim();
                try {
                    if (TextUtils.isEmpty(token)) {
                        toastShow("输入不能为空");
                        return;
                    }
                    // The entry is decrypted with SteamSessionHelper.aesKey, but the result is not
                    // stored; a decryption failure is only printed, and the dialog closes either
                    // way. Only an empty entry keeps it open.
                    String key = SteamSessionHelper.aesKey;
                    AESUtils.aesDecrypt(token,key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshTokenDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshTokenDialog.dismiss();
            }
        });
    }

    @Override
    public void showToast(String message) {
        toastShow(message);
    }

    @Override
    public void onChannelsLoaded(ChannelsSingleEntity entity) {
        // All three fields come from the first channel of the result, so the result must hold at
        // least one channel.
        roomId = entity.getResult().get(0).get_id();
        channelFname = entity.getResult().get(0).getFname();
        channelName = entity.getResult().get(0).getName();
    }

    @Override
    public void onRetryTick(int second) {
        // Example: onRetryTick(3) stores 3; five seconds later the handler calls scanItems with 3
        // and leaves retryCount at 4.
        retryCount = second;
        handler.sendEmptyMessageDelayed(300,5*1000);
    }

    /**
     * Each message carries a what code: 200 carries a Steam account name and loads that account,
     * and 300 runs one item scan. Once the activity has been collected, the weak reference is
     * empty and every message is dropped.
     */
    private class MessageHandler extends Handler {
        WeakReference<Activity> activityRef;

        public MessageHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            final Activity activity = activityRef.get();
            if (msg.what == 200) {
                String steamId = msg.getData().getString("steamName");
                LogUtil.getInstance().e(steamId);
                // querySessionInfo looks up the stored session for this name; the result replaces
                // steamAccount and is used by the region check, the info load and any later scans.
                steamAccount = SteamSessionHelper.querySessionInfo(steamId);
                //获取steam账户信息
                presenter.checkRegion(steamAccount,Config.CHINA_AREA, "");
                presenter.loadSteamInfo(steamAccount);

            } else if (msg.what == 300) {
                //每5秒回调一次
                presenter.scanItems(steamAccount,retryCount++);
            }
        }
    }

    @Override
    public void onModelLoaded(BaseModel<Object> model) {

    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handled the press itself, and in that case
        // the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the current video while the screen is not in the foreground.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connection != null) {
            //清除steam客户端中留存的引用对象
            connectionManager.clearListener().stop();
        }
        // Unregistering stops further login events from reaching a destroyed activity, and
        // releaseAllVideos frees the player.
        EventBus.getDefault().unregister(this);
        Jzvd.releaseAllVideos();
    }

    public Animation createFadeOutAnimation(){

        // Fades from full opacity to half over 100 ms, slowing toward the end;
        // createFadeInAnimation mirrors it, going from half back to full.
        Animation fadeOut = new AlphaAnimation(1, 0.50f);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setDuration(100);

        return fadeOut;
    }

    public  Animation createFadeInAnimation(){

        Animation fadeIn = new AlphaAnimation(0.5f, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(100);

        return fadeIn;
}
}
