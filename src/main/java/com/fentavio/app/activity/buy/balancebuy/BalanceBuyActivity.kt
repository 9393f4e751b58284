/*
 * Runs a balance-purchase screen. On launch it asks the presenter for the bound account, the game
 * discount and a tip banner, then shows the verification state and the price. The bind button
 * starts a login job through WorkManager, and its outcome arrives as EventBus events. Those events
 * and the presenter's error codes are turned into Handler messages and handled in one switch on
 * the main looper. Code 200 opens a dialog that runs three presenter checks, and once all three
 * report ready, checkAndLoadPrice either binds the account once or reloads the market status.
 */
package com.fentavio.app.activity.buy.balancebuy

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.facebook.drawee.view.SimpleDraweeView
import com.fentavio.app.R
import com.fentavio.app.activity.buy.steamcharge.balance.purchase.PurchaseOrderActivity
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.common.webview.py.SteamWebActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.SteanBuyerUserBean
import com.fentavio.app.entity.TipInfoNetModel
import com.fentavio.app.entity.py.FunSettingBean
import com.fentavio.app.entity.py.GameDiscountBean
import com.fentavio.app.model.event.BusEvent
import com.fentavio.app.net.retrofit.ApiConfig
import com.fentavio.app.steam.client.SteamLoginWorkerManager
import com.fentavio.app.steam.client.FentaVioActivity
import com.fentavio.app.steam.database.DatabaseKeys
import com.fentavio.app.steam.database.DatabaseManager
import com.fentavio.app.steam.database.SteamUserBeanDao
import com.fentavio.app.steam.entity.SteamAccount
import com.fentavio.app.util.AESUtils
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.dialog.CustomDialog
import com.umeng.analytics.MobclickAgent

