/*
 * Runs the seller-side account binding flow. Seller account rows are read from and written to the
 * local database on an io thread, the remote binding, token and currency endpoints are called
 * through the ApiManager singleton, and results go back to the PyMainView on the main thread.
 * saveAccount chains into queryAccount, which either shows the stored row or falls back to
 * requestBindSteam when the area has no row. Two polling loops, pollSteamBinding and
 * pollBindFirst, each send the request again 8 seconds after it completes, and each has its own
 * stop flag and restart subject. The class also builds the bind-method popup and the notice
 * dialog, and keeps the latest currency list fetched from the server.
 */
package com.fentavio.app.activity.sell.py.main;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.database.SteamAccountBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamAccountBeanDao;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each public request method starts its own subscription. Only the two poll methods keep state
 * across calls, through their stop flags and restart subjects.
 */
public class SteamBindPresenter extends RxLifecycleBase {

    /**
     * Created by showBindMethodDialog and used by showBindPopup and the three click handlers, so
     * those need showBindMethodDialog to have run first.
     */
    private PopupDialog popupDialog;
    /**
     * Anchor recorded by showBindMethodDialog; showBindPopup shows the popup against it.
     */
    private LinearLayout anchorLayout;
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;//生命周期管理器
    //建立逻辑与UI交互的联系 通过接口
    private PyMainView view;
    /**
     * Singleton from ApiManager.getInstance(), set once in the constructor and used by every
     * network method below.
     */
    private ApiManager apiService;
    //打印日志的工具类
    private LogUtil logger = LogUtil.getInstance();
    private BigDecimal totalAmount = new BigDecimal(0.0);
    private BigDecimal frozenAmount = new BigDecimal(0.0);
    private BigDecimal pendingAmount = new BigDecimal(0.0);
    private BigDecimal balanceAmount = new BigDecimal(0.0);
    private BigDecimal feeAmount = new BigDecimal(0.0);
    //货币列表
    private List<CurrencyBean> currencyList = new ArrayList<>();
    private String emptyText = Config.EMPTY;
    private int pageIndex = 0;

    /**
     * Stores the view and the lifecycle provider. The provider is read by the streams that bind
     * until ON_DESTROY (loadSellerAccounts, both polls and loadCurrencyRates), so it must be
     * non-null before those are called.
     */
    public SteamBindPresenter(PyMainView view,LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.lifecycleProvider = lifecycleProvider;
        apiService = ApiManager.getInstance();
    }

