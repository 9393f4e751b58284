/*
 * Lets a buyer supply a Steam link for an order, submit it through ArsLoginLinkPresenter, and then
 * move on to the result screen. Each time the screen resumes, the presenter asks whether a Steam
 * account is bound, and showBuyerUser switches between the bound layout, prefilled with the stored
 * link, and the unbound layout. Either input button saves the trimmed text in steamUrl and opens a
 * confirmation dialog. That dialog's button applies the daiBot link rule and calls
 * bindSteamAccount with orderId. On success, showSendUrl opens PyResultActivity and finishes this
 * screen.
 */
package com.fentavio.app.activity.buy.py.loginlink.ars

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.pyresult.PyResultActivity
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.common.webview.py.SteamWebActivity
import com.fentavio.app.activity.me.steambind.accountlogin.AccountLoginActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.SendUrlBean
import com.fentavio.app.entity.SteanBuyerUserBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.dialog3.LoadingDialog

class LoginLinkArsActivity : BaseActivity(), View.OnClickListener, ArsLoginLinkView {

    /**
     * lateinit and assigned in readIntentExtras during onCreate. onResume and the URL dialog both
     * call it, so it must be set before either of them runs.
     */
    private lateinit var presenter: ArsLoginLinkPresenter
    private var orderId: String? = null
    /**
     * Read from the intent extras and passed on unchanged to the result screen. When it equals
     * "H", only links with the s.team friend prefix are accepted.
     */
    private var daiBot: String? = null
    private var urlDialog: LayoutDialog? = null
    private var payDialog: LayoutDialog? = null
    private var confirmDialog: LayoutDialog? = null
    private var loadingDialog: LoadingDialog? = null
    private var syncDialog: LoadingDialog? = null
    private var orderDialog: LoadingDialog? = null
    /**
     * Shared state: written by both input buttons and by showBuyerUser, then read by showUrlDialog
     * for its displayed text, for the prefix check, and for the submit call.
     */
    private var steamUrl: String? = null
    private var glideManager: GlideManager? = null
    private var noticeDialog: LayoutDialog? = null

    private val logUtil: LogUtil = LogUtil.getInstance()

