/*
 * Runs the order screen for a box purchase: the user sets a quantity of 1 to 99 with the buttons
 * or the text field, picks WeChat or Alipay, may apply balance or a discount code, and confirms in
 * a dialog that calls presenter.payOrder. The presenter answers through the PayOrderView
 * callbacks. showPayResult either opens SendBoxInfoActivity or starts Alipay on a worker thread,
 * and that thread hands its result to PayHandler on the main thread. payAmount and displayAmount
 * are shared by every listener, and each quantity change resets both.
 */
package com.fentavio.app.activity.account.nrkbox.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.fentavio.app.R
import com.fentavio.app.activity.account.nrkbox.orderinfo.SendBoxInfoActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.BanlanceModel
import com.fentavio.app.entity.PayOrderBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.widget.dialog2.LayoutDialog
import kotlinx.android.synthetic.main.activity_box_order.*
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.RoundingMode

class BoxOrderActivity : BaseActivity(), TextWatcher, PayOrderView {
    private lateinit var presenter: PayOrderPresenter
    private var itemType: String? = null
    private var price: String? = null
    private var subTitle: String? = null
    private var orderId: String? = null
    private var codePrice: String? = null
    private var codeId: String? = null
    private var confirmDialog: LayoutDialog? = null

    /**
     * Created in initListeners; carries the Alipay result from the worker thread in startAlipay
     * back to the main thread.
     */
    private lateinit var handler: PayHandler
    private var useBalance: Boolean = false
    /**
     * The buttons keep this within 1..99; only an empty text field sets it to 0.
     */
    private var buyCount = 1
    /**
     * Either "ali" or "wx"; it drives the button backgrounds and the label in the confirm dialog.
     */
    private var payMethod = "ali"
    /**
     * Quantity times unit price at scale 2; for example, price "12.5" and count 3 give "37.50".
     */
    private var payAmount = "0"
    /**
     * payAmount after the balance or discount reduction; this is the value shown and put in the
     * confirm dialog.
     */
    private var displayAmount = "0"
    /**
     * Snapshot of displayAmount taken when balance is applied; on uncheck it shows whether the
     * amount is still the balance-reduced one.
     */
    private var balanceShown: String? = null
    private val logger = LogUtil.getInstance()

    /**
     * Returns its own instance, separate from the presenter field that initListeners assigns and
     * that all calls here use.
     */
    override fun createPresenter(): RxLifecycleBase = newPresenter()

