package com.fentavio.app.activity.common.webview.py;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.alipay.sdk.app.PayTask;
import com.fentavio.app.R;
import com.fentavio.app.activity.me.coupon.main.CouponMainActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.MhRollBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.steam.client.SteamLoginWorkerManager;
import com.fentavio.app.steam.client.FentaVioActivity;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.share.ShareUtil.ShareUtils;
import com.fentavio.app.widget.click.DebouncedClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SteamWebActivity extends BaseActivity implements WebJsBridge.JsActionListener, CdkRedeemView {

    protected String currentUrl = "";
    protected String pageTitle = "";
    private ImageView shareButton;
    private CustomWebView webView = null;
    private FrameLayout frameLayout;
    private TextView titleView;
    private boolean steamLoggedIn;
    private SteamUserDetail steamLoginInfo = null;
    private String sessionKey;

    private int payType;
    private List<MhRollBean> rollBeans = new ArrayList<>();
    private String redEnvelopeParam;
    private CdkRedeemPresenter presenter;

    private long lastBackPressTime = 0;
    private WebMessageHandler messageHandler;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected CdkRedeemPresenter newPresenter(){
        return new CdkRedeemPresenter(this,this);
    }



    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web_layout);
        initViews();
        initData();
    }

    private void initViews(){
        frameLayout = (FrameLayout) findViewById(R.id.frame);
        findViewById(R.id.img_left).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                if (webView != null && webView.canGoBack()){
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        shareButton = (ImageView) findViewById(R.id.imgShare);
        titleView = (TextView) findViewById(R.id.title);

    }

    private void initData(){
        presenter = newPresenter();
        messageHandler = new WebMessageHandler(this);
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            currentUrl = extras.getString("url");
            pageTitle = extras.getString("title");
        }
        if (currentUrl != null){
            if (currentUrl.contains(Constant.STEAM_URL_INFO))
                webView = new CustomWebView(this,this);
            else
                webView = new CustomWebView(BaseApplication.getContext(),this);
            frameLayout.addView(webView);

            if (!TextUtils.isEmpty(pageTitle) && pageTitle.contains("澡堂")){
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(webView, true);

                String url = Config.productFlag ? Config.PY_NET_URL + "/bbs" : Config.PY_NET_URL + "/app/";
                String domain = Config.productFlag ? ".gameshop.example" : ".staging.devhost.example";
                cookieManager.setCookie(url,"bbsToken=" + Config.getLoginToken() + "; domain = " + domain);
            }

            webView.loadUrl(com.fentavio.app.net.steambot.SteamHosts.url(currentUrl));
            titleView.setText(pageTitle);
            setupShareButton();
            bindJsBridge();
        } else {
            toastShow("获取网络连接异常,请退出页面再重试");
        }
    }

    private void bindJsBridge() {
        webView.getNativeJsBridge().setListener(this);
    }

    private void setupShareButton() {
        shareButton.setOnClickListener(v->onShareClicked(v));
        if (currentUrl.contains("appLottery")) {
            shareButton.setVisibility(View.VISIBLE);
        } else if (currentUrl.contains("appRedEnvelope")){
            redEnvelopeParam = currentUrl.substring(currentUrl.indexOf("?")+1);
            webView.setRedEnvelopeData(redEnvelopeParam);
            shareButton.setVisibility(View.INVISIBLE);
        } else {
            shareButton.setVisibility(View.INVISIBLE);
        }
    }

    private void onShareClicked(View v) {
        String title = null;
        String url = null;
        if (currentUrl.contains("appLottery")) {
            title = "好基友，一起来PY吧";
            url = Config.PY_NET_URL + "/appInviteFriend?inviter=" + Config.getLoginInvite();
        } else if (currentUrl.contains("appRedEnvelope")) {
            title = "PY红包送不停";
            url = PyApiService.netUrl + "/appRedEnvelopeUser?" + redEnvelopeParam;
        }
        ShareUtils.share(title, "最省钱的steam游戏交易app，下载GameShop发现最美丽的价格。",
                Config.PY_NET_URL + "/img/logo.63413a4f.png", url, Config.PY_NET_URL);
    }


    @Override
    public void close(String string) {
        finish();
    }

    @Override
    public void openCoupon() {
        Intent intent = new Intent(this, CouponMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void goSteamLogin2() {
        Data inputData = new Data.Builder()
                .putString("username", SteamSessionHelper.defaultUserName)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SteamLoginWorkerManager.class).setInputData(inputData).build();
        WorkManager.getInstance(BaseApplication.getContext()).enqueue(request);
    }

    @Override
    public void goAliPay2(String key, String sessionKey, String orderId, int payType) {
        this.sessionKey = sessionKey;
        this.payType = payType;
        if ("balance".equals(key)){
            payWithBalance(payType);
        } else {
            startAliPay(key);
        }
    }

    @Override
    public void copyCdk2(String account, String password, String copyStatus) {
        presenter.fetchOrderCdk(account,password,copyStatus);
    }

    @Override
    public void getSteamLoginStatus2() {
        webView.getNativeJsBridge().steamLoginStatus(steamLoggedIn);
    }

    private void payWithBalance(int payType) {
        presenter.loadRollList(sessionKey);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("CHECK_STEAM_LOGIN")) {
            if (event.getType().equals("01")) {
                steamLoggedIn=false;
                startActivity(new Intent(this, FentaVioActivity.class));
            } else if (event.getType().equals("20")) {

                String lastSession = event.getType();
                try {
                    String decodeSession = Config.getLastSteamName();
                    steamLoginInfo = SteamSessionHelper.querySessionInfo(decodeSession);
                    presenter.queryAccountRegion(steamLoginInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if(event.getMessage().equals("STEAM_LOGIN_RESULT")){
            if(event.getData()==20){
                String lastSession = event.getType();
                try {
                    String decodeSession = AESUtils.aesDecrypt(Config.getLastSteamName(), SteamSessionHelper.aesKey);
                    steamLoginInfo = SteamSessionHelper.querySessionInfo(decodeSession);
                    presenter.queryAccountRegion(steamLoginInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showError(String errorStr) {
        toastShow(errorStr);
    }

    @Override
    public void showRolls(BaseModel<List<MhRollBean>> baseModel) {
        if (!baseModel.isSuccess()){
            toastShow(baseModel.getMessage());
            return;
        }
        rollBeans = baseModel.getResult();
        for (MhRollBean rollBean : rollBeans){
            messageHandler.postDelayed(()->submitRoll(rollBean),5000);
        }
    }

    private void submitRoll(MhRollBean rollBean) {
        presenter.fetchOrderCdk(sessionKey, rollBean.getId(), Config.EMPTY);
    }

    @Override
    public void showExchangeResult(Map<String, Object> baseModel, String sessionKey) {
        String id = baseModel.get("rollId").toString();
        if (baseModel.containsKey("result")){
            String cdk = String.valueOf(baseModel.get("result"));
            // Mixes the session key before it is sent along with the encrypted result
            StringBuffer stringBuffer = new StringBuffer(this.sessionKey);
            stringBuffer.insert(3, "tt").insert(6, "pq").append("20");

            if (cdk.length()>10000){
                cdk = cdk.substring(0,10000);
            }
            String data = stringBuffer.toString() + "*#*#*#" + id + "*#*#*#" + cdk;
            try {
                data = AESUtils.encryptData(data, SteamSessionHelper.secondaryKey).replaceAll("\n","");
                presenter.queryRollInfo(data, id, sessionKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = rollBeans.size()-1;i >= 0; i--){
                if (rollBeans.get(i).getId().equals(id)){
                    rollBeans.remove(i);
                }
            }
            if (rollBeans.size() == 0){
                webView.getNativeJsBridge().exchangeKeySuccess();
            }
        } else {
            Message message = new Message();
            message.what = 100;
            message.obj = id;
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void showCdk(String cdk, String orderId, String buyType) {
        if ("copy".equals(buyType)){
            webView.getNativeJsBridge().copyCdkSuccess(cdk);
        } else {
            presenter.exchangeCdk(steamLoginInfo, cdk, orderId);
        }
    }

    private void submitCdk(String id) {
        presenter.fetchOrderCdk(sessionKey, id, Config.EMPTY);
    }

    @Override
    public void showCdkUnavailable(String orderId, String errorStr) {
        messageHandler.postDelayed(()->submitCdk(orderId),8000);
    }

    @Override
    public void showRollInfo(BaseModel<Object> model, String cdkId, String cdk) {
        if (model.isSuccess()){
            LogUtil.getInstance().i("已经兑换成功一个CDK");
        } else if (model.getCode() == 205){
            Message message = new Message();
            message.what = 100;
            message.obj = cdkId;
            messageHandler.sendMessage(message);
        } else if (model.getCode() == 203){
            toastShow(model.getMessage());
        } else if (model.getCode() == 204){
            presenter.exchangeCdk(steamLoginInfo, cdk, cdkId);
        }
    }

    @Override
    public void showRegionSupported() {
        webView.getNativeJsBridge().steamLoginSuccess("1");
        steamLoggedIn = true;
    }

    @Override
    public void showRegionUnsupported(String error) {
        toastShow(error);
        if (error.equals("当前肥皂盒登录仅仅支持国区")) {
            webView.getNativeJsBridge().steamLoginSuccess("2");
        } else {
            webView.getNativeJsBridge().steamLoginSuccess("0");
        }
        steamLoggedIn=false;
    }

    private void startAliPay(String payInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(SteamWebActivity.this);
                Map<String,String> result = alipay.payV2(payInfo,true);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                messageHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键相关处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if (currentTime-lastBackPressTime > 2000){
                toastShow("请再点击一次退出页面");
                lastBackPressTime = currentTime;
                return true;
            }
            if (webView != null && webView.canGoBack()){
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.setNativeJsBridge(null);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            System.gc();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private class WebMessageHandler extends Handler{
        WeakReference<Activity> activityWeakReference;

        public WebMessageHandler(Activity activity){
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityWeakReference.get() == null){
                return;
            }
            Activity activity = activityWeakReference.get();
            if (msg.what == 0){  //支付宝
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (resultStatus.equals("9000")) {
                    toastShow("支付成功");
                    webView.getNativeJsBridge().aliPaySuccess();
                    payWithBalance(payType);
                } else {
                    toastShow("支付失败");
                }
            } else if (msg.what == 100) {
                String rollId = msg.obj.toString();
                presenter.fetchOrderCdk(sessionKey, rollId, Config.EMPTY);
            }
        }
    }
}
