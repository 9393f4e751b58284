/*
 * Runs the checkout screen for buying a game key. It reads the game, Steam id, key price, sale id
 * and area from the launching intent and asks the presenter for game details, price, balance and
 * coupon count. It recalculates the amount to pay whenever the balance checkbox or a coupon
 * changes. On confirm it creates the order through the presenter, going through a
 * balance-authorization or KYC step when balance is used. The shared fields orderId, appDone and
 * steamArea then steer the payment through WeChat, Alipay or a zero-price shortcut, and route
 * through PayResultHandler messages and EventBus events to the Steam login or result screens.
 */
package com.fentavio.app.activity.buy.cdkall.createorder

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.alipay.sdk.app.PayTask
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkey.cdkresult.CDKResultNewActivity
import com.fentavio.app.activity.buy.cdkey.login.CDKLoginActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.me.buyer.cdkorder.CDKBuyerOrderActivity
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity
import com.fentavio.app.activity.me.withdraw.kyc.KycActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.entity.BanlanceModel
import com.fentavio.app.entity.GameDetailBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.PyOrderCouponUseBean
import com.fentavio.app.entity.PyOrderResultBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.cdk.PayOrderCheckBean
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.steam.client.SteamLoginWorkerManager
import com.fentavio.app.steam.client.FentaVioActivity
import com.fentavio.app.steam.client.FentaVioNewActivity
import com.fentavio.app.steam.client.locallogin.FentaVioLocalActivity
import com.fentavio.app.steam.database.AesKeys
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog.CustomDialog
import com.fentavio.app.widget.listener.SingleClickListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_cdk_order_all.*
import java.lang.ref.WeakReference
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The presenter talks back to this screen through the CDKAllCreateOrderView callbacks. Each
 * callback updates the shared price and order fields that the later steps read.
 */
class CDKAllCreateOrderActivity : BaseActivity(), CDKAllCreateOrderView {

    companion object;

    /**
     * Filled from the intent extras in initData. saleId is the id that every createOrder call
     * sends.
     */
    private var gameId: String? = null;
    private var steamId: String? = null
    private var saleId: String? = null
    private var keyPrice: String? = null
    /**
     * Set by onOrderChecked. It is reused by the order-status check, the Steam login result
     * handling and the intents to the next screens.
     */
    private var orderId: String? = null
    /**
     * Set from the coupon picker result in goResult. If it is still null at confirm time, it
     * becomes Config.EMPTY before createOrder.
     */
    private var couponCodeId: String? = null
    private var payDialog: CustomDialog? = null
    private lateinit var presenter: CDKAllCreateOrderPresenter;
    /**
     * Receives the Alipay result from the payment thread as message 0. It also receives message
     * codes 2 and 688, which onEventMainThread sends.
     */
    private lateinit var handler: PayResultHandler
    private var glideManager: GlideManager? = null;

    /**
     * Mirrors the balance checkbox. It decides whether createOrder gets the "useBalance" flag and
     * whether the payable amount subtracts the stored balance.
     */
    private var useBalance = false
    private var steamArea: String? = null;
    /**
     * Prefix shown before the game's original price. It stays null when the area matches none of
     * the four area constants.
     */
    private var currency: String? = null

    /**
     * Comes from the order check. The value "01" sends a paid or free order to the background
     * Steam login worker; any other value opens CDKLoginActivity.
     */
    private var appDone: String? = null
    /**
     * Kept so that onDestroy can cancel the enqueued login work.
     */
    private var oneTimeWorkRequest: OneTimeWorkRequest? = null

    private var wxApi: IWXAPI? = null
    /**
     * Pay channel sent to createOrder. It is stored as a field so that onBalancePayResult can
     * repeat the same createOrder call after authorization.
     */
    private var extraPayInfo: String? = null

    private var kycDialog: CustomDialog? = null

    private val logger: LogUtil = LogUtil.getInstance();

