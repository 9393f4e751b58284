/*
 * Lists the buyer's payment orders in a paged, pull-to-refresh list and lets the user pay, repay,
 * re-login or copy an order id from each row. PyOrderArsPresenter makes the requests and calls
 * back into getListSuccess, getPaySuccess, rePaySuccess or getError. The action field tells
 * getListSuccess whether an arriving page replaces the list the adapter shows or is appended to
 * it. A pay or repay response yields a form that payOrderInfo hands to the Alipay SDK on a worker
 * thread, and MyHandler brings the result back to the main thread, where success opens the
 * login-link screen and posts an EventBus event.
 */
package com.fentavio.app.activity.me.buyer.pyorder.ars

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.recyclerview.widget.LinearLayoutManager
import android.text.ClipboardManager
import android.view.View

import com.alipay.sdk.app.PayTask
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.loginlink.ars.LoginLinkArsActivity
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
import com.fentavio.app.util.Util

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_me_pay_order.*

import org.greenrobot.eventbus.EventBus

class PyOrderArsActivity : BaseActivity(), PyOrderArsView, OnRefreshListener,
    OnLoadMoreListener, PyOrderAdapter.OrderActionListener {

    private lateinit var adapter: PyOrderAdapter
    /**
     * Holds the rows the adapter displays; whenever this reference is reassigned it is passed to
     * adapter.setItems again, so the adapter never keeps showing the old list.
     */
    private lateinit var list: MutableList<PyOrderBean.ContentBean>
    private lateinit var mHandler: MyHandler
    /**
     * Set from each pay or repay response and read by MyHandler after a successful payment, so it
     * names the order that was last sent to Alipay.
     */
    private var orderId: String? = null
    var log: LogUtil = LogUtil.getInstance()
    /**
     * The last page merged into list; it resets to 1 on refresh and only grows when a load-more
     * page arrives.
     */
    private var page = 1
    /**
     * Chooses how getListSuccess merges a page: 1 replaces the list and toggles the empty view, 2
     * appends.
     */
    private var action = 1
    /**
     * Built in the field initializer through the overridden createPresenter, so it exists before
     * onCreate runs.
     */
    private var presenter: PyOrderArsPresenter = createPresenter()

    override fun createPresenter(): PyOrderArsPresenter {
        return PyOrderArsPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_pay_order)
        initView()
        initData()
    }

    private fun initView() {
        // Handler() binds to the current thread's looper; initView runs from onCreate on the main
        // thread, so payment results are handled there.
        mHandler = MyHandler(this)
        imgBack.setOnClickListener {
            finish()
        }

        list = ArrayList()
        val linearLayoutManager = LinearLayoutManager(BaseApplication.get())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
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

    override fun rePaySuccess(model: BaseModel<PayOrderBean>?) {
        // The !! throws if the presenter delivers null. On success the returned form goes to
        // Alipay and orderId is kept for the follow-up screen.
        if (model!!.isSuccess()) {
            val form = model.result.form
            orderId = model.result.orderId
            payOrderInfo(form)
        } else {
            toastShow(model.message)
        }
    }

    override fun getPaySuccess(model: BaseModel<PayOrderBean>?) {
        if (model!!.isSuccess()) {
            val form = model.result.form
            orderId = model.result.orderId
            payOrderInfo(form)
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Failed responses are ignored here; a failed load-more therefore leaves page unchanged, and
     * the same page is requested again next time.
     */
    override fun getListSuccess(orderModel: BaseModel<PyOrderBean>?) {
        if (orderModel!!.isSuccess()) {
            if (action == 1) {
                list.clear()
                list = orderModel.result.content
                if (list.size > 0) {
                    refreshLayout.visibility = View.VISIBLE
                    noData.visibility = View.GONE
                    adapter.setItems(list)
                    adapter.notifyDataSetChanged()
                } else {
                    refreshLayout.visibility = View.GONE
                    noData.visibility = View.VISIBLE
                }
            } else if (action == 2) {
                val content = orderModel.getResult().getContent()
                // Example: page is 1, load-more asks for 2, and only when page 2 arrives does page
                // become 2.
                page++
                list.addAll(content)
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
        // The spinner closes after a 1000 ms delay whatever the response, so it does not wait for
        // the request.
        refreshLayout.finishRefresh(1000)
        page = 1
        action = 1
        presenter.loadPYOrder(page)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // The page number is advanced once the next page arrives, so the second load-more asks for page 3.
        action = 2
        presenter.loadPYOrder(page + 1)
    }

    override fun onItemClick(position: Int) {
        val id = list[position].id
        val txStatus = list[position].txStatus
        // Orders in these four statuses open the result screen; for any other status a tap copies
        // the order id instead.
        if (txStatus == "03" || txStatus == "04" || txStatus == "05" || txStatus == "06") {
            val intent = Intent(this, PyResultActivity::class.java)
                .putExtra("orderId", id)
            startActivity(intent)
        } else {
            onReceiveClick(position)
        }
    }

    override fun onRepayClick(position: Int) {
        val id = list[position].id
        // Both repay and continue-pay pass the same "AA" argument; their responses both end in
        // payOrderInfo.
        presenter.rePayOrder(id, "AA")
    }

    override fun onContinuePayClick(position: Int) {
        val id = list[position].id
        presenter.payOrder(id, "", "AA")
    }

    override fun onReLoginClick(position: Int) {
        val id = list[position].id
        val intent = Intent(this, LoginLinkArsActivity::class.java)
            .putExtra("orderId", id)
        startActivity(intent)
    }

    override fun onReceiveClick(position: Int) {
        // At SDK level 11 and above the id is written through the text-based ClipboardManager;
        // below it, a plain-text ClipData is set as the primary clip.
        if (Util.getSDKVersionNumber() >= 11) {
            val cbm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cbm.text = list[position].id
        } else {
            val cbm = getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            val clipData = ClipData.newPlainText(null, list[position].id)
            cbm.setPrimaryClip(clipData)
        }
        toastShow("复制订单号成功")
    }

    // This screen offers no refund or progress action for an order.
    override fun onRefundClick(position: Int) {
    }

    override fun onViewProgressClick(position: Int) {
    }

    private fun payOrderInfo(form: String) {
        // payV2 blocks until the Alipay flow returns, so it runs on a new thread and its result
        // map travels back to the main thread as a message.
        val payRunnable = Runnable {
            val alipay = PayTask(this@PyOrderArsActivity)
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
     * Holds the activity only weakly, so a payment result that arrives late does not keep a
     * finished screen alive; such a message is dropped.
     */
    private class MyHandler(activity: PyOrderArsActivity) : Handler() {
        private val mActivity: WeakReference<PyOrderArsActivity?>

        override fun handleMessage(msg: Message) {
            if (mActivity.get() == null) {
                return
            }
            val activity = mActivity.get()
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val result = PayResult(msg.obj as Map<String, String>)
                    result.result
                    val resultStatus = result.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus == "9000") {
                        activity?.toastShow("支付成功")
                        // On success the order moves on to the login-link screen with the stored
                        // orderId, this screen closes, and PY_PAY_SUCCESS is posted for other
                        // subscribers.
                        if (activity != null) {
                            val intent = Intent(activity, LoginLinkArsActivity::class.java)
                                .putExtra("orderId", activity.orderId)
                            activity.startActivity(intent)
                        }
                        activity?.finish()
                        EventBus.getDefault().post(MessageEvent("PY_PAY_SUCCESS"))
                    } else {
                        activity?.toastShow("支付失败")
                    }
                }
                else -> {}
            }
        }

        init {
            mActivity = WeakReference(activity)
        }
    }

    companion object {
        /**
         * The message code for payment results; handleMessage ignores every other code.
         */
        const val SDK_PAY_FLAG = 0
    }
}
