/*
 * Drives a checkout screen for a balance top-up product. It reads the product fields from the
 * launching intent and lets the user set a quantity from 1 to 10, pick a region and a coupon, and
 * choose whether to spend stored balance. It then submits the order through BalanceOrderPresenter
 * and pays with the Alipay SDK's PayTask. The presenter reports back through the BalanceOrderView
 * callbacks, which fill fields that the click handlers later read. Three string amounts move
 * together: payLast is the pre-discount total, payDue is what is left after the coupon and
 * balance, and totalPrice goes to the coupon picker. Alipay runs on a worker thread and posts its
 * result to ActivityHandler, which picks the next screen from orderType and area.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.createOrder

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
import com.alipay.sdk.app.PayTask
import com.fentavio.app.R
import com.fentavio.app.activity.buy.steamcharge.custbalanceorder.BuyChargeOrderActivity
import com.fentavio.app.activity.buy.steamcharge.balance.sendinfo.SendBalanceInfoActivity
import com.fentavio.app.activity.buy.steamcharge.balancelogin.BalanceLoginActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.entity.BanlanceModel
import com.fentavio.app.entity.CurrencyBean
import com.fentavio.app.entity.PayOrderBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.PyOrderCouponUseBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.widget.dialog.CustomDialog
import com.fentavio.app.widget.click.SingleClickListener
import kotlinx.android.synthetic.main.activity_charge_balance_order.*
import java.lang.ref.WeakReference
import java.math.BigDecimal

class BalanceOrderActivity : BaseActivity(), BalanceOrderView {

    /**
     * Product type from the intent. Checks for "GRAND" and "AGD" in it choose the info page,
     * whether payNow continues, which dialog lines show and which screen follows payment. It is
     * dereferenced with !!, so a missing extra throws on those paths.
     */
    private var orderType: String? = null
    private var productName: String? = null
    private var discount: String? = null
    /**
     * Unit price as a decimal string. Every total is recomputed as BigDecimal(price) times
     * quantity, so a null or non-numeric value throws at each recompute.
     */
    private var price: String? = null
    /**
     * Face value of one unit as a decimal string. It is multiplied by quantity and then converted
     * per region for the steamAmount label.
     */
    private var cnyAmount: String? = null
    private var cardId: String? = null
    private var orderId: String? = null
    /**
     * Kept within 1..10 by the minus and plus handlers.
     */
    private var quantity: Int = 1
    /**
     * Only the value "wx" changes anything. Any other value makes the confirm dialog show the
     * other payment label.
     */
    private var payType: String = "ali"
    /**
     * Total before any coupon or balance deduction. It is the base that every payDue calculation
     * subtracts from.
     */
    private var payLast = "0"
    private var confirmDialog: CustomDialog? = null
    /**
     * Assigned in setupListeners. That method must run before loadIntentData, which calls the
     * presenter straight away.
     */
    private lateinit var presenter: BalanceOrderPresenter
    private lateinit var handler: ActivityHandler
    /**
     * Stays "0", which blocks the coupon picker, until showCoupons reports at least one usable
     * coupon.
     */
    private var couponCount = "0"
    /**
     * Starts at "0" so the balance arithmetic works before any coupon is chosen. goResult may set
     * it to null if the result lacks "codePrice".
     */
    private var couponPrice: String? = "0"
    private var couponCode: String? = null
    /**
     * Amount still to pay after the coupon and balance. It is shown in steamPay and in the confirm
     * dialog.
     */
    private var payDue = "0"
    /**
     * Stays "other" until a region is chosen. payNow blocks AGD orders while it is "other", and a
     * successful payment turns a leftover "other" into "cn" before forwarding it.
     */
    private var area = "other"
    private var useBalance = false
    private var totalPrice = "0"
    /**
     * Rates filled by showCurrencyPrices. Zero means not loaded yet, so the regional label shows a
     * placeholder instead of dividing by zero.
     */
    private var ruPrice = BigDecimal.ZERO
    private var arsPrice = BigDecimal.ZERO
    private var tlPrice = BigDecimal.ZERO
    private val logger = LogUtil.getInstance()


    /**
     * Listeners must be set up first: setupListeners creates the presenter and handler that
     * loadIntentData and the payment flow use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_balance_order)

        setupListeners()
        loadIntentData()
    }

    /**
     * Returns a new instance on each call, separate from the one that setupListeners stores in
     * presenter.
     */
    override fun createPresenter(): BasePresenter? {
        return createOrderPresenter()
    }

    protected fun createOrderPresenter(): BalanceOrderPresenter {
        return BalanceOrderPresenter(this, this)
    }

    private fun setupListeners() {
        presenter = createOrderPresenter()
        handler = ActivityHandler(this)

        imgBack.setOnClickListener {
            finish()
        }

        // Opens the same info activity with a type key chosen by whether orderType contains
        // "GRAND".
        info.setOnClickListener {
            if (orderType!!.contains("GRAND")) {
                startActivity(
                    Intent(
                        this@BalanceOrderActivity,
                        TipInfoNetActivity::class.java
                    ).putExtra("type", "MARKETTRADWAB")
                )
            } else {
                startActivity(
                    Intent(
                        this@BalanceOrderActivity,
                        TipInfoNetActivity::class.java
                    ).putExtra("type", "MARKETTRADAUTO")
                )
            }
        }


        /**
         * 点击减按钮
         */
        jian.setOnClickListener {
            // Lower bound: a tap at quantity 1 leaves it at 1 but still refreshes every label
            // below.
            quantity = if (quantity > 1) {
                quantity - 1
            } else {
                1
            }
            // Both quantity labels are kept equal.
            orderNum.text = quantity.toString()
            steamNum.text = quantity.toString()
            // 总面值
            val totalMoney = (BigDecimal(cnyAmount) * BigDecimal(quantity)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            // 总价格
            val totalPrice = (BigDecimal(price) * BigDecimal(quantity)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            steamPay.text = Config.MONEY + " " + totalPrice
            // Resets payDue to the full total. A coupon or balance deduction applied earlier is
            // worked out again only by the checkbox and coupon callbacks.
            payLast = totalPrice
            payDue = payLast
            // Qualified with this@ because the local val totalPrice above hides the field. For
            // example, price "9.50" and quantity 3 give "28.50".
            this@BalanceOrderActivity.totalPrice =
                    (BigDecimal(price) * BigDecimal(quantity)).setScale(
                        2,
                        BigDecimal.ROUND_HALF_UP
                    ).toString()
            // 区分金额
            when (area) {
                "ru" -> {
                    // A zero rate means prices have not loaded. The check also avoids the
                    // ArithmeticException that dividing by zero would throw.
                    if (ruPrice.compareTo(BigDecimal.ZERO) == 0) {
                        steamAmount.text = " 更新中"
                    } else {
                        // The rate is inverted to two decimals and then applied to the face value.
                        // For example, ruPrice 0.08 gives 12.50, and a totalMoney of 100.00 then
                        // shows 1250.
                        val convert = BigDecimal.ONE.divide(ruPrice, 2, BigDecimal.ROUND_HALF_UP)
                        steamAmount.text =
                            "约 " + Config.RUMONEY + " " + (convert * BigDecimal(totalMoney)).setScale(
                                0,
                                BigDecimal.ROUND_HALF_UP
                            )
                    }
                }
                "ars" -> {
                    if (arsPrice.compareTo(BigDecimal.ZERO) == 0) {
                        steamAmount.text = " 更新中"
                    } else {
                        val convert = BigDecimal.ONE.divide(arsPrice, 2, BigDecimal.ROUND_HALF_UP)
                        steamAmount.text =
                            "约 " + Config.ARSMONEY + " " + (convert * BigDecimal(totalMoney)).setScale(
                                0,
                                BigDecimal.ROUND_HALF_UP
                            )
                    }
                }
                "tl" -> {
                    if (tlPrice.compareTo(BigDecimal.ZERO) == 0) {
                        steamAmount.text = "更新中"
                    } else {
                        val convert = BigDecimal.ONE.divide(tlPrice, 2, BigDecimal.ROUND_HALF_UP)
                        steamAmount.text =
                            "约 " + Config.TLMONEY + " " + (convert * BigDecimal(totalMoney)).setScale(
                                0,
                                BigDecimal.ROUND_HALF_UP
                            )
                    }
                }
                else -> steamAmount.text = Config.MONEY + " " + totalMoney
            }

        }

        /**
         * 点击加按钮
         */
        add.setOnClickListener {
            // Upper bound: quantity never goes past 10.
            quantity = if (quantity < 10) {
                quantity + 1
            } else {
                10
            }
            orderNum.text = quantity.toString()
            steamNum.text = quantity.toString()
            val sTotalPrice = (BigDecimal(price) * BigDecimal(quantity)).setScale(
                2,
                BigDecimal.ROUND_HALF_UP
            ).toString()
            steamPay.text = Config.MONEY + " " + sTotalPrice
            payLast = sTotalPrice
            payDue = payLast
            totalPrice = (BigDecimal(price) * BigDecimal(quantity)).setScale(
                2,
                BigDecimal.ROUND_HALF_UP
            ).toString()

            // The face-value total. The region conversion below uses it, not the price total.
            val sTotalMoney = (BigDecimal(cnyAmount) * BigDecimal(quantity)).setScale(
                2,
                BigDecimal.ROUND_HALF_UP
            ).toString()
            // Same regional display as the minus handler, so both buttons leave steamAmount in the
            // same state for a given quantity.
            when (area) {
                "ru" -> {
                    if (ruPrice.compareTo(BigDecimal.ZERO) == 0) {
                        steamAmount.text = " 更新中"
                    } else {
                        val convert = BigDecimal.ONE.divide(ruPrice, 2, BigDecimal.ROUND_HALF_UP)
                        steamAmount.text =
                            "约 " + Config.RUMONEY + " " + (convert * BigDecimal(sTotalMoney)).setScale(
                                0,
                                BigDecimal.ROUND_HALF_UP
                            )
                    }
                }
                "ars" -> {
                    if (arsPrice.compareTo(BigDecimal.ZERO) == 0) {
                        steamAmount.text = " 更新中"
                    } else {

                        val convert = BigDecimal.ONE.divide(arsPrice, 2, BigDecimal.ROUND_HALF_UP)
                        steamAmount.text = "约 " + Config.ARSMONEY + " " + (convert * BigDecimal(
                            sTotalMoney
                        )).setScale(0, BigDecimal.ROUND_HALF_UP)

                    }
                }
                "tl" -> {
                    if (tlPrice.compareTo(BigDecimal.ZERO) == 0) {
                        steamAmount.text = "更新中"
                    } else {
                        val convert = BigDecimal.ONE.divide(tlPrice, 2, BigDecimal.ROUND_HALF_UP)
                        steamAmount.text =
                            "约 " + Config.TLMONEY + " " + (convert * BigDecimal(sTotalMoney)).setScale(
                                0,
                                BigDecimal.ROUND_HALF_UP
                            )
                    }
                }
                else -> steamAmount.text = Config.MONEY + " " + sTotalMoney
            }
        }

        /**
         * 选择微信支付
         */
        wxPay.setOnClickListener {
            // Acts only on a change from another type, swapping the two backgrounds so just the
            // chosen option is highlighted.
            if (payType != "wx") {
                wxPay.setBackgroundResource(R.drawable.background_pay_wx_choose)
                aliPay.setBackgroundResource(R.drawable.background_pay_wx)
                payType = "wx"
            }
        }

        /**
         * 选择支付宝支付
         */
        aliPay.setOnClickListener {
            // Acts only when "wx" is currently selected, since "ali" is the default and needs no
            // change otherwise.
            if (payType == "wx") {
                wxPay.setBackgroundResource(R.drawable.background_pay_wx)
                aliPay.setBackgroundResource(R.drawable.background_pay_wx_choose)
                payType = "ali"
            }
        }

        // GRAND orders go straight to confirmation. AGD orders first need a chosen region. Any
        // other type returns without doing anything.
        payNow.setOnClickListener {
            if (orderType!!.contains("GRAND")) {

            } else if (orderType!!.contains("AGD")) {
                if (area == "other") {
                    showToast("请选择余额充值地区")
                    return@setOnClickListener
                }
            } else {
                return@setOnClickListener
            }
            confirmPay()
        }

        /**
         * 选择优惠券
         */
        couponCardLayout.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick() {
                // A zero count means no usable coupon was reported, so the picker is not opened.
                if (couponCount == "0") {
                    return
                }
                var intent = Intent(BaseApplication.getInstance(), CouponCenterActivity::class.java)
                intent.putExtra("gameId", "")
                intent.putExtra("tradeType", "card")
                // Passes the undiscounted total. The picked coupon comes back through goResult.
                intent.putExtra("txPrice", totalPrice)
                resultLauncher.launch(intent)
            }
        })

        selectArea.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick() {
                presenter.selectArea(this@BalanceOrderActivity)
            }
        })

        /**
         * 选择是否使用余额监听
         */
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            useBalance = isChecked
            // For example, with balance 5, coupon 2 and payLast 10, the first case holds because 7
            // < 10, giving payDue 3.00. With balance 8 and coupon 3, the sum 11 >= 10 gives 0. If
            // the stored balance is empty or not positive, payDue is left unchanged.
            if (isChecked) {
                if ((!TextUtils.isEmpty(Config.getPYBalance())) && (BigDecimal(Config.getPYBalance()) > BigDecimal.ZERO)) {
                    when {
                        BigDecimal(Config.getPYBalance()) <= BigDecimal(payLast) && BigDecimal(Config.getPYBalance()) + BigDecimal(
                            couponPrice
                        ) < BigDecimal(payLast) -> {
                            // 余额不足以支付订单
                            payDue =
                                    (BigDecimal(payLast) - BigDecimal(Config.getPYBalance()) - BigDecimal(
                                        couponPrice!!
                                    )).setScale(
                                        2,
                                        BigDecimal.ROUND_HALF_UP
                                    )
                                        .toString()
                        }
                        BigDecimal(Config.getPYBalance()) + BigDecimal(couponPrice) >= BigDecimal(
                            payLast
                        ) -> {
                            // 余额加优惠券可以抵消订单
                            payDue = BigDecimal.ZERO.toString()
                        }
                        else -> {
                            // 余额足以支付订单
                            payDue = BigDecimal.ZERO.toString()
                        }
                    }
                }
            } else {
                // Unticking drops the balance deduction but keeps the coupon, clamped at zero. For
                // example, 10 minus 2 gives 8.00, and 10 minus 15 gives "0". This also runs only
                // when a positive balance is stored.
                if ((!TextUtils.isEmpty(Config.getPYBalance())) && (BigDecimal(Config.getPYBalance()) > BigDecimal.ZERO)) {
                    val result = (BigDecimal(payLast) - BigDecimal(couponPrice!!)).setScale(
                        2,
                        BigDecimal.ROUND_HALF_UP
                    )
                    if (result >= BigDecimal.ZERO) {
                        payDue = result.toString()
                    } else {
                        payDue = "0"
                    }
                }
            }
            // Shows the recomputed payDue whichever branch ran.
            steamPay.text = Config.MONEY + "" + payDue

        }

    }

    private fun loadIntentData() {
        try {
            // Stops loading with a toast, so none of the fields below are set.
            if (intent == null) {
                showToast("页面加载异常,请退出当前页面重新尝试")
                return
            }
            // Each extra may be null. Failures show up later at the !! and BigDecimal calls, not
            // here.
            orderType = intent?.extras?.getString("type")
            productName = intent?.extras?.getString("name")
            discount = intent?.extras?.getString("discount")
            price = intent?.extras?.getString("price")
            cnyAmount = intent?.extras?.getString("cnyAmount")
            cardId = intent?.extras?.getString("cardId")
            selectArea.visibility = View.VISIBLE
            steamType.text = productName
            // Turns a discount fraction into a whole percentage. For example, "0.85" shows as
            // "85%".
            steamDis.text = (BigDecimal(discount!!) * BigDecimal(100)).setScale(
                0,
                BigDecimal.ROUND_HALF_UP
            ).toString() + "%"
            steamAmount.text = Config.MONEY + " " + cnyAmount
            steamPay.text = Config.MONEY + " " + price
            // Throws if price is missing. The catch below swallows it, and the presenter loads
            // after this point are then skipped.
            payLast = price!!
            payDue = payLast
            //加载余额
            presenter.loadBalance()
            // 加载支付总价
            totalPrice = (BigDecimal(price) * BigDecimal(quantity)).setScale(
                2,
                BigDecimal.ROUND_HALF_UP
            ).toString()

            // 加载优惠券
            presenter.loadCoupons("10000", "card", "", "", 1)
            // 加载货币价格
            presenter.loadCurrencyPrices()
            // 加载支付信息
            presenter.loadPayInfo()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Holds the activity only weakly, so a pending payment message does not keep a finished screen
     * alive. It is created on the main thread in setupListeners, so handleMessage runs there.
     */
    private class ActivityHandler(activity: BalanceOrderActivity) : Handler() {

        private val activityRef: WeakReference<BalanceOrderActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            // Drops the message if the activity has already been collected.
            val activity = activityRef.get() ?: return

            when (msg.what) {
                0 -> {
                    // msg.obj is the map returned by PayTask.payV2 and posted by payByAlipay.
                    val payPriceMap = msg.obj as Map<String, String>
                    val payResult = PayResult(payPriceMap)

                    val resultStatus = payResult.resultStatus

                    // Only resultStatus "9000" takes the success path. Any other status, including
                    // null, shows the failure toast and stays on this screen.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        activity.showToast("支付成功")
                        val intent: Intent
                        val orderType = activity.orderType
                        // orderId was stored by onPayOrder before payment started, so it is
                        // available here for the next screen.
                        if (orderType!!.contains("AGD")) {
                            if (activity.area == "other") {
                                activity.area = "cn"
                            }
                            intent = Intent(activity, BalanceLoginActivity::class.java)
                                .putExtra("orderId", activity.orderId)
                                .putExtra("area", activity.area)

                        } else {
                            intent = Intent(activity, SendBalanceInfoActivity::class.java)
                                .putExtra("orderId", activity.orderId)
                        }
                        activity.startActivity(intent)
                        activity.finish()

                    } else {
                        activity.showToast("支付失败")
                    }
                }
            }

        }
    }

    /**
     * 使用支付宝支付
     */
    private fun payByAlipay(info: String) {

        // payV2 blocks while the payment runs, so it is called on a separate thread. The result
        // reaches the UI only through the handler, with what = 0.
        val payRunnable = Runnable {
            val alipay = PayTask(this@BalanceOrderActivity)
            val result = alipay.payV2(info, true)
            val msg = Message()
            msg.what = 0
            msg.obj = result
            handler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()

    }

    /**
     * 订单确认框
     */
    private fun confirmPay() {
        // The dialog is built once and reused. Its views are looked up again, and its listeners
        // reassigned, on every show.
        if (confirmDialog == null) {
            confirmDialog =
                CustomDialog(this@BalanceOrderActivity, R.style.customDialog, R.layout.dialog_steambalance_pay_confirm_balance_order)
        }
        confirmDialog!!.setCanceledOnTouchOutside(false)
        confirmDialog!!.show()

        val sdCodes = confirmDialog!!.findViewById(R.id.payBtn) as Button
        val payType = confirmDialog!!.findViewById(R.id.payType) as TextView
        val payAmount = confirmDialog!!.findViewById(R.id.payAmount) as TextView
        val cancel = confirmDialog!!.findViewById(R.id.cancel) as ImageView
        val infoTwo = confirmDialog!!.findViewById(R.id.infoOne) as TextView
        val infoFour = confirmDialog!!.findViewById(R.id.infoFour) as TextView

        // Orders of neither kind keep whatever visibility the previous show left.
        if (orderType!!.contains("GRAND")) {
            infoTwo.visibility = View.VISIBLE
            infoFour.visibility = View.VISIBLE
        } else if (orderType!!.contains("AGD")) {
            infoTwo.visibility = View.GONE
            infoFour.visibility = View.GONE
        }

        // Qualified because the local val payType, a TextView, hides the field.
        when (this@BalanceOrderActivity.payType) {
            "wx" -> {
                payType.text = String.format(resources.getString(R.string.verify_pay_type), "微信")
            }
            else -> {
                payType.text = String.format(resources.getString(R.string.verify_pay_type), "支付宝")
            }
        }
        // Shows payDue as it stood when the dialog opened. Changes made while the dialog is up are
        // not reflected.
        payAmount.text = Config.MONEY + " " + payDue

        sdCodes.setOnClickListener {
            try {
                // The last argument carries the balance choice as either the literal "useBalance"
                // or Config.EMPTY. All other arguments are the same in both calls.
                if (useBalance) {
                    presenter.submitOrder(
                        orderType,
                        quantity,
                        "AA",
                        couponCode,
                        area,
                        "useBalance"
                    )
                } else {
                    presenter.submitOrder(
                        orderType,
                        quantity,
                        "AA",
                        couponCode,
                        area,
                        Config.EMPTY
                    )
                }
                // Dismisses only if submitOrder returns normally. If it throws, the dialog stays
                // open.
                confirmDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        cancel.setOnClickListener {
            confirmDialog?.dismiss()
        }

    }

    /**
     * 回调
     */
    override fun showToast(msg: String?) {
        toastShow(msg)
    }

    override fun showCoupons(baseModel: BaseModel<PyOrderCouponUseBean>?) {
        // The count is updated only when it is positive, so a later empty result leaves an earlier
        // count in place.
        tvCoupon.text = if (baseModel!!.isSuccess) {
            if (baseModel.result!!.totalElements > 0) {
                couponCount = baseModel.result!!.totalElements.toString()
                "查看可用券"
            } else {
                "暂无可用券"
            }
        } else {
            "暂无可用券"
        }

    }

    /**
     * Stores the balance in Config. The checkbox listener and goResult read it from there when
     * working out payDue.
     */
    override fun showBalance(baseModel: BanlanceModel?) {
        if (baseModel!!.isSuccess) {
            if (baseModel.result != null) {
                Config.setPYBalance((baseModel.result).balance.toString())
                pyBalance.text = String.format(
                    resources.getString(R.string.py_balance_pay),
                    StringUtil.subZeroAndDot((baseModel.result).balance.toString())
                )
            }
        }
    }

    /**
     * On success, a payPrice of exactly zero means nothing is left to pay, so the flow forwards at
     * once. A null or positive payPrice sends the form to Alipay. On failure, the message is shown
     * and, after 2000 ms, the flow moves to BuyChargeOrderActivity and this screen closes.
     */
    override fun onPayOrder(baseModel: BaseModel<PayOrderBean>) {
        if (baseModel.isSuccess) {
            val form = (baseModel.result as PayOrderBean).form
            // Saved before branching, so both the direct forward and ActivityHandler can pass it
            // on.
            orderId = baseModel.result!!.orderId
            // 如果支付完成直接跳转
            if (baseModel.result!!.payPrice?.compareTo(BigDecimal.ZERO) == 0) {
                val intent: Intent
                if (orderType!!.contains("AGD")) {
                    // Same mapping of "other" to "cn" as in ActivityHandler, so the login screen
                    // always receives a concrete region.
                    if (area == "other") {
                        area = "cn"
                    }
                    intent = Intent(
                        this@BalanceOrderActivity,
                        BalanceLoginActivity::class.java
                    ).putExtra(
                        "orderId", orderId
                    ).putExtra(
                        "area", area
                    )
                } else {
                    intent = Intent(
                        this@BalanceOrderActivity,
                        SendBalanceInfoActivity::class.java
                    ).putExtra(
                        "orderId", orderId
                    )
                }
                startActivity(
                    intent
                )
                finish()
            } else {
                payByAlipay(form)
            }
        } else {
            toastShow(baseModel.message)
            Handler().postDelayed({
                startActivity(
                    Intent(
                        this@BalanceOrderActivity,
                        BuyChargeOrderActivity::class.java
                    )
                )
                finish()
            }, 2000)

        }

    }

    /**
     * Only the entries for "ars", "ru" and "tl" are used. If an area appears more than once, the
     * last entry wins. Areas missing from the list keep their earlier rate.
     */
    override fun showCurrencyPrices(baseModel: BaseModel<List<CurrencyBean>>?) {
        if (baseModel!!.isSuccess && baseModel.result != null) {
            val size = baseModel.result!!.size
            for (i in 0 until size) {
                if (baseModel.result!![i].area == "ars") {
                    arsPrice = baseModel.result!![i].cnyPrice
                }
                if (baseModel.result!![i].area == "ru") {
                    ruPrice = baseModel.result!![i].cnyPrice
                }
                if (baseModel.result!![i].area == "tl") {
                    tlPrice = baseModel.result!![i].cnyPrice
                }
            }
        } else {
            showToast(baseModel.message)
        }
    }

    /**
     * Throws on a null key. Stores the region so that later quantity changes use the same regional
     * display.
     */
    override fun onAreaSelected(areaKey: String?) {
        area = areaKey!!
        val totalMoney =
            (BigDecimal(cnyAmount) * BigDecimal(quantity)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toString()
        // 区分金额
        when (areaKey) {
            "ru" -> {
                steamArea.text = "俄罗斯区"
                if (ruPrice.compareTo(BigDecimal.ZERO) == 0) {
                    steamAmount.text = " 更新中"
                } else {
                    val convert = BigDecimal.ONE.divide(ruPrice, 2, BigDecimal.ROUND_HALF_UP)
                    steamAmount.text =
                        "约 " + Config.RUMONEY + " " + (convert * BigDecimal(totalMoney)).setScale(
                            0,
                            BigDecimal.ROUND_HALF_UP
                        )
                }
            }
            "ars" -> {
                steamArea.text = "阿根廷区"
                if (arsPrice.compareTo(BigDecimal.ZERO) == 0) {
                    steamAmount.text = " 更新中"
                } else {
                    val convert = BigDecimal.ONE.divide(arsPrice, 2, BigDecimal.ROUND_HALF_UP)
                    steamAmount.text =
                        "约 " + Config.ARSMONEY + " " + (convert * BigDecimal(totalMoney)).setScale(
                            0,
                            BigDecimal.ROUND_HALF_UP
                        )
                }
            }
            "tl" -> {
                steamArea.text = "土耳其区"
                if (tlPrice.compareTo(BigDecimal.ZERO) == 0) {
                    steamAmount.text = "更新中"
                } else {
                    val convert = BigDecimal.ONE.divide(tlPrice, 2, BigDecimal.ROUND_HALF_UP)
                    steamAmount.text =
                        "约 " + Config.TLMONEY + " " + (convert * BigDecimal(totalMoney)).setScale(
                            0,
                            BigDecimal.ROUND_HALF_UP
                        )
                }
            }
            "cn" -> {
                // "cn" and any unknown key both show the plain total. Only the label text differs.
                steamArea.text = "中国区"
                steamAmount.text = Config.MONEY + " " + totalMoney
            }
            else -> {
                steamArea.text = "其他"
                steamAmount.text = Config.MONEY + " " + totalMoney
            }
        }
    }

    override fun showPayInfo(baseModel: BaseModel<String>?) {
        if (baseModel!!.isSuccess) {
            payInfo.text = baseModel.result
        }
    }

    /**
     * Unlike onPayOrder, this always sends the form to Alipay, without checking for a zero
     * payPrice.
     */
    override fun getPaySuccess(model: com.fentavio.app.entity.BaseModel<PayOrderBean>?) {
        if (model!!.isSuccess) {
            payByAlipay(model.result!!.form)
        } else {
            toastShow(model.message)
        }
    }

    override fun getError(error: String?) {
        toastShow(error)
    }

    /**
     * Fills the same label as showPayInfo, only on success.
     */
    override fun getPayInfoSuccess(model: com.fentavio.app.entity.BaseModel<String>?) {
        if (model!!.isSuccess) {
            payInfo.text = model.result
        }
    }


    /**
     * 选择优惠券之后的回调
     */
    override fun goResult(result: ActivityResult){
        // Acts only on RESULT_OK with data. A cancelled picker keeps the previous coupon.
        if (result.data != null) {
            if (result.resultCode == RESULT_OK ){
                couponCode = result.data?.extras?.getString("codeId")
                couponPrice = result.data?.extras?.getString("codePrice")
                tvCoupon.text = "- " + Config.MONEY + couponPrice
                if ((!TextUtils.isEmpty(Config.getPYBalance())) && (BigDecimal(Config.getPYBalance()) > BigDecimal.ZERO)) {
                    if (useBalance) {
                        // For example, with payLast 10: a balance of 12 gives 0; a balance of 6
                        // with coupon 5 gives 0 because 11 >= 10; a balance of 3 with coupon 2
                        // gives 10 - 3 - 2 = 5.00.
                        payDue = when{
                            BigDecimal(Config.getPYBalance()) > BigDecimal(payLast) -> {
                                // 余额足以支付订单
                                BigDecimal.ZERO.toString()
                            }
                            BigDecimal(Config.getPYBalance()) + BigDecimal(couponPrice) >= BigDecimal(
                                payLast
                            ) -> {
                                // 余额加优惠券可以抵消订单
                                BigDecimal.ZERO.toString()
                            }
                            else -> {
                                // 余额不足以支付订单
                                (BigDecimal(payLast) - BigDecimal(Config.getPYBalance()) - BigDecimal(
                                    couponPrice!!
                                )).setScale(2, BigDecimal.ROUND_HALF_UP)
                                    .toString()
                            }
                        }
                    } else {
                        // When balance is not being used, only the coupon is subtracted.
                        payDue =
                            (BigDecimal(payLast) - BigDecimal(couponPrice!!)).setScale(
                                2,
                                BigDecimal.ROUND_HALF_UP
                            )
                                .toString()
                        // A coupon worth more than the total would make payDue negative, so the
                        // result is clamped to "0". For example, 10 minus 15 gives "0".
                        if (BigDecimal(payDue) <= BigDecimal.ZERO) {
                            payDue = "0"
                        }
                    }
                } else {
                    // With no positive stored balance, the same coupon-only deduction and clamp
                    // apply, whatever the checkbox state.
                    payDue =
                        (BigDecimal(payLast) - BigDecimal(couponPrice!!)).setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toString()
                    if (BigDecimal(payDue) <= BigDecimal.ZERO) {
                        payDue = "0"
                    }
                }
                steamPay.text = Config.MONEY + " " + payDue
            }
        }

    }

}
