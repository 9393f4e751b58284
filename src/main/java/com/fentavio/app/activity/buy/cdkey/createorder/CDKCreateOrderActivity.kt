/*
 * Order confirmation screen for buying a key. It loads pay types, game detail, coupons, an info
 * text and the account balance through CreateOrderPresenter, and the results come back through the
 * CreateOrderView callbacks. The chosen pay type, coupon and balance setting feed
 * calculatePayPrice, which keeps payPrice for display and for the 1000 cap checked at confirm
 * time. Confirming may first pass a certification check, then goes to checkPayOrder; showPayCheck
 * either completes a zero-amount order at once or hands off to Alipay, native WeChat or a WeChat
 * mini program. Results return through the Alipay thread, EventBus events or onResume, pass
 * through CreateOrderHandler and queryOrderResult, and end in a Steam login step chosen by
 * appDone.
 */
package com.fentavio.app.activity.buy.cdkey.createorder

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkey.cdkresult.CDKResultNewActivity
import com.fentavio.app.activity.buy.cdkey.login.CDKLoginActivity
import com.fentavio.app.activity.buy.cdkey.loginlocal.CDKLoginLocalActivity
import com.fentavio.app.activity.buy.mall.c2cmarket.createorder.MiniProgramLauncher
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.me.buyer.cdkorder.CDKBuyerOrderActivity
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity
import com.fentavio.app.activity.me.withdraw.kyc.KycActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.BanlanceModel
import com.fentavio.app.entity.GameDetailBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.PyOrderCouponUseBean
import com.fentavio.app.entity.PyOrderResultBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.cdk.CdkTechFeeBean
import com.fentavio.app.entity.cdk.PayOrderCheckBean
import com.fentavio.app.entity.cdk.PayTypeAllBean
import com.fentavio.app.entity.py.UserCertifyBean
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.steam.client.SteamLoginWorkerManager
import com.fentavio.app.steam.client.FentaVioActivity
import com.fentavio.app.steam.client.FentaVioNewActivity
import com.fentavio.app.steam.client.locallogin.FentaVioLocalActivity
import com.fentavio.app.steam.client.login.FentaVioKeepAliveActivity
import com.fentavio.app.steam.database.SteamSessionHelper
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.click.DebouncedClickListener
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.lang.ref.WeakReference
import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Activity that is also its own CreateOrderView, so the presenter reports each network result by
 * calling one of the show methods below.
 */
class CDKCreateOrderActivity : BaseActivity(), CreateOrderView {
    /**
     * Hands the base class a presenter from newPresenter. That is a different instance from the
     * one initView stores in presenter, which every call in this class uses.
     */
    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    /**
     * Held here, but the method bodies call LogUtil.getInstance() directly.
     */
    private val logUtil: LogUtil = LogUtil.getInstance()
    private var gameId: String? = null
    private var steamId: String? = null
    private var keyPrice: String? = null
    private var saleId: String? = null
    private var orderId: String? = null
    /**
     * Set by showPayTypes and passed, together with aaPayInfo, to the pay type dialog.
     */
    private var hmwaPayInfo: String? = null
    /**
     * Starts at "0" so the BigDecimal math in calculatePayPrice can run before any coupon is
     * chosen. goResult replaces it with the coupon's codePrice.
     */
    private var discountAmount: String? = "0"
    /**
     * Id of the chosen coupon. The confirm button turns null into Config.EMPTY before
     * checkPayOrder sends it.
     */
    private var codeId: String? = null
    /**
     * Holds "AA" or "HMwa". onPaySelected changes it, and it picks both the label in the confirm
     * dialog and whether calculatePayPrice adds the hfRate fee.
     */
    private var currentPayType = "AA"//默认支付宝
    /**
     * Set from the keyPrice extra in showGameDetail, so it stays "0" until the game detail request
     * succeeds.
     */
    private var totalPrice = "0"
    /**
     * Amount left for the third-party payment after balance and coupon. It is recomputed by
     * calculatePayPrice and reset to totalPrice in showGameDetail.
     */
    private var payPrice = "0"
    private var productType = "K"
    /**
     * Stays "0" unless showCouponList sees at least one usable coupon; while it is "0", tapping
     * the coupon row does nothing.
     */
    private var couponCount = "0"
    private var payConfirmDialog: LayoutDialog? = null
    private lateinit var presenter: CreateOrderPresenter
    private lateinit var mHandler: CreateOrderHandler
    private var glideManager: GlideManager? = null
    private var useBalance = false
    /**
     * Copied from the pay check result. "01" sends the buyer through the keep-alive Steam login
     * after payment; any other value, including null, goes through checkCdkLoginFlag.
     */
    private var appDone: String? = null
    /**
     * Kept so onDestroy can cancel the Steam login work enqueued after an Alipay success.
     */
    private var workRequest: OneTimeWorkRequest? = null
    private var api: IWXAPI? = null
    private var payChannel: String? = null
    private var kycDialog: LayoutDialog? = null
    private var payInfoText: String? = null
    /**
     * Set to 1 before the order is queried from onResume or from the USER_HF_WX_PAY_SUCCESS event,
     * so only one of those two paths runs the query. showOrderResult sets it back to 0.
     */
    private var resultHandled = 0 // 0未处理 1已处理
    /**
     * Builds a fresh CreateOrderPresenter on each call, with this activity as both context and
     * view.
     */
    protected fun newPresenter(): CreateOrderPresenter {
        return CreateOrderPresenter(this, this)
    }

