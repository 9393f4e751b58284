/*
 * Lets the user list an ARS amount for sale. It reads the sale amount and balance from the
 * launching Intent, shows each multiplied by 0.9 and rounded, and offers the smaller result minus
 * one as the maximum. The seek bar and the discount field share the discount value. Submit checks
 * the form and opens a confirmation dialog, whose confirm button turns the percentage into a
 * two-decimal fraction and passes it, with the amount and minimum, to the presenter. The presenter
 * answers through onArsResult or showError, which close the loading and confirmation dialogs; a
 * success with code 200 also finishes the screen.
 */
package com.fentavio.app.activity.sell.py.pysell.ars

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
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

/**
 * 阿根廷出售界面
 */
class PySellArsActivity : BaseActivity(), SeekBar.OnSeekBarChangeListener, ArsPySellView {

    /**
     * Raw strings from the Intent extras; null when the extra is absent.
     */
    private  var balance : String? = null
    private var saleAmount: String? = null
    private lateinit var presenter: ArsPySellPresenter
    private var amount = ""
    /**
     * Replaced by the etSaleMin text on each submit, so it can become an empty string.
     */
    private var minAmount = "0"
    /**
     * Discount as a percentage string; the seek bar writes it, and submit overwrites it from the
     * field.
     */
    private var discount = "80"
    private var isShowTipInfo = false
    private var sellDialog: LayoutDialog? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Last seek bar position; it is stored but never read back.
     */
    private var progress = 80
    private val logger: LogUtil = LogUtil.getInstance()

    override fun createPresenter(): RxLifecycleBase? {
        return newPresenter()
    }

    protected fun newPresenter(): ArsPySellPresenter {
        return ArsPySellPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because initViews and initData both use its views.
        setContentView(R.layout.activity_py_sell)
        initViews()
        initData()
    }


    private fun initViews() {
        // The confirm button submits through this instance.
        presenter = newPresenter()

        loadingDialog = LoadingDialog.LoadingBuilder(this)
                .setHeight(Util.dip2px(this, 120f))
                .setWidth(Util.dip2px(this, 120f))
                .setTipText("网络加载中,请耐心等待Steam网络返回.")
                .setTipTextSize(10)
                .setCancelable(true)
                .create()



        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }

        findViewById<View>(R.id.info).setOnClickListener {
            val intent = Intent(this@PySellArsActivity, TipInfoNetActivity::class.java)
                    .putExtra("type", "SELLSET")
            startActivity(intent)
        }

        // isShowTipInfo mirrors whether infoLayout is shown, so each tap flips the panel.
        tip.setOnClickListener {
            if (!isShowTipInfo) {
                infoLayout.visibility = View.VISIBLE
                isShowTipInfo = true
            } else {
                infoLayout.visibility = View.GONE
                isShowTipInfo = false
            }
        }

        findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(this)
        // The listener is already attached, so a change of position here runs onProgressChanged,
        // which writes the value into etSaleDis.
        seekbar.progress = 80
        discount = "80"
        etSaleDis.hint = "80"

