/*
 * Shows the detail screen for one CDK sale: a header built from the launching intent's extras,
 * plus three paged lists (stock, orders, want-buy orders) that are loaded through
 * CdkDetailPresenter and delivered back through the CdkDetailView callbacks. The fields tabIndex
 * and the page/mode pair of each list are shared by onResume, onRefresh, onLoadMore and the show
 * callbacks: mode 1 means the reply replaces the list and mode 2 means it is appended. The cancel
 * and edit buttons first launch SlideCodeActivity, and goResult reads the returned ticket and
 * randstr. Cancel then goes straight to the presenter, while edit first opens a price dialog. The
 * dialogs are created lazily, reused on each showing, and dismissed in onDestroy.
 */
package com.fentavio.app.activity.sell.cdk.detail

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.common.slidecode.SlideCodeActivity
import com.fentavio.app.activity.common.webview.py.SteamWebActivity
import com.fentavio.app.adapter.CDKStockAdapter
import com.fentavio.app.adapter.CdkSellOrderAdapter
import com.fentavio.app.adapter.cdk.CdkSellWantBuyOrderAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CDKSellUpdateBean
import com.fentavio.app.entity.CDKStockBean
import com.fentavio.app.entity.CaptachaModel
import com.fentavio.app.entity.CdkSellOrderBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.net.api.service.PyApiService
import com.fentavio.app.util.Config
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager
import kotlinx.android.synthetic.main.activity_cdk_list_detail.*