    /**
     * Returns a new presenter on every call. The presenter field is a separate instance, created
     * in readIntentExtras.
     */
    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): ArsLoginLinkPresenter {
        return ArsLoginLinkPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_link)
        // Runs before initListeners, so orderId, daiBot and the presenter are already set before
        // any click handler can fire.
        readIntentExtras()
        initListeners()
    }

    private fun initListeners() {
        // All three loading dialogs can be cancelled by the user. Their sizes are given in dp and
        // converted to pixels.
        loadingDialog = LoadingDialog.LoadingBuilder(this).setHeight(Util.dip2px(this, 120f))
                .setWidth(Util.dip2px(this, 120f)).setTipText("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.")
                .setTipTextSize(10).setCancelable(true).create()
        syncDialog = LoadingDialog.LoadingBuilder(this).setHeight(Util.dip2px(this, 150f))
                .setWidth(Util.dip2px(this, 170f)).setTipText("Steam账号信息同步中，估计60秒左右，请耐心等待..(若退出当前页面需要重新填写Steam个人链接).")
                .setTipTextSize(10).setCancelable(true).create()
        orderDialog = LoadingDialog.LoadingBuilder(this).setHeight(Util.dip2px(this, 120f))
                .setWidth(Util.dip2px(this, 120f)).setTipText("订单确认中,请耐心等待网络返回,请不要退出当前页面.")
                .setTipTextSize(10).setCancelable(true).create()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.info).setOnClickListener {
            val intent = Intent(this, TipInfoNetActivity::class.java).putExtra("type", "URLFILL")
            startActivity(intent)
        }
        // All three layouts are routed to onClick. That method only handles oneLayout and
        // twoLayout, so a tap on threeLayout changes nothing there.
        findViewById<RelativeLayout>(R.id.oneLayout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.twoLayout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.threeLayout).setOnClickListener(this)
        findViewById<ImageView>(R.id.goToLink).setOnClickListener {
            showNoticeDialog()
        }
        // The submit path for the manual-entry field. Blank or whitespace-only input shows a toast
        // and stops here, before the dialog opens.
        findViewById<Button>(R.id.linkOk).setOnClickListener {
            val steamUrlEd = findViewById<EditText>(R.id.steamUrlEd)
            steamUrl = steamUrlEd.text.toString().trim()
            if (TextUtils.isEmpty(steamUrl)) {
                toastShow("输入steam链接不能为空")
                return@setOnClickListener
            }
            showUrlDialog()
        }
        // The submit path for the bound-account field, which showBuyerUser fills with the stored
        // link. It has the same empty check as the other button.
        findViewById<Button>(R.id.login).setOnClickListener {
            val steamUrlText = findViewById<EditText>(R.id.steamUrlText)
            steamUrl = steamUrlText.text.toString().trim()
            if (TextUtils.isEmpty(steamUrl)) {
                toastShow("输入steam链接不能为空")
                return@setOnClickListener
            }
            showUrlDialog()
        }
        findViewById<Button>(R.id.bind).setOnClickListener {
            // The double-click guard keeps a quick second tap from starting the bind screen twice.
            if (Util.isFastDoubleClick()) return@setOnClickListener
            val intent = Intent(this, AccountLoginActivity::class.java).putExtra("area", Constant.AREA_ARS)
            startActivity(intent)
        }
        findViewById<SimpleDraweeView>(R.id.pic).setImageURI(Constant.DAI_GOU_BUY_THREE_URL)
        findViewById<SimpleDraweeView>(R.id.pic).setOnClickListener {
            val intent = Intent(this, ImageDetailActivity::class.java).putExtra("images", Constant.DAI_GOU_BUY_THREE_URL)
            startActivity(intent)
        }
    }

    private fun readIntentExtras() {
        // If the intent has no extras or no such key, the value is null.
        orderId = intent?.extras?.getString("orderId")
        daiBot = intent?.extras?.getString("daiBot")
        presenter = newPresenter()
        glideManager = GlideManager(this)
    }

    override fun onResume() {
        super.onResume()
        // Re-queries on every resume, not only the first time, so the bound and unbound layouts
        // are refreshed whenever the user comes back to this screen.
        presenter.queryBoundUser()
    }

    override fun showError(errorMsg: String?) {
        toastShow(errorMsg)
    }

    override fun showBuyerUser(basemodel: BaseModel<SteanBuyerUserBean>?) {
        try {
            // A null basemodel makes the !! throw. The catch below takes it, and both layouts keep
            // their current visibility.
            if (basemodel?.isSuccess!!) {//已绑定
                findViewById<LinearLayout>(R.id.bindLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.noBind).visibility = View.GONE
                steamUrl = basemodel.result.steamUrl
                findViewById<EditText>(R.id.steamUrlText)?.setText(steamUrl)
            } else {
                // Only code 203 switches to the unbound layout. Any other failure code leaves the
                // layouts as they were.
                if (basemodel.code == 203) {//未绑定
                    findViewById<LinearLayout>(R.id.bindLayout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.noBind).visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showSendUrl(baseModel: BaseModel<SendUrlBean>?) {
        if (baseModel?.isSuccess!!) {
            toastShow(baseModel.message)
            // orderId and daiBot are passed on, and finish() removes this screen from the back
            // stack, so Back from the result screen does not return here.
            val intent = Intent(this, PyResultActivity::class.java).putExtra("orderId", orderId).putExtra("daiBot", daiBot)
            startActivity(intent)
            finish()
        } else {
            toastShow(baseModel.message)
        }
    }

    /**
     * Switches between two tabs. The indicator uses INVISIBLE, so it keeps its space, while the
     * content panels use GONE, so the hidden panel takes no room.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.oneLayout) {
            findViewById<View>(R.id.tabOne)?.visibility = View.VISIBLE
            findViewById<View>(R.id.tabTwo)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.titleOne)?.setTextColor(ContextCompat.getColor(BaseApplication.a(), R.color.text_black))
            findViewById<TextView>(R.id.titleTwo)?.setTextColor(ContextCompat.getColor(BaseApplication.a(), R.color.text_gray2))
            findViewById<LinearLayout>(R.id.linOne).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linTwo).visibility = View.GONE
        } else if (v?.id == R.id.twoLayout) {
            findViewById<View>(R.id.tabOne)?.visibility = View.INVISIBLE
            findViewById<View>(R.id.tabTwo)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.titleOne)?.setTextColor(ContextCompat.getColor(BaseApplication.a(), R.color.text_gray2))
            findViewById<TextView>(R.id.titleTwo)?.setTextColor(ContextCompat.getColor(BaseApplication.a(), R.color.text_black))
            findViewById<LinearLayout>(R.id.linOne).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linTwo).visibility = View.VISIBLE
        }
    }

    private fun showUrlDialog() {
        // A new dialog is built on every call, so the text and the listeners always match the
        // current steamUrl.
        urlDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_py_login_url_confirm)
        urlDialog?.setCanceledOnTouchOutside(false)
        urlDialog?.show()
        var urlBtn = urlDialog?.findViewById<View>(R.id.urlBtn) as Button
        var cancel = urlDialog?.findViewById<View>(R.id.cancel) as ImageView
        var payUrl = urlDialog?.findViewById<View>(R.id.payUrl) as TextView
        var urlStr = resources.getString(R.string.verify_login_url)
        // Puts steamUrl into the verify_login_url format string, so the user sees the exact link
        // before it is sent.
        var content = String.format(urlStr, steamUrl)
        payUrl.text = content
        urlBtn.setOnClickListener {
            try {
                if (Util.isFastDoubleClick()) return@setOnClickListener
                // The dialog closes before the check below. A rejected link therefore leaves no
                // dialog open, and the user must press the input button again.
                urlDialog?.dismiss()
                if ("H" == daiBot && !TextUtils.isEmpty(steamUrl) && !steamUrl!!.startsWith("https://s.team/p/")) {
                    toastShow("卖家手动发货,必须填写好友链接.")
                    return@setOnClickListener
                }
                // The result comes back asynchronously through showSendUrl.
                presenter.bindSteamAccount(orderId, steamUrl)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancel.setOnClickListener {
            urlDialog?.dismiss()
        }
    }

    private fun showNoticeDialog() {
        // The notice dialog is created once and reused on later calls. Only the first call
        // inflates its layout.
        if (noticeDialog != null) {
            noticeDialog?.setCanceledOnTouchOutside(false)
            noticeDialog?.show()
        } else {
            noticeDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_notice_url_confirm)
            noticeDialog?.setCanceledOnTouchOutside(false)
            noticeDialog?.show()
        }
        // The views are looked up again and the listeners set again on every call.
        // setOnClickListener replaces the previous listener, so handlers do not pile up.
        var pyWeb = noticeDialog?.findViewById<View>(R.id.pyWeb) as TextView
        var otherWeb = noticeDialog?.findViewById<View>(R.id.otherWeb) as TextView
        var copyWeb = noticeDialog?.findViewById<View>(R.id.copyWeb) as TextView
        // Opens the Steam login page in the in-app web view, with an empty title.
        pyWeb.setOnClickListener {
            if (Util.isFastDoubleClick()) return@setOnClickListener
            val intent = Intent(this, SteamWebActivity::class.java)
                    .putExtra("url", "https://steamcommunity.com/login/home").putExtra("title", Config.EMPTY)
            startActivity(intent)
            noticeDialog?.dismiss()
        }
        // Hands the same login URL to any app that handles ACTION_VIEW, usually an external
        // browser.
        otherWeb.setOnClickListener {
            if (Util.isFastDoubleClick()) return@setOnClickListener
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val url = "https://steamcommunity.com/login/home"
            intent.data = Uri.parse(url)
            startActivity(intent)
            noticeDialog?.dismiss()
        }
        // Copies the login URL to the clipboard as plain text with no label. Like the other two
        // options, it then closes the dialog.
        copyWeb.setOnClickListener {
            if (Util.isFastDoubleClick()) return@setOnClickListener
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText(null, "https://steamcommunity.com/login/home")
            cm.setPrimaryClip(mClipData)
            toastShow("复制链接成功")
            noticeDialog?.dismiss()
        }
    }

    /**
     * Dismisses each dialog that is still showing, so no dialog window is left attached to the
     * destroyed activity. Null or hidden dialogs are skipped.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (urlDialog != null && urlDialog!!.isShowing) {
            urlDialog?.dismiss()
        }
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
        if (payDialog != null && payDialog!!.isShowing) {
            payDialog?.dismiss()
        }
        if (confirmDialog != null && confirmDialog!!.isShowing) {
            confirmDialog?.dismiss()
        }
        if (syncDialog != null && syncDialog!!.isShowing) {
            syncDialog?.dismiss()
        }
        if (noticeDialog != null && noticeDialog!!.isShowing) {
            noticeDialog?.dismiss()
        }
    }
}
