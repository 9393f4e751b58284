/*
 * Presenter for the community screen: each Rx request runs on the io scheduler, is observed on the
 * Android main thread, and reports its outcome through a CommunityView callback. The sign-in chain
 * is only partly self-driven. oauthFentaVioLogin passes its code and state straight into
 * getAccessToken. goRpc is started by the caller with its own MeteorClient and reads the token and
 * expiry that getAccessToken saved in Config, so it must run after that success. A parsed goRpc
 * reply then starts getChartUserRole. The access check, invite code, banner and message-count
 * methods are independent one-shot requests.
 */
package com.fentavio.app.fragment.community.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.activity.me.user.nickname.UpdateNicknameActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BannerBean;
import com.fentavio.app.entity.ChatCheckAccessBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChartUser;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.LoginOauthEntity;
import com.fentavio.app.entity.tidings.TidingsCountBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.chatrocket.MeteorClient;
import com.fentavio.app.net.chatrocket.RocketCallback;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;
import java.util.UUID;

/**
 * Drives the community sign-in flow: oauthFentaVioLogin gets a code, getAccessToken swaps it for a
 * token, goRpc logs in over the Meteor client, and getChartUserRole stores roles. Each step keeps
 * its result in Config for the next one.
 */
public class CommunityPresenter extends RxLifecycleBase {
    /**
     * Target of every result and error callback in this presenter.
     */
    private CommunityView view;
    private ApiManager dataManager;
    private ChatRequests dataManagerChat;
    /**
     * Built on the first showNoticeDialog call and reused afterwards, so the dialog stays bound to
     * the activity passed that first time.
     */
    private LayoutDialog dialogNotice;
    private LogUtil log = LogUtil.getInstance();

    public CommunityPresenter(CommunityView view) {
        this.view = view;
        dataManager = ApiManager.getInstance();
        dataManagerChat = ChatRequests.getInstance();
    }

    /**
     * Unlike the one-argument constructor, this one passes the lifecycle provider up to
     * RxLifecycleBase.
     */
    public CommunityPresenter(CommunityView view, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        this.view = view;
        dataManager = ApiManager.getInstance();
        dataManagerChat = ChatRequests.getInstance();
    }

