/*
 * Runs the checkout screen for buying a game at a discount. It reads the game id, buyer and seller
 * Steam ids and the discount from the intent, then asks the presenter for game detail, pay types,
 * balance, a config text and a tip. The views are filled as each answer comes back through the
 * CreateOrderView callbacks. totalPrice, couponPrice, useBalance, payType and the balance kept in
 * Config feed recalculatePayAmount, which each change of coupon, balance box or pay type re-runs
 * to show payAmount. Paying starts from a confirm dialog; showOrderCheck creates the order
 * directly or after an identity check in showCertify, and showPayOrder starts Alipay on a worker
 * thread or opens a WeChat mini program. Results come back through MainHandler for Alipay, or
 * through onResume and an EventBus event that poll showPayResult, with payHandled allowing one
 * poll per payment.
 */
package com.fentavio.app.activity.buy.py.pycreateorder

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.lifecycle.Lifecycle
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.fentavio.app.R
import com.fentavio.app.activity.buy.mall.c2cmarket.createorder.MiniProgramLauncher
import com.fentavio.app.activity.buy.py.loginlink.LoginLinkActivity
import com.fentavio.app.activity.me.buyer.pyorder.PyBuyerOrderActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.base.pay.PayTypeCallback
import com.fentavio.app.entity.BanlanceModel
import com.fentavio.app.entity.GameDetailBean
import com.fentavio.app.entity.PayOrderBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.PyOrderCheckBean
import com.fentavio.app.entity.PyOrderCouponUseBean
import com.fentavio.app.entity.TipInfoNetModel
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.cdk.PayTypeAllBean
import com.fentavio.app.entity.py.PyPayBean
import com.fentavio.app.entity.py.UserCertifyBean
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.click.DebouncedClickListener
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.LifecycleProvider
import java.lang.ref.WeakReference
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Serves as the presenter's view and as the pay-type callback, so every answer lands on one of the
 * methods below and writes the fields declared here; methods such as recalculatePayAmount read
 * what earlier answers stored.
 */
class PyCreateOrderActivity : BaseActivity(), CreateOrderView, PayTypeCallback {
    private var gameId: String? = null
    private var orderId: String? = null
    /**
     * Starts as "AA", which the views show as Alipay. onPaySelected replaces it, and only "HMwa"
     * switches the views to WeChat and adds the hfRate fee in recalculatePayAmount.
     */
    private var payType = "AA"
    /**
     * Handed to the presenter so its requests can be tied to this activity's lifecycle events.
     */
    private val lifecycleProvider: LifecycleProvider<Lifecycle.Event> = AndroidLifecycle.createLifecycleProvider(this)
    private val logUtil: LogUtil = LogUtil.getInstance()
    private var presenter: PyCreateOrderPresenter? = null
    private var steamId: String? = null
    private var discount: String? = null
    private var couponId: String? = null
    /**
     * Kept as text. It stays "0" until showCouponUse reports at least one usable coupon, and while
     * it is "0" the coupon row ignores taps.
     */
    private var couponCount = "0"
    /**
     * Starts at "0" so the BigDecimal(couponPrice) arithmetic in recalculatePayAmount works before
     * any coupon is picked; goResult overwrites it with the returned codePrice.
     */
    private var couponPrice: String? = "0"
    /**
     * Discounted price at scale 2, set by showGameDetail. It stays "0" until the game detail
     * arrives, and it is also sent to the coupon center as txPrice.
     */
    private var totalPrice = "0"
    private var daiBot: String? = null
    private var confirmDialog: LayoutDialog? = null
    private var handler: MainHandler? = null
    /**
     * Mirrors the balance checkbox; recalculatePayAmount and showOrderCheck both branch on it.
     */
    private var useBalance = false
    private var glideManager: GlideManager? = null
    private var sellerSteamId: String? = null
    /**
     * Amount the buyer still has to pay, shown in tvPayPrice and in the confirm dialog. "0" means
     * balance and coupon cover the whole price.
     */
    private var payAmount = "0"
    /**
     * Set in showOrderCheck from payType and reused by showCertify when it creates the order after
     * an identity check.
     */
    private var payMethod: String? = null
    override fun createPresenter(): RxLifecycleBase {
        // Returns the same instance that initListeners stores, whichever of the two runs first.
        return ensurePresenter()
    }

