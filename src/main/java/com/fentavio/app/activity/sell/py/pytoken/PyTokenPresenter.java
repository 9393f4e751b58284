package com.fentavio.app.activity.sell.py.pytoken;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PyTokenMoreBean;
import com.fentavio.app.entity.TokenListBean;
import com.fentavio.app.net.httpclient.SteamBotService;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.net.steam.DataManagerSteam;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Presenter for the token screen. Every request runs on the io scheduler, reports to the view on
 * the main thread, and is disposed when the activity reaches DESTROY, so no view callback arrives
 * after that.
 */
public class PyTokenPresenter extends BasePresenter {
    private PyTokenView view;
    private DataManager dataManager;

    private DataManagerSteam dataManagerSteam;

    private SteamBotService steamBotService;
    private LogUtil log = LogUtil.getInstance();
    /**
     * mRsaKey and mResult hold the key map and result from the last steamGetrsakey and doRsakey
     * run. steamLoginToken reads them, so it gives the intended login only after that chain has
     * run.
     */
    private Map<String, String> mRsaKey;
    private String mResult;

    public PyTokenPresenter(PyTokenView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.dataManager = DataManager.getInstance();
        this.dataManagerSteam = DataManagerSteam.getInstance();
        this.steamBotService = new SteamBotService();
    }

    /**
     * Only the view is set here. dataManager, dataManagerSteam and steamBotService stay null, so
     * the request methods need the other constructor.
     */
    public PyTokenPresenter(PyTokenView view) {
        this.view = view;

    }

