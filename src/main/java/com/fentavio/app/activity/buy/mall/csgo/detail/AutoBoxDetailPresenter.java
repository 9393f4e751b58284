/*
 * Drives the auto-box detail screen: each load method starts one RxJava request on the io
 * scheduler, delivers the result on the main thread, and hands the typed model to a matching
 * AutoBoxDetailView callback. Every chain is bound to the activity's DESTROY event, so pending
 * requests and the room poll stop when the screen is destroyed. pollRoom repeats its request on a
 * ten-second cycle, counted by the shared pollCount field. A PopupDialog is built on the first
 * showPopup call and its views are kept in fields, so later calls only refresh its text and image.
 */
package com.fentavio.app.activity.buy.mall.csgo.detail;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.AutoBoxAppLogBean;
import com.fentavio.app.entity.mall.AutoBoxChuJinBean;
import com.fentavio.app.entity.mall.AutoBoxRoomBean;
import com.fentavio.app.entity.mall.MallDetailBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.mall.MallBoxRepository;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AutoBoxDetailPresenter extends RxLifecycleBase {
    private final AutoBoxDetailView view;
    private ApiManager mallApi;
    private SteamApi service;
    private MallBoxRepository autoBoxApi;
    /**
     * Last non-empty image path given to showPopup; it is opened in ImageDetailActivity when the
     * popup image is tapped.
     */
    private String imageUrl;
    /**
     * The popup views below stay null until initPopup runs, which showPopup does on first use.
     */
    private CheckBox payCheckBox ;
    private Button payButton;
    private PopupDialog popup;
    private SimpleDraweeView imageView;
    private TextView contentView;

    /**
     * Counts repeat cycles of pollRoom. Every pollRoom call on this presenter shares it, and it
     * goes back to zero only when the poll-limit error ends a chain.
     */
    private AtomicInteger pollCount = new AtomicInteger(0);

    /**
     * Takes the three network clients from their getInstance factories; the SteamApi client is the
     * one set up for Config.PY_API_URL_TWO.
     */
    public AutoBoxDetailPresenter(AutoBoxDetailView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        mallApi = ApiManager.getInstance();
        service = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.autoBoxApi = MallBoxRepository.getInstance();
    }

    /**
     * Fetches the mall detail for id and passes the model to onDetailLoaded. Any stream error
     * becomes the same fixed timeout message, whatever the real cause.
     */
    public void loadDetail(String id){
        service.getMallDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The observer is raw, so the item is cast to the expected model type
                        // here; a payload of another type would fail with ClassCastException.
                        handleDetail((BaseModel<List<MallDetailBean>>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                       view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleDetail(@NonNull BaseModel<List<MallDetailBean>> baseModel) {
                        view.onDetailLoaded(baseModel);
                    }
                });
    }
    /**
     * Fetches tip info of the given type. Transport errors show the shared net_error string
     * resource, and the BaseObserver's onNetNext hook shows the message carried by the returned
     * model.
     */
    public void loadTipInfo(String type) {
        mallApi
                .getTipInfo(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object tBaseModel) {
                        BaseModel baseModel = (BaseModel<TipInfoNetModel>) tBaseModel;
                        handleTip(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }


                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleTip(@NonNull BaseModel<TipInfoNetModel> baseModel) {
                        view.onTipLoaded(baseModel);
                    }
                });
    }

    /**
     * Requests the first page of 15 log entries for menuNo, newest first by createTime. Errors are
     * swallowed, so on failure onLogLoaded is simply not called.
     */
    public void loadAutoBoxLog(String menuNo) {
        autoBoxApi
                .fetchBoxDetailLog(menuNo, 1, 15,"createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
            @Override
            public void onNext(@NonNull Object tBaseModel) {
                BaseModelList baseModel = (BaseModelList<AutoBoxAppLogBean>) tBaseModel;
                handleLog(baseModel);
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {

            }

            void handleLog(@NonNull BaseModelList<AutoBoxAppLogBean> baseModel) {
                view.onLogLoaded(baseModel);
            }
        });
    }

    /**
     * Fetches the sale report for menuNo and passes it to onChuJinLoaded. As with the log request,
     * a failure produces no view callback.
     */
    public void loadChuJin(String menuNo){
        autoBoxApi.fetchBoxSaleReport(menuNo).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver(){
                    @Override
                    public void onNext(@NonNull Object tBaseModel) {
                        BaseModel baseModel = (BaseModel<AutoBoxChuJinBean>) tBaseModel;
                        handleChuJin(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleChuJin(@NonNull BaseModel<AutoBoxChuJinBean> baseModel) {
                        view.onChuJinLoaded(baseModel);
                    }
                });
    }

    /**
     * Turns a count into a short badge label, rounding down to the hundred. For example, 1500
     * gives "999+" and 250 gives "200+". Counts of 100 or less, such as 100 or 42, stay as "100+"
     * or "42+", because only counts above 100 are rounded.
     */
    public String formatCount(int createCount) {
        if (createCount >= 1000) {
            return "999+";
        } else if (createCount > 100) {

            // Integer division drops the tens and units: 999 / 100 = 9, which gives "900+".
            int num100 = createCount / 100;
            return num100 + "00" + "+";
        } else {
            return createCount + "+";
        }
    }

    /**
     * Loads user box lotteries for a room and keeps reloading them. Each time the request
     * completes, repeatWhen waits ten seconds and subscribes again, so onRoomsLoaded gets one
     * result per cycle. The same page, pageSize, menuNo and roomId are sent on every cycle.
     */
    public void pollRoom(int page,int pageSize,String menuNo,String roomId) {
        autoBoxApi.fetchUserBoxLotteries(page,pageSize,menuNo,roomId, Config.EMPTY)
                // Re-polls every 10 s until the counter passes its limit.
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(@NonNull Observable<Object> completed) throws Exception {
                        return completed
                                .flatMap(new Function<Object, ObservableSource<?>>() {
                                    @Override
                                    public ObservableSource<?> apply(@NonNull Object o) throws Exception {
                                        // The counter is shared across calls, so two polls running
                                        // at once advance the same count.
                                        int i = pollCount.incrementAndGet();
                                        // The limit is 10,000 cycles, which at ten seconds each is
                                        // about 100,000 s, or roughly 28 hours. At that point the
                                        // error ends the chain instead of repeating it.
                                        if (i > 10 * 1000 ) {
                                            return Observable.error(new Throwable("轮询结束"));
                                        }
                                        // By default, delay runs on RxJava's computation
                                        // scheduler, so the repeated subscriptions start there.
                                        // observeOn still moves the results to the main thread.
                                        return Observable.just(1).delay(10000, TimeUnit.MILLISECONDS);
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        BaseModelList<AutoBoxRoomBean> room = (BaseModelList<AutoBoxRoomBean>)o;
                        handleRooms(room);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the limit error, recognised by its message text, resets the
                        // counter. A network error ends polling but leaves pollCount where it was,
                        // so a later pollRoom call carries on from that count.
                        if ("轮询结束".equals(e.getMessage())) {
                            pollCount.set(0);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleRooms(BaseModelList<AutoBoxRoomBean> dto){
                        view.onRoomsLoaded(dto);
                    }
                });
    }


    /**
     * Inflates the popup layout, keeps its views in fields and builds the PopupDialog for the
     * given activity. The fields must be assigned before bindPopupListeners runs, because it
     * attaches listeners to them.
     */
    public void initPopup(Activity activity) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_auto_box_onlive_tip, null);
        ImageView cancel = (ImageView) inflate.findViewById(R.id.cancel);
        imageView = (SimpleDraweeView) inflate.findViewById(R.id.imgOne);
        contentView = (TextView) inflate.findViewById(R.id.content);
        payCheckBox = (CheckBox)inflate.findViewById(R.id.pyCheckBox);
        payButton = (Button)inflate.findViewById(R.id.payButton);
        popup = new PopupDialog.Builder(activity)
                .setView(inflate)
                .setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.pop_animation)

                .build();
        // Any dismissal runs onPayConfirmed here, which only calls popup.dismiss. The view is told
        // about payment only through the pay button.
        popup.setOnDismissListener(()->onPayConfirmed());

        cancel.setOnClickListener(l->onCancelClicked(l));
        bindPopupListeners(activity);
    }
    private void onPayConfirmed() {
        popup.dismiss();
    }
    private void onCancelClicked(View v) {
        popup.dismiss();
    }
    /**
     * Opens ImageDetailActivity with the current imageUrl as the "images" extra. The Intent is
     * built on the application context but started from the activity, and the view argument is not
     * used.
     */
    private void openImageDetail(Activity activity, View view) {
        activity.startActivity(new Intent(BaseApplication.getInstance(), ImageDetailActivity.class).putExtra("images", imageUrl));
    }

    private void bindPopupListeners(Activity activity) {
        imageView.setOnClickListener(l-> openImageDetail(activity, l));
        // Each toggle writes the checked state straight into Config.setAutoBoxDelayOpen; nothing
        // in this class reads it back.
        payCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Config.setAutoBoxDelayOpen(isChecked);
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the view callback runs.
                popup.dismiss();
                view.onPayConfirmed();
            }
        });
    }
    /**
     * Builds the popup on first use with this activity, so later calls with another activity reuse
     * the first one. Content is cut to its first 200 characters, parsed as HTML and shown as plain
     * text with the styling dropped. Empty or null content shows a placeholder.
     */
    public void showPopup(Activity activity, RelativeLayout root, String model_content, String model_path) {
        if (popup == null) {
            initPopup(activity);
        }
        if (!TextUtils.isEmpty(model_content)) {
            String substring =model_content.length() > 200 ? model_content.substring(0, 200) : model_content;
            Spanned spanned = Html.fromHtml(substring);
            contentView.setText(spanned.toString());
        } else {
            contentView.setText("暂无内容");
        }
        // An empty path leaves both imageUrl and the image from the previous call unchanged.
        if (!TextUtils.isEmpty(model_path)) {
            imageUrl = model_path;
            imageView.setImageURI(model_path);
        }

        // Showing needs an anchor attached to a window. Without a window token the text is still
        // updated but nothing appears. The 0.4f value is passed as the alpha for the show.
        if (root != null && root.getWindowToken() != null) {
            popup.showWithAlpha(root, 0.4f);
        }
    }

    /**
     * Does nothing if showPopup has never built the popup.
     */
    public void closePopup() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Fetches the state of order id as a string model for onOrderStateLoaded; errors show the same
     * timeout message as loadDetail.
     */
    public void loadOrderState(String id) {
        autoBoxApi.fetchOrderState(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel baseModel = (BaseModel<String>)o;
                        handleOrderState(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleOrderState(@NonNull BaseModel<String> baseModel ){
                        view.onOrderStateLoaded(baseModel);
                    }
                });
    }
}
