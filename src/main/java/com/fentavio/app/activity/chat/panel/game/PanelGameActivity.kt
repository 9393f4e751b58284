/*
 * Lets the user search games by keyword, page through the results, pick one, and return it to the
 * caller as JSON in the activity result. A search, pull-to-refresh or load-more sets `page` and
 * `loadType` and calls `presenter.loadPanelGames`. The presenter answers through `showGames`,
 * which reads `loadType` to decide whether to replace or append the list. Tapping an item fetches
 * its detail, and `showAppDetail` then either finishes at once or opens a bottom dialog. In that
 * dialog the user picks a region price or CDKey, and the choice is written into `chooseAreaPrice`
 * before finishing.
 */
package com.fentavio.app.activity.chat.panel.game

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.adapter.PanelGameSearchAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.PanelGameModel
import com.fentavio.app.entity.SteamAppDetail
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.dialog.CommonDialog
import com.fentavio.app.widget.edittext.ClearEditText
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

import java.math.BigDecimal

class PanelGameActivity: BaseActivity(), OnRefreshListener, OnLoadMoreListener,
        GamePanelView {
    /**
     * Builds its own presenter instance, separate from the one `initViews` stores in `presenter`
     * and uses for every request in this class.
     */
    override fun createPresenter(): RxLifecycleBase? = newPresenter()

    private val log = LogUtil.getInstance()

    private var presenter: GamePanelPresenter? = null
    /**
     * Holds the trimmed text of the last accepted search and is reused by `onRefresh` and
     * `onLoadMore`; it stays null until a search is submitted and is passed on unchanged.
     */
    private var searchKeyword: String? = null
    private lateinit var adapter: PanelGameSearchAdapter
    /**
     * Shared with the adapter through `setItems`; a replace-type response in `showGames` swaps
     * this reference for the response's own content list.
     */
    private lateinit var list: MutableList<PanelGameModel.ResultBean.ContentBean>

    /** //支付方式弹窗  */
    private var dialogBuilder: CommonDialog.Builder? = null

    /**
     * The page last confirmed to hold items; it is reset to 1 by a new search or a refresh.
     */
    private var page = 1 // 起始页面
    /**
     * Set to 1 (replace the list) or 2 (append to it) when a request is made, and read by
     * `showGames` when a response arrives, so it always reflects the latest request type.
     */
    private var loadType = 1

    companion object { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before `initViews`, because that method looks up views by
        // id.
        setContentView(R.layout.activity_panel_game)
        initViews()
    }

    protected fun newPresenter(): GamePanelPresenter? {
        return GamePanelPresenter(this, this)
    }

    private fun initViews() {
        presenter = newPresenter()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener{
            this.finish()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener{
            val searchView = findViewById<ClearEditText>(R.id.searchUrl)
            searchView.setText(null)
            // Empties the data and hides the list container; the adapter is not notified here.
            list.clear()
            val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout);
            refreshLayout.visibility = View.GONE
        }
        // Created before `setItems` below; the cancel listener above reads `list` only when
        // clicked, after this assignment.
        list = ArrayList()

        val layoutManager = XLinearLayoutManager(BaseApplication.get())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        adapter = PanelGameSearchAdapter(BaseApplication.get())
        adapter.setItems(list)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        (findViewById<SmartRefreshLayout>(R.id.refreshLayout))?.setOnRefreshListener(this)
        (findViewById<SmartRefreshLayout>(R.id.refreshLayout))?.setOnLoadMoreListener(this)
        // 列表点击
        adapter?.setOnItemClickListener(object :
                PanelGameSearchAdapter.PanelGameItemClickListener {
            override fun onItemClick(position: Int) {
                // `position` indexes `list`; the double-click check drops rapid repeat taps so
                // only one detail request starts.
                if (list!!.isNotEmpty()) {
                    if (Util.isFastDoubleClick()) {
                        return
                    }
                    val contentBean =list!![position]
                    fetchAppDetail(contentBean)
                }
            }
        })

        findViewById<ClearEditText>(R.id.searchUrl).also {
            // On `ACTION_DOWN` the cursor is shown, then the event goes to the view's own
            // handling; the listener consumes the event unless `onTouchEvent` returned false.
            it.setOnTouchListener { view, event ->
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    findViewById<ClearEditText>(R.id.searchUrl)!!.isCursorVisible = true
                }
                view?.onTouchEvent(event) != false
            }

            it.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        val search = findViewById<ClearEditText>(R.id.searchUrl)!!.text.toString()
                        searchKeyword = search.trim()

                        // Input of only spaces, e.g. "  ", trims to empty, so a toast is shown and
                        // no request is sent.
                        if (searchKeyword!!.isEmpty()) {
                            toastShow("输入内容搜索不能为空")
                        }else {
                            page = 1
                            loadType = 1
                            // A new search always asks for page 1 with 10 items and marks the
                            // response as a replacement.
                            presenter?.loadPanelGames(searchKeyword, page, 10)
                        }
                    }
                }
                // Returning false leaves the IME action to its default handling.
                false
            }
        }
    }

    override fun showMessage(msg: String?) {
        // Also clears the loading indicator started by `fetchAppDetail`, so a failed detail
        // request does not leave it showing.
        hideLoading()
        toastShow(msg)
    }

    override fun showGames(gameList: PanelGameModel?) {
        Util.closeKeyboard(this)
        // On a failed response only the server message is toasted; the list and `page` stay as
        // they were.
        if (gameList!!.isSuccess) {
            if (loadType == 1){
                list.clear()
                list = gameList.result.content
                // An empty first page hides the list and shows the `noData` view instead.
                if (list.size > 0) {
                    val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    refreshLayout?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.noData)?.visibility =
                        View.GONE
                    adapter?.setItems(list)
                    adapter?.notifyDataSetChanged()
                } else {
                    val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    refreshLayout?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.noData)?.visibility =
                        View.VISIBLE
                }
            }else if (loadType == 2){
                if (gameList.result.content.size > 0) {
                    // `page` moves only when items arrive: with `page` at 1, load-more asks for 2,
                    // and ten returned items raise `page` to 2, so the next load-more asks for 3.
                    page++
                    list.addAll(gameList.result.content)
                    adapter?.setItems(list)
                    // The refresh is posted to the current thread's looper, so it runs after this
                    // callback returns.
                    Handler().post(Runnable { kotlin.run { adapter?.notifyDataSetChanged() } })
                } else {
                    // An empty page leaves page as it is, so the next load-more
                    // asks for the same page number again.
                }
            }
        }else{
            toastShow(gameList.message)
        }
    }

    override fun showAppDetail(resultAppDetail: BaseModel<SteamAppDetail>?,
                               contentBean: PanelGameModel.ResultBean.ContentBean?) {
        hideLoading()

        // On success the detail is attached to the tapped item. If none of the three regional game
        // objects exists, the item is returned directly. Otherwise the user must choose a price
        // first. A failed detail response only hides the loading indicator.
        if (resultAppDetail!!.isSuccess) {
            contentBean!!.steamApp.steamAppDetail = resultAppDetail.result
            if (contentBean.steamApp.steamGame == null &&
                contentBean.steamApp.arsSteamGame == null &&
                contentBean.steamApp.ruSteamGame == null){
                // `WriteMapNullValue` keeps null fields in the JSON as explicit nulls instead of
                // dropping them.
                val jsonStr = JSONObject.toJSONString(contentBean, SerializerFeature.WriteMapNullValue)
                finishWithResult(jsonStr)
            }else{
                showPriceDialog(contentBean)
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Closes the refresh indicator after 1000 ms, whether or not the response has arrived.
        refreshLayout.finishRefresh(1000)
        page = 1
        loadType = 1
        presenter?.loadPanelGames(searchKeyword, page, 10)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The next page is requested, and showGames raises page only once that page comes back
        // with items.
        refreshLayout.finishLoadMore(1000)

        // Marks the response for appending in `showGames`.
        loadType = 2
        presenter?.loadPanelGames(searchKeyword, page + 1, 10)
    }


    private fun fetchAppDetail(contentBean: PanelGameModel.ResultBean.ContentBean) {
        // The item is passed through the presenter so `showAppDetail` gets back the same object to
        // fill in.
        showLoading()
        presenter?.loadAppDetail(contentBean.appId, contentBean)
    }

    /**
     * 返回json结果并关闭页面
     * */
    private fun finishWithResult(jsonStr: String) {
        val intent = Intent()
        log.e("json"+jsonStr)
        // The caller receives the JSON under the key "gameData", together with `RESULT_OK`.
        intent.putExtra("gameData", jsonStr)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    private fun showPriceDialog(contentBean: PanelGameModel.ResultBean.ContentBean) {
        // The dialog is created and shown before the `findView` lookups below.
        dialogBuilder = CommonDialog.Builder(this)
            .setFullWidth()
            .setBottomStyle()
            .setContentView(R.layout.dialog_switch_price_bottom) //设置弹窗布局
        dialogBuilder?.setClickListener(R.id.linear_cancle, object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialogBuilder?.dismiss()
            }
        })
        dialogBuilder?.setCancelable(true)
        dialogBuilder?.create()?.show()

        // These `as` casts throw if a view id is not found in the dialog layout.
        val linear_cnpay = dialogBuilder?.findView<RelativeLayout>(R.id.cnPayLayout) as RelativeLayout
        val linear_arspay = dialogBuilder?.findView<RelativeLayout>(R.id.arspayLayout) as RelativeLayout
        val linear_rupay = dialogBuilder?.findView<RelativeLayout>(R.id.pyPayLayout) as RelativeLayout
        val linear_cdkPays = dialogBuilder?.findView<RelativeLayout>(R.id.cdkPayLayout) as RelativeLayout

        val tv_cnPay = dialogBuilder?.findView<TextView>(R.id.cnPay) as TextView
        // Despite the variable names, `tv_cdkPay` shows the Argentina price, `tv_aliPay` the
        // Russia price, and `tv_wxPay` the CDKey price.
        val tv_cdkPay = dialogBuilder?.findView<TextView>(R.id.arspay) as TextView
        val tv_aliPay = dialogBuilder?.findView<TextView>(R.id.pyPay) as TextView
        val tv_wxPay = dialogBuilder?.findView<TextView>(R.id.cdkPay) as TextView

        // Only the first non-null regional object, checked in the order `steamGame`,
        // `arsSteamGame`, `ruSteamGame`, gets its option made visible. The CDKey option can appear
        // only in the `steamGame` branch.
        if (contentBean.steamApp.steamGame != null) {
            linear_cnpay.visibility = View.VISIBLE
            val gameIf = contentBean.steamApp.steamGame
            // The CDKey option appears only when `keyPrice` is above zero.
            if (gameIf.keyPrice > 0){
                linear_cdkPays.visibility = View.VISIBLE
                val money = Config.MONEY
                tv_wxPay.text  = "平台CDKey $money${StringUtil.subZeroAndDot("${gameIf.keyPrice}")}"
            }
            // The shown price is `gamePrice` times `discount`, rounded half up to two decimals;
            // for example, 60 and 0.5 give 30.00.
            tv_cnPay.text = "人民币 ${Config.MONEY}${BigDecimal(gameIf.gamePrice).multiply(BigDecimal(gameIf.discount)).setScale(2,BigDecimal.ROUND_HALF_UP)}"
        }else if (contentBean.steamApp.arsSteamGame != null) {
            linear_arspay.visibility = View.VISIBLE
            val gameIf = contentBean.steamApp.arsSteamGame
            tv_cdkPay.text =  "阿根廷 ${Config.ARSMONEY}${BigDecimal(gameIf.gamePrice).multiply(BigDecimal(gameIf.discount)).setScale(2,BigDecimal.ROUND_HALF_UP)}"
        }else if (contentBean.steamApp.ruSteamGame != null) {
            linear_rupay.visibility = View.VISIBLE
            val gameIf = contentBean.steamApp.ruSteamGame
            tv_aliPay.text  = "俄罗斯 ${Config.RUMONEY}${BigDecimal(gameIf.gamePrice).multiply(BigDecimal(gameIf.discount)).setScale(2,BigDecimal.ROUND_HALF_UP)}"
        }

        linear_cnpay.setOnClickListener {
            // Each option writes its region marker into `chooseAreaPrice` before serializing, so
            // the returned JSON carries the user's choice.
            contentBean.chooseAreaPrice = Config.CHINA_AREA
            val jsonStr = JSONObject.toJSONString(contentBean, SerializerFeature.WriteMapNullValue)
            dialogBuilder?.dismiss()
            finishWithResult(jsonStr)
        }
        linear_arspay.setOnClickListener {
            contentBean.chooseAreaPrice = Config.ARS_AREA
            val jsonStr = JSONObject.toJSONString(contentBean, SerializerFeature.WriteMapNullValue)
            dialogBuilder?.dismiss()
            finishWithResult(jsonStr)
        }

        linear_rupay.setOnClickListener {
            contentBean.chooseAreaPrice = Config.RU_AREA
            val jsonStr = JSONObject.toJSONString(contentBean, SerializerFeature.WriteMapNullValue)
            dialogBuilder?.dismiss()
            finishWithResult(jsonStr)
        }
        linear_cdkPays.setOnClickListener {
            // The CDKey choice uses the literal "CDK" rather than a `Config` constant.
            contentBean.chooseAreaPrice = "CDK"
            val jsonStr = JSONObject.toJSONString(contentBean, SerializerFeature.WriteMapNullValue)
            dialogBuilder?.dismiss()
            finishWithResult(jsonStr)
        }
    }



}
