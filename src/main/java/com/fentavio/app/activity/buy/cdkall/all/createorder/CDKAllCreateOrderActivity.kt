/*
 * Runs the checkout screen for a game key order. It reads the game, Steam id, key price, sale id
 * and area from the intent, then asks CdkOrderPresenter for pay channels, game detail, coupons, a
 * tip text, balance and a banner. The answers arrive through the CdkOrderView callbacks, which
 * fill the views and the shared price fields. Any change to channel, coupon or balance reruns
 * calculatePayAmount. Paying goes through the confirm dialog, an optional certification check and
 * presenter.checkPayOrder, and onPayOrderChecked hands off to a WeChat channel or Alipay. Results
 * come back through ActivityHandler messages, EventBus events and an onResume cache check, and
 * most of them end in loadOrderResult.
 */
package com.fentavio.app.activity.buy.cdkall.all.createorder

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.alibaba.fastjson.JSON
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
import com.fentavio.app.entity.TipInfoNetModel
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
import kotlinx.android.synthetic.main.activity_cdk_order_all.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The presenter reports every request back through the overridden on...Loaded and on...Checked
 * callbacks of CdkOrderView. Those callbacks are the only places that write orderId, appDone,
 * payTip, the channel flags and the prices.
 */
class CDKAllCreateOrderActivity : BaseActivity(), CdkOrderView {
    private var logger: LogUtil = LogUtil.getInstance()

    //充值游戏id
    private var gameId: String? = null
    //充值的steamid
    private var steamId: String? = null
    //saleId
    private var saleId: String? = null
    //点卡金额
    private var keyPrice: String? = null
    //订单id
    private var orderId: String? = null
    //选择的支付方式
    private var payType = "AA"
    //原付款金额,即未支付时点卡面额
    private var originalPrice = "0"
    //真实付款金额，即计算了优惠券的减免之后的金额
    private var payAmount = "0"
    //可用优惠券数量
    private var couponCount = "0"
    //优惠券码id
    private var couponCodeId: String? = null
    //优惠券抵扣金额
    private var couponDiscount: String? = "0"
    /**
     * Sent as the trade kind to loadPayTypes and loadTechFee.
     */
    private var keyType = "K"

    /**
     * Filled by onPayTypesLoaded. aliFlag and wxFlag are passed to presenter.showPayTypeDialog.
     */
    private var aliFlag : String? = null
    private var waRate : String? = null
    private var wxFlag : String? = null

    private lateinit var presenter: CdkOrderPresenter
    private var payConfirmDialog: LayoutDialog? = null
    private var glideManager : GlideManager? = null

    /**
     * Mirrors the balance checkbox. It is read by calculatePayAmount and by pay().
     */
    private var useBalance : Boolean = false
    private lateinit var handler: ActivityHandler
    private var steamArea : String? = null
    private var moneySymbol : String? = null
    private var appDone : String? = null
    /**
     * Created by ActivityHandler after an Alipay success when appDone is "01". onDestroy cancels
     * it by id.
     */
    private var workRequest: OneTimeWorkRequest? = null
    private var wxApi : IWXAPI? = null

    /**
     * Set in the confirm dialog to "AA" when payType is "AA" and to "HMwa" for anything else, then
     * sent to checkPayOrder.
     */
    private var payMethodCode: String? = null

    private var kycDialog: LayoutDialog? = null

    private var ag_value : String? = null
    private var ag_max : String? = null
    /**
     * Surcharge factor from the pay-type response. calculatePayAmount multiplies it into the price
     * only for the "HMwa" channel.
     */
    private var hf_rate : BigDecimal? = null
    /**
     * Stays 0 until a WeChat mini-program payment is first followed up. onResume and the
     * USER_HF_WX_PAY_SUCCESS event both set it to 1 before querying the order, so whichever runs
     * first wins and the other skips.
     */
    private var hfPayHandled : Int = 0
    /**
     * Copy of the order-code tip. It is put back into payInfo when the user switches from WeChat
     * back to Alipay.
     */
    private var payTip : String? = null



    public override fun createPresenter(): RxLifecycleBase? {
        return newPresenter()
    }

    override fun onVpnConfirmed() {
        // Records this screen under the STEAM_PY_FROM_TYPE cache key before a Steam login screen
        // opens.
        Util.saveObject(BaseApplication.a(), "CDKAllCreateOrderActivity", "STEAM_PY_FROM_TYPE")
        // "steam" opens FentaVioNewActivity and "android" opens FentaVioActivity. Any other
        // non-empty value, and an empty one, opens FentaVioLocalActivity.
        if(!TextUtils.isEmpty(Config.getSteamLoginLocalOrNet())){
            if("steam" == Config.getSteamLoginLocalOrNet()) {
                startActivity(Intent(this, FentaVioNewActivity::class.java))
            }else if("android" == Config.getSteamLoginLocalOrNet()) {
                startActivity(Intent(this, FentaVioActivity::class.java))
            }else {
                startActivity(Intent(this, FentaVioLocalActivity::class.java))
            }
        }else{
            startActivity(Intent(this, FentaVioLocalActivity::class.java))
        }
    }

