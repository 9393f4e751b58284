/*
 * Runs the checkout screen for buying a game through a seller: it shows the game, the discounted
 * price, the stored balance and usable coupons, then creates an order and hands payment to Alipay
 * or WeChat. onCreate wires the views and, through initData, asks the presenter for game details
 * and coupon counts; getDetailSuccess fixes totalPrice, and the checkbox listener and goResult
 * turn totalPrice, balance and couponPrice into payLast. Pressing pay opens a confirm dialog that
 * calls confirmPay, and getGameOrderSuccess then submits the order, going through a balance/KYC
 * check when balance is used. getPaySuccess starts the chosen payment, and both payment results
 * end in goLoginLink, routed through PayResultHandler so they run on the main thread.
 */
package com.fentavio.app.activity.buy.py.pyorder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult

import com.alipay.sdk.app.PayTask
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.loginlink.LoginLinkActivity
import com.fentavio.app.activity.buy.py.loginlink.ars.LoginLinkArsActivity
import com.fentavio.app.activity.buy.py.loginlink.ru.LoginLinkRUActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.me.buyer.pyorder.PyBuyerOrderActivity
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity
import com.fentavio.app.activity.me.withdraw.kyc.KycActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.entity.BanlanceModel
import com.fentavio.app.entity.GameDetailBean
import com.fentavio.app.entity.PayOrderBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.PyOrderCheckBean
import com.fentavio.app.entity.PyOrderCouponUseBean
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog.CustomDialog
import com.fentavio.app.widget.click.SingleClickListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.lang.ref.WeakReference
import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the view for PyOrderPresenter; the presenter's results come back through the override
 * methods below.
 */
class PyCreateOrderActivity : BaseActivity(), PyCreateOrderView {

    private val logger = LogUtil.getInstance()
    private var gameId: String? = null
    private var steamId: String? = null
    private var glideManager: GlideManager? = null
    private var discount: String? = null
    private var payConfirmDialog: CustomDialog? = null

    /**
     * Mirrors the balance checkbox; read by goResult and getGameOrderSuccess to decide whether the
     * balance counts toward payment.
     */
    private var useBalance = false
    private lateinit var presenter: PyOrderPresenter
    private var payMethod: String? = null
    private var codeId: String? = null
    private var orderId: String? = null
    private var sellerSteamId: String? = null
    private var kycDialog: CustomDialog? = null
    /**
     * Kept as a numeric string so BigDecimal(couponPrice) works before any coupon is chosen;
     * goResult replaces it with the picker's "codePrice".
     */
    private var couponPrice: String? = "0"
    /**
     * "AA" unless setPayType stores another value; "wa" selects the WeChat path everywhere in this
     * class.
     */
    private var payType = "AA"
    /**
     * Discounted order total as a decimal string, set by getDetailSuccess; every price step parses
     * it again with BigDecimal.
     */
    private var totalPrice = "0"
    /**
     * Amount still to pay after balance and coupon, shown in tvPayPrice and in the confirm dialog.
     */
    private var payLast = "0"
    /**
     * Stays "0" until getCouponCanUseSuccess sees at least one coupon, and the coupon picker stays
     * closed while it is "0".
     */
    private var couponCount = "0"

    private var wxApi: IWXAPI? = null
    /**
     * Created in initViews on the main thread, so its messages are handled there.
     */
    private lateinit var handler: PayResultHandler

    @SuppressLint("SetTextI18n")
    @Suppress("DEPRECATION")
    private fun initViews() {
        // Registration is guarded because registering the same subscriber twice makes EventBus
        // throw.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        presenter = initPresenter()
         // Must exist before any payment starts, since both startAlipay and onEventMainThread post
         // to it.
         handler = PayResultHandler(this)
        wxApi = WXAPIFactory.createWXAPI(this,null)

        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }

        findViewById<TextView>(R.id.info).setOnClickListener {
            val intent = if (Config.getAreaName() == Config.CHINA_AREA) {
                Intent(this, TipInfoNetActivity::class.java).putExtra("type", "CNGIFTBUY")
            } else {
                Intent(this, TipInfoNetActivity::class.java).putExtra("type", "OSGIFTBUY")
            }
            startActivity(intent)
        }

