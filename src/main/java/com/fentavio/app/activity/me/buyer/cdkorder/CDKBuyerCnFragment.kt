/*
 * Shows the buyer's China-area CD-key orders in a paged, pull-to-refresh list, and from that list
 * drives payment, the two confirm/cancel dialogs and Steam-based redemption. Row taps arrive
 * through the adapter listener and go to CdkOrderPresenter, and presenter results come back
 * through the CdkOrderView callbacks. EventBus messages and the inner OrderHandler bring Alipay,
 * WeChat and Steam-login outcomes back to this screen. The fields orderId, appDone and
 * steamAccount hold the order being acted on, and later callbacks read them. Cache keys written
 * with Util.saveObject let onResume resume a mini-program payment check after the user returns to
 * the app.
 */
package com.fentavio.app.activity.me.buyer.cdkorder

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkey.cdkresult.CDKResultActivity
import com.fentavio.app.activity.buy.cdkey.cdkresult.CDKResultNewActivity
import com.fentavio.app.activity.buy.cdkey.login.CDKLoginActivity
import com.fentavio.app.activity.buy.cdkey.loginlocal.CDKLoginLocalActivity
import com.fentavio.app.activity.buy.mall.c2cmarket.createorder.MiniProgramLauncher
import com.fentavio.app.adapter.CDKOrderAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CDKOrderBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.PyOrderResultBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.cdk.PayOrderCheckBean
import com.fentavio.app.entity.cdk.PayTypeAllBean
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
import com.fentavio.app.util.Util
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Each row callback from the adapter receives a position that indexes orderList, and presenter
 * results arrive through the CdkOrderView overrides.
 */
