/*
 * Shows Steam balance denominations in a two-column grid that the presenter fills through
 * getListSuccess, and lets the user pull to refresh it. The fields action and choosePosition are
 * set before each presenter.loadList() call and read in the callback, so one callback handles both
 * a plain reload and a denomination pick. Picking a denomination while logged in reloads the list
 * first, then checks whether the chosen entry is sold out before opening the order screen with its
 * details. Tapping the info row opens the tip screen, and a notice callback stores its text in
 * tipContents.
 */
package com.fentavio.app.fragment.buy.steambalance

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.steamcharge.balance.createOrder.BalanceOrderActivity
import com.fentavio.app.activity.buy.steamcharge.balance.tip.TipBalanceinfoActivity
import com.fentavio.app.adapter.SteamBalanceAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.NoticeType
import com.fentavio.app.entity.SteamBalanceBean
import com.fentavio.app.fragment.me.login.LoginFragment
import com.fentavio.app.util.Config
import com.fentavio.app.widget.dialog.CustomerDialog

class SteamBalanceFragment : BaseFragment<SteamBalancePresenter>(), SteamBalanceView, OnRefreshListener, OnLoadMoreListener, View.OnClickListener, SteamBalanceAdapter.BalanceItemClickListener {

    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recycleView: RecyclerView
    private var infoLayout: RelativeLayout? = null
    private var info: TextView? = null
    private lateinit var footer: ClassicsFooter
    private lateinit var list: MutableList<SteamBalanceBean>
    private lateinit var noData: LinearLayout
    private lateinit var adapter: SteamBalanceAdapter
    // 1.刷新 3.选择面额
    private var action = 1
    /**
     * Built when the fragment object is constructed, so loadList can run as soon as the view
     * exists.
     */
    private var presenter = createPresenter()
    private var choosePosition = 0
    private var tipContents: String? = null
    private var dialogTip: CustomerDialog? = null


    override fun getFragmentObject(): BaseFragment<SteamBalancePresenter> {
        return this
    }

    override fun createPresenter(): SteamBalancePresenter {
        return SteamBalancePresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_steam_balance, container, false)
        recycleView = view.findViewById<View>(R.id.recyclerView) as RecyclerView
        info = view.findViewById<View>(R.id.info) as TextView
        infoLayout = view.findViewById<View>(R.id.infoLayout) as RelativeLayout
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.setOnRefreshListener(this)
        noData = view.findViewById<View>(R.id.noDatas) as LinearLayout
        footer = view.findViewById<View>(R.id.footer) as ClassicsFooter
        info?.setOnClickListener(this)
        infoLayout?.setOnClickListener(this)
        return view;
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        list = mutableListOf()
        // Two columns, so positions 0 and 1 share the first row.
        recycleView.layoutManager = GridLayoutManager(BaseApplication.get(), 2).apply {
            orientation = GridLayoutManager.VERTICAL
        }
        adapter = SteamBalanceAdapter(BaseApplication.get())
        // The adapter gets the same list instance that getListSuccess later clears and replaces.
        adapter.setData(list)
        recycleView.adapter = adapter
        adapter.setOnItemClickListener(this)
    }

    private fun initData() {
        action = 1
        choosePosition = 0
        presenter.loadList()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Closes the refresh header after a 1000 ms delay, whether or not the reload has answered
        // by then.
        refreshLayout.finishRefresh(1000)
        action = 1
        choosePosition = 0
        presenter.loadList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Ends the load-more state after 100 ms without requesting any more data.
        refreshLayout.finishLoadMore(100)
    }

    override fun getError() {
        // Reading resources needs an attached fragment, so the error toast is skipped once it is
        // detached.
        if (isAdded)
            toastShow(resources.getString(R.string.net_error))
    }

    override fun getListSuccess(model: BaseModel<List<SteamBalanceBean>>?) {
        // Any exception below, such as a null model, a result that is not a MutableList or an
        // index past the end, is only printed and leaves the screen unchanged.
        try {
            if (model?.isSuccess!!) {
                when (action) {
                    1 -> {
                        // Clears the list the adapter still holds before the field is pointed at
                        // the new result.
                        list?.clear()
                        list = model.result as MutableList<SteamBalanceBean>
                        adapter.setData(list)
                        adapter.notifyDataSetChanged()
                    }
                    3 -> {
                        // Reset first, so a later refresh that reuses this callback shows the list
                        // without opening an order.
                        action = 1
                        list?.clear()
                        list = model.result as MutableList<SteamBalanceBean>
                        adapter.setData(list)
                        adapter.notifyDataSetChanged()

                        // An empty result opens nothing. If the reloaded list is shorter, e.g.
                        // choosePosition 5 with 4 items, the lookup throws and the catch swallows
                        // it.
                        if (list?.size!! > 0) {
                            // A sell value of "0" marks the denomination as sold out and only
                            // shows a toast. Any other value opens the order screen.
                            when (list[choosePosition].sell) {
                                "0" -> toastShow("当前面额已经售罄,请选择其他面额")
                                else -> {
                                    val intent = Intent(activity, BalanceOrderActivity::class.java)
                                    intent.putExtra("type",list[choosePosition].type)
                                    intent.putExtra("name",list[choosePosition].subTitle)
                                    // Numeric fields are passed as strings, so the receiving
                                    // screen must read them with getStringExtra.
                                    intent.putExtra("discount",list[choosePosition].discount.toString())
                                    intent.putExtra("price",list[choosePosition].price.toString())
                                    intent.putExtra("cnyAmount",list[choosePosition].cny.toString())
                                    intent.putExtra("cardId",list[choosePosition].id.toString())
                                    activity?.startActivity(intent)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override
    fun getNoticeSuccess(model: BaseModel<NoticeType>?) {
        if (model?.isSuccess!!) {
            // Replaces tipContents only when the notice call reports success.
            tipContents = model?.result!!.context
        }
    }

    override fun onItemClick(position: Int) {
        // An empty token shows the login dialog fragment instead. commitAllowingStateLoss lets the
        // transaction go through even after the activity's state has been saved.
        if (Config.getLoginToken().isEmpty()) {
            val newInstance = LoginFragment.newInstanceLoginment("login")
            activity!!.supportFragmentManager.beginTransaction().add(newInstance, "Diglog").commitAllowingStateLoss()
        } else {
            // 选择面额  action为3
            choosePosition = position
            action = 3
            presenter.loadList()
        }
    }

    override fun onClick(v: View?) {
        // Both the info text and its layout send clicks here, and the view argument is ignored.
        startActivity(Intent(activity, TipBalanceinfoActivity::class.java))
    }

    companion object {
        const val TAG = "SteamBalanceFragment";
    }
}
