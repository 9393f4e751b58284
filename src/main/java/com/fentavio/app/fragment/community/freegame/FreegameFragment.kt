/*
 * Shows free games in a two-column grid to a logged-in user, or a login prompt when no login token
 * is stored. The initial view, login and logout events, pull-to-refresh and pull-up all set page
 * and loadMode and then call presenter.loadFreeGames(page). The presenter answers through
 * onFreeGamesLoaded or onLoadError, and those read loadMode to choose between replacing and
 * appending to the shared list. page is advanced before a load-more request and stepped back when
 * that page fails or comes back empty, so it tracks the last page shown. Tapping an item opens its
 * gameUrl in whatever app handles it.
 */
package com.fentavio.app.fragment.community.freegame

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.common.login.LoginActivity
import com.fentavio.app.adapter.FreeGameAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.FreeGameModel
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FreegameFragment : BaseFragment<FreeGamePresenter>(), View.OnClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener,
    FreeGameAdapter.OnItemClickListener, FreeGameView {
    private lateinit var recyclerView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var adapter: FreeGameAdapter
    /**
     * Shared with the adapter: a refresh swaps in the server's list object, and setBeans then
     * points the adapter at it.
     */
    private lateinit var list: MutableList<FreeGameModel.ContentBean>
    private var noLoginLayout: LinearLayout? = null
    private var loginButton: Button? = null
    /**
     * Page number sent to the presenter; it starts at 1 and every refresh or login event resets it
     * to 1.
     */
    private var page = 1
    // 1 = replace the list (refresh), 2 = append to it (load more)
    private var loadMode = 1
    private var logUtil: LogUtil = LogUtil.getInstance()
    private var presenter = newPresenter()
    override fun createPresenter(): FreeGamePresenter = newPresenter()

    override fun getFragmentObject(): BaseFragment<FreeGamePresenter> = this

    protected fun newPresenter(): FreeGamePresenter {
        return FreeGamePresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_steam_account, container, false)

        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noLoginLayout = view.findViewById<View>(R.id.noLogin) as LinearLayout
        refreshLayout?.setOnRefreshListener(this as OnRefreshListener)
        refreshLayout?.setOnLoadMoreListener(this)
        loginButton = view.findViewById<View>(R.id.imgLogin) as Button
        loginButton?.setOnClickListener(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The guard matters because onViewCreated can run again on the same instance when its view
        // is recreated, and EventBus rejects a second register of one subscriber; onDestroy undoes
        // this.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initRecyclerView()

        updateLoginState()
    }

    private fun initRecyclerView() {
        list = mutableListOf()
        // A span count of 2 places two games on each row.
        val layoutManager = GridLayoutManager(BaseApplication.get(), 2)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        adapter = FreeGameAdapter(BaseApplication.get())
        adapter.setBeans(list)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
    }

    /**
     * TextUtils.isEmpty treats a null token as empty too; with a token present, this also reloads
     * page 1 in replace mode, so each login event refreshes the grid.
     */
    private fun updateLoginState() {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            noLoginLayout?.visibility = View.VISIBLE
            refreshLayout?.visibility = View.GONE
        } else {
            noLoginLayout?.visibility = View.GONE
            refreshLayout?.visibility = View.VISIBLE
            loadMode = 1
            page = 1
            presenter.loadFreeGames(page)
        }
    }

    /**
     * Login and logout both just re-read the stored token through updateLoginState; any other
     * message is ignored.
     */
    @Subscribe
    override  fun onEventMainThread(msg: MessageEvent) {
        when {
            msg.message == "USER_LOGIN" -> {
                logUtil.i("广播 监听个人登录成功>>")
                updateLoginState()
            }
            msg.message == "USER_UNLOGIN" -> {
                logUtil.i("广播 监听个人 退出登录>>")
                updateLoginState()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The login screen opens only when no token is stored, so a tap after logging in does
            // nothing.
            R.id.imgLogin -> {
                if (TextUtils.isEmpty(Config.getLoginToken())) {
                    startActivity(Intent(activity, LoginActivity::class.java))
                }
            }
        }
    }

    override fun onRefresh(refreshlayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        // The indicator closes after a fixed 1000 ms, whatever happens to the request.
        refreshlayout.finishRefresh(1000)
        loadMode = 1
        page = 1
        presenter.loadFreeGames(page)
    }

    override fun onLoadMore(refreshlayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        refreshlayout.finishLoadMore(100)
        // Advanced before the request: from page 3 this asks for page 4, and an error or an empty
        // reply moves it back to 3.
        page++
        loadMode = 2
        presenter.loadFreeGames(page)
    }

    override fun onLoadError(msg: String) {
        // Only load-more rolls page back, since refresh has already set it to 1; the toast is
        // skipped once detached because reading resources needs an attached context.
        if (loadMode == 2) {
            page--
        }
        if (isAdded) {
            toastShow(resources.getString(R.string.net_error))
        }
    }

    override fun onFreeGamesLoaded(result: BaseModel<FreeGameModel>?) {
        try {
            if (result!!.isSuccess) {
                if (loadMode == 1) {
                    // This empties the old list object that the adapter still holds, before
                    // switching to the server's list.
                    list.clear()
                    list = result.result.content
                    if (list.size > 0) {
                        adapter.setBeans(list)
                        adapter.notifyDataSetChanged()
                    } else {
                        // An empty first page hides the whole refresh area, and nothing else is
                        // made visible here.
                        refreshLayout?.visibility = View.GONE
                    }
                } else if (loadMode == 2) {
                    if (result.result.content.size > 0) {
                        list.addAll(result.result.content)
                        adapter.setBeans(list)
                        // The notification is posted to the current thread's looper, so it runs
                        // after this callback returns.
                        Handler().post {
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        page--
                    }
                }
            } else {
                toastShow(result.message)
                // The page is stepped back only after a failed load-more.
                if (loadMode == 2) {
                    page--
                }
            }
        } catch (e: Exception) {
            // Any exception, including a null result hitting the !!, is only printed; list and
            // page keep whatever state they reached before the throw.
            e.printStackTrace()
        }
    }

    override fun onItemClick(position: Int) {
        // position indexes this fragment's list, the same list the adapter shows; the URL goes to
        // any activity that handles the VIEW action.
        if (list.size > 0) {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(list[position].gameUrl)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the guarded register in onViewCreated.
        EventBus.getDefault().unregister(this)
    }

    companion object
}
