/*
 * Fetches a page of buyable CDK listings and hands the result to a GameCDKBuyView. getBuyCDKList
 * builds the request through the shared DataManager and runs it on the RxJava io scheduler.
 * Callbacks arrive on the Android main thread, so the view can update UI directly. Success reaches
 * getListSuccess, while a transport failure and the observer's onNetNext path both end in
 * getError, giving the view a single error channel.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.buy;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKBuyModel;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GameCDKBuyPresenter extends BasePresenter {

  private GameCDKBuyView view;
  private LogUtil log = LogUtil.getInstance();
  private DataManager dataManager;

  public GameCDKBuyPresenter(GameCDKBuyView view) {
    this.view = view;
    dataManager = DataManager.getInstance();
  }

  public GameCDKBuyPresenter(GameCDKBuyView baseView, LifecycleProvider<ActivityEvent> provider) {
    super(provider);
    this.view = baseView;
    dataManager = DataManager.getInstance();
  }

  /**
   * Page size is fixed at 10 here. Title, orderFiled and sort pass through unchanged, so the
   * caller controls filtering and ordering.
   */
  public void getBuyCDKList(String title, int page, String orderFiled, String sort) {
    dataManager.getBuyCDKList(title, page, 10, orderFiled, sort)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<BaseModel<CDKBuyModel>>(BaseApplication.get()) {
          @Override
          public void onNext(@NonNull BaseModel<CDKBuyModel> model) {
            view.getListSuccess(model);
          }

          @Override
          public void onError(@NonNull Throwable e) {
            // Transport errors show the localized net_error string rather than the exception text.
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
