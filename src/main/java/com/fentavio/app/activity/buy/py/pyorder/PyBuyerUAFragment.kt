/*
 * Shows the buyer's UA-area orders in a pull-to-refresh list and drives payment, refund and
 * receipt actions from its rows. Row taps from PyOrderAdapter arrive in the listener methods,
 * which note the chosen order and hand work to PyOrderPresenter2, and the presenter answers
 * through the PyOrderView callbacks. Payment takes one of two routes: an Alipay form run on a
 * worker thread and reported back through PayHandler, or a WeChat mini program launch whose order
 * id is kept in the data cache so that onResume or an EventBus event can query the status
 * afterwards. Fields such as orderId, selectedTxStatus and payHandled carry state between these
 * steps, so a row must be chosen and pay types loaded before a payment choice can be submitted.
 */
package com.fentavio.app.activity.buy.py.pyorder

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.fentavio.app.R
import com.fentavio.app.activity.buy.mall.c2cmarket.createorder.MiniProgramLauncher
import com.fentavio.app.activity.buy.py.loginlink.LoginLinkActivity
import com.fentavio.app.activity.buy.py.pyresult.PyResultActivity
import com.fentavio.app.adapter.PyOrderAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.base.pay.PayTypeCallback
import com.fentavio.app.entity.PayOrderBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.PyOrderBean
import com.fentavio.app.entity.PyOrderBean.ContentBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.cdk.PayTypeAllBean
import com.fentavio.app.entity.py.PyPayBean
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.lang.ref.WeakReference
import java.math.BigDecimal

/**
 * The fragment acts as its own refresh listener, presenter view, adapter listener and pay
 * callback, so every event and every server answer lands on this one object and shares its fields.
 */
