/*
 * Shows a paged list of "success" entries that PyArsPresenter loads, and picks one of three
 * presenter calls from the login token and the configured area. Showing the view or pulling to
 * refresh asks for page 1 with requestType 1, and the result replaces the list. Loading more
 * raises page and sets requestType 2, and the result is appended. The presenter answers through
 * showArs or showMessage. Both read requestType, page and lastPage as the latest request left
 * them, and both clear loadingMore. Tapping an item opens a detail screen for logged-in users and
 * the login screen otherwise.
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
import java.util.ArrayList
import java.util.HashMap

class PYSuccessArsFragment : BaseFragment<PyArsPresenter>(), OnRefreshListener, OnLoadMoreListener, PyAdapter.PyItemClickListener,PyArsView {

    companion object

    private lateinit var recycleView: RecyclerView
    private var refreshLayout : SmartRefreshLayout?=null
    /**
     * Page number of the latest request, starting at 1. Failure paths step it back so the next
     * load-more asks for the right page.
     */
    private var page: Int =1
    /**
     * Page that was current before a refresh. showMessage restores it when a refresh fails but
     * entries are still shown.
     */
    private var lastPage: Int =1


    /**
     * 1 means the response replaces the list and 2 means it is appended. Set before each request
     * and read by the callbacks.
     */
    private var requestType: Int = 1

    private val log = LogUtil.getInstance()

    private lateinit var noData: LinearLayout

    private lateinit var adapter: PyAdapter

    /**
     * True from onLoadMore until showArs or showMessage runs. While it is true, onRefresh returns
     * without reloading.
     */
    private var loadingMore: Boolean = false

    private lateinit var  list: MutableList<PyBean.ContentBean>

    private var cache: HashMap<Any, Any>?=null

    /**
     * createPresenter builds a separate instance through newPresenter, but every request in this
     * fragment goes through this field.
     */
    private val presenter: PyArsPresenter = newPresenter()

    override fun getFragmentObject(): BaseFragment<PyArsPresenter> {
        return this
    }

    protected fun newPresenter(): PyArsPresenter {
        return PyArsPresenter(this)
    }

    override fun createPresenter(): RxLifecycleBase {
        return this.newPresenter()
    }

    private var startPage = 1



    override fun onAttach(context: Context) {
        // The cast to MainActivity throws ClassCastException if the fragment is attached to any
        // other activity. The registered listener only logs.
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener{
            override fun updateLoginListener() {
                log.i("代购市场 -监听更改个人登录信息>>")
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_py_default, container, false)

        recycleView =  view.findViewById(R.id.recyclerView)

        refreshLayout = view.findViewById<View>(R.id.smartRefresh) as SmartRefreshLayout

        noData = view.findViewById<View>(R.id.ll_nodata) as LinearLayout

        // The fragment itself handles both gestures, through onRefresh and onLoadMore.
        refreshLayout?.setOnRefreshListener(this)

        refreshLayout?.setOnLoadMoreListener(this)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()

        loadData()
    }

    private fun initRecyclerView(){
        list = ArrayList()
        val linearLayoutManager = XLinearLayoutManager(activity)
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL)
        recycleView.layoutManager = linearLayoutManager
        adapter = PyAdapter(BaseApplication.get())
        adapter.setItems(list)
        recycleView.setAdapter(adapter)
        adapter.setOnItemClickListener(this)
        // scrolling stays off while a further page is loading
        if(loadingMore == true) linearLayoutManager.setScrollEnabled(false) else linearLayoutManager.setScrollEnabled(true)

    }

    /**
     * With no token it calls loadArsPrimary. With a token, CHINA_AREA calls loadArsSecondary,
     * ARS_AREA calls loadArsTertiary, and any other area sends no request at all.
     */
    private fun loadData(){
        if(TextUtils.isEmpty(Config.getLoginToken())){

            requestType = 1
            page = 1
            startPage = 1

            presenter.loadArsPrimary(page,"success","desc")

        }else{

            requestType = 1
            page = 1
            startPage = 1

            if(Config.getAreaName() == Config.CHINA_AREA){

                presenter.loadArsSecondary(page,"success","desc")

            }else if(Config.getAreaName() == Config.ARS_AREA){

                presenter.loadArsTertiary(page,"success","desc")
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Closes the indicator after 1000 ms whatever the response turns out to be.
        refreshLayout.finishRefresh(1000)
        if (loadingMore) return
        // Example: viewing page 3, a refresh sets lastPage to 3 and page to 1. If it fails while
        // entries are listed, page returns to 3, so the next load-more asks for 4.
        lastPage = page
        page = 1

        requestType = 1

        if(TextUtils.isEmpty(Config.getLoginToken())){

            presenter.loadArsPrimary(page,"success","desc")

        }else{

            if(Config.getAreaName() == Config.CHINA_AREA){

                presenter.loadArsSecondary(page,"success","desc")

            }else if(Config.getAreaName() == Config.ARS_AREA){

                presenter.loadArsTertiary(page,"success","desc")

            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The presenter choice below must match loadData and onRefresh, so every page comes from
        // the same source.
        refreshLayout.finishLoadMore(1000)
        loadingMore = true
        // Raised before the request, for example from 2 to 3. A failure or an empty page brings it
        // back to 2.
        page++
        requestType = 2

        if(TextUtils.isEmpty(Config.getLoginToken())){

            presenter.loadArsPrimary(page,"success","desc")

        }else{

            if(Config.getAreaName() == Config.CHINA_AREA){

                presenter.loadArsSecondary(page,"success","desc")

            }else if(Config.getAreaName() == Config.ARS_AREA){

                presenter.loadArsTertiary(page,"success","desc")

            }
        }
    }

    override fun showMessage(msg: String?) {
        loadingMore = false
        // After a failed further page, steps the page back by one, which undoes the increment from onLoadMore.
        if(requestType == 2) page-- else page = if(list.isEmpty()) 0 else lastPage
        toastShow(msg)
    }

    override fun showArs(bean: BaseModel<PyBean>?) {
        loadingMore = false
        // bean must not be null. An unsuccessful response changes nothing beyond clearing
        // loadingMore and stepping a load-more page back.
        if(bean!!.isSuccess){
          // Changing adapter data during a layout pass is not allowed, so the whole callback is
          // posted to run again after the current pass.
          if(recycleView.isComputingLayout()){
                Handler().post { showArs(bean) }
                return
            }
            handleData(bean)
        }else if(requestType == 2 && !bean.reachesNetNext()) page--
    }

    private fun handleData(bean: BaseModel<PyBean>){
        if(requestType == 1){
            // The old list is cleared and then the reference is swapped for the response's
            // content, which the adapter is then given.
            list.clear()
            list = bean.result.content
            if(list.size > 0){
                refreshLayout?.setVisibility(View.VISIBLE)
                noData.setVisibility(View.GONE)
                adapter.setItems(list)
                Handler().post { adapter.notifyDataSetChanged() }
            }else{
                // An empty first page hides the list area and shows the no-data view instead.
                refreshLayout?.setVisibility(View.GONE)
                noData.setVisibility(View.VISIBLE)
            }
        }else if(requestType == 2){
            if(bean.result.content.size > 0) {
                list.addAll(bean.result.content)
                adapter.setItems(list)
                Handler().post { adapter.notifyDataSetChanged() }
            }else{
                // An empty appended page means there is nothing more. Stepping back lets the next
                // load-more ask for the same page number again.
                page--
            }
        }
    }

    override fun onItemClick(position: Int) {
        // Without a token, a tap only opens login.
        if(TextUtils.isEmpty(Config.getLoginToken())){
            startActivity(Intent(activity,LoginActivity::class.java)) //登录验证
        }else{
            if(list.size > 0){
                // Passes the entry's id, an empty gameId, type "pyMarket" and curTx as a string.
                // position is taken to be inside list.
                startActivity(Intent(activity, PyUserinfoActivity::class.java).putExtra("id",list.get(position).id).putExtra("gameId","").putExtra("type","pyMarket").putExtra("curTx",list.get(position).curTx.toString()))
            }
        }
    }

    fun clearCache(){
        if(cache != null)
            // Only clears when cache is not null. Nothing shown here fills it.
            cache!!.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cache whenever the view is torn down, before any later view is created.
        clearCache()
    }

}
