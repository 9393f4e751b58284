/*
 * Runs a checkout screen that buys a game with the app's balance-buy flow. It loads pay types,
 * discount, coupons and balance, works out the amount still to pay, creates the order and then
 * hands payment to Alipay's PayTask or to a mini program. Each request goes out through
 * BalanceBuyPresenter, and each answer comes back in one of the on... callbacks of BalanceBuyView,
 * which updates fields and may start the next request. State shared between callbacks lives in
 * mutable fields and in two cache keys that onResume reads after the user returns from the mini
 * program. PayHandler moves the Alipay thread's result and EventBus notices onto the main thread
 * and routes them by message code.
 */
package com.fentavio.app.activity.buy.balancebuy.createorder

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.facebook.drawee.view.SimpleDraweeView
import com.fentavio.app.R
import com.fentavio.app.activity.buy.balancebuy.order.BalanceBuyOrderActivity
import com.fentavio.app.activity.buy.steamcharge.balance.purchase.PurchaseResultActivity
import com.fentavio.app.activity.buy.mall.c2cmarket.createorder.MiniProgramLauncher
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.common.webview.py.SteamWebActivity
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity
import com.fentavio.app.activity.me.withdraw.kyc.KycActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.BanlanceModel
import com.fentavio.app.entity.PayOrderBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.PyOrderCouponUseBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.cdk.PayTypeAllBean
import com.fentavio.app.entity.py.GameDiscountBean
import com.fentavio.app.entity.py.GameMarketCheckBean
import com.fentavio.app.entity.py.MarketOrderBean
import com.fentavio.app.entity.py.UserCertifyBean
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.net.api.service.PyApiService
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.click.DebouncedClickListener
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Callbacks depend on fields set by earlier callbacks rather than on passed values: onOrderCreated
 * needs the orderId from onMarketChecked, and diffSteamPay needs the txPrice from
 * onDiscountLoaded.
 */
class PurchaseOrderActivity : BaseActivity(), BalanceBuyView {

    /**
     * Hold-day count from the intent. With userType "new" it sends showPayDialog down the
     * recharge-offer path, and it selects the wording of message 111.
     */
    private var dayNum: String? = null
    /**
     * Either "useBalance" or Config.EMPTY; set by diffSteamPay and toBalancePay, then sent to
     * applyRecharge and submitOrder.
     */
    private var balancePayMode: String? = null
    private var userType: String? = null
    /**
     * Server order id, filled by onMarketChecked, by onOrderCreated or, after a mini program, from
     * the cache in onResume. While it is empty, both pay buttons first call checkMarketStatus to
     * obtain one.
     */
    private var orderId: String? = null
    private val logger: LogUtil = LogUtil.getInstance()
    /**
     * Price strings from the discount answer. The China area uses gamePrice and every other area
     * uses mkCny, both for the bounds check on payNow and for txPrice.
     */
    private var gamePrice: String? = null
    private var mkCny: String? = null
    /**
     * Bounds from the discount answer; a tap on payNow goes on only when miniPrice <= price <=
     * maxPrice, both ends inclusive.
     */
    private var maxPrice: BigDecimal? = null
    private var miniPrice: BigDecimal? = null
    private lateinit var tvGameName: TextView
    private lateinit var gameOriPrice: TextView
    private lateinit var gameDis: TextView
    private lateinit var info: TextView
    private lateinit var paytype: TextView
    private lateinit var checkbox: CheckBox
    private lateinit var payNow: Button
    private lateinit var imgBack: ImageView
    private lateinit var iconGame: SimpleDraweeView
    private var steamName: String? = null
    private lateinit var steamPay: TextView
    private lateinit var payInfo: TextView
    private var payInfoStr: String? = null
    private lateinit var payTypeLayout: RelativeLayout
    private lateinit var payDialog: LayoutDialog
    private lateinit var balanceBuyPresenter: BalanceBuyPresenter
    private lateinit var rootLayout: LinearLayout
    /**
     * Created in initData on the main thread, so every message it receives runs on the main
     * looper.
     */
    private lateinit var handler: PayHandler
    private var steamArea: String? = null
    private var waPay: String? = null
    private var aaPay: String? = null
    private var hmwaPay: String? = null
    /**
     * Fee rate added to the payable amount for "HMwa"; it stays null if the pay-type answer fails.
     */
    private var hfRate: BigDecimal? = null
    private lateinit var couponCardLayout: RelativeLayout
    private lateinit var tvCoupon: TextView
    private lateinit var kycDialog: LayoutDialog
    private lateinit var infoDialog: LayoutDialog
    private lateinit var payTypeIcon: ImageView
    /**
     * Mirrors the balance checkbox; true means the balance is spent first and the order goes
     * through the KYC gate in toBalancePay.
     */
    private var balanceEnough = false
    /**
     * Value returned by findSteamId for steamName and only passed on to checkMarketStatus; it is
     * separate from payTypeCurrent and payTypeLast.
     */
    private var payType: String? = null
    private var gameId: String? = null
    /**
     * Discounted price as a decimal string, set in onDiscountLoaded; it stays "0" when the area
     * matches none of the four handled ones.
     */
    private var txPrice: String = "0"
    /**
     * Amount still to pay, shown on the page and in the confirm dialog; recomputed by
     * diffSteamPay, or replaced by the server price in onRechargeApplied.
     */
    private var steamPayStr: String = "0"
    /**
     * Price of the chosen coupon, "0" when none is chosen; set in goResult.
     */
    private var couponPrice: String? = "0"
    /**
     * Count of usable coupons as text; while it is "0" the coupon row ignores taps.
     */
    private var couponCount: String = "0"
    private var payPriceAll: String = "0"
    private lateinit var pyBalance: TextView
    /**
     * payTypeCurrent is the user's choice. payTypeLast is the value actually sent with
     * submitOrder.
     */
    private var payTypeLast: String = "AA"
    private var payTypeCurrent: String = "AA"
    /**
     * Chosen coupon id from goResult; startBalancePay turns null into an empty value before any
     * order is placed.
     */
    private var couponId: String? = null
    /**
     * Views of the info dialog; showInfoDialog rebinds them on each call, and message 111 then
     * reshapes them.
     */
    private var checkLayout: LinearLayout? = null
    private var errorLayout: LinearLayout? = null
    private var imgTitle: ImageView? = null
    /**
     * 1 while an order query after the mini program is pending; 0 otherwise.
     */
    private var resultNum: Int = 0
    private var title: TextView? = null
    private var content: TextView? = null
    private lateinit var payBtn: Button
    private var close: ImageView? = null
    private lateinit var errorBtn: Button
    private lateinit var goPyBtn: Button
    private var imgClose: ImageView? = null
    private var sb: StringBuilder? = null


    /**
     * Builds a new presenter for the base class. The calls made by this screen go through the
     * separate instance that initData stores in balanceBuyPresenter.
     */
    override fun createPresenter(): RxLifecycleBase {
        return buildPresenter()
    }

