/*
 * Shows the same paged, pull-to-refresh game list as its sibling, but every request passes
 * "keyDiscount" and "asc". initView connects the list, adapter and refresh callbacks, and
 * loadData, onRefresh and onLoadMore each set page and loadMode before calling the presenter.
 * Requests go to loadHotKeys when no login token is stored and to loadNewKeys otherwise. The
 * answers come back through showHotKeys or showMessage, which use loadMode to replace or append
 * entries and to roll page back. While onRefresh's loading flag is set, touches on the list are
 * swallowed.
 */
package com.fentavio.app.fragment.buy.cdkey.main

import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkey.gamedetail.CDKGameDetailActivity
import com.fentavio.app.adapter.py.CDKCnGameAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.KeyHotBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.Util
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class CdkCnDisFragment : LazyLoadFragments(), OnLoadMoreListener, OnRefreshListener, CDKCnGameAdapter.OnGameClickListener, KeyHotView {

    /**
     * Backing list for onItemClick; a first-page answer swaps in the response's list.
     */
    private var contentList: MutableList<KeyHotBean.ContentBean>? = null
    private lateinit var recycleView: VeilRecyclerFrameView
    private var refreshLayout: SmartRefreshLayout? = null
    private var adapter: CDKCnGameAdapter? = null
    /**
     * Raised in onRefresh only; cleared when an answer or a first-page error message arrives.
     */
    private var loading = false
    /**
     * Next page to request, from 1 upward; load-more bumps it first and failures or empty pages
     * bring it back.
     */
    private var page = 1
    // 1: first page or refresh, 2: next page
    private var loadMode = 1
    /**
     * Replaced on every loadData; createPresenter hands the base class a different instance.
     */
    private var presenter: KeyHotPresenter = newPresenter()

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): KeyHotPresenter {
        return KeyHotPresenter(this)
    }

    /**
     * The view must be non-null, since the casts to non-null types throw on null.
     */
    override fun initView(view: View?) {
        recycleView = view?.findViewById<View>(R.id.recycleView) as VeilRecyclerFrameView
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        contentList = ArrayList()
        val linearLayoutManager = XLinearLayoutManager(BaseApplication.getInstance())
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        recycleView.setLayoutManager(linearLayoutManager)
        adapter = CDKCnGameAdapter(BaseApplication.getInstance())
        recycleView.setAdapter(adapter)
        recycleView.setItemCount(10)
        adapter?.setListener(this)
        // Evaluated once at setup; loading is normally false here, so scrolling starts enabled.
        if (loading) {
            linearLayoutManager.setScrollEnabled(false)
        } else {
            linearLayoutManager.setScrollEnabled(true)
        }
        // Swallow touches while a refresh is running
        recycleView.setOnTouchListener(object : View.OnTouchListener {
            // True consumes the event, so the list takes no touches while a refresh runs.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return loading
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_hotgame
    }

    override fun loadData() {
        presenter = newPresenter()
        loadFirstPage()
    }

    /**
     * Both branches reset to page 1 in first-page mode; only the presenter method differs, chosen
     * by the token.
     */
    private fun loadFirstPage() {
        recycleView.veil()
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            loadMode = 1
            page = 1
            presenter.loadHotKeys(page, "keyDiscount", "asc")
        } else {
            loadMode = 1
            page = 1
            presenter.loadNewKeys(page, "keyDiscount", "asc")
        }
    }

    /**
     * First-page mode clears loading and closes the veil and header; load-more mode marks the
     * footer failed and returns page to its last loaded value.
     */
    override fun showMessage(message: String?) {
        if (loadMode == 1) {
            loading = false
            recycleView.unVeil()
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore(false)
            page--
        }
        toastShow(message)
    }

    /**
     * A null model throws at !!, and the catch prints the exception and leaves the adapter
     * untouched.
     */
    override fun showHotKeys(objectBaseModel: BaseModel<KeyHotBean>?) {
        loading = false
        try {
            recycleView.unVeil()
            if (objectBaseModel!!.isSuccess()) {
                if (loadMode == 1) {
                    contentList?.clear()
                    contentList = objectBaseModel.result.content
                    adapter?.setNewInstance(contentList)
                } else if (loadMode == 2) {
                    // Example: with page 2 loaded, a pull asks for page 3; if it comes back empty,
                    // page returns to 2 so the next pull retries 3.
                    if (objectBaseModel.result.content.size > 0) {
                        adapter?.addData(objectBaseModel.result.content)
                    } else {
                        page--
                    }
                }
            } else {
                // Page is not touched in first-page mode, since page was already reset to 1 there.
                toastShow(objectBaseModel.message)
                if (loadMode == 2) page--
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        recycleView.veil()
        loading = true
        page = 1
        loadMode = 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadHotKeys(page, "keyDiscount", "asc")
        } else {
            presenter.loadNewKeys(page, "keyDiscount", "asc")
        }
        // The header closes after 1000 ms even if the response is still pending.
        refreshlayout.finishRefresh(1000)
    }

    override fun onLoadMore(refreshlayout: RefreshLayout) {
        // Incremented before the request so the presenter gets the following page number.
        page++
        loadMode = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadHotKeys(page, "keyDiscount", "asc")
        } else {
            presenter.loadNewKeys(page, "keyDiscount", "asc")
        }
        refreshlayout.finishLoadMore(1000)
    }

    /**
     * Drops rapid repeat taps, sends users without a token to login, and otherwise opens the
     * detail screen for the tapped entry.
     */
    override fun onItemClick(position: Int) {
        if (Util.isFastDoubleClick()) return
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            goLogin()
        } else {
            // Only an empty list is checked here before the entry at position is read.
            if (contentList!!.size > 0) {
                val bean = contentList!![position]
                val intent = Intent(activity, CDKGameDetailActivity::class.java)
                intent.putExtra("gameId", bean.id)
                intent.putExtra("gameAva", bean.gameAva)
                intent.putExtra("appId", bean.appId)
                intent.putExtra("area", Constant.AREA_CHINA)
                startActivity(intent)
            }
        }
    }

    private fun goLogin() {
        goOneLogin()
    }

    /**
     * Releases the adapter's callback to this fragment once the base class has torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter?.clearListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

}
