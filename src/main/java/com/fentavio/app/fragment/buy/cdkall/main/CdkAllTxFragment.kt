/*
 * Shows a paged, pull-to-refresh list of games in a veiled RecyclerView, fetched through
 * HotGamePresenter, which reports back through showHotGames, showError or showLoadError. Without a
 * login token it calls loadHotGames and with one it calls loadTopGames, in both cases with "keyTx"
 * and "desc". pageIndex and pageMode are shared by the request methods and the callbacks: a reload
 * sets both to 1 and replaces the list, while load-more raises pageIndex, sets mode 2 and appends.
 * Login and logout events arriving through EventBus trigger a fresh reload.
 */
package com.fentavio.app.fragment.buy.cdkall.main

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkall.all.detail.CdkAllGameDetailActivity
import com.fentavio.app.adapter.py.GameAppAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.BannerBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.HotGameBean
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.Util
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CdkAllTxFragment : LazyLoadFragments(), com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener, HotGameView {
    private var presenter: HotGamePresenter = newPresenter()
    private var adapter: GameAppAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var veilRecyclerView: VeilRecyclerFrameView
    private var banners: MutableList<BannerBean>? = null
    /**
     * A reload replaces this with the response's content list, and item clicks index into it by
     * position.
     */
    private var gameList: MutableList<HotGameBean.ContentBean>? = null
    /**
     * Page number of the most recent request; it starts at 1 and every reload resets it to 1.
     */
    private var pageIndex = 1
    // 1: first page (reload), 2: next page appended
    private var pageMode = 1

    override fun createPresenter(): RxLifecycleBase = newPresenter()

    protected fun newPresenter(): HotGamePresenter {
        return HotGamePresenter(this)
    }

    override fun initView(view: View?) {
        // initView must run before loadData, since veilRecyclerView is lateinit and
        // requestHotGames uses it.
        veilRecyclerView = view?.findViewById<VeilRecyclerFrameView>(R.id.rv_c_hotGame) as VeilRecyclerFrameView
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.setOnRefreshListener(this as com.scwang.smartrefresh.layout.listener.OnRefreshListener)
        refreshLayout?.setOnLoadMoreListener(this as com.scwang.smartrefresh.layout.listener.OnLoadMoreListener)
        banners = ArrayList<BannerBean>()
        gameList = ArrayList<HotGameBean.ContentBean>()
        val manager = LinearLayoutManager(BaseApplication.getInstance())
        manager.orientation = LinearLayoutManager.VERTICAL
        veilRecyclerView.setLayoutManager(manager)
        adapter = GameAppAdapter(BaseApplication.getInstance())
        veilRecyclerView.setAdapter(adapter)
        // Prepares 10 placeholder rows, which appear whenever veil() is called before a request.
        veilRecyclerView.addVeiledItems(10)
    }

    override fun loadData() {
        presenter = newPresenter()
        // The check keeps a repeat call from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setItemClickListener()
        requestHotGames()
    }

    private fun setItemClickListener() {

        adapter?.setItemClickListener(object : GameAppAdapter.ItemClickListener {
            override fun onItemClick(pos: Int) {
                // Drops rapid repeat taps; a user without a login token is sent to login instead
                // of the detail screen.
                if (Util.isFastDoubleClick()) return

                if (TextUtils.isEmpty(Config.getLoginToken())) goLogin()
                else {
                    // Opens CdkAllGameDetailActivity with the tapped game's appId as the "appId"
                    // extra; an empty list or a negative position does nothing.
                    if (gameList!!.size > 0 && pos >= 0) {
                        val bean = gameList!![pos]
                        startActivity(Intent(activity, CdkAllGameDetailActivity::class.java).putExtra("appId", bean.appId))
                    }
                }
            }
        })
    }

    /**
     * Both branches reset to page 1 in reload mode, and only the endpoint differs, chosen by
     * whether a login token exists.
     */
    private fun requestHotGames() {
        veilRecyclerView.veil()

        if (TextUtils.isEmpty(Config.getLoginToken())) {
            pageMode = 1
            pageIndex = 1
            presenter.loadHotGames(pageIndex, "keyTx", "desc")
        } else {
            pageMode = 1
            pageIndex = 1
            presenter.loadTopGames(pageIndex, "keyTx", "desc")
        }

    }

    override fun showHotGames(model: BaseModel<HotGameBean>?) {
        try {
            // unVeil runs first so that the placeholders clear on both success and failure.
            veilRecyclerView.unVeil()
            if (model!!.isSuccess) {
                if (pageMode == 1) {
                    gameList?.clear()
                    gameList = model.result.content
                    adapter?.setNewInstance(gameList)
                    // Hides the whole refresh layout, list included, when the first page comes
                    // back empty.
                    refreshLayout?.setVisibility(if (gameList!!.size > 0) View.VISIBLE else View.GONE)
                } else if (pageMode == 2) {
                    // Example: with pageIndex at 2, load-more raises it to 3; if page 3 returns no
                    // content, pageIndex drops back to 2, so the next load-more asks for page 3
                    // again.
                    if (model.result.content.size > 0) adapter?.addData(model.result.content)
                    else pageIndex--
                }
            } else {
                toastShow(model.message)
                // A failed load-more also rolls the index back, so the page is requested again.
                if (pageMode == 2) pageIndex--
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Unlike showLoadError, this leaves pageIndex and the veil unchanged.
     */
    override fun showError(errorMsg: String?) {
        toastShow(errorMsg)
    }

    override fun showLoadError(errorMsg: String?) {
        // Undoes the increment from onLoadMore so that the failed page is requested again.
        if (pageMode == 2) pageIndex--
        veilRecyclerView.unVeil()
        toastShow(errorMsg)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        veilRecyclerView.veil()
        // finishRefresh(1000) ends the pull animation after a fixed delay rather than when the
        // data arrives; the reload that follows matches requestHotGames.
        refreshLayout.finishRefresh(1000)
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            pageMode = 1
            pageIndex = 1
            presenter.loadHotGames(pageIndex, "keyTx", "desc")
        } else {
            pageMode = 1
            pageIndex = 1
            presenter.loadTopGames(pageIndex, "keyTx", "desc")
        }

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // The increment happens before the request, and showHotGames and showLoadError undo it
        // when the page fails or comes back empty.
        pageIndex++
        pageMode = 2
        if (TextUtils.isEmpty(Config.getLoginToken()))
            presenter.loadHotGames(pageIndex, "keyTx", "desc")
        else
            presenter.loadTopGames(pageIndex, "keyTx", "desc")
    }

    private fun goLogin() {
        goOneLogin()
    }

    @Subscribe
    override fun onEventMainThread(event: MessageEvent) {
        // Either change in login state reloads from page 1, using the endpoint that fits the new
        // token state.
        if (event.message === "USER_UNLOGIN" || event.message == "USER_LOGIN") {
            requestHotGames()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the adapter's listeners and unregisters from EventBus so that no events reach the
        // destroyed fragment.
        adapter?.clearListener()
        EventBus.getDefault().unregister(this)
    }

    /**
     * This layout must contain rv_c_hotGame and refreshLayout, which initView looks up.
     */
    override fun getLayoutId(): Int = R.layout.fragment_hotgame_cdk_tx

    companion object {}
}
