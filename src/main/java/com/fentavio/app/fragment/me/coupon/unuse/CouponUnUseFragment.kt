/*
 * Shows the user's unused coupons as a paged list with pull-to-refresh and load-more, and opens a
 * game detail screen when a usable coupon is tapped. onViewCreated builds the adapter and asks the
 * presenter for page 1. Refresh, load-more and a "COUPON_GET" EventBus message all go through
 * presenter.fetchUnusedList, and the presenter answers through showCoupons or showMessage. The
 * request side and showCoupons share pageNumber and loadType, so loadType must be set before each
 * fetch, because showCoupons reads it only when the result comes back. EventBus registration
 * happens in onViewCreated and is undone in onDestroy.
 */
package com.fentavio.app.fragment.me.coupon.unuse

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity
import com.fentavio.app.activity.buy.cdkey.gamedetail.CDKGameDetailActivity
import com.fentavio.app.adapter.CouponUnUseAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.CouponListBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.Util

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CouponUnUseFragment : BaseFragment<CouponUnusePresenter>(), OnLoadMoreListener, OnRefreshListener,
    CouponUnUseAdapter.OnUnUseItemClickListener, CouponUnuseView {
    /**
     * Nullable and always reached with ?., unlike the lateinit views below, which are assigned in
     * onCreateView.
     */
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recycleView: RecyclerView
    private lateinit var noData: LinearLayout
    private var adapter: CouponUnUseAdapter? = null
    /**
     * This is the same list object the adapter holds through setBeans, so a refresh replaces it
     * and load-more appends to it in place.
     */
    private lateinit var list: MutableList<CouponListBean.ContentBean>
    /**
     * Holds the last page that arrived with items, and load-more asks for the page after it.
     */
    private var pageNumber = 1//页数
    /**
     * showCoupons gets this value from whichever request set it last, not from the request whose
     * response it is handling.
     */
    private var loadType = 1 // 加载方式,1刷新，2加载更多
    private var presenter: CouponUnusePresenter

    /**
     * The fragment's fetch calls use this instance, which is created separately from the one
     * createPresenter hands to the base class.
     */
    init {
        presenter = newPresenter()
    }

    override fun createPresenter(): CouponUnusePresenter? {
        return newPresenter()
    }

    override fun getFragmentObject(): BaseFragment<CouponUnusePresenter> {
        return this
    }

    protected fun newPresenter(): CouponUnusePresenter {
        return CouponUnusePresenter(this)
    }

    /**
     * The lateinit views must be assigned here before onViewCreated, because initRecyclerView and
     * showCoupons use them without null checks.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_me_unread_coupon_unuse, container, false)
        recycleView = rootView.findViewById<View>(R.id.recycleView) as RecyclerView
        refreshLayout = rootView.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noData = rootView.findViewById<View>(R.id.no_data) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        resetPaging()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * This must run before any response or click, since showCoupons and onItemClick read the
     * lateinit list; the "unuse" status is passed to the shared adapter.
     */
    private fun initRecyclerView() {
        list = ArrayList<CouponListBean.ContentBean>()
        val layoutManager = LinearLayoutManager(BaseApplication.get())
        layoutManager.orientation = RecyclerView.VERTICAL
        recycleView.setLayoutManager(layoutManager)
        adapter = CouponUnUseAdapter(BaseApplication.get())
        adapter?.setBeans(list)
        adapter?.setStatus("unuse")
        recycleView.setAdapter(adapter)
        adapter?.setOnItemClickListener(this)
    }

    /**
     * Also called for the "COUPON_GET" event, so that event reloads from the first page and
     * replaces the list instead of appending to it.
     */
    private fun resetPaging() {
        loadType = 1
        pageNumber = 1

        //默认请求
        presenter.fetchUnusedList(pageNumber)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The header closes after a fixed 1000 ms whether or not the presenter has answered yet.
        refreshLayout.finishRefresh(1000)
        pageNumber = 1
        loadType = 1
        presenter.fetchUnusedList(pageNumber)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The footer closes after 100 ms, independent of the request below.
        refreshLayout.finishLoadMore(100)
        loadType = 2
        // The counter advances only when the next page arrives with items, so a failed or empty
        // page is asked for again on the next load-more.
        presenter.fetchUnusedList(pageNumber + 1)
    }

    /**
     * Only the "COUPON_GET" message triggers a reload, and every other message is ignored.
     */
    @Subscribe
    override fun onEventMainThread(event: MessageEvent) {
        val action = event.message
        if (action === "COUPON_GET") {
            resetPaging()
        }
    }

    override fun showMessage(msg: String) {
        // The isAdded check keeps a late presenter callback from toasting after the fragment has
        // detached.
        if (isAdded) toastShow(msg)
    }

    /**
     * An unsuccessful model changes nothing. Example: pageNumber is 1 and load-more asks for 2; if
     * page 2 returns 10 items, pageNumber becomes 2 and the next load-more asks for 3, but an
     * empty page 2 leaves pageNumber at 1 and page 2 is requested again.
     */
    override fun showCoupons(model: BaseModel<CouponListBean>?) {
        if (model!!.isSuccess) {
            if (loadType == 1) {
                list.clear()
                // After this line the list field and the adapter share the response's content
                // list.
                list = model.result.content
                if (list.size > 0) {
                    refreshLayout?.setVisibility(View.VISIBLE)
                    noData.setVisibility(View.GONE)
                    adapter?.setBeans(list)
                    // notifyDataSetChanged is posted to the current thread's looper, so it runs
                    // after this callback returns rather than inside it.
                    Handler().post(Runnable {
                        adapter?.notifyDataSetChanged()
                    })
                } else {
                    // An empty first page hides the refresh layout and shows the no-data view
                    // instead.
                    refreshLayout?.setVisibility(View.GONE)
                    noData.setVisibility(View.VISIBLE)
                }
            } else if (loadType == 2) {
                val addList = model.result.content
                // An empty page appends nothing and leaves the counter where it was.
                if (addList.size > 0) {
                    pageNumber += 1
                    list.addAll(addList)
                    adapter?.setBeans(list)
                    Handler().post(Runnable {
                        adapter?.notifyDataSetChanged()
                    })
                }
            }
        }
    }


    /*
    * 代购券(dai)只能在对应的专区(cn、ars、ru)使用，无法通用，
    * 当前专区不符时提示前往首页切换区再使用
    * CDKey券(key)只处理 cn 区
    * */
    override fun onItemClick(postion: Int) {
        // Rapid repeat taps are dropped so the detail screen is not opened twice.
        if (Util.isFastDoubleClick()) {
            return
        }
        // The position comes from the adapter and is used directly as the index into list.
        if (list.size <= 0) return
        val bean = list[postion]
        // When isUeFlag is set, tapping the coupon does nothing.
        if (bean.isUeFlag) {
            return
        }
        // In each area branch, a gameId of "0" shows a toast instead of navigating, and a missing
        // steamGame returns silently.
        if (bean.promoType.type == "dai") {
            // Area values other than "cn", "ars" and "ru" match no branch, and the tap does
            // nothing.
            when (bean.promoType.area) {
                "cn" -> {
                    if (Config.getAreaName() == Config.CHINA_AREA) {
                        if (bean.promoType.gameId == "0") {
                            toastShow("此张代购通用券")
                            return
                        }
                        if (bean.promoType.steamGame == null) {
                            return
                        }

                        //中国区代购
                        val newIntent = Intent(activity, GameDetailActivity::class.java)
                        // The detail screen receives the game id, the steamGame's gameAva and
                        // appId, and the currently selected area.
                        newIntent.putExtra("gameId", bean.promoType.gameId)
                        newIntent.putExtra("gameAva", bean.promoType.steamGame.gameAva)
                        newIntent.putExtra("appId", bean.promoType.steamGame.appId)
                        newIntent.putExtra("area", Config.getAreaName())
                        startActivity(newIntent)
                    } else {
                        toastShow("请前往首页切换区,再使用")
                    }
                }
                "ars" -> {
                    if (Config.getAreaName() == Config.ARS_AREA) {
                        if (bean.promoType.gameId == "0") {
                            toastShow("此张代购通用券")
                            return
                        }
                        if (bean.promoType.steamGame == null) {
                            return
                        }

                        val newIntent = Intent(activity, GameDetailActivity::class.java)
                        newIntent.putExtra("gameId", bean.promoType.gameId)
                        newIntent.putExtra("gameAva", bean.promoType.steamGame.gameAva)
                        newIntent.putExtra("appId", bean.promoType.steamGame.appId)
                        newIntent.putExtra("area", Config.getAreaName())
                        startActivity(newIntent)
                    } else {
                        toastShow("请前往首页切换区,再使用")
                    }
                }
                "ru" -> {
                    if (Config.getAreaName() == Config.RU_AREA) {
                        if (bean.promoType.gameId == "0") {
                            toastShow("此张代购通用券")
                            return
                        }
                        if (bean.promoType.steamGame == null) {
                            return
                        }

                        val newIntent = Intent(activity, GameDetailActivity::class.java)
                        newIntent.putExtra("gameId", bean.promoType.gameId)
                        newIntent.putExtra("gameAva", bean.promoType.steamGame.gameAva)
                        newIntent.putExtra("appId", bean.promoType.steamGame.appId)
                        newIntent.putExtra("area", Config.getAreaName())
                        startActivity(newIntent)
                    } else {
                        toastShow("请前往首页切换区,再使用")
                    }
                }
            }
        } else if (bean.promoType.type == "key") {
            // Key coupons act only when the area is "cn" and, unlike "dai" coupons, do not compare
            // it with the currently selected area.
            when (bean.promoType.area) {
                "cn" -> {
                    if (bean.promoType.gameId == "0") {
                        toastShow("此张CDKey通用券")
                        return
                    }
                    if (bean.promoType.steamGame == null) {
                        return
                    }

                    //中国区CDKey
                    val newIntent = Intent(activity, CDKGameDetailActivity::class.java)
                    newIntent.putExtra("gameId", bean.promoType.gameId)
                    newIntent.putExtra("gameAva", bean.promoType.steamGame.gameAva)
                    newIntent.putExtra("appId", bean.promoType.steamGame.appId)
                    newIntent.putExtra("area", Config.getAreaName())
                    startActivity(newIntent)
                }
            }
        }
    }

    /**
     * This pairs with the conditional registration in onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object
}
