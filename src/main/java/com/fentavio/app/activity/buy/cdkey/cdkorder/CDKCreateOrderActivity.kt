/*
 * Runs a key-purchase checkout screen. On creation it reads the game, account, price and sale ids
 * from the launching intent and sends three presenter requests: game details, usable coupons and
 * payment info. Their callbacks fill the views and set the payable amount. A coupon picked in the
 * coupon center is subtracted from the base price, and the payNow dialog starts an order check. A
 * successful check passes its form string to the Alipay PayTask on a worker thread, and MyHandler
 * delivers the result back to the activity, which on success opens the login screen with the order
 * id.
 */
package com.fentavio.app.activity.buy.cdkey.cdkorder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkey.login.CDKLoginActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.me.buyer.cdkorder.CDKOrderActivity
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.CDKOrderCheckBean
import com.fentavio.app.entity.GameDetailBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.PyOrderCouponUseBean
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog.CustomerDialog
import com.fentavio.app.widget.onclick.CustomClickListener
import com.trello.rxlifecycle2.LifecycleProvider
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.math.BigDecimal

class CDKCreateOrderActivity:BaseActivity(),CDKOrderView{

    /**
     * Only the confirm dialog reads this, to pick its label; each row's listener repaints and
     * reassigns only when the choice actually changes.
     */
    private var payType = "ali" //wx为微信支付，ali为支付宝
    /**
     * Base price taken from the keyPrice extra in getDetailSuccess; stays "0" until that callback
     * runs.
     */
    private var payLast = "0"
    /**
     * Amount shown to the user and checked against the 1000 limit: the base price minus any chosen
     * coupon, floored at 0.1.
     */
    private var payLastResult = "0"
    /**
     * Usable-coupon count as text; while it is "0" the coupon row ignores taps.
     */
    private var totalCoupon = "0"

    private var gameId : String? = null
    private var steamID : String? = null
    private var keyPrice : String? = null
    private var saleId : String? = null
    /**
     * Null until a coupon comes back from the coupon center; replaced with Config.EMPTY just
     * before the order check.
     */
    private var codeId:String? = null
    private var codePrice:String? = null


    /**
     * Set from a successful order check and passed to the login screen after payment succeeds.
     */
    private var orderId : String? = null

    var log = LogUtil.getInstance()

    private lateinit var presenter: CDKOrderPresenter
    private lateinit var mHandler: MyHandler
    private lateinit var dialogPay: CustomerDialog

    private var glideManager : GlideManager? = null

