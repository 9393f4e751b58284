package com.fentavio.app.activity.buy.py.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The wallet web view of the in-app event pages, whose JavaScript bridge also lets the page close
 * its screen: the page calls fentavio.close(data) and the close listener gets the data on the main
 * thread.
 */
public class PyWebView extends WalletWebView {

    private static final String BRIDGE_NAME = "fentavio";

    public PyWebView(Context context) {
        super(context);
        PyJsBridge bridge = new PyJsBridge(this);
        setNativeJsBridge(bridge);
        // Replaces the plain bridge under the same name, so the page sees close() as well.
        addJavascriptInterface(bridge, BRIDGE_NAME);
    }

    @Override
    public PyJsBridge getNativeJsBridge() {
        return (PyJsBridge) super.getNativeJsBridge();
    }

    public interface CloseListener {
        void onClose(String data);
    }

    /**
     * The wallet bridge plus close().
     */
    public static class PyJsBridge extends NativeJsBridge {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private CloseListener closeListener;

        public PyJsBridge(WalletWebView webView) {
            super(webView);
        }

        public void setCloseListener(CloseListener listener) {
            this.closeListener = listener;
        }

        @JavascriptInterface
        public void close(final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (closeListener != null) {
                        closeListener.onClose(data);
                    }
                }
            });
        }
    }
}