        submit.setOnClickListener {
            // Values are read at tap time, so typed text wins over what the seek bar last stored.
            amount = etSaleAmount.text.toString().trim()
            minAmount = etSaleMin.text.toString().trim()
            discount = etSaleDis.text.toString().trim()
            // 检测价格
            if (TextUtils.isEmpty(amount)) {
                toastShow("出售金额不能为空")
                return@setOnClickListener
            }
            // 检测折扣
            if (TextUtils.isEmpty(discount)) {
                // An empty field falls back to 80.
                discount = "80"
            }

            val dis = BigDecimal(discount)
            // Discounts below 40 are rejected, for example 35; 40 itself passes, and no upper
            // limit is checked here.
            if(dis.compareTo(BigDecimal(40)) < 0){
                toastShow("您设置的代购折扣过低,请谨慎.")
                return@setOnClickListener
            }

            showConfirmDialog()
        }
    }

    private fun initData() {

        // A missing extra leaves a null string, which makes BigDecimal throw below; the catch then
        // leaves the later labels unset.
        balance =  intent?.extras?.getString("balance")
        saleAmount =   intent?.extras?.getString("saleAmount")

        try {
            tvSaleAmount.text = Config.ARSMONEY +saleAmount
            tvBalance.text = Config.ARSMONEY +balance
            // 0.9: 系数
            val rawSellPrice = BigDecimal(saleAmount).multiply(BigDecimal(0.9))
            val sellPrice = rawSellPrice.setScale(0, BigDecimal.ROUND_HALF_UP)
            tipOne.text = saleAmount + " * 0.9 = " + sellPrice

            val rawBalancePrice = BigDecimal(balance).multiply(BigDecimal(0.9))
            val balancePrice = rawBalancePrice.setScale(0, BigDecimal.ROUND_HALF_UP)
            tipTwo.text = balance + " * 0.9 = " + balancePrice

            // The smaller of the two capped values minus one becomes the maximum, so the example
            // above shows 449; equal values take the else branch with the same result.
            if (sellPrice.compareTo(balancePrice) > 0) {
                tipThree.text = "出售金额最大值: " + balancePrice.subtract(BigDecimal.ONE)
                etSaleAmount.hint = "出售金额最大值: " + balancePrice.subtract(BigDecimal.ONE)
            } else {
                tipThree.text = "出售金额最大值: " + sellPrice.subtract(BigDecimal.ONE)
                etSaleAmount.hint = "出售金额最大值: " + sellPrice.subtract(BigDecimal.ONE)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the error and closes both dialogs so the user can retry.
     */
    override fun showError(error: String?) {
        toastShow(error)
        loadingDialog?.dismiss()
        sellDialog?.dismiss()
    }

    override fun onArsResult(result: BaseModel<PySellBean>?) {
        if (result!!.isSuccess) {
            // When isSuccess holds but code is not 200, neither branch runs and both dialogs stay
            // open.
            if (result.code == 200) {
                toastShow("出售挂单成功")
                sellDialog?.dismiss()
                loadingDialog?.dismiss()
                finish()
            }
        } else {
            toastShow(result.message)
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog?.dismiss()
            }
            if (sellDialog != null && sellDialog!!.isShowing) {
                sellDialog?.dismiss()
            }
        }
    }

    private fun showConfirmDialog() {
        // A new dialog is built on every submit and replaces the reference held in sellDialog.
        sellDialog = LayoutDialog(this@PySellArsActivity, R.style.customDialog, R.layout.dialog_py_sell_confirm)
        sellDialog!!.setCanceledOnTouchOutside(false)
        sellDialog!!.show()

        val confirmBtn = sellDialog!!.findViewById<Button>(R.id.btnConfirm)
        val saleAmount_ = sellDialog!!.findViewById<TextView>(R.id.saleAmount)
        val saleDis = sellDialog!!.findViewById<TextView>(R.id.saleDis)
        saleAmount_.text = "您将出售金额为:￥$amount"
        saleDis.text = "出售折扣为:$discount%"
        confirmBtn.setOnClickListener {
            try {
                // Returns early when Util.isFastDoubleClick reports a repeated tap.
                if (Util.isFastDoubleClick()) return@setOnClickListener
                // Turns the percentage into a two-decimal fraction: "80" becomes "0.80", and
                // "85.5" becomes 0.855, which rounds to "0.86".
                val discountScale = BigDecimal(discount).divide(BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                // 显示加载
                loadingDialog?.show()
                // 提交
                presenter.submitArsPySell(amount, minAmount, discountScale)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        val cancelBtn = sellDialog!!.findViewById<ImageView>(R.id.cancel)
        cancelBtn.setOnClickListener { sellDialog?.dismiss() }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        this.progress = progress
        discount = progress.toString()
        // The value is written into the field whatever fromUser is, so programmatic changes also
        // overwrite typed text.
        findViewById<EditText>(R.id.etSaleDis).setText(progress.toString())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    override fun onDestroy() {
        super.onDestroy()
        // Closes any dialog still showing when the activity is destroyed.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
        if (sellDialog != null && sellDialog!!.isShowing) {
            sellDialog?.dismiss()
        }
    }

    companion object {
    }
}
