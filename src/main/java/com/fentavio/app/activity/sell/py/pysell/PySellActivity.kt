/*
 * Lists a sell order for the purchase service. Extras from the Intent give the quota, the balance
 * and the region. From these it computes a suggested maximum sell amount. The user picks a
 * discount with the seek bar or the text field, then confirms in a dialog that passes the values
 * to the presenter. onCreate runs initViews before loadIntentData. The submit button writes the
 * sellAmount, minAmount and discount fields, and the confirm dialog reads them back. Results come
 * back through the PySellView callbacks onPySellResult and showError, and both close any open
 * dialog.
 */
package com.fentavio.app.activity.sell.py.pysell

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.fentavio.app.R
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.PySellBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.dialog3.LoadingDialog
import java.math.BigDecimal

class PySellActivity : BaseActivity(), SeekBar.OnSeekBarChangeListener, PySellView {

    private val logUtil: LogUtil = LogUtil.getInstance()
    private lateinit var presenter: PySellPresenter
    private var currency: String? = null
    private var balance: String? = null
    private var saleAmount: String? = null
    private var sellAmount: String? = null
    /**
     * Sent unchanged when the user leaves etSaleMin empty, because the submit handler overwrites
     * it with the trimmed field text.
     */
    private var minAmount: String = "0"
    /**
     * Kept as a whole-number percent string and converted to a fraction only at confirm time, so
     * it starts at 80 to match the seek bar.
     */
    private var discount: String = "80"
    private var area: String? = null
    private var infoVisible = false
    private var confirmDialog: LayoutDialog? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Mirrors the seek bar's last position; onProgressChanged is the only method that writes it.
     */
    private var progress = 80

