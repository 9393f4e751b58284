/*
 * Shows a game's description screen, with a web view that renders the "des" intent extra as HTML
 * and two text views that render the "mini" and "re" extras through Html.fromHtml. onCreate
 * inflates the layout, then initViews builds and configures the web view, then bindIntentData
 * fills the views. That order matters because bindIntentData writes into the views that initViews
 * looks up. The presenter it supplies is a CdkSellListPresenter that takes this activity as its
 * view.
 */
package com.fentavio.app.activity.buy.py.gamedes;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.common.webview.py.CustomWebView;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;

public class GameDesActivity extends BaseActivity implements CdkSellListView {

    /**
     * Built in code rather than taken from the layout, and placed inside contentContainer, so it
     * is null until initViews has run.
     */
    private CustomWebView webView;
    /**
     * These three hold the raw extras read in bindIntentData, and each is null when the intent
     * does not carry that key.
     */
    private String description;
    private String miniContent;
    private String recommend;
    private FrameLayout contentContainer;
    private TextView miniContentView;
    private TextView reView;
    @Override
    protected RxLifecycleBase createPresenter() {
        // Goes through the overridable factory below, so a subclass can swap the presenter by
        // overriding createSellListPresenter alone.
        return createSellListPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_py_game_des);
        initViews();
        bindIntentData();
    }

    protected CdkSellListPresenter createSellListPresenter() {
        return new CdkSellListPresenter(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        contentContainer = findViewById(R.id.frame);
        miniContentView = findViewById(R.id.tvGameMiniContent);
        reView = findViewById(R.id.tvGameRe);
        webView = new CustomWebView(this, this);
        // Added without layout params, so the FrameLayout's default parameters size the web view
        // to fill the container.
        contentContainer.addView(webView);
        findViewById(R.id.ivBack).setOnClickListener(this::onBackClicked);
        // 通过WebSettings设置页面
        WebSettings webSettings = webView.getSettings();
        //设置是否自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        //不显示webview缩放按钮
        webSettings.setDisplayZoomControls(false);

        //设置文件访问域名的同源策略
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        //设置是否可以访问Android系统文件
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        // LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webSettings.setTextSize(WebSettings.TextSize.LARGEST);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        // Text zoom is a percentage, so 110 draws text at 1.1 times its size; for example, the
        // 25px wrapper font set in bindIntentData shows at about 27.5px.
        webSettings.setTextZoom(110);
    }

    /**
     * The back icon handler closes the screen without setting a result.
     */
    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Each extra is applied only when it is non-empty, so a missing or "" extra leaves that view
     * as the layout defines it.
     */
    private void bindIntentData() {
        description = getIntent().getStringExtra("des");
        miniContent = getIntent().getStringExtra("mini");
        recommend = getIntent().getStringExtra("re");
        if(!TextUtils.isEmpty(description)){
            // Wraps the description fragment in a div with a 25px font, so the loaded HTML has a
            // base size even when the fragment sets none.
            String html = "<div style=\"font-size:25px\">" + description + "</div>";
            // A null base URL makes the web view load the content as about:blank, and a null
            // history URL is also allowed.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
        if(!TextUtils.isEmpty(miniContent)){
            // Renders simple HTML tags in the extra as styled text instead of showing them
            // literally.
            miniContentView.setText(Html.fromHtml(miniContent));
        }
        if(!TextUtils.isEmpty(recommend)){
            reView.setText(Html.fromHtml(recommend));
        }
    }

}
