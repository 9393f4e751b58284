/*
 * Shows a screen for listing CDK codes for sale. It fills the item views from launch extras and
 * shows the payout left after a 3% fee. On submit it checks the entered codes, rejects duplicate
 * lines, and asks for confirmation in a dialog before sending the game id, raw codes and price to
 * CancelShelfPresenter. The presenter answers through onCancelShelf or showMessage, and both hide
 * the loading indicator shown when the request began. The dialog is kept in a field so onDestroy
 * can dismiss it if it is still open.
 */
package com.fentavio.app.activity.buy.cdkey.sellcdk

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fentavio.app.R
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CDKShelfCancelBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog2.LayoutDialog
import java.math.BigDecimal

class CDKSellActivity : BaseActivity(), View.OnClickListener, CancelShelfView {

    companion object

    private var cdk: String? = null
    private var cdkPrice: String? = null
    private var gameId: String? = null
    private var gameAvatar: String? = null
    private var gameName: String? = null
    private var originalPrice: String? = null
    private var wantPrice: String? = null
    private var itemNameCn: String? = null
    private var glideManager: GlideManager? = null
    private var confirmDialog: LayoutDialog? = null//二次确认提示弹窗

    private var logUtil: LogUtil = LogUtil.getInstance()

    /**
     * Submit requests go through this field, while createPresenter hands the base class a separate
     * instance built the same way.
     */
    private var presenter: CancelShelfPresenter = initPresenter()

    override fun createPresenter(): RxLifecycleBase {
        return initPresenter()
    }

