/*
 * A WebView set up in code for pages that talk to native code. It enables JavaScript and DOM
 * storage, turns off caching, and exposes a WebJsBridge to page scripts under a fixed name. Links
 * with non-http(s) schemes are handed to other apps through ACTION_VIEW intents, while web links
 * stay in this view. Page file inputs open a system chooser through the host Activity, whose
 * onActivityResult must be forwarded here to complete the pending callback. After each page load
 * it records whether back navigation is possible, and on share pages it calls page functions to
 * restyle the body and card.
 */
package com.fentavio.app.activity.common.webview.py;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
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

public class CustomWebView extends WebView {
    private Context context;

    private Activity activity;
    private ProgressBar progressBar;
    /**
     * The name under which the bridge object is visible to page JavaScript. setNativeJsBridge
     * registers its replacement under the same name.
     */
    private final String bridgeName = "fentavio";
    /**
     * Created during field initialisation, before the constructor body runs initWebSettings, so a
     * default bridge is already registered before any page is loaded.
     */
    private WebJsBridge jsBridge = new WebJsBridge(this);


    /**
     * activity is kept for launching the file chooser with startActivityForResult. initProgressBar
     * also installs the WebChromeClient that handles file inputs.
     */
    public CustomWebView(Context context, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
        initWebSettings();
        initProgressBar();
    }

    private void initProgressBar() {
        progressBar = new ProgressBar(BaseApplication.getInstance(), null, android.R.attr.progressBarStyleHorizontal);
        // The bar is 6 pixels tall, full width, at absolute position 0,0. onScrollChanged and
        // setProgressbarHeight later cast these params back to AbsoluteLayout.LayoutParams, so
        // they must stay of that type.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6, 0, 0));
        Drawable drawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.background_progress_bar);
        progressBar.setProgressDrawable(drawable);

        setWebChromeClient(new CustomWebView.FileChooserClient());
    }

    /**
     * 设置js回调实现类
     */
    public void setNativeJsBridge(WebJsBridge jsBridge) {
        // Registering under the same name replaces the earlier object for pages loaded afterwards.
        // The page already shown keeps the old object until it reloads.
        this.jsBridge = jsBridge;
        addJavascriptInterface(jsBridge, bridgeName);
    }

    public WebJsBridge getNativeJsBridge() {
        return jsBridge;
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {

        // Remote debugging of web contents follows the app's debuggable flag. This static setting
        // applies to every WebView in the process.
        setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = getSettings();
        // Wide viewport with overview mode makes pages lay out at their declared width and start
        // zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        // Loads bypass the cache and go to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Local file and content URLs may be loaded, but scripts running from file URLs may not
        // read other file URLs.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        addJavascriptInterface(jsBridge, bridgeName);
        setWebViewClient(new WebViewClient() {
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Any scheme other than http: or https:, such as a mailto: link, is opened by
                    // another app through ACTION_VIEW and never loaded here.
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                        return true;
                    }
                    // 加载的url是http/https协议地址
                    view.loadUrl(url);
                    // Returning true after loading the URL in this view stops the WebView from
                    // also handling it.
                    return true;

                } catch (Exception e) {
                    e.printStackTrace();
                    // If no app handles the scheme, startActivity throws
                    // ActivityNotFoundException. It is caught here and true is still returned, so
                    // the link does nothing.
                    return true;
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }


            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    if (!TextUtils.isEmpty(url) && url.contains("shareS")) {// 单独分享样式回调
                        // The field values are inserted inside single-quoted JavaScript string
                        // literals, and a null field is inserted as the text null.
                        CustomWebView.this.loadUrl("javascript:changeBodyBg('" + bodyBackground + "')");
                        if (!TextUtils.isEmpty(cardImageUrl) && cardImageUrl.contains("_2x")) {
                            // Every "_2x" occurrence is removed before use, so card_2x.png becomes
                            // card.png.
                            cardImageUrl = cardImageUrl.replace("_2x", "");
                        }
                        CustomWebView.this.loadUrl("javascript:changeCard('" + cardImageUrl + "' ,'" + cardTitle + "' )");
                    }
                    // Stored after each finished page, so getWebViewCanBack reports the state as
                    // of the last page finish.
                    webViewCanBack = view.canGoBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    ValueCallback<Uri[]> fileCallback;

    public class FileChooserClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Only one chooser request is kept: a still-pending one is answered with null
            // (cancelled) before the new callback is stored.
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
            fileCallback = filePathCallback;
            // createIntent builds the chooser from the page's accept types and mode. Request code
            // 2022 is the code onActivityResult checks.
            Intent intent = fileChooserParams.createIntent();
            try {
                activity.startActivityForResult(intent, 2022);
            } catch (ActivityNotFoundException e) {
                // Returning false tells the WebView that no chooser was shown.
                return false;
            }
            return true;
        }

    }

    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // The host Activity must forward its results here. Other request codes are ignored, and
        // results that arrive with no pending callback are dropped.
        if (requestCode == 2022) {
            if (null == fileCallback) {
                return;
            }
            Uri[] result = null;
            // A cancelled or empty result sends null, which tells the page no file was chosen.
            // Only the intent's data URI is read, so at most one file is returned.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    result = new Uri[]{Uri.parse(dataString)};
                }
            }
            fileCallback.onReceiveValue(result);
            // Cleared so that a later chooser call does not cancel a callback that has already
            // been answered.
            fileCallback = null;
        }

    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moving the bar's layout position to the scroll offset (l, t) keeps it at the visible
        // top-left corner. For example, after scrolling down 300 pixels, y becomes 300.
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        params.x = l;
        params.y = t;
        progressBar.setLayoutParams(params);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setProgressbarHeight(int height) {
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        params.height = height;
        progressBar.setLayoutParams(params);
        // Asks for a redraw after the new height is set.
        CustomWebView.this.invalidate();
    }

    private String cardImageUrl;

    private String cardTitle;

    private String bodyBackground;


    private boolean webViewCanBack;

    private String redEnvelopeData;

    public void setRedEnvelopeData(String redEnvelopeData) {
        this.redEnvelopeData = redEnvelopeData;
    }

    public String getRedEnvelopeData() {
        // A null value is reported as an empty string, so callers never receive null.
        return redEnvelopeData != null ? redEnvelopeData : "";
    }

    public boolean getWebViewCanBack() {
        return webViewCanBack;
    }
}
