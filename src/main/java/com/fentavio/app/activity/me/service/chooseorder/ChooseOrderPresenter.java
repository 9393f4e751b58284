/*
 * Fetches the first page of one of six kinds of user orders and turns each item into a
 * PyServiceChooseOrderBean row for a ChooseOrderView. Each load method requests 10 items sorted by
 * createTime descending. It runs the call on the RxJava io scheduler and delivers the result on
 * the Android main thread. The subscription is bound to the activity's DESTROY event. A successful
 * response with a result is mapped item by item into id, name, type label, creation time and price
 * and passed to showOrders. A failed flag or missing result calls showQueryFailed, and thrown
 * errors call showError. Five loaders use the ApiManager singleton; the blind-box loader uses a
 * SteamApi client.
 */
package com.fentavio.app.activity.me.service.chooseorder;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKOrderBean;
import com.fentavio.app.entity.CashOutRecordBean;
import com.fentavio.app.entity.PyOrderBean;
import com.fentavio.app.entity.SteamBalanceOrderModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.BlindBoxOrderBean;
import com.fentavio.app.entity.py.MarketOrderBean;
import com.fentavio.app.entity.py.PyServiceChooseOrderBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The lifecycle provider given to the constructor goes to RxLifecycleBase, and each load method
 * reads a provider back through getProvider() to end its request at DESTROY.
 */
public class ChooseOrderPresenter extends RxLifecycleBase {
    /**
     * Receives every mapped list and every error message; because of observeOn these calls arrive
     * on the main thread, so the view can update widgets directly.
     */
    private ChooseOrderView view;
    /**
     * ApiManager instance used by the CDK, py, balance, market and cash-out loaders.
     */
    private ApiManager orderApi;
    /**
     * SteamApi client built for Config.PY_API_URL_TWO; only loadBlindBoxOrders uses it.
     */
    private SteamApi pyApi;

