/*
 * Runs the network requests and the order detail dialog for an OrderHistoryView. loadOrders
 * fetches one page of ten orders, newest createTime first, on the io scheduler and delivers the
 * result on the main thread to showOrders. Each request is bound to the activity's DESTROY event,
 * so its callbacks stop after that. showOrderDialog builds one bottom dialog on first use, reuses
 * it for later orders and refills it from the tapped order; its search button sends that order's
 * ids back through applyFilter.
 */
package com.fentavio.app.activity.me.test.cdk.history;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkAllOrderBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.widget.dialog.CommonDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class OrderHistoryPresenter extends RxLifecycleBase {

  private OrderHistoryView view;
  private SteamApi apiService;
  /**
   * Built on the first showOrderDialog and kept afterwards, so every show must rebind all views
   * and listeners; dismissOrderDialog closes it.
   */
  private CommonDialog orderDialog;

  public OrderHistoryPresenter(OrderHistoryView view,
      com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> provider) {
    super(provider);
    this.view = view;
    // All three requests go through this one client created for Config.PY_API_URL_TWO.
    this.apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
  }

  public void loadOrders(int page, String orderId, String buyerId, String gameId, String sellerId,
      String txStatus) {
    // Page size 10 and the createTime desc sort are fixed; the filter values are passed on
    // unchanged, whether null or empty.
    apiService
        .getCdkAllOrders(page, 10, "createTime", "desc", orderId, buyerId, gameId, sellerId,
            txStatus)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new BaseObserver<BaseModelList<CdkAllOrderBean>>(BaseApplication.getInstance()) {
          @Override
          public void onNext(@NonNull BaseModelList<CdkAllOrderBean> response) {
            handleOrders(response);
          }

          @Override
          public void onNetNext(BaseModel baseResult) {
          }

          protected void handleOrders(@NonNull BaseModelList<CdkAllOrderBean> response) {
            // Runs BaseObserver's own onNext first, then hands the page to the view whatever its
            // success flag; showOrders checks isSuccess itself.
            super.onNext(response);
            view.showOrders(response);
          }

          @Override
          public void onError(@NonNull Throwable e) {
            // Every failure shows this same fixed text through showError, which in the activity
            // only shows a toast.
            view.showError("网络请求超时");
          }

          @Override
          public void onComplete() {
          }
        });
  }

  public void showOrderDialog(Activity activity, CdkAllOrderBean order) {
    if (orderDialog == null) {
      CommonDialog.Builder builder = new CommonDialog.Builder(activity)
          .setFullWidth()
          .setBottomStyle()
          .setContentView(R.layout.dialog_test_cdk_order_bottom);
      builder.setCancelable(true);
      orderDialog = builder.create();
    }
    // Shown before it is filled; each call rebinds every view, so content from the previous order
    // is overwritten.
    orderDialog.show();
    SimpleDraweeView gameAva = (SimpleDraweeView) orderDialog.findView(R.id.ava);
    // The image is set only when a URL is present. Otherwise it is cleared, and the game name is
    // cleared the same way when getSteamGame() is null.
    if (order.getSteamGame() != null && !TextUtils.isEmpty(order.getSteamGame().getGameAva())) {
      gameAva.setImageURI(order.getSteamGame().getGameAva());
    } else {
      gameAva.setImageURI((String) null);
    }
    TextView buyerId = (TextView) orderDialog.findView(R.id.buyerId);
    buyerId.setText(order.getBuyerId());
    TextView orderId = (TextView) orderDialog.findView(R.id.orderId);
    orderId.setText(order.getId());
    TextView gameName = (TextView) orderDialog.findView(R.id.gameName);
    if (order.getSteamGame() != null) {
      // getGameNameCn is used when it is not empty; otherwise getGameName is shown as it is.
      if (!TextUtils.isEmpty(order.getSteamGame().getGameNameCn())) {
        gameName.setText(order.getSteamGame().getGameNameCn());
      } else {
        gameName.setText(order.getSteamGame().getGameName());
      }
    } else {
      gameName.setText("");
    }
    Button refundButton = (Button) orderDialog.findView(R.id.btn_refund);
    refundButton.setVisibility(order.getTxStatus().equals("20") ? View.VISIBLE : View.GONE);
    refundButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
    Button showKeyBtn = (Button) orderDialog.findView(R.id.btn_showKey);
    showKeyBtn.setVisibility(order.getAppDone().equals("01") ? View.VISIBLE : View.GONE);
    // A fresh listener is set on each show and captures that call's order, so a reused dialog
    // never acts on an earlier order.
    showKeyBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fetchKey(order.getId());
      }
    });
    Button showAmidKeyBtn = (Button) orderDialog.findView(R.id.btn_showAmidKey);
    // This button appears only when the order carries a non-empty keyId.
    if (!TextUtils.isEmpty(order.getKeyId())) {
      showAmidKeyBtn.setVisibility(View.VISIBLE);
    } else {
      showAmidKeyBtn.setVisibility(View.GONE);
    }
    showAmidKeyBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fetchAmidKey(order.getId());
      }
    });
    Button searchOrderBtn = (Button) orderDialog.findView(R.id.btn_search);
    searchOrderBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The ids are read before the dialog closes and then stored by the view as its filter; the
        // list itself reloads only on the view's next request.
        String orderId = order.getId();
        String buyerId = order.getBuyerId();
        String sellerId = order.getSellerId();
        String gameId = order.getGameId();
        orderDialog.dismiss();
        view.applyFilter(orderId, buyerId, sellerId, gameId);
      }
    });
    ImageView closeImg = (ImageView) orderDialog.findView(R.id.imgClose);
    closeImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        orderDialog.dismiss();
      }
    });
  }

  /**
   * Requests the key for one order; the reply goes only to BaseObserver's onNext handling, and any
   * error goes to showError.
   */
  public void fetchKey(String orderId) {
    apiService
        .getOrderKey(orderId)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new BaseObserver<BaseModel>(BaseApplication.getInstance()) {
          @Override
          public void onNext(@NonNull BaseModel response) {
            handleModel(response);
          }

          @Override
          public void onNetNext(BaseModel baseResult) {

          }

          protected void handleModel(@NonNull BaseModel<Object> response) {
            super.onNext(response);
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
   * Same pattern as fetchKey, but for getAmidKey, whose reply is typed BaseModel<String>.
   */
  public void fetchAmidKey(String orderId) {
    apiService
        .getAmidKey(orderId)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {
          @Override
          public void onNext(@NonNull BaseModel<String> response) {
            handleModel(response);
          }

          @Override public void onNetNext(BaseModel baseResult) {

          }

          protected void handleModel(@NonNull BaseModel<String> response) {
            super.onNext(response);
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

  public void dismissOrderDialog() {
    // Does nothing when no dialog was ever built or it is not showing, so onDestroy can call it
    // every time.
    if (orderDialog != null && orderDialog.isShowing()) {
      orderDialog.dismiss();
    }
  }
}
