/*
 * Shows the buyer's China-region order list in a pull-to-refresh list and drives payment for those
 * orders. loadData sets the area, requests page one and the pay types, and the presenter answers
 * through the PyOrderView callbacks, which fill the adapter or act on pay results. A repay or
 * re-login tap stores the order's id, daiBot, gameId and txStatus in fields, and onPaySelected
 * reads them later to submit the payment. Mini-program payments save the order id under cache keys
 * so onResume or the USER_HF_WX_PAY_SUCCESS event can poll the status, with payCompleted limiting
 * them to one poll. Alipay runs on a worker thread and reports back through ActivityHandler.
 */
package com.fentavio.app.activity.buy.py.pyorder

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.mall.c2cmarket.createorder.MiniProgramLauncher
import com.fentavio.app.activity.buy.py.pyresult.PyResultActivity
import com.fentavio.app.adapter.PyOrderAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.base.pay.PayTypeCallback
import com.fentavio.app.entity.PayOrderBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.PyOrderBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.cdk.PayTypeAllBean
import com.fentavio.app.entity.py.PyPayBean
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.LifecycleProvider
import java.lang.ref.WeakReference
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus

/**
 * 国区 - 订单列表
 */
class PyBuyerCnFragment : LazyLoadFragments(), OnLoadMoreListener,
    OnRefreshListener, PyOrderView, PyOrderAdapter.OrderActionListener, PayTypeCallback {
    private val logger = LogUtil.getInstance()
    /**
     * newPresenter builds a new PyOrderPresenter2 on each call, so the object returned here is a
     * different instance from the presenter field.
     */
    override fun createPresenter() = newPresenter() as RxLifecycleBase

    /**
     * Reads lifecycleProvider. The presenter field's initializer calls this and is declared after
     * lifecycleProvider, so the provider is already set when the first instance is built.
     */
    protected fun newPresenter() = PyOrderPresenter2(this, this, lifecycleProvider)
    /**
     * One-based page index sent to loadOrderList. onLoadMore raises it and onOrderList lowers it
     * again after a failed append.
     */
    private var pageNum = 1
    /**
     * Tells onOrderList what to do with the response: 1 replaces the list and 2 appends to it.
     */
    private var loadType = 1
    private val lifecycleProvider: LifecycleProvider<Lifecycle.Event> =
        AndroidLifecycle.createLifecycleProvider(this)
    private var presenter = newPresenter()
    private var viewCache: HashMap<Any, Any>? = null

    /**
     * The isRegistered check keeps a recreated view from registering the same subscriber with
     * EventBus twice, which EventBus rejects with an exception.
     */
    override fun initView(view: View) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // orderList is lateinit, so it must be set here before any presenter callback or click
        // reads it.
        orderList = java.util.ArrayList()
        payLayout = view.findViewById(R.id.pay_layout)
        emptyView = view.findViewById(R.id.empty_view)
        recyclerView = view.findViewById(R.id.recycler_view)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        recyclerView?.layoutManager = LinearLayoutManager(BaseApplication.get()).apply {
            orientation = RecyclerView.VERTICAL
        }
        orderAdapter = PyOrderAdapter(BaseApplication.get())
        orderAdapter.setItems(orderList)
        recyclerView?.adapter = orderAdapter
        orderAdapter.setListener(this)
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        // The host activity must be a PyBuyerOrderActivity. Any other host makes this cast throw.
        handler = ActivityHandler(activity as PyBuyerOrderActivity)
    }

    /**
     * Each call replaces the presenter, so later list, pay and polling calls all go through the
     * newest instance.
     */
    override fun loadData() {
        presenter = newPresenter()
        Config.setAreaName(Constant.AREA_CHINA)
        resetAndLoad()
        // The response arrives in onPayTypesLoaded, which then shows the pay dialog.
        presenter?.loadPayTypes("PY")
    }

    /**
     * 重置页码并重新加载数据
     */
    private fun resetAndLoad() {
        // Setting loadType to 1 makes onOrderList replace the list rather than append to it.
        loadType = 1
        pageNum = 1
        presenter.loadOrderList(pageNum, "国区")
    }

    override fun onResume() {
        super.onResume()
        // Resumes after a WeChat mini-program payment. Polling starts only when the stored source
        // type names this fragment and an order id was saved under this fragment's key.
        try {
            if (!Util.isExistDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")) {
                return
            }
            // A cached value that is not a String throws here and is caught below, so no poll
            // starts.
            val type = Util.readObject(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE") as String
            if (type != "PyBuyerCnFragment") {
                return
            }
            if (!Util.isExistDataCache(BaseApplication.get(), "PyBuyerCnFragment")) {
                return
            }
            orderId = Util.readObject(BaseApplication.get(), "PyBuyerCnFragment") as String
            LogUtil.getInstance().i(TextUtils.isEmpty(orderId))
            // payCompleted goes from 0 to 1 here and returns to 0 only after a failed payment
            // status. The HF_WX_PAY_SUCCESS event path shares this guard.
            if (!TextUtils.isEmpty(orderId) && payCompleted == 0) {
                payCompleted = 1
                presenter!!.pollPayStatus(orderId, Constant.AREA_CHINA)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onOrderList(model: BaseModel<PyOrderBean>?) {
        // A null model throws here. On a failed response the list stays unchanged.
        if (!model!!.isSuccess) {
            // Example: on page 2, onLoadMore moves pageNum to 3; if that request fails, pageNum
            // returns to 2, so the next load-more asks for page 3 again.
            if (loadType == 2 && pageNum > 1) pageNum--
            return
        }
        when (loadType) {
            1 -> {
                orderList.clear()
                // After the clear, orderList points at the response's own content list, and later
                // appends and item edits change that list.
                orderList = model.result.content
                if (orderList.size > 0) {
                    refreshLayout?.visibility = View.VISIBLE
                    emptyView?.visibility = View.GONE
                    orderAdapter.setItems(orderList)
                    orderAdapter.notifyDataSetChanged()
                } else {
                    // An empty first page hides the list and shows the empty view, and the adapter
                    // keeps its previous items.
                    refreshLayout?.visibility = View.GONE
                    emptyView?.visibility = View.VISIBLE
                }
            }
            2 -> {
                orderList.addAll(model.result.content)
                orderAdapter.setItems(orderList)
                orderAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Ends the refresh animation after a 1000 ms delay, whatever the request's outcome.
        refreshLayout.finishRefresh(1000)
        pageNum = 1
        loadType = 1
        presenter.loadOrderList(pageNum, "国区")
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // The page number advances before the request. A failed response steps it back.
        pageNum++
        loadType = 2
        presenter.loadOrderList(pageNum, "国区")
    }

    override fun showMessage(msg: String) {
        toastShow(msg)
    }

    /**
     * Set by repay and re-login taps, replaced by the orderId in each submit response, and read by
     * status polling and openLoginLink.
     */
    private var orderId: String? = null
    private var gameId: String? = null
    private lateinit var orderList: MutableList<PyOrderBean.ContentBean>
    private lateinit var handler: ActivityHandler
    private lateinit var orderAdapter: PyOrderAdapter
    private var emptyView: android.widget.LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: com.scwang.smartrefresh.layout.SmartRefreshLayout? = null
    private var payLayout: LinearLayout? = null
    private var password: String? = null
    private var waPayType: String? = null
    private var aaPayType: String? = null
    private var agPayType: String? = null
    private var agMax: String? = null
    private var hmwaPayType: String? = null
    private var hfRate: BigDecimal? = null
    /**
     * Row index saved by the refund and progress taps. onRefundSuccess and onReceiveResult edit
     * the item at this index.
     */
    private var selectedPosition = 0
    /**
     * 0 lets onResume or the payment event start one status poll. 1 blocks further polls until
     * onPayStatus reports status 01.
     */
    private var payCompleted = 0
    private var daiBot: String? = null
    /**
     * Status of the order chosen for payment. onPaySelected uses it to choose which pay request to
     * send.
     */
    private var txStatus: String? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_common_refresh_py_cn
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Statuses 03 to 06 open the result screen. Any other status copies the order id to the
     * clipboard.
     */
    override fun onItemClick(position: Int) {
        if (orderList.size > 0) {
            val id = orderList[position].id
            val txStatus = orderList[position].txStatus
            val daiBot = orderList[position].daiBot
            if (txStatus == "03" || txStatus == "04" || txStatus == "05" || txStatus == "06") {
                Config.setAreaName(Constant.AREA_CHINA)
                startActivity(Intent(activity, PyResultActivity::class.java).putExtra("orderId", id).putExtra("daiBot", daiBot))
            } else {
                onReceiveClick(position)
            }
        }
    }

    override fun onRepayClick(position: Int) {
        // The order fields are stored because onPaySelected uses them once a pay type is chosen in
        // the popup that loadData's pay types built.
        if (orderList.size <= 0 || position < 0) return
        orderId = orderList[position].id
        daiBot = orderList[position].daiBot
        gameId = orderList[position].gameId
        val orderTxStatus = orderList[position].txStatus
        Config.setAreaName(Constant.AREA_CHINA)
        txStatus = orderTxStatus
        presenter.dimBackground()
    }

    /**
     * Stores the same fields as onRepayClick, so a re-login tap also reaches onPaySelected with
     * this order.
     */
    override fun onReLoginClick(position: Int) {
        if (orderList.size <= 0 || position < 0) return
        orderId = orderList[position].id
        daiBot = orderList[position].daiBot
        gameId = orderList[position].gameId
        val orderTxStatus = orderList[position].txStatus
        Config.setAreaName(Constant.AREA_CHINA)
        txStatus = orderTxStatus
        presenter.dimBackground()
    }

    override fun onPaySelected(password: String?) {
        this.password = password
        Config.setAreaName(Constant.AREA_CHINA)
        // txStatus stays empty until a repay or re-login tap sets it.
        if (TextUtils.isEmpty(txStatus)) {
            toastShow("订单确认中,请退出页面重新尝试")
            return
        }
        // Status 00 submits a new payment and 01 requests pay info. Any other status sends
        // nothing.
        if (txStatus == "00") {
            presenter!!.payOrder(orderId, Config.EMPTY, this.password)
        } else if (txStatus == "01") {
            presenter!!.loadPayInfo(orderId, this.password)
        }
    }

    /**
     * Routes the submit response by payType: HFwa and HMwa open a WeChat mini-program, and every
     * other type is passed to Alipay as a form string.
     */
    override fun onPaySubmitted(model: BaseModel<PayOrderBean>) {
        if (model.isSuccess && model.result != null) {
            val payType = model.result.payType
            orderId = model.result.orderId
            when {
                "HFwa" == payType -> {
                    val wxApp = model.result.wxApp
                    val jsonObject = com.alibaba.fastjson.JSON.parseObject(model.result.miniapp_data)
                    val gh_id = jsonObject.getString("gh_id")
                    val path = jsonObject.getString("path")
                    // Example: path "pages/pay" with pre_order_id 123 becomes
                    // "pages/pay?p=123&s=app".
                    val newPath = "$path?p=${model.result.pre_order_id}&s=app"
                    // Util.saveObject takes the value first and the key second. These two entries
                    // are what onResume reads back after the mini-program returns.
                    Util.saveObject(BaseApplication.get(), "PyBuyerCnFragment", "HF_WX_PAY_FROM_TYPE")
                    Util.saveObject(BaseApplication.get(), orderId, "PyBuyerCnFragment")
                    MiniProgramLauncher.launch(activity, wxApp, gh_id, newPath)
                }
                "HMwa" == payType -> {
                    val jsonObject = com.alibaba.fastjson.JSON.parseObject(model.result.miniapp_data)
                    val gh_id = jsonObject.getString("gh_id")
                    val path = jsonObject.getString("path")
                    Util.saveObject(BaseApplication.get(), orderId, "PyBuyerCnFragment")
                    Util.saveObject(BaseApplication.get(), "PyBuyerCnFragment", "HF_WX_PAY_FROM_TYPE")
                    MiniProgramLauncher.launch(activity, gh_id, path)
                }
                else -> startAlipayPay(model.result.form)
            }
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Only HMwa opens a mini-program here, and it launches without the wxApp argument. Every other
     * payType goes to Alipay.
     */
    override fun onRefundResult(model: BaseModel<PayOrderBean>?) {
        if (model!!.isSuccess && model.result != null) {
            val payType = model.result.payType
            orderId = model.result.orderId
            if (payType == "HMwa") {
                val jsonObject = com.alibaba.fastjson.JSON.parseObject(model.result.miniapp_data)
                val gh_id = jsonObject.getString("gh_id")
                val path = jsonObject.getString("path")
                Util.saveObject(BaseApplication.get(), orderId, "PyBuyerCnFragment")
                Util.saveObject(BaseApplication.get(), "PyBuyerCnFragment", "HF_WX_PAY_FROM_TYPE")
                MiniProgramLauncher.launch(activity, gh_id, path)
            } else {
                startAlipayPay(model.result.form)
            }
        } else {
            val errorMsg = model.message
            // When the message contains the "transaction has timed out" text, the list reloads
            // from page one so it shows the newly created order.
            if (errorMsg.contains("该交易已超时")) {
                toastShow("当前订单交易已超时，已生成新的订单，请等待1分钟后继续支付")
                resetAndLoad() // 刷新列表
            } else {
                toastShow(model.message)
            }
        }
    }

    /**
     * Opens LoginLinkActivity for the tapped order and finishes the host activity.
     */
    override fun onContinuePayClick(position: Int) {
        val id = orderList[position].id
        daiBot = orderList[position].daiBot
        gameId = orderList[position].gameId
        Config.setAreaName(Constant.AREA_CHINA)
        val intent = android.content.Intent(com.fentavio.app.base.BaseApplication.get(), com.fentavio.app.activity.buy.py.loginlink.LoginLinkActivity::class.java)
        intent.putExtra("orderId", id)
        intent.putExtra("daiBot", daiBot)
        intent.putExtra("gameId", gameId)
        startActivity(intent)
        activity?.finish()
    }

    override fun onReceiveClick(position: Int) {
        // The clipboard label is fixed, and only the order id is copied.
        val cmb = activity?.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        val clipData = android.content.ClipData.newPlainText("label", orderList[position].id.toString())
        if (clipData != null) {
            cmb.setPrimaryClip(clipData)
            toastShow("复制订单号成功")
        }
    }

    /**
     * Opens the confirm-receive dialog, and only for orders whose daiBot is "H". The saved
     * position lets onReceiveResult update that row.
     */
    override fun onRefundClick(position: Int) {
        val orderId = orderList[position].id
        if ("H" == orderList[position].daiBot) {
            selectedPosition = position
            presenter.showConfirmReceiveDialog(activity, orderId)
        }
    }

    /**
     * Opens the refund dialog for daiBot "H" orders. onRefundSuccess edits the row at the saved
     * position.
     */
    override fun onViewProgressClick(position: Int) {
        val orderId = orderList[position].id
        if ("H" == orderList[position].daiBot) {
            selectedPosition = position
            presenter.showRefundDialog(activity, orderId)
        }
    }

    override fun onRefundSuccess(model: BaseModel<Any>) {
        hideLoading()
        if (model.isSuccess) {
            toastShow("申请退款成功")
            // Changes the row in place and redraws only that item, without reloading the list.
            val item = orderList[selectedPosition]
            item.txStatus = "51"
            item.exStatus = "39"
            orderAdapter.notifyItemChanged(selectedPosition)
        } else {
            toastShow(model.message)
        }
    }

    override fun onReceiveResult(model: BaseModel<Any>) {
        hideLoading()
        if (model.isSuccess) {
            toastShow("确认收货成功")
            val item = orderList[selectedPosition]
            // Same local update as onRefundSuccess, with the status pair 20 and 17.
            item.txStatus = "20"
            item.exStatus = "17"
            orderAdapter.notifyItemChanged(selectedPosition)
        } else {
            toastShow(model.message)
        }
    }

    override fun onPayStatus(model: BaseModel<PyPayBean>) {
        hideLoading()
        if (model.isSuccess && model.result != null) {
            // Status 01 clears payCompleted and both cache keys, so a later resume won't poll this
            // order again. A new payment can then trigger a fresh poll.
            if ("01" == model.result.txStatus) {
                toastShow("支付失败")
                payCompleted = 0
                if (Util.isExistDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")
                }
                if (Util.isExistDataCache(BaseApplication.get(), "PyBuyerCnFragment")) {
                    Util.clearDataCache(BaseApplication.get(), "PyBuyerCnFragment")
                }
            } else if ("02" == model.result.txStatus) {
                toastShow("支付成功")
                if (Util.isExistDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")
                }
                if (Util.isExistDataCache(BaseApplication.get(), "PyBuyerCnFragment")) {
                    Util.clearDataCache(BaseApplication.get(), "PyBuyerCnFragment")
                }
                openLoginLink()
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
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a separate thread. Its result
     * map goes to ActivityHandler as message 1.
     */
    private fun startAlipayPay(orderInfo: String) {
        if (activity == null) {
            return
        }
        object : Thread() {
            override fun run() {
                val alipay = PayTask(activity)
                val result = alipay.payV2(orderInfo, true)
                val msg = Message()
                msg.what = 1
                msg.obj = result
                handler.sendMessage(msg)
            }
        }.start()
    }

    /**
     * Instead of polling directly, the event sends message 2, so the status request starts from
     * the handler.
     */
    @org.greenrobot.eventbus.Subscribe
    override fun onEventMainThread(messageEvent: MessageEvent) {
        if ("USER_HF_WX_PAY_SUCCESS" == messageEvent.message && "PyBuyerCnFragment" == messageEvent.type &&
            payCompleted == 0) {
            payCompleted = 1
            handler.sendEmptyMessage(2)
        }
    }

    /**
     * Posts showPayDialog even when the response failed, and the dialog then uses whatever pay
     * types were stored before.
     */
    override fun onPayTypesLoaded(model: BaseModel<PayTypeAllBean>) {
        if (model.isSuccess && model.result != null) {
            waPayType = model.result.wa
            aaPayType = model.result.aa
            hmwaPayType = model.result.hmwa
            hfRate = model.result.hfRate
            agPayType = model.result.ag
            agMax = model.result.agMax.toString()
        }
        // 在主线程显示支付方式
        Handler(Looper.getMainLooper()).post {
            showPayDialog()
        }
    }

    private fun showPayDialog() {
        presenter.show(activity, payLayout, hmwaPayType, aaPayType)
    }

    /**
     * Does nothing once the host activity is finishing or destroyed. Otherwise it launches the
     * next screen, finishes the host and posts PY_PAY_SUCCESS.
     */
    private fun openLoginLink() {
        if (activity == null || activity!!.isDestroyed || activity!!.isFinishing) {
            return
        }
        val intent = android.content.Intent(com.fentavio.app.base.BaseApplication.get(), com.fentavio.app.activity.buy.py.loginlink.LoginLinkActivity::class.java)
        intent.putExtra("orderId", orderId)
        intent.putExtra("daiBot", daiBot)
        intent.putExtra("gameId", gameId)
        startActivity(intent)
        activity?.finish()
        EventBus.getDefault().post(MessageEvent("PY_PAY_SUCCESS"))
    }

    /**
     * Paired with the registration in initView. It runs in onDestroy rather than onDestroyView, so
     * events can still arrive while the view is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it, and
     * initView runs on the main thread. Messages are dropped once the weakly held activity has
     * been collected.
     */
    inner class ActivityHandler(activity: PyBuyerOrderActivity) : Handler() {
        private val activityRef: WeakReference<PyBuyerOrderActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get() ?: return
            when (msg.what) {
                1 -> {
                    @Suppress("UNCHECKED_CAST")
                    val res = msg.obj as Map<String, String>
                    val payResult = PayResult(res)
                    // The code treats "9000" as the only successful resultStatus. Any other value
                    // shows a failure toast.
                    if ("9000" == payResult.resultStatus) {
                        activity.toastShow("支付成功")
                        openLoginLink()
                    } else {
                        activity.toastShow("支付失败")
                    }
                }
                2 -> {
                    // Polls with the orderId saved by the last submit response. Without one, the
                    // user is told to refresh the list.
                    if (!TextUtils.isEmpty(orderId)) {
                        activity.showLoading()
                        presenter.pollPayStatus(orderId, Constant.AREA_CHINA)
                    } else {
                        activity.toastShow("订单Id获取异常，刷新列表查看")
                    }
                }
            }
        }
    }

    companion object
}