    protected fun buildPresenter(): BalanceBuyPresenter {
        return BalanceBuyPresenter(this, this);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance_purchase_order)
        initData()
        initIntent()
    }


    /**
     * Registers for EventBus, builds the presenter and handler, binds views and wires clicks. It
     * must run before initIntent, which calls balanceBuyPresenter.
     */
    private fun initData() {
        // EventBus throws when an already registered subscriber registers again, so the check
        // guards against a repeated call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        balanceBuyPresenter = buildPresenter()
        handler = PayHandler(this)
        imgBack = findViewById(R.id.imgBack)!!
        rootLayout = findViewById(R.id.rootLayout)!!
        tvGameName = findViewById(R.id.tvGameName)!!
        gameOriPrice = findViewById(R.id.gameOriPrice)!!//实际价格
        gameDis = findViewById(R.id.gameDis)!!
        iconGame = findViewById(R.id.iconGame)!!
        steamPay = findViewById(R.id.steamPay)!!
        info = findViewById(R.id.info)!!
        payNow = findViewById(R.id.payNow)!!
        paytype = findViewById(R.id.payTypeName)!!
        payTypeIcon = findViewById(R.id.payTypeIcon)!!
        pyBalance = findViewById(R.id.pyBalance)!!
        checkbox = findViewById(R.id.checkbox)!!
        payInfo = findViewById(R.id.payInfo)!!
        payTypeLayout = findViewById(R.id.payTypeLayout)!!//支付方式
        couponCardLayout = findViewById(R.id.couponCardLayout)!!
        tvCoupon = findViewById(R.id.tvCoupon)!!
        imgBack.setOnClickListener { finish() }
        info.setOnClickListener {
            startActivity(
                Intent(this@PurchaseOrderActivity, TipInfoNetActivity::class.java)
                    .putExtra("type", "MARKETTRADAUTO")
            )
        }
        // Checks the price bounds, then either opens the pay step with the known orderId or
        // fetches one through checkMarketStatus, whose answer continues in onMarketChecked with
        // showPayDialog.
        payNow.setOnClickListener {
            // Runs on every tap with fixed arguments, before any bounds check.
            balanceBuyPresenter.submitAndroidOrder(
                "00000", "00", "BalanceBuy", Util.getSteamAreaSimple(steamArea), "余额购创建订单页面-待支付", "account:未知"
            )
            // Example: in the China area with gamePrice 58, miniPrice 1 and maxPrice 500, both
            // checks pass; in another area with mkCny 600, the max-price toast is shown instead.
            val price = if (steamArea == Config.CHINA_AREA) {
                gamePrice
            } else {
                mkCny
            }
            if (!TextUtils.isEmpty(price) && BigDecimal(price).compareTo(miniPrice) >= 0) {
                if (!TextUtils.isEmpty(price) && BigDecimal(price).compareTo(maxPrice) <= 0) {
                    if (!TextUtils.isEmpty(orderId)) {
                        balanceBuyPresenter.submitAndroidOrder(
                            orderId,
                            "00",
                            "BalanceBuy",
                            Util.getSteamAreaSimple(steamArea),
                            "余额购创建订单页面-点击支付按钮",
                            "account:"
                        )
                        // orderId is already known, so the market check is skipped.
                        showPayDialog()
                    } else {
                        balanceBuyPresenter.checkMarketStatus(gameId, "payNow", payType, steamArea)
                    }
                } else {
                    toastShow("游戏购买价格不能高于最高价格$maxPrice")
                }
            } else {
                toastShow("游戏购买价格不能低于最低价格$miniPrice")
            }
        }

        // Opens the pay-type chooser built by the presenter and dims the page behind it.
        payTypeLayout.setOnClickListener {
            openPayTypeDialog()
            balanceBuyPresenter.dimParentBackground()
        }

        // Returns early while no coupon was found; otherwise opens the coupon center with gameId,
        // trade type "mk" and the current txPrice.
        couponCardLayout.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                if ("0" == couponCount) {
                    return
                }
                val intent = Intent(BaseApplication.getInstance(), CouponCenterActivity::class.java)
                intent.putExtra("gameId", gameId)
                intent.putExtra("tradeType", "mk")
                intent.putExtra("txPrice", txPrice)
                resultLauncher.launch(intent)
            }
        })

        // Toggling the balance recomputes and shows the amount to pay at once.
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            balanceEnough = isChecked
            diffSteamPay()
            steamPay.text = Config.MONEY + steamPayStr
        }
    }

    /**
     * New users with a hold-day count first get a server recharge offer through applyRecharge and
     * onRechargeApplied; everyone else goes straight to the confirm dialog.
     */
    private fun showPayDialog() {
        if (!TextUtils.isEmpty(dayNum) && !TextUtils.isEmpty(userType) && "new" == userType) {
            balanceBuyPresenter.applyRecharge(couponId, orderId, balancePayMode)
        } else {
            showPayConfirmDialog()
        }
    }

    /**
     * Reads the game and account values from the intent and starts the four initial requests. The
     * spinner shown here is hidden by onDiscountLoaded at the end of the pay-type chain. The
     * "init" tag makes onMarketChecked store orderId without opening a dialog. Any exception is
     * printed and the page stays as it is.
     */
    private fun initIntent() {
        try {
            if (intent == null) {
                toastShow("页面加载异常,请退出当前页面重新尝试")
                return
            }
            gameId = intent?.extras?.getString("gameId")
            steamName = intent?.extras?.getString("steamName")
            dayNum = intent?.extras?.getString("dayNum")
            userType = intent?.extras?.getString("userType")
            steamArea = intent?.extras?.getString("steamAreaChinese")
            // Depends on balanceBuyPresenter, which initData has already set.
            payType = balanceBuyPresenter.findSteamId(steamName)
            showLoading()
            balanceBuyPresenter.loadPayTypes("Mk")
            balanceBuyPresenter.checkMarketStatus(gameId, "init", payType, steamArea)
            balanceBuyPresenter.fetchPayToken()
            balanceBuyPresenter.loadBalance()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    /**
     * Passes the "HMwa" and "AA" values kept by onPayTypesLoaded; both are null until that answer
     * arrives.
     */
    private fun openPayTypeDialog() {
        balanceBuyPresenter.showPayTypeDialog(this, rootLayout, hmwaPay, aaPay)
    }

    /**
     * Picking the same type again is ignored. Every type other than "HMwa", including "AG", gets
     * the Alipay label and the token text kept by onTokenLoaded.
     */
    override fun onPaymentSelected(type: String) {
        if (payTypeCurrent == type) return
        payTypeCurrent = type
        if (type == "HMwa") {
            payInfo.visibility = View.VISIBLE
            payInfo.text = "微信官方额外收取1%通道费"
            paytype.text = "微信"
            payTypeIcon.setBackgroundResource(R.mipmap.icon_wx)
        } else {
            payInfo.visibility = View.VISIBLE
            payInfo.text = payInfoStr
            paytype.text = "支付宝"
            payTypeIcon.setBackgroundResource(R.mipmap.icon_ali)
        }
        diffSteamPay()
        steamPay.text = Config.MONEY + steamPayStr
    }


    // 按余额、优惠券和支付方式计算还需支付的金额
    private fun diffSteamPay() {
        // Balance example: txPrice 100, balance 30 and coupon 10 give pay 60; with "HMwa" and
        // hfRate 0.01 that becomes 60 + 0.6 = 60.60, otherwise 60.00.
        if (balanceEnough) {
            // A missing or zero balance returns at once and leaves both steamPayStr and
            // balancePayMode as they were.
            if (TextUtils.isEmpty(Config.getPYBalance()) || BigDecimal(Config.getPYBalance()) == BigDecimal.ZERO) return
            // A balance strictly above txPrice covers everything. An exact match falls through to
            // the next test, which also gives zero when couponPrice is 0 or more.
            if (BigDecimal(Config.getPYBalance()) > BigDecimal(txPrice)) {
                steamPayStr = BigDecimal.ZERO.toString()
            } else if (BigDecimal(Config.getPYBalance()).add(BigDecimal(couponPrice)) >= BigDecimal(txPrice)) {
                steamPayStr = BigDecimal.ZERO.toString()
            } else {
                val pay =
                    BigDecimal(txPrice).subtract(BigDecimal(Config.getPYBalance()))
                        .subtract(BigDecimal(couponPrice))
                steamPayStr = if (payTypeCurrent == "HMwa") {
                    pay.add(hfRate?.multiply(pay)).setScale(2, RoundingMode.HALF_UP)
                        .toString()
                } else {
                    pay.setScale(2, RoundingMode.HALF_UP).toString()
                }
            }
            balancePayMode = "useBalance"
        } else {
            // Without balance: txPrice 100 and coupon 10 give 90, and "HMwa" with hfRate 0.01
            // gives 90.90. A coupon larger than the price clamps the result to "0". The plain
            // branch keeps the operands' scale, so "100.00" minus "10" prints "90.00".
            val pay = BigDecimal(txPrice).subtract(BigDecimal(couponPrice))
            if (pay < BigDecimal.ZERO) {
                steamPayStr = "0"
            } else {
                steamPayStr = if (payTypeCurrent == "HMwa") {
                    pay.add(hfRate?.multiply(pay)).setScale(2, RoundingMode.HALF_UP)
                        .toString()
                } else {
                    pay.toString()
                }
            }
            balancePayMode = Config.EMPTY
        }
    }

    /**
     * The dialog is built once and reused; its views are looked up and their listeners replaced on
     * each show, so listeners do not pile up. It shows steamPayStr, which onRechargeApplied may
     * have replaced with the server price.
     */
    private fun showPayConfirmDialog() {
        if (!::payDialog.isInitialized) {
            payDialog =
                LayoutDialog(
                    this,
                    R.style.customDialog,
                    R.layout.dialog_balance_purchase_pay_confirm
                )
        }
        payDialog.setCanceledOnTouchOutside(false)
        payDialog.show()
        val payBtn: Button = payDialog.findViewById(R.id.payBtn)!!
        val payTypeTv: TextView = payDialog.findViewById(R.id.payType)!!
        val payAmount: TextView = payDialog.findViewById(R.id.payAmount)!!
        val cancel: ImageView = payDialog.findViewById(R.id.cancel)!!

        payTypeTv.text = if (payTypeCurrent == "HMwa") {
            String.format(resources.getString(R.string.verify_pay_type), "微信")
        } else {
            String.format(resources.getString(R.string.verify_pay_type), "支付宝")
        }
        payAmount.text = Config.MONEY + " " + steamPayStr
        // With no orderId yet, it calls checkMarketStatus with tag "payDialog", and
        // onMarketChecked then calls startBalancePay. The dialog is dismissed only on the direct
        // path.
        payBtn.setOnClickListener {
            try {
                if (TextUtils.isEmpty(orderId)) {
                    balanceBuyPresenter.checkMarketStatus(gameId, "payDialog", payType, steamArea)
                } else {
                    startBalancePay()
                    payDialog.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancel.setOnClickListener { payDialog.dismiss() }
    }

    /**
     * Turns a null couponId into an empty value and syncs payTypeLast for "AA" and "HMwa"; an "AG"
     * choice leaves payTypeLast unchanged. It then passes a device check before reaching
     * toBalancePay.
     */
    private fun startBalancePay() {
        if (couponId == null) {
            couponId = Config.EMPTY
        }
        if (payTypeCurrent == "AA") {
            payTypeLast = "AA"
        } else if (payTypeCurrent == "HMwa") {
            payTypeLast = "HMwa"
        }
        // A device value that is set and is not "01" skips the KYC gate below.
        if (!TextUtils.isEmpty(Config.getPyDevice()) && "01" != Config.getPyDevice()) {
            toBalancePay()
        } else {
            // Reads the field at index 12 of the dash-split version string, so the string must
            // hold at least 13 fields.
            val baiBaoVersion: Array<String> = Config.getBaiBaoVersion().split("-").toTypedArray()
            if ("1" == baiBaoVersion[12] || "1" == Config.getPyHuaWeiSH()) {
                // Unknown auth state goes to the server; onUserCertified with tag "huawei" calls
                // toBalancePay once KYC passes. A cached "11" means passed, and any other cached
                // value shows the KYC dialog.
                if (TextUtils.isEmpty(Config.getPyBalancePayWithAuth())) {
                    balanceBuyPresenter.loadUserCertify("huawei")
                } else {
                    if ("11" == Config.getPyBalancePayWithAuth()) {
                        toBalancePay()
                    } else {
                        doKycDialog()
                    }
                }
            } else {
                toBalancePay()
            }
        }
    }

    /**
     * Every branch below ends in one of two calls: checkOrderStatus when payTypeCurrent is "AG",
     * or submitOrder with payTypeLast forced to "HMwa" or "AA". The cached sign value is only
     * logged and never changes the route. What does change it is ALIPAY_BALANCE_AG_FIRST: when
     * that cache entry is absent, even "AG" is sent to submitOrder as "AA". In balance mode
     * nothing is requested until the cached auth value is "11".
     */
    private fun toBalancePay() {
        if (balanceEnough) { //使用余额购下单时，需要调用KYC验证接口
            // Set here as well because diffSteamPay returns without setting it when the balance is
            // missing or zero.
            balancePayMode = "useBalance"
            if (TextUtils.isEmpty(Config.getPyBalancePayWithAuth())) {
                // With an empty tag, onUserCertified repeats the routing below by itself, writing
                // "useBalance" where balancePayMode would go.
                balanceBuyPresenter.loadUserCertify("")
            } else {
                if ("11" == Config.getPyBalancePayWithAuth()) {
                    // The spinner is hidden later by onOrderCreated, onErrorMessage or a failed
                    // onOrderStatusChecked.
                    showLoading()
                    logger.i(
                        Util.isExistDataCache(
                            BaseApplication.getInstance(), Constant.ALIPAY_BALANCE_AG_FIRST
                        )
                    )
                    if (Util.isExistDataCache(
                            BaseApplication.getInstance(),
                            Constant.ALIPAY_BALANCE_AG_FIRST
                        )
                    ) {
                        logger.i(
                            Util.isExistDataCache(
                                BaseApplication.getInstance(),
                                Constant.ALIPAY_BALANCE_AG_SIGN
                            )
                        )
                        if (Util.isExistDataCache(
                                BaseApplication.getInstance(),
                                Constant.ALIPAY_BALANCE_AG_SIGN
                            )
                        ) {
                            val isSign = Util.readObject(
                                BaseApplication.getInstance(),
                                Constant.ALIPAY_BALANCE_AG_SIGN
                            )
                            logger.i(isSign)
                            if ("true" == isSign) {
                                //已经签约，默认走免密支付
                                logger.i("已经签约，默认免密支付， payType=" + payTypeCurrent + "   payLastType=" + payTypeLast)
                                if (payTypeCurrent == "AG") {  //使用免密支付
                                    balanceBuyPresenter.checkOrderStatus("mk", "useBalance")
                                } else {
                                    payTypeLast = if (payTypeCurrent == "HMwa") {
                                        "HMwa"
                                    } else {
                                        "AA"
                                    }
                                    balanceBuyPresenter.submitOrder(orderId, payTypeLast, couponId, balancePayMode, "v1", Config.EMPTY, dayNum)
                                }
                            } else {
                                logger.i(payTypeCurrent)
                                if (payTypeCurrent == "AG") {
                                    logger.i("选择免密支付，用余额")
                                    balanceBuyPresenter.checkOrderStatus("mk", "useBalance")
                                } else {
                                    payTypeLast = if (payTypeCurrent == "HMwa") {
                                        "HMwa"
                                    } else {
                                        "AA"
                                    }
                                    logger.i(payTypeLast + "用余额")
                                    balanceBuyPresenter.submitOrder(orderId, payTypeLast, couponId, balancePayMode, "v1", Config.EMPTY, dayNum)
                                }
                            }
                        } else {
                            if (payTypeCurrent == "AG") { //选择了AG，即使用免密支付
                                balanceBuyPresenter.checkOrderStatus("mk", "useBalance")
                            } else {
                                payTypeLast = if (payTypeCurrent == "HMwa") {
                                    "HMwa"
                                } else {
                                    "AA"
                                }
                                balanceBuyPresenter.submitOrder(orderId, payTypeLast, couponId, balancePayMode, "v1", Config.EMPTY, dayNum)
                            }
                        }
                    } else {
                        logger.i("未使用免密==" + payTypeCurrent)
                        payTypeLast = if (payTypeCurrent == "HMwa") {
                            "HMwa"
                        } else {
                            "AA"
                        }
                        balanceBuyPresenter.submitOrder(orderId, payTypeLast, couponId, balancePayMode, "v1", Config.EMPTY, dayNum)
                    }
                } else {
                    // A cached "10" or "00" written by onUserCertified lands here, so the KYC
                    // dialog reappears without another server check.
                    doKycDialog()
                }
            }
        } else {
            // The path without balance has no KYC gate: the spinner starts and balancePayMode is
            // cleared before routing.
            showLoading()
            balancePayMode = Config.EMPTY
            logger.i(
                Util.isExistDataCache(
                    BaseApplication.getInstance(),
                    Constant.ALIPAY_BALANCE_AG_FIRST
                )
            )
            if (Util.isExistDataCache(
                    BaseApplication.getInstance(),
                    Constant.ALIPAY_BALANCE_AG_FIRST
                )
            ) { //第一次已经执行过了，根据缓存中的来执行支付逻辑
                logger.i(
                    Util.isExistDataCache(
                        BaseApplication.getInstance(),
                        Constant.ALIPAY_BALANCE_AG_SIGN
                    )
                )
                if (Util.isExistDataCache(BaseApplication.getInstance(), Constant.ALIPAY_BALANCE_AG_SIGN)) {
                    val isSign = Util.readObject(
                        BaseApplication.getInstance(),
                        Constant.ALIPAY_BALANCE_AG_SIGN
                    )
                    logger.i(isSign)
                    if ("true" == isSign) {
                        //已经签约，默认走免密支付
                        logger.i("已经签约了,默认免密支付走起,payLastType =" + payTypeLast)
                        if (payTypeCurrent == "AG") {  //使用免密支付
                            // The empty type passed here is what onOrderStatusChecked forwards to
                            // submitOrder as the balance mode.
                            balanceBuyPresenter.checkOrderStatus("mk", Config.EMPTY)
                        } else {
                            payTypeLast = if (payTypeCurrent == "HMwa") {
                                "HMwa"
                            } else {
                                "AA"
                            }
                            balanceBuyPresenter.submitOrder(orderId, payTypeLast, couponId, balancePayMode, "v1", Config.EMPTY, dayNum)
                        }
                    } else {
                        logger.i(payTypeCurrent)
                        if (payTypeCurrent == "AG") { //使用免密支付
                            logger.i("选择了支付宝免密支付")
                            balanceBuyPresenter.checkOrderStatus("mk", Config.EMPTY)
                        } else {
                            payTypeLast = if (payTypeCurrent == "HMwa") {
                                "HMwa"
                            } else {
                                "AA"
                            }
                            logger.i(payTypeLast)
                            balanceBuyPresenter.submitOrder(orderId, payTypeLast, couponId, balancePayMode, "v1", Config.EMPTY, dayNum)
                        }
                    }
                } else {
                    if (payTypeCurrent == "AG") { //选择了AG，即使用免密支付
                        balanceBuyPresenter.checkOrderStatus("mk", Config.EMPTY)
                    } else {
                        payTypeLast = if (payTypeCurrent == "HMwa") {
                            "HMwa"
                        } else {
                            "AA"
                        }
                        balanceBuyPresenter.submitOrder(orderId, payTypeLast, couponId, balancePayMode, "v1", Config.EMPTY, dayNum)
                    }
                }
            } else {
                payTypeLast = if (payTypeCurrent == "HMwa") {
                    "HMwa"
                } else {
                    "AA"
                }
                balanceBuyPresenter.submitOrder(orderId, payTypeLast, couponId, balancePayMode, "v1", Config.EMPTY, dayNum)
            }
        }
    }


    /**
     * Middle of the load chain begun in initIntent: pay types arrive here, then loadGameDiscount
     * leads to onDiscountLoaded, which calls loadCoupons and ends in onCouponsLoaded. The pay-type
     * chooser opens as soon as this answer arrives.
     */
    override fun onPayTypesLoaded(model: BaseModel<PayTypeAllBean>) {
        if (model.isSuccess && model.result != null) {
            waPay = model.result.wa
            aaPay = model.result.aa
            hmwaPay = model.result.hmwa
            hfRate = model.result.hfRate
        }
        // Posting to the main looper makes the dialog open on the UI thread whatever thread
        // delivers this callback. The game discount is loaded even when the pay-type answer is not
        // successful, and hfRate then stays null.
        Handler(Looper.getMainLooper()).post { openPayTypeDialog() }
        balanceBuyPresenter.loadGameDiscount(gameId, steamArea)
    }

    /**
     * Fills the game header and computes txPrice as discount times price, rounded half-up to 2
     * places. Example: discount 0.85 and gamePrice 58 give txPrice 49.30 and the label "85.00%".
     * The China area uses gamePrice and the local money sign; the other three areas use mkCny for
     * txPrice and show the original price in USD or the area's currency. Only this method requests
     * coupons, using the fresh txPrice.
     */
    override fun onDiscountLoaded(bean: GameDiscountBean) {
        // The spinner is hidden before parsing, so a parse failure caught below does not leave it
        // on screen.
        hideLoading()
        try {
            if (bean.gameDetailBean != null && !TextUtils.isEmpty(bean.gameDetailBean.gameAva)) {
                val ava: String? = bean.gameDetailBean?.gameAva //头像
                val name: String? = bean.gameDetailBean?.gameName //英文名
                val ncnName: String? = bean.gameDetailBean?.gameNameCn //中文名
                // toString on a null value yields "null", which the BigDecimal calls below cannot
                // parse; the catch then ends the method.
                gamePrice = bean.gameDetailBean?.gamePrice.toString()//购买价格
                mkCny = bean.gameDetailBean?.mkCny.toString()//人民币购买价格
                val gameOriAmount = bean.gameDetailBean?.oriPrice.toString()//实际价格
                maxPrice = bean.maxPrice
                miniPrice = bean.miniPrice
                iconGame.setImageURI(ava)
                if (ncnName != null && !TextUtils.isEmpty(ncnName)) {
                    tvGameName.text = ncnName
                } else {
                    tvGameName.text = name
                }
                val discount = bean.discount.toString()//折扣
                val disCount = BigDecimal(discount).multiply(BigDecimal(100))
                    .setScale(2, RoundingMode.HALF_UP).toString()
                gameDis.text = "$disCount%" //折扣
                if (steamArea == Config.CHINA_AREA) {
                    gameOriPrice.text = Config.MONEY + " " + gameOriAmount //实际价格
                    txPrice = BigDecimal(discount).multiply(BigDecimal(gamePrice))
                        .setScale(2, RoundingMode.HALF_UP).toString()
                    steamPay.text = Config.MONEY + " " + txPrice
                } else if (steamArea == Config.ARS_AREA) {
                    if (bean.gameDetailBean?.ccy == "USD") {
                        gameOriPrice.text = Config.USMONEY + " " + gameOriAmount //实际价格
                    } else {
                        gameOriPrice.text = Config.ARSMONEY + " " + gameOriAmount //实际价格
                    }
                    txPrice = BigDecimal(discount).multiply(BigDecimal(mkCny))
                        .setScale(2, RoundingMode.HALF_UP).toString()
                    steamPay.text = Config.MONEY + " " + txPrice
                } else if (steamArea == Config.RU_AREA) {
                    gameOriPrice.text = Config.RUMONEY + " " + gameOriAmount //实际价格
                    txPrice = BigDecimal(discount).multiply(BigDecimal(mkCny))
                        .setScale(2, RoundingMode.HALF_UP).toString()
                    steamPay.text = Config.MONEY + " " + txPrice
                } else if (steamArea == Config.TL_AREA) {
                    if (bean.gameDetailBean?.ccy == "USD") {
                        gameOriPrice.text = Config.USMONEY + " " + gameOriAmount //实际价格
                    } else {
                        gameOriPrice.text = Config.TLMONEY + " " + gameOriAmount //实际价格
                    }
                    txPrice = BigDecimal(discount).multiply(BigDecimal(mkCny))
                        .setScale(2, RoundingMode.HALF_UP).toString()
                    steamPay.text = Config.MONEY + " " + txPrice
                }
                // Resets the amount to pay to the full price; diffSteamPay applies coupon and
                // balance later.
                steamPayStr = txPrice
                val steamAreaSimple = Util.getSteamAreaSimple(steamArea)
                balanceBuyPresenter.loadCoupons(txPrice, "mk", steamAreaSimple, gameId, 1)
            } else {
                toastShow("当前网络获取游戏详情数据出现异常,请退出页面重新进入尝试.")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Stores the balance in Config, where diffSteamPay reads it, and shows it on the page. A null
     * model throws at the !!.
     */
    override fun onBalanceLoaded(model: BanlanceModel?) {
        if (model!!.isSuccess && model.result != null) {
            Config.setPYBalance(model.result.balance.toString())
            pyBalance.text = String.format(
                resources.getString(R.string.py_balance_pay),
                StringUtil.subZeroAndDot(model.result.balance.toString())
            )
        }
    }


    /**
     * Tag "payNow" continues to showPayDialog, "payDialog" to startBalancePay, and "init" only
     * records orderId. On failure the message is shown, and a message saying balance buy is not
     * supported disables payNow for the rest of this screen.
     */
    override fun onMarketChecked(model: BaseModel<GameMarketCheckBean>?, type: String) {
        if (model!!.isSuccess) {
            orderId = model.result.id
            if (type == "payNow") {
                showPayDialog()
            } else if (type == "payDialog") {
                startBalancePay()
            }
        } else {
            toastShow(model.message)
            if (model.message.contains("不支持余额购")) {
                payNow.isEnabled = false
            }
        }
    }


    /**
     * Maps the KYC answer to a cached auth code: "11" when manual KYC passed, "10" for phone KYC
     * only, "00" otherwise; the last two end at the KYC dialog. After a pass, tag "huawei"
     * re-enters toBalancePay, and any other tag routes like toBalancePay's balance branch, passing
     * "useBalance" directly. A failed or empty answer does nothing.
     */
    override fun onUserCertified(model: BaseModel<UserCertifyBean>, type: String) {
        if (model.isSuccess && model.result != null) {
            val isKycDun = model.result.isKycDun//人工KYC
            val isKycSms = model.result.isKycSms//手机KYC
            if (isKycDun) {
                Config.setPyBalancePayWithAuth("11")
                if (type == "huawei") {
                    // With "11" now cached, toBalancePay passes its KYC check instead of asking
                    // again.
                    toBalancePay()
                } else {
                    showLoading()
                    if (Util.isExistDataCache(BaseApplication.getInstance(), Constant.ALIPAY_BALANCE_AG_FIRST)) {
                        if (Util.isExistDataCache(
                                BaseApplication.getInstance(),
                                Constant.ALIPAY_BALANCE_AG_SIGN
                            )
                        ) {
                            val isSign = Util.readObject(
                                BaseApplication.getInstance(),
                                Constant.ALIPAY_BALANCE_AG_SIGN
                            )
                            if ("true" == isSign) {
                                if (payTypeCurrent == "AG") {
                                    balanceBuyPresenter.checkOrderStatus("mk", "useBalance")
                                } else {
                                    payTypeLast = if (payTypeCurrent == "HMwa") {
                                        "HMwa"
                                    } else {
                                        "AA"
                                    }
                                    balanceBuyPresenter.submitOrder(orderId, payTypeLast, couponId, "useBalance", "v1", Config.EMPTY, dayNum)
                                }
                            } else {
                                if (payTypeCurrent == "AG") {
                                    balanceBuyPresenter.checkOrderStatus("mk", "useBalance")
                                } else {
                                    payTypeLast = if (payTypeCurrent == "HMwa") {
                                        "HMwa"
                                    } else {
                                        "AA"
                                    }
                                    balanceBuyPresenter.submitOrder(orderId, payTypeLast, couponId, "useBalance", "v1", Config.EMPTY, dayNum)
                                }
                            }
                        } else {
                            if (payTypeCurrent == "AG") { //选择了AG，即使用免密支付
                                balanceBuyPresenter.checkOrderStatus("mk", "useBalance")
                            } else {
                                payTypeLast = if (payTypeCurrent == "HMwa") {
                                    "HMwa"
                                } else {
                                    "AA"
                                }
                                balanceBuyPresenter.submitOrder(orderId, payTypeLast, couponId, "useBalance", "v1", Config.EMPTY, dayNum)
                            }
                        }
                    } else {
                        payTypeLast = if (payTypeCurrent == "HMwa") {
                            "HMwa"
                        } else {
                            "AA"
                        }
                        balanceBuyPresenter.submitOrder(orderId, payTypeLast, couponId, "useBalance", "v1", Config.EMPTY, dayNum)
                    }
                }
            } else {
                if (isKycSms) {
                    Config.setPyBalancePayWithAuth("10")
                } else {
                    Config.setPyBalancePayWithAuth("00")
                }
                doKycDialog()
            }
        }
    }

    /**
     * Code 200 on success sends the order as "AG" and caches "true". A failure with code 300 sends
     * it as "AA" with "signAdd". Any other failure hides the spinner and asks for another method.
     * The "TEST" tag runs the check without placing an order. The sign cache is written on every
     * call and holds "false" unless code 200 succeeded.
     */
    override fun onOrderStatusChecked(model: BaseModel<Any>, type: String) {
        var cacheSign = "false"
        if (model.isSuccess) {
            if (model.code == 200) {
                if ("TEST" != type) {
                    payTypeLast = "AG"
                    // The type argument arrives here as "useBalance" or empty and is forwarded as
                    // the balance mode.
                    balanceBuyPresenter.submitOrder(orderId, payTypeLast, couponId, type, "v1", Config.EMPTY, dayNum)
                }
                cacheSign = "true"
            }
        } else {
            if (model.code == 300) {
                if ("TEST" != type) {
                    payTypeLast = "AA"
                    balanceBuyPresenter.submitOrder(orderId, payTypeLast, couponId, type, "v1", "signAdd", dayNum)
                }
            } else {
                hideLoading()
                if ("TEST" != type) {
                    toastShow("${model.message}，请选择其他方式支付")
                }
            }
        }
        Util.saveObject(BaseApplication.getInstance(), cacheSign, Constant.ALIPAY_BALANCE_AG_SIGN)
    }

    /**
     * Shows a maintenance notice as a snackbar on the root layout.
     */
    override fun onCertifyRequired() {
        snackBarShow(rootLayout, "服务器正在维护中,请稍后2~5分钟再试", Config.EMPTY, null)
    }

    /**
     * The token text is shown under the pay type and kept in payInfoStr, so onPaymentSelected can
     * restore it after "HMwa" was picked.
     */
    override fun onTokenLoaded(model: BaseModel<String>?) {
        if (model!!.isSuccess) {
            payInfo.text = model.result
            payInfoStr = model.result
        }
    }

    /**
     * couponCount changes only when coupons exist; otherwise it keeps "0" and the coupon row stays
     * inert.
     */
    override fun onCouponsLoaded(model: BaseModel<PyOrderCouponUseBean>?) {
        if (model!!.isSuccess) {
            if (model.result.totalElements > 0) {
                couponCount = model.result.totalElements.toString()
                tvCoupon.text = "查看可用券"
            } else tvCoupon.text = "暂无可用券"
        } else tvCoupon.text = "暂无可用券"
    }

    /**
     * Hides the spinner for any request error so the page does not stay blocked.
     */
    override fun onErrorMessage(message: String?) {
        hideLoading()
        toastShow(message)
    }


    /**
     * A zero price or an "AG" order counts as already paid: the order is saved with status "02",
     * the result page opens, this page finishes and the success event is posted. compareTo ignores
     * scale, so a price of 0.00 also counts as zero. A failed creation shows its message, then
     * after 2 seconds opens the order list and closes this page.
     */
    override fun onOrderCreated(model: BaseModel<PayOrderBean>) {
        hideLoading()
        if (model.isSuccess && model.result != null) {
            val payType = model.result.payType
            val payPrice = model.result.payPrice
            orderId = model.result.orderId
            balanceBuyPresenter.submitAndroidOrder(orderId,
                "00",
                "BalanceBuy",
                Util.getSteamAreaSimple(steamArea),
                "创建订单返回，开始准备支付",
                "账号：" + steamName + " 支付方式：" + payType + " 支付价格：" + payPrice)
            if (payPrice.compareTo(BigDecimal.ZERO) != 0 && payType != "AG") {
                // Before a mini program opens, orderId and this screen's tag are cached, and
                // onResume uses them to query the order when the user returns. The "HFwa" path
                // appends pre_order_id and "&s=app" to the page path and opens by app id.
                if ("HFwa" == payType) {
                    val appId = model.result.wxApp
                    // miniapp_data is a JSON string whose gh_id and path fields pick the mini
                    // program and page.
                    val jsonObject: JSONObject = JSON.parseObject(model.result.miniapp_data)
                    val gh_id = jsonObject.getString("gh_id")
                    val path = jsonObject.getString("path") + "?p=" + model.result.pre_order_id + "&s=app"
                    Util.saveObject(BaseApplication.getInstance(), orderId, "PurchaseOrderActivity")
                    Util.saveObject(BaseApplication.getInstance(), "PurchaseOrderActivity", "HF_WX_PAY_FROM_TYPE")
                    MiniProgramLauncher.openWithAppId(this, appId, gh_id, path)
                } else if ("HMwa" == payType) {
                    val jsonObject: JSONObject = JSON.parseObject(model.result.miniapp_data)
                    val gh_id = jsonObject.getString("gh_id")
                    val path = jsonObject.getString("path")
                    Util.saveObject(BaseApplication.getInstance(), orderId, "PurchaseOrderActivity")
                    Util.saveObject(BaseApplication.getInstance(), "PurchaseOrderActivity", "HF_WX_PAY_FROM_TYPE")
                    MiniProgramLauncher.open(this, gh_id, path)
                } else {
                    val payForm = model.result.form
                    launchAliPay(payForm)
                }
            } else {
                toastShow("支付成功")
                balanceBuyPresenter.saveOrder("Balance", gameId, orderId, "02")
                startActivity(Intent(this, PurchaseResultActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("steamName", steamName)
                        .putExtra("type", "1"))
                finish()
                EventBus.getDefault().post(MessageEvent("BALANCE_BUY_PAY_SUCCESS_RESULT"))
            }
        } else {
            if (model.message.contains("支付宝创建失败")) {
                toastShow("免密支付失败，请更换支付方式,重新下单")
            } else {
                toastShow(model.message)
            }
            // A Handler with no looper argument binds to the calling thread's looper, here the
            // main thread.
            Handler().postDelayed({
                startActivity(Intent(this, BalanceBuyOrderActivity::class.java))
                finish()
            }, 2000)
        }
    }

    /**
     * Built once and reused, with listeners set on each show. Confirming opens KycActivity; no
     * auth value is updated here.
     */
    private fun doKycDialog() {
        if (!::kycDialog.isInitialized) {
            kycDialog =
                LayoutDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay)
        }
        kycDialog.setCanceledOnTouchOutside(false)
        kycDialog.show()
        val ok: TextView = kycDialog.findViewById(R.id.ok)!!
        val cancel: TextView = kycDialog.findViewById(R.id.cancel)!!
        ok.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                startActivity(Intent(this@PurchaseOrderActivity, KycActivity::class.java));
                kycDialog.dismiss()
            }
        })
        cancel.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                kycDialog.dismiss()
            }
        })
    }

    /**
     * payV2 blocks, so it runs on a new thread, and its result map is posted to handler as message
     * 0 for main-thread handling.
     */
    private fun launchAliPay(payForm: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this@PurchaseOrderActivity)
            val result = alipay.payV2(payForm, true)
            val msg = Message().apply {
                what = 0
                obj = result
            }
            handler.sendMessage(msg)
        }
        val alipayThread = Thread(payRunnable)
        alipayThread.start()
    }

    /**
     * With EventBus's default delivery this runs on the posting thread, so work is forwarded to
     * handler. "USER_WX_PAY_SUCCESS" goes straight to the result page. "USER_HF_WX_PAY_SUCCESS"
     * starts an order query only while resultNum is 0, and because onResume uses the same guard,
     * one return yields one query.
     */
    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        if (event.message == "USER_WX_PAY_SUCCESS" && event.type == "PurchaseOrderActivity") {
            handler.sendEmptyMessage(2)
        } else if (event.message == "USER_HF_WX_PAY_SUCCESS" &&
            event.type == "PurchaseOrderActivity" && resultNum == 0
        ) {
            resultNum = 1
            handler.sendEmptyMessage(112)
        }
    }


    /**
     * This runs when the user returns from the mini program. It queries the order only if both
     * cache keys exist and the source tag names this screen. While a query is pending, resultNum
     * stops later resumes and events from repeating it.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("PurchaseOrderActivity")
        try {
            if (!Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) return
            // The cast throws if the cached value is not a String; the catch below then skips the
            // query.
            val hfType = Util.readObject(
                BaseApplication.getInstance(),
                "HF_WX_PAY_FROM_TYPE"
            ) as String
            if ("PurchaseOrderActivity" != hfType) return
            if (!Util.isExistDataCache(BaseApplication.getInstance(), "PurchaseOrderActivity")) return
            // Replaces any orderId held in memory with the cached one.
            orderId = Util.readObject(BaseApplication.getInstance(), "PurchaseOrderActivity") as String
            LogUtil.getInstance().i(TextUtils.isEmpty(orderId))
            if (!TextUtils.isEmpty(orderId)) {
                if (resultNum == 0) {
                    resultNum = 1
                    LogUtil.getInstance().i(orderId)
                    balanceBuyPresenter.loadMarketOrder(orderId)
                }
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }


    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("PurchaseOrderActivity")
    }

    /**
     * A RESULT_OK answer with data sets couponId and couponPrice and recomputes the amount; a
     * cancel keeps the earlier coupon. Example: txPrice 100, coupon "10", no balance and "AA" give
     * 90.
     */
    override fun goResult(result: ActivityResult) {
        if (result.data != null && result.resultCode == RESULT_OK) {
            couponId = result.data?.extras?.getString("codeId")
            couponPrice = result.data?.extras?.getString("codePrice")
            tvCoupon.text = "- " + Config.MONEY + couponPrice
            diffSteamPay()
            steamPay.text = Config.MONEY + " " + steamPayStr
        }
    }

    /**
     * Expects a map whose payPrice and discountPrice are Doubles, or the casts throw. The server
     * payPrice replaces steamPayStr, and message 111 opens the offer dialog, whose continue button
     * leads to the confirm dialog with that price. On failure the normal confirm dialog opens
     * after the message.
     */
    override fun onRechargeApplied(model: BaseModel<Any>) {
        if (model.isSuccess) {
            @Suppress("UNCHECKED_CAST")
            val cMap = model.result as Map<String, Any>
            val payPrice = cMap["payPrice"] as Double
            val discountPrice = cMap["discountPrice"] as Double
            steamPayStr = payPrice.toString()
            val msg = Message().apply {
                data = Bundle().apply {
                    putString("message", discountPrice.toString())
                }
                what = 111
            }
            handler.sendMessage(msg)
        } else {
            toastShow(model.message)
            hideLoading()
            showPayConfirmDialog()
        }
    }

    /**
     * Builds the info dialog once, then on each call rebinds its views into fields and resets them
     * to the checking state: the check layout is shown, and the error layout, pay button, close
     * icon and goPy button are hidden. Message 111 calls this first and then switches the dialog
     * to the offer view.
     */
    fun showInfoDialog() {
        if (!::infoDialog.isInitialized) {
                infoDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_balance_buy_info)
            }
            infoDialog.setCanceledOnTouchOutside(false)
            infoDialog.show()
            checkLayout = infoDialog.findViewById(R.id.checkLayout)
            errorLayout = infoDialog.findViewById(R.id.errorLayout)
            imgTitle = infoDialog.findViewById(R.id.imgTitle)
            checkLayout?.visibility = View.VISIBLE
            errorLayout?.visibility = View.GONE

            title = infoDialog.findViewById(R.id.title)
            content = infoDialog.findViewById(R.id.content)
            content?.movementMethod = ScrollingMovementMethod.getInstance()
            payBtn = infoDialog.findViewById(R.id.payBtn)!!
            payBtn.visibility = View.GONE
            payBtn.text = "继续购买"
            // Continuing keeps the offer price, because steamPayStr already holds the server
            // amount when the confirm dialog shows it.
            payBtn.setOnClickListener {
                infoDialog.dismiss()
                showPayConfirmDialog()
            }
            close = infoDialog.findViewById(R.id.close)
            close?.visibility = View.GONE
            close?.setOnClickListener { infoDialog.dismiss() }//点击退出
            errorBtn = infoDialog.findViewById(R.id.errorBtn)!!
            errorBtn.text = "检测中，请勿点击退出"
            // Acts on the button's current text. The initial checking text matches no branch, so a
            // tap does nothing until the text is changed, as message 111 does.
            errorBtn.setOnClickListener {
                if (errorBtn.text == "关闭") {
                    infoDialog.dismiss()
                } else if (errorBtn.text == "查看解决方案") {
                    startActivity(Intent(this, SteamWebActivity::class.java)
                            .putExtra("url", PyApiService.netUrl + "/appBalanceDescription")
                            .putExtra("title", "帮助说明"))
                } else if (errorBtn.text == "余额/余额购失败原因") {
                    startActivity(Intent(this, SteamWebActivity::class.java)
                            .putExtra("url", PyApiService.netUrl + "/appHelpDescription")
                            .putExtra("title", "余额/余额购失败原因"))
                } else if (errorBtn.text == "同步中,30秒后点击继续") {
                    infoDialog.dismiss()
                }
            }
            goPyBtn = infoDialog.findViewById(R.id.goPyBtn)!!
            goPyBtn.visibility = View.GONE
            goPyBtn.setOnClickListener { finish() }
            imgClose = infoDialog.findViewById(R.id.imgClose)
            imgClose?.setOnClickListener {
                infoDialog.dismiss()
            }//关闭
            sb = StringBuilder()
    }

    /**
     * Clears resultNum so later returns can query again, and saves the order with the reported
     * status. Status "01" and status "02" both clear the two mini-program cache keys; any other
     * status keeps them, so the next onResume asks again.
     */
    override fun onMarketOrderLoaded(model: BaseModel<MarketOrderBean.ContentBean>?) {
        hideLoading()
        resultNum = 0
        if (model!!.isSuccess && model.result != null) {
            balanceBuyPresenter.saveOrder("Balance", gameId, orderId, model.result.txStatus)
            if (model.result.txStatus == "01") {
                toastShow("支付失败,请重新支付.")
                if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")
                }
                if (Util.isExistDataCache(BaseApplication.getInstance(), "PurchaseOrderActivity")) {
                    Util.clearDataCache(BaseApplication.getInstance(), "PurchaseOrderActivity")
                }
            } else if (model.result.txStatus == "02") {
                toastShow("支付成功")
                if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")
                }
                if (Util.isExistDataCache(BaseApplication.getInstance(), "PurchaseOrderActivity")) {
                    Util.clearDataCache(BaseApplication.getInstance(), "PurchaseOrderActivity")
                }
                startActivity(Intent(this, PurchaseResultActivity::class.java).putExtra("orderId", orderId).putExtra("steamName", steamName).putExtra("type", "1"))
                EventBus.getDefault().post(MessageEvent("BALANCE_BUY_PAY_SUCCESS_RESULT"))
                finish()
            } else {
                toastShow(model.message)
            }
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Clears the mini-program cache keys so a later instance of this screen will not query this
     * order on resume. It also unregisters from EventBus and dismisses open dialogs so their
     * windows are not leaked.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
            Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")
        }
        if (Util.isExistDataCache(BaseApplication.getInstance(), "PurchaseOrderActivity")) {
            Util.clearDataCache(BaseApplication.getInstance(), "PurchaseOrderActivity")
        }
        EventBus.getDefault().unregister(this)
        if (::payDialog.isInitialized && payDialog.isShowing) {
            payDialog.dismiss()
        }
        if (::kycDialog.isInitialized && kycDialog.isShowing) {
            kycDialog.dismiss()
        }
        if (::infoDialog.isInitialized && infoDialog.isShowing) {
            infoDialog.dismiss()
        }
    }

    /**
     * Main-thread router keyed by what: 0 is the Alipay result, 2 a direct success, 111 the
     * recharge offer and 112 an order query. It holds the activity weakly so pending messages do
     * not keep a closed screen alive, and a cleared reference drops the message.
     */
    private class PayHandler(activity: PurchaseOrderActivity) : Handler() {

        private val weakReference: WeakReference<PurchaseOrderActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = weakReference.get() ?: return

            when (msg.what) {
                0 -> { // 支付宝支付结果
                    @Suppress("UNCHECKED_CAST")
                    val resultMap = msg.obj as Map<String, String>
                    val payResult = PayResult(resultMap)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为 9000 则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only "9000" leads to a server query; onMarketOrderLoaded then decides
                        // success from the order status.
                        if (!TextUtils.isEmpty(activity.orderId)) {
                            activity.showLoading()
                            activity.balanceBuyPresenter.loadMarketOrder(activity.orderId)
                        } else {
                            activity.toastShow("订单Id获取异常，请前往个人中心买家订单中查看")
                        }
                    } else {
                        activity.toastShow("支付失败")
                    }
                }
                // Reached from onEventMainThread; it opens the result page without a server query.
                2 -> { // 微信支付成功
                    activity.startActivity(Intent(activity, PurchaseResultActivity::class.java)
                            .putExtra("orderId", activity.orderId)
                            .putExtra("steamName", activity.steamName)
                            .putExtra("type", "1"))
                    activity.finish()
                    EventBus.getDefault().post(MessageEvent("BALANCE_BUY_PAY_SUCCESS_RESULT"))
                }
                111 -> { // 更新UI
                    activity.showInfoDialog()
                    val discountPrice = msg.data?.getString("message")
                    activity.errorLayout?.visibility = View.VISIBLE
                    activity.imgClose?.visibility = View.GONE
                    activity.close?.visibility = View.VISIBLE
                    activity.checkLayout?.visibility = View.GONE
                    activity.imgTitle?.visibility = View.GONE
                    activity.title?.text = "恭喜您获得惊喜福利\n\n 本单立减 ${Config.MONEY}$discountPrice"
                    activity.title?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red))
                    activity.title?.textSize = 20f
                    // dayNum "2" picks the device-transfer reason, and any other value picks the
                    // under-7-days one.
                    val holdReason = if (activity.dayNum == "2") {
                        "由于您的steam账号处于(${activity.dayNum}天) 暂挂状态,您最近将手机验证器转移到新设备上\n\n"
                    } else {
                        "由于您的steam账号处于(${activity.dayNum}天) 暂挂状态, 您使用手机验证器未满 7 天\n\n"
                    }
                    activity.content?.text = holdReason + "您可以选择继续支付保留此优惠奖励\n操作订单前期流程上架暂挂道具\n等待steam暂挂结束后再继续进行订单\n\n(选择离开就视作放弃此次奖励)"
                    activity.errorBtn.visibility = View.VISIBLE
                    activity.errorBtn.text = "余额/余额购失败原因"
                    activity.payBtn.visibility = View.VISIBLE
                }
                // Reached from onEventMainThread, which has already set resultNum to 1.
                112 -> {
                    if (!TextUtils.isEmpty(activity.orderId)) {
                        activity.showLoading()
                        activity.balanceBuyPresenter.loadMarketOrder(activity.orderId)
                    } else {
                        activity.toastShow("订单Id获取异常，请前往个人中心买家订单中查看")
                    }
                }
            }
        }
    }

    companion object {

    }

}
