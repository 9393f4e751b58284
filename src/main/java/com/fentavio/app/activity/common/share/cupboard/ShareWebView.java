/*
 * A WebView that loads the local share-card pages and, once a page finishes, calls the page's
 * changeBodyBg and changeCard JavaScript functions with values given through setCardData.
 * setCardData must be called before loadUrl, because those values are read only when the page
 * finishes loading.
 */
package com.fentavio.app.activity.common.share.cupboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class ShareWebView extends WebView {

    private String bodyBg;
    private String cardImageUrl;
    private String cardName;
    private Context context;

    public ShareWebView(Context context) {
        super(context);
        this.context = context;
        configure();
    }

    /**
     * Stores the values only; they take effect at the next page finish.
     */
    public void setCardData(String bodyBg, String cardImageUrl, String cardName) {
        this.bodyBg = bodyBg;
        this.cardImageUrl = cardImageUrl;
        this.cardName = cardName;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configure() {
        // Fills its parent frame.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = this.getSettings();
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        //开启 Application Cache功能
        settings.setAppCacheEnabled(true);
        // JavaScript is needed for the javascript: calls made after the page loads.
        settings.setJavaScriptEnabled(true);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // 只对分享卡片页面注入背景色和卡片数据
                    if (!TextUtils.isEmpty(url) && url.contains("shareS")) {
                        loadUrl("javascript:changeBodyBg('" + escapeJs(bodyBg) + "')");

                        if (!TextUtils.isEmpty(cardImageUrl) && cardImageUrl.contains("_2x")) {
                            // Removes every "_2x", e.g. "card_2x.png" becomes "card.png"; the
                            // field itself is changed.
                            cardImageUrl = cardImageUrl.replace("_2x", "");
                        }

                        loadUrl("javascript:changeCard('" + escapeJs(cardImageUrl) + "' ,'" + escapeJs(cardName) + "' )");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 转义后再拼入单引号包裹的JS字符串
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped before quotes; in the other order, the backslash added before
        // each quote would be doubled and the quote would end the string, so "it's" must become
        // "it\'s".
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