    /**
     * The layout must be set before initView looks up views, and initView must create presenter
     * before initData starts the requests.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_order)
        initView()
        initData()
    }

    private fun initView() {

        // EventBus throws if a subscriber registers twice, hence the check. The matching
        // unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        // The WeChat API is created with no app id here. startWxPay puts the app id from the
        // server into each PayReq.
        api = WXAPIFactory.createWXAPI(this, null)
        presenter = newPresenter()
        // Created here on the main thread, so its handleMessage runs on the main thread even when
        // a message comes from the Alipay thread or an EventBus poster.
        mHandler = CreateOrderHandler(this)

        findViewById<View>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.info).setOnClickListener {
            var intent = Intent(this@CDKCreateOrderActivity, TipInfoNetActivity::class.java)
                .putExtra("type", "CDKORDER")
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.payTypeLayout).setOnClickListener {
            presenter.showPayPopup()
        }
        findViewById<Button>(R.id.payNow).setOnClickListener {
            showPayConfirmDialog()
        }
        // The debounced listener absorbs rapid repeat taps. It opens the coupon center for this
        // game and price, and an OK result is read by goResult.
        findViewById<RelativeLayout>(R.id.couponKeyLayout).setOnClickListener(object :
            DebouncedClickListener() {
            override fun onSafeClick() {
                if (couponCount == "0") return
                if (gameId == null) return
                val intent = Intent(BaseApplication.getInstance(), CouponCenterActivity::class.java)
                intent.putExtra("gameId", gameId)
                intent.putExtra("tradeType", "key")
                intent.putExtra("txPrice", keyPrice)
                resultLauncher.launch(intent)
            }
        })

        // Toggling the balance recomputes payPrice straight away, so the label and the 1000 cap
        // check use the new amount.
        findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener { buttonView, isChecked ->
            useBalance = isChecked
            calculatePayPrice()
            findViewById<TextView>(R.id.tvPayPrice).text =
                String.format(resources.getString(R.string.pay_money), payPrice)
        }
    }

    /**
     * Reads the purchase from the intent extras and starts five requests without waiting between
     * them. Each answer arrives on its own callback, and showGameDetail chains the tech fee
     * request once the game loads.
     */
    private fun initData() {
        glideManager = GlideManager(this)

        gameId = intent?.extras?.getString("gameId")
        steamId = intent?.extras?.getString("steamID")
        keyPrice = intent?.extras?.getString("keyPrice")
        saleId = intent?.extras?.getString("saleId")

        findViewById<TextView>(R.id.tvSteamID).text = steamId
        // Loading is hidden by showBalance or showError, whichever returns first, not by each
        // request.
        showLoading()
        presenter.getPayTypes(productType)
        presenter.getGameDetail(gameId)
        presenter.getCouponUseList("key", keyPrice, "cn", gameId, 1)
        presenter.getOrderNumber()
        presenter.getBalance()
    }

