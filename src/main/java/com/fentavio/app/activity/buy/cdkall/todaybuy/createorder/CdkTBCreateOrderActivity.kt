/*
 * Runs the checkout screen for buying a key for one game. It reads gameId and keyPrice from the
 * launching intent, asks CreateOrderPresenter for pay types, game detail, coupons, notice text and
 * balance, and renders each answer through the CreateOrderView callbacks. calcPayAmount recomputes
 * the shown amount whenever the balance checkbox, the pay type or the coupon changes. Pressing pay
 * opens a confirm dialog and runs the device and verification checks before requestPayment.
 * showPayInfo then polls the order directly, hands off to a mini program after caching the
 * orderId, or runs the Alipay SDK on a worker thread whose result returns through PayHandler;
 * payStarted, onResume and the EventBus subscriber together decide when polling resumes after a
 * mini-program return.
 */
package com.fentavio.app.activity.buy.cdkall.todaybuy.createorder

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.View.OnClickListener
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkall.todaybuy.order.CdkTBOrderActivity
import com.fentavio.app.activity.buy.cdkey.purchase.login.CDKBuyLoginActivity
import com.fentavio.app.activity.buy.mall.c2cmarket.createorder.MiniProgramLauncher
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity
import com.fentavio.app.activity.me.withdraw.kyc.KycActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.BanlanceModel
import com.fentavio.app.entity.GameDetailBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.PyOrderCouponUseBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.cdk.CdkTechFeeBean
import com.fentavio.app.entity.cdk.PayTypeAllBean
import com.fentavio.app.entity.py.AliOrWxPayBean
import com.fentavio.app.entity.py.BuyWantOrder
import com.fentavio.app.entity.py.UserCertifyBean
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.click.DebouncedClickListener
import com.fentavio.app.widget.dialog2.LayoutDialog
import java.lang.ref.WeakReference
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 今日CDK 统一支付页面的支付
 */
class CdkTBCreateOrderActivity : BaseActivity(), CreateOrderView {
    /**
     * Game identifier from the intent extras. The coupon row's click returns while it is null, and
     * it is passed to every payment and record call.
     */
    private var gameId: String? = null
    /**
     * Price string from the intent. It is the amount sent in requestPayment and becomes the base
     * of totalPrice once the game detail arrives.
     */
    private var keyPrice: String? = null
    /**
     * Starts as "0" and is replaced by keyPrice with trailing zeros trimmed in showGameDetail.
     * calcPayAmount parses it with BigDecimal and asserts it is non-null.
     */
    private var totalPrice: String? = "0"      // 总价
    /**
     * Amount shown to the user and checked against the 1000 limit in the confirm dialog. It is
     * written only by calcPayAmount and showGameDetail.
     */
    private var payAmount: String? = "0"
    /**
     * While this equals "0", the coupon row's click returns early. showCouponOrders resets it to
     * "0" on success.
     */
    private var couponAmount: String? = "0"    // 礼券总额
    /**
     * Current pay method code. "HMwa" selects the WeChat label and the hfRate surcharge in
     * calcPayAmount, and every other value uses the Alipay label. showToast ignores a repeat of
     * the current value.
     */
    private var payType = "AA"
    /**
     * Set just before payment to "AA" when payType is "AA" and to "HMwa" otherwise, then sent as
     * the second argument of requestPayment.
     */
    private var couponId: String? = null
    private var couponCode: String? = null
    /**
     * Coupon discount returned by the coupon picker and subtracted from totalPrice in
     * calcPayAmount. It starts as "0" so the subtraction works before any coupon is picked.
     */
    private var couponPrice: String? = "0"

