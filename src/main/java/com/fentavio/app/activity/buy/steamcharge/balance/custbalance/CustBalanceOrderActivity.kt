/*
 * Runs a balance top-up order screen: the user types a whole-number amount, picks a region and a
 * payment type, and can apply a coupon and the stored wallet balance before paying.
 * CustBalancePresenter does the network and account work and reports back through the
 * CustBalanceView callbacks below. The amount moves from the EditText watcher into rechargeAmount,
 * payTotal and payAmount, and the coupon, checkbox and coupon-result handlers then adjust those
 * fields. EventBus events and presenter callbacks become ActivityHandler message codes (0, 2 and
 * 101 to 106), which open the progress dialog, collect errors, start the balance check or show the
 * pay confirmation. A returned order is paid through the WeChat or Alipay SDK, or goes straight to
 * a follow-up screen when its price is zero.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.custbalance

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
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.alipay.sdk.app.PayTask
import com.fentavio.app.R
import com.fentavio.app.activity.buy.steamcharge.balance.custbalanceresult.CustBalanceResultActivity
import com.fentavio.app.activity.buy.steamcharge.balance.sendinfo.SendBalanceInfoActivity
import com.fentavio.app.activity.buy.steamcharge.balancelogin.BalanceLoginActivity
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
import com.fentavio.app.steam.client.SteamLoginWorkerManager
import com.fentavio.app.steam.client.FentaVioActivity
import com.fentavio.app.steam.client.FentaVioNewActivity
import com.fentavio.app.steam.client.locallogin.FentaVioLocalActivity
import com.fentavio.app.steam.database.AesKeys
import com.fentavio.app.steam.database.DaoUtilsStore
import com.fentavio.app.steam.database.SteamUserBean
import com.fentavio.app.steam.database.SteamUserBeanDao
import com.fentavio.app.steam.entity.SteamAccount
import com.fentavio.app.util.AESUtils
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.click.SingleClickListener
import com.fentavio.app.widget.dialog.CustomDialog
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.Locale

/**
 * 帐户充值
 */
class CustBalanceOrderActivity : BaseActivity(), CustBalanceView {
    /**
     * Account used by the balance check. It is set in showBuyInfoDialog, showSteamUser and the
     * type "20" login event, and is passed to startBalanceCheck, loadSteamBalance and
     * checkPayStatus.
     */
    private var steamUser: SteamAccount? = null
    private var buyInfoDialog: CustomDialog? = null
    private var checkLayout: LinearLayout? = null
    private var errorLayout: LinearLayout? = null
    private var contentText: TextView? = null
    private var closeIcon: ImageView? = null
    /**
     * Replaced with an empty builder each time the buy-info dialog opens. Handler codes 102 to 104
     * append each distinct error line to it.
     */
    private var messageBuilder: StringBuilder? = null
    /**
     * First set by Util.networkCheck in parseIntentExtras, then overwritten by Util.checkVpn in
     * showBuyInfoDialog. False there means server info is requested before the balance check.
     */
    private var vpnOpen = false
    private var wxApi: IWXAPI? = null
    private var payChannel: String? = null
    /**
     * hasServerInfo and the four fields after it are written together, and only in showServerInfo.
     * The FG result intents send empty ip and port while this flag is false.
     */
    private var hasServerInfo = false
    private var serverIp: String? = null
    private var serverPort: String? = null
    /**
     * Encrypted user name from the server. The type "20" login event decrypts it with AesKeys.key
     * to find the account.
     */
    private var encryptedUserName: String? = null
    private var serverToken: String? = null
    private val logger = LogUtil.getInstance()
    /**
     * The type, name, discount, price, cnyAmount and cardId extras read in parseIntentExtras. Most
     * branches test the orderType prefix (GRAN, AG, FG), and it is dereferenced with !!, so a
     * missing type throws.
     */
    private var orderType: String? = null
    private var productName: String? = null
    private var discountRate: String? = null
    private var priceText: String? = null
    private var cnyAmount: String? = null
    private var cardId: String? = null
    /**
     * Set from the created order in showPayOrder. It is used by queryOrder after a successful
     * payment and passed to each follow-up screen.
     */
    private var orderId: String? = null
    /**
     * Set by showPayTypeIcon. Only "wa" takes the WeChat path; every other value shows and pays as
     * Alipay.
     */
    private var payType = "AA"
    /**
     * payTotal is the discounted price before coupon and balance. payAmount is what remains to pay
     * after them and is the value shown in the confirm dialog.
     */
    private var payTotal = "0"
    private var payConfirmDialog: CustomDialog? = null
    private lateinit var presenter: CustBalancePresenter
    private lateinit var mHandler: ActivityHandler
    /**
     * Count of usable coupons as text. While it is "0", tapping the coupon row does nothing.
     */
    private var couponCount = "0"
    /**
     * Starts at "0" so that BigDecimal(couponDiscount) works before any coupon is picked.
     */
    private var couponDiscount: String? = "0"
    private var couponCodeId: String? = null
    private var payAmount = "0"
    /**
     * Raw text of the amount field, or "0" when the field is empty. It starts at 100 to match the
     * initial amount label.
     */
    private var rechargeAmount = "100"
    /**
     * Stays "other" until showArea stores a pick. AG and FG orders refuse to pay while it is still
     * "other".
     */
    private var chooseArea = "other"
    private var useBalance = false
    /**
     * Set to 1 after the first out-of-range toast from the watcher and never cleared here, so that
     * toast shows at most once.
     */
    private var amountErrorState = 0
    private var pageLoaded = false
    private var username = AesKeys.defaultUserName
    private var extraText = ""
    /**
     * Always non-null after initViews, so onDestroy can cancel by id. handlePayType replaces it
     * with the request it actually enqueues.
     */
    private var workRequest: OneTimeWorkRequest? = null
    /**
     * Per-region rates filled by showCurrencyPrices. A value of zero means not loaded yet, and the
     * amount label then reads " 更新中" instead of dividing by zero.
     */
    private var rubPrice = BigDecimal.ZERO
    private var arsPrice = BigDecimal.ZERO
    private var tlPrice = BigDecimal.ZERO

