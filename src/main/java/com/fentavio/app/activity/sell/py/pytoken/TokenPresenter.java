package com.fentavio.app.activity.sell.py.pytoken;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.PyTokenMoreBean;
import com.fentavio.app.entity.TokenListBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.httpclient.SteamBotService;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the Steam temp-token (backup code) screen: uploads and lists the codes per area
 * (steamTempToken endpoints: no suffix China, then ARS, RU, TL), and fetches new backup codes from
 * Steam with the stored session (e-mailed confirmation code). Requests end on DESTROY.
 */
public class TokenPresenter extends BasePresenter {

    private TipInfoNetView view;
    private ApiManager api;
    private SteamBotService steamBotService;
    private boolean destroyed = false;

    public TokenPresenter(TipInfoNetView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.api = ApiManager.getInstance();
        this.steamBotService = new SteamBotService();
    }

    private String netError() {
        return BaseApplication.get().getResources().getString(R.string.net_error);
    }

    private void upload(Observable<BaseModel<PyTokenMoreBean>> request) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<PyTokenMoreBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyTokenMoreBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyTokenMoreBean> model) {
                        view.onTokenMore(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    private void list(Observable<BaseModel<List<TokenListBean>>> request) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<List<TokenListBean>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<List<TokenListBean>>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<List<TokenListBean>> model) {
                        view.onTokenList(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(netError());
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    /** Uploads one pasted block of codes, China area. */
    public void uploadTokenCn(String token) {
        upload(api.getTokenMore(token));
    }

    public void uploadTokenArs(String token) {
        upload(api.getTokenMoreArs(token));
    }

    public void uploadTokenRu(String token) {
        upload(api.getTokenMoreRu(token));
    }

    public void uploadTokenTl(String token) {
        upload(api.getTokenMoreTl(token));
    }

    /** Uploads the codes one by one collected, China area. */
    public void submitTokens(ArrayList<String> tokens) {
        upload(api.getTokenMoreByList(tokens));
    }

    public void addTokens(ArrayList<String> tokens) {
        upload(api.getTokenMoreByListArs(tokens));
    }

    public void removeTokens(ArrayList<String> tokens) {
        upload(api.getTokenMoreByListRu(tokens));
    }

    public void activateTokens(ArrayList<String> tokens) {
        upload(api.getTokenMoreByListTl(tokens));
    }

    /** Token list of the China area. */
    public void loadTokenList() {
        list(api.getTokenList());
    }

    public void refreshTokenList() {
        list(api.getTokenListArs());
    }

    public void loadTokenHistory() {
        list(api.getTokenListRu());
    }

    public void loadTokenSummary() {
        list(api.getTokenListTl());
    }

    /**
     * Fetching the codes from Steam starts with a Steam login in the background (the screen's
     * showLoading); its result arrives on EventBus.
     */
    public void onTokenMore(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        view.showLoading();
    }

    /**
     * Asks Steam to send the confirmation code for new backup codes to the account's session; on
     * success the screen asks for that code (hideLoading opens the code dialog).
     */
    public void pollSteamGuardStatus(final SteamUserDetail steamAccount) {
        if (steamAccount == null || TextUtils.isEmpty(steamAccount.getSessionid())) {
            view.showError("Steam登录信息失效,请重新登录");
            return;
        }
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                emitter.onNext(steamBotService.emergency(steamAccount.getSessionid()));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<Map<String, Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(@NonNull Map<String, Object> map) {
                        if (destroyed) {
                            return;
                        }
                        if (Boolean.TRUE.equals(map.get("success"))) {
                            view.hideLoading();
                        } else {
                            view.showError(netError());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (!destroyed) {
                            view.showError(netError());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Generates new backup codes with the confirmation code. The codes go to showTokens; an
     * answer without codes means the confirmation code was refused ("204").
     */
    public void generateEmergencyCodes(final SteamUserDetail steamAccount, final String smsCode) {
        if (steamAccount == null || TextUtils.isEmpty(steamAccount.getSessionid())) {
            view.showError("Steam登录信息失效,请重新登录");
            return;
        }
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                emitter.onNext(steamBotService.generateEmergencyCodes(steamAccount.getSessionid(), smsCode));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<Map<String, Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(@NonNull Map<String, Object> map) {
                        if (destroyed) {
                            return;
                        }
                        if (!Boolean.TRUE.equals(map.get("success"))) {
                            view.showError(netError());
                            return;
                        }
                        List<String> codes = parseCodes(String.valueOf(map.get("body")));
                        if (codes.isEmpty()) {
                            view.showTokenError("204");
                        } else {
                            view.showTokens(codes);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (!destroyed) {
                            view.showError(netError());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Backup codes from Steam's answer: a JSON "codes"/"response" array, or the code cells of
     * the HTML page.
     */
    private static ArrayList<String> parseCodes(String body) {
        ArrayList<String> codes = new ArrayList<>();
        if (TextUtils.isEmpty(body)) {
            return codes;
        }
        String text = body.trim();
        if (text.startsWith("{")) {
            try {
                JSONObject object = JSON.parseObject(text);
                JSONArray array = object.getJSONArray("codes");
                if (array == null) {
                    array = object.getJSONArray("response");
                }
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        codes.add(array.getString(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return codes;
        }
        Document document = Jsoup.parse(text);
        for (Element element : document.select("[class*=emergency_code], [class*=backup_code]")) {
            String code = element.ownText().trim();
            if (code.matches("[A-Za-z0-9]{5,7}")) {
                codes.add(code);
            }
        }
        return codes;
    }

    public void onDestroy() {
        destroyed = true;
    }
}
