/*
 * Shows the RU-area CDK buyer order list with pull-to-refresh and load-more, and turns row buttons
 * into presenter requests whose replies come back through the CdkOrderView callbacks. Before each
 * list request the `type` field is set (1 reload, 2 append), and onOrderListLoaded reads it to
 * decide how to merge the rows. A pay row goes through checkPayOrder, then onPayOrderChecked, then
 * an Alipay call on a worker thread, whose result comes back through MessageHandler. The two
 * dialogs call queryPayOrder or submitPayOrder, and relogin stores orderId before
 * checkCdkLoginFlag so the login-screen callbacks can read it.
 */
package com.fentavio.app.activity.me.buyer.cdkorder

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkey.cdkresult.CDKResultActivity
import com.fentavio.app.activity.buy.cdkey.login.CDKLoginActivity
import com.fentavio.app.activity.buy.cdkey.loginlocal.CDKLoginLocalActivity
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
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.dialog2.LayoutDialog
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

class CDKBuyerRuFragment : LazyLoadFragments(), OnLoadMoreListener, OnRefreshListener, CdkOrderView, CDKOrderAdapter.OrderActionListener {

    private val logUtil: LogUtil = LogUtil.getInstance()
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyView: LinearLayout? = null
    private lateinit var adapter: CDKOrderAdapter
    private lateinit var orderList: MutableList<CDKOrderBean.ContentBean>
    /**
     * Number of the last page merged into orderList; it only moves forward after a successful
     * append, and onRefresh and reloadList reset it to 1.
     */
    private var page = 1
    /**
     * Merge mode read by onOrderListLoaded: 1 replaces the rows and toggles the empty view, 2
     * appends them, 3 replaces them without toggling.
     */
    private var type = 1
    private var confirmDialog: LayoutDialog? = null
    private var cancelDialog: LayoutDialog? = null
    private lateinit var handler: MessageHandler
    /**
     * Shared between onPayOrderChecked or onReloginClick, which write it, and the two login
     * callbacks, which read it, so it holds whichever order was handled last.
     */
    private var orderId: String? = null
    private var payTypeWa: String? = null
    private var payTypeAa: String? = null
    private var payTypeAg: String? = null
    private var payTypeAgMax: String? = null
    /**
     * loadData swaps in a fresh instance before its first request, so every list, pay and dialog
     * request after that goes through the new one.
     */
    private var presenter: CdkOrderPresenter = newPresenter()

    companion object {}

    /**
     * Returns an instance separate from the `presenter` field.
     */
    override fun createPresenter(): RxLifecycleBase? = newPresenter()

    protected fun newPresenter() = CdkOrderPresenter(this)

    /**
     * Loads page 1 in reload mode and asks for the pay types under key "K"; the replies arrive in
     * onOrderListLoaded and onPayTypesLoaded.
     */
    override fun loadData() {
        presenter = newPresenter()
        reloadList()
        presenter.loadPayTypes("K")
    }

    /**
     * orderList starts as an empty list handed to the adapter. The cast below throws
     * ClassCastException if the host is not a CDKBuyerOrderActivity.
     */
    override fun initView(view: View) {
        orderList = ArrayList()
        emptyView = view.findViewById(R.id.empty_view)
        recyclerView = view.findViewById(R.id.recycler_view)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        recyclerView?.layoutManager = LinearLayoutManager(BaseApplication.get()).apply { orientation = RecyclerView.VERTICAL }
        adapter = CDKOrderAdapter(BaseApplication.get())
        adapter.setData(orderList, Constant.AREA_RU)
        recyclerView?.adapter = adapter
        adapter.setListener(this)
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        handler = MessageHandler(activity as CDKBuyerOrderActivity)
    }

    private fun reloadList() {
        type = 1
        page = 1
        presenter.loadOrders(page, Constant.AREA_RU)
    }

    override fun getLayoutId(): Int = R.layout.fragment_common_refresh_cdk_buyer

    override fun showToast(msg: String) {
        toastShow(msg)
    }

    /**
     * model!! throws on a null reply. On success the returned form goes to the Alipay SDK, and the
     * order id is kept for the login screen opened after payment.
     */
    override fun onPayOrderChecked(model: BaseModel<PayOrderCheckBean>?) {
        if (model!!.isSuccess) {
            val sdkCodeUrl = model.result.form
            orderId = model.result.orderId
            payByAlipay(sdkCodeUrl)
        } else {
            toastShow(model.message)
        }
    }

    override fun onSteamLoginRequired(account: String?, password: String?) {
        TODO("Not yet implemented")
    }

    override fun onTokenValid() {
        TODO("Not yet implemented")
    }

