/*
 * Builds and pays for a balance top-up order. loadOrderData reads the card's type, name, discount,
 * unit price and CNY amount from the launching Intent, then asks the presenter for the order
 * token, coupons, the stored balance and region rates; each answer comes back through one of the
 * CreateOrderView callbacks. The quantity buttons, the region choice, the coupon result and the
 * balance checkbox all recompute the shared fields payMoney, payAmount and totalPrice and refresh
 * the shown amounts. Paying opens a confirm dialog that calls presenter.createOrder.
 * showOrderCreated then either skips payment when the server price is zero or runs the Alipay
 * PayTask on a worker thread, whose result returns to the main thread through PayResultHandler.
 */
package com.fentavio.app.activity.buy.steamcharge.createOrder

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import com.alipay.sdk.app.PayTask
import com.fentavio.app.R
import com.fentavio.app.activity.buy.steamcharge.aglogin.BalanceLoginActivity
import com.fentavio.app.activity.buy.steamcharge.custbalanceorder.BuyChargeOrderActivity
import com.fentavio.app.activity.buy.steamcharge.sendinfo.SendBalanceInfoActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.BanlanceModel
import com.fentavio.app.entity.CurrencyBean
import com.fentavio.app.entity.PayOrderBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.PyOrderCouponUseBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.widget.click.DebouncedClickListener
import com.fentavio.app.widget.dialog2.LayoutDialog
import java.lang.ref.WeakReference
import java.math.BigDecimal

class BalanceOrderActivity : BaseActivity(), CreateOrderView {
    /**
     * Prefix of this value selects the flow: "GRAND" or "AGD" decide the help page, whether a
     * region is required, which dialog lines show and which follow-up screen opens. Handlers read
     * it with !!, so it must have been set from the Intent before any click.
     */
    private var type: String? = null
    private var name: String? = null
    private var discount: String? = null
    /**
     * price and cnyAmount are decimal strings from the Intent, per unit. Each quantity change
     * parses them with BigDecimal, so a missing or non-numeric value throws inside the click
     * handler.
     */
    private var price: String? = null
    private var cnyAmount: String? = null
    private var cardId: String? = null
    private var orderId: String? = null
    /**
     * Order quantity, kept in the range 1..10 by the minus and plus buttons.
     */
    private var number = 1
    /**
     * Only changes the highlighted button and the label in the confirm dialog. Order creation and
     * payment do not read it.
     */
    private var payType = "ali"
    /**
     * Amount still to pay after balance and coupon deductions, as a decimal string. It is shown in
     * steamPay and in the confirm dialog.
     */
    private var payAmount = "0"

    private var confirmDialog: LayoutDialog? = null
    private lateinit var presenter: CreateOrderPresenter
    private lateinit var mHandler: PayResultHandler

    /**
     * Count of usable coupons as a string. While it is "0" the coupon picker does not open.
     */
    private var couponNum = "0"  //可用卡券
    /**
     * Holds the chosen coupon's value (codePrice), not a label. It defaults to "0" so
     * BigDecimal(couponName) works before any coupon is picked.
     */
    private var couponName: String? = "0"
    private var couponCode: String? = null
    /**
     * price × number at scale 2, before coupon and balance. For example, price "9.50" with number
     * 3 gives "28.50".
     */
    private var payMoney = "0"
    /**
     * Stays "other" until the area dialog reports a choice. AGD orders refuse to pay while it is
     * "other", and the post-payment navigation turns "other" into "cn".
     */
    private var chooseArea: String = "other" //选择的区域
    private var useBalance: Boolean = false //使用余额

    /**
     * Same value as payMoney. It is sent as txPrice to the coupon center so only coupons fitting
     * this total are offered.
     */
    private var totalPrice: String = "0"
    /**
     * CNY price of one unit of each region's currency, filled by showCurrencies. Zero means not
     * loaded yet, so the region amount shows a placeholder instead of dividing by zero.
     */
    private var ruPrice = BigDecimal.ZERO
    private var arsPrice = BigDecimal.ZERO
    private var tlPrice = BigDecimal.ZERO

    private val logger = LogUtil.getInstance()

    /**
     * Each call builds a new CreateOrderPresenter, with this activity as both its context and its
     * view.
     */
    override fun createPresenter(): RxLifecycleBase {
        return buildPresenter()
    }

