/*
 * Takes a user-typed price for a game key, confirms it in a dialog, and creates a buy order paid
 * from account balance, from a WeChat app payment, from a WeChat mini-program payment, or from
 * balance plus a third-party payment for the rest. onCreate wires the views, reads the game
 * details from the launching intent and asks the presenter for the payment flags and fee rate.
 * Tapping submit stores the price and opens the confirm dialog, which requests the balance and
 * shows the amounts. Presenter callbacks such as onPayTypes, showBalance, onCertifyResult,
 * onPayInfo and onWantOrderResult drive each next step. Payment results return through EventBus
 * events or onResume, and each of these paths ends in queryOrder, so priceInput, hfRate, orderId
 * and area must already be set by the earlier steps.
 */
package com.fentavio.app.activity.buy.cdkey.purchase.cdkbuyinfo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.fentavio.app.R
import com.fentavio.app.activity.buy.mall.c2cmarket.createorder.MiniAppPayLauncher
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.common.webview.py.SteamWebActivity
import com.fentavio.app.activity.me.withdraw.kyc.KycActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.entity.BanlanceModel
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.cdk.PayTypeAllBean
import com.fentavio.app.entity.chatentity.ChatResultEntity
import com.fentavio.app.entity.py.AliOrWxPayBean
import com.fentavio.app.entity.py.BuyWantOrder
import com.fentavio.app.entity.py.UserCertifyBean
import com.fentavio.app.model.event.CdkEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.click.SingleClickListener
import com.fentavio.app.widget.dialog.CustomDialog
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.RoundingMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Serves as its own click listener for the submit button and as the presenter's view, so every
 * server result comes back through the overridden callbacks below.
 */
class CDKBuyInfoActivity : BaseActivity(), View.OnClickListener, CDKBuyInfoView {

    private val logger = LogUtil.getInstance()
    companion object {}
    /**
     * Created in initViews, which onCreate runs before loadIntentData registers for EventBus, so
     * onEventMainThread always finds it initialized.
     */
    private lateinit var handler: ActivityHandler
    /**
     * Built during construction through initPresenter with this activity as both context and view;
     * createPresenter builds a separate instance, and every request in this class goes through
     * this one.
     */
    private val presenter = initPresenter()
    /**
     * Created in initViews with a null app id; startWxPay puts the app id on each request instead.
     */
    private var wxApi: IWXAPI? = null
    private var glideManager: GlideManager? = null
    /**
     * Each dialog is created lazily on first use and then reused, and onDestroy dismisses any that
     * is still showing.
     */
    private var orderCheckDialog: CustomDialog? = null //订单提示对话框
    private var orderOkDialog: CustomDialog? = null
    private var noticeUrlDialog: CustomDialog? = null
    private var kycDialog: CustomDialog? = null
    private val roomIdKey = "roomId"
    /**
     * Looked up again in the confirm dialog each time it opens; showBalance enables it only after
     * a successful, non-zero balance result.
     */
    private var balanceCheckBox: CheckBox? = null
    /**
     * Last balance from showBalance, compared against the price in refreshPayAmount; it stays null
     * until a non-zero balance has arrived.
     */
    private var balance: BigDecimal? = null

    private var gameName: String? = null
    private var gameNameCn: String? = null
    private var oriPrice: String? = null
    private var keyPrice: String? = null
    private var avatarUrl: String? = null
    private var gameId: String? = null
    private var roomId: String? = null
    private var gameUrl: String? = null
    private var orderId: String? = null

    /**
     * Follows the balance checkbox and decides whether the pay button goes through the KYC check
     * before creating the order.
     */
    private var useBalance = false //使用余额支付
    /**
     * Set to true each time the confirm dialog opens, then follows whichever WeChat checkbox
     * changed last.
     */
    private var paySelected = false

