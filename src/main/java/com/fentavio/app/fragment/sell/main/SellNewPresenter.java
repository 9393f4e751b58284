package com.fentavio.app.fragment.sell.main;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.database.SteamAccountBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.steambot.OkHttpVpUtil;
import com.fentavio.app.net.steambot.SteamUrls;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamAccountBeanDao;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SellNewPresenter extends RxLifecycleBase {
    private SellNewView view;
    private ApiManager dataManager;
    private SteamUrls steamCommon;
    /**
     * Stop flag for the checkSelfData poll. It is set once a final answer has reached the view, so
     * the view is notified only once per poll.
     */
    private volatile boolean flag;
    private boolean flagArs;
    private boolean flagRu;
    /**
     * Same role for the beginCheckBind poll.
     */
    private volatile boolean flagCheck;
    private boolean flagTl;
    private LogUtil log = LogUtil.getInstance();
    /**
     * Attempt counter shared by every Steam web step. Each step increments it once per attempt and
     * resets it to 0 on success or when it reports failure. A step has to reset it before starting
     * the next one, or the next step would begin part-way to its limit of 5.
     */
    private int apiCount = 0;
    /**
     * Running totals for the current wallet-history page, in the units returned by replaceCCY.
     * They are folded into canGiftAmt and zeroed after every page, and zeroed again when the last
     * page has been handled.
     */
    private BigDecimal giftAmt = new BigDecimal(0);
    private BigDecimal buyAmt = new BigDecimal(0);
    private BigDecimal gBuyAmt = new BigDecimal (0);
    private BigDecimal retAmt = new BigDecimal(0);
    /**
     * Sum over all pages of buyAmt − giftAmt − retAmt + gBuyAmt. It is only meaningful once the
     * last page has been folded in.
     */
    private BigDecimal canGiftAmt = new BigDecimal(0);
    /**
     * Currency rates from showCurrency. The list is empty until that call succeeds, and while
     * empty, replaceCCY and the RU, ARS and TL conversions find no rates.
     */
    private List<CurrencyBean> mList = new ArrayList<>();
    private ConstraintLayout rootLayout;
    /**
     * Paging cursor for AjaxLoadMoreHistory. Empty means the first page, and it goes back to empty
     * when a reply carries no cursor.
     */
    private String wallet_txnid = Config.EMPTY;
    private PopupDialog popupWindow;
    private LayoutDialog dialogNotice;
    /**
     * Area of the account being checked. It is set by getSteamLanguage and read by getSteamFunder
     * at the end of the chain to pick the currency.
     */
    private String area;
    /**
     * Every call that composes with bindUntilEvent dereferences this. With the one-argument
     * constructor it stays null, so loadData, showCurrency, steamBindCheck, steamBindApp and the
     * Steam web steps need the two-argument constructor.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;


    /**
     * lifecycleProvider stays null with this constructor; see the note on that field.
     */
    public SellNewPresenter(SellNewView view) {
        this.view = view;
        dataManager = ApiManager.getInstance();
        steamCommon = SteamUrls.getInstance();
        apiCount = 0;
    }
    public SellNewPresenter(SellNewView view, LifecycleProvider<Lifecycle.Event> provider) {
        this.view = view;
        this.lifecycleProvider = provider;
        dataManager = ApiManager.getInstance();
        steamCommon = SteamUrls.getInstance();
        apiCount = 0;
    }

    /**
     * 读取数据库中的卖家Steam账号列表
     */
    public void loadData() {
        Observable.create(new ObservableOnSubscribe<List<SteamAccountBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SteamAccountBean>> emitter) throws Exception {
                // Only rows whose pyType is "seller" are listed.
                List<SteamAccountBean> list = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder().list(SteamAccountBeanDao.Properties.PyType.eq("seller"));
                for (int i = 0; i < list.size(); i++) {


                }
                emitter.onNext(list);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new DisposableObserver<List<SteamAccountBean>>() {
                    @Override
                    public void onNext(@NonNull List<SteamAccountBean> beans) {
                        view.getLoadData(beans);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        log.e("数据库读取列表异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 按地区读取数据库中的卖家Steam账号
     */
    public void getAreaData(final String area) {
        // Only the first matching row is used. With no local row, the account is fetched from the
        // server instead, passing the area as the lookup value. A first row with an empty steamId
        // produces no callback at all.
        Observable.create(new ObservableOnSubscribe<List<SteamAccountBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SteamAccountBean>> emitter) throws Exception {
                List<SteamAccountBean> list = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder().list(SteamAccountBeanDao.Properties.PyType.eq("seller"), SteamAccountBeanDao.Properties.Area.eq(area));
                emitter.onNext(list);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<SteamAccountBean>>() {
                    @Override
                    public void onNext(@NonNull List<SteamAccountBean> beans) {
                        if (beans.size() == 0) {
                            getSelfData(area);
                        } else {
                            if (!TextUtils.isEmpty(beans.get(0).getSteamId())) {
                                view.getAreaDataSuccess(beans.get(0), area);
                            }
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.getError("查询" + area + "数据失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 写入或更新数据库中的卖家Steam账号
     */
    public void updateAreaData(BindSteamBean bean, String area, String id) {
        // Upsert keyed by id: load returns null for an unknown id, which switches to insert. Every
        // call overwrites area, account details and owner with the given values. pyType is forced
        // to "seller" so loadData and getAreaData find the row.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean flag;
                boolean isAdd = false;
                SteamAccountBean steamAccountBean = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder().load(id);
                if (steamAccountBean == null) {
                    steamAccountBean = new SteamAccountBean();
                    steamAccountBean.setId(id);
                    isAdd = true;
                }
                steamAccountBean.setArea(area);
                steamAccountBean.setAccountName(bean.getSteamName());
                steamAccountBean.setAvatarUrl(bean.getSteamAva());
                steamAccountBean.setSteamId(bean.getSteamId());
                steamAccountBean.setSteamUrl(bean.getSteamUrl());
                steamAccountBean.setPyType("seller");
                steamAccountBean.setFentaVioId(Config.getUserId());
                if (isAdd) {
                    flag = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder().insert(steamAccountBean);
                } else {
                    flag = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder().update(steamAccountBean);
                }
                LogUtil.getInstance().e(flag);
                emitter.onNext(flag);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        if (aBoolean) {
                            // Re-reading by area sends the first seller row for that area to the
                            // view through getAreaDataSuccess.
                            getAreaData(area);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.getError("插入" + area + "数据失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Server-side rejections handed to onNetNext show the model's message unchanged. Transport
     * errors show the generic network string. The Ars, Ru and TL variants below behave the same
     * against their own API calls.
     */
    public void bindFirstLogin(String steamName, String password) {
        dataManager.bindFirstLogin(steamName, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> bindFirstBeanBaseModel) {
                        view.bindLoginSuccess(bindFirstBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    /**
     * Polls the server every 8 s until a final answer arrives. repeatWhen resubscribes after each
     * completed request, and the handler ends the loop with an error once flag is set. A 200
     * success or a 203/205 failure sets flag and notifies the view once. Any other code clears
     * flag, and polling continues.
     */
    public void checkSelfData(String steamId) {
        flag = false;
        dataManager.getSelfData(steamId)
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (flag) {
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                // 8000 ms pass between the end of one request and the start of the
                                // next.
                                return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(BaseModel<BindSteamBean> model) {
                        if (model.isSuccess()) {
                            if (model.getCode() == 200) {
                                if (!flag) {
                                    flag = true;
                                    view.getSteamInfoSuccess(model);
                                }
                            } else {
                                flag = false;
                            }
                        } else {
                            if (model.getCode() == 205 || model.getCode() == 203) {
                                if (!flag) {
                                    flag = true;
                                    view.getSteamInfoError(model);
                                }
                            } else {
                                flag = false;
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request error before any final answer is shown; the error that
                        // deliberately ends the poll only sets flag.
                        if (!flag && !"轮询结束".equals(e.getMessage())) {
                            view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                        flag = true;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    /**
     * The token and captcha variants report through their own view callbacks, bindTokenSuccess and
     * bindPicSuccess, with the same error handling as bindFirstLogin.
     */
    public void bindTokenLogin(String steamId, String token, String keyWord) {
        dataManager.bindTokenLogin(steamId, token, keyWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindFirstBeanBaseModel) {
                        view.bindTokenSuccess(bindFirstBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    public void bindCaptchaLogin(String captchaGid, String value, String keyWord) {
        dataManager.bindCaptchaLogin(captchaGid, value, keyWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindFirstBeanBaseModel) {
                        view.bindPicSuccess(bindFirstBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    /**
     * One-shot form of the lookup that checkSelfData polls. Every model goes to
     * getSteamInfoSuccess, whatever its code.
     */
    public void getSelfData(String phone) {
        dataManager.getSelfData(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(BaseModel<BindSteamBean> model) {
                        view.getSteamInfoSuccess(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    public void unlockBind(String fentaVioId) {
        dataManager.unlockBind(fentaVioId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> s) {
                        view.unBindSuccess(s);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    public void bindFirstLoginArs(String steamName, String password) {
        dataManager.bindFirstLoginArs(steamName, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> bindFirstBeanBaseModel) {
                        view.bindLoginSuccess(bindFirstBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    public void bindFirstLoginRu(String steamName, String password) {
        dataManager.bindFirstLoginRu(steamName, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> bindFirstBeanBaseModel) {
                        view.bindLoginSuccess(bindFirstBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    public void bindFirstLoginTL(String name, String password) {
        dataManager.bindFirstLoginTl(name, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> bindFirstBeanBaseModel) {
                        view.bindLoginSuccess(bindFirstBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    public void bindTokenLoginArs(String steamId, String twoCheck, String keyWord) {
        dataManager.bindTokenLoginArs(steamId, twoCheck, keyWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindFirstBeanBaseModel) {
                        view.bindTokenSuccess(bindFirstBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    public void bindTokenLoginRu(String steamId, String twoCheck, String keyWord) {
        dataManager.bindTokenLoginRu(steamId, twoCheck, keyWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindFirstBeanBaseModel) {
                        view.bindTokenSuccess(bindFirstBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    public void bindTokenLoginTL(String steamId, String twoCheck, String keyWord) {
        dataManager.bindTokenLoginTl(steamId, twoCheck, keyWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindFirstBeanBaseModel) {
                        view.bindTokenSuccess(bindFirstBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    public void bindCaptchaLoginArs(String one, String two, String three) {
        dataManager.bindCaptchaLoginArs(one, two, three)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindFirstBeanBaseModel) {
                        view.bindPicSuccess(bindFirstBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    public void bindCaptchaLoginRu(String one, String two, String three) {
        dataManager.bindCaptchaLoginRu(one, two, three)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindFirstBeanBaseModel) {
                        view.bindPicSuccess(bindFirstBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    public void bindCaptchaLoginTL(String one, String two, String three) {
        dataManager.bindCaptchaLoginTl(one, two, three)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindFirstBeanBaseModel) {
                        view.bindPicSuccess(bindFirstBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    /**
     * Polls the bind-check endpoint every 8 s. A result code of "000" means still pending and
     * keeps the poll going. Any other code, an unsuccessful response or a null result is final and
     * calls checkSuccess exactly once.
     */
    public void beginCheckBind(String steamId, String keyword) {
        flagCheck = false;
        dataManager.checkBind(steamId, keyword)
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (flagCheck) {
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(BaseModel<BindFirstBean> model) {
                        try {
                            if (model.isSuccess() && model.getResult() != null) {
                                if (!"000".equals(model.getResult().getCode())) {
                                    if (!flagCheck) {
                                        flagCheck = true;
                                        view.checkSuccess(model);
                                    }
                                } else {
                                    flagCheck = false;
                                }
                            } else {
                                if (!flagCheck) {
                                    flagCheck = true;
                                    view.checkSuccess(model);
                                }
                            }
                        } catch (Exception e) {
                            // An exception while reading the model stops the poll and shows a
                            // generic message.
                            e.printStackTrace();
                            flagCheck = true;
                            view.getError("服务器开小差了");
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!flagCheck && !"轮询结束".equals(e.getMessage())) {
                            view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                        flagCheck = true;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    /**
     * Must run before showDialog, which uses the popup and rootLayout stored here. Only the first
     * option is visible; the second is hidden with GONE but keeps its click handler.
     */
    public void initPop(Activity activity, ConstraintLayout rootLayout) {
        this.rootLayout = rootLayout;
        View popView = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_photo_gallery, null);
        popView.findViewById(R.id.cancel).setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        TextView title = popView.findViewById(R.id.title);
        title.setText("选择绑定方式");
        TextView photo = popView.findViewById(R.id.photo);
        photo.setText("py服务器登录绑定");
        photo.setOnClickListener(v -> {
            view.goPyLoginBind();
            popupWindow.dismiss();
        });
        TextView gallery = popView.findViewById(R.id.gallery);
        gallery.setVisibility(View.GONE);
        gallery.setText("本地网络登录绑定（需加速器/推荐）");
        gallery.setOnClickListener(v -> {
            view.goSteamBind();
            popupWindow.dismiss();

        });
        popupWindow = new PopupDialog.Builder(activity)
                .setView(popView)       //设置PopupWindow布局
                .setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT) //设置大小
                .setCancelable(false)
                .setAnimationStyle(R.style.pop_animation)   //设置动画
                .build();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Needs initPop to have run first.
     */
    public void showDialog() {
        popupWindow.show(rootLayout, 0.5f);
    }


    /**
     * The dialog is created once and then reused. The OK handler is set again on each call,
     * replacing the previous one, and fast double taps are ignored.
     */
    public void showNoticeDialog(Activity activity) {
        if (dialogNotice == null) {
            dialogNotice = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
        }
        dialogNotice.setCanceledOnTouchOutside(false);
        dialogNotice.show();
        TextView content = dialogNotice.findViewById(R.id.title);
        content.setText("绑定提醒:  必须开启Steam加速器,进行以下所有操作,否则绑定失败.");
        ((LinearLayout) dialogNotice.findViewById(R.id.ok)).setOnClickListener(v -> {
            try {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                dialogNotice.dismiss();
                view.doTask();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * First step of the Steam web chain. It posts the Chinese language preference and inspects the
     * Set-Cookie headers of the reply. Status 200 (the cookie holds schinese) moves on to
     * getSettingCount. Status 204 (another language) goes to setSteamLanguage with the cookie pair
     * as Steam sent it. Status 202 (no Steam_Language cookie) falls back to getSteamLanguageTwo.
     * Status 203 is retried, up to 5 attempts in all.
     */
    public void getSteamLanguage(SteamUserDetail detail, String area) {
        log.e("开始获取Steam语言类型");
        // Kept for getSteamFunder, which converts the final amount by this area.
        this.area = area;
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, Object> map = new HashMap<>();
                Map<String, String> headMap = new HashMap<>();
                headMap.put("Cookie", detail.getCookie());
                Map<String, Object> param = new HashMap<>();
                param.put("primary_language", "schinese");
                param.put("sessionid", detail.getSessionid());
                OkHttpVpUtil.getInstance().post("https://store.steampowered.com/account/savelanguagepreferences", param, headMap, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        map.put("msg", "获取Steam语言失败!");
                        map.put("status", "203");
                        map.put("success", false);
                        emitter.onNext(map);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.getInstance().e("获取Steam语言返回");
                        List<String> cookies = response.headers("Set-Cookie");
                        if (cookies.isEmpty()) {
                            map.put("msg", "获取Steam语言失败!");
                            map.put("status", "203");
                            map.put("success", false);
                        } else {
                            StringBuilder sb = new StringBuilder();
                            for (String str : cookies) {
                                sb.append(str);
                            }
                            if (sb.toString().contains("Steam_Language")) {
                                // Cuts the pair out of the joined headers, up to its ';'. Example:
                                // "...Steam_Language=english; path=/..." gives
                                // "Steam_Language=english", which is later sent back as a cookie.
                                StringBuilder languageCookie = new StringBuilder(sb.substring(sb.indexOf("Steam_Language"), sb.indexOf(";", sb.indexOf("Steam_Language"))));
                                // The pair starts with the cookie name, so any match is past index
                                // 0.
                                if (languageCookie.indexOf("schinese") > 0) {
                                    map.put("msg", "请求成功");
                                    map.put("status", "200");
                                    map.put("result", "获取Steam语言为简体中文");
                                    map.put("success", true);
                                } else {
                                    map.put("msg", languageCookie.toString());
                                    map.put("status", "204");
                                    map.put("success", false);
                                }
                            } else {
                                map.put("msg", "获取Steam语言失败!");
                                map.put("status", "202");
                                map.put("success", false);
                            }
                        }

                        emitter.onNext(map);
                        emitter.onComplete();
                    }
                });

            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> stringObjectMap) throws Exception {
                LogUtil.getInstance().e(stringObjectMap);
                // Runs once per attempt. A handled outcome starts the next step and ends the
                // repeat with the "停止轮询" error, which onError swallows. Only a 203 map travels on
                // to onNext, where it counts towards the limit.
                apiCount++;
                if (stringObjectMap.containsKey("result")) {
                    apiCount = 0;
                    getSettingCount(detail, area);
                    view.getSteamLanguageSuccess();
                    return Observable.error(new Throwable("停止轮询"));
                }
                String status = stringObjectMap.get("status").toString();
                if ("204".equals(status)) {
                    apiCount = 0;
                    String msg = stringObjectMap.get("msg").toString();
                    setSteamLanguage(detail, msg, area);
                    return Observable.error(new Throwable("停止轮询"));
                }
                if ("202".equals(status)) {
                    apiCount = 0;
                    getSteamLanguageTwo(detail, area);
                    return Observable.error(new Throwable("停止轮询"));
                }
                LogUtil.getInstance().e("继续轮询--获取Steam语言");
                return Observable.just(stringObjectMap);
            }
        }).repeat(5).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new DisposableObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> stringObjectMap) {
                        // Example: five 203 replies in a row bring apiCount to 5 on the fifth
                        // onNext, so the error is shown once and the counter is reset.
                        if (apiCount >= 5) {
                            apiCount = 0;
                            view.getError("获取Steam语言失败");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The deliberate stop signal is not reported.
                        if ("停止轮询".equals(e.getMessage())) {
                            return;
                        }
                        apiCount = 0;
                        view.getError("获取Steam语言失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fallback for when the save reply set no language cookie. It reads the language preferences
     * page and takes the value attribute of the first element matching "primary_language".
     * schinese goes on to getSettingCount; another value goes to setSteamLanguage. An empty page,
     * a missing element or an empty value is retried, 5 attempts in all.
     */
    public void getSteamLanguageTwo(SteamUserDetail detail, String area) {
        log.e("开始获取Steam语言类型-two");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, Object> map = new HashMap<>();
                Map<String, String> headMap = new HashMap<>();
                // The pair is appended to the stored cookie directly, so that string has to end
                // with a separator for the pair to stay distinct. The same holds for every cookie
                // header built this way below.
                headMap.put("Cookie", detail.getCookie() + "Steam_Language=schinese");

                OkHttpVpUtil.getInstance().get("https://store.steampowered.com/account/languagepreferences/", headMap, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        log.e("获取当前账号语言--onFailure");
                        map.put("msg", "获取当前账号语言异常!");
                        map.put("status", "203");
                        map.put("success", false);
                        emitter.onNext(map);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String html = response.body().string();
                        if (TextUtils.isEmpty(html)) {
                            map.put("msg", "获取当前账号语言异常!");
                            map.put("status", "203");
                            map.put("success", false);
                        } else {
                            Document document = Jsoup.parse(html);
                            Element element = document.selectFirst("primary_language");
                            if (element == null) {
                                map.put("msg", "获取当前账号语言异常!");
                                map.put("status", "203");
                                map.put("success", false);
                            } else {
                                String priLan = element.attr("value");
                                LogUtil.getInstance().e("priLan" + priLan);
                                if (TextUtils.isEmpty(priLan)) {
                                    map.put("msg", "获取当前账号语言异常!");
                                    map.put("status", "203");
                                    map.put("success", false);
                                } else {
                                    if ("schinese".equals(priLan)) {
                                        map.put("msg", "请求成功");
                                        map.put("status", "200");
                                        map.put("result", priLan);
                                        map.put("success", true);
                                    } else {
                                        map.put("msg", priLan);
                                        map.put("status", "204");
                                        map.put("success", false);
                                    }
                                }
                            }

                        }
                        emitter.onNext(map);
                        emitter.onComplete();

                    }
                });

            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> stringObjectMap) throws Exception {
                LogUtil.getInstance().e(stringObjectMap);
                apiCount++;
                if (stringObjectMap.containsKey("result")) {
                    apiCount = 0;
                    getSettingCount(detail, area);
                    return Observable.error(new Throwable("停止轮询"));
                }
                String status = stringObjectMap.get("status").toString();
                if ("204".equals(status)) {
                    apiCount = 0;
                    // Rebuilds the cookie pair, for example "english" becomes
                    // "Steam_Language=english", the same shape getSteamLanguage passes on.
                    String msg = "Steam_Language=" + stringObjectMap.get("msg").toString();
                    setSteamLanguage(detail, msg, area);
                    return Observable.error(new Throwable("停止轮询"));
                }
                LogUtil.getInstance().e("继续轮询--获取Steam语言");
                return Observable.just(stringObjectMap);
            }
        }).repeat(5).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> stringObjectMap) {
                        if (apiCount >= 5) {
                            apiCount = 0;
                            view.getError("请设置当前账号语言为简体中文");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        apiCount = 0;
                        view.getError("请设置当前账号语言为简体中文");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Posts the Chinese preference again, with msg, a full Steam_Language=... pair, appended to
     * the cookie. Any non-empty reply body counts as success and moves on to getSettingCount. An
     * empty body or a transport failure is retried, 5 attempts in all.
     */
    public void setSteamLanguage(SteamUserDetail detail, String msg, String area) {
        log.e("开始设置Steam语言类型简体中文");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, Object> map = new HashMap<>();
                Map<String, String> headMap = new HashMap<>();
                headMap.put("Cookie", detail.getCookie() + msg);
                Map<String, Object> param = new HashMap<>();
                param.put("primary_language", "schinese");
                param.put("sessionid", detail.getSessionid());
                OkHttpVpUtil.getInstance().postSecondary("https://store.steampowered.com/account/savelanguagepreferences", param, headMap, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        map.put("msg", "设置Steam语言失败!");
                        map.put("status", "203");
                        map.put("success", false);
                        emitter.onNext(map);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String html = response.body().string();
                        if (TextUtils.isEmpty(html)) {
                            map.put("msg", "设置Steam语言失败!");
                            map.put("status", "203");
                            map.put("success", false);
                            emitter.onNext(map);
                            emitter.onComplete();
                        } else {
                            map.put("msg", "请求成功");
                            map.put("status", "200");
                            map.put("result", "设置Steam语言为简体中文");
                            map.put("success", true);
                            emitter.onNext(map);
                            emitter.onComplete();
                        }
                    }
                });

            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> stringObjectMap) throws Exception {
                LogUtil.getInstance().e(stringObjectMap);
                apiCount++;
                if (stringObjectMap.containsKey("result")) {
                    apiCount = 0;
                    getSettingCount(detail, area);
                    return Observable.error(new Throwable("停止轮询"));
                }
                return Observable.just(stringObjectMap);
            }
        }).repeat(5).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new DisposableObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> stringObjectMap) {
                        if (apiCount >= 5) {
                            apiCount = 0;
                            view.getError("设置Steam语言失败");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        apiCount = 0;
                        view.getError("设置Steam语言失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Loads the account page in Chinese and reads the balance and the country text. The country is
     * compared with Chinese names, which is why both the URL and the cookie ask for schinese. A
     * match moves on to getOpenStockSetting; a mismatch ends the chain through getSteamUserError.
     */
    public void getSettingCount(SteamUserDetail detail, String area) {
        LogUtil.getInstance().e("获取当前Steam账号地区");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> header = new HashMap<>();
                header.put("Cookie", detail.getCookie() + "Steam_Language=schinese;webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
                header.put("Host", "store.steampowered.com");
                header.put("Referer", "https://store.steampowered.com/account/languagepreferences");
                header.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                Map<String, Object> map = new HashMap<>();
                OkHttpVpUtil.getInstance().get("https://store.steampowered.com/account/?l=schinese", header, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        map.put("msg", "获取地区异常!");
                        map.put("status", "203");
                        map.put("success", false);
                        emitter.onNext(map);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String html = response.body().string();
                        if (TextUtils.isEmpty(html)) {
                            map.put("msg", "获取当前账号地区异常!");
                            map.put("status", "203");
                            map.put("success", false);
                        } else {
                            Document document = Jsoup.parse(html);
                            Map<String, Object> data = new HashMap<>();
                            // An empty balance text is what marks a missing balance block here.
                            if (document.select("div[class=accountData price]") != null) {
                                String cnyPrice = document.select("div[class=accountData price]").text();
                                LogUtil.getInstance().e(cnyPrice);
                                if (TextUtils.isEmpty(cnyPrice)) {
                                    map.put("msg", "获取Steam余额异常!");
                                    map.put("status", "203");
                                    map.put("success", false);
                                    emitter.onNext(map);
                                    emitter.onComplete();
                                    return;
                                }
                                data.put("balance", cnyPrice);
                                if (document.select("div[class=country_settings]") != null) {
                                    String country = document.select("div[class=country_settings]").select("p")
                                            .select("span[class=account_data_field]").text();
                                    if (TextUtils.isEmpty(country)) {
                                        map.put("msg", "获取地区异常!");
                                        map.put("status", "203");
                                        map.put("success", false);
                                    } else {
                                        data.put("area", country);
                                        map.put("msg", "请求成功");
                                        map.put("status", "200");
                                        map.put("result", data);
                                        map.put("success", true);
                                    }
                                } else {
                                    map.put("msg", "获取地区异常!");
                                    map.put("status", "203");
                                    map.put("success", false);
                                }
                            } else {
                                map.put("msg", "获取Steam余额异常!");
                                map.put("status", "203");
                                map.put("success", false);
                                emitter.onNext(map);
                                emitter.onComplete();
                                return;
                            }
                        }
                        emitter.onNext(map);
                        emitter.onComplete();
                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> stringObjectMap) throws Exception {
                log.e("获取当前账号地区--flatMap--" + stringObjectMap);
                apiCount++;
                if (stringObjectMap.containsKey("result")) {
                    Map<String, Object> result = (Map<String, Object>) stringObjectMap.get("result");
                    String area_ = result.get("area").toString();
                    LogUtil.getInstance().e(result);
                    LogUtil.getInstance().e(area_);
                    apiCount = 0;
                    // China needs the exact text "中国" and RU only needs it contained. Any other
                    // area passes when the stored area string contains the page's country text in
                    // full.
                    if (area.equals(Config.CHINA_AREA) && area_.equals("中国")) {
                        getOpenStockSetting(detail);
                        view.getCountrySuccess(result);
                    } else if (area.equals(Config.RU_AREA) && area_.contains("俄罗斯")) {
                        getOpenStockSetting(detail);
                        view.getCountrySuccess(result);
                    } else if (area.contains(area_)) {
                        getOpenStockSetting(detail);
                        view.getCountrySuccess(result);
                    } else {
                        view.getSteamUserError("绑定地区不符");
                    }
                    // Ends the repeat whether the area matched or not; a mismatch is reported
                    // above and not retried.
                    return Observable.error(new Throwable("停止轮询"));
                }
                return Observable.just(stringObjectMap);
            }
        }).repeat(5).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new DisposableObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(@NonNull Map<String, Object> stringObjectMap) {
                        if (apiCount >= 5) {
                            apiCount = 0;
                            view.getError("绑定地区不符,网络失败");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        apiCount = 0;
                        view.getError("获取当前账号地区,网络失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts the profile privacy form to the URL from getPrivacyUrl, with the session id and the
     * privacy map serialized by fastjson into the single "Privacy" field. Any non-empty reply
     * counts as success: the view gets getSettingSuccess and the chain moves on to getSteamInfo.
     */
    public void getOpenStockSetting(SteamUserDetail detail) {
        log.e("打开steam用户所有隐私");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, Object> privacy = new HashMap<>();
                privacy.put("PrivacyProfile", "3");
                privacy.put("PrivacyInventory", "3");
                privacy.put("PrivacyInventoryGifts", "1");
                privacy.put("PrivacyOwnedGames", "3");
                privacy.put("PrivacyPlaytime", "3");
                privacy.put("PrivacyFriendsList", "3");
                Map<String, String> headMap = new HashMap<>();
                headMap.put("Cookie", detail.getCookie() + " browserid=2482043159692135137; webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1638933900%7D");

                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("sessionid", detail.getSessionid())
                        .addFormDataPart("Privacy", JSON.toJSONString(privacy))
                        .addFormDataPart("eCommentPermission", "0")
                        .build();
                Request request = new Request.Builder()
                        .url(steamCommon.getPrivacyUrl(detail.getSteamId()))
                        .method("POST", requestBody)
                        .header("Cookie", detail.getCookie() + "browserid=2482043159692135137; webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1638933900%7D")
                        .build();
                Map<String, Object> map = new HashMap<>();
                OkHttpVpUtil.getInstance().send(request, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        map.put("msg", "开启库存隐私失败");
                        map.put("status", "203");
                        map.put("success", false);
                        emitter.onNext(map);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String html = response.body().string();
                        if (TextUtils.isEmpty(html)) {
                            map.put("msg", "开启库存隐私失败");
                            map.put("status", "203");
                            map.put("success", false);
                        } else {
                            map.put("msg", "请求成功");
                            map.put("status", "200");
                            map.put("result", html);
                            map.put("success", true);
                        }
                        emitter.onNext(map);
                    }
                });


            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> stringObjectMap) throws Exception {
                log.e("打开steam用户所有隐私 --- flatMap" + stringObjectMap);
                apiCount++;
                if (stringObjectMap.containsKey("result")) {
                    apiCount = 0;
                    getSteamInfo(detail);
                    view.getSettingSuccess();
                    return Observable.error(new Throwable("停止轮询"));
                }
                return Observable.just(stringObjectMap);
            }
        }).repeat(5).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new DisposableObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> stringObjectMap) {
                        log.e("开启steam用户所有隐私 --onNext" + stringObjectMap);
                        if (apiCount >= 5) {
                            apiCount = 0;
                            view.getError("开启steam用户所有隐私,网络失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        apiCount = 0;
                        view.getError("开启steam用户所有隐私,网络失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads the public profile page and collects level, persona name, avatar and the profile count
     * links into the result map. The step succeeds only when both head and name are present; the
     * view then gets the whole map and getSteamFunder starts. Otherwise another attempt is made.
     */
    public void getSteamInfo(SteamUserDetail detail) {
        LogUtil.getInstance().e("开始获取steam信息");
        LogUtil.getInstance().e(detail.getSteamId());
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headMap = new HashMap<>();
                headMap.put("Cookie", detail.getCookie() + "Steam_Language=schinese;");
                Map<String, Object> map = new HashMap<>();
                String url = "https://steamcommunity.com/profiles/" + detail.getSteamId() + "/";
                OkHttpVpUtil.getInstance().get(url, headMap, Config.EMPTY, Config.EMPTY,
                        Config.EMPTY, Config.EMPTY, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                log.e("获取Steam用户信息 --onFailure");
                                map.put("msg", "获取steam信息异常");
                                map.put("status", "203");
                                map.put("success", false);
                                emitter.onNext(map);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String html = response.body().string();
                                log.e("获取Steam用户信息 --onResponse=");
                                if (TextUtils.isEmpty(html)) {
                                    map.put("msg", "获取steam信息异常!");
                                    map.put("status", "203");
                                    map.put("success", false);
                                    emitter.onNext(map);
                                    emitter.onComplete();
                                } else {
                                    Document document = Jsoup.parse(html);
                                    Map<String, Object> data = new HashMap<>();
                                    log.ib(document.html());
                                    if (document == null) {
                                        map.put("msg", "获取steam信息异常!");
                                        map.put("status", "203");
                                        map.put("success", false);
                                        emitter.onNext(map);
                                        emitter.onComplete();
                                        return;
                                    }
                                    log.ib("等级开始");
                                    Elements levels = document.select("div[class=persona_name persona_level]");
                                    if (levels != null && levels.size() > 0) {
                                        Element e = levels.get(0);
                                        e.remove();
                                        data.put("level", e.select("div").select("span[class=friendPlayerLevelNum]").text());
                                    }

                                    log.ib("用户名开始");
                                    if (document.select("div[class=profile_header_centered_persona]") != null) {
                                        Elements el = document.select("div[class=profile_header_centered_persona]").first()
                                                .select("div[class=persona_name]").select("span[class=actual_persona_name]");
                                        data.put("name", el.text());
                                    }
                                    //头像
                                    log.ib("头像开始");
                                    Elements avatarBlocks = document.select("div[class=playerAvatarAutoSizeInner]");
                                    if (avatarBlocks != null) {
                                        Element avatarImg = avatarBlocks.select("img").last();
                                        // Falls back to the default avatar when the avatar block
                                        // has no img.
                                        String avatarUrl = Config.DEFAULT_AVATAR;
                                        if (avatarImg != null) {
                                            avatarUrl = avatarImg.attr("src");
                                        }
                                        data.put("head", avatarUrl);
                                    }
                                    log.ib("游戏个数开始");
                                    //游戏个数
                                    Elements elements = document.select("div[class=profile_count_link ellipsis]").select("a");
                                    // Keys are the link labels as shown on the page. Links with an
                                    // empty total are skipped, and a repeated label overwrites the
                                    // earlier value.
                                    for (int i = 0; i < elements.size(); i++) {
                                        String key = elements.get(i).select("span[class=count_link_label]").text();
                                        String value = elements.get(i).select("span[class=profile_count_link_total]").text();
                                        if (!TextUtils.isEmpty(value)) {
                                            data.put(key, value);
                                        }
                                    }
                                    LogUtil.getInstance().e(data);
                                    map.put("msg", "请求成功");
                                    map.put("status", "200");
                                    map.put("result", data);
                                    map.put("success", true);
                                    emitter.onNext(map);
                                    emitter.onComplete();
                                }

                            }
                        });

            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> stringObjectMap) throws Exception {
                log.e("获取Steam用户信息  --flatMap" + stringObjectMap);
                apiCount++;
                if (stringObjectMap.containsKey("result")) {
                    Map<String, Object> result = (Map<String, Object>) stringObjectMap.get("result");
                    LogUtil.getInstance().e("走成功了" + result);
                    // A page without a persona name yields no "name" entry, which leads to another
                    // attempt.
                    if (result != null && result.get("head") != null && result.get("name") != null) {
                        apiCount = 0;
                        view.getSteamUserInfo(stringObjectMap);
                        getSteamFunder(detail);
                        return Observable.error(new Throwable("停止轮询"));
                    } else {
                        return Observable.just(stringObjectMap);
                    }
                } else {
                    LogUtil.getInstance().e("走失败了" + stringObjectMap);
                    if ("204".equals(stringObjectMap.get("status"))) {
                        return Observable.error(new Throwable("获取Steam此个人资料是私密的,请公开"));
                    }
                    return Observable.just(stringObjectMap);
                }
            }
        }).repeat(5).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new DisposableObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> stringObjectMap) {
                        if (apiCount >= 5) {
                            apiCount = 0;
                            view.getError("获取Steam用户信息,网络失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.getMessage().equals("停止轮询")) {
                            return;
                        }
                        apiCount = 0;
                        // This message reaches the view as-is; any other error gets the generic
                        // text.
                        if ("获取Steam此个人资料是私密的,请公开".equals(e.getMessage())) {
                            view.getError(e.getMessage());
                            return;
                        }
                        view.getError("获取Steam用户信息,网络失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Pages through the wallet purchase history with AjaxLoadMoreHistory and works out the amount
     * available for gifting. Each call fetches one page. Every row's amount is added to the page
     * totals. If the reply carries a cursor, the page is folded into canGiftAmt, and the "停止轮询"
     * error makes onError call this method again for the next page. Without a cursor, the last
     * page is folded in, the total is converted for the stored area and passed to
     * getSteamFunderSuccess, and "停止计算" makes onError clear every total. All totals and the cursor
     * live in fields, so two runs must not overlap.
     */
    public void getSteamFunder(SteamUserDetail detail) {
        LogUtil.getInstance().e("开始获取Steam代购额度");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headMap = new HashMap<>();
                headMap.put("Cookie", detail.getCookie() + "Steam_Language=schinese;browserid=2618301056873821466; timezoneOffset=28800,0;");
                Map<String, Object> param = new HashMap<>();
                param.put("sessionid", detail.getSessionid());
                // The first page is requested without a cursor. Later pages send the one stored
                // from the previous reply.
                if (!TextUtils.isEmpty(wallet_txnid)) {
                    param.put("cursor[wallet_txnid]", wallet_txnid);
                }
                Map<String, Object> map = new HashMap<>();
                OkHttpVpUtil.getInstance().postSecondary("https://store.steampowered.com/account/AjaxLoadMoreHistory/", param, headMap, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        log.e("获取Steam代购额度 --onFailure");
                        map.put("msg", "获取Steam代购额度异常");
                        map.put("status", "203");
                        map.put("success", false);
                        emitter.onNext(map);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String html = response.body().string();
                        log.e("获取Steam代购额度 --onResponse=" + html);
                        if (TextUtils.isEmpty(html)) {
                            map.put("msg", "获取Steam代购额度异常!");
                            map.put("status", "203");
                            map.put("success", false);
                        } else {
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(html);
                                String content = jsonObject.getString("html");
                                //如果有cursor就是需要重新加载,反之则不需要重新加载
                                if (jsonObject.containsKey("cursor")) {
                                    JSONObject object = jsonObject.getJSONObject("cursor");
                                    String wallet_txnid = object.getString("wallet_txnid");
                                    // Stored on the presenter so the next call to this method
                                    // sends it.
                                    SellNewPresenter.this.wallet_txnid = wallet_txnid;
                                } else {
                                    SellNewPresenter.this.wallet_txnid = Config.EMPTY;
                                }
                                if (TextUtils.isEmpty(content)) {
                                    Map<String, Object> dataMap = new HashMap<>();
                                    // Empty history: zero totals and no wallet_txnid in the
                                    // result, so the flatMap treats this as the last page.
                                    dataMap.put("gBuyAmt", 0);
                                    dataMap.put("giftAmt", 0);
                                    dataMap.put("buyAmt", 0);
                                    dataMap.put("retAmt", 0);
                                    dataMap.put("wallet_txnid", null);
                                    map.put("msg", "请求成功");
                                    map.put("status", "200");
                                    map.put("result", dataMap);
                                    map.put("success", true);
                                } else {
                                    StringBuilder sb = new StringBuilder();
                                    // The reply's html field holds bare table rows. Jsoup drops tr
                                    // elements that are not inside a table, so they are wrapped
                                    // before parsing.
                                    sb.append("<table>");
                                    sb.append(content);
                                    sb.append("</table>");
                                    Map<String, Object> dataMap = new HashMap<>();
                                    Elements elements = Jsoup.parse(sb.toString()).select
                                            ("tr[class=wallet_table_row],tr[class=wallet_table_row wallet_table_row_amt_change]");
                                    String dateStr;
                                    Elements items;
                                    Elements type;
                                    Elements totalAmt;
                                    Elements bal_change;
                                    Elements balance;
                                    String items_s;
                                    String type_s;
                                    String totalAmt_s;
                                    String bal_change_s;
                                    String balance_s;
                                    for (int i = 0; i < elements.size(); i++) {
                                        dateStr = elements.get(i).select("td[class=wht_date]").text();
                                        items = elements.get(i).select("td[class=wht_items],td[class=wht_items wht_item_refunded]");
                                        type = elements.get(i).select("td[class=wht_type],td[class=wht_type wht_refunded]");
                                        totalAmt = elements.get(i).select("td[class=wht_total],td[class=wht_total wht_refunded]");
                                        items_s = items.text();
                                        type_s = type.text();
                                        totalAmt_s = totalAmt.text();
                                        bal_change = elements.get(i).select("td[class=wht_wallet_change wallet_column]");
                                        balance = elements.get(i).select("td[class=wht_wallet_balance wallet_column]");
                                        bal_change_s = bal_change.text();
                                        balance_s = balance.text();
                                        // Rows are sorted by their Chinese type text. For gift
                                        // purchases paid from the wallet, refunded rows go to
                                        // gBuyAmt and the rest to giftAmt. The two
                                        // external-payment purchase types count towards buyAmt
                                        // unless refunded. Wallet purchases always count, and
                                        // wallet-fund refunds go to retAmt. Any other type is
                                        // ignored.
                                        switch (type_s) {
                                            case "礼物购买 钱包": {
                                                if (elements.get(i).select("td").hasClass("wht_type wht_refunded")) {
                                                    BigDecimal bigDecimal = replaceCCY(totalAmt_s);
                                                    gBuyAmt=gBuyAmt.add(bigDecimal);
                                                } else {
                                                    BigDecimal bigDecimal = replaceCCY(totalAmt_s);
                                                    giftAmt = giftAmt.add(bigDecimal);
                                                }

                                                break;
                                            }
                                            case "购买 微信支付":
                                            case "购买 支付宝": {
                                                // Refunded rows and rows whose items mention "钱包资金"
                                                // are left out of buyAmt.
                                                if (!elements.get(i).select("td").hasClass("wht_type wht_refunded") && !items_s.contains("钱包资金")) {
                                                    BigDecimal bigDecimal = replaceCCY(totalAmt_s);
                                                    buyAmt = buyAmt.add(bigDecimal);
                                                }
                                                break;
                                            }
                                            case "购买 钱包": {
                                                BigDecimal bigDecimal = replaceCCY(totalAmt_s);
                                                buyAmt = buyAmt.add(bigDecimal);
                                                break;
                                            }
                                            case "退款 钱包资金": {
                                                BigDecimal bigDecimal = replaceCCY(totalAmt_s);
                                                retAmt = retAmt.add(bigDecimal);
                                                break;
                                            }
                                            default: {
                                                break;
                                            }
                                        }
                                    }
                                    dataMap.put("gBuyAmt", gBuyAmt);
                                    dataMap.put("giftAmt", giftAmt);
                                    dataMap.put("buyAmt", buyAmt);
                                    dataMap.put("retAmt", retAmt);
                                    if (!TextUtils.isEmpty(SellNewPresenter.this.wallet_txnid)) {
                                        dataMap.put("wallet_txnid", SellNewPresenter.this.wallet_txnid);
                                    }
                                    map.put("msg", "请求成功");
                                    map.put("status", "200");
                                    map.put("result", dataMap);
                                    map.put("success", true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                map.put("msg", "获取Steam代购额度异常!");
                                map.put("status", "203");
                                map.put("success", false);
                            }
                        }
                        emitter.onNext(map);
                        emitter.onComplete();

                    }
                });
            }
        }).flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> apply(Map<String, Object> stringObjectMap) throws Exception {
                log.e("获取Steam代购额度  --flatMap" + stringObjectMap);
                apiCount++;
                if (stringObjectMap.containsKey("result")) {
                    Map<String, Object> result = (Map<String, Object>) stringObjectMap.get("result");
                    LogUtil.getInstance().e("走成功了" + result);
                    // A wallet_txnid in the result means more pages follow.
                    if (result != null && result.get("wallet_txnid") != null) {
                        apiCount = 0;
                        log.e("继续查询啦---");
                        // Per-page fold: canGiftAmt += buyAmt − giftAmt − retAmt + gBuyAmt.
                        // Example: 100 bought, 30 in wallet gifts, 10 in wallet refunds and 5 in
                        // refunded gifts adds 65. The page totals are zeroed afterwards so the
                        // next page starts from nothing.
                        canGiftAmt = canGiftAmt.add(buyAmt).subtract(giftAmt).subtract(retAmt).add(gBuyAmt) ;
                        buyAmt = BigDecimal.ZERO;
                        giftAmt = BigDecimal.ZERO;
                        retAmt = BigDecimal.ZERO;
                        gBuyAmt = BigDecimal.ZERO;
                        log.e("canGiftAmt" + canGiftAmt);
                        // This is not the end of the run. onError reads this message as "fetch the
                        // next page", and the cursor was stored on the presenter before this
                        // point.
                        return Observable.error(new Throwable("停止轮询"));
                    }
                    apiCount = 0;
                    canGiftAmt = canGiftAmt.add(buyAmt).subtract(giftAmt).subtract(retAmt).add(gBuyAmt);
                    log.e("查询结束啦---" + canGiftAmt);
                    List<CurrencyBean> currencyList=mList;
                    BigDecimal funderAmt=BigDecimal.ZERO;
                    log.e(area);
                    // Rows were converted to the rate base with cnyPrice in replaceCCY, and
                    // dividing by the same rate turns the total back into the area's currency.
                    // China reports the total unchanged. Other areas divide to 6 places, half-up;
                    // for example 100 with cnyPrice 0.08 gives 1250.000000. If mList has no
                    // matching symbol, funderAmt stays 0. An area outside these four reports
                    // nothing to the view.
                    if (area.equals(Config.CHINA_AREA)) {
                        view.getSteamFunderSuccess(canGiftAmt);
                    } else if (area.equals(Config.RU_AREA)) {
                        for (int i = 0; i <mList.size(); i++) {
                            CurrencyBean currencyBean = currencyList.get(i);
                            log.e(currencyBean.getSymbol()+"  "+currencyBean.getCnyPrice());
                            // The symbol must match the form removeSymbol produces for row
                            // amounts, trailing dot included.
                            if ("pуб.".equalsIgnoreCase(currencyBean.getSymbol())) {
                                BigDecimal prices = currencyBean.getCnyPrice();
                                funderAmt=canGiftAmt.divide(prices,6, BigDecimal.ROUND_HALF_UP);
                                break;
                            }
                        }
                        view.getSteamFunderSuccess(funderAmt);
                    } else if (area.equals(Config.ARS_AREA)) {
                        for (int i = 0; i <currencyList.size(); i++) {
                            CurrencyBean currencyBean = currencyList.get(i);
                            log.e(currencyBean.getSymbol()+"  "+currencyBean.getCnyPrice());
                            if ("ARS$".equalsIgnoreCase(currencyBean.getSymbol())) {
                                BigDecimal prices = currencyBean.getCnyPrice();
                                funderAmt = canGiftAmt.divide(prices, 6, BigDecimal.ROUND_HALF_UP);
                                log.e(funderAmt);
                                break;
                            }
                        }
                        log.e("拿到了");
                        view.getSteamFunderSuccess(funderAmt);
                    } else if (area.equals(Config.TL_AREA)) {
                        for (int i = 0; i <mList.size(); i++) {
                            CurrencyBean currencyBean = currencyList.get(i);
                            log.e(currencyBean.getSymbol()+"  "+currencyBean.getCnyPrice());
                            if ("TL".equalsIgnoreCase(currencyBean.getSymbol())) {
                                BigDecimal prices = currencyBean.getCnyPrice();
                                funderAmt=canGiftAmt.divide(prices,6, BigDecimal.ROUND_HALF_UP);
                                break;
                            }
                        }
                        view.getSteamFunderSuccess(funderAmt);
                    }
                    log.e(funderAmt);
                    // A separate message from the paging stop. onError resets canGiftAmt and every
                    // page total on it, so the next run starts from zero.
                    return Observable.error(new Throwable("停止计算"));
                } else {
                    LogUtil.getInstance().e("走失败了" + stringObjectMap);
                    return Observable.just(stringObjectMap);
                }

            }
        }).repeat(5).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new DisposableObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> stringObjectMap) {
                        if (apiCount >= 5) {
                            apiCount = 0;
                            view.getError("获取Steam代购额度失败");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        log.e("获取Steam代购额度--onError"+e.getMessage());
                        if (e.getMessage().equals("停止轮询")) {
                            // Paging is driven by recursion through onError. apiCount was reset
                            // before the stop, so each page gets its own 5 attempts.
                            getSteamFunder(detail);
                            return;
                        }
                        if (e.getMessage().equals("停止计算")) {
                            canGiftAmt=BigDecimal.ZERO;
                            buyAmt=BigDecimal.ZERO;
                            giftAmt=BigDecimal.ZERO;
                            retAmt=BigDecimal.ZERO;
                            gBuyAmt=BigDecimal.ZERO;
                            return;
                        }
                        apiCount = 0;
                        view.getError("获取Steam代购额度,网络失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Converts one history amount to the rate base. ¥ amounts are parsed directly. Otherwise the
     * symbol from removeSymbol is looked up in mList. On a match, the number is normalized by
     * removeNum with that currency's radixPoint, multiplied by cnyPrice and scaled to 6 places,
     * half-up. Example: "1 234,56 pуб." with a radixPoint other than "1" and cnyPrice 0.08 gives
     * 1234.56 × 0.08 = 98.764800. An unknown symbol is parsed as a plain number with '.' as the
     * decimal point and is not converted. Text that is still not a number throws
     * NumberFormatException.
     */
    public BigDecimal replaceCCY(String careAmt) {
        log.e(careAmt);
        String symbol = removeSymbol(careAmt);
        log.e(symbol);
        if (symbol.equalsIgnoreCase("¥")) {
            return new BigDecimal(careAmt.replaceAll("¥", "").replaceAll(" ", ""));
        }

        List<CurrencyBean> list = mList;
        log.e(list.size());
        for (int i = 0; i < list.size(); i++) {
            CurrencyBean bean = list.get(i);
            log.e(bean.getSymbol()+"  "+bean.getCnyPrice());
            if (symbol.equalsIgnoreCase(bean.getSymbol())) {
                String numberStr = removeNum(careAmt, bean.getSymbol(), bean.getRadixPoint());
                log.e(numberStr+"  >>>>>>>>>>>>>"+bean.getCnyPrice());
                return bean.getCnyPrice().multiply(new BigDecimal(numberStr)).setScale(6, BigDecimal.ROUND_HALF_UP);
            }

        }
        String numStr = removeNum(careAmt, symbol, "1");
        return new BigDecimal(numStr);
    }

    /**
     * mList is replaced only on a successful, non-null result; on failure the previous list stays.
     * This must finish before getSteamFunder for any area that needs a rate.
     */
    public void showCurrency() {
        dataManager.getCurrencyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<List<CurrencyBean>>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<List<CurrencyBean>> currencyBeanBaseModel) {
                        List<CurrencyBean> list = null;
                        if (currencyBeanBaseModel.isSuccess() && currencyBeanBaseModel.getResult() != null) {
                            list = currencyBeanBaseModel.getResult();
                            mList = list;
                        } else {
                            log.e("获取汇率失败");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    /**
     * Whatever remains after dropping spaces, commas, digits and dots is taken as the symbol. Dots
     * are dropped too, so the trailing dot of "pуб." and "S/." is put back. Example: "1 234,56
     * pуб." becomes "pуб", then "pуб.".
     */
    private String removeSymbol(String careAmt) {
        String ake = "S/";
        String values = careAmt.replaceAll(" ", "")
                .replaceAll(",", "")
                .replaceAll("[\\d.]", "");
        if (values.contains("pуб") || values.contains(ake)) {
            values = values + ".";
        }

        return values;
    }

    /**
     * With radixPoint "1", ',' is the thousands separator and '.' the decimal point, so "1,234.56"
     * becomes "1234.56". With any other value, '.' is the thousands separator and ',' the decimal
     * point, so "1.234,56" becomes "1234.56". The symbol is removed with a case-sensitive replace,
     * unlike the equalsIgnoreCase lookup in replaceCCY.
     */
    public String removeNum(String careAmt, String symbol, String radixPoint) {
        String values = careAmt.replace(symbol, "").trim();
        if ("1".equals(radixPoint)) {
            values = values.replace(",", "")
                    .replace(" ", "")
                    .trim();
        } else {
            values = values.replace(".", "")
                    .replace(",", ".")
                    .replace(" ", "")
                    .trim();
        }
        return values;

    }
    /**
     * The reply goes to the view together with the same detail object. Models handed to onNetNext
     * produce no message here.
     */
    public void steamBindCheck(String fentaVio,SteamUserDetail detail,String userId){
        dataManager.steamBindCheck(fentaVio,userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> objectBaseModel) {
                        view.steamBindCheck(objectBaseModel,detail);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }
    /**
     * Models handed to onNetNext produce no message; transport errors show the generic network
     * string.
     */
    public void steamBindApp(String fentaVio,String steamBind,String type,String cookies){
        log.e("开始绑定啦");
        dataManager.steamBindApp(fentaVio,steamBind,type,cookies)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> objectBaseModel) {
                        view.steamBindAppSuccess(objectBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }
    /**
     * Transport errors show the fixed text "网络异常" rather than the string resource.
     */
    public void getNetInfo(String msg){
        dataManager.getTipInfo(msg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> objectBaseModel) {
                        view.getTipSuccess(objectBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError("网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }


}
