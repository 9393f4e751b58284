/*
 * Runs a purchase screen where a game is bought at a discounted price, with the cost covered by a
 * coupon, the stored balance and an Alipay payment. onCreate wires the listeners and then loadData
 * fires four presenter requests, whose answers come back through the show* callbacks in any order.
 * showGameDiscount sets payPrice and requests coupons. The balance checkbox and a picked coupon
 * both recompute payAmount, the figure shown in steamPay and in the confirm dialog. Paying goes
 * through price bounds, a confirm dialog, createPayOrder and showPayOrder, which either finishes
 * at once or runs Alipay on a worker thread whose result ResultHandler handles on the main thread.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.fentavio.app.R
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.me.buyer.market.BalancePurchaseActivity
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.entity.BanlanceModel
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.PayOrderBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.PyOrderCouponUseBean
import com.fentavio.app.entity.py.GameDiscountBean
import com.fentavio.app.entity.py.GameMarketCheckBean
import com.fentavio.app.model.event.BusEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.widget.dialog.CustomDialog
import com.fentavio.app.widget.onclick.SingleClickListener
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_balance_purchase_order.*
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.math.BigDecimal

class PurchaseOrderActivity : BaseActivity(), PurchaseOrderView {
    /**
     * Set from the market check result, then replaced by the id in showPayOrder; while empty, the
     * confirm button re-runs the check instead of ordering.
     */
    private var orderId: String? = null
    private var payConfirmDialog: CustomDialog? = null
    private lateinit var presenter: PurchaseOrderPresenter
    /**
     * Created in initListeners; startAlipay sends through it, so initListeners must run before any
     * payment starts.
     */
    private lateinit var handler: ResultHandler
    // Receives the Alipay result posted from the payment thread
    private class ResultHandler(acty: PurchaseOrderActivity) : Handler() {
        /**
         * A weak reference keeps a pending message from holding a closed activity; handleMessage
         * just returns once it has been collected.
         */
        private val activityRef: WeakReference<PurchaseOrderActivity> = WeakReference(acty)
        override fun handleMessage(msg: Message) {
            val activity = activityRef.get() ?: return
            if (msg.what == 0) {
                // msg.obj is the map that payV2 returns in startAlipay; messages other than what 0
                // are ignored.
                val payResult = PayResult(msg.obj as Map<String, String>)
                // Only status "9000" counts as success; every other status shows the failure toast
                // and leaves the user on this screen to try again.
                if (payResult.resultStatus == "9000") {
                    activity.toastShow("支付成功")
                    // Same result screen and extras as the zero-price path in showPayOrder.
                    activity.startActivity(
                        Intent(activity, PurchaseResultActivity::class.java)
                            .putExtra("orderId", activity.orderId)
                            .putExtra("steamName", activity.steamName)
                            .putExtra("type", "1")
                    )
                    activity.finish()
                    // Other screens listening on EventBus get the same success event that
                    // showPayOrder posts.
                    EventBus.getDefault().post(BusEvent("BALANCE_BUY_PAY_SUCCESS_RESULT"))
                } else {
                    activity.toastShow("支付失败")
                }
            }
        }
    }
    private var couponCode: String? = null
    private var steamName: String? = null
    private var useBalance: Boolean = false
    private var gameId: String? = null
    private var gamePrice: String? = null
    private var mkPrice: String? = null
    /**
     * The two bounds stay null until showGameDiscount has run.
     */
    private var maxPrice: BigDecimal? = null
    private var miniPrice: BigDecimal? = null
    /**
     * Discounted price at scale 2 set by showGameDiscount, e.g. discount 0.85 × price 100 gives
     * "85.00".
     */
    private var payPrice = "0"
    /**
     * Stays "0" unless the coupon query reports elements; while "0", tapping the coupon row does
     * nothing.
     */
    private var couponCount = "0"
    /**
     * Amount of the chosen coupon, "0" until onActivityResult reads "codePrice".
     */
    private var couponPrice: String? = "0"
    /**
     * What is left to pay after coupon and balance.
     */
    private var payAmount = "0"
    private var deductAmount = "0"
    private val logUtil: LogUtil = LogUtil.getInstance()
    /**
     * initPresenter builds a new instance on each call; the activity's own requests go through the
     * presenter field set in initListeners.
     */
    override fun createPresenter(): BasePresenter? {
        return this.initPresenter()
    }
    private fun initListeners() {
        presenter = initPresenter()
        handler = ResultHandler(this)
        imgBack.setOnClickListener(View.OnClickListener {
            this. finish()
        })
        info.setOnClickListener(View.OnClickListener {
            startActivity(
                Intent(this, TipInfoNetActivity::class.java)
                    .putExtra("type", "MARKETTRADAUTO")
            )
        })
        payNow.setOnClickListener(View.OnClickListener {
            // China checks gamePrice; every other area checks mkPrice.
            var checkPrice: String? = null
            checkPrice = if (Config.getAreaName() == Config.CHINA_AREA) {
                gamePrice
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                mkPrice
            } else if (Config.getAreaName() == Config.RU_AREA) {
                mkPrice
            } else {
                mkPrice
            }
            // Both bounds are inclusive: with min 10 and max 200, a price of 200 opens the dialog
            // and 200.01 shows the maximum toast. An empty price falls to the minimum toast.
            if (!TextUtils.isEmpty(checkPrice) && BigDecimal(checkPrice).compareTo(miniPrice) >= 0) {
                if (!TextUtils.isEmpty(checkPrice) && BigDecimal(checkPrice).compareTo(maxPrice) <= 0) {
                    showPayConfirmDialog()
                } else {
                    this. toastShow("游戏购买价格不能高于最高价格" + maxPrice)
                }
            } else {
                this. toastShow("游戏购买价格不能低于最低价格" + miniPrice)
            }
        })
        couponCardLayout.setOnClickListener( object : SingleClickListener() {
            override fun onSingleClick() {
                if (couponCount == "0") {
                    return
                }
                // Request code 1 is the one onActivityResult checks; txPrice is the price before
                // any coupon.
                startActivityForResult(
                    Intent(BaseApplication.getInstance(), CouponCenterActivity::class.java)
                        .putExtra("gameId", gameId)
                        .putExtra("tradeType", "mk")
                        .putExtra("txPrice", payPrice), 1
                )
            }
        })
        // Recomputes payAmount only when a positive balance is stored. Checked with balance 30,
        // payPrice 85 and coupon 10: 30 ≤ 85 and 40 < 85, so 85 − 30 − 10 = 45.00. Once balance
        // plus coupon reaches the price, it is 0.
        checkbox!!.setOnCheckedChangeListener { _, isChecked ->
            useBalance = isChecked
            if (useBalance) {
                if (!TextUtils.isEmpty(Config.getPYBalance()) && BigDecimal(Config.getPYBalance()).compareTo(
                        BigDecimal.ZERO
                    ) > 0
                ) {
                    payAmount =
                        if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal(payPrice)) <= 0 && BigDecimal(
                                Config.getPYBalance()
                            ).add(BigDecimal(couponPrice)).compareTo(
                                BigDecimal(payPrice)
                            ) < 0
                        ) {
                            BigDecimal(payPrice).subtract(BigDecimal(Config.getPYBalance())).subtract(
                                BigDecimal(couponPrice)
                            )
                                .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                        } else {
                            BigDecimal.ZERO.toString()
                        }
                }
            } else {
                if (!TextUtils.isEmpty(Config.getPYBalance()) && BigDecimal(Config.getPYBalance()).compareTo(
                        BigDecimal.ZERO
                    ) > 0
                ) {
                    // Unchecked: the price minus the coupon, floored at 0, e.g. 85 − 10 = 75.00.
                    val bigDecimal =
                        BigDecimal(payPrice).subtract(BigDecimal(couponPrice)).setScale(
                            2,
                            BigDecimal.ROUND_HALF_UP
                        )
                    payAmount =
                        if (bigDecimal.compareTo(BigDecimal.ZERO) >= 0) bigDecimal.toString() else "0"
                }
            }
            // The label is rewritten even when no branch changed payAmount.
            steamPay!!.text = buildString {
                append(Config.MONEY)
                append(payAmount)
            }
        }
    }
    /**
     * payV2 returns only when the Alipay flow ends, so it runs on a new thread. Its result map
     * goes back as message 0 to the main-thread handler.
     */
    private fun startAlipay(_orderInfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this@PurchaseOrderActivity)
            val result = alipay.payV2(_orderInfo, true)
            val msg = Message()
            msg.what = 0
            msg.obj = result
            handler.sendMessage(msg)
        }
        val alipayThread = Thread(payRunnable)
        alipayThread.start()
    }
    /**
     * The four requests are independent, and any exception while sending them is printed and
     * swallowed.
     */
    private fun loadData() {
        try {
            if (intent == null) {
                toastShow("页面加载异常,请退出当前页面重新尝试")
                return
            }
            gameId = intent?.extras?.getString("gameId")
            steamName = intent?.extras?.getString("steamName")
            // The veil is lifted only in showGameDiscount.
            veilLayout!!.veil()
            presenter.getGameDiscount(gameId)
            presenter.checkMarketGame(gameId)
            presenter.getBalance()
            presenter.getPayInfo()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * The dialog is built once and reused. Its click listeners are set again on each show, so they
     * read the current orderId, couponCode and useBalance; the amount shown is payAmount at show
     * time.
     */
    private fun showPayConfirmDialog() {
        if (payConfirmDialog == null) payConfirmDialog = CustomDialog(
            this,
            R.style.customDialog,
            R.layout.dialog_balance_purchase_pay_confirm
        )
        payConfirmDialog?.setCanceledOnTouchOutside(false)
        payConfirmDialog?.show()
        val payBtn = payConfirmDialog?.findViewById<View>(R.id.payBtn) as Button
        val payType = payConfirmDialog?.findViewById<View>(R.id.payType) as TextView
        val payAmount = payConfirmDialog?.findViewById<View>(R.id.payAmount) as TextView
        val cancel = payConfirmDialog?.findViewById<View>(R.id.cancel) as ImageView
        payType.text = String.format(resources.getString(R.string.verify_pay_type), "支付宝")
        payAmount.text = Config.MONEY + " " + this@PurchaseOrderActivity.payAmount
        payBtn.setOnClickListener(View.OnClickListener {
            try {
                // With no order id yet, the check is re-sent and the dialog stays open, so the
                // user has to tap again after it returns.
                if (TextUtils.isEmpty(orderId)) {
                    presenter.checkMarketGame(gameId)
                    return@OnClickListener
                }
                // The balance flag is sent only while the checkbox is on; the dialog closes only
                // after an order request has been sent.
                if (useBalance) {
                    presenter.createPayOrder(orderId, "AA", couponCode, "useBalance")
                } else {
                    presenter.createPayOrder(orderId, "AA", couponCode, Config.EMPTY)
                }
                payConfirmDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        cancel.setOnClickListener(View.OnClickListener {
            payConfirmDialog?.dismiss()
        })
    }
    protected fun initPresenter(): PurchaseOrderPresenter {
        return PurchaseOrderPresenter(this, this)
    }
    /**
     * The balance is kept in Config because the checkbox and coupon calculations read
     * Config.getPYBalance rather than a field.
     */
    override fun showBalance(banlanceModel: BanlanceModel?) {
        if (banlanceModel!!.isSuccess && banlanceModel.result != null) {
            Config.setPYBalance( banlanceModel.result.balance.toString())
            pyBalance!!.text = String.format(
                resources.getString(R.string.py_balance_pay),
                StringUtil.subZeroAndDot(banlanceModel.result.balance.toString())
            )
        }
    }
    /**
     * On failure, two specific messages disable the pay button for this screen. Other failures
     * leave orderId unset, so confirming re-runs the check.
     */
    override fun showMarketCheck(baseModel: BaseModel<GameMarketCheckBean>?) {
        if (baseModel!!.isSuccess) {
            orderId = baseModel.result.id
            steamName = baseModel.result.steamAccount
        } else {
            toastShow(baseModel.message)
            if (baseModel.message.contains("不支持余额购")
                || baseModel.message.contains("游戏售价已变动"))
            {
                payNow.setEnabled(false)
            }
        }
    }
    /**
     * Base price is gamePrice for China and mkPrice for ARS, RU and TL, times the discount rounded
     * half up. For any other area, payPrice keeps its earlier value.
     */
    override fun showGameDiscount(bean: GameDiscountBean?) {
        try {
            veilLayout!!.unVeil()
            val gameAva: String? = bean?.gameDetailBean?.gameAva
            val gameName: String? = bean?.gameDetailBean?.gameName
            val gameNameCn: String? = bean?.gameDetailBean?.gameNameCn
            // A missing price becomes the text "null", which makes a later BigDecimal parse throw;
            // the catch then skips the rest, including the coupon request.
            gamePrice = bean?.gameDetailBean?.gamePrice.toString()
            mkPrice = bean?.gameDetailBean?.mkCny.toString()
            val oriPrice: String? = bean?.gameDetailBean?.oriPrice.toString()
            maxPrice = bean?.maxPrice
            miniPrice = bean?.miniPrice
            iconGame!!.setImageURI(gameAva)
            if (gameNameCn != null && !TextUtils.isEmpty(gameNameCn)) {
                tvGameName!!.text = gameNameCn
            } else {
                tvGameName!!.text = gameName
            }
            val discount = bean?.discount.toString()
            // A discount of 0.85 shows as "85.00%".
            gameDis.text = BigDecimal(discount).multiply(BigDecimal(100))
                .setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%"
            if (Config.getAreaName() == Config.CHINA_AREA) {
                gameOriPrice!!.text = Config.MONEY + " " + oriPrice
                payPrice = BigDecimal(discount).multiply(BigDecimal(gamePrice)).setScale(
                    2,
                    BigDecimal.ROUND_HALF_UP
                ).toString()
                steamPay!!.text = Config.MONEY + " " + payPrice
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                gameOriPrice!!.text = Config.ARSMONEY + " " + oriPrice
                payPrice = BigDecimal(discount).multiply(BigDecimal(mkPrice)).setScale(
                    2,
                    BigDecimal.ROUND_HALF_UP
                ).toString()
                steamPay!!.text = Config.MONEY + " " + payPrice
            } else if (Config.getAreaName() == Config.RU_AREA) {
                gameOriPrice!!.text = Config.RUMONEY + " " + oriPrice
                payPrice = BigDecimal(discount).multiply(BigDecimal(mkPrice)).setScale(
                    2,
                    BigDecimal.ROUND_HALF_UP
                ).toString()
                steamPay!!.text = Config.MONEY + " " + payPrice
            } else if (Config.getAreaName() == Config.TL_AREA) {
                gameOriPrice!!.text = Config.TLMONEY + " " + oriPrice
                payPrice = BigDecimal(discount).multiply(BigDecimal(mkPrice)).setScale(
                    2,
                    BigDecimal.ROUND_HALF_UP
                ).toString()
                steamPay!!.text = Config.MONEY + " " + payPrice
            }
            // Resets payAmount to the full price, dropping any earlier coupon or balance
            // adjustment from the figure.
            payAmount = payPrice
            var area: String? = null
            area = if (Config.getAreaName() == Config.CHINA_AREA) {
                "cn"
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                "ars"
            } else if (Config.getAreaName() == Config.RU_AREA) {
                "ru"
            } else {
                "tl"
            }
            // First page of "mk" coupons for this price and area; other areas are sent as "tl".
            // The answer arrives in showCouponInfo.
            presenter.getCouponList(payPrice, "mk", area, gameId, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun showToast(msg: String?) {
        toastShow(msg)
    }
    override fun showPayInfo(data: BaseModel<String>?) {
        if (data!!.isSuccess) payInfo.setText(data.result)
    }
    /**
     * couponCount changes only for a positive count, which is what enables the coupon picker.
     */
    override fun showCouponInfo(couponInfo: BaseModel<PyOrderCouponUseBean>?) {
        if (couponInfo!!.isSuccess) {
            if (couponInfo.result.totalElements > 0) {
                couponCount = couponInfo.result.totalElements.toString()
                tvCoupon!!.text = "查看可用券"
            } else tvCoupon!!.text = "暂无可用券"
        } else tvCoupon!!.text = "暂无可用券"
    }
    /**
     * A zero payPrice on the order means nothing remains to pay, so the result screen opens
     * directly. Otherwise form is the order string handed to Alipay.
     */
    override fun showPayOrder(payOrder: BaseModel<PayOrderBean>) {
        if (payOrder.isSuccess) {
            val form: String = payOrder.result.form
            orderId = payOrder.result.orderId
            if (payOrder.result.payPrice?.compareTo(BigDecimal.ZERO) == 0) {
                startActivity(
                    Intent(this@PurchaseOrderActivity, PurchaseResultActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("steamName", steamName)
                        .putExtra("type", "1")
                )
                finish()
                EventBus.getDefault().post(BusEvent("BALANCE_BUY_PAY_SUCCESS_RESULT"))
            } else {
                startAlipay(form)
            }
        } else {
            toastShow(payOrder.message)
            // On failure, the toast stays visible for 2 s before the market list opens and this
            // screen closes.
            Handler().postDelayed({
                startActivity(Intent(this@PurchaseOrderActivity, BalancePurchaseActivity::class.java))
                finish()
            }, 2000)
        }
    }
    /**
     * Only a RESULT_OK answer to request 1 that carries data changes anything.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            couponCode = data.extras!!.getString("codeId")
            couponPrice = data.extras!!.getString("codePrice")
            tvCoupon!!.text = "- " + Config.MONEY + couponPrice
            if (!TextUtils.isEmpty(Config.getPYBalance()) && BigDecimal(Config.getPYBalance()).compareTo(
                    BigDecimal.ZERO
                ) > 0
            ) {
                if (useBalance) {
                    // This is the complement of the checkbox condition, so both give the same
                    // number. With balance 30, payPrice 85 and coupon 10, neither test holds, so
                    // the amount is 45.00.
                    payAmount =
                        if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal(payPrice)) > 0 || BigDecimal(
                                Config.getPYBalance()
                            ).add(BigDecimal(couponPrice)).compareTo(
                                BigDecimal(payPrice)
                            ) >= 0
                        ) {
                            BigDecimal.ZERO.toString()
                        } else {
                            BigDecimal(payPrice).subtract(BigDecimal(Config.getPYBalance())).subtract(
                                BigDecimal(couponPrice)
                            )
                                .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                        }
                } else {
                    payAmount = BigDecimal(payPrice).subtract(BigDecimal(couponPrice)).setScale(
                        2,
                        BigDecimal.ROUND_HALF_UP
                    ).toString()
                    // A coupon at or above the price leaves 0 to pay rather than a negative
                    // amount.
                    if (BigDecimal(payAmount).compareTo(BigDecimal.ZERO) <= 0) payAmount = "0"
                }
            } else {
                payAmount = BigDecimal(payPrice).subtract(BigDecimal(couponPrice)).setScale(
                    2,
                    BigDecimal.ROUND_HALF_UP
                ).toString()
                if (BigDecimal(payAmount).compareTo(BigDecimal.ZERO) <= 0) payAmount = "0"
            }
            steamPay!!.text = "${Config.MONEY} $payAmount"
        }
    }
    /**
     * initListeners must come first, since it assigns the presenter and handler that loadData and
     * payment use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance_purchase_order)
        initListeners()
        loadData()
    }
    override fun onPause() {
        super.onPause()
        // Page analytics end here and start again in onResume.
        MobclickAgent.onPageEnd("PurchaseOrderActivity")
    }
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("PurchaseOrderActivity")
    }
}
