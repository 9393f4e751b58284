/*
 * Fetches pages of notifications filtered to the banker_report and lottery types and hands them to
 * an OtherMsgView. The request runs on the io scheduler, delivers on the main thread and is bound
 * to the supplied lifecycle provider. A successful page goes to showTidings. An unsuccessful flag,
 * onError or onNetNext each produce a toast instead.
 */
package com.fentavio.app.fragment.community.tidings.other;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OtherMsgPresenter extends RxLifecycleBase {

    private LogUtil log = LogUtil.getInstance();

    /**
     * Supplied by the fragment; loadMessages uses it to end each request when the fragment reaches
     * ON_DESTROY.
     */
    public com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    private ChatRequests apiService;

    private OtherMsgView view;

    public OtherMsgPresenter(OtherMsgView view, com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> lifecycle) {
        this.view = view;
        this.apiService = ChatRequests.getInstance();
        this.lifecycleProvider = lifecycle;
    }

    public void loadMessages(int pageNum, int pageSize){
        // A fresh two-type filter is built on every call, and the fragment does not choose the
        // types.
        List<String> types = new ArrayList<>();
        types.add("banker_report");
        types.add("lottery");
        // bindUntilEvent ends the stream at ON_DESTROY, so no callback reaches the view after the
        // fragment is destroyed.
        apiService.getTidings(pageNum,pageSize,types)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        handleResult((TidingsListBean) response);
                    }
                    public void handleResult(@NonNull TidingsListBean bean){
                        if (bean.getSuccess()){
                            view.showTidings(bean);
                        }else {
                            view.showToast("社区查询网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Prints the stack trace, then shows a toast worded differently from the
                        // one for an unsuccessful response.
                        e.printStackTrace();
                        view.showToast("查询社区其他消息,网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel liveData) {
                        view.showToast(liveData.getMessage());
                    }


                    @Override
                    public void onComplete() {

                    }
                });
    }

}
