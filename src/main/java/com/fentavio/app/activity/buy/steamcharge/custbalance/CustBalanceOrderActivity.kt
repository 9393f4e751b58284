/*
 * Runs a checkout screen for topping up a balance by a whole-number amount. Edits to the amount,
 * the area, the coupon and the balance checkbox all recompute payAmount (the discounted price) and
 * finalPay (what is left to pay), and these read the shared balance stored in Config. Paying first
 * validates the amount, then a presenter dialog leads to either a pay-confirmation dialog or a
 * background login worker. Login results come back as EventBus events and are turned into
 * ActivityHandler messages that open a log dialog and run region, privacy and market checks
 * through presenter callbacks. A created order then opens WeChat Pay, Alipay or, at zero price,
 * the next screen directly, and after a payment succeeds the order state is queried again before
 * navigating.
 */
package com.fentavio.app.activity.buy.steamcharge.custbalance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.alipay.sdk.app.PayTask
import com.fentavio.app.R
import com.fentavio.app.activity.buy.steamcharge.aglogin.BalanceLoginActivity
import com.fentavio.app.activity.buy.steamcharge.custbalanceresult.CustBalanceResultActivity
import com.fentavio.app.activity.buy.steamcharge.sendinfo.SendBalanceInfoActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.BalanceResultBean
import com.fentavio.app.entity.BanlanceModel
import com.fentavio.app.entity.CurrencyBean
import com.fentavio.app.entity.PayOrderBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.PyOrderCouponUseBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.cdk.PayTypeAllBean
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.steam.client.SteamLoginWorkerManager
import com.fentavio.app.steam.client.FentaVioActivity
import com.fentavio.app.steam.client.FentaVioNewActivity
import com.fentavio.app.steam.client.locallogin.FentaVioLocalActivity
import com.fentavio.app.steam.database.SteamUserBeanDao
import com.fentavio.app.steam.database.DaoQueryFactory
import com.fentavio.app.steam.database.SteamSessionHelper
import com.fentavio.app.steam.database.SteamUserBean
import com.fentavio.app.steam.entity.SteamUserDetail
import com.fentavio.app.util.AESUtils
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.click.DebouncedClickListener
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.trello.rxlifecycle2.LifecycleProvider
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.HashMap
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements CustBalanceCallback, so the presenter reports every asynchronous result through the
 * override methods below, and the activity reacts by updating views or starting the next step.
 */
class CustBalanceOrderActivity : BaseActivity(), CustBalanceCallback {
    /**
     * Account under check. It is loaded by name in showBalanceInfoDialog, replaced by
     * showSteamEntry and by the type "20" login event, and passed to each region, privacy and
     * market check.
     */
    private var steamAccount: SteamUserDetail? = null
    /**
     * Created on first use and then reused. It shows login progress, and the handler switches it
     * to its error layout when log text arrives.
     */
    private var infoDialog: LayoutDialog? = null
    /**
     * This field and the three view fields after it are looked up again each time
     * showBalanceInfoDialog opens, so they stay null until that dialog has been shown once.
     */
    private var checkLayout: LinearLayout? = null
    private var errorLayout: LinearLayout? = null
    private var contentText: TextView? = null
    private var closeIcon: ImageView? = null
    /**
     * Collects the log lines shown in the info dialog. Message handling appends a line only when
     * the collected text does not already contain it.
     */
    private var logBuilder: StringBuilder? = null
    /**
     * Set first by Util.networkCheck in initData and then by Util.checkVpn each time the info
     * dialog opens. When false, a proxy host is fetched before the region check runs.
     */
    private var vpnOn = false
    private var wxApi: IWXAPI? = null
    private var payChannel: String? = null
    /**
     * Becomes true once showDialog has stored a host. Only then do FG navigations pass the stored
     * ip and port; otherwise they pass Config.EMPTY.
     */
    private var hasHostInfo = false
    private var ip: String? = null
    private var port: String? = null
    /**
     * Holds the account value received in showDialog. The type "20" login event decrypts it to get
     * userName.
     */
    private var encryptedUser: String? = null
    private var accountPassword: String? = null
    /**
     * These four limits come from showPayTypes and are handed to the pay-type popup. They stay
     * null if that load fails.
     */
    private var waLimit: String? = null
    private var aaLimit: String? = null
    private var agLimit: String? = null
    private var agMaxLimit: String? = null
    /**
     * Lazily created map used only by findCachedViewById.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Taken from the "type" extra. Its prefix (GRAN, AG or FG) selects the amount ceiling, the
     * presenter dialog code and the screen opened after payment. Many reads use !!, so this extra
     * must be present.
     */
    private var tradeType: String? = null
    private var productName: String? = null
    /**
     * Decimal string that is multiplied by the amount to give the price, and shown as a
     * percentage.
     */
    private var discount: String? = null
    private var price: String? = null
    private var cnyAmount: String? = null
    private var cardId: String? = null
    /**
     * Set from each created order. Both payment-success paths query it, and every next screen
     * receives it.
     */
    private var orderId: String? = null
    /**
     * Created on first use and then reused. Its views and click listeners are bound again on each
     * show.
     */
    private var payDialog: LayoutDialog? = null
    private lateinit var presenter: CustBalanceOrderPresenter
    private lateinit var mHandler: ActivityHandler
    /**
     * Chosen coupon id sent with the order. It is cleared to Config.EMPTY whenever the amount text
     * changes.
     */
    private var couponId: String? = null
    private var balanceChecked = false
    /**
     * Latches to 1 after the first out-of-range toast in the text watcher. Nothing shown resets
     * it, so later invalid edits only recolour the tip.
     */
    private var amountError = 0
    private var loaded = false
    /**
     * onDestroy cancels work by this request's id. showError replaces it with a request that
     * carries input data before enqueueing.
     */
    private var loginWorkRequest: OneTimeWorkRequest? = null
    /**
     * Starts as "AA" and is replaced by onPayTypeSelected. "wa" selects WeChat labels and channel;
     * any other value is treated as Alipay.
     */
    private var payType = "AA"
    /**
     * payAmount is the discounted price before coupon and balance. finalPay is the remainder shown
     * and confirmed. Both are kept as decimal strings and reparsed on every use.
     */
    private var payAmount = "0"
    /**
     * A string count, where "0" keeps the coupon picker closed.
     */
    private var couponCount = "0"
    /**
     * Nullable because it is read back from the coupon result extras. It is reset to "0" whenever
     * the amount changes.
     */
    private var couponPrice: String? = "0"
    private var finalPay = "0"
    /**
     * Raw text of the amount field. Its default "100" matches the initial amount shown in
     * initData.
     */
    private var amount = "100"
    /**
     * Stays "other" until showArea stores a choice. AG and FG payments are refused while it is
     * "other".
     */
    private var area = "other"
    private var userName: String = SteamSessionHelper.defaultUserName
    private var extraInfo = ""
    /**
     * Price in CNY per unit of each area's currency, filled by showCurrencies. Zero means not
     * loaded yet, and the views then show an updating text instead of dividing by zero.
     */
    private var ruPrice: BigDecimal = BigDecimal.ZERO
    private var arsPrice: BigDecimal = BigDecimal.ZERO
    private var tlPrice: BigDecimal = BigDecimal.ZERO
    private var usPrice: BigDecimal = BigDecimal.ZERO
    private val logger: LogUtil = LogUtil.getInstance()

