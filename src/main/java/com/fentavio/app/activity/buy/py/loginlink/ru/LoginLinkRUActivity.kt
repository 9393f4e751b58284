/*
 * Lets a buyer submit a Steam link for an order, then opens the result screen once the server
 * accepts it. onCreate reads orderId and daiBot from the intent and builds the presenter before
 * wiring the views. Each onResume asks the presenter for bind info, and onBindInfoLoaded switches
 * between the bound and unbound layouts. Either input path stores the link in steamUrl, which a
 * confirm dialog shows, checks against the daiBot rule and passes to requestLoginUrl;
 * onLoginUrlLoaded then opens PyResultActivity and closes this screen. A separate notice dialog
 * offers three ways to reach the Steam login page.
 */
package com.fentavio.app.activity.buy.py.loginlink.ru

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

/**
 * Serves as the LoginLinkView the presenter reports back to, and as the click listener for the tab
 * headers.
 */
class LoginLinkRUActivity : BaseActivity(), View.OnClickListener, LoginLinkView {
    /**
     * Assigned in initData, before any listener or onResume can use it; this is the instance that
     * queryBindInfo and requestLoginUrl are called on.
     */
    private lateinit var presenter: LoginLinkRUPresenter
    /**
     * Read from the intent extras and stays null if the extra is missing; it is passed unchanged
     * to requestLoginUrl and to PyResultActivity.
     */
    private var orderId: String? = null
    /**
     * When this equals "H", the confirm dialog accepts only links with the required friend-link
     * prefix; it is also forwarded to PyResultActivity.
     */
    private var daiBot: String? = null
    private var loginUrlDialog: LayoutDialog? = null
    private var bindDialog: LayoutDialog? = null
    private var tipDialog: LayoutDialog? = null
    private var netLoadingDialog: LoadingDialog? = null
    private var syncLoadingDialog: LoadingDialog? = null
    private var orderLoadingDialog: LoadingDialog? = null
    /**
     * Shared by both input buttons and by onBindInfoLoaded, so the last writer decides what gets
     * confirmed. Example: bind info fills in link A, then the user types B into steamUrlEd and
     * taps linkOk, so B is shown and submitted.
     */
    private  var steamUrl: String? = null
    private var glideManager: GlideManager? = null
    /**
     * Built on first use in showNoticeDialog and reused after that.
     */
    private var noticeDialog: LayoutDialog? = null
    private val logUtil = LogUtil.getInstance()
    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): LoginLinkRUPresenter {
        return LoginLinkRUPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_link)
        // initData must run first so that the presenter and the order extras exist before any
        // button can fire.
        initData()
        initListeners()
    }
    private fun initListeners() {
        // The three loading dialogs are all cancelable, so the user can close them by going back.
        netLoadingDialog = LoadingDialog.LoadingBuilder(this)
                .setHeight(Util.dip2px(this, 120f))
                .setWidth(Util.dip2px(this, 120f))
                .setTipText("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.")
                .setTipTextSize(10)
                .setCancelable(true).create()
        syncLoadingDialog = LoadingDialog.LoadingBuilder(this)
                .setHeight(Util.dip2px(this, 150f))
                .setWidth(Util.dip2px(this, 170f))
                .setTipText("Steam账号信息同步中，估计60秒左右，请耐心等待..(若退出当前页面需要重新填写Steam个人链接).")
                .setTipTextSize(10)
                .setCancelable(true)
                .create()
        orderLoadingDialog = LoadingDialog.LoadingBuilder(this)
                .setHeight(Util.dip2px(this, 120f))
                .setWidth(Util.dip2px(this, 120f))
                .setTipText("订单确认中,请耐心等待网络返回,请不要退出当前页面.")
                .setTipTextSize(10)
                .setCancelable(true)
                .create()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        this.findViewById<TextView>(R.id.info).setOnClickListener {
            val intent = Intent(this, TipInfoNetActivity::class.java).putExtra("type","URLFILL")
            startActivity(intent)
        }
        this.findViewById<RelativeLayout>(R.id.oneLayout).setOnClickListener(this)
        this.findViewById<RelativeLayout>(R.id.twoLayout).setOnClickListener(this)
        this.findViewById<RelativeLayout>(R.id.threeLayout).setOnClickListener(this)
        findViewById<ImageView>(R.id.goToLink).setOnClickListener{
            showNoticeDialog()
        }
        // Manual-entry path: reads steamUrlEd and opens the confirm dialog only when the trimmed
        // text is non-empty.
        findViewById<Button>(R.id.linkOk).setOnClickListener { v ->
            val steamUrlEd = findViewById<EditText>(R.id.steamUrlEd)
            steamUrl = steamUrlEd?.text.toString()
            // Trimming makes whitespace-only input count as empty, so "   " triggers the
            // empty-link toast.
            steamUrl = steamUrl!!.trim()
            if (TextUtils.isEmpty(steamUrl)) {
                toastShow("输入steam链接不能为空")
                return@setOnClickListener
            }
            showLoginUrlDialog()
        }
        // Bound-account path: reads steamUrlText, which onBindInfoLoaded prefills and the user may
        // still edit.
        findViewById<Button>(R.id.login).setOnClickListener(View.OnClickListener {
            val steamUrlText = findViewById<EditText>(R.id.steamUrlText)
            steamUrl = steamUrlText?.text.toString()
            steamUrl = steamUrl!!.trim()
            if (TextUtils.isEmpty(steamUrl)) {
                toastShow("输入steam链接不能为空")
                return@OnClickListener
            }
            showLoginUrlDialog()
        })
        findViewById<Button>(R.id.bind).setOnClickListener(View.OnClickListener {
            // Ignores rapid repeat taps so that AccountLoginActivity is not started twice.
            if (Util.isFastDoubleClick()) return@OnClickListener
            //start bind
            val intent = Intent(this, AccountLoginActivity::class.java).putExtra("area",Config.getAreaName())
            startActivity(intent)
        })
        // The same image address is shown here and handed to ImageDetailActivity for the full-size
        // view.
        findViewById<SimpleDraweeView>(R.id.pic).setImageURI(Constant.DAI_GOU_BUY_THREE_URL)
        findViewById<SimpleDraweeView>(R.id.pic).setOnClickListener {
            val intent = Intent(this, ImageDetailActivity::class.java).putExtra("images",Constant.DAI_GOU_BUY_THREE_URL)
            startActivity(intent)
        }
    }

    private fun initData() {

        this.orderId = intent?.extras?.getString("orderId")
        this.daiBot = intent?.extras?.getString("daiBot")

        presenter = newPresenter()
        this.glideManager = GlideManager(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the layout refreshes after the user comes back from binding an
        // account in AccountLoginActivity.
        presenter.queryBindInfo()
    }
    override fun showMessage(message: String?) {
        toastShow(message)
    }

    /**
     * A success response shows bindLayout and copies the bound link into steamUrl and
     * steamUrlText. Code 203 shows the noBind layout instead. Any other failure leaves the
     * visibility as it was. Exceptions, including a null response, are printed and swallowed.
     */
    override fun onBindInfoLoaded(response: BaseModel<SteanBuyerUserBean>?) {
        try {
            if (response!!.isSuccess) {
                val bindLayout = findViewById<LinearLayout>(R.id.bindLayout)
                bindLayout.visibility = View.VISIBLE
                val noBind = findViewById<LinearLayout>(R.id.noBind)
                noBind.visibility = View.GONE
                val resultBean = response.result
                steamUrl = resultBean.steamUrl
                val textId = findViewById<EditText>(R.id.steamUrlText)
                textId?.setText(steamUrl)
            } else {
                if (response.code == 203){
                    val bindLayout = findViewById<LinearLayout>(R.id.bindLayout)
                    bindLayout.visibility = View.GONE
                    val noBind = findViewById<LinearLayout>(R.id.noBind)
                    noBind.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * On success, shows the server message, opens PyResultActivity with the same orderId and
     * daiBot, and finishes so that Back does not return to this form. On failure, only the message
     * is shown and the user can try again.
     */
    override fun onLoginUrlLoaded(response: BaseModel<SendUrlBean>?) {
        if (response!!.isSuccess){
            toastShow(response!!.message)
            val intent = Intent(this, PyResultActivity::class.java).putExtra("orderId",orderId).putExtra("daiBot",daiBot)
            startActivity(intent)
            finish()
        }else{
            toastShow(response.message)
        }
    }

    /**
     * Switches between the two tabs: it shows the chosen tab indicator and content and darkens its
     * title, while hiding the other tab's content and greying its title.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.oneLayout -> {
                findViewById<View>(R.id.tabOne)?.visibility = View.VISIBLE
                findViewById<View>(R.id.tabTwo)?.visibility = View.INVISIBLE
                //切换字体颜色
                findViewById<TextView>(R.id.titleOne)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(),R.color.text_black))
                findViewById<TextView>(R.id.titleTwo)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(),R.color.text_gray2))
                findViewById<LinearLayout>(R.id.linOne).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linTwo).visibility = View.GONE
            }
            R.id.twoLayout -> {
                findViewById<View>(R.id.tabOne)?.visibility = View.INVISIBLE
                findViewById<View>(R.id.tabTwo)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.titleOne)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(),R.color.text_gray2))
                findViewById<TextView>(R.id.titleTwo)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(),R.color.text_black))
                findViewById<LinearLayout>(R.id.linOne).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linTwo).visibility = View.VISIBLE
            }
        }
    }
    /**
     * Builds a new dialog on every call and cannot be dismissed by tapping outside it. The current
     * steamUrl is formatted into verify_login_url so the user can check the link before it is
     * sent.
     */
    private fun showLoginUrlDialog(){
        loginUrlDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_py_login_url_confirm)
        loginUrlDialog?.setCanceledOnTouchOutside(false)
        loginUrlDialog?.show()
        val confirmBtn = loginUrlDialog?.findViewById<View>(R.id.urlBtn) as Button
        val cancelBtn = loginUrlDialog?.findViewById<View>(R.id.cancel) as ImageView
        val payUrl = loginUrlDialog?.findViewById<View>(R.id.payUrl) as TextView
        payUrl.text = String.format(resources.getString(R.string.verify_login_url), steamUrl)
        confirmBtn.setOnClickListener(View.OnClickListener {
            try{
                // The dialog is dismissed before validation, so a rejected link closes it and the
                // user must tap the submit button again.
                if (Util.isFastDoubleClick()) return@OnClickListener
                loginUrlDialog?.dismiss()
                // Rule: when daiBot is "H", the link must start with the friend-link prefix.
                // Example: with daiBot "H", a link without that prefix gets the manual-delivery
                // toast and no request is made. With any other daiBot, any non-empty link is sent.
                if ("H" == daiBot && !TextUtils.isEmpty(steamUrl)) {
                    if (!steamUrl!!.startsWith("https://s.team/p/")) {
                        toastShow("卖家手动发货,必须填写好友链接.")
                        return@OnClickListener
                    }
                }
                presenter.requestLoginUrl(orderId,steamUrl)
            }catch (e:Exception){e.printStackTrace()}
        })
        cancelBtn.setOnClickListener { loginUrlDialog?.dismiss() }
    }

    /**
     * The dialog is created once, but its view lookups and click listeners run again on each show,
     * replacing the earlier listeners.
     */
    private fun showNoticeDialog(){
        if (noticeDialog == null) {
            noticeDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_notice_url_confirm)
        }
        noticeDialog?.setCanceledOnTouchOutside(false)
        noticeDialog?.show()
        val pyWeb = noticeDialog?.findViewById<View>(R.id.pyWeb) as TextView
        val otherWeb = noticeDialog?.findViewById<View>(R.id.otherWeb) as TextView
        val copyWeb = noticeDialog?.findViewById<View>(R.id.copyWeb) as TextView

        pyWeb.setOnClickListener(View.OnClickListener {
            if (Util.isFastDoubleClick()) return@OnClickListener
            // Opens the login page inside the app's SteamWebActivity with an empty title.
            val intent = Intent(this, SteamWebActivity::class.java).putExtra("url","https://steamcommunity.com/login/home").putExtra("title", Config.EMPTY)
            startActivity(intent)
            noticeDialog?.dismiss()

        })

        otherWeb.setOnClickListener(View.OnClickListener {
            if (Util.isFastDoubleClick()) return@OnClickListener
            //浏览器或者其他app
            val intent = Intent()
            // An implicit VIEW intent lets the system pick a browser or another app that can
            // handle the page.
            intent.action = "android.intent.action.VIEW"
            val url = Uri.parse("https://steamcommunity.com/login/home")
            intent.data = url
            startActivity(intent)
            noticeDialog?.dismiss()
        })
        copyWeb.setOnClickListener(View.OnClickListener {
            if (Util.isFastDoubleClick()) return@OnClickListener
            val cm = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Puts the login page address on the clipboard as plain text with no label.
            val mClipData = ClipData.newPlainText(null, "https://steamcommunity.com/login/home")
            cm.setPrimaryClip(mClipData)
            toastShow("复制链接成功")
            noticeDialog?.dismiss()
        })
    }

    /**
     * Dismisses each of these dialogs that is still showing, so that none stays attached to the
     * destroyed activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
     if (loginUrlDialog!=null) {
            if (loginUrlDialog!!.isShowing) loginUrlDialog?.dismiss()
        }
        if (netLoadingDialog!=null) {
            if (netLoadingDialog!!.isShowing) netLoadingDialog?.dismiss()
        }
        if (bindDialog!=null) {
            if (bindDialog!!.isShowing) bindDialog?.dismiss()
        }
        if (tipDialog!=null) {
            if (tipDialog!!.isShowing) tipDialog?.dismiss()
        }
        if (syncLoadingDialog!=null) {
            if (syncLoadingDialog!!.isShowing) syncLoadingDialog?.dismiss()
        }

        if (noticeDialog!=null) {
            if (noticeDialog!!.isShowing) noticeDialog?.dismiss()
        }
    }
}
