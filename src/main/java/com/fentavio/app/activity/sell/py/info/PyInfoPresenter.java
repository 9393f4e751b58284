/*
 * Drives the seller's Steam binding screen. Each request method calls ApiManager on the io
 * scheduler, delivers the result to PyInfoView on the main thread and is unsubscribed when the
 * activity reaches DESTROY. clearSellerBinding resets the locally stored seller account row for
 * one area. showBindDialog builds a popup that showPopup later displays, so it must be called
 * first. pollFirstBind and pollSteamBind repeat a status request every 8 s until their result
 * handlers or an error set the matching volatile stop flag.
 */
package com.fentavio.app.activity.sell.py.info;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PySellBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.database.SteamAccountBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamAccountBeanDao;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class PyInfoPresenter extends RxLifecycleBase {

    private final PyInfoView view;
    private final ApiManager api;
    /**
     * Null until showBindDialog builds it; showPopup and the three click handlers dereference it.
     */
    private PopupDialog popup;

    /**
     * Saved by showBindDialog and used by showPopup as the view the popup is shown against.
     */
    private LinearLayout anchorLayout;
    /**
     * Volatile because the repeat logic reads it off the main thread, while the result handlers
     * write it on the main thread; true ends the first-bind poll.
     */
    private volatile boolean firstPollStopped;
    /**
     * Same role as firstPollStopped, for the pollSteamBind loop.
     */
    private volatile boolean steamPollStopped;

    public PyInfoPresenter(PyInfoView view,
                           LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
    }


    /**
     * One-shot bind-state request for steamId; the result goes to showSteamBind, a transport error
     * shows the net_error string, and onNetNext shows the model's own message.
     */
    public void getSteamBind(String steamId) {
        api.getBindSteam(steamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(Object o) {
                        // Unchecked cast: getBindSteam must emit BaseModel<BindSteamBean>.
                        BaseModel<BindSteamBean> data = (BaseModel<BindSteamBean>) o;
                        handleSteamBind(data);
                    }

                    public void handleSteamBind(BaseModel<BindSteamBean> data) {
                        view.showSteamBind(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                        view.showError(t.getMessage());
                    }
                });
    }

    /**
     * One-shot request for the sell info of steamId; the result goes to showPySell and errors are
     * reported the same way as in getSteamBind.
     */
    public void getPySell(String steamId) {
        api.getPySellInfo(steamId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    public void handlePySell(@NonNull BaseModel<PySellBean> data) {
                        view.showPySell(data);
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        handlePySell((BaseModel<PySellBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                        view.showError(t.getMessage());
                    }
                });
    }


    /**
     * One-shot request for the seller key of steamId, delivered as BaseModel<String> to
     * showSellerKey.
     */
    public void fetchSellerKey(String steamId) {
        api.getSellerKey(steamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    public void handleSellerKey(@NonNull BaseModel<String> data) {
                        view.showSellerKey(data);
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleSellerKey((BaseModel<String>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Prints the stack trace before showing the generic net_error text, unlike
                        // the other request methods.
                        e.printStackTrace();
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                        view.showError(t.getMessage());
                    }
                });
    }


    /**
     * Runs a local database reset on the io scheduler and reports on the main thread:
     * showSuccess("") if a row was updated, otherwise a failure text that names the area.
     */
    public void clearSellerBinding(String area) {


        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                // Fetches stored rows whose pyType is "seller" and whose area equals the given
                // area; area is captured by the inner class.
                List<SteamAccountBean> steamAccountBeans = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder().query(
                        SteamAccountBeanDao.Properties.pyType.eq("seller"),
                        SteamAccountBeanDao.Properties.area.eq(area)
                );

                // Maps the area to a row id: China and any unmatched area give "1", ARS "2", RU
                // "3" and TL "4". For example, AREA_RU gives "3". An exception anywhere in this
                // block, such as a null area at the equals calls, is routed by Observable.create
                // to onError.
                String accountId = "1";
                if (area.equals(Constant.AREA_CHINA)) {
                    accountId = "1";
                } else if (area.equals(Constant.AREA_ARS)) {
                    accountId = "2";
                } else if (area.equals(Constant.AREA_RU)) {
                    accountId = "3";
                } else if (area.equals(Constant.AREA_TL)) {
                    accountId = "4";
                }
                // Stays false when no row matches, so an area with nothing stored ends in the
                // failure message rather than success.
                boolean isUpdate = false;
                if (steamAccountBeans.size() > 0) {
                    // Only the first matching row is reset; any further matches are left
                    // untouched.
                    SteamAccountBean cloneAccountBean = steamAccountBeans.get(0);
                    cloneAccountBean.setId(accountId);
                    cloneAccountBean.setArea(Config.EMPTY);
                    cloneAccountBean.setAccountName(Config.EMPTY);
                    cloneAccountBean.setAvatarUrl(Config.EMPTY);
                    cloneAccountBean.setSteamId(Config.EMPTY);
                    cloneAccountBean.setSteamUrl(Config.EMPTY);

                    // pyType is written back as "seller" so the reset row is still found by the
                    // seller query above.
                    cloneAccountBean.setPyType("seller");
                    cloneAccountBean.setFentaVioId(Config.EMPTY);
                    //更新
                    isUpdate = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder().update(cloneAccountBean);
                }
                // Emits exactly one value and never calls onComplete; the observer needs only
                // onNext.
                e.onNext(isUpdate);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {

                    public void handleResult(@NonNull Boolean isUpdate) {
                        if (isUpdate) {
                            view.showSuccess("");
                        } else {
                            view.showError("解绑清空," + area + "数据失败");
                        }
                    }


                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((Boolean) o);
                    }

                    // A thrown exception in the database block lands here and shows the same
                    // failure text as a false update.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showError("解绑清空," + area + "数据失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds, but does not show, the bind-method popup and stores the anchor for showPopup. Each
     * call replaces the previous popup. It reuses the photo-gallery dialog layout: the "photo"
     * item becomes the py server login option, and the "gallery" item is the local network option.
     */
    public void showBindDialog(Activity context, LinearLayout anchorLayout) {
        this.anchorLayout = anchorLayout;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pop_photo_gallery, null);

        view.findViewById(R.id.cancel).setOnClickListener(this::onCancelClicked);
        TextView title = view.findViewById(R.id.title);
        title.setText("选择绑定方式");
        TextView photo = view.findViewById(R.id.photo);
        photo.setText("py服务器登录绑定");
        photo.setOnClickListener(this::onPyBindClicked);
        TextView localNetBind = view.findViewById(R.id.gallery);
        // Hidden with GONE, so although its text and listener are set, only the py server option
        // and cancel can be tapped.
        localNetBind.setVisibility(View.GONE);
        localNetBind.setText("本地网络登录绑定（需加速器/推荐）");
        localNetBind.setOnClickListener(this::onNetBindClicked);


        // Not focusable, full width and content height, using the pop_animation style.
        popup = new PopupDialog.Builder(context)
                .setView(view)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(false)
                .setAnimationStyle(R.style.pop_animation)
                .build();
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup.dismiss();
            }
        });
    }


    private void onCancelClicked(View v) {
        popup.dismiss();
    }

    /**
     * Tells the view to close its own popup before dismissing this one.
     */
    private void onPyBindClicked(View v) {
        view.dismissPopup();
        popup.dismiss();
    }

    private void onNetBindClicked(View v) {
        popup.dismiss();
    }


    /**
     * Requires showBindDialog to have run, since popup and anchorLayout are set only there; shows
     * against anchorLayout with a dim value of 0.5f.
     */
    public void showPopup() {
        popup.showWithDim(anchorLayout, 0.5f);
    }


    /**
     * Sends the first bind step with Steam id, account name and password; the result goes to
     * showBindFirst.
     */
    public void bindFirstStep(String steamId, String steamName, String password) {
        api.getBindFirst(steamId, steamName, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleBindFirst((BaseModel<BindFirstBean>) o);
                    }

                    public void handleBindFirst(@NonNull BaseModel<BindFirstBean> data) {
                        view.showBindFirst(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                        view.showError(t.getMessage());
                    }
                });
    }


    /**
     * Sends the token bind with ak, Steam id, name and token through bindSteamToken; the result
     * goes to showBindToken.
     */
    public void bindSteamToken(String ak, String steamId, String steamName, String token) {
        api.bindSteamToken(ak, steamId, steamName, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleBindToken((BaseModel<BindSteamTokenBean>) o);
                    }

                    public void handleBindToken(@NonNull BaseModel<BindSteamTokenBean> data) {
                        view.showBindToken(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                        view.showError(t.getMessage());
                    }
                });
    }


    /**
     * Same shape as bindSteamToken, but sends a code through bindSteamTokenUa and reports to
     * showBindTokenRetry.
     */
    public void bindSteamTokenWithCode(String ak, String steamId, String steamName, String code) {
        api.bindSteamTokenUa(ak, steamId, steamName,code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    public void handleBindTokenRetry(@NonNull BaseModel<BindSteamTokenBean> data) {
                        view.showBindTokenRetry(data);
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleBindTokenRetry((BaseModel<BindSteamTokenBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                        view.showError(t.getMessage());
                    }
                });
    }

    /**
     * Sends the request again 8 s after each response until firstPollStopped is set. This chain
     * ends on the flag, an error or the activity being destroyed.
     */
    public void pollFirstBind(String guid, String md5Ak) {
        // Reset on every call so a new poll runs even after an earlier one was stopped.
        firstPollStopped = false;
        //把上面的请求包装成轮询
        api.getBindFirstStatus(guid, md5Ak)
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(@NonNull Observable<Object> objectObservable) throws Exception {
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(@NonNull Object ignored) throws Exception {
                                if (firstPollStopped) {
                                    // Stopping by error rather than completion sends the chain to
                                    // onError, which also sets the flag.
                                    return Observable.error(new Throwable("轮询结束"));
                                } else {
                                    // 8s后发送消息
                                    // The flag is checked again on the main thread once the delay ends.
                                    return Observable.just(1).delay(8000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                            .flatMap(new Function<Integer, ObservableSource<?>>() {
                                                @Override
                                                public ObservableSource<?> apply(@NonNull Integer tick) throws Exception {
                                                    if (firstPollStopped) {
                                                        return Observable.error(new Throwable("轮询结束"));
                                                    }
                                                    return Observable.just(tick);
                                                }
                                            });
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(Object o) {
                        handlePollFirst((BaseModel<BindFirstBean>) o);
                    }

                    // A successful response with a result and code "000" keeps polling; any other
                    // code, a failed response or a null result stops the poll and reports it
                    // through showPollFirst.
                    public void handlePollFirst(BaseModel<BindFirstBean> data) {
                        try {
                            if (data.isSuccess() && data.getResult() != null) {
                                BindFirstBean resultData = data.getResult();
                                String code = resultData.getCode();
                                if (!"000".equals(code)) {
                                    // Only the first stopping response is reported, so
                                    // showPollFirst runs at most once per poll run.
                                    if (!firstPollStopped) {
                                        firstPollStopped = true;
                                        view.showPollFirst(data);
                                    }
                                } else {
                                    // Leaves the flag false so the next repeat check schedules
                                    // another request 8 s later.
                                    firstPollStopped = false;
                                }
                            } else {
                                if (!firstPollStopped) {
                                    firstPollStopped = true;
                                    view.showPollFirst(data);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            firstPollStopped = true;
                            view.showError("服务器开小差了");
                        }
                    }

                    // Reached both on a transport error and on the stop error raised in the repeat
                    // logic; it only sets the flag and shows nothing.
                    @Override
                    public void onError(Throwable e) {
                        firstPollStopped = true;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                        view.showError(t.getMessage());
                    }
                });
    }

    /**
     * Polls the bind state every 8 s, the same way as pollFirstBind, and likewise ends when the
     * activity is destroyed.
     */
    public void pollSteamBind(String steamId) {
        // Reset so this poll can start again after an earlier stop.
        steamPollStopped = false;
        //把上面的请求包装成轮询
        api.getBindSteam(steamId)
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(@NonNull Observable<Object> objectObservable) throws Exception {
                        // Same repeat logic as pollFirstBind: the flag is checked at each
                        // completion and again after the 8000 ms delay.
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(@NonNull Object ignored) throws Exception {
                                if (steamPollStopped) {
                                    return Observable.error(new Throwable("轮询结束"));
                                } else {
                                    // 8s后发送消息
                                    // The flag is checked again on the main thread once the delay ends.
                                    return Observable.just(1).delay(8000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                            .flatMap(new Function<Integer, ObservableSource<?>>() {
                                                @Override
                                                public ObservableSource<?> apply(@NonNull Integer tick) throws Exception {
                                                    if (steamPollStopped) {
                                                        return Observable.error(new Throwable("轮询结束"));
                                                    }
                                                    return Observable.just(tick);
                                                }
                                            });
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(Object o) {
                        handlePollSteam((BaseModel<BindSteamBean>) o);
                    }

                    // Success with code 200 stops the poll and reports through showSteamBind;
                    // success with any other code keeps polling. A failed response with 205 or 203
                    // stops the poll and reports through showPollSteam, and any other failure
                    // keeps polling. For example, a failed response with code 203 stops the poll
                    // and goes to showPollSteam, while 500 polls again.
                    public void handlePollSteam(BaseModel<BindSteamBean> data) {
                        if (data.isSuccess()) {
                            //绑定完成
                            if (data.getCode() == 200) {
                                // Guard so the bind result is reported only once per poll run.
                                if (!steamPollStopped) {
                                    steamPollStopped = true;
                                    view.showSteamBind(data);
                                }
                            } else {
                                steamPollStopped = false;
                            }
                        } else {
                            if (data.getCode() == 205 || data.getCode() == 203) {
                                if (!steamPollStopped) {
                                    steamPollStopped = true;
                                    view.showPollSteam(data);
                                }
                            } else {
                                steamPollStopped = false;
                            }
                        }
                    }

                    // Covers transport errors and the stop error; it stops polling without
                    // informing the view.
                    @Override
                    public void onError(Throwable e) {
                        steamPollStopped = true;

                    }

                    @Override
                    public void onComplete() {

                    }

                    // Shows the model's message but leaves steamPollStopped unchanged.
                    @Override
                    public void onNetNext(BaseModel t) {
                        view.showError(t.getMessage());
                    }
                });
    }

}
