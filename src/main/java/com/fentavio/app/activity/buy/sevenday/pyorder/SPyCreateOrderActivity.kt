/*
 * Builds and pays for a discounted game order: the game price times the intent's discount gives
 * payLast, and an optional coupon and the stored balance reduce it to payAmount. onCreate binds
 * the listeners and then reads the intent, and the presenter's game detail, order number, balance
 * and coupon calls come back through the show* callbacks. Paying runs a chain: the confirm dialog
 * calls checkOrder, showOrderCheck calls createOrder, and showPayOrder either opens the result
 * screen at once for a zero price or hands the returned form to Alipay. Alipay runs on a worker
 * thread and posts its result to PayHandler on the main thread. The checkbox listener, goResult
 * and showGameDetail share payLast, payAmount, codePrice and useBalance, and each recomputes the
 * displayed price from them.
 */
package com.fentavio.app.activity.buy.sevenday.pyorder

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import com.alipay.sdk.app.PayTask
import com.fentavio.app.R
import com.fentavio.app.activity.buy.sevenday.payresult.SPyResultActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.BanlanceModel
import com.fentavio.app.entity.GameDetailBean
import com.fentavio.app.entity.PayOrderBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.PyOrderCheckBean
import com.fentavio.app.entity.PyOrderCouponUseBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.click.DebouncedClickListener
import com.fentavio.app.widget.dialog2.LayoutDialog
import kotlinx.android.synthetic.main.activity_py_order_sevenday.*
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.math.BigDecimal

