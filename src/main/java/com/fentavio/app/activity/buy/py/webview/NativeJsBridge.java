/*
 * Methods exposed to page JavaScript under the bridge name that WalletWebView registers. Pages
 * call them to show toasts, open the share sheet with invite or red envelope links, push a scanned
 * address back into the page, or trigger the host's handler. JavaScript interface calls arrive on
 * a background thread, so the methods that touch the WebView post their work to its UI thread.
 */
package com.fentavio.app.activity.buy.py.webview;

import android.webkit.JavascriptInterface;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.share.ShareUtil.ShareUtils;
import com.fentavio.app.widget.toast.ToastView;

public class NativeJsBridge {
    private WalletWebView webView;
    /**
     * Optional callback set by the hosting screen; sendShow calls it only when it is non-null.
     */
    private HandleAction handleLogin;

    public NativeJsBridge(WalletWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void inviteFriend(String url){
        ToastView.getToastView().toastShow(BaseApplication.get(), null, url);
        // The invite link carries the logged-in user's invite code, read from Config at the moment
        // the page calls in.
        ShareUtils.share("好基友，一起来PY吧","最省钱的steam游戏交易app，下载steampy发现最美丽的价格。",
                Config.PY_NET_URL + "/img/logo.63413a4f.png",Config.PY_NET_URL + "/appInviteFriend?inviter="+Config.getLoginInvite(),Config.PY_NET_URL);

    }
    @JavascriptInterface
    public void inviteRedEnvelopeFriend(String data){
        // The data from the page is appended to the query string exactly as given, with no
        // encoding.
        ShareUtils.share("PY红包送不停","最省钱的steam游戏交易app，下载steampy发现最美丽的价格。",
                Config.PY_NET_URL + "/img/logo.63413a4f.png",Config.PY_NET_URL + "/appRedEnvelopeUser?data="+data,Config.PY_NET_URL);
    }
    @JavascriptInterface
    public void testJS(){
        ToastView.getToastView().toastShow(BaseApplication.get(), null, "toast");
    }

    @JavascriptInterface
    public void getBCHInfo(){
        webView.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * 只是为了显示
     * @param json
     */
    @JavascriptInterface
    public void toastShow(final String json) {
        ToastView.getToastView().toastShow(BaseApplication.get(), null, json);
    }

    @JavascriptInterface
    public void sendShow(String json){
        ToastView.getToastView().toastShow(BaseApplication.get(), null, json);
        // The null check lets pages call sendShow on screens that never set a handler.
        if (handleLogin!=null)
        handleLogin.handleAction(json);
    }

    @JavascriptInterface
    public void setScan(final String address){

        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // escape the value so it stays inside the JS string literal
                    String escaped = address == null ? "null"
                            : address.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                    // A javascript: URL runs the call inside the current page, which must define
                    // setScanAddress for it to have any effect.
                    webView.loadUrl("javascript:setScanAddress('" + escaped + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void setHandleLogin(HandleAction handleLogin) {
        this.handleLogin = handleLogin;
    }

    public interface HandleAction{
        void handleAction(String data);
    }
}
