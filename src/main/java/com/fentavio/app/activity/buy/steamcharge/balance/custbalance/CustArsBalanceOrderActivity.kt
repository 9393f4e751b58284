/*
 * Runs the page for buying a Steam balance card in one of four regions ("cn", "ars", "ru", "tl").
 * The user picks an amount in the region's currency; the CNY price is rate × amount × discount,
 * then reduced by a coupon and the stored account balance. Pressing pay checks the Steam account
 * through CustArsBalancePresenter, whose callbacks arrive through the CustArsBalanceView methods.
 * Many of those callbacks post to MessageHandler, which opens the info dialog (balance check),
 * then the confirm dialog, then creates the order and pays by WeChat or Alipay. State shared
 * across these steps includes payAmount, steamPayAmount, currentStep, the proxy fields and the
 * three cookie-ready flags. loadIntentData must fill amountMin, amountMax, step and discount
 * before the amount handlers give meaningful results.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.custbalance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat

import com.alipay.sdk.app.PayTask
import com.fentavio.app.R
import com.fentavio.app.activity.buy.steamcharge.balance.custbalanceresult.CustBalanceResultActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.entity.BalanceResultBean
import com.fentavio.app.entity.BanlanceModel
import com.fentavio.app.entity.CurrencyBean
import com.fentavio.app.entity.PayOrderBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.PyOrderCouponUseBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.steam.client.FentaVioActivity
import com.fentavio.app.steam.client.FentaVioNewActivity
import com.fentavio.app.steam.client.locallogin.FentaVioLocalActivity
import com.fentavio.app.steam.client.login.FentaVioKeepAliveActivity
import com.fentavio.app.steam.database.AesKeys
import com.fentavio.app.steam.database.DaoUtilsStore
import com.fentavio.app.steam.database.SteamLoginBeanDao
import com.fentavio.app.steam.database.SteamUserBean
import com.fentavio.app.steam.database.SteamUserBeanDao
import com.fentavio.app.steam.entity.SteamAccount
import com.fentavio.app.steam.utils.SteamCookieUtil
import com.fentavio.app.util.AESUtils
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.dialog.CustomDialog
import com.fentavio.app.widget.listener.SingleClickListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.lang.ref.WeakReference
import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_cust_charge_ars_balance_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

// 四个地区卡密购买下单页面
class CustArsBalanceOrderActivity : BaseActivity(), CustArsBalanceView {

    companion object

    /**
     * Set only by the "20" CHECK_STEAM_LOGIN event, from the decrypted userName.
     */
    private var steamAccount: SteamAccount? = null
    /**
     * Result of Util.checkVpn, refreshed in loadIntentData and showInfoDialog. When it is false,
     * the balance check goes through the proxy path.
     */
    private var vpnOpen = false
    private var infoDialog: CustomDialog? = null
    private var checkLayout: LinearLayout? = null
    private var errorLayout: LinearLayout? = null
    private var contentText: TextView? = null
    private var closeIcon: ImageView? = null
    /**
     * Collects distinct error lines for the info dialog. It is recreated each time showInfoDialog
     * runs, so errors from an earlier dialog are not shown again.
     */
    private var messageBuffer: StringBuilder? = null
    private var wxApi: IWXAPI? = null // 微信支付接口
    private var submitPayType: String? = null // 支付类型
    /**
     * Becomes true once onStepResult has delivered proxy details. Only then are proxyIp and
     * proxyPort passed on to CustBalanceResultActivity.
     */
    private var hasProxy = false // 是否已获取代理信息
    private var proxyIp: String? = null // 代理IP
    private var proxyPort: String? = null // 端口
    /**
     * Filled from the name argument of onStepResult and decrypted with AesKeys.key when the "20"
     * CHECK_STEAM_LOGIN event arrives.
     */
    private var encryptedUserName: String? = null // 用户名
    private var proxyPassword: String? = null
    /**
     * Chooses what onStepResult does when proxy info arrives: "1" restarts Steam login, "5" to "8"
     * run the matching presenter step. Any other value, including the initial "0", only applies
     * the proxy.
     */
    private var currentStep = "0" // 当前流程状态
    private var sessionId: String? = null
    private var steamLoginSecure: String? = null
    private var steamLoginSecureBackup: String? = null
    /**
     * These three flags gate onSteamLoginReady. Cookies are saved and message 101 sent only once
     * all three are true.
     */
    private var steamLoginSecureReady = false
    private var steamLoginSecureBackupReady = false
    private var sessionIdReady = false
    private var intentType: String? = null
    private var intentName: String? = null
    private var discount: String? = null
    private var price: String? = null
    private var cnyAmount: String? = null
    private var cardId: String? = null
    private var orderId: String? = null
    /**
     * amountMin, amountMax and step come from the intent and bound the entered amount. For
     * example, with min 100, max 5000 and step 50, "150" is accepted and "120" is rejected because
     * 120 mod 50 = 20.
     */
    private var amountMin = 0
    private var amountMax = 0
    private var step = 0
    private var area = "ars"
    /**
     * "AA" is treated as Alipay and "wa" as WeChat, both in updatePayTypeUi and in
     * showPayConfirmDialog.
     */
    private var payType = "AA"
    /**
     * Price in CNY before coupon or balance, i.e. rate × amount × discount rounded to 2 places.
     * steamPayAmount is the amount still to pay after coupon and balance are taken off.
     */
    private var payAmount = "0"
    /**
     * Kept as a string. couponCardLayout ignores clicks while it equals "0", and
     * onCouponCountLoaded changes it only when the count is positive.
     */
    private var couponCount = "0"
    private var couponPrice: String? = "0"
    private var couponCodeId: String? = null
    private var steamPayAmount = "0"
    private var inputAmount = "100"
    private var useBalance = false
    private var userName: String = AesKeys.defaultUserName
    /**
     * Per-region CNY rates from onCurrencyRatesLoaded. currentRate is the one for the current area
     * ("cn" uses 1) and stays zero until the rates arrive, so earlier price calculations give
     * 0.00.
     */
    private var ruPrice: BigDecimal = BigDecimal.ZERO
    private var arsPrice: BigDecimal = BigDecimal.ZERO
    private var tlPrice: BigDecimal = BigDecimal.ZERO
    private var currentRate: BigDecimal = BigDecimal.ZERO
    private var payConfirmDialog: CustomDialog? = null
    private lateinit var presenter: CustArsBalancePresenter
    private lateinit var handler: MessageHandler

    // ===================== 内部 Handler =====================

    private class MessageHandler(activity: CustArsBalanceOrderActivity) : Handler() {

        /**
         * Holds the activity weakly so queued messages do not keep a finished activity alive.
         * handleMessage returns at once if the activity is gone.
         */
        private val activityRef: WeakReference<CustArsBalanceOrderActivity> = WeakReference(activity)

        /**
         * The Handler is built with no Looper argument on the main thread in initViews, so every
         * case below runs on the main thread. This includes results posted from the Alipay worker
         * thread.
         */
        override fun handleMessage(msg: Message) {
            val activity = activityRef.get() ?: return
            LogUtil.getInstance().e(msg.what)
            when (msg.what) {
                // Posted by onSteamLoginReady and by the STEAM_LOGIN_RESULT event once the login
                // cookies or account are ready. Opening the info dialog also starts the balance
                // check.
                101 -> {
                    activity.hideLoading()
                    activity.showInfoDialog()
                }
                // Error lines from the check. A line is appended only if the buffer does not
                // already contain it, so repeats show once. The dialog switches from its progress
                // layout to its error layout, and the message is uploaded with the app version.
                102, 103, 104 -> {
                    val message = msg.data?.getString("message")
                    if (!activity.messageBuffer.toString().contains(message.toString())) {
                        activity.messageBuffer?.append(message)?.append("\n")
                    }
                    activity.contentText?.text = activity.messageBuffer.toString()
                    activity.errorLayout?.visibility = View.VISIBLE
                    activity.closeIcon!!.visibility = View.VISIBLE
                    activity.checkLayout?.visibility = View.GONE
                    activity.presenter.uploadLog("grand", Config.EMPTY, message.toString() + "--版本:" + Util.getVersionName(BaseApplication.getInstance()))
                }
                // Ends the check phase: the info dialog closes and the pay confirmation opens. It
                // is reached through onDismissRequested.
                105 -> {
                    activity.infoDialog?.dismiss()
                    activity.showPayConfirmDialog()
                }
                106 -> {
                    activity.presenter.startBalanceCheck(activity.area, activity.vpnOpen)
                }
                // Alipay result from payWithAlipay. Only resultStatus "9000" counts as paid and
                // goes on to query the order. Any other status shows the failure toast and stops.
                0 -> {
                    val resultParams = PayResult(msg.obj as Map<String, String>)
                    if (resultParams.resultStatus == "9000") {
                        activity.toastShow("支付成功")
                    } else {
                        activity.toastShow("支付失败")
                        return
                    }
                    activity.presenter.queryOrderResult(activity.orderId)
                }
                // WeChat success, posted for the USER_WX_PAY_SUCCESS event. Unlike case 0, there
                // is no status to check here.
                2 -> {
                    activity.toastShow("支付成功")
                    activity.presenter.queryOrderResult(activity.orderId)
                }
                107 -> {
                    LogUtil.getInstance().e(activity.userName)
                    // Looks up the stored login for the current app user whose SteamName equals
                    // userName in upper case. If a row exists, its refresh token is decrypted and
                    // used to log in again; if none exists, nothing happens.
                    val steamUserList = DaoUtilsStore.getInstance().getSteamLoginDaoUtils().queryByConditions(
                        SteamLoginBeanDao.Properties.UserId.eq(Config.getUserId()),
                        SteamLoginBeanDao.Properties.SteamName.eq(activity.userName.toUpperCase())
                    )
                    LogUtil.getInstance().e("登录完成：" + steamUserList.size)
                    if (steamUserList.size > 0) {
                        val refreshToken = AESUtils.aesDecrypt(steamUserList[0].refreshToken, AesKeys.key)
                        activity.showLoading()
                        activity.presenter.saveSteamName(activity.userName.toUpperCase())
                        activity.presenter.loginWithRefreshToken(refreshToken)
                    }
                }
            }
        }

    }

    // ===================== 优惠券选择结果 =====================

    override fun goResult(result: ActivityResult) {
        // Coupon picker result. A cancelled or empty result leaves the coupon and amounts
        // unchanged. The balance rules match the checkbox handler.
        if (result.data != null && result.resultCode == Activity.RESULT_OK) {
            couponCodeId = result.data?.extras?.getString("codeId")
            couponPrice = result.data?.extras?.getString("codePrice")
            tvCoupon.text = "- ${Config.MONEY}$couponPrice"
            if (!TextUtils.isEmpty(Config.getPYBalance()) && Config.getPYBalance().toBigDecimal() > BigDecimal.ZERO) {
                if (useBalance) {
                    // Pays nothing when the balance alone exceeds the price, or when balance plus
                    // coupon covers it. Example: price 45.00, balance 30, coupon 5 gives 30+5 <
                    // 45, so 45 − 30 − 5 = 10.00. With balance 42, 47 ≥ 45 gives 0.
                    steamPayAmount = if (Config.getPYBalance().toBigDecimal() > payAmount.toBigDecimal() ||
                        Config.getPYBalance().toBigDecimal().add(couponPrice?.toBigDecimal()) >= payAmount.toBigDecimal()
                    ) {
                        BigDecimal.ZERO.toString()
                    } else {
                        payAmount.toBigDecimal().subtract(Config.getPYBalance().toBigDecimal())
                            .subtract(couponPrice?.toBigDecimal())
                            .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    }
                } else {
                    // Without the balance, only the coupon is taken off and the result is floored
                    // at "0". Example: 45.00 − 50 gives "0".
                    steamPayAmount = payAmount.toBigDecimal().subtract(couponPrice?.toBigDecimal())
                        .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    if (steamPayAmount.toBigDecimal() <= BigDecimal.ZERO) {
                        steamPayAmount = "0"
                    }
                }
            } else {
                steamPayAmount = payAmount.toBigDecimal().subtract(couponPrice?.toBigDecimal())
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                if (steamPayAmount.toBigDecimal() <= BigDecimal.ZERO) {
                    steamPayAmount = "0"
                }
            }
            steamPay.text = "${Config.MONEY} $steamPayAmount"
        }
    }

    // ===================== 基类方法重写 =====================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews must run before loadIntentData, because loadIntentData calls setText on the
        // amount field, which fires the TextWatcher, and calls into presenter.
        setContentView(R.layout.activity_cust_charge_ars_balance_order)
        initViews()
        loadIntentData()
    }

    override fun createPresenter(): BasePresenter = newPresenter()

    protected fun newPresenter(): CustArsBalancePresenter = CustArsBalancePresenter(this, this)

    /**
     * Dismisses any open dialog so no dialog window outlives the activity. Unregistering stops
     * EventBus events from reaching a destroyed page.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (payConfirmDialog != null && payConfirmDialog!!.isShowing) {
            payConfirmDialog!!.dismiss()
        }
        if (infoDialog != null && infoDialog!!.isShowing) {
            infoDialog!!.dismiss()
        }
    }

    // ===================== 视图初始化 =====================

    private fun initViews() {
        // Guarded so a second registration of the same subscriber cannot throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        wxApi = WXAPIFactory.createWXAPI(this, null)
        presenter = newPresenter()
        handler = MessageHandler(this)

        imgBack.setOnClickListener { finish() }

        info.setOnClickListener {
            startActivity(Intent(this, TipInfoNetActivity::class.java).putExtra("type", "MARKETTRADEAUTO"))
        }

        balance.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs on every edit, including setText from loadIntentData and the +/− buttons. Any
            // valid amount clears the selected coupon, because the coupon was chosen for the old
            // price.
            override fun afterTextChanged(editable: Editable?) {
                inputAmount = editable.toString()
                // An emptied field is treated as amountMin, so the check below passes and the
                // price for the minimum is shown.
                if (TextUtils.isEmpty(inputAmount)) {
                    inputAmount = amountMin.toString()
                }
                if (!TextUtils.isDigitsOnly(inputAmount)) {
                    toastShow("金额必须是整数")
                    return
                }
                // The length test also rejects entries with fewer digits than amountMin. The price
                // line shows 0 in red until the amount is valid.
                val minAmount = inputAmount.length < amountMin.toString().length ||
                    inputAmount.toBigDecimal() < amountMin.toString().toBigDecimal()
                val maxAmount = inputAmount.toBigDecimal() > amountMax.toString().toBigDecimal()
                val stepAmount = inputAmount.toBigDecimal().remainder(step.toString().toBigDecimal()).compareTo(BigDecimal.ZERO) != 0
                if (minAmount || maxAmount || stepAmount) {
                    tipInfo.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red))
                    steamPay.text = "${Config.MONEY} 0"
                } else {
                    tipInfo.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray))
                    couponCodeId = Config.EMPTY
                    couponPrice = "0"
                    tvCoupon.text = "暂无可用券"
                    // Example: rate 0.05, amount 1000, discount 0.9 gives 0.05 × 1000 × 0.9 =
                    // 45.00. Both payAmount and steamPayAmount become 45.00, so a balance chosen
                    // earlier is not applied until the checkbox or coupon result runs again.
                    val steamPriceStr = currentRate.multiply(inputAmount.toBigDecimal())
                        .multiply(discount?.toBigDecimal()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    steamPay.text = "${Config.MONEY} $steamPriceStr"
                    payAmount = steamPriceStr
                    steamPayAmount = steamPriceStr
                }
            }
        })

        add.setOnClickListener {
            couponCodeId = Config.EMPTY
            couponPrice = "0"
            tvCoupon.text = "暂无可用券"
            inputAmount = balance.text.toString()
            if (TextUtils.isEmpty(inputAmount) || TextUtils.isEmpty(discount)) return@setOnClickListener
            // Adds one step while the amount is below amountMax; at or above it the value stays.
            // The setText call also fires the TextWatcher, which validates and clears the coupon.
            val value = if (inputAmount.toBigDecimal() < amountMax.toString().toBigDecimal()) {
                inputAmount.toBigDecimal().add(step.toString().toBigDecimal())
            } else {
                inputAmount.toBigDecimal()
            }
            balance.setText(value.toString())
            if (!TextUtils.isEmpty(value.toString())) balance.setSelection(value.toString().length)
            val steamPriceStr = currentRate.multiply(value)
                .multiply(discount?.toBigDecimal()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            steamPay.text = "${Config.MONEY} $steamPriceStr"
            payAmount = steamPriceStr
            steamPayAmount = steamPriceStr
        }

        jian.setOnClickListener {
            couponCodeId = Config.EMPTY
            couponPrice = "0"
            tvCoupon.text = "暂无可用券"
            inputAmount = balance.text.toString()
            if (TextUtils.isEmpty(inputAmount) || TextUtils.isEmpty(discount)) return@setOnClickListener
            // Mirror of the add button: subtracts one step while above amountMin, otherwise keeps
            // the value.
            val value = if (inputAmount.toBigDecimal() > amountMin.toString().toBigDecimal()) {
                inputAmount.toBigDecimal().subtract(step.toString().toBigDecimal())
            } else {
                inputAmount.toBigDecimal()
            }
            balance.setText(value.toString())
            if (!TextUtils.isEmpty(value.toString())) balance.setSelection(value.toString().length)
            val steamPriceStr = currentRate.multiply(value)
                .multiply(discount?.toBigDecimal()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            steamPay.text = "${Config.MONEY} $steamPriceStr"
            payAmount = steamPriceStr
            steamPayAmount = steamPriceStr
        }

        payTypeLayout.setOnClickListener { presenter.showPayTypeSelector() }

        // Checks run in this order: double-tap filter, range and step, digits only, then the VPN
        // check. The account check is then requested whether or not a VPN is detected.
        payNow.setOnClickListener {
            if (Util.isFastDoubleClick()) return@setOnClickListener
            if (TextUtils.isEmpty(inputAmount) || TextUtils.isEmpty(discount)) return@setOnClickListener
            val minAmount = inputAmount.length < amountMin.toString().length ||
                inputAmount.toBigDecimal() < amountMin.toString().toBigDecimal()
            val maxAmount = inputAmount.toBigDecimal() > amountMax.toString().toBigDecimal()
            val stepAmount = inputAmount.toBigDecimal().remainder(step.toString().toBigDecimal()).compareTo(BigDecimal.ZERO) != 0
            if (minAmount || maxAmount || stepAmount) {
                toastShow("金额请输入${amountMin}到 ${amountMax}的整数,且满整${step}")
                return@setOnClickListener
            }
            if (!TextUtils.isDigitsOnly(inputAmount)) {
                toastShow("金额必须是整数")
                return@setOnClickListener
            }
            // With a VPN detected, the presenter is told, and the balance-check upload is either
            // sent or skipped by the ten-minute cache.
            if (Util.checkVpn()) {
                presenter.notifyVpnOpen()
                checkSteamAccountCache()
            } else {
                LogUtil.getInstance().e("未开启加速器")
            }
            presenter.checkSteamAccount(this@CustArsBalanceOrderActivity, area, "getSteamAccount")
        }

        couponCardLayout.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick() {
                if (TextUtils.isEmpty(inputAmount) || TextUtils.isEmpty(discount)) return
                if (couponCount == "0") return
                val minAmount = inputAmount.length < amountMin.toString().length ||
                    inputAmount.toBigDecimal() < amountMin.toString().toBigDecimal()
                val maxAmount = inputAmount.toBigDecimal() > amountMax.toString().toBigDecimal()
                val stepAmount = inputAmount.toBigDecimal().remainder(step.toString().toBigDecimal()).compareTo(BigDecimal.ZERO) != 0
                if (minAmount || maxAmount || stepAmount) {
                    toastShow("金额请输入${amountMin}到 ${amountMax}的整数,且满整${step}")
                    return
                }
                // Sends the coupon picker the pre-coupon price as txPrice, computed as payAmount
                // is, so the offered coupons match the current amount. The result returns through
                // goResult.
                val cardPrice = currentRate.multiply(discount?.toBigDecimal())
                    .multiply(inputAmount.toBigDecimal()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                resultLauncher.launch(Intent(BaseApplication.getInstance(), CouponCenterActivity::class.java).apply {
                    putExtra("gameId", "")
                    putExtra("tradeType", "card")
                    putExtra("txPrice", cardPrice)
                })
            }
        })

        // Recomputes the amount still to pay when "use balance" is toggled. Nothing changes while
        // the stored balance is empty or zero, though useBalance is still recorded for order
        // creation.
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            useBalance = isChecked
            if (isChecked) {
                if (!TextUtils.isEmpty(Config.getPYBalance()) && Config.getPYBalance().toBigDecimal() > BigDecimal.ZERO) {
                    steamPayAmount = if (Config.getPYBalance().toBigDecimal() > payAmount.toBigDecimal() ||
                        Config.getPYBalance().toBigDecimal().add(couponPrice?.toBigDecimal()) >= payAmount.toBigDecimal()
                    ) {
                        BigDecimal.ZERO.toString()
                    } else {
                        payAmount.toBigDecimal().subtract(Config.getPYBalance().toBigDecimal())
                            .subtract(couponPrice?.toBigDecimal())
                            .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    }
                }
            } else {
                // Unchecking puts the coupon-only price back, floored at "0".
                if (!TextUtils.isEmpty(Config.getPYBalance()) && Config.getPYBalance().toBigDecimal() > BigDecimal.ZERO) {
                    val subtract = payAmount.toBigDecimal().subtract(couponPrice?.toBigDecimal()).setScale(2, BigDecimal.ROUND_HALF_UP)
                    steamPayAmount = if (subtract >= BigDecimal.ZERO) subtract.toString() else "0"
                }
            }
            steamPay.text = "${Config.MONEY}$steamPayAmount"
        }

        // Posting to the main-thread queue defers binding the root layout until onCreate and the
        // current message have finished.
        Handler().post(object : Runnable {
            override fun run() {
                captureRootLayout()
            }
        })
    }

    private fun captureRootLayout() {
        presenter.bindRootLayout(this, rootLayout)
    }

    // ===================== 页面展示步骤 =====================

    private fun loadIntentData() {
        // Any failure below, such as a missing "area" extra hitting !!, is caught and printed.
        // Fields set before the failure keep their values and the rest keep their defaults.
        try {
            if (intent == null) {
                toastShow("页面加载异常,请退出当前页面重新尝试")
                return
            }
            intentType = intent?.extras?.getString("type")
            intentName = intent?.extras?.getString("name")
            discount = intent?.extras?.getString("discount")
            price = intent?.extras?.getString("price")
            cnyAmount = intent?.extras?.getString("cnyAmount")
            cardId = intent?.extras?.getString("cardId")
            area = intent?.extras?.getString("area")!!
            // getInt gives 0 for a missing key, so !! fails only if the extras bundle itself is
            // null.
            amountMin = intent?.extras?.getInt("amountMini")!!
            amountMax = intent?.extras?.getInt("amountMax")!!
            step = intent?.extras?.getInt("step")!!
            if ("cn" == area) {
                steamArea.text = "国区"
                inputInfo.text = "填写金额(最高 ¥$amountMax)"
                tipInfo.text = "单位(¥ ), 金额请输入${amountMin}到 ${amountMax}的整数,且满整$step"
            } else if ("ars" == area) {
                steamArea.text = "阿根廷区"
                inputInfo.text = "填写金额(最高 ARS $$amountMax)"
                tipInfo.text = "单位(ARS $), 金额请输入${amountMin}到 ${amountMax}的整数,且满整$step"
            } else if ("ru" == area) {
                steamArea.text = "俄罗斯区"
                inputInfo.text = "填写金额(最高 p\u0443\u0431. $amountMax)"
                tipInfo.text = "单位(p\u0443\u0431. ), 金额请输入${amountMin}到 ${amountMax}的整数,且满整$step"
            } else if ("tl" == area) {
                steamArea.text = "土耳其区"
                inputInfo.text = "填写金额(最高   TL$amountMax)"
                tipInfo.text = "单位(  TL), 金额请输入${amountMin}到 ${amountMax}的整数,且满整$step"
            }
            // This fires the TextWatcher with amountMin before the rates arrive, so the first
            // computed price is 0.00 until onCurrencyRatesLoaded recomputes it.
            balance.setText(amountMin.toString())
            userName = AesKeys.defaultUserName
            // Shows the discount as a whole percentage. For example, "0.85" × 100 rounds to "85%".
            steamDis.text = BigDecimal(discount).multiply(BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%"
            steamPay.text = "${Config.MONEY}0"
            payAmount = price!!
            steamPayAmount = payAmount
            presenter.loadPyBalance()
            presenter.loadCouponCount("10000", "card", "", "", 1)
            presenter.loadCurrencyRates()
            presenter.loadPayInfo()
            // Proxy info is fetched only when no VPN is found. Its arrival in onStepResult does
            // nothing beyond applying the proxy while currentStep is "0".
            vpnOpen = Util.checkVpn()
            if (!vpnOpen) {
                presenter.loadProxyInfo()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ===================== 支付宝支付 =====================

    private fun payWithAlipay(payInfo: String) {
        // PayTask.payV2 blocks, so it runs on a new thread. The result map is posted as message 0
        // for handling on the main thread.
        val runnable = Runnable {
            val result = PayTask(this@CustArsBalanceOrderActivity).payV2(payInfo, true)
            val message = Message().apply {
                what = 0
                obj = result
            }
            handler.sendMessage(message)
        }
        Thread(runnable).start()
    }

    // ===================== CustArsBalanceView 接口实现 =====================

    override fun showLoadingIndicator() {
        showLoading()
    }

    override fun dismissInfoDialog() {
        infoDialog?.dismiss()
    }

    /**
     * Any type other than "wa" shows the Alipay label and the payInfo text.
     */
    override fun updatePayTypeUi(type: String) {
        payType = type
        if ("wa" == type) {
            payInfo.visibility = View.GONE
            payTypeName.text = "微信"
            payTypeIcon.setBackgroundResource(R.mipmap.icon_wx)
        } else {
            payInfo.visibility = View.VISIBLE
            payTypeName.text = "支付宝"
            payTypeIcon.setBackgroundResource(R.mipmap.icon_ali)
        }
    }

    override fun onSteamLoginNeeded() {
        hideLoading()
        onSteamLoginRequired(area, "goSteamLogin")
    }

    /**
     * "getSteamAccount" asks the presenter for the account. Every other type, including
     * "goSteamLogin" from onSteamLoginNeeded, records this page as the source and opens the
     * keep-alive login page. That login then reports back through the
     * STEAM_LOGIN_RESULT_KEEP_ALIVE event.
     */
    override fun onSteamLoginRequired(loginArea: String, type: String) {
        if (type == "getSteamAccount") {
            presenter.getSteamAccount(loginArea, this@CustArsBalanceOrderActivity)
        } else {
            Util.saveObject(BaseApplication.getInstance(), "CustArsBalanceOrderActivity", "STEAM_PY_FROM_TYPE")
            startActivity(Intent(this, FentaVioKeepAliveActivity::class.java))
        }
    }

    override fun onBalanceLoaded(model: BanlanceModel?) {
        if (model!!.isSuccess && model.result != null) {
            // The stored balance is what goResult and the checkbox handler read later, so they use
            // the value from this response.
            Config.setPYBalance(model.result.balance.toString())
            pyBalance.text = String.format(resources.getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(model.result.balance.toString()))
        }
    }

    override fun onCurrencyRatesLoaded(model: BaseModel<MutableList<CurrencyBean>>?) {
        if (model!!.isSuccess && model.result != null) {
            for (item in model.result) {
                if ("ars" == item.area) {
                    arsPrice = item.cnyPrice
                }
                if ("ru" == item.area) {
                    ruPrice = item.cnyPrice
                }
                if ("tl" == item.area) {
                    tlPrice = item.cnyPrice
                }
            }
            // "cn" uses rate 1, and the other three areas take their CNY rate from the list. An
            // area outside these four gives null, and the !! below then throws.
            val steamPriceStr = when (area) {
                "cn" -> {
                    currentRate = BigDecimal.ONE
                    inputAmount.toBigDecimal().multiply(discount?.toBigDecimal()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                }
                "ars" -> {
                    currentRate = arsPrice
                    currentRate.multiply(inputAmount.toBigDecimal()).multiply(discount?.toBigDecimal())
                        .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                }
                "ru" -> {
                    currentRate = ruPrice
                    currentRate.multiply(inputAmount.toBigDecimal()).multiply(discount?.toBigDecimal())
                        .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                }
                "tl" -> {
                    currentRate = tlPrice
                    currentRate.multiply(inputAmount.toBigDecimal()).multiply(discount?.toBigDecimal())
                        .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                }
                else -> null
            }
            steamPay.text = "${Config.MONEY}$steamPriceStr"
            payAmount = steamPriceStr!!
            steamPayAmount = payAmount
        } else {
            toastShow(model.message)
        }
    }

    override fun onPayOrderLoaded(model: BaseModel<PayOrderBean>) {
        hideLoading()
        if (model.isSuccess && model.result != null) {
            val payType = model.result.payType
            val payPrice = model.result.payPrice
            orderId = model.result.orderId
            var alipayResult = Config.EMPTY
            var wxPrepayid = Config.EMPTY
            var wxNoncestr = Config.EMPTY
            var wxTimestamp = Config.EMPTY
            var wxPartnerid = Config.EMPTY
            var wxSign = Config.EMPTY
            var wxAppid = Config.EMPTY
            if ("wa" == payType) {
                wxPrepayid = model.result.prepayid
                wxNoncestr = model.result.noncestr
                wxTimestamp = model.result.timestamp
                wxPartnerid = model.result.partnerid
                wxSign = model.result.sign
                wxAppid = model.result.appid
            } else {
                alipayResult = model.result.form
            }
            // A zero price, for example when balance and coupon cover everything, skips payment
            // and goes straight to the result page with code "20".
            if (payPrice?.compareTo(BigDecimal.ZERO) == 0) {
                val ip = if (hasProxy) proxyIp else Config.EMPTY
                val port = if (hasProxy) proxyPort else Config.EMPTY
                startActivity(Intent(this, CustBalanceResultActivity::class.java)
                    .putExtra("orderId", orderId)
                    .putExtra("code", "20")
                    .putExtra("area", area)
                    .putExtra("username", userName)
                    .putExtra("ip", ip)
                    .putExtra("port", port))
                finish()
            } else if ("wa" == payType) {
                // Records this page as the WeChat payment source. onEventMainThread accepts
                // USER_WX_PAY_SUCCESS only when its type equals this class name.
                Util.saveObject(BaseApplication.getInstance(), "CustArsBalanceOrderActivity", "WX_PAY_FROM_TYPE")
                startWxPay(wxPrepayid, wxNoncestr, wxTimestamp, wxPartnerid, wxSign, wxAppid)
            } else {
                payWithAlipay(alipayResult)
            }
        } else {
            toastShow(model.message)
        }
    }

    private fun startWxPay(prepayid: String, noncestr: String, timestamp: String, partnerid: String, sign: String, appid: String) {
        val request = PayReq()
        request.appId = appid
        try {
            request.partnerId = partnerid
            request.prepayId = prepayid
            request.nonceStr = noncestr
            request.timeStamp = timestamp
            // Fixed package value sent with the WeChat Open SDK pay request. The other fields come
            // from the server order response.
            request.packageValue = "Sign=WXPay"
            request.sign = sign
            wxApi?.sendReq(request)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBalanceResultLoaded(model: BaseModel<BalanceResultBean>?) {
        if (model!!.isSuccess && model.result != null) {
            // Same hand-off to the result page as the zero-price path. Proxy address and port are
            // forwarded only once proxy details have been received.
            val ip = if (hasProxy) proxyIp else Config.EMPTY
            val port = if (hasProxy) proxyPort else Config.EMPTY
            startActivity(Intent(this, CustBalanceResultActivity::class.java)
                .putExtra("orderId", orderId)
                .putExtra("code", "20")
                .putExtra("area", area)
                .putExtra("username", userName)
                .putExtra("ip", ip)
                .putExtra("port", port))
            finish()
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Only a positive total changes couponCount. On failure or zero, the label shows no coupons
     * and clicks on the coupon row are still ignored.
     */
    override fun onCouponCountLoaded(model: BaseModel<PyOrderCouponUseBean>?) {
        if (model!!.isSuccess) {
            if (model.result.totalElements > 0) {
                couponCount = model.result.totalElements.toString()
                tvCoupon.text = "查看可用券"
            } else {
                tvCoupon.text = "暂无可用券"
            }
        } else {
            tvCoupon.text = "暂无可用券"
        }
    }

    override fun onPayInfoLoaded(model: BaseModel<String>?) {
        if (model!!.isSuccess) {
            payInfo.text = model.result
        }
    }

    override fun showErrorMessage(s: String?) {
        hideLoading()
        dismissInfoDialog()
        toastShow(s)
    }

    // ===================== 提交 Message的 Handler =====================

    override fun sendHandlerMessage(msg: String?, what: String?) {
        // The what string is parsed with toInt, so it must be a decimal number. Values with no
        // case in MessageHandler are only logged.
        val message = Message()
        val bundle = Bundle()
        bundle.putString("message", msg)
        message.data = bundle
        message.what = what!!.toInt()
        handler.sendMessage(message)
    }

    // ===================== 获取当前步骤流程信息 =====================

    override fun onStepResult(dataOne: String, dataTwo: String, name: String, pass: String) {
        // Stores the proxy details and applies them before the step dispatch, so every step that
        // follows uses the proxy.
        hasProxy = true
        proxyIp = dataOne
        proxyPort = dataTwo
        encryptedUserName = name
        proxyPassword = pass
        presenter.applyProxy()
        LogUtil.getInstance().i("currentStep=$currentStep")
        when (currentStep) {
            "1" -> {
                // Step "1" clears every cookie value and ready flag so onSteamLoginReady waits for
                // a full new set. currentStep goes back to "0" before login restarts.
                steamLoginSecureReady = false
                steamLoginSecureBackupReady = false
                sessionIdReady = false
                sessionId = null
                steamLoginSecureBackup = null
                steamLoginSecure = null
                currentStep = "0"
                presenter.startSteamLogin()
            }
            "5" -> presenter.startBalanceCheck(area, vpnOpen)
            "6" -> presenter.doStepSix()
            "7" -> presenter.doStepSeven()
            "8" -> presenter.doStepEight()
        }
    }

    // ===================== Steam 登录信息回调 =====================

    override fun onSessionIdReceived(id: String?) {
        // Only this callback runs the readiness check. The secure and backup cookies therefore
        // have to arrive before the session id for 101 to be posted.
        sessionId = id
        sessionIdReady = true
        onSteamLoginReady()
    }

    override fun onSteamLoginBackupReceived(value: String?) {
        steamLoginSecureBackup = value
        steamLoginSecureBackupReady = true
    }

    override fun onSteamLoginSecureReceived(value: String?) {
        steamLoginSecure = value
        steamLoginSecureReady = true
    }

    override fun onCurrentStepChanged(step: String) {
        // The new step is acted on when proxy info next reaches onStepResult, which reads
        // currentStep then.
        presenter.loadProxyInfo()
        currentStep = step
    }

    override fun onVerifyRequested() {
        presenter.doStepSix()
    }

    override fun onRefreshRequested() {
        presenter.doStepEight()
    }

    override fun onDismissRequested() {
        sendDismissMessage()
    }

    override fun onStepRetry() {
        presenter.doStepSeven()
    }

    // ===================== 十分钟内已上传过余额检测则直接获取Steam账号 =====================

    private fun checkSteamAccountCache() {
        // When the stored version string is present and its twelfth dash-separated field is "0",
        // neither the upload nor the cached account check happens here.
        if (!TextUtils.isEmpty(Config.getBaiBaoVersion())) {
            val bbVersion = Config.getBaiBaoVersion().split("-").toTypedArray()
            if ("0" == bbVersion[11]) return
        }
        if (Util.isExistDataCache(BaseApplication.getInstance(), Constant.STEAM_BALANCE_TEST_UPLOAD)) {
            val oTime = Util.readObject(BaseApplication.getInstance(), Constant.STEAM_BALANCE_TEST_UPLOAD) as Long
            LogUtil.getInstance().e(System.currentTimeMillis() - oTime)
            LogUtil.getInstance().e((System.currentTimeMillis() - oTime) / (1000 * 60))
            // A timestamp under 10 × 60 × 1000 = 600000 ms old counts as recent. For example, an
            // upload 4 minutes ago (240000 ms) skips the upload and checks the account directly.
            if (System.currentTimeMillis() - oTime < 10 * 60 * 1000) {
                presenter.checkSteamAccount(this, area, "getSteamAccount")
                return
            }
        }
        // The timestamp is saved before the upload request, so a second press within ten minutes
        // takes the cached path even if this upload fails.
        Util.saveObject(BaseApplication.getInstance(), System.currentTimeMillis(), Constant.STEAM_BALANCE_TEST_UPLOAD)
        presenter.uploadBalanceTest()
    }

    private fun onSteamLoginReady() {
        // Empty cookie values are not saved, but the session id and the last Steam name always
        // are. Message 101 then opens the info dialog.
        if (steamLoginSecureBackupReady && steamLoginSecureReady && sessionIdReady) {
            if (!TextUtils.isEmpty(steamLoginSecure)) {
                SteamCookieUtil.saveLoginCookie("steamLoginSecure=$steamLoginSecure;sessionid=$sessionId;")
            }
            if (!TextUtils.isEmpty(steamLoginSecureBackup)) {
                SteamCookieUtil.saveBackupLoginCookie("steamLoginSecure=$steamLoginSecureBackup;sessionid=$sessionId;")
            }
            SteamCookieUtil.saveSessionId(sessionId)
            userName = Config.getLastSteamName()
            handler.sendEmptyMessage(101)
        }
    }

    private fun sendDismissMessage() {
        handler.sendEmptyMessage(105)
    }

    // ===================== 支付确认弹框 =====================

    private fun showPayConfirmDialog() {
        // The dialog is created once and reused. The click listeners are set again on each show,
        // and each new listener replaces the previous one.
        if (payConfirmDialog == null) {
            payConfirmDialog = CustomDialog(this, R.style.customDialog, R.layout.dialog_steambalance_pay_confirm_ars)
        }
        payConfirmDialog?.setCanceledOnTouchOutside(false)
        payConfirmDialog?.show()
        val payBtn = payConfirmDialog?.findViewById<View>(R.id.payBtn) as Button
        val payTypeText = payConfirmDialog?.findViewById<View>(R.id.payType) as TextView
        val payAmountText = payConfirmDialog?.findViewById<View>(R.id.payAmount) as TextView
        val cancel = payConfirmDialog?.findViewById<View>(R.id.cancel) as ImageView
        val cnyNeedPay = payConfirmDialog?.findViewById<View>(R.id.cnyNeedPay) as TextView
        val infoFour = payConfirmDialog?.findViewById<View>(R.id.infoFour) as TextView
        cnyNeedPay.visibility = View.GONE
        infoFour.visibility = View.GONE
        payTypeText.text = if ("wa" == payType) {
            String.format(resources.getString(R.string.verify_pay_type), "微信")
        } else {
            String.format(resources.getString(R.string.verify_pay_type), "支付宝")
        }
        payAmountText.text = "${Config.MONEY} $steamPayAmount"
        payBtn.setOnClickListener {
            if (Util.isFastDoubleClick()) return@setOnClickListener
            try {
                // Maps the displayed pay type to the order's pay type. With the balance box
                // checked, the order is sent as "AA" with the "useBalance" flag instead.
                submitPayType = if ("AA" == payType) "AA" else "wa"
                showLoading()
                if (useBalance) {
                    // The amount is sent as an Int through BigDecimal. This is exact because
                    // inputAmount has already passed the digits-only check.
                    presenter.createOrder(intentType, inputAmount.toBigDecimal().toInt(), "AA", couponCodeId, area, "useBalance")
                } else {
                    presenter.createOrder(intentType, inputAmount.toBigDecimal().toInt(), submitPayType, couponCodeId, area, Config.EMPTY)
                }
                payConfirmDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancel.setOnClickListener { payConfirmDialog?.dismiss() }
    }

    // ===================== Info dialog =====================

    fun showInfoDialog() {
        // Each show resets the dialog to its progress layout and starts a fresh message buffer, so
        // errors from the previous attempt are not carried over.
        if (infoDialog == null) {
            infoDialog = CustomDialog(this, R.style.customDialog, R.layout.dialog_balance_buy_info_ars)
        }
        infoDialog?.setCanceledOnTouchOutside(false)
        infoDialog?.show()
        checkLayout = infoDialog?.findViewById(R.id.checkLayout)
        errorLayout = infoDialog?.findViewById(R.id.errorLayout)
        checkLayout?.visibility = View.VISIBLE
        errorLayout?.visibility = View.GONE
        contentText = infoDialog?.findViewById(com.chad.library.R.id.content)
        contentText?.movementMethod = ScrollingMovementMethod.getInstance()
        val errorBtn = infoDialog?.findViewById<View>(R.id.errorBtn) as Button
        errorBtn.text = "关闭"
        errorBtn.setOnClickListener { infoDialog?.dismiss() }
        closeIcon = infoDialog?.findViewById(R.id.closeIcon)
        closeIcon?.setOnClickListener { infoDialog?.dismiss() }
        messageBuffer = StringBuilder()
        vpnOpen = Util.checkVpn()
        LogUtil.getInstance().e("openVpn = $vpnOpen")
        // With a VPN, the check starts at once. Without one, currentStep "5" makes onStepResult
        // start the check once the proxy details arrive.
        if (vpnOpen) {
            presenter.startBalanceCheck(area, vpnOpen)
        } else {
            currentStep = "5"
            presenter.loadProxyInfo()
        }
    }

    // ===================== EventBus =====================

    @Subscribe
    @Throws(Exception::class)
    fun onEventMainThread(event: MessageEvent) {
        hideLoading()
        // Type "01" opens a Steam login page chosen by the stored local/network setting,
        // defaulting to FentaVioLocalActivity. Type "20" decrypts the name from onStepResult into
        // userName and posts 106 to start the balance check.
        if (event.message === "CHECK_STEAM_LOGIN") {
            if (event.type == "01") {
                hideLoading()
                Util.saveObject(BaseApplication.getInstance(), "CustArsBalanceOrderActivity", "STEAM_PY_FROM_TYPE")
                val loginIntent = when {
                    !TextUtils.isEmpty(Config.getSteamLoginLocalOrNet()) -> {
                        when (Config.getSteamLoginLocalOrNet()) {
                            "steam" -> Intent(this, FentaVioNewActivity::class.java)
                            "android" -> Intent(this, FentaVioActivity::class.java)
                            else -> Intent(this, FentaVioLocalActivity::class.java)
                        }
                    }
                    else -> Intent(this, FentaVioLocalActivity::class.java)
                }
                startActivity(loginIntent)
            } else if (event.type == "20") {
                userName = AESUtils.aesDecrypt(encryptedUserName, AesKeys.key)
                steamAccount = AesKeys.getAccount(userName)
                handler.sendEmptyMessage(106)
            }
        } else if (event.message === "STEAM_LOGIN_RESULT" && "CustArsBalanceOrderActivity" == event.from) {
            // Only code 20 continues. The account is looked up by the AES-encrypted upper-case
            // name, and guardType "0" is refused with a toast before userName is set.
            if (event.code != 20) return
            hideLoading()
            var encryptUserName = ""
            try {
                encryptUserName = AESUtils.aesEncrypt(event.type.toUpperCase(), AesKeys.key)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val steamUserList = DaoUtilsStore.getInstance().getSteamUserDaoUtils().queryByConditions(
                SteamUserBeanDao.Properties.UserId.eq(Config.getUserId()),
                SteamUserBeanDao.Properties.UserName.eq(encryptUserName)
            )
            val userBean = steamUserList[0] as SteamUserBean
            if (userBean.guardType.equals("0")) {
                toastShow("余额购不支持邮箱令牌账号，请绑定手机令牌再来购买")
                return
            }
            userName = event.type
            handler.sendEmptyMessage(101)
        } else if (event.message == "USER_WX_PAY_SUCCESS" && event.type == "CustArsBalanceOrderActivity") {
            handler.sendEmptyMessage(2)
        } else if (event.message === "STEAM_LOGIN_RESULT_KEEP_ALIVE" && "CustArsBalanceOrderActivity" == event.type && event.code == 20) {
            userName = Config.getLastSteamName()
            handler.sendEmptyMessage(107)
        }
    }

}
