/*
 * Runs a seller's Steam binding flow in two parts: backend calls through ApiManager for binding,
 * polling, unbinding, stopping sales, currency rates and app binding, each forwarding its result
 * to a PysellView callback on the main thread, and a chain of direct Steam web requests. The chain
 * starts at getOpenStockSetting, which on success calls getSettingCount, then getSteamInfo, then
 * getSteamLanguage (or setSteamLanguage), then getSteamFunder. The chained steps share mutable
 * fields: apiCount, the wallet totals, wallet_txnid, areaSteam and mList. getOpenStockSetting must
 * start the chain because it alone sets areaSteam, and showCurrency should have filled mList
 * before amounts are converted. Methods that compose lifecycleProvider need the two-argument
 * constructor, and initPop must run before showDialog.
 */
package com.fentavio.app.fragment.sell.py.sellpy;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PySellBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.database.SteamAccountBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.steambot.OkHttpVpUtil;
import com.fentavio.app.net.steambot.SteamUrls;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.EntityRepository;
import com.fentavio.app.steam.database.SteamAccountBeanDao;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PysellPresenter extends RxLifecycleBase {

    /**
     * Receives every result and error. Calls made from the final observers run on the main thread,
     * but calls made inside a flatMap stage run before observeOn, on whichever thread emitted the
     * map.
     */
    private PysellView view;
    private ApiManager dataManager;
    private SteamUrls steamUrls;
    /**
     * Stays null when the one-argument constructor is used. getSelfData, the Steam chain,
     * showCurrency and steamBindApp all call bindUntilEvent on it, so they need a provider.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    /**
     * Created on the first showNoticeDialog call and reused afterwards, so later calls ignore
     * their activity argument.
     */
    private LayoutDialog  dialogNotice;


    private LogUtil log =  LogUtil.getInstance();

    /**
     * Attempt counter shared by every step of the Steam chain. Each flatMap adds one per emitted
     * map, a successful step resets it to 0 before starting the next step, and an observer that
     * sees it at 5 or more reports a failure and resets it.
     */
    private int apiCount = 0;
    /**
     * The gift, buy, gift-buy and refund totals collect the amounts of one wallet-history page in
     * getSteamFunder. Each is converted through replaceCCY before it is added.
     */
    private BigDecimal giftAmt = new BigDecimal(0);
    private BigDecimal buyAmt = new BigDecimal(0);
    private BigDecimal gBuyAmt = new BigDecimal(0);
    private BigDecimal retAmt = new BigDecimal(0);
    /**
     * Running balance across history pages. Each fold adds buyAmt, subtracts giftAmt and retAmt,
     * and adds gBuyAmt. For example, a page with buy 50, gift 20, refund 5 and gift-buy 3 raises
     * it by 28.
     */
    private BigDecimal canGiftAmt = new BigDecimal(0);
    /**
     * Set only by getOpenStockSetting and read by getSteamFunder to choose how canGiftAmt is
     * converted, so getSteamFunder throws if the chain was not entered through
     * getOpenStockSetting.
     */
    private String areaSteam;
    /**
     * Currency rates replaced by showCurrency. It stays empty until that call succeeds, and then
     * replaceCCY and getSteamFunder find no currency to match.
     */
    private List<CurrencyBean> mList = new ArrayList<>();
    /**
     * Stop flag for the checkSelfData poll. It is read in repeatWhen on a background thread and
     * written in onNext on the main thread.
     */
    private boolean flag;
    /**
     * Stop flag for the beginCheckBind poll, with the same two-thread use as flag.
     */
    private boolean flagCheck;

    /**
     * Anchor view for showDialog, stored by initPop.
     */
    private LinearLayout rootLayout;

    /**
     * Paging cursor for the wallet-history request. When it is empty, the first page is requested
     * and the cursor parameter is left out; otherwise it holds the cursor value from the previous
     * response.
     */
    private  String wallet_txnid = Config.EMPTY;


    /**
     * Built by initPop. showDialog and the popup's click handlers dereference it, so it must exist
     * before either runs.
     */
    private PopupDialog popupWindow;

    /**
     * Leaves lifecycleProvider null. Use this only with the methods that never call
     * bindUntilEvent, such as the bind, poll, stop and unbind requests.
     */
    public PysellPresenter(PysellView view) {
        this.view = view;
        this.dataManager = ApiManager.getInstance();
        this.steamUrls = SteamUrls.getInstance();
    }

    /**
     * Full constructor. The provider lets the lifecycle-bound requests be disposed on ON_DESTROY.
     */
    public PysellPresenter(PysellView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.lifecycleProvider = lifecycleProvider;
        this.dataManager = ApiManager.getInstance();
        this.steamUrls = SteamUrls.getInstance();

    }

    /**
     * Fetches the bind state once and disposes at ON_DESTROY. Transport errors show the generic
     * network-error string, and messages that arrive through onNetNext are shown as they stand.
     */
    public void getSelfData(String buffId){
        dataManager.getBindSteam(buffId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(BaseModel<BindSteamBean> model) {
                       view.getSteamInfoSuccess(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    /**
     * Sends the account and password once. Nothing binds this request to the lifecycle, so its
     * callback can arrive after the screen is destroyed.
     */
    public void bindFirstLogin(String buffId, String account, String password){
        dataManager.getBindFirst(buffId,account,password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> userInfoBeanBaseModel) {
                        view.bindLoginSuccess(userInfoBeanBaseModel);
                    }
                });

    }

    /**
     * Polls the bind state about every 8 seconds until a final answer arrives. The flag is cleared
     * first so that a new poll is not stopped at once by the previous poll's final value.
     */
    public void checkSelfData(String qId){
        flag=false;
        dataManager.getBindSteam(qId)
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {

                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                // This check runs on the io thread as soon as a request completes,
                                // and it can come before the main-thread onNext has set flag. In
                                // that case one more poll is scheduled, which is why every
                                // notification below is guarded by !flag.
                                if(flag){
                                    return Observable.error(new Throwable(""));
                                }else {
                                    return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(BaseModel<BindSteamBean> model) {
                        // Only a success with code 200 counts as bound. A success with any other
                        // code clears the flag and keeps polling.
                        if(model.isSuccess()){
                            if(model.getCode()==200){
                                if(!flag){
                                    // Setting flag before notifying makes this success reach the
                                    // view once, and the next completion ends the repeat.
                                    flag=true;
                                    view.getSteamInfoSuccess(model);
                                }

                            }else{
                                flag=false;
                            }
                        }else if(model.getCode()==205 || model.getCode()==203 ){
                            if(!flag) {
                                flag=true;
                                view.getSteamInfoError(model);
                            }
                        }else{
                            flag=false;
                        }
                    }

                    // Also reached by the error that repeatWhen raises on purpose to stop. It only
                    // logs, and it sets flag so that any late check stops too.
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.getInstance().e(e.toString());
                        flag=true;

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }

    /**
     * Sends the shared and identity secrets once and passes the model to bindTokenSuccess. The
     * request is not lifecycle-bound.
     */
    public void bindTokenLogin(String buffId, String account, String sharedSecret,String identitySecret){
        dataManager.bindSteamToken(buffId,account,sharedSecret,identitySecret)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> userInfoBeanBaseModel) {
                        view.bindTokenSuccess(userInfoBeanBaseModel);
                    }
                });

    }

    /**
     * Sends the account, password and code once and passes the model to bindPicSuccess. The
     * request is not lifecycle-bound.
     */
    public void bindCaptchaLogin(String buffId, String account, String pwd,String code){
        dataManager.bindSteamTokenUa(buffId,account,pwd,code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> userInfoBeanBaseModel) {
                        view.bindPicSuccess(userInfoBeanBaseModel);
                    }
                });

    }


    /**
     * Asks the backend to stop selling for the id and passes the model to endSuccess.
     */
    public void stopSell(String buffId){
        dataManager.stopSell(buffId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PySellBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<PySellBean> userInfoBeanBaseModel) {
                        view.endSuccess(userInfoBeanBaseModel);
                    }
                });

    }


    /**
     * Polls checkBind about every 8 seconds with the same repeatWhen pattern as checkSelfData,
     * using flagCheck instead of flag. The only result that keeps it going is a success whose
     * result code is "000".
     */
    public void beginCheckBind(String qId,String cookies){
        flagCheck=false;
        dataManager.checkBind(qId,cookies)
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if(flagCheck){
                                    return Observable.error(new Throwable(""));
                                }else {
                                    return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> model) {
                        // The try block turns any exception while reading the model, such as a
                        // null code inside the result, into a stop plus a generic server-error
                        // message.
                        try {
                            if (model.isSuccess()) {
                                // A success with no result body is final and goes to checkSuccess.
                                if (null == model.getResult()) {
                                    if (!flagCheck) {
                                        flagCheck = true;
                                        view.checkSuccess(model);
                                    }
                                } else {
                                    // Code "000" means keep waiting. For example, three "000"
                                    // replies followed by "100" give one checkSuccess after about
                                    // three 8-second waits.
                                    if ("000".equals(model.getResult().getCode())) {
                                        flagCheck = false;
                                    } else {
                                        if (!flagCheck) {
                                            flagCheck = true;
                                            view.checkSuccess(model);
                                        }
                                    }

                                }


                            } else {
                                // Any non-success reply is also final and goes to checkSuccess
                                // rather than getError, so the view must inspect the model itself.
                                if (!flagCheck) {
                                    flagCheck = true;
                                    view.checkSuccess(model);
                                }
                            }
                        }catch (Exception e){
                            // Setting flagCheck here ends the repeat at the next completion, after
                            // the error message has been shown.
                            e.printStackTrace();
                            flagCheck=true;
                            view.getError("服务器开小差了");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Reached both by network failures and by the intentional stop error, so
                        // it only sets the flag and shows nothing.
                        flagCheck = true;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                });
    }


    /**
     * Sends the unbind request for the id and passes the string-result model to unBindSuccess.
     */
    public void unlockBind(String qId){
        dataManager.getStringResultCn(qId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<String> userInfoBeanBaseModel) {
                        view.unBindSuccess(userInfoBeanBaseModel);


                    }
                });

    }


    /**
     * Clears the locally stored seller account for an area on an io thread and reports whether the
     * database update succeeded.
     */
    public void unbindDataBase(String area){
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                // Selects the stored rows whose type is seller and whose area equals the argument.
                // A null area throws inside subscribe, and the error reaches onError.
                EntityRepository<SteamAccountBean> steamAccountBeanQueryBuilder = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder();
                List<SteamAccountBean> list = steamAccountBeanQueryBuilder
                        .query(SteamAccountBeanDao.Properties.PyType.eq("seller"),
                                SteamAccountBeanDao.Properties.Area.eq(area));
                // Chooses the id that the first matching row is given when it is cleared.
                String id="";
                if(area.equals(Constant.AREA_CHINA)){
                    id="";
                }else if(area.equals(Constant.AREA_ARS)){
                    id="";
                }else if(area.equals(Constant.AREA_RU)){
                    id="";
                }else if(area.equals(Constant.AREA_TL)){
                    id="";
                }
                boolean flag=false;
                // With no matching row nothing is written, false is emitted, and the view receives
                // an error.
                if(list.size()>0){
                    // Unbinding the China area also clears the first all-world seller row: it is
                    // given id "5", its fields are blanked, and pyType stays seller.
                    if(area.equals(Constant.AREA_CHINA)){
                        List<SteamAccountBean> list1 = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder()
                                .query(SteamAccountBeanDao.Properties.PyType.eq("seller"),
                                        SteamAccountBeanDao.Properties.Area.eq(Constant.AREA_ALL_WORLD));
                        if(list1.size()>0){
                            SteamAccountBean steamAccountBean = list1.get(0);
                            steamAccountBean.setId("5");
                            steamAccountBean.setArea(Config.EMPTY);
                            steamAccountBean.setAccountName(Config.EMPTY);
                            steamAccountBean.setAvatarUrl(Config.EMPTY);
                            steamAccountBean.setSteamId(Config.EMPTY);
                            steamAccountBean.setSteamUrl(Config.EMPTY);
                            steamAccountBean.setPyType("seller");
                            steamAccountBean.setFentaVioId(Config.EMPTY);
                            DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder().update(steamAccountBean);
                        }


                    }
                    // Only the first matching row is cleared. Other rows for the same area are
                    // left unchanged.
                    SteamAccountBean steamAccountBean = list.get(0);
                    steamAccountBean.setId(id);
                    steamAccountBean.setArea(Config.EMPTY);
                    steamAccountBean.setAccountName(Config.EMPTY);
                    steamAccountBean.setAvatarUrl(Config.EMPTY);
                    steamAccountBean.setSteamId(Config.EMPTY);
                    steamAccountBean.setSteamUrl(Config.EMPTY);
                    steamAccountBean.setPyType("seller");
                    steamAccountBean.setFentaVioId(Config.EMPTY);
                    // The emitted value is the result of this last update. The all-world update
                    // above does not affect what is reported.
                    flag = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder().update(steamAccountBean);
                }
                // The emitter never calls onComplete. The observer relies only on this single
                // value.
                emitter.onNext(flag);

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<Boolean>() {


                    // true leads to unBindDataSuccess, and false or a thrown exception leads to
                    // getError built around the area.
                    @Override
                    public void onNext(@NonNull Boolean bindSteamBean) {
                        if(bindSteamBean){
                            view.unBindDataSuccess("");
                        }else{
                            view.getError("" + area + "");
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.getError(""+area+"");
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    /**
     * Builds the bottom popup for choosing a binding method and stores the anchor layout for
     * showDialog. Call it again for a new activity, since the popup is tied to the context it was
     * built with.
     */
    public void initPop(Activity context,LinearLayout rootLayout){
        this.rootLayout=rootLayout;
        // Inflating with a null parent leaves the popup's width and height to setWidthAndHeight
        // below.
        View popRoot = LayoutInflater.from(context).inflate(
                R.layout.dialog_pop_photo_gallery, null);
        // Every button dismisses the popup through the field, so the field must be assigned before
        // any click, which the builder call below does.
        popRoot.findViewById(R.id.cancel).setOnClickListener((v)-> popupWindow.dismiss());
        TextView titleView = (TextView) popRoot.findViewById(R.id.title);
        titleView.setText("选择绑定方式");
        TextView photo = (TextView) popRoot.findViewById(R.id.photo);
        photo.setText("");
        // The visible option leads to goPyLoginBind.
        photo.setOnClickListener((v)-> {
            view.goPyLoginBind();
            popupWindow.dismiss();
        });
        TextView gallery = (TextView) popRoot.findViewById(R.id.gallery);
        // The network-login option is hidden, so goSteamBind is reachable only if this visibility
        // changes.
        gallery.setVisibility(View.GONE);
        gallery.setText("本地网络登录绑定（需加速器/推荐）");
        gallery.setOnClickListener((v)-> {
            view.goSteamBind();
            popupWindow.dismiss();
        });
        // Width -1 and height -2 are the Android values for match-parent and wrap-content. The
        // popup is created here but not shown.
        popupWindow = new PopupDialog.Builder(context)
                .setView(popRoot)
                .setWidthAndHeight(-1, -2)
                .setTouchable(false)
                .setAnimationStyle(R.style.pop_animation)//设置出入动画
                .create();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Shows the popup anchored at the layout stored by initPop, and needs initPop to have run
     * first.
     */
    public void showDialog() {
        popupWindow.showWithAlpha(rootLayout, 0.5f);
    }

    /**
     * Shows the warning dialog that the Steam connection must be set up first. OK runs the view's
     * doTask.
     */
    public void showNoticeDialog(Activity activity){
        if (dialogNotice == null) {
            dialogNotice = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
        }
        // The title and click listener are set again on every call, after show, because
        // findViewById on the dialog is used once it has been shown.
        dialogNotice.setCanceledOnTouchOutside(false);
        dialogNotice.show();
        TextView textView = dialogNotice.findViewById(R.id.title);
        textView.setText("绑定提醒:  必须开启Steam加速器,进行以下所有操作,否则绑定失败.");

        LinearLayout okLayout = dialogNotice.findViewById(R.id.ok);
        okLayout.setOnClickListener((view)->{
            try {
                // A fast repeated tap is ignored, so doTask runs at most once per intended tap.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                dialogNotice.dismiss();
                this.view.doTask();
            }catch (Exception e){
                e.printStackTrace();
            }
        });

    }

    /**
     * First step of the Steam chain. It posts profile and inventory privacy settings for the
     * account and, on a non-empty reply, moves on to reading the account area.
     */
    public void getOpenStockSetting(SteamUserDetail detail, String area) {
        log.e("打开steam用户所有隐私");
        // The area is kept here for getSteamFunder at the end of the chain.
        areaSteam=area;
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {

            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                // Appends fixed browser cookies after the account cookie string.
                String cookie =  detail.getCookie()+" browserid=2482043159692135137; webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1638933900%7D";
                Map<String, Object> headers = new HashMap<>();
                headers.put("Cookie",cookie);

                // Privacy levels are sent as a JSON string inside the Privacy form field, next to
                // the session id and the comment-permission value.
                Map<String, Object> privacy = new HashMap<>();
                privacy.put("PrivacyProfile", "3");
                privacy.put("PrivacyInventory", "3");
                privacy.put("PrivacyInventoryGifts", "1");
                privacy.put("PrivacyOwnedGames", "3");
                privacy.put("PrivacyPlaytime", "3");
                privacy.put("PrivacyFriendsList", "3");
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("sessionid", detail.getSessionid())
                        .addFormDataPart("Privacy", JSON.toJSONString(privacy))
                        .addFormDataPart("eCommentPermission", "0")
                        .build();
                // The request targets the privacy URL built for this Steam id. The Cookie header
                // carries the account cookie plus fixed cookie values.
                Request request = new Request.Builder()
                        .url(steamUrls.getPrivacyUrl(detail.getSteamId()))
                        .method("POST", requestBody)
                        .addHeader("Cookie", detail.getCookie()+"browserid=2482043159692135137; webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1638933900%7D")
                        .build();

                Map<String, Object> openStockSettingMap = new HashMap<>();
                // The reply arrives asynchronously in the callback, which puts a single map into
                // the emitter. The emitter is never completed.
                OkHttpVpUtil.getInstance().send(request, Config.EMPTY, Config.EMPTY,Config.EMPTY,Config.EMPTY, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        openStockSettingMap.put("msg", "开启库存隐私失败");
                        openStockSettingMap.put("status", "203");
                        openStockSettingMap.put("success", false);
                        emitter.onNext(openStockSettingMap);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        // Any non-empty body counts as success. Its content is not inspected, only
                        // stored under result.
                        String result = response.body().string();
                        if (TextUtils.isEmpty(result)) {
                            openStockSettingMap.put("msg", "开启库存隐私失败");
                            openStockSettingMap.put("status", "203");
                            openStockSettingMap.put("success", false);
                        } else {
                            openStockSettingMap.put("msg", "");
                            openStockSettingMap.put("status", "200");
                            openStockSettingMap.put("result", result);
                            openStockSettingMap.put("success", true);
                        }
                        emitter.onNext(openStockSettingMap);
                    }
                });
            }
        })
                .flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {

                    @Override
                    public Observable<Map<String, Object>> apply(@NonNull Map<String, Object> o) throws Exception {
                        // Runs on the emitting thread, before observeOn. A result map starts
                        // getSettingCount from here, before the main thread is involved.
                        log.e("打开steam用户所有隐私 --- flatMap" + o);
                        // apiCount is shared, so the count seen here includes whatever earlier
                        // steps left, unless a success reset it.
                        apiCount++;
                        if (o.containsKey("result")) {
                            apiCount = 0;
                            getSettingCount(detail, area);
                            // Ending with an error stops this stream once the next step has been
                            // started. onError recognises this stop by its message and shows
                            // nothing.
                            return Observable.error(new Throwable(""));
                        } else {
                            // A failure map is passed downstream, where onNext reports an error
                            // only when apiCount has reached 5.
                            return Observable.just(o);
                        }
                    }
                })
                .repeat(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> o) {
                        log.e("开启steam用户所有隐私 --onNext" + o);
                        // A failure map after five or more counted attempts shows the
                        // network-failure message and restarts the count.
                        if (apiCount >= 5) {
                            apiCount = 0;
                            view.getError( "开启steam用户所有隐私,网络失败");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The intentional stop error from the flatMap returns early here. Any
                        // other error resets the count and is reported.
                        if (e.getMessage().equals("")) {
                            return;
                        }
                        apiCount = 0;
                        view.getError( "开启steam用户所有隐私,网络失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }



    /**
     * Second chain step. It loads the account page in Simplified Chinese, reads the wallet balance
     * and the country, and continues to getSteamInfo only when the country fits the expected area.
     */
    public void getSettingCount(SteamUserDetail detail, String area) {
        LogUtil.getInstance().e("获取当前Steam账号地区");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                // Forces the page language by cookie so that the page text is in Chinese, together
                // with the fixed cookie values used by the other steps.
                headers.put("Cookie", detail.getCookie() + "Steam_Language=schinese;webTradeEligibility=%7B%22allowed%22%3A1%2C%22allowed_at_time%22%3A0%2C%22steamguard_required_days%22%3A15%2C%22new_device_cooldown_days%22%3A7%2C%22time_checked%22%3A1636343214%7D;");
                // Host, Referer and User-Agent make the request look like a desktop browser coming
                // from the language-preferences page.
                headers.put("Host", "store.steampowered.com");
                headers.put("Referer", "https://store.steampowered.com/account/languagepreferences");
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");

                Map<String, Object> geMap = new HashMap<>();
                OkHttpVpUtil.getInstance().get("https://store.steampowered.com/account/?l=schinese",
                        headers, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY,
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                geMap.put("msg", "获取地区异常!");
                                geMap.put("status", "203");
                                geMap.put("success", false);
                                emitter.onNext(geMap);

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String result = response.body().string();
                                if (TextUtils.isEmpty(result)) {
                                    geMap.put("msg", "获取当前账号地区异常!");
                                    geMap.put("status", "203");
                                    geMap.put("success", false);
                                } else {

                                    Document document = Jsoup.parse(result);
                                    Map<String, Object> resultMap = new HashMap<>();
                                    // Jsoup's select returns an empty Elements rather than null.
                                    // The emptiness that actually matters is checked through the
                                    // text below.
                                    if (null== document.select("div[class=accountData price]") ){
                                        geMap.put("msg", "");
                                        geMap.put("status", "203");
                                        geMap.put("success", false);
                                        emitter.onNext(geMap);
                                        return;
                                    }
                                    // The balance is the text of the account price div. Empty text
                                    // gives a failure map and an early return.
                                    String balance  = document.select("div[class=accountData price]").text();
                                    LogUtil.getInstance().e(balance);
                                    if(TextUtils.isEmpty(balance)){
                                        geMap.put("msg", "");
                                        geMap.put("status", "203");
                                        geMap.put("success", false);
                                        emitter.onNext(geMap);
                                        return;
                                    }
                                    resultMap.put("balance", balance);
                                    if(null==document.select("div[class=country_settings]") ){
                                        geMap.put("msg", "获取地区异常!");
                                        geMap.put("status", "203");
                                        geMap.put("success", false);
                                        emitter.onNext(geMap);
                                        return;
                                    }

                                    // The area name is the text of the account data span inside
                                    // the country settings block.
                                    Elements elements = document.select("div[class=country_settings]").select("").select("span[class=account_data_field]");
                                    String areaName = elements.text();
                                    // An empty area gives a failure map. Otherwise the balance and
                                    // area go under result with status 200.
                                    if(TextUtils.isEmpty(areaName)){
                                        geMap.put("msg", "获取地区异常!");
                                        geMap.put("status", "203");
                                        geMap.put("success", false);
                                    }else {
                                        resultMap.put("area", areaName);
                                        geMap.put("msg", "");
                                        geMap.put("status", "200");
                                        geMap.put("result", resultMap);
                                        geMap.put("success", true);
                                    }
                                }
                                emitter.onNext(geMap);
                            }
                        });
            }
        })
                .flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {

                    @Override
                    public Observable<Map<String, Object>> apply(@NonNull Map<String, Object> o) throws Exception {
                        // Runs on the emitting thread. A result map both starts getSteamInfo and
                        // calls the view from here.
                        log.e("获取当前账号地区--flatMap--" + o);
                        apiCount++;
                        if (o.containsKey("result")) {
                            Map<String, Object> map1 = (Map<String, Object>) o.get("result");
                            String areaName = map1.get("area").toString();
                            LogUtil.getInstance().e(map1);
                            LogUtil.getInstance().e(areaName);
                            apiCount=0;
                            // Two area-specific comparisons are tried first. The general rule
                            // accepts when the expected area string contains the page's area name.
                            if(area.equals(Config.CHINA_AREA)&&areaName.equals("")){
                                getSteamInfo(detail);
                                view.getCountrySuccess(map1);
                            }else if(area.equals(Config.RU_AREA) && areaName.contains("")){
                                getSteamInfo(detail);
                                view.getCountrySuccess(map1);
                            }else if(area.contains(areaName)){
                                getSteamInfo(detail);
                                view.getCountrySuccess(map1);
                            }else{
                                // A mismatch reports the region-mismatch message through
                                // getSteamUserError and stops the chain.
                                view.getSteamUserError("绑定地区不符");
                            }
                            // Every result map, whether it matched or not, ends this stream with
                            // the stop error so that onError stays silent.
                            return Observable.error(new Throwable(""));
                        } else {
                            return Observable.just(o);
                        }
                    }
                })
                .repeat(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(@NonNull Map<String, Object> o) {
                        // A failure map is reported only once the shared apiCount has reached 5.
                        if (apiCount >= 5) {
                            apiCount = 0;
                            view.getError("绑定地区不符,网络失败");
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The stop error returns early. Other errors reset the count and report
                        // that reading the account area failed.
                        if (e.getMessage().equals("")) {
                            return;
                        }
                        apiCount = 0;
                        view.getError("获取当前账号地区,网络失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    /**
     * Third chain step. It scrapes the Steam profile page for level, name, avatar and profile
     * counts, passes them to the view and continues to getSteamLanguage.
     */
    public void getSteamInfo(SteamUserDetail detail) {
        LogUtil.getInstance().e("开始获取steam信息");
        LogUtil.getInstance().e(detail.getSteamId());
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                // Forces Simplified Chinese on the profile page through the Steam_Language cookie.
                headers.put("Cookie", detail.getCookie() + "Steam_Language=schinese;");

                Map<String, Object> geMap = new HashMap<>();
                // Builds the profile URL by appending the Steam id and a trailing slash.
                String url = "" + detail.getSteamId() + "/";
                OkHttpVpUtil.getInstance().get(url, headers, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY,
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                log.e("获取Steam用户信息 --onFailure");
                                geMap.put("msg", "");
                                geMap.put("status", "203");
                                geMap.put("success", false);
                                emitter.onNext(geMap);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                log.e("获取Steam用户信息 --onResponse");
                                String result = response.body().string();
                                if (TextUtils.isEmpty(result)) {
                                    geMap.put("msg", "");
                                    geMap.put("status", "203");
                                    geMap.put("success", false);
                                } else {
                                    Document document = Jsoup.parse(result);
                                    Map<String, Object> resultMap = new HashMap<>();
                                    // The level is read only when the level block exists, from the
                                    // friendPlayerLevelNum span.
                                    Elements levelElements = document.select("div[class=persona_name persona_level]");
                                    if (levelElements != null && levelElements.size() > 0) {
                                        Element levelElement = levelElements.get(0);
                                        levelElement.text();
                                        resultMap.put("level", levelElement.select("div").select("span[class=friendPlayerLevelNum]").text());
                                    }
                                    if (document.select("div[class=profile_header_centered_persona]") != null) {
                                        // The name comes from the first persona header block. The
                                        // result is never null, so a missing name gives empty
                                        // text, or first() returns null and the callback throws.
                                        resultMap.put("name", document.select("div[class=profile_header_centered_persona]").first()
                                                .select("div[class=persona_name]").select("span[class=actual_persona_name]").text());
                                    }
                                    Elements avatarElements = document.select("div[class=playerAvatarAutoSizeInner]");
                                    if (avatarElements != null) {
                                        log.e(avatarElements.text());
                                        // Takes the last img in the avatar block. With no img, the
                                        // configured default avatar is used instead.
                                        Element avatar = avatarElements.select("img").last();
                                        String defaultAvatar = Config.DEFAULT_AVATAR;
                                        resultMap.put("head", avatar != null ? avatar.attr("src") : defaultAvatar);
                                    }
                                    Elements countElements = document.select("div[class=profile_count_link ellipsis]").select("");
                                    // Each profile count link gives a label-to-total entry.
                                    // Entries with an empty total are skipped, so the result map
                                    // holds only counts that are present.
                                    for (int i = 0; i < countElements.size(); i++) {
                                        String label = countElements.get(i).select("span[class=count_link_label]").text();
                                        String total = countElements.get(i).select("span[class=profile_count_link_total]").text();
                                        if (!TextUtils.isEmpty(total)) {
                                            resultMap.put(label, total);
                                        }
                                    }
                                    LogUtil.getInstance().e(resultMap);
                                    geMap.put("msg", "");
                                    geMap.put("status", "200");
                                    geMap.put("result", resultMap);
                                    geMap.put("success", true);
                                }
                                emitter.onNext(geMap);
                            }
                        });
            }
        })
                .flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {

                    @Override
                    public Observable<Map<String, Object>> apply(@NonNull Map<String, Object> o) throws Exception {
                        log.e("获取Steam用户信息  --flatMap" + o);
                        apiCount++;
                        if (o.containsKey("result")) {
                            Map<String, Object> map1 = (Map<String, Object>) o.get("result");
                            LogUtil.getInstance().e("" + map1);
                            // Only null is tested, so empty name text still passes. head and name
                            // are set on every parsed page unless the name lookup threw.
                            if (map1 != null && map1.get("head") != null && map1.get("name") != null) {
                                apiCount = 0;
                                // Runs before observeOn, so this view call and the start of
                                // getSteamLanguage happen on the emitting thread.
                                view.getSteamUserInfo(o);
                                getSteamLanguage(detail);
                                return Observable.error(new Throwable(""));
                            }
                            return Observable.just(o);
                        } else {
                            LogUtil.getInstance().e("" + o);
                            // A status of "204" would end the chain with the private-profile
                            // message. onError shows that message as it stands.
                            if ("204".equals(o.get("status"))) {
                                return Observable.error(new Throwable("获取Steam此个人资料是私密的,请公开"));
                            }
                            return Observable.just(o);
                        }
                    }
                })
                .repeat(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> o) {
                        // A failure map is reported only once the shared apiCount has reached 5.
                        if (apiCount >= 5) {
                            apiCount = 0;
                            view.getError("");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.getMessage().equals("")) {
                            return;
                        }
                        apiCount = 0;
                        // The private-profile error is shown with its own text. Any other error
                        // not recognised as the stop error is shown with the generic text.
                        if ("获取Steam此个人资料是私密的,请公开".equals(e.getMessage())) {
                            view.getError(e.getMessage());
                            return;
                        }
                        view.getError("");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Fourth chain step. It checks the Steam_Language value in the store's Set-Cookie headers and
     * either continues to getSteamFunder or switches the language first through setSteamLanguage.
     */
    public void getSteamLanguage(SteamUserDetail detail) {
        log.e("开始获取Steam语言类型");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, Object> geMap = new HashMap<>();
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", detail.getCookie());
                // Only the account cookie is sent, so the Set-Cookie headers that come back show
                // the language the store assigns to this session.
                OkHttpVpUtil.getInstance().getSecondary("https://store.steampowered.com/", headers, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY,
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                geMap.put("msg", "");
                                geMap.put("status", "203");
                                geMap.put("success", false);
                                emitter.onNext(geMap);
                                // Unlike the earlier steps, this emitter completes. repeat(5) can
                                // therefore subscribe again after a failure map, for up to five
                                // subscriptions in all.
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                LogUtil.getInstance().e("");
                                LogUtil.getInstance().e(response.headers().toString());
                                // All Set-Cookie values are joined without separators, and the
                                // language value is searched across the whole joined string.
                                List<String> cookies = response.headers("Set-Cookie");
                                if (cookies.isEmpty()) {
                                    geMap.put("msg", "");
                                    geMap.put("status", "203");
                                    geMap.put("success", false);
                                } else {
                                    StringBuilder cookieBuilder = new StringBuilder();
                                    for (String cookie : cookies) {
                                        cookieBuilder.append(cookie);
                                    }
                                    // Status "204" marks a language that is wrong or missing. Here
                                    // the cookie is absent and msg is left unset, so
                                    // setSteamLanguage receives no cookie text.
                                    if (!cookieBuilder.toString().contains("Steam_Language")) {
                                        geMap.put("msg", "");
                                        geMap.put("status", "204");
                                        geMap.put("success", false);
                                    } else {
                                        // the Steam_Language cookie up to its terminating ';'
                                        StringBuilder languageBuilder = new StringBuilder(cookieBuilder.substring(cookieBuilder.indexOf("Steam_Language"),
                                                cookieBuilder.indexOf(";", cookieBuilder.indexOf("Steam_Language"))));
                                        // For example, "Steam_Language=schinese; path=/" gives
                                        // "Steam_Language=schinese", where schinese is at index
                                        // 15, which is greater than 0, so the step succeeds.
                                        // "Steam_Language=english" instead returns 204 with that
                                        // text as msg.
                                        if (languageBuilder.indexOf("schinese") > 0) {
                                            geMap.put("msg", "");
                                            geMap.put("status", "200");
                                            geMap.put("result", "获取Steam语言为简体中文");
                                            geMap.put("success", true);
                                        } else {
                                            geMap.put("msg", languageBuilder.toString());
                                            geMap.put("status", "204");
                                            geMap.put("success", false);
                                        }
                                    }
                                }
                                emitter.onNext(geMap);
                                emitter.onComplete();
                            }
                        });
            }
        })
                .flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {

                    @Override
                    public Observable<Map<String, Object>> apply(@NonNull Map<String, Object> o) throws Exception {
                        LogUtil.getInstance().e(o);
                        apiCount++;
                        // Success starts getSteamFunder and tells the view that the language is
                        // correct. The stop error then keeps repeat from asking again.
                        if (o.containsKey("result")) {
                            apiCount = 0;
                            getSteamFunder(detail);
                            view.getSteamLanguageSuccess();
                            return Observable.error(new Throwable(""));
                        }
                        // A wrong language passes the found cookie text to setSteamLanguage, which
                        // switches the store language and then continues the chain.
                        if ("204".equals(o.get("status").toString())) {
                            apiCount = 0;
                            String language = o.get("msg").toString();
                            setSteamLanguage(detail, language);
                            return Observable.error(new Throwable(""));
                        }
                        LogUtil.getInstance().e("");
                        // Any other map, such as a network failure, goes downstream. The completed
                        // source then lets repeat(5) try again.
                        return Observable.just(o);
                    }
                })
                .repeat(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> o) {
                        // With repeats, the fifth failed attempt leaves apiCount at 5, counting
                        // from 0, and the generic error is shown.
                        if (apiCount >= 5) {
                            apiCount = 0;
                            view.getError("");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.getMessage().equals("")) {
                            return;
                        }
                        apiCount = 0;
                        view.getError("");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Saves Simplified Chinese as the store's primary language, then continues to getSteamFunder.
     * This path does not call getSteamLanguageSuccess.
     */
    public void setSteamLanguage(SteamUserDetail detail, String language) {
        log.e("开始设置Steam语言类型简体中文");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, Object> geMap = new HashMap<>();
                Map<String, String> headers = new HashMap<>();
                // The old Steam_Language cookie text from getSteamLanguage is appended right after
                // the account cookie.
                headers.put("Cookie", detail.getCookie() + language);
                // primary_language selects the new language, and the session id is sent with the
                // form post.
                Map<String, Object> params = new HashMap<>();
                params.put("primary_language", "schinese");
                params.put("sessionid", detail.getSessionid());
                OkHttpVpUtil.getInstance().postSecondary("https://store.steampowered.com/account/savelanguagepreferences", params, headers, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        geMap.put("msg", "");
                        geMap.put("status", "203");
                        geMap.put("success", false);
                        emitter.onNext(geMap);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        LogUtil.getInstance().e("" + result);
                        // Any non-empty body counts as a saved preference. The reply content is
                        // not inspected.
                        if (TextUtils.isEmpty(result)) {
                            geMap.put("msg", "");
                            geMap.put("status", "203");
                            geMap.put("success", false);
                            emitter.onNext(geMap);
                            emitter.onComplete();
                        } else {
                            geMap.put("msg", "");
                            geMap.put("status", "200");
                            geMap.put("result", "设置Steam语言为简体中文");
                            geMap.put("success", true);
                            emitter.onNext(geMap);
                            emitter.onComplete();
                        }
                    }
                });
            }
        })
                .flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {

                    @Override
                    public Observable<Map<String, Object>> apply(@NonNull Map<String, Object> o) throws Exception {
                        LogUtil.getInstance().e(o);
                        apiCount++;
                        // Success starts getSteamFunder and ends this stream with the stop error.
                        // Other maps go downstream, and the completed source lets repeat(5) try
                        // again.
                        if (o.containsKey("result")) {
                            apiCount = 0;
                            getSteamFunder(detail);
                            return Observable.error(new Throwable(""));
                        }
                        LogUtil.getInstance().e("");
                        return Observable.just(o);
                    }
                })
                .repeat(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> o) {
                        // The shared count reaching 5 shows the generic error.
                        if (apiCount >= 5) {
                            apiCount = 0;
                            view.getError("");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.getMessage().equals("")) {
                            return;
                        }
                        apiCount = 0;
                        view.getError("");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Last chain step. It pages through the account's wallet history, sorts each row by
     * transaction type, adds the converted amounts to the shared totals and reports the resulting
     * amount for the area.
     */
    public void getSteamFunder(SteamUserDetail  detail) {
        LogUtil.getInstance().e("开始获取Steam代购额度");
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                // Sends the account cookie with the Chinese language, a fixed browser id and a
                // timezone offset. The type texts matched below are the Chinese ones, so the
                // language matters.
                headers.put("Cookie", detail.getCookie() + "Steam_Language=schinese;browserid=2618301056873821466; timezoneOffset=28800,0;");

                Map<String, Object> geMap = new HashMap<>();
                Map<String, Object> params = new HashMap<>();
                params.put("sessionid", detail.getSessionid());
                // The cursor from the previous page is sent only when one is held, so the first
                // call fetches the newest history.
                if(!TextUtils.isEmpty(wallet_txnid)){
                    params.put("cursor[wallet_txnid]", wallet_txnid);
                }
                OkHttpVpUtil.getInstance().postSecondary("https://store.steampowered.com/account/AjaxLoadMoreHistory/", params, headers, Config.EMPTY, Config.EMPTY, Config.EMPTY, Config.EMPTY, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        log.e("");
                        geMap.put("msg", "");
                        geMap.put("status", "203");
                        geMap.put("success", false);
                        emitter.onNext(geMap);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        String result = response.body().string();
                        log.e(""+result);
                            if(TextUtils.isEmpty(result)){
                                geMap.put("msg", "");
                                geMap.put("status", "203");
                                geMap.put("success", false);
                            }else {
                                try {
                                    JSONObject jsonObject = JSONObject.parseObject(result);
                                    // The reply is JSON. Its html field holds the table rows, and
                                    // a cursor object, when present, gives the next page's
                                    // transaction id.
                                    String html=jsonObject.getString("html");
                                    if(jsonObject.containsKey("cursor")){
                                        wallet_txnid= jsonObject.getJSONObject("cursor").getString("");
                                    }else{
                                        // With no cursor the field is cleared, so the next call
                                        // starts from the newest page again.
                                        wallet_txnid=Config.EMPTY;
                                    }

                                    if(!TextUtils.isEmpty(html)) {
                                        // A closing table tag is added so that Jsoup can parse the
                                        // loose rows as one table.
                                        String html5=""+html+"</table>";
                                        Document document = Jsoup.parse(html5);
                                        Map<String, Object> resultMap1 = new HashMap<>();
                                        // Both plain rows and rows with a wallet amount change are
                                        // collected.
                                        Elements elements = document.select("tr[class=wallet_table_row],tr[class=wallet_table_row wallet_table_row_amt_change]");
                                        for (int i = 0; i < elements.size(); i++) {
                                            String data = elements.get(i).select("td[class=wht_date]").text();
                                            // The item, type and total cells are matched with and
                                            // without their refunded class variants, so refunded
                                            // rows still give text.
                                            Elements elements1 = elements.get(i).select("td[class=wht_items],td[class=wht_items wht_item_refunded]");
                                            Elements elements2 = elements.get(i).select("td[class=wht_type],td[class=wht_type wht_refunded]");
                                            Elements elements3 = elements.get(i).select("td[class=wht_total],td[class=wht_total wht_refunded]");
                                            String name = elements1.text();
                                            String type = elements2.text();
                                            String money = elements3.text();
                                            String changeAmt = elements.get(i).select("td[class=wht_wallet_change wallet_column]").text();
                                            String remainAmt = elements.get(i).select("td[class=wht_wallet_balance wallet_column]").text();
                                            int n;
                                            // Maps the Chinese type text to a category: 4 for
                                            // wallet refunds, 1 and 2 for the two external-payment
                                            // purchase types, 3 for wallet purchases, and 0 for
                                            // gift purchases paid from the wallet. Any other text
                                            // is -1 and is ignored.
                                            switch (type) {
                                                case "退款 钱包资金":
                                                    n = 4;
                                                    break;
                                                case "购买 微信支付":
                                                    n = 2;
                                                    break;
                                                case "购买 钱包":
                                                    n = 3;
                                                    break;
                                                case "购买 支付宝":
                                                    n = 1;
                                                    break;
                                                case  "礼物购买 钱包":
                                                    n = 0;
                                                    break;
                                                default:
                                                    n = -1;
                                                    break;
                                            }

                                           switch (n) {
                                               // Gift purchases go to gBuyAmt or giftAmt, depending
                                               // on a refunded-class check on the row.
                                               case 0:
                                                    if(elements.get(i).select("").hasClass("wht_type wht_refunded")){
                                                        BigDecimal bigDecimal1 = replaceCCY(money);
                                                        gBuyAmt=gBuyAmt.add(bigDecimal1);
                                                    }else{
                                                        BigDecimal bigDecimal =replaceCCY(money);
                                                        giftAmt=giftAmt.add(bigDecimal);
                                                    }
                                                    break;
                                                case 1:
                                                case 2:
                                                    // External-payment purchases are added to buyAmt
                                                    // unless the row is marked refunded or its item name
                                                    // matches the tested text.
                                                    if(elements.get(i).select("").hasClass("wht_type wht_refunded") || name.contains("")){

                                                    }else {
                                                        BigDecimal bigDecimal2 = replaceCCY(money);
                                                        buyAmt = buyAmt.add(bigDecimal2);
                                                    }
                                                    break;
                                                case 3:
                                                    // Wallet purchases are always added to buyAmt.
                                                    BigDecimal bigDecimal3 = replaceCCY(money);
                                                    buyAmt = buyAmt.add(bigDecimal3);
                                                    break;
                                                case 4:
                                                    // Refunds always go to retAmt, which is later
                                                    // subtracted.
                                                    BigDecimal bigDecimal4 =replaceCCY(money);
                                                    retAmt=retAmt.add(bigDecimal4);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }

                                        resultMap1.put("",gBuyAmt);
                                        resultMap1.put("", giftAmt);
                                        resultMap1.put("", buyAmt);
                                        resultMap1.put("", retAmt);
                                        if(!TextUtils.isEmpty(wallet_txnid)) {
                                            resultMap1.put("", wallet_txnid);
                                        }
                                        geMap.put("msg", "");
                                        geMap.put("status", "200");
                                        geMap.put("result", resultMap1);
                                        geMap.put("success", true);
                                    }else{
                                        geMap.put("msg", "");
                                        geMap.put("status", "203");
                                        geMap.put("success", false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    geMap.put("msg", "");
                                    geMap.put("status", "203");
                                    geMap.put("success", false);
                                }
                            }
                        emitter.onNext(geMap);
                    }
                });
            }
        })
                .flatMap(new Function<Map<String, Object>, Observable<Map<String, Object>>>() {

                    @Override
                    public Observable<Map<String, Object>> apply(@NonNull Map<String, Object> o) throws Exception {
                        log.e("" + o);
                        apiCount++;
                        if (o.containsKey("result")) {
                            Map<String, Object> map1 = (Map<String, Object>) o.get("result");
                            LogUtil.getInstance().e("" +  map1);
                            if (map1 !=null && map1.get("") != null){
                                apiCount=0;
                                log.e("");
                                // Folds this page into the running balance, then zeroes the
                                // per-page totals so that the next page starts clean.
                                canGiftAmt = canGiftAmt.add(buyAmt).subtract(giftAmt).subtract(retAmt).add(gBuyAmt);
                                buyAmt =new BigDecimal(0);
                                giftAmt =new BigDecimal(0);
                                retAmt=new BigDecimal(0);
                                gBuyAmt=new BigDecimal(0);
                                log.e("canGiftAmt" + String.valueOf(canGiftAmt));
                                // This branch ends with the stop error, and onError then asks for
                                // the next page by calling getSteamFunder again with the updated
                                // cursor.
                                return Observable.error(new Throwable(""));
                            } else {
                                apiCount=0;
                                // Folds the page into canGiftAmt and converts the balance for the
                                // area stored by getOpenStockSetting.
                                canGiftAmt = canGiftAmt.add(buyAmt).subtract(giftAmt).subtract(retAmt).add(gBuyAmt);
                                log.e("" + String.valueOf(canGiftAmt));
                                List<CurrencyBean> list=mList;
                                BigDecimal cny=new BigDecimal(0) ;
                                log.e(areaSteam);
                                // For the China area the CNY balance is reported unchanged.
                                if(areaSteam.equals(Config.CHINA_AREA)){
                                    view.getSteamFunderSuccess(canGiftAmt);
                                }else if(areaSteam.equals(Config.RU_AREA)){
                                    for(int i=0;i<list.size();i++){
                                        CurrencyBean currencyBean = list.get(i) ;
                                        log.e(currencyBean.getSymbol() +"  "+currencyBean.getCnyPrice());
                                        if("".equalsIgnoreCase(currencyBean.getSymbol())){
                                            // For other areas the CNY balance is divided by the
                                            // matching currency's cnyPrice to 6 places, rounding
                                            // half up. For example, 100 / 0.08 = 1250.000000. With
                                            // no matching entry, 0 is reported.
                                            cny=canGiftAmt.divide(currencyBean.getCnyPrice(),6, BigDecimal.ROUND_HALF_UP);
                                            break;
                                        }
                                    }
                                    view.getSteamFunderSuccess(cny);
                                }else if(areaSteam.equals(Config.ARS_AREA)){

                                    for(int i=0;i<list.size();i++){
                                        CurrencyBean currencyBean = list.get(i) ;
                                        log.e(currencyBean.getSymbol() +"  "+currencyBean.getCnyPrice());
                                        if("".equalsIgnoreCase(currencyBean.getSymbol())){
                                            cny=canGiftAmt.divide(currencyBean.getCnyPrice(),6, BigDecimal.ROUND_HALF_UP);
                                            log.e(cny);
                                            break;
                                        }
                                    }
                                    log.e("");
                                    view.getSteamFunderSuccess(cny);
                                }else if(areaSteam.equals(Config.TL_AREA)){
                                    for(int i=0;i<list.size();i++){
                                        CurrencyBean currencyBean = list.get(i) ;
                                        log.e(currencyBean.getSymbol() +"  "+currencyBean.getCnyPrice());
                                        if("".equalsIgnoreCase(currencyBean.getSymbol())){
                                            cny=canGiftAmt.divide(currencyBean.getCnyPrice(),6, BigDecimal.ROUND_HALF_UP);
                                            break;
                                        }
                                    }
                                    view.getSteamFunderSuccess(cny);
                                }

                                log.e(cny);

                                // Ends the stream after reporting, using the same stop error as
                                // the paging branch.
                                return Observable.error(new Throwable(""));
                            }

                        } else {
                            LogUtil.getInstance().e("" + o);
                            // A failure map goes downstream, where the shared count reaching 5
                            // shows the generic error.
                            return Observable.just(o);
                        }
                    }
                })
                .repeat(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(@NonNull Map<String, Object> o) {
                        if (apiCount >= 5) {
                            apiCount = 0;
                            view.getError("");
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        log.e("" + e.getMessage());
                        // The stop error starts the next page request. The remaining checks either
                        // reset all totals or show the generic error with the count reset.
                        if (e.getMessage().equals("")) {
                            getSteamFunder(detail);
                            return;
                        }
                        if (e.getMessage().equals("")) {
                            canGiftAmt=new BigDecimal(0);
                            buyAmt =new BigDecimal(0);
                            giftAmt =new BigDecimal(0);
                            retAmt=new BigDecimal(0);
                            gBuyAmt=new BigDecimal(0);
                            return;
                        }
                        apiCount = 0;
                        view.getError("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Turns a wallet amount text into a CNY BigDecimal. When the cleaned text matches a currency
     * symbol in mList, the number is extracted with that currency's radix rule and multiplied by
     * its cnyPrice.
     */
    public BigDecimal replaceCCY(String money){
        log.e(money);
        // removeSymbol removes spaces and commas, and other text, and the result decides which
        // branch parses the amount.
        String s = removeSymbol(money);
        log.e(s);
        BigDecimal amount;
        if(s.equalsIgnoreCase("")){
            // This branch parses the raw text directly after removing spaces. Text that is not a
            // valid number throws a NumberFormatException to the caller.
            amount = new BigDecimal(money.replaceAll("","").replaceAll(" ",""));
        }else {
            List<CurrencyBean> list=mList;
            log.e(list.size());
            for(int i=0;i<list.size();i++){
                CurrencyBean currencyBean = list.get(i);
                log.e(currencyBean.getSymbol() +"  "+currencyBean.getCnyPrice());
                if(s.equalsIgnoreCase(currencyBean.getSymbol())){
                    // For example, with radix rule "0", "1.234,50 X" and symbol "X" give
                    // "1234.50". With cnyPrice 0.1 this is 123.450, which setScale turns into
                    // 123.45.
                    String result = removeNum(money, currencyBean.getSymbol(),currencyBean.getRadixPoint());
                    log.e(result+ "" +  currencyBean.getCnyPrice());
                    BigDecimal multiply = currencyBean.getCnyPrice().multiply(new BigDecimal(result));
                    return multiply.setScale(2,BigDecimal.ROUND_HALF_UP);
                }
            }

            // With no matching currency, removeNum runs with the cleaned text as the symbol and
            // the dot-decimal rule, and the result is not converted.
            amount = new BigDecimal(removeNum(money, s,"1"));

        }
        return amount ;
    }


    /**
     * Loads the currency rates into mList and disposes at ON_DESTROY. A non-success or null result
     * keeps the previous list, so conversions can run against an empty list until a load succeeds.
     */
    public void showCurrency() {

        dataManager.getCurrencyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<List<CurrencyBean>>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<List<CurrencyBean>> listBaseModel) {
                        if(listBaseModel.isSuccess()&& listBaseModel.getResult()!=null){
                            List<CurrencyBean> result = listBaseModel.getResult();
                            mList=result;
                        }else{
                            log.e("");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }
                });
    }


    /**
     * Removes spaces, commas and another fixed character from the amount, and may append a dot.
     * replaceCCY compares the result with currency symbols.
     */
    private String  removeSymbol(String money){
        money = money.replaceAll(" ", "").replaceAll(",","").replaceAll("","")
        ;
        if(money.contains("")||money.contains("")){
            money = money+".";
        }
        return money;
    }


    /**
     * Removes the symbol and normalises separators. Radix rule "1" treats the dot as the decimal
     * point, so "1,234.50" becomes "1234.50". Any other rule treats the comma as the decimal
     * point, so "1.234,50" becomes "1234.50".
     */
    public String removeNum(String money, String s,String radixPoint){
        String num=money.replace(s,"");
        num=num.trim();
        if("1".equals(radixPoint)) {
            num=num.replace(",","").replace(" ","");
        }else{
            num=num.replace(".","").replace(",",".").replace(" ","");
        }
        num=num.trim();
        return num ;
    }

    /**
     * Sends the account name, Steam id, encrypted app ticket and device id to the backend and
     * passes the model to steamBindAppSuccess. onNetNext is empty, so messages that arrive there
     * never reach the view.
     */
    public void steamBindApp(String name, String steamID, String encryptedAppTicket,String deviceId){
        log.e("");
        dataManager.getObjectQuadB(name, steamID,encryptedAppTicket, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<Object> userInfoBeanBaseModel) {
                        view.steamBindAppSuccess(userInfoBeanBaseModel);
                    }
                });


    }

}
