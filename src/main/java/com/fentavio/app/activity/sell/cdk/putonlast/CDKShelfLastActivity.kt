/*
 * Runs the final step of listing CD keys for sale: it shows the chosen game and region from the
 * intent extras, takes the keys and a price, and sends them through CDKShelfLastPresenter.
 * onCreate sets the layout, wires the back and submit buttons, then fills the views in initData. A
 * submit click reads the inputs into cdKey and price, validates them and rejects duplicate keys,
 * then opens a confirmation dialog. Its ok button sets syncFlag, may open a price-tip dialog
 * first, and then calls submitCdk. The presenter reports back through onCancelResult or showError,
 * which both hide the loading indicator.
 */
package com.fentavio.app.activity.sell.cdk.putonlast

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.fentavio.app.R
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.entity.CDKShelfCancelBean
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog.CustomDialog
import kotlinx.android.synthetic.main.activity_cdk_shelf_last.*

import java.math.BigDecimal

/**
 * Listens as a TextWatcher for the price field, as an OnClickListener for submit, and as the
 * CDKShelfLastView that receives the presenter's callbacks.
 */
class CDKShelfLastActivity : BaseActivity(), TextWatcher,
    View.OnClickListener, CDKShelfLastView {
    /**
     * cdKey and price stay null until the first submit click reads them from the inputs; submitCdk
     * sends whatever they hold at that moment.
     */
    private var cdKey: String? = null
    private var gameId: String? = null
    private var gameName: String? = null
    private var gameNameCn: String? = null
    private var gameAvatar: String? = null
    private var originalPrice: String? = null
    private var price: String? = null

    private var glideManager: GlideManager? = null

    private var confirmDialog: CustomDialog? = null
    private var priceTipDialog: CustomDialog? = null
    private val logUtil = LogUtil.getInstance()
    /**
     * submitCdk uses this instance, made when the activity is constructed; createPresenter calls
     * newPresenter again and so returns a separate instance.
     */
    private val presenter = newPresenter()

    /**
     * syncUs comes from the intent, syncChecked follows the checkbox, and syncFlag ("1" or "0") is
     * taken from syncChecked only when the confirm dialog's ok is pressed.
     */
    private var syncUs: String? = null
    private var area: String? = null
    private var syncFlag: String? = null
    private var syncChecked: Boolean = false

    private fun initListeners() {
        imgBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        submit.setOnClickListener(this)
    }

    /**
     * Any exception while reading extras or filling views only prints a stack trace; the price
     * watcher is attached after the try, so the fee preview still works if an earlier step throws.
     */
    private fun initData() {
        try {

            gameId = intent?.extras?.getString("gameId")
            gameAvatar = intent?.extras?.getString("gameAva")
            gameName = intent?.extras?.getString("gameName")
            originalPrice = intent?.extras?.getString("oriPrice")
            gameNameCn = intent?.extras?.getString("gameNamecn")
            area = intent?.extras?.getString("area")
            syncUs = intent?.extras?.getString("syncUs")
            areaName.setText(area)
            glideManager = GlideManager(this)
            glideManager?.loadUrlImageOption(gameAvatar, item_ava, R.color.bg_gray)

            // A non-empty Chinese name becomes the main title with the English name beneath it;
            // otherwise the English line is hidden with INVISIBLE, which keeps its space in the
            // layout.
            if (gameNameCn != null && !TextUtils.isEmpty(gameNameCn)) {
                item_en.visibility = View.VISIBLE
                item_name.visibility = View.VISIBLE
                item_name.text = gameNameCn
                item_en.text = gameName
            } else {
                item_en.visibility = View.INVISIBLE
                item_name.visibility = View.VISIBLE
                item_name.text = gameName
            }

            item_price.text = "￥${StringUtil.subZeroAndDot(originalPrice)}"
            // Until a price is typed, the fee line shows a question mark in place of the amount.
            fee.text = String.format(
                resources.getString(R.string.cdk_fee_info),
                "3%",
                "?"
            )

            // For these three areas the sync option is hidden and syncChecked stays false, so
            // syncFlag becomes "0".
            if (area == Constant.AREA_RU || area == Constant.AREA_TL || area == Constant.AREA_ALL_WORLD) {
                syncLayout.visibility=View.GONE
                syncTip.visibility = View.GONE
            } else {
                syncLayout.visibility=View.VISIBLE
                syncTip.visibility = View.VISIBLE
                // The box starts checked only when syncUs is exactly "1", and the tip is hidden
                // only when it is exactly "0", so a null syncUs shows the tip with the box
                // unchecked.
                checkbox.isChecked = syncUs == "1"
                syncChecked = syncUs == "1"
                syncTip.visibility = if (syncUs == "0") {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            }
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                syncChecked = isChecked
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        edprice.addTextChangedListener(this)
    }

    /**
     * The dialog is created once and reused, and each call attaches new click listeners that
     * replace the ones set by earlier calls.
     */
    private fun showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog =
                    CustomDialog(this, R.style.customDialog, R.layout.dialog_cdk_shelf_confirm_info)
        }
        confirmDialog?.setCanceledOnTouchOutside(false)
        confirmDialog?.show()
        val ok = confirmDialog?.findViewById<View>(R.id.ok) as TextView
        val cancel = confirmDialog?.findViewById<View>(R.id.cancel) as TextView
        val title = confirmDialog?.findViewById<View>(R.id.title) as TextView
        val content = confirmDialog?.findViewById<View>(R.id.content) as TextView
        val secondContent = confirmDialog?.findViewById<View>(R.id.contentTwo) as TextView

        title.text = "$area  CDK确认挂单"
        content.run {
            text = "1.请务必确保上架的CDKey所兑换的游戏和上架填写资料时选择的游戏是同款，分清本体、DLC、普通版、豪华版等区别"
            setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red))
        }
        secondContent.run {
            text = "2.如提交的CDKey和所选游戏不同，系统会判定出售失败，并退款给买家，所产生的卖家损失平台概不负责"
            setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red))
        }
        ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    if (Util.isFastDoubleClick()) {
                        return
                    }
                    confirmDialog?.dismiss()
                    // syncFlag must be set here, before either submit path runs, because submitCdk
                    // reads it.
                    syncFlag = if (syncChecked) "1" else "0"
                    if (Util.isPriceTip(price, originalPrice)) {
                        showPriceTipDialog()
                    } else {
                        submitCdk()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        cancel.setOnClickListener {
            confirmDialog?.dismiss()
        }
    }

    /**
     * The loading indicator shown here is hidden by onCancelResult or showError.
     */
    private fun submitCdk() {
        showLoading()
        presenter.submit(gameId, cdKey, price, area, syncFlag)
    }

    override fun createPresenter(): BasePresenter {
        return newPresenter()
    }

    protected fun newPresenter(): CDKShelfLastPresenter {
        return CDKShelfLastPresenter(this, this)
    }

    override fun onCancelResult(data: BaseModel<CDKShelfCancelBean>?) {
        hideLoading()
        // A listing counts as successful only when isSuccess() is true and the code is not 203; a
        // 203 or a failure shows the server's message instead, and a null result throws at data!!.
        if (data!!.isSuccess() && data.getCode() != 203) {
            toastShow("挂单成功")
            edContent.setText(null)
            edprice.setText(null)
            finish()
        } else {
            toastShow(data.getMessage())
        }
    }

    /**
     * The preview subtracts a 3% fee and rounds half up to two decimals, so "100" becomes 97.00,
     * shown as ￥97.00; non-numeric input leaves the previous text unchanged.
     */
    override fun afterTextChanged(s: Editable?) {
        if (Util.isNumber(s.toString())) {
            val amountKouFee = BigDecimal(s.toString()).multiply(BigDecimal("0.97")).setScale(
                2,
                BigDecimal.ROUND_HALF_UP
            ).toString()
            fee.text = String.format(
                resources.getString(R.string.cdk_fee_info),
                "3%",
                "￥" + amountKouFee
            )
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun showError(error: String?) {
        toastShow(error)
        hideLoading()
    }

    /**
     * cdKey and price are read before the double-click check, so even a rejected fast click
     * updates them.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.submit -> {
                var toastMessage: String? = null
                cdKey = edContent.text.toString().trim()
                price = edprice.text.toString().trim()
                if (Util.isFastDoubleClick()) {
                    return
                }
                if (TextUtils.isEmpty(area)) {
                    toastMessage = "上架游戏区获取异常,请退出当前页面重新上架"
                    toastShow(toastMessage)
                    return
                } else if (TextUtils.isEmpty(cdKey)) {
                    toastMessage = "CDKey输入不为空"
                    toastShow(toastMessage)
                    return
                } else if (TextUtils.isEmpty(price)) {
                    toastMessage = "CDKey 价格输入不为空"
                    toastShow(toastMessage)
                    return
                }
                // Lines are normalised by converting CRLF to LF, removing every space and
                // upper-casing, so "ab c" and "ABC" become the same key; two blank lines also
                // count as duplicates.
                val strings = cdKey!!.replace("\r\n", "\n").replace(" ", "").toUpperCase().split("\n")

                val set = HashSet<String>(strings)
                // A set is never larger than its source list, so this check passes only when no
                // normalised line repeats.
                if (set.size >= strings.size) {
                    showConfirmDialog()
                } else {
                    toastMessage = "CDK输入有重复"
                    toastShow(toastMessage)
                }
            }
        }
    }

    /**
     * Its ok button submits directly, using the syncFlag already set by the confirm dialog's ok
     * button.
     */
    fun showPriceTipDialog() {
        if (priceTipDialog == null) {
            priceTipDialog =
                    CustomDialog(this, R.style.customDialog, R.layout.dialog_cdk_price_tip)
        }
        priceTipDialog?.setCanceledOnTouchOutside(false)
        priceTipDialog?.show()
        val cancel: TextView = priceTipDialog!!.findViewById(R.id.cancel)
        val ok: TextView = priceTipDialog!!.findViewById(R.id.ok)
        ok.setOnClickListener {
            submitCdk()
            priceTipDialog?.dismiss()
        }
        cancel.setOnClickListener {
            priceTipDialog?.dismiss()
        }

    }

    /**
     * setContentView has to run before initListeners and initData, because both reach views
     * through the synthetic layout properties.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_shelf_last)
        initListeners()
        initData()
    }

    companion object {

    }

    /**
     * Any dialog still showing is dismissed so that its window does not outlive the destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (confirmDialog != null) {
            if (confirmDialog!!.isShowing) {
                confirmDialog?.dismiss()
            }
        }
        if (priceTipDialog?.isShowing == true) {
            priceTipDialog?.dismiss()
        }
    }
}
