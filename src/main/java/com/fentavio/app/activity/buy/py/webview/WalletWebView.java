/*
 * WebView subclass that configures settings, a thin progress bar and the JavaScript bridge for the
 * in-app web screens. The constructor creates the NativeJsBridge before initView, so
 * addJavascriptInterface registers a non-null object, then adds a horizontal progress bar that the
 * chrome client updates and onScrollChanged keeps pinned to the visible top edge. Navigation is
 * split: links under Config.PY_NET_URL load in place, and any other goes to an outside app through
 * an ACTION_VIEW intent. It also stores the red envelope query string handed in by the hosting
 * screen.
 */
package com.fentavio.app.activity.buy.py.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fentavio.app.R;
import com.fentavio.app.util.Config;

public class WalletWebView extends WebView  {
    /**
     * Used to build the progress bar and to start outside activities for non-site links.
     */
    private Context context;
    private NativeJsBridge nativeJsBridge;
    /**
     * Page scripts reach the NativeJsBridge methods through a global object of this name.
     */
    private final String BRIDGE_NAME = "fentavio";
    private ProgressBar mProgressBar;
    private String redEnvelopeData;


    public WalletWebView(Context context) {
        super(context);
        nativeJsBridge = new NativeJsBridge(this);
        // context must be assigned before initView and initProgressBar, since both read it.
        this.context = context;
        initView();
        initProgressBar();
    }

    private void initProgressBar() {
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Width matches the parent, height is 6 pixels, and the position is x 0, y 0;
        // onScrollChanged and setProgressbarHeight cast back to AbsoluteLayout.LayoutParams, so
        // these params must stay of that type.
        mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                6, 0, 0));
        Drawable drawable = context.getResources().getDrawable(R.drawable.background_progress_bar);
        mProgressBar.setProgressDrawable(drawable);
        addView(mProgressBar);
        // The inner WebChromeClient is what drives this progress bar from load progress.
        setWebChromeClient(new WebChromeClient());
    }

    public void setNativeJsBridge(NativeJsBridge nativeJsBridge) {
        this.nativeJsBridge = nativeJsBridge;
    }

    public NativeJsBridge getNativeJsBridge() {
        return nativeJsBridge;
    }

    private void initView() {
        // Remote inspection of page content is enabled only when the app's FLAG_DEBUGGABLE bit is
        // set.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
        WebSettings mWebSettings = getSettings();
        mWebSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        mWebSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        mWebSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network instead of using the HTTP cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setAllowFileAccess(false);//不允许 WebView 访问本地资源文件
        mWebSettings.setAllowFileAccessFromFileURLs(false);//是否允许通过file域访问其他的File域
        mWebSettings.setAllowContentAccess(false);//是否允许在WebView中访问内容URL（Content Url）
        // DOM storage is enabled so pages can use localStorage and sessionStorage.
        mWebSettings.setDomStorageEnabled(true);
        addJavascriptInterface(nativeJsBridge, BRIDGE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Only the site's own pages load here, next to the bridge; other links open outside.
                    if (url.startsWith(Config.PY_NET_URL + "/")) {
                        view.loadUrl(url);
                        return true;
                    }
                    // Returning true tells the WebView the app has handled the URL; non-site
                    // links, including other schemes, go to whatever app handles ACTION_VIEW, and
                    // NEW_TASK is required because the context may be the application context.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure such as no app matching the intent still returns true, so the link
                    // is dropped rather than loaded in this WebView.
                    return true;
                }
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

        });
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Children of a WebView are placed in content coordinates, so moving the bar to the scroll
        // offset keeps it at the visible top; after scrolling down 300 pixels, lp.y becomes 300.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        mProgressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setProgressbarHeight(int height) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
        // The height is in pixels and replaces the 6 set at creation; invalidate redraws with the
        // new size.
        lp.height = height;
        mProgressBar.setLayoutParams(lp);
        invalidate();
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100, and any lower value shows it again, so a new load after a
            // finished one brings it back.
            if (newProgress == 100) {
                mProgressBar.setVisibility(GONE);
            } else {
                if (mProgressBar.getVisibility() == GONE) mProgressBar.setVisibility(VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public void setRedEnvelopeData(String redEnvelopeData) {
        this.redEnvelopeData = redEnvelopeData;
    }

    public String getRedEnvelopeData() {
        // Callers never get null; when nothing has been set, the result is an empty string.
        return redEnvelopeData != null ? redEnvelopeData :"";
    }
}
