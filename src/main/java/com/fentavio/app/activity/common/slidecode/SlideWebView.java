/*
 * Configures a WebView for the slide page. JavaScript and DOM storage are on, caching is off, file
 * and content access are off, and a NativeJsBridge is registered before any page loads. Links
 * using http or https load inside the view, and other schemes go to the system as ACTION_VIEW
 * intents. A horizontal ProgressBar child, driven by ProgressChromeClient, is kept at the visible
 * top-left by onScrollChanged and hidden at 100%.
 */
package com.fentavio.app.activity.common.slidecode;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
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
import com.fentavio.app.base.BaseApplication;

/**
 * WebView that exposes a NativeJsBridge to page script as "FentaVio" and draws its own thin
 * progress bar over the content.
 */
public class SlideWebView extends android.webkit.WebView {
    private final String interfaceName = "FentaVio";
    private ProgressBar progressBar;
    private Context context;
    /**
     * setNativeJsBridge only replaces this field. The object passed to addJavascriptInterface
     * during construction stays registered.
     */
    private NativeJsBridge jsBridge;

    public SlideWebView(Context context) {
        super(context);
        // The order matters: the bridge must exist before initWebSettings passes it to
        // addJavascriptInterface, and context must be set before initWebSettings reads its
        // application info.
        jsBridge = new NativeJsBridge(this);
        this.context = context;
        initWebSettings();
        initProgressBar();
    }

    private void initProgressBar() {
        progressBar = new ProgressBar(BaseApplication.getInstance(), null,
                android.R.attr.progressBarStyleHorizontal);
        // WebView lays out children as an AbsoluteLayout, so these params place the bar full
        // width, 6 px high, at (0,0).
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 6, 0, 0));

        Drawable drawable = BaseApplication.getInstance().getResources()
                .getDrawable(R.drawable.background_progress_bar);
        progressBar.setProgressDrawable(drawable);
        addView(progressBar);
        // Without this client no progress updates reach the bar.
        setWebChromeClient(new ProgressChromeClient());
    }

    public void setNativeJsBridge(NativeJsBridge bridge) {
        jsBridge = bridge;
    }

    public NativeJsBridge getNativeJsBridge() {
        return jsBridge;
    }

    private void initWebSettings() {
        // Remote debugging follows the app's debuggable flag; the setting is static and applies to
        // every WebView in the process.
        setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // -1 is MATCH_PARENT for both width and height.
        setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        WebSettings s = getSettings();
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setJavaScriptEnabled(true);
        s.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        s.setAllowFileAccess(false);
        s.setAllowFileAccessFromFileURLs(false);
        s.setAllowContentAccess(false);
        s.setDomStorageEnabled(true);
        // Registers the object built in the constructor under interfaceName; later changes to
        // jsBridge do not affect it.
        addJavascriptInterface(jsBridge, interfaceName);
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest req) {
                return super.shouldInterceptRequest(view, req);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url);
                        return true;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                super.onPageStarted(view, url, icon);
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
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError err) {
                super.onReceivedError(view, req, err);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError err) {
                // Default handling cancels the load on certificate errors
                super.onReceivedSslError(view, handler, err);
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moves the bar to the current scroll offset so it stays at the top of the visible area.
        // For example, after scrolling to t=300, the bar sits at y=300.
        AbsoluteLayout.LayoutParams lp =
                (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Height is in pixels; invalidate forces a redraw with the new size.
     */
    public void setProgressbarHeight(int h) {
        AbsoluteLayout.LayoutParams lp =
                (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        lp.height = h;
        progressBar.setLayoutParams(lp);
        invalidate();
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Any lower value shows it again if hidden and updates it, so a
            // new load after a finished one, for example at 10, brings the bar back.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
