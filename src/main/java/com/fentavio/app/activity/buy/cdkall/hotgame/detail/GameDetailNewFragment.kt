package com.fentavio.app.activity.buy.cdkall.hotgame.detail

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.c.d
import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.fentavio.app.R
import com.fentavio.app.adapter.CDKShelfAdapter
import com.fentavio.app.adapter.cdk.CdkMoreLikeAdapter
import com.fentavio.app.adapter.cdk.CdkPackListAdapter
import com.fentavio.app.adapter.py.GameAppLogAdapter
import com.fentavio.app.adapter.py.GameDetailDLCAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CDKShelfBean
import com.fentavio.app.entity.cdk.CdkPackInfoBean
import com.fentavio.app.entity.py.GameBean
import com.fentavio.app.entity.py.GameDetailsBean
import com.fentavio.app.entity.py.SteamAppLogBean
import com.fentavio.app.widget.androidveil.VeilLayout
import com.fentavio.app.widget.dialog.CommonDialog
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.emotion.GameDetailPicView
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.LifecycleProvider
import java.math.BigDecimal
import java.util.ArrayList

class GameDetailNewFragment : LazyLoadFragments(),View.OnClickListener, d,
    com.scwang.smartrefresh.layout.d.b, HotGameDetailView, GameDetailDLCAdapter.ItemClickListener {

    companion object

    private var tvTitle: TextView? = null
    private var arsDaiPrice: TextView? = null
    private var arsDaiDis: TextView? = null
    private var cnArea: TextView? = null
    private var uaArea: TextView? = null
    private var arsArea: TextView? = null
    private var ruArea: TextView? = null
    private var tlArea: TextView? = null
    private var allArea: TextView? = null
    private var arsBPrice: TextView? = null
    private var arsBDis: TextView?= null

    private var ruDaiPrice: TextView?= null
    private var ruDaiDis: TextView? = null
    private var ruBPrice: TextView? = null
    private var ruBDis: TextView? = null
    private var ruKeyPrice: TextView? = null
    private var ruKeyDis: TextView? = null
    private var ruKeyFlag: TextView? = null
    private var tlBPrice: TextView? = null
    private var tlDaiPrice: TextView? = null
    private var tlDaiDis: TextView? = null
    private var tlBDis: TextView? = null
    private var tlKeyPrice: TextView? = null
    private var tlKeyDis: TextView? = null

    private var dlcLayout:RelativeLayout? = null

    private var cnLayout: LinearLayout? = null
    private var uaLayout: LinearLayout? = null
    private var arsLayout: LinearLayout? = null
    private var ruLayout: LinearLayout? = null
    private var tlLayout: LinearLayout? = null
    private var allLayout: LinearLayout? = null

    private var rateLayout: LinearLayout? = null

    private var couponView: TextView? = null
    private var backButton: ImageView? = null
    private var gameAvatar: SimpleDraweeView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var footerView: View? = null
    private var addMoreDlc: TextView? = null
    private var areaButton: TextView? = null
    private var veilLayout: VeilLayout? = null

    private var loadingMore: Boolean = false
    private var gameName: String? = null


    private var discountText: String? = null
    private var bottomDialog: CommonDialog.Builder? = null

    /**
     * Key prices are held as BigDecimal rather than floating point, so decimal amounts keep their
     * exact value in arithmetic and comparison.
     */
    private var cnKeyPriceValue: BigDecimal? = null

    /**
     * Like the key price, this is a BigDecimal and stays null until a value is assigned.
     */
    private var priceB: BigDecimal? = null

    private var allKeyPriceValue: BigDecimal? = null
    private var tlKeyFlag: TextView? = null
    private var allKeyDis: TextView? = null
    private var allKeyPrice: TextView? = null
    private var allKeyFlag: TextView? = null
    private var gamePic: TextView? = null
    private var gameDisAll: TextView? = null
    private var descButton: TextView? = null
    private var sortUploadButton: TextView? = null
    private var ownedButton: TextView? = null
    private var wishView: TextView? = null
    private var buyKeyText: TextView? = null
    private var helpView: TextView? = null
    private var cnDaiLayout: RelativeLayout? = null
    private var cnKeyLayout: RelativeLayout? = null
    private var cnKeyPreFlagLayout: RelativeLayout? = null
    private var cnMkLayout: RelativeLayout? = null
    private var uaDaiLayout: RelativeLayout? = null
    private var arsDaiLayout: RelativeLayout? = null
    private var arsMkLayout: RelativeLayout? = null
    private var ruDaiLayout: RelativeLayout? = null
    private var ruMkLayout: RelativeLayout? = null
    private var ruKeyLayout: RelativeLayout? = null

    private var tlMkLayout: RelativeLayout? = null
    private var tlDaiLayout: RelativeLayout? = null
    private var tlKeyLayout: RelativeLayout? = null
    private var allKeyLayout: RelativeLayout? = null

    private var priceD: BigDecimal? = null
    private var saleText: String? = null
    private var cnMkFlag: String? = null

    private var arsMkFlag: String? = null
    private var developerText: String? = null
    private var publisherText: String? = null
    private var languageText: String? = null
    private var dialogB: CommonDialog.Builder? = null
    private var areaCode: String? = null
    private var gameUser: TextView? = null
    private var gameEvaIcon: ImageView? = null

    private var cdkPackRecyclerView: RecyclerView? = null
    private var cdkPackAdapter: CdkPackListAdapter? = null
    private var gamePackTitle: TextView? = null
    private var gamePackMore: TextView? = null
    /**
     * The counter starts at 0 before any pack data is loaded.
     */
    private var count: Int = 0

    //相似游戏
    private var moreLikeTitle: TextView? = null
    private var moreLikeMore: TextView? = null
    private var moreLikeRecyclerView: RecyclerView? = null
    /**
     * The counter starts at 0 before any similar-game data is loaded.
     */
    private var moreLikeCount: Int = 0
    /**
     * This starts as an empty list rather than null, so size checks and iteration work before any
     * data arrives.
     */
    private var moreLikeList:List<GameBean> = ArrayList()
    private var moreLikeAdapter: CdkMoreLikeAdapter? = null

    private var gameDetails: GameDetailsBean? = null
    private var isWished: Boolean = false

    /**
     * The counter starts at 0 before any log entries are shown.
     */
    private var logShowCount: Int = 0


    private var cdkShelfAdapter: CDKShelfAdapter? = null
    private var aboutTheGame:String?= null
    private var genreText:String?= null
    private var pcRequirementsRecommended:String?= null

    private var picView: GameDetailPicView?= null
    private var gameEvaluate:TextView?=null
    private var gameEvaluateNum:TextView?=null
    private var gameRecommend:TextView?=null
    private var rcLayout:RelativeLayout? = null

    private var appLogRecyclerView:RecyclerView?=null
    private var appLogList: ArrayList<SteamAppLogBean.ResultDTO.ContentDTO>?=null
    private var appLogAdapter: GameAppLogAdapter?=null
    private var detailHelper: HotGameDetailView?=null


    private var estimatedSalesView: TextView?= null

    private var avgTimeView: TextView?= null

    private var gameId: String?=null
    private var appId: String?=null
    private var gameName2: String?=null
    private var appId2: String?=null

    /**
     * This field has no value until initView assigns it. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dlcAdapter: GameDetailDLCAdapter
    private var gameList: List<GameBean>?= null

    private var loadingDialog: LayoutDialog?=null
    //游戏的信息区域
     private var gameNameCn: TextView? = null
     private var gameNameEn: TextView? = null
     private var countText: TextView? = null
     private var gamePrice: TextView? = null

     //历史价格
    private var cnHisPriceView: TextView?=null
    private var lowPriceTagOne: TextView?=null
    //定价区域
    private var cnDaiMin:TextView? = null
    private var cnDaiPrice:TextView? = null
    private var cnDaiDis:TextView? = null
    private var cnBPrice:TextView? = null
    private var cnBDis:TextView? = null
    private var cnBMin:TextView? = null
    //key价格
    private var cnKeyPrice:TextView? = null
    private var cnKeyDis:TextView? = null
    private var cnKeyFlagBtn:TextView? = null
    //kEY预约原
    private var cnKeyPrePrice:TextView? = null
    private var cnKeyPreDis:TextView? = null
    private var cnKeyPreFlag:TextView? = null
    private var cnKeyPreFlagBtn: TextView? = null

    /**
     * Paging starts at page 1, not 0.
     */
    private var page: Int = 1
    private var loadType: Int = 1
    /**
     * This starts as an empty list, but it is declared nullable and can still be set to null
     * later.
     */
    private var cdkContents: List<CDKShelfBean.ContentBean>? = ArrayList()
    /**
     * This starts empty and is non-null by type, so it can always be iterated.
     */
    private var packList: List<CdkPackInfoBean> = ArrayList()

    private var loadingA: LayoutDialog? = null

    /**
     * Property initialisers run in declaration order, so lifecycleProvider has to stay above
     * presenter. createPresenter2 reads it while the presenter field is built during construction,
     * and moving it lower would hand the presenter an unset provider.
     */
    private var lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this)
    private var lifecycleProviderCopy: LifecycleProvider<Lifecycle.Event> = AndroidLifecycle.createLifecycleProvider(this)
    /**
     * This instance is built when the fragment is constructed and is kept in the field. Every
     * createPresenter call builds a further HotGameDetailPresenter rather than returning this one.
     */
    private var presenter: HotGameDetailPresenter? = createPresenter2()

    /**
     * The base class receives its presenter through this override. Each call constructs a new
     * HotGameDetailPresenter bound to this fragment and lifecycleProvider.
     */
    public override fun createPresenter(): RxLifecycleBase {
        return createPresenter2()
    }

    /**
     * The fragment passes itself as the HotGameDetailView, so presenter results come back through
     * this class's view callbacks.
     */
    protected fun createPresenter2(): HotGameDetailPresenter {
        return HotGameDetailPresenter(this, lifecycleProvider)
    }

    override fun initView(view: View) {
        refreshLayout = view.findViewById(R.id.refreshLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        sortUploadButton = view.findViewById<TextView>(R.id.upload)
        ownedButton = view.findViewById<TextView>(R.id.owner)
        wishView = view.findViewById<TextView>(R.id.wish)
        buyKeyText = view.findViewById<TextView>(R.id.buyKey)
        areaButton = view.findViewById<TextView>(R.id.quickBuy)
        refreshLayout?.a(this)

        // Each initView call replaces gameList with a new empty list, so entries from an earlier
        // view are not carried over.
        gameList = ArrayList()
        // The layout manager is built on the application context, not the hosting activity.
        val layoutManager = LinearLayoutManager(BaseApplication.getInstance())
        // The value 1 is LinearLayoutManager.VERTICAL, so the DLC list scrolls top to bottom.
        layoutManager.orientation = 1
        recyclerView?.layoutManager = layoutManager
        // Create the adapter, attach it and set its listener before fetchDlc runs, so dlcAdapter
        // is already assigned when the fetch starts.
        dlcAdapter = GameDetailDLCAdapter(BaseApplication.getInstance())
        recyclerView?.adapter = dlcAdapter
        dlcAdapter.setItemClickListener(this)
        // Keep this call last in initView, after the list and its adapter are fully wired.
        fetchDlc()
    }
}
