package com.fentavio.app.activity.buy.cdkall.hotgame.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.c.d
import com.facebook.drawee.view.SimpleDraweeView
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkey.sellerlist.CDKSellerListActivity
import com.fentavio.app.activity.buy.cdkpre.sellerlist.CDKSellPreListActivity
import com.fentavio.app.activity.buy.cdkwanted.submit.CdkWantedSubmitActivity
import com.fentavio.app.activity.buy.py.pylist.PyListActivity
import com.fentavio.app.activity.common.webview.py.SteamWebActivity
import com.fentavio.app.adapter.py.GameDetailDLCAdapter
import com.fentavio.app.adapter.py.GameVersionAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.entity.py.GameVersionBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.dialog.CommonDialog
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class GameDetailNewFragment : LazyLoadFragments(), View.OnClickListener, d, com.scwang.smartrefresh.layout.d.b, HotGameDetailView, GameDetailDLCAdapter.ItemClickListener {
    private var tvTitle: TextView? = null
    private var arsDaiPrice: TextView? = null
    private var tvRating: TextView? = null
    private var loadingMore: Boolean = false
    private var bottomDialog: CommonDialog.Builder? = null
    private var areaCode: String? = null
    private var gameId: String? = null
    private var appId: String? = null
    private var gameName2: String? = null
    private var appId2: String? = null
    private var dlcAdapter: GameDetailDLCAdapter? = null
    private var loadingDialog: LayoutDialog? = null
    private var page = 1 // 页码
    private var loadType = 1// 加载类别，1首次加载，2次次加载
    private lateinit var presenter: HotGameDetailPresenter

    /**
     * The page number goes up before the request. loadType 2 marks this as a follow-up load rather
     * than the first load. For example, the second pull asks loadDlcs for page 3.
     */
    override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.a.i) {
        loadingMore = true
        page += 1
        loadType = 2
        presenter.loadDlcs(appId2, page)
    }

    /**
     * The dialog is created once and then reused. Its three buttons get new listeners on every
     * call, which replaces the old ones.
     */
    private fun loadDetails() {
        if (loadingDialog == null) {
            loadingDialog = LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_url_confirm)
        }
        loadingDialog?.setCanceledOnTouchOutside(false)
        loadingDialog?.show()
        val pyWeb = loadingDialog?.findViewById(R.id.pyWeb) as TextView
        val otherWeb = loadingDialog?.findViewById(R.id.otherWeb) as TextView
        val copyWeb = loadingDialog?.findViewById(R.id.copyWeb) as TextView

        pyWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A second tap in quick succession is ignored here, so only one activity or
                // clipboard write happens per tap burst.
                if (Util.isFastDoubleClick()) {
                    return
                }
                // The in-app web page is opened with an empty title; only the URL identifies what
                // it shows.
                startActivity(Intent(activity, SteamWebActivity::class.java)
                        .putExtra("url", gameUrl)
                        .putExtra("title", Config.EMPTY))
                loadingDialog?.dismiss()
            }
        })

        otherWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (Util.isFastDoubleClick()) {
                    return
                }
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                // A null gameUrl gets a toast instead of an intent. The dialog is dismissed in
                // both cases.
                if (gameUrl != null) {
                    intent.data = Uri.parse(gameUrl)
                    startActivity(intent)
                } else {
                    toastShow("游戏链接为空")
                }
                loadingDialog?.dismiss()
            }
        })

        copyWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (Util.isFastDoubleClick()) {
                    return
                }
                val cm = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clip has no label, so only gameUrl is copied.
                val mClipData = ClipData.newPlainText(null, gameUrl)
                cm.setPrimaryClip(mClipData)
                toastShow("复制游戏链接成功")
                loadingDialog?.dismiss()
            }
        })

    }

    /**
     * 显示dialog
     */
    private fun showVersionDialog(content: MutableList<GameVersionBean.ContentBean>, type: String) {
        // The sheet is built from activity. If the fragment is detached, the user gets a toast and
        // no sheet is created.
        if (activity == null) {
            toastShow("游戏详情加载异常,请退出页面重新进入")
            return
        }
        // A new builder replaces any earlier one on each call. bottomDialog and the dismiss calls
        // then point at the newest sheet.
        bottomDialog = CommonDialog.Builder(activity).setFullWidth().setBottomStyle().setContentView(R.layout.dialog_game_version_bottom)
        bottomDialog?.setClickListener(R.id.delete_dialog, object : View.OnClickListener {
            override fun onClick(p0: View?) {
                bottomDialog?.dismiss()
            }
        })
        bottomDialog?.setCancelable(true)
        val dialog: CommonDialog? = bottomDialog?.create()
        dialog?.show()
        // The views are looked up only after create() and show(), so they belong to the sheet now
        // on screen.
        val recycleView = bottomDialog?.findView<RecyclerView>(R.id.recycleView) as RecyclerView
        val tvType = bottomDialog?.findView<TextView>(R.id.tvType) as TextView
        val tvEmpty = bottomDialog?.findView<TextView>(R.id.tv_empty_tip) as TextView
        val gameAva = bottomDialog?.findView<SimpleDraweeView>(R.id.gameAva) as SimpleDraweeView
        gameAva.setImageURI(areaCode)
        val manager = XLinearLayoutManager(BaseApplication.get())
        manager.orientation = RecyclerView.VERTICAL
        recycleView.layoutManager = manager
        val adapter = GameVersionAdapter(BaseApplication.get(), type)
        adapter.setData(content)
        recycleView.adapter = adapter
        // An empty list hides the RecyclerView and shows the tip. Only cnWantKey gets the "cannot
        // request" wording; every other type gets the "no CDK listed" wording.
        if (content.size > 0) {
            recycleView.visibility = View.VISIBLE
            tvEmpty.visibility = View.GONE
        } else {
            recycleView.visibility = View.GONE
            tvEmpty.visibility = View.VISIBLE
            tvEmpty.text = if (type == "cnWantKey") "此游戏暂时无法求购" else "此游戏暂无CDK游戏上架"
        }
        // 设置类型
        when (type) {
            "cnDai" -> tvType.text = "国区代购"
            "cnKey" -> tvType.text = "国区CDKey"
            "cnWantKey" -> tvType.text = "国区求购CDKey"
            "cnKeyPre" -> tvType.text = "国区CDKey预售"
            "cnMk" -> tvType.text = "国区余额购"
            "arsDai" -> tvType.text = "阿根廷区代购"
            "arsMk" -> tvType.text = "阿根廷区余额购"
            "ruDai" -> tvType.text = "俄罗斯区代购"
            "ruKey" -> tvType.text = "俄罗斯区CDKey"
            "ruMk" -> tvType.text = "俄罗斯区余额购"
            "allKey" -> tvType.text = "全球区CDKey"
            "tlDai" -> tvType.text = "土耳其区代购"
            "tlKey" -> tvType.text = "土耳其区CDKey"
            "tlMk" -> tvType.text = "土耳其区余额购"
            "uaDai" -> tvType.text = "乌克兰区代购"
            else -> {
            }
        }
        // 点击item时按分类type跳转
        adapter.setItemClickListener(object : GameVersionAdapter.GameVersionItemListener {
            override fun onItemClick(i: Int) {
                // The index refers to the same content list handed to the adapter, so row i and
                // content[i] are the same item.
                val bean = content[i]
                // The cnDai branch has no null check on gamePrice and always sends an empty
                // gameCnyPrice. The other Dai branches send bean.gameCnyPrice instead.
                if (type == "cnDai") {
                    // 跳转国区代购
                    startActivity(Intent(activity, PyListActivity::class.java)
                            .putExtra("gamePrice", bean.gamePrice.toString())
                            .putExtra("gameId", bean.id)
                            .putExtra("gameCnyPrice", "")
                            .putExtra("crossHand", bean.crossHand)
                    )
                } else if (type == "uaDai") {
                    // 跳转乌克兰区代购
                    LogUtil.getInstance().e("跳转乌克兰区代购")
                    // This check must come before the Intent is built. Kotlin turns a null
                    // gamePrice into the string "null", so without it PyListActivity would get
                    // "null" as the price. Returning here also skips the dismiss at the end,
                    // leaving the sheet open.
                    if (bean.gamePrice == null) {
                        toastShow("当前游戏价格获取异常,建议重新获取")
                        return
                    }
                    startActivity(Intent(activity, PyListActivity::class.java)
                            .putExtra("gamePrice", bean.gamePrice.toString())
                            .putExtra("gameId", bean.id)
                            .putExtra("gameCnyPrice", bean.gameCnyPrice.toString())
                            .putExtra("crossHand", bean.crossHand)
                    )
                } else if (type == "arsDai") {
                    // 跳转阿根廷区代购
                    LogUtil.getInstance().e("跳转阿根廷区代购")
                    if (bean.gamePrice == null) {
                        toastShow("当前游戏价格获取异常,建议退出页面重新获取")
                        return
                    }
                    startActivity(Intent(activity, PyListActivity::class.java)
                            .putExtra("gamePrice", bean.gamePrice.toString())
                            .putExtra("gameId", bean.id)
                            .putExtra("gameCnyPrice", bean.gameCnyPrice.toString())
                            .putExtra("crossHand", bean.crossHand)
                    )
                } else if (type == "ruDai") {
                    // 跳转俄罗斯区代购
                    LogUtil.getInstance().e("跳转俄罗斯区代购")
                    if (bean.gamePrice == null) {
                        toastShow("当前俄罗斯区游戏价格获取异常,建议重新获取")
                        return
                    }
                    startActivity(Intent(activity, PyListActivity::class.java)
                            .putExtra("gamePrice", bean.gamePrice.toString())
                            .putExtra("gameId", bean.id)
                            .putExtra("gameCnyPrice", bean.gameCnyPrice.toString())
                            .putExtra("crossHand", bean.crossHand)
                    )
                } else if (type == "tlDai") {
                    // 跳转土耳其区代购
                    LogUtil.getInstance().e("跳转土耳其区代购")
                    if (bean.gamePrice == null) {
                        toastShow("当前土耳其游戏价格获取异常,建议重新获取")
                        return
                    }
                    startActivity(Intent(activity, PyListActivity::class.java)
                            .putExtra("gamePrice", bean.gamePrice.toString())
                            .putExtra("gameId", bean.id)
                            .putExtra("gameCnyPrice", bean.gameCnyPrice.toString())
                            .putExtra("crossHand", bean.crossHand)
                    )
                } else if (type == "cnKey") {
                    // 跳转国区CDKey
                    startActivity(
                        Intent(
                            activity,
                            CDKSellerListActivity::class.java
                        ).putExtra("steamArea", Constant.AREA_CHINA)
                            .putExtra("gameId", bean.id)
                    )
                } else if (type == "cnKeyPre") {
                    // 跳转国区CDKey预售
                    startActivity(Intent(activity, CDKSellPreListActivity::class.java)
                            .putExtra("id", bean.id)
                            .putExtra("gameName", bean.name)
                            .putExtra("originPrice", bean.oriPrice.toString())
                            .putExtra("gameId", bean.gameId)
                            .putExtra("gameAva", bean.gameAva))
                } else if (type == "ruKey") {
                    // 跳转俄罗斯区CDKey
                    LogUtil.getInstance().e("跳转俄罗斯区CDK")
                    startActivity(
                        Intent(
                            activity,
                            CDKSellerListActivity::class.java
                        ).putExtra("gameId", bean.id)
                            .putExtra("steamArea", Constant.AREA_RU)
                    )
                } else if (type == "tlKey") {
                    // 跳转土耳其区CDKey
                    LogUtil.getInstance().e("跳转土耳其区CDK")
                    startActivity(
                        Intent(
                            activity,
                            CDKSellerListActivity::class.java
                        ).putExtra("gameId", bean.id)
                        .putExtra("steamArea", Constant.AREA_TL)
                    )
                } else if (type == "allKey") {
                    // 跳转全球区CDKey
                    LogUtil.getInstance().e("跳转全球区CDK")
                    startActivity(Intent(activity, CDKSellerListActivity::class.java)
                            .putExtra("gameId", bean.id)
                            .putExtra("steamArea", Constant.AREA_ALL_WORLD))
                } else if (type == "cnMk" || type == "arsMk" || type == "ruMk" || type == "tlMk") {
                    // 跳转余额购
                    jumpToBalanceBuy(bean.id)
                } else if (type == "cnWantKey") {
                    // 求购国区CDKey
                    LogUtil.getInstance().e("跳转国区求购CDK")
                    startActivity(
                        Intent(
                            activity,
                            CdkWantedSubmitActivity::class.java
                        )
                            .putExtra("gameId", bean.id)
                            .putExtra("gameAva", bean.gameAva)
                            .putExtra("gameName", bean.gameName)
                            .putExtra("oriPrice", bean.oriPrice.toString())
                            .putExtra("keyPrice", bean.keyPrice.toString())
                            .putExtra("gameUrl", bean.gameUrl)
                            .putExtra("gameNamecn", bean.gameNameCn)
                            .putExtra("type", "NO_ROOM")
                            .putExtra("area", Constant.AREA_CHINA)
                    )
                }
                // Every branch that reaches this point closes the sheet, and so does a type that
                // matches no branch. The early returns on a null gamePrice skip it, so the sheet
                // stays open and the user can pick another row.
                bottomDialog?.dismiss()
            }
        })
    }

    companion object
}
