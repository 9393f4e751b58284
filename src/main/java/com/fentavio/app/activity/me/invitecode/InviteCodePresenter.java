/*
 * Loads invite-code data through two requests and routes each outcome to an InviteCodeView.
 * loadInviteCodes fetches a page of codes, and loadInviteCode calls the generic getBaseModel
 * endpoint. Both run on the IO scheduler, deliver on the main thread and stop at the activity's
 * DESTROY event. A successful model goes to showInviteCodes or showResult, an unsuccessful one
 * shows its message, and a transport error shows net_error.
 */
package com.fentavio.app.activity.me.invitecode;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChatInviteCodeBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class InviteCodePresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();

    private InviteCodeView view;
    private ApiManager apiClient;

    public InviteCodePresenter(
            InviteCodeView view,
            LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        this.apiClient = ApiManager.getInstance();
    }


    /**
     * page is sent as given. The page size is fixed at 10 and results are sorted by createTime
     * descending, so each page holds ten codes, newest first.
     */
    public void loadInviteCodes(int page) {
        apiClient.getChatInviteCode(page,10,"createTime","desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Unchecked cast: the observable's element is assumed to be a BaseModel of
                        // ChatInviteCodeBean.
                        onInviteCodesLoaded((BaseModel<ChatInviteCodeBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources()
                                .getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }


                    @Override
                    public void onNetNext(BaseModel model) {
                        // Shows only the model's message; the code list is not touched on this
                        // path.
                        view.showMessage(model.getMessage());
                    }

                    public void onInviteCodesLoaded(@NonNull BaseModel<ChatInviteCodeBean> model) {
                        // Lets BaseObserver's own onNext handle the model before the success
                        // check.
                        super.onNext(model);
                        // isSuccess decides between showing the list and showing the server
                        // message, so showInviteCodes never receives a failed reply.
                        if (model.isSuccess()) {
                            view.showInviteCodes(model);
                        }else{
                            view.showMessage(model.getMessage());
                        }
                    }
                });
    }

    /**
     * Takes no arguments, and the reply is treated as a plain BaseModel with no typed payload.
     */
    public void loadInviteCode() {
        apiClient.getBaseModel()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        onInviteCodeLoaded((BaseModel) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources()
                                .getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }

                    public void onInviteCodeLoaded(@NonNull BaseModel model) {
                        // Same pattern as onInviteCodesLoaded: BaseObserver's onNext runs first,
                        // then success picks showResult and failure shows the message.
                        super.onNext(model);
                        if (model.isSuccess()) {
                            view.showResult(model);
                        }else{
                            view.showMessage(model.getMessage());
                        }
                    }
                });
    }


}
