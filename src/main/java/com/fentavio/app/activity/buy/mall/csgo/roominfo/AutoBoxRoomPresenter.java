/*
 * Loads and displays the state of one automatic box-opening room: room details, join messages,
 * option levels, value-zone items, winners and order items. Each request goes through the
 * MallBoxRepository singleton on the IO scheduler, is delivered on the main thread, and is bound
 * to the activity's DESTROY event so its callbacks stop once the activity is gone. Results go to
 * the matching AutoBoxRoomView callback, and most request errors show a fixed timeout text through
 * showMessage. pollRoomStatus repeats its request every 10 seconds, using pollCount and
 * pollFinished to decide when to stop. Two item-grid popups are built on their first show and
 * reused after that.
 */
package com.fentavio.app.activity.buy.mall.csgo.roominfo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.adapter.mall.AutoBoxSetPropAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.AutoBoxRoomBean;
import com.fentavio.app.entity.mall.AutoBoxRoomMsgBean;
import com.fentavio.app.entity.mall.AutoBoxRoomOptionBean;
import com.fentavio.app.entity.mall.AutoBoxRoomWinBean;
import com.fentavio.app.entity.mall.AutoBoxSetPropBean;
import com.fentavio.app.entity.mall.MallCsgoPropBean;
import com.fentavio.app.net.client.mall.MallBoxRepository;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自动开箱房间信息接口 逻辑层
 */
public class AutoBoxRoomPresenter extends RxLifecycleBase {

    /**
     * 接口
     */
    private MallBoxRepository api;
    /**
     * View
     */
    private AutoBoxRoomView view;
    //轮询次数 每隔10秒请求一次
    private AtomicInteger pollCount = new AtomicInteger(0);
    private AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Cap on repeats in pollRoomStatus: at one request per 10 seconds, 10000 repeats span 100000
     * seconds, about 27.8 hours.
     */
    private int maxPolls = 10000;
    /**
     * Written by handleRoom on the main thread and read in the repeatWhen handler before the next
     * delay is scheduled.
     */
    private boolean pollFinished;//状态20 结束轮询
    private boolean statusOneSeen;//状态01

    /**
     * The provider is kept by RxLifecycleBase and returned by getProvider(), which every request
     * uses to bind itself to the activity's DESTROY event.
     */
    public AutoBoxRoomPresenter(AutoBoxRoomView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = MallBoxRepository.getInstance();

    }

