/*
 * Fetches pages of CDK orders from the SteamApi instance for Config.PY_API_URL_TWO and pushes them
 * to a CdkOrderView. It also shows a reusable bottom dialog with one order's details and action
 * buttons. Every request runs on the io scheduler, delivers on the main thread and is disposed
 * when the activity reaches DESTROY. Each showOrderDialog call refills the same dialog, and its
 * search button hands that order's ids back to the view as filters.
 */
package com.fentavio.app.activity.me.test.cdk.cnorder;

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
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CdkOrderPresenter extends RxLifecycleBase {

    private CdkOrderView view;
    private SteamApi api;
    private CommonDialog orderDialog;

    public  CdkOrderPresenter(CdkOrderView view, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        this.view = view;
        api = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }


    /**
     * Requests one page of 10 orders sorted by createTime descending, with the filter strings
     * passed through unchanged. On failure the view gets a message and then an empty
     * BaseModelList, so its normal showOrders path still runs.
     */
    public void loadOrders(int pageIndex, String orderId, String buyerId, String gameId, String seller, String txStatus) {

        api.getCdkOrderList(pageIndex, 10, "createTime","desc",
                orderId, buyerId, gameId, seller, txStatus)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModelList<CdkAllOrderBean>>(BaseApplication.getAppContext()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络请求超时");
                        view.showOrders(new BaseModelList<>());
                    }

                    @Override
                    public void onNext(@NonNull BaseModelList<CdkAllOrderBean> orderListModel) {
                        super.onNext(orderListModel);
                        view.showOrders(orderListModel);
                    }
                });

    }

    public void showOrderDialog(Activity context, CdkAllOrderBean orderModel) {
        // The dialog is built once per presenter and later calls reuse it. That is why each view
        // below is reset before it is filled: otherwise fields from the previously shown order
        // would remain.
        if (orderDialog==null){

            CommonDialog.Builder build = new CommonDialog.Builder(context)
                    .setFullWidth()
                    .setBottomStyle()
                    .setContentView(R.layout.dialog_test_cdk_order_bottom);
            build.setCancelable(true);
            orderDialog = build.create();
        }
        orderDialog.show();
        SimpleDraweeView game = orderDialog.findView(R.id.ava);
        // Clearing the image first keeps the previous order's avatar from showing when this order
        // has no game or an empty avatar URL.
        game.setImageURI((String) null);
        if(orderModel.getSteamGame()!=null){
            String url = orderModel.getSteamGame().getGameAva();
            if(!TextUtils.isEmpty(url)){
                game.setImageURI(url);
            }
        }
        TextView buyerId = orderDialog.findView(R.id.buyerId);
        buyerId.setText(orderModel.getBuyerId());
        TextView orderId = orderDialog.findView(R.id.orderId);
        orderId.setText(orderModel.getId());
        TextView gameName = orderDialog.findView(R.id.gameName);
        // The name starts blank, then takes the Chinese game name if present, otherwise the plain
        // game name, and stays blank when there is no game.
        gameName.setText("");
        if (orderModel.getSteamGame() != null) {
            if (!TextUtils.isEmpty(orderModel.getSteamGame().getGameNameCn())){
                gameName.setText(orderModel.getSteamGame().getGameNameCn());
            } else {
                gameName.setText(orderModel.getSteamGame().getGameName());
            }
        }
        Button buyFilter = orderDialog.findView(R.id.btn_refund);
        buyFilter.setVisibility(orderModel.getTxStatus().equals("20")? View.VISIBLE : View.GONE);
        buyFilter.setVisibility(View.GONE);
        buyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        Button showKey = orderDialog.findView(R.id.btn_showKey);
        // The key button shows only when getAppDone equals "01". The comparison is called on the
        // model value, so that value, like getTxStatus above, must be non-null.
        showKey.setVisibility(orderModel.getAppDone().equals("01")? View.VISIBLE : View.GONE);
        showKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestKey(orderModel.getId());
            }
        });
        Button showDecryptKey = orderDialog.findView(R.id.btn_showAmidKey);
        // The second key button shows only when the order carries a keyId.
        if(!TextUtils.isEmpty(orderModel.getKeyId())){
            showDecryptKey.setVisibility(View.VISIBLE);
        }else {
            showDecryptKey.setVisibility(View.GONE);
        }
        // The listeners are replaced on every call, so each button acts on the order passed to the
        // latest showOrderDialog.
        showDecryptKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAmidKey(orderModel.getId());
            }
        });
        Button searchFilter = orderDialog.findView(R.id.btn_search);
        //筛选 orderId  myId saleId gameId
        searchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ids are read at click time from the order captured for this showing of the
                // dialog.
                String orderId = orderModel.getId();
                String myId = orderModel.getBuyerId();
                String saleId = orderModel.getSellerId();
                String gameId = orderModel.getGameId();
                // The dialog closes before the ids go back to the view. The view then decides
                // whether and when to reload with them.
                orderDialog.dismiss();

                // The argument order is orderId, buyer id, seller id, game id, matching the
                // setSearchFilters parameters in CdkOrderView.
                CdkOrderPresenter.this.view.setSearchFilters(orderId, myId, saleId, gameId);
            }
        });
        ImageView closeImg = orderDialog.findView(R.id.imgClose);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderDialog.dismiss();
            }
        });

    }



    /**
     * Requests the key for one order. A result reaches only BaseObserver's onNext handling, while
     * an error shows the timeout message through the view.
     */
    public void requestKey(String orderId) {


        api.getCdkKey(orderId)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getAppContext()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络请求超时");
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<Object> model) {
                        super.onNext(model);
                    }
                });

    }

    /**
     * Works like requestKey but calls getCdkAmidKey and expects a String payload.
     */
    public void requestAmidKey(String orderId) {


        api.getCdkAmidKey(orderId)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getAppContext()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络请求超时");
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<String> model) {
                        super.onNext(model);
                    }
                });

    }



    /**
     * The null check covers the case where no dialog was ever opened. The activity calls this from
     * onDestroy.
     */
    public void dismissDialog() {
        if (null!=orderDialog && orderDialog.isShowing()) {
            orderDialog.dismiss();
        }
    }
}
