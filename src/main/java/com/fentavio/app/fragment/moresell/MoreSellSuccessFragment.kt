/*
 * Shows a paged, pull-to-refresh list of entries fetched through MoresellPresenter with the fixed
 * filter "success" and order "desc", hosted in GameMoresellActivity. onCreateView wires the
 * refresh layout, then onViewCreated builds the adapter and reads gamePrice and gameId from the
 * host before requesting page 1. Refresh and load-more set the shared action and page fields
 * before each request, and the presenter's callbacks getListSuccess or getError read action to
 * replace or append the list, rolling page back when a load-more fails or returns nothing. The
 * presenter call depends on Config.getAreaName(); for any area other than the two checked, no
 * request is sent.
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

class MoreSellSuccessFragment : BaseFragment<MoresellPresenter>(), MoresellView, OnRefreshListener, OnLoadMoreListener, PyAdapter.PyItemClickListener {
    override fun getFragmentObject(): BaseFragment<MoresellPresenter> {
        return this
    }

    private var mActivity: GameMoresellActivity? = null
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Next page to request; onLoadMore raises it before the response arrives and failure paths
     * lower it again, so a retry asks for the same page.
     */
    private var page = 1
    /**
     * 1 means replace the list and 2 means append; it is read when a response arrives, so it
     * always reflects the most recent request sent.
     */
    private var action = 1
    private var choose = 1
    private var gamePrice: String = "-1"
    private var gameId: String = "-1"
    private lateinit var recycleView: RecyclerView
    private lateinit var list: MutableList<PyBean.ContentBean>
    private lateinit var adapter: PyAdapter
    private val presenter = createPresenter()
    /**
     * Set true by onLoadMore and cleared by either callback, but only read in initView.
     */
    private var mIsRefreshing = false
    override fun createPresenter(): MoresellPresenter {
        return MoresellPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_game_more_seller, container, false)
        recycleView = view.findViewById<View>(R.id.recycleView2) as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
    }


    /**
     * 初始化View
     */
    private fun initView() {
        list = ArrayList()

        val layoutManager = XLinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = layoutManager

        adapter = PyAdapter(BaseApplication.get())
        adapter.setItems(list)
        recycleView.adapter = adapter
        adapter.setOnItemClickListener(this)

        // initView runs once from onViewCreated, so scrolling is locked or unlocked according to
        // the flag at that moment only.
        if (mIsRefreshing) {
            layoutManager.setCanScroll(false)
        } else {
            layoutManager.setCanScroll(true)
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // The cast requires the host to be GameMoresellActivity, and the !! calls throw if it has
        // no gamePrice or gameId.
        mActivity = activity as GameMoresellActivity
        gamePrice = mActivity?.gamePrice!!
        gameId = mActivity?.gameId!!
        action = 1
        page = 1
        // CHINA_AREA uses getPYGameList, ARS_AREA uses getPYGameListArs; any other area leaves the
        // list empty.
        if (Config.getAreaName() == Config.CHINA_AREA) {
            presenter.getPYGameList(gamePrice, 1, "success", "desc")
        } else {
            if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.getPYGameListArs(gamePrice, 1, "success", "desc")
            }
        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Ends the refresh animation after 1000 ms regardless of when or whether the request
        // completes.
        refreshLayout.finishRefresh(1000)
        action = 1
        page = 1
        choose = 1
        if (Config.getAreaName() == Config.CHINA_AREA) {
            presenter.getPYGameList(gamePrice, page, "success", "desc")
        } else {
            if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.getPYGameListArs(gamePrice, page, "success", "desc")
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mIsRefreshing = true
        refreshLayout.finishLoadMore(1000)
        // Example: with page 1 shown, page becomes 2 and action 2; an error or empty result brings
        // page back to 1.
        page++
        action = 2
        if (Config.getAreaName() == Config.CHINA_AREA) {
            presenter.getPYGameList(gamePrice, page, "success", "desc")
        } else {
            if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.getPYGameListArs(gamePrice, page, "success", "desc")
            }
        }
    }


    override fun getError(msg: String?) {
        mIsRefreshing = false
        // Only load-more advances page, so only action 2 undoes it.
        if (action == 2) {
            page--
        }
        toastShow(msg)
    }

    override fun getListSuccess(model: BaseModel<PyBean>?) {
        mIsRefreshing = false
        if (model!!.isSuccess) {
            // Data must not change while the RecyclerView computes layout, so the whole callback
            // is reposted to this thread's looper and retried until layout is done.
            if (recycleView.isComputingLayout) {
                Handler().post { getListSuccess(model) }
            } else {
                bindData(model)
            }
        }
    }

    /**
     * 绑定数据
     */
    private fun bindData(model: BaseModel<PyBean>) {
        when (action) {
            1 -> {
                list.clear()
                // The response's list becomes the backing list, so later appends go into that
                // object; clear() empties the old one first.
                list = model.result!!.content
                refreshLayout?.visibility = View.VISIBLE
                adapter.setItems(list)
                android.os.Handler().post { adapter.notifyDataSetChanged() }
            }
            2 -> {
                if (model.result!!.content.size > 0) {
                    list.addAll(model.result!!.content)
                    adapter.setItems(list)
                    android.os.Handler().post { adapter.notifyDataSetChanged() }
                } else {
                    // Empty page: undo the increment so the next load-more requests the same page
                    // again.
                    page--
                }
            }
        }
    }

    override fun onItemClick(position: Int) {
        // Guards an empty list; position is used directly as an index into list.
        if (list.size > 0) {
            startActivity(Intent(activity, PyUserinfoActivity::class.java).putExtra("id", list[position].id)
                    .putExtra("gameId", gameId).putExtra("type", "hotGame").putExtra("curTx", list[position].curTx.toString()))
        }
    }


    companion object {
        const val TAG = "MoreSellDisFragment"
    }

}
