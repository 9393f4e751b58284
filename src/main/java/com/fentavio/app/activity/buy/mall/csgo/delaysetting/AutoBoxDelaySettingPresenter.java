/*
 * Drives a delay-setting screen: each request goes through MallBoxRepository on an IO thread, its
 * result comes back on the main thread, and it is handed to the AutoBoxDelaySettingView listener
 * until the activity reaches DESTROY. Today's and tomorrow's time slots fetched by
 * loadDelayTimesAndShow are kept in shared fields. These fields back a reusable two-tab popup, and
 * onItemChildClick edits them in place so that only one slot is marked across both days. Count
 * limits fill two option lists that back two PopupMenus. A second popup shows three counts and
 * forwards a "choose content" tap. Request failures all reach the listener as the same fixed
 * message.
 */
package com.fentavio.app.activity.buy.mall.csgo.delaysetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentavio.app.R;
import com.fentavio.app.adapter.mall.AutoBoxTimeAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.mall.AutoBoxDelayDetailBean;
import com.fentavio.app.entity.mall.AutoBoxDelayTimeBean;
import com.fentavio.app.entity.mall.AutoBoxSetMaxLowBean;
import com.fentavio.app.entity.mall.AutoBoxSetPropBean;
import com.fentavio.app.net.client.mall.MallBoxRepository;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements OnItemChildClickListener so that both time adapters route their checkbox taps to one
 * handler. That handler tells the lists apart by the tag set on each RecyclerView.
 */
public class AutoBoxDelaySettingPresenter extends RxLifecycleBase implements com.chad.library.adapter.base.listener.OnItemChildClickListener {
    private AutoBoxDelaySettingView listener;
    private MallBoxRepository apiService;

    private PopupDialog timePopup;
    private TextView todayTab, tomorrowTab;
    private RecyclerView todayList, tomorrowList;
    private AutoBoxTimeAdapter todayAdapter, tomorrowAdapter;

    /**
     * Both lists start empty and stay empty until setFirstCountRange or setSecondCountRange runs
     * (loadCountLimits calls them). A menu opened before then has no entries.
     */
    private List<String> firstCountOptions;
    private List<String> secondCountOptions;

    /**
     * These are the same list objects that the adapters display and that onItemChildClick mutates
     * through setPoint. Only loadDelayTimesAndShow replaces them, by reference.
     */
    private List<AutoBoxDelayTimeBean.DelayTimeBean> nextTimes;
    private List<AutoBoxDelayTimeBean.DelayTimeBean> todayTimes;

    // 选择内容提示弹窗
    private PopupDialog tipPopup;
    private TextView numOneView, numTwoView, numThreeView;
    /**
     * Recomputed by setDayLabels every time the time popup is built or shown, so the tab labels
     * follow the current date.
     */
    private String todayWeek;
    private String tomorrowWeek;

    public AutoBoxDelaySettingPresenter(AutoBoxDelaySettingView listener, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.listener = listener;
        this.apiService = MallBoxRepository.getInstance();
        nextTimes = new ArrayList<>();
        todayTimes = new ArrayList<>();
        firstCountOptions = new ArrayList<>();
        secondCountOptions = new ArrayList<>();
    }

