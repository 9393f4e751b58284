/*
 * Shows the user's card orders as a paged list with pull-to-refresh and load-more, driven by
 * CardPaymentPresenter, which answers through the CardPaymentView callbacks. onCreateView binds
 * the views and registers the fragment as refresh listener, then onViewCreated builds the adapter
 * and asks for the "MARKETQQ" notice. Its answer sets the QQ group and triggers the first order
 * load. showCardOrders replaces or appends rows according to loadMode and pageIndex, which are set
 * before each request and read when its result arrives. Row taps come back through
 * OrderActionListener to open the send-info screen, cancel an order, or copy an order id or the QQ
 * group.
 */
package com.fentavio.app.fragment.me.steambalance.tabtwo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.steamcharge.sendinfo.SendChargeInfoActivity
import com.fentavio.app.adapter.CardOrderAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.CardOrderBean
import com.fentavio.app.entity.CheckCardPayBean
import com.fentavio.app.entity.NoticeType
import com.fentavio.app.entity.base.BaseModel
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.LifecycleProvider

/**
 * Acts as the presenter's view and as the adapter's row-action listener, so every result and tap
 * lands in this class.
 */
class CardOrderFragment : BaseFragment<CardPaymentPresenter>(), OnRefreshListener,
    OnLoadMoreListener, CardOrderAdapter.OrderActionListener, CardPaymentView {
    private var adapter: CardOrderAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var noDataLayout: LinearLayout

    override fun createPresenter(): CardPaymentPresenter = initPresenter()

    override fun getFragmentObject(): BaseFragment<CardPaymentPresenter> = this

    /**
     * Shared with the adapter; row positions from the adapter callbacks index into it, so it must
     * match what is displayed.
     */
    private lateinit var list: MutableList<CardOrderBean.ContentBean>
    /**
     * One-based page number. Load-more raises it before the request, and an empty or failed
     * load-more lowers it back.
     */
    private var pageIndex = 1

    /**
     * default load data type 1.refresh 2.loadmore
     */
    private var loadMode = 1
    /**
     * Declared before presenter so it is already set when the presenter initializer below reads
     * it.
     */
    private val lifecycleProvider: LifecycleProvider<Lifecycle.Event> = AndroidLifecycle.createLifecycleProvider(this)
    /**
     * qq群号
     */
    private var qqNumber: String? = null
    /**
     * Text after the first "*" in the notice, or null when the notice has none.
     */
    private var qqNote: String? = null

    private var presenter = initPresenter()

    protected fun initPresenter(): CardPaymentPresenter = CardPaymentPresenter(this, lifecycleProvider)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_me_unread_card_order, container, false)

        recyclerView = view.findViewById<View>(R.id.recycler_me_infomation) as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.smart_refresh_layout) as SmartRefreshLayout
        noDataLayout = view.findViewById<View>(R.id.notice_no_data_layout) as LinearLayout

        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()

        loadNotice()
    }

    private fun initRecyclerView() {
        list = ArrayList()
        val layoutManager = LinearLayoutManager(BaseApplication.get())
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager

        adapter = CardOrderAdapter(BaseApplication.get())
        adapter?.items = list
        recyclerView.adapter = adapter
        adapter?.setListener(this)
    }

    private fun loadNotice() {
        // The notice result arrives in showNotice, which starts the first order load.
        presenter.loadNotice("MARKETQQ")
    }

    private fun reloadFirstPage() {
        loadMode = 1
        pageIndex = 1
        presenter.loadCardOrders(pageIndex)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Ends the header animation after 1000 ms, whether or not the request has returned.
        refreshLayout.finishRefresh(1000)
        pageIndex = 1
        loadMode = 1
        presenter.loadCardOrders(pageIndex)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Ends the footer animation after 100 ms, separately from the request.
        refreshLayout.finishLoadMore(100)
        pageIndex++
        loadMode = 2
        presenter.loadCardOrders(pageIndex)
    }

    override fun showError(msg: String) {
        // Results can come back after the fragment is detached, so the toast is shown only while
        // it is added.
        if (isAdded) {
            toastShow(msg)
        }
    }

    override fun showCardPayResult(model: BaseModel<CheckCardPayBean>?) {
        // A successful cancel reloads page 1 so the cancelled order's new state is shown; a null
        // model throws here.
        if (model!!.isSuccess) {
            toastShow("取消订单成功")
            loadMode = 1
            pageIndex = 1
            presenter.loadCardOrders(pageIndex)
        } else {
            toastShow(model.message)
        }
    }

    override fun showNotice(model: BaseModel<NoticeType>?) {
        try {
            if (model!!.isSuccess && model.result != null) {
                val information = model.result.context
                // The notice text holds the QQ group and its note separated by "*". If there is no
                // "*", the whole text is the QQ group and there is no note.
                qqNumber = information.split("*")[0]
                qqNote = information.split("*").getOrNull(1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Orders are first requested only once the notice is answered, so the QQ group is already
        // known when rows are bound; a failed notice leaves the rows without it.
        reloadFirstPage()
    }

    /**
     * loadMode 1 swaps in the returned page, and loadMode 2 appends it; any other value leaves the
     * list unchanged.
     */
    override fun showCardOrders(model: BaseModel<CardOrderBean>?) {
        if (model!!.isSuccess) {
            if (loadMode == 1) {
                list.clear()
                // On refresh, the list becomes the returned page itself. An empty page hides the
                // list and shows the no-data layout instead.
                list = model.result.content
                if (list.size > 0) {
                    refreshLayout?.visibility = View.VISIBLE
                    noDataLayout.visibility = View.GONE
                    // The adapter's QQ group is set only when one is known, so an empty notice
                    // keeps the adapter's previous value.
                    if (!TextUtils.isEmpty(qqNumber)) adapter?.qqGroup = qqNumber!!
                    adapter?.items = list
                    // Defers the refresh to a later pass of the main looper rather than notifying
                    // within this callback.
                    Handler().post { adapter?.notifyDataSetChanged() }
                } else {
                    refreshLayout?.visibility = View.GONE
                    noDataLayout.visibility = View.VISIBLE
                }
            } else if (loadMode == 2) {
                if (model.result.content.size > 0) {
                    if (!TextUtils.isEmpty(qqNumber)) adapter?.qqGroup = qqNumber!!
                    list.addAll(model.result.content)
                    adapter?.items = list
                    Handler().post { adapter?.notifyDataSetChanged() }
                } else {
                    // Undoes the increment made by onLoadMore. For example, pageIndex 3 returning
                    // no rows goes back to 2, so the next pull asks for page 3 again.
                    pageIndex--
                }
            }
        } else if (loadMode == 2) {
            // So does a failed load-more.
            pageIndex--
        }
    }

    override fun onLoginClick(position: Int) {
        // Opens the send-info screen for this order and closes the hosting activity, so going back
        // does not return here.
        startActivity(Intent(activity, SendChargeInfoActivity::class.java).putExtra("orderId", list[position].id))
        requireActivity().finish()
    }

    override fun onCancelClick(position: Int) {
        // The check result arrives in showCardPayResult.
        presenter.checkCardPay(list[position].id)
    }

    override fun onCopyClick(position: Int) {
        // Ignores taps while the list is empty or when the position is negative.
        if (list.size > 0 && position >= 0) {
            //获取剪贴板管理器
            val cm = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val mClipData = ClipData.newPlainText(null, list[position].id)
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData)
            toastShow("复制订单号成功")
        }
    }

    override fun onQqGroupClick(position: Int) {
        // Does nothing if the notice supplied no QQ group.
        if (TextUtils.isEmpty(qqNumber)) return
        //获取剪贴板管理器
        val cm = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 创建普通字符型ClipData
        val mClipData = ClipData.newPlainText(null, qqNumber)
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData)
        toastShow("复制QQ号成功")
    }

    companion object {
    }
}