class PyBuyerUAFragment : LazyLoadFragments(), com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener,
    PyOrderView, PyOrderAdapter.OrderActionListener, PayTypeCallback {

    /**
     * Receives Alipay results (what 1) from runAlipay's worker thread and the WeChat success
     * signal (what 2) from onEventMainThread. The activity is held weakly, so a late message does
     * not keep a finished activity alive, and such a message is dropped once the activity is gone.
     * Handler() binds to the looper of the thread that runs initView.
     */
    inner class PayHandler(activity: PyBuyerOrderActivity) : Handler() {
        private val activity = WeakReference(activity)

        // 覆写父类Handler的handleMessage（）方法接收数据
        override fun handleMessage(msg: Message) {
            val mainActivity = activity.get() ?: return
            // 对Message携带的数据进行获取
            when (msg.what) {
                1 -> {
                    // payV2 returns a Map<String, String>, and runAlipay puts that map in obj
                    // unchanged.
                    val result = msg.obj as Map<String, String>
                    // 若支付宝回调信息的resultStatus为9000，则代表支付成功
                    if (PayResult(result).resultStatus == "9000") {
                        mainActivity.toastShow("支付成功")

                        // The outer fragment's method opens the next screen and also finishes the
                        // host activity.
                        this@PyBuyerUAFragment.navigateAfterPaySuccess()
                    } else {
                        mainActivity.toastShow("支付失败")
                    }
                }

                // Queries the status of the order that onPaySubmitted or onRefundResult stored.
                // onPayStatus receives the answer and hides the loading indicator shown here.
                2 -> if (!TextUtils.isEmpty(orderId)) {
                    mainActivity.showLoading()
                    presenter!!.pollPayStatus(orderId, Constant.AREA_UA)
                } else {
                    mainActivity.toastShow("订单Id获取异常，刷新列表查看")
                }
            }
        }
    }

    private var payContainer: LinearLayout? = null
    private var emptyLayout: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var orderAdapter: PyOrderAdapter? = null
    private var orderList: MutableList<ContentBean> = ArrayList<ContentBean>()
    private val logger = LogUtil.getInstance()
    private var handler: PayHandler? = null

    /**
     * Set in onPaySelected and passed on to payOrder or loadPayInfo.
     */
    private var verifyCode: String? = null
    /**
     * These pay codes are filled from the pay-type response in onPayTypesLoaded. Only hmwaPayCode
     * and aaPayCode reach presenter.show.
     */
    private var waPayCode: String? = null
    private var aaPayCode: String? = null
    private var agPayCode: String? = null
    private var agMaxLimit: String? = null

    private var hmwaPayCode: String? = null
    private var hfRate: BigDecimal? = null

    // 当前操作的位置
    private var selectedPosition = 0

    /**
     * This is the order being paid. A repay or relogin tap sets it, the server's orderId replaces
     * it after a submit, and onResume restores it from the cache. Status queries and
     * navigateAfterPaySuccess read it.
     */
    private var orderId: String? = null
    private var payHandled = 0

    /**
     * Copied from the tapped row in onRepayClick or onReLoginClick. selectedTxStatus decides the
     * request made in onPaySelected. selectedDaiBot and selectedGameId are forwarded to
     * LoginLinkActivity after payment.
     */
    private var selectedDaiBot: String? = null
    private var selectedTxStatus: String? = null
    private var selectedGameId: String? = null

    /**
     * pageNum is 1-based. loadMode 1 replaces the list with the answer and loadMode 2 appends to
     * it. For example, after two load-more gestures pageNum is 3.
     */
    private var pageNum = 1
    private var loadMode = 1

    // 顺带绑定Lifecycle
    private val lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this)

    /**
     * Built once at construction. loadData replaces it with a fresh instance each time it runs.
     */
    private var presenter = newPresenter()

    /**
     * Hands the base class a separate new instance. Every call in this class goes through the
     * presenter field instead.
     */
    override fun createPresenter(): RxLifecycleBase? {
        return newPresenter()
    }

    /**
     * Returns the current orderId, which is null until a row or a payment answer sets it.
     */
    fun getOrderId11(): String? {
        return orderId
    }

    protected fun newPresenter(): PyOrderPresenter2 {
        return PyOrderPresenter2(this, this, lifecycleProvider)
    }

    /**
     * The isRegistered check stops a repeated initView from registering twice, which EventBus
     * rejects with an exception.
     */
    override fun initView(root: View?) {
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // The adapter receives this same list instance, so adding to it later shows up once the
        // adapter is notified.
        orderList = ArrayList<ContentBean>()
        payContainer = root!!.findViewById<LinearLayout?>(R.id.fragment_common_refresh_pay)

        // 空区域布局
        emptyLayout = root.findViewById<LinearLayout?>(R.id.layout_default)
        // 订单列表布局
        recyclerView = root.findViewById<RecyclerView?>(R.id.rv_common_refresh)
        refreshLayout = root.findViewById<SmartRefreshLayout?>(R.id.refreshLayout)

        // The layout manager and the adapter are built with the application context, not the
        // activity.
        val manager = LinearLayoutManager(BaseApplication.get())
        // 这里竖向，即为手机屏幕的上下，横向即为手机屏幕的左右
        manager.orientation = LinearLayoutManager.VERTICAL
        // 设置LayoutManager
        recyclerView?.setLayoutManager(manager)

        orderAdapter = PyOrderAdapter(BaseApplication.get())
        orderAdapter!!.setItems(orderList)
        // 设置Adapter
        recyclerView?.setAdapter(orderAdapter)
        // 设置按钮点击回调
        orderAdapter!!.setListener(this)
        // 下拉刷新上拉加载
        refreshLayout?.setOnRefreshListener(this as com.scwang.smartrefresh.layout.listener.OnRefreshListener)
        refreshLayout?.setOnLoadMoreListener(this as com.scwang.smartrefresh.layout.listener.OnLoadMoreListener)
        // This requires the host to be a PyBuyerOrderActivity. Any other host makes the cast
        // throw.
        handler = PayHandler(activity as PyBuyerOrderActivity)
    }

    /**
     * The area name is set first because reloadOrders reads it back through Config.getAreaName().
     * Loading pay types then leads to onPayTypesLoaded, which shows the pay chooser.
     */
    override fun loadData() {
        presenter = newPresenter()
        Config.setAreaName(Constant.AREA_UA)
        reloadOrders()
        presenter!!.loadPayTypes("PY")
    }

    /**
     * Resets paging to the first page in replace mode before requesting.
     */
    private fun reloadOrders() {
        loadMode = 1
        pageNum = 1
        presenter!!.loadOrderList(pageNum, Config.getAreaName())
    }


    /**
     * Runs when the user returns from the WeChat mini program. The marker key must name this
     * fragment and the saved order id must exist; otherwise the method returns quietly. Any
     * exception, such as a cached object of another type, is printed and swallowed so the resume
     * itself goes on.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (!Util.isExistDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")) {
                return
            }
            val fromType = Util.readObject(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE") as String
            if (fromType != "PyBuyerUAFragment") {
                return
            }
            if (!Util.isExistDataCache(BaseApplication.get(), "PyBuyerUAFragment")) {
                return
            }
            orderId = Util.readObject(BaseApplication.get(), "PyBuyerUAFragment") as String
            // Logs only whether the restored id is empty.
            LogUtil.getInstance().i(TextUtils.isEmpty(orderId))
            // payHandled guards the status query that both this onResume path and the WeChat event
            // path can trigger. Whichever runs first sets it to 1, and a new payment sets it back
            // to 0, so each payment is queried once.
            if (!TextUtils.isEmpty(orderId) && payHandled == 0) {
                payHandled = 1
                presenter!!.pollPayStatus(orderId, Constant.AREA_UA)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * A failed answer in append mode lowers pageNum again, so the next load-more asks for the same
     * page. For example, a failed request for page 3 sets pageNum back to 2, and the next gesture
     * requests 3 again. A failed answer in replace mode changes nothing.
     */
    override fun onOrderList(baseModel: BaseModel<PyOrderBean?>?) {
        if (baseModel!!.isSuccess()) {
            if (loadMode == 1) {
                orderList.clear()
                val list = baseModel.result!!.content
                // Clearing first empties the list the adapter still holds. The field then points
                // at the server's list, which is handed to the adapter only when it is non-empty.
                orderList = list

                // An empty first page hides the list and shows the empty layout instead.
                if (orderList.size > 0) {
                    // 刷新视图
                    refreshLayout?.setVisibility(View.VISIBLE)
                    emptyLayout?.setVisibility(View.GONE)

                    // 更新订单列表
                    orderAdapter!!.setItems(orderList)
                    orderAdapter!!.notifyDataSetChanged()
                } else {
                    refreshLayout?.setVisibility(View.GONE)
                    emptyLayout?.setVisibility(View.VISIBLE)
                }
            } else if (loadMode == 2) {
                val list = baseModel.result!!.content
                orderList.addAll(list)
                // 更新订单列表
                orderAdapter!!.setItems(orderList)
                orderAdapter!!.notifyDataSetChanged()
            }
        } else if (loadMode == 2) pageNum--
    }

    override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        // The spinner stops after a fixed 1000 ms, whatever happens to the request.
        refreshLayout.finishRefresh(1000)
        this.pageNum = 1
        loadMode = 1
        presenter!!.loadOrderList(pageNum, Config.getAreaName())
    }

    override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // pageNum rises before the request. onOrderList undoes this if the request fails.
        this.pageNum++
        loadMode = 2
        presenter!!.loadOrderList(pageNum, Config.getAreaName())
    }

    override fun showMessage(message: String?) {
        this.toastShow(message)
    }

    /**
     * Orders whose txStatus is one of 03 to 06 open the result screen. Every other status copies
     * the order id through onReceiveClick. Taps on an empty list are ignored.
     */
    public override fun onItemClick(position: Int) {
        if (orderList.size > 0) {
            val orderId = orderList.get(position)!!.getId()
            // 对交易状态进行判断
            val txStatus = orderList.get(position)!!.getTxStatus()
            val daiBot = orderList.get(position)!!.getDaiBot()

            if (txStatus == "03" || txStatus == "04" || txStatus == "05" || txStatus == "06") {
                Config.setAreaName(Constant.AREA_UA)
                startActivity(Intent(getActivity(), PyResultActivity::class.java)
                    .putExtra("orderId", orderId)
                    .putExtra("daiBot", daiBot))
            } else {
                this.onReceiveClick(position)
            }
        }
    }

    /**
     * Remembers the tapped row, then reloads pay types. onPayTypesLoaded shows the chooser, and
     * the choice arrives in onPaySelected, which reads the fields set here.
     */
    public override fun onRepayClick(position: Int) {
        if (orderList.size > 0) {
            if (position >= 0) {
                orderId = orderList.get(position)!!.getId()
                selectedDaiBot = orderList.get(position)!!.getDaiBot()
                selectedGameId = orderList.get(position)!!.getGameId()
                selectedTxStatus = orderList.get(position)!!.getTxStatus()
                Config.setAreaName(Constant.AREA_UA)
                // 点击直接获取支付方式
                presenter!!.loadPayTypes("PY")
            }
        }
    }

    /**
     * Follows the same path as onRepayClick and fills the same fields.
     */
    public override fun onReLoginClick(position: Int) {
        if (orderList.size > 0) {
            if (position >= 0) {
                orderId = orderList.get(position)!!.getId()
                selectedDaiBot = orderList.get(position)!!.getDaiBot()
                selectedGameId = orderList.get(position)!!.getGameId()
                selectedTxStatus = orderList.get(position)!!.getTxStatus()
                Config.setAreaName(Constant.AREA_UA)
                presenter!!.loadPayTypes("PY")
            }
        }
    }

    /**
     * An empty selectedTxStatus means no row was chosen, as with the chooser opened by loadData.
     * Status "00" submits a new payment with Config.EMPTY as the second argument. Status "01"
     * fetches pay info for the existing order. Any other status sends nothing.
     */
    override fun onPaySelected(verifyCode: String?) {
        this.verifyCode = verifyCode
        Config.setAreaName(Constant.AREA_UA)
        if (TextUtils.isEmpty(this.selectedTxStatus)) {
            toastShow("订单确认中,请退出页面重新尝试")
            return
        }
        if (this.selectedTxStatus == "00") {
            presenter!!.payOrder(orderId, Config.EMPTY, this.verifyCode)
        } else if (this.selectedTxStatus == "01") {
            presenter!!.loadPayInfo(orderId, this.verifyCode)
        }
    }

    /**
     * Resetting payHandled to 0 lets the next status query for this new payment go through.
     */
    override fun onPaySubmitted(baseModel: BaseModel<PayOrderBean?>?) {
        if (baseModel!!.isSuccess() && baseModel.result != null) {
            val payType = baseModel.result!!.payType
            orderId = baseModel.result!!.orderId
            payHandled = 0
            if ("HFwa" == payType) {
                val miniId = baseModel.result!!.wxApp
                // 将后台传回来的data转为json
                val json = JSON.parseObject(baseModel.result!!.miniapp_data)
                val id = json.getString("gh_id")
                val path = json.getString("path")
                // 拼接路径参数
                val param = "?p=" + baseModel.result!!.pre_order_id + "&s=app"
                // 最终路径
                val newPath = path + param
                // Saves two cache entries: the key HF_WX_PAY_FROM_TYPE holds this fragment's name,
                // and the key PyBuyerUAFragment holds the orderId. onResume reads both back.
                Util.saveObject(BaseApplication.get(), "PyBuyerUAFragment", "HF_WX_PAY_FROM_TYPE")
                Util.saveObject(BaseApplication.get(), orderId, "PyBuyerUAFragment")
                MiniProgramLauncher.launchMiniProgram(getActivity(), miniId, id, newPath)
            } else if ("HMwa" == payType) {
                val json = JSON.parseObject(baseModel.result!!.miniapp_data)
                val id = json.getString("gh_id")
                val path = json.getString("path")
                Util.saveObject(BaseApplication.get(), orderId, "PyBuyerUAFragment")
                Util.saveObject(BaseApplication.get(), "PyBuyerUAFragment", "HF_WX_PAY_FROM_TYPE")
                MiniProgramLauncher.launchMiniProgramWithoutAppId(getActivity(), id, path)
            } else {
                // Any payType other than the two mini program types is treated as an Alipay form.
                val form = baseModel.result!!.form
                this.runAlipay(form)
            }
        } else {
            this.toastShow(baseModel.message)
        }
    }

    /**
     * Handles a pay-info answer the same way as onPaySubmitted, but only HMwa launches a mini
     * program. Every other payType, HFwa included, goes to Alipay.
     */
    override fun onRefundResult(result: BaseModel<PayOrderBean?>?) {
        // 根据后台返回的状态进行判断
        if (result!!.isSuccess() && result.result != null) {
            val payType = result.result!!.payType
            orderId = result.result!!.orderId
            payHandled = 0
            if (payType == "HMwa") {
                val json = JSON.parseObject(result.result!!.miniapp_data)
                val id = json.getString("gh_id")
                val path = json.getString("path")
                Util.saveObject(BaseApplication.get(), orderId, "PyBuyerUAFragment")
                // 这个时候没有小程序ID的id
                Util.saveObject(BaseApplication.get(), "PyBuyerUAFragment", "HF_WX_PAY_FROM_TYPE")
                MiniProgramLauncher.launchMiniProgramWithoutAppId(getActivity(), id, path)
            } else {
                val form = result.result!!.form
                this.runAlipay(form)
            }
        } else {
            val message = result.message
            // When the server reports a timeout, the list is reloaded from page 1 so the
            // replacement order appears.
            if (message.contains("该交易已超时")) {
                this.toastShow("当前订单交易已超时，已生成新的订单，请等待1分钟后继续支付")

                this.reloadOrders()
            } else {
                this.toastShow(result.message)
            }
        }
    }

    /**
     * Uses a local orderId and leaves the field untouched. Only the daiBot and gameId fields are
     * updated.
     */
    public override fun onContinuePayClick(position: Int) {
        val orderId = orderList.get(position)!!.getId()
        selectedDaiBot = orderList.get(position)!!.getDaiBot()
        selectedGameId = orderList.get(position)!!.getGameId()

        Config.setAreaName(Constant.AREA_UA)

        // 跳转登录页
        startActivity(Intent(getActivity(), LoginLinkActivity::class.java)
            .putExtra("orderId", orderId)
            .putExtra("daiBot", selectedDaiBot)
            .putExtra("gameId", selectedGameId))
    }

    public override fun onReceiveClick(position: Int) {
        // 从系统服务中实例化了一个复制任务管理器
        val cmb = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // ClipData类型数据解析接口，提供从内容提供者中读取数据
        var mClipData: ClipData? = null
        // Appending "" turns the id into a String, even when getId() returns a non-String.
        mClipData = ClipData.newPlainText("label", orderList.get(position)!!.getId().toString() + "")
        if (mClipData != null) {
            // 设置当前剪贴版的内容，即复制
            cmb.setPrimaryClip(mClipData)
            toastShow("复制订单号成功")
        }
    }

    // 申请退款
    public override fun onRefundClick(position: Int) {
        // Acts only when daiBot is "H" and ignores every other value. selectedPosition tells
        // onRefundSuccess which row to update.
        val orderId = orderList.get(position)!!.getId()
        if ("H" == orderList.get(position)!!.getDaiBot()) {
            selectedPosition = position
            presenter!!.showRefundDialog(getActivity(), orderId)
        }
    }

    // 确认收货
    public override fun onViewProgressClick(position: Int) {
        // Same guard as onRefundClick, but opens the confirm-receipt dialog. onReceiveResult then
        // updates the row at selectedPosition.
        val orderId = orderList.get(position)!!.getId()
        if ("H" == orderList.get(position)!!.getDaiBot()) {
            selectedPosition = position
            presenter!!.showConfirmReceiveDialog(getActivity(), orderId)
        }
    }

    /**
     * Updates the row locally to txStatus "51" and exStatus "39" and redraws only that item
     * instead of reloading the list. selectedPosition must still point at the same order when the
     * answer arrives.
     */
    override fun onRefundSuccess(objectBaseModel: BaseModel<Any?>?) {
        // 隐藏状态框
        this.hideLoading()
        if (objectBaseModel!!.isSuccess()) {
            toastShow("申请退款成功")
            // 更新该位置的状态
            val contentBean = orderList.get(selectedPosition)
            contentBean!!.setTxStatus("51")
            contentBean.setExStatus("39")
            // 刷新指定项
            orderAdapter!!.notifyItemChanged(selectedPosition)
        } else {
            toastShow(objectBaseModel.message)
        }
    }

    /**
     * On success sets txStatus "20" and exStatus "17" on the row at selectedPosition.
     */
    override fun onReceiveResult(objectBaseModel: BaseModel<Any?>?) {
        this.hideLoading()
        if (objectBaseModel!!.isSuccess()) {
            toastShow("确认收货成功")
            val contentBean = orderList.get(selectedPosition)
            contentBean!!.setTxStatus("20")
            contentBean.setExStatus("17")
            // 刷新指定项
            orderAdapter!!.notifyItemChanged(selectedPosition)
        } else {
            toastShow(objectBaseModel.message)
        }
    }

    /**
     * Statuses "01" and "02" both clear the two cache entries, so a later onResume does not query
     * again. Only "02" goes on to navigateAfterPaySuccess. Any other status shows the server's
     * message and leaves the cache in place.
     */
    override fun onPayStatus(data: BaseModel<PyPayBean?>?) {
        hideLoading()
        if (data!!.isSuccess() && data.result != null) {
            if (data.result!!.txStatus == "01") {
                toastShow("支付失败")
                if (Util.isExistDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")
                }
                if (Util.isExistDataCache(BaseApplication.get(), "PyBuyerUAFragment")) {
                    Util.clearDataCache(BaseApplication.get(), "PyBuyerUAFragment")
                }
            } else if (data.result!!.txStatus == "02") {
                toastShow("支付成功")
                if (Util.isExistDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")
                }
                if (Util.isExistDataCache(BaseApplication.get(), "PyBuyerUAFragment")) {
                    Util.clearDataCache(BaseApplication.get(), "PyBuyerUAFragment")
                }
                this.navigateAfterPaySuccess()
            } else {
                hideLoading()
                toastShow(data.message)
            }
        } else {
            hideLoading()
            toastShow(data.message)
        }
    }

    /**
     * @Description 调用支付宝支付
     */
    private fun runAlipay(payInfo: String?) {
        // payV2 blocks until Alipay finishes, so it runs on a new thread. The result map goes to
        // PayHandler as what 1.
        val payRunnable = Runnable {
            val alipay = PayTask(getActivity())
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(payInfo, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            handler!!.sendMessage(msg)
        }

        // 在子线程中调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Uses the default thread mode, so this runs on the poster's thread. Sending what 2 moves the
     * status query onto PayHandler's looper. Only the event whose type names this fragment counts.
     */
    @Subscribe
    public override fun onEventMainThread(event: MessageEvent) {
        if (event.message == "USER_HF_WX_PAY_SUCCESS"
            && event.type == "PyBuyerUAFragment"
            && payHandled == 0
        ) {
            payHandled = 1
            handler!!.sendEmptyMessage(2)
        }
    }

    /**
     * 支付方式列表加载后回调
     */
    override fun onPayTypesLoaded(baseModel: BaseModel<PayTypeAllBean?>?) {
        // 成功获取支付列表,得到全部的支付方式之后,先解析
        if (baseModel!!.isSuccess() && baseModel.result != null) {
            // Stores the codes only on success. A failed answer keeps the earlier values, and the
            // chooser is still shown below.
            waPayCode = baseModel.result!!.wa
            aaPayCode = baseModel.result!!.aa
            hmwaPayCode = baseModel.result!!.hmwa
            hfRate = baseModel.result!!.hfRate
            agPayCode = baseModel.result!!.ag
            agMaxLimit = baseModel.result!!.agMax.toString()
        }

        // Posting to the main looper makes presenter.show run on the main thread, whichever thread
        // delivered this callback.
        Handler(Looper.getMainLooper()).post {
            this.startPayment()
        }
    }

    private fun startPayment() {
        presenter!!.show(getActivity(), payContainer, hmwaPayCode, aaPayCode)
    }

    /**
     * Reached from both an Alipay "9000" result and a "02" status. It opens LoginLinkActivity with
     * the current order, finishes the host and posts PY_PAY_SUCCESS to other subscribers.
     */
    private fun navigateAfterPaySuccess() {
        startActivity(Intent(getActivity(), LoginLinkActivity::class.java)
            .putExtra("orderId", orderId)
            .putExtra("daiBot", selectedDaiBot)
            .putExtra("gameId", selectedGameId))
        activity?.finish()
        EventBus.getDefault().post(MessageEvent("PY_PAY_SUCCESS"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        // This layout must contain every id that initView looks up.
        return R.layout.fragment_common_refresh_py_ua
    }

    companion object
}