    companion object {}

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    /**
     * Each call builds a separate presenter that has this activity as both its context and its
     * view.
     */
    protected fun newPresenter(): PySellPresenter {
        return PySellPresenter(this, this)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_py_sell)
        initViews()
        loadIntentData()
    }

    private fun initViews(){
        // This instance is the one the confirm dialog uses to submit the order.
        presenter = newPresenter()
        // Built once here, shown when the confirm dialog is submitted, and dismissed by showError,
        // onPySellResult or onDestroy.
        loadingDialog = LoadingDialog
            .LoadingBuilder(this)
            .setHeight(Util.dip2px(this, 120f))
            .setWidth(Util.dip2px(this, 120f))
            .setTipText("网络加载中,请耐心等待Steam网络返回.")
            .setTipTextSize(10)
            .setCancelable(true)
            .create()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.info).setOnClickListener {
            val intent = Intent(this, TipInfoNetActivity::class.java).putExtra("type","SELLSET")
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.tip).setOnClickListener {
            // infoVisible tracks whether infoLayout is shown, so each tap flips between VISIBLE
            // and GONE.
            if (infoVisible == false) {
                findViewById<LinearLayout>(R.id.infoLayout).visibility = View.VISIBLE
                infoVisible = true
            } else {
                findViewById<LinearLayout>(R.id.infoLayout).visibility = View.GONE
                infoVisible = false
            }
        }
        findViewById<SeekBar>(R.id.seekbar).isEnabled = true
        // The listener is attached before progress is set, so if the value changes,
        // onProgressChanged also writes 80 into etSaleDis.
        findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(this)
        findViewById<SeekBar>(R.id.seekbar).progress = 80
        discount = "80"
        findViewById<EditText>(R.id.etSaleDis).hint = 80.toString()
        findViewById<Button>(R.id.submit).setOnClickListener {
            // The fields are read fresh on each tap, and the confirm dialog shows these values.
            sellAmount = findViewById<EditText>(R.id.etSaleAmount).text.toString().trim()
            minAmount = findViewById<EditText>(R.id.etSaleMin).text.toString().trim()
            discount = findViewById<EditText>(R.id.etSaleDis).text.toString().trim()
            if (TextUtils.isEmpty(sellAmount)) {
                toastShow("出售金额不能为空")
                return@setOnClickListener
            }
            // An empty discount field falls back to 80 percent.
            if (TextUtils.isEmpty(discount)) {
                discount = "80"
            }
            // Discounts below 40 are refused, so "35" stops here while "40" passes.
            if (BigDecimal(discount).compareTo(BigDecimal(40)) < 0) {
                toastShow("您设置的代购折扣过低,请谨慎.")
                return@setOnClickListener
            }
            // The double-click guard runs only after validation, so an invalid tap still shows its
            // toast.
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
            showConfirmDialog()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun loadIntentData(){
        balance = intent?.extras?.getString("balance")
        saleAmount = intent?.extras?.getString("saleAmount")
        area = intent?.extras?.getString("area")
        // Share of the quota or Steam balance that may be sold, by region
        var disCast = 0.0
        // The nullable equals returns false for a null area, so an unknown or missing region
        // leaves disCast at 0.0 and currency unset.
        if (area.equals(Constant.AREA_CHINA)) {
            disCast = 0.95
            currency = Constant.MONEY
            findViewById<TextView>(R.id.steamDisContent).text =
                "* 出售金额最大值=可代购额度或当前steam余额的95%."
        } else if (area.equals(Constant.AREA_ARS)) {
            disCast = 0.90
            currency = Constant.MONEY_ALL_WORLD
            findViewById<TextView>(R.id.steamDisContent).text =
                "* 出售金额最大值=可代购额度或当前steam余额的90%."
        } else if (area.equals(Constant.AREA_RU)) {
            disCast = 0.90
            currency = Constant.MONEY_RU
            findViewById<TextView>(R.id.steamDisContent).text =
                "* 出售金额最大值=可代购额度或当前steam余额的90%."
        } else if (area.equals(Constant.AREA_TL)) {
            disCast = 0.90
            currency = Constant.MONEY_ALL_WORLD
            findViewById<TextView>(R.id.steamDisContent).text =
                "* 出售金额最大值=可代购额度或当前steam余额的90%."
        }
        try {
            findViewById<TextView>(R.id.tvSaleAmount).text = currency + saleAmount.toString()
            findViewById<TextView>(R.id.tvBalance).text = currency + balance.toString()
            // A worked case: saleAmount "1000" times 0.95 gives 950.00, which HALF_UP rounding at
            // scale 0 turns into 950.
            val tempSaleAmount = BigDecimal(saleAmount!!).multiply(BigDecimal.valueOf(disCast))
                .setScale(0, BigDecimal.ROUND_HALF_UP)
            findViewById<TextView>(R.id.tipOne).text =
                "$saleAmount * $disCast = $tempSaleAmount"
            val tempBalance = BigDecimal(balance!!).multiply(BigDecimal.valueOf(disCast))
                .setScale(0, BigDecimal.ROUND_HALF_UP)
            findViewById<TextView>(R.id.tipTwo).text =
                "$balance * $disCast = $tempBalance"
            // The suggested maximum is the smaller of the two scaled values minus one. With 950
            // against a balance result of 760, the hint reads 759. A tie takes the else branch and
            // gives the same number.
            if (tempSaleAmount.compareTo(tempBalance) > 0) {
                findViewById<TextView>(R.id.tipThree).text =
                    "出售金额最大值: ${tempBalance.subtract(BigDecimal.ONE)}"
                findViewById<EditText>(R.id.etSaleAmount).hint =
                    "出售金额最大值: ${tempBalance.subtract(BigDecimal.ONE)}"
            } else {
                findViewById<TextView>(R.id.tipThree).text =
                    "出售金额最大值: ${tempSaleAmount.subtract(BigDecimal.ONE)}"
                findViewById<EditText>(R.id.etSaleAmount).hint =
                    "出售金额最大值: ${tempSaleAmount.subtract(BigDecimal.ONE)}"
            }
        } catch (e: Exception) {
            // If saleAmount or balance is missing or not numeric, the stack trace is printed and
            // the later tip texts keep whatever the layout set.
            e.printStackTrace()
        }
    }

    /**
     * The message is shown first, then both dialogs are closed so the user can edit and try again.
     */
    override fun showError(msg: String?) {
        toastShow(msg)
        if (loadingDialog?.isShowing == true) loadingDialog?.dismiss()
        if (confirmDialog?.isShowing == true) confirmDialog?.dismiss()
    }

    override fun onPySellResult(t: BaseModel<PySellBean?>?) {
        if (loadingDialog != null) {
            // The dialogs are dismissed before t is examined, even if the result then fails the
            // non-null assertion.
            if (loadingDialog?.isShowing!!) {
                loadingDialog?.dismiss()
            }
        }
        if (confirmDialog != null) {
            if (confirmDialog?.isShowing!!) {
                confirmDialog?.dismiss()
            }
        }
        // Only a success with code 200 shows the toast and finishes. A success with any other code
        // closes the dialogs and leaves the screen as it is.
        if (t!!.isSuccess) {
            if (t.code == 200) {
                toastShow("出售挂单成功")
                this.finish()
            }
        } else {
            toastShow(t.message)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showConfirmDialog() {
        // The dialog is created lazily and reused. Its texts and click listeners are reset on each
        // show from the current sellAmount and discount.
        if (confirmDialog == null) {
            confirmDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_py_sell_confirm)
        }
        confirmDialog?.setCanceledOnTouchOutside(false)
        confirmDialog?.show()
        val submit = confirmDialog!!.findViewById<Button>(R.id.submit)
        val cancel_c = confirmDialog!!.findViewById<ImageView>(R.id.cancel)
        val saleAmountc = confirmDialog!!.findViewById<TextView>(R.id.saleAmount)
        val saleDisC = confirmDialog!!.findViewById<TextView>(R.id.saleDis)
        saleAmountc.text = "您将出售金额为: $currency$sellAmount"
        saleDisC.text = "出售折扣为:$discount%"
        submit.setOnClickListener {
            try {
                if (Util.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // Turns the percent into a two-place fraction: "80" becomes 0.80 and "85" becomes
                // 0.85. Dividing by 100 always terminates, so divide needs no rounding mode.
                val disStr = BigDecimal(discount).divide(BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP)
                loadingDialog?.show()
                // sellAmount and minAmount are sent as the trimmed strings from the form.
                presenter.submitPySell(sellAmount,minAmount, disStr.toString(), area)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancel_c.setOnClickListener { confirmDialog?.dismiss() }
    }

    override fun onProgressChanged(
        seekBar: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
        // This runs for user drags and for code changes alike. Each change overwrites both
        // discount and etSaleDis, so a typed value survives only if the bar is not moved
        // afterward.
        this.progress = progress
        this.discount = progress.toString()
        findViewById<EditText>(R.id.etSaleDis).setText(progress.toString())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        seekBar?.isEnabled = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onDestroy() {
        // Closes any dialog still showing so none stays attached to the destroyed activity.
        super.onDestroy()
        if (loadingDialog != null) {
            if (loadingDialog?.isShowing!!) {
                loadingDialog?.dismiss()
            }
        }
        if (confirmDialog != null) {
            if (confirmDialog?.isShowing!!) {
                confirmDialog?.dismiss()
            }
        }
    }

}
