/*
 * Presenter for the mall main screen: it runs network calls on the IO scheduler, delivers results
 * on the main thread and reports them to a MallMainView. Each request is bound to the provider, so
 * its subscription is dropped at ON_DESTROY. The tip request passes its result or an error message
 * to the view. The category request only writes a processed list into Config and never calls the
 * view. clearDataCache does not touch the network and removes a cached entry one second after it
 * is called.
 */
package com.fentavio.app.activity.buy.mall.main;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.mall.MallCategoryBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MallMainFragmentPresenter extends RxLifecycleBase {
    private ApiManager apiClient;

    /**
     * Lifecycle source that both requests use to unsubscribe at ON_DESTROY; it is kept in this
     * field rather than passed to the superclass constructor.
     */
    public com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> provider;

    private MallMainView view;

    public MallMainFragmentPresenter(MallMainView view, com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> provider) {
        this.provider = provider;
        this.view = view;
        apiClient = ApiManager.getInstance();
    }


    /**
     * 清除缓存处理
     */
    public void clearDataCache(final String key) {
        // Posting to the main looper with a 1000 ms delay means the check and removal run one
        // second later on the main thread, whichever thread calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The existence check turns a call with a key that has no cached entry into a
                // no-op.
                if (Util.isExistDataCache(BaseApplication.getContext(), key)) {

                    Util.clearDataCache(BaseApplication.getContext(), key);

                }

            }
        }, 1000);

    }

    public void fetchTipInfo(String type) {
        apiClient.getTipInfo(type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The observer is untyped, so the payload is cast here without a check,
                        // and the view gets the model whether or not it reports success.
                        BaseModel<TipInfoNetModel> model = ( BaseModel<TipInfoNetModel>) o;
                        view.showTipInfo(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any transport error is replaced by the net_error string resource, so the
                        // view never sees the throwable itself.
                        view.showError(BaseApplication.getContext().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // When BaseObserver hands a response to onNetNext, the server's own
                        // message is what the view shows.
                        view.showError(model.getMessage());
                    }
                });
    }

    public void loadMallCategories() {
        apiClient.getMallCategory()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Unlike the tip request, this handler runs the base onNext before its own
                        // work.
                        super.onNext(o);

                        BaseModel<List<MallCategoryBean>> model = ( BaseModel<List<MallCategoryBean>>) o;
                        // Nothing is written unless the response is a success with a non-null
                        // result, so a failed call leaves Config untouched.
                        if (model.isSuccess() && model.getResult() != null){
                            List<MallCategoryBean> datas = new ArrayList<>();
                            // A blank bean named 综合推荐 goes first, followed by the server
                            // categories in order. For example, two server categories give three
                            // stored entries.
                            MallCategoryBean defBean = new MallCategoryBean();
                            defBean.setName("综合推荐");
                            datas.add(defBean);
                            datas.addAll(model.getResult());
                            // The list is serialized with fastjson, parsed back into a JSONArray
                            // and serialized again; that JSON text is what Config keeps.
                            Config.setMallCategory(JSONArray.parseArray(JSON.toJSONString(datas)).toJSONString());
                        }
                    }

                    // Errors, completion and onNetNext are all ignored for this request.
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }
}
