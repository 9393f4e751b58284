/*
 * Drives the Steam balance top-up screen. It fetches the list of top-up options and the tip text
 * from the API and passes each response to SteamBalanceView. When the user picks an option, it
 * starts the matching order screen and copies that option's fields into Intent extras. Every
 * request runs on the io scheduler, is observed on the main thread and is bound to the activity's
 * DESTROY event. loadRates fills three rate fields that showExchangeRateDialog later inverts for
 * display; until a load succeeds they stay zero and the dialog shows a placeholder, so loadRates
 * should be called before the dialog is opened.
 */
package com.fentavio.app.activity.buy.steamcharge.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.detail.MallDetailActivity;
import com.fentavio.app.activity.buy.steamcharge.createOrder.BalanceOrderActivity;
import com.fentavio.app.activity.buy.steamcharge.custbalance.CustBalanceOrderActivity;
import com.fentavio.app.activity.buy.steamcharge.custus.CustUSBalanceOrderActivity;
import com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.createorder.FastBalanceCreateActivity;
import com.fentavio.app.activity.buy.steamcharge.fastbalance.createorder.FastBalanceLocalCreateActivity;
import com.fentavio.app.activity.buy.steamcharge.otherbalance.OtherBalanceOrderActivity;
import com.fentavio.app.activity.buy.steamcharge.balance.balancelist.BalanceListPresenter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.SteamBalanceBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.mall.GameAccountBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.math.BigDecimal;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

@SuppressWarnings({"FieldCanBeLocal", "unchecked"})
public class SteamBalancePresenter extends RxLifecycleBase {
    private LogUtil log = LogUtil.getInstance();
    private ApiManager api;
    private SteamBalanceView view;
    // Rates written by loadRates. Zero means not loaded yet, which showExchangeRateDialog checks
    // before dividing, and a failed load leaves the previous value in place.
    private BigDecimal arsRate = BigDecimal.ZERO;
    private BigDecimal ruRate = BigDecimal.ZERO;
    private BigDecimal tlRate = BigDecimal.ZERO;

    public SteamBalancePresenter(SteamBalanceView view, LifecycleProvider<ActivityEvent> event) {
        super(event);
        this.view = view;
        api = ApiManager.getInstance();
    }

