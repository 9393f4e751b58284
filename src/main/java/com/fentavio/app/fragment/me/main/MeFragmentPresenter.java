/*
 * Backs a personal account screen. It fetches the profile, balance, message counts, area-specific
 * buyer data and cupboard cards on IO threads and delivers each result to the view on the main
 * thread. Each request is disposed once the bound lifecycle reaches ON_DESTROY. checkMessages
 * chooses between the summed unread count and the push-message list. Most open methods share one
 * gate of double-click guard plus login-token check before starting a screen. Four of them first
 * flag an order type as seen in the local order table, which loadOrderStatus reads back.
 * clearSteamAccount edits the local account table and refreshes the view's account list.
 */
package com.fentavio.app.fragment.me.main;

import static android.text.TextUtils.isEmpty;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.activity.buy.balancebuy.order.BalanceBuyOrderActivity;
import com.fentavio.app.activity.buy.blindbox.order.BlindBoxOrderActivity;
import com.fentavio.app.activity.buy.cdkall.todaybuy.order.CdkTBOrderActivity;
import com.fentavio.app.activity.buy.cdkpack.order.CdkPackOrderActivity;
import com.fentavio.app.activity.buy.cdkpre.order.CDKPreOrderActivity;
import com.fentavio.app.activity.buy.mall.order.MallOrderActivity;
import com.fentavio.app.activity.me.buyer.pyorder.PyBuyerOrderActivity;
import com.fentavio.app.activity.buy.steamcharge.custbalanceorder.BuyChargeOrderActivity;
import com.fentavio.app.activity.chat.tidings.main.TidingsActivity;
import com.fentavio.app.activity.common.share.cupboard.CupBoardActivity;
import com.fentavio.app.activity.me.balance.list.BalanceListActivity;
import com.fentavio.app.activity.me.buyer.cdkbuy.CDKBuyActivity;
import com.fentavio.app.activity.me.buyer.cdkorder.CDKBuyerOrderActivity;
import com.fentavio.app.activity.me.buyer.gamewish.GameWishActivity;
import com.fentavio.app.activity.me.coupon.main.CouponMainActivity;
import com.fentavio.app.activity.me.invitecode.InviteCodeActivity;
import com.fentavio.app.activity.me.message.info.MessageActivity;
import com.fentavio.app.activity.me.message.push.PushMsgActivity;
import com.fentavio.app.activity.me.review.PyReviewActivity;
import com.fentavio.app.activity.me.service.message.PyServiceActivity;
import com.fentavio.app.activity.me.setting.SettingActivity;
import com.fentavio.app.activity.me.steambind.accountlist.AccountSteamListActivity;
import com.fentavio.app.activity.me.withdraw.kyc.KycActivity;
import com.fentavio.app.activity.me.withdraw.main.WithdrawActivity;
import com.fentavio.app.activity.sell.main.SellerMainActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PushMessageBean;
import com.fentavio.app.entity.SteanBuyerUserBean;
import com.fentavio.app.entity.UserinfoModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CupBoardCardBean;
import com.fentavio.app.entity.chatentity.SysMsgCountBean;
import com.fentavio.app.entity.tidings.TidingsCountBean;
import com.fentavio.app.model.database.PYOrderBean;
import com.fentavio.app.model.database.SteamAccountBuyerBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.PYOrderBeanDao;
import com.fentavio.app.steam.database.SteamAccountBuyerBeanDao;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.magnet.StatusBarHeightUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MeFragmentPresenter extends RxLifecycleBase {
    private MeMainView view;
    /**
     * Every network subscription here is composed with bindUntilEvent(ON_DESTROY) from this
     * provider, so it is disposed when the owner is destroyed and no view callback arrives
     * afterwards.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycle;
    private LogUtil log= LogUtil.getInstance();
    private ApiManager apiClient;
    private ChatRequests accountApiClient;
    /**
     * Client built against a second configured base URL; only loadCupBoardCards uses it.
     */
    private SteamApi pyApiClient;
    /**
     * Context for the Intents of the no-argument open methods; openReview, openSettings and
     * openMessages use the Activity passed to them instead.
     */
    private FragmentActivity activity;

    public MeFragmentPresenter(MeMainView view, LifecycleProvider<Lifecycle.Event> lifecycle, FragmentActivity activity){
        this.view=view;
        this.lifecycle=lifecycle;
        apiClient=ApiManager.getInstance();
        accountApiClient=ChatRequests.getInstance();
        pyApiClient=SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.activity=activity;
    }

    /**
     * Looks up the platform's internal status_bar_height dimension id by reflection and converts
     * it to pixels for the given activity. Any failure along the way (class or field not found,
     * instantiation or parse error) is printed, and the height comes from StatusBarHeightUtil
     * instead.
     */
    public int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            // The field holds a resource id, not a size; getDimensionPixelSize turns that id into
            // pixels for the activity's display.
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
            statusBarHeight = StatusBarHeightUtil.getStatusBarHeight(activity);
        }
        return statusBarHeight;
    }

    /**
     * Lets content draw under a transparent status bar. The order matters: the translucent flag is
     * cleared and the bar-background flag added before the color is set, because setStatusBarColor
     * only takes effect while the window draws system bar backgrounds.
     */
    public void setTransparentStatusBar(Activity activity){
        Window window = activity.getWindow();
        //设置透明状态栏,这样才能让 ContentView 向上
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Layout-fullscreen together with layout-stable places the content behind the status bar
        // while keeping the reported insets steady as bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //需要设置这个才能设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Uses the system display density and adds 0.5 before the int cast truncates, so positive
     * values round to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    public int dpToPx(float dp) {
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Requests the profile off the main thread and passes it to showUserInfo; any error calls the
     * parameterless showError, and onComplete does nothing.
     */
    public void loadUserInfo(){
        apiClient.getUserinfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<UserinfoModel>() {

                    @Override
                    public void onNext(@NonNull UserinfoModel userinfoModel) {
                        view.showUserInfo(userinfoModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Same flow as loadUserInfo for the balance model: IO-thread request, main-thread delivery to
     * showBalance, showError on failure, disposal on destroy.
     */
    public void loadBalance(){
        apiClient.getBalanceModel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BanlanceModel>() {

                    @Override
                    public void onNext(@NonNull BanlanceModel banlanceModel) {
                        view.showBalance(banlanceModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Unread counts load only when chat code is on, a chat user id exists and the chat access
     * token is present. Every other case loads push messages instead.
     */
    public void checkMessages(){
        if(Config.isChatCode() && !isEmpty(Config.getChatUserId()) && !isEmpty(Config.getChatAccessToken())){
            loadUnreadCount();
        }else {
            loadPushMessages();
        }
    }

    /**
     * Runs both count requests in parallel on IO threads. zip waits until each has emitted, then
     * the BiFunction adds the system message count to the first three entries of the tiding count
     * data. Example: a system count of 4 and entries with counts 1, null and 2 give 4 + 1 + 0 + 2
     * = 7, sent to showUnreadCount as "7". If either request fails, zip fails and showError runs.
     */
    public void loadUnreadCount(){
        Observable.zip(accountApiClient.getTidingsCountWithFollow().subscribeOn(Schedulers.io()),
                apiClient.getSysMsgCount(Config.getSysTidingTime()).subscribeOn(Schedulers.io()),
                new BiFunction<TidingsCountBean, BaseModel<SysMsgCountBean>, String>() {
                    @Override
                    public String apply(TidingsCountBean oldMsgBeans, BaseModel<SysMsgCountBean> newMsgBean) throws Exception {
                        int msg=0;
                        // The system count contributes only when the response reports success, has
                        // a result and the count is positive; otherwise it stays 0.
                        if(newMsgBean.isSuccess() &&
                                newMsgBean.getResult()!=null &&
                                newMsgBean.getResult().getCount()>0){
                            msg=newMsgBean.getResult().getCount();
                        }
                        // The data list must hold at least three entries, since a shorter list
                        // makes get throw inside apply and the stream ends in onError. A null
                        // entry counts as 0.
                        if(oldMsgBeans.getSuccess() && oldMsgBeans.getData()!=null){
                            int msg1=oldMsgBeans.getData().get(0)!=null? oldMsgBeans.getData().get(0).getCount():0;
                            int msg2=oldMsgBeans.getData().get(1)!=null? oldMsgBeans.getData().get(1).getCount():0;
                            int msg3=oldMsgBeans.getData().get(2)!=null? oldMsgBeans.getData().get(2).getCount():0;
                            msg=msg1+msg2+msg3+msg;
                        }
                        return String.valueOf(msg);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<String>() {

                    @Override
                    public void onNext(@NonNull String counts){
                        view.showUnreadCount(counts);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the first page of ten push messages, newest first by createTime, and passes the whole
     * response to showPushMessage; errors call showError.
     */
    public void loadPushMessages(){
        apiClient.getPushMessages("0",1,10,"createTime","desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<PushMessageBean>() {
                    @Override
                    public void onNext(@NonNull PushMessageBean pushMessageBean) {
                        view.showPushMessage(pushMessageBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Maps the selected area constant to the short code the buyer-user request takes. The response
     * and the original area string are then handed to showBuyerUser. An area matching none of the
     * four constants sends an empty code. changeArea must not be null, because equals is called on
     * it.
     */
    public void changeArea(String changeArea){
        String areas="";
        if (changeArea.equals(Config.CHINA_AREA)){
            areas="cn";
        }else if (changeArea.equals(Config.ARS_AREA)){
            areas="ars";
        }else if (changeArea.equals(Config.RU_AREA)){
            areas="ru";
        }else if (changeArea.equals(Config.TL_AREA)){
            areas="tl";
        }
        apiClient.getBuyerUserRu(areas)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<SteanBuyerUserBean>>() {

                    @Override
                    public void onNext(@NonNull BaseModel<SteanBuyerUserBean> steanBuyerUserBeans) {
                        view.showBuyerUser(steanBuyerUserBeans,changeArea);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Each no-argument open method follows this pattern: a rapid second tap is ignored, and a
     * missing login token only hides the loading indicator. Otherwise the target screen starts
     * from the host activity. getLoginToken must not return null here, since isEmpty is called on
     * it directly.
     */
    public void openCupBoard(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(activity, CupBoardActivity.class));
        }
    }

    /**
     * markOrderClicked runs before the screen starts, so the stored CDK flag is updated and the
     * view notified first; openBalanceOrders, openCdkTodayOrders and openPyOrders do the same for
     * their own types.
     */
    public void openCdkOrders(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            markOrderClicked("CDK");
            activity.startActivity(new Intent(activity, CDKBuyerOrderActivity.class));
        }
    }

    public void openCdkPackOrders(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(activity, CdkPackOrderActivity.class));
        }
    }

    public void openCdkBuy(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(activity, CDKBuyActivity.class));
        }
    }

    public void openCdkPreOrders(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(activity, CDKPreOrderActivity.class));
        }
    }

    public void openChargeOrders(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(activity, BuyChargeOrderActivity.class));
        }
    }

    public void openBalanceOrders(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            // "Balance" is the key loadOrderStatus reads back as the fourth status passed to the
            // view.
            markOrderClicked("Balance");
            activity.startActivity(new Intent(activity, BalanceBuyOrderActivity.class));
        }

    }

    public void openMallOrders(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(activity, MallOrderActivity.class));
        }
    }

    public void openCdkTodayOrders(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            // "CDKToday" matches the third status loadOrderStatus reports.
            markOrderClicked("CDKToday");
            activity.startActivity(new Intent(activity, CdkTBOrderActivity.class));
        }
    }

    public void openBlindBoxOrders(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(activity, BlindBoxOrderActivity.class));
        }
    }

    public void openPyOrders(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            // "PYDai" matches the second status loadOrderStatus reports.
            markOrderClicked("PYDai");
            activity.startActivity(new Intent(activity, PyBuyerOrderActivity.class));
        }
    }

    public void openCoupons(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(activity, CouponMainActivity.class));
        }

    }

    public void openWithdraw(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(activity, WithdrawActivity.class));
        }

    }

    public void openAccountList(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(activity, AccountSteamListActivity.class));
        }
    }

    /**
     * Blanks the stored account for the given area whose PyType is "1". The first matching row
     * keeps its area and type but loses its name, nickname, avatar, steam id, url and remaining id
     * field. Only if the update reports success are all PyType "1" rows reloaded, and only those
     * with a non-empty steam id are shown, so the cleared account drops out. With no matching row
     * nothing changes and the view is not called.
     */
    public void clearSteamAccount(String area){
        List<SteamAccountBuyerBean> steamAccountList=DaoQueryFactory.getInstance()
                .getSteamAccountBuyerBeanQueryBuilder()
                .query(SteamAccountBuyerBeanDao.Properties.PyType.eq("1"),
                        SteamAccountBuyerBeanDao.Properties.Area.eq(area));
        if(steamAccountList.size()>0){
            SteamAccountBuyerBean steamAccountBuyerBean=steamAccountList.get(0);
            steamAccountBuyerBean.setArea(area);
            steamAccountBuyerBean.setAccountName(Config.EMPTY);
            steamAccountBuyerBean.setSteamNickName(Config.EMPTY);
            steamAccountBuyerBean.setAvatarUrl(Config.EMPTY);
            steamAccountBuyerBean.setSteamId(Config.EMPTY);
            steamAccountBuyerBean.setSteamUrl(Config.EMPTY);
            // Area and type are written back with the values just matched, so the row still
            // answers the same query.
            steamAccountBuyerBean.setPyType("1");
            steamAccountBuyerBean.setFentaVioId(Config.EMPTY);
            boolean isRegister=DaoQueryFactory.getInstance().getSteamAccountBuyerBeanQueryBuilder().update(steamAccountBuyerBean);
            if(isRegister){
                List<SteamAccountBuyerBean> updatedAccounts=DaoQueryFactory.getInstance()
                        .getSteamAccountBuyerBeanQueryBuilder()
                        .query(SteamAccountBuyerBeanDao.Properties.PyType.eq("1"));
                List<SteamAccountBuyerBean> newList=new ArrayList<>();
                for(SteamAccountBuyerBean bean: updatedAccounts){
                    if(!isEmpty(bean.getSteamId())){
                        newList.add(bean);
                    }
                }
                view.showSteamAccounts(newList);
            }
        }
    }

    /**
     * Requests one page of nine cards, newest first, from the second-URL client and passes it to
     * showCupBoardCards after the base observer's handling. onError and onNetNext are empty, so a
     * failed or rejected page leaves the view unchanged and shows no message.
     */
    public void loadCupBoardCards(int currentPage){
        pyApiClient.getCupBoardCards(currentPage,9,"createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModelList<CupBoardCardBean>>(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull BaseModelList<CupBoardCardBean> cupBoardCardBeanBaseModelList) {
                        super.onNext(cupBoardCardBeanBaseModelList);
                        view.showCupBoardCards(cupBoardCardBeanBaseModelList);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {

                    }
                });
    }

    /**
     * Unlike the no-argument methods, this uses the passed activity, has no double-click guard,
     * and checks the token with TextUtils.isEmpty, which also treats null as empty. The Intent is
     * built from the application context and carries the current user id as the "userId" extra.
     */
    public void openReview(Activity activity){
        if (isEmpty(Config.getLoginToken())){
           view.hideLoading();
        }else {
            activity.startActivity(new Intent(BaseApplication.a(), PyReviewActivity.class)
                    .putExtra("userId", Config.getUserId()));
        }
    }

    /**
     * Same login check and context handling as openReview, with no extra and no double-click
     * guard.
     */
    public void openSettings(Activity activity){
        if (isEmpty(Config.getLoginToken())){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(BaseApplication.a(), SettingActivity.class));
        }
    }

    /**
     * A logged-in user reaches the chat-based message screen only when chat code is on and a chat
     * auth token is present; otherwise the other message screen opens. This checks the auth token,
     * whereas checkMessages checks the chat user id and access token.
     */
    public void openMessages(Activity activity){
        if (isEmpty(Config.getLoginToken())){
            view.hideLoading();
        }else {
            if(Config.isChatCode() && !isEmpty(Config.getChatAuthToken())){
                activity.startActivity(new Intent(BaseApplication.a(), TidingsActivity.class));
            }else {
                activity.startActivity(new Intent(BaseApplication.a(), MessageActivity.class));
            }
        }

    }

    public void openInviteCode(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(activity, InviteCodeActivity.class));
        }
    }

    public void openKyc(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(activity, KycActivity.class));
        }
    }

    public void openService(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(activity, PyServiceActivity.class));
        }
    }

    public void openBalanceList(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(activity, BalanceListActivity.class));
        }
    }

    public void openSeller(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(activity, SellerMainActivity.class));
        }
    }

    public void openGameWish(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(activity, GameWishActivity.class));
        }
    }

    public void openPushMsg(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(activity, PushMsgActivity.class));
        }
    }

    /**
     * Opens the same screen with the same userId extra as openReview, but from the stored host
     * activity, behind the double-click guard and the direct isEmpty token check.
     */
    public void openReviewWithUser(){
        if (Util.isFastDoubleClick()){
            return;
        }
        if (Config.getLoginToken().isEmpty()){
            view.hideLoading();
        }else {
            activity.startActivity(new Intent(activity, PyReviewActivity.class)
                    .putExtra("userId", Config.getUserId()));
        }
    }


    /**
     * Reads the current user's stored order rows and reports one click status per known type to
     * showOrderStatus. When several rows share a type, the last one in query order wins. A type
     * with no row is passed as null, and rows of other types are ignored. With no rows at all the
     * view is not called.
     */
    public void loadOrderStatus(){
        List<PYOrderBean> orderList=DaoQueryFactory.getInstance().getPYOrderBeanQueryBuilder()
                .query(PYOrderBeanDao.Properties.UserId.eq(Config.getUserId()));
        if(orderList.size()>0){
            String cdkClick=null,pyClick=null,cdkTodayClick=null,balanceClick=null;
            for(PYOrderBean order: orderList){
                if("CDK".equals(order.getPyOrderType())){
                    cdkClick=order.getClickStatus();
                }else if("PYDai".equals(order.getPyOrderType())){
                    pyClick=order.getClickStatus();
                }else if("CDKToday".equals(order.getPyOrderType())){
                    cdkTodayClick=order.getClickStatus();
                }else if("Balance".equals(order.getPyOrderType())){
                    balanceClick=order.getClickStatus();
                }
            }

            view.showOrderStatus(cdkClick, pyClick, cdkTodayClick, balanceClick);
        }
    }

    /**
     * Flips the first row for this user and type from click status "0" to "1" and saves it. It
     * then passes the type to showMessage and posts a "USER_COUPON_NUM" event on the default
     * EventBus. A row holding any other status, or no row at all, leaves database, view and bus
     * untouched, so repeated calls notify only once.
     */
    public void markOrderClicked(String orderType){
        List<PYOrderBean> pyOrderBeans=DaoQueryFactory.getInstance().getPYOrderBeanQueryBuilder()
                .query(PYOrderBeanDao.Properties.UserId.eq(Config.getUserId()),
                        PYOrderBeanDao.Properties.PyOrderType.eq(orderType));
        if(pyOrderBeans.size()>0){
            PYOrderBean pyOrderBean=pyOrderBeans.get(0);
            if("0".equals(pyOrderBean.getClickStatus())){
                pyOrderBean.setClickStatus("1");
                // The row is written back before the view and event bus are told, so a
                // loadOrderStatus run after this reads "1".
                DatabaseManager.getInstance().getDaoSession().getPyOrderBeanDao().update(pyOrderBean);
                view.showMessage(orderType);
                EventBus.getDefault().post(new MessageEvent("USER_COUPON_NUM"));
            }
        }
    }
}