    /**
     * Loads every stored row whose pyType is "seller", removes rows whose id equals "5", and
     * passes the remaining list to view.showAccounts on the main thread. A failure in the query is
     * only printed.
     */
    public void loadSellerAccounts() {
        Observable.create(new ObservableOnSubscribe<List<SteamAccountBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SteamAccountBean>> emitter) throws Exception {
                // The database query runs inside Observable.create, so
                // subscribeOn(Schedulers.io()) below keeps it off the main thread.
                List<SteamAccountBean> modelList = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder()
                        .queryWhere(SteamAccountBeanDao.Properties.pyType.eq("seller"));
                for (int i = 0; i < modelList.size(); i++) {
                    if (modelList.get(i).getId().equals("5")) {
                        // remove(i--) steps the index back after the removal shifts later rows
                        // left, so the row that moves into slot i is still checked. For ids
                        // [1,5,5,7] both "5" rows are dropped and [1,7] remains.
                        modelList.remove(i--);
                    }
                }
                // Emits one list and never signals completion; the subscription ends when the
                // lifecycle reaches ON_DESTROY.
                emitter.onNext(modelList);
            }
        }).subscribeOn(Schedulers.io())            //指定被观察者在io线程
                .observeOn(AndroidSchedulers.mainThread())  //指定观察者在主线程
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)) //绑定生命周期
                .subscribe(new io.reactivex.observers.DefaultObserver<List<SteamAccountBean>>() {

                    @Override
                    public void onNext(@NonNull List<SteamAccountBean> accounts) {
                        view.showAccounts(accounts);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Reads the seller rows for one area and decides what to show. An empty result asks the server
     * through requestBindSteam(area); otherwise the first row is shown if it carries a steam id.
     */
    public void queryAccount(String area) {
        Observable.create(new ObservableOnSubscribe<List<SteamAccountBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SteamAccountBean>> emitter) throws Exception {
                // Both conditions, pyType "seller" and the given area, are passed to queryWhere
                // together, so only rows matching both come back.
                List<SteamAccountBean> modelList = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder()
                        .queryWhere(SteamAccountBeanDao.Properties.pyType
                                .eq("seller"), SteamAccountBeanDao.Properties.area.eq(area));
                emitter.onNext(modelList);
            }
        }).subscribeOn(Schedulers.io())            //指定被观察者在io线程
                .observeOn(AndroidSchedulers.mainThread())  //指定观察者在主线程
                .subscribe(new io.reactivex.observers.DefaultObserver<List<SteamAccountBean>>() {

                    @Override
                    public void onNext(@NonNull List<SteamAccountBean> accounts) {
                        // An area with no stored row is fetched from the server instead, and that
                        // answer reaches the view through onSteamBindResult.
                        if (accounts.size() == 0) {//表示没有存
                            requestBindSteam(area);
                        } else {
                            // Only the first row is used. When its steam id is null or empty,
                            // nothing is shown and no request is made.
                            if (!TextUtils.isEmpty(accounts.get(0).getSteamId())) {
                                view.showAccount(accounts.get(0), area);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        throwable.printStackTrace();
                        view.showError("查询" + area + "数据失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Writes the seller row keyed by id with the data from bindSteamBean and the current user id.
     * On success it re-reads the area through queryAccount, so the view shows what was stored.
     */
    public void saveAccount(BindSteamBean bindSteamBean, String area, String id) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                //按主键id查表
                SteamAccountBean idModel = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder().queryById(id);
                // Decides between insert and update below; it becomes true only when queryById
                // found no row for this id.
                boolean isInsert = false;
                //表示没有this data
                if (idModel == null) {
                    idModel = new SteamAccountBean();
                    //需要插入
                    idModel.setId(id);
                    isInsert = true;
                }
                // Every field is overwritten on both paths, so an existing row takes the area,
                // name, avatar, steam id and url from bindSteamBean.
                idModel.setArea(area);//哪个区
                idModel.setAccountName(bindSteamBean.getSteamName());
                idModel.setAvatarUrl(bindSteamBean.getSteamAva());
                idModel.setSteamId(bindSteamBean.getSteamId());
                idModel.setSteamUrl(bindSteamBean.getSteamUrl());
                // loadSellerAccounts and queryAccount filter on pyType "seller", so this value is
                // what makes the saved row visible to them.
                idModel.setPyType("seller");
                // The row is tagged with the user id from Config at the time of saving.
                idModel.setFentaVioId(Config.getUserId());

                boolean isFinished = false;
                if (isInsert) {//表示未插入
                    isFinished = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder().insert(idModel);
                } else {//表示已插入
                    isFinished = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder().update(idModel);
                }
                LogUtil.getInstance().e(isFinished);
                emitter.onNext(isFinished);
            }
        }).subscribeOn(Schedulers.io())            //指定被观察者在io线程
                .observeOn(AndroidSchedulers.mainThread())  //指定观察者在主线程
                .subscribe(new io.reactivex.observers.DefaultObserver<Boolean>() {

                    @Override
                    public void onNext(@NonNull Boolean b) {
                        // A false result from insert or update ends here with no view callback;
                        // only true triggers the re-read.
                        if (b) {
                            queryAccount(area);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        throwable.printStackTrace();
                        view.showError("插入" + area + "数据失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * bindFirst, sendBindFirst, submitBindFirst and confirmBindFirst differ only in the endpoint:
     * bindFirst, bindFirstTr, bindFirstUa and bindFirstRu. All four deliver to onBindFirst.
     * Transport errors show the shared net_error string; server messages are shown as returned.
     */
    public void bindFirst(String area, String symbol) {
        // The request runs on the io thread and switches to the main thread before the view is
        // touched.
        apiService.bindFirst(area, symbol)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> model) {
                        view.onBindFirst(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError( model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Stop flag for pollSteamBinding. It is read each time a request completes, to choose between
     * ending the loop and scheduling the next request. The result handler and onError set it.
     */
    private boolean sellerPollStopped;
    /**
     * Emitting on this subject completes any running pollSteamBinding chain through takeUntil, so
     * a new call replaces the old loop rather than adding a second one.
     */
    private final PublishSubject<Object> sellerPollRestart = PublishSubject.create();

    /**
     * Polls getBindSteam(area) until a final answer. After each completed request the repeat
     * handler either waits 8000 ms and subscribes again, or ends the chain with an error once
     * sellerPollStopped is set. Results go through onSteamBindingPoll, which decides whether to
     * set the flag.
     */
    public void pollSteamBinding(String area) {
        // Signals first to end the previous loop. A PublishSubject does not replay, so the
        // takeUntil of the chain built below never sees this emission and is not cut short by it.
        sellerPollRestart.onNext(1);
        // Cleared after the restart signal, so the new loop begins in the polling state.
        sellerPollStopped = false;
        apiService.getBindSteam(area)//返回数据
                .subscribeOn(Schedulers.io())
                //每次完成后延迟8秒重新请求，直到停止标志被置位
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(@NonNull Observable<Object> objectObservable) throws Exception {
                        // repeatWhen passes each completion of the request downstream as an item.
                        // The source is subscribed again when the returned observable emits, and
                        // the chain ends when it errors.
                        return retryDelay(objectObservable);
                    }

                    public ObservableSource<?> retryDelay(Observable<Object> completed) {
                        return completed.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(@NonNull Object o) throws Exception {
                                return checkStop(o);
                            }

                            public ObservableSource<?> checkStop(Object o) {
                                // For example, after a successful response with code 200 the
                                // handler has set the flag. The next completion then produces this
                                // error, the chain terminates, and onError below sets the flag
                                // again.
                                if (sellerPollStopped) {
                                    return Observable.error(new Throwable("轮询结束"));
                                } else {
                                    // Any emission triggers the resubscription, so the value 1
                                    // only serves as a trigger. The 8000 ms delay spaces the
                                    // requests; delay runs on RxJava's computation scheduler by
                                    // default.
                                    return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())            //指定被观察者在io线程
                .observeOn(AndroidSchedulers.mainThread())  //指定观察者在主线程
                .takeUntil(sellerPollRestart)
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(BaseModel<BindSteamBean> model) {
                        // Each response is classified in onSteamBindingPoll; transport errors end
                        // in onError instead.
                        onSteamBindingPoll(model);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Marks the loop as stopped whether the error came from checkStop ending
                        // the loop or from a failed request. A failed request therefore ends
                        // polling without telling the view.
                        sellerPollStopped = true;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError( model.getMessage());
                    }

                    // Successful with code 200: stops the loop and delivers to onSteamBindResult.
                    // Failed with code 205 or 203: stops the loop and delivers to onBindSteam. Any
                    // other code clears the flag, so the next completion schedules another
                    // request; a success with code 202, for example, is requested again 8 seconds
                    // later.
                    public void onSteamBindingPoll(BaseModel<BindSteamBean> model) {
                        if(model.isSuccess()){
                            if(model.getCode() == 200){
                                // The flag is set before the callback, so each final answer
                                // reaches the view only once per loop.
                                if (!sellerPollStopped) {
                                    sellerPollStopped = true;
                                    view.onSteamBindResult(model);
                                }
                            }else{
                                sellerPollStopped = false;
                            }
                        }else{
                            if(model.getCode() == 205){
                                if (!sellerPollStopped) {
                                    sellerPollStopped = true;
                                    view.onBindSteam(model);
                                }
                            }else if(model.getCode() == 203){
                                if (!sellerPollStopped) {
                                    sellerPollStopped = true;
                                    view.onBindSteam(model);
                                }
                            }else{
                                sellerPollStopped = false;
                            }
                        }
                    }
                });
    }


    /**
     * Sends the account and token for the area through bindSteamTokenCn. A response goes to
     * onSteamTokenBound, a transport error shows R.string.net_error, and a message passed to
     * onNetNext is shown as given.
     */
    public void bindSteamTokenCn(String area, String account, String steamToken) {
        apiService.bindSteamTokenCn(area, account, steamToken)
                .subscribeOn(Schedulers.io())            //指定被观察者在io线程
                .observeOn(AndroidSchedulers.mainThread())  //指定观察者在主线程
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> model) {
                        view.onSteamTokenBound(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        view.showError( BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError( model.getMessage());
                    }
                });
    }



    /**
     * Calls the bindSteamTokenKr endpoint with the same three arguments. Its response goes to
     * onSteamTokenRefreshed, not onSteamTokenBound.
     */
    public void updateSteamToken(String area, String account, String steamToken) {
        apiService.bindSteamTokenKr(area, account, steamToken)
                .subscribeOn(Schedulers.io())            //指定被观察者在io线程
                .observeOn(AndroidSchedulers.mainThread())  //指定观察者在主线程
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindSteamTokenBean) {
                        view.onSteamTokenRefreshed(bindSteamTokenBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError( model.getMessage());
                    }
                });
    }



    /**
     * One-shot form of the request that pollSteamBinding repeats. Any response goes straight to
     * onSteamBindResult, without the code checks the poll applies.
     */
    public void requestBindSteam(String area) {
        apiService.getBindSteam(area)
                .subscribeOn(Schedulers.io())            //指定被观察者在io线程
                .observeOn(AndroidSchedulers.mainThread())  //指定观察者在主线程
                .subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamBean> bindSteamBeanBaseModel) {
                        view.onSteamBindResult(bindSteamBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        view.showError( BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError( model.getMessage());
                    }
                });
    }


    /**
     * Fetches a string result for the area from getStringResultCn and passes the whole model to
     * onTextResult. Transport errors are also printed before the net_error message is shown.
     */
    public void requestText(String area) {
        apiService.getStringResultCn(area)
                .subscribeOn(Schedulers.io())            //指定被观察者在io线程
                .observeOn(AndroidSchedulers.mainThread())  //指定观察者在主线程
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> model) {
                        view.onTextResult(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        throwable.printStackTrace();
                        view.showError( BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError( model.getMessage());
                    }
                });
    }

    public void sendBindFirst(String area, String symbol) {
        apiService.bindFirstTr(area, symbol)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> model) {
                        view.onBindFirst(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        view.showError( BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError( model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void submitBindFirst(String area, String symbol) {
        apiService.bindFirstUa(area, symbol)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> model) {
                        view.onBindFirst(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        view.showError( BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError( model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void confirmBindFirst(String area, String symbol) {
        apiService.bindFirstRu(area, symbol)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> model) {
                        view.onBindFirst(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        view.showError( BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError( model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Binds with a captcha through bindSteamTokenAr. Like bindSteamTokenCn, bindSteamTokenTr and
     * bindSteamTokenUa, it delivers its response to onSteamTokenBound.
     */
    public void bindSteamTokenAr(String area, String account, String captcha) {
        apiService.bindSteamTokenAr(area, account, captcha)
                .subscribeOn(Schedulers.io())            //指定被观察者在io线程
                .observeOn(AndroidSchedulers.mainThread())  //指定观察者在主线程
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindSteamTokenBean) {
                        view.onSteamTokenBound(bindSteamTokenBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        view.showError( BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError( model.getMessage());
                    }
                });
    }


    /**
     * Same as bindSteamTokenAr except that it calls the bindSteamTokenTr endpoint.
     */
    public void bindSteamTokenTr(String area, String account, String captcha) {
        apiService.bindSteamTokenTr(area, account, captcha)
                .subscribeOn(Schedulers.io())            //指定被观察者在io线程
                .observeOn(AndroidSchedulers.mainThread())  //指定观察者在主线程
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindSteamTokenBean) {
                        view.onSteamTokenBound(bindSteamTokenBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        view.showError( BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError( model.getMessage());
                    }
                });
    }


    /**
     * Same as bindSteamTokenAr except that it calls the bindSteamTokenUa endpoint.
     */
    public void bindSteamTokenUa(String area, String account, String captcha) {
        apiService.bindSteamTokenUa(area, account, captcha)
                .subscribeOn(Schedulers.io())            //指定被观察者在io线程
                .observeOn(AndroidSchedulers.mainThread())  //指定观察者在主线程
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindSteamTokenBean) {
                        view.onSteamTokenBound( bindSteamTokenBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        view.showError( BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError( model.getMessage());
                    }
                });
    }

    /**
     * Calls bindSteamTokenJp. Like updateSteamToken, bindSteamTokenIn and bindSteamTokenBr, its
     * response goes to onSteamTokenRefreshed, so the view method depends on the endpoint, not on
     * the argument names.
     */
    public void bindSteamTokenJp(String area, String account, String captcha) {
        apiService.bindSteamTokenJp(area, account, captcha)
                .subscribeOn(Schedulers.io())            //指定被观察者在io线程
                .observeOn(AndroidSchedulers.mainThread())  //指定观察者在主线程
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindSteamTokenBean) {
                        view.onSteamTokenRefreshed( bindSteamTokenBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        view.showError( BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError( model.getMessage());
                    }
                });
    }


    /**
     * Same as bindSteamTokenJp except that it calls the bindSteamTokenIn endpoint.
     */
    public void bindSteamTokenIn(String area, String account, String captcha) {
        apiService.bindSteamTokenIn(area, account, captcha)
                .subscribeOn(Schedulers.io())            //指定被观察者在io线程
                .observeOn(AndroidSchedulers.mainThread())  //指定观察者在主线程
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindSteamTokenBean) {
                        view.onSteamTokenRefreshed(bindSteamTokenBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        view.showError( BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError( model.getMessage());
                    }
                });
    }


    /**
     * Same as bindSteamTokenJp except that it calls the bindSteamTokenBr endpoint.
     */
    public void bindSteamTokenBr(String area, String account, String captcha) {
        apiService.bindSteamTokenBr(area, account, captcha)
                .subscribeOn(Schedulers.io())            //指定被观察者在io线程
                .observeOn(AndroidSchedulers.mainThread())  //指定观察者在主线程
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindSteamTokenBean) {
                        view.onSteamTokenRefreshed(bindSteamTokenBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        view.showError( BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError( model.getMessage());
                    }
                });
    }



    /**
     * Polls bindFirstPoll(symbol, account) with the same 8-second repeat, restart subject and
     * lifecycle binding as pollSteamBinding. It uses its own flag and subject, so restarting one
     * loop leaves the other running.
     */
    public void pollBindFirst(String symbol, String account) {
        // Ends any earlier pollBindFirst chain before the flag is cleared for this one.
        bindPollRestart.onNext(1);
        bindPollStopped = false;
        apiService.bindFirstPoll(symbol, account)
                .subscribeOn(Schedulers.io())
                //每次完成后延迟8秒重新请求，直到停止标志被置位
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(@NonNull Observable<Object> objectObservable) throws Exception {
                        return retryDelay(objectObservable);
                    }

                    private ObservableSource<?> retryDelay(Observable<Object> completed) {
                        return completed.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(@NonNull Object o) throws Exception {
                                return checkStop(o);
                            }

                            public ObservableSource<?> checkStop(Object o) {
                                // The flag is read when each request completes, so a result that
                                // set it stops the loop before another request is scheduled.
                                if (bindPollStopped) {
                                    return Observable.error(new Throwable("轮询结束"));
                                } else {
                                    return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())            //指定被观察者在io线程
                .observeOn(AndroidSchedulers.mainThread())  //指定观察者在主线程
                .takeUntil(bindPollRestart)
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(BaseModel<BindFirstBean> model) {
                        onFirstBindPoll(model);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Also reached when checkStop ends the loop. A failed request likewise
                        // stops polling with no message to the view.
                        bindPollStopped = true;
                    }

                    @Override
                    public void onComplete() {

                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError( model.getMessage());
                    }

                    // Result code "000" keeps polling. Any other code, an unsuccessful model or a
                    // null result stops the loop and hands the model to onFirstBindResult once.
                    // For example, a success whose result code is "000" is requested again 8
                    // seconds later, while "001" ends polling.
                    public void onFirstBindPoll(BaseModel<BindFirstBean> bindFirstBeanOk) {
                        try {
                            if (bindFirstBeanOk.isSuccess() && bindFirstBeanOk.getResult() != null) {
                                // Comparing from the literal side keeps a null result code from
                                // throwing; a null code counts as a final answer.
                                if ("000".equals(bindFirstBeanOk.getResult().getCode())) {
                                    bindPollStopped = false;
                                } else {
                                    if (!bindPollStopped) {
                                        bindPollStopped = true;
                                        view.onFirstBindResult(bindFirstBeanOk);
                                    }
                                }
                            } else {
                                if (!bindPollStopped) {
                                    bindPollStopped = true;
                                    view.onFirstBindResult(bindFirstBeanOk);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while reading the model stops the loop and shows a
                            // fixed message instead of a result.
                            e.printStackTrace();
                            bindPollStopped = true;
                            view.showError("服务器开小差了");
                        }
                    }

                });
    }

    /**
     * Stop flag for pollBindFirst, read on each completion and set by onFirstBindPoll and onError.
     */
    private boolean bindPollStopped;
    /**
     * Restart subject for pollBindFirst; emitting on it completes the running chain through
     * takeUntil.
     */
    private final PublishSubject<Object> bindPollRestart = PublishSubject.create();

    /**
     * Builds the bind-method popup without showing it; showBindPopup displays it later against the
     * anchor stored here. Cancel dismisses the popup, the py-server option asks the view for the
     * delayed login dialog, and the hidden option asks it for the notice.
     */
    public void showBindMethodDialog(Activity activity,LinearLayout anchorLayout) {
        this.anchorLayout = anchorLayout;
        //选择点击方式
        View windowLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_photo_gallery, null);
        windowLayout.findViewById(R.id.cancel).setOnClickListener(v -> onCancelClicked(v));
        //标题内容
        TextView title = (TextView) windowLayout.findViewById(R.id.title);
        title.setText("选择绑定方式");
        // The layout's "photo" entry is reused as the py-server bind option.
        TextView togglePy = (TextView) windowLayout.findViewById(R.id.photo);
        togglePy.setText("py服务器登录绑定");
        togglePy.setOnClickListener(v -> onPyBindClicked(v));

        TextView toggleLoca = (TextView) windowLayout.findViewById(R.id.gallery);
        // The local-network option keeps its text and its click listener, but it is hidden, so it
        // cannot be tapped in this popup.
        toggleLoca.setVisibility(View.GONE);
        toggleLoca.setText("本地网络登录绑定（需加速器/推荐）");
        toggleLoca.setOnClickListener(v -> onLocalBindClicked(v));

        // The popup is full width and as tall as its content, and touching outside it does not
        // dismiss it.
        popupDialog = new PopupDialog.Builder(activity)
                .setView(windowLayout)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(false)
                .setAnimationStyle(R.style.pop_animation)
                .build();
        popupDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupDialog.dismiss();
            }
        });
    }

    private void onCancelClicked(View v) {
        popupDialog.dismiss();
    }


    /**
     * Asks the view for the login dialog first, then closes the popup.
     */
    private void onPyBindClicked(View v) {
        view.showLoginDialogDelayed();
        popupDialog.dismiss();
    }

    private void onLocalBindClicked(View v) {
        view.showVpnNotice();
        popupDialog.dismiss();
    }

    /**
     * Dims the background to half alpha while shown. popupDialog and anchorLayout come from
     * showBindMethodDialog, which must have run before.
     */
    public void showBindPopup() {
        popupDialog.showWithAlpha(anchorLayout, 0.5f);
    }



    /**
     * Created on the first call to showVpnNoticeDialog and reused on later calls, so it stays
     * built on the activity passed that first time.
     */
    private LayoutDialog vpnNoticeDialog;
    public void showVpnNoticeDialog(Activity activity) {
        if (vpnNoticeDialog == null) {
            vpnNoticeDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
        }
        // Touching outside does not close it; the confirm button's handler dismisses it.
        vpnNoticeDialog.setCanceledOnTouchOutside(false);
        vpnNoticeDialog.show();
        // The title and the listener are set again on every call, replacing the earlier listener
        // on the reused dialog.
        TextView title = (TextView) vpnNoticeDialog.findViewById(R.id.title);
        title.setText("绑定提醒:  必须开启Steam加速器,进行以下所有操作,否则绑定失败.");
        LinearLayout ok = (LinearLayout) vpnNoticeDialog.findViewById(R.id.ok);
        ok.setOnClickListener(v -> onVpnConfirmClicked(v));
    }

    private void onVpnConfirmClicked(View v) {
        // Exceptions from the check, the dismiss or the view call are printed and not rethrown.
        try {
            // Ignores a tap that Util.isFastDoubleClick reports as too soon after the previous
            // one, so a rapid second tap does not call showEmpty again.
            if (Util.isFastDoubleClick()) {
                return;
            }
            vpnNoticeDialog.dismiss();
            view.showEmpty();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the currency list and replaces currencyList when the response succeeds with a
     * non-null result. Otherwise it logs, and the previous list stays; that list is empty until a
     * fetch succeeds.
     */
    public void loadCurrencyRates() {
        apiService.getCurrencyList()//获取货币列表
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<List<CurrencyBean> >>(BaseApplication.getInstance()){

                    @Override
                    public void onNext(@NonNull BaseModel<List<CurrencyBean>>  currencyResponse) {
                        if (currencyResponse.isSuccess() && currencyResponse.getResult() != null) {
                            List<CurrencyBean>  currencies = currencyResponse.getResult();
                            currencyList = currencies;
                        } else {
                            logger.e("获取汇率失败");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        view.showError( BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onNetNext(BaseModel  model) {
                        view.showError( model.getMessage());
                    }
                });
    }
}
