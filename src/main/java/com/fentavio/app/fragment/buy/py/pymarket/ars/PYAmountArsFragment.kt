/*
 * Shows a paged list of `PyBean.ContentBean` rows, always requested sorted by "saleAmount"
 * descending, in a pull-to-refresh RecyclerView. The request method depends on the login token and
 * the area name, and results come back through the `showArs` and `showMessage` callbacks. The
 * `page` and `loadType` fields carry state between a request and its callback. `loadType` tells
 * `updateList` whether to replace the list or append to it, and `page` is rolled back when an
 * append fails or returns nothing. `loadingMore` is set while an append is pending and makes
 * pull-to-refresh skip its request.
 */
package com.fentavio.app.fragment.buy.py.pymarket.ars

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.userinfo.PyUserinfoActivity
import com.fentavio.app.activity.common.MainActivity
import com.fentavio.app.activity.common.login.LoginActivity
import com.fentavio.app.adapter.PyAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.PyBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class PYAmountArsFragment : BaseFragment<PyArsPresenter>(),OnLoadMoreListener,OnRefreshListener,PyAdapter.PyItemClickListener ,PyArsView{
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recyclerView: RecyclerView
    private val logUtil: LogUtil = LogUtil.getInstance()
    private lateinit var noDataLayout: LinearLayout
    private lateinit var adapter: PyAdapter
    /**
     * The list the adapter shows. `updateList` swaps this reference for the response's list on a
     * replace, so `adapter.setItems` has to be called again each time.
     */
    private lateinit var dataList: MutableList<PyBean.ContentBean>
    /**
     * Set in `onLoadMore` and cleared by either result callback.
     */
    private var loadingMore:Boolean = false
    /**
     * One-based page number of the last request. `onLoadMore` raises it before sending, and the
     * failure paths lower it again.
     */
    private var page : Int = 1
    /**
     * 1 means replace the list (first load or refresh), 2 means append (load more). The result
     * callbacks read it.
     */
    private var loadType : Int = 1
    private var requestMode = 1
    private val presenter = newPresenter()


    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    /**
     * Casts the host to `MainActivity`, so attaching this fragment to any other activity throws
     * `ClassCastException`.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                logUtil.i("代购市场 -监听更改个人登录信息>>")
            }
        })
    }

    override fun getFragmentObject(): BaseFragment<PyArsPresenter> {
        return this
    }
    protected fun newPresenter(): PyArsPresenter {
        return PyArsPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_py_default, container, false)
        recyclerView = view.findViewById<View>(R.id.rv_py_default) as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.py_refreshLayout) as SmartRefreshLayout
        noDataLayout = view.findViewById<View>(R.id.no_data_py_layout) as LinearLayout
        refreshLayout?.apply {
            // The fragment itself handles both pull-to-refresh and load-more.
            setOnRefreshListener(this@PYAmountArsFragment as com.scwang.smartrefresh.layout.listener.OnRefreshListener)
            setOnLoadMoreListener(this@PYAmountArsFragment as OnLoadMoreListener)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The recycler and `dataList` must exist before the first request, because the result
        // callbacks read both.
        initRecycler()
        requestData()
    }

    private fun initRecycler(){
        dataList = ArrayList()
        val manager = XLinearLayoutManager(activity)
        manager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = manager
        adapter = PyAdapter(BaseApplication.get())
        adapter.setItems(dataList)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
        // Checked only at setup, when `loadingMore` is still false, so scrolling starts enabled.
        if (loadingMore) manager.setScrollEnabled(false)
        else manager.setScrollEnabled(true)
    }

    /**
     * Without a token it calls `loadArsPrimary`. With a token the area name picks
     * `loadArsSecondary` (`CHINA_AREA`) or `loadArsTertiary` (`ARS_AREA`). Any other area sends no
     * request at all.
     */
    private fun requestData(){
        if (TextUtils.isEmpty(Config.getLoginToken())){
            loadType = 1;page = 1;requestMode = 1
            presenter.loadArsPrimary(page,"saleAmount","desc")
        }else{
            loadType = 1;page = 1;requestMode = 1
            if (Config.getAreaName() == Config.CHINA_AREA){
                presenter.loadArsSecondary(page,"saleAmount","desc")
            }else if (Config.getAreaName() == Config.ARS_AREA){
                presenter.loadArsTertiary(page,"saleAmount","desc")
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The spinner closes after 1000 ms whether or not a response has arrived.
        refreshLayout.finishRefresh(1000)
        // No replace request is sent while an append is pending, so the two responses don't
        // compete over `loadType`.
        if (loadingMore) return
        loadType = 1
        // Always asks for page 1. A successful replace result later sets `page` back to 1 in
        // `updateList`.
        if (TextUtils.isEmpty(Config.getLoginToken())) presenter.loadArsPrimary(1,"saleAmount","desc")
        else {
            if (Config.getAreaName() == Config.CHINA_AREA){
                presenter.loadArsSecondary(1,"saleAmount","desc")
            }else if (Config.getAreaName() == Config.ARS_AREA){
                presenter.loadArsTertiary(1,"saleAmount","desc")
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // For example, with `page` at 3 this asks for page 4. If that fails, `showMessage` puts
        // `page` back to 3.
        loadingMore = true;page ++;loadType = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) presenter.loadArsPrimary(page,"saleAmount","desc")
        else {
            if (Config.getAreaName() == Config.CHINA_AREA){
                presenter.loadArsSecondary(page,"saleAmount","desc")
            }else if (Config.getAreaName() == Config.ARS_AREA){
                presenter.loadArsTertiary(page,"saleAmount","desc")
            }
        }
    }

    override fun showMessage(message: String?) {
        loadingMore = false
        // A failed append undoes the increment. A failed first load with nothing shown sets `page`
        // to 0.
        if (loadType == 2) page-=1 else if (dataList.isEmpty()) page = 0
        toastShow(message)
    }

    override fun showArs(pyBean: BaseModel<PyBean>?) {
        loadingMore = false
        // A null response throws here.
        if (pyBean!!.isSuccess){
            // retry after the RecyclerView has finished its current layout pass
            if (recyclerView.isComputingLayout){
                // Posts itself again on the main looper. This repeats until the RecyclerView is
                // out of its layout pass, and then the list is updated.
                Handler().post {
                    showArs(pyBean)
                }
            }else{
                updateList(pyBean)
            }
        } else if (loadType == 2 && !pyBean.reachesNetNext()) page--
    }

    private fun updateList(model : BaseModel<PyBean>){
        if (loadType ==  1){
            page = 1
            // Empties the list object the adapter holds before the reference moves to the new
            // content. If the new page is empty, the adapter keeps this cleared list behind the
            // no-data view.
            dataList.clear()
            // From here on, `dataList` is the response's own list, and later appends add to it.
            dataList = model.result.content
            if (dataList.size>0){
                refreshLayout?.visibility = View.VISIBLE
                noDataLayout.visibility = View.GONE
                adapter.setItems(dataList)
                // The redraw is posted so it runs after the current message is handled.
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
            }else{
                refreshLayout?.visibility = View.GONE
                noDataLayout.visibility = View.VISIBLE
            }
        }else if (loadType == 2) {
            val data = model.result.content
            // An empty append page lowers `page` again, so the next load-more asks for the same
            // page number.
            if (data.size > 0) {
                dataList.addAll(model.result.content)
                adapter.setItems(dataList)
                Handler().post { adapter.notifyDataSetChanged() }
            } else page--
        }
    }

    /**
     * Without a token a tap opens the login screen. Otherwise it opens the user-info screen with
     * the row's `id` and `curTx`, an empty `gameId` and type "pyMarket". No list is opened while
     * `dataList` is empty.
     */
    override fun onItemClick(position: Int) {
        if (TextUtils.isEmpty(Config.getLoginToken())) startActivity(Intent(activity, LoginActivity::class.java))
        else{
            if (dataList.size > 0){
                startActivity(
                    Intent(activity, PyUserinfoActivity::class.java)
                        .putExtra("id",dataList[position].id)
                        .putExtra("gameId","")
                        .putExtra("type","pyMarket")
                        .putExtra("curTx",dataList[position].curTx.toString())
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