    /**
     * Resuming after a mini program payment queries the order saved by showPayCheck. resultHandled
     * keeps this query and the USER_HF_WX_PAY_SUCCESS event from both running.
     */
    override fun onResume() {
        super.onResume()
        try {

            // Util.saveObject takes the value before the key, so this reads the marker that
            // showPayCheck stores under HF_WX_PAY_FROM_TYPE, and the orderId stored under the key
            // CDKCreateOrderActivity.
            if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")
                && ((Util.readObject(
                    BaseApplication.getInstance(),
                    "HF_WX_PAY_FROM_TYPE"
                )) as String) == "CDKCreateOrderActivity"
            ) {
                if (Util.isExistDataCache(BaseApplication.getInstance(), "CDKCreateOrderActivity")) {
                    orderId =
                        Util.readObject(BaseApplication.getInstance(), "CDKCreateOrderActivity") as String
                    LogUtil.getInstance().i(TextUtils.isEmpty(orderId))
                    if (!TextUtils.isEmpty(orderId) && resultHandled == 0) {
                        resultHandled = 1
                        LogUtil.getInstance().i(orderId)
                        presenter.queryOrderResult(orderId, Constant.AREA_CHINA)
                    }
                }
            }
        } catch (e: Exception) {
            // A failed cast or cache read only logs. The screen then waits for the event path or
            // for a manual check.
            e.printStackTrace()
        }
    }

    /**
     * Reached only through the main-thread post in showPayTypes, so the popup opens by itself once
     * the pay types load.
     */
    private fun showPayTypePopup() {
        presenter.showPayTypeDialog(this, findViewById<LinearLayout>(R.id.rootLayout), hmwaPayInfo, aaPayInfo)

    }

    /**
     * The dialog is created once and reused. Its views and listeners are looked up and set again
     * on every show, so the label and amount follow the current pay type and payPrice.
     */
    private fun showPayConfirmDialog() {
        if (payConfirmDialog == null) {
            payConfirmDialog =
                LayoutDialog(this, R.style.customDialog, R.layout.dialog_py_pay_confirm_cdk)
        }
        payConfirmDialog?.setCanceledOnTouchOutside(false)
        payConfirmDialog?.show()
        val payBtn = payConfirmDialog?.findViewById<Button>(R.id.payBtn)
            ?: throw NullPointerException("null cannot be cast to non-null type android.widget.Button")
        val payType = payConfirmDialog?.findViewById<TextView>(R.id.payType)
            ?: throw NullPointerException("null cannot be cast to non-null type android.widget.TextView")
        val payAmount = payConfirmDialog?.findViewById<TextView>(R.id.payAmount)
            ?: throw NullPointerException("null cannot be cast to non-null type android.widget.TextView")
        val cancel = payConfirmDialog?.findViewById<ImageView>(R.id.cancel)
            ?: throw NullPointerException("null cannot be cast to non-null type android.widget.ImageView")
        if (currentPayType == "HMwa") {
            payType.text =
                String.format(resources.getString(R.string.verify_pay_type), "微信")
        } else {
            payType.text = String.format(resources.getString(R.string.verify_pay_type), "支付宝")
        }

        payAmount.text = String.format(resources.getString(R.string.pay_money), payPrice)
        payBtn.setOnClickListener {
            if (Util.isFastDoubleClick()) return@setOnClickListener
            // Amounts above 1000 are refused before any request. For example "1000.01" stops here,
            // while "1000" goes on.
            if (BigDecimal(payPrice).compareTo(BigDecimal(1000)) > 0) {
                toastShow("支付金额大于限定金额")
                return@setOnClickListener
            }
            try {
                if (codeId == null) codeId = Config.EMPTY
                // Any pay type other than "AA" is sent as the "HMwa" channel.
                payChannel = if (currentPayType == "AA") "AA" else "HMwa"
                payConfirmDialog?.dismiss()
                // On the device value empty or "01", the certification gate is applied even
                // without balance when the thirteenth dash-separated part of the version is "1" or
                // the HuaWei flag is "1". An empty auth value asks the server, "11" submits, and
                // any other cached value opens the KYC dialog.
                if (TextUtils.isEmpty(Config.getPyDevice()) || "01" == Config.getPyDevice()) {
                    val baiBaoVersion = Config.getBaiBaoVersion()
                    if ("1" == baiBaoVersion.split("-")[12]
                        || Config.getPyHuaWeiSH() == "1"
                    ) {
                        if (TextUtils.isEmpty(Config.getPyBalancePayWithAuth())) {
                            // With fromType "huawei", showUserCertify calls submitOrder once
                            // certification passes, so the balance gate in submitOrder still
                            // applies afterwards.
                            presenter.checkUserCertify("huawei")
                        } else {
                            if ("11" == Config.getPyBalancePayWithAuth()) {
                                submitOrder()
                            } else {
                                showKycDialog()
                            }
                        }
                    } else {
                        submitOrder()
                    }
                } else {
                    submitOrder()
                }
            } catch (e: Exception) {
                // Any exception here, such as a version string with fewer than thirteen
                // dash-separated parts, falls back to an ordinary submit.
                e.printStackTrace()
                submitOrder()
            }


        }
        cancel?.setOnClickListener {
            payConfirmDialog?.dismiss()
        }
    }

    /**
     * Paying with balance needs the cached auth value "11". An empty value triggers a server check
     * whose callback goes straight to checkPayOrder, and "10" or "00" shows the KYC dialog.
     * Without balance, the order is checked at once with Config.EMPTY as the balance flag.
     */
    private fun submitOrder() {
        if (useBalance) {
            if (TextUtils.isEmpty(Config.getPyBalancePayWithAuth())) {
                presenter.checkUserCertify(Config.EMPTY)
            } else {
                if ("11" == Config.getPyBalancePayWithAuth()) {
                    showLoading()
                    presenter.checkPayOrder(saleId,payChannel,codeId,"useBalance")
                } else {
                    showKycDialog()
                }
            }
        } else {
            showLoading()
            presenter.checkPayOrder(saleId,payChannel,codeId,Config.EMPTY)
        }
    }

    /**
     * Reused between calls like the confirm dialog. OK opens KycActivity and dismisses; cancel
     * only dismisses, leaving the order unsubmitted.
     */
    private fun showKycDialog() {
        if (kycDialog == null) {
            kycDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay)
        }
        kycDialog?.setCanceledOnTouchOutside(false)
        kycDialog?.show()

        val ok = kycDialog?.findViewById<TextView>(R.id.ok)
            ?: throw NullPointerException("null cannot be cast to non-null type android.widget.TextView")
        val cancel = kycDialog?.findViewById<TextView>(R.id.cancel)
            ?: throw NullPointerException("null cannot be cast to non-null type android.widget.TextView")
        ok.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                startActivity(Intent(this@CDKCreateOrderActivity, KycActivity::class.java))
                kycDialog?.dismiss()
            }
        })
        cancel.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                kycDialog?.dismiss()
            }
        })
    }

    /**
     * Result of checkPayOrder. The local payPrice is the server's amount still owed to a third
     * party and hides the field of that name; orderId and appDone saved here are read by every
     * later step.
     */
    override fun showPayCheck(bean: BaseModel<PayOrderCheckBean>) {
        hideLoading()
        if (bean.isSuccess && bean.result != null) {
            val payType = bean.result?.getPayType()
            val payPrice = bean.result!!.getPayPrice()
            orderId = bean.result!!.getOrderId()
            appDone = bean.result!!.getAppDone()
            //支付金额大于0代表需要第三方支付
            if (payPrice.compareTo(BigDecimal.ZERO) == 0) {
                toastShow("支付成功")
                presenter.saveOrderRecord("CDK", gameId, orderId, "02")
                if ("01" == appDone) {
                    // The STEAM_PY_FROM_TYPE marker lets the login screens tell that this activity
                    // started them.
                    Util.saveObject(
                        BaseApplication.getInstance(),
                        "CDKCreateOrderActivity",
                        "STEAM_PY_FROM_TYPE"
                    )
                    startActivity(
                        Intent(
                            this@CDKCreateOrderActivity,
                            FentaVioKeepAliveActivity::class.java
                        )
                    )  //在线登录
                } else {
                    presenter.checkCdkLoginFlag() //不在线登录
                }
                // The success event is posted and the screen finishes on both the online and the
                // offline login branches.
                EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"))
                finish()
            } else {
                // Native WeChat payment. The WX_PAY_FROM_TYPE marker lets the payment callback
                // send USER_WX_PAY_SUCCESS with this screen's name as its type.
                if ("wa" == payType) {
                    val prepayid = bean.result!!.getPrepayid()
                    val noncestr = bean.result!!.getNoncestr()
                    val timestamp = bean.result!!.getTimestamp()
                    val partnerid = bean.result!!.getPartnerid()
                    val sign = bean.result!!.getSign()
                    val appid = bean.result!!.getAppid()
                    Util.saveObject(
                        BaseApplication.getInstance(),
                        "CDKCreateOrderActivity",
                        "WX_PAY_FROM_TYPE"
                    )
                    startWxPay(prepayid, noncestr, timestamp, partnerid, sign, appid)
                } else if ("HFwa" == payType) {
                    val wxApp = bean.result!!.getWxApp()
                    val `object`: JSONObject =
                        JSON.parseObject(bean.result!!.getMiniapp_data())
                    val gh_id = `object`.getString("gh_id")
                    var path = `object`.getString("path")
                    path += "?p=" + bean.result!!.getPre_order_id() + "&s=app"
                    Util.saveObject(BaseApplication.getInstance(), orderId, "CDKCreateOrderActivity")
                    Util.saveObject(
                        BaseApplication.getInstance(),
                        "CDKCreateOrderActivity",
                        "HF_WX_PAY_FROM_TYPE"
                    )
                    MiniProgramLauncher.openMiniProgramForApp(this, wxApp, gh_id, path)
                } else if ("HMwa" == payType) {
                    val `object`: JSONObject =
                        JSON.parseObject(bean.result!!.getMiniapp_data())
                    val gh_id = `object`.getString("gh_id")
                    val path = `object`.getString("path")
                    Util.saveObject(BaseApplication.getInstance(), orderId, "CDKCreateOrderActivity")
                    Util.saveObject(
                        BaseApplication.getInstance(),
                        "CDKCreateOrderActivity",
                        "HF_WX_PAY_FROM_TYPE"
                    )
                    MiniProgramLauncher.openMiniProgram(this, gh_id, path)
                } else {
                    // Any other pay type is handled as Alipay, with the server's form string as
                    // the order body.
                    startAliPay(bean.result!!.getForm())
                }
            }
        } else {
            toastShow(bean.message)
            // On a failed check the message shows for two seconds before the buyer order list
            // opens and this screen closes.
            Handler(Looper.getMainLooper()).postDelayed({
                startActivity(Intent(this, CDKBuyerOrderActivity::class.java))
                finish()
            }, 2000)
        }
    }

    /**
     * The Chinese name wins when it is non-empty. The header shows the game's original price, but
     * totalPrice comes from the keyPrice extra, and payPrice is reset to it without balance or
     * coupon until the next recompute.
     */
    override fun showGameDetail(bean: BaseModel<GameDetailBean>?) {
        if (bean!!.isSuccess) {
            val gameAva = bean.result!!.getGameAva()
            val gameName = bean.result!!.getGameName()
            val gameNameCn = bean.result!!.getGameNameCn()
            val gamePrice = bean.result!!.getOriPrice().toString()
            glideManager?.loadUrlImageOption(gameAva, findViewById<ImageView>(R.id.imgGameAva), R.color.bg_gray)
            if (gameNameCn != null && !TextUtils.isEmpty(gameNameCn)) {
                findViewById<TextView>(R.id.tvGameName).text = gameNameCn
            } else {
                findViewById<TextView>(R.id.tvGameName).text = gameName
            }

            findViewById<TextView>(R.id.tvGameAmount).text =
                String.format(resources.getString(R.string.pay_money), StringUtil.subZeroAndDot(gamePrice))
            totalPrice = StringUtil.subZeroAndDot(keyPrice.toString())
            findViewById<TextView>(R.id.tvPayPrice).text =
                String.format(resources.getString(R.string.pay_money), StringUtil.subZeroAndDot(totalPrice))
            payPrice = totalPrice

            // The tech fee request is made only after the game detail succeeds.
            presenter.getCdkTechFee(productType,saleId)
        } else {
            toastShow(bean.message)
        }
    }

    /**
     * The balance is kept in Config rather than a field, and calculatePayPrice reads it back from
     * there.
     */
    override fun showBalance(bean: BanlanceModel?) {
        hideLoading()
        if (bean!!.isSuccess && bean.result != null) {
            Config.setPYBalance(bean.result!!.getBalance().toString())
            findViewById<TextView>(R.id.pyBalance).text =
                String.format(
                    resources.getString(R.string.py_balance_pay),
                    StringUtil.subZeroAndDot(bean.result!!.getBalance().toString())
                )
        }
    }

    /**
     * Picking the pay type already in use does nothing. Otherwise the fee note and icon switch and
     * payPrice is recomputed, because only HMwa carries the hfRate surcharge.
     */
    override fun onPaySelected(payType: String) {
        //点击支付类型
        if (currentPayType == payType) {
            return
        } else {
            currentPayType = payType
            if (payType == "HMwa") {
                findViewById<TextView>(R.id.payInfo).visibility = View.VISIBLE
                findViewById<TextView>(R.id.payInfo).text = "微信官方额外收取1%通道费"
                findViewById<TextView>(R.id.payTypeName).text = "微信"
                findViewById<ImageView>(R.id.payTypeIcon).setBackgroundResource(R.mipmap.icon_wx)

            } else {
                findViewById<TextView>(R.id.payInfo).visibility = View.VISIBLE
                // For Alipay the note shows again the text showOrderNumber stored.
                findViewById<TextView>(R.id.payInfo).text = payInfoText
                findViewById<TextView>(R.id.payTypeName).text = "支付宝"
                findViewById<ImageView>(R.id.payTypeIcon).setBackgroundResource(R.mipmap.icon_ali)
            }
            calculatePayPrice()
            // This label is built with Config.MONEY plus payPrice, while the other refreshes use
            // the pay_money format.
            findViewById<TextView>(R.id.tvPayPrice).text =
                Config.MONEY + payPrice
        }
    }

    /**
     * Worked example with balance on: total 100, balance 30, coupon 10 leaves 60, and HMwa with
     * hfRate 0.01 makes it 60.60 after HALF_UP to two places. Balance 120 or balance 80 with
     * coupon 20 gives "0". Without balance: total 100, coupon 20 gives "80", or "80.80" on HMwa,
     * and a coupon larger than the total gives "0".
     */
    private fun calculatePayPrice() {
        if(useBalance && !TextUtils.isEmpty(Config.getPYBalance()) && BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) != 0){
            // When the balance is empty or zero, the amount is worked out as without balance.
            if (!TextUtils.isEmpty(Config.getPYBalance()) && BigDecimal(Config.getPYBalance()) != BigDecimal.ZERO) {
                // Balance equal to the total is not greater, but passes the next check with any
                // coupon value of zero or more, so it also yields "0".
                if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal(totalPrice)) > 0) {//余额大于订单金额
                    payPrice = BigDecimal.ZERO.toString()//不需要第三方金额
                } else if (BigDecimal(Config.getPYBalance()).add(BigDecimal(discountAmount)).compareTo(
                        BigDecimal(totalPrice)
                    ) >= 0
                ) {//余额加优惠券不小于订单金额
                    payPrice = BigDecimal.ZERO.toString()//不需要第三方金额
                } else {
                    val subtract =
                        BigDecimal(totalPrice).subtract(BigDecimal(Config.getPYBalance()))
                            .subtract(BigDecimal(discountAmount))
                    if (currentPayType == "HMwa") {
                        // A null hfRate adds nothing, so HMwa then costs the same as Alipay apart
                        // from rounding.
                        payPrice = subtract.add(hfRate?.let { subtract.multiply(it) } ?: BigDecimal.ZERO)
                            .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    } else {
                        payPrice = subtract.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    }
                }
            }
        }else{
            val subtract =
                BigDecimal(totalPrice).subtract(BigDecimal(discountAmount))
            if (subtract.compareTo(BigDecimal.ZERO) < 0) {
                payPrice = "0"
            }else{
                if (currentPayType == "HMwa") {
                    payPrice = subtract.add(hfRate?.let { subtract.multiply(it) } ?: BigDecimal.ZERO)
                        .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                } else {
                    // This branch keeps the scale of the BigDecimal subtraction instead of
                    // rounding to two places.
                    payPrice = subtract.toString()
                }
            }
        }
    }

    /**
     * The returned text becomes the pay info note and is kept in payInfoText, so switching back
     * from HMwa can show it again.
     */
    override fun showOrderNumber(bean: BaseModel<String>?) {
        if (bean!!.isSuccess) {

            findViewById<TextView>(R.id.payInfo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.payInfo).text = bean.result
            payInfoText = bean.result
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * is passed to mHandler as what 0 and handled on the main thread.
     */
    private fun startAliPay(body: String) {
        val payRunnable = Runnable {
            //构造PayTask 对象
            val alipay = PayTask(this)
            //调用支付接口，获取支付结果
            val result = alipay.payV2(body, true)
            val msg = Message()
            msg.what = 0
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * The signed fields from the pay check go into a PayReq with a fixed package value. The
     * outcome comes back later as a USER_WX_PAY_SUCCESS event, which leads to an order query.
     */
    private fun startWxPay(
        prepayId: String, nonceStr: String, timeStamp: String,
        partnerId: String, sign: String, appId: String
    ) {
        val request = PayReq()
        request.appId = appId
        try {
            request.partnerId = partnerId
            request.prepayId = prepayId
            request.nonceStr = nonceStr
            request.timeStamp = timeStamp
            request.packageValue = "Sign=WXPay"
            request.sign = sign
            api?.sendReq(request)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * couponCount changes only when coupons exist, so an empty or failed list leaves it "0" and
     * keeps the coupon row inactive.
     */
    override fun showCouponList(bean: BaseModel<PyOrderCouponUseBean>?) {
        if (bean!!.isSuccess) {
            if (bean.result!!.totalElements > 0) {
                couponCount = bean.result!!.totalElements.toString() + ""
                findViewById<TextView>(R.id.tvCoupon).text =
                    "" + bean.result!!.totalElements.toString() + "张可用券"
            } else {
                findViewById<TextView>(R.id.tvCoupon).text = "暂无可用券"
            }
        } else {
            findViewById<TextView>(R.id.tvCoupon).text = "暂无可用券"
        }
    }

    /**
     * Result of queryOrderResult. resultHandled is reset first so a later resume or event can
     * query again, and the returned status is recorded whatever it is.
     */
    override fun showOrderResult(bean: BaseModel<PyOrderResultBean>) {
        hideLoading()
        resultHandled = 0
        if (bean.isSuccess && bean.result != null) {
            presenter.saveOrderRecord("CDK", gameId, orderId, bean.result!!.getTxStatus())
            // "02" and "03" count as paid, and both mini program cache keys are cleared so a later
            // resume does not query the same order again.
            if (bean.result!!.getTxStatus() == "02" || bean.result!!.getTxStatus() == "03") {
                toastShow("支付成功")
                if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")
                }
                if (Util.isExistDataCache(BaseApplication.getInstance(), "CDKCreateOrderActivity")) {
                    Util.clearDataCache(
                        BaseApplication.getInstance(),
                        "CDKCreateOrderActivity"
                    )
                }
                // String?.equals treats a null appDone as not "01", so that case also goes through
                // checkCdkLoginFlag and finishes. With "01" the screen stays open to wait for the
                // keep-alive login.
                if (!appDone.equals("01")) {//如果不需要在线登录
                    presenter.checkCdkLoginFlag()
                    finish()
                    EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"))
                }
            } else {
                // Status "01" is reported as a failure and clears the cached keys. Any other
                // status only shows the server message, so the keys stay for another query.
                if (bean.result!!.getTxStatus() == "01") {
                    toastShow("支付失败")
                    if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
                        Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")
                    }
                    if (Util.isExistDataCache(BaseApplication.getInstance(), "CDKCreateOrderActivity")) {
                        Util.clearDataCache(
                            BaseApplication.getInstance(),
                            "CDKCreateOrderActivity"
                        )
                    }
                } else {
                    toastShow(bean.message)
                }
            }
        } else {
            toastShow(bean.message)
        }
    }

    /**
     * Reads the coupon picked in the coupon center. A cancelled or empty result leaves the current
     * coupon and price as they are.
     */
    override fun goResult(result: ActivityResult) {
        if (result.data != null && result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            codeId = data?.extras?.getString("codeId")
            discountAmount = result.data?.extras?.getString("codePrice")
            findViewById<TextView>(R.id.tvCoupon).text = "- ￥ " + discountAmount

            calculatePayPrice()
            findViewById<TextView>(R.id.tvPayPrice).text =
                String.format(resources.getString(R.string.pay_money), payPrice)
        }
    }

    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        if (event.message === "CHECK_STEAM_LOGIN") {
            hideLoading()
            // Type "01" leads through what 688 to the presenter's notice dialog, and "20" opens
            // the result screen.
            if (event.type.equals("01")) {
                mHandler.sendEmptyMessage(688)
            } else if (event.type.equals("20")) {// 20成功
                val intent =
                    Intent(this@CDKCreateOrderActivity, CDKResultNewActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("area", Constant.AREA_CHINA)
                startActivity(intent)
                EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"))
                finish()
            }
        } else if (("STEAM_LOGIN_RESULT" == event.message)) {
            // Only login results addressed to this screen count, and only data 20 opens the result
            // screen.
            if ("CDKCreateOrderActivity" == event.result) {
                hideLoading()
                if (event.data == 20) {// 20成功
                    val intent =
                        Intent(this@CDKCreateOrderActivity, CDKResultNewActivity::class.java)
                            .putExtra("orderId", orderId)
                            .putExtra("area", Constant.AREA_CHINA)
                    startActivity(intent)
                    EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"))
                    finish()
                }
            }
        } else if (("USER_WX_PAY_SUCCESS" == event.message)) {
            if ("CDKCreateOrderActivity" == event.type) {
                mHandler.sendEmptyMessage(2)
            }
        } else if ("USER_HF_WX_PAY_SUCCESS" == event.message) {//微信小程序
            // resultHandled keeps this event from querying again when onResume has already started
            // the query for the same order.
            if (event.type == "CDKCreateOrderActivity" && resultHandled == 0) {
                resultHandled = 1
                mHandler.sendEmptyMessage(112)
            }
        } else if (("STEAM_LOGIN_RESULT_KEEP_ALIVE" == event.message)) {//在线登录
            if ("CDKCreateOrderActivity" == event.type) {
                if (event.data == 20) {
                    // The saved Steam name is copied here before the handler opens the result
                    // screen.
                    lastSteamName = Config.getLastSteamName()
                    mHandler.sendEmptyMessage(107)
                }
            }
        }
    }

    /**
     * Marks this screen as the origin and opens the Steam login named by Config: "steam" and
     * "android" each have their own screen, and any other or empty value uses the local login
     * screen.
     */
    override fun onCdkConfirmed() {
        Util.saveObject(
            BaseApplication.getInstance(),
            "CDKCreateOrderActivity",
            "STEAM_PY_FROM_TYPE"
        )
        if (!TextUtils.isEmpty(Config.getSteamLoginLocalOrNet())) {
            if ("steam" == Config.getSteamLoginLocalOrNet()) {
                startActivity(Intent(this, FentaVioNewActivity::class.java))
            } else if ("android" == Config.getSteamLoginLocalOrNet()) {
                startActivity(Intent(this, FentaVioActivity::class.java))
            } else {
                startActivity(Intent(this, FentaVioLocalActivity::class.java))
            }
        } else {
            startActivity(Intent(this@CDKCreateOrderActivity, FentaVioLocalActivity::class.java))
        }
    }

    private var lastSteamName: String? = null
    private var waPayInfo: String? = null
    private var aaPayInfo: String? = null
    /**
     * Surcharge rate for HMwa from the pay type response. calculatePayPrice adds payPrice times
     * this rate, and a null value means no surcharge.
     */
    private var hfRate: BigDecimal? = null
    private var agPayInfo: String? = null
    private var agMaxAmount: String? = null

    /**
     * The fields change only on success, but the popup is posted to the main thread either way. A
     * failed load therefore still opens the dialog with whatever values were set before.
     */
    override fun showPayTypes(bean: BaseModel<PayTypeAllBean>) {
        if (bean.isSuccess && bean.result != null) {
            waPayInfo = bean.result!!.wa
            aaPayInfo = bean.result!!.aa
            hmwaPayInfo = bean.result!!.hmwa
            hfRate = bean.result!!.hfRate
            agPayInfo = bean.result!!.ag
            agMaxAmount = bean.result!!.agMax.toString()
        }
        Handler(Looper.getMainLooper()).post {
            showPayTypePopup()
        }
    }

    /**
     * Passing certification caches "11", so later submits skip the server check. The "huawei" path
     * re-enters submitOrder and the balance path calls checkPayOrder directly. Otherwise "10" or
     * "00" is cached and the KYC dialog opens; a failed response does nothing.
     */
    override fun showUserCertify(bean: BaseModel<UserCertifyBean>,fromType:String) {
        if (bean.isSuccess && bean.result != null) {
            val isKycDun = bean.result!!.isKycDun
            val isKycSms = bean.result!!.isKycSms
            if (isKycDun) {
                Config.setPyBalancePayWithAuth("11")
                if(fromType =="huawei"){
                    submitOrder()
                }else{
                    showLoading()
                    presenter.checkPayOrder(saleId,payChannel,codeId,"useBalance")
                }
            } else {
                if(isKycSms){
                    Config.setPyBalancePayWithAuth("10")
                }else{
                    Config.setPyBalancePayWithAuth("00")
                }
                showKycDialog()
            }
        }
    }

    override fun showError(errorMsg: String) {
        hideLoading()
        toastShow(errorMsg)
    }

    /**
     * Nothing changes on failure. With show "1" the fee row appears: equal fees show one amount,
     * while different fees show the original struck through next to the real fee.
     */
    override fun showTechFee(bean: BaseModel<CdkTechFeeBean>) {
        if (bean.isSuccess && bean.result!= null){
            val show = bean.result!!.show
            val oriFee = bean.result!!.oriFee
            val realFee = bean.result!!.realFee

            if("1" == show){
                findViewById<RelativeLayout>(R.id.techFeeLayout).visibility = View.VISIBLE
                if(oriFee.compareTo(realFee) == 0 ){
                    findViewById<TextView>(R.id.tvTechOriFee).visibility = View.GONE
                    findViewById<TextView>(R.id.tvTechFee).text = Config.MONEY + oriFee.toString()
                }else{
                    findViewById<TextView>(R.id.tvTechOriFee).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTechOriFee).text = Config.MONEY + oriFee.toString()
                    // Assigning flags replaces any other flags on this paint rather than adding
                    // the strike-through to them.
                    findViewById<TextView>(R.id.tvTechOriFee).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    findViewById<TextView>(R.id.tvTechFee).text = Config.MONEY + realFee.toString()
                }
            }else{
                findViewById<RelativeLayout>(R.id.techFeeLayout).visibility = View.GONE
            }
        }
    }

    /**
     * Both this and hideCdkNotice open a login screen for the same orderId and area; they differ
     * only in which screen.
     */
    override fun showCdkNotice() {
        var intent = Intent(this@CDKCreateOrderActivity, CDKLoginLocalActivity::class.java)
            .putExtra("orderId", orderId)
            .putExtra("area", Constant.AREA_CHINA)
        startActivity(intent)
    }

    override fun hideCdkNotice() {
        var intent = Intent(this@CDKCreateOrderActivity, CDKLoginActivity::class.java)
            .putExtra("orderId", orderId)
            .putExtra("area", Constant.AREA_CHINA)
        startActivity(intent)
    }

    /**
     * The weak reference keeps pending messages from holding a closed activity, and messages that
     * arrive after it is collected are dropped.
     */
    private class CreateOrderHandler(activity: CDKCreateOrderActivity) : Handler() {
        private val activityRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get() ?: return
            when (msg.what) {
                0 -> {
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.resultStatus
                    // Only "9000" counts as success. The order is recorded as "02" before the
                    // login step that appDone selects.
                    if (resultStatus == "9000") {
                        activity.presenter.saveOrderRecord("CDK", activity.gameId, activity.orderId, "02")
                        if (activity.appDone.equals("01")) {
                            activity.toastShow("支付成功")
                            val data = Data.Builder()
                                .putString("username", SteamSessionHelper.defaultUserName)
                                .build()
                            // The online login runs as WorkManager work for the default Steam
                            // user. The request is kept so onDestroy can cancel it, and this
                            // branch does not finish the screen.
                            activity.workRequest = OneTimeWorkRequest.Builder(SteamLoginWorkerManager::class.java)
                                .setInputData(data)
                                .build()
                            val instance = WorkManager.getInstance(BaseApplication.getInstance())
                            instance.enqueue(activity.workRequest!!)
                        } else {
                            activity.toastShow("支付成功")
                            activity.presenter.checkCdkLoginFlag()
                            activity.finish()
                            EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"))
                        }
                    } else {
                        activity.toastShow("支付失败")
                    }
                }
                2 -> {
                    activity.presenter.queryOrderResult(activity.orderId,Constant.AREA_CHINA)
                }
                // Sent after a mini program payment. Without an orderId the buyer is told to check
                // the order list, and resultHandled stays 1 until showOrderResult resets it.
                112 -> {
                    if (!TextUtils.isEmpty(activity.orderId)) {
                        activity.showLoading()
                        activity.presenter.queryOrderResult(activity.orderId,Constant.AREA_CHINA)
                    } else
                        activity.toastShow("订单Id获取异常，请前往个人中心买家订单中查看")
                }
                688 -> activity.presenter.showCdkNoticeDialog(activity)
                // what 107 follows a keep-alive Steam login for this screen. Like a login reported
                // with 20, it opens the result screen.
                107 -> {
                    activity.startActivity(
                        Intent(activity, CDKResultNewActivity::class.java)
                            .putExtra("orderId", activity.orderId)
                            .putExtra("area", Constant.AREA_CHINA)
                    )
                    EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"))
                    activity.finish()
                }
            }
        }
    }

    /**
     * Both mini program keys are cleared so a later instance does not query this order on resume.
     * Unregistering stops events, the dialogs are dismissed so they do not outlive the window, and
     * any Steam login work still pending is cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
            Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")
        }
        if (Util.isExistDataCache(BaseApplication.getInstance(), "CDKCreateOrderActivity")) {
            Util.clearDataCache(
                BaseApplication.getInstance(),
                "CDKCreateOrderActivity"
            )
        }
        EventBus.getDefault().unregister(this)
        presenter.dismissNoticeDialog()
        if (null != payConfirmDialog && true == payConfirmDialog?.isShowing() == true)
            payConfirmDialog?.dismiss()
        if (null != kycDialog && true == kycDialog?.isShowing() == true)
            kycDialog?.dismiss()

        workRequest?.let {
            val instance = WorkManager.getInstance(BaseApplication.getInstance())
            instance.cancelWorkById(it.id)
        }
    }

    companion object
}
