/*
 * Fetches one page of pre-sale listings, 20 rows at a time, from the API client on an IO thread
 * and hands the outcome to the view on the main thread. The subscription is tied to the activity's
 * DESTROY event. A delivered payload goes to onSaleListLoaded. A thrown error goes to onLoadFailed
 * with a generic network-error string, and a BaseModel passed to onNetNext goes to onLoadFailed
 * with its server message.
 */
package com.fentavio.app.activity.buy.cdkpre.sellerlist;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPreSaleListBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CDKSellPreListPresenter extends RxLifecycleBase {
    
    private SteamApi apiClient;
    private LogUtil logger = LogUtil.getInstance();
    private CDKSellPreListView view;
    
    public CDKSellPreListPresenter(CDKSellPreListView view,
                                   LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        // The client is obtained for the Config.PY_API_URL_TWO base address.
        this.apiClient = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }
    
    /**
     * id selects the product, pageNum is one-based, and filedName and orderWay name the sort field
     * and direction; the page size is fixed at 20.
     */
    public void loadSaleList(String id, int pageNum, String filedName, String orderWay) {
        this.apiClient.getCdkPreSaleList(id,
                pageNum, 20, filedName, orderWay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The payload is cast unchecked to the list model; the view decides
                        // success from its flag and result.
                        onSaleList((BaseModelList<CdkPreSaleListBean>) o);
                    }
                    
                    public void onSaleList(@NonNull BaseModelList<CdkPreSaleListBean>
                                                   saleListBean) {
                        view.onSaleListLoaded(saleListBean);
                    }
                    
                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The exception's details are dropped, and the user sees only the
                        // net_error string resource.
                        view.onLoadFailed(BaseApplication.getContext().getResources().getString(R.string.net_error));
                    }
                    
                    @Override
                    public void onComplete() {
                        
                    }
                    
                    @Override
                    public void onNetNext(BaseModel value) {
                        // The message carried by the BaseModel is passed to the view as a load
                        // failure.
                        view.onLoadFailed(value.getMessage());
                    }
                });
    }
}
