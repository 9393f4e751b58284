/*
 * Fetches one page of issue games and reports the outcome to a RecommendInfoView. The constructor
 * hands the lifecycle provider to BasePresenter and takes the shared DataManager. getIssueGameList
 * runs the request on the io scheduler, delivers results on the Android main thread, and stops
 * once the activity reaches DESTROY.
 */
package com.fentavio.app.activity.buy.recommend;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.RecommendInfoDetailModel;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RecommendInfoPresenter extends BasePresenter {
    private DataManager dataManager;
    private RecommendInfoView view;
    private LogUtil log = LogUtil.getInstance();

    public RecommendInfoPresenter(RecommendInfoView view, LifecycleProvider<ActivityEvent> provider){
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }


    /**
     * Each call asks for pageNo with a fixed page size of 10, sorted by createTime descending; the
     * caller tracks which page comes next, since nothing here stores it.
     */
    public void getIssueGameList(String from,int pageNo){
        dataManager.getIssueGameList(from,pageNo,10,"createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<RecommendInfoDetailModel>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<RecommendInfoDetailModel> model) {
                        view.getDetailSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        // Transport failures show the localized net_error string, not the
                        // exception text.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // A model routed to onNetNext has its own message forwarded unchanged, so
                        // the view shows the text the response carried.
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }






}