    protected fun ensurePresenter(): PyCreateOrderPresenter {
        // Builds the presenter lazily and only once, so every caller shares one presenter with one
        // lifecycle binding.
        if (presenter == null) {
            presenter = PyCreateOrderPresenter(this, this, lifecycleProvider)
        }
        return presenter!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_py_order)
        // Must run before loadIntentData, because it creates the presenter and handler that the
        // loads and later callbacks use.
        initListeners()
        loadIntentData()
    }

    private fun initListeners() {
        // The guard avoids a second registration if this runs again; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        presenter = ensurePresenter()
        handler = MainHandler(this)

        // 返回按钮
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        // 费用说明
        findViewById<TextView>(R.id.info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The fee explanation page takes a different type key inside the China area
                // (CNGIFTBUY) than outside it (OSGIFTBUY).
                if (TextUtils.equals(
                        Config.getAreaName(),
                        Config.CHINA_AREA
                    )
                ) {
                    val intent =
                        Intent(this@PyCreateOrderActivity, TipInfoNetActivity::class.java)
                            .putExtra("type", "CNGIFTBUY")
                    this@PyCreateOrderActivity.startActivity(intent)
                } else {
                    val intent =
                        Intent(this@PyCreateOrderActivity, TipInfoNetActivity::class.java)
                            .putExtra("type", "OSGIFTBUY")
                    this@PyCreateOrderActivity.startActivity(intent)
                }
            }
        })


        // 优惠券
        findViewById<RelativeLayout>(R.id.couponLayout).setOnClickListener(object :
            DebouncedClickListener() {
            override fun onSafeClick() {
                // No usable coupon or no game yet means there is nothing to choose, so the tap
                // does nothing.
                if (TextUtils.equals("0", couponCount)) return
                if (gameId == null) return
                val intent = Intent(
                    BaseApplication.getInstance(),
                    CouponCenterActivity::class.java
                )
                intent.putExtra("gameId", gameId)
                intent.putExtra("tradeType", "dai")
                // txPrice is the discounted totalPrice, not payAmount, so coupon eligibility is
                // judged before coupon and balance are taken off.
                intent.putExtra("txPrice", totalPrice)
                resultLauncher.launch(intent)
            }
        })

        // The two extra info rows are shown only outside the China area.
        if (TextUtils.equals(Config.getAreaName(), Config.CHINA_AREA)) {
            findViewById<TextView>(R.id.infoTow).visibility = View.GONE
            findViewById<TextView>(R.id.infoThree).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.infoTow).visibility = View.VISIBLE
            findViewById<TextView>(R.id.infoThree).visibility = View.VISIBLE
        }

        // 使用PY余额选择
        findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isPay: Boolean) {
                    // Keeps the flag in step with the box before recalculating, because
                    // recalculatePayAmount reads useBalance.
                    useBalance = isPay
                    // 选择或取消后重新计算支付金额
                    recalculatePayAmount()
                    findViewById<TextView>(R.id.tvPayPrice).text = Config.MONEY + payAmount
                }
            })

        // 支付方式选择入口
        findViewById<RelativeLayout>(R.id.payTypeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Without an argument this asks for the pay types again; the answer in
                // onPayTypesLoaded opens the selector.
                if (presenter != null) presenter!!.loadPayTypes()
            }
        })

        // 立即支付
        findViewById<Button>(R.id.payNow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The pay button never pays directly; it only opens the confirm dialog, whose
                // confirm button starts the flow.
                showConfirmDialog()
            }
        })

    }

    private fun loadIntentData() {
        glideManager = GlideManager(this)
        // Any exception here, for example a missing or non-numeric discount making BigDecimal
        // throw, is only printed, and then none of the presenter loads below are started.
        try {
            gameId = if (intent != null && intent.extras != null) intent.extras!!
                .getString("gameId") else null
            steamId =
                if (intent != null && intent.extras != null) intent.extras!!.getString("steamID") else null
            discount =
                if (intent != null && intent.extras != null) intent.extras!!.getString("discount") else null
            sellerSteamId =
                if (intent != null && intent.extras != null) intent.extras!!.getString("sellerSteamId") else null
            daiBot =
                if (intent == null || intent.extras == null) null else intent.extras!!
                    .getString("daiBot")
            findViewById<TextView>(R.id.tvSteamID).text = steamId
            // The discount is a fraction turned into a whole percent: "0.85" × 100 = 85.00,
            // rounded half up to scale 0, gives "85%".
            findViewById<TextView>(R.id.tvDis).text =
                BigDecimal(discount).multiply(BigDecimal(100))
                    .setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%"
            // Each load answers through its own view callback: showGameDetail, onPayTypesLoaded,
            // showBalance, showStringResult and showTipInfo.
            if (presenter != null) presenter!!.loadGameDetail(gameId)
            if (presenter != null) presenter!!.loadPayTypes("PY")
            if (presenter != null) presenter!!.loadBalance()
            if (presenter != null) presenter!!.loadCreateOrderConfig()
            if (presenter != null) presenter!!.loadTipInfo("DAIGORDBAR")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, and it acts only when showPayOrder has cached a
        // WeChat mini-program payment made from this screen.
        try {
            if (!Util.isExistDataCache(
                    BaseApplication.getInstance(),
                    "HF_WX_PAY_FROM_TYPE"
                )
            ) {
                return
            }
            val fromType = Util.readObject(
                BaseApplication.getInstance(),
                "HF_WX_PAY_FROM_TYPE"
            ) as String
            // The from-type cache names the screen that started the WeChat payment, so payments
            // begun elsewhere are left alone.
            if (fromType != "PyCreateOrderActivity") {
                return
            }
            if (!Util.isExistDataCache(
                    BaseApplication.getInstance(),
                    "PyCreateOrderActivity"
                )
            ) {
                return
            }
            // The cached order id is the one showPayOrder stored under the "PyCreateOrderActivity"
            // key before launching the mini program.
            orderId = Util.readObject(
                BaseApplication.getInstance(),
                "PyCreateOrderActivity"
            ) as String
            LogUtil.getInstance().i(TextUtils.isEmpty(orderId))
            // payHandled stops a second poll when the EventBus success event has already started
            // one for the same payment, and the other way round.
            if (!TextUtils.isEmpty(orderId) && payHandled == 0) {
                payHandled = 1
                if (presenter != null) {
                    presenter!!.pollPayStatus(orderId, Config.getAreaName())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 0 means no status poll has been started for the current payment. onResume and
     * onEventMainThread set it to 1, and showPayOrder resets it to 0 when a new payment begins.
     */
    private var payHandled = 0

    private var waRate: String? = null
    private var aaRate: String? = null
    private var agRate: String? = null
    private var agMaxLimit: String? = null

    private var hmwaRate: String? = null

    /**
     * Fee multiplier for the WeChat "HMwa" route, applied to the amount left after balance and
     * coupon.
     */
    private var hfRate: BigDecimal? = null

    private fun launchPayment() {
        // 展示支付方式选择弹窗
        if (presenter != null) presenter!!.show(
            this@PyCreateOrderActivity, findViewById<LinearLayout>(R.id.rootLayout),
            hmwaRate,
            aaRate
        )
        if (presenter != null) presenter!!.dimBackground()
    }

    override fun showMessage(msg: String) {
        hideLoading()
        toastShow(msg)
    }


    override fun onPayTypesLoaded(model: BaseModel<PayTypeAllBean>) {
        // Rates are stored only on a successful answer, but the selector opens either way, keeping
        // any rates from an earlier answer.
        if (model.isSuccess && model.result != null) {
            waRate = model.result.wa
            aaRate = model.result.aa
            hmwaRate = model.result.hmwa
            hfRate = model.result.hfRate
            agRate = model.result.ag
            agMaxLimit = model.result.agMax.toString()
        }
        // Posting to the main looper makes sure the popup is shown on the UI thread, whatever
        // thread the presenter answered on.
        Handler(Looper.getMainLooper()).post(object : Runnable{
            override fun run() {
                launchPayment()
            }
        })
    }

    override fun showBalance(model: BanlanceModel?) {
        if (model!!.isSuccess && model.result != null) {
            // The balance goes into Config because recalculatePayAmount reads it from there. The
            // shown payAmount is not recalculated here; that happens on the next change of box,
            // coupon or pay type.
            Config.setPYBalance(model.result.balance.toString())
            findViewById<TextView>(R.id.pyBalance).text = String.format(
                this.getResources().getString(R.string.py_balance_pay),
                StringUtil.subZeroAndDot(model.result.balance.toString())
            )
        }
    }

    private var payInfoText: String? = null
    override fun showStringResult(model: BaseModel<String>?) {
        if (model!!.isSuccess) {
            findViewById<TextView>(R.id.payInfo).setText(model.result)
            // Kept so onPaySelected can restore this text when the user switches back from WeChat
            // to Alipay.
            payInfoText = model.result
        }
    }

    override fun showTipInfo(model: BaseModel<TipInfoNetModel>) {
        if (model.isSuccess && model.result != null) {
            val tipContext = model.result.context
            // With a tip the marquee row is shown and focused, so a marquee-style TextView can
            // scroll; without one the row is hidden.
            findViewById<View>(R.id.marqueeLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.marquee).text = tipContext
            findViewById<TextView>(R.id.marquee).requestFocus()
        } else {
            findViewById<View>(R.id.marqueeLayout).visibility = View.GONE
        }
    }

    /**
     * The result sets totalPrice and payAmount, and it then asks for coupon availability, which
     * needs the price.
     */
    override fun showGameDetail(model: BaseModel<GameDetailBean>) {
        try {
            if (model.isSuccess) {
                val imgUrl = model.result.gameAva
                val gameName = model.result.gameName
                val gameNameCn = model.result.gameNameCn
                val gameAmount = model.result.gamePrice.toString()
                if (glideManager != null) {
                    glideManager!!.loadUrlImageOption(
                        imgUrl, findViewById<ImageView>(R.id.imgGameAva),
                        R.color.bg_gray
                    )
                }
                // Prefers the Chinese game name and falls back to gameName when it is null or
                // empty.
                if (gameNameCn == null || TextUtils.isEmpty(gameNameCn)) {
                    findViewById<TextView>(R.id.tvGameName).setText(gameName)
                } else {
                    findViewById<TextView>(R.id.tvGameName).setText(gameNameCn)
                }
                // Inside the China area the discount applies to gamePrice. In the ARS and TL
                // areas, and in every other area, it applies to gameCnyPrice; only the currency
                // label of the shown game amount differs. Example: discount 0.85 × 59.99 =
                // 50.9915, rounded to 50.99.
                if (TextUtils.equals(Config.getAreaName(), Config.CHINA_AREA)) {
                    totalPrice = BigDecimal(discount).multiply(
                        model.result.gamePrice
                    ).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    findViewById<TextView>(R.id.tvPayPrice)
                        .setText(Config.MONEY + " " + totalPrice)
                    findViewById<TextView>(R.id.tvGameAmount).text =
                        Config.getAreaMoney() + " " + gameAmount
                } else if ((TextUtils.equals(Config.getAreaName(), Config.ARS_AREA)
                            || TextUtils.equals(Config.getAreaName(), Config.TL_AREA))
                ) {
                    totalPrice = BigDecimal(discount).multiply(
                        model.result.gameCnyPrice
                    ).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    findViewById<TextView>(R.id.tvPayPrice)
                        .setText(Config.MONEY + " " + totalPrice)
                    findViewById<TextView>(R.id.tvGameAmount).text =
                        Config.USMONEY + " " + gameAmount
                } else {
                    totalPrice = BigDecimal(discount).multiply(
                        model.result.gameCnyPrice
                    ).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    findViewById<TextView>(R.id.tvPayPrice)
                        .setText(Config.MONEY + " " + totalPrice)
                    findViewById<TextView>(R.id.tvGameAmount).text =
                        Config.getAreaMoney() + " " + gameAmount
                }
                // Resets payAmount to the plain total, ignoring any balance or coupon picked
                // before this answer arrived.
                payAmount = totalPrice
                // Maps the area to the region code sent with the coupon query; any area not listed
                // falls through to "tl".
                val typeName: String? = if (TextUtils.equals(
                        Config.getAreaName(),
                        Config.CHINA_AREA
                    )
                ) {
                    "cn"
                } else if (TextUtils.equals(
                        Config.getAreaName(),
                        Config.ARS_AREA
                    )
                ) {
                    "ars"
                } else if (TextUtils.equals(
                        Config.getAreaName(),
                        Config.RU_AREA
                    )
                ) {
                    "ru"
                } else if (TextUtils.equals(
                        Config.getAreaName(),
                        Config.UA_AREA
                    )
                ) {
                    "ua"
                } else {
                    "tl"
                }
                // The "dai" trade type matches the tradeType sent to the coupon center.
                if (presenter != null) presenter!!.loadCouponUse(
                    totalPrice,
                    "dai",
                    typeName, gameId, 1
                )
            } else {
                toastShow(model.message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showCouponUse(model: BaseModel<PyOrderCouponUseBean>) {
        if (model.isSuccess) {
            // couponCount changes only when at least one coupon is usable; otherwise it keeps its
            // value and only the label changes.
            if (model.result.totalElements > 0) {
                couponCount = model.result.totalElements.toString() + ""
                findViewById<TextView>(R.id.tvCoupon).text =
                    model.result.totalElements.toString() + "张可用券"
            } else {
                findViewById<TextView>(R.id.tvCoupon).text = "暂无可用券"
            }
        } else {
            findViewById<TextView>(R.id.tvCoupon).text = "暂无可用券"
        }
    }

    override fun onPaySelected(payType: String?) {
        // 与之前的选择相同，则不处理
        if (TextUtils.equals(this.payType, payType)) return
        this.payType = payType!!
        // WeChat shows a fixed fee note; any other type is shown as Alipay with the config text
        // from showStringResult.
        if (TextUtils.equals("HMwa", payType)) {
            findViewById<TextView>(R.id.payInfo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.payInfo).setText("微信官方额外收取1%通道费")
            findViewById<TextView>(R.id.payTypeName).setText("微信")
            findViewById<ImageView>(R.id.payTypeIcon).setBackgroundResource(R.mipmap.icon_wx)
        } else {
            findViewById<TextView>(R.id.payInfo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.payInfo).setText(payInfoText)
            findViewById<TextView>(R.id.payTypeName).setText("支付宝")
            findViewById<ImageView>(R.id.payTypeIcon).setBackgroundResource(R.mipmap.icon_ali)
        }
        // 计算支付金额
        recalculatePayAmount()
        // The amount is recalculated because the HMwa route adds the hfRate fee and other routes
        // do not.
        findViewById<TextView>(R.id.tvPayPrice).setText(Config.MONEY + payAmount)
    }

    /**
     * 显示二次确认弹窗
     */
    private fun showConfirmDialog() {
        // The dialog is built once and reused, so its views keep their state between shows and are
        // refilled below each time.
        if (confirmDialog == null) {
            confirmDialog = LayoutDialog(
                this, R.style.customDialog,
                R.layout.dialog_py_pay_confirm_py
            )
        }
        confirmDialog!!.setCanceledOnTouchOutside(false)
        confirmDialog!!.show()
        val confirm = confirmDialog!!.findViewById<Button>(R.id.payBtn)
        val payTypeValue = confirmDialog!!.findViewById<TextView>(R.id.payType)
        val payAmountValue = confirmDialog!!.findViewById<TextView>(R.id.payAmount)
        val payInValue = confirmDialog!!.findViewById<TextView>(R.id.inThree)

        val cancel = confirmDialog!!.findViewById<ImageView>(R.id.cancel)
        if (TextUtils.equals("HMwa", payType)) {
            payTypeValue.text = String.format(
                this.getResources().getString(R.string.verify_pay_type),
                "微信"
            )
        } else {
            payTypeValue.text = String.format(
                this.getResources().getString(R.string.verify_pay_type),
                "支付宝"
            )
        }
        // The extra line in the dialog is hidden inside the China area, in line with the info rows
        // on the page.
        if (TextUtils.equals(Config.getAreaName(), Config.CHINA_AREA)) {
            payInValue.visibility = View.GONE
        } else {
            payInValue.visibility = View.VISIBLE
        }
        payAmountValue.text = Config.MONEY + payAmount
        // Listeners are set again on every show, replacing the previous ones on the reused views.
        confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    // The dialog closes right after the request is handed to the presenter,
                    // without waiting for its answer.
                    if (presenter != null) presenter!!.checkVersionAndPay(
                        this@PyCreateOrderActivity,
                        sellerSteamId, gameId
                    )
                    if (confirmDialog != null) confirmDialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (confirmDialog != null) confirmDialog!!.dismiss()
            }
        })
    }

    override fun showOrderCheck(model: BaseModel<PyOrderCheckBean>) {
        if (model.isSuccess) {
            // The checked order id is kept because createOrder, showCertify and the later polls
            // all use this field.
            orderId = model.result.id
            if (null == couponId) {
                // A missing coupon is sent as Config.EMPTY rather than null.
                couponId = Config.EMPTY
            }
            // Only an exact "AA" stays "AA"; every other payType is sent as "HMwa".
            payMethod = if (payType == "AA") {
                "AA"
            } else {
                "HMwa"
            }
            // The cached auth flag decides the path. Empty means unknown, so the user's
            // certification is fetched first. "11" (set by showCertify when isKycDun holds)
            // creates the order with the balance at once. Any other value opens the presenter's
            // confirm-pay dialog.
            if (useBalance) {
                if (TextUtils.isEmpty(Config.getPyBalancePayWithAuth())) {
                    if (presenter != null) presenter!!.checkCertify(Config.EMPTY)
                } else if ("11".equals(Config.getPyBalancePayWithAuth())) {
                    showLoading()
                    if (presenter != null) presenter!!.createOrder(
                        orderId,
                        "",
                        payMethod,
                        couponId,
                        "useBalance"
                    )
                } else {
                    if (presenter != null) presenter!!.showConfirmPayDialog(this@PyCreateOrderActivity)
                }
            } else {
                showLoading()
                if (presenter != null) presenter!!.createOrder(
                    orderId,
                    "",
                    payMethod,
                    couponId,
                    Config.EMPTY
                )
            }
        } else {
            toastShow(model.message)
            // These server messages leave the buyer on this page to retry; any other failure goes
            // to the buyer's order list.
            if (model.message.contains("因steam官方网络异常波动") ||
                model.message.contains("游戏价格变更") ||
                model.message.contains("这个卖家已停售") ||
                model.message.contains("价格获取中")
            ) {
                return
            }
            goToBuyerOrders()
        }
    }

    /**
     * payType here is the caller's argument and shadows the field. "huawei" means the order still
     * has to be checked; otherwise the order id is ready and the balance order is created at once.
     */
    override fun showCertify(model: BaseModel<UserCertifyBean>?, payType: String) {
        if (model!!.isSuccess && model.result != null) {
            val kycDun = model.result.isKycDun
            val kycSms = model.result.isKycSms
            if (kycDun) {
                // The result is cached in Config, so the next showOrderCheck skips this lookup:
                // "11" for isKycDun, "10" for isKycSms, "00" for neither.
                Config.setPyBalancePayWithAuth("11")
                if (payType == "huawei") {
                    if (presenter != null) presenter!!.checkOrder(sellerSteamId, gameId)
                } else {
                    showLoading()
                    if (presenter != null) presenter!!.createOrder(
                        orderId,
                        "",
                        payMethod,
                        couponId,
                        "useBalance"
                    )
                }
            } else if (kycSms) {
                Config.setPyBalancePayWithAuth("10")
                if (presenter != null) presenter!!.showConfirmPayDialog(this@PyCreateOrderActivity)
            } else {
                Config.setPyBalancePayWithAuth("00")
                if (presenter != null) presenter!!.showConfirmPayDialog(this@PyCreateOrderActivity)
            }
        } else {
            // An expired certification clears the cached flag, so the next balance payment fetches
            // it again.
            if (model!!.message.contains("认证已经过时请重新认证")) {
                Config.setPyBalancePayWithAuth(Config.EMPTY)
            }
            if (presenter != null) presenter!!.showConfirmPayDialog(this@PyCreateOrderActivity)
        }
    }

    override fun showPayOrder(model: BaseModel<PayOrderBean>) {
        // A new payment begins, so the guard is reset and any cached WeChat state from an earlier
        // attempt is dropped.
        payHandled = 0
        clearWxPayCache()
        hideLoading()
        if (model.isSuccess && model.result != null) {
            val method = model.result.payType
            val payAmount = model.result.payPrice
            orderId = model.result.orderId
            // A zero price, for example fully covered by balance, needs no external payment, so
            // the status is polled right away.
            if (payAmount.compareTo(BigDecimal.ZERO) == 0) {
                if (presenter != null) presenter!!.pollPayStatus(orderId, Config.getAreaName())
            } else if ("HFwa" == method) {
                val appId = model.result.wxApp
                // 解析jsonStr
                val mpData = JSON.parseObject(model.result.miniapp_data)
                val origId = mpData.getString("gh_id")
                val path = mpData.getString("path")
                // Adds the pre-order id and the source to the mini-program path, for example path
                // "pages/pay" and pre_order_id "123" give "pages/pay?p=123&s=app".
                val pathStr = "$path?p=${model.result.pre_order_id}&s=app"
                // Both cache entries are written before launch, so onResume can find the order
                // after the user comes back from WeChat.
                Util.saveObject(
                    BaseApplication.getInstance(),
                    "PyCreateOrderActivity",
                    "HF_WX_PAY_FROM_TYPE"
                )
                Util.saveObject(
                    BaseApplication.getInstance(),
                    orderId, "PyCreateOrderActivity"
                )
                MiniProgramLauncher.launchMiniProgram(
                    this@PyCreateOrderActivity,
                    appId, origId, pathStr
                )
            } else if ("HMwa" == method) {
                // Unlike HFwa, this route passes no app id and does not append the pre-order id to
                // the path.
                val mpData = JSON.parseObject(model.result.miniapp_data)
                val origId = mpData.getString("gh_id")
                val path = mpData.getString("path")
                Util.saveObject(
                    BaseApplication.getInstance(),
                    orderId, "PyCreateOrderActivity"
                )
                Util.saveObject(
                    BaseApplication.getInstance(),
                    "PyCreateOrderActivity",
                    "HF_WX_PAY_FROM_TYPE"
                )
                MiniProgramLauncher.launchMiniProgram(
                    this@PyCreateOrderActivity,
                    origId, path
                )
            } else {
                // Any other method is treated as Alipay and its order string is in form.
                val form = model.result.form
                payWithAlipay(form)
            }
        } else {
            toastShow(model.message)
            // After the failure toast, the user is sent to the buyer orders after a two-second
            // delay; onDestroy removes the pending runnable if the screen closes first.
            handler!!.postDelayed(object : Runnable{
                override fun run() {
                    this@PyCreateOrderActivity.startActivity(
                        Intent(
                            this@PyCreateOrderActivity,
                            PyBuyerOrderActivity::class.java
                        )
                    )
                    finish()
                }
            }, 2000)

        }
    }

    override fun showPayResult(model: BaseModel<PyPayBean>?) {
        hideLoading()
        if (model!!.isSuccess && model.result != null) {
            // The order is saved locally with the returned status before the branches below act on
            // it.
            if (presenter != null) presenter!!.saveOrderLocally(
                "PYDai", gameId, orderId,
                model.result.txStatus
            )
            // "01" means failure: the toast is shown and both WeChat cache entries are cleared, so
            // onResume does not poll this order again.
            if (model.result.txStatus == "01") {
                toastShow("支付失败")
                if (Util.isExistDataCache(
                        BaseApplication.getInstance(),
                        "HF_WX_PAY_FROM_TYPE"
                    )
                ) Util.clearDataCache(
                    BaseApplication.getInstance(),
                    "HF_WX_PAY_FROM_TYPE"
                )
                if (Util.isExistDataCache(
                        BaseApplication.getInstance(),
                        "PyCreateOrderActivity"
                    )
                ) Util.clearDataCache(
                    BaseApplication.getInstance(),
                    "PyCreateOrderActivity"
                )
            } else if (model.result.txStatus == "02") {
                // "02" means success, and the flow moves on to the login-link screen for this
                // order.
                toastShow("支付成功")
                clearWxPayCache()
                goToLoginLink()
            } else {
                hideLoading()
                toastShow(model.message)
            }
        } else {
            hideLoading()
            toastShow(model.message)
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * is handed back to the main thread as message 0.
     */
    private fun payWithAlipay(orderInfo: String) {
        val payRunnable =
            Runnable {
                val alipay = PayTask(this@PyCreateOrderActivity)
                val result = alipay.payV2(orderInfo, true)
                val msg = Message()
                msg.what = 0
                msg.obj = result
                handler!!.sendMessage(msg)
            }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    private fun goToBuyerOrders() {
        //明确通知PY订单更新
        EventBus.getDefault().post(MessageEvent("PY_PAY_SUCCESS"))
        // The two-second delay gives the toast shown by callers time to be seen before the screen
        // is replaced.
        handler!!.postDelayed(object : Runnable {
            override fun run() {
                this@PyCreateOrderActivity.startActivity(
                    Intent(
                        this@PyCreateOrderActivity,
                        PyBuyerOrderActivity::class.java
                    )
                )
                finish() // 关闭当前 Activity
            }
        }, 2000)
    }

    private fun clearWxPayCache() {
        // Removes the from-type and order-id entries that showPayOrder writes for the WeChat
        // routes; absent entries are skipped.
        if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
            Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")
        }
        if (Util.isExistDataCache(BaseApplication.getInstance(), "PyCreateOrderActivity")) {
            Util.clearDataCache(BaseApplication.getInstance(), "PyCreateOrderActivity")
        }
    }

    private fun goToLoginLink() {
        //明确通知PY订单更新
        EventBus.getDefault().post(MessageEvent("PY_PAY_SUCCESS"))
        // The next screen gets the order id, the daiBot extra from the intent, and the game id.
        val intent =
            Intent(this, LoginLinkActivity::class.java).putExtra(
                "orderId",
                orderId
            ).putExtra("daiBot", daiBot).putExtra("gameId", gameId)
        startActivity(intent)
        finish()
    }

    override fun goResult(result: ActivityResult) {

        // Only a confirmed result carrying data changes the coupon; a cancelled pick keeps the
        // previous coupon and amount.
        if (result.data != null && result.resultCode == RESULT_OK) {
            couponId = result.data?.extras
                ?.getString("codeId")
            couponPrice = result.data?.extras?.getString("codePrice")
            findViewById<TextView>(R.id.tvCoupon).text = "- ￥ " + couponPrice
            // 使用优惠券之后重新计算支付金额
            recalculatePayAmount()
            findViewById<TextView>(R.id.tvPayPrice)
                .setText(Config.MONEY + " " + payAmount)
        }
    }


    private fun recalculatePayAmount() {
        // A balance that is not loaded or is zero takes no part, as if the box were clear.
        if (useBalance && !TextUtils.isEmpty(Config.getPYBalance()) && BigDecimal(Config.getPYBalance()) != BigDecimal.ZERO) {
            // The strict comparison sends a balance exactly equal to the total to the next branch,
            // which also yields 0 because a coupon is never negative there.
            if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal(totalPrice)) > 0) {
                payAmount = BigDecimal.ZERO.toString()
            } else if (BigDecimal(Config.getPYBalance()).add(BigDecimal(couponPrice))
                    .compareTo(BigDecimal(totalPrice)) >= 0
            ) {
                payAmount = BigDecimal.ZERO.toString()
            } else {
                if ("HMwa" == payType) {

                    payAmount = BigDecimal(totalPrice).subtract(
                        BigDecimal(
                            Config.getPYBalance()
                        )
                    )
                        .subtract(BigDecimal(couponPrice))
                        .add(if (hfRate != null) hfRate!!.multiply(BigDecimal(totalPrice).subtract(BigDecimal(Config.getPYBalance())).subtract(BigDecimal(couponPrice))) else BigDecimal.ZERO)
                        .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                } else {
                    payAmount = BigDecimal(totalPrice).subtract(
                        BigDecimal(
                            Config.getPYBalance()
                        )
                    )
                        .subtract(BigDecimal(couponPrice)).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toString()
                }
            }
        } else {
            // 使用优惠券之后重新计算支付金额
            val result = BigDecimal(totalPrice).subtract(BigDecimal(couponPrice))
            if (result.compareTo(BigDecimal.ZERO) < 0) {
                payAmount = "0"
            } else if ("HMwa" == payType) {
                payAmount = result
                    .add(if (hfRate != null) hfRate!!.multiply(result) else BigDecimal.ZERO)
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toString()

            } else {
                payAmount = result.toString()
            }
        }
    }

    @Subscribe
    fun onEventMainThread(messageEvent: MessageEvent) {
        // 处理事件
        LogUtil.getInstance().e(messageEvent.toString())
        // Reacts only to the WeChat success event aimed at this screen, and only if onResume has
        // not already started a poll for this payment.
        if (messageEvent.message == "USER_HF_WX_PAY_SUCCESS" && messageEvent.type == "PyCreateOrderActivity" && payHandled == 0) {
            payHandled = 1
            // The poll is handed to MainHandler as message 2, which also covers a missing order
            // id.
            handler!!.sendEmptyMessage(2)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so the bus stops delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this)
        if (confirmDialog != null) if (confirmDialog!!.isShowing) if (confirmDialog != null) confirmDialog!!.dismiss()
        // Drops pending messages and delayed navigation runnables, so none of them act on the
        // activity after it is gone.
        handler!!.removeCallbacksAndMessages(null)
    }

    /**
     * Holds the activity weakly, so queued messages and the Alipay thread's reply do not keep a
     * destroyed screen alive; messages arriving after it is collected are ignored.
     */
    private class MainHandler constructor(activity: PyCreateOrderActivity) :
        Handler(Looper.getMainLooper()) {
        private val activityRef: WeakReference<PyCreateOrderActivity>

        init {
            activityRef = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            if (activityRef.get() == null) {
                return
            }
            val activity = activityRef.get()
            when (msg.what) {
                0 -> {
                    // msg.obj is the map returned by payV2 in payWithAlipay; PayResult reads the
                    // status from it.
                    val payResult =
                        PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 调用支付回调
                        if (activity != null) {
                            // An Alipay success is saved locally with status "02", the same code
                            // showPayResult treats as success, and the flow moves on to the login
                            // link without polling the server.
                            if (activity.presenter != null) activity.presenter!!.saveOrderLocally(
                                "PYDai", activity.gameId,
                                activity.orderId, "02"
                            )
                        }
                        if (activity != null) activity!!.toastShow("支付成功")
                        if (activity != null) activity!!.goToLoginLink()
                    } else {
                        if (activity != null) activity!!.toastShow("支付失败")
                    }
                }

                2 -> {
                    // Message 2 comes from the WeChat success event. Without an order id the
                    // status cannot be polled, so the user is sent to the buyer orders to check
                    // there.
                    if (TextUtils.isEmpty(if (activity != null) activity!!.orderId else null)) {
                        if (activity != null) activity!!.toastShow("订单Id获取异常，请前往个人中心买家订单中查看")
                        if (activity != null) activity!!.goToBuyerOrders()
                    } else {
                        if (activity != null) activity!!.showLoading()
                        if (activity != null) {
                            if (activity.presenter != null) {
                                activity.presenter!!.pollPayStatus(activity.orderId, Config.getAreaName())
                            }
                        }
                    }
                }
            }
        }
    }

}
