/*
 * Shows a paged list of sellers for one game, sorted by discount in ascending order, inside a
 * GameMoresellActivity host. When the view is created, it builds the adapter and requests page 1
 * using the price and id read from the host. Pull-to-refresh restarts at page 1, and load-more
 * asks for the next page. The presenter's callbacks use the shared action and page fields to
 * decide whether a result replaces or extends the list, and when to step page back. Tapping an
 * item opens the seller's info screen.
 */
package com.fentavio.app.fragment.moresell

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.moresell.GameMoresellActivity
import com.fentavio.app.activity.buy.py.userinfo.PyUserinfoActivity
import com.fentavio.app.adapter.PyAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.PyBean
import com.fentavio.app.util.Config
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

/**
 * 游戏卖家列表 按折扣升序排序  热门游戏界面
 */
class MoreSellDisFragment : BaseFragment<MoresellPresenter>(), MoresellView, OnRefreshListener, OnLoadMoreListener, PyAdapter.PyItemClickListener {

    private var mActivity: GameMoresellActivity? = null
    /**
     * Set true on load-more and false on every response; initView reads it only once, so canScroll
     * is fixed when the view is built.
     */
    private var mIsRefreshing: Boolean = false
    private lateinit var adapter: PyAdapter
    private lateinit var list: MutableList<PyBean.ContentBean>
    private lateinit var recycleView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null
    private var page = 1
    /**
     * Read by bindData to choose replace or append, and by getError to decide whether page is
     * rolled back.
     */
    private var action = 1 //1 刷新 2 加载更多
    private var choose = 1
    /**
     * Stays "-1" until initData copies the host activity's values.
     */
    private var gamePrice: String = "-1" //price taken from mActivity
    private var gameId: String = "-1"  //id taken from mActivity

    override fun getFragmentObject(): BaseFragment<MoresellPresenter>
        = this

    override fun createPresenter(): MoresellPresenter {
        return MoresellPresenter(this)
    }

    /**
     * Built when the fragment is constructed; every list request goes through this instance.
     */
    private var presenter = createPresenter()


    companion object {
        const val TAG = "MoreSellDisFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_game_more_seller, container, false)
        recycleView = rootView.findViewById(R.id.fgms_rv) as RecyclerView
        refreshLayout = rootView.findViewById(R.id.fghr_srl) as SmartRefreshLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return rootView
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        list = ArrayList()
        val linearLayoutManager = XLinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView!!.layoutManager = linearLayoutManager
        adapter = PyAdapter(BaseApplication.get())
        adapter.setItems(list)

        recycleView!!.adapter = adapter
        adapter.setOnItemClickListener(this)
        if (mIsRefreshing) {
            linearLayoutManager.canScroll = false
        } else {
            linearLayoutManager.canScroll = true
        }
    }

    private fun initData() {
        // Requires the host to be GameMoresellActivity, since any other host throws
        // ClassCastException here; the !! calls throw if the host's price or id is null.
        mActivity = getActivity() as GameMoresellActivity
        gamePrice = mActivity?.gamePrice!!
        gameId = mActivity?.gameId!!
        action = 1
        page = 1
        // Only the China and ARS areas issue a request; for any other area nothing is fetched and
        // the list stays empty.
        if (Config.getAreaName() == Config.CHINA_AREA) {
            presenter.getPYGameList(gamePrice, 1, "discount", "asc")
        } else if (Config.getAreaName() == Config.ARS_AREA) {
            presenter.getPYGameListArs(gamePrice, 1, "discount", "asc")
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The spinner is closed after a fixed 1000 ms delay, independent of when the response
        // arrives.
        refreshLayout.finishRefresh(1000)
        action = 1
        page = 1
        choose = 1
        if (Config.getAreaName() == Config.CHINA_AREA) {
            presenter.getPYGameList(gamePrice, page, "discount", "asc")
        } else if (Config.getAreaName() == Config.ARS_AREA) {
            presenter.getPYGameListArs(gamePrice, page, "discount", "asc")
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mIsRefreshing = true
        refreshLayout.finishLoadMore(1000)
        // The page number advances before the request, e.g. 3 becomes 4; if that request fails,
        // getError returns it to 3, so the next load-more asks for page 4 again.
        page++
        action = 2
        if (Config.getAreaName() == Config.CHINA_AREA) {
            presenter.getPYGameList(gamePrice, page, "discount", "asc")
        } else if (Config.getAreaName() == Config.ARS_AREA) {
            presenter.getPYGameListArs(gamePrice, page, "discount", "asc")
        }
    }

    override fun getError(msg: String?) {
        mIsRefreshing = false
        // Only a failed load-more undoes the page step; a failed refresh leaves page at 1.
        if (action == 2) {
            page--
        }
        toastShow(msg)
    }

    override fun getListSuccess(model: BaseModel<PyBean>?) {
        mIsRefreshing = false
        // A null model throws, while an unsuccessful model is dropped without a toast or page
        // rollback.
        if (model !== null) {
            if (model!!.isSuccess()) {
                // Changing the adapter while RecyclerView computes layout is not allowed, so the
                // same model is retried on a later main-loop turn.
                if (recycleView!!.isComputingLayout) {
                    Handler().post({ getListSuccess(model) })
                } else {
                    bindData(model)
                }
            }
        } else {
            throw NullPointerException()
        }
    }

    private fun bindData(model: BaseModel<PyBean>) {
        // On refresh the old list is emptied and the field then points at the response's own list,
        // so later appends go into that list.
        if (action == 1) {
            list.clear()
            list = model.result.content
            refreshLayout?.setVisibility(View.VISIBLE)
            adapter.setItems(list)
            Handler().post({ adapter.notifyDataSetChanged() })

        } else if (action == 2) {
            // An empty page means no more data; page is stepped back so the next load-more
            // requests the same page again.
            if (model.result.content.size > 0) {
                list.addAll(model.result.content)
                adapter.setItems(list)
                Handler().post({ adapter.notifyDataSetChanged() })
            } else {
                page--
            }

        }
    }

    override fun onItemClick(position: Int) {
        // Guards only against an empty list; position is taken as a valid index of list.
        if (list.size > 0) {
            startActivity(Intent(activity, PyUserinfoActivity::class.java)
                    .putExtra("id", list[position].id)
                    .putExtra("gameId",gameId)
                    .putExtra("type", "hotGame")
                    .putExtra("curTx", list[position].curTx.toString()))
        }
    }
}
