/*
 * Shows one list of keys, fetched page by page and sorted by keyPrice in descending order, with
 * veiled placeholder rows while a request runs. requestData and onRefresh reset to page 1 with
 * loadType 1, onLoadMore advances page with loadType 2, and the presenter answers through
 * showHotKeys or showMessage. Those callbacks read loadType to decide whether to replace the list
 * or append to it. page, loadType and refreshing are shared between the request methods and the
 * callbacks, and a failed next-page load rolls page back so the next load-more asks for the same
 * page again. Whether a login token is present picks which presenter call is made.
 */
package com.fentavio.app.fragment.buy.cdkey.main

import android.content.Intent
import android.text.TextUtils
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

class CdkCnPriceDownFragment : LazyLoadFragments(), OnRefreshListener, OnLoadMoreListener,
    CDKCnGameAdapter.OnGameClickListener, KeyHotView {


    companion object

    private var adapter: CDKCnGameAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recycleView: VeilRecyclerFrameView
    /**
     * Rows of the current list; replaced by the response list on each first-page load and indexed
     * by onItemClick.
     */
    private var items: MutableList<KeyHotBean.ContentBean>? = null
    /**
     * True from onRefresh until a response arrives; while true, the touch listener swallows
     * touches.
     */
    private var refreshing: Boolean = false
    /**
     * 1-based page number; loadType is 1 for a first-page load and 2 for a next-page load.
     */
    private var page = 1
    private var loadType = 1


    private var presenter: KeyHotPresenter = newPresenter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_hotgame
    }

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): KeyHotPresenter {
        return KeyHotPresenter(this)
    }


    override fun initView(view: View?) {
        recycleView = view?.findViewById<View>(R.id.recycleview_hot) as VeilRecyclerFrameView
        refreshLayout = view!!.findViewById<View>(R.id.swiperefresh_hot) as SmartRefreshLayout
        refreshLayout!!.setOnRefreshListener(this as OnRefreshListener)
        refreshLayout!!.setOnLoadMoreListener(this as OnLoadMoreListener)
        items = ArrayList<KeyHotBean.ContentBean>()
        val layoutmanager = XLinearLayoutManager(BaseApplication.getInstance())
        layoutmanager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = layoutmanager
        adapter = CDKCnGameAdapter(BaseApplication.getInstance())
        recycleView.adapter = adapter
        // Ten placeholder rows are shown whenever the list is veiled.
        recycleView.addVeiledItems(10)
        adapter!!.setListener(this)
        // Scrolling is only allowed while no refresh is running
        if (refreshing) {
            layoutmanager.setScrollEnabled(false)
        } else {
            layoutmanager.setScrollEnabled(true)
        }


        // Swallow touches while a refresh is running
        recycleView.setOnTouchListener(View.OnTouchListener { v, event -> refreshing })
    }

    override fun loadData() {
        presenter = newPresenter()
        requestData()
    }


    private fun requestData() {

        // Placeholders stay visible until showHotKeys or showMessage unveils the list.
        recycleView.veil()

        loadType = 1
        page = 1

        // With no token loadHotKeys is used, otherwise loadNewKeys; both get the page, sort field
        // keyPrice and direction desc.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadHotKeys(page, "keyPrice", "desc")
        } else {
            presenter.loadNewKeys(page, "keyPrice", "desc")
        }

    }

    override fun showMessage(message: String?) {

        if (loadType == 1) {
            refreshing = false
            recycleView.unVeil()
            refreshLayout?.finishRefresh()
        } else {
            // Reports the failed load, and page-- undoes the increment from onLoadMore, e.g. page
            // 3 fails, page drops to 2, and the next load-more asks for 3 again.
            refreshLayout?.finishLoadMore(false)
            page--
        }
        toastShow(message)
    }

    override fun showHotKeys(model: BaseModel<KeyHotBean>?) {
        refreshing = false
        try {
            recycleView.unVeil()
            if (model!!.isSuccess) {
                if (loadType == 1) {
                    items?.clear()
                    // A first-page load discards the old rows and keeps the response list itself
                    // as items.
                    items = model.result.content
                    adapter!!.setNewData(items!!)
                } else if (loadType == 2) {
                    // An empty next page means there is nothing more, so page is rolled back to
                    // the last page that had rows.
                    if (model.result.content.size > 0) {
                        adapter!!.addData(model.result.content)
                    } else {
                        page--
                    }
                }
            } else {
                toastShow(model!!.message)
                if (loadType == 2) {
                    page--
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            showMessage(e.message)
        }

    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        recycleView.veil()
        refreshing = true
        page = 1
        loadType = 1

        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadHotKeys(page, "keyPrice", "desc")
        } else {
            presenter.loadNewKeys(page, "keyPrice", "desc")
        }

        // The refresh header closes after 1000 ms whether or not a response has arrived.
        refreshLayout.finishRefresh(1000)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // page moves forward before the request; the callbacks roll it back if the load fails or
        // comes back empty.
        page++
        loadType = 2

        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadHotKeys(page, "keyPrice", "desc")
        } else {
            presenter.loadNewKeys(page, "keyPrice", "desc")
        }

        refreshLayout.finishLoadMore(1000)

    }

    override fun onItemClick(position: Int) {
        // Taps that come too quickly after the previous one are ignored.
        if (Util.isFastDoubleClick()) {
            return
        }

        // Without a login token, a tap opens login instead of the detail screen.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            goLogin()
        } else {
            // position indexes items directly; the size check skips taps while the list is empty.
            if (items!!.size > 0) {
                val itemsBean = items!![position]
                // The detail screen receives the row's id, avatar and app id, with the area set to
                // the China constant.
                val intent = Intent(activity, CDKGameDetailActivity::class.java)
                intent.putExtra("gameId", itemsBean.id)
                intent.putExtra("gameAva", itemsBean.gameAva)
                intent.putExtra("appId", itemsBean.appId)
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
        // Detaches this fragment from the adapter so item clicks no longer reach it after
        // destruction.
        adapter?.clearListener()
    }

}