    private var gameType = "AK"
    private var payConfirmDialog: LayoutDialog? = null
    private var kycDialog: LayoutDialog? = null
    /**
     * Mirrors the balance checkbox. When true, calcPayAmount deducts the stored balance and
     * payWithBalanceFlow requires a stored verification state before paying.
     */
    private var useBalance = false   //是否使用了信用币，默认不使用
    /**
     * Created in bindListeners on the main thread. It receives the Alipay result from the worker
     * thread as message 0, and message 112 from the EventBus subscriber.
     */
    private lateinit var handler: PayHandler
    /**
     * Set from the payment response. When the field is empty, onResume and goPaySuccessPage
     * restore it from the data cache.
     */
    private var orderId: String? = null
    private var glideManager: GlideManager? = null
    /**
     * Created in bindListeners before initData uses it, so onCreate must keep that call order.
     */
    private lateinit var presenter: CreateOrderPresenter
    private var walletWa: String? = null
    private var hmwa: String? = null
    private var aa: String? = null
    /**
     * Surcharge factor from the pay-type response. calcPayAmount multiplies the net price by it
     * only for "HMwa"; for example, a net price of 100 at rate 0.01 becomes 101.00.
     */
    private var hfRate: BigDecimal? = null
    /**
     * Notice text from fetchNoticeText. showToast uses it to restore the payInfo view when the
     * user switches away from "HMwa".
     */
    private var payInfoText: String? = null
    private var ag: String? = null
    private var agMax: String? = null

    // 防重复调用标志位
    private var payStarted = 0

    /**
     * Gives BaseActivity a presenter from newPresenter. This is a separate object from the
     * presenter field that the activity itself calls.
     */
    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    /**
     * Builds a presenter bound to this activity both as the context and as the CreateOrderView
     * that receives every callback.
     */
    protected fun newPresenter(): CreateOrderPresenter {
        return CreateOrderPresenter(this, this)
    }

