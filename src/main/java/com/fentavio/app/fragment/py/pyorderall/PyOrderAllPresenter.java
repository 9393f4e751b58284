/*
 * Loads paged lists from the shared DataManager and reports the results to a PyOrderAllView. Each
 * request is subscribed on the io scheduler and observed on the Android main thread, so view
 * callbacks run on the UI thread. A successful response goes to getListSuccess. A thrown error
 * becomes the localized net_error string. A response routed to onNetNext passes its own message to
 * getError. The two load methods differ only in which DataManager endpoint they call.
 */
package com.fentavio.app.fragment.py.pyorderall;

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

public class PyOrderAllPresenter extends BasePresenter
{
    private LogUtil log = LogUtil.getInstance();
    private PyOrderAllView view;

    /**
     * One DataManager instance, taken from getInstance in both constructors, serves every request
     * this presenter makes.
     */
    private DataManager dataManager;

    public PyOrderAllPresenter(PyOrderAllView view)
    {
        this.view=view;
        this.dataManager=DataManager.getInstance();
    }

    /**
     * The lifecycle provider is passed to BasePresenter; the request chains below do not refer to
     * it directly.
     */
    public PyOrderAllPresenter(PyOrderAllView view, LifecycleProvider<ActivityEvent> lifecycleProvider)
    {
        super(lifecycleProvider);
        this.view=view;
        this.dataManager=DataManager.getInstance();
    }

    /**
     * Requests page pageIndex with a fixed page size of 10, sorted by createTime in descending
     * order, so the newest entries come first.
     */
    public void loadPYAll(int pageIndex)
    {
        dataManager.loadPYAll(pageIndex,10,"createTime","desc")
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
                       // The base observer handles the model before the view does, and the view
                       // receives the whole BaseModel, not just the PYSuccessBean payload.
                       super.onNext(baseModel);

                       view.getListSuccess(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e)
                    {
                        // The Throwable is dropped, so every transport or parsing failure shows
                        // the same net_error text from the application resources.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel bean)
                    {
                        // The server's message is passed to the view as is, with no fallback text
                        // if it is empty.
                        view.getError(bean.getMessage());
                    }
                });
    }


    /**
     * Same page size, sort and view callbacks as loadPYAll, but fetched through
     * DataManager.loadPYAllArs, so one view can show either list.
     */
    public void loadPYAllArs(int pageIndex)
    {
        dataManager.loadPYAllArs(pageIndex,10,"createTime","desc")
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
