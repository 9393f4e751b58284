/*
 * Runs a sell-order screen: it reads a sale amount and a balance from the launching intent, shows
 * 90% caps for both, and takes an amount, a minimum and a discount percent set by seek bar or
 * typed by hand. Submitting checks the inputs and opens a confirm dialog. Confirming turns the
 * discount into a two-decimal ratio and passes it with the amounts to RuPySellPresenter while a
 * loading dialog shows. The presenter answers through onRuResult or showError, which close the
 * dialogs and then either finish the screen or show a message.
 */
package com.fentavio.app.activity.sell.py.pysell.ru

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.fentavio.app.R
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.PySellBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.dialog3.LoadingDialog
import kotlinx.android.synthetic.main.activity_py_sell.*
import java.math.BigDecimal

class PySellRuActivity : BaseActivity(), RuPySellView, SeekBar.OnSeekBarChangeListener {
    private lateinit var presenter: RuPySellPresenter
    private var balance: String? = null
    private var saleAmount: String? = null
    private var inputAmount: String? = null
    private var infoVisible = false
    private var confirmDialog: LayoutDialog? = null
    private var loadingDialog: LoadingDialog? = null
    private var minAmount: String? = "0"
    /**
     * Whole-number percent string written by the seek bar, the submit handler and its empty
     * fallback; whichever writes last before confirming is what gets sent.
     */
    private var discount = "80"
    private var progress = 80
    private val logUtil: LogUtil = LogUtil.getInstance()
    override fun createPresenter(): RxLifecycleBase {
        return buildPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_py_sell)
        // initViews must run first, because readIntentExtras writes into views such as
        // etSaleAmount's hint, and the presenter used by the confirm button is created there.
        initViews()
        readIntentExtras()
    }

    protected fun buildPresenter(): RuPySellPresenter {
        return RuPySellPresenter(this, this)
    }

    private fun initViews() {
        presenter = buildPresenter()
        loadingDialog = LoadingDialog.LoadingBuilder(this@PySellRuActivity)
            .setHeight(Util.dip2px(this@PySellRuActivity, 120f))
            .setWidth(Util.dip2px(this@PySellRuActivity, 120f))
            .setTipText("网络加载中,请耐心等待Steam网络返回.")
            .setTipTextSize(10)
            .setCancelable(true)
            .create()
        imgBack.setOnClickListener { finish() }
        info.setOnClickListener {
            val intent = Intent(
                this@PySellRuActivity,
                TipInfoNetActivity::class.java
            ).putExtra("type", "SELLSET")
            startActivity(intent)
        }
        tip.setOnClickListener {
            if (!infoVisible) {
                infoLayout.setVisibility(View.VISIBLE)
                infoVisible = true
            } else {
                infoLayout.setVisibility(View.GONE)
                infoVisible = false
            }
        }
        // The listener is set before setProgress, so a move to 80 also passes through
        // onProgressChanged and fills the discount field.
        seekbar.setOnSeekBarChangeListener(this)
        seekbar.setProgress(80)
        discount = 80.toString()
        etSaleDis.setHint(80.toString())
        submit.setOnClickListener {
            // Fields are read fresh on each tap, so a typed discount overrides the seek bar value;
            // minAmount is passed on as typed, even when empty.
            inputAmount = etSaleAmount.getText().toString().trim()
            minAmount = etSaleMin.getText().toString().trim()
            discount = etSaleDis.getText().toString().trim()
            if (TextUtils.isEmpty(inputAmount)) {
                toastShow("出售金额不能为空")
                return@setOnClickListener
            }
            // An empty discount field falls back to 80 rather than blocking the submit.
            if (TextUtils.isEmpty(discount)) {
                discount = "80"
            }
            // Only a negative compareTo blocks, so 35 is rejected with a warning while 40 passes.
            if (BigDecimal(discount).compareTo(BigDecimal(40)) < 0) {
                toastShow("您设置的代购折扣过低,请谨慎.")
                return@setOnClickListener
            }
            showConfirmDialog()
        }
    }

    private fun readIntentExtras() {
        // Either extra may be absent; BigDecimal on a null or non-numeric string throws, and the
        // catch then leaves the remaining labels and hint unset.
        balance = intent?.extras?.getString("balance")
        saleAmount = intent?.extras?.getString("saleAmount")
        try {
            tvSaleAmount.text = Config.RUMONEY + saleAmount
            tvBalance.text = Config.RUMONEY + balance
            val saleValue = BigDecimal(saleAmount)
            val ratio = BigDecimal(0.9)
            // Rounded half up to a whole number: a saleAmount of 1000 gives 900, and a balance of
            // 500 gives 450, so the cap below reads 449.
            val sellPrice = saleValue.multiply(ratio).setScale(0, BigDecimal.ROUND_HALF_UP)
            tipOne.text = "$saleAmount * 0.9 = $sellPrice"
            val balanceValue = BigDecimal(balance)
            val balanceRatio = BigDecimal(0.9)
            val balancePrice = balanceValue.multiply(balanceRatio).setScale(0, BigDecimal.ROUND_HALF_UP)
            tipTwo.text = "$balance * 0.9 = $balancePrice"
            // The maximum sale amount is the smaller of both 90% values, minus one
            if (sellPrice.compareTo(balancePrice) > 0) {
                tipThree.text = "出售金额最大值: " + balancePrice.subtract(BigDecimal.ONE)
                etSaleAmount.hint = "出售金额最大值: " + balancePrice.subtract(BigDecimal.ONE)
            } else {
                tipThree.text = "出售金额最大值: " + sellPrice.subtract(BigDecimal.ONE)
                etSaleAmount.hint = "出售金额最大值: " + sellPrice.subtract(BigDecimal.ONE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Presenter failure path: shows the message and closes whichever dialogs are still open,
     * leaving the screen in place for another try.
     */
    override fun showError(error: String?) {
        toastShow(error)
        if (loadingDialog != null && loadingDialog!!.isShowing) loadingDialog?.dismiss()
        if (confirmDialog != null && confirmDialog!!.isShowing) confirmDialog?.dismiss()
    }

    override fun onRuResult(result: BaseModel<PySellBean>?) {
        // result is taken as non-null; only a success carrying code 200 closes both dialogs and
        // finishes the screen.
        if (result!!.isSuccess) {
            if (result.code == 200) {
                toastShow("出售挂单成功")
                confirmDialog?.dismiss()
                loadingDialog?.dismiss()
                finish()
            }
        } else {
            // A failed result keeps the screen open and shows the server message.
            toastShow(result.message)
            if (loadingDialog != null && loadingDialog!!.isShowing) loadingDialog?.dismiss()
            if (confirmDialog != null && confirmDialog!!.isShowing) confirmDialog?.dismiss()
        }
    }

    private fun showConfirmDialog() {
        // A new dialog is built on each submit and replaces the reference; the casts below expect
        // these ids to exist in the layout with these view types.
        confirmDialog = LayoutDialog(this@PySellRuActivity, R.style.customDialog, R.layout.dialog_py_sell_confirm)
        confirmDialog?.setCanceledOnTouchOutside(false)
        confirmDialog?.show()
        val sellCreate =
            confirmDialog?.findViewById<View>(R.id.sellCreate) as Button
        val cancel = confirmDialog?.findViewById<View>(R.id.cancel) as ImageView
        val amount =
            confirmDialog?.findViewById<View>(R.id.saleAmount) as TextView
        val saleDis = confirmDialog?.findViewById<View>(R.id.saleDis) as TextView
        amount.text = "您将出售金额为:￥$inputAmount"
        saleDis.text = "出售折扣为:" + discount + "%"
        sellCreate.setOnClickListener {
            try {
                // Repeat taps in quick succession are ignored, so one confirm sends one request.
                if (Util.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // A discount of 80 becomes 0.8, scaled to the string 0.80; a non-numeric discount
                // throws here and is caught, so neither the loading dialog nor the request
                // follows.
                val assetPrice =
                    BigDecimal(discount).divide(BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                loadingDialog?.show()
                presenter.submitRuPySell(inputAmount, minAmount, assetPrice)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancel.setOnClickListener { confirmDialog?.dismiss() }
    }

    /**
     * Each move rewrites discount and the text field, so dragging replaces any typed value.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        this.progress = progress
        this.discount = progress.toString()
        etSaleDis.setText(progress.toString())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    override fun onDestroy() {
        super.onDestroy()
        // Dialogs still showing are dismissed so they do not outlive the activity window.
        if (loadingDialog != null && loadingDialog!!.isShowing) loadingDialog?.dismiss()
        if (confirmDialog != null && confirmDialog!!.isShowing) confirmDialog?.dismiss()
    }

    companion object
}
