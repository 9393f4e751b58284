/*
 * Drives sign-in and channel loading for a ChannelView. exchangeCode trades an oauth code through
 * the app API and passes the result to fetchAccessToken, which stores the chat access token and
 * expiry in Config and then signals onAccessTokenReady. reLoginRpc, called separately, logs in
 * over the Meteor client with that token and stores the returned user id and auth token. It then
 * starts fetchUserInfo, which stores the roles before loadChannels reads the special rooms with
 * those credentials. Each network step subscribes on the io scheduler, reports back on the main
 * thread, and turns failures into view error callbacks. Invitation checks and a nickname prompt
 * sit beside this chain.
 */
package com.fentavio.app.fragment.community.channel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.activity.me.user.nickname.UpdateNicknameActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.ChatCheckAccessBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChannelsSingleEntity;
import com.fentavio.app.entity.chatentity.ChartUser;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.LoginOauthEntity;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.chatrocket.MeteorClient;
import com.fentavio.app.net.chatrocket.RocketCallback;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.util.ArrayList;
import java.util.UUID;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class ChannelPresenter extends RxLifecycleBase {
    private ChannelView view;
    private ChatRequests chatService;
    private ApiManager apiService;
    /**
     * Created on the first showNicknameDialog call and reused afterwards, so it stays bound to the
     * activity passed that first time.
     */
    private LayoutDialog noticeDialog;
    private LogUtil log = LogUtil.getInstance();
    private int pageIndex = 0;
    private ArrayList<ChannelsSingleEntity.ResultBean> channels = new ArrayList<>();

    /**
     * Both request clients come from shared singletons; the view is kept for every result
     * callback.
     */
    public ChannelPresenter(ChannelView view) {
        this.view = view;
        this.chatService = ChatRequests.getInstance();
        this.apiService = ApiManager.getInstance();
    }

    /**
     * Requests response type "code". On success the returned code and state go unchanged to
     * fetchAccessToken; otherwise the server message or the exception text is shown.
     */
    public void exchangeCode(String code) {
        // The redirect is the chat server's fentavio oauth path; the state is the current millis
        // followed by a random UUID, so it differs on every call.
        apiService.getOauth(code, Config.CHAT_ALL_URL + "/_oauth/fentavio", "code", System.currentTimeMillis() + UUID.randomUUID().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        try {
                            // Any exception while reading the result, such as a null result, is
                            // caught, and the model's message is reported through showError.
                            BaseModel<LoginOauthEntity> datas = (BaseModel<LoginOauthEntity>) o;
                            if (datas.isSuccess()) {
                                String code = datas.getResult().getCode();
                                String state = datas.getResult().getState();
                                fetchAccessToken(code, state);
                            } else {
                                view.showError("社区网络oauthSteamPY异常" + datas.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BaseModel<LoginOauthEntity> datas = (BaseModel<LoginOauthEntity>) o;
                            view.showError("社区网络oauthSteamPY异常" + datas.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("社区网络oauthSteamPY异常" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A successful reply carries a JSON string in its message, which must hold a result object
     * with access_token and expires_in.
     */
    public void fetchAccessToken(String code, String state) {
        chatService.requestAccessToken(code, state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        try {
                            ChatResultEntity datas = (ChatResultEntity) o;
                            if (datas.isSuccess()) {
                                // For example, a message of
                                // {"result":{"access_token":"abc","expires_in":3600}} stores token
                                // abc and expiry 3600, then calls onAccessTokenReady. A message
                                // without a result object shows the token error instead.
                                JSONObject object = JSONObject.parseObject(datas.getMessage());
                                if (object.getJSONObject("result") != null) {
                                    String accessToken = object.getJSONObject("result").getString("access_token");
                                    // If expires_in is missing, getLong returns null and unboxing
                                    // it into the long throws; the catch then reports the token
                                    // error.
                                    long expiresIn = object.getJSONObject("result").getLong("expires_in");
                                    Config.setChatAccessToken(accessToken);
                                    Config.setChatExpire(expiresIn);
                                    view.onAccessTokenReady();
                                } else {
                                    view.showError("社区网络AccessToken获取异常");
                                }
                            } else {
                                view.showError("社区网络AccessToken获取异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("社区网络AccessToken获取异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport failures show the raw exception text instead of the fixed
                        // token message.
                        view.showError(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses the user id and auth token that reLoginRpc stores. The result array is passed to
     * showChannels as is, which is null when the reply has no result key.
     */
    public void loadChannels() {
        chatService.getSpecialRoom(Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showChannelError("社区查询频道网络异常");
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        try {
                            ChatResultEntity datas = (ChatResultEntity) o;
                            if (datas.isSuccess()) {
                                JSONObject object = JSONObject.parseObject(datas.getMessage());
                                JSONArray array = object.getJSONArray("result");
                                view.showChannels(array);
                            } else {
                                view.showChannelError("社区查询频道网络异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showChannelError("社区查询频道网络异常");
                        }
                    }
                });
    }

    /**
     * The login parameters come from the stored access token and expiry, so fetchAccessToken must
     * have succeeded first. The call returns at once, and its outcome arrives only through the
     * callback.
     */
    public void reLoginRpc(MeteorClient client) throws Exception {
        log.e("开始重新登录 goRpc");
        JSONObject object = new JSONObject();
        object.put("serviceName", "fentavio");
        object.put("idToken", "");
        object.put("accessToken", Config.getChatAccessToken());
        object.put("expiresIn", Config.getChatExpire());
        object.put("scope", "openid");
        client.call("login", new Object[]{object}, new RocketCallback() {
            @Override
            public void onSuccess(String result) {
                // the result carries the auth token, so only its length is logged
                log.e("result:>>>>>>>>>>>>>>" + (result == null ? 0 : result.length()));
                JSONObject obj = JSONObject.parseObject(result);
                // A reply that parses to null skips storing credentials and fetching user info,
                // and the view gets no callback.
                if (obj != null) {
                    String userId = obj.getString("id");
                    String authToken = obj.getString("token");
                    Config.setChatUserId(userId);
                    Config.setChatAuthToken(authToken);
                    // Credentials are stored before fetchUserInfo runs, so the loadChannels call
                    // that follows reads the new user id and token.
                    fetchUserInfo();
                }
            }

            @Override
            public void onError(String error, String reason, String details) {
                log.e(reason + ">>>>>>>" + error + ">>>>>>" + details);
                // Only the exact pair of reason 服务器火爆 and error 503 is reported as server busy;
                // every other failure becomes the generic login error.
                if (reason.equals("服务器火爆") && error.equals("503")) {
                    view.showServerBusy(reason);
                } else {
                    view.showError("社区网络登录异常");
                }
            }
        });
    }

    /**
     * The click listener is attached again on every call and replaces the previous one, so it
     * starts the nickname screen from the latest activity while the dialog still belongs to the
     * first.
     */
    public void showNicknameDialog(Activity activity) {
        if (noticeDialog == null)
            noticeDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_nickname_update_confirm);
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
        LinearLayout ok = noticeDialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A tap that Util.isFastDoubleClick flags is ignored, which keeps repeated
                    // taps from stacking nickname screens.
                    if (Util.isFastDoubleClick()) return;
                    noticeDialog.dismiss();
                    activity.startActivity(new Intent(activity, UpdateNicknameActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On success the roles are stored in Config in their toString form and channels load next.
     * Both failure paths use showChannelError rather than showError.
     */
    public void fetchUserInfo() {
        chatService.getChartUsers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        try {
                            ChartUser datas = (ChartUser) o;
                            if (datas.isSuccess()) {
                                Config.setChartUserRole(datas.getRoles().toString());
                                loadChannels();
                            } else {
                                view.showChannelError("社区--用户信息查询网络异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showChannelError("社区--用户信息查询网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showChannelError("社区--用户信息查询网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Asks the app API whether the user may enter chat; a successful reply is passed whole to
     * showAccessCheck, so the view decides from its fields.
     */
    public void checkInvitation() throws Exception {
        apiService.getChatAccess()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        try {
                            ChatCheckAccessBean datas = (ChatCheckAccessBean) o;
                            if (datas.isSuccess()) {
                                view.showAccessCheck(datas);
                            } else {
                                view.showError("查询是否邀请异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("查询是否邀请异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * A rejected code shows the server's own message, unlike checkInvitation; an exception while
     * reading the reply falls back to a fixed text.
     */
    public void checkInviteCode(String inviteCode) {
        apiService.getChatAccessCode(inviteCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        try {
                            ChatCheckAccessBean datas = (ChatCheckAccessBean) o;
                            if (datas.isSuccess()) {
                                view.showAccessCheck(datas);
                            } else {
                                view.showError(datas.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("邀请码填写异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
