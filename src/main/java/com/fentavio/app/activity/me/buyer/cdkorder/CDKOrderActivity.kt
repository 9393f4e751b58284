/*
 * Shows the buyer's CDK orders as a list that supports pull-to-refresh and load-more, and handles
 * taps on each row. Each resume resets to page 1 and asks the presenter for orders. The presenter
 * answers through getListSuccess, which reads the shared action field to decide whether to replace
 * or append rows. A re-pay request comes back through getPaySuccess, and its form string goes to
 * the Alipay SDK on a worker thread. MyHandler brings the SDK result back to the main thread; on
 * status 9000 it opens the login screen for the stored orderId and posts an EventBus event.
 */
package com.fentavio.app.activity.me.buyer.cdkorder

import android.annotation.SuppressLint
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
import com.fentavio.app.activity.buy.cdkey.cdkresult.CDKResultActivity
import com.fentavio.app.activity.buy.cdkey.login.CDKLoginActivity
import com.fentavio.app.adapter.CDKOrderAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.CDKOrderBean
import com.fentavio.app.entity.CDKOrderCheckBean
import com.fentavio.app.entity.PayResult
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import kotlinx.android.synthetic.main.activity_me_cdk_order.*
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * Serves as the presenter's view and as the listener for both refresh gestures and the adapter's
 * row actions, so every callback ends up in this class.
 */