    override fun createPresenter() : CDKOrderPresenter {
        return CDKOrderPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_order)
        // initView must run first because it assigns the lateinit presenter and handler that
        // initData and later callbacks use.
        initView()
        initData()
    }

    private fun initView() {
        presenter = createPresenter()
        // The no-argument Handler binds to the looper of the creating thread, so pay results are
        // handled on the main thread.
        mHandler = MyHandler(this)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.info).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(this@CDKCreateOrderActivity, TipInfoNetActivity::class.java)
                    .putExtra("type","CDKORDER")
                startActivity(intent)
            }
        })
        findViewById<LinearLayout>(R.id.wxPay).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if(payType!="wx"){
                    findViewById<LinearLayout>(R.id.wxPay).setBackgroundResource(R.drawable.background_pay_wx_choose)
                    findViewById<LinearLayout>(R.id.aliPay).setBackgroundResource(R.drawable.background_pay_wx)
                    payType = "wx"
                }
            }
        })
        findViewById<LinearLayout>(R.id.aliPay).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if(payType=="wx"){
                    findViewById<LinearLayout>(R.id.wxPay).setBackgroundResource(R.drawable.background_pay_wx)
                    findViewById<LinearLayout>(R.id.aliPay).setBackgroundResource(R.drawable.background_pay_wx_choose)
                    payType = "ali"
                }
            }
        })
        findViewById<Button>(R.id.payNow).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                //展示支付确认框
                showPayConfirmDialog()
            }
        })
        // Request code 1 started here is the only one onActivityResult acts on.
        findViewById<RelativeLayout>(R.id.couponKeyLayout).setOnClickListener(object :  CustomClickListener(){
            override fun onSingleClick() {
                //点击跳转到优惠券页面，不可用优惠券不允许跳转
                if (totalCoupon=="0")return

                // Without a game id the coupon center could not be filtered, so the tap is
                // dropped.
                if (gameId==null)return

                val couponIntent = Intent(BaseApplication.get(), CouponCenterActivity::class.java)
                couponIntent.putExtra("gameId",gameId)
                couponIntent.putExtra("tradeType","key")
                startActivityForResult(couponIntent,1)
            }
        })

    }

    private fun initData() {
        glideManager = GlideManager(this)
        gameId = intent?.extras?.getString("gameId")
        steamID = intent?.extras?.getString("steamID")
        keyPrice = intent?.extras?.getString("keyPrice")
        saleId = intent?.extras?.getString("saleId")
        presenter.getGameDetail(gameId)
        findViewById<TextView>(R.id.tvSteamID).setText(steamID)
        // The count returned here decides in getCouponCanUseSuccess whether the coupon row is
        // tappable.
        presenter.getCouponCanUse("key", "cn", gameId, 1)
        presenter.getAliPayInfo()
    }

    private fun showPayConfirmDialog() {
        // A new dialog is built on every payNow tap, and this field is overwritten each time.
        dialogPay = CustomerDialog(this, R.style.customDialog, R.layout.dialog_py_pay_confirm)
        dialogPay.setCanceledOnTouchOutside(false)
        dialogPay.show()
        val tvSure = dialogPay.findViewById<Button>(R.id.payBtn)
        val tvPayType = dialogPay.findViewById<TextView>(R.id.payType)
        val tvPriceView = dialogPay.findViewById<TextView>(R.id.payAmount)
        val tvCancel = dialogPay.findViewById<ImageView>(R.id.cancel)

        if (payType=="wx") {
            val wxType = String.format(resources.getString(R.string.verify_pay_type), "微信")
            tvPayType.text = wxType
        } else {
            val aliType = String.format(resources.getString(R.string.verify_pay_type), "支付宝")
            tvPayType.text = aliType
        }
        tvPriceView.text = "￥ $payLastResult"
        tvSure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The limit is strict: "1000" passes and "1000.01" is rejected. This check runs
                // before the double-click guard, so a rejected amount leaves the dialog open.
                if (BigDecimal(payLastResult).compareTo(BigDecimal(1000))>0){
                    toastShow("支付金额大于限定金额")
                    return
                }
                if (Util.isFastDoubleClick()) {
                    return
                }
                dialogPay.dismiss()
                try {
                    // With no coupon chosen the check still sends a non-null code id.
                    if(codeId == null) codeId = Config.EMPTY
                    // Failures here are only printed; the dialog is already gone, so the user
                    // stays on the checkout screen.
                    presenter.checkCDKOrder(saleId,"AA",codeId)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

            }
        })
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialogPay.dismiss()
            }
        })
    }

    /**
     * Presenter failures of any request end up here as a toast only; no state is reset.
     */
    override fun getError(msg: String?) {
        toastShow(msg)
    }

    /**
     * On success the server form and order id drive payment. Otherwise the message is shown and,
     * after 2000 ms, the order list opens and this screen closes.
     */
    override fun getPaySuccess(model: BaseModel<CDKOrderCheckBean>) {
        if (model.isSuccess){
                val form = model.result.form
                orderId = model.result.orderId
                payOrderInfo(form)
        }else{
            toastShow(model.message)
            // This Handler also posts to the main looper, and the lambda keeps the activity
            // referenced until it runs.
            Handler().postDelayed({
                // 跳转到订单列表
                val intent = Intent(this,CDKOrderActivity::class.java)
                startActivity(intent)
                finish()
            }, 2000)
        }
    }

    override fun getDetailSuccess(model:BaseModel<GameDetailBean>?) {
        // A null model throws here instead of showing an error.
        if (model!!.isSuccess) {
            val gameAva = model.result.gameAva
            val gameName = model.result.gameName
            val gameNameCn = model.result.gameNameCn
            val price = model.result.oriPrice.toString()
            glideManager?.loadUrlImageOption(gameAva,findViewById(R.id.imgGameAva),R.color.bg_gray)
            // Falls back to the plain game name when the localized name is null or empty.
            if(gameNameCn==null || TextUtils.isEmpty(gameNameCn))findViewById<TextView>(R.id.tvGameName).setText(gameName)
            else findViewById<TextView>(R.id.tvGameName).setText(gameNameCn)
            findViewById<TextView>(R.id.tvGameAmount).setText("￥ ${StringUtil.subZeroAndDot(price)}")
            // The payable price comes from the keyPrice extra, not from the game's oriPrice shown
            // above.
            payLast = StringUtil.subZeroAndDot(keyPrice.toString())
            findViewById<TextView>(R.id.tvPayPrice).setText("￥ ${StringUtil.subZeroAndDot(payLast)}")
            // Until a coupon is applied, the checked amount equals the base price.
            payLastResult = payLast
        } else {
            toastShow(model.message)

        }
    }

    override fun getPayInfoSuccess(model: BaseModel<String>?) {
        if(model!!.isSuccess){
            findViewById<TextView>(R.id.payInfo).text = model.result
        }
    }

    private fun payOrderInfo(form: String) {
        // payV2 blocks until the payment flow ends, so it runs on a separate Thread and its result
        // map is sent back as a Message.
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(this@CDKCreateOrderActivity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(form, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        // 在子线程中调用支付
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    private class MyHandler(activity: CDKCreateOrderActivity) : Handler() {
        /**
         * A weak reference means a pay result arriving after the activity is collected is dropped
         * instead of keeping the activity alive.
         */
        private  val mActivity: WeakReference<CDKCreateOrderActivity> = WeakReference<CDKCreateOrderActivity>(activity)
        override fun handleMessage(msg: Message) {
            val activity = mActivity.get()
            if (activity == null) {
                // 弱引用已经被回收
                return
            }
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // The object is the Map produced by payV2 in payOrderInfo; PayResult reads the
                    // status from it.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        activity.toastShow("支付成功")
                        val intent = Intent(activity,CDKLoginActivity::class.java)
                            .putExtra("orderId",activity.orderId)
                        activity.startActivity(intent)
                        activity.finish()
                        // The event is posted after finish() so other subscribers can react to the
                        // completed purchase.
                        EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"))
                    } else {
                        activity.toastShow("支付失败")
                    }
                }
                else -> {}
            }
        }
    }

    override fun getCouponCanUseSuccess(model : BaseModel<PyOrderCouponUseBean>?){
        if(model!!.isSuccess){
            // With zero elements or a failed request, totalCoupon keeps its earlier value, so the
            // row stays disabled.
            if(model.result.totalElements>0){
                totalCoupon = model.result.totalElements.toString()
                findViewById<TextView>(R.id.tvCoupon).text = "${model.result.totalElements}张可用券"
            }else{
                findViewById<TextView>(R.id.tvCoupon).text = "暂无可用券"
            }
        }else{
            findViewById<TextView>(R.id.tvCoupon).text = "暂无可用券"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled coupon pick returns no data and leaves the current price unchanged.
        if (data==null) return
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            codeId = data.extras!!.getString("codeId")
            codePrice = data.extras!!.getString("codePrice")
            findViewById<TextView>(R.id.tvCoupon).text = "- ￥ $codePrice"
            // Always computed from payLast, so a second coupon replaces the first rather than
            // stacking. Example: payLast "30" and codePrice "5.5" give "24.50"; payLast "5" and
            // codePrice "8" give "-3.00", which is replaced by "0.1" below. A missing codePrice
            // throws here.
            payLastResult = BigDecimal(payLast).subtract(BigDecimal(codePrice!!)).setScale(2,BigDecimal.ROUND_HALF_UP).toString()
            if (BigDecimal(payLastResult).compareTo(BigDecimal.ZERO)<=0){
                payLastResult = "0.1"
            }
            findViewById<TextView>(R.id.tvPayPrice).text = "￥ $payLastResult"

        }
    }


    companion object{
        /**
         * Message.what tag for pay results, matched in MyHandler.handleMessage.
         */
        const val SDK_PAY_FLAG = 0
        const val COUPON_PAY_FLAG = 1
    }
}