    //充值选项列表
    void loadBalanceList() {
        // A plain DefaultObserver is used, so no status check happens here: every emitted response
        // reaches the view as is, and any error, whatever its cause, becomes one fixed message.
        api.getSteamBalanceList().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver() {

            @Override
            public void onNext(@NonNull Object response) {
                // Raw cast: a response that is not a BaseModel throws ClassCastException, and the
                // list's element type is not checked until the view reads the items.
                onSuccessNext((BaseModel) response);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                view.showMessage("网络查询异常");
            }

            @Override
            public void onComplete() {

            }
        });
    }


    private void onSuccessNext(BaseModel<List<SteamBalanceBean>> listBaseModel) {
        view.showBalanceList(listBaseModel);
    }


    // position must be a valid index into mDatas or get throws. Discount, price and cny are sent
    // as strings via String.valueOf, so the receiving screen must read them with getStringExtra.
    void openBalanceOrder(Activity viewContext, List<SteamBalanceBean> mDatas, int position) {
        SteamBalanceBean bean = mDatas.get(position);
        Intent intent = new Intent(viewContext, BalanceOrderActivity.class);
        intent.putExtra("type", bean.getType());
        intent.putExtra("name", bean.getSubTitle());
        intent.putExtra("discount", String.valueOf(bean.getDiscount()));
        intent.putExtra("price", String.valueOf(bean.getPrice()));
        intent.putExtra("cnyAmount", String.valueOf(bean.getCny()));
        intent.putExtra("cardId", bean.getId());
        viewContext.startActivity(intent);

    }

    // Same extras as openBalanceOrder; only the target screen differs.
    void openCustBalanceOrder(Activity viewContext, List<SteamBalanceBean> mDatas, int position) {
        SteamBalanceBean bean = mDatas.get(position);
        Intent intent = new Intent(viewContext, CustBalanceOrderActivity.class);
        intent.putExtra("type", bean.getType());
        intent.putExtra("name", bean.getSubTitle());
        intent.putExtra("discount", String.valueOf(bean.getDiscount()));
        intent.putExtra("price", String.valueOf(bean.getPrice()));
        intent.putExtra("cnyAmount", String.valueOf(bean.getCny()));
        intent.putExtra("cardId", bean.getId());
        viewContext.startActivity(intent);

    }

    // On top of the openBalanceOrder extras, area, the amount bounds and step are put with their
    // own types rather than as strings, so the receiver must read them with the matching getter.
    void openCustUsBalanceOrder(Activity viewContext, List<SteamBalanceBean> mDatas, int position) {
        SteamBalanceBean bean = mDatas.get(position);
        Intent intent = new Intent(viewContext, CustUSBalanceOrderActivity.class);
        intent.putExtra("type", bean.getType());
        intent.putExtra("name", bean.getSubTitle());
        intent.putExtra("discount", String.valueOf(bean.getDiscount()));
        intent.putExtra("price", String.valueOf(bean.getPrice()));
        intent.putExtra("cnyAmount", String.valueOf(bean.getCny()));
        intent.putExtra("cardId", bean.getId());
        intent.putExtra("area", bean.getArea());
        intent.putExtra("amountMini", bean.getAmountMini());
        intent.putExtra("amountMax", bean.getAmountMax());
        intent.putExtra("step", bean.getStep());
        viewContext.startActivity(intent);

    }

    void openFastBalanceOrder(Activity viewContext, List<SteamBalanceBean> mDatas, int position) {
        // The version string is split on dashes and its fourteenth part picks the target: "0"
        // opens FastBalanceCreateActivity, anything else opens FastBalanceLocalCreateActivity. A
        // version with fewer than fourteen parts makes versionArr[13] throw, and the catch falls
        // back to the local screen, so intent is always set before the putExtra calls.
        String version = Config.getBaiBaoVersion();
        String[] versionArr = version.split("-");

        SteamBalanceBean bean = mDatas.get(position);

        Intent intent = null;
        try {
            if ("0".equals(versionArr[13])) {
                intent = new Intent(viewContext, FastBalanceCreateActivity.class);
            } else {
                intent = new Intent(viewContext, FastBalanceLocalCreateActivity.class);
            }
        } catch (Exception ex) {
            intent = new Intent(viewContext, FastBalanceLocalCreateActivity.class);
        }

        // Unlike the other order screens, no name is sent, and amountMax goes as a string.
        intent.putExtra("type", bean.getType());
        intent.putExtra("area", bean.getArea());
        intent.putExtra("amountMax", String.valueOf(bean.getAmountMax()));
        intent.putExtra("price", String.valueOf(bean.getPrice()));
        intent.putExtra("cnyAmount", String.valueOf(bean.getCny()));
        intent.putExtra("cardId", bean.getId());
        intent.putExtra("discount", String.valueOf(bean.getDiscount()));

        viewContext.startActivity(intent);

    }

    void openOtherBalanceOrder(Activity viewContext, List<SteamBalanceBean> mDatas, int position) {
        SteamBalanceBean bean = mDatas.get(position);
        Intent intent = new Intent(viewContext, OtherBalanceOrderActivity.class);
        intent.putExtra("type", bean.getType());
        intent.putExtra("name", bean.getSubTitle());
        intent.putExtra("discount", String.valueOf(bean.getDiscount()));
        intent.putExtra("price", String.valueOf(bean.getPrice()));
        intent.putExtra("cnyAmount", String.valueOf(bean.getCny()));
        intent.putExtra("cardId", bean.getId());
        intent.putExtra("area", bean.getArea());
        intent.putExtra("amountMini", bean.getAmountMini());
        intent.putExtra("amountMax", bean.getAmountMax());
        intent.putExtra("step", bean.getStep());
        viewContext.startActivity(intent);

    }

    // Instead of passing fields one by one, the option is copied into a GameAccountBean,
    // serialized with fastjson and sent as one JSON string under spuData. noteType is set to an
    // empty string, and fields not set here keep the bean's defaults.
    void openMallDetail(Activity viewContext, List<SteamBalanceBean> mDatas, int position) {
        SteamBalanceBean bean = mDatas.get(position);
        GameAccountBean model = new GameAccountBean();
        model.setFunType(bean.getType());
        model.setDiscount(bean.getDiscount());
        model.setName(bean.getSubTitle());
        model.setId(bean.getId());
        model.setNoteType("");
        model.setAva(bean.getAva());
        String jsonObject = JSONObject.toJSONString(model);
        Intent intent = new Intent(viewContext, MallDetailActivity.class);
        intent.putExtra("spuData", jsonObject);
        viewContext.startActivity(intent);

    }


    /**
     * 充值提示信息
     */
    public void queryTipInfo(String type) {
        // Uses BaseObserver, but onNext passes the response straight to handleTipInfo without
        // calling BaseObserver's onNext, so the view gets the model as received. onNetNext shows
        // the server's message and onError shows the net_error string.
        api.getTipInfo(type).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onNext(@NonNull Object response) {
                handleTipInfo((BaseModel) response);
            }

            public void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> models) {
                view.showTipInfo(models);
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
            }

            @Override
            public void onNetNext(BaseModel baseModel) {
                view.showMessage(baseModel.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    // The areas' CNY prices from the kept currencies, which the exchange-rate dialog shows.
    void loadRates() {
        // Errors are ignored here, so a failed load leaves the rates as they were and the dialog
        // keeps showing its placeholder for any that are still zero.
        api.getCurrencies().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver() {
            @Override
            public void onNext(@NonNull Object response) {
                // The indexes map element 0 to ru, 1 to ars and 2 to tl. They must match the order
                // BalanceListPresenter.rates uses, or the dialog shows each rate under the wrong
                // label.
                BigDecimal[] rates = BalanceListPresenter.rates((BaseModel<List<CurrencyBean>>) response);
                ruRate = rates[0];
                arsRate = rates[1];
                tlRate = rates[2];
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    // Built on first use with the first activity passed in and reused on later calls, so each
    // later call only refreshes the texts and the listener.
    private LayoutDialog exchangeRateDialog;

    public void showExchangeRateDialog(BalanceListActivity viewContext) {
        //弹窗
        if (exchangeRateDialog == null) {
            exchangeRateDialog = new LayoutDialog(viewContext, R.style.customDialog, R.layout.dialog_steambalance_exchange_rate);
        }
        exchangeRateDialog.setCanceledOnTouchOutside(false);
        exchangeRateDialog.show();

        // Views are looked up after show() on every call. The cancel listener is set anew each
        // time, replacing the previous one.
        ImageView cancelBtn = (ImageView) exchangeRateDialog.findViewById(R.id.cancel);
        TextView ruRateTxt = (TextView) exchangeRateDialog.findViewById(R.id.ruRate);
        TextView arsRateTxt = (TextView) exchangeRateDialog.findViewById(R.id.arsRate);
        TextView balanceRateTxt = (TextView) exchangeRateDialog.findViewById(R.id.tlRate);


        //取消窗口
        cancelBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                exchangeRateDialog.dismiss();
            }
        });
        // Each label shows one unit divided by the rate, to two decimals, rounded half up: a rate
        // of 0.08 shows 12.50. compareTo is used rather than equals, so a zero of any scale, such
        // as 0.00, also counts as not loaded; that both shows the placeholder and avoids the
        // ArithmeticException a zero divisor would throw.
        if (ruRate.compareTo(BigDecimal.ZERO) == 0) {
            ruRateTxt.setText("更新中");
        } else {
            ruRateTxt.setText(BigDecimal.ONE.divide(ruRate, 2, BigDecimal.ROUND_HALF_UP).toString());
        }

        if (arsRate.compareTo(BigDecimal.ZERO) == 0) {
            arsRateTxt.setText("更新中");
        } else {
            arsRateTxt.setText(BigDecimal.ONE.divide(arsRate, 2, BigDecimal.ROUND_HALF_UP).toString());
        }

        if (tlRate.compareTo(BigDecimal.ZERO) == 0) {
            balanceRateTxt.setText("更新中");
        } else {
            balanceRateTxt.setText(BigDecimal.ONE.divide(tlRate, 2, BigDecimal.ROUND_HALF_UP).toString());
        }
    }
}
