package com.fentavio.app.fragment.sell.py.sellpy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.activity.me.sell.py.PySuccessActivity;
import com.fentavio.app.activity.me.steambind.accountlogin.AccountLoginActivity;
import com.fentavio.app.activity.sell.py.pysell.PySellActivity;
import com.fentavio.app.activity.sell.py.pytoken.PyTokenActivity;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PySellBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.math.BigDecimal;
import java.util.Map;

/**
 * The China-area "sell for others" page (argument "area"): the bound Steam account with its
 * balances, and the way to list a sale quota (or cancel the listed one), bind an account, see the
 * orders and the trade tokens. The bound account is read again on every return to the page.
 */
public class PySellFragment extends BaseFragment<PysellPresenter> implements View.OnClickListener, PysellView {

    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    private PysellPresenter presenter;
    private TextView nameView;
    private TextView balanceView;
    private TextView sellView;
    private String area;
    private BigDecimal saleAmount = BigDecimal.ZERO;
    private String steamBalanceText;
    private String saleAmountText;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected PysellPresenter newPresenter() {
        return new PysellPresenter(this, lifecycleProvider);
    }

    @Override
    public BaseFragment<PysellPresenter> getFragmentObject() {
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_py_sell_plain, container, false);
        nameView = view.findViewById(R.id.pySellName);
        balanceView = view.findViewById(R.id.pySellBalance);
        sellView = view.findViewById(R.id.pySellAction);
        sellView.setOnClickListener(this);
        view.findViewById(R.id.pySellBind).setOnClickListener(this);
        view.findViewById(R.id.pySellOrders).setOnClickListener(this);
        view.findViewById(R.id.pySellTokens).setOnClickListener(this);
        area = getArguments() != null ? getArguments().getString("area") : null;
        presenter = newPresenter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getSelfData(Config.getUserId());
        }
    }

    @Override
    public void onClick(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.pySellAction) {
            if (saleAmount.compareTo(BigDecimal.ZERO) > 0) {
                showLoading();
                presenter.stopSell(Config.getUserId());
            } else if (saleAmountText != null) {
                startActivity(new Intent(getActivity(), PySellActivity.class)
                        .putExtra("balance", steamBalanceText)
                        .putExtra("saleAmount", saleAmountText)
                        .putExtra("area", area));
            } else {
                goSteamBind();
            }
        } else if (v.getId() == R.id.pySellBind) {
            goSteamBind();
        } else if (v.getId() == R.id.pySellOrders) {
            startActivity(new Intent(getActivity(), PySuccessActivity.class));
        } else if (v.getId() == R.id.pySellTokens) {
            startActivity(new Intent(getActivity(), PyTokenActivity.class));
        }
    }

    @Override
    public void getSteamInfoSuccess(BaseModel<BindSteamBean> model) {
        if (model == null || !model.isSuccess() || model.getResult() == null) {
            return;
        }
        BindSteamBean bean = model.getResult();
        nameView.setText(bean.getSteamName() + "  ID:" + bean.getSteamId());
        BigDecimal steamBalance = bean.getSteamBalance() == null ? BigDecimal.ZERO : bean.getSteamBalance().setScale(0, BigDecimal.ROUND_HALF_UP);
        BigDecimal agentBalance = bean.getAgentBalance() == null ? BigDecimal.ZERO : bean.getAgentBalance().setScale(0, BigDecimal.ROUND_HALF_UP);
        steamBalanceText = steamBalance.toString();
        saleAmountText = agentBalance.toString();
        balanceView.setText("Steam余额 " + Config.MONEY + steamBalanceText + "    可出售 " + Config.MONEY + saleAmountText);
        saleAmount = bean.getSaleAmount() == null ? BigDecimal.ZERO : bean.getSaleAmount();
        sellView.setText(saleAmount.compareTo(BigDecimal.ZERO) > 0 ? "取消挂单" : "出售额度");
    }

    @Override
    public void getSteamInfoError(BaseModel<BindSteamBean> model) {
        nameView.setText("未绑定Steam账号");
        balanceView.setText(null);
        saleAmountText = null;
        saleAmount = BigDecimal.ZERO;
        sellView.setText("绑定账号");
    }

    @Override
    public void endSuccess(BaseModel<PySellBean> model) {
        hideLoading();
        if (model != null && model.isSuccess()) {
            toastShow("已取消挂单");
            presenter.getSelfData(Config.getUserId());
        } else if (model != null) {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void getError(String errMsg) {
        hideLoading();
        toastShow(errMsg);
    }

    @Override
    public void goSteamBind() {
        startActivity(new Intent(getActivity(), AccountLoginActivity.class).putExtra("area", Config.getAreaName()));
    }

    @Override
    public void goPyLoginBind() {
        goSteamBind();
    }

    @Override
    public void bindTokenSuccess(BaseModel<BindSteamTokenBean> model) {
        resultToast(model);
    }

    @Override
    public void bindLoginSuccess(BaseModel<BindFirstBean> model) {
        resultToast(model);
    }

    @Override
    public void checkSuccess(BaseModel<BindFirstBean> model) {
        resultToast(model);
    }

    @Override
    public void bindPicSuccess(BaseModel<BindSteamTokenBean> model) {
        resultToast(model);
    }

    @Override
    public void unBindSuccess(BaseModel<String> model) {
        resultToast(model);
        if (model != null && model.isSuccess()) {
            getSteamInfoError(null);
        }
    }

    @Override
    public void steamBindAppSuccess(BaseModel<Object> objectBaseModel) {
        resultToast(objectBaseModel);
    }

    private void resultToast(BaseModel<?> model) {
        hideLoading();
        if (model != null && !model.isSuccess()) {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void getSteamUserError(String errMsg) {
        toastShow(errMsg);
    }

    @Override
    public void getSteamUserInfo(Map<String, Object> stringObjectMap) {
    }

    @Override
    public void getSteamFunderSuccess(BigDecimal limitDouble) {
    }

    @Override
    public void getSteamLanguageSuccess() {
    }

    @Override
    public void getCountrySuccess(Map<String, Object> stringObjectMap) {
    }

    @Override
    public void doTask() {
    }

    @Override
    public void unBindDataSuccess(String steamAccountIsBindVoData) {
    }
}
