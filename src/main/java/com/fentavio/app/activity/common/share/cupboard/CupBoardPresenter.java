/*
 * Sends the four network requests of the card screen through SteamApi and hands each typed
 * response to the CupBoardView. Every request runs on the io scheduler, delivers on the Android
 * main thread and is disposed when the activity reaches DESTROY, so no callback arrives after
 * that. Each observer casts the raw onNext value to the expected model, passes it to
 * BaseObserver.onNext and then to the view. Any error reaches the view only as showError with a
 * fixed timeout message. Sharing takes two steps: checkShare first, then shareActivity only when
 * the view finds a promotion running.
 */
package com.fentavio.app.activity.common.share.cupboard;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CupBoardCardBean;
import com.fentavio.app.entity.cdk.CupBoardSharePromoBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 游戏纪念卡列表
 */
public class CupBoardPresenter extends RxLifecycleBase {

    private CupBoardView view;
    private ApiManager httpClient;
    private SteamApi apiService;

    /**
     * The provider supplies the lifecycle events that bindUntilEvent uses to dispose each request.
     */
    public CupBoardPresenter(CupBoardView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;

        httpClient = ApiManager.getInstance();
        // All four requests go through this SteamApi instance, built for Config.PY_API_URL_TWO.
        apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * 加载纪念卡列表数据(分页加载)
     * @param page 当前页(从1开始)
     */
    @SuppressWarnings("unchecked")
    public void loadCards(int page) {
        // Nine cards per page, newest first by createTime.
        int size = 9;
        String sort = "createTime";
        String order = "desc";

        apiService.getCupBoardCards(page, size, sort, order).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                //指定 Subscriber 的回调发生在主线程
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {

                    @Override
                    public void onNetNext(BaseModel result){
                    }

                    public void onNextCards(@NonNull BaseModelList<CupBoardCardBean> result){
                        // BaseObserver.onNext runs before the view sees the result.
                        super.onNext(result);
                        view.onCardsLoaded(result);
                    }

                    @Override
                    public void onNext(@NonNull Object value){
                        // The cast requires getCupBoardCards to emit a BaseModelList; any other
                        // type fails with a ClassCastException here.
                        onNextCards((BaseModelList<CupBoardCardBean>) value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every error cause produces the same message; the activity then hides the
                        // veil and the loading dialog.
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 激活卡片，获取卡片详情
     * @param cardId 纪念卡id
     */
    @SuppressWarnings("unchecked")
    public void loadCard(String cardId) {
        // Activates a card; the view's onCardOpened marks it active and stores its level.
        apiService.getCupBoardCard(cardId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                //指定Subscriber的回调发生在主线程
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                    }

                    public void onNextModel(@NonNull BaseModel<CupBoardCardBean> model){
                        super.onNext(model);
                        view.onCardOpened(model);
                    }

                    @Override
                    public void onNext(@NonNull Object value){
                        // Same cast-and-forward pattern as loadCards, typed for a single card.
                        onNextModel((BaseModel<CupBoardCardBean>) value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 先查询是否有分享活动,然后再判断是直接分享卡片，还是跳转活动页
     * @param appId 游戏appId
     */
    @SuppressWarnings("unchecked")
    public void checkShare(String appId) {
        // The response says whether a share promotion is running for the game with this appId.
        apiService.getCupBoardSharePromo(appId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                    }

                    public void onNextPromo(@NonNull BaseModel<CupBoardSharePromoBean> promoBaseModel){
                        super.onNext(promoBaseModel);
                        view.onShareCheck(promoBaseModel);
                    }

                    @Override
                    public void onNext(@NonNull Object value) {
                        onNextPromo((BaseModel<CupBoardSharePromoBean>) value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // After an error the view hides loading but shares nothing.
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 只有开启分享活动的情况下才会调用此方法,跳转 分享活动页
     * @param promoId 分享活动id
     */
    @SuppressWarnings("unchecked")
    public void shareActivity(String promoId) {
        // Fetches the promotion whose id onShareCheck passed in; onShareActivity shares it, or
        // falls back to the plain card share.
        apiService.getCupBoardShareActivity(promoId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                //指定Subscriber的回调发生在主线程
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                    }

                    public void onNextPromo(@NonNull BaseModel<CupBoardSharePromoBean> promoBaseModel){
                        super.onNext(promoBaseModel);
                        view.onShareActivity(promoBaseModel);
                    }

                    @Override
                    public void onNext(@NonNull Object value){
                        onNextPromo((BaseModel<CupBoardSharePromoBean>) value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error here shares nothing either, although the check step had
                        // succeeded.
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }
}