    /**
     * initViews must run before initData, because initData calls methods on the presenter that
     * initViews creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_order_all)
        initViews()
        initData();
    }

    private fun initViews() {
        // EventBus throws if the same subscriber registers twice, so the registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        wxApi = WXAPIFactory.createWXAPI(this, null)
        presenter = newPresenter();
        handler = PayResultHandler(this)
        imgBack.setOnClickListener {
            finish()
        }
        info.setOnClickListener {
            val intent: Intent = Intent(this@CDKAllCreateOrderActivity, TipInfoNetActivity::class.java).putExtra("type", "CDKORDER");
            startActivity(intent)
        }

        payTypeLayout.setOnClickListener {
            presenter.showPayTypeDialog();
        }

        payNow.setOnClickListener {
            showPayConfirmDialog()
        }

        // Does nothing while couponCount is "0" (it changes only when showCouponCount sees a
        // positive total) or while gameId is missing. The chosen coupon's codeId and codePrice are
        // handled in goResult.
        couponKeyLayout.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick() {
                if (couponCount == "0") {
                    return
                }
                if (gameId == null) {
                    return
                }
                val intent =
                    Intent(BaseApplication.getInstance(), CouponCenterActivity::class.java)
                intent.putExtra("gameId", gameId)
                intent.putExtra("tradeType", "key")
                intent.putExtra("txPrice",keyPrice)
                resultLauncher.launch(intent)
            }
        })

        // Recomputes payAmount from totalPrice, the cached balance and discountAmount. For
        // example, with total 100, discount 10 and balance 30, checking the box gives 100 - 30 -
        // 10 = 60.00, and unchecking gives 100 - 10 = 90.00. When the cached balance is empty or
        // not above zero, payAmount is left as it was.
        checkbox.setOnCheckedChangeListener { _, b ->
            useBalance = b
            if (b) {
                if (!TextUtils.isEmpty(Config.getPYBalance()) &&  BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0){
                    // Pays nothing when the balance alone exceeds the total, or when balance plus
                    // discount covers it. For example, balance 95 plus discount 10 is 105, which
                    // is at least 100, so payAmount becomes 0.
                    if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal(totalPrice)) > 0 || BigDecimal(Config.getPYBalance()).add(BigDecimal(discountAmount)).compareTo(BigDecimal(totalPrice)) >= 0) {
                        payAmount = BigDecimal.ZERO.toString()
                    } else {
                        payAmount = BigDecimal(totalPrice).subtract(BigDecimal(Config.getPYBalance())).subtract(BigDecimal(discountAmount)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    }
                }
            } else {
                if (!TextUtils.isEmpty(Config.getPYBalance()) &&  BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0){
                    // A discount larger than the total would give a negative value, so it is
                    // clamped to "0".
                    val totalPriceRealBigDecimal = BigDecimal(totalPrice).subtract(BigDecimal(discountAmount)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    if (totalPriceRealBigDecimal.compareTo(BigDecimal.ZERO) >= 0) {
                        payAmount = totalPriceRealBigDecimal.toString()
                    } else {
                        payAmount = "0"
                    }
                }
            }
            tvPayPrice.text = "${Config.MONEY}${payAmount}"
        }

        // Posted to the main looper so that attachView runs after onCreate has finished setting up
        // the views.
        Handler().post(Runnable { attachPresenterView() });
    }

    /**
     * Maps the Steam area to a display currency and to the region code sent to queryPrice. An
     * unknown area keeps the code "cn" and leaves currency null; for example, AREA_RU gives
     * MONEY_RU and "ru".
     */
    private fun initData() {
        glideManager = GlideManager(this);

        val intent = intent
        gameId = intent?.extras?.getString("gameId")
        steamId = intent?.extras?.getString("steamID");
        keyPrice = intent?.extras?.getString("keyPrice");
        saleId = intent?.extras?.getString("saleId")

        steamArea = intent?.extras?.getString("area")
        var steamAreaCurrency = "cn"

        if (steamArea == Constant.AREA_CHINA) {
            currency = Constant.MONEY;
            steamAreaCurrency = "cn"
        } else if (steamArea == Constant.AREA_RU) {
            currency = Constant.MONEY_RU;
            steamAreaCurrency = "ru"
        } else if (steamArea == Constant.AREA_TL) {
            currency = Constant.MONEY_TL;
            steamAreaCurrency = "tl"
        } else if (steamArea == Constant.AREA_ALL_WORLD) {
            currency = Constant.MONEY_ALL_WORLD;
            steamAreaCurrency = "us"
        }
        tvSteamID.text = steamId;
        // These four requests are fired without waiting on each other. Their answers arrive later
        // through the view callbacks, such as showGameDetail, showBalance and showCouponCount.
        presenter.getGameDetail(gameId, steamArea)
        presenter.queryPrice("key", keyPrice, steamAreaCurrency, gameId,1);
        presenter.loadBalance();
        presenter.loadCouponCount();
    }

