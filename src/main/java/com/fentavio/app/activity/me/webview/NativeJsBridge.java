/*
 * Exposes methods that page script can call through @JavascriptInterface. Two of them open the
 * share sheet with invite or red-envelope links built from Config and PyApiService urls. sendShow
 * shows the page's data as a toast and passes it to the JsActionListener set by the hosting
 * activity. Android calls these methods off the UI thread, so any method that drives the web view
 * posts its work onto the view first.
 */
package com.fentavio.app.activity.me.webview;

import android.webkit.JavascriptInterface;

import com.fentavio.app.activity.me.test.ProgressWebView;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.share.ShareUtil.ShareUtils;
import com.fentavio.app.widget.toast.SToastUtilCenter;

import org.json.JSONObject;

public class NativeJsBridge {

    /**
     * The host sets this to react to actions from the page. FentaVioWebActivity finishes on any
     * action.
     */
    public interface JsActionListener {
        void handleAction(String action);
    }

    private ProgressWebView webView;

    private JsActionListener actionListener;

    public NativeJsBridge(ProgressWebView webView) {
        this.webView = webView;
    }

    public void setActionListener(JsActionListener actionListener) {
        this.actionListener = actionListener;
    }




    /**
     * 与js交互时用到的方法，在js里直接调用的
     */

    @JavascriptInterface
    public void inviteFriend(String data) {
        // Shows the page's data as a toast, then shares the invite link built from the stored
        // login invite code. The data is not part of the link.
        SToastUtilCenter.getInstance().show(BaseApplication.getInstance(), null, data);
        ShareUtils.share("好基友，一起来GameMart吧", "最省钱的steam游戏交易app，下载GameMart发现最美丽的价格。", Config.PY_NET_URL + "/img/logo.63413a4f.png", Config.PY_NET_URL + "/appInviteFriend?inviter=" + Config.getLoginInvite() , Config.PY_NET_URL);
    }

    @JavascriptInterface
    public void inviteRedEnvelopeFriend(String data) {
        // The page's data is appended unchanged as the "data" query parameter of the shared
        // red-envelope link.
        ShareUtils.share("GameMart红包送不停", "最省钱的steam游戏交易app，下载GameMart发现最美丽的价格。", Config.PY_NET_URL + "/img/logo.63413a4f.png", PyApiService.netUrl+ "/appRedEnvelopeUser?data="+data , Config.PY_NET_URL);
    }

    @JavascriptInterface
    public void testJS() {
        SToastUtilCenter.getInstance().show(BaseApplication.getInstance(), null, "toast");
    }

    @JavascriptInterface
    public void getBCHInfo() {
        webView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    @JavascriptInterface
    public void sendShow(String data) {
        SToastUtilCenter.getInstance().show(BaseApplication.getInstance(), null, data);
        // With no listener set, the call only shows the toast.
        if (actionListener != null) {
            actionListener.handleAction(data);
        }
    }

    @JavascriptInterface
    public void setScan(String address) {
        // loadUrl has to run on the UI thread, so the call is posted onto the web view.
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // quote the address as a JS string literal so it cannot break out of the call
                    webView.loadUrl("javascript:setScanAddress(" + JSONObject.quote(String.valueOf(address)) + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