    /**
     * The layout must be set before bindListeners looks up views, and bindListeners must run
     * before initData because it creates presenter.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_order_all_today)
        bindListeners()
        initData()
    }

    /**
     * Registers with EventBus only if not already registered, creates presenter and the pay
     * handler, and wires the back, info, pay-type, pay-now, coupon and balance-checkbox views.
     */
    private fun bindListeners() {
        if (!EventBus.getDefault().isRegistered(this)) {
            // 注册
            EventBus.getDefault().register(this)
        }
        presenter = newPresenter()
        handler = PayHandler(this)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                this@CdkTBCreateOrderActivity.finish()
            }
        })
        findViewById<TextView>(R.id.info).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@CdkTBCreateOrderActivity, TipInfoNetActivity::class.java).putExtra("type", "CDKORDER")
                startActivity(intent)
            }
        })

        // Tapping the pay-type row only asks the presenter to dim the background. payType itself
        // changes only through showToast.
        findViewById<View>(R.id.payTypeLayout).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                presenter.dimBackground()
            }
        })

        // Pay now only opens the confirmation dialog; nothing is sent until the dialog's pay
        // button is pressed.
        findViewById<Button>(R.id.payNow).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                showPayConfirmDialog()
            }
        })

        // 使用礼券
        findViewById<RelativeLayout>(R.id.couponKeyLayout).setOnClickListener(object : DebouncedClickListener() {
            protected override fun onSafeClick() {
                // No picker opens while couponAmount is "0" or the game id is still unknown.
                if ("0" == couponAmount) return
                if (gameId == null) return
                val intent = Intent(BaseApplication.getInstance(), CouponCenterActivity::class.java)
                intent.putExtra("gameId", gameId)
                intent.putExtra("tradeType", "key")
                intent.putExtra("txPrice", keyPrice)
                // The chosen coupon is read back in goResult from the codeId and codePrice extras.
                resultLauncher.launch(intent)
            }
        })


        findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener(object : OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Each toggle recomputes the amount and redraws the price, so the label follows
                // the checkbox.
                useBalance = isChecked
                calcPayAmount()
                findViewById<TextView>(R.id.tvPayPrice).setText(Config.MONEY + payAmount)
            }
        })
    }

    /**
     * Reads the two intent extras and fires five independent presenter requests whose answers may
     * arrive in any order. Only showGameDetail sets totalPrice, and it then triggers the tech-fee
     * request.
     */
    private fun initData() {
        glideManager = GlideManager(this)
        gameId = intent?.extras?.getString("gameId")
        keyPrice = intent?.extras?.getString("keyPrice") //购买CDK的价格
        // 获取支付方式
        presenter.loadPayTypes(gameType)
        // 游戏详情
        presenter.loadGameDetail(gameId, Constant.AREA_CHINA)
        presenter.loadCouponOrders("key", keyPrice, "cn", gameId, 1)
        presenter.fetchNoticeText()
        presenter.loadBalance()
    }

    /**
     * Detects a return from a mini-program payment. It continues only if the cache marks this
     * screen as the origin and holds an orderId, and it starts a poll only while payStarted is 0.
     * Any cache read or cast error is printed and ignored.
     */
    protected override fun onResume() {
        super<BaseActivity>.onResume()
        try {
            if (!Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) return
            val fromClass = Util.readObject(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE") as String
            if ("CdkTBCreateOrderActivity" != fromClass) return
            if (!Util.isExistDataCache(BaseApplication.getInstance(), "CdkTBCreateOrderActivity")) return
            orderId = Util.readObject(BaseApplication.getInstance(), "CdkTBCreateOrderActivity") as String
            // payStarted is shared with onEventMainThread, so whichever runs first starts the
            // poll. The other is skipped until showPayInfo resets the flag to 0.
            if (!TextUtils.isEmpty(orderId) && payStarted == 0) {
                payStarted = 1
                showLoading()
                presenter.pollOrderStatus(orderId, Constant.AREA_CHINA)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the channel settings on success, then always posts the pay-type dialog to the main
     * thread, even when the response failed and the fields stay null.
     */
    override fun showPayTypes(baseModel: BaseModel<PayTypeAllBean>) {
        if (baseModel.isSuccess() && baseModel.result != null) {
            walletWa = baseModel.result.wa //微信支付
            aa = baseModel.result.aa //支付宝支付
            hmwa = baseModel.result.hmwa
            hfRate = baseModel.result.hfRate
            ag = baseModel.result.ag
            agMax = baseModel.result.agMax.toString()
        }
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                showPayTypeDialog()
            }
        })
    }

    /**
     * Passes the root layout and the hmwa and aa values to the presenter, which builds the
     * selector.
     */
    private fun showPayTypeDialog() {
        presenter.showPayTypeDialog(this, findViewById<LinearLayout>(R.id.rootLayout), hmwa, aa)
    }

    /**
     * Applies a pay-method choice: it updates the label, icon and notice text, then recomputes the
     * price. Passing the current type returns without doing anything.
     */
    override fun showToast(type: String) {
        if (payType == type) return
        payType = type
        // Only "HMwa" gets the WeChat label and the fixed channel-fee notice. Every other code
        // shows the Alipay label and the saved payInfoText.
        if ("HMwa" == type) {
          findViewById<TextView>(R.id.payInfo).setVisibility(View.VISIBLE)
           findViewById<TextView>(R.id.payInfo).setText("微信官方额外收取1%通道费")

            findViewById<TextView>(R.id.payTypeName).setText("微信")
            findViewById<ImageView>(R.id.payTypeIcon).setBackgroundResource(R.mipmap.icon_wx)
        } else {
            findViewById<TextView>(R.id.payInfo).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.payInfo).setText(payInfoText)
            findViewById<TextView>(R.id.payTypeName).setText("支付宝")
            findViewById<ImageView>(R.id.payTypeIcon).setBackgroundResource(R.mipmap.icon_ali)
        }
        calcPayAmount()
        findViewById<TextView>(R.id.tvPayPrice).setText(Config.MONEY + payAmount)
    }


    /**
     * 计算支付金额: 先用信用币抵扣，不够用支付宝支付，支付宝有可能是组合支付 的金额
     */
    private fun calcPayAmount() {
        // This branch applies when balance is in use and the stored balance is non-empty and
        // non-zero. If the balance alone exceeds the total, or the balance plus the coupon reaches
        // it, the amount is 0. Example: total 50, balance 30 and coupon 10 leave 10, shown as
        // 10.00, or 10.10 for "HMwa" at rate 0.01.
        if (useBalance && !TextUtils.isEmpty(Config.getPYBalance()) && BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) != 0) {
            // The comparison is strictly greater than; a balance exactly equal to the total is
            // caught by the next branch once the coupon is added.
            if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal(totalPrice!!)) > 0) {
                payAmount = BigDecimal.ZERO.toString()
            } else if (BigDecimal(Config.getPYBalance()).add(BigDecimal(couponPrice)).compareTo(BigDecimal(totalPrice!!)) >= 0) {
                payAmount = BigDecimal.ZERO.toString()
            } else {
                val result = BigDecimal(totalPrice!!).subtract(BigDecimal(Config.getPYBalance())).subtract(BigDecimal(couponPrice))
                if (payType == "HMwa") {
                    // The surcharge applies to the remainder after balance and coupon, rounded
                    // half up to two decimals.
                    payAmount = result.add(hfRate?.multiply(result)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                } else {
                    payAmount = result.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                }
            }
        } else {
            // Without balance, only the coupon is deducted and a negative result is clamped to
            // "0". Only the "HMwa" branch rounds here, so other types keep the input scale: total
            // 50 and coupon 10 give "40".
            val price = BigDecimal(totalPrice!!).subtract(BigDecimal(couponPrice))
            if (price.compareTo(BigDecimal.ZERO) < 0) {
                payAmount = "0"
            } else {
                if (payType == "HMwa") {
                    payAmount = price.add(hfRate?.multiply(price)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                } else {
                    payAmount = price.toString()
                }
            }
        }
    }

    /**
     * Builds the dialog once and reuses it. Each call reassigns the pay and cancel listeners, so
     * only the latest ones are active.
     */
    private fun showPayConfirmDialog() {
        if (payConfirmDialog == null) {
            payConfirmDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_py_pay_confirm_cdk)
        }
        payConfirmDialog?.setCanceledOnTouchOutside(false) //模态对话框
        payConfirmDialog?.show()
        val submit = payConfirmDialog?.findViewById<View>(R.id.payBtn) as Button
        val type = payConfirmDialog?.findViewById<View>(R.id.payType) as TextView
        val balance = payConfirmDialog?.findViewById<View>(R.id.payAmount) as TextView
        val cancel = payConfirmDialog?.findViewById<View>(R.id.cancel) as ImageView
        if ("HMwa" == payType) {
            type.setText(String.format(resources.getString(R.string.verify_pay_type), "微信"))
        } else {
            type.setText(String.format(resources.getString(R.string.verify_pay_type), "支付宝"))
        }

        balance.setText("￥ " + payAmount)
        submit.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (Util.isFastDoubleClick()) {
                    return
                }
                // Amounts above 1000 stop here, before the dialog is dismissed, so the user stays
                // on the dialog and can cancel.
                if (BigDecimal(payAmount).compareTo(BigDecimal(1000)) > 0) {
                   toastShow("支付金额大于限定金额")
                    return
                }
                try {
                    // A missing coupon code becomes Config.EMPTY before payment.
                    if (couponCode == null) {
                        couponCode = Config.EMPTY
                    }
                    couponId = if (payType == "AA") "AA" else "HMwa"
                    payConfirmDialog?.dismiss()
                    // 支付风控：华为设备需先校验认证状态
                    if (!TextUtils.isEmpty(Config.getPyDevice()) && ("01" != Config.getPyDevice())) {
                        // 调起支付
                        this@CdkTBCreateOrderActivity.payWithBalanceFlow()
                    } else {
                        // A Config.getPyDevice value that is non-empty and not "01" pays straight
                        // away. Otherwise the version string is split on "-", and its thirteenth
                        // field or the Config.getPyHuaWeiSH flag decides whether the verification
                        // state is checked first.
                        val versionArray = Config.getBaiBaoVersion().split("-").toTypedArray()
                        if (("1" == versionArray[12] || "1" == Config.getPyHuaWeiSH())) {
                            // An empty auth state triggers loadUserCertify with "huawei", and
                            // showUserCertify later re-enters payWithBalanceFlow. A stored "11"
                            // pays directly, and any other stored state opens the verification
                            // prompt.
                            if (TextUtils.isEmpty(Config.getPyBalancePayWithAuth())) {
                                presenter.loadUserCertify("huawei")
                            } else {
                                if ("11" == Config.getPyBalancePayWithAuth()) {
                                    // 调起支付
                                    this@CdkTBCreateOrderActivity.payWithBalanceFlow()
                                } else {
                                    this@CdkTBCreateOrderActivity.showKycConfirmDialog()
                                }
                            }
                        } else {
                            // 调起支付
                            this@CdkTBCreateOrderActivity.payWithBalanceFlow()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception raised by these checks still continues to payment.
                    this@CdkTBCreateOrderActivity.payWithBalanceFlow()
                }
            }
        })

        cancel.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                payConfirmDialog?.dismiss()
            }
        })
    }

    /**
     * Without balance, the request goes out with Config.EMPTY as the last argument. With balance,
     * it requires auth state "11": an empty state is fetched first, and any other value shows the
     * verification prompt.
     */
    private fun payWithBalanceFlow() {
        if (useBalance) {
            if (TextUtils.isEmpty(Config.getPyBalancePayWithAuth())) {
                presenter.loadUserCertify(Config.EMPTY)
            } else {
                if ("11" == Config.getPyBalancePayWithAuth()) {
                    showLoading()
                    presenter.requestPayment(gameId, couponId, keyPrice, "useBalance")
                } else {
                    showKycConfirmDialog()
                }
            }
        } else {
            showLoading()
            presenter.requestPayment(gameId, couponId, keyPrice, Config.EMPTY)
        }
    }

    /**
     * Stores "11", "10" or "00" in Config from the two verification flags, so later payments skip
     * the lookup. On "11", the "huawei" caller re-runs payWithBalanceFlow, which pays with or
     * without balance depending on useBalance, while any other caller requests a balance payment
     * directly. A failed response does nothing.
     */
    override fun showUserCertify(baseModel: BaseModel<UserCertifyBean>, type: String) {
        if (baseModel.isSuccess() && baseModel.result != null) {
            val kycDun = baseModel.result.isKycDun()
            val kycSms = baseModel.result.isKycSms()
            if (kycDun) {
                Config.setPyBalancePayWithAuth("11")
                if (type == "huawei") {
                    this.payWithBalanceFlow()
                } else {
                    // 调起支付
                    showLoading()
                    presenter.requestPayment(gameId, couponId, keyPrice, "useBalance")
                }
            } else {
                if (kycSms) {
                    Config.setPyBalancePayWithAuth("10")
                } else {
                    Config.setPyBalancePayWithAuth("00")
                }
                showKycConfirmDialog()
            }
        }
    }

    // 支付
    override fun showPayInfo(baseModel: AliOrWxPayBean) {
        // Every successful response resets payStarted, so the next return from a mini program can
        // start one poll.
        if (baseModel.isSuccess() && baseModel.result != null) {
            val resultPayType = baseModel.result.getPayType()
            val payPrice = baseModel.result.getPayPrice()
            this.orderId = baseModel.result.getOrderId()
            payStarted = 0
            // A zero price leaves nothing to collect outside the app, so the order status is
            // polled right away.
            if (payPrice.compareTo(BigDecimal.ZERO) == 0) {
                showLoading()
                presenter.pollOrderStatus(orderId, Constant.AREA_CHINA)
            } else {
                hideLoading()
                // Both mini-program branches save orderId under the key "CdkTBCreateOrderActivity"
                // and mark this screen in "HF_WX_PAY_FROM_TYPE"; onResume and goPaySuccessPage
                // read both back. The "HFwa" branch opens with the wxApp id and appends
                // pre_order_id and s=app to the page path.
                if ("HFwa" == resultPayType) {
                    val wxApp = baseModel.result.wxApp
                    val miniApp: JSONObject? = JSON.parseObject(baseModel.result.getMiniapp_data())
                    val miniAppId = miniApp!!.getString("gh_id")
                    val miniAppPage = miniApp.getString("path")
                    val finaMiniAppPage = miniAppPage + "?p=" + baseModel.result.pre_order_id + "&s=app"
                    // 保存要支付的订单数据
                    Util.saveObject(BaseApplication.getInstance(), orderId, "CdkTBCreateOrderActivity")
                    Util.saveObject(BaseApplication.getInstance(), "CdkTBCreateOrderActivity", "HF_WX_PAY_FROM_TYPE")
                    MiniProgramLauncher.openMiniProgramWithAppId(this, wxApp, miniAppId, finaMiniAppPage)
                } else if ("HMwa" == resultPayType) {
                    val miniApp: JSONObject? = JSON.parseObject(baseModel.result.getMiniapp_data())
                    val miniAppId = miniApp!!.getString("gh_id")
                    val miniAppPage = miniApp.getString("path")
                    // 保存要支付的订单数据
                    Util.saveObject(BaseApplication.getInstance(), orderId, "CdkTBCreateOrderActivity")
                    Util.saveObject(BaseApplication.getInstance(), "CdkTBCreateOrderActivity", "HF_WX_PAY_FROM_TYPE")
                    MiniProgramLauncher.openMiniProgram(this, miniAppId, miniAppPage)
                } else {
                    // Any other pay type treats the form field as an Alipay order string.
                    val payInfo = baseModel.result.getForm()
                    startAliPay(payInfo)
                }
            }
        } else {
            // On failure, the message is shown and after 2 seconds this screen is replaced by
            // CdkTBOrderActivity.
            hideLoading()
           toastShow(baseModel.message)
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(object : Runnable {
                override fun run() {
                    val intent = Intent(this@CdkTBCreateOrderActivity, CdkTBOrderActivity::class.java)
                    this@CdkTBCreateOrderActivity.startActivity(intent)
                    this@CdkTBCreateOrderActivity.finish()
                }
            }, 2000) //延迟2S跳转
        }
    }


    /**
     * Created once and reused. OK opens KycActivity and closes the prompt, while cancel only
     * closes it; neither choice resumes the payment.
     */
    private fun showKycConfirmDialog() {
        if (kycDialog == null) {
            kycDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay)
        }
        kycDialog?.setCanceledOnTouchOutside(false) //模态对话框
        kycDialog?.show()
        val ok = kycDialog?.findViewById<View>(R.id.ok) as TextView
        val cancel = kycDialog?.findViewById<View>(R.id.cancel) as TextView
        ok.setOnClickListener(object : DebouncedClickListener() {
            protected override fun onSafeClick() {
                val kycIntent = Intent(this@CdkTBCreateOrderActivity, KycActivity::class.java)
                this@CdkTBCreateOrderActivity.startActivity(kycIntent)
                kycDialog?.dismiss()
            }
        })

        cancel.setOnClickListener(object : DebouncedClickListener() {
            protected override fun onSafeClick() {
                kycDialog?.dismiss()
            }
        })
    }


    override fun showError(msg: String?) {
        hideLoading()
       toastShow(msg)
    }

    // 游戏详情
    override fun showGameDetail(baseModel: BaseModel<GameDetailBean>?) {
        // The game's oriPrice is only displayed. totalPrice and payAmount are reset from keyPrice,
        // which discards any earlier calcPayAmount result, and then the tech-fee request is sent.
        if (baseModel!!.isSuccess() && (baseModel.result != null)) {
            val result = baseModel.result
            val gameAva = result.gameAva
            val gameName = result.gameName
            val gameNameCn = result.gameNameCn
            val oriPrice = result.oriPrice.toString()
            glideManager?.loadUrlImageOption(gameAva, findViewById<ImageView>(R.id.imgGameAva), R.color.bg_gray)

            if (gameNameCn != null && !TextUtils.isEmpty(gameNameCn)) {
                findViewById<TextView>(R.id.tvGameName).setText(gameNameCn)
            } else {
                findViewById<TextView>(R.id.tvGameName).setText(gameName)
            }

            findViewById<TextView>(R.id.tvGameAmount).setText(Constant.MONEY + " " + StringUtil.subZeroAndDot(oriPrice))

            totalPrice = StringUtil.subZeroAndDot(keyPrice.toString())

            findViewById<TextView>(R.id.tvPayPrice).setText("￥ " + totalPrice)
            payAmount = totalPrice

            presenter.loadCdkTechFee(gameType, keyPrice)
        } else {
            toastShow(baseModel.message)
        }
    }

    /**
     * Saves the balance to Config, where calcPayAmount reads it, and displays it trimmed. The
     * shown price is not recomputed here.
     */
    override fun showBalance(baseModel: BanlanceModel?) {
        hideLoading()
        if (baseModel!!.isSuccess() && baseModel.result != null) {
            val data = baseModel.result
            // 保存余额
            Config.setPYBalance(data.balance.toString())
            findViewById<TextView>(R.id.pyBalance).setText(String.format(resources.getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(data.balance.toString())))
        }
    }

    /**
     * Keeps the notice in payInfoText so showToast can show it again after a switch away from
     * "HMwa".
     */
    override fun showNotice(baseModel: BaseModel<String>?) {
        if (baseModel!!.isSuccess) {
            findViewById<TextView>(R.id.payInfo).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.payInfo).setText(baseModel.result)
            payInfoText = baseModel.result
        }
    }

    /**
     * payV2 blocks, so it runs on a new thread. The result map is sent as message 0 to handler,
     * which processes it on the main looper.
     */
    private fun startAliPay(payInfo: String) {
        val payRunnable = object : Runnable {
            override fun run() {
                val alipay = PayTask(this@CdkTBCreateOrderActivity)
                val result = alipay.payV2(payInfo, true) // 调用支付接口，获取支付结果
                val msg = Message()
                msg.what = 0
                msg.obj = result
                handler.sendMessage(msg)
            }
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }


    /**
     * Records the status through saveOrderRecord on every successful response. "03" shows success,
     * clears both cache keys and opens the success page; "01" shows failure and clears them; any
     * other status except "02" shows the server message.
     */
    override fun showOrderStatus(baseModel: BaseModel<BuyWantOrder>, index: Int) {
        if (baseModel.isSuccess() && (baseModel.result != null)) {
            presenter.saveOrderRecord("CDKToday", gameId, orderId, baseModel.result.txStatus)

            if ((baseModel.result.txStatus == "03")) {
                hideLoading()
               toastShow("支付成功")
                if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")
                if (Util.isExistDataCache(BaseApplication.getInstance(), "CdkTBCreateOrderActivity")) Util.clearDataCache(
                    BaseApplication.getInstance(),
                    "CdkTBCreateOrderActivity"
                )
                this@CdkTBCreateOrderActivity.goPaySuccessPage()
            } else if ((baseModel.result.txStatus == "01")) {
                hideLoading()
               toastShow("支付失败")
                if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")
                if (Util.isExistDataCache(BaseApplication.getInstance(), "CdkTBCreateOrderActivity")) Util.clearDataCache(
                    BaseApplication.getInstance(),
                    "CdkTBCreateOrderActivity"
                )
            } else if ((baseModel.result.txStatus == "02")) {
                // For "02", nothing is done while the presenter-supplied index is 5 or less, and
                // the loading indicator stays up. Above that, the user is told to check orders
                // later and is sent to CdkTBOrderActivity after 2 seconds.
                if (index > 5) {
                    hideLoading()
                   toastShow("支付成功，等待分配CDK,可前往个人中心买家订单查看")
                    if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")
                    if (Util.isExistDataCache(BaseApplication.getInstance(), "CdkTBCreateOrderActivity")) Util.clearDataCache(
                        BaseApplication.getInstance(),
                        "CdkTBCreateOrderActivity"
                    )
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            val intent = Intent(this@CdkTBCreateOrderActivity, CdkTBOrderActivity::class.java)
                            this@CdkTBCreateOrderActivity.startActivity(intent)
                            this@CdkTBCreateOrderActivity.finish()
                        }
                    }, 2000) //延迟2S跳转
                }
            } else {
                hideLoading()
               toastShow(baseModel.message)
            }
        } else {
            hideLoading()
           toastShow(baseModel.message)
        }
    }


    /**
     * Both outcomes show the no-coupon text. On success, couponAmount is set to "0", which keeps
     * the coupon row's click inactive.
     */
    override fun showCouponOrders(baseModel: BaseModel<PyOrderCouponUseBean>?) {
        if (baseModel!!.isSuccess()) {
            couponAmount = "0"
            findViewById<TextView>(R.id.tvCoupon).setText("暂无可用券")
        } else {
            findViewById<TextView>(R.id.tvCoupon).setText("暂无可用券")
        }
    }


    /**
     * Only an OK result carrying data applies a coupon: it stores codeId and codePrice, shows the
     * discount and recomputes the amount.
     */
    override fun goResult(result: ActivityResult) {
        if ((result.data != null) && result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            couponCode = data?.extras?.getString("codeId")
            couponPrice = data?.extras?.getString("codePrice")
            findViewById<TextView>(R.id.tvCoupon).setText("- ￥ " + couponPrice)

            calcPayAmount()
            findViewById<TextView>(R.id.tvPayPrice).setText("￥ " + payAmount)
        }
    }

    /**
     * 支付结果处理
     */
    private class PayHandler(cdkTbCreate: CdkTBCreateOrderActivity) : Handler() {
        /**
         * A weak reference, so a pending payment message does not keep a finished activity alive.
         * Messages are dropped once the reference is cleared.
         */
        private val mActivity = WeakReference<CdkTBCreateOrderActivity?>(cdkTbCreate)

        /**
         * Message 0 carries the Alipay result map. Status "9000" records the order as "02" and
         * opens the success page, and any other status shows failure. Messages 2 and 112 poll the
         * order; 112 also shows loading and warns the user when orderId is empty.
         */
        override fun handleMessage(msg: Message) {
            if (mActivity.get() == null) return

            val context = mActivity.get()

            when (msg.what) {
                0 -> {
                    val resultInfo = msg.obj as Map<String, String>
                    val result = PayResult(resultInfo)
                    val resultStatus = result.getResultStatus()
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (context != null) {
                            context.presenter.saveOrderRecord("CDKToday", context.gameId, context.orderId, "02") //进入待处理轮询
                            context.toastShow("支付成功")
                            context.goPaySuccessPage()
                        }
                    } else {
                        context?.toastShow("支付失败")
                    }
                }

                2 -> {
                    if (context != null) {
                        context.presenter.pollOrderStatus(context.orderId, Constant.AREA_CHINA)
                    }
                }

                112 -> {
                    if (!TextUtils.isEmpty(context?.orderId)) {
                        if (context != null) {
                            context.showLoading()
                            context.presenter.pollOrderStatus(context.orderId, Constant.AREA_CHINA)
                        }
                    } else {
                        context?.toastShow("订单Id获取异常，请前往个人中心买家订单中查看")
                    }
                }

                else -> {
                }
            }
        }
    }

    // 微信支付成功事件
    @Subscribe
    fun onEventMainThread(msg: MessageEvent) {
        // Reacts only to the mini-program success event tagged for this screen. Together with
        // onResume, payStarted lets at most one of them start a poll until showPayInfo resets the
        // flag.
        if ((msg.message == "USER_HF_WX_PAY_SUCCESS") && (msg.type == "CdkTBCreateOrderActivity")) {
            if (payStarted == 0) {
                payStarted = 1
                handler.sendEmptyMessage(112)
            }
        }
    }

    /**
     * Falls back to the cached orderId when the field is empty, and returns without navigating if
     * neither exists. Otherwise it opens CDKBuyLoginActivity with the order and area, posts
     * CDK_PAY_SUCCESS and finishes.
     */
    private fun goPaySuccessPage() {
        if (TextUtils.isEmpty(orderId)) {
            if (!Util.isExistDataCache(BaseApplication.getInstance(), "CdkTBCreateOrderActivity")) return
            orderId = Util.readObject(BaseApplication.getInstance(), "CdkTBCreateOrderActivity") as String
        }
        val intent = Intent(this, CDKBuyLoginActivity::class.java).putExtra("orderId", orderId).putExtra("area", Constant.AREA_CHINA)
        this.startActivity(intent)
        EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"))
        this.finish()
    }

    /**
     * Shows the fee row only when show is "1". Equal original and real fees show one amount;
     * otherwise the original fee is struck through beside the real fee. A failed response leaves
     * the row as laid out.
     */
    override fun showCdkTechFee(baseModel: BaseModel<CdkTechFeeBean>) {
        if (baseModel.isSuccess() && baseModel.result != null) {
            val show = baseModel.result.show
            val oriFee = baseModel.result.oriFee
            val realFee = baseModel.result.realFee

            if ("1" == show) {
                findViewById<RelativeLayout>(R.id.techFeeLayout).setVisibility(View.VISIBLE)
                if (oriFee.compareTo(realFee) == 0) {
                    findViewById<TextView>(R.id.tvTechOriFee).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.tvTechFee).setText(Config.MONEY + oriFee.toString())
                } else {
                    findViewById<TextView>(R.id.tvTechOriFee).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tvTechOriFee).setText(Config.MONEY + oriFee.toString())
                    findViewById<TextView>(R.id.tvTechOriFee).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
                    findViewById<TextView>(R.id.tvTechFee).setText(Config.MONEY + realFee.toString())
                }
            } else {
                findViewById<RelativeLayout>(R.id.techFeeLayout).setVisibility(View.GONE)
            }
        }
    }


    /**
     * Clears both payment cache keys so a later instance of this screen does not poll a stale
     * order, unregisters from EventBus and dismisses an open confirm dialog.
     */
    protected override fun onDestroy() {
        super.onDestroy()
        if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")
        if (Util.isExistDataCache(BaseApplication.getInstance(), "CdkTBCreateOrderActivity")) Util.clearDataCache(BaseApplication.getInstance(), "CdkTBCreateOrderActivity")
        EventBus.getDefault().unregister(this)
        if ((payConfirmDialog != null) && payConfirmDialog!!.isShowing()) {
            payConfirmDialog?.dismiss()
        }
    }

    companion object
}
