package com.fentavio.app.activity.common.webview.py;

import android.webkit.JavascriptInterface;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.share.ShareUtil.ShareUtils;
import com.fentavio.app.widget.toast.ToastHelper;

public class WebJsBridge {

    private CustomWebView webView;
    private JsActionListener listener;

    public void setListener(JsActionListener listener) {
        this.listener = listener;
    }

    public WebJsBridge(CustomWebView webView){
        this.webView = webView;
    }

    @JavascriptInterface
    public void inviteFriend(String actName) {
        ToastHelper.getInstance().show(BaseApplication.getContext(), null, actName);
        ShareUtils.share("好基友，一起来PY吧", "最省钱的steam游戏交易app，下载gameshop发现最美丽的价格。",
                Config.PY_NET_URL + "/img/logo.63413a4f.png",
                Config.PY_NET_URL + "/appInviteFriend?inviter=" + Config.getLoginInvite(), Config.PY_NET_URL);
    }

    @JavascriptInterface
    public void inviteRedEnvelopeFriend(String data){
        ShareUtils.share("PY红包送不停", "最省钱的steam游戏交易app，下载gameshop发现最美丽的价格。",
                Config.PY_NET_URL + "/img/logo.63413a4f.png",
                PyApiService.netUrl + "/appRedEnvelopeUser?data=" + data, Config.PY_NET_URL);
    }

    @JavascriptInterface
    public void useCard(String type, String id) {
        ToastHelper.getInstance().show(BaseApplication.getContext(), null, type + id);
        if ("coupon".equals(type)) {
            if (listener != null) {
                listener.openCoupon();
            }
        }
    }

    @JavascriptInterface
    public void closeLuck() {
        if (listener != null) {
            listener.close("close");
        }
    }

    @JavascriptInterface
    public void toastShow(String content) {
        ToastHelper.getInstance().show(BaseApplication.getContext(), null, content);
    }

    @JavascriptInterface
    public void goSteamLogin() {
        if (listener != null)
            listener.goSteamLogin2();
    }

    @JavascriptInterface
    public void steamLoginSuccess(String flag) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.loadUrl("javascript:steamLoginSuccess('" + flag + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void goAliPay(String payMethod, String token, String paySessionId, int balance) {
        if (listener != null) {
            listener.goAliPay2(payMethod, token, paySessionId, balance);
        }
    }

    @JavascriptInterface
    public void getSteamLoginStatus() {
        if (listener != null) {
            listener.getSteamLoginStatus2();
        }
    }

    @JavascriptInterface
    public void aliPaySuccess() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.loadUrl("javascript:aliPaySuccess('1')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void exchangeKeySuccess() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.loadUrl("javascript:changeSuccess('1')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void copyCdk(String actName, String key, String copyStatus) {
        if (listener != null) {
            listener.copyCdk2(actName, key, copyStatus);
        }
    }

    @JavascriptInterface
    public void copyCdkSuccess(String copyStatus) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.loadUrl("javascript:copyCdkSuccess('" + copyStatus + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void steamLoginStatus(boolean flag) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.loadUrl("javascript:steamLoginStatus('" + flag + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void testJS() {
        ToastHelper.getInstance().show(BaseApplication.getContext(), null, "toast");
    }

    @JavascriptInterface
    public void sendShow(String content) {
        ToastHelper.getInstance().show(BaseApplication.getContext(), null, content);
        if (listener != null) {
            listener.close(content);
        }
    }

    public interface JsActionListener {
        void close(String message);

        void openCoupon();

        void goSteamLogin2();

        void goAliPay2(String payMethod, String paySessionId, String userSessionId, int balance);

        void copyCdk2(String account, String pass, String copyStatus);

        void getSteamLoginStatus2();
    }
}
