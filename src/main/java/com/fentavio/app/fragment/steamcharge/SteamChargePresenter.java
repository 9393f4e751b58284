/*
 * Fetches the steam card list from DataManager and hands it to a SteamChargeView. The request runs
 * on the io scheduler and its result is observed on the main thread. Unlike the paged presenters,
 * it uses a plain DefaultObserver, so there is no base-observer processing and no server-message
 * branch. Any error reaches the view as a bare getError call.
 */
package com.fentavio.app.fragment.steamcharge;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.SteamChargeModel;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class SteamChargePresenter extends BasePresenter
{
    private LogUtil log = LogUtil.getInstance();
    private SteamChargeView view;

    private DataManager dataManager;

    public SteamChargePresenter(SteamChargeView view)
    {
        this.view=view;
        this.dataManager=DataManager.getInstance();
    }

    public SteamChargePresenter(SteamChargeView view, LifecycleProvider<ActivityEvent> lifecycleProvider)
    {
        super(lifecycleProvider);
        this.view=view;
        this.dataManager=DataManager.getInstance();
    }

    /**
     * Takes no paging or sort arguments; the whole result arrives as one SteamChargeModel.
     */
    public void loadList()
    {
        dataManager.loadSteamCard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<SteamChargeModel>()
                {
                    @Override
                    public void onNext(@NonNull SteamChargeModel steamChargeModel)
                    {
                        // The model is forwarded unchanged and unchecked, so the view must handle
                        // whatever content it holds.
                        view.getListSuccess(steamChargeModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e)
                    {
                        // No message or exception is passed on, so the view chooses its own error
                        // feedback.
                        view.getError();
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
    }


}