    override fun onCdkLoginRequired() {
        // The local login screen gets the current orderId and area. onCdkLoginSkipped sends the
        // same extras to CDKLoginActivity.
        val intent = Intent(this, CDKLoginLocalActivity::class.java).putExtra("orderId", orderId).putExtra("area", steamArea)
        startActivity(intent)
    }

    override fun onCdkLoginSkipped() {
        val intent = Intent(this, CDKLoginActivity::class.java).putExtra("orderId", orderId).putExtra("area", steamArea)
        startActivity(intent)
    }

    protected fun newPresenter(): CdkOrderPresenter {
        return CdkOrderPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_order_all)
        // setupListeners must run first because it assigns the lateinit presenter, and
        // readIntentData calls it right away. The other order would throw
        // UninitializedPropertyAccessException.
        setupListeners()
        readIntentData()
    }

    private fun setupListeners() {
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when it is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // This handle is used only by sendWxPay for the native WeChat channel.
        wxApi = WXAPIFactory.createWXAPI(this, null)
        presenter = newPresenter()
        handler = ActivityHandler(this)
        imgBack.setOnClickListener {
            finish()
        }
        info.setOnClickListener {
            val intent = Intent(this, TipInfoNetActivity::class.java)
                .putExtra("type", "CDKORDER")
            startActivity(intent)
        }

        payTypeLayout.setOnClickListener {
            presenter.showPayDialog()
        }


        payNow.setOnClickListener {
            showPayConfirmDialog()
        }

        couponKeyLayout.setOnClickListener(object :DebouncedClickListener(){
            override fun onSafeClick() {
                // A click does nothing while couponCount is still "0", whether the coupon list has
                // not loaded or found none. It also does nothing without a gameId. The chosen
                // coupon's codeId and codePrice extras are read back in goResult.
                if(couponCount == "0")
                    return
                if(gameId == null)
                    return
                val intent = Intent(BaseApplication.a(), CouponCenterActivity::class.java)
                intent.putExtra("gameId",gameId)
                intent.putExtra("tradeType","key")//点卡交易
                intent.putExtra("txPrice",keyPrice)
                resultLauncher.launch(intent)
            }
        })

        // Toggling the checkbox recalculates and redisplays the price at once, so the balance
        // choice shows before confirming.
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            useBalance = isChecked
            calculatePayAmount()
            tvPayPrice.text = Config.MONEY + payAmount
        }
    }


    private fun readIntentData() {
        glideManager = GlideManager(this)
        gameId = intent?.extras?.getString("gameId")
        steamId = intent?.extras?.getString("steamID")
        keyPrice = intent?.extras?.getString("keyPrice")
        saleId = intent?.extras?.getString("saleId")
        steamArea = intent?.extras?.getString("area")

        // Maps the area to a currency symbol and a coupon area code. An area matching none of the
        // constants leaves moneySymbol null and keeps areaType "cn".
        var areaType = "cn"
        if (steamArea == Constant.AREA_CHINA) {
            moneySymbol = Constant.MONEY
            areaType = "cn"
        } else if (steamArea == Constant.AREA_RU) {
            moneySymbol = Constant.MONEY_RU
            areaType = "ru"
        } else if (steamArea == Constant.AREA_TL) {
            moneySymbol = Constant.MONEY_TL
            areaType = "tl"
        } else if (steamArea == Constant.AREA_ALL_WORLD) {
            moneySymbol = Constant.MONEY_ALL_WORLD
            areaType = "us"
        }
        // These six requests are independent. Each one answers through its own callback, such as
        // onPayTypesLoaded or onGameDetailLoaded.
        presenter.loadPayTypes(keyType)
        //游戏信息
        presenter.loadGameDetail(gameId, steamArea)
        //获取优惠券信息
        presenter.loadCoupons("key", keyPrice, areaType, gameId, 1)
        presenter.loadOrderCode()
        presenter.loadBalance()
        presenter.loadTipInfo("CDKORDBAR")
    }

    override fun onResume() {
        super.onResume()
        // Checks whether the user has just come back from a WeChat mini-program payment started in
        // onPayOrderChecked.
        try {
            //从微信小程序支付返回时查询订单结果
            if (Util.isExistDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE")) {
                val payType = Util.readObject(
                    BaseApplication.a(),
                    "HF_WX_PAY_FROM_TYPE"
                ) as String
                // Acts only when the cached origin names this screen. The orderId cached under the
                // "CDKAllCreateOrderActivity" key must also still exist.
                if ("CDKAllCreateOrderActivity" == payType) {
                    if (!Util.isExistDataCache(BaseApplication.a(), "CDKAllCreateOrderActivity")) {
                        return
                    }
                    orderId = Util.readObject(BaseApplication.a(), "CDKAllCreateOrderActivity") as String
                    LogUtil.getInstance().i(TextUtils.isEmpty(orderId))
                    LogUtil.getInstance().i(steamArea)
                    // Needs a non-empty orderId and steamArea, with hfPayHandled still 0. Setting
                    // it to 1 here stops the USER_HF_WX_PAY_SUCCESS event from querying the same
                    // order again.
                    if (TextUtils.isEmpty(orderId) || hfPayHandled != 0 || TextUtils.isEmpty(steamArea)) return else {
                        hfPayHandled = 1
                        LogUtil.getInstance().i(
                            orderId + "  steamArea:" + steamArea
                        )
                        presenter.loadOrderResult(orderId, steamArea)
                    }
                }
            }
        } catch (e: Exception) {
            // A failed cast or cache read is only printed, and the screen carries on without a
            // query.
            e.printStackTrace()
        }
    }


    override fun onPayTypesLoaded(model: BaseModel<PayTypeAllBean>) {
        // If the request fails, the channel fields keep their earlier values, and the channel
        // dialog below is still shown.
        if (model.isSuccess && model.result != null) {
            waRate = model.result!!.wa
            aliFlag = model.result!!.aa
            wxFlag = model.result!!.hmwa
            hf_rate = model.result!!.hfRate
            ag_value = model.result!!.ag
            ag_max = model.result!!.agMax.toString()
        }


        // Posting to the main looper runs the dialog on the UI thread after the current message,
        // whatever thread delivered this callback.
        Handler(Looper.getMainLooper()).post { showPayChannels() }
    }


    private fun showPayChannels() {
        presenter.showPayTypeDialog(this,rootLayout, wxFlag, aliFlag)
    }


    override fun onPayTypeSelected(type: String) {
        // Choosing the current channel again returns before any relabelling or recalculation.
        if (payType == type) return
        payType = type
        // Only "HMwa" is shown as WeChat with its surcharge note. Every other type is shown as
        // Alipay with payTip, which is null until onOrderCodeLoaded succeeds.
        if (type == "HMwa") {
            payInfo.visibility = View.VISIBLE
            payInfo.text = "微信官方额外收取1%通道费"
            payTypeName.text = "微信"
            payTypeIcon.setBackgroundResource(R.mipmap.icon_wx)
        } else {
            payInfo.visibility = View.VISIBLE
            payInfo.text = payTip
            payTypeName.text = "支付宝"
            payTypeIcon.setBackgroundResource(R.mipmap.icon_ali)
        }

        calculatePayAmount()
        tvPayPrice.text = Config.MONEY + payAmount
    }

    /**
     * Updates payAmount from originalPrice, the coupon discount, the balance option and the
     * channel. With the balance option on and the balance empty or zero, the balance is left out.
     */
    private fun calculatePayAmount() {
        // The balance is read from Config and parsed again for each comparison. onBalanceLoaded is
        // what stores it there.
        if (useBalance && !TextUtils.isEmpty(Config.getPYBalance()) && BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) != 0) {
            // The comparison is strict, so a balance of 120 against a price of 100 gives 0. A
            // balance of exactly 100 falls to the next test, and there any non-negative coupon
            // also gives 0.
            if (BigDecimal(Config.getPYBalance()).compareTo(BigDecimal(originalPrice)) > 0) {
                //余额足够支付
                payAmount = BigDecimal.ZERO.toString()
            } else if (BigDecimal(
                    Config.getPYBalance()
                ).add(BigDecimal(couponDiscount)).compareTo(
                    BigDecimal(
                        originalPrice
                    )
                ) >= 0
            ) {
                //余额加优惠券足够支付
                payAmount = BigDecimal.ZERO.toString()
            } else {
                //需要支付差额
                val price = BigDecimal(originalPrice).subtract(
                    BigDecimal(
                        Config.getPYBalance()
                    )
                ).subtract(BigDecimal(couponDiscount))
                // Example: original 100, balance 50, coupon 10. The test 50 > 100 fails and 60 >=
                // 100 fails, so price is 40. With "AA" the result is "40.00". With "HMwa" and
                // hf_rate 0.01 it is 40 + 0.40 = "40.40". setScale(2, 4) rounds half up to two
                // places.
                if (payType == "HMwa") {
                    payAmount = price.add(hf_rate?.multiply(price)).setScale(2, 4).toString()
                } else {
                    payAmount = price.setScale(2, 4).toString()
                }
            }
        } else {
            // Without the balance, original 100 and coupon 10 give 90. A coupon above the price
            // clamps the result to "0". Only the "HMwa" branch rescales, so an "AA" result keeps
            // the scale of the subtraction, for example "90".
            val money = BigDecimal(originalPrice).subtract(BigDecimal(couponDiscount))
            if (money.compareTo(BigDecimal.ZERO) < 0) {
                payAmount = "0"
            } else if (payType == "HMwa") {
                payAmount = money.add(hf_rate?.multiply(money)).setScale(2, 4).toString()
            } else {
                payAmount = money.toString()
            }
        }
    }


    private fun showPayConfirmDialog() {
        // The dialog is built once and reused. Each show looks up its views again and replaces the
        // listeners, so the current payType and payAmount are always displayed.
        if (payConfirmDialog == null) {
            payConfirmDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_py_pay_confirm_cdk)
        }

        payConfirmDialog?.setCanceledOnTouchOutside(false)
        payConfirmDialog?.show()

        val payBtn = payConfirmDialog?.findViewById<View>(R.id.payBtn) as Button
        val payTypeText = payConfirmDialog?.findViewById<View>(R.id.payType) as TextView
        val payAmountText = payConfirmDialog?.findViewById<View>(R.id.payAmount) as TextView
        val cancel = payConfirmDialog?.findViewById<View>(R.id.cancel) as ImageView

        if ("HMwa" == payType) {
            val payTypeTip = resources.getString(R.string.verify_pay_type)
            payTypeText.text = String.format(payTypeTip, "微信")
        } else {
            val payTypeTip = resources.getString(R.string.verify_pay_type)
            payTypeText.text = String.format(payTypeTip, "支付宝")
        }
        payAmountText.text = "￥ $payAmount"
        payBtn.setOnClickListener {
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // An amount above 1000 is refused before any request is sent.
            if (BigDecimal(payAmount).compareTo(BigDecimal(1000)) > 0) {
                //禁止大额充值支付
                toastShow("支付金额大于限定金额")
                return@setOnClickListener
            }
            try {
                // A missing coupon becomes Config.EMPTY, so checkPayOrder always receives a
                // non-null coupon id.
                if (couponCodeId == null) {
                    couponCodeId = Config.EMPTY
                }
                payMethodCode = if ("AA" == payType) {
                    "AA"
                } else {
                    "HMwa"
                }
                payConfirmDialog?.dismiss()

                logger.e(Config.getPyDevice())
                // A device value that is set and is not "01" skips the version check below and
                // pays directly.
                if(!TextUtils.isEmpty(Config.getPyDevice()) && "01" != Config.getPyDevice()) {
                    pay()
                    return@setOnClickListener
                }

                // Takes the field at index 12 of the "-"-separated version string. A string with
                // fewer fields throws, and the catch below then calls pay().
                val baiBaoVersion: String = Config.getBaiBaoVersion()
                val array = baiBaoVersion.split("-")
                val version = array[12]
                logger.e(version =="1")
                logger.e(Config.getPyHuaWeiSH() =="1")
                logger.e(Config.getPyBalancePayWithAuth())
                // On this branch, an unknown certification state is fetched with type "huawei". A
                // cached "11" pays, and any other cached value shows the KYC dialog.
                if(version =="1" || Config.getPyHuaWeiSH() =="1"){
                    //华为
                    if(TextUtils.isEmpty(Config.getPyBalancePayWithAuth()))
                        presenter.loadUserCertify("huawei")
                    else {
                        if("11" == Config.getPyBalancePayWithAuth()){
                            pay()
                        }else {
                            showKycConfirmDialog()
                        }
                    }
                }else {
                    pay()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                // Any exception in the block above still leads to pay(), so a bad config value
                // does not block payment.
                pay()
            }
        }

        cancel.setOnClickListener { payConfirmDialog?.dismiss() }
    }

    private fun pay(){
        // Paying with balance needs certification. An empty cached state fetches it, "11" sends
        // the order with "useBalance", and any other state shows the KYC dialog.
        if(useBalance){
            if(TextUtils.isEmpty(Config.getPyBalancePayWithAuth()))
                presenter.loadUserCertify(Config.EMPTY)
            else {
                if("11" == Config.getPyBalancePayWithAuth()){
                    showLoading()
                    presenter.checkPayOrder(saleId, payMethodCode, couponCodeId, "useBalance", steamArea)
                }else {
                    showKycConfirmDialog()
                }
            }
        }else {
            showLoading()
            // Without balance the fourth argument is Config.EMPTY instead of "useBalance".
            presenter.checkPayOrder(saleId, payMethodCode, couponCodeId, Config.EMPTY, steamArea)
        }
    }

    override fun onUserCertifyLoaded(model: BaseModel<UserCertifyBean>,type:String) {
        if (model.isSuccess && model.result != null) {
            val data = model.result!!.isKycDun
            val dataSms = model.result!!.isKycSms

            // A positive result caches "11", so later pay() calls skip the fetch. With type
            // "huawei", control re-enters pay(), which applies the balance rule with the new
            // state. Otherwise the order is sent directly with "useBalance".
            if(data){
                //执行正常
                Config.setPyBalancePayWithAuth("11")
                if(type=="huawei"){
                    pay()
                }else {
                    showLoading()
                    presenter.checkPayOrder(saleId, payMethodCode, couponCodeId, "useBalance", steamArea)
                }
            }else {
                // The cached state becomes "10" when isKycSms is set and "00" otherwise. Both
                // values lead pay() to the KYC dialog on later attempts without another fetch.
                if(dataSms){
                    //需要进行通道实名
                    Config.setPyBalancePayWithAuth("10")
                }else {
                    //未进行实名
                    Config.setPyBalancePayWithAuth("00")
                }
                showKycConfirmDialog()
            }
        }
    }

    override fun onTipInfoLoaded(model: BaseModel<TipInfoNetModel>?) {
        if (model!!.isSuccess && model.result != null) {
            val context = model.result!!.context
            marqueeLayout.visibility = View.VISIBLE
            marquee.text = context
            // Focus is requested because a marquee TextView scrolls only while it is focused or
            // selected.
            marquee.requestFocus()
        }else {
            marqueeLayout.visibility = View.GONE
        }
    }


    private fun showKycConfirmDialog(){
        // Built once and reused. OK opens KycActivity and closes the dialog, and neither button
        // continues the payment.
        if (kycDialog == null) {
            kycDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay)
        }
        kycDialog?.setCanceledOnTouchOutside(false)
        kycDialog?.show()
        val ok = kycDialog?.findViewById<View>(R.id.ok) as TextView
        val cancel = kycDialog?.findViewById<View>(R.id.cancel) as TextView

        ok.setOnClickListener(object :DebouncedClickListener(){
            override fun onSafeClick() {
                startActivity(Intent(this@CDKAllCreateOrderActivity, KycActivity::class.java))
                kycDialog?.dismiss()
            }
        })
        cancel.setOnClickListener(object :DebouncedClickListener(){
            override fun onSafeClick() {
                kycDialog?.dismiss()
            }
        })
    }

    override fun showToast(s: String?) {
        // Hides the loading indicator first, so a presenter error always ends a pending spinner.
        hideLoading()
        toastShow(s)
    }


    override fun onPayOrderChecked(model: BaseModel<PayOrderCheckBean>) {
        hideLoading()
        if (model.isSuccess && model.result != null) {
            // This local payType is the channel the server chose, and it shadows the user's
            // selection field. The server's orderId and appDone are stored for the result paths
            // that follow.
            val payType = model.result!!.payType
            val payPrice = model.result!!.payPrice
            orderId = model.result!!.orderId

            appDone = model.result!!.appDone
            // A zero price means nothing is left to collect, for example when balance and coupon
            // cover it. The order is recorded with status "02".
            if (payPrice.compareTo(BigDecimal.ZERO) == 0) {
                toastShow("支付成功")
                presenter.saveOrderRecord("CDK", gameId, orderId, "02")
                // appDone is nullable, and the safe equals treats null as not "01". In that case
                // the screen checks the login flag, broadcasts CDK_PAY_SUCCESS and closes. With
                // "01" it stays open.
                if (!appDone.equals("01")) {
                    presenter.checkCdkLoginFlag()
                    EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"))
                    finish()
                }
            } else {
                // "wa" uses the native WeChat SDK. The origin is stored under WX_PAY_FROM_TYPE
                // first.
                if ("wa" == payType) {
                    val prepayid = model.result!!.prepayid
                    val noncestr = model.result!!.noncestr
                    val timestamp = model.result!!.timestamp
                    val partnerid = model.result!!.partnerid
                    val sign = model.result!!.sign
                    val appid = model.result!!.appid
                    //记录微信支付
                    Util.saveObject(BaseApplication.a(), "CDKAllCreateOrderActivity", "WX_PAY_FROM_TYPE")
                    sendWxPay(prepayid, noncestr, timestamp, partnerid, sign, appid)
                } else if ("HFwa" == payType) {
                    val wxApp = model.result!!.wxApp
                    val result = model.result!!.miniapp_data
                    val object1 = JSON.parseObject(result)
                    val gh_id = object1.getString("gh_id")
                    val path = object1.getString("path")
                    val pre_order_id = model.result!!.pre_order_id
                    val path_type = "?p="

                    val pe_power = "&s=app"
                    val string_ = path + path_type + pre_order_id + pe_power
                    Util.saveObject(BaseApplication.a(), orderId, "CDKAllCreateOrderActivity")
                    Util.saveObject(BaseApplication.a(), "CDKAllCreateOrderActivity", "HF_WX_PAY_FROM_TYPE")
                    MiniProgramLauncher.openMiniProgram(this, wxApp, gh_id, string_)
                } else if ("HMwa" == payType) {
                    val result = model.result!!.miniapp_data
                    val object1 = JSON.parseObject(result)
                    val gh_id = object1.getString("gh_id")
                    val path = object1.getString("path")
                    Util.saveObject(BaseApplication.a(), orderId, "CDKAllCreateOrderActivity")
                    Util.saveObject(BaseApplication.a(), "CDKAllCreateOrderActivity", "HF_WX_PAY_FROM_TYPE")
                    MiniProgramLauncher.openMiniProgramByGhId(this, gh_id, path)
                } else {
                    // Any other channel is treated as Alipay and receives the server's form
                    // string.
                    val form = model.result!!.form
                    startAliPay(form)
                }
            }
        } else {
            toastShow(model.message)
            // On failure the message is shown first. After 2 seconds the buyer order list opens
            // and this screen closes.
            Handler(Looper.getMainLooper()).postDelayed({
                startActivity(Intent(this@CDKAllCreateOrderActivity, CDKBuyerOrderActivity::class.java))
                finish()
            }, 2000)
        }
    }

    override fun onGameDetailLoaded(model: BaseModel<GameDetailBean>?) {
        if (model!!.isSuccess) {
            val gameAva = model.result!!.gameAva //游戏封面
            val gameName = model.result!!.gameName //游戏英文名
            val gameNameCn = model.result!!.gameNameCn //游戏中文名
            // This is the game's own price, shown only in tvGameAmount. The amount charged comes
            // from the keyPrice extra below.
            var gamePrice = model.result!!.oriPrice.toString() + ""

            glideManager?.loadUrlImageOption(gameAva, imgGameAva, R.color.bg_gray)
            //优先显示中文名
            if (gameNameCn == null || TextUtils.isEmpty(gameNameCn)) {
                tvGameName.text = gameName
            } else {
                tvGameName.text = gameNameCn
            }

            tvGameAmount.text = "$moneySymbol " + StringUtil.subZeroAndDot(gamePrice)

            gamePrice = StringUtil.subZeroAndDot(keyPrice.toString())
            originalPrice = gamePrice
            tvPayPrice.text = "￥ " + StringUtil.subZeroAndDot(originalPrice)
            // payAmount is set directly to originalPrice. Coupon, balance and channel are applied
            // on the next calculatePayAmount call.
            payAmount = originalPrice



            // The tech fee is requested only after game detail succeeds, and it uses the saleId
            // from the intent.
            presenter.loadTechFee(keyType,saleId)
        } else {
            toastShow(model.message)
        }
    }

    override fun onBalanceLoaded(model: BanlanceModel?) {
        hideLoading()
        if (model!!.isSuccess && model.result != null) {
            val balance = model.result!!.balance.toString()
            // Stored globally in Config, where calculatePayAmount reads it.
            Config.setPYBalance(balance)
            pyBalance.text = String.format(resources.getString(R.string.py_balance_pay),
                StringUtil.subZeroAndDot(balance)
            )
        }
    }

    override fun onOrderCodeLoaded(model: BaseModel<String>?) {
        if (model!!.isSuccess) {
            payInfo.visibility = View.VISIBLE
            payInfo.text = model.result
            // The text is kept in payTip, so onPayTypeSelected can restore it when the user
            // switches back to Alipay.
            payTip = model.result
        }
    }

    override fun onTechFeeLoaded(model: BaseModel<CdkTechFeeBean>) {
        if (model.isSuccess && model.result != null) {
            val show = model.result!!.show
            val oriFee = model.result!!.oriFee
            val realFee = model.result!!.realFee
            if ("1" == show) {
                techFeeLayout.visibility = View.VISIBLE
                // When the two fees are equal, one price is shown. When they differ, the original
                // fee is struck through next to the fee actually charged.
                if (oriFee.compareTo(realFee) == 0) {
                    tvTechOriFee.visibility = View.GONE
                    tvTechFee.text = Config.MONEY + oriFee.toString()
                } else {
                    tvTechOriFee.visibility = View.VISIBLE
                    tvTechOriFee.text = Config.MONEY + oriFee.toString()
                    //原价加删除线
                    tvTechOriFee.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    tvTechFee.text = Config.MONEY + realFee.toString()
                }
            } else {
                techFeeLayout.visibility = View.GONE
            }
        }
    }

    private fun startAliPay(orderInfo: String) {
        val finalOrderInfo = orderInfo

        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result
        // map goes to handler as message 0, which ActivityHandler handles on the thread it was
        // bound to.
        val payRunnable = Runnable {
            val payTask = PayTask(this)
            val result = payTask.payV2(finalOrderInfo, true)

            val msg = Message()
            msg.what = 0
            msg.obj = result
            handler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }

    private fun sendWxPay(
        prepayId: String, nonceStr: String, timeStamp: String,
        partnerId: String, sign: String, appId: String
    ) {
        // The request's fields come straight from the checkPayOrder response, and packageValue is
        // the fixed "Sign=WXPay". A failure while filling or sending it is only printed.
        val request: PayReq = PayReq()
        request.appId = appId
        try {
            request.partnerId = partnerId
            request.prepayId = prepayId
            request.nonceStr = nonceStr
            request.timeStamp = timeStamp
            request.packageValue = "Sign=WXPay"
            request.sign = sign
            wxApi?.sendReq(request)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onCouponsLoaded(model: BaseModel<PyOrderCouponUseBean>?) {
        if (model!!.isSuccess) {
            // couponCount changes only when there is at least one coupon. Otherwise it stays "0",
            // which keeps the coupon row inert.
            if (model.result!!.totalElements > 0) {
                couponCount = model.result!!.totalElements.toString()
                tvCoupon.text = model.result!!.totalElements.toString() + "张可用券"
            } else {
                tvCoupon.text = "暂无可用券"
            }

        } else {
            tvCoupon.text = "暂无可用券"
        }
    }

    override fun onOrderResultLoaded(model: BaseModel<PyOrderResultBean>) {
        hideLoading()
        if (model.isSuccess && model.result != null) {
            // The order is recorded with whatever status the server reports, before the status is
            // examined.
            presenter.saveOrderRecord("CDK", gameId, orderId, model.result!!.txStatus)
            // Statuses "02" and "03" count as paid and "01" as failed. Both outcomes clear the two
            // cache keys so onResume cannot query this order again. Any other status only shows
            // the server message.
            if ("02" == model.result!!.txStatus || "03" == model.result!!.txStatus) {
                toastShow("支付成功")
                if (Util.isExistDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE")
                }
                if (Util.isExistDataCache(BaseApplication.a(), "CDKAllCreateOrderActivity")) {
                    Util.clearDataCache(BaseApplication.a(), "CDKAllCreateOrderActivity")
                }
                if (!appDone.equals("01")) {
                    presenter.checkCdkLoginFlag()
                    finish()
                    EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"))
                }
            } else if ("01" == model.result!!.txStatus) {
                toastShow("支付失败")
                if (Util.isExistDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE")
                }
                if (Util.isExistDataCache(BaseApplication.a(), "CDKAllCreateOrderActivity")) {
                    Util.clearDataCache(BaseApplication.a(), "CDKAllCreateOrderActivity")
                }
            } else {
                toastShow(model.message)
            }
        } else {
            toastShow(model.message)
        }
    }

    override fun goResult(result: ActivityResult) {
        // Only a RESULT_OK result with data applies a coupon. codeId and codePrice then replace
        // the coupon fields, and the price is recalculated.
        if (result.data != null && result.resultCode == RESULT_OK) {
            couponCodeId = result.data?.extras?.getString("codeId")
            couponDiscount = result.data?.extras?.getString("codePrice")
            tvCoupon.text = "- ￥ $couponDiscount"
            calculatePayAmount()
            tvPayPrice.text = "￥ $payAmount"
        }
    }

    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        // CHECK_STEAM_LOGIN with type "01" leads, via handler message 688, to the VPN notice
        // dialog. Type "20" opens the result screen for orderId.
        if (event.message === "CHECK_STEAM_LOGIN") {
            hideLoading()
            if (event.type.equals("01")) {
                handler.sendEmptyMessage(688)
            } else if (event.type.equals("20")) {
                //真正的登录成功
                val intent = Intent(this, CDKResultNewActivity::class.java)
                    .putExtra("orderId", orderId).putExtra("area", steamArea)
                startActivity(intent)
                EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"))
                finish()
            }
        }
        else if (event.message == "STEAM_LOGIN_RESULT" && event.result == "CDKAllCreateOrderActivity") {//steam登录监听
            // Reacts only to login results tagged with this class, and only data 20 opens the
            // result screen.
            hideLoading()
            if (event.data == 20) {
                val intent = Intent(this, CDKResultNewActivity::class.java)
                    .putExtra("orderId", orderId).putExtra("area", steamArea)
                startActivity(intent)
                EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"))
                finish()
            }
        }
        else if (event.message == "USER_WX_PAY_SUCCESS" && event.type == "CDKAllCreateOrderActivity") {
            // Message 2 makes ActivityHandler query the order without a loading indicator.
            handler.sendEmptyMessage(2)
        }
        else if (event.message == "USER_HF_WX_PAY_SUCCESS" && event.type == "CDKAllCreateOrderActivity" &&
            hfPayHandled == 0
        ) {
            // Marking it handled here stops onResume from starting a second query for the same
            // payment.
            hfPayHandled = 1
            handler.sendEmptyMessage(112)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing both keys keeps a later screen from picking up this screen's orderId in its
        // onResume.
        if (Util.isExistDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE")) {
            Util.clearDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE")
        }
        if (Util.isExistDataCache(BaseApplication.a(), "CDKAllCreateOrderActivity")) {
            Util.clearDataCache(BaseApplication.a(), "CDKAllCreateOrderActivity")
        }

        EventBus.getDefault().unregister(this)
        if (payConfirmDialog != null && payConfirmDialog!!.isShowing) {
            payConfirmDialog?.dismiss()
        }

        // Stops the Steam login work queued after an Alipay success, if it has not finished.
        if(workRequest != null)
            WorkManager.getInstance(BaseApplication.a()).cancelWorkById(workRequest!!.id)
    }

    /**
     * The default constructor binds to the creating thread's looper, which is the main thread
     * because onCreate builds it. The weak reference lets the activity be collected while messages
     * are still queued. Message 0 carries the Alipay result, 2 and 112 query the order, and 688
     * shows the VPN notice.
     */
    private class ActivityHandler(activity: CDKAllCreateOrderActivity) : Handler() {
        private val activityRef = WeakReference<CDKAllCreateOrderActivity>(activity)
        override fun handleMessage(msg: Message) {
            if (activityRef.get() == null) return
            val activity = activityRef.get()
            when (msg.what) {
                0 -> {
                    val res = msg.obj as Map<String, String>
                    val payResult = PayResult(res)
                    val resultStatus = payResult.resultStatus
                    // Only the resultStatus "9000" is handled as success. Every other status only
                    // shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        activity?.presenter?.saveOrderRecord("CDK", activity.gameId, activity.orderId, "02")
                        // With appDone "01", the screen stays open and queues
                        // SteamLoginWorkerManager for the default session user. Otherwise it
                        // checks the login flag, closes and broadcasts CDK_PAY_SUCCESS, as
                        // onPayOrderChecked does.
                        if (activity?.appDone.equals("01")) {
                            activity?.toastShow("支付成功")
                            val builder = Data.Builder()
                            builder.putString("username", SteamSessionHelper.defaultUserName)
                            activity?.workRequest = OneTimeWorkRequest.Builder(SteamLoginWorkerManager::class.java).setInputData(builder.build()).build()
                            val workManager = WorkManager.getInstance(BaseApplication.a())
                            workManager.enqueue(activity?.workRequest!!)
                        } else {
                            activity?.toastShow("支付成功")
                            activity?.presenter?.checkCdkLoginFlag()
                            activity?.finish()
                            EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"))
                        }
                    } else {
                        activity?.toastShow("支付失败")
                    }
                }
                2 -> {
                    activity?.presenter?.loadOrderResult(activity.orderId, activity.steamArea)
                }
                112 -> {

                    // A mini-program return without an orderId cannot be queried, so the user is
                    // pointed to the buyer order list.
                    if (!TextUtils.isEmpty(activity?.orderId)) {
                        activity?.showLoading()
                        activity?.presenter?.loadOrderResult(activity.orderId, activity.steamArea)
                    } else {
                        activity?.toastShow("订单Id获取异常，请前往个人中心买家订单中查看")
                    }
                }
                688 -> {
                    activity?.presenter?.showVpnNoticeDialog(activity)
                }
            }
        }
    }

    companion object
}
