/*
 * Relays the outcome of the slide check, which page script inside a SlideWebView reports, to a
 * registered SlideCallback. The web view creates and registers this bridge, and the hosting
 * activity supplies the callback. test() sends a message back into page script.
 */
package com.fentavio.app.activity.common.slidecode;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;

public class NativeJsBridge {

    /**
     * Kept so test() can post its script call back onto the view's own thread.
     */
    private SlideWebView webView;

    private SlideCallback callback;

    public NativeJsBridge(SlideWebView webView) {
        this.webView = webView;
    }

    public void setCallback(SlideCallback callback) {
        this.callback = callback;
    }

    /**
     * Parses the JSON that the page reports. A ret of 2 cancels, and a ret of 0 delivers ticket
     * and randstr. Any other ret, or no callback set, does nothing. For example,
     * {"ret":0,"ticket":"a","randstr":"b"} leads to onSlideResult("a","b").
     */
    @JavascriptInterface
    public void slideJsBack(String data) {
        JSONObject json = JSONObject.parseObject(data);
        int ret = json.getInteger("ret");
        String ticket = json.getString("ticket");
        String randStr = json.getString("randstr");

        if (ret == 2) {
            if (callback != null) {
                callback.onSlideCancel();
            }
        } else if (ret == 0) {
            if (callback != null) {
                callback.onSlideResult(ticket, randStr);
            }
        }
    }

    @JavascriptInterface
    public void test(final String message) {
        // JavascriptInterface methods run on a background thread, so loadUrl is posted to the
        // view's thread rather than called here.
        webView.post(new Runnable() {
            public void run() {
                try {
                    webView.loadUrl("javascript:test('" + message + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Implemented by the host that waits for the slide check.
     */
    public interface SlideCallback {
        void onSlideResult(String ticket, String randStr);
        void onSlideCancel();
    }
}
