/*
 * Shows the buyer's paged order list for the RU area and runs payment, receipt-confirmation and
 * refund actions from its rows through PyOrderPresenter2. The presenter calls back into this
 * fragment (onOrderList, onPayTypesLoaded, onPaySubmitted, onRefundResult, onPayStatus and the
 * dialog results), and each callback updates orderList, the adapter or the shared order fields. A
 * row action first copies that row's orderId, daiBot, gameId and txStatus into fields. The
 * presenter then shows the pay picker, and onPaySelected chooses the request from the stored
 * txStatus. An Alipay result comes back from a worker thread through PaymentHandler. A WeChat
 * mini-program payment is confirmed by polling: cache keys are written before launch and read back
 * in onResume, or an EventBus event arrives, and payHandled keeps either path from starting a
 * second poll.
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
import com.trello.rxlifecycle2.LifecycleProvider
import java.lang.ref.WeakReference
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the presenter's view, the adapter's row-action listener and the pay-type callback, so
 * all three report straight into the fields below.
 */
class PyBuyerRuFragment : LazyLoadFragments(), OnRefreshListener, OnLoadMoreListener, PyOrderView,
    PyOrderAdapter.OrderActionListener, PayTypeCallback {

    /**
     * Created in initView, so any adapter call that arrives before initView would throw.
     */
    private lateinit var adapter: PyOrderAdapter
    private var emptyLayout: LinearLayout? = null
    /**
     * Row positions from the adapter index straight into this list. A refresh replaces it with the
     * server's list, and a load-more appends to it.
     */
    private var orderList: MutableList<ContentBean> = mutableListOf()
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * Handed to the presenter in startPayment as the container for the pay picker.
     */
    private var payContainer: LinearLayout? = null

    companion object {

    }

    /**
     * 当前订单 orderId
     */
    private var orderId: String? = null

    /**
     * Created in initView. payByAlipay and the EventBus handler both post to it, so they depend on
     * initView having run.
     */
    private lateinit var handler: PaymentHandler
    /**
     * Kept from onPaySelected and forwarded unchanged to payOrder or loadPayInfo.
     */
    private var payPassword: String? = null


    private var waPayCode: String? = null
    private var aaPayCode: String? = null
    private var agPayCode: String? = null

    private var agMaxAmount: String? = null
    /**
     * Of the pay-type values filled in by onPayTypesLoaded, startPayment passes hmwaPayCode and
     * aaPayCode to the picker.
     */
    private var hmwaPayCode: String? = null
    private var hfRate: BigDecimal? = null

    //选择当前的下标
    private var selectedPosition: Int = 0
    /**
     * 0 means no status poll is pending. onResume or the success event sets it to 1 before
     * polling. onPayStatus resets it to 0 only on status "01", so later resumes stay silent after
     * any other outcome.
     */
    private var payHandled = 0                 // 防重复成功回调

    /**
     * daiBot and txStatus come from the row last acted on. txStatus picks the request in
     * onPaySelected, and daiBot is forwarded to LoginLinkActivity after a successful payment.
     */
    private var daiBot: String? = null
    private var txStatus: String? = null

    private val logger: LogUtil = LogUtil.getInstance()


    /**
     * 当前页号（从 1 开始）
     */
    private var pageNum = 1
    /**
     * onOrderList reads this: 1 replaces the list with the response, 2 appends the response to it.
     */
    private var loadMode: Int = 1  //1下拉刷新，2上拉加载


    /**
     * RxLifecycle
     */
    private val lifecycleProvider: LifecycleProvider<Lifecycle.Event> =
        AndroidLifecycle.createLifecycleProvider(this)

    /**
     * 游戏Id
     */
    private var gameId: String? = null

    /**
     * MVP 的 Presenter
     */
    private var presenter: PyOrderPresenter2 = newPresenter()

    /**
     * Builds a new PyOrderPresenter2 for the base class in the same way as newPresenter; it is a
     * separate instance from the presenter field.
     */
    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    /**
     * 创建 Presenter
     */
    protected fun newPresenter(): PyOrderPresenter2 {
        // Wires the fragment and the RxLifecycle provider into the presenter, so requests are tied
        // to this fragment's lifecycle events.
        return PyOrderPresenter2(this, this, lifecycleProvider)
    }

    /**
     * 视图初始化
     */
    override fun initView(view: View) {
        // EventBus throws if the same subscriber registers twice, and initView can run again while
        // the fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        orderList = ArrayList()
        payContainer = view.findViewById(R.id.pay_container)
        emptyLayout = view.findViewById(R.id.empty_layout)
        recyclerView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById(R.id.refreshLayout)


        // Uses the application context, so the layout manager and adapter hold no reference to the
        // activity.
        val layoutManager = LinearLayoutManager(BaseApplication.get()).apply {
            orientation = RecyclerView.VERTICAL
        }
        recyclerView?.layoutManager = layoutManager
        // 初始化适配器，并绑定数据
        adapter = PyOrderAdapter(BaseApplication.get())

        // Gives the adapter its (still empty) list before it is attached, so the first layout pass
        // has data to bind.
        adapter.setItems(orderList) // 先设置数据
        recyclerView?.adapter = adapter
        adapter.setListener(this)


        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)

        // 在 initView() 方法中初始化 Handler
        val orderActivity = activity as PyBuyerOrderActivity
        // Assumes the host activity is PyBuyerOrderActivity; any other host makes this cast throw.
        handler = PaymentHandler(orderActivity)
    }


    /**
     * 加载数据
     */
    override fun loadData() {
        // Replaces the presenter with a fresh one each time data loads. Config.setAreaName below
        // sets the area that the following requests run under.
        presenter = newPresenter()
        Config.setAreaName(Constant.AREA_RU)
        // 首次进入页面，拉取第 1 页
        requestFirstPage()
        // The result lands in onPayTypesLoaded, which stores the pay codes and then opens the pay
        // picker through startPayment.
        presenter?.loadPayTypes("PY")


    }

    /**
     *
     * 第一页数据
     */
    private fun requestFirstPage() {
        // Resets to replace mode and page 1, so onOrderList swaps the whole list instead of
        // appending.
        loadMode = 1
        pageNum = 1
        presenter?.loadOrderList(pageNum, "俄罗斯区")
    }

    /**
     * 统一轮询
     */
    override fun onResume() {
        // Resuming after a mini-program payment starts one status poll. It needs both cache
        // entries written in onPaySubmitted/onRefundResult: the owner marker must equal this
        // fragment's name, and the order id is stored under that name.
        super.onResume()
        try {
            if (!Util.isExistDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")) {
                return
            }

            val type = Util.readObject(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE") as String
            if ("PyBuyerRuFragment" != type) {
                return
            }
            if (!Util.isExistDataCache(BaseApplication.get(), "PyBuyerRuFragment")) {
                return
            }
            orderId = Util.readObject(BaseApplication.get(), "PyBuyerRuFragment") as String
            // Logs only whether the cached order id is empty, not the id itself.
            logger.i(TextUtils.isEmpty(orderId))
            if (TextUtils.isEmpty(orderId)
                || payHandled != 0
            ) {
                return
            }
            // Set before the request, so a second resume or the success event cannot start a
            // duplicate poll while this one runs.
            payHandled = 1   // 占位，启动一次轮询
            presenter?.pollPayStatus(orderId, Constant.AREA_RU)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *
     * 获取订单列表
     */
    override fun onOrderList(model: BaseModel<PyOrderBean>?) {
        // The presenter is expected to pass a non-null model; a null model throws here.
        if (model!!.isSuccess) {
            if (loadMode == 1) {
                // 下拉刷新，清空
                orderList.clear()
                val content = model.result.content
                // From here on orderList is the response's own list object, so later load-more
                // pages append into it.
                orderList = content as MutableList<ContentBean>
                // An empty first page hides the refresh layout and shows the empty view instead.
                if (orderList!!.size > 0) {
                    refreshLayout?.visibility = View.VISIBLE
                    emptyLayout?.visibility = View.GONE
                    adapter.setItems(orderList)
                    adapter.notifyDataSetChanged()
                } else {
                    refreshLayout?.visibility = View.GONE
                    emptyLayout?.visibility = View.VISIBLE
                }
                // 上拉加载，获取下一页数据
            } else if (loadMode == 2) {
                val content = model.result.content
                // Appends the new page. A null content list throws.
                orderList.addAll(content!!)
                adapter.setItems(orderList)
                adapter.notifyDataSetChanged()
            }


        } else if (loadMode == 2) pageNum--

    }

    /**
     * 下拉刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The refresh indicator closes after 1000 ms whether or not the response has arrived.
        refreshLayout.finishRefresh(1000)
        pageNum = 1
        loadMode = 1
        presenter?.loadOrderList(pageNum, "俄罗斯区")
    }

    /**
     * 上拉加载
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // The page is advanced before the request. If it fails, onOrderList steps it back: page 3
        // fails, so pageNum returns to 2 and the next pull asks for 3 again.
        pageNum++
        loadMode = 2
        presenter?.loadOrderList(pageNum, "俄罗斯区")
    }


    /**
     * 通用的 Toast / 提示
     */
    override fun showMessage(msg: String) {
        toastShow(msg)
    }

    /**
     * item点击
     */
    override fun onItemClick(position: Int) {
        // Orders with txStatus "03" to "06" open PyResultActivity with their id and daiBot. Any
        // other status copies the order id through onReceiveClick.
        if (orderList!!.size > 0) {
            val normalId = orderList!![position].id
            val itemTxStatus = orderList!![position].txStatus
            val itemDaiBot = orderList!![position].daiBot
            if ("03" != itemTxStatus && "04" != itemTxStatus && "05" != itemTxStatus && "06" != itemTxStatus) {
                onReceiveClick(position)
                return
            }
            Config.setAreaName(Constant.AREA_RU)
            startActivity(Intent(activity, PyResultActivity::class.java)
                .putExtra("orderId", normalId)
                .putExtra("daiBot", itemDaiBot))
        }


    }


    /**
     * Stores the row's fields for onPaySelected and jumpToLoginAndFinish, then asks the presenter
     * to dim the background.
     */
    override fun onRepayClick(position: Int) {
        if (orderList!!.size > 0 && position >= 0) {
            orderId = orderList!![position].id
            daiBot = orderList!![position].daiBot
            gameId = orderList!![position].gameId
            txStatus = orderList!![position].txStatus
            Config.setAreaName(Constant.AREA_RU)
            presenter!!.dimBackground()
        }

    }

    /**
     * Stores the same row fields, then reloads the pay types; the callback opens the picker.
     */
    override fun onReLoginClick(position: Int) {
        if (orderList!!.size > 0 && position >= 0) {
            orderId = orderList!![position].id
            daiBot = orderList!![position].daiBot
            gameId = orderList!![position].gameId
            txStatus = orderList!![position].txStatus
            Config.setAreaName(Constant.AREA_RU)
            presenter!!.loadPayTypes("PY")
        }
    }

    /**
     * 选择支付方式
     */
    override fun onPaySelected(payPassword: String?) {
        // Branches on the stored txStatus. Empty shows a hint, "00" places the order with an empty
        // extra argument, "01" requests pay info for the existing order, and any other value sends
        // nothing.
        this.payPassword = payPassword
        Config.setAreaName(Constant.AREA_RU)
        if (TextUtils.isEmpty(txStatus)) {
            toastShow("订单确认中,请退出页面重新尝试")
            return
        }

        if ("00" == txStatus) {
            presenter?.payOrder(orderId, Config.EMPTY, this.payPassword)
        } else if ("01" == txStatus) {
            presenter?.loadPayInfo(orderId, this.payPassword)
        }

    }


    /**
     * 支付方式
     *
     */
    override fun onPaySubmitted(model: BaseModel<PayOrderBean>) {
        // Launch depends on payType. "HFwa" opens a mini-program inside the given app, "HMwa"
        // opens one directly, and anything else treats form as an Alipay order string.
        if (model.isSuccess && model.result != null) {
            val payType = model.result.payType
            orderId = model.result.orderId
            if ("HFwa" == payType) {
                // 启动微信小程序
                val appId = model.result.wxApp
                val miniAppInfo = JSON.parseObject(model.result.miniapp_data)
                val gh_id = miniAppInfo.getString("gh_id")
                val path = miniAppInfo.getString("path")
                val orderQuery = model.result.pre_order_id + "&s=app"
                // Example: path "pages/pay" with pre_order_id "123" gives "pages/pay?p=123&s=app".
                val pagePath = "$path?p=$orderQuery"

                // Written before launch so onResume can find this fragment's marker and the order
                // id once the user comes back. The value comes first and the key second.
                Util.saveObject(BaseApplication.get(), "PyBuyerRuFragment", "HF_WX_PAY_FROM_TYPE")
                Util.saveObject(BaseApplication.get(), orderId, "PyBuyerRuFragment")

                MiniProgramLauncher.openMiniProgramWithApp(activity, appId, gh_id, pagePath)
            } else if ("HMwa" == payType) {
                val miniAppInfo = JSON.parseObject(model.result.miniapp_data)
                val gh_id = miniAppInfo.getString("gh_id")
                val path = miniAppInfo.getString("path")
                Util.saveObject(BaseApplication.get(), orderId, "PyBuyerRuFragment")
                Util.saveObject(BaseApplication.get(), "PyBuyerRuFragment", "HF_WX_PAY_FROM_TYPE")
                MiniProgramLauncher.openMiniProgram(activity, gh_id, path)
            } else {
                val form = model.result.form
                payByAlipay(form)
            }

        } else {
            toastShow(model.message)
        }
    }


    override fun onRefundResult(model: BaseModel<PayOrderBean>?) {
        // On success it launches the same way onPaySubmitted does for "HMwa" and Alipay. On
        // failure, a message containing the timeout text reloads page 1 so the newly created order
        // appears.
        if (model!!.isSuccess && model.result != null) {
            val payType = model.result.payType
            orderId = model.result.orderId
            if (("HMwa" == payType)) {
                val miniAppInfo = JSON.parseObject(model.result.miniapp_data)
                val gh_id = miniAppInfo.getString("gh_id")
                val path = miniAppInfo.getString("path")
                Util.saveObject(BaseApplication.get(), orderId, "PyBuyerRuFragment")
                Util.saveObject(BaseApplication.get(), "PyBuyerRuFragment", "HF_WX_PAY_FROM_TYPE")
                MiniProgramLauncher.openMiniProgram(activity, gh_id, path)

            } else {
                val form = model.result.form
                payByAlipay(form)
            }
        } else {
            val msg: String = model.message
            if (msg.contains("该交易已超时", ignoreCase = false)) {
                toastShow("当前订单交易已超时，已生成新的订单，请等待1分钟后继续支付")
                requestFirstPage()
            } else {
                toastShow(model.message)
            }
        }
    }

    /**
     * 继续填写登陆信息
     */
    override fun onContinuePayClick(position: Int) {
        // Indexes the list without a size check and opens the login-link screen for that row. It
        // also keeps daiBot and gameId in the shared fields.
        val normalId = orderList!![position].id
        daiBot = orderList!![position].daiBot
        gameId = orderList!![position].gameId
        Config.setAreaName(Constant.AREA_RU)
        startActivity(Intent(activity, LoginLinkActivity::class.java)
            .putExtra("orderId", normalId)
            .putExtra("daiBot", daiBot)
            .putExtra("gameId", gameId))

    }

    /**
     * 点击复制订单号
     */
    override fun onReceiveClick(position: Int) {
        val clipboard =
            requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies only the order id as plain text. The clip label is not shown to the user.
        val clip = ClipData.newPlainText("label", orderList!![position].id.toString())
        if (null != clip) {
            clipboard.setPrimaryClip(clip)
            toastShow("复制订单号成功")
        }
    }

    /**
     * Acts only on rows whose daiBot is "H". It remembers the position so the dialog's result
     * callback updates that same row.
     */
    override fun onRefundClick(position: Int) {
        val normalId = orderList!![position].id
        if ("H" != orderList!![position].daiBot) {
            return
        }
        selectedPosition = position
        presenter?.showConfirmReceiveDialog(activity, normalId)
    }


    /**
     * Same "H" check and position bookkeeping as onRefundClick, but this opens the presenter's
     * refund dialog.
     */
    override fun onViewProgressClick(position: Int) {
        val normalId = orderList!![position].id
        if ("H" != orderList!![position].daiBot) {
            return
        }
        selectedPosition = position
        presenter?.showRefundDialog(activity, normalId)
    }


    /**
     * 申请退款结果
     */
    override fun onRefundSuccess(model: BaseModel<Any?>) {
        // Updates the row at selectedPosition to txStatus "51" and exStatus "39" without
        // refetching. selectedPosition is whichever row last opened a dialog.
        hideLoading()
        if (model.isSuccess) {
            toastShow("申请退款成功")
            val bean = orderList!![selectedPosition]
            // 本地修改订单状态
            bean.txStatus = "51"
            bean.exStatus = "39"
            // 刷新Adapter 只刷新点击的那一条数据即可
            adapter.notifyItemChanged(selectedPosition)
        } else {
            toastShow(model.message)
        }
    }

    /**
     * 确定收货结果
     */
    override fun onReceiveResult(model: BaseModel<Any?>) {
        // Marks the row at selectedPosition as txStatus "20" and exStatus "17" locally and redraws
        // only that item.
        hideLoading()
        if (model.isSuccess) {
            toastShow("确认收货成功")
            val bean = orderList!![selectedPosition]
            // 本地修改订单状态
            bean.txStatus = "20"
            bean.exStatus = "17"
            // 刷新Adapter 只刷新点击的那一条数据即可
            adapter.notifyItemChanged(selectedPosition)
        } else {
            toastShow(model.message)
        }
    }


    /**
     * 查询支付订单的结果
     */

    override fun onPayStatus(model: BaseModel<PyPayBean>) {
        // "01" clears both cache keys and resets payHandled so a later payment can poll again.
        // "02" clears the keys and leaves through jumpToLoginAndFinish. Any other status only
        // shows the message and leaves payHandled at 1.
        hideLoading()
        if (model.isSuccess && model.result != null) {
            val txStatus = model.result.txStatus
            if ("01" == txStatus) {
                // 支付失败，清除缓存的支付信息
                toastShow("支付失败")
                payHandled = 0
                if (Util.isExistDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")
                }
                if (Util.isExistDataCache(BaseApplication.get(), "PyBuyerRuFragment")) {
                    Util.clearDataCache(BaseApplication.get(), "PyBuyerRuFragment")
                }
            } else if ("02" == txStatus) {
                // 支付完成
                if (Util.isExistDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.get(), "HF_WX_PAY_FROM_TYPE")
                }
                if (Util.isExistDataCache(BaseApplication.get(), "PyBuyerRuFragment")) {
                    Util.clearDataCache(BaseApplication.get(), "PyBuyerRuFragment")
                }
                toastShow("支付成功")
                jumpToLoginAndFinish()
            } else {
                // 其他状态
                hideLoading()
                toastShow(model.message)
            }
        } else {
            hideLoading()
            toastShow(model.message)
        }
    }

    /**
     * 准备支付宝支付
     */
    private fun payByAlipay(form: String) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a worker thread. Its
        // result map goes back to the main-thread handler as message 1.
        Thread {
            val map = PayTask(activity).payV2(form, true)
            val message = Message().apply {
                what = 1
                obj = map
            }
            handler!!.sendMessage(message)
        }.start()
    }


    /**
     * Mini-program success is reported with this message and type. The payHandled guard means that
     * only one of this event and onResume starts the poll.
     */
    @Subscribe
    override fun onEventMainThread(event: MessageEvent) {
        val message = event.message
        val type = event.type
        if ("USER_HF_WX_PAY_SUCCESS" == message
            && "PyBuyerRuFragment" == type
        ) {
            if (payHandled != 0) return
            payHandled = 1
            handler.sendEmptyMessage(2)
        }
    }

    /**
     *
     * 支付方式列表接口获取成功之后再下单
     */
    override fun onPayTypesLoaded(model: BaseModel<PayTypeAllBean>) {
        // On failure the previous codes are kept, yet the picker is still opened.
        if (model.isSuccess && model.result != null) {
            waPayCode = model.result.wa
            aaPayCode = model.result.aa
            hmwaPayCode = model.result.hmwa
            hfRate = model.result.hfRate
            agPayCode = model.result.ag
            agMaxAmount = model.result.agMax.toString()
        }
        // Posting to the main looper makes sure the picker's views are built on the UI thread.
        Handler(Looper.getMainLooper()).post { startPayment() }
    }


    /**
     * 开始支付
     */
    private fun startPayment() {
        presenter?.show(
            activity,
            payContainer, hmwaPayCode, aaPayCode
        )
    }

    /**
     * 跳转到 LoginLinkActivity，并携带 orderId 等参数，然后 finish 当前 Activity
     */
    private fun jumpToLoginAndFinish() {
        // Uses the orderId, daiBot and gameId currently in the fields. It then finishes the host
        // activity and broadcasts PY_PAY_SUCCESS on EventBus.
        startActivity(
            Intent(
                activity,
                LoginLinkActivity::class.java
            )
                .putExtra("orderId", orderId)
                .putExtra("daiBot", daiBot)
                .putExtra("gameId", gameId)
        )
        activity?.finish()
        EventBus.getDefault().post(MessageEvent("PY_PAY_SUCCESS"))
    }


    /**
     * 内部 Handler：弱引用 Activity，避免内存泄漏（针对支付宝回调 & 轮询）
     */
    inner class PaymentHandler(activity: PyBuyerOrderActivity) : Handler() {
        /**
         * The activity is held weakly; if it has been collected, handleMessage drops the message.
         */
        private val activityRef = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            val orderActivity = activityRef.get()
            if (orderActivity == null) {
                return
            }
            when (msg.what) {
                1 -> {
                    // Message 1 carries the Alipay result map. A resultStatus of "9000" is handled
                    // as success, and every other value as failure.
                    val resultMap = msg.obj as Map<String, String>
                    val payResult = PayResult(resultMap)
                    val resultStatus = payResult.resultStatus
                    if ("9000" == resultStatus) {
                        // 支付成功
                        orderActivity.toastShow("支付成功")
                        jumpToLoginAndFinish()
                    } else {
                        orderActivity.toastShow("支付失败")
                    }
                }

                2 -> {
                    // Message 2 polls the order stored in orderId. The loading shown here is
                    // hidden again in onPayStatus.
                    if (!TextUtils.isEmpty(getOrderId9())) {
                        orderActivity.showLoading()
                        // orderId 保证不为空，可以安全地进行轮询
                        presenter?.pollPayStatus(getOrderId9(), Constant.AREA_RU)
                    } else {
                        // orderId 为空的异常处理，提示刷新列表
                        orderActivity.toastShow("订单Id获取异常，刷新列表查看")
                    }
                }
            }
        }

    }

    /**
     * Returns the current orderId field, which the handler reads when message 2 arrives.
     */
    fun getOrderId9(): String? {
        return orderId
    }


    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration made in initView.
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        // Supplies the layout that holds the list, refresh and empty views, and the pay container
        // looked up in initView.
        return R.layout.fragment_common_refresh_py_ru
    }


}
