/*
 * Shows a paged list of search results for a name or URL passed in the launching intent, and opens
 * a game detail screen when an item is tapped. onCreate reads the extras, registers for EventBus
 * messages and then builds the list and presenter. onResume, pull-to-refresh and load-more each
 * pick one of four presenter searches from the choose flag and the area in Config. The view
 * callbacks getListSuccess and getError use the shared action and page fields to decide whether to
 * replace or append the list and whether to roll the page back. A "PY_PAY_SUCCESS" message closes
 * the screen.
 */
package com.fentavio.app.activity.buy.py.moregame

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.gamedetail.GameDetailActivity
import com.fentavio.app.adapter.SPySearchAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.SearchByNameBean
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager
import kotlinx.android.synthetic.main.activity_more_game.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MoreGameActivity : BaseActivity(), MoreGameView, OnRefreshListener,
        OnLoadMoreListener {
    override fun createPresenter(): MoreGamePresenter {
        return MoreGamePresenter(this, this)
    }

    private var inputName: String? = null
    /**
     * Page index sent with each request, in pages of 10: reset to 1 on refresh and resume, raised
     * on load-more, and lowered again when a load-more fails or comes back empty.
     */
    private var page = 1
    var log: LogUtil = LogUtil.getInstance()
    private lateinit var presenter: MoreGamePresenter
    /**
     * 1 means the next response replaces the list and 2 means it is appended. It is set just
     * before each request, so a response is read according to the most recent request.
     */
    private var action = 1
    /**
     * 1 selects the by-name searches; any other value selects the by-URL searches.
     */
    private var choose = 1
    /**
     * Backing list shared with the adapter. A replacing response swaps it for the response's own
     * list object, so later appends go into that object.
     */
    private lateinit var list: MutableList<SearchByNameBean.ContentBean>
    private lateinit var adapter: SPySearchAdapter

    companion object {
        const val SDK_PAY_FLAG = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_game)

        initData()
        // initView has to run here because onResume, which follows onCreate, calls the presenter
        // it creates.
        initView()

    }

    private fun initView() {
        presenter = createPresenter()
        imgBack.setOnClickListener { finish() }
        list = ArrayList()
        recyclerView.layoutManager =
                XLinearLayoutManager(BaseApplication.get()).also { it.orientation = RecyclerView.VERTICAL }
        adapter = SPySearchAdapter(BaseApplication.get())
        adapter.setData(list)
        recyclerView.adapter = adapter
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        adapter.setOnItemClickListener(object : SPySearchAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Only opens the detail screen when the list holds items, so a tap on an empty
                // list does not index into it.
                if (list.size > 0) {
                    val content = list[position]
                    val intent = Intent(this@MoreGameActivity, GameDetailActivity::class.java)
                    intent.putExtra("gameId", content.id)
                    intent.putExtra("gameAva", content.gameAva)
                    startActivity(intent)
                }
            }

        })
    }

    private fun initData() {
        // EventBus rejects a second registration of the same subscriber, so this check skips it
        // when already registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        inputName = intent?.extras?.getString("inputName")
        // The extra arrives as a String and is parsed. A missing extra throws NullPointerException
        // and a non-numeric one throws NumberFormatException.
        choose = intent?.extras?.getString("choose")?.toInt() ?: throw  NullPointerException()
    }


    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so results restart at page 1 each time. If the area
        // matches neither constant, no request is made.
        if (choose == 1) {
            if (Config.getAreaName() == Config.CHINA_AREA) {
                action = 1
                page = 1
                presenter.searchByName(inputName, page, 10)
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                action = 1
                page = 1
                presenter.searchByNameArs(inputName, page, 10)
            }
        } else {
            if (Config.getAreaName() == Config.CHINA_AREA) {
                action = 1
                page = 1
                presenter.searchByURL(inputName, page, 10)
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                action = 1
                page = 1
                presenter.searchByURLArs(inputName, page, 10)
            }
        }
    }

    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        if (event.message == "PY_PAY_SUCCESS") finish()
    }

    override fun getError(msg: String?) {
        // Stepping the page back after a failed load-more means the next load-more asks for the same
        // page again. For example, if page 3 fails, page becomes 2 and the next scroll requests 3.
        if (action == 2) page--
        toastShow(msg)
    }

    override fun getListSuccess(model: BaseModel<SearchByNameBean>?) {
        if (model?.isSuccess ?: throw NullPointerException()) {
            if (action == 1) {
                list.clear()
                // Clearing empties the list the adapter still holds. When the new result is empty,
                // the adapter therefore shows nothing while noData is visible.
                Handler().post { adapter.notifyDataSetChanged() }
                list = model.result.content
                if (list.size > 0) {
                    recyclerView?.visibility = View.VISIBLE
                    noData?.visibility = View.GONE
                    adapter.setData(list)
                    // Posted to the main looper, so the notify runs after this method returns,
                    // once the adapter holds the new list.
                    Handler().post { adapter.notifyDataSetChanged() }
                } else {
                    recyclerView?.visibility = View.GONE
                    noData?.visibility = View.VISIBLE
                }
            } else if (action == 2) {
                if (model.result.content.size > 0) {
                    list.addAll(model.result.content)
                    adapter.setData(list)
                    Handler().post { adapter.notifyDataSetChanged() }
                } else {
                    // An empty load-more page steps the page back. For example, if page 4 is
                    // empty, page becomes 3 and the next scroll asks for 4 again.
                    --page
                }
            }

        } else toastShow(model.message)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Ends the refresh animation after 1000 ms, whether or not the response has arrived.
        refreshLayout.finishRefresh(1000)
        if (choose == 1) {
            page = 1
            action = 1
            if (Config.getAreaName() == Config.CHINA_AREA) {
                presenter.searchByName(inputName, page, 10)
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.searchByNameArs(inputName, page, 10)
            }
        } else {
            page = 1
            action = 1
            if (Config.getAreaName() == Config.CHINA_AREA) {
                presenter.searchByURL(inputName, page, 10)
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.searchByURLArs(inputName, page, 10)
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Like the refresh case, this ends the load-more animation on a timer rather than on the
        // response.
        refreshLayout.finishLoadMore(1000)
        if (choose == 1) {
            page += 1
            action = 2
            if (Config.getAreaName() == Config.CHINA_AREA) {
                presenter.searchByName(inputName, page, 10)
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.searchByNameArs(inputName, page, 10)
            }
        } else {
            page += 1
            action = 2
            if (Config.getAreaName() == Config.CHINA_AREA) {
                presenter.searchByURL(inputName, page, 10)
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.searchByURLArs(inputName, page, 10)
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData so the bus no longer refers to this finished
        // screen.
        EventBus.getDefault().unregister(this)

    }


}
