/*
 * Shows one area's buyer orders in a paged, pull-to-refresh list and handles the payment, refund
 * and confirm-receipt actions fired from its rows. PyOrderPresenter2 makes the requests and
 * reports back through the view callbacks, such as onOrderList, onPaySubmitted, onRefundResult,
 * onPayStatus and onPayTypesLoaded. A payment response either launches a mini program or runs
 * Alipay on a worker thread whose result comes back through PayHandler. Before a mini program
 * launches, the order id and a from-type marker are saved in the data cache. On return, the
 * payment is polled once, either from onResume reading that cache or from an EventBus event, with
 * payHandled deciding which path runs. initView must run before loadData and the callbacks,
 * because it creates the list, the adapter and the handler they use.
 */
package com.fentavio.app.activity.buy.py.pyorder

import android.annotation.SuppressLint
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
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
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
import org.greenrobot.eventbus.Subscribe

/**
 * The fragment is at once the list listener, the presenter's view, the adapter's row-action
 * listener and the pay-type callback, so the same instance is handed to the presenter and the
 * adapter for each of these roles.
 */
class PyBuyerTlFragment : LazyLoadFragments(), OnLoadMoreListener, OnRefreshListener, PyOrderView,
    PyOrderAdapter.OrderActionListener, PayTypeCallback {

    private val logger = LogUtil.getInstance()
    /**
     * One-based page index. onLoadMore raises it before its request, and onOrderList lowers it
     * again when a load-more page fails, so the same page is asked for next time.
     */
    private var pageNum = 1
    /**
     * 1 means the next onOrderList result replaces the list, and 2 means it appends to it. It is
     * set just before every loadOrderList call.
     */
    private var loadMode = 1
    /**
     * The order being paid. It is set by row clicks, by pay responses and by onResume from the
     * cache, and it is read by the PayHandler poll and by finishPayAndNavigate.
     */
    var orderId: String? = null
        private set
    /**
     * First-page loads swap in a new list object, so the adapter is given the list again with
     * setItems after each load.
     */
    private lateinit var orderList: MutableList<PyOrderBean.ContentBean>

    private lateinit var orderAdapter: PyOrderAdapter
    private lateinit var payHandler: PayHandler
    private var emptyLayout: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var payContainer: LinearLayout? = null
    /**
     * Holds the value passed to onPaySelected and is forwarded as the last argument of payOrder or
     * loadPayInfo.
     */
    private var payPassword: String? = null
    private var waPayType: String? = null
    private var aaPayType: String? = null
    private var agPayType: String? = null
    private var agMax: String? = null
    /**
     * Of the values filled in by onPayTypesLoaded, only hmwaPayType and aaPayType are read in this
     * file, by showPayView.
     */
    private var hmwaPayType: String? = null
    private var hfRate: BigDecimal? = null
    /**
     * Row index recorded when a refund or receive dialog opens. The success callbacks patch the
     * row at this index, so it points at the wrong row if the list reloads while the dialog is
     * open.
     */
    private var clickedPosition = 0
    private var payHandled: Int = 0
    private var daiBot: String? = null
    /**
     * Status of the row picked through repay or re-login. onPaySelected branches on it, and it
     * stays null until such a row is picked.
     */
    private var txStatus: String? = null
    private var gameId: String? = null
    /**
     * Declared before presenter because property initializers run in order, and newPresenter reads
     * this provider.
     */
    private var lifecycleProvider: LifecycleProvider<Lifecycle.Event> = AndroidLifecycle
        .createLifecycleProvider(this)
    private var presenter: PyOrderPresenter2 = newPresenter()

    /**
     * @return presenter
     */
    override fun createPresenter(): RxLifecycleBase {
        // Returns a fresh instance, not the presenter field that the rest of the fragment calls.
        return newPresenter()
    }

    /**
     * 返回一个presenter
     * @return presenter
     */
    protected fun newPresenter(): PyOrderPresenter2 {
        // The fragment is passed twice, once for each of the two callback roles the presenter
        // takes.
        return PyOrderPresenter2(this, this, lifecycleProvider)
    }

    override fun initView(view: View) {
        // The check stops a second initView from registering twice. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        orderList = ArrayList()
        payContainer = view.findViewById(R.id.pay_container)
        emptyLayout = view.findViewById(R.id.layout_task_empty)
        recyclerView = view.findViewById(R.id.list_task)
        refreshLayout = view.findViewById(R.id.layout_task_refresh)
        val layoutManager = LinearLayoutManager(BaseApplication.get())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = layoutManager
        orderAdapter = PyOrderAdapter(BaseApplication.get())
        orderAdapter.setItems(orderList)
        recyclerView?.adapter = orderAdapter
        orderAdapter.setListener(this)
        refreshLayout?.setOnRefreshListener(this as OnRefreshListener)
        refreshLayout?.setOnLoadMoreListener(this as OnLoadMoreListener)
        // Requires the host to be a PyBuyerOrderActivity, or the cast throws. The handler is built
        // on the thread running initView, so its messages are handled on that looper.
        payHandler = PayHandler(getActivity() as PyBuyerOrderActivity)
    }

    override fun loadData() {
        // A new presenter is made on every lazy load, and every later request and callback goes
        // through it.
        presenter = newPresenter()

        Config.setAreaName(Constant.AREA_TL)
        refreshList()
        presenter.loadPayTypes("PY")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_common_refresh_py_tl
    }

    /**
     * Resets paging to replace mode on page one. loadData calls it, and so does onRefundResult
     * after a timed-out order.
     */
    private fun refreshList() {
        loadMode = 1
        pageNum = 1
        presenter.loadOrderList(pageNum, "土耳其区")
    }

    override fun onResume() {
        super.onResume()
        try {
            // Polling runs only if the cached from-type equals this fragment's marker and an order
            // id is cached under the fragment's key. The pay callbacks write both entries just
            // before launching a mini program.
            if (!Util.isExistDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")) return
            val fromType =
                Util.readObject(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE") as String
            if (fromType != "PyBuyerTlFragment") return
            if (!Util.isExistDataCache(
                    BaseApplication.get(),
                    "PyBuyerTlFragment"
                )
            ) return
            val cachedOrderId =
                Util.readObject(BaseApplication.get(), "PyBuyerTlFragment") as String
            orderId = cachedOrderId
            LogUtil.getInstance().i(TextUtils.isEmpty(orderId))
            // payHandled is shared with onEventMainThread. Whichever path sees 0 first sets it to
            // 1 and polls. It is set back to 0 when a new payment is started, so each payment is
            // polled through these two paths at most once.
            if (!TextUtils.isEmpty(orderId) && payHandled == 0) {
                payHandled = 1
                presenter.pollPayStatus(orderId, Constant.AREA_TL)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The !! throws on a null response. A failed first-page load changes nothing. A failed
     * load-more undoes the page step: a failure on page 3 sets pageNum back to 2, so the next
     * load-more asks for 3 again.
     */
    override fun onOrderList(paging: BaseModel<PyOrderBean>?) {
        if (paging!!.isSuccess) {
            if (loadMode == 1) {//加载第一页样式
                // Clearing empties the old list object the adapter still holds. This matters in
                // the empty branch, where setItems is not called.
                orderList.clear()
                orderList = paging.result.content
                if (orderList.size > 0) {
                    refreshLayout?.visibility = View.VISIBLE
                    emptyLayout?.visibility = View.GONE
                    orderAdapter.setItems(orderList)
                    orderAdapter.notifyDataSetChanged()
                } else {
                    refreshLayout?.visibility = View.GONE
                    emptyLayout?.visibility = View.VISIBLE
                }
            } else if (loadMode == 2) {//加载更多样式
                orderList.addAll(paging.result.content)
                orderAdapter.setItems(orderList)
                orderAdapter.notifyDataSetChanged()
            }
        } else if (loadMode == 2) pageNum--
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The refresh animation is ended after 1000 ms whatever the request returns.
        refreshLayout.finishRefresh(1000)
        pageNum = 1
        loadMode = 1
        presenter.loadOrderList(pageNum, Constant.AREA_TL)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        pageNum++
        loadMode = 2
        presenter.loadOrderList(pageNum, Constant.AREA_TL)
    }

    override fun showMessage(message: String) {
        toastShow(message)
    }

    /**
     * Rows with status "03" to "06" open the result screen with their order id and daiBot. Any
     * other status copies the order id. Only an empty list is checked, not the position.
     */
    override fun onItemClick(position: Int) {
        if (orderList.size > 0) {
            val orderId = orderList[position].id
            val txStatus = orderList[position].txStatus
            val daiBot = orderList[position].daiBot
            if ("03" == txStatus || "04" == txStatus || "05" == txStatus || "06" == txStatus) {
                Config.setAreaName(Constant.AREA_TL)
                startActivity(
                    Intent(getActivity(), PyResultActivity::class.java)
                        .putExtra("orderId",orderId)
                        .putExtra("daiBot",daiBot)
                )
            } else {
                onReceiveClick(position)
            }
        }
    }

    /**
     * onRepayClick and onReLoginClick do the same thing: they store the row's id, daiBot, gameId
     * and status for onPaySelected, then ask the presenter to dim the background.
     */
    override fun onRepayClick(position: Int) {
        if (orderList.size > 0) {
            if (position >= 0) {
                orderId = orderList[position].id
                daiBot = orderList[position].daiBot
                gameId = orderList[position].gameId
                txStatus = orderList[position].txStatus
                Config.setAreaName(Constant.AREA_TL)
                presenter.dimBackground()
            }
        }
    }

    override fun onReLoginClick(position: Int) {
        if (orderList.size > 0) {
            if (position >= 0) {
                orderId = orderList[position].id
                daiBot = orderList[position].daiBot
                gameId = orderList[position].gameId
                txStatus = orderList[position].txStatus
                Config.setAreaName(Constant.AREA_TL)
                presenter.dimBackground()
            }
        }
    }

    /**
     * Status "00" goes to payOrder with Config.EMPTY as its second argument, and "01" goes to
     * loadPayInfo. Any other non-empty status does nothing. An empty status shows a toast and
     * stops.
     */
    override fun onPaySelected(payType: String?) {
        payPassword = payType
        Config.setAreaName(Constant.AREA_TL)
        if (TextUtils.isEmpty(txStatus)) {
            toastShow("订单确认中,请退出页面重新尝试")
            return
        }
        if (txStatus == "00") {
            presenter.payOrder(orderId, Config.EMPTY, payPassword)
        } else if (txStatus == "01") {
            presenter.loadPayInfo(orderId, payPassword)
        }
    }

    /**
     * Resetting payHandled to 0 lets the next onResume or EventBus event poll this new payment.
     */
    override fun onPaySubmitted(payOrderBean: BaseModel<PayOrderBean>) {
        if (payOrderBean.isSuccess && null != payOrderBean.result) {
            val payType = payOrderBean.result.payType
            orderId = payOrderBean.result.orderId
            payHandled = 0
            if ("HFwa" == payType) {
                val appId = payOrderBean.result.wxApp
                val miniAppData = payOrderBean.result.miniapp_data
                val payOrderParams = JSON.parseObject(miniAppData)
                val ghId = payOrderParams.getString("gh_id")
                val path = payOrderParams.getString("path")
                // For example, path "pages/pay" with pre_order_id "A1" gives
                // "pages/pay?p=A1&s=app".
                val realPath =
                    path + "?p=" + payOrderBean.result.pre_order_id + "&s=app"

                // Both cache entries are written before the launch, so onResume finds them when
                // the user comes back.
                Util.saveObject(
                    BaseApplication.get(),
                    "PyBuyerTlFragment",
                    "HF_WX_PAY_FROM_TYPE"
                )
                Util.saveObject(
                    BaseApplication.get(),
                    orderId,
                    "PyBuyerTlFragment"
                )
                // The HFwa launch also passes the response's app id. The HMwa branch below passes
                // only the gh_id and the path as given.
                MiniProgramLauncher.launchMiniProgram(
                    getActivity(),
                    appId,
                    ghId,
                    realPath
                )
            } else if ("HMwa" == payType) {
                val miniAppData = payOrderBean.result.miniapp_data
                val payOrderParams = JSON.parseObject(miniAppData)
                val ghId = payOrderParams.getString("gh_id")
                val path = payOrderParams.getString("path")

                Util.saveObject(
                    BaseApplication.get(),
                    orderId,
                    "PyBuyerTlFragment"
                )
                Util.saveObject(
                    BaseApplication.get(),
                    "PyBuyerTlFragment",
                    "HF_WX_PAY_FROM_TYPE"
                )
                MiniProgramLauncher.launchMiniProgram(
                    getActivity(),
                    ghId,
                    path
                )
            } else {
                // Any pay type other than HFwa and HMwa is paid through Alipay with the returned
                // form.
                val form = payOrderBean.result.form
                launchAlipay(form)
            }
        } else {
            toastShow(payOrderBean.message)
        }
    }

    /**
     * Works like onPaySubmitted but has only the HMwa and Alipay branches. On failure, a message
     * containing the "transaction has timed out" phrase tells the user a new order was made and
     * reloads the list. Any other message is just shown.
     */
    override fun onRefundResult(payOrderBean: BaseModel<PayOrderBean>?) {
        if (payOrderBean!!.isSuccess && null != payOrderBean.result) {
            val payType = payOrderBean.result.payType
            orderId = payOrderBean.result.orderId
            payHandled = 0
            if (payType == "HMwa") {
                val miniAppData = payOrderBean.result.miniapp_data
                val payOrderParams = JSON.parseObject(miniAppData)
                val ghId = payOrderParams.getString("gh_id")
                val path = payOrderParams.getString("path")
                Util.saveObject(
                    BaseApplication.get(),
                    orderId,
                    "PyBuyerTlFragment"
                )
                Util.saveObject(
                    BaseApplication.get(),
                    "PyBuyerTlFragment",
                    "HF_WX_PAY_FROM_TYPE"
                )
                MiniProgramLauncher.launchMiniProgram(
                    getActivity(),
                    ghId,
                    path
                )
            } else {
                val form = payOrderBean.result.form
                launchAlipay(form)
            }
        } else {
            if (payOrderBean.message.contains("该交易已超时")) {
                toastShow("当前订单交易已超时，已生成新的订单，请等待1分钟后继续支付")
                refreshList()
            } else {
                toastShow(payOrderBean.message)
            }
        }
    }

    /**
     * The local orderId hides the field, so the field keeps its value while the daiBot and gameId
     * fields are overwritten.
     */
    override fun onContinuePayClick(position: Int) {
        val orderId = orderList[position].id
        daiBot = orderList[position].daiBot
        gameId = orderList[position].gameId
        Config.setAreaName(Constant.AREA_TL)
        startActivity(
            Intent(getActivity(), LoginLinkActivity::class.java)
                .putExtra("orderId",orderId)
                .putExtra("daiBot",daiBot)
                .putExtra("gameId",gameId)
        )
    }

    /**
     * 复制订单号
     */
    override fun onReceiveClick(position: Int) {
        // Also reached from onItemClick for rows that do not open the result screen.
        val cm = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText("label", orderList[position].id.toString())
        if (mClipData != null) {
            cm.setPrimaryClip(mClipData)
            toastShow("复制订单号成功")
        }
    }

    /**
     * This opens the confirm-receive dialog, and onViewProgressClick opens the refund dialog. Both
     * act only on rows whose daiBot is "H", and both record clickedPosition for the result
     * callback.
     */
    override fun onRefundClick(position: Int) {
        val orderId = orderList[position].id
        val isHf = "H" == orderList[position].daiBot
        if (isHf) {
            clickedPosition = position
            presenter.showConfirmReceiveDialog(getActivity(), orderId)
        }
    }

    override fun onViewProgressClick(position: Int) {
        val orderId = orderList[position].id
        val isHf = "H" == orderList[position].daiBot
        if (isHf) {
            clickedPosition = position
            presenter.showRefundDialog(getActivity(), orderId)
        }
    }

    /**
     * On success the row is updated in place to txStatus "51" and exStatus "39", and only that
     * item is redrawn. The list is not reloaded.
     */
    override fun onRefundSuccess(payOrderBean: BaseModel<Any>) {
        hideLoading()
        if (payOrderBean.isSuccess) {
            toastShow("申请退款成功")
            val bean = orderList[clickedPosition]
            bean.txStatus = "51"
            bean.exStatus = "39"
            orderAdapter.notifyItemChanged(clickedPosition)
        } else {
            toastShow(payOrderBean.message)
        }
    }

    /**
     * On success the row is updated in place to txStatus "20" and exStatus "17", redrawing only
     * that item.
     */
    override fun onReceiveResult(payOrderBean: BaseModel<Any>) {
        hideLoading()
        if (payOrderBean.isSuccess) {
            toastShow("确认收货成功")
            val bean = orderList[clickedPosition]
            bean.txStatus = "20"
            bean.exStatus = "17"
            orderAdapter.notifyItemChanged(clickedPosition)
        } else {
            toastShow(payOrderBean.message)
        }
    }

    override fun onPayStatus(payStatus: BaseModel<PyPayBean>) {
        // Hides the loading view that PayHandler's poll branch showed.
        hideLoading()
        if (payStatus.isSuccess && null != payStatus.result) {
            // On "01" and "02" both cache entries are cleared, so a later onResume does not poll
            // this order again. "02" finishes the payment flow. Any other status only shows the
            // server message.
            if (payStatus.result.txStatus == "01") {
                toastShow("支付失败")
                if (Util.isExistDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")
                }
                if (Util.isExistDataCache(BaseApplication.get(), "PyBuyerTlFragment")) {
                    Util.clearDataCache(BaseApplication.get(), "PyBuyerTlFragment")
                }
            } else if (payStatus.result.txStatus == "02") {
                toastShow("支付成功")
                if (Util.isExistDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")
                }
                if (Util.isExistDataCache(BaseApplication.get(), "PyBuyerTlFragment")) {
                    Util.clearDataCache(BaseApplication.get(), "PyBuyerTlFragment")
                }
                finishPayAndNavigate()
            } else {
                hideLoading()
                toastShow(payStatus.message)
            }
        } else {
            hideLoading()
            toastShow(payStatus.message)
        }
    }

    /**
     * An inner class, so it reads the fragment's orderId and presenter directly. It holds only the
     * activity weakly, and it drops messages once that activity is gone. what 1 carries an Alipay
     * result map, and what 2 asks for a status poll.
     */
    @SuppressLint("HandlerLeak")
    inner class PayHandler(activity: PyBuyerOrderActivity) : Handler() {
        private val activityRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get() ?: return
            when (msg.what) {
                1 -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.resultStatus
                    // 根据状态码进行逻辑处理
                    if (TextUtils.equals(resultStatus, "9000")) {
                        activity.toastShow("支付成功")
                        finishPayAndNavigate()
                    } else {
                        activity.toastShow("支付失败")
                    }
                }
                2 -> {
                    // Sent by onEventMainThread. With no order id there is nothing to poll, so the
                    // user is told to refresh.
                    if (!TextUtils.isEmpty(orderId)) {
                        activity.showLoading()
                        presenter.pollPayStatus(orderId, Constant.AREA_TL)
                    } else {
                        activity.toastShow("订单Id获取异常，刷新列表查看")
                    }
                }
            }
        }
    }

    /**
     * payV2 blocks until the payment UI returns, so it runs on a new thread. Its result map goes
     * through payHandler to reach the handler's looper.
     */
    private fun launchAlipay(form: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(getActivity())
            val result = alipay.payV2(form, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            payHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    @Subscribe
    override fun onEventMainThread(event: MessageEvent) {
        if (event.message == "USER_HF_WX_PAY_SUCCESS") {
            val type = event.type
            if (type == "PyBuyerTlFragment") {
                if (payHandled == 0) {
                    payHandled = 1
                    payHandler.sendEmptyMessage(2)
                }
            }
        }
    }

    /**
     * The stored pay types change only on a successful response, yet the pay view is still posted
     * to the main looper. A failed load therefore shows it with whatever values were there before.
     */
    override fun onPayTypesLoaded(payTypeBean: BaseModel<PayTypeAllBean>) {
        if (payTypeBean.isSuccess && null != payTypeBean.result) {
            waPayType = payTypeBean.result.wa
            aaPayType = payTypeBean.result.aa
            hmwaPayType = payTypeBean.result.hmwa
            hfRate = payTypeBean.result.hfRate
            agPayType = payTypeBean.result.ag
            agMax = payTypeBean.result.agMax.toString()
        }
        Handler(Looper.getMainLooper()).post { this.showPayView() }
    }

    private fun showPayView() {
        presenter.show(getActivity(), payContainer, hmwaPayType, aaPayType)
    }

    /**
     * Called on a "02" poll status and on Alipay success. It opens LoginLinkActivity with the
     * current orderId, daiBot and gameId, finishes the host and then broadcasts the pay-success
     * event.
     */
    private fun finishPayAndNavigate() {
        startActivity(
            Intent(getActivity(), LoginLinkActivity::class.java)
                .putExtra("orderId",orderId)
                .putExtra("daiBot",daiBot)
                .putExtra("gameId",gameId)
        )
        activity?.finish()
        EventBus.getDefault().post(MessageEvent("PY_PAY_SUCCESS"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration made in initView.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