    /**
     * 选取房间
     */
    public void loadRoom(String boxNumber) {
        // Request failures show the timeout text; a successful response is passed to handleRoom.
        api.browseLottery(boxNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseModel<Object>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> baseModel) {
                        handleRoom(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络请求超时");
                    }

                    public void handleRoom(@NonNull BaseModel<Object> baseModel) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 房间详细信息
     *
     * @param id
     */
    public void pollRoomStatus(String id) {
        // repeatWhen receives a signal each time fetchLotteryById completes, and the flatMap
        // either emits after a delay, which resubscribes and fetches again, or errors, which ends
        // the whole chain in onError. Worked count: completion n raises pollCount to n, and n >
        // 10000 first holds at n = 10001, so without status "20" the request runs 10001 times.
        api.fetchLotteryById(id)
                .repeatWhen(obj -> obj
                        .flatMap(o -> {
                            // Either stop condition ends polling: the count passing maxPolls, or a
                            // response whose status was "20".
                            if (pollCount.incrementAndGet() > maxPolls || pollFinished) {

                                // onError matches this exact message to tell a normal stop from a
                                // real failure, so the two strings must stay identical.
                                return Observable.error(new Throwable("轮询结束"));
                            }

                            // Waits 10 * 1000 ms = 10 seconds before the resubscription; the
                            // emitted value 1 is ignored.
                            return Observable.just(1).delay(10 * 1000, TimeUnit.MILLISECONDS);
                        })
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseModel<AutoBoxRoomBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<AutoBoxRoomBean> baseModel) {
                        handleRoom(baseModel);
                    }

                    // The status flags change only for a successful model with a non-null result,
                    // but the view receives every model, failed ones included, so onRoomLoaded
                    // must check isSuccess itself.
                    public void handleRoom(BaseModel<AutoBoxRoomBean> baseModel) {
                        // 检查是否获取到结果
                        if (baseModel.isSuccess() && baseModel.getResult() != null) {
                            String status = baseModel.getResult().getStatus();//返回结果
                            if ("20".equals(status)) {
                                pollFinished = true;
                            }
                            if ("01".equals(status)) {
                                statusOneSeen = true; // 记录到过状态01
                            }
                        }
                        view.onRoomLoaded(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Only the stop marker resets the counter, so a new pollRoomStatus call
                        // counts from 0 again. Any other error ends polling and shows the
                        // timeout text.
                        if ("轮询结束".equals(e.getMessage())) {
                            pollCount.set(0); // 重置轮询计数
                        } else {
                            view.showMessage("网络请求超时");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Sends the room id, the server seed and a fixed 100 to fetchJoinMessages; clientSeed is not
     * sent and is only passed on to the view together with the result.
     */
    public void loadRoomMessages(String id, String serverSeed, String clientSeed) {

        api.fetchJoinMessages(id, serverSeed, 100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseModelList<AutoBoxRoomMsgBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModelList<AutoBoxRoomMsgBean> baseModel) {
                        handleMessages(baseModel);
                    }

                    public void handleMessages(@NonNull BaseModelList<AutoBoxRoomMsgBean> baseModel) {
                        // The model is passed on without a success check.
                        view.onMessagesLoaded(baseModel, clientSeed);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 更多消息
     *
     * @param id
     * @param serverSeed
     * @param clientSeed
     */
    public void loadMoreRoomMessages(String id, String serverSeed, String clientSeed) {

        // Unlike loadRoomMessages, all three values go to joinLottery, and clientSeed is also
        // handed to onMoreMessagesLoaded.
        api.joinLottery(id, serverSeed, clientSeed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseModelList<AutoBoxRoomMsgBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModelList<AutoBoxRoomMsgBean> baseModel) {
                        handleMoreMessages(baseModel);
                    }

                    public void handleMoreMessages(@NonNull BaseModelList<AutoBoxRoomMsgBean> baseModel) {
                        view.onMoreMessagesLoaded(baseModel, clientSeed);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 房间选项数据
     *
     * @param id
     */
    public void loadRoomOptions(String id) {
        // The option list model goes to the view unchecked; only request errors produce a message
        // here.
        api.fetchOptionLevels(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseModel<List<AutoBoxRoomOptionBean>>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<List<AutoBoxRoomOptionBean>> baseModel) {
                        handleOptions(baseModel);
                    }

                    public void handleOptions(@NonNull BaseModel<List<AutoBoxRoomOptionBean>> baseModel) {
                        view.onOptionsLoaded(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 自动开箱房间商品数据详情
     *
     * @param id
     * @param ids
     */
    public void loadSetProps(String id, String[] ids, String selectGoodsId) {
        // On success with a non-null result the view gets the bare list; otherwise the server's
        // own message is shown.
        api.fetchSkuGoods(id, ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseModel<List<AutoBoxSetPropBean>>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<List<AutoBoxSetPropBean>> stringBaseModel) {
                        handleSetProps(stringBaseModel);
                    }

                    public void handleSetProps(@NonNull BaseModel<List<AutoBoxSetPropBean>> baseModel) {
                        //返回正确数据
                        if (baseModel.isSuccess() && baseModel.getResult() != null) {
                            view.onSetPropsLoaded(baseModel.getResult());
                        } else {
                            view.showMessage(baseModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Both are created together by createLowPopup; showLowPopup relies on lowAdapter being
     * non-null whenever lowPopup is.
     */
    private PopupDialog lowPopup;
    private AutoBoxSetPropAdapter lowAdapter;

    /**
     * popWindows
     *
     * @param activity
     */
    public void createLowPopup(Activity activity) {
        // The layout is shared with the high-value popup, which changes its title and uses its
        // content text view.
        View popView = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_auto_box_lowlayout, null);
        ImageView close = popView.findViewById(R.id.cancel);
        RecyclerView list = popView.findViewById(R.id.list);
        // Three columns per row, filled top to bottom.
        GridLayoutManager manager = new GridLayoutManager(BaseApplication.getContext(), 3);
        manager.setOrientation(RecyclerView.VERTICAL);
        list.setLayoutManager(manager);
        lowAdapter = new AutoBoxSetPropAdapter();
        list.setAdapter(lowAdapter);
        lowPopup = new PopupDialog.Builder(activity)
                .setContentView(popView)
                .size(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .enableOutsideTouchable(true)
                .setAnimationStyle(com.fentavio.app.R.style.pop_animation)
                .create();
        // Both the dismiss listener and the close button lead to dismiss() on the same popup.
        lowPopup.setOnDismissListener(this::dismissLowPopup);
        close.setOnClickListener(this::onLowCloseClicked);
    }

    private void dismissLowPopup() {
        lowPopup.dismiss();
    }

    private void onLowCloseClicked(View v) {
        lowPopup.dismiss();
    }

    /**
     * The popup is created only on the first call, so later calls reuse the views built with that
     * first activity and ignore the one passed in.
     */
    public void showLowPopup(Activity activity, RelativeLayout root, List<AutoBoxSetPropBean> list) {
        if (lowPopup == null) {
            createLowPopup(activity);
        }
        //低价值区
        lowAdapter.setList(list);
        // The list is always set, but the popup is shown only when root is attached to a window
        // (non-null token); otherwise the call just updates the adapter.
        if (root != null && root.getWindowToken() != null) {
            lowPopup.showWithDim(root, 0.4F);
        }
    }

    /**
     * 高价值区物品
     *
     * @param id
     */
    public void loadHighValueProps(String id) {
        // Same handling as loadSetProps, but the items come from fetchCancelProps and go to
        // onHighValuePropsLoaded.
        api.fetchCancelProps(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseModel<List<AutoBoxSetPropBean>>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<List<AutoBoxSetPropBean>> stringBaseModel) {
                        handleHighValueProps(stringBaseModel);
                    }

                    public void handleHighValueProps(@NonNull BaseModel<List<AutoBoxSetPropBean>> baseModel) {
                        //返回正确数据
                        if (baseModel.isSuccess() && baseModel.getResult() != null) {
                            view.onHighValuePropsLoaded(baseModel.getResult());
                        } else {
                            view.showMessage(baseModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private PopupDialog highValuePopup;
    private AutoBoxSetPropAdapter highValueAdapter;
    /**
     * Text view in the shared layout that is shown instead of the grid when there are no
     * high-value items.
     */
    private TextView highValueContent;
    private RecyclerView highValueList;

    /**
     * popWindows
     *
     * @param activity
     */
    public void createHighValuePopup(Activity activity) {
        View popView = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_auto_box_lowlayout, null);
        ImageView close = popView.findViewById(R.id.cancel);
        TextView title = popView.findViewById(R.id.title);
        title.setText("高价值区");
        highValueContent = popView.findViewById(R.id.content);
        highValueList = popView.findViewById(R.id.list);
        GridLayoutManager manager = new GridLayoutManager(BaseApplication.getContext(), 3);
        manager.setOrientation(RecyclerView.VERTICAL);
        highValueList.setLayoutManager(manager);
        highValueAdapter = new AutoBoxSetPropAdapter();
        highValueList.setAdapter(highValueAdapter);
        highValuePopup = new PopupDialog.Builder(activity)
                .setContentView(popView)
                .size(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .enableOutsideTouchable(true)
                .setAnimationStyle(com.fentavio.app.R.style.pop_animation)
                .create();
        highValuePopup.setOnDismissListener(this::dismissHighValuePopup);
        close.setOnClickListener(this::onHighValueCloseClicked);
    }

    private void dismissHighValuePopup() {
        highValuePopup.dismiss();
    }

    private void onHighValueCloseClicked(View v) {
        highValuePopup.dismiss();
    }

    /**
     * list must be non-null because its size is read; with an empty list the adapter keeps its
     * previous items, which stay hidden while the text view is shown.
     */
    public void showHighValuePopup(Activity activity, RelativeLayout root, List<AutoBoxSetPropBean> list) {
        if (highValuePopup == null) {
            createHighValuePopup(activity);
        }
        //高价区
        if (list.size() > 0) {
            highValueAdapter.setList(list);
            highValueList.setVisibility(View.VISIBLE);
            highValueContent.setVisibility(View.GONE);
        } else {
            highValueList.setVisibility(View.GONE);
            highValueContent.setVisibility(View.VISIBLE);
        }
        if (root != null && root.getWindowToken() != null) {
            highValuePopup.showWithDim(root, 0.4F);
        }
    }


    /**
     * 获取自动开箱房间中奖人员
     *
     * @param boxNumber
     */
    public void loadRoomWinners(String boxNumber) {
        // A successful model with a non-null result is passed to the view whole; anything else
        // shows the server's message.
        api.fetchLotteryWinners(boxNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseModelList<AutoBoxRoomWinBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModelList<AutoBoxRoomWinBean> baseModelList) {
                        handleWinners(baseModelList);
                    }

                    public void handleWinners(@NonNull BaseModelList<AutoBoxRoomWinBean> baseModel) {
                        //返回正确数据
                        if (baseModel.isSuccess() && baseModel.getResult() != null) {
                            view.onWinnersLoaded(baseModel);
                        } else {
                            view.showMessage(baseModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * csgo订单物品
     *
     * @param id
     */
    public void loadCsgoProps(String id) {
        // The order item model goes to the view unchecked, and request errors show no message at
        // all.
        api.fetchBatchOrderProps(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseModel<List<MallCsgoPropBean>>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<List<MallCsgoPropBean>> stringBaseModel) {
                        handleCsgoProps(stringBaseModel);
                    }

                    public void handleCsgoProps(@NonNull BaseModel<List<MallCsgoPropBean>> baseModel) {
                        view.onCsgoPropsLoaded(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}
