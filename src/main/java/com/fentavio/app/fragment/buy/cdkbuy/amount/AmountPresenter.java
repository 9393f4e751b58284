/*
 * Loads pages of CDK buy amounts for an area and passes them to an AmountView on the main thread.
 * Paging and sorting come entirely from the caller. Thrown errors become the net_error text, and
 * model messages go to showError.
 */
package com.fentavio.app.fragment.buy.cdkbuy.amount;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.CDKBuyAmountBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AmountPresenter extends RxLifecycleBase {
    private AmountView view;
    private ApiManager api;
    private LogUtil logger = LogUtil.getInstance();

    public AmountPresenter(AmountView view) {
        this.view = view;
        api = ApiManager.getInstance();
    }

    /**
     * Unlike the other presenters here, the caller supplies the page size along with the sort
     * field, sort order and buy area.
     */
    public void loadAmounts(int pageNo, int pageSize, String sortField, String sortOrder, String buyArea){
        api.getCdkBuyAmount(pageNo, pageSize, sortField, sortOrder,buyArea)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object model) {
                        handleSuccess((BaseModel)model);
                    }

                    public void handleSuccess(@NonNull BaseModel<CDKBuyAmountBean> model) {
                        // No isSuccess check is made here; CDKBuyAmountFragment checks both
                        // success and a non-null result.
                        view.showAmounts(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The stack trace is printed before the error is reduced to the generic
                        // net_error text for the view.
                        e.printStackTrace();
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }
}