class CDKSellDetailActivity :BaseActivity(), View.OnClickListener, OnLoadMoreListener, OnRefreshListener, CdkDetailView
    , CDKStockAdapter.CDKStockItemClickListener, CdkSellOrderAdapter.OnItemClickListener, CdkSellWantBuyOrderAdapter.OnItemClickListener {

    // Every load, delete, captcha and update request in this class is sent through this field.
    private val presenter: CdkDetailPresenter = CdkDetailPresenter(this,this)

    // Filled by showCaptcha with the captcha id from the server; the id is appended to the captcha
    // image path.
    private var updateCaptcha:String? = null
    private var removeCaptcha:String? = null

    // Hands the base class a presenter built with the same view and context arguments as the field
    // above.
    override fun createPresenter(): RxLifecycleBase {
        return CdkDetailPresenter(this,this)
    }

    companion object

    // Holds the want-buy rows. A page-1 reply replaces this reference with the server's own list,
    // and later pages are appended to it.
    private lateinit var listCDK :MutableList<CdkSellOrderBean.ContentBean> //求购
    private lateinit var adapterCDK :CdkSellWantBuyOrderAdapter
    private var urlDialog: LayoutDialog? = null
    // Sale details read from intent extras in bindGameInfo. saleId and area go into every
    // presenter request, and saleStatus decides both the status label and whether a stock row may
    // be deleted.
    private var gameNameCn: String? = null
    private var gameName: String? = null
    private var gameAva: String? = null
    private var stock: String? = null
    private var total: String? = null
    private var keyPrice: String? = null
    private var saleStatus: String? = null
    private var saleId: String? = null
    private var gameUrl: String? = null
    private var area:String? = null
    private var glideManager: GlideManager? = null
    private lateinit var stockList :MutableList<CDKStockBean.ContentBean> //库存
    private lateinit var stockAdapter :CDKStockAdapter
    private lateinit var orderList :MutableList<CdkSellOrderBean.ContentBean> //订单
    private lateinit var orderAdapter :CdkSellOrderAdapter
    private var exitDialog: LayoutDialog? = null
    private var pendingDialog: LayoutDialog? = null
    private var priceDialog:LayoutDialog? = null
    // Bound each time the price dialog opens, so that showCaptcha can draw the update captcha into
    // it.
    private var updateCaptchaView:ImageView? = null
    private var removeCaptchaView:ImageView? = null

    // Paging state. Each list keeps its own page counter and mode. tabIndex picks the list that
    // onResume, onRefresh and onLoadMore act on. Example: on the stock tab, two load-mores move
    // stockPage from 1 to 2 to 3 with stockMode 2. A refresh sets it back to 1 with mode 1.
    private var stockPage = 1
    private var stockMode = 1 // 1 首次刷新  2 加载更多
    private var tabIndex = 1   // 1 库存  2订单  3求购
    private var orderPage = 1
    private var orderMode = 1 // 1 首次刷新  2 加载更多
    private var wantBuyPage = 1
    private var wantBuyMode = 1 // 1 首次刷新  2 加载更多

    // The layout must be set before initViews, because the synthetic view references resolve
    // against it. No list is loaded here; onResume, which runs after onCreate, triggers the first
    // load.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_list_detail)
        initViews()
        bindGameInfo()
    }

    // Wires the three list tabs in the same way: a vertical layout manager, an adapter built on
    // the application context and seeded with an empty list, and item-click callbacks pointing
    // back at this activity.
    private fun initViews() {
        imgBack.setOnClickListener {
            finish() }

        // The four tab headers all route to onClick, which tells them apart by view id.
        this!!.relOne?.setOnClickListener(this)
        this!!.relTwo?.setOnClickListener(this)
        this!!.relThree?.setOnClickListener(this)
        this!!.relFour?.setOnClickListener(this)

        //库存
        stockList = ArrayList()
        val linearLayoutManager = XLinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        val recycler_view = recyclerView as RecyclerView
        recycler_view.layoutManager = linearLayoutManager
        stockAdapter = CDKStockAdapter(BaseApplication.get())
        stockAdapter?.setItems(stockList)
        recycler_view.adapter = stockAdapter
        stockAdapter?.setItemClickListener(this)

        // This activity is the refresh and load-more listener for all three refresh layouts, so
        // tabIndex, not the layout passed in, decides which list reacts.
        this!!.refreshLayout?.setOnRefreshListener(this)
        this!!.refreshLayout?.setOnLoadMoreListener(this)

        //订单
        orderList = ArrayList()
        val linearLayoutManager2 = XLinearLayoutManager(this)
        linearLayoutManager2.orientation = RecyclerView.VERTICAL
        val recycler_view2 = recyclerViewTwo as RecyclerView
        recycler_view2.layoutManager = linearLayoutManager2
        orderAdapter = CdkSellOrderAdapter(BaseApplication.get())
        orderAdapter?.setItems(orderList)
        recycler_view2.adapter = orderAdapter
        orderAdapter?.setOnItemClickListener(this)

        this!!.refreshLayoutTwo?.setOnRefreshListener(this)
        this!!.refreshLayoutTwo?.setOnLoadMoreListener(this)

        // Delete-all, cancel, edit and the link icon also route to onClick.
        this!!.delAll.setOnClickListener(this)
        this!!.cancelLayout.setOnClickListener(this)
        this!!.editLayout.setOnClickListener(this)
        this!!.gameUrlImg.setOnClickListener(this)

        //求购
        listCDK = ArrayList()
        val linearLayoutManager4 = XLinearLayoutManager(this)
        linearLayoutManager4.orientation = RecyclerView.VERTICAL
        val recycler_view4 = recyclerViewFour as RecyclerView
        recycler_view4.layoutManager = linearLayoutManager4
        adapterCDK = CdkSellWantBuyOrderAdapter(BaseApplication.get())
        adapterCDK?.setItems(listCDK)
        recycler_view4.adapter = adapterCDK
        adapterCDK?.setListener(this)

        this!!.refreshLayoutFour?.setOnRefreshListener(this)
        this!!.refreshLayoutFour?.setOnLoadMoreListener(this)
    }

    // Any exception while reading extras or filling the header is caught and printed, so the
    // screen still opens with whatever was set before the failure.
    @SuppressLint("SetTextI18n")
    private fun bindGameInfo() {
        try {
            gameNameCn = intent?.extras?.getString("gameNameCn")
            gameName = intent?.extras?.getString("gameName")
            gameAva = intent?.extras?.getString("gameAva")
            stock = intent?.extras?.getString("stock")
            total = intent?.extras?.getString("total")
            keyPrice = intent?.extras?.getString("keyPrice")
            saleStatus = intent?.extras?.getString("saleStatus")
            saleId = intent?.extras?.getString("saleId")
            gameUrl = intent?.extras?.getString("gameUrl")
            area = intent?.extras?.getString("area")

            titleCDk.text = "CDK详情-" + area

            // The Chinese name wins; gameName is used when gameNameCn is null or empty.
            if(!TextUtils.isEmpty(gameNameCn)){
                item_name.text = "游戏: " + gameNameCn
            }else{
                item_name.text = "游戏: " + gameName
            }

            // Shown as remaining over total, e.g. stock "3" and total "10" display as 3/10.
            item_stock.text ="库存:  " + stock + "/" + total
            item_price.text = "金额： ￥ " + StringUtil.subZeroAndDot(keyPrice)
            // Only the exact string "1" shows the selling label; any other value, null included,
            // shows the closed label.
            if(saleStatus=="1"){
                item_status.text = "出售"
            }else{
                item_status.text = "关闭"
            }

            // showCaptcha also uses this manager, so captcha images can only load after this line
            // has run.
            glideManager = GlideManager(BaseApplication.get())
            glideManager!!.loadUrlImageOption(gameAva,item_avatar,R.color.bg_gray)

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    // Every return to this screen reloads page 1 of the list that tabIndex points to, including the
    // return from SlideCodeActivity and from the web page.
    override fun onResume() {
        super.onResume()
        refreshCurrentTab()
    }

    // 刷新-当前标签
    private fun refreshCurrentTab(){
        if(tabIndex==1){
            refreshStock()
        }else if(tabIndex==2){
            refreshOrders()
        }else{
            refreshWantBuy()
        }
    }

    // 刷新-库存
    private fun refreshStock(){
        // Mode and page go back to 1 before the request, so showStock replaces the list instead of
        // appending. tabIndex is set so that later pulls and load-mores stay on this list. Rows
        // are requested newest first by createTime.
        showLoading()
        stockMode = 1
        stockPage = 1
        tabIndex = 1
        presenter.loadStock(saleId,stockPage,"createTime","desc", area)
    }

    // 刷新-订单
    private fun refreshOrders(){
        // Same reset for orders; the reply arrives in showOrders or showOrderError.
        showLoading()
        orderMode = 1
        orderPage = 1
        tabIndex = 2
        presenter.loadOrders(saleId,orderPage,"createTime","desc", area)
    }

    // 刷新-求购
    private fun refreshWantBuy(){
        // Same reset for want-buy orders; loadSellOrders replies through showSellOrders.
        showLoading()
        wantBuyMode = 1
        wantBuyPage = 1
        tabIndex = 3
        presenter.loadSellOrders(saleId, wantBuyPage,"createTime","desc", area)
    }

    // A tab click moves the indicator, the black title color and the visible content layout to the
    // chosen tab. delAll is visible only on the first tab. relOne, relTwo and relFour also reload
    // page 1 of their list.
    override fun onClick(view: View?) {
        val viewId = view?.id
        if (viewId == R.id.relOne) {

            this.tabOne?.visibility = View.VISIBLE
            this.tabTwo?.visibility = View.INVISIBLE
            this.tabThree?.visibility = View.INVISIBLE
            this.tabFour?.visibility = View.INVISIBLE

            this.titleOne?.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_black))
            this.titleTwo?.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))
            this.titleThree?.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))
            this.titleFour?.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))

            this.layoutOne.visibility = View.VISIBLE
            this.layoutTwo.visibility = View.GONE
            this.layoutThree.visibility = View.GONE
            this.layoutFour.visibility = View.GONE

            this.delAll.visibility = View.VISIBLE

            refreshStock()

        } else if (viewId == R.id.relTwo) {

            this.tabOne?.visibility = View.INVISIBLE
            this.tabTwo?.visibility = View.VISIBLE
            this.tabThree?.visibility = View.INVISIBLE
            this.tabFour?.visibility = View.INVISIBLE

            this.titleOne?.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))
            this.titleTwo?.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_black))
            this.titleThree?.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))
            this.titleFour?.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))

            this.layoutOne.visibility = View.GONE
            this.layoutTwo.visibility = View.VISIBLE
            this.layoutThree.visibility = View.GONE
            this.layoutFour.visibility = View.GONE

            this.delAll.visibility = View.GONE

            refreshOrders()

        } else if (viewId == R.id.relThree) {

            this.tabOne?.visibility = View.INVISIBLE
            this.tabTwo?.visibility = View.INVISIBLE
            this.tabThree?.visibility = View.VISIBLE
            this.tabFour?.visibility = View.INVISIBLE

            this.titleOne?.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))
            this.titleTwo?.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))
            this.titleThree?.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_black))
            this.titleFour?.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))

            this.layoutOne.visibility = View.GONE
            this.layoutTwo.visibility = View.GONE
            this.layoutThree.visibility = View.VISIBLE
            this.layoutFour.visibility = View.GONE

            // No request is made for this tab, and tabIndex keeps pointing at the previously
            // selected list.
            this.delAll.visibility = View.GONE

        } else if (viewId == R.id.relFour) {

            this.tabOne?.visibility = View.INVISIBLE
            this.tabTwo?.visibility = View.INVISIBLE
            this.tabThree?.visibility = View.INVISIBLE
            this.tabFour?.visibility = View.VISIBLE

            this.titleOne?.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))
            this.titleTwo?.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))
            this.titleThree?.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))
            this.titleFour?.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_black))

            this.layoutOne.visibility = View.GONE
            this.layoutTwo.visibility = View.GONE
            this.layoutThree.visibility = View.GONE
            this.layoutFour.visibility = View.VISIBLE

            this.delAll.visibility = View.GONE

            refreshWantBuy()

        }else if (viewId == R.id.delAll) {
            // The delete only runs after the confirm dialog's OK button is pressed.
            showDeleteStockConfirm()

        }else if (viewId == R.id.cancelLayout) {
            // Cancel and edit both pass the slide check first. The type extra tells goResult,
            // which matches the type string found in the returned data, which action to continue
            // with.
            val intent = Intent(BaseApplication.get(), SlideCodeActivity::class.java)
            intent.putExtra("type", "Slide_Code_Remove")
            resultLauncher.launch(intent)

        }else if (viewId == R.id.editLayout) {
            val intent = Intent(BaseApplication.get(), SlideCodeActivity::class.java)
            intent.putExtra("type", "Slide_Code_Update")
            resultLauncher.launch(intent)

        }else if (viewId == R.id.gameUrlImg) {
            showUrlDialog()
        }
    }

    // The dialog is built once and reused. The listeners are set again on each showing and read
    // gameUrl when clicked. The three choices are the in-app web page, an external ACTION_VIEW
    // handler, or copying the link.
    private fun showUrlDialog() {
        if (urlDialog == null) {
            urlDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_notice_url_confirm)
        }
        val dialog: LayoutDialog = this.urlDialog!!
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        val pyWeb = dialog.findViewById(R.id.pyWeb) as TextView
        val otherWeb = dialog.findViewById(R.id.otherWeb) as TextView
        val copyWeb = dialog.findViewById(R.id.copyWeb) as TextView

        // Util.isFastDoubleClick drops repeated taps, so one tap opens one page.
        pyWeb.setOnClickListener {
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // The page opens with gameUrl and Config.EMPTY as its title. Coming back here fires
            // onResume, which reloads the current tab.
            val intent = Intent(this, SteamWebActivity::class.java)
                .putExtra("url",gameUrl)
                .putExtra("title",Config.EMPTY)
            startActivity(intent)
            urlDialog?.dismiss()
        }

        otherWeb.setOnClickListener {
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // A null gameUrl only shows a toast. The dialog is dismissed in both cases.
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            if(gameUrl!=null){
                val content_url = Uri.parse(gameUrl)
                intent.data = content_url
                startActivity(intent)
            }else{
                this.toastShow("url为空")
            }
            urlDialog?.dismiss()
        }

        copyWeb.setOnClickListener {
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // The link is put on the clipboard as plain text with no label.
            val cm: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText(null, gameUrl)
            cm.setPrimaryClip(clipData)
            this.toastShow("复制游戏链接成功")
            urlDialog?.dismiss()
        }

    }

    // A successful reply whose code is 203 only shows the server message. Any other successful
    // code shows the deleted toast and reloads page 1 of stock. A failed reply shows its message.
    // upd must not be null, or the !! throws.
    override fun showResult(upd: BaseModel<String>?) {
        this.hideLoading()
        if (upd!!.isSuccess){
            if(upd.code == 203){
                this.toastShow(upd.message)
            }else{
                this.toastShow("删除成功")
                refreshStock()
            }
        }else{
            this.toastShow(upd.message)
        }
    }

    // Uses the same 203 rule as showResult, but a real success closes the screen instead of
    // reloading a list.
    override fun showCdkUpdated(upd: BaseModel<CDKSellUpdateBean>?) {
        this.hideLoading()
        if (upd!!.isSuccess){
            if(upd.code == 203){
                this.toastShow(upd.message)
            }else{
                this.toastShow("更改成功")
                finish()
            }
        }else{
            this.toastShow(upd.message)
        }
    }

    // The layout is shared with other confirm dialogs, so the title and content are rewritten on
    // every showing. OK sends the delete for the whole sale, using saleId and area.
    private fun showDeleteStockConfirm() {
        if (exitDialog == null) {
            exitDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_eixt_confirm_info)
        }
        val dialog: LayoutDialog = this.exitDialog!!
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        val btnOK = dialog.findViewById(R.id.ok) as TextView
        val btnCancel = dialog.findViewById(R.id.cancel) as TextView
        val title = dialog.findViewById(R.id.title) as TextView
        val name = dialog.findViewById(R.id.content) as TextView

        title.text = "删除库存"
        name.text = "请确认是否要删除库存?"

        btnOK.setOnClickListener {
            try{
                if (Util.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // The dialog is dismissed before the request, so a slow reply cannot leave it
                // open.
                exitDialog?.dismiss()

                presenter.loadMessage(saleId, area)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        btnCancel.setOnClickListener {
            exitDialog?.dismiss()
        }
    }

    // randstr and ticket come from a passed slide check. The OK listener is replaced on each
    // opening, so it always sends the pair from the latest check. The captcha row is hidden, and
    // the price field is cleared so an old entry is not resent.
    private fun showUpdatePriceDialog(randstr:String,ticket:String) {
        if (priceDialog == null) {
            priceDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_sell_cdk_update_price_cdk_sell)
        }
        val dialog: LayoutDialog = this.priceDialog!!
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        val btnCertain = dialog.findViewById<Button>(R.id.certain)
        val cancel = dialog.findViewById<ImageView>(R.id.cancel)
        val price = dialog.findViewById<EditText>(R.id.price)
        val oriPrice = dialog.findViewById<TextView>(R.id.oriPrice)
        updateCaptchaView = dialog.findViewById<ImageView>(R.id.captcha)
        val codeLayout = dialog.findViewById<LinearLayout>(R.id.codeLayout)

        codeLayout.visibility = View.GONE
        price.setText(null)
        oriPrice.text = "当前挂单价格:  ￥ " + StringUtil.subZeroAndDot(keyPrice)

        // Tapping the captcha image asks for a new "UPDATE" captcha, which showCaptcha draws into
        // updateCaptchaView.
        updateCaptchaView?.setOnClickListener {
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
            presenter.loadCaptcha("UPDATE")
        }

        btnCertain.setOnClickListener {
            try{
                if (Util.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // The input is trimmed, and only an empty value is refused here. Any other text
                // goes to the presenter as a string, and the reply arrives in showCaptcha's
                // sibling callback showCdkUpdated.
                val priceParm = price.text.toString().trim()
                if(TextUtils.isEmpty(priceParm)){
                    this.toastShow("更改价格输入不为空")
                    return@setOnClickListener
                }

                showLoading()
                presenter.updateCdk(saleId,priceParm,randstr, ticket, area)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        cancel.setOnClickListener {
            priceDialog?.dismiss()
        }
    }

    // Rolls back stockPage when stockMode is 2, so the next load-more asks for the same page
    // again. Example: a load-more moved stockPage from 2 to 3, the request failed, stockPage
    // returns to 2, and the next load-more requests 3 again.
    override fun showError(error: String?) {
        if(stockMode == 2){
            stockPage--
        }
        this.toastShow(error)
        this.hideLoading()
    }

    // In mode 1, orderList is replaced by the server's list, and an empty result hides
    // refreshLayoutTwo. In mode 2, a non-empty page is appended, and an empty page rolls orderPage
    // back. A reply with isSuccess false only hides the loading indicator.
    override fun showOrders(modelOrder: BaseModel<CdkSellOrderBean>?) {
        this.hideLoading()
        if (modelOrder!!.isSuccess){
            if(orderMode == 1){
                orderList.clear()
                // From here on, orderList is the reply's own list object, and later addAll calls
                // grow that object.
                orderList = (modelOrder.result as CdkSellOrderBean).content
                if(orderList.size>0){
                    refreshLayoutTwo?.visibility = View.VISIBLE
                    orderAdapter?.setItems(orderList)
                    // The notify is posted to the main looper, so it runs after this callback
                    // returns.
                    Handler().post {
                        orderAdapter?.notifyDataSetChanged()
                    }
                }else{
                    refreshLayoutTwo?.visibility = View.GONE
                }
            }else if(orderMode == 2){
                var resp: CdkSellOrderBean? = modelOrder.result as CdkSellOrderBean
                if(resp!!.content.size>0){
                    orderList.addAll(resp!!.content)
                    orderAdapter?.setItems(orderList)
                    Handler().post {
                        orderAdapter?.notifyDataSetChanged()
                    }
                }else{
                    // Example: page 3 comes back empty, orderPage returns to 2, and the next
                    // load-more asks for 3 again.
                    orderPage--
                }
            }
        }
    }

    // Follows the same replace/append rules as showOrders, for the want-buy list and
    // refreshLayoutFour.
    override fun showSellOrders(model: BaseModel<CdkSellOrderBean>?) {
        this.hideLoading()
        if (model!!.isSuccess){
            if(wantBuyMode == 1){
                listCDK.clear()
                listCDK = (model.result as CdkSellOrderBean).content
                if(listCDK.size>0){
                    refreshLayoutFour?.visibility = View.VISIBLE
                    adapterCDK?.setItems(listCDK)
                    Handler().post {
                        adapterCDK?.notifyDataSetChanged()
                    }
                }else{
                    refreshLayoutFour?.visibility = View.GONE
                }
            }else if(wantBuyMode == 2){
                var resp: CdkSellOrderBean? = model.result as CdkSellOrderBean
                if(resp!!.content.size>0){
                    listCDK.addAll(resp!!.content)
                    adapterCDK?.setItems(listCDK)
                    Handler().post {
                        adapterCDK?.notifyDataSetChanged()
                    }
                }else{
                    wantBuyPage--
                }
            }
        }
    }

    // Same 203 rule as showCdkUpdated: a real success shows the changed toast and closes the
    // screen.
    override fun showStockUpdate(upd: BaseModel<CDKSellUpdateBean>?) {
        this.hideLoading()
        if (upd!!.isSuccess){
            if(upd.code == 203){
                this.toastShow(upd.message)
            }else{
                this.toastShow("更改成功")
                finish()
            }
        }else{
            this.toastShow(upd.message)
        }
    }

    // Type "CANCEL" stores the id in removeCaptcha and draws into removeCaptchaView; every other
    // type, "UPDATE" included, uses the update pair. The image URL is PyApiService.apiUrl plus
    // "captchaCn/drawCn/" plus the id. It loads without cache so that each new id fetches a fresh
    // image.
    override fun showCaptcha(bean: CaptachaModel?, type: String) {
        if(bean!!.isSuccess){
            if(type=="CANCEL"){
                removeCaptcha = bean.result
                val url = "captchaCn/drawCn/" + removeCaptcha
                glideManager?.loadUrlImageOptionNoCache(PyApiService.apiUrl + url, removeCaptchaView, R.color.text_gray)
            }else{
                updateCaptcha = bean.result
                val url = "captchaCn/drawCn/" + updateCaptcha
                glideManager?.loadUrlImageOptionNoCache(PyApiService.apiUrl + url, updateCaptchaView, R.color.text_gray)
            }

        }else{
            this.toastShow("验证码加载失败")
        }
    }

    // The orders counterpart of showError. It rolls orderPage back only after a load-more, so the
    // failed page is requested again next time.
    override fun showOrderError(error: String?) {
        if(orderMode == 2){
            orderPage--
        }
        this.toastShow(error)
        this.hideLoading()
    }

    override fun showStock(upd: BaseModel<CDKStockBean>?) {
        this.hideLoading()
        if (upd!!.isSuccess){
            val stockRecyclerView = recyclerView as RecyclerView
            // Updating the adapter while the list is laying out is not allowed, so retry after it
            if(stockRecyclerView.isComputingLayout){
                Handler().post {
                    showStock(upd)
                }
            }else{
                // A page-1 reply replaces stockList with the server list. An empty result hides
                // refreshLayout so the empty state shows.
                if(stockMode == 1){
                    stockList.clear()
                    stockList = (upd.result as CDKStockBean).content
                    if(stockList.size>0){
                        refreshLayout?.visibility = View.VISIBLE
                        stockAdapter?.setItems(stockList)
                        Handler().post {
                            stockAdapter?.notifyDataSetChanged()
                        }
                    }else{
                        refreshLayout?.visibility = View.GONE
                    }
                }else if(stockMode == 2){
                    var resp: CDKStockBean? = upd.result as CDKStockBean
                    if(resp!!.content.size>0){
                        stockList.addAll(resp!!.content)
                        stockAdapter?.setItems(stockList)
                        Handler().post {
                            stockAdapter?.notifyDataSetChanged()
                        }
                    }else{
                        // An empty later page undoes the increment from onLoadMore, so the counter
                        // always matches the last page that had rows.
                        stockPage--
                    }
                }
            }
        }
    }

    // A row can be deleted only when its status is "1" and the sale's saleStatus is "0", which the
    // header shows as closed. All other combinations show a refusal toast. The size check only
    // rules out an empty list; position is taken as given by the adapter.
    override fun onStockItemClick(position: Int) {
        if (stockList!!.size > 0) {
            var bean = stockList[position]
            if(bean!!.status=="1" && saleStatus=="0"){
                presenter.loadStatus(bean.id, area)
            }else{
                this.toastShow("当前状态不支持删除")
            }
        }
    }

    // Copies the tapped order's id to the clipboard.
    override fun onSellOrderItemClick(position: Int) {
        if (orderList!!.size > 0) {
            val cm: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText(null, orderList[position].id)
            cm.setPrimaryClip(clipData)
            this.toastShow("复制订单号成功")
        }
    }

    // The pull indicator is closed after 100 ms whether or not the reload has answered; page 1 of
    // the current tab is then requested.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshLayout.finishRefresh(100)
        refreshCurrentTab()
    }

    // The page is incremented before the request and the mode is set to 2. The show and error
    // callbacks decrement it again on an empty or failed page. Unlike a refresh, no loading
    // indicator is shown.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(100)
        if(tabIndex==1){
            stockPage ++
            stockMode = 2
            presenter.loadStock(saleId, stockPage, "createTime", "desc", area)

        }else if(tabIndex==2){
            orderPage ++
            orderMode = 2
            presenter.loadOrders(saleId, orderPage, "createTime", "desc", area)

        }else{
            wantBuyPage ++
            wantBuyMode = 2
            presenter.loadSellOrders(saleId, wantBuyPage, "createTime", "desc", area)
        }
    }

    // Want-buy rows copy their id to the clipboard, the same way order rows do.
    override fun onItemClick(position: Int) {
        if (listCDK!!.size > 0) {
            val cm: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText(null, listCDK[position].id)
            cm.setPrimaryClip(clipData)
            this.toastShow("复制订单号成功")
        }
    }

    // Runs only when the result is RESULT_OK and has data, and both ticket and randstr must be
    // non-empty. Remove sends updateStock at once. Update opens the price dialog, and the request
    // is sent later from its OK button. Any other type is ignored.
    override fun goResult(result: ActivityResult) {
        if (result.data != null && result.resultCode == RESULT_OK) {
            val data = result.data
            val ticket =  data?.extras?.getString("ticket")
            val randstr =  data?.extras?.getString("randstr")
            val type =  data?.extras?.getString("type")

            if ("Slide_Code_Remove" == type){
                if(TextUtils.isEmpty(ticket) || TextUtils.isEmpty(randstr)){
                    this.toastShow("验证码验证失败,请重试")
                }else{
                    // The argument order here is saleId, area, ticket, randstr. It differs from
                    // updateCdk, which takes saleId, price, randstr, ticket, area.
                    presenter.updateStock(saleId,area,ticket,randstr)
                }

            }else if("Slide_Code_Update" == type){

                if(TextUtils.isEmpty(ticket) || TextUtils.isEmpty(randstr)){
                    this.toastShow("验证码验证失败,请重试")
                }else{
                    // Neither value can be null here, because TextUtils.isEmpty returns true for
                    // null.
                    showUpdatePriceDialog(randstr!!,ticket!!)
                }
            }
        }
    }

    // Dismisses any of these dialogs that is still showing, so no dialog window stays attached to
    // the destroyed activity.
    override fun onDestroy() {
        super.onDestroy()
        if(exitDialog != null && exitDialog!!.isShowing){
            exitDialog?.dismiss()
        }
        if(pendingDialog != null && pendingDialog!!.isShowing){
            pendingDialog?.dismiss()
        }
        if(priceDialog != null && priceDialog!!.isShowing){
            priceDialog?.dismiss()
        }
        if(urlDialog != null && urlDialog!!.isShowing){
            urlDialog?.dismiss()
        }
    }

}
