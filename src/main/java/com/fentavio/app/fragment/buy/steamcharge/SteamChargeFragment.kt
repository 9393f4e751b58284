/*
 * Shows the configured area's charge denominations as a two-column grid and sends a tapped item to
 * the order screen. Data comes through the presenter, whose callbacks getListSuccess, getError and
 * getNoticeSuccess update the views and fields. The list request is shared by two paths, and the
 * `action` field tells the callback which one is running. Value 1 means a plain load or
 * pull-to-refresh that only redraws the grid. Value 3 means an item tap asked for a fresh copy so
 * the chosen entry can be checked before ordering, and `choosePosition` holds that entry's index.
 */
package com.fentavio.app.fragment.buy.steamcharge

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.steamcharge.order.ChargeOrderActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.adapter.SteamChargeAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.NoticeType
import com.fentavio.app.entity.SteamChargeModel
import com.fentavio.app.fragment.me.login.LoginFragment
import com.fentavio.app.util.Config
import com.fentavio.app.util.Util
import com.fentavio.app.widget.dialog.CustomerDialog

/**
 * Serves as the presenter's view and as the listener for refresh, load-more, clicks on the notice
 * header and taps on adapter items.
 */
class SteamChargeFragment : BaseFragment<SteamChargePresenter>(), SteamChargeView, OnRefreshListener,
    OnLoadMoreListener, View.OnClickListener, SteamChargeAdapter.ChargeItemClickListener {
    override fun getFragmentObject(): BaseFragment<SteamChargePresenter> {
        return this
    }

    private lateinit var recycleView: RecyclerView
    private var info: TextView? = null
    private var infoLayout: RelativeLayout? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var noData: LinearLayout? = null
    private var footer: ClassicsFooter? = null
    private lateinit var list: MutableList<SteamChargeModel.ResultBean>
    private lateinit var adapter: SteamChargeAdapter
    /**
     * Must be set before each loadCNList call, because the reply is read according to whatever
     * value it holds when it arrives.
     */
    private var action: Int = 1
    /**
     * Index into the list returned by the reload that a tap triggers, not into the list shown when
     * the tap happened.
     */
    private var choosePosition: Int = 0

    private var dialogTip: CustomerDialog? = null
    private var tipContents: String? = null
    /**
     * Built while the fragment object is constructed, so it exists before any view is inflated.
     */
    private val presenter: SteamChargePresenter = createPresenter()

    override fun createPresenter(): SteamChargePresenter {
        return SteamChargePresenter(this)
    }


    /**
     * Clicks on both the info text and its surrounding layout go to the same onClick handler.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_steamcharge, container, false)
        recycleView = view.findViewById<View>(R.id.recycleView) as RecyclerView
        info = view.findViewById<View>(R.id.info) as TextView
        infoLayout = view.findViewById<View>(R.id.infolayout) as RelativeLayout
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.setOnRefreshListener(this)
        noData = view.findViewById<View>(R.id.noData) as LinearLayout
        footer = view.findViewById<View>(R.id.footer) as ClassicsFooter
        info?.setOnClickListener(this)
        infoLayout?.setOnClickListener(this)

        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        list = ArrayList<SteamChargeModel.ResultBean>()
        // Two columns, so item 0 and item 1 share the first row.
        val layoutManager = GridLayoutManager(BaseApplication.get(), 2)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        recycleView.layoutManager = layoutManager
        adapter = SteamChargeAdapter()
        // The adapter starts with this empty list; getListSuccess replaces the list object later
        // and passes the new one in again.
        adapter.setData(list)
        recycleView.adapter = adapter
        adapter.setOnItemClickListener(this)
    }

    /**
     * Resets to plain-list mode and also asks for the "areaW" notice, whose text ends up in
     * tipContents.
     */
    private fun initData() {
        action = 1
        choosePosition = 0
        presenter.loadCNList(Config.getAreaName())
        presenter.getNoticeByType("areaW")
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The pull indicator is closed after 1000 ms on a timer, whether or not the reload has
        // answered yet.
        refreshLayout.finishRefresh(1000)
        action = 1
        choosePosition = 0
        presenter.loadCNList(Config.getAreaName())
    }

    /**
     * Only closes the load-more indicator after 100 ms, without asking for more data.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(100)
    }


    /**
     * The isAdded check avoids reading resources after the fragment has been detached, where that
     * call would throw.
     */
    override fun getError() {
        if (isAdded) {
            toastShow(resources.getString(R.string.net_error))
        }
    }

    override fun getListSuccess(model: SteamChargeModel?) {
        try {
            // A null model makes the !! throw here; the catch below only prints the stack trace,
            // so the screen stays as it was.
            if (model!!.isSuccess) {
                if (action == 1) {
                    list.clear()
                    list = model.result ?: ArrayList()
                    // If the result is empty or null, the grid is hidden and the empty-state view
                    // is shown, and the adapter is not given the new list.
                    if (list.size > 0) {
                        noData?.visibility = View.GONE
                        recycleView.visibility = View.VISIBLE
                        adapter.setData(list)
                        adapter.notifyDataSetChanged()
                    } else {
                        noData?.visibility = View.VISIBLE
                        recycleView.visibility = View.GONE
                    }
                } else if (action == 3) {
                    // List reloaded after an item was chosen: open the order unless it sold out meanwhile
                    action = 1
                    list.clear()
                    list = model.result ?: ArrayList()
                    adapter.setData(list)
                    adapter.notifyDataSetChanged()

                    // Guards against a shorter reload: with choosePosition 5 and only 4 items
                    // returned, nothing opens and no message appears.
                    if (list.size > choosePosition) {
                        // An entry whose soldOut is "so" only shows a toast; any other value opens
                        // the order screen.
                        if (list[choosePosition].soldOut == "so") {
                            toastShow("\u5f53\u524d\u9762\u989d\u5df2\u7ecf\u552e\u7f44,\u8bf7\u9009\u62e9\u5176\u4ed6\u9762\u989d")
                        } else {
                            // Numeric fields are sent as strings through toString, while type and
                            // name are passed as they are.
                            val intent = Intent(getActivity(), ChargeOrderActivity::class.java)
                            intent.putExtra("type", list[choosePosition].type)
                            intent.putExtra("name", list[choosePosition].name)
                            intent.putExtra("discount", list[choosePosition].discount.toString())
                            intent.putExtra("price", list[choosePosition].price.toString())
                            intent.putExtra("cnyAmount", list[choosePosition].cnyAmount.toString())
                            intent.putExtra("cardId", list[choosePosition].id.toString())
                            getActivity()?.startActivity(intent)
                        }
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Unlike getListSuccess, this is not wrapped in try, so a null model throws from the !!. A
     * null result leaves the earlier tipContents in place.
     */
    override fun getNoticeSuccess(model: BaseModel<NoticeType>?) {
        if (model!!.isSuccess) {
            if (model.result != null) {
                tipContents = model.result.context
            }
        }
    }

    private fun showTipConfirmDialog() {
        if (dialogTip == null) {
            dialogTip = CustomerDialog(getActivity(), R.style.customDialog, R.layout.dialog_steamcharge_tip_confirm)
        }
        dialogTip?.setCanceledOnTouchOutside(false)
        dialogTip?.show()
        // The views are looked up after show(), once the dialog's layout has been attached.
        val payBtn = dialogTip?.findViewById<View>(R.id.payBtn) as Button
        val cancelBtn = dialogTip?.findViewById<View>(R.id.cancelBtn) as Button
        val tipContent = dialogTip?.findViewById<View>(R.id.tipContent) as TextView
        val cancel = dialogTip?.findViewById<View>(R.id.cancel) as ImageView

        tipContent.text = tipContents

        payBtn.setOnClickListener {
            dialogTip?.dismiss()
            val intent = Intent(getActivity(), ChargeOrderActivity::class.java)
            intent.putExtra("type", list[choosePosition].type)
            intent.putExtra("name", list[choosePosition].name)
            intent.putExtra("discount", list[choosePosition].discount.toString())
            intent.putExtra("price", list[choosePosition].price.toString())
            intent.putExtra("cnyAmount", list[choosePosition].cnyAmount.toString())
            intent.putExtra("cardId", list[choosePosition].id.toString())
            getActivity()?.startActivity(intent)
        }

        cancel.setOnClickListener {
            dialogTip?.dismiss()
        }

        cancelBtn.setOnClickListener {
            dialogTip?.dismiss()
        }
    }

    override fun onClick(v: View?) {
        // Ignores a second tap that comes too soon after the first, according to
        // Util.isFastDoubleClick.
        if (Util.isFastDoubleClick()) {
            return
        }

        // Every click source registered in onCreateView opens the same notice screen with type
        // GIFTCARD.
        val intent = Intent(getActivity(), TipInfoNetActivity::class.java).putExtra("type", "GIFTCARD")
        startActivity(intent)
    }

    override fun onItemClick(position: Int) {
        // An empty login token adds the login fragment instead of ordering, and
        // commitAllowingStateLoss lets it be committed even after state has been saved.
        if (Config.getLoginToken().isEmpty()) {
            val loginmnet = LoginFragment.newInstanceLoginment("login")
            getActivity()!!.supportFragmentManager.beginTransaction().add(loginmnet, "Diglog")
                .commitAllowingStateLoss()
        } else {
            // The tap does not open the order directly. It records the index, switches to mode 3
            // and reloads, so the sold-out check in getListSuccess runs on fresh data.
            choosePosition = position
            action = 3
            presenter.loadCNList(Config.getAreaName())
        }

    }

    companion object {
        const val TAG = "SteamChargeFragment"
    }

}