    override fun createPresenter(): CustBalanceOrderPresenter {
        return CustBalanceOrderPresenter(this, this)
    }

    protected fun buildPresenter(): CustBalanceOrderPresenter {
        return CustBalanceOrderPresenter(this as CustBalanceCallback, this)
    }

    /**
     * The layout must be set before bindListeners looks up views. bindListeners must run before
     * initData, because initData uses the lateinit presenter, which throws if it is read before
     * assignment.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cust_charge_balance_order)
        bindListeners()
        initData()
    }

    private fun bindListeners() {
        // EventBus throws when the same subscriber registers twice, so the guard keeps a repeated
        // bind from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        presenter = CustBalanceOrderPresenter(this as CustBalanceCallback, this)
        wxApi = WXAPIFactory.createWXAPI(this, null)
        mHandler = ActivityHandler(this)
        findViewById<View>(R.id.imgBack).setOnClickListener {
            finish()
        }
        // Built without input so that onDestroy has an id to cancel even if no login was ever
        // enqueued.
        loginWorkRequest = OneTimeWorkRequest.Builder(
            SteamLoginWorkerManager::class.java
        ).build()
        findViewById<View>(R.id.info).setOnClickListener {
            // GRAN trade types open one tip page; every other prefix opens the other.
            if (tradeType!!.startsWith("GRAN")) {
                startActivity(
                    Intent(this@CustBalanceOrderActivity, TipInfoNetActivity::class.java)
                        .putExtra("type", "MARKETTRADWAB")
                )
            } else {
                startActivity(
                    Intent(this@CustBalanceOrderActivity, TipInfoNetActivity::class.java)
                        .putExtra("type", "MARKETTRADEAUTO")
                )
            }
        }
        findViewById<EditText>(R.id.balance).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            // Runs on every edit. It stores the text, validates it, recomputes the price, clears
            // any coupon, refreshes the converted amount and then applies the balance if the
            // checkbox is checked.
            override fun afterTextChanged(editable: Editable?) {
                amount = editable.toString()
                if (TextUtils.isEmpty(amount)) {
                    // An empty field becomes "0", which then fails the 100 minimum, so clearing
                    // the field shows the range error rather than crashing on toBigDecimal.
                    amount = "0"
                }
                // isDigitsOnly rejects "-" and ".", so negative and decimal input toasts and
                // returns with payAmount and finalPay unchanged.
                if (!TextUtils.isDigitsOnly(amount)) {
                    toastShow("金额必须是整数")
                    return
                }
                // Only one- and two-digit values can be below 100, so the length test
                // short-circuits the comparison. For example, "99" is flagged and "150" is not.
                val amountWarn = amount.length < 3 && amount.toBigDecimal()
                    .compareTo(BigDecimal(100)) < 0
                // The ceiling is 800 for AG and FG prefixes and 12000 for the others. For example,
                // 900 is over the limit for AG but not for GRAN.
                val amountTip = if (!tradeType!!.startsWith("AG") && !tradeType!!.startsWith("FG")
                ) amount.toBigDecimal()
                    .compareTo(BigDecimal(12000)) > 0 else amount.toBigDecimal()
                    .compareTo(BigDecimal(800)) > 0
                // Out of range, the price shows 0 and the tip turns red. The return leaves
                // payAmount and finalPay at their last valid values, which is why the pay and
                // coupon buttons re-validate amount themselves.
                if (amountWarn || amountTip) {
                    // All three branches share the amountError latch, so a toast appears only on
                    // the first invalid edit of the page's life.
                    if (tradeType!!.startsWith("AG") && amountError == 0) {
                        toastShow("金额必须是100~800整数")
                        amountError = 1
                    } else if (tradeType!!.startsWith("FG") && amountError == 0) {
                        toastShow("金额必须是100~800整数")
                        amountError = 1
                    } else if (amountError == 0) {
                        toastShow("金额必须是100~12000整数")
                        amountError = 1
                    }
                    val tv_pay = findViewById<TextView>(R.id.steamPay)
                    tv_pay.setText(Config.MONEY + " " + 0)
                    val tipInfo = findViewById<TextView>(R.id.tipInfo)
                    tipInfo.setTextColor(
                        ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red)
                    )
                    return
                }
                val tipInfo = findViewById<TextView>(R.id.tipInfo)
                tipInfo.setTextColor(
                    ContextCompat.getColor(BaseApplication.getContext(), R.color.text_black)
                )
                // The price is discount times amount, rounded half-up to 2 places. For example,
                // discount 0.85 and amount 150 give 127.5, which is shown as 127.50.
                val price = BigDecimal(discount).multiply(amount.toBigDecimal())
                    .setScale(2, RoundingMode.HALF_UP).toString()
                val tv_pay = findViewById<TextView>(R.id.steamPay)
                tv_pay.setText(Config.MONEY + " " + price)
                // The coupon was looked up with the previous price, so it is dropped and its price
                // reset to "0" before payAmount is rebuilt.
                couponId = Config.EMPTY
                couponPrice = "0"
                val cardName = findViewById<TextView>(R.id.tvCoupon)
                cardName.setText("暂无可用券")
                // Shows the amount converted for the stored area, using the same formulas as
                // showArea.
                if (StringUtil.isInteger(amount)) {
                    val tv_wd_amount = findViewById<TextView>(R.id.steamAmount)
                    when (area) {
                        "cn" -> tv_wd_amount.setText(Config.MONEY + " " + amount.toBigDecimal())
                        "tl" -> if (usPrice.compareTo(BigDecimal.ZERO) == 0) {
                            tv_wd_amount.setText(" 更新中")
                        } else {
                            // tl and ars both convert with usPrice. One unit is 1/usPrice cut to 8
                            // places, and amount times unit is cut to 2 places. For example,
                            // usPrice 7.2 gives 0.13888888, and 100 times that gives 13.88.
                            val unit = BigDecimal.ONE.divide(usPrice, 8, RoundingMode.DOWN)
                            tv_wd_amount.setText(
                                "约 " + Config.USMONEY + " " + unit.multiply(
                                    amount.toBigDecimal()
                                ).setScale(2, RoundingMode.DOWN)
                            )
                        }

                        "ars" -> if (usPrice.compareTo(BigDecimal.ZERO) == 0) {
                            tv_wd_amount.setText(" 更新中")
                        } else {
                            val unit = BigDecimal.ONE.divide(usPrice, 8, RoundingMode.DOWN)
                            tv_wd_amount.setText(
                                "约 " + Config.USMONEY + " " + unit.multiply(
                                    amount.toBigDecimal()
                                ).setScale(2, RoundingMode.DOWN)
                            )
                        }

                        "ru" -> if (ruPrice.compareTo(BigDecimal.ZERO) == 0) {
                            tv_wd_amount.setText(" 更新中")
                        } else {
                            // Only 2 places are kept here, with half-up rounding. For example,
                            // ruPrice 0.075 gives a unit of 13.33, so 100 shows as 1333.00.
                            val unit = BigDecimal.ONE.divide(ruPrice, 2, RoundingMode.HALF_UP)
                            tv_wd_amount.setText(
                                "约 " + Config.RUMONEY + " " + unit.multiply(
                                    amount.toBigDecimal()
                                ).setScale(2, RoundingMode.HALF_UP)
                            )
                        }

                        else -> {
                            //其他地区
                            val tv_area = findViewById<TextView>(R.id.steamArea)
                            // Only the area label is reset here; the area field keeps its value.
                            tv_area.setText("其他")
                            tv_wd_amount.setText("约 " + Config.MONEY + " " + amount.toBigDecimal())
                        }
                    }
                }
                // Both are reset to the new price because coupon and balance adjustments start
                // from the undiscounted remainder.
                payAmount = price
                finalPay = price
                // With the checkbox on and a positive stored balance, the balance is subtracted
                // and the result floored at 0. For example, 127.50 minus 30 gives 97.50, and a
                // balance of 200 gives 0.
                if (balanceChecked && !TextUtils.isEmpty(Config.getPYBalance()) && BigDecimal(Config.getPYBalance()).compareTo(
                        BigDecimal.ZERO
                    ) > 0
                ) {
                    val remain = BigDecimal(price).subtract(BigDecimal(Config.getPYBalance()))
                        .setScale(2, RoundingMode.HALF_UP)
                    finalPay = if (remain.compareTo(BigDecimal.ZERO) > 0) remain.toString() else "0"
                    tv_pay.setText(Config.MONEY + " " + finalPay)
                }
            }
        })
        findViewById<View>(R.id.payNow).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores taps that come too soon after the previous one, so a single order flow
                // is started per tap.
                if (Util.isFastDoubleClick()) {
                    return
                }
                // The watcher stores amount before validating it, so an invalid or out-of-range
                // value can still be here and is checked again.
                if (!TextUtils.isDigitsOnly(amount)) {
                    toastShow("金额必须是整数")
                    return
                }
                val amountTip = amount.length < 3 && amount.toBigDecimal()
                    .compareTo(BigDecimal(100)) < 0
                val amountWarn =
                    if (tradeType!!.startsWith("AG") || tradeType!!.startsWith("FG")) amount.toBigDecimal()
                        .compareTo(BigDecimal(800)) > 0 else amount.toBigDecimal()
                        .compareTo(BigDecimal(12000)) > 0
                if (amountTip || amountWarn) {
                    if (tradeType!!.startsWith("AG") || tradeType!!.startsWith("FG")) {
                        toastShow("金额必须在100~800之间整数")
                    } else {
                        toastShow("金额必须在100~12000之间整数")
                    }
                    return
                }
                // GRAN passes "01" to the presenter dialog. AG and FG first require a chosen area
                // and pass "02". Other prefixes do nothing on tap.
                if (tradeType!!.startsWith("GRAN")) {
                    presenter.showOpenVpnDialog(this@CustBalanceOrderActivity as Activity, "01")
                } else if (tradeType!!.startsWith("AG") || tradeType!!.startsWith("FG")) {
                    if (area == "other") {
                        toastShow("请选择余额充值地区")
                        return
                    }
                    presenter.showOpenVpnDialog(this@CustBalanceOrderActivity as Activity, "02")
                }
            }
        })
        findViewById<View>(R.id.couponCardLayout).setOnClickListener(object :
            DebouncedClickListener() {
            override fun onSafeClick() {
                // couponCount stays "0" unless showCouponUse found coupons, so the picker
                // does not open with none available.
                if (couponCount == "0") {
                    return
                }
                // Re-validates the amount for the same reason as the pay button, before a price is
                // sent to the picker.
                if (!TextUtils.isDigitsOnly(amount)) {
                    toastShow("金额必须是整数")
                    return
                }
                val amountWarn = amount.length < 3 && amount.toBigDecimal()
                    .compareTo(BigDecimal(100)) < 0
                val amountTip =
                    if (tradeType!!.startsWith("AG") || tradeType!!.startsWith("FG")) amount.toBigDecimal()
                        .compareTo(BigDecimal(800)) > 0 else amount.toBigDecimal()
                        .compareTo(BigDecimal(12000)) > 0
                if (amountWarn || amountTip) {
                    if (tradeType!!.startsWith("AG") || tradeType!!.startsWith("FG")) {
                        toastShow("金额必须在100~800之间整数")
                    } else {
                        toastShow("金额必须在100~12000之间整数")
                    }
                    return
                }
                // This local shadows the field: it is the order price passed as txPrice, not the
                // coupon's value. For example, 0.85 times 200 gives 170.00.
                val couponPrice = BigDecimal(discount).multiply(amount.toBigDecimal())
                    .setScale(2, RoundingMode.HALF_UP).toString()
                var intent: Intent? = null
                intent = Intent(BaseApplication.getContext(), CouponCenterActivity::class.java)
                intent.putExtra("gameId", "")
                intent.putExtra("tradeType", "card")
                intent.putExtra("txPrice", couponPrice)
                resultLauncher.launch(intent)
            }
        })
        findViewById<View>(R.id.selectArea).setOnClickListener(object :
            DebouncedClickListener() {
            override fun onSafeClick() {
                presenter.showAreaDialog(this@CustBalanceOrderActivity, tradeType)
            }
        })
        // Recomputes finalPay from payAmount, couponPrice and the stored balance each time the box
        // changes.
        findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener { buttonView, isChecked ->
            balanceChecked = isChecked
            if (isChecked) {
                if (!TextUtils.isEmpty(Config.getPYBalance()) && BigDecimal(Config.getPYBalance()).compareTo(
                        BigDecimal.ZERO
                    ) > 0
                ) {
                    // Zero when the balance alone exceeds the price or when balance plus coupon
                    // covers it. Otherwise the remainder is price minus balance minus coupon. For
                    // example, 127.50 minus 30 minus 10 gives 87.50.
                    if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal(payAmount)) > 0) {
                        finalPay = BigDecimal.ZERO.toString()
                    } else if (BigDecimal(Config.getPYBalance()).add(BigDecimal(couponPrice))
                            .compareTo(BigDecimal(payAmount)) >= 0
                    ) {
                        finalPay = BigDecimal.ZERO.toString()
                    } else {
                        finalPay = BigDecimal(payAmount).subtract(BigDecimal(Config.getPYBalance()))
                            .subtract(BigDecimal(couponPrice)).setScale(2, RoundingMode.HALF_UP)
                            .toString()
                    }
                }
            } else {
                // Unchecking removes the balance but keeps the coupon, floored at 0. When the
                // stored balance is empty or zero, neither branch changes finalPay.
                if (!TextUtils.isEmpty(Config.getPYBalance()) && BigDecimal(Config.getPYBalance()).compareTo(
                        BigDecimal.ZERO
                    ) > 0
                ) {
                    val remain = BigDecimal(payAmount).subtract(BigDecimal(couponPrice))
                        .setScale(2, RoundingMode.HALF_UP)
                    if (remain.compareTo(BigDecimal.ZERO) < 0) {
                        finalPay = "0"
                    } else {
                        finalPay = remain.toString()
                    }
                }
            }
            val tv_pay = findViewById<TextView>(R.id.steamPay)
            tv_pay.text = Config.MONEY + finalPay
        }
        findViewById<View>(R.id.payTypeLayout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.showPopup()
            }
        })
    }

    /**
     * Reads the intent extras, sets the initial labels and price, and starts the asynchronous
     * loads. Any exception, such as a missing type or price extra, is caught and printed, and the
     * rest of the steps are skipped.
     */
    private fun initData() {
        try {
            loaded = false
            if (intent == null) {
                toastShow("页面加载异常,请退出当前页面重新尝试")
                return
            }
            tradeType = intent?.extras?.getString("type")
            productName = intent?.extras?.getString("name")
            discount = intent?.extras?.getString("discount")
            price = intent?.extras?.getString("price")
            cnyAmount = intent?.extras?.getString("cnyAmount")
            cardId = intent?.extras?.getString("cardId")
            // Both branches show the area selector; only the range text in the tip differs.
            if (tradeType!!.startsWith("AG") || tradeType!!.startsWith("FG")) {
                val tipInfo = findViewById<TextView>(R.id.tipInfo)
                tipInfo.text = "金额请输入100到800的整数"
                val rl_area = findViewById<RelativeLayout>(R.id.selectArea)
                rl_area.visibility = View.VISIBLE
            } else {
                val tipInfo = findViewById<TextView>(R.id.tipInfo)
                tipInfo.text = "金额请输入100到12000的整数"
                val rl_area = findViewById<RelativeLayout>(R.id.selectArea)
                rl_area.visibility = View.VISIBLE
            }
            val tv_wd_amount = findViewById<TextView>(R.id.steamAmount)
            tv_wd_amount.text = Config.MONEY + 100
            userName = SteamSessionHelper.defaultUserName
            val type = findViewById<TextView>(R.id.steamType)
            type.text = productName
            val dis = findViewById<TextView>(R.id.steamDis)
            // The discount is shown as a percentage with one decimal. For example, 0.85 shows as
            // 85.0%.
            dis.text = BigDecimal(discount).multiply(BigDecimal(100)).setScale(1, RoundingMode.HALF_UP).toString() + "%"
            val pay = findViewById<TextView>(R.id.steamPay)
            pay.text = Config.MONEY + " " + price
            // The price extra becomes the starting payAmount and finalPay, so the first display
            // and the checkbox math work before any edit.
            payAmount = price!!
            finalPay = payAmount
            // These loads return through the callbacks below (showBalance, showCouponUse,
            // showCurrencies, showPayTypes and the others) in whatever order they finish.
            presenter.fetchPayInfo()
            presenter.loadBalance()
            // The arguments are passed through as-is. Only the count of available coupons is used,
            // in showCouponUse.
            presenter.loadCouponUseList(
                "10000",
                "card",
                "",
                "",
                1
            )
            presenter.loadCurrencies()
            // Its result reaches showPayTypes, which opens the pay-type selector.
            presenter.loadPayTypes("GRAND")
            vpnOn = Util.networkCheck(BaseApplication.getContext())
            logger.e("openVpn=" + vpnOn)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showPaymentSelector() {
        // Passes whatever limits showPayTypes stored, which may still be null.
        presenter.showPayTypePopup(
            this as Activity,
            findViewById<LinearLayout>(R.id.rootLayout),
            waLimit,
            aaLimit,
            agLimit,
            agMaxLimit
        )
    }

    private fun showPayConfirmDialog() {
        if (payDialog == null) {
            payDialog = LayoutDialog(
                this, R.style.customDialog,
                R.layout.dialog_steambalance_pay_confirm
            )
        }
        payDialog?.setCanceledOnTouchOutside(false)
        payDialog?.show()
        val payBtn = payDialog?.findViewById<View>(R.id.payBtn) as Button
        val tv_payType = payDialog?.findViewById<View>(R.id.payType) as TextView
        val tv_payAmount = payDialog?.findViewById<View>(R.id.payAmount) as TextView
        val tv_cancel = payDialog?.findViewById<View>(R.id.cancel) as ImageView
        val info3 = payDialog?.findViewById<View>(R.id.infoThree) as TextView
        val info4 = payDialog?.findViewById<View>(R.id.infoFour) as TextView
        // The two extra info lines are shown for GRAN and hidden for AG and FG. For any other
        // prefix they keep their previous visibility.
        if (tradeType!!.startsWith("GRAN")) {
            info3.visibility = View.VISIBLE
            info4.visibility = View.VISIBLE
        } else if (tradeType!!.startsWith("AG")) {
            info3.visibility = View.GONE
            info4.visibility = View.GONE
        } else if (tradeType!!.startsWith("FG")) {
            info3.visibility = View.GONE
            info4.visibility = View.GONE
        }
        if (payType == "wa") {
            tv_payType.text = String.format(getString(R.string.verify_pay_type), "微信")
        } else {
            tv_payType.text = String.format(getString(R.string.verify_pay_type), "支付宝")
        }
        // Shows finalPay, the amount left after coupon and balance, not the full price.
        tv_payAmount.text = "" + Config.MONEY + " " + finalPay
        payBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (Util.isFastDoubleClick()) {
                    return
                }
                try {
                    // "AA" stays "AA", and every other pay type is sent as "wa".
                    payChannel = if (payType == "AA") "AA" else "wa"
                    // The checkbox state decides whether "useBalance" or Config.EMPTY is sent.
                    // amount was checked as digits only and at most 12000 on the pay button, so
                    // toInt cannot overflow.
                    if (balanceChecked) {
                        presenter.createPayOrder(
                            tradeType,
                            amount.toBigDecimal().toInt(),
                            payChannel,
                            couponId,
                            area,
                            "useBalance"
                        )
                    } else {
                        presenter.createPayOrder(
                            tradeType,
                            amount.toBigDecimal().toInt(),
                            payChannel,
                            couponId,
                            area,
                            Config.EMPTY
                        )
                    }
                    payDialog?.dismiss()
                    // For FG, loading stays on until showPayOrder or showToast hides it.
                    if (tradeType!!.startsWith("FG")) {
                        showLoading()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                payDialog?.dismiss()
            }
        })
    }

    override fun showArea(area: String?) {
        // A non-integer amount shows a fetching text and returns without storing the area, so the
        // selection is lost until it is picked again.
        if (!StringUtil.isInteger(amount)) {
            val tv_wd_amount = findViewById<TextView>(R.id.steamAmount)
            tv_wd_amount.text = "数据获取中"
            return
        }
        // The area is stored before the labels are set. The later watcher conversions and the
        // order request use this value.
        this.area = area!!
        when (area) {
            "cn" -> {
                val tv_area = findViewById<TextView>(R.id.steamArea)
                tv_area.text = "中国区"
                val tv_wd_amount = findViewById<TextView>(R.id.steamAmount)
                tv_wd_amount.text = Config.MONEY + " " + BigDecimal(amount)
            }
            "tl" -> {
                val tv_area = findViewById<TextView>(R.id.steamArea)
                tv_area.text = "土耳其区"
                if (usPrice.compareTo(BigDecimal.ZERO) == 0) {
                    val tv_wd_amount = findViewById<TextView>(R.id.steamAmount)
                    tv_wd_amount.text = " 更新中"
                } else {
                    val unit = BigDecimal.ONE.divide(usPrice, 8, RoundingMode.DOWN)
                    val tv_wd_amount = findViewById<TextView>(R.id.steamAmount)
                    tv_wd_amount.text =
                        "约 " + Config.USMONEY + " " + unit.multiply(BigDecimal(amount)).setScale(
                            2, RoundingMode.DOWN
                        )
                }
            }
            "ars" -> {
                val tv_area = findViewById<TextView>(R.id.steamArea)
                tv_area.text = "阿根廷区"
                if (usPrice.compareTo(BigDecimal.ZERO) == 0) {
                    val tv_wd_amount = findViewById<TextView>(R.id.steamAmount)
                    tv_wd_amount.text = " 更新中"
                } else {
                    val unit = BigDecimal.ONE.divide(usPrice, 8, RoundingMode.DOWN)
                    val tv_wd_amount = findViewById<TextView>(R.id.steamAmount)
                    tv_wd_amount.text =
                        "约 " + Config.USMONEY + " " + unit.multiply(BigDecimal(amount)).setScale(
                            2, RoundingMode.DOWN
                        )
                }
            }
            "ru" -> {
                val tv_area = findViewById<TextView>(R.id.steamArea)
                tv_area.text = "俄罗斯区"
                if (ruPrice.compareTo(BigDecimal.ZERO) == 0) {
                    val tv_wd_amount = findViewById<TextView>(R.id.steamAmount)
                    tv_wd_amount.text = " 更新中"
                } else {
                    val unit = BigDecimal.ONE.divide(ruPrice, 2, RoundingMode.HALF_UP)
                    val tv_wd_amount = findViewById<TextView>(R.id.steamAmount)
                    tv_wd_amount.text =
                        "约 " + Config.RUMONEY + " " + unit.multiply(BigDecimal(amount)).setScale(
                            2, RoundingMode.HALF_UP
                        )
                }
            }
            else -> {
                //其他地区
                val tv_area = findViewById<TextView>(R.id.steamArea)
                tv_area.text = "其他"
                val tv_wd_amount = findViewById<TextView>(R.id.steamAmount)
                tv_wd_amount.text = Config.MONEY + " " + BigDecimal(amount)
            }
        }
    }

    override fun showToast(msg: String?) {
        // Also closes the info dialog, so a presenter error ends the loading state and any running
        // login check display.
        hideLoading()
        dismissInfoDialog()
        toastShow(msg)
    }

    override fun showPayOrder(model: BaseModel<PayOrderBean?>) {
        hideLoading()
        if (model.isSuccess()) {
            // Payment details are chosen by the order's payType. "wa" reads the WeChat request
            // fields, and anything else reads the Alipay form string.
            val payType = model.result!!.payType
            val payPrice = model.result!!.payPrice
            orderId = model.result!!.orderId
            var form = Config.EMPTY
            var prepayId = Config.EMPTY
            var nonceStr = Config.EMPTY
            var timeStamp = Config.EMPTY
            var partnerId = Config.EMPTY
            var sign = Config.EMPTY
            var appId = Config.EMPTY
            if (payType == "wa") {
                prepayId = model.result!!.prepayid
                nonceStr = model.result!!.noncestr
                timeStamp = model.result!!.timestamp
                partnerId = model.result!!.partnerid
                sign = model.result!!.sign
                appId = model.result!!.appid
            } else {
                form = model.result!!.form
            }
            // compareTo on BigDecimal ignores scale, so 0.00 counts as zero. With nothing left to
            // pay, no payment SDK is opened, and the next screen depends on the trade-type prefix.
            if (payPrice?.compareTo(BigDecimal.ZERO) == 0) {
                if (tradeType!!.startsWith("AG")) {
                    startActivity(
                        Intent(this@CustBalanceOrderActivity, BalanceLoginActivity::class.java)
                            .putExtra("orderId", orderId)
                            .putExtra("area", area)
                    )
                    finish()
                } else if (tradeType!!.startsWith("FG")) {
                    // FG passes the proxy host only if showDialog stored one.
                    val ip = if (hasHostInfo) this.ip else Config.EMPTY
                    val port = if (hasHostInfo) this.port else Config.EMPTY
                    startActivity(
                        Intent(this@CustBalanceOrderActivity, CustBalanceResultActivity::class.java)
                            .putExtra("orderId", orderId)
                            .putExtra("code", "20")
                            .putExtra("area", area)
                            .putExtra("username", userName)
                            .putExtra("ip", ip)
                            .putExtra("port", port)
                    )
                    finish()
                } else {
                    startActivity(
                        Intent(this@CustBalanceOrderActivity, SendBalanceInfoActivity::class.java)
                            .putExtra("orderId", orderId)
                    )
                    finish()
                }
            } else if (payType == "wa") {
                // The saved marker names this screen. onEventMainThread accepts
                // USER_WX_PAY_SUCCESS only when the event type carries this same name.
                Util.saveObject(
                    BaseApplication.getContext(),
                    "CustBalanceOrderActivity",
                    "WX_PAY_FROM_TYPE"
                )
                wxPay(prepayId, nonceStr, timeStamp, partnerId, sign, appId)
            } else {
                aliPay(form)
            }
        } else {
            toastShow(model.message)
        }
    }

    /**
     * A failed load or a zero total shows the no-coupon label. couponCount is only ever raised
     * from here, never lowered.
     */
    override fun showCouponUse(model: BaseModel<PyOrderCouponUseBean?>?) {
        if (model!!.isSuccess()) {
            if (model.result!!.totalElements > 0) {
                couponCount = model.result!!.totalElements.toString()
                val cardName = findViewById<TextView>(R.id.tvCoupon)
                cardName.text = "查看可用券"
            } else {
                val cardName = findViewById<TextView>(R.id.tvCoupon)
                cardName.text = "暂无可用券"
            }
        } else {
            val cardName = findViewById<TextView>(R.id.tvCoupon)
            cardName.text = "暂无可用券"
        }
    }

    /**
     * "02" shows loading and enqueues a login worker for the default session user.
     * onEventMainThread hides the loading when an event arrives. Any other type opens pay
     * confirmation.
     */
    override fun showError(type: String) {
        if ("02" == type) {
            showLoading()
            // The worker receives the default username under the "username" key, which is why the
            // request is rebuilt here instead of reusing the one built in bindListeners.
            val worker = Data.Builder().putString("username", SteamSessionHelper.defaultUserName).build()
            loginWorkRequest = OneTimeWorkRequest.Builder(
                SteamLoginWorkerManager::class.java
            ).setInputData(worker).build()
            WorkManager.getInstance(BaseApplication.getContext()).enqueue(loginWorkRequest!!)
        } else {
            showPayConfirmDialog()
        }
    }

    /**
     * Scans the list and keeps the CNY price of each known area. A later entry for the same area
     * overwrites an earlier one. Areas that are absent keep their old value, zero at first, so
     * their conversions show the updating text.
     */
    override fun showCurrencies(model: BaseModel<List<CurrencyBean>>?) {
        if (model!!.isSuccess() && model.result != null) {
            @Suppress("UNCHECKED_CAST")
            val result = model.result as MutableList<CurrencyBean>
            for (index in 0 until result.size) {
                if (result[index].area == "us") {
                    usPrice = result[index].cnyPrice
                }
                if (result[index].area == "ars") {
                    arsPrice = result[index].cnyPrice
                }
                if (result[index].area == "ru") {
                    ruPrice = result[index].cnyPrice
                }
                if (result[index].area == "tl") {
                    tlPrice = result[index].cnyPrice
                }
            }
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Converts the type string to the message code with toInt, so it must be numeric. Codes 102,
     * 103, 104 and 110 carry log text, but a code such as 105 or 106 would trigger that message's
     * action instead.
     */
    override fun showNotice(msg: String?, type: String?) {
        val message = Message()
        val data = Bundle()
        data.putString("message", msg)
        message.data = data
        message.what = type!!.toInt()
        mHandler.sendMessage(message)
    }

    fun dismissInfoDialog() {
        infoDialog?.dismiss()
    }

    /**
     * A failed check closes the info dialog without a toast.
     */
    override fun onCheckFailed() = dismissInfoDialog()

    override fun showFailure(message: String?) = toastShow(message)

    override fun finishPage() = finish()

    /**
     * Resets the log on each open. With a VPN on, balance login starts directly. Without one, a
     * proxy host is requested first and login continues in showDialog.
     */
    fun showBalanceInfoDialog(username: String?) {
        if (infoDialog == null) {
            infoDialog = LayoutDialog(
                this, R.style.customDialog,
                R.layout.dialog_balance_buy_info_check
            )
        }
        infoDialog?.setCanceledOnTouchOutside(false)
        infoDialog?.show()
        // The dialog is reused, so its views are looked up again and reset to the checking layout
        // each time it opens.
        checkLayout = infoDialog?.findViewById<LinearLayout>(R.id.checkLayout)
        errorLayout = infoDialog?.findViewById<LinearLayout>(R.id.errorLayout)
        checkLayout?.visibility = View.VISIBLE
        errorLayout?.visibility = View.GONE
        contentText = infoDialog?.findViewById<TextView>(R.id.content)
        contentText?.movementMethod = ScrollingMovementMethod.getInstance()
        val errorBtn = infoDialog?.findViewById<View>(R.id.errorBtn) as Button
        errorBtn.text = "关闭"
        errorBtn.setOnClickListener {
            infoDialog?.dismiss()
        }
        closeIcon = infoDialog?.findViewById<ImageView>(R.id.imgClose)
        closeIcon?.setOnClickListener {
            infoDialog?.dismiss()
        }
        logBuilder = StringBuilder()
        // The account is loaded by the username the caller passes; the handler passes userName for
        // message 101.
        steamAccount = SteamSessionHelper.getSteamUser(username)
        // Uses Util.checkVpn here, not the networkCheck used in initData, and the result also
        // decides how the region check runs later.
        vpnOn = Util.checkVpn()
        logger.e("openVpn = $vpnOn")
        if (vpnOn) {
            presenter.checkAccountRegion(steamAccount, area, vpnOn)
        } else {
            presenter.fetchProxy()
        }
    }

    /**
     * Continues the check chain: a matched region leads to the privacy step for the same account.
     */
    override fun onRegionMatched() {
        presenter.openSteamPrivacy(steamAccount)
    }

    /**
     * After privacy is opened, market access is checked for the account loaded in
     * showBalanceInfoDialog or replaced later.
     */
    override fun onPrivacyOpened() {
        presenter.checkMarketAccess(steamAccount)
    }

    /**
     * Stores the chosen type for the confirm dialog and order channel. The payInfo line is hidden
     * for WeChat and shown otherwise.
     */
    override fun onPayTypeSelected(payType: String) {
        this.payType = payType
        if (payType == "wa") {
            val payInfo = findViewById<TextView>(R.id.payInfo)
            payInfo.visibility = View.GONE
            val payTypeName = findViewById<TextView>(R.id.payTypeName)
            payTypeName.text = "微信"
            val payTypeIcon = findViewById<ImageView>(R.id.payTypeIcon)
            payTypeIcon.setBackgroundResource(R.mipmap.icon_wx)
        } else {
            val payInfo = findViewById<TextView>(R.id.payInfo)
            payInfo.visibility = View.VISIBLE
            val payTypeName = findViewById<TextView>(R.id.payTypeName)
            payTypeName.text = "支付宝"
            val payTypeIcon = findViewById<ImageView>(R.id.payTypeIcon)
            payTypeIcon.setBackgroundResource(R.mipmap.icon_ali)
        }
    }

    /**
     * Stores the proxy host and account values from the presenter and sets hasHostInfo. It then
     * applies the proxy and only afterwards starts the region check. In this path vpnOn is false,
     * because a proxy is fetched only without a VPN.
     */
    override fun showDialog(ip: String?, port: String?, account: String?, password: String?) {
        this.ip = ip
        this.port = port
        encryptedUser = account
        accountPassword = password
        hasHostInfo = true
        presenter.applyProxy()
        presenter.checkAccountRegion(steamAccount, area, vpnOn)
    }

    /**
     * Fetches a proxy host again, which leads back to showDialog.
     */
    override fun clearInput() {
        presenter.fetchProxy()
    }

    /**
     * Replaces the account and restarts the region check with it.
     */
    override fun showSteamEntry(steamAccount: SteamUserDetail?) {
        this.steamAccount = steamAccount
        LogUtil.getInstance().e("new=" + this.steamAccount)
        presenter.checkAccountRegion(this.steamAccount, area, vpnOn)
    }

    /**
     * Limits are kept only from a successful result, but the selector is opened either way.
     * Posting to the main looper makes the popup open after this callback returns, on the UI
     * thread.
     */
    override fun showPayTypes(model: BaseModel<PayTypeAllBean?>) {
        if (model.isSuccess() && model.result != null) {
            waLimit = model.result!!.wa
            aaLimit = model.result!!.aa
            agLimit = model.result!!.ag
            agMaxLimit = model.result!!.agMax.toString()
        }
        Handler(Looper.getMainLooper()).post { showPaymentSelector() }
    }

    /**
     * Goes through message 105, which closes the info dialog and opens pay confirmation.
     */
    override fun refresh() {
        navigateToOrderList()
    }

    override fun showSteamItem(aSteamAccount: SteamUserDetail?) {
        presenter.recheckMarketAccess(aSteamAccount)
    }

    private fun navigateToOrderList() {
        mHandler.sendEmptyMessage(105)
    }

    /**
     * The balance is stored in Config, which every later finalPay computation reads. It is shown
     * with StringUtil.subZeroAndDot formatting.
     */
    override fun showBalance(model: BanlanceModel?) {
        if (model!!.isSuccess() && model.result != null) {
            Config.setPYBalance(model.result!!.balance.toString())
            val tv_py_balance = findViewById<TextView>(R.id.pyBalance)
            tv_py_balance.text = String.format(
                resources.getString(R.string.py_balance_pay),
                StringUtil.subZeroAndDot(model.result!!.balance.toString())
            )
        }
    }

    /**
     * Picks the next screen after a confirmed payment. The AG test uses the type returned by the
     * server, while the FG test uses the local tradeType.
     */
    override fun showBalanceResult(model: BaseModel<BalanceResultBean?>?) {
        if (model!!.isSuccess() && model.result != null) {
            val type = model.result!!.type
            if (type!!.startsWith("AG")) {
                startActivity(
                    Intent(this@CustBalanceOrderActivity, BalanceLoginActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("area", area)
                )
                finish()
            } else if (tradeType!!.startsWith("FG")) {
                val ip = if (hasHostInfo) this.ip else Config.EMPTY
                val port = if (hasHostInfo) this.port else Config.EMPTY
                startActivity(
                    Intent(this@CustBalanceOrderActivity, CustBalanceResultActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("code", "20")
                        .putExtra("area", area)
                        .putExtra("username", userName)
                        .putExtra("ip", ip)
                        .putExtra("port", port)
                )
                finish()
            } else {
                startActivity(
                    Intent(this@CustBalanceOrderActivity, SendBalanceInfoActivity::class.java)
                        .putExtra("orderId", orderId)
                )
                finish()
            }
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Fills the payInfo line, which is visible only while a non-WeChat pay type is selected.
     */
    override fun showText(model: BaseModel<String?>?) {
        if (model!!.isSuccess()) {
            val infoTwo = findViewById<TextView>(R.id.payInfo)
            infoTwo.text = model.result
        }
    }

    /**
     * payV2 blocks until Alipay finishes, so it runs on a new thread. The result map is sent as
     * message 0 to the handler, which was created on the main thread in onCreate.
     */
    private fun aliPay(orderInfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this@CustBalanceOrderActivity as Activity)
            val result =
                alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = 0
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Builds a WeChat PayReq from the order fields and sends it. The result comes back as the
     * USER_WX_PAY_SUCCESS event.
     */
    private fun wxPay(
        prepayId: String,
        nonceStr: String,
        timeStamp: String,
        partnerId: String,
        sign: String,
        appId: String
    ) {
        val iwxapi = PayReq()
        iwxapi.appId = appId
        try {
            iwxapi.partnerId = partnerId
            iwxapi.prepayId = prepayId
            iwxapi.nonceStr = nonceStr
            iwxapi.timeStamp = timeStamp
            // The WeChat SDK expects this fixed package value for app payments.
            iwxapi.packageValue = "Sign=WXPay"
            iwxapi.sign = sign
            wxApi?.sendReq(iwxapi)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads codeId and codePrice from an OK result, labels the coupon and recomputes finalPay from
     * payAmount.
     */
    override fun goResult(result: ActivityResult) {
        if (result.data != null && result.resultCode == RESULT_OK) {
            couponId = result.data?.extras?.getString("codeId")
            couponPrice = result.data?.extras?.getString("codePrice")
            val cardName = findViewById<TextView>(R.id.tvCoupon)
            cardName.text = "- " + Config.MONEY + couponPrice
            if (!TextUtils.isEmpty(Config.getPYBalance()) && BigDecimal(Config.getPYBalance()).compareTo(
                    BigDecimal.ZERO
                ) > 0
            ) {
                // With the balance checked, the same three cases as the checkbox handler apply.
                // Otherwise only the coupon is subtracted, floored at 0. For example, 127.50 with
                // a coupon of 150 gives -22.50, which becomes "0".
                if (balanceChecked) {
                    if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal(payAmount)) > 0) {
                        finalPay = BigDecimal.ZERO.toString()
                    } else if (BigDecimal(Config.getPYBalance()).add(BigDecimal(couponPrice))
                            .compareTo(BigDecimal(payAmount)) >= 0
                    ) {
                        finalPay = BigDecimal.ZERO.toString()
                    } else {
                        finalPay = BigDecimal(payAmount).subtract(BigDecimal(Config.getPYBalance()))
                            .subtract(BigDecimal(couponPrice)).setScale(2, RoundingMode.HALF_UP)
                            .toString()
                    }
                } else {
                    finalPay =
                        BigDecimal(payAmount).subtract(BigDecimal(couponPrice)).setScale(2, RoundingMode.HALF_UP)
                            .toString()
                    if (BigDecimal(finalPay).compareTo(BigDecimal.ZERO) <= 0) {
                        finalPay = "0"
                    }
                }
            } else {
                // With no positive stored balance, only the coupon is subtracted, with the same
                // floor at 0.
                finalPay =
                    BigDecimal(payAmount).subtract(BigDecimal(couponPrice)).setScale(2, RoundingMode.HALF_UP)
                        .toString()
                if (BigDecimal(finalPay).compareTo(BigDecimal.ZERO) <= 0) {
                    finalPay = "0"
                }
            }
            findViewById<TextView>(R.id.steamPay).text = Config.MONEY + " " + finalPay
        }
    }

    @Subscribe
    @Throws(Exception::class)
    fun onEventMainThread(event: MessageEvent) {
        // Each event ends any loading started by showError or the FG pay path.
        hideLoading()
        LogUtil.getInstance().e("event$event")
        if (event.message === "CHECK_STEAM_LOGIN") {
            // Type "01" saves a marker naming this screen and opens a login screen chosen by
            // Config.getSteamLoginLocalOrNet: "steam" and "android" each open their own screen,
            // and any other or empty value opens the local one.
            if (event.type == "01") {
                hideLoading()
                Util.saveObject(
                    BaseApplication.getContext(),
                    "CustBalanceOrderActivity",
                    "STEAM_PY_FROM_TYPE"
                )
                if (!TextUtils.isEmpty(Config.getSteamLoginLocalOrNet())) {
                    if ("steam" == Config.getSteamLoginLocalOrNet()) {
                        val gotoSteam = Intent(this@CustBalanceOrderActivity, FentaVioNewActivity::class.java)
                        startActivity(gotoSteam)
                    } else if ("android" == Config.getSteamLoginLocalOrNet()) {
                        val gotoSteam = Intent(this@CustBalanceOrderActivity, FentaVioActivity::class.java)
                        startActivity(gotoSteam)
                    } else {
                        val gotoSteam = Intent(this@CustBalanceOrderActivity, FentaVioLocalActivity::class.java)
                        startActivity(gotoSteam)
                    }
                } else {
                    val gotoSteam = Intent(this@CustBalanceOrderActivity, FentaVioLocalActivity::class.java)
                    startActivity(gotoSteam)
                }
            } else if (event.type == "20") {
                // encryptedUser comes from showDialog. It is decrypted with the session key
                // and used to reload the Steam account before message 106 restarts balance login.
                userName = AESUtils.aesDecrypt(encryptedUser, SteamSessionHelper.key)
                steamAccount = SteamSessionHelper.getSteamUser(userName)
                mHandler.sendEmptyMessage(106)
            }
        } else if (event.message === "STEAM_LOGIN_RESULT" && event.result == "CustBalanceOrderActivity") {
            // Code 20 is a login result addressed to this screen. The username is uppercased and
            // encrypted to match the stored form before the database lookup.
            if (event.data == 20) {
                hideLoading()
                var encryptedString = ""
                try {
                    encryptedString = AESUtils.aesEncrypt(
                        event.type.uppercase(Locale.getDefault()),
                        SteamSessionHelper.key
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Looks up rows for the current user id and the encrypted name, and takes the
                // first match.
                val userBean = DaoQueryFactory.getInstance().getSteamUserUtils()
                    .queryByConditions(
                        SteamUserBeanDao.Properties.UserId.eq(Config.getUserId()),
                        SteamUserBeanDao.Properties.Username.eq(
                            encryptedString
                        )
                    )[0] as SteamUserBean
                // Accounts of type "0" are refused with a toast and do not go on to the info
                // dialog.
                if (userBean.type.equals("0")) {
                    toastShow("余额购不支持邮箱令牌账号，请绑定手机令牌再来购买")
                    return
                }
                // Keeps the plain username and sends message 101, which opens the info dialog for
                // this account.
                userName = event.type
                mHandler.sendEmptyMessage(101)
            }
        } else if (event.message == "USER_WX_PAY_SUCCESS" && event.type == "CustBalanceOrderActivity") {
            mHandler.sendEmptyMessage(2)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering, cancelling the login work and dismissing any showing dialog keep
        // callbacks and dialog windows from outliving the activity.
        EventBus.getDefault().unregister(this)
        if (loginWorkRequest != null) {
            WorkManager.getInstance(BaseApplication.getContext()).cancelWorkById(
                loginWorkRequest!!
                    .id
            )
        }
        if (payDialog != null && payDialog!!.isShowing) {
            payDialog?.dismiss()
        }
        if (infoDialog != null && infoDialog!!.isShowing) {
            infoDialog?.dismiss()
        }
    }

    /**
     * Looks each id up once and caches the view. A null result is stored too, but the null check
     * makes the next call look it up again.
     */
    fun findCachedViewById(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v: View? = viewCache!![resId]
        if (v == null) {
            v = findViewById(resId)
            viewCache!![resId] = v
        }
        return v
    }

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a finished
     * activity in memory. The no-argument Handler binds to the looper of the thread that creates
     * it, which is the main thread in onCreate.
     */
    private class ActivityHandler(activity: CustBalanceOrderActivity) : Handler() {
        private val activityRef: WeakReference<CustBalanceOrderActivity>
        override fun handleMessage(msg: Message) {
            // If the activity has been collected, the message is dropped.
            if (activityRef.get() == null) {
                return
            }
            val activity = activityRef.get()
            LogUtil.getInstance().e(msg.what)
            // 0 is the Alipay result posted from the pay thread. 2 is WeChat pay success. 101
            // opens the login info dialog. 105 moves from that dialog to pay confirmation. 106
            // starts balance login. 102, 103, 104 and 110 carry log text from showNotice.
            when (msg.what) {
                0 -> {
                    @Suppress("UNCHECKED_CAST") val resultMap = msg.obj as Map<String, String>
                    val payResult = PayResult(resultMap)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        activity?.toastShow("支付成功")
                        if (activity != null) {
                            // Success on the client is not final. loadBalanceResult asks for the
                            // order state, and showBalanceResult picks the next screen.
                            activity.presenter.loadBalanceResult(activity.orderId)
                        }
                    } else {
                        activity?.toastShow("支付失败")
                    }
                }
                2 -> {
                    activity?.toastShow("支付成功")
                    if (activity != null) {
                        activity.presenter.loadBalanceResult(activity.orderId)
                    }
                }
                101 -> if (activity != null) {
                    activity.showBalanceInfoDialog(activity.userName)
                }
                105 -> {
                    activity?.infoDialog?.dismiss()
                    activity?.showPayConfirmDialog()
                }
                106 -> if (activity != null) {
                    activity.presenter.checkAccountRegion(activity.steamAccount, activity.area, activity.vpnOn)
                }
                // login progress and error logs are shown in the info dialog and uploaded
                102, 103, 104, 110 -> {
                    // The log line is added only if the text collected so far does not contain it,
                    // so repeats are dropped. Because the test is on a substring, a message that
                    // appears inside an earlier line is dropped too.
                    val data = msg.data
                    val logMessage = data?.getString("message")
                    if (!activity?.logBuilder.toString().contains(logMessage.toString()) && activity != null) {
                        activity.logBuilder?.append(logMessage + "\n")
                    }
                    if (activity != null) {
                        activity.contentText?.text = activity.logBuilder.toString()
                    }
                    // Any log message switches the dialog from the checking layout to the error
                    // layout and shows the close icon.
                    activity?.errorLayout?.visibility = View.VISIBLE
                    activity?.closeIcon!!.visibility = View.VISIBLE
                    activity!!.checkLayout!!.visibility = View.GONE
                    // Each message is uploaded with the app version name appended.
                    activity.presenter.uploadLog(
                        "grand", Config.EMPTY, logMessage
                            + "--版本:" + Util.getVersionName(
                            BaseApplication.getContext()
                        )
                    )
                }
            }
        }

        init {
            // Stores the weak reference that handleMessage checks before acting.
            activityRef = WeakReference(activity)
        }
    }

    companion object
}