    /**
     * initViews must run before parseIntentExtras, because the latter calls the presenter and
     * writes to the views that initViews sets up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cust_charge_balance_order)
        initViews()
        parseIntentExtras()
    }

    /**
     * Unregisters from EventBus, stops any login worker and closes both dialogs so no window stays
     * attached to the finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Cancellation goes by id, so only the request that handlePayType enqueued has running
        // work to stop.
        if (workRequest != null) WorkManager.getInstance(BaseApplication.getInstance()).cancelWorkById(
            workRequest!!.id
        )
        if (payConfirmDialog != null && payConfirmDialog!!.isShowing) payConfirmDialog?.dismiss()
        if (buyInfoDialog != null && buyInfoDialog!!.isShowing) buyInfoDialog?.dismiss()
    }

    private fun initViews() {
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        presenter = newPresenter()
        wxApi = WXAPIFactory.createWXAPI(this, null)
        // The handler is built on the main thread, so every message it gets, including those
        // posted from the Alipay thread, is handled there.
        mHandler = ActivityHandler(this)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        // A placeholder request with no input data, so that onDestroy always has an id to cancel
        // even if nothing was enqueued.
        workRequest = OneTimeWorkRequest.Builder(SteamLoginWorkerManager::class.java).build()
        findViewById<LinearLayout>(R.id.info).setOnClickListener {
            // Opens the tip page with type MARKETTRADWAB for GRAN orders and MARKETTRADEAUTO for
            // every other order type.
            if (orderType!!.startsWith("GRAN")) startActivity(
                Intent(
                    this,
                    TipInfoNetActivity::class.java
                ).putExtra("type", "MARKETTRADWAB")
            ) else startActivity(
                Intent(
                    this,
                    TipInfoNetActivity::class.java
                ).putExtra("type", "MARKETTRADEAUTO")
            )
        }
        // Recomputes the price and the regional amount on every edit. It also resets any chosen
        // coupon, because the coupon was picked for the old price.
        findViewById<EditText>(R.id.balance).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, i: Int, k: Int, i2: Int) {}
            override fun onTextChanged(s: CharSequence?, i: Int, k: Int, i2: Int) {}
            override fun afterTextChanged(ed: Editable?) {
                rechargeAmount = ed.toString()
                // An empty field becomes "0", so BigDecimal gets a number and the minimum check
                // then rejects it.
                if (TextUtils.isEmpty(rechargeAmount)) {
                    rechargeAmount = "0"
                }
                // Rejects any text with a sign, a decimal point or other non-digits before the
                // BigDecimal comparisons run.
                if (!TextUtils.isDigitsOnly(rechargeAmount)) {
                    toastShow("金额必须是整数")
                    return
                }
                var amountBelowMin = false
                // Only strings shorter than three characters are tested against the minimum. For
                // example, "99" is below 100 and "100" skips the test.
                if (rechargeAmount.length < 3) {
                    amountBelowMin = if (BigDecimal(rechargeAmount)
                            .compareTo(BigDecimal(100)) < 0
                    ) true else false
                }
                // AG and FG orders cap at 800, and all other types cap at 12000. For example, 900
                // passes for a GRAN order but fails for an AG order.
                val amountAboveMax = if (orderType!!.startsWith("AG") || orderType!!.startsWith("FG")) {
                    BigDecimal(rechargeAmount).compareTo(BigDecimal(800)) > 0
                } else {
                    BigDecimal(rechargeAmount).compareTo(BigDecimal(12000)) > 0
                }
                if (amountBelowMin || amountAboveMax) {
                    if (amountErrorState == 0) {
                        val desc = if (orderType!!.startsWith("AG") || orderType!!.startsWith(
                                "FG"
                            )
                        ) "金额必须是100~800整数" else "金额必须是100~12000整数"
                        toastShow(desc)
                        amountErrorState = 1
                    }
                    // On an out-of-range value the shown price drops to 0 and the tip turns red,
                    // but payTotal and payAmount keep their last in-range values.
                    findViewById<TextView>(R.id.steamPay).text = Config.MONEY + " 0"
                    findViewById<TextView>(R.id.tipInfo).setTextColor(
                        ContextCompat.getColor(
                            BaseApplication.getInstance(), R.color.text_red
                        )
                    )
                    return
                }
                findViewById<TextView>(R.id.tipInfo).setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(), R.color.text_black
                    )
                )
                // Discount times amount, rounded half-up to two places. For example, discount 0.85
                // and amount 200 give 170.00.
                val steamPay = BigDecimal(discountRate).multiply(BigDecimal(rechargeAmount))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                findViewById<TextView>(R.id.steamPay).text = Config.MONEY + " " + steamPay
                // Clears the coupon chosen for the previous amount. The balance deduction is not
                // applied again here; it is recomputed only when the checkbox changes or a coupon
                // comes back.
                couponCodeId = Config.EMPTY
                couponDiscount = "0"
                findViewById<TextView>(R.id.tvCoupon).text = "暂无可用券"
                payTotal = steamPay
                payAmount = steamPay
                // Only whole numbers update the regional amount label. The label for each area is
                // set by showArea.
                if (StringUtil.isInteger(rechargeAmount)) {
                    val areaView = findViewById<TextView>(R.id.steamArea)
                    val amountView = findViewById<TextView>(R.id.steamAmount)
                    when (chooseArea) {
                        "cn" -> amountView.text =
                            "" + Config.MONEY + " " + BigDecimal(rechargeAmount)

                        "ru" -> {
                            // Converts yuan to local money as 1/rate rounded to two places, times
                            // the amount, rounded to a whole number. For example, rate 0.08 gives
                            // 12.50 and, for 200, shows 2500.
                            if (rubPrice.compareTo(BigDecimal.ZERO) == 0) amountView.text =
                                " 更新中" else amountView.text = "约 " + Config.RUMONEY + " " + BigDecimal.ONE.divide(
                                rubPrice, 2,
                                BigDecimal.ROUND_HALF_UP
                            )
                                .multiply(BigDecimal(rechargeAmount)).setScale(0, BigDecimal.ROUND_HALF_UP)

                        }

                        "tl" -> {
                            if (tlPrice.compareTo(BigDecimal.ZERO) == 0) amountView.text =
                                " 更新中" else amountView.text = "约 " + Config.TLMONEY + " " + BigDecimal.ONE.divide(
                                tlPrice, 2,
                                BigDecimal.ROUND_HALF_UP
                            )
                                .multiply(BigDecimal(rechargeAmount)).setScale(0, BigDecimal.ROUND_HALF_UP)

                        }

                        "ars" -> {
                            if (arsPrice.compareTo(BigDecimal.ZERO) == 0) amountView.text =
                                " 更新中" else amountView.text = "约 " + Config.ARSMONEY + " " + BigDecimal.ONE.divide(
                                arsPrice, 2,
                                BigDecimal.ROUND_HALF_UP
                            )
                                .multiply(BigDecimal(rechargeAmount)).setScale(0, BigDecimal.ROUND_HALF_UP)

                        }

                        else -> {
                            // Unlike the named regions, this branch also rewrites the area label,
                            // because no region has been picked yet.
                            areaView.text = "其他"
                            amountView.text = "约 " + Config.MONEY + " " + BigDecimal(rechargeAmount)
                        }
                    }
                }
            }
        })

        // Checks the amount again on tap, because the watcher lets out-of-range and non-integer
        // text reach rechargeAmount.
        findViewById<Button>(R.id.payNow).setOnClickListener {
            if (Util.isFastDoubleClick()) return@setOnClickListener
            var amountBelowMin = false
            if (rechargeAmount.length < 3) {
                amountBelowMin =
                    BigDecimal(rechargeAmount.toString()).compareTo(BigDecimal(100)) < 0
            }
            val amountAboveMax = if (orderType!!.startsWith("AG") || orderType!!.startsWith("FG")) {
                BigDecimal(rechargeAmount).compareTo(BigDecimal(800)) > 0
            } else {
                BigDecimal(rechargeAmount).compareTo(BigDecimal(12000)) > 0
            }
            if (amountBelowMin || amountAboveMax) {
                val rangeMessage = if (orderType!!.startsWith("AG") || orderType!!.startsWith(
                        "FG"
                    )
                ) "金额必须在100~800之间整数" else "金额必须在100~12000之间整数"
                toastShow(rangeMessage)
                return@setOnClickListener
            }
            // Catches text such as "150.5" that BigDecimal accepts and that passes the range test.
            if (!TextUtils.isDigitsOnly(rechargeAmount.toString())) {
                toastShow("金额必须是整数")
                return@setOnClickListener
            }
            // A GRAN order asks the presenter for a login check with "01". AG and FG orders need a
            // region first and then use "02". For any other prefix the tap does nothing.
            if (orderType!!.startsWith("GRAN")) {
                presenter.checkSteamLogin(this@CustBalanceOrderActivity, "01")
                return@setOnClickListener
            }
            if (orderType!!.startsWith("AG") || orderType!!.startsWith("FG")) {
                if (chooseArea == "other") {
                    toastShow("请选择余额充值地区")
                    return@setOnClickListener
                }
                presenter.checkSteamLogin(this@CustBalanceOrderActivity, "02")
            }
        }
        findViewById<RelativeLayout>(R.id.couponCardLayout)
            .setOnClickListener(object : SingleClickListener() {
                override fun onSingleClick() {
                    // No usable coupons means the picker is not opened.
                    if (couponCount == "0") return
                    var amountBelowMin = false
                    if (rechargeAmount.length < 3) {
                        amountBelowMin =
                            BigDecimal(rechargeAmount).compareTo(BigDecimal(100)) < 0
                    }
                    val amountAboveMax = if (orderType!!.startsWith("AG") || orderType!!.startsWith("FG")) {
                        BigDecimal(rechargeAmount).compareTo(BigDecimal(800)) > 0
                    } else {
                        BigDecimal(rechargeAmount).compareTo(BigDecimal(12000)) > 0
                    }
                    if (amountBelowMin || amountAboveMax) {
                        val desc = if (orderType!!.startsWith("AG") || orderType!!.startsWith(
                                "FG"
                            )
                        ) "金额必须在100~800之间整数" else "金额必须在100~12000之间整数"
                        toastShow(desc)
                        return
                    }
                    // The picker gets the discounted price as txPrice so it can offer matching
                    // coupons. goResult reads codeId and codePrice from the RESULT_OK intent that
                    // comes back.
                    val money = BigDecimal(discountRate).multiply(BigDecimal(rechargeAmount))
                        .setScale(
                            2,
                            BigDecimal.ROUND_HALF_UP
                        )
                        .toString()
                    val i = Intent(BaseApplication.getInstance(), CouponCenterActivity::class.java)
                    i.putExtra("gameId", "")
                    i.putExtra("tradeType", "card")
                    i.putExtra("txPrice", money)
                    resultLauncher.launch(i)
                }
            })
        findViewById<RelativeLayout>(R.id.selectArea)
            .setOnClickListener(object : SingleClickListener() {
                override fun onSingleClick() {
                    // The dialog depends on orderType, and the chosen region comes back through
                    // showArea.
                    presenter.showAreaDialog(this@CustBalanceOrderActivity, orderType)
                }
            })
        findViewById<CheckBox>(R.id.checkbox)
            .setOnCheckedChangeListener { _, isChecked ->
                useBalance = isChecked
                // Both branches act only when the stored wallet balance is a positive number;
                // otherwise payAmount is left as it was.
                if (isChecked) {
                    if (!TextUtils.isEmpty(Config.getPYBalance()) && BigDecimal(
                            Config.getPYBalance()
                        ).compareTo(
                            BigDecimal.ZERO
                        ) > 0
                    ) {
                        // Deducts balance and coupon only when together they fall short of the
                        // total. For example, balance 50, coupon 20 and total 170 leave 100.00,
                        // while balance 160 with coupon 20 covers it and leaves 0.
                        if (BigDecimal(Config.getPYBalance())
                                .compareTo(BigDecimal(payTotal)) <= 0
                            && BigDecimal(Config.getPYBalance()).add(BigDecimal(couponDiscount))
                                .compareTo(BigDecimal(payTotal)) < 0
                        ) {
                            payAmount = BigDecimal(payTotal)
                                .subtract(BigDecimal(Config.getPYBalance()))
                                .subtract(BigDecimal(couponDiscount))
                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toString()
                        } else {
                            payAmount = BigDecimal.ZERO.toString()
                        }
                    }
                } else {
                    // With the balance unticked, only the coupon is taken off, and a result below
                    // zero becomes "0". For example, 170 minus 20 gives 150.00.
                    if (!TextUtils.isEmpty(Config.getPYBalance()) && BigDecimal(
                            Config.getPYBalance()
                        ).compareTo(
                            BigDecimal.ZERO
                        ) > 0
                    ) {
                        val pay = BigDecimal(payTotal).subtract(BigDecimal(couponDiscount))
                            .setScale(2, BigDecimal.ROUND_HALF_UP)
                        if (pay.compareTo(BigDecimal.ZERO) >= 0) {
                            payAmount = pay.toString()
                        } else {
                            payAmount = "0"
                        }
                    }
                }
                findViewById<TextView>(R.id.steamPay).text = Config.MONEY + payAmount
            }
        findViewById<RelativeLayout>(R.id.payTypeLayout).setOnClickListener {
            presenter.showPayTypePopup()
        }
        // Posted so the popup setup runs after onCreate, including parseIntentExtras, has
        // returned, not during view creation.
        Handler().post { showRootPopup() }
    }

    /**
     * Any exception, including a missing type or discount extra, is printed and stops the rest of
     * the setup, so later labels and presenter requests do not happen.
     */
    private fun parseIntentExtras() {
        try {
            pageLoaded = false
            if (intent == null) {
                toastShow("页面加载异常,请退出当前页面重新尝试")
                return
            }
            orderType = intent?.extras?.getString("type")
            productName = intent?.extras?.getString("name")
            discountRate = intent?.extras?.getString("discount")
            priceText = intent?.extras?.getString("price")
            cnyAmount = intent?.extras?.getString("cnyAmount")
            cardId = intent?.extras?.getString("cardId")
            // The tip text follows the same limits as the watcher: 800 for AG and FG, 12000 for
            // the rest.
            val tipText = if (orderType!!.startsWith("AG") || orderType!!.startsWith("FG")) {
                "金额请输入100到800的整数"
            } else "金额请输入100到12000的整数"
            findViewById<TextView>(R.id.tipInfo).text = tipText
            findViewById<RelativeLayout>(R.id.selectArea).visibility = View.VISIBLE
            findViewById<TextView>(R.id.steamAmount).text = Config.MONEY + "100"
            username = AesKeys.defaultUserName
            findViewById<TextView>(R.id.steamType).text = productName
            // The discount is shown as a whole percent. For example, 0.85 gives "85%".
            val disText = BigDecimal(discountRate).multiply(BigDecimal(100))
                .setScale(0, BigDecimal.ROUND_HALF_UP)
                .toString()
            findViewById<TextView>(R.id.steamDis).text = "$disText%"
            findViewById<TextView>(R.id.steamPay).text =
                Config.MONEY + " " + priceText
            // The price from the extras is the starting total, used until the first edit
            // recomputes it from discount and amount.
            payTotal = priceText!!
            payAmount = payTotal
            // Starts loading the wallet balance, the coupon count, the regional rates and the
            // payment note. The results arrive through the view callbacks below.
            presenter.getPyBalance()
            presenter.getCouponList("10000", "card", "", "", 1)
            presenter.getCurrency()
            presenter.getPayInfo()
            vpnOpen = Util.networkCheck(BaseApplication.getInstance())
            logger.e("openVpn=$vpnOpen")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showRootPopup() {
        presenter.initPayTypePopup(this@CustBalanceOrderActivity, findViewById<LinearLayout>(R.id.rootLayout))
    }

    /**
     * Creates the dialog once and reuses it. Its labels and click handlers are set again on every
     * call.
     */
    private fun showPayConfirmDialog() {
        if (payConfirmDialog == null) {
            payConfirmDialog = CustomDialog(this, R.style.customDialog, R.layout.dialog_steambalance_pay_confirm)
        }
        payConfirmDialog!!.setCanceledOnTouchOutside(false)
        payConfirmDialog!!.show()
        val v_pay = payConfirmDialog!!.findViewById<Button>(R.id.payBtn)
        val pay_type = payConfirmDialog!!.findViewById<TextView>(R.id.payType)
        val pay_amount = payConfirmDialog!!.findViewById<TextView>(R.id.payAmount)
        val cancel = payConfirmDialog!!.findViewById<ImageView>(R.id.cancel)
        val infoThree = payConfirmDialog!!.findViewById<TextView>(R.id.infoThree)
        val infoFour = payConfirmDialog!!.findViewById<TextView>(R.id.infoFour)
        // Only GRAN orders show the two extra info lines; AG and FG hide them.
        if (orderType!!.startsWith("GRAN")) {
            infoThree.visibility = View.VISIBLE
            infoFour.visibility = View.VISIBLE
        } else if (orderType!!.startsWith("AG")) {
            infoThree.visibility = View.GONE
            infoFour.visibility = View.GONE
        } else if (orderType!!.startsWith("FG")) {
            infoThree.visibility = View.GONE
            infoFour.visibility = View.GONE
        }
        val payTypeText = if (payType == "wa") "微信" else "支付宝"
        pay_type.text = String.format(
            resources.getString(R.string.verify_pay_type),
            payTypeText
        )
        pay_amount.text = Config.MONEY + " " + payAmount
        v_pay.setOnClickListener {
            if (Util.isFastDoubleClick()) return@setOnClickListener
            try {
                // Any type other than "AA" is sent as "wa". isBalance is "useBalance" only while
                // the checkbox is ticked.
                payChannel = if (payType == "AA") "AA" else "wa"
                val isBalance = if (useBalance) "useBalance" else Config.EMPTY
                // rechargeAmount was checked as a whole number on payNow, so toInt gets an integer
                // value here.
                presenter.createOrder(
                    orderType,  BigDecimal(rechargeAmount).toInt(), payChannel, couponCodeId, chooseArea, isBalance
                )
                payConfirmDialog?.dismiss()
                // Only FG orders show a loading state here; showPayOrder and showError hide it.
                if (orderType!!.startsWith("FG")) {
                    showLoading()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancel.setOnClickListener { payConfirmDialog?.dismiss() }
    }

    /**
     * Turns message codes into UI steps on the main thread. It holds the activity weakly, so a
     * pending message can't keep a finished activity alive.
     */
    private class ActivityHandler(activity: CustBalanceOrderActivity) : Handler() {
        private val activityRef: WeakReference<CustBalanceOrderActivity>
        override fun handleMessage(msg: Message) {
            // Drops the message when the activity has been collected.
            if (activityRef.get() == null) {
                return
            }
            val activity = activityRef.get()
            LogUtil.getInstance().e(msg.what)
            val result: PayResult
            when (msg.what) {
                0 -> {
                    // Code 0 carries the map from the Alipay thread. Status "9000" is treated as
                    // success and triggers an order query; any other status shows a failure toast.
                    val payResult = msg.obj as Map<String, String>
                    result = PayResult(payResult)
                    if (result.resultStatus == "9000") {
                        activity!!.toastShow("支付成功")
                        activity.presenter.queryOrder(activity.orderId)
                    } else {
                        activity!!.toastShow("支付失败")
                    }
                }

                // Code 101 opens the progress dialog for the account in username.
                101 -> activity!!.showBuyInfoDialog(activity!!.username)
                // Codes 102 to 104 show the accumulated errors in the dialog, swap the progress
                // layout for the error layout and report the new line with the app version.
                102, 103, 104 -> {
                    val bundle = msg.data
                    val check = bundle.getString("message")
                    // Skips a line the builder already contains, so repeated errors show once.
                    if (!activity!!.messageBuilder.toString().contains(check.toString())) {
                        activity.messageBuilder?.append(check + "\n")
                    }
                    activity.contentText?.text = activity.messageBuilder.toString()
                    activity.errorLayout?.visibility = View.VISIBLE
                    activity.closeIcon!!.visibility = View.VISIBLE
                    activity.checkLayout!!.visibility = View.GONE
                    activity.presenter.reportError("grand", Config.EMPTY, check + "--" + "版本:" + Util.getVersionName(BaseApplication.getInstance()))
                }
                // Code 105 closes the progress dialog and opens the pay confirmation.
                105 -> {
                    activity!!.buyInfoDialog?.dismiss()
                    activity.showPayConfirmDialog()
                }
                // Code 106 starts the balance check with the account chosen in the type "20"
                // event.
                106 -> activity!!.presenter.startBalanceCheck(activity.steamUser, activity.chooseArea, activity.vpnOpen)
                // Code 2 follows a WeChat success event; like a successful Alipay result, it
                // queries the order.
                2 -> {
                    activity!!.toastShow("支付成功")
                    activity.presenter.queryOrder(activity.orderId)
                }
            }
        }

        init {
            activityRef = WeakReference(activity)
        }
    }

    /**
     * Goes through the handler so the dialog swap runs on the main thread whatever thread calls
     * refreshPayState.
     */
    private fun sendDismissMessage() {
        mHandler.sendEmptyMessage(105)
    }

    /**
     * Resets the dialog to its progress layout and clears old messages. It then loads the account
     * for userName and either requests server info or, with a VPN found, starts the balance check
     * at once.
     */
    fun showBuyInfoDialog(userName: String) {
        if (buyInfoDialog == null) {
            buyInfoDialog = CustomDialog(this, R.style.customDialog, R.layout.dialog_balance_buy_info_cust)
        }
        buyInfoDialog!!.setCanceledOnTouchOutside(false)
        buyInfoDialog!!.show()
        checkLayout = buyInfoDialog!!.findViewById(R.id.checkLayout)
        errorLayout = buyInfoDialog!!.findViewById(R.id.errorLayout)
        checkLayout?.visibility = View.VISIBLE
        errorLayout?.visibility = View.GONE
        contentText = buyInfoDialog!!.findViewById(com.chad.library.R.id.content)
        contentText?.movementMethod = ScrollingMovementMethod.getInstance()
        val errorBtn = buyInfoDialog!!.findViewById<Button>(R.id.errorBtn)
        errorBtn.text = "关闭"
        errorBtn.setOnClickListener { buyInfoDialog?.dismiss() }
        closeIcon = buyInfoDialog!!.findViewById(R.id.closeView)
        closeIcon?.setOnClickListener { buyInfoDialog?.dismiss() }
        // A fresh builder each time, so errors from an earlier attempt are not shown again.
        messageBuilder = StringBuilder()
        steamUser = AesKeys.getSteamAccount(userName)
        vpnOpen = Util.checkVpn()
        logger.e("openVpn = $vpnOpen")
        if (!vpnOpen) presenter.requestServerInfo() else presenter.startBalanceCheck(steamUser, chooseArea, vpnOpen)
    }

    /**
     * Returns a new instance on each call. The presenter field is assigned separately in
     * initViews.
     */
    override fun createPresenter(): BasePresenter {
        return newPresenter()
    }

    protected fun newPresenter(): CustBalancePresenter {
        return CustBalancePresenter(this@CustBalanceOrderActivity, this)
    }

    /**
     * Stores the balance in Config, which the checkbox and goResult read later, and shows it
     * without trailing zeros.
     */
    override fun showBalance(balanceModel: BanlanceModel?) {
        if (balanceModel!!.isSuccess && balanceModel.result != null) {
            val result: BanlanceModel.ResultBean = balanceModel.result as BanlanceModel.ResultBean
            Config.setPYBalance(result.balance.toString())
            val stringBalance = StringUtil.subZeroAndDot(balanceModel.result!!.balance.toString())
            findViewById<TextView>(R.id.pyBalance).text = String.format(
                resources.getString(R.string.py_balance_pay),
                stringBalance
            )
        }
    }

    /**
     * Takes the WeChat fields or the Alipay form string, depending on payType. A zero price skips
     * payment and goes straight to the next screen.
     */
    override fun showPayOrder(payModel: BaseModel<PayOrderBean>) {
        hideLoading()
        if (payModel.isSuccess) {
            val resultBean = payModel.result
            val payType = resultBean.payType
            val payPrice = resultBean.payPrice
            orderId = resultBean.orderId
            var appId = Config.EMPTY
            var partnerId = Config.EMPTY
            var prepayId = Config.EMPTY
            var nonceStr = Config.EMPTY
            var timeStamp = Config.EMPTY
            var sign = Config.EMPTY
            var formMessage = Config.EMPTY
            if (payType == "wa") {
                appId = resultBean.appid
                partnerId = resultBean.partnerid
                prepayId = resultBean.prepayid
                nonceStr = resultBean.noncestr
                timeStamp = resultBean.timestamp
                sign = resultBean.sign
            } else {
                formMessage = resultBean.form
            }
            // A null payPrice is not treated as zero, so it goes on to payment.
            if (payPrice?.compareTo(BigDecimal.ZERO) == 0) {
                val intent: Intent
                // The next screen follows the order prefix: BalanceLoginActivity for AG,
                // CustBalanceResultActivity with code "20" and the server info for FG, and
                // SendBalanceInfoActivity otherwise.
                if (orderType!!.startsWith("AG")) {
                    intent = Intent(this@CustBalanceOrderActivity, BalanceLoginActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("area", chooseArea)
                } else if (orderType!!.startsWith("FG")) {
                    val ip = if (hasServerInfo) serverIp else Config.EMPTY
                    val port = if (hasServerInfo) serverPort else Config.EMPTY
                    intent = Intent(this@CustBalanceOrderActivity, CustBalanceResultActivity::class.java)
                    intent.putExtra("orderId", orderId).putExtra("code", "20").putExtra("area", chooseArea)
                    intent.putExtra("username", username).putExtra("ip", ip).putExtra("port", port)
                } else {
                    intent = Intent(this@CustBalanceOrderActivity, SendBalanceInfoActivity::class.java)
                        .putExtra("orderId", orderId)
                }
                startActivity(intent)
                finish()
                return
            }
            if (payType == "wa") {
                // Saves this activity's name under WX_PAY_FROM_TYPE. The WeChat success event
                // handled in onEventMainThread is matched on the same name as its type.
                Util.saveObject(BaseApplication.getInstance(), "CustBalanceOrderActivity", "WX_PAY_FROM_TYPE")
                payWithWeChat(appId, partnerId, prepayId, nonceStr, timeStamp, sign)
            } else {
                payWithAlipay(formMessage)
            }
        } else {
            toastShow(payModel.message)
        }
    }

    /**
     * Stores the account and goes straight on to the balance check with the current region and VPN
     * flag.
     */
    override fun showSteamUser(steamAccount: SteamAccount?) {
        steamUser = steamAccount
        logger.e("new=$steamUser")
        presenter.startBalanceCheck(steamUser, chooseArea, vpnOpen)
    }

    /**
     * Stores the region and updates both labels, using the same conversion as the amount watcher.
     */
    override fun showArea(area: String?) {
        // With a non-integer amount, only a placeholder is shown and chooseArea keeps its old
        // value.
        if (!StringUtil.isInteger(rechargeAmount)) {
            findViewById<TextView>(R.id.steamAmount).text = "数据获取中"
            return
        }
        chooseArea = area!!
        when (area) {
            "cn" -> {
                findViewById<TextView>(R.id.steamArea).text = "中国区"
                findViewById<TextView>(R.id.steamAmount).text = Config.MONEY + " " + BigDecimal(rechargeAmount).toString()
            }

            "tl" -> {
                findViewById<TextView>(R.id.steamArea).text = "土耳其区"
                findViewById<TextView>(R.id.steamAmount).text = if (tlPrice.compareTo(BigDecimal.ZERO) == 0) " 更新中" else "约 " + Config.TLMONEY + " " + BigDecimal.ONE.divide(
                    tlPrice, 2, BigDecimal.ROUND_HALF_UP
                )
                    .multiply(BigDecimal(rechargeAmount)).setScale(0, BigDecimal.ROUND_HALF_UP).toString()

            }

            "ru" -> {
                findViewById<TextView>(R.id.steamArea).text = "俄罗斯区"
                findViewById<TextView>(R.id.steamAmount).text = if (rubPrice.compareTo(BigDecimal.ZERO) == 0) " 更新中" else "约 " + Config.RUMONEY + " " + BigDecimal.ONE.divide(
                    rubPrice, 2, BigDecimal.ROUND_HALF_UP
                )
                    .multiply(BigDecimal(rechargeAmount)).setScale(0, BigDecimal.ROUND_HALF_UP).toString()

            }

            "ars" -> {
                findViewById<TextView>(R.id.steamArea).text = "阿根廷区"
                findViewById<TextView>(R.id.steamAmount).text = if (arsPrice.compareTo(BigDecimal.ZERO) == 0) " 更新中" else "约 " + Config.ARSMONEY + " " + BigDecimal.ONE.divide(
                    arsPrice, 2, BigDecimal.ROUND_HALF_UP
                ).multiply(BigDecimal(rechargeAmount)).setScale(0, BigDecimal.ROUND_HALF_UP).toString()

            }

            else -> {
                findViewById<TextView>(R.id.steamArea).text = "其他"
                findViewById<TextView>(R.id.steamAmount).text = Config.MONEY + " " + BigDecimal(rechargeAmount).toString()
            }
        }
    }

    /**
     * Passes presenter messages to the handler. what must be a numeric string, because toInt
     * throws on anything else.
     */
    override fun showMessage(message: String?, what: String?) {
        val msg = Message()
        val bundle = Bundle()
        bundle.putString("message", message)
        msg.data = bundle
        msg.what = what!!.toInt()
        mHandler.sendMessage(msg)
    }

    /**
     * Keeps the server details for the FG result screen and the type "20" login event, stops the
     * pending server request, then connects with them.
     */
    override fun showServerInfo(ip: String?, port: String?, userName: String?, token: String?) {
        hasServerInfo = true
        serverIp = ip
        serverPort = port
        encryptedUserName = userName
        serverToken = token
        presenter.cancelServerRequest()
        presenter.connectServer(steamUser, ip, port, encryptedUserName, token)
    }

    override fun dismissBuyInfo() {
        buyInfoDialog?.dismiss()
    }

    /**
     * couponCount changes only when coupons exist, so a failed or empty result leaves the earlier
     * count and only changes the label.
     */
    override fun showCouponResult(couponResult: BaseModel<PyOrderCouponUseBean>?) {
        var couponText = ""
        if (couponResult!!.isSuccess) {
            if (couponResult.result.totalElements > 0) {
                couponCount = couponResult.result.totalElements.toString()
                couponText = "查看可用券"
            } else {
                couponText = "暂无可用券"
            }
        } else {
            couponText = "暂无可用券"
        }
        findViewById<TextView>(R.id.tvCoupon).text = couponText
    }

    override fun checkSteamUser(steamAccount: SteamAccount?) {
        presenter.verifySteamUser(steamAccount)
    }

    /**
     * Clears the loading state and the progress dialog before showing the error.
     */
    override fun showError(error: String?) {
        hideLoading()
        dismissBuyInfo()
        toastShow(error)
    }

    override fun loadSteamBalance() {
        presenter.loadSteamBalance(steamUser)
    }

    /**
     * Only the ars, ru and tl entries are kept, and a later entry for the same area replaces an
     * earlier one. The labels use the new rates only on the next edit or region pick.
     */
    override fun showCurrencyPrices(currencyInfo: BaseModel<List<CurrencyBean>>?) {
        if (currencyInfo!!.isSuccess && currencyInfo.result != null) {
            val currencyList = currencyInfo.result!!
            for (i in currencyList.indices) {
                if (currencyList[i].area == "ars") {
                    arsPrice = currencyList[i].cnyPrice
                }
                if (currencyList[i].area == "ru") {
                    rubPrice = currencyList[i].cnyPrice
                }
                if (currencyList[i].area == "tl") {
                    tlPrice = currencyList[i].cnyPrice
                }
            }
        } else {
            toastShow(currencyInfo.message)
        }
    }

    /**
     * "02" enqueues the login worker with the default user name. Any other value goes straight to
     * the pay confirmation.
     */
    override fun handlePayType(payType: String) {
        if ("02" == payType) {
            showLoading()
            val inputData = Data.Builder()
                .putString("username", AesKeys.defaultUserName)
                .build()
            // Replaces the placeholder so that onDestroy cancels the request that was actually
            // enqueued.
            workRequest = OneTimeWorkRequest.Builder(SteamLoginWorkerManager::class.java).setInputData(inputData).build()
            WorkManager.getInstance(BaseApplication.getInstance()).enqueue(workRequest!!)
        } else {
            showPayConfirmDialog()
        }
    }

    override fun queryPayStatus() {
        presenter.checkPayStatus(steamUser)
    }

    /**
     * Applies the picked coupon and recomputes payAmount. Cancelled or empty results change
     * nothing.
     */
    override fun goResult(result: ActivityResult) {
        if (result.data != null && result.resultCode == RESULT_OK) {
            val intent = result.data
            couponCodeId = intent?.extras?.getString("codeId")
            couponDiscount = intent?.extras?.getString("codePrice")
            val couponStr: String = couponDiscount.toString()
            findViewById<TextView>(R.id.tvCoupon).text = "- " + Config.MONEY + couponStr
            if (!TextUtils.isEmpty(Config.getPYBalance())
                && BigDecimal(Config.getPYBalance())
                    .compareTo(BigDecimal.ZERO) > 0 && useBalance
            ) {
                // With the balance ticked, the amount is zero when balance and coupon cover the
                // total. For example, balance 50, coupon 20 and total 170 leave 100.00.
                if (BigDecimal(Config.getPYBalance())
                        .compareTo(BigDecimal(payTotal)) > 0
                    || BigDecimal(Config.getPYBalance()).add(BigDecimal(couponDiscount))
                        .compareTo(BigDecimal(payTotal)) >= 0
                ) {
                    payAmount = BigDecimal.ZERO.toString()
                } else {
                    payAmount = BigDecimal(payTotal).subtract(BigDecimal(Config.getPYBalance()))
                        .subtract(BigDecimal(couponDiscount))
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toString()
                }
            } else {
                // Without the balance, only the coupon is subtracted, and zero or a negative
                // result becomes "0".
                payAmount = BigDecimal(payTotal).subtract(BigDecimal(couponDiscount))
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toString()
                if (BigDecimal(payAmount)
                        .compareTo(BigDecimal.ZERO) <= 0
                ) payAmount = "0"
            }
            findViewById<TextView>(R.id.steamPay).text = Config.MONEY + " " + payAmount
        }
    }

    /**
     * On success it opens the next screen by prefix, as in the zero-price branch of showPayOrder:
     * AG tested on the result type, and FG on orderType.
     */
    override fun showBalanceResult(result: BaseModel<BalanceResultBean>?) {
        if (result!!.isSuccess && result.result != null) {
            val type = result.result.type
            val intent: Intent
            if (type.startsWith("AG")) {
                intent = Intent(this@CustBalanceOrderActivity, BalanceLoginActivity::class.java)
                    .putExtra("orderId", orderId)
                    .putExtra("area", chooseArea)
            } else if (orderType!!.startsWith("FG")) {
                val ip = if (hasServerInfo) serverIp else Config.EMPTY
                val port = if (hasServerInfo) serverPort else Config.EMPTY
                intent = Intent(this@CustBalanceOrderActivity, CustBalanceResultActivity::class.java)
                intent.putExtra("orderId", orderId).putExtra("code", "20").putExtra("area", chooseArea)
                intent.putExtra("username", username).putExtra("ip", ip).putExtra("port", port)
            } else {
                intent = Intent(this@CustBalanceOrderActivity, SendBalanceInfoActivity::class.java)
                    .putExtra("orderId", orderId)
            }
            startActivity(intent)
            finish()
        } else {
            toastShow(result.message)
        }
    }

    /**
     * Asks for server info again so the account check can be retried.
     */
    override fun cancelPay() {
        presenter.requestServerInfo()
    }

    override fun showPayInfo(result: BaseModel<String>?) {
        if (result!!.isSuccess) {
            val info = result.result
            findViewById<TextView>(R.id.payInfo).text = info
        }
    }

    /**
     * Stores the chosen type for the confirm dialog and order creation. The payment note is shown
     * only for the non-WeChat choice.
     */
    override fun showPayTypeIcon(type: String) {
        payType = type
        if (type == "wa") {
            findViewById<TextView>(R.id.payInfo).visibility = View.GONE
            findViewById<TextView>(R.id.payTypeName).text = "微信"
            findViewById<ImageView>(R.id.payTypeIcon).setBackgroundResource(R.mipmap.icon_wx)
        } else {
            findViewById<TextView>(R.id.payInfo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.payTypeName).text = "支付宝"
            findViewById<ImageView>(R.id.payTypeIcon).setBackgroundResource(R.mipmap.icon_ali)
        }
    }

    /**
     * Reaches the pay confirmation through handler code 105.
     */
    override fun refreshPayState() {
        sendDismissMessage()
    }

    /**
     * 微信
     */
    private fun payWithWeChat(
        appId: String,
        partnerId: String,
        prepayId: String,
        nonceStr: String,
        timeStamp: String,
        sign: String
    ) {
        // Fills the request from the order fields with a fixed package value. An exception is only
        // printed, so a failed send leaves the screen as it was.
        val req = PayReq()
        req.appId = appId
        try {
            req.partnerId = partnerId
            req.prepayId = prepayId
            req.nonceStr = nonceStr
            req.timeStamp = timeStamp
            req.packageValue = "Sign=WXPay"
            req.sign = sign
            wxApi?.sendReq(req)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 支付宝
     */
    private fun payWithAlipay(orderInfo: String) {
        // payV2 blocks until the payment ends, so it runs on a new thread and sends its result map
        // back to the handler as code 0.
        val payRunnable = Runnable {
            val alipay = PayTask(this)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = 0
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    @Subscribe
    @Throws(Exception::class)
    fun onEventMainThread(event: MessageEvent) {
        hideLoading()
        logger.e("event$event")
        val msg: Int
        if (event.action === "CHECK_STEAM_LOGIN") {
            if (event.type == "20") {
                // Type "20" decrypts the server's user name, loads that account and moves to the
                // balance check (106).
                username = AESUtils.aesDecrypt(encryptedUserName, AesKeys.key)
                steamUser = AesKeys.getSteamAccount(username)
                msg = 106
            } else if (event.type == "01") {
                hideLoading()
                // Type "01" saves this activity as the login origin and opens the login screen
                // chosen by Config: "steam", "android", anything else, or the local screen when
                // unset.
                Util.saveObject(
                    BaseApplication.getInstance(), "CustBalanceOrderActivity", "STEAM_PY_FROM_TYPE"
                )
                if (!TextUtils.isEmpty(Config.getSteamLoginLocalOrNet())) {
                    val intentToNewLogin = if ("steam" == Config.getSteamLoginLocalOrNet()) {
                        Intent(this, FentaVioNewActivity::class.java)
                    } else if ("android" == Config.getSteamLoginLocalOrNet()) {
                        Intent(this, FentaVioActivity::class.java)
                    } else {
                        Intent(this, FentaVioLocalActivity::class.java)
                    }
                    startActivity(intentToNewLogin)
                } else {
                    val intentToLogin = Intent(this, FentaVioLocalActivity::class.java)
                    startActivity(intentToLogin)
                }
                return
            } else {
                return
            }
        } else {
            if (event.action === "STEAM_LOGIN_RESULT" && event.source == "CustBalanceOrderActivity") {
                if (event.code == 20) {
                    hideLoading()
                    var secretUsername = ""
                    try {
                        // Stored names are kept encrypted and uppercased, so the event name is
                        // transformed the same way before the lookup. If encryption fails, the
                        // lookup uses an empty name.
                        secretUsername = AESUtils.aesEncrypt(
                            event.type.uppercase(Locale.getDefault()), AesKeys.key
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val userBean = DaoUtilsStore.getInstance().getSteamUserDaoUtils().queryByConditions(
                        SteamUserBeanDao.Properties.UserId.eq(Config.getUserId()),
                        SteamUserBeanDao.Properties.Username.eq(secretUsername)
                    )[0] as SteamUserBean
                    // Accounts whose guard type is "0" are refused with a toast, and no dialog
                    // opens.
                    if (userBean.getGuardType() == "0") {
                        toastShow("余额购不支持邮箱令牌账号，请绑定手机令牌再来购买")
                        return
                    }
                    // A confirmed login keeps the plain name for showBuyInfoDialog and the FG
                    // result intent, then opens the progress dialog (101).
                    username = event.type
                    msg = 101
                } else {
                    return
                }
            } else if (event.action == "USER_WX_PAY_SUCCESS" && event.type == "CustBalanceOrderActivity") {
                msg = 2
            } else {
                return
            }
        }
        mHandler.sendEmptyMessage(msg)
    }

    companion object
}