    override fun onPayTypesLoaded(model: BaseModel<PayTypeAllBean>) {
        // Fields change only on a successful reply with a result, so a failed reply keeps the
        // values from before.
        if (model.isSuccess && model.result != null) {
            payTypeWa = model.result.wa
            payTypeAa = model.result.aa
            payTypeAg = model.result.ag
            payTypeAgMax = model.result.agMax.toString()
        }
    }

    override fun onPyOrderCreated(model: BaseModel<PyOrderResultBean>?) {
        if (model!!.isSuccess) {
            val code = model.result.txStatus
            // Only txStatus "50" or "51" counts as success and reloads page 1; any other status
            // shows the failure toast.
            if (code == "50" || code == "51") {
                toastShow("申请成功")
                reloadList()
            } else {
                toastShow("申请失败")
            }
        } else {
            toastShow(model.message)
        }
    }

    override fun onPyOrderQueried(model: BaseModel<PyOrderResultBean>?) {
        if (model!!.isSuccess) {
            val code = model.result.txStatus
            // Only txStatus "20" counts as success and reloads the list.
            if (code == "20") {
                toastShow("确认收货成功")
                reloadList()
            } else {
                toastShow("确认收货失败")
            }
        } else {
            toastShow(model.message)
        }
    }

    override fun onCdkLoginEnabled() {
        val intent = Intent(BaseApplication.get(), CDKLoginActivity::class.java)
            .putExtra("orderId", orderId)
            .putExtra("area", Constant.AREA_RU)
        startLoginScreen(intent)
    }

    override fun onCdkLoginDisabled() {
        val intent = Intent(BaseApplication.get(), CDKLoginLocalActivity::class.java)
            .putExtra("orderId", orderId)
            .putExtra("area", Constant.AREA_RU)
        startLoginScreen(intent)
    }