class CDKOrderActivity : BaseActivity(), CDKOrderView,
    OnRefreshListener, OnLoadMoreListener, CDKOrderAdapter.CDKOrderItemClickListener {

    /**
     * Built while the object is constructed, before onCreate runs; createPresenter passes the
     * activity as both constructor arguments.
     */
    private val presenter: CDKOrderPresenter = createPresenter()

    private lateinit var mHandler: MyHandler
    private lateinit var adapter: CDKOrderAdapter
    /**
     * Rows shown by the adapter. A full reload swaps in the response's list object, so
     * adapter.setData must run again after each swap.
     */
    private lateinit var list: MutableList<CDKOrderBean.ContentBean>

    /**
     * Highest page appended so far. It only grows after a load-more succeeds.
     */
    private var page = 1
    /**
     * Set before each request and read when its response arrives: 1 replaces rows and toggles the
     * empty view, 2 appends, 3 replaces without toggling.
     */
    private var action = 1
    var log: LogUtil = LogUtil.getInstance()

    /**
     * Filled from the re-pay response and read by MyHandler once payment finishes.
     */
    private var orderId: String? = null

    companion object {
        const val SDK_PAY_FLAG = 0
    }

    override fun createPresenter(): CDKOrderPresenter {
        return CDKOrderPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_cdk_order)
        initView()
    }

    /**
     * 初始化view
     */
    private fun initView(){
        // A no-argument Handler binds to the Looper of the thread that creates it, here the main
        // thread, so pay results are handled on the UI thread.
        mHandler = MyHandler(this)

        imgBack.setOnClickListener { finish() }

        list = mutableListOf()
        val linearLayoutManager = LinearLayoutManager(BaseApplication.get())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager

        adapter = CDKOrderAdapter(BaseApplication.get())
        adapter.setData(list, Constant.AREA_CHINA)

        recyclerView.adapter = adapter
        adapter.setListener(this)

        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
    }

    /**
     * 初始化数据
     */
    private fun initData(){

        action = 1
        page = 1

        presenter.loadCDKOrder(page)
    }

    /**
     * activity从后台重新回到前台时被调用
     */
    override fun onResume() {
        super.onResume()

        // onResume also follows onCreate, so the first load happens here, and every return to this
        // screen reloads page 1.
        initData()
    }

    override fun getError(msg: String) {

        toastShow(msg)
    }

    override fun getPaySuccess(model: BaseModel<CDKOrderCheckBean>?) {
        // A null model throws; a model without success only shows its message.
        val orderModel: BaseModel<CDKOrderCheckBean> = model ?: throw NullPointerException()
        if (orderModel.isSuccess) {
            val form = orderModel.result.form
            orderId = orderModel.result.orderId
            payOrderInfo(form)
        } else {
            toastShow(orderModel.message)
        }
    }

    override fun getListSuccess(orderModel: BaseModel<CDKOrderBean>?) {
        val cdkOrderModel: BaseModel<CDKOrderBean> = orderModel ?: throw NullPointerException()
        if (cdkOrderModel.isSuccess) {
            // With action 1, an empty result hides refreshLayout and shows noData; any row shows
            // the list instead.
            if (action == 1) {
                list.clear()
                list = cdkOrderModel.result.content
                if (list.size > 0) {
                    refreshLayout.visibility = View.VISIBLE
                    noData.visibility = View.GONE

                    adapter.setData(list, Constant.AREA_CHINA)
                    adapter.notifyDataSetChanged()
                } else {
                    refreshLayout.visibility = View.GONE
                    noData.visibility = View.VISIBLE
                }


            } else if (action == 2) {
                // Example: with page 1, load-more requests 2, and page becomes 2 only here. A
                // failed load-more leaves page as it was, so the next attempt asks for the same
                // page.
                page++
                list.addAll(cdkOrderModel.result.content)
                adapter.setData(list, Constant.AREA_CHINA)
                adapter.notifyDataSetChanged()
            } else if (action == 3) {
                list.clear()
                list = cdkOrderModel.result.content
                adapter.setData(list, Constant.AREA_CHINA)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Ends the refresh animation after 1000 ms whether or not the response has arrived.
        refreshLayout.finishRefresh(1000)
        page = 1
        action = 1
        presenter.loadCDKOrder(page)
    }

    /**
     * 上拉刷新
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        action = 2
        // Asks for the next page without changing page; getListSuccess advances it.
        presenter.loadCDKOrder(page + 1)
    }

    /**
     *  item点击事件
     */
    override fun onCDKOrderItem(position: Int) {
        val id = list[position].id
        val status = list[position].txStatus
        // Status "02" or "05" opens the result screen with the order id; any other status copies
        // the id instead.
        if (status == "02" || status == "05"){
            val intent = Intent(this, CDKResultActivity::class.java).putExtra("orderId", id)
            startActivity(intent)
        }else {
            copy(position)
        }

    }

    /**
     * 重新支付
     */
    override fun rePay(position: Int) {

        val id = list[position].id
        // Sends the order id with the fixed code "AA"; the answer arrives in getPaySuccess.
        presenter.rePayCDK(id,"AA")
    }

    /**
     * 重新登录
     */
    override fun reLogin(position: Int) {
        val id = list[position].id
        val intent = Intent(this, CDKLoginActivity::class.java).putExtra("orderId", id)
        startActivity(intent)

    }

    /**
     * 复制
     */
    override fun copy(position: Int) {

        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The elvis return skips the copy and the toast if no ClipData is produced.
        val clipData: ClipData = ClipData
            .newPlainText("label", list[position].id.toString())
            ?: return
        clipboard.setPrimaryClip(clipData)
        toastShow("复制订单号成功")
    }

    /**
     * 支付宝
     */
    private fun payOrderInfo(info: String) {
        // payV2 blocks until the user finishes paying. Its result map is wrapped in a Message
        // tagged SDK_PAY_FLAG and handed to mHandler.
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(this)
            // 调用支付接口，获取支付结果
            val result: MutableMap<String, String> = alipay.payV2(info, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Holds the activity only weakly, so a pending pay result does not keep a destroyed activity
     * alive; if the activity is gone, the message is dropped.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler(activity: CDKOrderActivity) : Handler() {
        private val mActivity: WeakReference<CDKOrderActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {

            if (mActivity.get() == null) {
                return
            }
            val activity = mActivity.get()
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // The cast relies on msg.obj being the map that payV2 returned.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.resultStatus
                    // Only status 9000 opens the login screen with the saved orderId, closes this
                    // screen and posts CDK_PAY_SUCCESS for other subscribers. Every other status
                    // only shows a toast.
                    if (resultStatus == "9000") {
                        activity?.toastShow("支付成功")
                        activity?.startActivity(
                            Intent(activity, CDKLoginActivity::class.java)
                                .putExtra("orderId", activity.orderId)
                        )
                        activity?.finish()
                        EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"))
                    } else {
                        activity?.toastShow("支付失败")
                    }
                }
            }
        }
    }

}
