/*
 * Shows the buyer's paged order list and lets each order be paid again, have its payment
 * continued, be opened in LoginLinkActivity, or have its id copied. The activity asks
 * PyOrderPresenter for pages and gets the answers back through the PyOrderView callbacks. The
 * action field tells getListSuccess whether a page replaces the list (1, from initData or
 * pull-to-refresh) or is appended to it (2, from load-more). Payment callbacks store orderId and
 * pass the returned form to PayTask on a worker thread, and MyHandler receives the result on the
 * main thread. On success MyHandler opens LoginLinkActivity with the stored orderId, finishes this
 * screen and posts an EventBus event.
 */
package com.fentavio.app.activity.me.buyer.pyorder

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import com.alipay.sdk.app.PayTask
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.loginlink.LoginLinkActivity
import com.fentavio.app.activity.buy.py.pyresult.PyResultActivity
import com.fentavio.app.adapter.PyOrderAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.PayOrderBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.entity.PyOrderBean
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.LogUtil
import kotlinx.android.synthetic.main.activity_me_pay_order.*
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

class PyOrderActivity : BaseActivity(),
    PyOrderView,
    OnRefreshListener,
    OnLoadMoreListener,
    PyOrderAdapter.OrderActionListener {

    /**
     * Built when the activity instance is constructed, before onCreate, with this activity passed
     * as both constructor arguments.
     */
    private var presenter = createPresenter()

    override fun createPresenter(): PyOrderPresenter = PyOrderPresenter(this, this)

    private lateinit var mHandler: MyHandler

    /**
     * Set only by the two pay callbacks and read by MyHandler after a successful payment, so it
     * stays null until one of those responses succeeds.
     */
    private var orderId: String? = null

    private lateinit var list: MutableList<PyOrderBean.ContentBean>

    private lateinit var adapter: PyOrderAdapter

    /**
     * Last page merged into list: onLoadMore requests page + 1, and getListSuccess advances page
     * when that response arrives.
     */
    private var page = 1

    /**
     * 1 means the next list response replaces the list, and 2 means it is appended.
     */
    private var action = 1

    var log: LogUtil = LogUtil.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_pay_order)
        initView()
        initData()
    }

    private fun initView() {
        mHandler = MyHandler(this)
        imgBack.setOnClickListener {
            finish()
        }
        // Starts empty so the adapter has a list to show before the first response arrives.
        list = ArrayList(0)
        val manager = LinearLayoutManager(BaseApplication.get())
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        adapter = PyOrderAdapter(BaseApplication.get())
        adapter.setItems(list)
        recyclerView.adapter = adapter
        adapter.setListener(this)
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
    }

    private fun initData() {
        action = 1
        page = 1
        presenter.loadPYOrder(page)
    }

    override fun getError(msg: String) {
        toastShow(msg)
    }

    /**
     * Handled exactly like getPaySuccess: a successful result stores the order id and starts
     * payment with its form, and a failed one shows the server message.
     */
    override fun rePaySuccess(model: BaseModel<PayOrderBean>?) {
        if (model == null) {
            throw NullPointerException()
        }
        if (model.isSuccess) {
            val form = model.result.form
            orderId = model.result.orderId
            payOrderInfo(form)
        } else {
            toastShow(model.message)
        }
    }

    override fun getPaySuccess(model: BaseModel<PayOrderBean>?) {
        if (model == null) {
            throw NullPointerException()
        }
        if (model.isSuccess) {
            val form = model.result.form
            orderId = model.result.orderId
            payOrderInfo(form)
        } else {
            toastShow(model.message)
        }
    }

    override fun getListSuccess(orderModel: BaseModel<PyOrderBean>?) {
        if (orderModel == null) {
            throw NullPointerException()
        }
        // A failed response, or one with any other action value, changes nothing and shows no
        // message.
        if (orderModel.isSuccess && action == 1) {
            list.clear()
            // From here the field refers to the response's own list, so later appends go into that
            // object, and the adapter is handed it again below.
            list = orderModel.result.content
            if (list.size > 0) {
                refreshLayout.visibility = View.VISIBLE
                noData.visibility = View.GONE
                adapter.setItems(list)
                adapter.notifyDataSetChanged()
            } else {
                // With zero orders the refresh layout, and the list inside it, is hidden and the
                // empty view is shown instead.
                refreshLayout.visibility = View.GONE
                noData.visibility = View.VISIBLE
            }
        } else if (orderModel.isSuccess && action == 2) {
            // Example: with page 2 loaded, load-more requests page 3, and this branch sets page to
            // 3 before appending the new orders.
            val mList = orderModel.result.content
            // An empty page appends nothing, but page still advances.
            page += 1
            list.addAll(mList)
            adapter.setItems(list)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The indicator closes after 1000 ms whether or not the request has returned.
        refreshLayout.finishRefresh(1000)
        page = 1
        action = 1
        presenter.loadPYOrder(page)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // The page number advances only once the next page has loaded.
        action = 2
        presenter.loadPYOrder(page + 1)
    }

    override fun onItemClick(position: Int) {
        // Only an empty list is guarded against; the position comes from the adapter.
        if (list.size > 0) {
            val id = list[position].id
            val txStatus = list[position].txStatus
            // Orders in status 03-06 open the result page, others copy the order id
            if (txStatus == "03" || txStatus == "04" || txStatus == "05" || txStatus == "06") {
                Intent(this@PyOrderActivity, PyResultActivity::class.java)
                    .putExtra("orderId", id)
                    .run {
                        startActivity(this)
                    }
            } else {
                onReceiveClick(position)
            }
        }
    }

    override fun onRepayClick(position: Int) {
        val id = list[position].id
        // Both pay actions send the order id with "AA", and their responses come back through
        // rePaySuccess or getPaySuccess.
        presenter.rePayOrder(id, "AA")
    }

    override fun onContinuePayClick(position: Int) {
        val id = list[position].id
        presenter.payOrder(id, "", "AA")
    }

    override fun onReLoginClick(position: Int) {
        val id = list[position].id
        // Opens LoginLinkActivity with the order id as the "orderId" extra, the same extra
        // MyHandler sets after a successful payment.
        Intent(this, LoginLinkActivity::class.java)
            .putExtra("orderId", id)
            .run {
                startActivity(this)
            }
    }

    override fun onReceiveClick(position: Int) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "label" is only the clip description; the pasted text is the order id converted to a
        // string.
        val clip = ClipData.newPlainText("label", list[position].id.toString())
        // If newPlainText gives null, the method returns without setting the clip or showing the
        // toast.
        clipboard.setPrimaryClip(clip ?: return)
        // The toast text tells the user that the order number was copied.
        toastShow("复制订单号成功")
    }

    // This screen offers no refund or progress action for an order.
    override fun onRefundClick(position: Int) {
    }

    override fun onViewProgressClick(position: Int) {
    }

    private fun payOrderInfo(form: String) {
        // payV2 runs on this new thread, and its result map is handed to mHandler instead of
        // touching views from here.
        val payRunnable = Runnable {
            val task = PayTask(this@PyOrderActivity)
            val result = task.payV2(form, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    // Handles the Alipay result on the main thread without leaking the activity
    private class MyHandler internal constructor(activity: PyOrderActivity) :
        Handler() {
        /**
         * The weak reference lets the activity be collected while a payment is still running; a
         * message that arrives afterwards finds no activity and is dropped.
         */
        private val mActivity: WeakReference<PyOrderActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            if (mActivity.get() == null) {
                return
            }
            val activity = mActivity.get()
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val result = msg.obj as Map<String, String>
                    val payResult = PayResult(result)
                    val resultStatus = payResult.resultStatus
                    // Only the status string "9000" counts as success; any other status shows a
                    // failure toast and leaves the screen open.
                    if (resultStatus == "9000") {
                        activity?.toastShow("支付成功")
                        activity?.let {
                            val intent = Intent(it, LoginLinkActivity::class.java)
                                .putExtra("orderId", it.orderId)
                            it.startActivity(intent)
                        }
                        activity?.finish()
                        // EventBus subscribers receive the "PY_PAY_SUCCESS" event after this
                        // screen has started finishing.
                        EventBus.getDefault().post(MessageEvent("PY_PAY_SUCCESS"))
                    } else {
                        activity?.toastShow("支付失败")
                    }
                }
                else -> {
                }
            }
        }
    }

    companion object {
        /**
         * Sent as msg.what by the pay thread; handleMessage ignores messages with any other what
         * value.
         */
        const val SDK_PAY_FLAG = 0
    }
}
