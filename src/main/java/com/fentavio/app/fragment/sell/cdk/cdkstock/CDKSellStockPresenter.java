/*
 * Loads a page of CDK listings through DataManager, using a sort field and order chosen by the
 * caller, and reports it to a CdkSellStockView via BaseObserver. A reply model goes to
 * getListSuccess. A model routed to onNetNext has its message sent to getError, and a throwable
 * sends the generic net_error string instead. The request runs on an IO thread and the callbacks
 * run on the main thread.
 */
package com.fentavio.app.fragment.sell.cdk.cdkstock;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKListBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CDKSellStockPresenter extends BasePresenter {
    private CdkSellStockView view;
    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();

    public CDKSellStockPresenter(CdkSellStockView view){
        this.view = view;
        dataManager = DataManager.getInstance();
    }
    public CDKSellStockPresenter(CdkSellStockView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Unlike the other list loads, sort and order come from the caller rather than being fixed to
     * createTime descending, while the page size stays at 10. For example, getCDKList(2, s, o)
     * sends page 2, size 10, s and o unchanged.
     */
    public void getCDKList(int current,String sort,String order){
        dataManager.getCDKList(current,10,sort,order)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<CDKListBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CDKListBean> model) {
                        // This onNext hands the model straight to the view without calling
                        // super.onNext, so BaseObserver's own onNext handling does not run for
                        // this request.
                        view.getListSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any throwable is replaced by the generic net_error string from
                        // resources.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // The message from the reply model is shown as is.
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