    /**
     * Forwards the whole BaseModel without checking isSuccess, so the listener must inspect it
     * itself. Any stream error becomes the fixed timeout message.
     */
    public void loadDelayDetail(String businessId) {
        apiService.getDelayDetail(businessId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<BaseModel<AutoBoxDelayDetailBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<AutoBoxDelayDetailBean> orderDetail) {
                        listener.onDelayDetailLoaded(orderDetail);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        listener.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds the time popup and both slot lists. It must run before any other method that touches
     * todayTab, todayList or the adapters, which is why showTimePopupAt calls it while timePopup
     * is null.
     */
    public void showTimePopup(Activity context) {
        View topView = LayoutInflater.from(context).inflate(R.layout.dialog_pop_auto_box_delay_setting, null);
        ImageView cancelView = topView.findViewById(R.id.cancel);
        todayTab = topView.findViewById(R.id.timeName);
        tomorrowTab = topView.findViewById(R.id.timeNameTwo);

        todayList = topView.findViewById(R.id.delayTimeList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        todayList.setLayoutManager(layoutManager);
        todayAdapter = new AutoBoxTimeAdapter();
        todayList.setAdapter(todayAdapter);
        todayAdapter.addChildClickViewIds(new int[]{R.id.item_checkBox});
        todayAdapter.setOnItemChildClickListener(this);
        // The tag is set through the adapter, which only knows its RecyclerView after setAdapter
        // above, so this order matters. onItemChildClick reads the tag back to pick todayTimes or
        // nextTimes.
        todayAdapter.getRecyclerView().setTag("today");

        tomorrowList = topView.findViewById(R.id.delayTimeListTwo);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(BaseApplication.getContext());
        layoutManager2.setOrientation(RecyclerView.VERTICAL);
        tomorrowList.setLayoutManager(layoutManager2);
        tomorrowAdapter = new AutoBoxTimeAdapter();
        tomorrowList.setAdapter(tomorrowAdapter);
        // Starts on the today tab: only today's list is visible.
        tomorrowList.setVisibility(View.GONE);
        tomorrowAdapter.addChildClickViewIds(new int[]{R.id.item_checkBox});
        tomorrowAdapter.setOnItemChildClickListener(this);
        tomorrowAdapter.getRecyclerView().setTag("tomorrow");


        timePopup = new PopupDialog.Builder(context)
                .setView(topView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.pop_animation)
                .create();
        timePopup.setOnDismissListener(this::dismissTimePopup);
        cancelView.setOnClickListener(this::onTimeCancelClick);
        // Needs todayTab and tomorrowTab, which are assigned above, so it must come after
        // inflation.
        setDayLabels();
        bindTimeTabs();
    }

    private void dismissTimePopup() {
        timePopup.dismiss();
    }

    private void onTimeCancelClick(View v) {
        timePopup.dismiss();
    }

    /**
     * Each tab click shows its own list, hides the other and rebinds from the current field. This
     * means a tab always shows whatever todayTimes or nextTimes holds at that moment.
     */
    private void bindTimeTabs() {
        todayTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tomorrowList.setVisibility(View.GONE);
                todayList.setVisibility(View.VISIBLE);
                todayAdapter.setDayType("today");
                todayAdapter.setList(todayTimes);
            }
        });
        tomorrowTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tomorrowList.setVisibility(View.VISIBLE);
                todayList.setVisibility(View.GONE);
                tomorrowAdapter.setDayType("tomorrow");
                tomorrowAdapter.setList(nextTimes);

            }
        });
    }

    public void showTimePopupAt(Activity activity, RelativeLayout targetView) {
        // The popup is built once and reused. Later calls refresh the day labels, switch back to
        // today's list, re-bind it and show it again.
        if (timePopup == null) {
            showTimePopup(activity);
        }
        setDayLabels();
        tomorrowList.setVisibility(View.GONE);
        todayList.setVisibility(View.VISIBLE);
        todayAdapter.setDayType("today");
        todayAdapter.setList(todayTimes);
        // The popup is shown only while the anchor is attached to a window. Otherwise the lists
        // and labels are still refreshed, but nothing appears.
        if (targetView != null && targetView.getWindowToken() != null) {
            timePopup.showWithDim(targetView, 0.4f);
        }
    }

    /**
     * Only passes the fetched lists to the listener; it does not update todayTimes or nextTimes.
     * The popup keeps showing the lists from the last loadDelayTimesAndShow. A failed response
     * passes the server message instead.
     */
    public void loadDelayTimes() {
        apiService.getDelayTimes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<BaseModel<AutoBoxDelayTimeBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<AutoBoxDelayTimeBean> orderDetail) {

                        if (orderDetail.isSuccess() && orderDetail.getResult() != null) {
                            listener.onDelayTimesLoaded(orderDetail.getResult().getToday(), orderDetail.getResult().getNext());

                        } else {
                            listener.showMessage(orderDetail.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        listener.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void loadDelayTimesAndShow(Activity context, RelativeLayout targetView) {
        apiService.getDelayTimes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<BaseModel<AutoBoxDelayTimeBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<AutoBoxDelayTimeBean> orderDetail) {

                        if (orderDetail.isSuccess() && orderDetail.getResult() != null) {
                            // The fields are replaced before showTimePopupAt, because that method
                            // binds todayTimes to the adapter. The listener then receives the same
                            // list objects the popup is using.
                            nextTimes = orderDetail.getResult().getNext();
                            todayTimes = orderDetail.getResult().getToday();
                            showTimePopupAt(context, targetView);
                            listener.onDelayTimesLoaded(todayTimes, nextTimes);

                        } else {
                            listener.showMessage(orderDetail.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        listener.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //获取今日和明日的周几
    private void setDayLabels() {
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so today - 1 indexes
        // chineseDays. For example, Tuesday (3) gives index 2 for today and index 3 for tomorrow.
        // Saturday (7) gives index 6 and wraps tomorrow to index 0.
        Calendar calendar = Calendar.getInstance();
        int today;

        today = calendar.get(Calendar.DAY_OF_WEEK);
        String[] chineseDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        todayWeek = chineseDays[today - 1];

        if (today == 7) {
            tomorrowWeek = chineseDays[0];
        } else {
            tomorrowWeek = chineseDays[today];
        }
        @SuppressLint("DefaultLocale") String todayStr = String.format("今日 %s", todayWeek);
        todayTab.setText(todayStr);
        @SuppressLint("DefaultLocale") String tomorrowStr = String.format("明日 %s", tomorrowWeek);
        tomorrowTab.setText(tomorrowStr);
    }

    /**
     * Marks one slot and clears every other slot on both days, so at most one slot is selected
     * across the popup. Example: a tap at position 2 of five today entries sets point 1 on index 2
     * and 0 on the other four. It also sets 0 on all tomorrow entries, refreshes both adapters and
     * reports that entry's id with "今日 " prefixed to its end time. If position matches no index,
     * id stays null and the label ends in the text null.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Relies on the tag set in showTimePopup; the adapter passed in is always one of the two
        // built there.
        String tag = adapter.getRecyclerView().getTag().toString();
        String id = null, endTime = null;

        if ("today".equals(tag)) {
            for (int i = 0; i < todayTimes.size(); i++) {
                if (position == i) {
                    id = todayTimes.get(i).getId();
                    endTime = todayTimes.get(i).getEndTime();
                    todayTimes.get(i).setPoint(1);
                } else {
                    todayTimes.get(i).setPoint(0);
                }
            }
            todayAdapter.notifyDataSetChanged(); // 刷新Adapter
            // The other day is cleared too, so a slot picked earlier on tomorrow's list no longer
            // shows as selected.
            for (int i = 0; i < nextTimes.size(); i++) {
                nextTimes.get(i).setPoint(0);
            }
            tomorrowAdapter.notifyDataSetChanged(); // 刷新Adapter

            listener.onTimeSelected(id, "今日 " + endTime);

        } else if ("tomorrow".equals(tag)) {

            for (int i = 0; i < nextTimes.size(); i++) {
                if (position == i) {
                    id = nextTimes.get(i).getId();
                    endTime = nextTimes.get(i).getEndTime();
                    nextTimes.get(i).setPoint(1);
                } else {
                    nextTimes.get(i).setPoint(0);
                }
            }
            tomorrowAdapter.notifyDataSetChanged();
            // Mirrors the today branch: picking tomorrow clears any selection on today's list.
            for (int i = 0; i < todayTimes.size(); i++) {
                todayTimes.get(i).setPoint(0);
            }
            todayAdapter.notifyDataSetChanged();
            listener.onTimeSelected(id, "明日 " + endTime);


        }
    }

    /**
     * Fills the menu from firstCountOptions, using each option's index as its item id. The chosen
     * title is reported with type "1", which matches the type loadCountLimits uses for this range.
     */
    public void showFirstCountMenu(Activity context, Button targetView) {

        PopupMenu popupMenu = new PopupMenu(context, targetView);
        popupMenu.getMenuInflater().inflate(R.menu.menu_option, popupMenu.getMenu());
        popupMenu.setGravity(Gravity.CENTER);
        List<String> options = firstCountOptions;
        for (int i = 0; i < options.size(); i++) {
            String option = options.get(i);
            popupMenu.getMenu().add(0, i, 0, option);
        }
        popupMenu.setOnMenuItemClickListener((new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String selectedItem = item.getTitle().toString();
                listener.onCountSelected(selectedItem, "1");// 回调选中的选项
                return true;
            }
        }));
        popupMenu.show();
    }

    /**
     * Same as showFirstCountMenu, but it reads secondCountOptions and reports the choice with type
     * "2".
     */
    public void showSecondCountMenu(Activity context, Button targetView) {

        PopupMenu popupMenu = new PopupMenu(context, targetView);
        popupMenu.getMenuInflater().inflate(R.menu.menu_option, popupMenu.getMenu());
        popupMenu.setGravity(Gravity.CENTER);
        List<String> options = secondCountOptions;
        for (int i = 0; i < options.size(); i++) {
            String option = options.get(i);
            popupMenu.getMenu().add(0, i, 0, option);
        }
        popupMenu.setOnMenuItemClickListener((new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String selectedItem = item.getTitle().toString();
                listener.onCountSelected(selectedItem, "2");// 回调选中的选项
                return true;
            }
        }));
        popupMenu.show();
    }

    /**
     * Builds an inclusive range of numeric strings. For example, 3 to 5 gives "3", "4", "5". If
     * from is greater than to, the list is empty. If to is Integer.MAX_VALUE, to + 1 overflows to
     * a negative value, the loop never runs and the list is empty.
     */
    public void setFirstCountRange(int from, int to) {
        List<String> items = new ArrayList<>();
        for (int i = from; i < to + 1; i++) {
            items.add(String.valueOf(i));
        }
        // Replaces the list rather than adding to it, so a repeated call drops the old range.
        firstCountOptions = items;
    }

    /**
     * Same as setFirstCountRange, but it fills the list used by showSecondCountMenu.
     */
    public void setSecondCountRange(int from, int to) {
        List<String> items = new ArrayList<>();
        for (int i = from; i < to + 1; i++) {
            items.add(String.valueOf(i));
        }
        secondCountOptions = items;
    }

    /**
     * On success, type "1" fills the first range and type "2" fills the second. In both cases the
     * minimum is reported as the starting selection. Any other type is ignored on success, and
     * nothing reaches the listener.
     */
    public void loadCountLimits(final String type) {
        apiService.getCountLimits(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<BaseModel<AutoBoxSetMaxLowBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<AutoBoxSetMaxLowBean> orderDetail) {

                        if (orderDetail.isSuccess() && orderDetail.getResult() != null) {
                            if ("1".equals(type)) {
                                int maxCount = orderDetail.getResult().getMaxCount();
                                int minCount = orderDetail.getResult().getMinCount();
                                setFirstCountRange(minCount, maxCount);
                                listener.onCountSelected(String.valueOf(minCount), type);
                            } else if ("2".equals(type)) {
                                int maxCount = orderDetail.getResult().getMaxCount();
                                int minCount = orderDetail.getResult().getMinCount();
                                setSecondCountRange(minCount, maxCount);
                                listener.onCountSelected(String.valueOf(minCount), type);
                            }
                        } else {
                            listener.showMessage(orderDetail.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        listener.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * condition is not sent to the server; it is passed unchanged to onPropsLoaded so the listener
     * can tell which request a result belongs to.
     */
    public void loadSetProps(final String type, String[] params, final String condition) {
        apiService.getSetProps(type, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<BaseModel<List<AutoBoxSetPropBean>>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<List<AutoBoxSetPropBean>> orderDetail) {

                        if (orderDetail.isSuccess() && orderDetail.getResult() != null) {

                            listener.onPropsLoaded(orderDetail.getResult(), condition);
                        } else {
                            listener.showMessage(orderDetail.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        listener.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Success is reported only when the response succeeds and has a non-null result. Otherwise the
     * server message is shown.
     */
    public void enableDelay(String payOrderId, String targetDate, String packageId) {

        apiService.openDelay(payOrderId, targetDate, packageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<BaseModel<Object>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> orderDetail) {

                        if (orderDetail.isSuccess() && orderDetail.getResult() != null) {
                            listener.showSuccess("开启成功");
                        } else {
                            listener.showMessage(orderDetail.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        listener.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds the tip popup and keeps the three count views for showTipPopup to fill. showTipPopup
     * calls it while tipPopup is null.
     */
    public void initTipPopup(Activity context) {
        View topView = LayoutInflater.from(context).inflate(R.layout.dialog_pop_auto_box_delay_tip, null);
        ImageView cancelView = topView.findViewById(R.id.cancel);
        numOneView = topView.findViewById(R.id.numOne);
        numTwoView = topView.findViewById(R.id.numTwo);
        numThreeView = topView.findViewById(R.id.numThree);

        tipPopup = new PopupDialog.Builder(context)
                .setView(topView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.pop_animation)
                .create();
        tipPopup.setOnDismissListener(this::dismissTipPopup);
        cancelView.setOnClickListener(this::onTipCancelClick);
        // The listener is notified before the popup closes.
        topView.findViewById(R.id.chooseContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChooseContentClick();
                tipPopup.dismiss();
            }
        });

    }

    private void dismissTipPopup() {
        tipPopup.dismiss();
    }

    private void onTipCancelClick(View v) {
        tipPopup.dismiss();
    }

    /**
     * Builds the popup on first use, then writes each count followed by the suffix "件". The values
     * are shown as given, with no parsing. Like the time popup, it is shown only if the anchor is
     * attached to a window.
     */
    public void showTipPopup(Activity context, RelativeLayout targetView, String num1, String num2, String num3) {
        if (tipPopup == null) {
            initTipPopup(context);
        }
        String deNum1 = num1 + "件";
        numOneView.setText(deNum1);
        String deNum2 = num2 + "件";
        numTwoView.setText(deNum2);
        String deNum3 = num3 + "件";
        numThreeView.setText(deNum3);
        if (targetView != null && targetView.getWindowToken() != null) {
            tipPopup.showWithDim(targetView, 0.4f);
        }
    }
}