    /**
     * All the add and list methods share one pattern. A success goes to the view, a transport
     * error shows the generic net_error text and drops the throwable, and a server-side message
     * arrives through onNetNext.
     */
    public void addAllToken(String Token) {
        dataManager.addAllToken(Token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyTokenMoreBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyTokenMoreBean> model) {
                        super.onNext(model);
                        view.addMoreSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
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

    public void listToken() {
        dataManager.listToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<List<TokenListBean>>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<List<TokenListBean>> model) {
                        super.onNext(model);
                        view.getListSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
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

    public void addToken(ArrayList<String> list) {
        dataManager.addTokens(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyTokenMoreBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyTokenMoreBean> model) {
                        super.onNext(model);
                        view.addMoreSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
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

    /**
     * Same handling as addAllToken. Only the DataManager endpoint differs.
     */
    public void addAllTokenArs(String Token) {
        dataManager.addAllTokenArs(Token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyTokenMoreBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyTokenMoreBean> model) {
                        super.onNext(model);
                        view.addMoreSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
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

    public void addAllTokenRu(String Token) {
        dataManager.addAllTokenRu(Token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyTokenMoreBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyTokenMoreBean> model) {
                        super.onNext(model);
                        view.addMoreSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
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

    /**
     * Same handling as addToken, but through the Ars endpoint.
     */
    public void addTokenArs(ArrayList<String> list) {
        dataManager.addTokensArs(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyTokenMoreBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyTokenMoreBean> model) {
                        super.onNext(model);
                        view.addMoreSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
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

    public void addTokenRu(ArrayList<String> list) {
        dataManager.addTokensRu(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyTokenMoreBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyTokenMoreBean> model) {
                        super.onNext(model);
                        view.addMoreSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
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

    /**
     * Same handling as listToken. Only the endpoint differs.
     */
    public void listTokenArs() {
        dataManager.listTokenArs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<List<TokenListBean>>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<List<TokenListBean>> model) {
                        super.onNext(model);
                        view.getListSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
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

    public void listTokenRU() {
        dataManager.listTokenRu()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<List<TokenListBean>>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<List<TokenListBean>> model) {
                        super.onNext(model);
                        view.getListSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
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

    /**
     * A successful result is never passed to the view. Only errors and server messages reach it.
     */
    public void getSessionData() {
        dataManagerSteam.getSessionData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<List<TokenListBean>>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<List<TokenListBean>> model) {
                        super.onNext(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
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

    //获取bot的steam session
    public void getSteamSessionData() {

        Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> observableEmitter) throws Exception {
                // A null session is replaced by a map whose "session" is empty. The view therefore
                // always gets a map and must check for the empty value itself.
                Map<String, String> data = steamBotService.getSession(null, "https://store.steampowered.com/");
                if (data != null) {
                    observableEmitter.onNext(data);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("session", "");
                    observableEmitter.onNext(map);
                }
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Map<String, String>>() {
                    @Override
                    public void onNext(@NonNull Map<String, String> map) {
                        view.getSteamSessionSuccess(map);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * This is the first step of the login chain: steamGetrsakey, then doRsakey, then steamLogin.
     * password goes to doRsakey, and username and captcha are passed through to
     * steamLogin unchanged.
     */
    public void steamGetrsakey(final String username, final String password, final String captcha) {
        Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> observableEmitter) throws Exception {
                // If getrsakey returns null, RxJava 2 refuses onNext(null) and signals a
                // NullPointerException instead. That ends in onError with net_error.
                Map<String, String> map = steamBotService.getrsakey(username, "https://store.steampowered.com/");
                observableEmitter.onNext(map);
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Map<String, String>>() {
                    @Override
                    public void onNext(@NonNull Map<String, String> map) {
                        log.e(map);
                        // The map is stored even when mod or exp turns out empty. A later
                        // steamLoginToken call then uses this map as it is.
                        mRsaKey = map;
                        //拿到mod,exp 准备去拿 result
                        String modul = map.get("publickey_mod");
                        String exp = map.get("publickey_exp");
                        log.e(modul);
                        log.e(exp);
                        // Both mod and exp must be non-empty. If either is missing or empty, the
                        // chain stops with getRsakeyError, and there is no retry.
                        if (!TextUtils.isEmpty(modul) && !TextUtils.isEmpty(exp)) {

                            doRsakey(modul, exp, password, username, captcha, map);
                        } else {
                            view.getRsakeyError();
                            log.e("Steam网络开小差了,请重新点击尝试,（若多次失败,请稍后再试）");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * mod, exp and the password go to the server. The returned result is kept in mResult and
     * passed to steamLogin together with the same key map that steamGetrsakey produced.
     */
    public void doRsakey(String mod, String exp, final String password, final String username, final String captcha, final Map<String, String> mMap) {
        dataManager.doRsakey(mod, exp, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> model) {
                        super.onNext(model);
                        String result = model.getResult();
                        mResult = result;
                        // The result is passed on without any check, so an empty or null result
                        // still reaches steamLogin.
                        steamLogin(username, password, captcha, result, mMap);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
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


    /**
     * The mResult and mRsaKey parameters shadow the fields of the same name. This login uses only
     * the values given here.
     */
    public void steamLogin(final String username, final String password, final String captcha, final String mResult, final Map<String, String> mRsaKey) {

        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> observableEmitter) throws Exception {
                // Argument positions: username and password go first, the URL goes third, captcha goes
                // eighth, and the result and key map go last. Every other slot is null.
                Map<String, Object> result = steamBotService.LoginSteams(username, password, "https://store.steampowered.com/", null, null, null, null, captcha, mResult, mRsaKey);
                observableEmitter.onNext(result);
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(@NonNull Map<String, Object> map) {
                        view.loginResult(map);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }


    public void steamLoginToken(final String username, final String password, final String token,
                                final String captcha, final String gid, final String type) {

        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> observableEmitter) throws Exception {
                // These are whatever the last steamGetrsakey and doRsakey left behind. They are
                // null if neither has run on this presenter.
                log.e(mResult);
                log.e(mRsaKey);
                Map<String, Object> data;
                // type must equal "email" exactly. Any other value sends token in the seventh
                // argument instead of the fourth. A null type throws inside subscribe and ends in
                // onError.
                if (type.equals("email")) {
                    data = steamBotService.LoginSteams(username, password, "https://store.steampowered.com/", token, gid, null, null, captcha, mResult, mRsaKey);
                } else {
                    data = steamBotService.LoginSteams(username, password, "https://store.steampowered.com/", null, gid, null, token, captcha, mResult, mRsaKey);
                }
                observableEmitter.onNext(data);
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(@NonNull Map<String, Object> map) {
                        view.loginResult(map);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public void goEmergency(final String session) {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> observableEmitter) throws Exception {
                // A null map from emergency becomes an error through RxJava's null check, so the
                // view sees net_error rather than goEmergencyResult.
                Map<String, Object> data = steamBotService.emergency(session);
                observableEmitter.onNext(data);
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(@NonNull Map<String, Object> map) {
                        view.goEmergencyResult(map);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void generateEmergencyCodes(final String token) {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> observableEmitter) throws Exception {
                // The session is read from Config on every attempt, not passed in by the caller.
                Map<String, Object> data = steamBotService.generateEmergencyCodes(Config.getSteamSession(), token);

                if (data != null) {
                    observableEmitter.onNext(data);
                    observableEmitter.onComplete();

                } else {
                    // A null result calls this method again and starts a separate subscription.
                    // The current stream then emits nothing and never completes. Attempts follow
                    // each other with no delay until one returns data.
                    generateEmergencyCodes(token);
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(@NonNull Map<String, Object> map) {
                        view.generateEmergencyCodes(map);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    //标识，判断是否结束轮询
    private boolean flag = false;

    /**
     * This method polls every 3000 ms until a non-empty "response" list arrives. flag is written
     * in onNext on the main thread and read on completion inside repeatWhen. All calls on this
     * presenter share it.
     */
    public void generateEmergencyCodesTwo(final String token) {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> observableEmitter) throws Exception {
                Map<String, Object> data = steamBotService.generateEmergencyCodes(Config.getSteamSession(), token);

                // A null data map is turned into an error by RxJava, which ends the poll through
                // onError.
                observableEmitter.onNext(data);
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> observable) throws Exception {
                        return observable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                // A true flag ends the repeat by emitting an error. That error
                                // reaches onError, so getTokenError("网络异常") also fires after codes
                                // were delivered. For example, two empty responses followed by a
                                // filled one make 3 requests with about 6 s of delay, then
                                // generateEmergencyCodes, then getTokenError.
                                if (flag) {
                                    return Observable.error(new Throwable("轮询结束"));
                                } else {
                                    // The emitted 1 is ignored. Its only role is to trigger the
                                    // next subscription after the 3000 ms delay.
                                    return Observable.just(1).delay(3000, TimeUnit.MILLISECONDS);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<Map<String, Object>>(BaseApplication.get()) {
                    @Override
                    public void onNext(Map<String, Object> mapMap) {
                        try {
                            if (mapMap != null) {
                                // A missing "response" or a value that is not a list throws here.
                                // The catch then sets flag, so polling stops instead of retrying.
                                ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) mapMap.get("response");
                                // An empty list keeps flag false, so another request follows after
                                // the delay.
                                if (list.size() == 0) {
                                    flag = false;
                                } else {
                                    //代表请求到符合的长度
                                    flag = true;

                                    view.generateEmergencyCodes(mapMap);
                                }
                            } else {
                                flag = false;
                            }
                        } catch (Exception e) {
                            flag = true;

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Setting flag here means any later completion check in this presenter
                        // also stops at once, until an empty response resets it.
                        flag = true;

                        view.getTokenError("网络异常");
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
