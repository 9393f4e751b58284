/*
 * Fetches lottery data for an event through SteamApi on an IO thread and hands each result, on the
 * main thread, to a LotteryInfoView. Each request is bound to the activity's DESTROY event, and a
 * failure shows the net_error string. It also manages two dialogs that it creates once and then
 * reuses. The winner dialog either copies a key to the clipboard or opens the coupon screen. The
 * bottom task-list dialog routes each item's button by the task's status to start, claim or wish
 * actions. showActDialog must run before updateActList, and before loadMyDet can update the ticket
 * label, because it creates the adapter and looks up that label.
 */
package com.fentavio.app.activity.buy.zeropurchase.info;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentavio.app.R;
import com.fentavio.app.activity.me.coupon.main.CouponMainActivity;
import com.fentavio.app.adapter.zerobuy.LotteryActAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.buy.LotteryActBean;
import com.fentavio.app.entity.buy.LotteryInfoBean;
import com.fentavio.app.entity.buy.LotteryMyDetBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog.CommonDialog;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BlindBoxCDKResultPresenter extends RxLifecycleBase implements com.chad.library.adapter.base.listener.OnItemChildClickListener {

    /**
     * Receives every loaded result and every error message.
     */
    private LotteryInfoView lotteryView;
    /**
     * Client built against Config.PY_API_URL_TWO.
     */
    private SteamApi api;
    /**
     * Set each time showWinnerDialog runs and read later by its copy button, so it holds the prize
     * from the most recent winner info.
     */
    private String myPrize;
    /**
     * Created on first use and then reused; each show installs a fresh click listener on its
     * button.
     */
    private LayoutDialog layoutDialog;
    /**
     * Task-list dialog, built lazily by showActDialog and reused on later calls.
     */
    private CommonDialog actDialog;
    /**
     * Ticket-count label inside actDialog; it stays null until showActDialog looks it up, which is
     * why loadMyDet checks it first.
     */
    private TextView lotteryCountView;
    /**
     * Replaced with a new adapter on every showActDialog call; updateActList relies on it being
     * non-null.
     */
    private LotteryActAdapter actAdapter;
    private List<LotteryActBean> actList;
    private Activity activity;

    /**
     * The lifecycle provider goes to the base class, and every request later binds to it through
     * getProvider().
     */
    public BlindBoxCDKResultPresenter(LotteryInfoView view, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        this.lotteryView = view;
        api = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Forwards the response to onInfoLoaded without checking isSuccess, so the view must inspect
     * the model itself.
     */
    public void loadLotteryInfo(String eventId) {
        api.getLotteryInfo(eventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // BaseObserver delivers an untyped Object, so it is cast to BaseModel and
                        // passed to the typed handler through an unchecked generic conversion.
                        BaseModel t = (BaseModel) o;
                        handleInfo(t);
                    }

                    public void handleInfo(@NonNull BaseModel<LotteryInfoBean> lotteryInfo) {
                        lotteryView.onInfoLoaded(lotteryInfo);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        lotteryView.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Left empty because all handling happens in onNext.
                    @Override
                    public void onNetNext(BaseModel t) {
                    }
                });
    }


    /**
     * Besides forwarding the response, it refreshes the task dialog's ticket label when the call
     * succeeded with a result.
     */
    public void loadMyDet(String eventId) {
        api.getLotteryMyDet(eventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel t = (BaseModel) o;
                        handleMyDet(t);
                    }

                    public void handleMyDet(@NonNull BaseModel<LotteryMyDetBean> lotteryInfo) {
                        if (lotteryInfo.isSuccess() && lotteryInfo.getResult() != null) {
                            String tkts = lotteryInfo.getResult().getTkts();
                            if (lotteryCountView != null) {
                                // Uses the same format as showActDialog's label, so a count of "3"
                                // reads "(当前我的奖券: 3)" both when the dialog opens and after this
                                // refresh.
                                String text = "(当前我的奖券: " + tkts + ")";
                                lotteryCountView.setText(text);
                            }
                        }
                        lotteryView.onMyDetLoaded(lotteryInfo);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        lotteryView.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                    }
                });
    }

    /**
     * Requests one page of the user's own entries with a fixed page size of 15 and passes it to
     * showDetList.
     */
    public void loadMyDetList(String eventId, int page) {
        api.getLotteryMyDetList(eventId, page, 15)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModelList t = (BaseModelList) o;
                        handleMyDetList(t);
                    }

                    public void handleMyDetList(@NonNull BaseModelList<LotteryMyDetBean> lotteryDetailLBeans) {
                        lotteryView.showDetList(lotteryDetailLBeans);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        lotteryView.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        // On failure an empty list is still delivered, so the view always gets a
                        // list callback for the requested page.
                        lotteryView.showDetList(new BaseModelList<>());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                    }
                });
    }

    /**
     * Calls a different endpoint, getLotteryDetailList, with a page size of 20, and routes results
     * and failures to showDetListRefreshed instead of showDetList.
     */
    public void refreshMyDetList(String eventId, int page) {
        api.getLotteryDetailList(eventId, page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModelList t = (BaseModelList) o;
                        handleMyDetList(t);
                    }

                    public void handleMyDetList(@NonNull BaseModelList<LotteryMyDetBean> lotteryDetailLBeans) {
                        lotteryView.showDetListRefreshed(lotteryDetailLBeans);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        lotteryView.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        lotteryView.showDetListRefreshed(new BaseModelList<>());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                    }
                });
    }

    /**
     * Returns without showing anything if the activity is finishing or destroyed, because showing
     * a dialog for a dead activity window can throw.
     */
    public void showWinnerDialog(ZeroBuyInfoActivity activity, LotteryInfoBean lotteryInfoBean) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (layoutDialog == null) {
            layoutDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_zero_buy_winner_detail);
        }

        layoutDialog.setCanceledOnTouchOutside(false);
        layoutDialog.show();
        Button okButton = layoutDialog.findViewById(R.id.okBtn);
        TextView detail = layoutDialog.findViewById(R.id.winnerContent);
        // The prize type selects the text and button label. For "CdKey" it shows myPrize, or "未知"
        // when that is empty, with label "复制". For "Promo" it shows prize with label "查看". With
        // any other type or a null bean, the reused dialog keeps whatever text and label an
        // earlier show set.
        if (lotteryInfoBean != null) {
            String type = lotteryInfoBean.getPrizeType();
            myPrize = lotteryInfoBean.getMyPrize();
            String prize = lotteryInfoBean.getPrize();
            if ("CdKey".equals(type)) {
                detail.setText(!TextUtils.isEmpty(myPrize) ? myPrize : "未知");
                okButton.setText("复制");
            } else if ("Promo".equals(type)) {
                detail.setText(prize);
                okButton.setText("查看");
            }
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeated taps so the copy or navigation does not fire twice.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // The action is chosen from the button's current label, so these strings must stay
                // identical to those set above; any other label just dismisses the dialog.
                if (okButton.getText().equals("复制")) {
                    copyText(activity, myPrize);
                } else if (okButton.getText().equals("查看")) {
                    activity.startActivity(new Intent(BaseApplication.getInstance(), CouponMainActivity.class));
                }
                layoutDialog.dismiss();
            }
        });
    }

    /**
     * Puts the text on the clipboard as a plain-text clip with a null label, then shows a toast
     * through the activity.
     */
    private void copyText(ZeroBuyInfoActivity activity, String text) {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, text));
        activity.toastShow("复制成功");
    }

    /**
     * Each call reopens the shared dialog and rebuilds its list from lotteryActBeanList, then
     * shows lottertCount in the ticket label. The dialog is full-width, bottom-styled and
     * cancelable.
     */
    public void showActDialog(Activity activity, List<LotteryActBean> lotteryActBeanList, int todo, String lottertCount) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        this.activity = activity;
        if (actDialog == null) {
            actDialog = new CommonDialog.Builder(activity).setFullWidth().setBottomStyle().setContentView(R.layout.dialog_zero_buy_act_list).create();
            actDialog.setCancelable(true);
        }
        actDialog.show();
        // Stored so that a later loadMyDet can rewrite the count while the dialog is open.
        lotteryCountView = actDialog.findView(R.id.myLottery);
        String text = "(当前我的奖券: " + lottertCount + ")";
        lotteryCountView.setText(text);
        RecyclerView actView = actDialog.findView(R.id.actView);

        // A new layout manager and adapter are attached on every call, replacing those from
        // earlier shows of the reused dialog.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        actView.setLayoutManager(linearLayoutManager);
        actAdapter = new LotteryActAdapter(BaseApplication.getInstance());
        actView.setAdapter(actAdapter);
        actList = lotteryActBeanList;
        actAdapter.setList(actList);
        // Only taps on actButton within an item reach onItemChildClick.
        actAdapter.addChildClickViewIds(new int[]{R.id.actButton});
        actAdapter.setOnItemChildClickListener(this);
        ImageView cancel = actDialog.findView(R.id.cancel);
        // The close icon only dismisses the dialog; the dialog and adapter stay for reuse.
        cancel.setOnClickListener(this::dismissActDialog);
    }

    private void dismissActDialog(View view) {
        actDialog.dismiss();
    }

    /**
     * Swaps in the new list on the adapter from the last showActDialog; calling it before any
     * showActDialog hits a null actAdapter.
     */
    public void updateActList(List<LotteryActBean> lotteryActBeanList) {
        actList = lotteryActBeanList;
        actAdapter.setList(actList);
        actAdapter.notifyDataSetChanged();
    }

    /**
     * Checks for null and isShowing, so it can be called whether or not either dialog was ever
     * created or is visible.
     */
    public void dismissDialogs() {
        if (layoutDialog != null && layoutDialog.isShowing()) {
            layoutDialog.dismiss();
        }
        if (actDialog != null && actDialog.isShowing()) {
            actDialog.dismiss();
        }
    }


    /**
     * Passes lottertCount through unchanged alongside the response to onActsLoaded.
     */
    public void loadActs(String eventId, String lottertCount) {
        api.getLotteryActs(eventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel t = (BaseModel) o;
                        handleActs(t);
                    }

                    public void handleActs(@NonNull BaseModel<List<LotteryActBean>> listBaseModel) {
                        lotteryView.onActsLoaded(listBaseModel, lottertCount);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        lotteryView.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                    }
                });
    }

    /**
     * Routes a task button tap by the item's status. A null status or "00" starts the task through
     * loadAct, and "11" claims it through claimAct; both call onLoadingStart first. Status "01"
     * with type "appWish" opens the add-wish flow and closes the task dialog. Any other
     * combination, for example "01" with a different type, does nothing.
     */
    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        // Guards against a negative position or an empty list before indexing into the adapter
        // data.
        if (position < 0) {
            return;
        }
        List<LotteryActBean> list = adapter.getData();
        if (list.isEmpty()) {
            return;
        }
        LotteryActBean lotteryActBean = list.get(position);
        if (lotteryActBean.getStatus() == null || "00".equals(lotteryActBean.getStatus())) {
            lotteryView.onLoadingStart();
            loadAct(lotteryActBean.getId(), lotteryActBean);
        } else if ("11".equals(lotteryActBean.getStatus())) {
            lotteryView.onLoadingStart();
            claimAct(lotteryActBean.getId());
        } else if ("01".equals(lotteryActBean.getStatus()) && "appWish".equals(lotteryActBean.getType())) {
            lotteryView.openAddWish(lotteryActBean);
            if (actDialog != null && actDialog.isShowing()) {
                actDialog.dismiss();
            }
        }
    }


    /**
     * The bean that was tapped is captured and passed along with the server response to
     * onTaskStarted, so the view knows which task the response belongs to.
     */
    public void loadAct(String lotteryActId, LotteryActBean lotteryActBean) {
        api.getLotteryAct(lotteryActId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel t = (BaseModel) o;
                        handleAct(t);
                    }

                    public void handleAct(@NonNull BaseModel<LotteryActBean> lotteryActBeanBaseModel) {
                        lotteryView.onTaskStarted(lotteryActBeanBaseModel, lotteryActBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        lotteryView.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                    }
                });
    }


    /**
     * Sends the claim request and forwards the untyped response model to onReceived as it arrived.
     */
    public void claimAct(String lotteryActId) {
        api.claimLotteryAct(lotteryActId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel t = (BaseModel) o;
                        handleClaim(t);
                    }

                    public void handleClaim(@NonNull BaseModel<Object> lotteryResultBeanBaseModel) {
                        lotteryView.onReceived(lotteryResultBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        lotteryView.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                    }
                });
    }

}
