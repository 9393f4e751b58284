/*
 * Loads a page of CDK sale listings for one game and passes them to a GameCDKView. The request
 * goes through the shared DataManager on the RxJava io scheduler, and results are observed on the
 * Android main thread. Successful models go to getListSuccess, while a transport failure and the
 * observer's onNetNext path both go to getError.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.cdk;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.KeySaleListBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GameCDKPresenter extends BasePresenter {

  private GameCDKView view;
  private LogUtil log = LogUtil.getInstance();
  private DataManager dataManager;

  public GameCDKPresenter(GameCDKView view) {
    this.view = view;
    dataManager = DataManager.getInstance();
  }

  public GameCDKPresenter(GameCDKView baseView, LifecycleProvider<ActivityEvent> provider) {
    super(provider);
    this.view = baseView;
    dataManager = DataManager.getInstance();
  }

  /**
   * Sorting is fixed to keyPrice ascending, so callers choose only the game, page and mode. For
   * example, getCDKSaleList(id, 2, mode) asks for page 2, ordered from the lowest keyPrice up.
   */
  public void getCDKSaleList(String gameId, int page, int mode) {

    dataManager.getCDKSaleList(gameId, page, mode, "keyPrice", "asc")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<BaseModel<KeySaleListBean>>(BaseApplication.get()) {
          @Override
          public void onNext(@NonNull BaseModel<KeySaleListBean> model) {
            view.getListSuccess(model);
          }

          @Override
          public void onError(@NonNull Throwable e) {
            view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
          }

          @Override
          public void onNetNext(BaseModel model) {
            // The server-supplied message is shown as is, unlike onError, which substitutes the
            // localized net_error text.
            view.getError(model.getMessage());
          }

          @Override
          public void onComplete() {
          }
        });
  }
}
