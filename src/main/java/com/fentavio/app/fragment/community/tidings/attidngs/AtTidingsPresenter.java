/*
 * Sends the two network requests behind the mention list, fetching a page of notifications and
 * marking a set of them read, and reports each outcome to an AtTidingsView. Both requests run on
 * the io scheduler and deliver on the Android main thread, so view callbacks can update widgets
 * directly. A successful page goes to showTidings, and a successful mark-read goes to updateBadge
 * with the number of ids sent. An unsuccessful flag, onError or onNetNext each produce a toast
 * instead.
 */
package com.fentavio.app.fragment.community.tidings.attidngs;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.LogUtil;

import java.util.List;

public class AtTidingsPresenter extends RxLifecycleBase {

    private LogUtil log = LogUtil.getInstance();

    /**
     * Shared instance from ChatRequests.getInstance, taken once in the constructor.
     */
    private ChatRequests apiService;

    /**
     * Receives every result and toast from both requests.
     */
    private AtTidingsView view;

    public AtTidingsPresenter(AtTidingsView view) {
        this.view = view;
        this.apiService = ChatRequests.getInstance();
    }

    /**
     * Passes pageNum, pageSize and types through unchanged. The fragment keeps the paging state,
     * and this method only relays the outcome.
     */
    public void loadTidings(int pageNum, int pageSize, List<String> types){
        apiService.getTidings(pageNum,pageSize,types).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        // The response is cast to TidingsListBean before its success flag is
                        // checked.
                        handleResult((TidingsListBean) response);
                    }
                    public void handleResult(@NonNull TidingsListBean bean){
                        if (bean.getSuccess()){
                            if (bean.getSuccess()){
                                view.showTidings(bean);
                            }
                        }else {
                            // On this path showTidings is not called, so the fragment's
                            // finishRefresh and finishLoadMore calls are not reached.
                            view.showToast("社区查询网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast("社区查询网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel liveData) {
                        // Shows the message carried by the BaseModel.
                        view.showToast(liveData.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The callback captures ids, so updateBadge receives the count of ids sent in this request.
     */
    public void markRead(List<String> ids) {
        apiService.markTidingsRead(ids).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        handleResult((TidingsListBean) response);
                    }
                    public void handleResult(@NonNull TidingsListBean bean){
                        if (bean.getSuccess()){
                            // bean is passed along, and ids.size() becomes the count posted by the
                            // fragment.
                            view.updateBadge(bean, ids.size());
                        }else {
                            view.showToast("社区查询网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast("社区查询网络异常");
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