import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BalanceBuyActivity : BaseActivity(), View.OnClickListener, BalanceBuyView {

    private var gameId: String? = null
    /**
     * Set to true by either successful account callback and to false by the 203 result. While
     * false, a bind always starts the login job, and checkAndLoadPrice binds instead of reloading
     * the market status.
     */
    private var isAccountBound = false
    /**
     * Despite its name, this holds the reused check dialog built in showInfoDialog, not the
     * loading indicator that showLoading and hideLoading drive.
     */
    private var loadingDialog: CustomDialog? = null
    private var checkLayout: LinearLayout? = null
    private var errorLayout: LinearLayout? = null
    private var messageView: TextView? = null
    private var closeImage: ImageView? = null
    /**
     * Collects the error lines shown in the dialog. showInfoDialog replaces it on each open, so
     * messages from an earlier run do not carry over.
     */
    private var messageBuffer: StringBuilder? = null
    private var gameDetail: SteamAccount? = null

    /**
     * The three readiness flags start false and are cleared again on every bind action.
     * checkAndLoadPrice acts only after all three callbacks have set them in the current round.
     */
    private var isDiscountReady = false
    private var isTipReady = false
    private var isLoginReady = false

    private var presenter: BalanceBuyPresenter? = null
    /**
     * Makes checkAndLoadPrice call bindAccount at most once per bind click. The bind branch of
     * onClick clears it and checkAndLoadPrice sets it after the call.
     */
    private var hasRequestedAction = false
    /**
     * Chooses the path for message 200 when the bind button is hidden: true runs checkMarket
     * first, false opens the order screen directly.
     */
    private var isMarketOpen = false
    /**
     * handleAction compares this against "0" to decide whether a bound account still needs the
     * login job.
     */
    private var marketStatus = "0"//0 未验证
    /**
     * Becomes an empty string after a 203 account result. checkAndLoadPrice then falls back to
     * defaultSteamName, and the login job receives the empty name.
     */
    private var steamName = DatabaseKeys.defaultUserName//绑定的名称
    /**
     * Overwritten with the logged-in name from a successful login event, and shown as the account
     * label by showBoundAccount.
     */
    private var defaultSteamName = DatabaseKeys.defaultUserName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance_buy_py)
        initData()
        bindClickListeners()
    }

    /**
     * Built on the main looper so that codes from showMessageWithCode, onMarketClosed and the
     * EventBus subscriber all update the UI on the main thread. Codes not listed in the switch are
     * dropped.
     */
    private val messageHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100 -> {
                    val text = "当前余额购 登录账号 与 个人中心绑定账号 不匹配"
                    toastShow(text)
                }
                101 -> {
                    val text = "该余额订单不支持邮箱令牌账号"
                    toastShow(text)
                }
                // Shared error branch: it switches the dialog to its error view and appends the
                // message only when the buffer does not already contain it, so a repeated error
                // text appears once.
                102, 103, 104 -> {
                    val data = msg.data

                    val string = data?.getString("message")
                    showErrorState()
                    if (!messageBuffer.toString().contains(string.toString())) {
                        messageBuffer?.append(string + "\n")
                    }
                    messageView?.text = messageBuffer.toString()
                }
                105 -> {
                    val text = "检测未开通市场，请前往PC网页社区，市场查看原因"
                    toastShow(text)
                }
                // Reached after a successful login. A visible bind button means the account is not
                // yet verified, so the check dialog runs the three checks. Otherwise the code goes
                // toward checkout.
                200 -> {
                    val data = msg.data
                    val tv = findViewById<Button>(R.id.bind)
                    if (tv.visibility == View.VISIBLE) {
                        showInfoDialog(data?.getString("steamName"))
                    } else {
                        LogUtil.getInstance().e("activity.isDestroy=" + this@BalanceBuyActivity.isDestroyed)
                        // Guards against starting work or opening a screen after the activity is
                        // gone, because the message may be handled after a delayed login result.
                        if (!this@BalanceBuyActivity.isDestroyed) {
                            if (isMarketOpen) {
                                showLoading()
                                // Loads the stored account for the name carried in the message,
                                // and checkMarket uses it before any purchase screen opens.
                                gameDetail = DatabaseKeys.getAccount(data?.getString("steamName"))
                                presenter?.checkMarket(gameDetail)
                            } else {
                                startActivity(Intent(this@BalanceBuyActivity, PurchaseOrderActivity::class.java)
                                        .putExtra("gameId", gameId)
                                        .putExtra("steamName", steamName))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The two pictures load fixed URLs, and tapping a picture opens the image viewer with that
     * same URL. The open and imgClose views are looked up as nullable, so the layout does not need
     * to contain them.
     */
    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<TextView?>(R.id.open)?.setOnClickListener(this)
        findViewById<Button>(R.id.bind).setOnClickListener(this)
        findViewById<Button>(R.id.buy).setOnClickListener(this)
        findViewById<ImageView?>(R.id.imgClose)?.setOnClickListener(this)
        findViewById<SimpleDraweeView>(R.id.pic).setImageURI(Constant.BALANCE_BUY_ONE_URL)
        findViewById<SimpleDraweeView>(R.id.pic).setOnClickListener {
            startActivity(Intent(this@BalanceBuyActivity, ImageDetailActivity::class.java)
                    .putExtra("images", Constant.BALANCE_BUY_ONE_URL))
        }
        findViewById<SimpleDraweeView>(R.id.picOne).setImageURI(Constant.BALANCE_BUY_TWO_URL)
        findViewById<SimpleDraweeView>(R.id.picOne).setOnClickListener {
            startActivity(Intent(this@BalanceBuyActivity, ImageDetailActivity::class.java)
                    .putExtra("images", Constant.BALANCE_BUY_TWO_URL))
        }
    }

    /**
     * Registers with EventBus only once, since registering twice throws. When the intent has no
     * extras it returns before any request is made, so gameId stays null and nothing loads.
     */
    private fun initData() {
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            presenter = newPresenter()

            val intent = intent
            if (intent.extras == null) {
                return
            }
            gameId = intent?.extras?.getString("gameId")

            // The three loads run side by side. Their results come back through showBoundAccount
            // or onSteamAccountLoaded, showPrice and showMarquee.
            presenter?.loadBoundAccount()
            presenter?.loadGameDiscount(gameId)
            presenter?.loadTipInfo("MKLOGINbar")
            isMarketOpen = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 三个检查步骤都完成后关闭弹窗并继续后续请求
     */
    private fun checkAndLoadPrice() {
        // Example: if onDiscountReady and onTipReady have fired but onLoginReady has not, nothing
        // happens. The third callback then finds all three flags true and continues.
        if (isDiscountReady && isTipReady && isLoginReady) {
            loadingDialog?.dismiss()
            if (!isAccountBound && !hasRequestedAction) {
                // An empty steamName means the account is unbound (the 203 result), so binding
                // uses defaultSteamName, which a successful login event sets.
                if (TextUtils.isEmpty(steamName)) {
                    val detail = DatabaseKeys.getAccount(defaultSteamName)
                    presenter?.bindAccount(defaultSteamName, detail.steamId)
                } else {
                    val detail = DatabaseKeys.getAccount(steamName)
                    presenter?.bindAccount(steamName, detail.steamId)
                }
                hasRequestedAction = true
            } else {
                // Reached when the account is already bound or a bind was already requested this
                // round. It refreshes the status through updateMarketStatus.
                presenter?.loadMarketStatus()
            }
        }
    }

    /**
     * 显示错误状态界面
     */
    private fun showErrorState() {
        // Shows the dialog's error panel and close icon and hides the progress panel. It assumes
        // showInfoDialog has already filled these view fields.
        errorLayout?.visibility = View.VISIBLE
        closeImage!!.visibility = View.VISIBLE
        checkLayout!!.visibility = View.GONE
    }

    /**
     * Each call builds a new presenter. The one stored in presenter comes from initData, and
     * createPresenter gets another instance.
     */
    protected fun newPresenter(): BalanceBuyPresenter {
        return BalanceBuyPresenter(this, this)
    }

    /**
     * A success marks the account as verified without reading any market status from the result,
     * and shows the buy button. A failure only shows the server message.
     */
    override fun showBoundAccount(model: BaseModel<SteanBuyerUserBean>?) {
        if (model!!.isSuccess) {
            isAccountBound = true
            val text = "Steam账号:  $defaultSteamName"
            steamName = defaultSteamName
            val builder = SpannableStringBuilder()
            builder.append(text)
            val colorSpan = ForegroundColorSpan(Color.parseColor("#22AC38"))
            // The span starts at 8, just after "Steam账号:" (5 + 2 + 1 characters), so it colours
            // the two spaces and the name. For example, "Steam账号:  abc" colours indices 8 to 13.
            builder.setSpan(colorSpan, 8, text.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            findViewById<TextView?>(R.id.steamAccount)?.setText(builder)
            val builderStatus = SpannableStringBuilder()
            builderStatus.append("状态:  ")
            findViewById<Button>(R.id.bind).visibility = View.GONE
            findViewById<Button>(R.id.buy).visibility = View.VISIBLE
            builderStatus.append("已通过验证")
            val colorText = ForegroundColorSpan(Color.parseColor("#22AC38"))
            // Index 3 follows "状态:", and the five-character status after two spaces ends at index
            // 10, so only the spaces and the status word turn green.
            builderStatus.setSpan(colorText, 3, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            findViewById<TextView?>(R.id.steamStatus)?.setText(builderStatus)
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Handles the account lookup. A success stores the name and applies marketStatus, shown as
     * unverified (red, bind shown) or verified (green, buy shown). Code 203 resets to the unbound
     * state, and any other failure leaves the screen unchanged.
     */
    override fun onSteamAccountLoaded(model: BaseModel<SteanBuyerUserBean>?) {
        hideLoading()
        try {
            if (model!!.isSuccess) {
                isAccountBound = true
                val text = "Steam账号:  " + model!!.result!!.steamAccount
                steamName = model.result.steamAccount
                val builder = SpannableStringBuilder()
                builder.append(text)
                val colorSpan = ForegroundColorSpan(Color.parseColor("#22AC38"))
                builder.setSpan(colorSpan, 8, text.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                findViewById<TextView?>(R.id.steamAccount)?.setText(builder)
                val builderStatus = SpannableStringBuilder()
                builderStatus.append("状态:  ")
                // 0 未验证
                marketStatus = model.result.marketStatus
                if (model?.result?.marketStatus.equals("0")) {
                    isMarketOpen = false
                    findViewById<Button>(R.id.bind).visibility = View.VISIBLE
                    findViewById<Button>(R.id.buy).visibility = View.GONE
                    builderStatus.append("未通过验证")
                    val colorText = ForegroundColorSpan(Color.parseColor("#EC250D"))
                    builderStatus.setSpan(colorText, 3, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                } else {
                    isMarketOpen = true
                    findViewById<Button>(R.id.bind).visibility = View.GONE
                    findViewById<Button>(R.id.buy).visibility = View.VISIBLE
                    builderStatus.append("已通过验证")
                    val colorText = ForegroundColorSpan(Color.parseColor("#22AC38"))
                    builderStatus.setSpan(colorText, 3, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
                findViewById<TextView?>(R.id.steamStatus)?.setText(builderStatus)
            } else {
                // For 203 the label becomes "Steam账号:  未绑定", 13 characters, so span 8 to 13
                // colours the spaces and the three-character word. The status "需要绑定验证" has six
                // characters, so that span runs from 3 to 11.
                if (model.code == 203) {
                    isMarketOpen = false
                    findViewById<Button>(R.id.bind).visibility = View.VISIBLE
                    findViewById<Button>(R.id.buy).visibility = View.GONE
                    isAccountBound = false
                    // Clearing the name sends checkAndLoadPrice to defaultSteamName when it binds.
                    steamName = ""
                    val builder = SpannableStringBuilder()
                    val text = "Steam账号:  "
                    builder.append(text)
                    builder.append("未绑定")
                    val colorSpan = ForegroundColorSpan(Color.parseColor("#EC250D"))
                    builder.setSpan(colorSpan, 8, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    findViewById<TextView?>(R.id.steamAccount)?.setText(builder)
                    val builderStatus = SpannableStringBuilder()
                    builderStatus.append("状态:  ")
                    builderStatus.append("需要绑定验证")
                    val colorText = ForegroundColorSpan(Color.parseColor("#EC250D"))
                    builderStatus.setSpan(colorText, 3, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    findViewById<TextView?>(R.id.steamStatus)?.setText(builderStatus)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestFailed(message: String?) {
        hideLoading()
        toastShow(message)
    }

    override fun showGameDetail(account: SteamAccount?) {
        // Passes the account straight back to the presenter. This screen draws nothing from it.
        presenter?.handleSteamAccount(account)
    }

    /**
     * 创建 BasePresenter 实例
     */
    override fun createPresenter(): BasePresenter {
        return newPresenter()
    }

    override fun showMarquee(model: BaseModel<TipInfoNetModel>?) {
        if (model!!.isSuccess && model.result != null) {
            val msg: String? = model.result.context
            findViewById<View>(R.id.marqueeLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.marquee).setText(msg)
            findViewById<TextView>(R.id.marquee).requestFocus()
        } else {
            findViewById<View>(R.id.marqueeLayout).visibility = View.GONE
        }
    }

    /**
     * Price equals discount times base price, rounded half-up to two places. For example, 0.85 ×
     * 59 gives 50.15. The China area uses gamePrice, while the ARS, RU and TL areas use mkCny.
     */
    override fun showPrice(bean: GameDiscountBean?) {
        try {
            //  总的价格grossValue   折扣 grossDiscount  rmb rmb
            val grossValue = bean?.gameDetailBean?.gamePrice.toString()
            val rmb = bean?.gameDetailBean?.mkCny.toString()
            // A null field becomes the text "null", which makes the BigDecimal constructor throw.
            // The catch then leaves the price view unchanged, and an area outside the four listed
            // sets no price.
            val grossDiscount = bean?.discount.toString()
            if (Config.getAreaName() == Config.CHINA_AREA) {
                val totalSum = BigDecimal(grossDiscount).multiply(BigDecimal(grossValue)).setScale(2, BigDecimal.ROUND_HALF_UP)
                findViewById<TextView?>(R.id.steamPrice)?.setText(Config.MONEY + " " + totalSum.toString())
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                val totalSum = BigDecimal(grossDiscount).multiply(BigDecimal(rmb)).setScale(2, BigDecimal.ROUND_HALF_UP)
                findViewById<TextView?>(R.id.steamPrice)?.setText(Config.MONEY + " " + totalSum.toString())
            } else if (Config.getAreaName() == Config.RU_AREA) {
                val totalSum = BigDecimal(grossDiscount).multiply(BigDecimal(rmb)).setScale(2, BigDecimal.ROUND_HALF_UP)
                findViewById<TextView?>(R.id.steamPrice)?.setText(Config.MONEY + " " + totalSum.toString())
            } else if (Config.getAreaName() == Config.TL_AREA) {
                val totalSum = BigDecimal(grossDiscount).multiply(BigDecimal(rmb)).setScale(2, BigDecimal.ROUND_HALF_UP)
                findViewById<TextView?>(R.id.steamPrice)?.setText(Config.MONEY + " " + totalSum.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The action reaches this method after onClick has called checkAction. A bind clears the
     * readiness flags and starts the login job, but a bound account only gets the job when its
     * marketStatus is "0". A buy goes to checkBuy.
     */
    override fun handleAction(action: String?) {

        if (action == "bind") {
            isDiscountReady = false
            isTipReady = false
            isLoginReady = false
            if (isAccountBound) {
                if (marketStatus == "0") {
                    showLoading()
                    val data = Data.Builder()
                            .putString("username", steamName)
                            .build()
                    val request = OneTimeWorkRequest.Builder(SteamLoginWorkerManager::class.java)
                            .setInputData(data)
                            .build()
                    // The job gets the current steamName as "username", and its outcome comes back
                    // through the EventBus subscriber, not through WorkManager.
                    WorkManager.getInstance(BaseApplication.getInstance()).enqueue(request)
                }
            } else {
                val data = Data.Builder()
                        .putString("username", steamName)
                        .build()
                val request = OneTimeWorkRequest.Builder(SteamLoginWorkerManager::class.java)
                        .setInputData(data)
                        .build()
                WorkManager.getInstance(BaseApplication.getInstance()).enqueue(request)
            }
        } else if (action == "buy") {
            presenter?.checkBuy()
        }
    }

    /**
     * Turns the presenter's string code into a Handler message. The code must parse as an Int, for
     * example "103", which lands in the shared error branch. Non-numeric text throws
     * NumberFormatException.
     */
    override fun showMessageWithCode(message: String?, errorCode: String?) {
        val msg = Message()
        val data = Bundle()
        data.putString("message", message)
        msg.data = data
        msg.what = errorCode!!.toInt()
        messageHandler.sendMessage(msg)
    }

    /**
     * onTipReady and onLoginReady follow the same pattern: each sets its own flag and then retries
     * checkAndLoadPrice, so they can arrive in any order.
     */
    override fun onDiscountReady() {
        isDiscountReady = true
        checkAndLoadPrice()
    }

    override fun onTipReady() {
        isTipReady = true
        checkAndLoadPrice()
    }

    override fun onLoginReady() {
        isLoginReady = true
        checkAndLoadPrice()
    }

    /**
     * Applies a fresh market status after checkAndLoadPrice. A failed result changes nothing. On
     * success, the buttons first switch to buy and then follow the status exactly as in
     * onSteamAccountLoaded.
     */
    override fun updateMarketStatus(model: BaseModel<SteanBuyerUserBean>?) {
        if (model!!.isSuccess) {
            findViewById<Button>(R.id.bind).visibility = View.GONE
            findViewById<Button>(R.id.buy).visibility = View.VISIBLE
            val builderStatus = SpannableStringBuilder()
            builderStatus.append("状态:  ")
            marketStatus = model.result.marketStatus
            // 0 未验证
            if (model?.result?.marketStatus.equals("0")) {
                isMarketOpen = false
                findViewById<Button>(R.id.bind).visibility = View.VISIBLE
                findViewById<Button>(R.id.buy).visibility = View.GONE
                builderStatus.append("未通过验证")
                val colorText = ForegroundColorSpan(Color.parseColor("#EC250D"))
                builderStatus.setSpan(colorText, 3, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            } else {
                isMarketOpen = true
                findViewById<Button>(R.id.bind).visibility = View.GONE
                findViewById<Button>(R.id.buy).visibility = View.VISIBLE
                builderStatus.append("已通过验证")
                val colorText = ForegroundColorSpan(Color.parseColor("#22AC38"))
                builderStatus.setSpan(colorText, 3, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            findViewById<TextView?>(R.id.steamStatus)?.setText(builderStatus)
        }
    }

    /**
     * The model argument is not read. The method shows loading and starts the same login job as
     * handleAction, using the current steamName.
     */
    override fun startLoginWorker(model: BaseModel<FunSettingBean?>?) {
        showLoading()
        val data = Data.Builder()
                .putString("username", steamName)
                .build()
        val request = OneTimeWorkRequest.Builder(SteamLoginWorkerManager::class.java)
                .setInputData(data)
                .build()
        WorkManager.getInstance(BaseApplication.getInstance()).enqueue(request)
    }

    /**
     * Hides loading before opening the order screen, which gets the same gameId and account name
     * as the direct path in message 200.
     */
    override fun openPurchaseOrder() {
        hideLoading()
        startActivity(Intent(this@BalanceBuyActivity, PurchaseOrderActivity::class.java)
                .putExtra("gameId", gameId)
                .putExtra("steamName", steamName))
    }

    override fun onMarketClosed() {
        // Goes through the Handler so that the toast for code 105 is shown on the main looper.
        messageHandler.sendEmptyMessage(105)
    }

    /**
     * The dialog is built once and reused. Every call resets it to the progress panel, starts a
     * new message buffer and reloads the stored account, then fires the three checks whose ready
     * callbacks meet in checkAndLoadPrice.
     */
    fun showInfoDialog(steamName: String?) {
        if (loadingDialog == null) {
            loadingDialog = CustomDialog(this, R.style.customDialog, R.layout.dialog_balance_buy_info)
        }
        loadingDialog?.setCanceledOnTouchOutside(false)
        loadingDialog?.show()
        checkLayout = loadingDialog?.findViewById<LinearLayout?>(R.id.checkLayout)
        errorLayout = loadingDialog?.findViewById<LinearLayout?>(R.id.errorLayout)
        checkLayout?.visibility = View.VISIBLE
        errorLayout?.visibility = View.GONE
        // The message view is looked up with an id from another library's R class, so a layout
        // without that id leaves messageView null and no error text is shown.
        messageView = loadingDialog?.findViewById<TextView?>(com.chad.library.R.id.content)
        messageView?.movementMethod = ScrollingMovementMethod.getInstance()
        (loadingDialog?.findViewById<View>(R.id.errorBtn) as Button).setOnClickListener {
            // The error button opens a help page built from the API base URL in the in-app web
            // screen.
            var url: String = "${ApiConfig.baseUrl}/appHelpDescription"
            startActivity(Intent(this@BalanceBuyActivity, SteamWebActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("title", "余额购错误说明"))
        }


        // This is the close icon inside the dialog, separate from the activity's imgClose that
        // hides the banner. It only dismisses the dialog.
        closeImage = loadingDialog?.findViewById(R.id.imgClose)
        closeImage?.setOnClickListener {
            loadingDialog?.dismiss()
        }

        messageBuffer = StringBuilder()
        gameDetail = DatabaseKeys.getAccount(steamName)
        presenter?.checkFirstStep(gameDetail)
        presenter?.checkSecondStep(gameDetail)
        presenter?.checkThirdStep(gameDetail)
    }

    override fun dismissDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * greenrobot EventBus selects the method by the annotation, not by its name, and with the
     * default thread mode it runs on the posting thread. The 100, 101 and 200 outcomes are passed
     * through messageHandler.
     */
    @Subscribe
    fun onEventMainThread(event: BusEvent) {
        if (event.action == "CHECK_STEAM_LOGIN") {
            hideLoading()
            // Type "01" opens the login screen, and type "20" re-sends message 200 with the
            // current name. Any other type only hides loading.
            if (event.type == "01") {
                startActivity(Intent(this@BalanceBuyActivity, FentaVioActivity::class.java))
            } else if (event.type == "20") {
                val msg = Message()
                val data = Bundle()
                data.putString("steamName", steamName)
                msg.data = data
                msg.what = 200
                messageHandler.sendMessage(msg)
            }
        } else if (event.action.equals("STEAM_LOGIN_RESULT")) {
            hideLoading()
            if (event.code == 20) {
                val msg = Message()
                val data = Bundle()
                LogUtil.getInstance().e(event.type)
                LogUtil.getInstance().e(steamName)
                // The names are compared ignoring case, so "Abc" and "ABC" count as the same
                // account. An empty steamName (unbound) skips the comparison.
                if (!TextUtils.isEmpty(steamName) && event.type.toUpperCase() != steamName.toUpperCase()) {
                    msg.what = 100
                } else {
                    var password = ""
                    try {
                        // The database stores the account name encrypted, so the query needs the
                        // same AES value. If encryption fails, the query runs with an empty
                        // string.
                        password = AESUtils.aesEncrypt(event.type, DatabaseKeys.key)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val steamUser = DatabaseManager.getInstance().steamUserUtils
                            .queryByConditions(SteamUserBeanDao.Properties.UserId.eq(Config.getUserId()),
                                    SteamUserBeanDao.Properties.Account.eq(password))

                    // Only the last matching row is consulted. A guardType other than "0" accepts
                    // the account as the new defaultSteamName and sends 200, while "0" sends 101.
                    if (steamUser[steamUser.size - 1].guardType != "0") {
                        defaultSteamName = event.type
                        data.putString("steamName", defaultSteamName)
                        msg.data = data
                        msg.what = 200
                    } else {
                        msg.what = 101
                    }
                }
                messageHandler.sendMessage(msg)
            }
        } else if (event.action.equals("BALANCE_BUY_PAY_SUCCESS_RESULT")) {
            // A successful payment event closes this screen unless it is already destroyed.
            if (!isDestroyed) {
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.open -> {
                startActivity(Intent(this@BalanceBuyActivity, TipInfoNetActivity::class.java)
                        .putExtra("type", "marketopen"))
            }
            R.id.bind -> {
                // Clearing this lets the next complete check round call bindAccount again.
                hasRequestedAction = false
                presenter?.checkAction(this, "bind")
            }
            R.id.buy -> {
                presenter?.checkAction(this, "buy")
            }
            R.id.imgClose -> {
                findViewById<View>(R.id.marqueeLayout).visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The page name must match the one in onPause so that the analytics library pairs the
        // start and end calls.
        MobclickAgent.onPageStart("BalanceBuyActivity")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("BalanceBuyActivity")
    }

    /**
     * Unregisters from EventBus and closes the dialog. cancelAllWork cancels every unfinished
     * WorkManager request in the app, not only the login jobs started here.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
        WorkManager.getInstance(BaseApplication.getInstance()).cancelAllWork()
    }
}
