/*
 * Shows a web page in a ProgressWebView, taking its url and title from the intent extras, with
 * back and share buttons in the header. The web view is created in code and added to the frame
 * container before the page loads. Its JS bridge listener then finishes the activity when the page
 * sends an action. Urls containing "appLottery" show the share button. For "appRedEnvelope" urls
 * the query string is passed to the web view and kept for sharing. onDestroy detaches and tears
 * down the web view.
 */
package com.fentavio.app.activity.me.webview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.activity.me.test.ProgressWebView;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.share.ShareUtil.ShareUtils;

public class FentaVioWebActivity extends BaseActivity {



    // 布局内容
    private FrameLayout container;

    // 顶部
    private ImageView shareButton;

    private TextView titleView;

    /**
     * Starts as empty and is replaced by the "url" extra when the intent carries extras.
     */
    protected String url="";

    protected String title="";


    private ProgressWebView webView =null;
    /**
     * The query part of a red-envelope url. It is set in loadPageFromIntent and read again by
     * onShareClick.
     */
    private String redEnvelopeData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_layout);
        initViews();

        // Built with the application context and added to the frame container in code, which is
        // why onDestroy looks up its parent to remove it.
        webView = new ProgressWebView( BaseApplication.getInstance());
        container.addView(webView );

        loadPageFromIntent();
        bindJsBridge();

    }

    private void initViews() {

        container = (FrameLayout)findViewById(R.id.frame);

        ImageView backButton = findViewById(R.id.imgBack);
        backButton.setOnClickListener(this::onBackClick);
        shareButton = findViewById(R.id.imgShare);
        shareButton.setOnClickListener(this::onShareClick);
        titleView = findViewById(R.id.title);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onShareClick(View view) {
        String shareTitle = null;
        String shareContent = "最省钱的steam游戏交易app，下载GameMart发现最美丽的价格。";
        String shareUrl = null;
        String shareImgUrl = Config.PY_NET_URL + "/img/logo.63413a4f.png";
        String afterUrl = Config.PY_NET_URL;
        // The branches follow the same url checks as loadPageFromIntent. In any other case the
        // share title and url stay null, but the button is then INVISIBLE and gets no clicks.
        if (url.contains("appLottery")){
             shareTitle = "好基友，一起来GameMart吧";
             shareUrl = Config.PY_NET_URL + "/appInviteFriend?inviter=" +  Config.getLoginInvite();
        }else  if (url.contains("appRedEnvelope")) {
            shareTitle = "GameMart红包送不停";
            shareUrl = PyApiService.netUrl+"/appRedEnvelopeUser?"+redEnvelopeData;
        }
        ShareUtils.share(shareTitle, shareContent, shareImgUrl,shareUrl , afterUrl);
    }

    private void onJsClose(String action)  {
        finish();
    }

    private void bindJsBridge() {
        // Any action string the page sends through the bridge closes this activity.
        webView.getNativeJsBridge().setActionListener(this::onJsClose);
    }

    private void loadPageFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
             url  = bundle.getString("url");
            title  = bundle.getString("title");
        }

        webView.loadUrl(url);
        titleView.setText(title);
        if (url.contains("appLottery")){
            shareButton.setVisibility(View.VISIBLE);
        }else  if (url.contains("appRedEnvelope")){
            // For example, ".../appRedEnvelope?id=7&k=x" gives "id=7&k=x". With no "?", indexOf
            // returns -1 and the whole url is kept.
            redEnvelopeData= url.substring(url.indexOf("?")+1);
            webView.setRedEnvelopeData(redEnvelopeData);
            shareButton.setVisibility(View.INVISIBLE);
        }else { shareButton.setVisibility(View.INVISIBLE); }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The bridge is cleared and the view removed from its parent before stopLoading and
            // destroy, and then the field is nulled.
            webView.setNativeJsBridge(null);
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            System.gc();
        }
        super.onDestroy();
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        // This screen has no presenter.
        return null;
    }
}
