/*
 * Loads paged lists from the shared DataManager and passes the outcome to a PyOrderSuccessView.
 * Requests run on the io scheduler and deliver on the Android main thread. A success hands the
 * full model to getListSuccess. A thrown error shows the localized net_error string. A response
 * routed to onNetNext passes its message to getError. loadPYSuccess and loadPYSuccessArs share
 * this handling and differ only in the DataManager endpoint they call.
 */
package com.fentavio.app.fragment.py.pyordersuccess;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PYSuccessBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PyOrderSuccessPresenter extends BasePresenter
{
    private LogUtil log = LogUtil.getInstance();
    private PyOrderSuccessView view;

    /**
     * Singleton DataManager from getInstance, assigned in both constructors so either constructor
     * can issue requests.
     */
    private DataManager dataManager;

    public PyOrderSuccessPresenter(PyOrderSuccessView view)
    {
        this.view=view;
        this.dataManager=DataManager.getInstance();
    }

    /**
     * The lifecycle provider goes only to BasePresenter; the chains below do not use it
     * themselves.
     */
    public PyOrderSuccessPresenter(PyOrderSuccessView view, LifecycleProvider<ActivityEvent> lifecycleProvider)
    {
        super(lifecycleProvider);
        this.view=view;
        this.dataManager=DataManager.getInstance();
    }

    /**
     * Asks for page pageIndex with 10 items per page, ordered by createTime descending, so later
     * pages hold older entries.
     */
    public void loadPYSuccess(int pageIndex)
    {
        dataManager.loadPYSuccess(pageIndex,10,"createTime","desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PYSuccessBean>>(BaseApplication.get())
                {
                    @Override
                    public void onComplete()
                    {

                    }

                    @Override
                    public void onNext(@NonNull BaseModel<PYSuccessBean> baseModel)
                    {
                       // Base observer processing runs first; only then is the complete BaseModel
                       // handed to the view.
                       super.onNext(baseModel);

                       view.getListSuccess(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e)
                    {
                        // The exception detail is discarded, and the user sees the generic
                        // net_error resource string whatever the cause.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel bean)
                    {
                        // The server-supplied message goes to the view unchanged.
                        view.getError(bean.getMessage());
                    }
                });
    }


    /**
     * Mirrors loadPYSuccess with the same paging and sort, but calls DataManager.loadPYSuccessArs.
     */
    public void loadPYSuccessArs(int pageIndex)
    {
        dataManager.loadPYSuccessArs(pageIndex,10,"createTime","desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PYSuccessBean>>(BaseApplication.get())
                {
                    @Override
                    public void onComplete()
                    {

                    }

                    @Override
                    public void onNext(@NonNull BaseModel<PYSuccessBean> baseModel)
                    {
                        super.onNext(baseModel);

                        view.getListSuccess(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e)
                    {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel bean)
                    {
                        view.getError(bean.getMessage());
                    }
                });
    }


}
