/*
 * Screen that hosts a WalletWebView for a URL passed in the intent extras, shows the given title,
 * and offers a share button whose link depends on whether the URL is a lottery or a red envelope
 * page. The WebView is built in code and added to the frame, then initData loads the page and
 * initWebView makes any bridge sendShow call close the screen. onDestroy detaches and destroys the
 * WebView before the base teardown runs.
 */
package com.fentavio.app.activity.buy.py.webview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.share.ShareUtil.ShareUtils;

public class SteamWebActivity extends BaseActivity {
    /**
     * Extra key for the page address; initData reads the literal "url", which matches this value.
     */
    public final static String URL = "url";
    protected String mUrl = "";
    protected String mTitle = "";
    private FrameLayout frameLayout;
    private WalletWebView mWebView = null;
    private ImageView share;
    private String shareRedEnvelope;
    private TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_layout);
        initView();
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, which
        // WalletWebView adds when it opens outside links.
        mWebView = new WalletWebView(BaseApplication.get());
        frameLayout.addView(mWebView);
        // initData must run after initView and after the WebView exists, because it uses tvTitle,
        // share and mWebView.
        initData();
        initWebView();
    }

    private void initView() {
        frameLayout = findViewById(R.id.frame);
        ImageView back =  findViewById(R.id.back);
        share =  findViewById(R.id.imgShare);
        tvTitle =  findViewById(R.id.title);
        back.setOnClickListener(v->finish());
        share.setOnClickListener(view->{
            // If the URL matches neither case, both values stay null and ShareUtils.share receives
            // a null title and link.
            String linkTitle=null,linkUrl=null;
            if (mUrl.contains("appLottery")) {//抽奖分享
                linkTitle = "好基友，一起来PY吧";//标题-发起抽奖
                linkUrl = Config.PY_NET_URL + "/appInviteFriend?inviter="+ Config.getLoginInvite();
            } else if (mUrl.contains("appRedEnvelope")) {//红包分享
                linkTitle = "PY红包送不停";//标题-抢红包
                // shareRedEnvelope is the query part captured in initData; for
                // .../appRedEnvelope?id=5 the shared link ends in appRedEnvelopeUser?id=5.
                linkUrl = Config.PY_NET_URL + "/appRedEnvelopeUser?"+ shareRedEnvelope;
            }
            ShareUtils.share(linkTitle,"最省钱的steam游戏交易app，下载SteamPY发现最美丽的价格。",
                    Config.PY_NET_URL + "/img/logo.63413a4f.png",linkUrl,Config.PY_NET_URL);
        });

    }


    private void initWebView(){
        mWebView.getNativeJsBridge().setHandleLogin(data->{
            finish();
        });
    }


    private void initData(){
        Bundle bundle = getIntent().getExtras();
        // With no extras, mUrl and mTitle keep their empty-string defaults.
        if (bundle != null) {
            mUrl = bundle.getString("url");
            mTitle = bundle.getString("title");
        }

        mWebView.loadUrl(com.fentavio.app.net.steambot.SteamHosts.url(mUrl));
        tvTitle.setText(mTitle);
        if (mUrl.contains("appLottery")){//抽奖活动分享
            share.setVisibility(View.VISIBLE);
        } else if (mUrl.contains("appRedEnvelope")){//红包活动分享
            // Takes everything after the first "?"; if there is none, indexOf returns -1, so the
            // substring starts at 0 and the whole URL is kept.
            shareRedEnvelope = mUrl.substring(mUrl.indexOf("?")+1);
            mWebView.setRedEnvelopeData(shareRedEnvelope);
            // INVISIBLE hides the share button but keeps its space in the layout, unlike GONE.
            share.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter; it talks to the page only through the bridge.
        return null;
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.setNativeJsBridge(null);
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
            // Clearing the field lets the later null check skip this block if onDestroy runs
            // again.
            mWebView = null;
            System.gc();
        }
        super.onDestroy();
    }
}
