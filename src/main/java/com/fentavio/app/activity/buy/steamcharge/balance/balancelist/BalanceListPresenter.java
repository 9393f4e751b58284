package com.fentavio.app.activity.buy.steamcharge.balance.balancelist;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.balance.createOrder.BalanceOrderActivity;
import com.fentavio.app.activity.buy.steamcharge.balance.custbalance.CustArsBalanceOrderActivity;
import com.fentavio.app.activity.buy.steamcharge.balance.custbalance.CustBalanceOrderActivity;
import com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.createorder.FastBalanceCreateActivity;
import com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.createorder.FastBalanceLocalCreateActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.SteamBalanceBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.math.BigDecimal;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Steam balance card list: loads the options and the notice bar, and opens the order screen of
 * the option's type (the same screens and extras as SteamBalancePresenter, for the screens of this
 * version). Requests end on DESTROY.
 */
public class BalanceListPresenter extends BasePresenter {

    private BalanceListView view;
    private ApiManager api;

    public BalanceListPresenter(BalanceListView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
    }

    public void loadBalances() {
        api.getSteamBalanceList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object response) {
                        view.showBalanceList((BaseModel<List<SteamBalanceBean>>) response);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络查询异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void loadNotice(String type) {
        api.getTipInfo(type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        view.showTip((BaseModel<TipInfoNetModel>) response);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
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

    private static void putOrderExtras(Intent intent, SteamBalanceBean bean) {
        intent.putExtra("type", bean.getType());
        intent.putExtra("name", bean.getSubTitle());
        intent.putExtra("discount", String.valueOf(bean.getDiscount()));
        intent.putExtra("price", String.valueOf(bean.getPrice()));
        intent.putExtra("cnyAmount", String.valueOf(bean.getCny()));
        intent.putExtra("cardId", bean.getId());
    }

    /** Fixed amounts (GRAND, AGD). */
    public void handleGrandBalance(Activity activity, List<SteamBalanceBean> list, int position) {
        Intent intent = new Intent(activity, BalanceOrderActivity.class);
        putOrderExtras(intent, list.get(position));
        activity.startActivity(intent);
    }

    /** Custom amount, China (GRANE). */
    public void handleGraneBalance(Activity activity, List<SteamBalanceBean> list, int position) {
        Intent intent = new Intent(activity, CustBalanceOrderActivity.class);
        putOrderExtras(intent, list.get(position));
        activity.startActivity(intent);
    }

    /** Custom amount of another area (FGEFC). */
    public void handleFgefcBalance(Activity activity, List<SteamBalanceBean> list, int position) {
        SteamBalanceBean bean = list.get(position);
        Intent intent = new Intent(activity, CustArsBalanceOrderActivity.class);
        putOrderExtras(intent, bean);
        intent.putExtra("area", bean.getArea());
        activity.startActivity(intent);
    }

    /** Fast top-up (QGE); the screen is chosen by the version flags, as in SteamBalancePresenter. */
    public void handleQgeBalance(Activity activity, List<SteamBalanceBean> list, int position) {
        SteamBalanceBean bean = list.get(position);
        Intent intent;
        try {
            String[] versionArr = Config.getBaiBaoVersion().split("-");
            if ("0".equals(versionArr[13])) {
                intent = new Intent(activity, FastBalanceCreateActivity.class);
            } else {
                intent = new Intent(activity, FastBalanceLocalCreateActivity.class);
            }
        } catch (Exception ex) {
            intent = new Intent(activity, FastBalanceLocalCreateActivity.class);
        }
        intent.putExtra("type", bean.getType());
        intent.putExtra("area", bean.getArea());
        intent.putExtra("amountMax", String.valueOf(bean.getAmountMax()));
        intent.putExtra("price", String.valueOf(bean.getPrice()));
        intent.putExtra("cnyAmount", String.valueOf(bean.getCny()));
        intent.putExtra("cardId", bean.getId());
        intent.putExtra("discount", String.valueOf(bean.getDiscount()));
        activity.startActivity(intent);
    }

    private LayoutDialog exchangeRateDialog;

    /**
     * Exchange rates of the other areas: loads the currencies, then shows how many units of each
     * area one yuan buys (the CNY price inverted, two places), "更新中" while a price is missing.
     */
    public void showRate(final Activity activity) {
        api.getCurrencies().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<List<CurrencyBean>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<List<CurrencyBean>>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<List<CurrencyBean>> model) {
                        BigDecimal[] rates = rates(model);
                        showRateDialog(activity, rates[0], rates[1], rates[2]);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    /** The CNY prices of the ru, ars and tl areas among the kept currencies; zero where one is missing. */
    public static BigDecimal[] rates(BaseModel<List<CurrencyBean>> model) {
        BigDecimal[] rates = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        if (model.isSuccess() && model.getResult() != null) {
            for (CurrencyBean bean : model.getResult()) {
                if (bean.getCnyPrice() == null) {
                    continue;
                }
                if ("ru".equals(bean.getArea())) {
                    rates[0] = bean.getCnyPrice();
                } else if ("ars".equals(bean.getArea())) {
                    rates[1] = bean.getCnyPrice();
                } else if ("tl".equals(bean.getArea())) {
                    rates[2] = bean.getCnyPrice();
                }
            }
        }
        return rates;
    }

    private void showRateDialog(Activity activity, BigDecimal ruRate, BigDecimal arsRate, BigDecimal tlRate) {
        if (activity.isFinishing()) {
            return;
        }
        if (exchangeRateDialog == null) {
            exchangeRateDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_steambalance_exchange_rate);
        }
        exchangeRateDialog.setCanceledOnTouchOutside(false);
        exchangeRateDialog.show();
        ImageView cancelBtn = (ImageView) exchangeRateDialog.findViewById(R.id.cancel);
        TextView ruRateTxt = (TextView) exchangeRateDialog.findViewById(R.id.ruRate);
        TextView arsRateTxt = (TextView) exchangeRateDialog.findViewById(R.id.arsRate);
        TextView tlRateTxt = (TextView) exchangeRateDialog.findViewById(R.id.tlRate);
        cancelBtn.setOnClickListener(v -> exchangeRateDialog.dismiss());
        ruRateTxt.setText(rateText(ruRate));
        arsRateTxt.setText(rateText(arsRate));
        tlRateTxt.setText(rateText(tlRate));
    }

    private static String rateText(BigDecimal rate) {
        if (rate.compareTo(BigDecimal.ZERO) == 0) {
            return "更新中";
        }
        return BigDecimal.ONE.divide(rate, 2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