    protected fun newPresenter(): PayOrderPresenter = PayOrderPresenter(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box_order)
        // Must run before initData, which uses the lateinit presenter set here.
        initListeners()
        initData()
    }

    private fun initListeners() {
        presenter = newPresenter()
        handler = PayHandler(this)

        imgBack.setOnClickListener { finish() }

        // Decrement with a floor of 1, then recompute both amounts from price, which drops any
        // balance or discount reduction.
        jian.setOnClickListener {
            if (buyCount <= 1) {
                buyCount = 1
            } else {
                --buyCount
            }
            orderNum.setText(buyCount.toString())
            // setText fires afterTextChanged, which recomputes the same values; this moves the
            // cursor to the end.
            orderNum.setSelection(orderNum.text.toString().length)
            steamNum.text = buyCount.toString()
            // BigDecimal(price) throws if initData left price null.
            val perPrice = BigDecimal(price)
            val tp = perPrice.multiply(BigDecimal(buyCount)).setScale(2, RoundingMode.HALF_UP).toString()
            steamPay.text = "${Config.MONEY} $tp"
            payAmount = tp
            displayAmount = tp
        }

        add.setOnClickListener {
            // Increment capped at 99, the same limit afterTextChanged enforces.
            if (buyCount >= 99) {
                buyCount = 99
            } else {
                ++buyCount
            }
            orderNum.setText(buyCount.toString())
            orderNum.setSelection(orderNum.text.toString().length)
            steamNum.text = buyCount.toString()
            val perPrice = BigDecimal(price)
            val tp = perPrice.multiply(BigDecimal(buyCount)).setScale(2, RoundingMode.HALF_UP).toString()
            steamPay.text = "${Config.MONEY} $tp"
            payAmount = tp
            displayAmount = tp
        }

        // Only swaps the highlighted background and payMethod; nothing is sent here.
        wxPay.setOnClickListener {
            if (payMethod != "wx") {
                wxPay.setBackgroundResource(R.drawable.background_pay_wx_choose)
                aliPay.setBackgroundResource(R.drawable.background_pay_wx)
                payMethod = "wx"
            }
        }

        aliPay.setOnClickListener {
            if (payMethod == "wx") {
                wxPay.setBackgroundResource(R.drawable.background_pay_wx)
                aliPay.setBackgroundResource(R.drawable.background_pay_wx_choose)
                payMethod = "ali"
            }
        }

        payNow.setOnClickListener {
            // Reached only when the quantity field is empty, since afterTextChanged sets 0 then.
            if (buyCount == 0) {
                toastShow("请选择购买数量")
                return@setOnClickListener
            }
            showConfirmDialog()
        }

        // On check, a positive cached balance is subtracted, with a floor of 0: display 37.50 with
        // balance 10 gives 27.50, and with balance 50 gives 0. On uncheck, the amount is restored
        // only if it still equals balanceShown: 27.50 plus 10 gives 37.50; otherwise, when balance
        // is not below the amount, it resets to payAmount.
        checkbox.setOnCheckedChangeListener { _, b ->
            useBalance = b
            if (b) {
                // Config.getPYBalance is filled by showBalance, so before that answer arrives the
                // checkbox leaves the amount unchanged.
                if (TextUtils.isEmpty(Config.getPYBalance()).not() && BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                    if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal(displayAmount)) < 0)
                        displayAmount = BigDecimal(displayAmount).subtract(BigDecimal(Config.getPYBalance())).setScale(2, RoundingMode.HALF_UP).toString()
                    else
                        displayAmount = BigDecimal.ZERO.toString()
                }
                balanceShown = displayAmount
            } else {
                if (displayAmount == balanceShown && TextUtils.isEmpty(Config.getPYBalance()).not() && BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                    if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal(displayAmount)) < 0)
                        displayAmount = BigDecimal(displayAmount).add(BigDecimal(Config.getPYBalance())).setScale(2, RoundingMode.HALF_UP).toString()
                    else
                        displayAmount = payAmount
                }
            }
            steamPay.text = Config.MONEY + displayAmount
        }
        orderNum.addTextChangedListener(this)

    }

    /**
     * Reads the "type", "price" and "subTitle" extras. If price is missing, price!! throws, the
     * catch swallows it, and neither presenter call runs.
     */
    private fun initData() {
        try {
            if (intent == null) {
                toastShow("页面加载异常,请退出当前页面重新尝试")
                return
            }
            itemType = intent?.extras?.getString("type")
            price = intent?.extras?.getString("price")
            subTitle = intent?.extras?.getString("subTitle")

            steamPay.text = "${Config.MONEY} $price"
            payAmount = price!!
            displayAmount = payAmount
            msgbox.text = subTitle

            // The results of these calls arrive in showOrderStatus and showBalance.
            presenter.fetchOrderStatus()
            presenter.loadBalance()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun showConfirmDialog() {

        // Built on first use and reused; the views are looked up again and the listeners
        // reassigned on each show.
        if (confirmDialog == null) {
            confirmDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_steambox_pay_confirm)
        }
        confirmDialog?.setCanceledOnTouchOutside(false)
        confirmDialog?.show()

        val payBtn = confirmDialog?.findViewById<View>(R.id.payBtn) as Button
        val payType = confirmDialog?.findViewById<View>(R.id.payType) as TextView
        // This local payAmount shadows the field; it is the dialog's TextView.
        val payAmount = confirmDialog?.findViewById<View>(R.id.payAmount) as TextView
        val cancel = confirmDialog?.findViewById<View>(R.id.cancel) as ImageView
        val payInfo = confirmDialog?.findViewById<View>(R.id.payInfo) as TextView

        if (payMethod == "wx")
            payType.text = String.format(resources.getString(R.string.verify_pay_type), "微信")
        else
            payType.text = String.format(resources.getString(R.string.verify_pay_type), "支付宝")
        payAmount.text = "${Config.MONEY} $displayAmount"
        payInfo.text = subTitle

        payBtn.setOnClickListener {

            try {
                //如果取消使用优惠券
                if (codeId == null)
                    codeId = Config.EMPTY

                //使用余额
                if (useBalance) {
                    presenter.payOrder(itemType, buyCount, "AA", codeId, codeId, "useBalance")
                } else {
                    presenter.payOrder(itemType, buyCount, "AA", codeId, codeId, Config.EMPTY)
                }

                confirmDialog?.dismiss()

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        cancel.setOnClickListener {
            confirmDialog?.dismiss()
        }

    }

    override fun showMessage(message: String) {
        toastShow(message)
    }

    /**
     * On success, a payPrice of exactly zero skips payment and opens SendBoxInfoActivity with
     * orderId. A nonzero or null payPrice sends result.form to Alipay. On failure, the screen
     * shows the message and closes after 2 seconds.
     */
    override fun showPayResult(model: BaseModel<PayOrderBean>) {
        if (model.isSuccess) {
            val order = model.result.form
            orderId = model.result.orderId

            if (model.result.payPrice?.compareTo(BigDecimal.ZERO) == 0) {
                //拉起确认页面
                val intent = Intent(this, SendBoxInfoActivity::class.java).putExtra("orderId", orderId)
                startActivity(intent)
                finish()
            } else {
                startAlipay(order)
            }
        } else {
            toastShow(model.message)
            Handler().postDelayed({
                finish()
            }, 2000)
        }
    }

    @SuppressLint("StringFormatInvalid")
    override fun showBalance(model: BanlanceModel?) {
        if (model!!.isSuccess) {
            if (model.result != null) {
                Config.setPYBalance(model.result.balance.toString())
                pyBalance.text = String.format(resources.getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(model.result.balance.toString()))
            }
        }
    }

    /**
     * Shows the server text in payInfo only on success; a null model throws at model!!.
     */
    override fun showOrderStatus(model: BaseModel<String>?) {
        if (model!!.isSuccess)
            payInfo.text = model.result

    }

    /**
     * PayTask.payV2 blocks, so it runs on a new thread; its result map travels as what = 0 to
     * PayHandler.
     */
    private fun startAlipay(resultInfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this@BoxOrderActivity)
            val result = alipay.payV2(resultInfo, true)

            val msg = Message()
            msg.what = 0
            msg.obj = result

            handler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }


    //设置上个界面选择的折扣码
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                codeId = data.extras!!.getString("codeId")
                codePrice = data.extras!!.getString("codePrice")
                displayAmount = BigDecimal(payAmount).subtract(BigDecimal(codePrice)).setScale(2, RoundingMode.HALF_UP).toString()
                if (BigDecimal(displayAmount).compareTo(BigDecimal.ZERO) <= 0) {
                    displayAmount = "0"
                }
                steamPay.text = "${Config.MONEY} $displayAmount"
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Recomputes the quantity and both amounts on each edit; an empty field gives count 0 and
     * "0.00".
     */
    override fun afterTextChanged(s: Editable?) {
        var num = s.toString()
        if (TextUtils.isEmpty(num).not()) {
            // A value over 99 is rewritten to "99"; that setText re-enters this method before the
            // outer call continues with num = "99".
            var max = BigDecimal(99)
            if (BigDecimal(num).compareTo(max) > 0) {
                orderNum.setText("99")
                orderNum.setSelection(orderNum.text.toString().length)
                num = "99"
            }

            // A value such as "1.5" parses as BigDecimal but fails this check, so buyCount and the
            // amounts keep their previous values.
            if (TextUtils.isDigitsOnly(num).not()) {
                toastShow("金额必须是整数")
                return
            }

            steamNum.text = num
            buyCount = Integer.parseInt(num)
        } else {
            steamNum.text = "0"
            buyCount = 0
        }
        val perPrice = BigDecimal(price)
        num = perPrice.multiply(BigDecimal(buyCount)).setScale(2, RoundingMode.HALF_UP).toString()
        steamPay.text = "${Config.MONEY} $num"
        payAmount = num
        displayAmount = num
    }

    @Suppress("DEPRECATION")
    private class PayHandler internal constructor(activity: BoxOrderActivity) : android.os.Handler() {
        private val activityRef: WeakReference<BoxOrderActivity> = WeakReference(activity)

        /**
         * Holds the activity weakly and drops the message once it is gone. Only resultStatus
         * "9000" opens SendBoxInfoActivity with orderId; any other status shows the failure toast,
         * and both branches finish the screen.
         */
        override fun handleMessage(msg: Message) {
            val activity = activityRef.get() ?: return
            when (msg.what) {
                0 -> {
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.resultStatus

                    if (resultStatus == "9000") {
                        activity.toastShow("支付成功")
                        val intent = Intent(activity, SendBoxInfoActivity::class.java).putExtra("orderId", activity.orderId)
                        activity.startActivity(intent)
                        activity.finish()
                    } else {
                        activity.toastShow("支付失败")
                        activity.finish()
                    }
                }
            }
        }
    }

    companion object {

    }

}