    private fun attachPresenterView() {
        presenter.attachView(this, rootLayout)
    }


    /**
     * Money values are kept as strings and parsed with BigDecimal at each calculation. The default
     * payType "AA" is not "wa", so the screen starts on the Alipay branch.
     */
    private var discountAmount: String? = "0";
    private var payType: String? = "AA"
    private var totalPrice: String? = "0"
    private var payAmount: String? = "0";
    private var couponCount: String? = "0";


    /**
     * The dialog instance is reused, but its view lookups and click listeners are set again on
     * every show. The local payType shadows the field, so the field is reached with
     * this@CDKAllCreateOrderActivity.
     */
    private fun showPayConfirmDialog() {
        if (payDialog == null) {
            payDialog = CustomDialog(this, R.style.customDialog, R.layout.dialog_py_pay_confirm)
        }
        payDialog!!.setCanceledOnTouchOutside(false)
        payDialog!!.show()

        val payBtn = payDialog?.findViewById<View>(R.id.payBtn) as Button
        val payType = payDialog?.findViewById<View>(R.id.payType) as TextView
        val priceRate = payDialog?.findViewById<View>(R.id.payAmount) as TextView
        val cancel = payDialog?.findViewById<View>(R.id.cancel) as ImageView

        var typeStr: String
        if (this@CDKAllCreateOrderActivity.payType == "wa") {
            typeStr = resources.getString(R.string.verify_pay_type)
            typeStr = String.format(typeStr, "微信")
        } else {
            typeStr = resources.getString(R.string.verify_pay_type)
            typeStr = String.format(typeStr, "支付宝")
        }
        payType.text = typeStr
        priceRate.text = "￥ ${payAmount}"

        payBtn.setOnClickListener {
            if(Util.isFastDoubleClick()){
                return@setOnClickListener
            }
            // Amounts above 1000 are rejected with a toast before any order is created.
            if(BigDecimal(payAmount).compareTo(BigDecimal(1000)) > 0){
                toastShow("支付金额大于限定金额");
                return@setOnClickListener
            }
            try {
                if (couponCodeId == null) {
                    couponCodeId = Config.EMPTY
                }

                // Any payType other than "AA" is sent as "wa".
                extraPayInfo = if (this@CDKAllCreateOrderActivity.payType == "AA") "AA" else "wa"

               // With balance, the flow depends on the stored auth flag. If no flag is stored, it
               // asks the presenter for authorization and the answer arrives in
               // onBalancePayResult. A flag of "11" creates the order with "useBalance", and any
               // other stored value shows the KYC dialog.
               if (useBalance){
                   if (TextUtils.isEmpty(Config.getPyBalancePayWithAuth())) {
                       presenter.requestPayAuth();
                   } else {
                       if (Config.getPyBalancePayWithAuth() != "11") {
                           showKycDialog();
                       } else {
                           showLoading();
                           presenter.createOrder(saleId , extraPayInfo  , couponCodeId , "useBalance" , steamArea);
                       }
                   }
               }else{
                   showLoading();
                   presenter.createOrder(saleId , extraPayInfo  , couponCodeId , Config.EMPTY , steamArea);
               }
                // Closes the dialog after every branch, including when only authorization was
                // requested or the KYC dialog was shown.
                payDialog?.dismiss();
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        cancel.setOnClickListener {
            payDialog?.dismiss()
        }
    }

    /**
     * The dialog is reused across calls. Its confirm button opens KycActivity; both buttons close
     * the dialog.
     */
    private fun showKycDialog() {
        if (kycDialog == null) {
            kycDialog = CustomDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay)
        }
        kycDialog!!.setCanceledOnTouchOutside(false)
        kycDialog!!.show()

        val goKyc = kycDialog?.findViewById<View>(R.id.ok) as TextView
        val cancel = kycDialog?.findViewById<View>(R.id.cancel) as TextView

        goKyc.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick() {
                val intent = Intent(this@CDKAllCreateOrderActivity, KycActivity::class.java);
                startActivity(intent);
                kycDialog?.dismiss()
            }
        })