    private var balanceText: TextView? = null
    private var area: String? = null
    private var payNumText: TextView? = null
    private var payTypeNumText: TextView? = null
    /**
     * Fee rate from onPayTypes; the third-party share is the amount times this rate, and that fee
     * is added on top, so 100 at 0.006 gives a 0.60 fee.
     */
    private var hfRate:BigDecimal? = null
    private var waFlag: String? = null  //微信支付
    private var aaFlag: String? = null
    /**
     * showOrderCheckDialog refuses to open while this is empty and requests the payment types
     * again instead.
     */
    private var hmWaFlag: String? = null //海马微信支付
    /**
     * Channel code sent to createOrder; the WeChat checkbox listeners set it, and onCertifyResult
     * replaces it when the balance covers the whole price.
     */
    private var payChoice: String = ""

    /**
     * Trimmed text of the price field, stored on submit; every BigDecimal(priceInput) below throws
     * NumberFormatException if the text is not a number.
     */
    private var priceInput: String? = null
    /**
     * priceInput rounded half-up to two places just before ordering, so "12.345" becomes "12.35".
     */
    private var payAmount: String? = null//真实支付金额


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_buy_info)
        // initViews has to come first because loadIntentData registers for events that use the
        // handler created there.
        initViews()
        loadIntentData()
    }

    /**
     * Returning from a mini-program payment resumes this screen; the marker that onPayInfo saved
     * shows the payment started here, so the order is queried again. The marker is cleared only in
     * onDestroy, so every later resume queries again while orderId and area are set.
     */
    override fun onResume() {
        super.onResume()
        //读取缓存数据：回到保存微信支付状态到本地
        if (!Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
            return
        }
        // The cached object is cast to String, so a value of another type would throw
        // ClassCastException here.
        val fromActivity = Util.readObject(
            BaseApplication.getInstance(),
            "HF_WX_PAY_FROM_TYPE"
        ) as String
        if(fromActivity == "CDKBuyInfoActivity"){
            if(!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(area)){
                presenter.queryOrder(orderId,area)
            }
        }
    }

    /**
     * Fills a PayReq from the fields the server returned in onPayInfo, with a fixed package value.
     * Any exception while filling or sending is printed and swallowed, so a failure leaves the
     * screen unchanged and shows no message.
     */
    private fun startWxPay(
        prepayId: String?,
        nonceStr: String?,
        timeStamp: String?,
        partnerId: String?,
        sign: String?,
        appId: String?
    ) {
        val req = PayReq()
        req.appId = appId
        try{
            req.partnerId = partnerId
            req.prepayId = prepayId
            req.nonceStr = nonceStr
            req.timeStamp = timeStamp
            req.packageValue = "Sign=WXPay"
            req.sign = sign
            wxApi?.sendReq(req)
        }catch (e:Exception){e.printStackTrace()}
    }


    private fun initViews() {
        wxApi = WXAPIFactory.createWXAPI(this, null)
        handler = ActivityHandler(this)

        val imgBack = findViewById<ImageView>(R.id.imgBack)
        val helpInfo = findViewById<TextView>(R.id.helpInfo)
        val gameUrlImg = this.findViewById<ImageView>(R.id.gameUrlImg)
        val submit = this.findViewById<Button>(R.id.submit)

        imgBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        // Opens the tip page in its "wantbuyer" mode.
        helpInfo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startActivity(
                    Intent(
                        this@CDKBuyInfoActivity,
                        TipInfoNetActivity::class.java
                    ).putExtra("type", "wantbuyer")
                )
            }
        })
        gameUrlImg?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showNoticeUrlDialog() //展开游戏提示内容
            }
        })
        // Handled by onClick, where the price is read and validated.
        submit.setOnClickListener(this)
    }

    private fun loadIntentData() {
        // The guard stops a second registration if this runs again while the activity is already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val roomAction =
            intent?.extras?.getString("type")

        // With type "NO_ROOM", roomId stays null, so onWantOrderResult posts an EventBus event
        // instead of sending a chat message.
        if (roomAction != "NO_ROOM") {
            roomId = intent?.extras?.getString(roomIdKey)  //房间Id
        }
        gameId = intent?.extras?.getString("gameId")  //游戏Id
        avatarUrl = intent?.extras?.getString("") //图标
        gameName = intent?.extras?.getString("gameName")  //英文名称
        oriPrice = intent?.extras?.getString("oriPrice")
        gameNameCn =
            intent?.extras?.getString("gameNamecn")  //中文名称,
        gameUrl = intent?.extras?.getString("gameUrl")  //游戏链接
        keyPrice = intent?.extras?.getString("keyPrice") //最低价
        area =  intent?.extras?.getString("area") //区
        this.findViewById<TextView>(R.id.areaName).text = area

        // Shows the lowest listed key price with its label when one was passed; otherwise it shows
        // the original price with an empty label.
        if (!keyPrice.isNullOrEmpty()) {
            this.findViewById<TextView>(R.id.item_dis).text = "当前平台最低价"
            this.findViewById<TextView>(R.id.item_price).text =
                "\uffe5" + StringUtil.subZeroAndDot(keyPrice)
        } else {
            this.findViewById<TextView>(R.id.item_dis).text = ""
            this.findViewById<TextView>(R.id.item_price).text =
                "\uffe5" + StringUtil.subZeroAndDot(oriPrice)

        }
        //头像
        glideManager = GlideManager(this)
        glideManager?.loadUrlImageOption(
            avatarUrl,
            this.findViewById(R.id.item_ava),
            R.color.bg_gray
        )


        // With a Chinese name, both name lines are shown; otherwise the English name moves to the
        // main line and the second line is hidden but keeps its space.
        if (gameNameCn != null && !TextUtils.isEmpty(gameNameCn)) {
            this.findViewById<TextView>(R.id.item_en).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.item_name).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.item_name).text = gameNameCn
            this.findViewById<TextView>(R.id.item_en).text = gameName
        } else {
            this.findViewById<TextView>(R.id.item_en).visibility = View.INVISIBLE
            this.findViewById<TextView>(R.id.item_name).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.item_name).text = gameName
        }

        //查询支付方式
        showLoading()
        presenter.getPayTypes("")

    }

    /**
     * Opens the payment confirm dialog. It starts the balance request, looks up the dialog's views
     * again and rebinds their listeners each time, and fills in the amounts now; showBalance fills
     * in the balance once it arrives.
     */
    private fun showOrderCheckDialog() {

        //判断下海马
        if (TextUtils.isEmpty(hmWaFlag)) {
            toastShow("")
            presenter.getPayTypes("")
            return
        }



        // Asynchronous; refreshPayAmount below runs before showBalance sets the balance for this
        // opening.
        presenter.getBalance()
        if (orderCheckDialog == null) {
            orderCheckDialog =
                CustomDialog(
                    this,
                    R.style.customDialog,
                    R.layout.dialog_cdk_order_check
                )
        }

        orderCheckDialog?.setCanceledOnTouchOutside(false)
        orderCheckDialog?.show()
        val dialog = orderCheckDialog!!
        val order_check_payBtn =
            dialog.findViewById<Button>(R.id.submit)
        val cancel = dialog.findViewById<ImageView>(R.id.cancel)
        balanceText = dialog.findViewById(R.id.py_balance_pay)
        payNumText  = dialog.findViewById(R.id.payNum)
        payTypeNumText = dialog.findViewById(R.id.payTypeNum)
        val hFWaPay = dialog.findViewById<LinearLayout>(R.id.hFWaPay)
        val waPay = dialog.findViewById<LinearLayout>(R.id.waPay)
        val wxCheckBox = dialog.findViewById<CheckBox>(R.id.wxCheckBox)
        val hFWxCheckBox = dialog.findViewById<CheckBox>(R.id.hFWxCheckBox)
        val wxPayTip = dialog.findViewById<TextView>(R.id.wxPayTip)
        paySelected = true
        // A row is shown only when its flag is "1"; any other non-empty value hides it.
        if (!TextUtils.isEmpty(waFlag) &&
            !TextUtils.isEmpty(hmWaFlag) )
            {

            if ("" == waFlag ||
                "1" == waFlag) {
                waPay.visibility = View.VISIBLE
            } else {
                waPay.visibility = View.GONE
            }
            if ("" == hmWaFlag  ||
                "1" == hmWaFlag ) {
                hFWaPay.visibility = View.VISIBLE
                wxPayTip.visibility = View.VISIBLE
            } else {
                hFWaPay.visibility = View.GONE
                wxPayTip.visibility = View.GONE
            }
            // Shows the fee on the full price, for example 200 × 0.01 = 2.00.
            payTypeNumText?.text=Config.MONEY+hfRate?.multiply(BigDecimal(priceInput))?.setScale(2, RoundingMode.HALF_UP)

        }
        // Both WeChat checkboxes write the same state, and checking one does not uncheck the
        // other. Setting isChecked to the value it already has does not fire the listener again.
        hFWxCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            paySelected = isChecked
            hFWxCheckBox.isChecked = isChecked
            payChoice = if (paySelected){
                ""
            }else{
                Config.EMPTY
            }
            updateBalancePayText()
        }
        wxCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            paySelected = isChecked
            wxCheckBox.isChecked = isChecked
            payChoice = if (paySelected){
                ""
            }else{
                Config.EMPTY
            }
            updateBalancePayText()
        }

        // useBalance keeps its value from any earlier opening of the dialog, so the first amounts
        // shown may already count the balance.
        refreshPayAmount()



        // Found by an id from com.chad.library's R class, and the new listener replaces the one
        // from any earlier opening.
        balanceCheckBox = orderCheckDialog?.findViewById(com.chad.library.R.id.checkbox)
        balanceCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            useBalance = isChecked
            refreshPayAmount()
        }


        // Checks run in order: double tap, then no payment method at all, then a balance shortfall
        // with no third-party method. With a balance of 30 and a price of 50, 30 − 50 = −20 < 0,
        // so a WeChat option must be checked. Paying with balance goes through the KYC check and
        // onCertifyResult; otherwise the order is created here.
        order_check_payBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                try {
                    if (Util.isFastDoubleClick())return
                    if(!useBalance && !paySelected){
                        toastShow("请选择支付方式")
                        return
                    }
                    // Reads the cached balance string from Config even when useBalance is false;
                    // that case only gets this far with paySelected true, so it passes.
                    if(BigDecimal(Config.getPYBalance())
                            .subtract(BigDecimal(priceInput))
                            .compareTo(BigDecimal.ZERO) < 0 && !paySelected
                        ){
                        toastShow("请选择支付方式")
                        return
                    }
                    orderCheckDialog?.dismiss()
                    payAmount = BigDecimal(priceInput).setScale(2,BigDecimal.ROUND_HALF_UP).toString()
                    if(useBalance){
                        presenter.checkUserCertify()//查询KYC认证状态
                        return
                    }
                    showLoading()
                    presenter.createOrder(gameId, payAmount, payChoice, Config.EMPTY, area)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        })
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                orderCheckDialog?.dismiss()
                return
            }
        })
    }


    /**
     * Refreshes the amounts after a WeChat checkbox changes, reading the balance from Config
     * instead of the balance field. showBalance writes both together. With useBalance on and the
     * balance short, only the shortfall carries the fee.
     */
    private fun updateBalancePayText(){
        if (useBalance){
            if(BigDecimal(Config.getPYBalance())
                    .subtract(BigDecimal(priceInput))
                    .compareTo(BigDecimal.ZERO) < 0
             ){
                //计算组合支付
                val signDecimal = BigDecimal(priceInput).subtract(BigDecimal(Config.getPYBalance()))
                val thirdAmount = (hfRate?.multiply(signDecimal))
                val totalAmount = signDecimal.add(thirdAmount)
                payTypeNumText?.text=Config.MONEY+thirdAmount?.setScale(2,RoundingMode.HALF_UP)
                payNumText?.text=Config.MONEY+totalAmount?.setScale(2,RoundingMode.HALF_UP).toString()
            }else{
                // The balance covers the whole price, so there is nothing to pay outside it.
                payTypeNumText?.text=Config.MONEY+"0"
                payNumText?.text=Config.MONEY+"0"
            }
        }else{
            if(!TextUtils.isEmpty(payChoice) && payChoice == "" ){
                val thirdAmount = (hfRate?.multiply(BigDecimal(priceInput)))
                val totalAmount = BigDecimal(priceInput).add(thirdAmount)
                payTypeNumText?.text=Config.MONEY+thirdAmount?.setScale(2,RoundingMode.HALF_UP)
                payNumText?.text=Config.MONEY+totalAmount?.setScale(2,RoundingMode.HALF_UP).toString()
            }else{
                payTypeNumText?.text=Config.MONEY+"0"
                // Shows no fee and the full price rounded to two places.
                payNumText?.text=Config.MONEY+BigDecimal(priceInput).setScale(2,BigDecimal.ROUND_HALF_UP).toString()
            }
        }
    }


    /**
     * Same split as updateBalancePayText, but compares against the balance field. Without the
     * balance, the fee applies to the full price: 50 × 0.01 = 0.50, so 50.50 is due. With the
     * balance and a price above it, only the shortfall carries the fee. Otherwise both amounts
     * show zero.
     */
    private fun refreshPayAmount(){
        //未使用余额支付
        if(!useBalance){
            val dthirdAmount = (hfRate?.multiply(BigDecimal(priceInput)))
            val totalAmount = BigDecimal(priceInput).add(dthirdAmount)
            payTypeNumText?.text=Config.MONEY+dthirdAmount?.setScale(2,RoundingMode.HALF_UP)
            payNumText?.text=Config.MONEY+totalAmount?.setScale(2,RoundingMode.HALF_UP).toString()
        }else if(BigDecimal(priceInput) > balance){
            val signDecimal = BigDecimal(priceInput).subtract(balance)
            val thirdAmount = (hfRate?.multiply(signDecimal))
            val totalAmount = signDecimal.add(thirdAmount)
            payTypeNumText?.text=Config.MONEY+thirdAmount?.setScale(2,RoundingMode.HALF_UP)
            payNumText?.text=Config.MONEY+totalAmount?.setScale(2,RoundingMode.HALF_UP).toString()
        }else{
            payNumText?.text=Config.MONEY+"0"
            payTypeNumText?.text=Config.MONEY+"0"
        }
    }





    /**
     * Shown after a successful order; closing it also closes this screen.
     */
    private fun showOrderOkDialog() {
        if (orderOkDialog == null)
            orderOkDialog =
                CustomDialog(
                    this,
                    R.style.customDialog,
                    R.layout.dialog_cdk_order_check_ok
                )
        orderOkDialog?.setCanceledOnTouchOutside(false)
        orderOkDialog?.show()
        val dialog = orderOkDialog!!
        val cancel = dialog.findViewById<ImageView>(R.id.cancel)
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                orderOkDialog?.dismiss()
                finish()
            }
        })
    }

    /**
     * Offers three ways to reach the game link: the in-app web view, an external app through
     * ACTION_VIEW, or a copy to the clipboard. Each choice closes the dialog.
     */
    private fun showNoticeUrlDialog() {  //展示游戏提示URL
        if (noticeUrlDialog == null)
            noticeUrlDialog =
                CustomDialog(
                    this,
                    R.style.customDialog,
                    R.layout.dialog_notice_url_confirm
                )
        noticeUrlDialog?.setCanceledOnTouchOutside(false)
        noticeUrlDialog?.show()
        val dialog = noticeUrlDialog!!
        val pyWeb: TextView? = dialog.findViewById(R.id.pyWeb)
        val otherWeb: TextView? = dialog.findViewById(R.id.otherWeb)
        val copyWeb: TextView? = dialog.findViewById(R.id.copyWeb)
        pyWeb?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (Util.isFastDoubleClick()) {
                    return
                }
                startActivity(
                    Intent(
                        this@CDKBuyInfoActivity,
                        SteamWebActivity::class.java
                    ).putExtra("url", gameUrl).putExtra("title", Config.EMPTY)
                )
                noticeUrlDialog?.dismiss()
            }
        })
        otherWeb?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (Util.isFastDoubleClick()) {
                    return
                }
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                // With no link, only a toast appears and nothing is launched; the dialog closes
                // either way.
                if (gameUrl != null) {
                    intent.data = Uri.parse(gameUrl)
                    startActivity(intent)
                } else {
                    toastShow("")
                }
                noticeUrlDialog?.dismiss()
            }
        })
        copyWeb?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (Util.isFastDoubleClick()) {
                    return
                }
                val cm =
                    getSystemService("clipboard")  as ClipboardManager
                val clipData: ClipData =
                    ClipData.newPlainText(null, gameUrl)
                cm.setPrimaryClip(clipData)
                toastShow("复制游戏链接成功")
                noticeUrlDialog?.dismiss()
            }
        })
    }

    /**
     * Shown when the account lacks the KYC flag; the OK button opens KycActivity, and nothing here
     * resumes the order afterwards, so the user has to tap pay again.
     */
    private fun showKycConfirmDialog() { //需要KYC认证

        if (kycDialog == null) kycDialog = CustomDialog(
            this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay
        )
        kycDialog?.setCanceledOnTouchOutside(false)
        kycDialog?.show()
        val ok:TextView = kycDialog!!.findViewById(R.id.ok)
        val cancel:TextView =  kycDialog!!.findViewById(R.id.cancel)
        ok.setOnClickListener(object : SingleClickListener(){
            override fun onSingleClick() {
                startActivity(
                    Intent(this@CDKBuyInfoActivity, KycActivity::class.java)
                )
                kycDialog?.dismiss()
            }

        })
        cancel.setOnClickListener(object : SingleClickListener(){
            override fun onSingleClick() {
                kycDialog?.dismiss()
            }
        })
    }


    //初始化对象
    protected fun initPresenter(): CDKBuyInfoPresenter {
        return CDKBuyInfoPresenter(this, this)
    }


    /**
     * Only a successful result with a non-null, non-zero balance enables the balance checkbox and
     * stores the balance in both Config and the field. Every other path shows 0 and falls through
     * to disable the checkbox, and it leaves any earlier stored balance as it was.
     */
    override fun showBalance(result: BanlanceModel) {
        if (result.isSuccess) {
            if (result.result != null && result.result.balance != BigDecimal.ZERO) {
                balanceCheckBox?.isEnabled = true
                Config.setPYBalance(result.result.balance.toString())
                balance = result.result.balance
                //查询余额成功时候,展示
                balanceText?.text = String.format(
                    resources.getString(R.string.py_cdk_buy_balance),
                    StringUtil.subZeroAndDot(result.result.balance.toString())
                )
                return
            } else {
                balanceText?.text = String.format(
                    resources.getString(R.string.py_cdk_buy_balance),
                    "0"
                )
            }
        } else {
            toastShow("")
            balanceText?.text = String.format(
                resources.getString(R.string.py_cdk_buy_balance),
                "0"
            )
        }
        balanceCheckBox?.isEnabled = false
    }

    /**
     * txStatus "02" counts as success. The OK dialog opens, and with a room id the chat message is
     * sent only for the China area, while without a room id an EventBus event is posted. With a
     * room in another area, neither is sent. Other statuses or failures end in a toast.
     */
    override fun onWantOrderResult(model: BaseModel<BuyWantOrder>) {
        var message: String? = null
        if (model.isSuccess && model.result != null) {
            if (model.result.txStatus == "02") {
                showOrderOkDialog()
                val roomId = roomId
                val orderId = model.result.id
                if(roomId != null && !TextUtils.isEmpty(roomId)){

                    //购买成功发送频道消息
                    if(area?.contains(Constant.AREA_CHINA) == true){
                      presenter.sendChatMessage(roomId, orderId)
                    }
                }else{
                    EventBus.getDefault() //广播告诉接收
                        .post(CdkEvent("CHAT_CDK_BUY_SUCCESS"))
                }
                return
            } else if (model.result.txStatus == "01") {
                message = ""
            } else {
                message = model.message
            }
        } else {
            message = model.message
        }
        toastShow(message)
    }

    /**
     * A sent message posts the same success event as the no-room path and closes the screen; a
     * failure only shows a toast and leaves the screen open.
     */
    override fun onChatSent(chatResultEntity: ChatResultEntity) {
        if (chatResultEntity.isSuccess) {
            toastShow("频道消息发送成功")
            EventBus.getDefault()
                .post(CdkEvent("CHAT_CDK_BUY_SUCCESS"))
            finish()
        } else {
            toastShow("频道消息发送失败")
        }
    }

    /**
     * Keeps orderId for the later queryOrder calls. A zero payPrice means nothing is left to pay
     * outside the balance, so the order is queried at once. Otherwise it branches on payType to
     * launch the payment, and the mini-program branches save the marker that onResume reads when
     * the user comes back.
     */
    override fun onPayInfo(aliOrWxPayBean: AliOrWxPayBean) {
        hideLoading()
        if (aliOrWxPayBean.isSuccess) {
            orderId = aliOrWxPayBean.result.orderId
            val payPrice =  aliOrWxPayBean.result.payPrice
            val payType =  aliOrWxPayBean.result.payType

            if(payPrice == BigDecimal.ZERO){
                presenter.queryOrder(orderId,area)
                return
            }
            if (payType == "") { //微信支付
                val appid =  aliOrWxPayBean.result.appid
                val prepayid =  aliOrWxPayBean.result.prepayid
                val noncestr =  aliOrWxPayBean.result.noncestr
                val timestamp =  aliOrWxPayBean.result.timestamp
                val partnerid =  aliOrWxPayBean.result.partnerid
                val sign =  aliOrWxPayBean.result.sign
                startWxPay(prepayid, noncestr, timestamp, partnerid, sign, appid)
            } else if (payType == "") { //海马(微信小程序支付)
                val wxApp =  aliOrWxPayBean.result.wxApp
                val miniapp_data =  aliOrWxPayBean.result.miniapp_data
                val  miniAppObject = JSON.parseObject(miniapp_data)
                val userName = miniAppObject.getString("")
                // The mini-program path is the path from miniapp_data, followed by the pre-order
                // id and "&s=app".
                val path = miniAppObject.getString("path") + "" +  aliOrWxPayBean.result.pre_order_id + "&s=app"
                Util.saveObject(BaseApplication.getInstance(), "CDKBuyInfoActivity", "HF_WX_PAY_FROM_TYPE")
                MiniAppPayLauncher.openMiniProgram(this, wxApp, userName, path)
            } else if ("" == payType) { //阿奇索(微信小程序支付)
                val miniapp_data =  aliOrWxPayBean.result.miniapp_data
                val  miniAppObject = JSON.parseObject(miniapp_data)
                val userName = miniAppObject.getString("")
                val path = miniAppObject.getString("path")
                Util.saveObject(BaseApplication.getInstance(), "CDKBuyInfoActivity", "HF_WX_PAY_FROM_TYPE")
                MiniAppPayLauncher.openDefaultMiniProgram(this, userName, path)
            }
        } else {
            toastShow(aliOrWxPayBean.message)
        }
    }

    override fun showError(message: String?) {
        toastShow(message)
        hideLoading()
    }

    /**
     * With the KYC flag set, it creates the balance order. If the cached balance covers the price,
     * a fixed channel code is sent; otherwise payChoice is sent for the remainder. Without the
     * flag, it opens the KYC dialog.
     */
    override fun onCertifyResult(result: BaseModel<UserCertifyBean>) {
        if (result.isSuccess && result.result != null) {
            if (result.result.isKycAli) {
                showLoading()
                val friendPay = if(BigDecimal(Config.getPYBalance())
                        .subtract(BigDecimal(priceInput))
                        .compareTo(BigDecimal.ZERO) >= 0){
                    ""
                }else {
                    payChoice
                }
                presenter.createOrder(gameId, payAmount, friendPay, "useBalance", area)
            } else {
                showKycConfirmDialog()
            }
        } else {
            toastShow(result.message)
        }

    }

    /**
     * Stores the flags and rate only on success. After a failure the old values stay, so an empty
     * hmWaFlag makes showOrderCheckDialog fetch them again.
     */
    override fun onPayTypes(payTypeResp: BaseModel<PayTypeAllBean>) {
        hideLoading()
        if (payTypeResp.isSuccess && payTypeResp.result != null) {
            waFlag =  payTypeResp.result.wa
            aaFlag =  payTypeResp.result.aa
            hmWaFlag = payTypeResp.result.hmwa
            hfRate = payTypeResp.result.hfRate
        }
    }

    override fun createPresenter(): BasePresenter {
        return initPresenter()
    }

    /**
     * The price is stored before area and emptiness are checked. Any exception thrown while the
     * dialog opens, such as a non-numeric price that reaches a BigDecimal parse, is caught and
     * shown as a toast.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.submit -> {
                try {
                    if (Util.isFastDoubleClick()) {
                        return
                    }
                    val priceEdit = this.findViewById<EditText>(R.id.edprice)
                    val price = priceEdit.text.toString().trim()
                    priceInput = price
                    if (TextUtils.isEmpty(area)) {
                        toastShow("求购游戏区获取异常,请退出当前页面重新上架")
                        return
                    }
                    if (TextUtils.isEmpty(priceInput)) {
                        toastShow("CDK 价格输入不为空")
                        return
                    } else {
                        showOrderCheckDialog()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    toastShow("CDKey 价格输入不为空")
                }
            }
            else -> {
            }
        }
    }

    /**
     * Dialogs still showing are dismissed so their windows are not left attached to a destroyed
     * activity. The payment marker is cleared so a later screen's onResume does not act on it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (orderCheckDialog != null && orderCheckDialog!!.isShowing) {
            orderCheckDialog!!.dismiss()
        }
        if (orderOkDialog != null && orderOkDialog!!.isShowing) {
            orderOkDialog!!.dismiss()
        }
        if (kycDialog != null && kycDialog!!.isShowing) {
            kycDialog!!.dismiss()
        }
        if (noticeUrlDialog != null && noticeUrlDialog!!.isShowing) {
            noticeUrlDialog!!.dismiss()
        }
        EventBus.getDefault().unregister(this)
        if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) { //清除本地缓存
            Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")
        }
    }

    @Subscribe
    fun onEventMainThread(event: CdkEvent) { //支付结果回调
        if (event.message == "USER_WX_PAY_SUCCESS") {
            val msg = Message()
            msg.what = 1
            handler.sendMessage(msg)
        }else if(event.message == "USER_HF_WX_PAY_SUCCESS" &&
                 event.source == "CDKBuyInfoActivity"){
            handler.sendEmptyMessage(2)
        }
    }

    /**
     * Holds the activity weakly so pending messages do not keep a finished screen alive; once the
     * activity is gone, messages are dropped.
     */
    private class ActivityHandler(activity: CDKBuyInfoActivity) : Handler() {
        private val activityRef: WeakReference<CDKBuyInfoActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            val activity = activityRef.get() ?: return
            val info: String
            when (msg.what) {
                0 -> {
                    // Message 0 carries a result map in obj; any status other than "9000" shows a
                    // toast and returns without querying the order.
                    val result = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = result.resultStatus
                    if (resultStatus == "9000") { //判断resultStatus 为"9000"则代表支付成功
                        activity.toastShow("支付宝支付成功")
                    } else {
                        info = ""
                        activity.toastShow(info)
                        return
                    }
                }
                1 -> {
                    info = "微信支付成功"
                    activity.toastShow(info)
                }
                2 -> {
                    info = "微信支付成功"
                    activity.toastShow(info)
                }
                else -> return
            }
            // Messages 0 with status "9000", 1 and 2 all end here, confirming the order state with
            // the server.
            activity.presenter.queryOrder(activity.orderId,activity.area)
        }
    }
}
