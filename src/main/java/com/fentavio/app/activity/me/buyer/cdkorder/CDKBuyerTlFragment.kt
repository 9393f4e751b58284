/*
 * Shows the buyer's CDK orders for the TL area in a paged pull-to-refresh list and runs the
 * actions each order row offers. The presenter fetches data and calls back into the view methods
 * here, and `loadType`, set before each list request, decides how the returned page is merged into
 * `orderList`. Row taps arrive from the adapter and go either to a confirmation dialog or straight
 * to a presenter check; most callbacks then toast and reload page 1. For payment, a checked pay
 * order yields a form string that is sent to Alipay on a worker thread, and the result returns to
 * `PayResultHandler` on the main thread. The `orderId` field is shared state: row clicks and pay
 * checks write it, and the login-screen launches read it.
 */
package com.fentavio.app.activity.me.buyer.cdkorder

import android.app.Activity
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

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus

class CDKBuyerTlFragment : LazyLoadFragments(),
    OnLoadMoreListener,
    OnRefreshListener,
    CdkOrderView,
    CDKOrderAdapter.OrderActionListener {
    private val logUtil = LogUtil.getInstance()
    /**
     * Replaced by `loadData`, so every request after the first lazy load goes to the instance
     * created there.
     */
    private var presenter: CdkOrderPresenter = newPresenter()

    private var emptyView: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * Number of the last page merged into the list; it starts at 1 and only a successful load-more
     * raises it.
     */
    private var pageNo = 1

    /// 1 ： 第一次打开列表  2： 加载更多  3： 刷新
    private var loadType = 1

    /**
     * `orderList` is swapped for the server's list on a first load, so the adapter has to be
     * handed the new reference through `setData` each time.
     */
    private lateinit var adapter: CDKOrderAdapter
    private lateinit var orderList: MutableList<CDKOrderBean.ContentBean>

    /**
     * Both dialogs are built on first use and then reused; `onDestroy` dismisses whichever one is
     * still showing.
     */
    private var confirmDialog: LayoutDialog? = null
    private var cancelDialog: LayoutDialog? = null

    /**
     * Initialized in `initView`, which must run before any payment result can arrive.
     */
    private lateinit var handler: PayResultHandler
    /**
     * Written by `onReloginClick` and `onPayOrderChecked`, and read when the login screens are
     * launched.
     */
    private var orderId: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_common_refresh_cdk_buyer
    /**
     * Hands the base class its own presenter instance, separate from the `presenter` field.
     */
    override fun createPresenter(): com.fentavio.app.base.RxLifecycleBase = newPresenter()

    protected fun newPresenter(): CdkOrderPresenter {
        return CdkOrderPresenter(this)
    }

    override fun initView(view: View) {
        orderList = ArrayList()
        emptyView = view.findViewById(R.id.empty_view)
        recyclerView = view.findViewById(R.id.recycler_view)
        refreshLayout = view.findViewById(R.id.refreshLayout)

        recyclerView?.layoutManager = LinearLayoutManager(BaseApplication.get()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        adapter = CDKOrderAdapter(BaseApplication.get())
        adapter.setData(orderList, Constant.AREA_TL)
        recyclerView?.adapter = adapter
        adapter.setListener(this)

        refreshLayout?.setOnLoadMoreListener(this)
        refreshLayout?.setOnRefreshListener(this)

        // The host must be `CDKBuyerOrderActivity`; any other activity makes this cast throw.
        val parentActivity = activity as CDKBuyerOrderActivity
        handler = PayResultHandler(parentActivity)
    }

    override fun loadData() {
        presenter = newPresenter()
        reloadOrders()
    }

    /**
     * Resets to page 1 in first-load mode, so a reload after an action also switches between the
     * list and the empty view.
     */
    private fun reloadOrders() {
        loadType = 1
        pageNo = 1
        presenter.loadOrders(pageNo, Constant.AREA_TL)
    }

    override fun showToast(msg: String) {
        toastShow(msg)
    }

    override fun onPayOrderChecked(model: BaseModel<PayOrderCheckBean>?) {
        // `model!!` throws on a null response, so the presenter must always pass a model.
        if (model!!.isSuccess) {
            val payInfo = model.result.form
            orderId = model.result.orderId
            // The form string and the stored `orderId` both come from the same checked result.
            payWithAlipay(payInfo)

        } else {
            toastShow(model.message)
        }
    }

    override fun onPyOrderQueried(model: BaseModel<PyOrderResultBean>?) {
        if (model!!.isSuccess) {
            // Only status "20" counts as success here; a successful call with any other status
            // shows the failure toast and leaves the list unchanged.
            if (model.result.txStatus == "20") {
                toastShow("确认收货成功")
                reloadOrders()
            } else {
                toastShow("确认收货失败")
            }
        } else {
            toastShow(model.message)
        }
    }

    override fun onSteamLoginRequired(orderId: String?, area: String?) {
        TODO("Not yet implemented")
    }

    override fun onTokenValid() {
        TODO("Not yet implemented")
    }

    override fun onPayTypesLoaded(model: BaseModel<PayTypeAllBean>?) {
        TODO("Not yet implemented")
    }


    override fun onPyOrderCreated(model: BaseModel<PyOrderResultBean>?) {

        if (model!!.isSuccess) {
            // Both "50" and "51" count as success and trigger a reload of the first page.
            when (model.result.txStatus) {
                "50", "51" -> {
                    toastShow("申请成功")
                    reloadOrders()
                }
                else -> {
                    toastShow("申请失败")
                }
            }
        } else {
            toastShow(model.message)
        }
    }


    override fun onOrderListLoaded(model: BaseModel<CDKOrderBean>?) {
        // The loading indicator is hidden before the success check, so it also closes on failure;
        // a failed response leaves the list untouched and shows no toast.
        hideLoading()
        if (model!!.isSuccess) {
            when (loadType) {
                1 -> {
                    // Clears the previous list, which the adapter still holds, and then adopts the
                    // server's list as the new backing list.
                    orderList.clear()
                    orderList = model.result.content
                    if (orderList.size > 0) {
                        refreshLayout?.visibility = View.VISIBLE
                        emptyView?.visibility = View.GONE
                        adapter.setData(orderList, Constant.AREA_TL)
                        adapter.notifyDataSetChanged()

                    } else {
                        refreshLayout?.visibility = View.GONE
                        emptyView?.visibility = View.VISIBLE
                    }
                }
                2 -> {
                    // Advances only after the page has actually arrived. For example, with
                    // `pageNo` at 1, `onLoadMore` requests page 2 and this makes it 2; if the
                    // request fails, `pageNo` stays at 1 and the next attempt asks for page 2
                    // again.
                    pageNo++
                    orderList.addAll(model.result.content)
                    adapter.setData(orderList, Constant.AREA_TL)
                    adapter.notifyDataSetChanged()
                }
                3 -> {
                    orderList.clear()
                    orderList = model.result.content
                    adapter.setData(orderList, Constant.AREA_TL)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The header closes after a fixed 1000 ms delay, however long the request takes.
        refreshLayout.finishRefresh(1000);

        pageNo = 1
        // Refresh uses first-load mode, so a refresh that returns nothing hides the list and shows
        // the empty view.
        loadType = 1
        presenter.loadOrders(pageNo, Constant.AREA_TL)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000);
        // The next page is requested and the page advances once it loads. For example, page 2 is
        // requested when the first page of results was page 1.
        loadType = 2
        presenter.loadOrders(pageNo + 1, Constant.AREA_TL)
    }

    override fun onItemClick(pos: Int) {
        val orderId = orderList[pos].id
        // Orders in status "02" or "05" open the result screen; any other status copies the order
        // id instead.
        when (orderList[pos].txStatus) {
            "02", "05" -> {
                startActivity(
                    Intent(activity, CDKResultActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("area", Constant.AREA_TL)
                )
            }
            else -> {
                onCopyClick(pos)
            }
        }
    }

    override fun onReloginClick(pos: Int) {
        // `isFastDoubleClick` drops repeated taps; the same guard is used by the refund, confirm
        // and cancel handlers and by the dialog buttons.
        if (Util.isFastDoubleClick()) return
        // Stored before the check, because `onVpnConfirmed` and `onCdkLoginEnabled` read it when
        // they build their intents.
        orderId = orderList[pos].id
        presenter.checkCdkLoginFlag()
    }

    override fun onCopyClick(pos: Int) {
        val cmb: ClipboardManager = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val label = "label"
        val valueCopy = orderList[pos].id.toString()
        // If no clip is created, the method returns without showing a toast.
        val clipData = ClipData.newPlainText(label, valueCopy) ?: return
        cmb.setPrimaryClip(clipData)
        toastShow("复制订单号成功")
    }

    override fun onRefundClick(pos: Int) {
        if (Util.isFastDoubleClick()) return
        val orderId = orderList[pos].id
        // The confirm dialog's OK button queries the order, and the result comes back through
        // `onPyOrderQueried`.
        showConfirmDialog(orderId)
    }

    override fun onConfirmClick(pos: Int) {
        if (Util.isFastDoubleClick()) return
        val orderId = orderList[pos].id
        // This opens the cancel dialog, whose OK button submits the order; the result comes back
        // through `onPyOrderCreated`.
        showCancelDialog(orderId)
    }

    override fun onCancelClick(pos: Int) {
        if (Util.isFastDoubleClick()) return
        val orderId = orderList[pos].id
        // A successful check continues in `onPayOrderChecked`, which starts the Alipay payment.
        presenter.checkPayOrder(orderId, "AA", Constant.AREA_TL)
    }

    private fun payWithAlipay(payInfo: String) {
        // `payV2` blocks until the Alipay flow ends, so it runs on a new thread and hands its
        // result map to the main-thread handler with `what = 1`.
        val payRunnable = Runnable {
            val alipay = PayTask(requireActivity() as Activity)
            val result = alipay.payV2(payInfo, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            handler.sendMessage(msg)
        }
        val thread = Thread(payRunnable)
        thread.start()

    }

    private fun showConfirmDialog(orderId: String) {
        if (confirmDialog == null) {
            confirmDialog =
                LayoutDialog(requireActivity() as Context, R.style.customDialog, R.layout.dialog_cdk_order_confirm)
        }
        confirmDialog?.setCanceledOnTouchOutside(false)
        confirmDialog?.show()
        // The dialog layout must contain an `okBtn` Button and a `cancel` ImageView, otherwise
        // these casts throw.
        val okBtn = confirmDialog?.findViewById<View>(R.id.okBtn) as Button
        val cancelBtn = confirmDialog?.findViewById<View>(R.id.cancel) as ImageView
        // The listeners are set again on every show, so the reused dialog acts on the `orderId`
        // passed this time rather than an earlier one.
        okBtn.setOnClickListener {
            try {
                if (Util.isFastDoubleClick()) return@setOnClickListener
                presenter.queryPayOrder(orderId, Constant.AREA_TL)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        cancelBtn.setOnClickListener {
            confirmDialog?.dismiss()
        }
    }

    private fun showCancelDialog(orderId: String) {
        if (cancelDialog == null) {
            cancelDialog =
                LayoutDialog(requireActivity() as Context, R.style.customDialog, R.layout.dialog_cdk_order_cancel)
        }
        cancelDialog?.setCanceledOnTouchOutside(false)
        cancelDialog?.show()
        val okBtn = cancelDialog?.findViewById<View>(R.id.okBtn) as Button
        val cancelBtn = cancelDialog?.findViewById<View>(R.id.cancel) as ImageView
        okBtn.setOnClickListener {
            try {
                if (Util.isFastDoubleClick()) return@setOnClickListener
                presenter.submitPayOrder(orderId, Constant.AREA_TL)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        cancelBtn.setOnClickListener {
            cancelDialog?.dismiss()
        }
    }

    override fun onVpnConfirmed() {
        startActivity(
            Intent(activity, CDKLoginLocalActivity::class.java)
                .putExtra("orderId", orderId)
                .putExtra("area", Constant.AREA_TL)
        )
    }

    override fun onCdkLoginEnabled() {
        // The `isAdded` check stops `startActivity` from running on a fragment that is no longer
        // attached.
        if (isAdded) startActivity(
            Intent(activity, CDKLoginActivity::class.java)
                .putExtra("orderId", orderId)
                .putExtra("area", Constant.AREA_TL)
        )
    }

    override fun onCdkLoginDisabled() {
    }

    override fun onPayTypeSelected(code: String?) {
    }

    override fun onPayResultFetched(model: BaseModel<PyOrderResultBean>?) {
    }

    /**
     * The no-argument `Handler()` binds to the looper of the thread that creates it, which is the
     * main thread because `initView` creates it.
     */
    inner class PayResultHandler(context: CDKBuyerOrderActivity) : Handler() {

        /**
         * If the activity has been collected, the message is dropped without a toast.
         */
        private val activityRef: WeakReference<CDKBuyerOrderActivity> = WeakReference(context)

        override fun handleMessage(msg: Message) {
            activityRef.get()?.let { parentActivity ->
                when (msg.what) {
                    1 -> {
                        @Suppress("UNCHECKED_CAST")
                        val resultMap = msg.obj as Map<String, String>
                        val payResult = PayResult(resultMap)
                        val resultStatus = payResult.resultStatus
                        // 9000 is Alipay's success status; every other status is treated as a
                        // failure.
                        if (resultStatus == "9000") {
                            parentActivity.toastShow("支付成功")
                            // The login-flag check is started before the host finishes, and the
                            // success event is posted after it.
                            presenter.checkCdkLoginFlag()
                            parentActivity.finish()
                            EventBus.getDefault().post(MessageEvent("CDK_PAY_SUCCESS"))
                        } else {
                            parentActivity.toastShow("支付失败")
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any dialog still showing so that its window is not left attached to a finished
        // activity.
        confirmDialog?.let {
            if (it.isShowing) {
                confirmDialog?.dismiss()
            }
        }

        cancelDialog?.let {
            if (it.isShowing) {
                cancelDialog?.dismiss()
            }
        }
    }

    companion object
}