    /**
     * Both API clients are obtained once here and kept in fields, so every later load reuses them.
     */
    public ChooseOrderPresenter(ChooseOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        orderApi = ApiManager.getInstance();
        pyApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Requests one page of CDK orders filtered by area and maps each item to a row labelled "CDK".
     * The page argument is forwarded unchanged, and the activity always passes 1.
     */
    public void loadCdkOrders(int page, String area) {
        // subscribeOn moves the network call to the io scheduler, and observeOn brings every
        // callback back to the main thread before the view is touched. bindUntilEvent(DESTROY)
        // disposes the subscription when the activity is destroyed, so no callback reaches a
        // destroyed screen. The same chain is repeated in every loader below.
        orderApi.getCdkOrders(page, 10, "createTime", "desc", area)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CDKOrderBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CDKOrderBean> baseModel) {
                        // All handling happens in handleCdkResult, which also runs BaseObserver's
                        // own onNext before mapping.
                        handleCdkResult(baseModel);
                    }

                    public void handleCdkResult(@NonNull BaseModel<CDKOrderBean> baseModel) {
                        // The helper is declared inside the anonymous subclass, so super here is
                        // BaseObserver and its onNext still runs once per response.
                        super.onNext(baseModel);
                        // Only a successful response with a non-null result is mapped. An empty
                        // content list still counts as success and produces an empty list, which
                        // the activity shows as its blank page.
                        if (baseModel.isSuccess() && baseModel.getResult() != null) {
                            List<PyServiceChooseOrderBean> contents = new ArrayList<>();
                            List<CDKOrderBean.ContentBean> contentBeans = baseModel.getResult().getContent();
                            for (int i = 0; i < contentBeans.size(); i++) {
                                CDKOrderBean.ContentBean contentBean = contentBeans.get(i);
                                PyServiceChooseOrderBean pyServiceChooseOrderBean = new PyServiceChooseOrderBean();
                                pyServiceChooseOrderBean.setId(contentBean.getId());
                                // A missing steamGame gives the row Config.EMPTY as its name
                                // instead of dereferencing null.
                                if (contentBean.getSteamGame() != null) {
                                    pyServiceChooseOrderBean.setName(contentBean.getSteamGame().getGameName());
                                } else {
                                    pyServiceChooseOrderBean.setName(Config.EMPTY);
                                }
                                // Fixed label that tells CDK rows apart from the other five kinds
                                // in the shared list.
                                pyServiceChooseOrderBean.setType("CDK");
                                pyServiceChooseOrderBean.setCreateTime(contentBean.getCreateTime());
                                // txPrice is passed through without conversion.
                                pyServiceChooseOrderBean.setPrice(contentBean.getTxPrice());
                                contents.add(pyServiceChooseOrderBean);
                            }
                            // The whole page is delivered in one call; the view decides whether it
                            // replaces the current list.
                            view.showOrders(contents);
                        } else {
                            view.showQueryFailed();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every thrown error surfaces as the localized net_error string; the
                        // throwable itself is not passed to the view.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // onNetNext is a BaseObserver callback; here it forwards the model's own
                        // message to the view as an error.
                        view.showError(baseModel.getMessage());
                    }

                    // Completion needs no work because all view updates happen in onNext or
                    // onError.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same flow as loadCdkOrders, but for the py order endpoint: area filter, 10 per page, newest
     * first, and price passed through unchanged.
     */
    public void loadPyOrders(int page, String area) {
        orderApi.getPyOrders(page, 10, "createTime", "desc", area)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderBean> baseModel) {
                        handlePyResult(baseModel);
                    }

                    public void handlePyResult(@NonNull BaseModel<PyOrderBean> baseModel) {
                        // As in the CDK helper, super reaches BaseObserver.onNext before the
                        // mapping runs.
                        super.onNext(baseModel);
                        // A false success flag or a null result both end in showQueryFailed.
                        if (baseModel.isSuccess() && baseModel.getResult() != null) {
                            List<PyServiceChooseOrderBean> contents = new ArrayList<>();
                            List<PyOrderBean.ContentBean> contentBeans = baseModel.getResult().getContent();
                            for (int i = 0; i < contentBeans.size(); i++) {
                                PyOrderBean.ContentBean contentBean = contentBeans.get(i);
                                PyServiceChooseOrderBean pyServiceChooseOrderBean = new PyServiceChooseOrderBean();
                                pyServiceChooseOrderBean.setId(contentBean.getId());
                                // A null steamGame falls back to Config.EMPTY for the name.
                                if (contentBean.getSteamGame() != null) {
                                    pyServiceChooseOrderBean.setName(contentBean.getSteamGame().getGameName());
                                } else {
                                    pyServiceChooseOrderBean.setName(Config.EMPTY);
                                }
                                // Fixed type label for rows that come from the py endpoint.
                                pyServiceChooseOrderBean.setType("代购");
                                pyServiceChooseOrderBean.setCreateTime(contentBean.getCreateTime());
                                pyServiceChooseOrderBean.setPrice(contentBean.getTxPrice());
                                contents.add(pyServiceChooseOrderBean);
                            }
                            view.showOrders(contents);
                        } else {
                            view.showQueryFailed();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads Steam balance top-up orders with no area filter. The row name is a fixed prefix, then
     * a currency symbol chosen by the order's area, then oriTarget.
     */
    public void loadSteamBalanceOrders(int page) {
        orderApi.getSteamBalanceOrder(page, 10, "createTime", "desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SteamBalanceOrderModel>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<SteamBalanceOrderModel> baseModel) {
                        handleBalanceResult(baseModel);
                    }

                    public void handleBalanceResult(@NonNull BaseModel<SteamBalanceOrderModel> baseModel) {
                        // super reaches BaseObserver.onNext, as in the other BaseObserver loaders.
                        super.onNext(baseModel);
                        if (baseModel.isSuccess() && baseModel.getResult() != null) {
                            List<PyServiceChooseOrderBean> contents = new ArrayList<>();
                            List<SteamBalanceOrderModel.ContentBean> contentBeans = baseModel.getResult().getContent();
                            for (int i = 0; i < contentBeans.size(); i++) {
                                SteamBalanceOrderModel.ContentBean orderContentBean = contentBeans.get(i);
                                PyServiceChooseOrderBean pyServiceChooseOrderBean = new PyServiceChooseOrderBean();
                                pyServiceChooseOrderBean.setId(orderContentBean.getId());
                                // Both realTarget and area must be non-null to pick a regional
                                // symbol; if either is null, the name falls back to Config.MONEY.
                                // realTarget is only tested here and never shown.
                                if (orderContentBean.getRealTarget() != null && orderContentBean.getArea() != null) {
                                    // The area codes cn, ru, ars and tl select Config.MONEY,
                                    // RUMONEY, ARSMONEY and TLMONEY. For example, area "ru" with
                                    // oriTarget 500 gives the prefix, then RUMONEY, then 500. Any
                                    // other area with a non-null realTarget leaves the name unset.
                                    if ("cn".equals(orderContentBean.getArea())) {
                                        pyServiceChooseOrderBean.setName("金额" + Config.MONEY + orderContentBean.getOriTarget());
                                    } else if ("ru".equals(orderContentBean.getArea())) {
                                        pyServiceChooseOrderBean.setName("金额" + Config.RUMONEY + orderContentBean.getOriTarget());
                                    } else if ("ars".equals(orderContentBean.getArea())) {
                                        pyServiceChooseOrderBean.setName("金额" + Config.ARSMONEY + orderContentBean.getOriTarget());
                                    } else if ("tl".equals(orderContentBean.getArea())) {
                                        pyServiceChooseOrderBean.setName("金额" + Config.TLMONEY + orderContentBean.getOriTarget());
                                    }
                                } else {
                                    // Reached when realTarget or area is null, and always uses the
                                    // default Config.MONEY symbol.
                                    pyServiceChooseOrderBean.setName("金额" + Config.MONEY + orderContentBean.getOriTarget());

                                }
                                pyServiceChooseOrderBean.setType("余额充值");
                                pyServiceChooseOrderBean.setCreateTime(orderContentBean.getCreateTime());
                                // BigDecimal.valueOf turns the numeric txPrice into the BigDecimal
                                // the row stores.
                                pyServiceChooseOrderBean.setPrice(BigDecimal.valueOf(orderContentBean.getTxPrice()));
                                contents.add(pyServiceChooseOrderBean);
                            }
                            view.showOrders(contents);
                        } else {
                            view.showQueryFailed();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads market orders paid from balance, with no area filter.
     */
    public void loadMarketOrders(int page) {
        orderApi.getMarketOrder(page, 10, "createTime", "desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<MarketOrderBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<MarketOrderBean> baseModel) {
                        handleMarketResult(baseModel);
                    }

                    public void handleMarketResult(@NonNull BaseModel<MarketOrderBean> baseModel) {
                        // super reaches BaseObserver.onNext before mapping, as in the loaders
                        // above.
                        super.onNext(baseModel);
                        if (baseModel.isSuccess() && baseModel.getResult() != null) {
                            List<PyServiceChooseOrderBean> contents = new ArrayList<>();
                            List<MarketOrderBean.ContentBean> contentBeans = baseModel.getResult().getContent();
                            for (int i = 0; i < contentBeans.size(); i++) {
                                MarketOrderBean.ContentBean orderContentBean = contentBeans.get(i);
                                PyServiceChooseOrderBean pyServiceChooseOrderBean = new PyServiceChooseOrderBean();
                                pyServiceChooseOrderBean.setId(orderContentBean.getId());
                                // gameName is copied as is; this loader has no Config.EMPTY
                                // fallback.
                                pyServiceChooseOrderBean.setName(orderContentBean.getGameName());
                                pyServiceChooseOrderBean.setType("余额购");
                                pyServiceChooseOrderBean.setCreateTime(orderContentBean.getCreateTime());
                                // As in the balance loader, the numeric txPrice is converted with
                                // BigDecimal.valueOf.
                                pyServiceChooseOrderBean.setPrice(BigDecimal.valueOf(orderContentBean.getTxPrice()));
                                contents.add(pyServiceChooseOrderBean);
                            }
                            view.showOrders(contents);
                        } else {
                            view.showQueryFailed();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads cash-out records. It subscribes with a plain DefaultObserver, so there is no
     * BaseObserver.onNext call and no onNetNext hook. A server-side failure reaches the view only
     * through the isSuccess check, as showQueryFailed.
     */
    public void loadCashOutRecords(int page) {
        orderApi.getCashOutRecords(page, 10, "createTime", "desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<CashOutRecordBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<CashOutRecordBean> baseModel) {
                        handleCashOutResult(baseModel);
                    }

                    public void handleCashOutResult(@NonNull BaseModel<CashOutRecordBean> baseModel) {
                        // Same success rule as the other loaders: isSuccess plus a non-null
                        // result.
                        if (baseModel.isSuccess() && baseModel.getResult() != null) {
                            List<PyServiceChooseOrderBean> contents = new ArrayList<>();
                            List<CashOutRecordBean.ContentBean> contentBeans = baseModel.getResult().getContent();
                            for (int i = 0; i < contentBeans.size(); i++) {
                                CashOutRecordBean.ContentBean contentBean = contentBeans.get(i);
                                PyServiceChooseOrderBean pyServiceChooseOrderBean = new PyServiceChooseOrderBean();
                                pyServiceChooseOrderBean.setId(contentBean.getId());
                                // cardNo is used as the row name and cashed as its price, both
                                // copied unchanged.
                                pyServiceChooseOrderBean.setName(contentBean.getCardNo());
                                pyServiceChooseOrderBean.setType("提现");
                                pyServiceChooseOrderBean.setCreateTime(contentBean.getCreateTime());
                                pyServiceChooseOrderBean.setPrice(contentBean.getCashed());
                                contents.add(pyServiceChooseOrderBean);
                            }
                            view.showOrders(contents);
                        } else {
                            view.showQueryFailed();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors show a fixed message literal instead of the net_error resource
                        // that the BaseObserver loaders use.
                        view.showError("网络查询异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Loads blind-box orders through pyApi rather than ApiManager, passing Config.EMPTY where the
     * area-filtered loaders pass an area.
     */
    public void loadBlindBoxOrders(int page) {
        pyApi.getBlindBoxOrders(page, 10, "createTime", "desc", Config.EMPTY)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModelList<BlindBoxOrderBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModelList<BlindBoxOrderBean> baseModel) {
                        handleBlindBoxResult(baseModel);
                    }

                    public void handleBlindBoxResult(@NonNull BaseModelList<BlindBoxOrderBean> baseModel) {
                        // The response is a BaseModelList, but its result is read the same way,
                        // through getContent.
                        if (baseModel.isSuccess() && baseModel.getResult() != null) {
                            List<PyServiceChooseOrderBean> contents = new ArrayList<>();
                            List<BlindBoxOrderBean> contentBeans = baseModel.getResult().getContent();
                            for (int i = 0; i < contentBeans.size(); i++) {
                                BlindBoxOrderBean contentBean = contentBeans.get(i);
                                PyServiceChooseOrderBean pyServiceChooseOrderBean = new PyServiceChooseOrderBean();
                                pyServiceChooseOrderBean.setId(contentBean.getId());
                                // chestName becomes the row name and txPrice the price, both
                                // unchanged.
                                pyServiceChooseOrderBean.setName(contentBean.getChestName());
                                pyServiceChooseOrderBean.setType("肥皂盒");
                                pyServiceChooseOrderBean.setCreateTime(contentBean.getCreateTime());
                                pyServiceChooseOrderBean.setPrice(contentBean.getTxPrice());
                                contents.add(pyServiceChooseOrderBean);
                            }
                            view.showOrders(contents);
                        } else {
                            view.showQueryFailed();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every error shows the same fixed literal, whatever the throwable is.
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