    protected fun initPresenter(): CancelShelfPresenter {
        return CancelShelfPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_sell_last)
        initListeners()
        // Must run after setContentView, because it looks views up by id.
        readIntentData()
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<Button>(R.id.submit).setOnClickListener(this)
    }

    private fun readIntentData() {
        // Any exception, such as a null wantPrice hitting the !! below or a non-numeric price, is
        // only printed, so the views after the failing step stay unfilled.
        try {
            gameId = intent?.extras?.getString("gameId")
            gameAvatar = intent?.extras?.getString("gameAva")
            gameName = intent?.extras?.getString("gameName")
            originalPrice = intent?.extras?.getString("oriPrice")
            wantPrice = intent?.extras?.getString("wantPrice")

            // A null wantPrice becomes the text "null" here; the field is then disabled, so the
            // price submitted later is always this launch value.
            findViewById<EditText>(R.id.edprice).setText(wantPrice.toString())
            findViewById<EditText>(R.id.edprice).isEnabled = false
            glideManager = GlideManager(this)
            glideManager?.loadUrlImageOption(gameAvatar, findViewById(R.id.item_ava), R.color.bg_gray)


            if (itemNameCn == null || TextUtils.isEmpty(itemNameCn)) {
                findViewById<TextView>(R.id.item_en).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.item_name).visibility = View.VISIBLE
                findViewById<TextView>(R.id.item_name).text = gameName
            } else {
                findViewById<TextView>(R.id.item_en).visibility = View.VISIBLE
                findViewById<TextView>(R.id.item_name).visibility = View.VISIBLE
                findViewById<TextView>(R.id.item_name).text = itemNameCn
                findViewById<TextView>(R.id.item_en).text = gameName
            }

            findViewById<TextView>(R.id.item_price).text = "￥" + StringUtil.subZeroAndDot(originalPrice)

            // Payout is 97% of the asking price, rounded half-up to two decimals, e.g. "9.99"
            // gives 9.6903 and shows 9.69, and "100" shows 97.00.
            val fee = BigDecimal(wantPrice!!).multiply(BigDecimal("0.97")).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            findViewById<TextView>(R.id.fee).text = String.format(resources.getString(R.string.cdk_fee_info), "3%", fee)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.submit -> {
                // cdk keeps the trimmed raw input, which is what gets submitted; only cdkText
                // below is normalised.
                cdk = findViewById<EditText>(R.id.edContent).text.toString().trim()
                cdkPrice = findViewById<EditText>(R.id.edprice).text.toString().trim()
                if (TextUtils.isEmpty(cdk)) {
                    toastShow("CDK输入不为空")
                    return
                }
                if (TextUtils.isEmpty(cdkPrice)) {
                    toastShow("CDK 价格输入不为空")
                    return
                }
                // Strips a currency sign so only the number is sent.
                if (cdkPrice!!.contains("￥")) {
                    cdkPrice = cdkPrice!!.replace("￥", "").trim()
                }

                // Normalised copy used only for the duplicate check; the raw input is what gets submitted
                var cdkText = cdk!!.replace("\r\n", "\n").replace(" ", "")
                cdkText = cdkText.toUpperCase()



                // Because of the earlier normalisation, lines that differ only in case, spaces or
                // CRLF endings compare equal, e.g. "abc\nA B C" gives two "ABC" entries and is
                // rejected. Two or more blank lines also count as duplicates of each other.
                val cdkLines = cdkText.split("\n")

                val set = HashSet<String>()
                for (j in cdkLines.indices) {
                    set.add(cdkLines[j])
                }
                // A smaller set than line count means at least one line repeated.
                if (set.size < cdkLines.size) {
                    toastShow("CDK输入有重复")
                    return
                }
                showConfirmDialog()
            }
        }
    }

    private fun showConfirmDialog() {
        // A new dialog is built on each submit and replaces the field, so onDestroy only sees the
        // latest one.
        confirmDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_cdk_shelf_confirm_info)
        confirmDialog?.setCanceledOnTouchOutside(false)
        confirmDialog?.show()
        val okBtn = confirmDialog?.findViewById<TextView>(R.id.ok)!!
        val cancelBtn = confirmDialog?.findViewById<TextView>(R.id.cancel)!!
        val title = confirmDialog?.findViewById<TextView>(R.id.title)!!
        val content = confirmDialog?.findViewById<TextView>(R.id.content)!!
        val contentTwo = confirmDialog?.findViewById<TextView>(R.id.contentTwo)!!
        title.text = "确认挂单"
        content.text = "1.请务必确保上架的CDK所兑换的游戏和上架填写资料时选择的游戏是同款，分清本体、DLC、普通版、豪华版等区别"
        content.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red))
        contentTwo.text = "2.如提交的CDK和所选游戏不同，系统会判定出售失败，并退款给买家，所产生的卖家损失平台概不负责"
        contentTwo.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red))

        okBtn.setOnClickListener { v ->
            try {
                // Ignores rapid repeat taps so the request is not sent twice.
                if (Util.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                confirmDialog?.dismiss()
                showLoading()
                // Uses the cdk and cdkPrice captured when submit passed validation, not the
                // current field text.
                presenter.cancelShelf(gameId, cdk, cdkPrice, "0")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancelBtn.setOnClickListener { confirmDialog?.dismiss() }
    }

    /**
     * Error path from the presenter; it also clears the loading state set before the request.
     */
    override fun showMessage(msg: String?) {
        toastShow(msg)
        hideLoading()
    }

    override fun onCancelShelf(bean: BaseModel<CDKShelfCancelBean>?) {
        hideLoading()
        // A null bean throws here. A successful response with code 203 only shows its message and
        // keeps the screen open, while other successes clear the input and finish.
        if (bean!!.isSuccess) {
            if (bean.code == 203) {
                toastShow(bean.message)
            } else {
                toastShow("挂单成功")
                findViewById<EditText>(R.id.edContent).setText(null)
                finish()
            }
        } else {
            toastShow(bean.message)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog that is still showing so it does not outlive the activity's window.
        if ((confirmDialog != null)) {
            run {
                if (confirmDialog!!.isShowing) {
                    confirmDialog?.dismiss()
                }
            }
        }
    }


}