    private fun startLoginScreen(intent: Intent) {
        // A detached fragment cannot start activities, so the application context is used instead,
        // and that needs FLAG_ACTIVITY_NEW_TASK.
        if (isAdded) {
            startActivity(intent)
        } else {
            BaseApplication.get().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun onVpnConfirmed() {
    }

    override fun onPayTypeSelected(payType: String?) {
    }

    override fun onPayResultFetched(model: BaseModel<PyOrderResultBean>?) {
    }

    override fun onOrderListLoaded(model: BaseModel<CDKOrderBean>?) {
        hideLoading()
        // On failure nothing changes, including page, so a retried load-more asks for the same
        // page again.
        if (model!!.isSuccess) {
            if (type == 1) {
                // The old list is cleared before the reference is swapped for the response list,
                // and setData then points the adapter at the new list. When the new list is empty,
                // the adapter keeps the cleared old list while the RecyclerView is hidden.
                orderList.clear()
                orderList = model.result.content
                if (orderList.size > 0) {
                    refreshLayout?.visibility = View.VISIBLE
                    emptyView?.visibility = View.GONE
                    adapter.setData(orderList, Constant.AREA_RU)
                    adapter.notifyDataSetChanged()
                } else {
                    refreshLayout?.visibility = View.GONE
                    emptyView?.visibility = View.VISIBLE
                }
            } else if (type == 2) {
                // Example: page 1, load-more asks for page 2, the reply succeeds, page becomes 2,
                // and the next load-more asks for 3.
                page++
                orderList.addAll(model.result.content)
                adapter.setData(orderList, Constant.AREA_RU)
                adapter.notifyDataSetChanged()
            } else if (type == 3) {
                orderList.clear()
                orderList = model.result.content
                adapter.setData(orderList, Constant.AREA_RU)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The header closes after one second, whatever the request returns.
        refreshLayout.finishRefresh(1000)
        type = 1
        page = 1
        presenter.loadOrders(page, Constant.AREA_RU)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The footer closes after one second, whatever the request returns.
        refreshLayout.finishLoadMore(1000)
        // The next page is requested and the page is advanced once it loads, and type 2 makes the
        // response append to the current rows.
        type = 2
        presenter.loadOrders(page + 1, Constant.AREA_RU)
    }

    override fun onItemClick(position: Int) {
        val id = orderList[position].id
        val status = orderList[position].txStatus
        // Only txStatus "02" or "05" opens the result screen; every other status copies the order
        // id instead.
        if (status == "02" || status == "05") {
            val intent = Intent(activity, CDKResultActivity::class.java)
                .putExtra("orderId", id)
                .putExtra("area", Constant.AREA_RU)
            startActivity(intent)
        } else {
            onCopyClick(position)
        }
    }

    override fun onCancelClick(position: Int) {
        if (Util.isFastDoubleClick()) return
        // This local value shadows the field, which is only set once onPayOrderChecked succeeds.
        val orderId = orderList[position].id
        // Checks the order with pay type "AA"; a successful reply in onPayOrderChecked starts the
        // Alipay flow.
        presenter.checkPayOrder(orderId, "AA", Constant.AREA_RU)
    }

    override fun onReloginClick(position: Int) {
        if (Util.isFastDoubleClick()) return
        // Stored in the field because onCdkLoginEnabled or onCdkLoginDisabled reads it when the
        // flag check answers.
        orderId = orderList[position].id
        presenter.checkCdkLoginFlag()
    }

    override fun onCopyClick(position: Int) {
        val cmb = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the id as plain text; onItemClick also falls back to this for rows that cannot
        // open a result screen.
        val clipData = ClipData.newPlainText("label", orderList[position].id.toString())
        if (clipData == null) return
        cmb.setPrimaryClip(clipData)
        toastShow("复制订单号成功")
    }

    override fun onRefundClick(position: Int) {
        if (Util.isFastDoubleClick()) return
        val orderId = orderList[position].id
        // The refund button opens the dialog whose OK calls queryPayOrder.
        showConfirmDialog(orderId)
    }

    override fun onConfirmClick(position: Int) {
        if (Util.isFastDoubleClick()) return
        val orderId = orderList[position].id
        // The confirm button opens the dialog whose OK calls submitPayOrder.
        showCancelDialog(orderId)
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on its own thread, and the result map is
     * posted to the handler as what 1. requireActivity throws here if the fragment has been
     * detached by the time the thread runs.
     */
    private fun payByAlipay(sdkCodeUrl: String) {
        val runnable = Runnable {
            val alipay = PayTask(requireActivity())
            val result = alipay.payV2(sdkCodeUrl, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            handler.sendMessage(msg)
        }
        val payThread = Thread(runnable)
        payThread.start()
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds it, which is the
     * thread running initView. The activity is held weakly, so a message arriving after it is
     * collected is dropped.
     */
    inner class MessageHandler(context: CDKBuyerOrderActivity) : Handler() {
        private val mActivity = WeakReference(context)

        override fun handleMessage(msg: Message) {
            if (mActivity.get() == null) return
            val mainActivity = mActivity.get() as CDKBuyerOrderActivity
            when (msg.what) {
                1 -> {
                    @Suppress("UNCHECKED_CAST")
                    val map = msg.obj as Map<String, String>
                    val result = PayResult(map)
                    val resultStatus = result.resultStatus
                    // Only resultStatus "9000" takes the success branch: it checks the login flag,
                    // closes the host activity and posts CDK_PAY_SUCCESS on the EventBus.
                    if (resultStatus == "9000") {
                        mainActivity.toastShow("支付成功")
                        presenter.checkCdkLoginFlag()
                        mainActivity.finish()
                        EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"))
                    } else {
                        mainActivity.toastShow("支付失败")
                    }
                }
            }
        }
    }

    private fun showConfirmDialog(orderId: String) {
        // The dialog is built on first use and reused later. Its listeners are set again on every
        // show, so OK acts on the latest orderId.
        if (confirmDialog == null) {
            confirmDialog = LayoutDialog(requireActivity(), R.style.customDialog, R.layout.dialog_cdk_order_confirm)
        }
        confirmDialog?.setCanceledOnTouchOutside(false)
        confirmDialog?.show()

        val okBtn = confirmDialog?.findViewById<View>(R.id.okBtn) as Button
        val viewById = confirmDialog?.findViewById<View>(R.id.cancel) as ImageView
        okBtn.setOnClickListener {
            try {
                if (Util.isFastDoubleClick()) return@setOnClickListener
                // The dialog stays open after OK; it closes only through the cancel image or
                // onDestroy.
                presenter.queryPayOrder(orderId, Constant.AREA_RU)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        viewById.setOnClickListener { confirmDialog?.dismiss() }
    }

    private fun showCancelDialog(orderId: String) {
        if (cancelDialog == null) {
            cancelDialog = LayoutDialog(requireActivity(), R.style.customDialog, R.layout.dialog_cdk_order_cancel)
        }
        cancelDialog?.setCanceledOnTouchOutside(false)
        cancelDialog?.show()

        val okBtn = cancelDialog?.findViewById<View>(R.id.okBtn) as Button
        val viewById = cancelDialog?.findViewById<View>(R.id.cancel) as ImageView
        okBtn.setOnClickListener {
            try {
                if (Util.isFastDoubleClick()) return@setOnClickListener
                // The reply arrives in onPyOrderCreated, which reloads the list on success.
                presenter.submitPayOrder(orderId, Constant.AREA_RU)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        viewById.setOnClickListener { cancelDialog?.dismiss() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Showing dialogs are dismissed here so their windows do not stay up after the fragment is
        // gone.
        if (confirmDialog?.isShowing == true) {
            confirmDialog?.dismiss()
        }
        if (cancelDialog?.isShowing == true) {
            cancelDialog?.dismiss()
        }
    }
}