    /**
     * 核查用户权限
     */
    public void checkAccess() {
        dataManager.getChatAccess()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<ChatCheckAccessBean>() {
                    @Override
                    public void onNext(@NonNull ChatCheckAccessBean checkAccess) {
                        // The response is forwarded whether or not it reports success; the view
                        // must check the flag itself, unlike inviteChat, which filters first.
                        view.getCheckAccess(checkAccess);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 业务操作--警告提示
     */
    public void showNoticeDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        if (dialogNotice == null) {
            dialogNotice = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_nickname_update_confirm);
        }
        // Reapplied on every show so that a tap outside the dialog does not dismiss it.
        dialogNotice.setCanceledOnTouchOutside(false);
        dialogNotice.show();
        // Looked up after show() because the dialog's content view is only available once it has
        // been shown.
        LinearLayout ok = (LinearLayout) dialogNotice.findViewById(R.id.ok);
        // A new listener replaces the old one on each call, so a click opens the nickname screen
        // from the activity passed most recently, even though the dialog itself was built with the
        // first one.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Returning before dismiss leaves the dialog open when a second tap arrives
                    // too quickly.
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    dialogNotice.dismiss();
                    activity.startActivity(new Intent(activity, UpdateNicknameActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取社区用户角色信息
     */
    public void getChartUserRole() {
        dataManagerChat.getChartUsers()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<ChartUser>() {
                    @Override
                    public void onNext(@NonNull ChartUser chartUser) {
                        try {
                            if (chartUser.isSuccess()) {
                                // The roles are stored as their toString text, so anything that
                                // later reads the role from Config gets that textual form rather
                                // than a list.
                                Config.setChartUserRole(chartUser.getRoles().toString());
                                view.getChartUserSuccess();
                            } else {
                                view.getRoomError("社区用户信息--查询网络异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.getRoomError("社区用户信息--查询网络异常");
                        }
                    }

                    // Transport errors are reported to the view the same way as a failed query.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A transport failure and a failed query both end in getRoomError rather
                        // than getError, so the view can treat role-lookup failures apart from
                        // login failures.
                        view.getRoomError("社区用户信息--查询网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * OAuth登录-获取code
     */
    public void oauthFentaVioLogin(String token) {
        // The redirect target is CHAT_ALL_URL plus "/_oauth/fentavio" and the response type is
        // "code". The state is the current millisecond time followed by a random UUID, so each
        // request sends a distinct state.
        dataManager.getOauth(token, Config.CHAT_ALL_URL + "/_oauth/fentavio", "code", System.currentTimeMillis() + UUID.randomUUID().toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<LoginOauthEntity>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<LoginOauthEntity> loginOauth) {
                        try {
                            if (loginOauth.isSuccess()) {
                                // Chains directly into the token request without a view callback;
                                // the server's state is passed through unchanged.
                                getAccessToken(loginOauth.getResult().getCode(), loginOauth.getResult().getState());
                            } else {
                                view.getError("社区网络oauthSteamPY异常" + loginOauth.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A null result also lands here, because getResult().getCode() throws,
                            // and the catch reports it with the same message.
                            view.getError("社区网络oauthSteamPY异常" + loginOauth.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError("社区网络oauthSteamPY异常" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取accessToken
     */

    public void getAccessToken(String code, String state) {
        dataManagerChat.requestAccessToken(code, state)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<ChatResultEntity>() {
                    @Override
                    public void onNext(@NonNull ChatResultEntity result) {
                        try {
                            if (result.isSuccess()) {
                                // The token payload arrives as a JSON string inside the message
                                // field and must hold a "result" object with "access_token" and
                                // "expires_in".
                                JSONObject jsonObject = JSONObject.parseObject(result.getMessage());
                                if (jsonObject.getJSONObject("result") != null) {
                                    String accessToken = jsonObject.getJSONObject("result").getString("access_token");
                                    // getLong yields a boxed Long that is unboxed here; if
                                    // "expires_in" is absent the unboxing throws, and the catch
                                    // reports the generic token error.
                                    long expireTime = jsonObject.getJSONObject("result").getLong("expires_in");
                                    // Both values are saved before the view is notified, so a
                                    // goRpc started from getAccessTokenSuccess finds them in
                                    // Config.
                                    Config.setChatAccessToken(accessToken);
                                    Config.setChatExpire(expireTime);
                                    view.getAccessTokenSuccess();
                                } else {
                                    view.getError("社区网络AccessToken获取异常");
                                }

                            } else {
                                view.getError("社区网络AccessToken获取异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.getError("社区网络AccessToken获取异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Unlike the other failure paths of this request, a transport error is
                        // passed to the view as the raw exception text.
                        view.getError(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 通过rpc接口登录
     */
    public void goRpc(final MeteorClient client) {
        log.e("开始重新登录 goRpc");
        JSONObject loginRpc;
        loginRpc = new JSONObject();
        loginRpc.put("serviceName", "fentavio");
        loginRpc.put("idToken", "");
        // Comes from the last successful getAccessToken; calling goRpc before one has succeeded
        // sends whatever Config currently holds.
        loginRpc.put("accessToken", Config.getChatAccessToken());
        // Boxed so the JSON value is numeric, the same type getAccessToken stored from
        // "expires_in".
        loginRpc.put("expiresIn", Long.valueOf(Config.getChatExpire()));
        loginRpc.put("scope", "openid");
        client.call("login", new Object[]{loginRpc}, new RocketCallback() {
            @Override
            public void onSuccess(String result) {
                // the result carries the auth token, so it is not written to the log
                log.e("result:>>>>>>>>>>>>>> login success");
                // If parsing gives null, nothing more happens: no view callback and no role query.
                JSONObject object = JSONObject.parseObject(result);
                if (object != null) {
                    String userID = object.getString("id");
                    String userToken = object.getString("token");
                    // The user id and auth token go into Config before getChartUserRole is
                    // started.
                    Config.setChatUserId(userID);
                    Config.setChatAuthToken(userToken);
                    getChartUserRole();
                }
            }

            @Override
            public void onError(String error, String reason, String errorCode) {
                log.e(reason + ">>>>>>>" + error + ">>>>>>" + errorCode);
                // A 503 with this exact reason passes the server's own text to goLoginError. The
                // not-activated case replaces it with a fixed message, and any other error falls
                // back to getError.
                if (reason.equals("服务器火爆") && error.equals("503")) {
                    view.goLoginError(reason);
                } else if (reason.contains("User is not activated")) {
                    view.goLoginError("用户当前禁止访问社区");
                } else {
                    view.getError("社区网络登录异常");
                }
            }
        });
    }

    /**
     * 提交邀请码
     */
    public void inviteChat(String uid) {
        dataManager.getChatAccessCode(uid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<ChatCheckAccessBean>() {
                    @Override
                    public void onNext(@NonNull ChatCheckAccessBean checkAccess) {
                        try {
                            // Only successful responses reach getCheckAccess, the same callback
                            // checkAccess uses, so the view handles both paths through one method.
                            if (checkAccess.isSuccess()) {
                                view.getCheckAccess(checkAccess);
                            } else {
                                // The server's own message is shown; the fixed invite-code text is
                                // used only when reading the response throws.
                                view.getError(checkAccess.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.getError("邀请码填写异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 社区弹窗
     */
    public void showChatLuck() {
        dataManager.getBannersList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<List<BannerBean>>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<List<BannerBean>> result) {
                        // The banner response is passed through without a success check.
                        view.showLuckSuccess(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取消息条数信息
     */
    public void getMsgCount() {
        dataManagerChat.getTidingsCountWithFollow()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TidingsCountBean>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull TidingsCountBean tidingsCountBean) {
                        // The counts are handed to the view as a whole bean; this method does not
                        // read or check any of its fields.
                        view.getNewTidingsSuccess(tidingsCountBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport errors are only printed; the view gets no callback for them.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}
