/*
 * Shows a pull-to-refresh, paged list of CD-key games sorted by "cdkCount" in ascending order, fed
 * by a KeyHotPresenter that reports back to this fragment as KeyHotView. The first load and each
 * refresh request page 1, and load-more requests the following page. Each request goes to
 * loadHotKeys when there is no login token and to loadNewKeys when there is one. showHotKeys
 * receives results and showMessage receives errors. The two callbacks depend on the shared page
 * and loadMode fields to choose between replacing and appending and to undo a page advance.
 * Tapping a row opens CDKGameDetailActivity for the China area, or login when the user is logged
 * out.
 */
package com.fentavio.app.fragment.buy.cdkey.main

import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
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
import java.util.ArrayList

class CdkCnWeekFragment : LazyLoadFragments(), OnLoadMoreListener, OnRefreshListener, CDKCnGameAdapter.OnGameClickListener, KeyHotView {

    private lateinit var recycleView: VeilRecyclerFrameView
    private var adapter: CDKCnGameAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var contentList: MutableList<KeyHotBean.ContentBean>? = null
    /**
     * True between onRefresh and the callback that ends it; meanwhile the touch listener blocks
     * all touches on the list.
     */
    private var refreshing = false
    /**
     * One-based page number; it is incremented before a load-more request and decremented again
     * when that request fails or returns nothing.
     */
    private var page = 1
    /**
     * 1 = replace the list (first load or refresh), 2 = append (load more); callbacks read it
     * because responses carry no request context.
     */
    private var loadMode = 1
    /**
     * Created during construction, then replaced by a new instance in loadData.
     */
    private var presenter: KeyHotPresenter = newPresenter()

    override fun createPresenter(): RxLifecycleBase? {
        return newPresenter()
    }

    /**
     * 初始化presenter
     */
    protected fun newPresenter(): KeyHotPresenter {
        return KeyHotPresenter(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_hotgame_cdk_cn

    override fun initView(view: View?) {
        recycleView = view?.findViewById<View>(R.id.recycle_view) as VeilRecyclerFrameView
        refreshLayout = view!!.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.setOnRefreshListener(this as OnRefreshListener)
        refreshLayout?.setOnLoadMoreListener(this as OnLoadMoreListener)
        contentList = ArrayList()
        val gridLayoutManager = XLinearLayoutManager(BaseApplication.getInstance())
        gridLayoutManager.orientation = XLinearLayoutManager.VERTICAL
        recycleView.setLayoutManager(gridLayoutManager)
        adapter = CDKCnGameAdapter(BaseApplication.getInstance())
        recycleView.setAdapter(adapter)
        // Ten placeholder rows stay visible until a callback calls unVeil.
        recycleView.addVeiledItems(10)
        adapter?.setListener(this@CdkCnWeekFragment)

        //解决滑动冲突
        if (refreshing) {
            gridLayoutManager.setScrollEnabled(false)
        } else {
            gridLayoutManager.setScrollEnabled(true)
        }

        // A true return consumes the touch, so the list cannot be touched while refreshing.
        recycleView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return refreshing
            }
        })

    }

    override fun loadData() {
        presenter = newPresenter()
        requestFirstPage()
    }

    /**
     * Resets page and loadMode before the presenter call, so the response replaces the list.
     */
    private fun requestFirstPage() {
        recycleView.veil()
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            loadMode = 1
            page = 1
            presenter.loadHotKeys(page, "cdkCount", "asc")
        } else {
            loadMode = 1
            page = 1
            presenter.loadNewKeys(page, "cdkCount", "asc")
        }
    }

    /**
     * Replace-mode failures stop the refresh and remove placeholders. Append failures mark
     * load-more as failed and step the page back, e.g. 5 to 4.
     */
    override fun showMessage(tip: String?) {
        if (loadMode == 1) {
            refreshing = false
            recycleView.unVeil()
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore(false)
            page--
        }
        toastShow(tip)
    }


    /**
     * Any exception, including the one a null model causes, is caught and printed.
     */
    override fun showHotKeys(model: BaseModel<KeyHotBean>?) {
        refreshing = false
        try {
            recycleView.unVeil()
            if (model!!.isSuccess) {
                if (loadMode == 1) {
                    contentList?.clear()
                    // After a replace, contentList is the response's list, the same list
                    // onItemClick indexes.
                    contentList = model.result.content
                    adapter?.setNewInstance(contentList)
                } else if (loadMode == 2) {
                    if (model.result.content.size > 0) {
                        adapter?.addData(model.result.content)
                    } else {
                        // No items on an appended page rolls page back so the next load-more
                        // retries it.
                        page--
                    }
                }
            } else {
                toastShow(model.message)
                if (loadMode == 2) page--
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }


    /**
     * Like requestFirstPage, but it also sets refreshing; finishRefresh(1000) stops the animation
     * after one second regardless of the response.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        recycleView.veil()
        refreshing = true
        page = 1
        loadMode = 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadHotKeys(page, "cdkCount", "asc")
        } else {
            presenter.loadNewKeys(page, "cdkCount", "asc")
        }
        refreshLayout.finishRefresh(1000)
    }

    /**
     * From page 2 this asks for page 3 and switches to append mode.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        loadMode = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadHotKeys(page, "cdkCount", "asc")
        } else {
            presenter.loadNewKeys(page, "cdkCount", "asc")
        }
        refreshLayout.finishLoadMore(1000)
    }

    override fun onItemClick(position: Int) {
        // Drops a tap that follows the previous one too quickly.
        if (Util.isFastDoubleClick()) {
            return
        }

        if (TextUtils.isEmpty(Config.getLoginToken())) {
            goLogin()
        } else {
            if (contentList!!.size > 0) {
                val data: KeyHotBean.ContentBean = contentList!!.get(position)
                val intent = Intent(activity, CDKGameDetailActivity::class.java)
                intent.putExtra("gameId", data.id)
                intent.putExtra("gameAva", data.gameAva)
                intent.putExtra("appId", data.appId)
                // Passes the China area constant so the detail screen knows the region of this
                // list.
                intent.putExtra("area", Constant.AREA_CHINA)
                startActivity(intent)
            }
        }
    }

    private fun goLogin() {
        goOneLogin()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the adapter's listener reference to this fragment.
        adapter?.clearListener()
    }

    companion object
}
