/*
 * Shows the buyer's orders as a paged, pull-to-refresh list, loads pages through the presenter and
 * handles taps on each order's action buttons. Presenter callbacks bring results back:
 * `getListSuccess` uses the `action` field to decide whether to replace or append the list, and
 * the two pay callbacks supply a payment form and order id. `payOrderInfo` runs the Alipay
 * `PayTask` on a worker thread and hands its result to `MyHandler` on the thread that created the
 * handler. On status "9000" it opens the next screen with the stored `orderId`, finishes and posts
 * an EventBus event.
 */
package com.fentavio.app.activity.me.buyer.pyorder.ru

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.alipay.sdk.app.PayTask
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.loginlink.ars.LoginLinkArsActivity
import com.fentavio.app.activity.buy.py.loginlink.ru.LoginLinkRUActivity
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

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus

class PyOrderRuActivity : BaseActivity(), PyOrderRuView, OnRefreshListener, OnLoadMoreListener, PyOrderAdapter.OrderActionListener {

    /**
     * Created in `initView`, called from `onCreate`, so it is bound to the main thread's Looper
     * and exists before any payment result is posted to it.
     */
    private lateinit var mHandler: MyHandler
    var log: LogUtil = LogUtil.getInstance()
    override fun createPresenter(): PyOrderRuPresenter {
        return PyOrderRuPresenter(this, this)
    }