class CDKBuyerCnFragment : LazyLoadFragments(), OnLoadMoreListener, OnRefreshListener, CdkOrderView,
    CDKOrderAdapter.OrderActionListener {

    private val logger = LogUtil.getInstance();
    /**
     * Assigned only in loadData, so any Alipay result or EventBus event that reaches it before
     * loadData has run throws UninitializedPropertyAccessException.
     */
    private lateinit var handler: OrderHandler;
    /**
     * Both dialogs are built on first use and then reused; onDestroy dismisses whichever is still
     * showing.
     */
    private var confirmDialog : LayoutDialog? = null
    private var cancelDialog : LayoutDialog? = null
    /**
     * Holds the most recently enqueued Steam login work so that onDestroy can cancel it by id;
     * each new enqueue replaces it.
     */
    private var workRequest: OneTimeWorkRequest? = null;

    companion object

    /**
     * Holds the last page that loaded successfully. A failed load-more never reaches the
     * increment, so the same page is requested again next time.
     */
    private var pageIndex: Int = 1;
    /**
     * Tells onOrderListLoaded how to merge the next result: 1 replaces the list and switches
     * between the list and the empty view, 2 appends, and 3 replaces without touching visibility.
     */
    private var loadMode: Int = 1;
    private var emptyView: LinearLayout? = null
    private var payLayout : LinearLayout? = null;
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var adapter : CDKOrderAdapter;
    /**
     * Set by row taps, by onPayOrderChecked and by onResume, and read by callbacks that fire
     * later. A newer action therefore changes the order that a pending callback will use.
     */
    private var orderId: String? = null;
    private var payType: String? = null;
    /**
     * On a full reload the field is pointed at the server's list, not refilled, and that list is
     * then handed to the adapter again.
     */
    private lateinit var orderList: MutableList<CDKOrderBean.ContentBean>;
    /**
     * Copied from the last pay check. When it is "01", a successful Alipay payment starts a
     * background Steam login instead of the CDK login-flag check.
     */
    private var appDone: String? = null;
    private var wxApi: IWXAPI? = null;
    private var steamAccount : String? = null;
    private var presenter: CdkOrderPresenter = newPresenter()
    private var cachedViews: HashMap<*, *>? = null
    private var isProcessingPayFlag = 0;

    /**
     * Filled by onPayTypesLoaded; of these, only hangmailPrice and alipayPrice are passed on to
     * the pay-type dialog.
     */
    private var HFRate: BigDecimal? = null;
    private var weChatPrice: String? = null;
    private var alipayPrice: String? = null;
    private var hangmailPrice: String? = null;
    private var maxagPrice: String? = null;
    private var HFwaMaxprice: String? = null;



    /**
     * Each call builds a new presenter bound to this view. createPresenter hands the base class
     * its own instance, and loadData replaces the field's instance with yet another one.
     */
    protected fun newPresenter(): CdkOrderPresenter {
        return CdkOrderPresenter(this)
    }

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_common_refresh_cdk_buyer_cn
    }

    /**
     * The isRegistered check stops a repeated initView from registering this subscriber twice,
     * which EventBus rejects with an exception. The adapter receives the same list object as
     * orderList, so in-place appends show up after notifyDataSetChanged.
     */
    override fun initView(view: View) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        wxApi = WXAPIFactory.createWXAPI(activity, null)
        orderList = ArrayList();
        payLayout = view.findViewById(R.id.payTypeDialog);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = view.findViewById(R.id.recyclerview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        /*
        * 初始化列表*/
        val layoutManager = LinearLayoutManager(
            BaseApplication.get()
        );
        layoutManager.orientation = RecyclerView.VERTICAL;
        recyclerView?.layoutManager = layoutManager;
        adapter =  CDKOrderAdapter(BaseApplication.get());
        adapter.setData(orderList,Constant.AREA_CHINA)
        recyclerView?.adapter=adapter
        adapter.setListener(this)
        refreshLayout?.setOnRefreshListener(this);             //刷新
        refreshLayout?.setOnLoadMoreListener(this);
    }

    /**
     * The cast requires the host to be CDKBuyerOrderActivity, otherwise it throws. The method then
     * requests page 1 and the "K" pay types, whose result builds the pay-type buttons.
     */
    override fun loadData() {
        presenter = newPresenter();
        handler = OrderHandler( activity as CDKBuyerOrderActivity);
        loadOrder()
        presenter.loadPayTypes("K")
    }

    /**
     * Resumes a mini-program payment that onPayOrderChecked started. It queries the pay result
     * only when HF_WX_PAY_FROM_TYPE names this fragment and an order id was cached under the
     * CDKBuyerCnFragment key. Any exception, such as a cached value that is not a String, is only
     * printed.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (Util.isExistDataCache(
                    BaseApplication.get(),
                    "HF_WX_PAY_FROM_TYPE"
                )) {
                val payFrom =
                    Util.readObject(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE") as String
                if (payFrom =="CDKBuyerCnFragment") {

                    if (Util.isExistDataCache(BaseApplication.get(), "CDKBuyerCnFragment")) {
                        val  orderId = Util.readObject(BaseApplication.get(), "CDKBuyerCnFragment") as String
                        this.orderId = orderId;
                        LogUtil.getInstance().i(TextUtils.isEmpty(this.orderId));
                        // isProcessingPayFlag is shared with the USER_HF_WX_PAY_SUCCESS event
                        // branch. Whichever runs first sets it to 1 until onPayResultFetched sets
                        // it back, so only one of the two paths starts a pay-result query at a
                        // time.
                        if(!TextUtils.isEmpty(this.orderId) && this.isProcessingPayFlag == 0) {
                            this.isProcessingPayFlag = 1;
                            this.presenter.fetchPayResult(this.orderId,
                                Constant.AREA_CHINA
                            );
                        }

                    } else {
                        // This return only ends onResume early, since super.onResume has already
                        // run.
                        return
                    }

                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Full reload from page 1. It runs at start and after a confirm or refund request succeeds, so
     * that rows show their new status.
     */
    private fun loadOrder(){
        loadMode = 1;
        pageIndex = 1;
        presenter.loadOrders(pageIndex,Constant.AREA_CHINA);
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        // The header is closed after a fixed 1000 ms, whether or not the request has returned.
        refreshlayout.finishRefresh(1000);
        pageIndex = 1;
        loadMode = 1;
        presenter.loadOrders(pageIndex, Constant.AREA_CHINA);
    }

    override fun onLoadMore(refreshlayout: RefreshLayout) {
        // As in onRefresh, the footer closes after 1000 ms regardless of the response.
        refreshlayout.finishLoadMore(1000);
        // The next page is requested and the page number is advanced once it loads. onRefresh and
        // loadOrder reset it to 1.
        loadMode = 2;
        presenter.loadOrders(pageIndex + 1,Constant.AREA_CHINA);
    }

    override fun showToast(message: String) {
        toastShow(message)
    }

    /**
     * Branches on the payType the server returns, not on the one the user picked: "wa" opens
     * WeChat app payment, "HFwa" and "HMwa" open a WeChat mini program, and any other value is
     * treated as an Alipay order string in form. The mini-program branches cache the order id and
     * a from-type marker first, because their outcome is checked later, through onResume or the
     * USER_HF_WX_PAY_SUCCESS event.
     */
    override fun onPayOrderChecked(result: BaseModel<PayOrderCheckBean>) {
        if(result.isSuccess && result.result!= null) {
            val payType = result.result.payType;
            appDone = result.result.appDone;
            orderId = result.result.orderId;
            if(payType == "wa"){
                val prepayid = result.result.prepayid;
                val noncestr = result.result.noncestr;
                val timeStamp = result.result.timestamp;
                val partnerId = result.result.partnerid;
                val sign = result.result.sign;
                val appid = result.result.appid;
                // Records this fragment as the origin of the WeChat app payment under the
                // WX_PAY_FROM_TYPE key.
                Util.saveObject(
                    BaseApplication.get(),
                    "CDKBuyerCnFragment",
                    "WX_PAY_FROM_TYPE"
                )
                payWithWeChat(prepayid, noncestr, timeStamp, partnerId, sign, appid);
            } else if(payType == "HFwa"){
                val appid = result.result.wxApp
                // miniapp_data is a JSON string, and fastjson's getString returns null for a key
                // it does not contain.
                val jsonObject = JSON.parseObject(result.result.miniapp_data)
                val gh_id = jsonObject.getString("gh_id")
                val path = jsonObject.getString("path")
                val preOrderId = result.result.pre_order_id
                // For example, path "pages/pay" with pre_order_id "P1" gives
                // "pages/pay?p=P1&s=app".
                val launchPath = path + "?p=" + preOrderId + "&s=app"
                Util.saveObject(
                    BaseApplication.get(),
                    orderId,
                    "CDKBuyerCnFragment"
                )
                Util.saveObject(BaseApplication.get(),  "CDKBuyerCnFragment", "HF_WX_PAY_FROM_TYPE");
                MiniProgramLauncher.launch(activity, appid, gh_id, launchPath);
            }else if(payType == "HMwa"){
                val jsonObject = JSON.parseObject(result.result.miniapp_data)
                val gh_id = jsonObject.getString("gh_id")
                val path = jsonObject.getString("path")
                Util.saveObject(BaseApplication.get(), orderId, "CDKBuyerCnFragment")
                Util.saveObject(BaseApplication.get(),  "CDKBuyerCnFragment", "HF_WX_PAY_FROM_TYPE");
                // Unlike HFwa, this launch passes only gh_id and the unmodified path, with no
                // appid or pre-order query.
                MiniProgramLauncher.launch(activity, gh_id, path)
            }else {
                val aliUrl = result.result.form;
                payWithAlipay(aliUrl);
            }
        } else{
            toastShow(result.message);
        }
    }

    /**
     * Handles the result of queryPayOrder, which the confirm dialog's OK button calls. Only
     * txStatus "20" counts as success and reloads the list; a failed request shows the server's
     * message.
     */
    override fun onPyOrderQueried(result: BaseModel<PyOrderResultBean>?) {
        if(result!!.isSuccess){
            val txStatus = result.result.txStatus;
            if(txStatus== "20" ){
                toastShow("确认收货成功");
                loadOrder();
            }else{
                toastShow("确认收货失败");
            }
        }else{
            toastShow(result.message);
        }
    }

    /**
     * Handles the result of submitPayOrder, which the cancel dialog's OK button calls. txStatus
     * "50" or "51" counts as success and reloads from page 1.
     */
    override fun onPyOrderCreated(result: BaseModel<PyOrderResultBean>?) {
        if(result!!.isSuccess){
            val txStatus = result.result.txStatus;
            if(txStatus== "50" || txStatus == "51"){
                toastShow("申请成功");
                loadOrder();
            }else{
                toastShow("申请失败");
            }
        }else{
            toastShow(result.message);
        }
    }

    /**
     * Loading is hidden before the success check, so it also goes away on failure, in which case
     * the list stays as it was.
     */
    override fun onOrderListLoaded(result: BaseModel<CDKOrderBean>?) {
        hideLoading();
        if(result!!.isSuccess){
            when(loadMode){
                1 -> {
                    // clear() empties the old list object that the adapter still holds; only after
                    // that is the field pointed at the server's list.
                    orderList.clear();
                    orderList = result.result.content;
                    if(orderList.size>0){
                        refreshLayout?.visibility=View.VISIBLE;
                        emptyView?.visibility=View.GONE;
                        adapter.setData(orderList,Constant.AREA_CHINA);
                        adapter.notifyDataSetChanged();
                    }else{
                        // An empty first page hides the whole refresh layout and shows the empty
                        // view in its place.
                        refreshLayout?.visibility=View.GONE;
                        emptyView?.visibility=View.VISIBLE;
                    }
                }
                2 -> {
                    // For example, with pageIndex 1, onLoadMore requests page 2 and this success
                    // sets pageIndex to 2.
                    pageIndex++;
                    orderList.addAll(result.result.content);
                    adapter.setData(orderList,Constant.AREA_CHINA)
                    adapter.notifyDataSetChanged();
                }
                3 -> {
                    orderList.clear()
                    orderList = result.result.content;
                    adapter.setData(orderList,Constant.AREA_CHINA)
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    override fun onItemClick(position: Int) {
        if(orderList.size>0 && position>=0){
            val id = orderList.get(position).id
            val txStatus = orderList.get(position).txStatus
            val orderAppDone = orderList.get(position).appDone
            // Kept in a field because the later STEAM_LOGIN_RESULT branch compares the logged-in
            // value against it.
            steamAccount = orderList.get(position).steamAccount
            if(TextUtils.isEmpty(steamAccount)){
                steamAccount = SteamSessionHelper.defaultUserName
            }
            // Status "02" or "05" leads to redemption. With appDone "01", a background Steam login
            // is queued for the order's account, or the default account if the order has none, and
            // the login's result opens this order; otherwise CDKResultActivity opens. Any other status only copies the order id.
            if(txStatus=="02" || txStatus=="05"){
                if("01"==orderAppDone){
                    orderId = id
                    showLoading();
                    // The worker receives the account under "username"; the STEAM_LOGIN_RESULT
                    // branch of onEventMainThread hides this loading indicator.
                    val data = Data.Builder().putString("username",steamAccount).build();
                    workRequest = OneTimeWorkRequest.Builder(SteamLoginWorkerManager::class.java).setInputData(data).build();
                    val instance = WorkManager.getInstance(BaseApplication.get())
                    instance.enqueue(workRequest!!);
                }else{
                    val intent = Intent(activity, CDKResultActivity::class.java)
                        .putExtra("orderId", id)
                        .putExtra("area",Constant.AREA_CHINA)
                    startActivity(intent);
                }
            }else{
                onCopyClick(position)
            }
        }
    }

    /**
     * Starts payment for the row: it remembers the order id, which onPayTypeSelected then pays
     * for, and asks the presenter for the pay popup.
     */
    override fun onCancelClick(position: Int) {
        // As in the other row buttons, a tap that comes too soon after the previous one is
        // dropped.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if(orderList.size>0 && position>=0){
            orderId=orderList.get(position).id
            presenter.showPayPopup();
        }
    }

    /**
     * For appDone "01" orders it shows loading and asks the presenter for the stored Steam
     * accounts of area "cn". Other orders go through the presenter's CDK login-flag check.
     */
    override fun onReloginClick(position: Int) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if(orderList.size>0 && position>=0){
            orderId=orderList.get(position).id
            val orderAppDone = orderList.get(position).appDone
            steamAccount = orderList.get(position).steamAccount
            if(TextUtils.isEmpty(steamAccount)) {
                steamAccount = SteamSessionHelper.defaultUserName;
            }
            if("01"==orderAppDone){
                showLoading();
                presenter.loadSteamAccounts("cn",activity);
            }else{
                presenter.checkCdkLoginFlag();
            }
        }
    }

        /**
         * Copies the row's order id as plain text; onItemClick also calls this for rows whose
         * status does not allow redemption.
         */
        override fun onCopyClick(position: Int) {
        if(orderList.size>0 && position>=0){
            val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", orderList.get(position).id.toString()) ?: return;
            clipboard.setPrimaryClip(clip);
            toastShow("复制订单号成功");
        }
    }

        /**
         * Opens the confirm dialog for the row; its OK button calls queryPayOrder with that row's
         * id.
         */
        override fun onRefundClick(position: Int) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if(orderList.size>0 && position>=0){
            val orderId = orderList.get(position).id
            showConfirmDialog(orderId)
        }
    }

    /**
     * Opens the cancel dialog for the row; its OK button calls submitPayOrder with that row's id.
     */
    override fun onConfirmClick(position: Int) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if(orderList.size>0 && position>=0){
            val orderId = orderList.get(position).id
            showCancelDialog(orderId)
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map goes to
     * the handler as message 1, which processes it on the looper of the thread that ran loadData.
     */
    private fun payWithAlipay(payContext: String) {
        if(activity == null) return;
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(activity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(payContext, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            handler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Fills a PayReq with the fields the server signed and sends it to the WeChat app with the
     * fixed package value "Sign=WXPay". An exception while sending is only printed, and a null
     * wxApi sends nothing.
     */
    private fun payWithWeChat(prepayId: String, nonceStr: String, timeStamp: String, partnerId: String, sign: String, appId: String) {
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
     * The dialog is reused, but its listeners are set again on every call, so the OK button always
     * acts on the id from the latest call. Touching outside the dialog does not close it.
     */
    private fun showConfirmDialog(id:String){
        if(confirmDialog==null){
            confirmDialog= LayoutDialog(requireActivity(), R.style.customDialog,R.layout.dialog_cdk_order_confirm)
        }
        confirmDialog?.setCanceledOnTouchOutside(false);
        confirmDialog?.show()
        val okBtn = confirmDialog!!.findViewById<Button>(R.id.okBtn)
        val cancel=confirmDialog!!.findViewById<ImageView>(R.id.cancel)
        okBtn.setOnClickListener {
            try {
                if (Util.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                presenter.queryPayOrder(id,Constant.AREA_CHINA)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancel.setOnClickListener {
            confirmDialog?.dismiss()
        }
    }

    /**
     * Uses the same reuse pattern as showConfirmDialog, with submitPayOrder behind the OK button.
     */
    private fun showCancelDialog(id:String){
        if(cancelDialog==null){
            cancelDialog= LayoutDialog(requireActivity(), R.style.customDialog,R.layout.dialog_cdk_order_cancel)
        }
        cancelDialog?.setCanceledOnTouchOutside(false);
        cancelDialog?.show()
        val okBtn = cancelDialog!!.findViewById<Button>(R.id.okBtn)
        val cancel=cancelDialog!!.findViewById<ImageView>(R.id.cancel)
        okBtn.setOnClickListener {
            try {
                if (Util.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                presenter.submitPayOrder(id,Constant.AREA_CHINA)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancel.setOnClickListener {
            cancelDialog?.dismiss()
        }
    }

    /**
     * Records this fragment under STEAM_PY_FROM_TYPE, then chooses the login screen from
     * Config.getSteamLoginLocalOrNet: "steam" opens FentaVioNewActivity, "android" opens
     * FentaVioActivity, and any other or empty value opens FentaVioLocalActivity.
     */
    override fun onVpnConfirmed() {
        Util.saveObject(BaseApplication.get(), "CDKBuyerCnFragment", "STEAM_PY_FROM_TYPE");
        if (!TextUtils.isEmpty(Config.getSteamLoginLocalOrNet())) {
            if ("steam" == Config.getSteamLoginLocalOrNet()) {
                startActivity(Intent(activity, FentaVioNewActivity::class.java))
            } else if ("android" == Config.getSteamLoginLocalOrNet()){
                startActivity(Intent(activity, FentaVioActivity::class.java))
            } else {
                startActivity(Intent(activity, FentaVioLocalActivity::class.java))
            }
        }else{
            startActivity(Intent(activity, FentaVioLocalActivity::class.java))
        }
    }

    /**
     * type "getSteamAccount" repeats the account lookup for chooseArea. Any other type records
     * this fragment as the origin and opens the keep-alive login screen.
     */
    override fun onSteamLoginRequired(
        chooseArea: String,
        type: String
    ) {
        if(type=="getSteamAccount"){
            presenter.loadSteamAccounts(chooseArea,activity);
        }else{
            Util.saveObject(BaseApplication.get(), "CDKBuyerCnFragment", "STEAM_PY_FROM_TYPE");
            startActivity(Intent(activity, FentaVioKeepAliveActivity::class.java))
        }
    }

    /**
     * Only "HMwa" is passed through unchanged; every other choice is sent as "AA", and
     * onPayOrderChecked then branches on the type the server returns.
     */
    override fun onPayTypeSelected(type: String?) {
        payType = type;
        if(payType == "HMwa"){
            presenter.checkPayOrder(orderId,"HMwa",Constant.AREA_CHINA);
        }else{
            presenter.checkPayOrder(orderId,"AA",Constant.AREA_CHINA);
        }
    }

    /**
     * The flag is cleared first, so that a later onResume or event can query again. Status "02" or
     * "03", and status "01", both remove the two cache keys, so onResume will not query this order
     * again. Any other status keeps the keys, so the next onResume asks again. For "02" or "03",
     * orders whose appDone is not "01" go on to the CDK login-flag check.
     */
    override fun onPayResultFetched(result: BaseModel<PyOrderResultBean>) {
        hideLoading()
        this.isProcessingPayFlag = 0;
        if(result.isSuccess &&  result.result  != null) {
            if(result.result.txStatus=="02" || result.result.txStatus =="03"){
                toastShow("支付成功")
                if (Util.isExistDataCache(
                        BaseApplication.get(),
                        "HF_WX_PAY_FROM_TYPE"
                    )) {
                    Util.clearDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")
                }
                if (Util.isExistDataCache(
                        BaseApplication.get(),
                        "CDKBuyerCnFragment"
                    )) {
                    Util.clearDataCache(BaseApplication.get(), "CDKBuyerCnFragment")
                }
                if("01"!=appDone){
                    presenter.checkCdkLoginFlag();
                }
            }else if(result.result.txStatus=="01"){
                toastShow("支付失败");
                if (Util.isExistDataCache(
                        BaseApplication.get(),
                        "HF_WX_PAY_FROM_TYPE"
                    )) {
                    Util.clearDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")
                }
                if (Util.isExistDataCache(
                        BaseApplication.get(),
                        "CDKBuyerCnFragment"
                    )) {
                    Util.clearDataCache(BaseApplication.get(), "CDKBuyerCnFragment")
                }
            }else{
                toastShow(result.message)
            }
        } else{
            toastShow(result.message);
        }
    }

    override fun onTokenValid() {
        showLoading();
    }

    /**
     * showPayTypeDialog is posted to the main looper so that it runs on the UI thread whichever
     * thread delivered this result. It is posted on failure too, with the prices left as they
     * were, which is null if no earlier load set them.
     */
    override fun onPayTypesLoaded(result: BaseModel<PayTypeAllBean>) {
        if(result.isSuccess && result.result!= null) {
            weChatPrice = result.result.wa
            alipayPrice = result.result.aa
            hangmailPrice = result.result.hmwa
            HFRate = result.result.hfRate
            maxagPrice = result.result.ag
            HFwaMaxprice = result.result.agMax.toString()
        }
        Handler(Looper.getMainLooper()).post {
            //生成选择支付按钮
            presenter.showPayTypeDialog(activity, payLayout, hangmailPrice, alipayPrice)
        }
    }

    /**
     * Each branch except CHECK_STEAM_LOGIN checks this fragment's name in event.type or
     * event.result, so events tagged for other screens are ignored.
     */
    @Subscribe
    override fun onEventMainThread(event: MessageEvent) {
            if(event.message === "CHECK_STEAM_LOGIN"){
                    hideLoading();
                    // Type "01" goes through handler message 688 to the VPN dialog. Type "20"
                    // opens the result page and finishes the host activity, as openResultPage
                    // does. Any other type only hides loading.
                    if(event.type == "01"){
                        handler.sendEmptyMessage(688);
                    }else if(event.type == "20"){
                        val intent = Intent(activity, CDKResultNewActivity::class.java)
                            .putExtra("orderId", orderId)
                            .putExtra("area",Constant.AREA_CHINA);
                        startActivity(intent)
                        activity?.finish();
                    }
            }else if(event.message  == "STEAM_LOGIN_RESULT" && event.result == "CDKBuyerCnFragment"){
                hideLoading();
                if(event.data == 20){
                    val steamid = event.type;
                    logger.e(steamid)
                    logger.e(steamAccount)
                    // The value in event.type (steamid) must equal steamAccount when the order
                    // names a non-default account. For example, steamAccount "acctA" with steamid
                    // "acctB" is refused with a toast. With no account or the default account, any
                    // successful login opens the result page.
                    if (!TextUtils.isEmpty(steamAccount) && SteamSessionHelper.defaultUserName != steamAccount) {
                        if(steamid == steamAccount){
                            openResultPage();
                        }else{
                            toastShow("不能更换账号登录兑换");
                        }
                    } else {
                        openResultPage();
                    }
                }
            }else if(event.message  == "USER_WX_PAY_SUCCESS" && event.type =="CDKBuyerCnFragment"){
                // Message 2 queries the pay result without showing loading and without checking or
                // setting isProcessingPayFlag.
                handler.sendEmptyMessage(2);
            }else if(event.message === "STEAM_LOGIN_RESULT_KEEP_ALIVE" && event.type == "CDKBuyerCnFragment" && event.data == 20){
                // keep-alive login results need no handling here
            }else if( event.message  == "USER_HF_WX_PAY_SUCCESS" && event.type =="CDKBuyerCnFragment" && this.isProcessingPayFlag == 0) {
                this.isProcessingPayFlag = 1;
                // Message 112 shows loading and queries the pay result, or shows a toast if no
                // order id is known.
                handler.sendEmptyMessage(112);
            }
    }

    /**
     * Finishing the host after starting CDKResultNewActivity removes the order list from the back
     * stack.
     */
    private fun openResultPage(){
        val intent = Intent(activity, CDKResultNewActivity::class.java)
            .putExtra("orderId", orderId)
            .putExtra("area",Constant.AREA_CHINA);
        startActivity(intent)
        activity?.finish();
    }

    override fun onCdkLoginDisabled() {
        // Skips navigation when the presenter answers after the fragment has been detached from
        // its activity.
        if (isAdded && activity != null) {
            val intent =
                Intent(BaseApplication.get(), CDKLoginLocalActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("area", Constant.AREA_CHINA)
            startActivity(intent)
        }
    }

    override fun onCdkLoginEnabled() {
        // Same guard as onCdkLoginDisabled; the screen it opens receives the current orderId and
        // area.
        if (isAdded && activity != null) {
            val intent =
                Intent(BaseApplication.get(), CDKLoginActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("area", Constant.AREA_CHINA)
            startActivity(intent)
        }
    }

    /**
     * Removes both mini-program cache keys so that a later onResume does not pick up this payment.
     * It also unregisters from EventBus, matching initView, and cancels the last login work
     * enqueued from here.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (Util.isExistDataCache(
                BaseApplication.get(),
                "HF_WX_PAY_FROM_TYPE"
            )) {
            Util.clearDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")
        }
        if (Util.isExistDataCache(
                BaseApplication.get(),
                "CDKBuyerCnFragment"
            )) {
            Util.clearDataCache(BaseApplication.get(), "CDKBuyerCnFragment")
        }
        presenter.dismissNoticeDialog()
        if (confirmDialog?.isShowing == true) {
            confirmDialog?.dismiss()
        }
        if (cancelDialog?.isShowing == true) {
            cancelDialog?.dismiss()
        }
        EventBus.getDefault().unregister(this);
        if(workRequest != null){
            WorkManager.getInstance(BaseApplication.get()).cancelWorkById(workRequest!!.id);
        }
    }

    fun clearCachedViews() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    /**
     * Handler() with no argument binds to the looper of the thread that creates it. Messages are
     * dropped once the weakly held activity is gone. The codes are 1 for the Alipay result, 2 and
     * 112 for pay-result queries, and 688 for the VPN dialog.
     */
    inner class OrderHandler(activity: CDKBuyerOrderActivity) :
        Handler() {
        private val activityRef: WeakReference<CDKBuyerOrderActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            if (activityRef.get() == null) {
                return
            }
            val activity = activityRef.get()
            when (msg.what) {
                112 -> {
                    // orderId comes from onPayOrderChecked or onResume. When it is null or empty,
                    // a toast is shown instead of a query.
                    if (orderId != null && orderId != "") {
                        showLoading();
                        presenter.fetchPayResult(orderId, Constant.AREA_CHINA);
                    } else {
                        toastShow("订单Id获取异常，请前往个人中心买家订单中查看");
                    }
                }
                1 -> {
                    // msg.obj is the Map that payV2 returned, and PayResult reads resultStatus
                    // from it.
                    @Suppress("UNCHECKED_CAST") val payResult = PayResult(msg.obj as Map<String, String>)
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultStatus = payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        activity?.toastShow("支付成功");
                        // "01" orders log in the default Steam account in the background, not the
                        // order's steamAccount. Other orders start the CDK login-flag check and
                        // finish the host activity.
                        if ("01"==appDone) {
                            activity?.showLoading()
                            val data = Data.Builder().putString("username", SteamSessionHelper.defaultUserName).build()
                            workRequest = OneTimeWorkRequest.Builder(SteamLoginWorkerManager::class.java).setInputData(data).build()
                            val instance = WorkManager.getInstance(BaseApplication.get())
                            instance.enqueue(workRequest!!)
                        }else{
                            presenter.checkCdkLoginFlag();
                            activity?.finish();
                        }
                        // Posted for every "9000" result; this fragment's own subscriber has no
                        // branch for CDK_PAY_SUCCESS.
                        EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"));
                    } else {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        activity?.toastShow("支付失败");
                    }
                }
                688 -> presenter.showOpenVpnDialog(activity)
                // Unlike 112, this neither shows loading nor checks orderId before querying.
                2 -> presenter.fetchPayResult(orderId, Constant.AREA_CHINA)
            }
        }
    }
}