    protected fun buildPresenter(): CreateOrderPresenter {
        return CreateOrderPresenter(this, this)
    }

    /**
     * initViews must run first because it assigns the lateinit presenter that loadOrderData calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_balance_order)
        initViews()
        loadOrderData()
    }

    /**
     * Wires every control. The handlers read fields that loadOrderData and the presenter callbacks
     * fill in later, so they work only after those have run.
     */
    private fun initViews() {
        presenter = buildPresenter()
        mHandler = PayResultHandler(this)
        val imgBack = findViewById<ImageView>(R.id.imgBack)
        imgBack.setOnClickListener { finish() }
        val info = findViewById<LinearLayout>(R.id.info)
        //点击提示
        info.setOnClickListener {
            // The type prefix picks which help page key TipInfoNetActivity receives.
            if (type!!.startsWith("GRAND")) {
                val intent = Intent(this@BalanceOrderActivity, TipInfoNetActivity::class.java)
                        .putExtra("type", "MARKETTRADWAB")
                startActivity(intent)
            } else {
                val intent = Intent(this@BalanceOrderActivity, TipInfoNetActivity::class.java)
                        .putExtra("type", "MARKETTRADAUTO")
                startActivity(intent)
            }
        }
        //减
        val jian = findViewById<Button>(R.id.jian)
        // Decrements but never below 1, then recomputes payMoney and totalPrice and resets
        // payAmount to payMoney. Any earlier coupon or balance deduction is no longer reflected
        // until the checkbox or the coupon picker runs again.
        jian.setOnClickListener {
            if (number <= 1) {
                number = 1
            } else {
                number--
            }
            findViewById<TextView>(R.id.orderNum).text = number.toString()
            findViewById<TextView>(R.id.steamNum).text = number.toString()

            // Face value in CNY for the whole quantity. It is the base for the region conversions
            // below.
            val payDiamond = BigDecimal(cnyAmount).multiply(BigDecimal(number)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            payMoney = BigDecimal(price).multiply(BigDecimal(number)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            findViewById<TextView>(R.id.steamPay).text = Config.MONEY + " " + payMoney
            payAmount = payMoney

            totalPrice = BigDecimal(price).multiply(BigDecimal(number)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()

            // Same region branching as showSelectedArea, repeated so the converted amount follows
            // the quantity.
            when (chooseArea) {
                "cn" -> {
                    findViewById<TextView>(R.id.steamAmount).text = Config.MONEY + " " + payDiamond
                }
                "ru" -> {
                    if (ruPrice.compareTo(BigDecimal.ZERO) == 0) {
                        findViewById<TextView>(R.id.steamAmount).text = " 更新中"
                    } else {
                        // The converted amount is (1 / rate rounded to 2 places) × CNY total,
                        // rounded to a whole number. For example, rate 0.08 gives 12.50, and with
                        // 100.00 CNY the display shows "约 … 1250". Rounding the inverse first can
                        // shift the result slightly.
                        val arsPriceDaq = BigDecimal.ONE.divide(ruPrice, 2, BigDecimal.ROUND_HALF_UP)
                        findViewById<TextView>(R.id.steamAmount).text = "约 " + Config.RUMONEY + " " + arsPriceDaq.multiply(BigDecimal(payDiamond)).setScale(0, BigDecimal.ROUND_HALF_UP)
                    }
                }
                "ars" -> {
                    if (arsPrice.compareTo(BigDecimal.ZERO) == 0) {
                        findViewById<TextView>(R.id.steamAmount).text = " 更新中"
                    } else {
                        val arsPriceDaq = BigDecimal.ONE.divide(arsPrice, 2, BigDecimal.ROUND_HALF_UP)
                        findViewById<TextView>(R.id.steamAmount).text = "约 " + Config.ARSMONEY + " " + arsPriceDaq.multiply(BigDecimal(payDiamond)).setScale(0, BigDecimal.ROUND_HALF_UP)
                    }
                }
                "tl" -> {
                    if (tlPrice.compareTo(BigDecimal.ZERO) == 0) {
                        findViewById<TextView>(R.id.steamAmount).text = "更新中"
                    } else {
                        val arsPriceDaq = BigDecimal.ONE.divide(tlPrice, 2, BigDecimal.ROUND_HALF_UP)
                        findViewById<TextView>(R.id.steamAmount).text = "约 " + Config.TLMONEY + " " + arsPriceDaq.multiply(BigDecimal(payDiamond)).setScale(0, BigDecimal.ROUND_HALF_UP)
                    }
                }
                else -> {
                    findViewById<TextView>(R.id.steamAmount).text = Config.MONEY + " " + payDiamond
                }
            }
        }
        //加
        val add = findViewById<Button>(R.id.add)
        add.setOnClickListener {
            // Increments but never above 10. The recalculation is the same as the minus button.
            if (number >= 10) {
                number = 10
            } else {
                number++
            }
            findViewById<TextView>(R.id.orderNum).text = number.toString()
            findViewById<TextView>(R.id.steamNum).text = number.toString()

            payMoney = BigDecimal(price).multiply(BigDecimal(number)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            findViewById<TextView>(R.id.steamPay).text = Config.MONEY + " " + payMoney
            payAmount = payMoney

            totalPrice = BigDecimal(price).multiply(BigDecimal(number)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()

            val payDiamond = BigDecimal(cnyAmount).multiply(BigDecimal(number)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            when (chooseArea) {
                "cn" -> {
                    findViewById<TextView>(R.id.steamAmount).text = Config.MONEY + " " + payDiamond
                }
                "ru" -> {
                    if (ruPrice.compareTo(BigDecimal.ZERO) == 0) {
                        findViewById<TextView>(R.id.steamAmount).text = " 更新中"
                    } else {
                        val arsPriceDaq = BigDecimal.ONE.divide(ruPrice, 2, BigDecimal.ROUND_HALF_UP)
                        findViewById<TextView>(R.id.steamAmount).text = "约 " + Config.RUMONEY + " " + arsPriceDaq.multiply(BigDecimal(payDiamond)).setScale(0, BigDecimal.ROUND_HALF_UP)
                    }
                }
                "ars" -> {
                    if (arsPrice.compareTo(BigDecimal.ZERO) == 0) {
                        findViewById<TextView>(R.id.steamAmount).text = " 更新中"
                    } else {
                        val arsPriceDaq = BigDecimal.ONE.divide(arsPrice, 2, BigDecimal.ROUND_HALF_UP)
                        findViewById<TextView>(R.id.steamAmount).text = "约 " + Config.ARSMONEY + " " + arsPriceDaq.multiply(BigDecimal(payDiamond)).setScale(0, BigDecimal.ROUND_HALF_UP)
                    }
                }
                "tl" -> {
                    if (tlPrice.compareTo(BigDecimal.ZERO) == 0) {
                        findViewById<TextView>(R.id.steamAmount).text = "更新中"
                    } else {
                        val arsPriceDaq = BigDecimal.ONE.divide(tlPrice, 2, BigDecimal.ROUND_HALF_UP)
                        findViewById<TextView>(R.id.steamAmount).text = "约 " + Config.TLMONEY + " " + arsPriceDaq.multiply(BigDecimal(payDiamond)).setScale(0, BigDecimal.ROUND_HALF_UP)
                    }
                }
                else -> {
                    findViewById<TextView>(R.id.steamAmount).text = Config.MONEY + " " + payDiamond
                }
            }
        }
        // 选择微信支付
        val wxPay = findViewById<LinearLayout>(R.id.wxPay)
        // Switches the highlight and the type only when it changes, so a repeated tap does
        // nothing.
        wxPay.setOnClickListener {
            if (payType != "wx") {
                findViewById<LinearLayout>(R.id.wxPay).setBackgroundResource(R.drawable.background_pay_wx_choose)
                findViewById<LinearLayout>(R.id.aliPay).setBackgroundResource(R.drawable.background_pay_wx)
                payType = "wx"
            }
        }
        // 选择支付宝支付
        val aliPay = findViewById<LinearLayout>(R.id.aliPay)
        aliPay.setOnClickListener {
            // Any payType other than "wx" already counts as the Alipay choice, so this branch runs
            // only when switching back.
            if (payType == "wx") {
                findViewById<LinearLayout>(R.id.wxPay).setBackgroundResource(R.drawable.background_pay_wx)
                findViewById<LinearLayout>(R.id.aliPay).setBackgroundResource(R.drawable.background_pay_wx_choose)
                payType = "ali"
            }
        }
        // 立即支付
        val payNow = findViewById<Button>(R.id.payNow)
        // GRAND orders confirm at once, AGD orders first need a region, and types with any other
        // prefix do nothing on tap.
        payNow.setOnClickListener {
            if (type!!.startsWith("GRAND")) {
                showPayConfirmDialog()
            } else if (type!!.startsWith("AGD")) {
                if (chooseArea == "other") {
                    toastShow("请选择余额充值地区")
                } else {
                    showPayConfirmDialog()
                }
            }
        }
        // 选择卡券
        val couponLayout = findViewById<RelativeLayout>(R.id.couponCardLayout)
        // The debounced listener blocks double launches of the coupon center. The picked coupon
        // comes back to goResult, where payAmount is recomputed.
        couponLayout.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                if (couponNum != "0") {
                    val intent = Intent(BaseApplication.getInstance(), CouponCenterActivity::class.java)
                    intent.putExtra("gameId", "")
                    intent.putExtra("tradeType", "card")
                    intent.putExtra("txPrice", totalPrice) //当前金额(格式：0.00)
                    resultLauncher.launch(intent) //goResult()中返回
                }
            }
        })
        // 选择余额区域
        val selectArea = findViewById<RelativeLayout>(R.id.selectArea)
        selectArea.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                presenter.showAreaDialog(this@BalanceOrderActivity)
            }
        })
        //选中余额支付
        val checkbox = findViewById<CheckBox>(R.id.checkbox)
        // Recomputes payAmount from payMoney, the stored balance and the coupon value; if the
        // stored balance is empty or not positive, payAmount is left unchanged. When checked, it
        // is 0 if balance > payMoney or balance + coupon ≥ payMoney, else payMoney − balance −
        // coupon. For example, 50.00 with balance 20 and coupon 10 gives 20.00. When unchecked, it
        // is payMoney − coupon, floored at 0.
        checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            useBalance = isChecked
            if (isChecked) {
                if (!TextUtils.isEmpty(Config.getPYBalance()) && BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                    if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal(payMoney)) > 0) {
                        payAmount = BigDecimal.ZERO.toString()
                    } else if (BigDecimal(Config.getPYBalance()).add(BigDecimal(couponName)).compareTo(BigDecimal(payMoney)) >= 0) {
                        payAmount = BigDecimal.ZERO.toString()
                    } else {
                        payAmount = BigDecimal(payMoney).subtract(BigDecimal(Config.getPYBalance())).subtract(BigDecimal(couponName)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    }
                }
            } else {
                if (!TextUtils.isEmpty(Config.getPYBalance()) && BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                    val sub = BigDecimal(payMoney).subtract(BigDecimal(couponName)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    if (sub.compareTo(BigDecimal.ZERO) < 0) {
                        payAmount = "0"
                    } else {
                        payAmount = sub.toString()
                    }
                }
            }
            findViewById<TextView>(R.id.steamPay).text = (Config.MONEY + payAmount).toString()
        }
    }

    /**
     * Reads the Intent extras and fills the static fields, then starts the four presenter
     * requests. Any exception, such as a null discount or price, is caught and printed, leaving
     * the screen partly filled.
     */
    private fun loadOrderData() {
        try {
            if (intent == null) {
                toastShow("页面加载异常,请退出当前页面重新尝试")
                return
            }
            type = intent?.extras?.getString("type")
            name = intent?.extras?.getString("name")
            discount = intent?.extras?.getString("discount")
            price = intent?.extras?.getString("price")
            cnyAmount = intent?.extras?.getString("cnyAmount")
            cardId = intent?.extras?.getString("cardId")
            val selectArea = findViewById<RelativeLayout>(R.id.selectArea)
            selectArea.visibility = View.VISIBLE
            findViewById<TextView>(R.id.steamType).text = name
            // discount is a fraction shown as a whole percent, so "0.85" displays as "85%".
            findViewById<TextView>(R.id.steamDis).text = BigDecimal(discount).multiply(BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%"
            findViewById<TextView>(R.id.steamAmount).text = Config.MONEY + " " + cnyAmount
            findViewById<TextView>(R.id.steamPay).text = Config.MONEY + " " + price
            // payMoney and payAmount start at the single-unit price because number is 1 here.
            payMoney = price!!
            payAmount = payMoney
            presenter.fetchOrderToken()
            // 计算实际支付金额
            totalPrice = BigDecimal(price).multiply(BigDecimal(number)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            // Requests coupons for the "card" trade type. The answer arrives in showCoupons and
            // sets couponNum.
            presenter.loadCoupons("10000", "card", "", "", 1)
            // The balance is saved in Config by showBalance, where the checkbox and goResult read
            // it back.
            presenter.loadBalance()
            // Rates arrive in showCurrencies. Until then the region amounts show the placeholder.
            presenter.loadCurrencies()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The dialog is created once and reused. Each call reattaches the click listeners and
     * refreshes the label and amount texts from the current fields, so it always shows the latest
     * payAmount. The casts throw if the layout lacks one of these views.
     */
    private fun showPayConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_steambalance_pay_confirm)
        }
        confirmDialog?.setCanceledOnTouchOutside(false)
        confirmDialog?.show()
        val payNow = confirmDialog?.findViewById<View>(R.id.payBtn) as Button
        val payType = confirmDialog?.findViewById<View>(R.id.payType) as TextView
        val pay = confirmDialog?.findViewById<View>(R.id.payAmount) as TextView
        val cancel = confirmDialog?.findViewById<View>(R.id.cancel) as ImageView
        val infoThree = confirmDialog?.findViewById<View>(R.id.infoThree) as TextView
        val infoFour = confirmDialog?.findViewById<View>(R.id.infoFour) as TextView
        if (type!!.startsWith("GRAND")) {
            infoThree.visibility = View.VISIBLE
            infoFour.visibility = View.VISIBLE
        } else if (type!!.startsWith("AGD")) {
            infoThree.visibility = View.GONE
            infoFour.visibility = View.GONE
        }
        // this.payType is needed because the local TextView named payType shadows the field.
        if (this.payType == "wx") {
            payType.text = String.format(resources.getString(R.string.verify_pay_type), "微信")
        } else {
            payType.text = String.format(resources.getString(R.string.verify_pay_type), "支付宝")
        }
        pay.text = Config.MONEY + " " + payAmount
        // Sends "useBalance" or Config.EMPTY as the last argument depending on the checkbox. The
        // result returns to showOrderCreated, and the dialog closes right after the request is
        // issued.
        payNow.setOnClickListener {
            try {
                if (useBalance) {
                    presenter.createOrder(type, number, "AA", couponCode, chooseArea, "useBalance")
                } else {
                    presenter.createOrder(type, number, "AA", couponCode, chooseArea, Config.EMPTY)
                }
                confirmDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancel.setOnClickListener { confirmDialog?.dismiss() }
    }

    /**
     * Called by the presenter after the area dialog. Besides updating the labels, it stores the
     * area for payment and navigation. A null area throws at the !!, and an unknown code falls to
     * the else branch showing the CNY amount.
     */
    override fun showSelectedArea(selectedArea: String?) {
        chooseArea = selectedArea!!
        // Uses the current quantity, so the converted figure matches what the minus and plus
        // buttons would show.
        val domesticTotalPrice = BigDecimal(cnyAmount).multiply(BigDecimal(number)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        when (selectedArea) {
            "cn" -> {
                findViewById<TextView>(R.id.steamArea).text = "中国区"
                findViewById<TextView>(R.id.steamAmount).text = Config.MONEY + " " + domesticTotalPrice
            }
            "ru" -> {
                findViewById<TextView>(R.id.steamArea).text = "俄罗斯区"
                if (ruPrice.compareTo(BigDecimal.ZERO) == 0) {
                    findViewById<TextView>(R.id.steamAmount).text = " 更新中"
                } else {
                    val arsPriceDaq = BigDecimal.ONE.divide(ruPrice, 2, BigDecimal.ROUND_HALF_UP)
                    findViewById<TextView>(R.id.steamAmount).text = "约 " + Config.RUMONEY + " " + arsPriceDaq.multiply(BigDecimal(domesticTotalPrice)).setScale(0, BigDecimal.ROUND_HALF_UP)
                }
            }
            "ars" -> {
                findViewById<TextView>(R.id.steamArea).text = "阿根廷区"
                if (arsPrice.compareTo(BigDecimal.ZERO) == 0) {
                    findViewById<TextView>(R.id.steamAmount).text = " 更新中"
                } else {
                    val arsPriceDaq = BigDecimal.ONE.divide(arsPrice, 2, BigDecimal.ROUND_HALF_UP)
                    findViewById<TextView>(R.id.steamAmount).text = "约 " + Config.ARSMONEY + " " + arsPriceDaq.multiply(BigDecimal(domesticTotalPrice)).setScale(0, BigDecimal.ROUND_HALF_UP)
                }
            }
            "tl" -> {
                findViewById<TextView>(R.id.steamArea).text = "土耳其区"
                if (tlPrice.compareTo(BigDecimal.ZERO) == 0) {
                    findViewById<TextView>(R.id.steamAmount).text = "更新中"
                } else {
                    val arsPriceDaq = BigDecimal.ONE.divide(tlPrice, 2, BigDecimal.ROUND_HALF_UP)
                    findViewById<TextView>(R.id.steamAmount).text = "约 " + Config.TLMONEY + " " + arsPriceDaq.multiply(BigDecimal(domesticTotalPrice)).setScale(0, BigDecimal.ROUND_HALF_UP)
                }
            }
            else -> {
                findViewById<TextView>(R.id.steamArea).text = "其他"
                findViewById<TextView>(R.id.steamAmount).text = Config.MONEY + " " + domesticTotalPrice
            }
        }
    }

    override fun showError(error: String?) {
        toastShow(error)
    }

    //生成定单
    override fun showOrderCreated(result: BaseModel<PayOrderBean>) {
        if (result.isSuccess) {
            val orderInfo = result.result.form
            orderId = result.result.orderId
            if (result.result.payPrice?.compareTo(BigDecimal.ZERO) == 0) {
                if (type!!.startsWith("AGD")) {
                    // The follow-up login screen needs a concrete area, so an unchosen region is
                    // sent as "cn".
                    if (chooseArea == "other") {
                        chooseArea = "cn"
                    }
                    val intent = Intent(this@BalanceOrderActivity, BalanceLoginActivity::class.java)
                            .putExtra("orderId", orderId)
                            .putExtra("area", chooseArea)
                    startActivity(intent)
                } else {
                    val intent = Intent(this@BalanceOrderActivity, SendBalanceInfoActivity::class.java)
                            .putExtra("orderId", orderId)
                    startActivity(intent)
                }
                finish()
            } else {
                startAliPay(orderInfo)
            }
        } else {
            // Shows the server message, then after 2000 ms opens the order list and closes this
            // screen. The no-argument Handler binds to the calling thread's looper.
            toastShow(result.message)
            Handler().postDelayed({
                val intent = Intent(this@BalanceOrderActivity, BuyChargeOrderActivity::class.java)
                startActivity(intent)
                finish()
            }, 2000)
        }
    }

    //优惠券
    override fun showCoupons(modelBean: BaseModel<PyOrderCouponUseBean>?) {
        // couponNum is only raised when coupons exist, so it otherwise keeps its "0" default and
        // the picker stays disabled.
        if (modelBean!!.isSuccess) {
            if (modelBean.result.totalElements > 0) {
                couponNum = modelBean.result.totalElements.toString()
                findViewById<TextView>(R.id.tvCoupon).text = "查看可用券"
            } else {
                findViewById<TextView>(R.id.tvCoupon).text = "暂无可用券"
            }
        } else {
            findViewById<TextView>(R.id.tvCoupon).text = "暂无可用券"
        }
    }

    override fun showBalance(result: BanlanceModel?) {
        // A missing result body leaves the stored balance and the label unchanged.
        if (result!!.isSuccess) {
            if (result.result != null) {
                Config.setPYBalance(result.result.balance.toString())
                val balanceText = String.format(resources.getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(result.result.balance.toString()))
                findViewById<TextView>(R.id.pyBalance).text = balanceText
            }
        }
    }

    /**
     * Puts the returned string into the payInfo view. Nothing else reads it.
     */
    override fun showOrderToken(result: BaseModel<String>?) {
        if (result!!.isSuccess) {
            findViewById<TextView>(R.id.payInfo).text = result.result
        }
    }

    /**
     * payV2 blocks until the payment UI finishes, so it runs on a new thread. The result map is
     * posted with what = 0 to mHandler, which was created on the main thread in initViews and
     * handles it there.
     */
    private fun startAliPay(orderInfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this@BalanceOrderActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            // 0: 支付宝支付结果
            msg.what = 0
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Ignored unless the coupon center returned RESULT_OK with data. Otherwise it stores the
     * coupon id and value and recomputes payAmount with the same rules as the checkbox.
     */
    override fun goResult(result: ActivityResult) {
        if (result.data == null || result.resultCode != RESULT_OK) {
            return
        }
        couponCode = result.data?.extras?.getString("codeId")
        couponName = result.data?.extras?.getString("codePrice")
        findViewById<TextView>(R.id.tvCoupon).text = "- " + Config.MONEY + couponName

        if (!TextUtils.isEmpty(Config.getPYBalance()) && BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
            if (useBalance) {
                if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal(payMoney)) > 0) {
                    payAmount = BigDecimal.ZERO.toString()
                } else if (BigDecimal(Config.getPYBalance()).add(BigDecimal(couponName)).compareTo(BigDecimal(payMoney)) >= 0) {
                    payAmount = BigDecimal.ZERO.toString()
                } else {
                    payAmount = BigDecimal(payMoney).subtract(BigDecimal(Config.getPYBalance())).subtract(BigDecimal(couponName)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                }
            } else {
                // Without the balance, the coupon alone is subtracted and the result is floored at
                // 0. For example, 8.00 minus coupon 10 gives -2.00, which becomes "0".
                payAmount = BigDecimal(payMoney).subtract(BigDecimal(couponName)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                if (BigDecimal(payAmount).compareTo(BigDecimal.ZERO) <= 0) {
                    payAmount = "0"
                }
            }
        } else {
            payAmount = BigDecimal(payMoney).subtract(BigDecimal(couponName)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            if (BigDecimal(payAmount).compareTo(BigDecimal.ZERO) <= 0) {
                payAmount = "0"
            }
        }
        findViewById<TextView>(R.id.steamPay).text = Config.MONEY + " " + payAmount
    }

    /**
     * Copies each region's cnyPrice into its field. A later entry for the same area overwrites an
     * earlier one, and areas missing from the list keep their current value.
     */
    override fun showCurrencies(modelBean: BaseModel<List<CurrencyBean>>?) {
        if (modelBean!!.isSuccess && modelBean.result != null) {
            val currencyList = modelBean.result as MutableList<CurrencyBean>
            for (i in currencyList.indices) {
                if (currencyList[i].area == "ars") {
                    arsPrice = currencyList[i].cnyPrice
                }
                if (currencyList[i].area == "ru") {
                    ruPrice = currencyList[i].cnyPrice
                }
                if (currencyList[i].area == "tl") {
                    tlPrice = currencyList[i].cnyPrice
                }
            }
        } else {
            toastShow(modelBean.message)
        }
    }

    /**
     * Holds the activity only weakly so a pending payment message does not keep a closed screen
     * alive. When the activity is gone, the message is dropped.
     */
    @SuppressLint("HandlerLeak")
    private class PayResultHandler(activity: BalanceOrderActivity) : Handler() {
        private val activityRef: WeakReference<BalanceOrderActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get() ?: return
            // Only messages with what = 0, as posted by startAliPay, are handled.
            if (msg.what == 0) {
                val result = msg.obj as Map<String, String>
                val payResult = PayResult(result)
                val resultStatus = payResult.resultStatus
                // Status "9000" is treated as success and leads to the same navigation as the
                // zero-price path in showOrderCreated. Any other status shows a failure toast and
                // keeps the screen open for another try.
                if (resultStatus == "9000") {
                    activity.toastShow("支付成功")
                    if (activity.type!!.startsWith("AGD")) {
                        if (activity.chooseArea == "other") {
                            activity.chooseArea = "cn"
                        }
                        val intent = Intent(activity, BalanceLoginActivity::class.java)
                                .putExtra("orderId", activity.orderId)
                                .putExtra("area", activity.chooseArea)
                        activity.startActivity(intent)
                    } else {
                        val intent = Intent(activity, SendBalanceInfoActivity::class.java)
                                .putExtra("orderId", activity.orderId)
                        activity.startActivity(intent)
                    }
                    activity.finish()
                } else {
                    activity.toastShow("支付失败")
                }
            }
        }
    }

    companion object
}
