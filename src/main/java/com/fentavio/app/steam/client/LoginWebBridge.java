package com.fentavio.app.steam.client;

import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 登录js交互类
 */
public class LoginWebBridge {

    /**
     * Holds the digits typed into the page's code boxes, keyed by box index "0" to "4". A code is
     * submitted once all five keys hold a value.
     */
    private Map<String, String> phoneCodes = new HashMap<>();
    private Map<String, String> emailCodes = new HashMap<>();

    private SteamWebView webView;
    private LoginListener listener;
    /**
     * These guards stop a full set from being submitted again while boxes keep changing. Clearing
     * any box resets its guard.
     */
    private boolean phoneSubmitted = false;
    private boolean emailSubmitted = false;
    private Net509Listener net509Listener;

    public LoginWebBridge(SteamWebView webView) {

        this.webView = webView;
    }

    public void setNet509Listener(Net509Listener net509Listener) {
        this.net509Listener = net509Listener;
    }

    public void setListener(LoginListener listener) {

        this.listener = listener;
    }

    /**
     * Passes the page's credentials on to the listener. Nothing happens when no listener is set.
     */
    @JavascriptInterface
    public void login(String user, String pwd) {
        if (listener != null) {
            listener.onLogin(user, pwd);
        }
    }

    /**
     * 显示令牌
     */
    @JavascriptInterface
    public void showTokenDialog(final String type) {
        // evaluateJavascript must run on the WebView's thread, hence the post. The results of
        // every script call in this class are ignored.
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A type not matched below runs no script.
                    if ("email".equals(type)) {

                        webView.evaluateJavascript("javascript:CLoginPromptManager.prototype.StartEmailAuthProcess()",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        handleResult(s);
                                    }

                                    private void handleResult(String s) {

                                    }
                                });
                    } else if ("phone".equals(type)) {
                        webView.evaluateJavascript("javascript:CLoginPromptManager.prototype.StartTwoFactorAuthProcess()",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        handleResult(s);
                                    }

                                    private void handleResult(String s) {

                                    }
                                });
                    } else if ("tokenErr".equals(type)) {
                        webView.evaluateJavascript("javascript:CLoginPromptManager.prototype.tokenFailure()",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        handleResult(s);
                                    }

                                    private void handleResult(String s) {

                                    }
                                });
                    } else if ("emailErr".equals(type)) {
                        webView.evaluateJavascript("javascript:CLoginPromptManager.prototype.emailFailure()",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        handleResult(s);
                                    }

                                    private void handleResult(String s) {

                                    }
                                });
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    @JavascriptInterface
    public void tokenCode(String code) {
        if (listener != null) {
            listener.onTokenSubmitted(code);
        }

    }

    @JavascriptInterface
    public void emailauth(String isok) {
        if (listener != null) {
            listener.onEmailSubmitted(isok);
        }
    }

    @JavascriptInterface
    public void loginResult(final String result) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // JSONObject.quote makes result a quoted, escaped JavaScript string literal,
                    // so quotes or backslashes inside it cannot end the argument early.
                    webView.evaluateJavascript("javascript:CLoginPromptManager.prototype.HighlightFailure(" + JSONObject.quote(result) + ")",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    handleResult(s);
                                }

                                private void handleResult(String s) {

                                }
                            });
                } catch (Exception e) {

                }
            }
        });

    }

    @JavascriptInterface
    public void initPage() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.evaluateJavascript("javascript:CLoginPromptManager.prototype.initPage()",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    handleResult(s);
                                }

                                private void handleResult(String s) {

                                }
                            });
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * The listener is notified first, then the result event is posted.
     */
    @JavascriptInterface
    public void finishPage(String eventType) {


        if (null != listener) {
            listener.onFinish();
        }
        // The cached value is read before it is cleared below. Swapping the two would post an
        // event without it.
        String fromType = (String) Util.readObject(BaseApplication.getContext(), "STEAM_PY_FROM_TYPE");

        if (Util.isExistDataCache(BaseApplication.getContext(), "STEAM_PY_FROM_TYPE")) {
            Util.clearDataCache(BaseApplication.getContext(), "STEAM_PY_FROM_TYPE");
        }


        EventBus.getDefault().post(new MessageEvent("STEAM_LOGIN_RESULT", eventType, 20, fromType));
    }

    @JavascriptInterface
    public void getTcpLogin(String username, String pwd) {
        LogUtil.getInstance().ib(username);

        if (listener != null) {
            listener.onTcpLogin(username, pwd);
        }
    }


    /**
     * Stores one box's digit. When boxes 0 to 4 are filled and not yet submitted, this shows the
     * code spinner and hands the map to the listener. Indexes other than "0" to "4" are stored but
     * never checked.
     */
    @JavascriptInterface
    public void getNewPhoneCode(String index, String code) {
        phoneCodes.put(index, code);
        if (phoneCodes.get("0") != null
                && phoneCodes.get("1") != null
                && phoneCodes.get("2") != null
                && phoneCodes.get("3") != null
                && phoneCodes.get("4") != null
                && !phoneSubmitted) {
            showCodeLoad();
            if (listener != null) {
                // The live map is passed, not a copy, so later box edits change what the listener
                // holds.
                listener.onCodeEntered(phoneCodes, "phone");
                // The guard is set only when a listener took the codes. With no listener, the
                // spinner shows again on every later entry.
                phoneSubmitted = true;
            }

        }

    }


    /**
     * Called when a box is cleared. Resetting the guard lets a refilled set be submitted again.
     */
    @JavascriptInterface
    public void setNewPhoneCode(String index) {
        phoneSubmitted = false;
        phoneCodes.remove(index);
    }

    /**
     * Follows the same rules as the phone code, with its own map and guard.
     */
    @JavascriptInterface
    public void getNewEmailCode(String index, String code) {
        emailCodes.put(index, code);
        LogUtil.getInstance().ib(emailCodes.keySet().toString());

        if (emailCodes.get("0") != null
                && emailCodes.get("1") != null
                && emailCodes.get("2") != null
                && emailCodes.get("3") != null
                && emailCodes.get("4") != null
                && !emailSubmitted) {
            showCodeLoad();
            if (listener != null) {
                listener.onCodeEntered(emailCodes, "email");
                emailSubmitted = true;
            }

        }
    }

    @JavascriptInterface
    public void setNewEmailCode(String index) {
        emailSubmitted = false;
        emailCodes.remove(index);
    }

    @JavascriptInterface
    public void newLoginResult(final String result) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.evaluateJavascript("javascript:showError(" + JSONObject.quote(result) + ")",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    handleResult(s);
                                }

                                private void handleResult(String s) {

                                }
                            });
                } catch (Exception e) {

                }
                // Only this exact message also hides the code spinner. The login spinner is hidden
                // for every result.
                if ("代码错误，请重试".equals(result)) {
                    finshCodeLoad();
                }
                finshLoginLoad();
            }
        });

    }

    /**
     * lastToken is passed to the page only for email. Other types run nothing.
     */
    @JavascriptInterface
    public void newShowTokenDialog(final String type, final String token, final String lastToken) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if ("email".equals(type)) {

                    webView.evaluateJavascript("javascript:getEmail(" + JSONObject.quote(token) + "," + JSONObject.quote(lastToken) + ")",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    handleResult(s);
                                }

                                private void handleResult(String s) {

                                }
                            });
                } else if ("phone".equals(type)) {
                    webView.evaluateJavascript("javascript:getPhone(" + JSONObject.quote(token) + ")",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    handleResult(s);
                                }

                                private void handleResult(String s) {

                                }
                            });
                }

            }
        });
    }

    /**
     * These four loading toggles are callable from page script and from Java. Each posts a call to
     * the page function of the same name.
     */
    @JavascriptInterface
    public void showLoginLoad() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:showLoginLoad()",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                handleResult(s);
                            }

                            private void handleResult(String s) {

                            }
                        });
            }
        });

    }

    @JavascriptInterface
    public void finshLoginLoad() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:finshLoginLoad()",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                handleResult(s);
                            }

                            private void handleResult(String s) {

                            }
                        });
            }
        });

    }

    @JavascriptInterface
    public void showCodeLoad() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:showCodeLoad()",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                handleResult(s);
                            }

                            private void handleResult(String s) {

                            }
                        });
            }
        });

    }

    @JavascriptInterface
    public void finshCodeLoad() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:finshCodeLoad()",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                handleResult(s);
                            }

                            private void handleResult(String s) {

                            }
                        });
            }
        });

    }

    @JavascriptInterface
    public void loadAccountOrPwdSuccess() {
        if (listener != null) {
            listener.onAccountLoaded();
        }
    }

    /**
     * Forwards to net509Listener if one is set, otherwise does nothing.
     */
    @JavascriptInterface
    public void sendNet509Msg() {
        if (net509Listener != null) {
            net509Listener.onNet509();
        }
    }

    public interface Net509Listener {
        void onNet509();
    }

    /**
     * The bridge calls these directly after a null check without switching threads. They therefore
     * run on the JavaScript bridge thread, not the main thread.
     */
    public interface LoginListener {
        /**
         * 登陆回调
         */
        void onLogin(String user, String pwd);

        /**
         * 输入的代码
         */
        void onCodeEntered(Map<String, String> codes, String type);

        /**
         * Called when the page reports that the account or password has loaded.
         */
        void onAccountLoaded();

        /**
         * 网页client令牌
         */
        void onTokenSubmitted(String code);

        /**
         * 使用tcp登陆
         */
        void onTcpLogin(String username, String pwd);

        /**
         * Called before the login result event is posted.
         */
        void onFinish();

        /**
         * 网页msg(邮箱令牌)
         */
        void onEmailSubmitted(String msg);
    }
}
