package com.fentavio.app.activity.buy.cdkall.hotgame.detail

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.c.d
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkall.all.morelike.CdkMoreLikeAllActivity
import com.fentavio.app.activity.buy.cdkpack.allpack.CdkPackAllActivity
import com.fentavio.app.activity.buy.cdkpack.detail.CdkPackDetailActivity
import com.fentavio.app.adapter.cdk.CdkMoreLikeAdapter
import com.fentavio.app.adapter.cdk.CdkPackListAdapter
import com.fentavio.app.adapter.py.GameAppLogAdapter
import com.fentavio.app.adapter.py.GameDetailDLCAdapter
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.entity.base.BaseModelList
import com.fentavio.app.entity.cdk.CdkPackInfoBean
import com.fentavio.app.entity.py.GameBean
import com.fentavio.app.entity.py.SteamAppLogBean
import com.fentavio.app.widget.dialog2.LayoutDialog

class GameDetailNewFragment constructor() : LazyLoadFragments(), View.OnClickListener, com.scwang.smartrefresh.layout.d.b,
    d, HotGameDetailView, GameDetailDLCAdapter.ItemClickListener {

    companion object

    private var tipDialog: LayoutDialog? = null

    private var loadingDialog: LayoutDialog? = null

    private var appId: String? = null

    private var gameName: String? = null

    private var titleText: TextView? = null

    private var appLogList: ArrayList<SteamAppLogBean.ResultDTO.ContentDTO>? = null// 日志

    private var appLogAdapter: GameAppLogAdapter? = null

    private var appLogHandler: AppLogHandler? = null

    private var onlineCountText: TextView? = null

    private var packRecyclerView: RecyclerView? = null

    private var packList: MutableList<CdkPackInfoBean>? = ArrayList()

    private var packAdapter: CdkPackListAdapter? = null

    private var packMoreText: TextView? = null

    private var wishText: TextView? = null

    private var packTitleText: TextView? = null

    private var packTotal = 0

    private var moreLikeMoreText: TextView? = null

    private var moreLikeTitleText: TextView? = null

    private var moreLikeRecyclerView: RecyclerView? = null

    private var moreLikeTotal = 0

    private var moreLikeList: MutableList<GameBean>? = ArrayList()

    private var moreLikeAdapter: CdkMoreLikeAdapter? = null

    private var isWished: Boolean = false//当前是否已经想玩

    override fun showAppLog(model: SteamAppLogBean) {
        // With no entries the handler is never started, so the handler never reads an empty list.
        if (model.result.totalElements > 0) {
            appLogList = model.result.content as ArrayList<SteamAppLogBean.ResultDTO.ContentDTO>?
            logShowCount = if (appLogList!!.size > 1) {
                2
            } else {
                1
            }
            // subList stays in range because logShowCount is never larger than the list size here.
            appLogAdapter?.a(appLogList!!.subList(0, logShowCount))

            // This starts the two-second loop; it keeps going by re-posting itself until onDestroy
            // clears the queue.
            appLogHandler?.sendEmptyMessageDelayed(1, 2000)
        }
    }

    private var logShowCount = 0

    private lateinit var presenter: HotGameDetailPresenter

    private var gameType: String? = null

    private var gameImage: String? = null

    override fun showPlayerCount(model: Long) {
        // A count of 0 is shown as still updating, not as zero players.
        if (model == 0L) {
            onlineCountText?.text = "当前在线人数 \n更新中"
            return
        }
        onlineCountText?.text = "当前在线人数 \n$model"
    }

    override fun showPlayerCountError() {
        onlineCountText?.text = "当前在线人数 \n更新中"
    }

    override fun showCdkPacks(model: BaseModelList<CdkPackInfoBean>) {
        if (model.isSuccess && model.result != null) {
            // The server total is kept even when the page is empty; the 'more' click compares it
            // with 2.
            packTotal = model.result.totalElements
            // This empties the old list object before the reference is replaced by the new
            // content.
            packList?.clear()
            packList = model.result.content as MutableList<CdkPackInfoBean>
            if (packList!!.size > 0) {
                packRecyclerView!!.visibility = View.VISIBLE
                packTitleText!!.visibility = View.VISIBLE
                packMoreText!!.visibility = View.VISIBLE
                packAdapter?.a(packList)
            } else {
                packRecyclerView!!.visibility = View.GONE
                packTitleText!!.visibility = View.GONE
                packMoreText!!.visibility = View.GONE
            }
        } else {
            packTitleText!!.visibility = View.GONE
            packMoreText!!.visibility = View.GONE
            packRecyclerView!!.visibility = View.GONE
        }
    }

    override fun showGameList(model: BaseModelList<GameBean>) {
        if (model.isSuccess && model.result != null) {
            moreLikeTotal = model.result.totalElements
            moreLikeList?.clear()
            moreLikeList = model.result.content as MutableList<GameBean>
            if (moreLikeList!!.size > 0) {
                moreLikeTitleText!!.visibility = View.VISIBLE
                moreLikeMoreText!!.visibility = View.VISIBLE
                moreLikeRecyclerView!!.visibility = View.VISIBLE
                moreLikeAdapter?.a(moreLikeList)
            } else {
                moreLikeTitleText!!.visibility = View.GONE
                moreLikeMoreText!!.visibility = View.GONE
                moreLikeRecyclerView!!.visibility = View.GONE
            }
        } else {
            moreLikeTitleText!!.visibility = View.GONE
            moreLikeMoreText!!.visibility = View.GONE
            moreLikeRecyclerView!!.visibility = View.GONE
        }
    }

    override fun showWishStatus(status: String) {
        // Only the string "1" counts as wished; any other value shows the not-wished icon.
        isWished = status == "1"
        if (status == "1") {
            wishText?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.svg_game_wishs, 0, 0
            )
        } else {
            wishText?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.svg_game_wish_uns, 0, 0
            )
        }
    }


    override fun onClick(v: View) {
        if (v.id == R.id.gamePackMore) {
            // The full pack list opens only when there are more than 2 packs in total. With 3 it
            // opens, and with 2 a toast is shown instead.
            if (packTotal > 2) {
                startActivity(
                    Intent(
                        activity,
                        CdkPackAllActivity::class.java
                    ).putExtra("appId", appId)
                )
            } else {
                toastShow("此游戏没有更多组合包。")
            }
        } else if (v.id == R.id.moreLikeMore) {
            startActivity(
                Intent(
                    activity,
                    CdkMoreLikeAllActivity::class.java
                ).putExtra("appId", appId)
            )
        } else if (v.id == R.id.wish) {
            // The wish button toggles, because it picks remove or add from the last status
            // received.
            if (isWished) {
                presenter.removeWish(appId)
            } else {
                presenter.addWish(appId)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_game_detail_new
    }

    override fun b(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Clicks are routed only by this tag string; a tag matching neither name is ignored.
        val tag = baseQuickAdapter.f().tag.toString()
        if ("RecyclerViewCDKPack" == tag) {
            if (packList != null) {
                if (packList!!.size > 0) {
                    val comic = packList!![position]
                    startActivity(
                        Intent(
                            activity,
                            CdkPackDetailActivity::class.java
                        ).putExtra("buId", comic.id)
                    )
                }
            }
        } else if ("RecyclerViewMoreLike" == tag) {
            if (moreLikeList != null) {
                if (moreLikeList!!.size > 0) {
                    // This field is overwritten with the clicked game's id before the new screen
                    // starts.
                    appId = moreLikeList!![position].appId
                    startActivity(
                        Intent(
                            activity,
                            GameDetailActivity::class.java
                        ).putExtra("appId", appId)
                    )
                    // The current detail screen closes, so the new one replaces it and does not
                    // stack on top.
                    activity?.finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        tipDialog?.dismiss()
        if (appLogHandler != null) {
            // Pending loop messages are dropped here, so the handler stops touching the adapter
            // after the fragment is gone.
            appLogHandler?.removeCallbacksAndMessages(null)
            appLogHandler = null
        }
    }

    // 每2秒滚动显示下一条日志
    inner class AppLogHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                // The counter only grows, and the modulo wraps it onto the list: with 5 entries it
                // picks indices 2, 3, 4, 0, 1 and so on after the first two are shown.
                appLogAdapter?.a(appLogList!![logShowCount++ % appLogList!!.size])
                appLogAdapter?.d_(0)
                // It posts the same 'what' value the check above accepts, so any other message
                // ends the loop.
                sendEmptyMessageDelayed(1, 2000)
            }
        }
    }
}