class SPyCreateOrderActivity : BaseActivity(), PayOrderView {
    private var gameId: String? = null
    private var steamId: String? = null
    /**
     * Discount is held as a decimal fraction string and multiplied into the game price. For
     * example, "0.85" is shown as 85 on the label.
     */
    private var discount: String? = null
    private var sellerSteamId: String? = null
    private var orderId: String? = null
    private var codeId: String? = null
    /**
     * Starts at "0" so that BigDecimal(codePrice) parses in the price maths before any coupon is
     * chosen.
     */
    private var codePrice: String? = "0"
    private var payType = "ali"
    /**
     * Discounted game price before any coupon or balance, set in showGameDetail. payAmount is the
     * amount left to pay after those reductions.
     */
    private var payLast = "0"
    private var payAmount = "0"
    /**
     * Held as a string; "0" makes the coupon row ignore taps.
     */
    private var couponCount = "0"
    private lateinit var presenter: PayOrderPresenter
    private lateinit var handler: PayHandler
    private var glideManager: GlideManager? = null
    private var confirmDialog: LayoutDialog? = null
    private var useBalance = false
    private val logUtil: LogUtil = LogUtil.getInstance()

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_py_order_sevenday)
        // Must run before loadIntentData, because it assigns the lateinit presenter and the
        // handler that the loads and the payment callback use.
        bindClickListeners()
        loadIntentData()
    }

    private fun bindClickListeners() {
        presenter = newPresenter()
        // Handler() binds to the Looper of the thread running onCreate, so Alipay results posted
        // from the worker thread are handled on the UI thread.
        handler = PayHandler(this)
        imgBack.setOnClickListener { v: View? -> finish() }
        // Opens the info page with a type that depends on the configured area.
        info.setOnClickListener { v: View? ->
            if (Config.getAreaName() == Config.CHINA_AREA) {
                val intent = Intent(this, TipInfoNetActivity::class.java).putExtra("type", "CNGIFTBUY")
                startActivity(intent)
            } else {
                val intent = Intent(this, TipInfoNetActivity::class.java).putExtra("type", "OSGIFTBUY")
                startActivity(intent)
            }
        }
        // Tapping the already selected option does nothing. Otherwise the two backgrounds swap and
        // payType changes, which sets the wallet name shown in the confirm dialog.
        wxPay.setOnClickListener { v: View? ->
            if (payType != "wx") {
                wxPay.setBackgroundResource(R.drawable.background_pay_wx_choose)
                aliPay.setBackgroundResource(R.drawable.background_pay_wx)
                payType = "wx"
            }
        }
        aliPay.setOnClickListener {
            if (payType == "wx") {
                wxPay.setBackgroundResource(R.drawable.background_pay_wx)
                aliPay.setBackgroundResource(R.drawable.background_pay_wx_choose)
                payType = "ali"
            }
        }
        payNow.setOnClickListener { v: View? -> showPayConfirmDialog() }
        couponLayout.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                // Returns early when no coupon count was loaded or the game id is missing. payLast
                // is sent as txPrice so the coupon screen sees the pre-coupon price.
                if (couponCount == "0") return
                if (gameId == null) return
                val intent = Intent(BaseApplication.getInstance(), CouponCenterActivity::class.java)
                intent.putExtra("gameId", gameId)
                intent.putExtra("tradeType", "fri")
                intent.putExtra("txPrice", payLast)
                resultLauncher.launch(intent)
            }
        })
        // Recomputes payAmount only when the stored balance is a positive number; otherwise
        // payAmount keeps its old value. Example with payLast 50.00, balance 30 and codePrice 10:
        // 30 is not above 50 and 30+10=40 is below 50, so payAmount = 50-30-10 = 10.00.
        checkbox.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
            useBalance = b
            if (b) {
                if (!TextUtils.isEmpty(Config.getPYBalance()) && Config.getPYBalance().toBigDecimal()
                        .compareTo(BigDecimal.ZERO) > 0) {
                    // Either a balance above the price or a balance plus coupon that covers it
                    // brings the payable amount to zero.
                    if (Config.getPYBalance().toBigDecimal().compareTo(payLast.toBigDecimal()) > 0) {
                        payAmount = BigDecimal.ZERO.toString()
                    } else {
                        if ((Config.getPYBalance().toBigDecimal() + BigDecimal(codePrice)).compareTo(payLast
                                .toBigDecimal()) >= 0) {
                            payAmount = BigDecimal.ZERO.toString()
                        } else {
                            payAmount = payLast.toBigDecimal().subtract(Config.getPYBalance().toBigDecimal())
                                .subtract(BigDecimal(codePrice))
                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toString()
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(Config.getPYBalance()) && Config.getPYBalance().toBigDecimal()
                        .compareTo(BigDecimal.ZERO) > 0) {
                    // When unchecked, only the coupon is taken off. A negative result, such as
                    // payLast 5.00 with codePrice 10, is shown as "0".
                    val bigDecimal = payLast.toBigDecimal()
                        .subtract(BigDecimal(codePrice)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    if (bigDecimal.compareTo(BigDecimal.ZERO) < 0) payAmount = "0" else payAmount =
                        bigDecimal.toString()
                }
            }
            tvPayPrice.text = Config.MONEY + payAmount
        }
    }

    private fun loadIntentData() {
        glideManager = GlideManager(this)
        gameId = intent?.extras?.getString("gameId")
        steamId = intent?.extras?.getString("steamID")
        discount = intent?.extras?.getString("discount")
        sellerSteamId = intent?.extras?.getString("sellerSteamId")
        // discount must parse as a number. If it throws, the exception is caught here and
        // loadOrderNo and loadBalance are skipped.
        try {
            presenter.loadGameDetail(gameId)
            tvSteamID.text = steamId
            tvDis.text = String.format(resources.getString(R.string.discount),
                BigDecimal(discount).multiply(BigDecimal(100))
                    .setScale(0, BigDecimal.ROUND_HALF_UP).toString())
            presenter.loadOrderNo()
            presenter.loadBalance()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showPayConfirmDialog() {
        // The dialog is created once and reused. Its views are looked up and its click listeners
        // are attached again on every show.
        if (confirmDialog == null) confirmDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_py_pay_confirm)
        confirmDialog?.setCanceledOnTouchOutside(false)
        confirmDialog?.show()
        val payBtn = confirmDialog?.findViewById<View>(R.id.payBtn) as Button
        val payType = confirmDialog?.findViewById<View>(R.id.payType) as TextView
        val payAmount = confirmDialog?.findViewById<View>(R.id.payAmount) as TextView
        val inThree = confirmDialog?.findViewById<View>(R.id.inThree) as TextView
        val cancel = confirmDialog?.findViewById<View>(R.id.cancel) as ImageView
        if (this.payType == "wx") {
            payType.text = String.format(resources.getString(R.string.verify_pay_type), "微信")
        } else {
            payType.text = String.format(resources.getString(R.string.verify_pay_type), "支付宝")
        }
        // The inThree line is hidden only for the China area.
        if (Config.getAreaName() == Config.CHINA_AREA) inThree.visibility = View.GONE else inThree.visibility =
            View.VISIBLE
        payAmount.text = Config.MONEY + this.payAmount
        payBtn.setOnClickListener { v: View? ->
            try {
                // Starts the payment chain; the answer arrives in showOrderCheck.
                presenter.checkOrder(sellerSteamId, gameId)
                confirmDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancel.setOnClickListener { v: View? -> confirmDialog?.dismiss() }
    }

    override fun showError(errMsg: String?) {
        toastShow(errMsg)
    }

    override fun showCoupons(baseModel: BaseModel<PyOrderCouponUseBean>?) {
        // couponCount changes only when at least one coupon is available, so a zero result leaves
        // the earlier value.
        if (baseModel!!.isSuccess) {
            if (baseModel.result.totalElements > 0) {
                couponCount = baseModel.result.totalElements.toString()
                tvCoupon.text = "${baseModel.result.totalElements}张可用券"
            } else tvCoupon.text = "暂无可用券"
        } else tvCoupon.text = "暂无可用券"
    }

    override fun showGameDetail(baseModel: BaseModel<GameDetailBean>?) {
        try {
            if (baseModel!!.isSuccess) {
                val gameBean = baseModel.result
                val gameAva = gameBean.gameAva
                val gameNameEn = gameBean.gameName
                val gameNameZh = gameBean.gameNameCn
                val gamePrice = gameBean.gamePrice.toString()
                glideManager?.loadUrlImageOption(gameAva, imgGameAva, R.color.bg_gray)
                if (gameNameZh == null || TextUtils.isEmpty(gameNameZh)) tvGameName.text = gameNameEn else tvGameName.text =
                    gameNameZh
                // China uses gamePrice, while the ARS and RU areas use gameCnyPrice. Each result
                // is multiplied by discount and rounded half up to two places. For example, 0.85 ×
                // 59.99 = 50.9915, which becomes 50.99. Any other area leaves payLast unchanged.
                if (Config.getAreaName() == Config.CHINA_AREA) {
                    tvGameAmount.text = Config.MONEY + " " + gamePrice.toBigDecimal().setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toString()
                    payLast = BigDecimal(discount)
                        .multiply(gameBean.gamePrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    tvPayPrice.text = Config.MONEY + " " + payLast
                } else if (Config.getAreaName() == Config.ARS_AREA) {
                    tvGameAmount.text = Config.MONEY + " " + gameBean.gameCnyPrice
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toString()
                    payLast = BigDecimal(discount)
                        .multiply(gameBean.gameCnyPrice).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toString()
                    tvPayPrice.text = Config.MONEY + " " + payLast
                } else if (Config.getAreaName() == Config.RU_AREA) {
                    tvGameAmount.text = Config.MONEY + " " + gameBean.gameCnyPrice
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toString()
                    payLast = BigDecimal(discount)
                        .multiply(gameBean.gameCnyPrice)
                        .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    tvPayPrice.text = Config.MONEY + " " + payLast
                }
                // Resets payAmount to the undiscounted-by-coupon price. The coupon and balance
                // adjustments apply only after later checkbox or coupon events.
                payAmount = payLast
                // Any area other than China or ARS is sent to the coupon query as "ru".
                val tradeCur = when (Config.getAreaName()) {
                    Config.CHINA_AREA -> "cn"
                    Config.ARS_AREA -> "ars"
                    else -> "ru"
                }
                // Coupons are requested only after payLast is known, because the query is priced
                // against it.
                presenter.loadCoupons(payLast, "fri", tradeCur, gameId, 1)
            } else toastShow(baseModel.message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showBalance(baseModel: BanlanceModel?) {
        if (baseModel!!.isSuccess) {
            if (baseModel.result != null) {
                val result = baseModel.result
                // Stores the balance in Config, where the checkbox listener and goResult read it.
                Config.setPYBalance(result.balance.toString())
                pyBalance.text = String.format(
                    resources.getString(R.string.py_balance_pay),
                    StringUtil.subZeroAndDot(result.balance.toString())
                )
            }
        }
    }

    override fun showOrderCheck(baseModel: BaseModel<PyOrderCheckBean>?) {
        if (baseModel!!.isSuccess) {
            val result = baseModel.result
            orderId = result.id
            // A null codeId, meaning no coupon was picked, is sent as Config.EMPTY.
            if (codeId == null) codeId = Config.EMPTY
            // The fifth argument is "useBalance" only while the checkbox is checked, and
            // Config.EMPTY otherwise.
            if (useBalance) presenter.createOrder(orderId, "", "AA", codeId, "useBalance") else presenter.createOrder(
                orderId, "", "AA", codeId, Config.EMPTY
            )
        } else {
            toastShow(baseModel.message)
            // On a failed check the message is shown and the screen closes two seconds later.
            Handler().postDelayed({ finish() }, 2000)
        }
    }

    override fun showPayOrder(baseModel: BaseModel<PayOrderBean>) {
        if (baseModel.isSuccess) {
            val form = baseModel.result.form
            orderId = baseModel.result.orderId
            // A payPrice of exactly zero, for example when balance and coupon cover everything,
            // skips Alipay. The screen then goes straight to the result, posts SPY_PAY_SUCCESS and
            // finishes. A null payPrice makes the comparison null and falls through to Alipay.
            if (baseModel.result.payPrice?.compareTo(BigDecimal.ZERO) == 0) {
                val intent = Intent(this, SPyResultActivity::class.java).putExtra("orderId", orderId)
                startActivity(intent)
                EventBus.getDefault().post(MessageEvent("SPY_PAY_SUCCESS"))
                finish()
            } else startAlipayPay(form)
        } else toastShow(baseModel.message)
    }

    /**
     * payV2 waits for the Alipay flow to finish, so it runs on a new thread. Its result map is
     * sent with what = 0, the only code PayHandler acts on.
     */
    private fun startAlipayPay(payInfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this@SPyCreateOrderActivity)
            val result = alipay.payV2(payInfo, true)
            val msg = Message()
            msg.what = 0
            msg.obj = result
            handler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Handles the coupon screen's reply. Only RESULT_OK with data stores codeId and codePrice and
     * recomputes the price.
     */
    override fun goResult(result: ActivityResult) {
        if (result.data != null) {
            if (result.resultCode == RESULT_OK) {
                codeId = result.data?.extras?.getString("codeId")
                codePrice = result.data?.extras?.getString("codePrice")
                tvCoupon.text = "-" + Config.MONEY + codePrice
                if (!TextUtils.isEmpty(Config.getPYBalance()) && Config.getPYBalance().toBigDecimal()
                        .compareTo(BigDecimal.ZERO) > 0) {
                    // Uses the same balance-plus-coupon rules as the checkbox listener, so both
                    // paths give the same amount for the same state.
                    if (useBalance) {
                        if (Config.getPYBalance().toBigDecimal().compareTo(payLast.toBigDecimal()) > 0) {
                            payAmount = BigDecimal.ZERO.toString()
                        } else {
                            if ((Config.getPYBalance().toBigDecimal() + BigDecimal(codePrice)).compareTo(payLast
                                    .toBigDecimal()) >= 0) {
                                payAmount = BigDecimal.ZERO.toString()
                            } else {
                                payAmount = payLast.toBigDecimal().subtract(Config.getPYBalance().toBigDecimal())
                                    .subtract(BigDecimal(codePrice))
                                    .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                            }
                        }
                    } else {
                        // Without balance, the coupon alone is subtracted and a result at or below
                        // zero is shown as "0". For example, payLast 50.00 with codePrice 60 gives
                        // -10.00, which becomes "0".
                        payAmount = payLast.toBigDecimal().subtract(BigDecimal(codePrice))
                            .setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toString()
                        if (payAmount.toBigDecimal().compareTo(BigDecimal.ZERO) <= 0) payAmount = "0"
                    }
                } else {
                    payAmount = payLast.toBigDecimal().subtract(BigDecimal(codePrice))
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toString()
                    if (payAmount.toBigDecimal().compareTo(BigDecimal.ZERO) <= 0) payAmount = "0"
                }
                tvPayPrice.text = Config.MONEY + payAmount
            }
        }
    }

    override fun showOrderNo(baseModel: BaseModel<String>?) {
        // Shows the order number from the server only on success. A failure leaves the field
        // unchanged.
        if (baseModel!!.isSuccess) payInfo.text = baseModel.result
    }

    protected fun newPresenter(): PayOrderPresenter {
        return PayOrderPresenter(this, this)
    }

    // Receives the Alipay result posted from the payment thread
    private class PayHandler(activity: SPyCreateOrderActivity) : Handler() {
        /**
         * Holds the activity weakly, so a result arriving after the activity is gone is ignored
         * rather than keeping it in memory.
         */
        private val mActivity: WeakReference<SPyCreateOrderActivity>

        init {
            mActivity = WeakReference<SPyCreateOrderActivity>(activity)
        }

        override fun handleMessage(msg: Message) {
            if (mActivity.get() == null) return
            val activity = mActivity.get()
            if (msg.what == 0) {
                // The message object is the map returned by payV2, wrapped in PayResult to read
                // resultStatus.
                val payResult = PayResult(msg.obj as Map<String, String>)
                val resultStatus = payResult.resultStatus
                // Only status "9000" counts as success: the result screen opens for the stored
                // orderId, the activity finishes and SPY_PAY_SUCCESS is posted. Any other status
                // only shows a failure toast.
                if (resultStatus == "9000") {
                    activity?.toastShow("支付成功")
                    if (activity != null) {
                        val intent = Intent(activity, SPyResultActivity::class.java).putExtra("orderId", activity.orderId)
                        activity.startActivity(intent)
                    }
                    activity?.finish()
                    EventBus.getDefault().post(MessageEvent("SPY_PAY_SUCCESS"))
                } else activity?.toastShow("支付失败")
            }
        }
    }

    companion object
}
