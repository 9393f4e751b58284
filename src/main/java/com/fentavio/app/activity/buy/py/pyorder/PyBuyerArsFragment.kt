/*
 * Shows the buyer's paged order list for one area in a pull-to-refresh list, and drives the
 * payment, refund, receipt and clipboard actions on its rows. Page requests go through
 * PyOrderPresenter2 and come back in onOrderList, where loadMode decides whether the list is
 * replaced or appended. A payment starts when a row click stores the order's fields and loads pay
 * types. The picker's choice is then submitted according to txStatus. A result either hands a form
 * to the Alipay SDK on a worker thread, which reports back through ResultHandler, or caches the
 * order id and opens a WeChat mini program, which onResume or an EventBus message later polls. A
 * confirmed payment opens LoginLinkActivity, finishes the host activity and posts an event.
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

class PyBuyerArsFragment : LazyLoadFragments(), OnLoadMoreListener, OnRefreshListener, PyOrderView, PyOrderAdapter.OrderActionListener, PayTypeCallback {
    private var emptyLayout: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var payContainer: LinearLayout? = null
    private var adapter: PyOrderAdapter? = null
    /**
     * Rows the adapter shows. Adapter positions index into this list, so every row callback reads
     * it by position.
     */
    private var orderList: MutableList<PyOrderBean.ContentBean>? = null

    private val logUtil: LogUtil = LogUtil.getInstance()

    /**
     * 1-based page of the latest request. onLoadMore advances it first, and onOrderList steps it
     * back when an appended page fails.
     */
    private var pageNum = 1
    /**
     * 1 makes the next onOrderList replace the list, 2 makes it append.
     */
    private var loadMode = 1

    private var lifecycleProvider: LifecycleProvider<Lifecycle.Event> = AndroidLifecycle.createLifecycleProvider(this)
    /**
     * Built at construction and rebuilt in every loadData, so later calls go to the newest
     * instance.
     */
    private var presenter: PyOrderPresenter2 = newPresenter()

    /**
     * Passes this fragment as both view arguments, together with the shared lifecycle provider.
     */
    protected fun newPresenter(): PyOrderPresenter2 {
        return PyOrderPresenter2(this, this, lifecycleProvider)
    }

    /**
     * Returns a new instance, separate from the one held in presenter.
     */
    override fun createPresenter(): RxLifecycleBase? {
        return newPresenter()
    }

    /**
     * Casts the host to PyBuyerOrderActivity, so attaching this fragment to any other activity
     * throws a ClassCastException here.
     */
    override fun initView(view: View) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        orderList = ArrayList()
        payContainer = view.findViewById(R.id.pay_container)
        emptyLayout = view.findViewById(R.id.layout_empty)
        recyclerView = view.findViewById(R.id.recycler_view)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        val layoutManager = LinearLayoutManager(BaseApplication.get())
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView?.layoutManager = layoutManager
        adapter = PyOrderAdapter(BaseApplication.get())
        // Gives the adapter the empty list so it has items before the first response.
        adapter!!.setItems(orderList!!)
        recyclerView?.adapter = adapter
        adapter!!.setListener(this)
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        // Created here because payWithAlipay and onEventMainThread both dereference handler with
        // !!, so it must exist before any payment result arrives.
        handler = ResultHandler(activity as PyBuyerOrderActivity)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_common_refresh_py_ars
    }

    /**
     * Runs on lazy load. It sets the area, reloads page 1 and requests pay types; that response
     * then posts launchPayment.
     */
    override fun loadData() {
        presenter = newPresenter()
        Config.setAreaName(Constant.AREA_ARS)
        resetPageAndLoad()
        presenter.loadPayTypes("PY")
    }

    /**
     * Resets both loadMode and pageNum so the response replaces the list from the first page.
     */
    private fun resetPageAndLoad() {
        loadMode = 1
        pageNum = 1
        presenter.loadOrderList(pageNum, "阿根廷区")
    }

    /**
     * Order being paid. Repay and relogin clicks set it, pay responses overwrite it, onResume
     * reads it from the cache, and onPaySuccess sends it on.
     */
    private var orderId: String? = null
    private var payPassword: String? = null
    private var payWa: String? = null
    private var payAa: String? = null
    private var payAg: String? = null
    /**
     * The pay-type values below come from onPayTypesLoaded, and only payHmwa and payAa are passed
     * on, to presenter.show.
     */
    private var payAgMax: String? = null
    private var payHmwa: String? = null
    private var hfRate: BigDecimal? = null
    /**
     * Row index saved by the refund and receipt dialogs, so their results update that same row.
     */
    private var selectedPosition = 0
    /**
     * 0 allows one status poll after a mini-program payment. Polling sets it to 1, and opening a
     * new mini program sets it back to 0.
     */
    private var payCallbackHandled = 0

    override fun onResume() {
        super.onResume()

        // Queries the payment status when coming back from a WeChat mini-program payment started here
        try {
            // Polls only when the marker under HF_WX_PAY_FROM_TYPE names this fragment and an
            // order id is cached under the fragment's name. onPaySubmitted and onRefundResult
            // write both keys, and onPayStatus clears them on status "01" or "02".
            if (!Util.isExistDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")) {
                return
            }
            val hfWxPayFromType = Util.readObject(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE") as String
            if (hfWxPayFromType != "PyBuyerArsFragment") {
                return
            }
            if (!Util.isExistDataCache(BaseApplication.get(), "PyBuyerArsFragment")) {
                return
            }
            orderId = Util.readObject(BaseApplication.get(), "PyBuyerArsFragment") as String
            LogUtil.getInstance().i(TextUtils.isEmpty(orderId))
            if (!TextUtils.isEmpty(orderId)) {
                // onEventMainThread checks the same flag, so the return to the app and the success
                // event together start at most one poll per launch.
                if (payCallbackHandled == 0) {
                    payCallbackHandled = 1
                    presenter.pollPayStatus(orderId!!, Constant.AREA_ARS)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Example: with loadMode 1, a page of 10 rows replaces the list and shows it, while 0 rows
     * hides the list and shows the empty layout. With loadMode 2, a failed page 3 sets pageNum
     * back to 2, so the next load-more asks for 3 again.
     */
    override fun onOrderList(model: BaseModel<PyOrderBean>) {
        if (model.isSuccess()) {
            if (loadMode == 1) {
                orderList!!.clear()
                // From here orderList is the response's own list, so later appends go into it.
                orderList = model.getResult().getContent()
                if (orderList!!.size > 0) {
                    refreshLayout?.visibility = View.VISIBLE
                    emptyLayout?.visibility = View.GONE
                    adapter!!.setItems(orderList!!)
                    adapter!!.notifyDataSetChanged()
                } else {
                    refreshLayout?.visibility = View.GONE
                    emptyLayout?.visibility = View.VISIBLE
                }
            } else if (loadMode == 2) {
                val keyEndDateOrder = model.getResult().getContent()
                orderList!!.addAll(keyEndDateOrder)
                adapter!!.setItems(orderList!!)
                adapter!!.notifyDataSetChanged()
            }
        } else if (loadMode == 2) pageNum--
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        // Ends the spinner after the delay whatever the response, then reloads page 1 in replace
        // mode.
        refreshlayout.finishRefresh(1000)
        pageNum = 1
        loadMode = 1
        presenter.loadOrderList(pageNum, "阿根廷区")
    }

    override fun onLoadMore(refreshlayout: RefreshLayout) {
        refreshlayout.finishLoadMore(1000)
        // pageNum is advanced before the request, so the page requested is always the one after
        // the last page loaded.
        ++pageNum
        // Tells onOrderList to append this page instead of replacing the list.
        loadMode = 2
        presenter.loadOrderList(pageNum, "阿根廷区")
    }

    override fun showMessage(message: String) {
        toastShow(message)
    }

    /**
     * Rows with txStatus "03" to "06" open the result screen; any other status copies the order
     * id. The size check guards only an empty list.
     */
    override fun onItemClick(position: Int) {
        if (orderList!!.size > 0) {
            val orderId = orderList!![position].getId()
            val txStatus = orderList!![position].getTxStatus()
            val daiBot = orderList!![position].getDaiBot()
            if (txStatus == "03" || txStatus == "04" || txStatus == "05" || txStatus == "06") {
                Config.setAreaName(Constant.AREA_ARS)
                val intent = Intent(activity, PyResultActivity::class.java)
                    .putExtra("orderId", orderId)
                    .putExtra("daiBot", daiBot)
                startActivity(intent)
            } else {
                onReceiveClick(position)
            }
        }
    }

    /**
     * Taken from the clicked row by repay and relogin clicks. txStatus decides which request
     * onPaySelected sends.
     */
    private var daiBot: String? = null
    private var txStatus: String? = null

    /**
     * Stores the row's fields and dims the background; pay types are not reloaded on this path.
     */
    override fun onRepayClick(position: Int) {
        if (orderList!!.size > 0 && position >= 0) {
            daiBot = orderList!![position].getDaiBot()
            orderId = orderList!![position].getId()
            gameId = orderList!![position].getGameId()
            txStatus = orderList!![position].getTxStatus()
            Config.setAreaName(Constant.AREA_ARS)
            presenter.dimBackground()
        }
    }

    /**
     * Stores the row's fields, then loads pay types, which posts launchPayment; the picker answers
     * through onPaySelected.
     */
    override fun onReLoginClick(position: Int) {
        if (orderList!!.size > 0 && position >= 0) {
            orderId = orderList!![position].getId()
            daiBot = orderList!![position].getDaiBot()
            gameId = orderList!![position].getGameId()
            txStatus = orderList!![position].getTxStatus()
            Config.setAreaName(Constant.AREA_ARS)
            presenter.loadPayTypes("PY")
        }
    }

    private var gameId: String? = null
    /**
     * An empty txStatus stops with a toast. "00" submits the payment with an empty second
     * argument, "01" requests pay info, and any other status sends nothing.
     */
    override fun onPaySelected(password: String?) {
        payPassword = password
        Config.setAreaName(Constant.AREA_ARS)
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
     * Branches on payType. For HFwa the page path is the miniapp path plus "?p=", the pre-order id
     * and "&s=app"; e.g. "pages/pay" with id "77" gives "pages/pay?p=77&s=app". Any other type
     * besides HMwa is treated as an Alipay form.
     */
    override fun onPaySubmitted(model: BaseModel<PayOrderBean>) {
        if (!model.isSuccess() || model.getResult() == null) {
            toastShow(model.getMessage())
            return
        }
        val payType = model.getResult().getPayType()
        orderId = model.getResult().getOrderId()
        if ("HFwa" == payType) {
            payCallbackHandled = 0
            val ghOldId = model.getResult().getWxApp()
            val payInfo: com.alibaba.fastjson.JSONObject? =
                JSON.parseObject(model.getResult().getMiniapp_data())
            val ghId = payInfo!!.getString("gh_id")
            val pagePath: String = payInfo!!.getString("path") + "?p=" +
                    model!!.result.getPre_order_id() + "&s=app"
            // Both keys are written before the mini program opens, so onResume can find them when
            // the user comes back.
            Util.saveObject(
                BaseApplication.get(),
                "PyBuyerArsFragment",
                "HF_WX_PAY_FROM_TYPE"
            )
            Util.saveObject(BaseApplication.get(), orderId, "PyBuyerArsFragment")
            MiniProgramLauncher.openMiniProgramWithApp(activity, ghOldId, ghId, pagePath)
        } else if ("HMwa" == payType) {
            payCallbackHandled = 0
            val hmPayInfo: com.alibaba.fastjson.JSONObject? =
                JSON.parseObject(model.getResult().getMiniapp_data())
            val hmGhId = hmPayInfo!!.getString("gh_id")
            val hmPagePath = hmPayInfo.getString("path")
            Util.saveObject(BaseApplication.get(), orderId, "PyBuyerArsFragment")
            Util.saveObject(
                BaseApplication.get(),
                "PyBuyerArsFragment",
                "HF_WX_PAY_FROM_TYPE"
            )
            MiniProgramLauncher.openMiniProgram(activity, hmGhId, hmPagePath)
        } else {
            val payForm = model.getResult().getForm()
            payWithAlipay(payForm)
        }
    }

    /**
     * A failure whose message contains the timeout phrase shows a toast and reloads page 1. A
     * success is handled like onPaySubmitted, but with no HFwa branch.
     */
    override fun onRefundResult(model: BaseModel<PayOrderBean>) {
        if (!model.isSuccess() || model.getResult() == null) {
            val message = model.getMessage()
            if (message.contains("该交易已超时")) {
                toastShow("当前订单交易已超时，已生成新的订单，请等待1分钟后继续支付")
                resetPageAndLoad()
            } else {
                toastShow(model.getMessage())
            }
            return
        }
        val payType = model.getResult().getPayType()
        orderId = model.getResult().getOrderId()
        if ("HMwa" == payType) {
            payCallbackHandled = 0
            val hmPayInfo: com.alibaba.fastjson.JSONObject? =
                JSON.parseObject(model.getResult().getMiniapp_data())
            val hmGhId = hmPayInfo!!.getString("gh_id")
            val hmPagePath = hmPayInfo.getString("path")
            Util.saveObject(BaseApplication.get(), orderId, "PyBuyerArsFragment")
            Util.saveObject(
                BaseApplication.get(),
                "PyBuyerArsFragment",
                "HF_WX_PAY_FROM_TYPE"
            )
            MiniProgramLauncher.openMiniProgram(activity, hmGhId, hmPagePath)
        } else {
            val payForm = model.getResult().getForm()
            payWithAlipay(payForm)
        }
    }

    /**
     * Opens LoginLinkActivity directly from the row. daiBot and gameId are stored in fields, but
     * the order id stays local.
     */
    override fun onContinuePayClick(position: Int) {
        val orderId = orderList!![position].getId()
        daiBot = orderList!![position].getDaiBot()
        gameId = orderList!![position].getGameId()
        Config.setAreaName(Constant.AREA_ARS)
        val intent = Intent(activity, LoginLinkActivity::class.java)
            .putExtra("orderId", orderId)
            .putExtra("daiBot", daiBot)
            .putExtra("gameId", gameId)
        startActivity(intent)
    }

    override fun onReceiveClick(position: Int) {
        val cm = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the row's id as plain text under a fixed label.
        val mClipData = ClipData.newPlainText("label", orderList!![position].getId().toString())
        if (mClipData != null) {
            cm.setPrimaryClip(mClipData)
            toastShow("复制订单号成功")
        }
    }

    /**
     * Only rows whose daiBot is "H" get the refund dialog. The position is kept for
     * onRefundSuccess.
     */
    override fun onRefundClick(position: Int) {
        val orderId = orderList!![position].getId()
        if ("H" == orderList!![position].getDaiBot()) {
            selectedPosition = position
            presenter.showRefundDialog(activity, orderId)
        }
    }

    override fun onViewProgressClick(position: Int) {
        val orderId = orderList!![position].getId()
        // Same "H" check as refunds; the position is kept for onReceiveResult.
        if ("H" == orderList!![position].getDaiBot()) {
            selectedPosition = position
            presenter.showConfirmReceiveDialog(activity, orderId)
        }
    }

    /**
     * On success the saved row gets new status codes in place, and only that item is redrawn;
     * nothing is reloaded.
     */
    override fun onRefundSuccess(model: BaseModel<Any>) {
        hideLoading()
        if (model.isSuccess()) {
            toastShow("申请退款成功")
            val order = orderList!![selectedPosition]
            order.setTxStatus("51")
            order.setExStatus("39")
            adapter!!.notifyItemChanged(selectedPosition)
        } else {
            toastShow(model.getMessage())
        }
    }

    /**
     * Same in-place update as onRefundSuccess, with this action's status codes.
     */
    override fun onReceiveResult(model: BaseModel<Any>) {
        hideLoading()
        if (model.isSuccess()) {
            toastShow("确认收货成功")
            val order = orderList!![selectedPosition]
            order.setTxStatus("20")
            order.setExStatus("17")
            adapter!!.notifyItemChanged(selectedPosition)
        } else {
            toastShow(model.getMessage())
        }
    }

    /**
     * "01" and "02" both clear the two cached keys so a later resume does not poll again, and only
     * "02" continues to onPaySuccess. Other statuses show the server message and keep the keys.
     */
    override fun onPayStatus(model: BaseModel<PyPayBean>) {
        hideLoading()
        if (!model.isSuccess() || model.getResult() == null) {
            hideLoading()
            toastShow(model.getMessage())
            return
        }
        if (model.getResult().getTxStatus() == "01") {
            toastShow("支付失败")
            if (Util.isExistDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")) {
                Util.clearDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")
            }
            if (Util.isExistDataCache(BaseApplication.get(), "PyBuyerArsFragment")) {
                Util.clearDataCache(BaseApplication.get(), "PyBuyerArsFragment")
            }
        } else if (model.getResult().getTxStatus() == "02") {
            toastShow("支付成功")
            if (Util.isExistDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")) {
                Util.clearDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")
            }
            if (Util.isExistDataCache(BaseApplication.get(), "PyBuyerArsFragment")) {
                Util.clearDataCache(BaseApplication.get(), "PyBuyerArsFragment")
            }
            onPaySuccess()
        } else {
            hideLoading()
            toastShow(model.getMessage())
        }
    }

    /**
     * payV2 blocks, so it runs on a new thread. The result map goes to handler as message 1 and is
     * handled on the main looper handler was created on.
     */
    private fun payWithAlipay(b: String) {
        val runnable = Runnable {
            val alipay = PayTask(activity)
            val result = alipay.payV2(b, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            handler!!.sendMessage(msg)
        }
        val payThread = Thread(runnable)
        payThread.start()
    }

    /**
     * Inner class, so it reads orderId and presenter from the fragment. The activity is held
     * weakly; once it is collected, messages are dropped.
     */
    inner class ResultHandler(activity: PyBuyerOrderActivity) : Handler() {
        private val activityRef: WeakReference<PyBuyerOrderActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            val activity = activityRef.get() ?: return
            when (msg.what) {
                1 -> {
                    // The SDK's result map is cast unchecked into PayResult.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        activity.toastShow("支付成功")
                        onPaySuccess()
                    } else {
                        activity.toastShow("支付失败")
                    }
                }

                // Message 2 comes from the mini-program success event and polls with whichever
                // orderId was set last.
                2 -> if (!TextUtils.isEmpty(orderId)) {
                    activity.showLoading()
                    presenter.pollPayStatus(orderId!!, Constant.AREA_ARS)
                } else {
                    activity.toastShow("订单Id获取异常，刷新列表查看")
                }

                else -> {}
            }
        }
    }

    private var handler: ResultHandler? = null
    /**
     * Reacts only to USER_HF_WX_PAY_SUCCESS events whose type is this fragment's name, and shares
     * payCallbackHandled with onResume.
     */
    @Subscribe
    override fun onEventMainThread(event: MessageEvent) {
        val msgInfo = event.getMessage()
        if (msgInfo == "USER_HF_WX_PAY_SUCCESS" && event.getType() == "PyBuyerArsFragment") {
            if (payCallbackHandled == 0) {
                payCallbackHandled = 1
                handler!!.sendEmptyMessage(2)
            }
        }
    }

    /**
     * Values are stored only on success, but launchPayment is posted either way, so after a
     * failure the picker uses earlier or null values.
     */
    override fun onPayTypesLoaded(model: BaseModel<PayTypeAllBean>) {
        if (model.isSuccess() && model.getResult() != null) {
            payWa = model.getResult().getWa()
            payAa = model.getResult().getAa()
            payHmwa = model.getResult().getHmwa()
            hfRate = model.getResult().getHfRate()
            payAg = model.getResult().getAg()
            payAgMax = model.getResult().getAgMax().toString()
        }
        // Posting to the main looper runs the picker after this callback returns.
        Handler(Looper.getMainLooper()).post {
            launchPayment()
        }
    }

    private fun launchPayment() {
        presenter.show(activity, payContainer, payHmwa, payAa)
    }

    /**
     * Order: start LoginLinkActivity with the stored order fields, finish the host activity, then
     * post PY_PAY_SUCCESS.
     */
    private fun onPaySuccess() {
        val intent = Intent(activity, LoginLinkActivity::class.java)
            .putExtra("orderId", orderId)
            .putExtra("daiBot", daiBot)
            .putExtra("gameId", gameId)
        startActivity(intent)
        if (activity != null) {
            activity!!.finish()
        }
        EventBus.getDefault().post(MessageEvent("PY_PAY_SUCCESS"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initView.
        EventBus.getDefault().unregister(this)
    }

    private var viewCache: HashMap<*, *>? = null

    fun clearCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

}
