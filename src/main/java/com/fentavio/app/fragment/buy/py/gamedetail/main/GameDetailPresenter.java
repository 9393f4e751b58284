/*
 * Loads a game's detail record and its sale listings, forwarding each result to a GameDetailView.
 * All four requests share one shape: a DataManager call subscribed on the RxJava io scheduler and
 * observed on the Android main thread. Success goes to getListSuccess or getDetailSuccess, and
 * both onError and onNetNext go to getError. The three list methods differ only in which
 * DataManager endpoint they call and whether the area name from Config is sent. No state beyond
 * the view and DataManager is shared between calls, so requests may be issued in any order and
 * their callbacks can arrive in any order.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.main;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PyBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GameDetailPresenter extends BasePresenter {

  private GameDetailView view;
  private LogUtil log = LogUtil.getInstance();
  private DataManager dataManager;

  public GameDetailPresenter(GameDetailView view) {
    this.view = view;
    dataManager = DataManager.getInstance();
  }

  /**
   * Unlike the single-argument constructor, this one hands the lifecycle provider to
   * BasePresenter.
   */
  public GameDetailPresenter(GameDetailView baseView, LifecycleProvider<ActivityEvent> provider) {
    super(provider);
    this.view = baseView;
    dataManager = DataManager.getInstance();
  }

  /**
   * Listings are ordered by createTime descending, newest first. Config.getAreaName() is also
   * passed, so results follow the currently configured area.
   */
  public void getPYGameList(String appid, int page, int mode) {

    dataManager.getSalesByAmount(appid, page, mode, "createTime", "desc", Config.getAreaName())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.get()) {
          @Override
          public void onNext(@NonNull BaseModel<PyBean> model) {
            view.getListSuccess(model);
          }

          @Override
          public void onError(@NonNull Throwable e) {
            // A failed request shows the localized net_error text and discards the exception.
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
   * Same listing request as getPYGameList, but against the Ars endpoint and without an area name;
   * sorting stays createTime descending.
   */
  public void getPYGameListArs(String appid, int page, int mode) {

    dataManager.getSalesByAmountArs(appid, page, mode, "createTime", "desc")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.get()) {
          @Override
          public void onNext(@NonNull BaseModel<PyBean> model) {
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
   * Same listing request against the RU endpoint, also without an area name. Results reach the
   * same getListSuccess callback, so the view cannot tell which variant produced them.
   */
  public void getPYGameListRU(String appid, int page, int mode) {

    dataManager.getSalesByAmountRU(appid, page, mode, "createTime", "desc")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.get()) {
          @Override
          public void onNext(@NonNull BaseModel<PyBean> model) {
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
   * Detail requests carry the configured area name, as getPYGameList does, and deliver through
   * getDetailSuccess rather than getListSuccess.
   */
  public void getGameDetail(String appid) {
    dataManager.getGameDetail(appid, Config.getAreaName())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<BaseModel<GameDetailBean>>(BaseApplication.get()) {
          @Override
          public void onNext(@NonNull BaseModel<GameDetailBean> model) {
            view.getDetailSuccess(model);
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
}
