/*
 * Hosts a bundled slide-verification page in a SlideWebView and returns its outcome to the calling
 * activity. onCreate builds the views, loads the page and registers this activity as the bridge's
 * callback. onSlideResult hands back the ticket, randstr and the caller's "type" extra as a
 * RESULT_OK intent, then finishes. onSlideCancel finishes without setting a result. onDestroy
 * detaches the web view and destroys it.
 */
package com.fentavio.app.activity.common.slidecode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;

public class SlideCodeActivity extends BaseActivity implements NativeJsBridge.SlideCallback, SlideCodeView {


    /**
     * Copied from the "type" extra and echoed back in the result, so the caller can match the
     * answer to its request. It stays "" when the intent has no extras.
     */
    protected String sourceType = "";
    private SlideCodePresenter presenter;
    private SlideWebView webView = null;
    /**
     * Time of the last back press that was intercepted with a toast. It is 0 until the first
     * press.
     */
    private long lastBackPressTime = 0;
    private FrameLayout webContainer;
    private ImageView shareImage;

    protected SlideCodePresenter initPresenter() {
        return new SlideCodePresenter(this, this);
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        return initPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_layout_slide_code);
        initViews();
        setupPage();
    }

    private void initViews() {
        webContainer = findViewById(R.id.frame);
        ImageView back = findViewById(R.id.scan);
        back.setVisibility(View.GONE);
        shareImage = findViewById(R.id.imgShare);
        back.setOnClickListener(this::onBackClick);
        // Built with the application context and added to the frame in code rather than from the
        // layout.
        webView = new SlideWebView(BaseApplication.getInstance());
        webContainer.addView(webView);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void setupPage() {
        presenter = initPresenter();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sourceType = bundle.getString("type");
        }

        // The page is loaded before the callback is bound; results reported before bindJsBridge
        // runs would find no callback.
        webView.loadUrl("file:///android_asset/google/slide.html");
        hideShareImage();
        bindJsBridge();
    }

    private void bindJsBridge() {
        // Without this registration, slideJsBack sees a null callback and drops every result.
        webView.getNativeJsBridge().setCallback(this);
    }

    private void hideShareImage() {
        shareImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSlideResult(String ticket, String randStr) {
        Intent intent = new Intent();
        intent.putExtra("ticket", ticket);
        intent.putExtra("randstr", randStr);
        intent.putExtra("type", sourceType);
        setResult(RESULT_OK, intent);
        // The result is set at once, but the activity closes 1000 ms later through a handler on
        // the main thread.
        new Handler().postDelayed(this::finishDelayed, 1000);
    }

    private void finishDelayed() {
        finish();
    }

    @Override
    public void onSlideCancel() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled as a double press. A press more than 2000 ms after the last one shows a
        // toast and consumes the event; a second press within 2000 ms finishes the activity. For
        // example, presses at t=0 and t=1500 exit, while presses at t=0 and t=2500 show the toast
        // twice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            if (now - lastBackPressTime > 2000) {
                toastShow("请再点击一次退出页面");
                lastBackPressTime = now;
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The bridge reference is cleared and the view is removed from its parent before
            // stopLoading and destroy, so the view is detached from the window before it is torn
            // down.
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
}
