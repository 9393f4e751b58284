/*
 * Shows a web page, whose URL and title come from the launching intent's extras, inside a
 * PyWebView created at runtime and placed in a layout container, with a back button, a title bar
 * and a share button. onCreate runs in a fixed order: find the views, create and attach the web
 * view, load the URL and apply the URL-specific setup, then hook the bridge's close listener. URLs
 * containing "appLottery" or "appRedEnvelope" set the share button's visibility and decide which
 * title and link share sends. onDestroy detaches and tears down the web view.
 */
package com.fentavio.app.activity.me.test;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.activity.buy.py.webview.PyWebView;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.share.ShareUtil.ShareUtils;

public class FentaVioWebActivity extends BaseActivity {

    private FrameLayout container; // 容器

    private PyWebView webView = null; // webView

    protected String url = ""; // 网址

    protected String title = ""; // 标题

    private TextView titleView;

    private ImageView shareButton;

    private String redEnvelopeQuery;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_layout);
        initViews();
        // Must run before initData and bindJsBridge, because both dereference webView.
        prepareWebView();
        initData();
        bindJsBridge();
        Config.setChatAccessToken(Config.EMPTY);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.setNativeJsBridge(null);
            // 从父容器中删除
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.stopLoading();
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            System.gc();
        }
        super.onDestroy();
    }

    private void initViews() {
        container = findViewById(R.id.frame);
        View viewById = findViewById(R.id.img_back);
        shareButton = findViewById(R.id.img_share);
        titleView = findViewById(R.id.title);
        viewById.setOnClickListener(this::onBackClick);

        shareButton.setOnClickListener(this::share);
    }

    private void prepareWebView() {
        // Built with the application context rather than this activity.
        webView = new PyWebView(BaseApplication.getInstance());
        container.addView(webView);
    }

    private void bindJsBridge() {
        webView.getNativeJsBridge().setCloseListener(this::onBridgeClose);
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        // Without extras, url stays the empty default, so an empty URL is loaded and neither
        // marker below matches.
        if (extras != null) {
            url = extras.getString("url");
            title = extras.getString("title");
        }
        webView.loadUrl(url);
        titleView.setText(title);
        // "appLottery" is tested first, so a URL containing both markers gets the lottery
        // handling.
        if (url.contains("appLottery")){
            shareButton.setVisibility(View.VISIBLE);

        }else if (url.contains("appRedEnvelope")){
            // For example "…/appRedEnvelope?id=7&k=a" yields "id=7&k=a"; with no "?", indexOf
            // returns -1 and substring(0) keeps the whole URL.
            redEnvelopeQuery = url.substring(url.indexOf("?")+1);
            webView.setRedEnvelopeData(redEnvelopeQuery);
            shareButton.setVisibility(View.INVISIBLE);

        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void share(View view){
        // title and publicUrl stay null when the page URL matches neither marker.
        String title = null;
        String content = "最省钱的steam游戏交易app，下载GameBazaar发现最美丽的价格。";
        String image = Config.PY_NET_URL + "/img/logo.63413a4f.png";
        String publicUrl = null;
        // This local shadows the field, so the page URL is read through this.url below.
        String url = Config.PY_NET_URL;
        if (this.url.contains("appLottery")){
            title = "好基友，一起来GameBazaar吧";
            publicUrl = Config.PY_NET_URL + "/appInviteFriend?inviter=" + Config.getLoginInvite();
        }else if (this.url.contains("appRedEnvelope")){
            title = "GameBazaar红包送不停";
            // Reuses the query string saved in initData.
            publicUrl = Config.PY_NET_URL + "/appRedEnvelopeUser?" + redEnvelopeQuery;
        }
        ShareUtils.share(title, content, image, publicUrl,url);
    }

    /**
     * A close request from the page finishes the activity; the data string is not used.
     */
    private void onBridgeClose(String data) {
        finish();
    }
}
