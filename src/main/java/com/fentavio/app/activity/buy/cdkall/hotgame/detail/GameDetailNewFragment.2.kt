package com.fentavio.app.activity.buy.cdkall.hotgame.detail

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.c.d
import com.facebook.drawee.view.SimpleDraweeView
import com.fentavio.app.R
import com.fentavio.app.adapter.cdk.CdkMoreLikeAdapter
import com.fentavio.app.adapter.cdk.CdkPackListAdapter
import com.fentavio.app.adapter.py.GameAppLogAdapter
import com.fentavio.app.adapter.py.GameDetailDLCAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.entity.py.SteamAppLogBean
import com.fentavio.app.widget.androidveil.VeilLayout
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.emotion.GameDetailPicView
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

/**
 * Game detail screen built around the DLC list. fetchDlc inflates one header holding the price,
 * rating, log, pack and recommend sections and hands it to dlcAdapter. The loadData override then
 * requests the data for the "appId" argument. Results come in through HotGameDetailView, and
 * clicks through the listener interfaces it implements.
 */
class GameDetailNewFragment : LazyLoadFragments(), View.OnClickListener, d,
    com.scwang.smartrefresh.layout.d.b, HotGameDetailView, GameDetailDLCAdapter.ItemClickListener {

    companion object

    private lateinit var presenter: HotGameDetailPresenter

    private var veilLayout: VeilLayout? = null

    private var gameNameCn: TextView? = null          // 游戏名称（中文）
    private var gameNameEn: TextView? = null          // 游戏名称（英文）
    private var gameDisDetail: TextView? = null
    private var gamePic: TextView? = null
    private var tvRegisterStatus: TextView? = null
    private var wishBtn: ImageView? = null
    private var gamePrice: TextView? = null
    private var minHis: TextView? = null
    private var minPrice: TextView? = null
    private var gameDisAll: TextView? = null
    private var cnDaiMin: TextView? = null
    private var cnDaiPrice: TextView? = null
    private var cnDaiDis: TextView? = null
    private var cnBPrice: TextView? = null
    private var cnBDis: TextView? = null
    private var cnBMin: TextView? = null
    private var cnKeyPrice: TextView? = null
    private var cnKeyDis: TextView? = null
    private var cnKeyFlagBtn: TextView? = null
    private var cnKeyPrePrice: TextView? = null
    private var cnKeyPreDis: TextView? = null
    private var cnKeyPreFlagBtn: TextView? = null
    private var uaDaiPrice: TextView? = null
    private var uaDaiDis: TextView? = null
    private var arsDaiPrice: TextView? = null
    private var arsDaiDis: TextView? = null
    private var arsBPrice: TextView? = null
    private var arsBDis: TextView? = null
    private var ruDaiPrice: TextView? = null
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
    private var tlKeyFlag: TextView? = null
    private var allKeyDis: TextView? = null
    private var allKeyPrice: TextView? = null

    private var uaDaiFlagLayout: RelativeLayout? = null
    private var arsDaiFlagLayout: RelativeLayout? = null
    private var ruDaiFlagLayout: RelativeLayout? = null
    private var ruMkFlagLayout: RelativeLayout? = null
    private var tlMkFlagLayout: RelativeLayout? = null
    private var gameInfo: TextView? = null
    private var tlDaiFlagLayout: RelativeLayout? = null
    private var tlKeyFlagLayout: RelativeLayout? = null
    private var allKeyFlagLayout: RelativeLayout? = null
    private var ruKeyFlagLayout: RelativeLayout? = null
    private var cnDaiFlagLayout: RelativeLayout? = null
    private var cnKeyFlagLayout: RelativeLayout? = null
    private var cnKeyPreFlagLayout: RelativeLayout? = null
    private var cnMkFlagLayout: RelativeLayout? = null
    private var arsMkFlagLayout: RelativeLayout? = null
    private var dlcLayout: RelativeLayout? = null
    private var cnLayout: LinearLayout? = null
    private var uaLayout: LinearLayout? = null
    private var arsLayout: LinearLayout? = null
    private var ruLayout: LinearLayout? = null
    private var tlLayout: LinearLayout? = null
    private var allLayout: LinearLayout? = null

    private var cnArea: TextView? = null
    private var uaArea: TextView? = null
    private var arsArea: TextView? = null
    private var ruArea: TextView? = null
    private var tlArea: TextView? = null
    private var allArea: TextView? = null

    private var areaCode:String? = null

    private var gamePicVideo: GameDetailPicView? = null

    private var gameAva: SimpleDraweeView? = null

    // Rating layout
    private var gameEvaluate: TextView? = null
    private var gameEvaluateNum: TextView? = null
    private var gameRecommend: TextView? = null
    private var rcLayout: RelativeLayout? = null
    private var appLogRecyclerView: RecyclerView? = null
    private var appLogList: ArrayList<SteamAppLogBean.ResultDTO.ContentDTO>? = null
    private var footerView: View? = null

    private var recyclerView: RecyclerView? = null
    private var appLogAdapter: GameAppLogAdapter? = null
    private var appLogHandler: AppLogHandler? = null
    private var gamePyTotal: TextView? = null
    private var gameTime: TextView? = null
    private lateinit var dlcAdapter: GameDetailDLCAdapter
    private var addMoreDLC: TextView? = null

    // Game Pack layout
    private var gameUser: TextView? = null
    private var gameEvaIcon: ImageView? = null
    private var loadingDialog: LayoutDialog? = null
    private var cdkPackRecyclerView: RecyclerView? = null
    private var cdkPackAdapter: CdkPackListAdapter? = null
    private var gamePackTitle: TextView? = null // 游戏代包标题
    private var gamePackMore: TextView? = null

    // Recommend layout
    private var moreLikeTitle: TextView? = null
    private var moreLikeMore: TextView? = null
    private var moreLikeRecyclerView: RecyclerView? = null
    private var moreLikeAdapter: CdkMoreLikeAdapter? = null
    private var gameName2:String? = null
    private var appId: String? = null
    private var appId2: String? = null

    override fun loadData() {
        // presenter is lateinit and first assigned here, so nothing may touch it before loadData
        // runs.
        presenter = createPresenter2()
        // appId2 stays null when arguments are absent or lack "appId". It is still passed
        // unchanged to every load below.
        appId2 = arguments?.getString("appId")
        // 显示加载占位效果
        veilLayout?.veil()
        // The loads are issued back to back for the same appId, and this method waits on none of
        // them. No call below depends on an earlier one's result.
        presenter.loadGameDetails(appId2)
        presenter.loadAppLog(appId2 )
        presenter.loadPlayerCount(appId2 )
        presenter.loadCdkPacks(appId2 )
        presenter.loadGameList(appId2 )
        presenter.checkWish(appId2)
    }

    private fun fetchDlc() {
        // recyclerView must already be set. If it is null, `null as ViewGroup` throws a cast
        // exception instead of passing null on. The parent only supplies layout params; with
        // attachToRoot false, neither the footer nor the header is added to it here.
        footerView = layoutInflater.inflate(R.layout.footer_game_dlc, recyclerView?.parent as ViewGroup, false)
        addMoreDLC = footerView?.findViewById(R.id.addMoreDLC)
        val headerDLC = layoutInflater.inflate(R.layout.header_game_detail_new, recyclerView?.parent as ViewGroup, false)
        // veilLayout is only assigned here. loadData calls veil() through a safe call, so if
        // loadData runs before fetchDlc the placeholder is silently skipped while the loads still
        // start.
        veilLayout = headerDLC.findViewById(R.id.veilLayout)
        gameAva = headerDLC.findViewById(R.id.gameAva)
        // 游戏名
        gameNameCn = headerDLC.findViewById<View>(R.id.tvGameNameCN) as TextView
        gameNameEn = headerDLC.findViewById<View>(R.id.tvGameNameEn) as TextView
        gameDisDetail = headerDLC.findViewById<View>(R.id.gameDisDetail) as TextView
        tvRegisterStatus = headerDLC.findViewById<View>(R.id.tvRegisterStatus) as TextView
        wishBtn = headerDLC.findViewById<View>(R.id.wishBtn) as ImageView
        gamePrice = headerDLC.findViewById<View>(R.id.tvGamePrice) as TextView
        minPrice = headerDLC.findViewById<View>(R.id.min) as TextView
        minHis = headerDLC.findViewById<View>(R.id.minHis) as TextView
        gameDisAll = headerDLC.findViewById<View>(R.id.gameDisAll) as TextView

        // 中国代包
        cnDaiMin = headerDLC.findViewById<View>(R.id.cnDaiMin) as TextView
        cnDaiPrice = headerDLC.findViewById<View>(R.id.cnDaiPrice) as TextView
        cnDaiDis = headerDLC.findViewById<View>(R.id.cnDaiDis) as TextView

        cnBPrice = headerDLC.findViewById<View>(R.id.cnBPrice) as TextView
        cnBDis = headerDLC.findViewById<View>(R.id.cnBDis) as TextView
        cnBMin = headerDLC.findViewById<View>(R.id.cnBMin) as TextView

        // 中国key
        cnKeyPrice = headerDLC.findViewById<View>(R.id.cnKeyPrice) as TextView
        cnKeyDis = headerDLC.findViewById<View>(R.id.cnKeyDis) as TextView
        cnKeyFlagBtn = headerDLC.findViewById<View>(R.id.cnKeyFlagBtn) as TextView
        cnKeyPrePrice = headerDLC.findViewById<View>(R.id.cnKeyPrePrice) as TextView
        cnKeyPreDis = headerDLC.findViewById<View>(R.id.cnKeyPreDis) as TextView
        cnKeyPreFlagBtn = headerDLC.findViewById<View>(R.id.cnKeyPreFlagBtn) as TextView

        //各个区域展示
        cnLayout = headerDLC.findViewById<View>(R.id.cnLayout) as LinearLayout
        uaLayout = headerDLC.findViewById<View>(R.id.uaLayout) as LinearLayout
        arsLayout = headerDLC.findViewById<View>(R.id.arsLayout) as LinearLayout
        ruLayout = headerDLC.findViewById<View>(R.id.ruLayout) as LinearLayout
        tlLayout = headerDLC.findViewById<View>(R.id.tlLayout) as LinearLayout
        allLayout = headerDLC.findViewById<View>(R.id.allLayout) as LinearLayout
        cnArea = headerDLC.findViewById<View>(R.id.cnArea) as TextView
        uaArea = headerDLC.findViewById<View>(R.id.uaArea) as TextView
        arsArea = headerDLC.findViewById<View>(R.id.arsArea) as TextView
        ruArea = headerDLC.findViewById<View>(R.id.ruArea) as TextView
        tlArea = headerDLC.findViewById<View>(R.id.tlArea) as TextView
        allArea = headerDLC.findViewById<View>(R.id.allArea) as TextView

        uaDaiPrice = headerDLC.findViewById<View>(R.id.uaDaiPrice) as TextView
        uaDaiDis = headerDLC.findViewById<View>(R.id.uaDaiDis) as TextView

        arsDaiPrice = headerDLC.findViewById<View>(R.id.arsDaiPrice) as TextView
        arsDaiDis = headerDLC.findViewById<View>(R.id.arsDaiDis) as TextView
        arsBPrice = headerDLC.findViewById<View>(R.id.arsBPrice) as TextView
        arsBDis = headerDLC.findViewById<View>(R.id.arsBDis) as TextView

        ruDaiPrice = headerDLC.findViewById<View>(R.id.ruDaiPrice) as TextView
        ruDaiDis = headerDLC.findViewById<View>(R.id.ruDaiDis) as TextView
        ruBPrice = headerDLC.findViewById<View>(R.id.ruBPrice) as TextView
        ruBDis = headerDLC.findViewById<View>(R.id.ruBDis) as TextView
        ruKeyPrice = headerDLC.findViewById<View>(R.id.ruKeyPrice) as TextView
        ruKeyDis = headerDLC.findViewById<View>(R.id.ruKeyDis) as TextView
        ruKeyFlag = headerDLC.findViewById<View>(R.id.ruKeyFlag) as TextView

        tlDaiPrice = headerDLC.findViewById<View>(R.id.tlDaiPrice) as TextView
        tlDaiDis = headerDLC.findViewById<View>(R.id.tlDaiDis) as TextView
        tlBPrice = headerDLC.findViewById<View>(R.id.tlBPrice) as TextView
        tlBDis = headerDLC.findViewById<View>(R.id.tlBDis) as TextView
        tlKeyPrice = headerDLC.findViewById<View>(R.id.tlKeyPrice) as TextView
        tlKeyDis = headerDLC.findViewById<View>(R.id.tlKeyDis) as TextView
        tlKeyFlag = headerDLC.findViewById<View>(R.id.tlKeyFlag) as TextView
        // 全球key
        allKeyPrice = headerDLC.findViewById<View>(R.id.allKeyPrice) as TextView
        allKeyDis = headerDLC.findViewById<View>(R.id.allKeyDis) as TextView
        allKeyFlag = headerDLC.findViewById<View>(R.id.allKeyFlag) as TextView
        // 各区域标签
        cnDaiFlagLayout = headerDLC.findViewById<View>(R.id.cnDaiFlagLayout) as RelativeLayout
        cnKeyFlagLayout = headerDLC.findViewById<View>(R.id.cnKeyFlagLayout) as RelativeLayout
        cnKeyPreFlagLayout = headerDLC.findViewById<View>(R.id.cnKeyPreFlagLayout) as RelativeLayout
        cnMkFlagLayout = headerDLC.findViewById<View>(R.id.cnMkFlagLayout) as RelativeLayout
        uaDaiFlagLayout = headerDLC.findViewById<View>(R.id.uaDaiFlagLayout) as RelativeLayout
        arsDaiFlagLayout = headerDLC.findViewById<View>(R.id.arsDaiFlagLayout) as RelativeLayout
        arsMkFlagLayout = headerDLC.findViewById<View>(R.id.arsMkFlagLayout) as RelativeLayout
        ruDaiFlagLayout = headerDLC.findViewById<View>(R.id.ruDaiFlagLayout) as RelativeLayout
        ruMkFlagLayout = headerDLC.findViewById<View>(R.id.ruMkFlagLayout) as RelativeLayout
        ruKeyFlagLayout = headerDLC.findViewById<View>(R.id.ruKeyFlagLayout) as RelativeLayout
        tlDaiFlagLayout = headerDLC.findViewById<View>(R.id.tlDaiFlagLayout) as RelativeLayout
        tlMkFlagLayout = headerDLC.findViewById<View>(R.id.tlMkFlagLayout) as RelativeLayout
        tlKeyFlagLayout = headerDLC.findViewById<View>(R.id.tlKeyFlagLayout) as RelativeLayout
        allKeyFlagLayout = headerDLC.findViewById<View>(R.id.allKeyFlagLayout) as RelativeLayout
        dlcLayout = headerDLC.findViewById<View>(R.id.dlcLayout) as RelativeLayout
        gameInfo = headerDLC.findViewById<View>(R.id.info) as TextView
        // 游戏预览图展示
        gamePicVideo = headerDLC.findViewById<View>(R.id.gamePicVideo) as GameDetailPicView
        gamePic = headerDLC.findViewById<View>(R.id.gamePic) as TextView
        gameEvaluate = headerDLC.findViewById<View>(R.id.gameEvaluate) as TextView
        gameEvaluateNum = headerDLC.findViewById<View>(R.id.gameEvaluateNum) as TextView
        gameRecommend = headerDLC.findViewById<View>(R.id.gameRecommend) as TextView
        rcLayout = headerDLC.findViewById<View>(R.id.rc) as RelativeLayout
        appLogRecyclerView = headerDLC.findViewById<View>(R.id.appLog) as RecyclerView
        gamePyTotal = headerDLC.findViewById<View>(R.id.gamePyTotal) as TextView
        gameTime = headerDLC.findViewById<View>(R.id.gameTime) as TextView
        gameUser = headerDLC.findViewById<View>(R.id.gameUser) as TextView
        gameEvaIcon = headerDLC.findViewById<View>(R.id.gameEvaIcon) as ImageView

        // 游戏代包标题
        gamePackTitle = headerDLC.findViewById<View>(R.id.gamePackTitle) as TextView
        gamePackMore = headerDLC.findViewById<View>(R.id.gamePackMore) as TextView
        // Clicks on gamePackMore and moreLikeMore are both routed to this fragment's onClick.
        gamePackMore?.setOnClickListener(this)
        cdkPackRecyclerView = headerDLC.findViewById(R.id.cdkPackRecyclerView)
        val stuLinearLayoutManager = LinearLayoutManager(BaseApplication.getInstance())
        stuLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        cdkPackRecyclerView?.layoutManager = stuLinearLayoutManager
        cdkPackAdapter = CdkPackListAdapter(BaseApplication.getInstance())
        cdkPackRecyclerView?.adapter = cdkPackAdapter
        // Both this adapter and moreLikeAdapter register this fragment through a(this). Their tag
        // strings differ, and any code that tells the two lists apart by tag relies on that.
        cdkPackAdapter?.f()?.tag = "RecyclerViewCDKPack"
        cdkPackAdapter?.a(this)

        // 推荐游戏
        moreLikeTitle = headerDLC.findViewById<View>(R.id.moreLikeTitle) as TextView
        moreLikeMore = headerDLC.findViewById<View>(R.id.moreLikeMore) as TextView
        moreLikeMore?.setOnClickListener(this)
        moreLikeRecyclerView = headerDLC.findViewById(R.id.moreLikeRecyclerView)
        val moreLikeLinearLayoutManager = LinearLayoutManager(BaseApplication.getInstance())
        moreLikeLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        moreLikeRecyclerView?.layoutManager = moreLikeLinearLayoutManager
        moreLikeAdapter = CdkMoreLikeAdapter(BaseApplication.getInstance())
        moreLikeRecyclerView?.adapter = moreLikeAdapter
        moreLikeAdapter?.f()?.tag = "RecyclerViewMoreLike"
        moreLikeAdapter?.a(this)
        // 游戏日志列表
        appLogHandler = AppLogHandler()
        // Each fetchDlc call starts appLogList empty, so entries from an earlier call are dropped.
        appLogList = ArrayList()
        // Unlike the pack and recommend lists, which take the application context, the app log
        // list's layout manager takes the hosting activity.
        val bvLinearLayoutManager = XLinearLayoutManager(activity)
        bvLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        appLogRecyclerView?.layoutManager = bvLinearLayoutManager
        appLogAdapter = GameAppLogAdapter(BaseApplication.getInstance())
        appLogRecyclerView?.adapter = appLogAdapter

        // Runs after every lookup above, so the views found in this method are set by the time it
        // is called.
        initClickListeners()

        // 将头部视图加入DLC列表
        dlcAdapter.a(headerDLC)
    }

}
