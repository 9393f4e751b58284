/*
 * Lets a seller enter a CDKey for a listed game order and submit it after a confirmation step.
 * onCreate fills the game header, price and fee line from intent extras. The submit button checks
 * the input and opens a confirm dialog, whose OK sends the order id, key and area through the
 * presenter. The presenter answers through the CdkSellView callbacks: onCancelResult shows a
 * success dialog that closes the screen, and onGameDetail builds a game link and offers to open it
 * in-app, open it externally or copy it. The three dialogs are built lazily, reused, and dismissed
 * in onDestroy.
 */
package com.fentavio.app.activity.buy.cdkey.purchase.cdksell

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.fentavio.app.R
import com.fentavio.app.activity.common.webview.py.SteamWebActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CDKShelfCancelBean
import com.fentavio.app.entity.GameDetailBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog2.LayoutDialog
import java.math.BigDecimal

class CDKSellInfoActivity : BaseActivity(), View.OnClickListener, CdkSellView {
    /**
     * Each dialog field stays null until its show method first runs, then is reused; onDestroy
     * dismisses whichever ones are showing.
     */
    private var checkDialog: LayoutDialog? = null
    private var okDialog: LayoutDialog? = null
    private var urlDialog: LayoutDialog? = null
    private val logUtil: LogUtil = LogUtil.getInstance()
    private var orderId: String? = null
    private var gameAva: String? = null
    private var gameName: String? = null
    private var gameNameCn: String? = null
    private var txPrice: String? = null
    private var area: String? = null
    /**
     * Written on every submit tap, even one later dropped as a double click; the confirm dialog's
     * OK sends this field, not the live EditText text.
     */
    private var cdk: String? = null
    private var glideManager: GlideManager? = null
    private var gameId: String? = null
    /**
     * Only written by onGameDetail; it is not passed to any request.
     */
    private var appId: String? = null

    /**
     * Built during construction, before onCreate; every request from this screen goes through this
     * instance.
     */
    private var presenter: CdkSellPresenter = createSellPresenter()

    // Hands the base class a fresh presenter instance, separate from the one this activity uses
    override fun createPresenter(): RxLifecycleBase {
        return createSellPresenter()
    }

