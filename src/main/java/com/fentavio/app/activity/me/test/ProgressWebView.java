/*
 * Sets up a WebView that has JavaScript and DOM storage on, file and content access off, and a
 * native bridge exposed to page scripts. It also draws a thin horizontal progress bar as a child
 * view at the top of the visible area. The constructor builds the bridge before setupWebView
 * registers it. setupProgressBar then adds the bar and installs the chrome client that drives it
 * from load progress. onScrollChanged moves the bar with the scroll offset, and the
 * redEnvelopeData string is stored and read back as empty rather than null.
 */
package com.fentavio.app.activity.me.test;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.view.ViewGroup;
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
import com.fentavio.app.activity.me.webview.NativeJsBridge;

public class ProgressWebView extends WebView {

    private ProgressBar progressBar;
    private Context context;
    private NativeJsBridge nativeJsBridge;
    private final String jsInterfaceName = "fentavio";

    private String redEnvelopeData;

    public ProgressWebView(Context context) {
        super(context);
        // The bridge must exist before setupWebView runs, because that method registers this
        // instance with addJavascriptInterface. setNativeJsBridge only replaces the field
        // afterwards and does not register the new object with the page.
        this.nativeJsBridge = new NativeJsBridge(this);
        // Both setupWebView and setupProgressBar read this context, so it has to be assigned
        // before either of them is called.
        this.context = context;
        setupWebView();
        setupProgressBar();
    }


    private void setupWebView() {

        // The bitwise AND tests only the debuggable bit of ApplicationInfo.flags, so remote
        // debugging is on for debuggable builds and off for all others.
        setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);//让Chrome可以调试WebView
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);//支持JS
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存内容
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowContentAccess(false);
        settings.setDomStorageEnabled(true);//支持DOM storage API
        // Page scripts reach the bridge as a global object named by jsInterfaceName.
        addJavascriptInterface(nativeJsBridge, jsInterfaceName);
        setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Links with an http or https scheme load in this same view. Any other scheme
                    // is handed to the system as an ACTION_VIEW intent.
                    if ((url.startsWith("http:") || url.startsWith("https:"))) {
                        view.loadUrl(url);
                        return true;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every path returns true, including when Uri parsing or startActivity throws, so
                // the WebView never navigates on its own for an overridden link.
                return true;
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
                // the default handling cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }

        });

    }

    private void setupProgressBar() {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The params place the bar at x=0, y=0 with full width and a height of 6 pixels.
        // onScrollChanged and setProgressbarHeight cast the params back to
        // AbsoluteLayout.LayoutParams, so the type must stay the same.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 6, 0, 0));
        Drawable drawable = context.getResources().getDrawable(R.drawable.background_progress_bar);
        progressBar.setProgressDrawable(drawable);
        addView(progressBar);

        setWebChromeClient(new ProgressChromeClient());
    }

    /**
     * Hides the bar once progress reaches 100 and otherwise shows it and sets its value. A later
     * load therefore brings the bar back at its first report below 100.
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    public void setNativeJsBridge(NativeJsBridge nativeJsBridge) {
        this.nativeJsBridge = nativeJsBridge;
    }

    public NativeJsBridge getNativeJsBridge() {
        return this.nativeJsBridge;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Copying the scroll offset into x and y keeps the bar at the top-left of the visible
        // area. For example, after scrolling to t=300 the bar sits at y=300 inside the content.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setProgressbarHeight(int height) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // Only the height changes; the x and y set by onScrollChanged are kept.
        lp.height = height;
        progressBar.setLayoutParams(lp);
        invalidate();
    }

    public void setRedEnvelopeData(String redEnvelopeData) {
        this.redEnvelopeData = redEnvelopeData;
    }


    /**
     * Returning "" when nothing was set spares callers a null check.
     */
    public String getRedEnvelopeData() {
        if (redEnvelopeData != null) {
            return redEnvelopeData;
        } else {
            return "";
        }
    }
}