        cancel.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick() {
                kycDialog?.dismiss()
            }
        })
    }

    override fun createPresenter(): BasePresenter {
        return newPresenter();
    }

    /**
     * Each call builds a new presenter bound to this activity as both context and view.
     */
    protected fun newPresenter(): CDKAllCreateOrderPresenter {
        return CDKAllCreateOrderPresenter(this, this);
    }

    /**
     * Caches the balance in Config, because the checkbox listener and goResult read it from there
     * instead of from this model.
     */
    override fun showBalance(model: BanlanceModel?) {
        hideLoading();
        if (model!!.isSuccess) {
            if (model.result != null) {
                Config.setPYBalance(model.result.balance.toString());
                val balance = resources.getString(R.string.py_balance_pay);
                pyBalance.text = String.format(balance, StringUtil.subZeroAndDot(model.result.balance.toString()))
            }
        }
    }

    /**
     * Stores orderId and appDone for the later steps and picks the next step. A zero payPrice
     * skips payment. Otherwise a "wa" result starts a WeChat payment with the prepay fields, and
     * any other result passes form to Alipay.
     */
    override fun onOrderChecked(model: BaseModel<PayOrderCheckBean>) {
        hideLoading();
        if (model.isSuccess && model.result != null) {
            val payType = model.result.payType;
            val payPrice = model.result.payPrice;
            orderId = model.result.orderId;
            appDone = model.result.appDone;
            var form = Config.EMPTY
            var prepayid = Config.EMPTY
            var noncestr = Config.EMPTY
            var timestamp = Config.EMPTY
            var partnerid = Config.EMPTY
            var sign = Config.EMPTY
            var appid = Config.EMPTY
            if (payType == "wa") {
                prepayid = model.result.prepayid;
                noncestr = model.result.noncestr;
                timestamp = model.result.timestamp;
                partnerid = model.result.partnerid;
                sign = model.result.sign;
                appid = model.result.appid;
            } else {
                form = model.result.form;
            }
            // compareTo treats 0.00 as zero regardless of scale. A null payPrice falls through to
            // the payment branch.
            if (payPrice?.compareTo(BigDecimal.ZERO) == 0) {
                // With appDone "01", the loading indicator stays up until the worker's
                // CHECK_STEAM_LOGIN event reaches onEventMainThread.
                if (appDone == "01") {
                    showLoading()
                    val data = Data.Builder()
                            .putString("username", AesKeys.defaultUserName)
                            .build();

                    oneTimeWorkRequest = OneTimeWorkRequest.Builder(SteamLoginWorkerManager::class.java)
                            .setInputData(data).build()
                    //启动一个一次性的后台任务请求
                    WorkManager.getInstance(BaseApplication.getInstance()).enqueue(oneTimeWorkRequest!!);
                } else {
                    val intent = Intent(this@CDKAllCreateOrderActivity, CDKLoginActivity::class.java).putExtra("orderId", orderId).putExtra("area", steamArea);
                    startActivity(intent);
                    EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"));
                    finish();
                }
            } else {
                if (payType == "wa") {
                    // Saves a marker under WX_PAY_FROM_TYPE. This screen reacts only to
                    // USER_WX_PAY_SUCCESS events whose value is this same class name.
                    Util.saveObject(BaseApplication.getInstance(), "CDKAllCreateOrderActivity", "WX_PAY_FROM_TYPE");
                    startWxPay(prepayid, noncestr, timestamp, partnerid, sign, appid);
                } else {
                    payWithAlipay(form)
                }
            }
        } else {
            // On failure the message is shown, and after 2000 ms the buyer order list opens and
            // this screen closes.
            toastShow(model.message);
            Handler().postDelayed(Runnable {
                startActivity(Intent(this@CDKAllCreateOrderActivity, CDKBuyerOrderActivity::class.java))
                finish()
            }, 2000)
        }
    }

    override fun showError(message: String?) {
        hideLoading()
        toastShow(message)
    }

    /**
     * Chooses the login screen from the stored setting: "steam" opens FentaVioNewActivity and
     * "android" opens FentaVioActivity. Anything else, including an empty value, opens
     * FentaVioLocalActivity. The STEAM_PY_FROM_TYPE marker matches the from check on
     * STEAM_LOGIN_RESULT events.
     */
    override fun goSteamLogin() {
        Util.saveObject(BaseApplication.getInstance(), "CDKAllCreateOrderActivity", "STEAM_PY_FROM_TYPE");
        val steamType = Config.getSteamLoginLocalOrNet();
        val intent: Intent;
        if (!TextUtils.isEmpty(steamType)) {
            intent = if ("steam" == steamType) Intent(this, FentaVioNewActivity::class.java) else if ("android" == steamType) Intent(this, FentaVioActivity::class.java)
            else Intent(this, FentaVioLocalActivity::class.java)
        } else {
            intent = Intent(this, FentaVioLocalActivity::class.java)
        }
        startActivity(intent)
    }

    override fun showGameDetail(model: BaseModel<GameDetailBean>?) {
        if (model!!.isSuccess) {
            val ava = model.result.gameAva
            val gameName = model.result.gameName
            val gameNameCn = model.result.gameNameCn
            val wallet = model.result.oriPrice.toString();
            glideManager?.loadUrlImageOption(ava , imgGameAva , R.color.bg_gray);
            // The Chinese name is preferred, and the plain game name is used when it is null or
            // empty.
            if (gameNameCn != null && !TextUtils.isEmpty(gameNameCn)) {
                tvGameName.text = gameNameCn
            } else {
                tvGameName.text = gameName;
            }

            tvGameAmount.text = "$currency ${StringUtil.subZeroAndDot(wallet)}"

            // The total is taken from the keyPrice extra, not from the game's oriPrice, which is
            // only displayed.
            totalPrice = StringUtil.subZeroAndDot(keyPrice.toString())

            tvPayPrice.text = "￥ ${StringUtil.subZeroAndDot(totalPrice)}"

            // Resets payAmount to the full total, replacing any balance or coupon adjustment made
            // before this response arrived.
            payAmount = totalPrice;
        } else {
            toastShow(model.message);
        }
    }

    /**
     * Stores the chosen channel for the confirm dialog and createOrder. WeChat hides payInfo; any
     * other value shows it with the Alipay label.
     */
    override fun setPayType(payType: String) {
        this@CDKAllCreateOrderActivity.payType = payType
        if (payType == "wa") {
            payInfo.visibility = View.GONE
            payTypeName.text = "微信"
            payTypeIcon.setBackgroundResource(R.mipmap.icon_wx)
        } else {
            payInfo.visibility = View.VISIBLE
            payTypeName.text = "支付宝"
            payTypeIcon.setBackgroundResource(R.mipmap.icon_ali)
        }
    }

    override fun showPayInfo(model: BaseModel<String>?) {
        if (model!!.isSuccess) {
            payInfo.visibility = View.VISIBLE
            payInfo.text = model.result
        }
    }

    /**
     * couponCount changes only for a positive total. When there are none it stays "0", which keeps
     * the coupon picker inert.
     */
    override fun showCouponCount(model: BaseModel<PyOrderCouponUseBean>?) {
        if (model!!.isSuccess) {
            if (model.result.totalElements > 0) {
                couponCount = model.result.totalElements.toString()
                tvCoupon.text = (model.result.totalElements.toString() + "张可用券")
            } else {
                tvCoupon.text = "暂无可用券"
            }
        }else{
            tvCoupon.text = "暂无可用券"
        }
    }

    /**
     * Treats txStatus "02" or "03" as paid and then follows the same appDone split as
     * onOrderChecked. Any other status, or a missing result, shows the server message.
     */
    override fun onPayResult(model: BaseModel<PyOrderResultBean>) {
        if (model.isSuccess) {
            if (model.result != null) {
                if (model.result.txStatus == "02" || model.result.txStatus == "03") {
                    toastShow("支付成功");
                    if (appDone == "01") {
                        val data = Data.Builder()
                                .putString("username", AesKeys.defaultUserName)
                                .build();

                        oneTimeWorkRequest = OneTimeWorkRequest.Builder(SteamLoginWorkerManager::class.java)
                            .setInputData(data)
                            .build()

                        //启动一个一次性的后台任务请求
                        WorkManager.getInstance(BaseApplication.getInstance()).enqueue(oneTimeWorkRequest!!)

                    } else {
                        val intent = Intent(this@CDKAllCreateOrderActivity, CDKLoginActivity::class.java)
                                .putExtra("orderId", orderId)
                                .putExtra("area", steamArea);
                        startActivity(intent);
                        finish();
                        EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"));
                    }
                } else {
                    toastShow(model.message);
                }
            } else {
                toastShow(model.message)
            }
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Stores "11" on success so that later confirms skip authorization, and replays createOrder
     * with the saved channel and coupon. Failure stores "10", so the next confirm goes straight to
     * the KYC dialog.
     */
    override fun onBalancePayResult(model: BaseModel<*>) {
        if (model.isSuccess) {
            Config.setPyBalancePayWithAuth("11");
            showLoading(); presenter.createOrder(saleId, extraPayInfo, couponCodeId, "useBalance", steamArea)
        } else {
            Config.setPyBalancePayWithAuth("10");
            showKycDialog();
        }
    }

    /**
     * Only a RESULT_OK result with data applies a coupon. For example, a total of 50 and codePrice
     * 60 with no balance gives -10.00, which is clamped to "0". With balance checked, the same
     * rule as the checkbox listener applies.
     */
    override fun goResult(result: ActivityResult) {
        if (result.data != null && result.resultCode == RESULT_OK) {
            couponCodeId = result.data?.extras?.getString("codeId")
            discountAmount = result.data?.extras?.getString("codePrice")
            tvCoupon.text = "- ￥ $discountAmount";

            if (!TextUtils.isEmpty(Config.getPYBalance()) &&  BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0){
                if (useBalance) {
                    if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal(totalPrice)) > 0 || BigDecimal(Config.getPYBalance()).add(BigDecimal(discountAmount)).compareTo(BigDecimal(totalPrice)) >= 0) {
                        payAmount = BigDecimal.ZERO.toString()
                    } else {
                        payAmount = BigDecimal(totalPrice).subtract(BigDecimal(Config.getPYBalance())).subtract(BigDecimal(discountAmount)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    }
                } else {
                    payAmount = BigDecimal(totalPrice).subtract(BigDecimal(discountAmount)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    if (BigDecimal(payAmount).compareTo(BigDecimal.ZERO) <= 0) {
                        payAmount = "0"
                    }
                }
            }else{
                payAmount = BigDecimal(totalPrice).subtract(BigDecimal(discountAmount)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                if (BigDecimal(payAmount).compareTo(BigDecimal.ZERO) <= 0) {
                    payAmount = "0"
                }
            }

            tvPayPrice.text = "￥ $payAmount"
        }
    }

    /**
     * Cancels the login worker by id so that it does not keep running for a screen that is gone.
     */
    override fun onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this)
        if (payDialog != null && payDialog!!.isShowing) {
            payDialog?.dismiss()
        }
        if (oneTimeWorkRequest != null) {
            WorkManager.getInstance(BaseApplication.getInstance()).cancelWorkById(oneTimeWorkRequest!!.id);
        }
    }

    /**
     * Handles three events. A worker login check of "20" opens the result screen, and "01"
     * triggers another Steam login check through message 688. A STEAM_LOGIN_RESULT code of 20 from
     * this screen also opens the result screen. A WeChat success addressed to this screen starts
     * an order-status check through message 2.
     */
    @Subscribe
    fun onEventMainThread(event: MessageEvent){
        if (event.type === "CHECK_STEAM_LOGIN") {
            hideLoading();
            if (event.value == "20") {
                val intent = Intent(this@CDKAllCreateOrderActivity, CDKResultNewActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("area", steamArea)
                startActivity(intent);
                // CDK_PAY_SUCCESS is posted before finish on each success path, so other
                // subscribers learn that the purchase went through.
                EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"));
                finish();
            } else if (event.value == "01") {
                handler.sendEmptyMessage(688);
            }
        } else if (event.type == "STEAM_LOGIN_RESULT" && event.from == "CDKAllCreateOrderActivity") {
            hideLoading();
            if (event.code == 20) {
                val intent = Intent(this@CDKAllCreateOrderActivity, CDKResultNewActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("area", steamArea)
                startActivity(intent)
                EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"));
                finish();
            }
        } else if (event.type == "USER_WX_PAY_SUCCESS" && event.value == "CDKAllCreateOrderActivity") {
            handler.sendEmptyMessage(2)
        }
    }


    /**
     * Copies the server's prepay fields into a PayReq, with the fixed package value "Sign=WXPay"
     * used by the WeChat app-pay SDK. The outcome comes back only through the USER_WX_PAY_SUCCESS
     * event.
     */
    private fun startWxPay(
            prepayid: String,
            noncestr: String,
            timestamp: String,
            partnerid: String,
            sign: String,
            appid: String
    ) {
        val req = PayReq()
        req.appId = appid;
        try {
            req.partnerId = partnerid
            req.prepayId = prepayid
            req.nonceStr = noncestr
            req.timeStamp = timestamp
            req.packageValue = "Sign=WXPay"
            req.sign = sign
            wxApi?.sendReq(req);
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * PayTask.payV2 blocks until the user finishes, so it runs on a new thread. Its result map is
     * handed to the main-thread handler as message 0.
     */
    private fun payWithAlipay(orderInfo: String) {
        val runnable = Runnable {
            val alipay = PayTask(this)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = 0
            msg.obj = result
            handler.sendMessage(msg)
        }
        val payThread = Thread(runnable)
        payThread.start()
    }

    /**
     * Holds the activity weakly so that queued messages do not keep a finished screen in memory.
     * It is created in initViews, so it is bound to the main looper.
     */
    private class PayResultHandler constructor(activity: CDKAllCreateOrderActivity) : Handler() {
        private val activity: WeakReference<CDKAllCreateOrderActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            if (activity.get() == null) {
                return
            }
            val activity = activity.get()
            when (msg.what) {
                0 -> {
                    val map = msg.obj as Map<String, String>
                    val payResult = PayResult(map)
                    val resultStatus = payResult.resultStatus
                    // Only the status "9000" counts as success here; any other status shows a
                    // failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (activity?.appDone == "01") {
                            activity?.toastShow("支付成功")
                            val data = Data.Builder()
                                    .putString("username", AesKeys.defaultUserName)
                                    .build();

                            activity?.oneTimeWorkRequest = OneTimeWorkRequest.Builder(SteamLoginWorkerManager::class.java)
                                .setInputData(data)
                                .build()

                            //启动一个一次性的后台任务请求
                            WorkManager.getInstance(BaseApplication.getInstance()).enqueue(activity?.oneTimeWorkRequest!!)
                        } else {
                            activity?.toastShow("支付成功");
                            if (activity != null) {
                                val intent = Intent(activity, CDKLoginActivity::class.java);
                                intent.putExtra("orderId", activity.orderId)
                                    .putExtra("area", activity.steamArea);
                                activity.startActivity(intent);
                            }
                            activity?.finish();
                            EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"));
                        }
                    } else {
                        activity?.toastShow("支付失败");
                    }
                }
                // Asks the presenter for the order status using the stored orderId and area; the
                // answer arrives in onPayResult.
                2 -> if (activity != null) activity.presenter.checkOrderResult(activity.orderId, activity.steamArea);
                // Asks the presenter to check the Steam login again, which can post another
                // CHECK_STEAM_LOGIN event.
                688 -> if (activity != null) activity.presenter.checkSteamLogin(activity);
            }
        }

    }
}