    /**
     * Used by both the presenter field and createPresenter, so each call yields a separate
     * presenter bound to this activity as its view.
     */
    protected fun createSellPresenter(): CdkSellPresenter {
        return CdkSellPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_sell_info)
        bindListeners()
        loadIntentData()
    }

    private fun bindListeners() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        // If the layout has no gameUrlImg view, no listener is bound and game details are never
        // requested.
        val view: View? = findViewById(R.id.gameUrlImg)
        view?.setOnClickListener {
            // gameId is read at tap time, so the value set later by loadIntentData is the one
            // sent; the answer arrives in onGameDetail.
            presenter.loadGameDetail(gameId)
        }
        findViewById<Button>(R.id.submit).setOnClickListener(this)
    }

    private fun loadIntentData() {
        // One try covers every step, so an exception stops all the steps after it, such as the fee
        // text when txPrice is missing.
        try {
            orderId = intent?.extras?.getString("orderId");
            gameAva = intent?.extras?.getString("gameAva");
            gameName = intent?.extras?.getString("gameName");
            gameNameCn = intent?.getExtras()?.getString("gameNameCn");
            txPrice = intent?.getExtras()?.getString("txPrice");
            area = intent?.getExtras()?.getString("area");
            gameId = intent?.getExtras()?.getString("gameId");
            findViewById<TextView>(R.id.areaName).text=area
            glideManager = GlideManager(this)
            glideManager!!.loadUrlImageOption(gameAva, findViewById<ImageView>(R.id.item_ava), R.color.bg_gray)
            // With a Chinese name, it is the main title and the other name sits below it.
            // Otherwise the other name is the title and the second line is hidden but still takes
            // its space.
            if (!TextUtils.isEmpty(gameNameCn)) {
                findViewById<TextView>(R.id.item_en)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.item_name)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.item_name)!!.text = gameNameCn
                findViewById<TextView>(R.id.item_en)!!.text = gameName
            } else {findViewById<TextView>(R.id.item_en)!!.visibility = View.INVISIBLE
                findViewById<TextView>(R.id.item_name)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.item_name)!!.text = gameName
            }
            findViewById<TextView>(R.id.item_price)!!.text = Config.MONEY + StringUtil.subZeroAndDot(txPrice)
            // The seller's share, 3% off, rounded half-up to two places: "24.5" gives 23.77. A null
            // txPrice throws here, and a non-numeric one throws NumberFormatException. Either way
            // the catch below leaves the fee text unset.
            val bigP = BigDecimal(txPrice!!)
            val bigF = BigDecimal("0.97")
            val result = bigP.multiply(bigF)
            val sellerShare = result.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            // The fee line is only set on API 24 and up; on older devices the fee view keeps its
            // layout text. The format string gets "3%" and the rounded share as its two arguments.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<TextView>(R.id.fee)!!.text = Html.fromHtml(java.lang.String.format(resources.getString(R.string.cdk_sell_info2), "3%", sellerShare), Html.FROM_HTML_MODE_LEGACY)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.submit -> {
                val cdK: EditText = findViewById(R.id.edContent)
                cdk = cdK.text.toString().trim()
                if (Util.isFastDoubleClick()) {
                    return
                }
                // The key was trimmed, so input made only of spaces is rejected here too.
                if (TextUtils.isEmpty(cdk)) {
                    toastShow("CDKey输入不为空")
                    return
                }
                showCheckDialog()
            }
        }
    }

    private fun showCheckDialog() {
        // The dialog is built once, but its listeners are set again on every show, replacing the
        // earlier ones.
        if (checkDialog == null) {
            checkDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_cdk_sell_check)
        }
        checkDialog?.setCanceledOnTouchOutside(false)
        checkDialog?.show()
        val ok: TextView = checkDialog?.findViewById<View>(R.id.ok) as TextView
        val cancel: TextView = checkDialog?.findViewById<View>(R.id.cancel) as TextView
        ok.setOnClickListener {view ->
            try {
                if (Util.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // Loading stays visible until onCancelResult or showMessage hides it.
                checkDialog?.dismiss()
                showLoading()
                presenter.cancelCdkShelf(orderId, cdk, area)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancel.setOnClickListener{view ->
            checkDialog?.dismiss()
        }
    }

    private fun showOkDialog() {
        if (okDialog == null) {
            okDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_cdk_sell_check_ok)
        }
        okDialog?.setCanceledOnTouchOutside(false)
        okDialog?.show()
        val cancel: ImageView = okDialog?.findViewById<View>(R.id.cancel) as ImageView
        // Closing this dialog ends the whole screen, since the listing has been submitted.
        cancel.setOnClickListener{view ->
            finish()
            okDialog?.dismiss()
        }
    }

    /**
     * The listeners are rebound on each call, so they use the url from the latest game-detail
     * result.
     */
    private fun showUrlDialog(url: String?) {
        if (urlDialog == null) {
            urlDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_notice_url_confirm)
        }
        urlDialog?.setCanceledOnTouchOutside(false)
        urlDialog?.show()
        val pyWeb: TextView = urlDialog?.findViewById<View>(R.id.pyWeb) as TextView
        val otherWeb: TextView = urlDialog?.findViewById<View>(R.id.otherWeb) as TextView
        val copyWeb: TextView = urlDialog?.findViewById<View>(R.id.copyWeb) as TextView
        // This button dismisses before the double-click check, so a fast second tap only closes
        // the dialog. The other two buttons check first.
        pyWeb.setOnClickListener {
            urlDialog?.dismiss()
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (!TextUtils.isEmpty(url)) {
                // Opens the link in the app's own web screen with an empty title.
                startActivity(Intent(this@CDKSellInfoActivity, SteamWebActivity::class.java).putExtra("url", url).putExtra("title", Config.EMPTY))
            } else {
                toastShow("此游戏链接获取为空,请向管理员反馈")
            }
        }
        otherWeb.setOnClickListener {
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
            val intent: Intent = Intent()
            // An implicit VIEW intent that lets the system choose an app for the parsed link.
            intent.action = "android.intent.action.VIEW"
            if (!TextUtils.isEmpty(url)) {
                intent.data = Uri.parse(url)
                startActivity(intent)
            } else {
                toastShow("此游戏链接获取为空,请向管理员反馈")
            }
            urlDialog?.dismiss()
        }
        copyWeb.setOnClickListener {
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
            urlDialog?.dismiss()
            if (!TextUtils.isEmpty(url)) {
                val cm: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // A plain-text clip with no label.
                val mClipData: ClipData = ClipData.newPlainText(null, url)
                cm.setPrimaryClip(mClipData)
                toastShow("复制游戏链接成功")
            } else {
                toastShow("此游戏链接获取为空,请向管理员反馈")
            }
        }
    }

    /**
     * Hides loading as well as showing the text, so a pending submit does not leave the loading
     * view stuck.
     */
    override fun showMessage(message: String?) {
        toastShow(message)
        hideLoading()
    }

    /**
     * A null result throws here. On success, code 203 only shows the server message and keeps the
     * typed key. Any other success code clears the input and opens the done dialog. A failure
     * shows the server message.
     */
    override fun onCancelResult(resultModel: BaseModel<CDKShelfCancelBean>?) {
        hideLoading()
        if (resultModel!!.isSuccess) {
            if (resultModel.code == 203) {
                toastShow(resultModel.message)
            } else {
                toastShow("挂单成功")
                val cdkSell: EditText = findViewById(R.id.edContent)
                cdkSell.setText(null)
                showOkDialog()
            }
        } else {
            toastShow(resultModel.message)
        }
    }

    /**
     * Loading was never shown for this request, so nothing is hidden here; a null result throws on
     * this line.
     */
    override fun onGameDetail(resultModel: BaseModel<GameDetailBean>?) {
        if (resultModel!!.isSuccess) {
            val bean: GameDetailBean = resultModel.result
            appId = bean.appId
            // The link is the config prefix followed by the app id, for example the prefix plus
            // "570".
            val url = Config.DEFAULT_STEAM_GAME_HEADER + appId
            if (!TextUtils.isEmpty(url)) {
                showUrlDialog(url)
            }
        } else {
            toastShow(resultModel.message)
        }
    }

    /**
     * Dialogs still showing are dismissed so that none of their windows outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (checkDialog != null && checkDialog!!.isShowing()) {
            checkDialog?.dismiss()
        }
        if (okDialog != null && okDialog!!.isShowing()) {
            okDialog?.dismiss()
        }
        if (urlDialog != null && urlDialog!!.isShowing()) {
            urlDialog?.dismiss()
        }
    }

    companion object
}