        findViewById<RelativeLayout>(R.id.couponLayout).setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick() {
                // The picker opens only once getCouponCanUseSuccess has reported a positive total and the
                // game id is known.
                if (couponCount == "0")
                    return
                if (gameId == null)
                    return

                val intent = Intent(BaseApplication.getInstance(), CouponCenterActivity::class.java)
                intent.putExtra("gameId", gameId)
                intent.putExtra("tradeType", "dai")
                // This is "0" until getDetailSuccess has set the discounted total.
                intent.putExtra("txPrice",totalPrice)
                resultLauncher.launch(intent)
            }

        })

        // Outside the China area the two extra info lines are shown; in it they are hidden.
        val status = if (Config.getAreaName()==Config.CHINA_AREA){
            View.GONE
        }else{
            View.VISIBLE
        }
        findViewById<TextView>(R.id.infoTow).visibility = status
        findViewById<TextView>(R.id.infoThree).visibility = status
        // Recomputes payLast whenever the box changes. Example with balance 20, coupon 5, total
        // 50.99: 20 <= 50.99 and 25 < 50.99, so payLast = 50.99 - 20 - 5 = 25.99; with balance 60
        // the first test fails and payLast becomes 0.
        findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener { _, checked ->
            useBalance = checked
            if (checked) {
                if (!TextUtils.isEmpty(Config.getPYBalance())) {
                    if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                        // Same split as in goResult: a remainder is charged only while balance
                        // plus coupon stays below the total, otherwise nothing is left to pay.
                        if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal(totalPrice)) <= 0 && (BigDecimal(Config.getPYBalance()).add(BigDecimal(couponPrice))).compareTo(BigDecimal(totalPrice)) < 0) {
                            payLast = BigDecimal(totalPrice).subtract(BigDecimal(Config.getPYBalance())).subtract(BigDecimal(couponPrice)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                        } else {
                            payLast = BigDecimal.ZERO.toString()
                        }
                    }
                }
            } else {
                // Unchecking drops the balance again: payLast = total - coupon, clamped at 0. With
                // no positive stored balance, payLast is left as it was.
                if (!TextUtils.isEmpty(Config.getPYBalance()))
                    if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                        val last = BigDecimal(totalPrice).subtract(BigDecimal(couponPrice)).setScale(2, BigDecimal.ROUND_HALF_UP)
                        payLast = if (last.compareTo(BigDecimal.ZERO)>=0){
                            last.toString()
                        }else{
                            "0"
                        }
                        
                    }
            }
            findViewById<TextView>(R.id.tvPayPrice).text = Config.MONEY + payLast
        }

        // The presenter chooses the type and reports it back through setPayType.
        findViewById<RelativeLayout>(R.id.payTypeLayout).setOnClickListener { presenter.choosePayType() }
        findViewById<Button>(R.id.payNow).setOnClickListener { showPayConfirmDialog() }

        // Posting defers attaching the presenter to rootLayout until onCreate has returned and the
        // layout is set.
        Handler().post { this.attachRootLayout() }
    }

    /**
     * Reads the launch extras and starts the two presenter loads; presenter must already be set by
     * initViews.
     */
    private fun initData() {
        glideManager = GlideManager(this)
        try {
            gameId = intent?.extras?.getString("gameId")
            steamId = intent?.extras?.getString("steamID")
            discount = intent?.extras?.getString("discount")
            sellerSteamId = intent?.extras?.getString("sellerSteamId")


            presenter.setGameId(gameId)
            findViewById<TextView>(R.id.tvSteamID).text = steamId
            // Shows the discount as a whole percentage: "0.85" times 100 gives 85, shown as "85%".
            // A missing or non-numeric discount throws here, the catch prints it, and neither load
            // below is called.
            findViewById<TextView>(R.id.tvDis).text = BigDecimal(discount).multiply(BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%"
            presenter.loadGameDetail()
            presenter.loadCouponCount()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun startAlipay(payInfo: String) {
        // payV2 is a blocking call, so it runs on a new thread and only the result map is posted
        // back with what = 0.
        val payRunnable = Runnable {
            val alipay = PayTask(this)
            val result = alipay.payV2(payInfo, true)
            val msg = Message()
            msg.what = 0
            msg.obj = result
            handler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()

    }

    private fun startWxPay(prepayId:String,
                           nonceStr:String,
                           timeStamp:String,
                           partnerId:String,
                           sign:String,
                           appId:String) {
        val request = PayReq()
        request.appId=appId
        try {
            request.partnerId  = partnerId
            request.prepayId =prepayId        // 微信返回的支付交易会话ID
            request.nonceStr = nonceStr          // 随机字符串
            request.timeStamp =timeStamp     // 时间戳
            // Fixed package value used by the WeChat SDK for app payments; the other fields come
            // from the server's pay data.
            request.packageValue = "Sign=WXPay"
            request.sign = sign
            wxApi?.sendReq(request)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Brings both payment results onto the main thread: what 0 carries an Alipay result map, what
     * 2 a WeChat success from onEventMainThread.
     */
    private class PayResultHandler(activity: PyCreateOrderActivity) : Handler() {

        /**
         * A weak reference keeps queued messages from holding a closed activity in memory;
         * messages that arrive after it is collected are ignored.
         */
        private val activityRef: WeakReference<PyCreateOrderActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            if (activityRef.get() == null) {
                return
            }
            val context = activityRef.get()
            when (msg.what) {
                0 -> {
                    // msg.obj is the map returned by payV2 in startAlipay.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus == "9000") {
                        (context ?: return).toastShow("支付成功")
                        if (context == null) return
                        context.goLoginLink()
                    } else {
                        (context ?: return).toastShow("支付失败")
                    }
                }
                // WeChat success carries no data; it goes straight to goLoginLink.
                2 -> {
                    if (context == null) return
                    context.goLoginLink()
                }
            }

        }
    }

    @SuppressLint("InflateParams")
    private fun attachRootLayout() {
        presenter.attachTo(this, findViewById(R.id.rootLayout))
    }

    @SuppressLint("SetTextI18n")
    private fun showPayConfirmDialog() {
        // The dialog is built once and reused; each call refreshes its texts and listeners from
        // the current payType and payLast.
        if (payConfirmDialog == null) {
            payConfirmDialog = CustomDialog(this, R.style.customDialog, R.layout.dialog_py_pay_confirm)
        }

        payConfirmDialog?.setCanceledOnTouchOutside(false)
        payConfirmDialog?.show()
        // The views are looked up only after show().
        val payBtn = payConfirmDialog?.findViewById<View>(R.id.payBtn) as Button
        val payType = payConfirmDialog?.findViewById<View>(R.id.payType) as TextView
        val payAmount = payConfirmDialog?.findViewById<View>(R.id.payAmount) as TextView
        val inThreeTv = payConfirmDialog?.findViewById<View>(R.id.inThree) as TextView
        val cancel = payConfirmDialog?.findViewById<View>(R.id.cancel) as ImageView

        // Any pay type other than "wa" is labelled as Alipay.
        payType.text = String.format(resources.getString(R.string.verify_pay_type), if (this.payType=="wa") "微信" else "支付宝")
        inThreeTv.visibility = if (Config.getAreaName()==Config.CHINA_AREA){
            View.GONE
        }else{
            View.VISIBLE
        }
        payAmount.text = Config.MONEY + payLast

        // Starts the order check with the seller and game ids; the dialog is dismissed only if
        // confirmPay returns without throwing.
        payBtn.setOnClickListener {
            try {
                presenter.confirmPay(sellerSteamId, gameId)
                payConfirmDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        cancel.setOnClickListener {
            payConfirmDialog?.dismiss()
        }
    }


    /**
     * Unregisters from EventBus and closes open dialogs so they do not outlive the activity's
     * window.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (payConfirmDialog?.isShowing == true)
            payConfirmDialog?.dismiss()
        if (kycDialog?.isShowing == true)
            kycDialog?.dismiss()
    }

    /**
     * Each call builds a new PyOrderPresenter bound to this activity as both context and view.
     */
    protected fun initPresenter(): PyOrderPresenter {
        return PyOrderPresenter(this, this)
    }

    override fun showBalance(model: BanlanceModel?) {
        // The !! makes a null model throw; an unsuccessful result or missing body leaves the
        // stored balance unchanged.
        val banlanceModel = model!!.result
        if (!model.isSuccess || banlanceModel == null)
            return
        // Stored in Config as a string, where the checkbox listener and goResult read it back.
        Config.setPYBalance(banlanceModel.balance.toString())
        val priceStr = String.format(resources.getString(R.string.py_balance_pay),
                StringUtil.subZeroAndDot(banlanceModel.balance.toString()))

        findViewById<TextView>(R.id.pyBalance).text = priceStr
    }

    override fun getGameOrderSuccess(model: BaseModel<PyOrderCheckBean>?) {
        // Result of the order check: keeps the new order id, then submits with either the balance
        // flow or a plain payment.
        if (model!!.isSuccess) {
            val data = model.result
            orderId = data.id

            // Without a chosen coupon the order is submitted with Config.EMPTY as the code.
            if (codeId == null) {
                codeId = Config.EMPTY
            }

            // Only "AA" passes through unchanged; any other pay type is sent as "wa".
            payMethod = if (payType == "AA") {
                "AA"
            } else {
                "wa"
            }

            if (useBalance) {
                // An empty flag means no balance check has run yet; onBalanceChecked stores the
                // result and continues from there.
                if (TextUtils.isEmpty(Config.getPyBalancePayWithAuth())) {
                    //没有请求过校验
                    presenter.checkBalance()
                } else {
                    // "11" submits with the balance at once; any other stored value shows the KYC
                    // dialog and does not submit.
                    if ("11" == Config.getPyBalancePayWithAuth()) {
                        showLoading()
                        presenter.submitOrder(orderId, "", payMethod, codeId, "useBalance")
                    } else {
                        showKycDialog()
                    }
                }
            } else {
                // Without the balance the order is submitted with Config.EMPTY in the balance
                // slot.
                showLoading()
                presenter.submitOrder(orderId, "", payMethod, codeId, Config.EMPTY)
            }


        } else {
            toastShow(model.message)
        }
    }


    /**
     * Opens the login-link screen for the current area with the order id, then closes this screen
     * and posts PY_PAY_SUCCESS. For an area not listed, no screen opens but the finish and the
     * event still happen.
     */
    private fun goLoginLink() {
        if (Config.getAreaName() == Config.CHINA_AREA) {
            startActivity(Intent(this, LoginLinkActivity::class.java).putExtra("orderId", orderId))
        } else if (Config.getAreaName() == Config.ARS_AREA) {
            startActivity(Intent(this, LoginLinkArsActivity::class.java).putExtra("orderId", orderId))
        }else if (Config.getAreaName() == Config.RU_AREA || Config.getAreaName() == Config.TL_AREA) {
            startActivity(Intent(this, LoginLinkRUActivity::class.java).putExtra("orderId", orderId))
        }
        finish()
        EventBus.getDefault().post(MessageEvent("PY_PAY_SUCCESS"))
    }

    private fun showKycDialog() {
        // Built once and reused; OK opens KycActivity, both buttons dismiss.
        if (kycDialog == null) {
            kycDialog = CustomDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay)
        }
        kycDialog?.setCanceledOnTouchOutside(false)
        kycDialog?.show()

        val ok = kycDialog?.findViewById<View>(R.id.ok) as TextView
        val cancel = kycDialog?.findViewById<View>(R.id.cancel) as TextView

        ok.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick() {
                startActivity(Intent(this@PyCreateOrderActivity, KycActivity::class.java))
                kycDialog?.dismiss()
            }
        })

        cancel.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick() {
                kycDialog?.dismiss()
            }
        })
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_py_order)
        // initViews must come first: it assigns presenter and handler, which initData and every
        // later callback use.
        initViews()
        initData()
    }

    /**
     * Result of submitOrder. A zero payPrice needs no external payment and goes straight to
     * goLoginLink; otherwise the pay type picks WeChat or Alipay.
     */
    override fun getPaySuccess(model: BaseModel<PayOrderBean>) {
        hideLoading()
        val data = model.result
        if (model.isSuccess && data != null) {

            val payType: String?
            val price = data.payPrice
            var orderInfo = Config.EMPTY
            orderId = data.orderId
            payType = data.payType

            var prepayid = Config.EMPTY
            var noncestr = Config.EMPTY
            var timestamp = Config.EMPTY
            var partnerid = Config.EMPTY
            var sign = Config.EMPTY
            var appid = Config.EMPTY

            // For "wa" the WeChat request fields are copied; any other type uses the form string
            // as the Alipay order info.
            if (payType=="wa"){
                prepayid = data.prepayid
                noncestr = data.noncestr
                timestamp= data.timestamp
                partnerid = data.partnerid
                sign = data.sign
                appid = data.appid
            }else{
                orderInfo = data.form
            }


            // A null price compares as null rather than 0, so it takes the payment branch.
            if (price?.compareTo(BigDecimal.ZERO) == 0) {
                goLoginLink()
            } else {
                if (payType == "wa") {
                    // Stores this screen's name before leaving for WeChat; the success event is
                    // accepted only when its source equals the same string.
                    Util.saveObject(BaseApplication.getInstance(),"PyCreateOrderActivity","WX_PAY_FROM_TYPE")
                    startWxPay(prepayid,noncestr, timestamp,partnerid,sign, appid)
                } else {
                    startAlipay(orderInfo)
                }
            }
        } else {
            // On failure the message is shown and after 2000 ms the buyer order list opens and
            // this screen closes.
            toastShow(model.message)
            //跳转到購買訂單
            Handler().postDelayed({
                startActivity(Intent(this, PyBuyerOrderActivity::class.java))
                finish()
            }, 2000)
        }
    }

    /**
     * Hides the loading view shown before submitOrder and shows the error text.
     */
    override fun getError(error: String?) {
        hideLoading()
        toastShow(error)
    }

    /**
     * Sets the coupon label and raises couponCount only for a positive total; a failed or empty
     * result leaves couponCount as it was.
     */
    override fun getCouponCanUseSuccess(model: BaseModel<PyOrderCouponUseBean>?) {
        if (model!!.isSuccess) {
            val result = model.result
            if (result.totalElements > 0) {
                couponCount = result.totalElements.toString()
                findViewById<TextView>(R.id.tvCoupon).text = result.totalElements.toString() + "张可用券"

            } else {
                findViewById<TextView>(R.id.tvCoupon).text = "暂无可用券"
            }

        } else {
            findViewById<TextView>(R.id.tvCoupon).text = "暂无可用券"
        }
    }

    /**
     * Called by the presenter after choosePayType. "wa" hides payInfo; any other type shows
     * payInfo, which getPayInfoSuccess fills.
     */
    override fun setPayType(type: String) {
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

    @SuppressLint("SetTextI18n")
    override fun getDetailSuccess(model: BaseModel<GameDetailBean>?) {
        try {
            if (model!!.isSuccess) {
                val result = model.result
                val gameAva = result.gameAva
                val gameName = result.gameName
                val gameNameCn = result.gameNameCn

                val gamePrice = result.gamePrice.toString()
                glideManager?.loadUrlImageOption(gameAva, findViewById<View>(R.id.imgGameAva) as ImageView, R.color.bg_gray)

                // The Chinese name wins when present and non-empty; otherwise the plain game name
                // is shown.
                if (gameNameCn != null && !TextUtils.isEmpty(gameNameCn)) {
                    findViewById<TextView>(R.id.tvGameName).text = gameNameCn
                } else {
                    findViewById<TextView>(R.id.tvGameName).text = gameName
                }
                findViewById<TextView>(R.id.tvGameAmount).text = Config.getAreaMoney() + " " + gamePrice
                // China uses gamePrice, the other three areas use gameCnyPrice, each times the
                // discount and rounded to 2 places: 0.85 × 59.99 = 50.9915 becomes 50.99. In any
                // other area totalPrice is left unchanged.
                if (Config.getAreaName() == Config.CHINA_AREA) {
                    totalPrice = BigDecimal(discount).multiply(result.gamePrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    findViewById<TextView>(R.id.tvPayPrice).text = Config.MONEY + " " + totalPrice

                } else if (Config.getAreaName() == Config.ARS_AREA) {
                    totalPrice = BigDecimal(discount).multiply(result.gameCnyPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    findViewById<TextView>(R.id.tvPayPrice).text = Config.MONEY + " " + totalPrice
                } else if (Config.getAreaName() == Config.RU_AREA) {
                    totalPrice = BigDecimal(discount).multiply(result.gameCnyPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    findViewById<TextView>(R.id.tvPayPrice).text = Config.MONEY + " " + totalPrice
                } else if (Config.getAreaName() == Config.TL_AREA) {
                    totalPrice = BigDecimal(discount).multiply(result.gameCnyPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    findViewById<TextView>(R.id.tvPayPrice).text = Config.MONEY + " " + totalPrice
                }
                // Resets payLast to the full total, dropping any earlier balance or coupon
                // adjustment.
                payLast = totalPrice
                // Any area other than China, ARS and RU is sent as "tl".
                val areaName = if (Config.getAreaName() == Config.CHINA_AREA) {
                    "cn"
                } else if (Config.getAreaName() == Config.ARS_AREA) {
                    "ars"
                }else if (Config.getAreaName() == Config.RU_AREA) {
                    "ru"
                } else {
                    "tl"
                }
                // The coupons usable on the order, once totalPrice is final. The order check runs
                // on the pay button (confirmPay); getGameOrderSuccess then submits the order.
                presenter.checkOrder(totalPrice, "dai",
                        areaName, gameId, 1)
            } else {
                toastShow(model.message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Hands the base class its own new presenter instance through initPresenter.
     */
    override fun createPresenter(): BasePresenter {
        return this.initPresenter()
    }

    /**
     * Result of checkBalance: success stores "11" and submits with the balance, failure stores
     * "10" and shows the KYC dialog; later orders read the stored flag instead of checking again.
     */
    override fun onBalanceChecked(model: BaseModel<*>) {
        if (model.isSuccess) {
            Config.setPyBalancePayWithAuth("11")
            showLoading()
            presenter.submitOrder(orderId, "", payMethod, codeId, "useBalance")
        } else {
            Config.setPyBalancePayWithAuth("10")
            showKycDialog()
        }
    }

    /**
     * Fills the text shown under the Alipay choice; an unsuccessful result leaves it as it is.
     */
    override fun getPayInfoSuccess(model: BaseModel<String>?) {
        if (model!!.isSuccess) {
            findViewById<TextView>(R.id.payInfo).text=  model.result
        }

    }

    /**
     * Coupon picker result. Without data nothing changes; with RESULT_OK the chosen code and price
     * are stored and payLast is recomputed.
     */
    @SuppressLint("SetTextI18n")
    override fun goResult(result: ActivityResult){
        val data = result.data ?: return
        if (result.resultCode == Activity.RESULT_OK) {
            codeId = data.extras?.getString("codeId")
            couponPrice = data.extras?.getString("codePrice")
            findViewById<TextView>(R.id.tvCoupon).text = "- ￥ $couponPrice"

            // With no stored balance the coupon simply comes off the total: 50.99 - 60 = -9.01,
            // clamped to "0".
            if (TextUtils.isEmpty(Config.getPYBalance())) {
                payLast = BigDecimal(totalPrice).subtract(BigDecimal(couponPrice)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                if (BigDecimal(payLast).compareTo(BigDecimal.ZERO) <= 0)
                    payLast = "0"
            } else if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                if (useBalance) {
                    // Mirrors the checkbox rule: pay nothing once the balance exceeds the total or
                    // balance plus coupon covers it, otherwise total - balance - coupon.
                    if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal(totalPrice)) > 0 || (BigDecimal(Config.getPYBalance()).add(BigDecimal(couponPrice))).compareTo(BigDecimal(totalPrice)) >= 0) {
                        payLast = BigDecimal.ZERO.toString()
                    } else {
                        payLast = BigDecimal(totalPrice).subtract(BigDecimal(Config.getPYBalance())).subtract(BigDecimal(couponPrice)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    }
                } else {
                    payLast = BigDecimal(totalPrice).subtract(BigDecimal(couponPrice)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    if (BigDecimal(payLast).compareTo(BigDecimal.ZERO) <= 0)
                        payLast = "0"
                }

            } else {
                // A zero or negative stored balance is treated like no balance: total minus
                // coupon, clamped at 0.
                payLast = BigDecimal(totalPrice).subtract(BigDecimal(couponPrice)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                if (BigDecimal(payLast).compareTo(BigDecimal.ZERO) <= 0)
                    payLast = "0"
            }
            findViewById<TextView>(R.id.tvPayPrice).text = "${Config.MONEY} $payLast"

        }

    }

    /**
     * Without a thread mode EventBus delivers on the posting thread, so the work is handed to
     * handler to reach the main thread.
     */
    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        // Only WeChat success events from this screen's source trigger goLoginLink; all other
        // events are ignored.
        if (event.getMessage() == "USER_WX_PAY_SUCCESS" && event.getSource() == "PyCreateOrderActivity") {
                handler.sendEmptyMessage(2)
        }
    }

    companion object
}