    /**
     * Set by the pay callbacks before payment starts; `MyHandler` reads it after a successful
     * payment to pass on to `LoginLinkArsActivity`.
     */
    private var orderId: String? = null
    /**
     * Last page already merged into `list`.
     */
    private var page: Int = 1
    /**
     * 1 replaces the list and switches between the list and the empty view, 2 appends and advances
     * `page`, 3 replaces without touching the empty view.
     */
    private var action: Int = 1
    private var presenter: PyOrderRuPresenter = createPresenter()
    /**
     * Shared with the adapter by reference; because `getListSuccess` reassigns it, each branch
     * calls `setItems` again so the adapter sees the new list.
     */
    private lateinit var list: MutableList<PyOrderBean.ContentBean>
    private lateinit var adapter: PyOrderAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_pay_order)
        initView()
        initData()

    }

    private fun initView() {
        mHandler = MyHandler(this)
        this.findViewById<ImageView>(R.id.imgBack)!!.setOnClickListener {
            finish()
        }
        list = ArrayList()
        val layoutManager = LinearLayoutManager(BaseApplication.get())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        this.findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = layoutManager
        adapter = PyOrderAdapter(BaseApplication.get())
        adapter.setItems(list)
        this.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        adapter.setListener(this)
        this.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(this)
        this.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener(this)
    }

    private fun initData() {
        action = 1
        page = 1
        // The first load uses action 1, so an empty first page shows the no-data view.
        presenter.loadPYOrder(page)
    }

    override fun getError(msg: String) {
        toastShow(msg)
    }

    /**
     * Handled the same way as `getPaySuccess`: a successful response stores the order id and
     * starts payment with its form, otherwise the server message is shown.
     */
    override fun rePaySuccess(model: BaseModel<PayOrderBean>?) {
        if (model!!.isSuccess) {
            val form = model.result.form
            orderId = model.result.orderId
            payOrderInfo(form)
        } else {
            toastShow(model.message)
        }
    }

    override fun getPaySuccess(model: BaseModel<PayOrderBean>?) {
        if (model!!.isSuccess) {
            val form = model.result.form
            orderId = model.result.orderId
            payOrderInfo(form)
        } else {
            toastShow(model.message)
        }
    }

    /**
     * A response that is not successful is ignored here and leaves the list unchanged.
     */
    override fun getListSuccess(orderModel: BaseModel<PyOrderBean>?) {
        if (orderModel!!.isSuccess) {
            if (action == 1) {
                list.clear()
                // The old list is cleared and then replaced by the response's own list rather than
                // copied into it.
                list = orderModel.result.content
                if (list.size > 0) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.noData)!!.visibility = View.GONE
                    adapter.setItems(list)
                    adapter.notifyDataSetChanged()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.noData)!!.visibility = View.VISIBLE
                }
            } else if (action == 2) {
                // `page` advances only when an appended page arrives. For example, with page 1,
                // load-more requests 2 and, on success, `page` becomes 2. A failed request leaves
                // `page` unchanged, so the next load-more asks for the same page again.
                page += 1
                list.addAll(orderModel.result.content)
                adapter.setItems(list)
                adapter.notifyDataSetChanged()
            } else if (action == 3) {
                list.clear()
                list = orderModel.result.content
                adapter.setItems(list)
                adapter.notifyDataSetChanged()
            }
        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The header closes after 1000 ms whether or not the reload has returned.
        refreshLayout.finishRefresh(1000)
        page = 1
        action = 1
        presenter.loadPYOrder(page)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // Pages count from 1; each load-more asks for the following page and relies on action 2 to
        // append it; page advances once that page has loaded.
        action = 2
        presenter.loadPYOrder(page + 1)
    }

    override fun onItemClick(position: Int) {
        val id = list[position].id
        val txStatus = list[position].txStatus
        // Statuses 03 to 06 open the result screen for the order; any other status copies the
        // order id instead.
        if (txStatus == "03" || txStatus == "04" || txStatus == "05" || txStatus == "06") {
            val intent: Intent = Intent(this@PyOrderRuActivity, PyResultActivity::class.java)
                    .putExtra("orderId", id)
            startActivity(intent)
        } else {
            onReceiveClick(position)
        }
    }

    override fun onRepayClick(position: Int) {
        val id = list[position].id
        // Both pay calls pass the same literal "AA". The response arrives in `rePaySuccess`.
        presenter.rePayOrder( id,"AA")
    }

    override fun onContinuePayClick(position: Int) {
        val id = list[position].id
        // An empty second argument is passed; the response arrives in `getPaySuccess`.
        presenter.payOrder(id, "", "AA")
    }

    override fun onReLoginClick(position: Int) {
        val id = list[position].id
        val intent: Intent = Intent(this@PyOrderRuActivity, LoginLinkRUActivity::class.java)
                .putExtra("orderId", id)
        startActivity(intent)
    }

    override fun onReceiveClick(position: Int) {
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The order id is copied as plain text with no label.
        val mClipData = ClipData.newPlainText(null, list[position].id)
        clipboardManager.primaryClip = mClipData
        toastShow("复制订单号成功")
    }

    // This screen offers no refund or progress action for an order.
    override fun onRefundClick(position: Int) {
    }

    override fun onViewProgressClick(position: Int) {
    }


    /**
     * `payV2` blocks until the payment UI returns, so it runs on a new thread. Its result map
     * travels back as a `Message` tagged `SDK_PAY_FLAG`, so UI work happens on the handler's
     * thread.
     */
    private fun payOrderInfo(form: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this@PyOrderRuActivity)
            val result = alipay.payV2(form, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)

        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Holds the activity weakly so a pending payment message does not keep a finished activity
     * alive; if the activity has been collected, the message is dropped.
     */
    private class MyHandler(activity: PyOrderRuActivity) : Handler() {
        private val mActivity: WeakReference<PyOrderRuActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            if (mActivity.get() == null) {
                return
            }
            val activity = mActivity.get()
            if (msg.what === SDK_PAY_FLAG) {
                // `msg.obj` is cast unchecked to the map that `payV2` returned in `payOrderInfo`.
                val payResult = PayResult(msg.obj as Map<String, String>)
                payResult.result
                val resultStatus = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (resultStatus == "9000") {
                    activity?.toastShow("支付成功")
                    if (activity != null) {
                        // The order id comes from the most recent pay callback.
                        val intent: Intent = Intent(activity, LoginLinkArsActivity::class.java)
                                .putExtra("orderId", activity.orderId)
                        activity.startActivity(intent)
                    }
                    activity?.finish()
                    // The event is posted after `finish` is requested, so other listeners learn of
                    // the payment even though this screen is closing.
                    EventBus.getDefault().post(MessageEvent("PY_PAY_SUCCESS"))
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    activity?.toastShow("支付失败")
                }
            }
        }
    }

    companion object {
        /**
         * The `what` code that links `payOrderInfo` messages to `MyHandler`.
         */
        const val SDK_PAY_FLAG = 0
    }
}
