package com.fentavio.app.activity.buy.cdkall.hotgame.detail

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.c.d
import com.facebook.drawee.view.SimpleDraweeView
import com.fentavio.app.R
import com.fentavio.app.activity.buy.balancebuy.main.BalanceBuyActivity
import com.fentavio.app.activity.buy.cdkall.cdkbuy.detail.CdkBuyGameDetailActivity
import com.fentavio.app.activity.sell.cdk.putonlast.CDKForSaleActivity
import com.fentavio.app.adapter.CDKShelfAdapter
import com.fentavio.app.adapter.py.GameDetailDLCAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.entity.CDKShelfBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.py.GameBean
import com.fentavio.app.fragment.buy.py.gamedetail.dlc.GameDlcFragment
import com.fentavio.app.model.database.SteamGameWishBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.dialog.CommonDialog
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager
import java.util.ArrayList

class GameDetailNewFragment:LazyLoadFragments(), View.OnClickListener, d, com.scwang.smartrefresh.layout.d.b,IBaseGameDetailView,GameDetailDLCAdapter.ItemClickListener
{

    companion object

    private fun jumpToBalanceBuy(gameId: String)
    {
        LogUtil.getInstance().e("跳转余额购"+Config.getAreaName())
        // The balance-buy screen gets the game id, the fixed mode "BalanceBuy" and the current
        // area name from Config.
        val intent = Intent(activity, BalanceBuyActivity::class.java).putExtra("gameId", gameId).putExtra("funType", "BalanceBuy").putExtra("steamAreaChinese", Config.getAreaName())
        startActivity(intent)
    }

    override fun onItemClick(position: Int)
    {
        // Repeated taps within the double-click window are ignored, so a double tap does not add
        // two DLC sheets.
        if (Util.isFastDoubleClick()) return
        if (gameList.size > 0 && position >= 0)
        {
            // The adapter position is offset by one from gameList, so the clicked game is
            // gameList[position - 1].
            var cdkPriceBean = gameList[position -1]
            // A DLC sheet opens only when both the minimum and the original price are present; if
            // either is null, a toast is shown instead.
            if (cdkPriceBean.miniPrice==null||cdkPriceBean.oriPrice==null){
                toastShow("查询当前暂无DLC价格数据")
            }else{
                var appId = gameList[position -1].appId
                val fragment = GameDlcFragment.newInstance(appId)
                // commitAllowingStateLoss lets the sheet be added even after the activity has
                // saved its state, but that transaction is not restored if the activity is
                // recreated.
                requireActivity().supportFragmentManager.beginTransaction().add(fragment, "Dialog").commitAllowingStateLoss()
            }
        }
    }

    override fun showCdkShelf(model: BaseModel<CDKShelfBean>?, type: String)
    {
        hideLoading()
        // model must be non-null here, because the !! throws otherwise. hideLoading runs first so
        // the loader closes on both the success and the error path.
        if (model!!.isSuccess)
        {
            cdkContents = model.result.content
            showCdkDialog(type)
        } else
        {
            toastShow(model.message)
        }
    }

    private fun showCdkDialog(type: String)
    {
        // Without a host activity the dialog cannot be built, so the user is asked to reopen the
        // page.
        if (activity==null){
            toastShow("游戏详情加载异常,请退出页面重新进入")
            return
        }
        dialogB = CommonDialog.Builder(activity).setFullWidth().setBottomStyle().setContentView(R.layout.dialog_game_version_byurl_bottom)
        dialogB?.setClickListener(R.id.delete_dialog, View.OnClickListener { dialogB?.dismiss() })
        dialogB?.setCancelable(true)
        dialogB?.create()?.show()
        val recycleView = dialogB?.findView(R.id.recycleView) as RecyclerView
        val gameName = dialogB?.findView(R.id.gameName) as TextView
        val tipInfo = dialogB?.findView(R.id.tipInfo) as TextView
        val gameAva = dialogB?.findView(R.id.gameAva) as SimpleDraweeView
        val cnArea = dialogB?.findView(R.id.cnArea) as TextView
        val ruArea = dialogB?.findView(R.id.ruArea) as TextView
        val tlArea = dialogB?.findView(R.id.tlArea) as TextView
        val allWorldArea = dialogB?.findView(R.id.allWorldArea) as TextView
        val tvType = dialogB?.findView(R.id.tvType) as TextView
        gameAva.setImageURI(areaCode)
        gameName.setText(this@GameDetailNewFragment.gameName)
        // The title depends on type: "UPLOADKEY" means a seller uploading a key, and any other
        // value is shown as a buyer's purchase request.
        if (type == "UPLOADKEY")
        {
            tvType.text="卖家上传游戏CDK"
        }else{
            tvType.text="买家发布求购信息"
        }
        // This local is captured by every area listener and the item listener below, so a row tap
        // uses the area tab tapped last. It starts as "cn" to match the adapter's initial
        // AREA_CHINA.
        var currentArea = "cn"
        val xLinearLayoutManager = XLinearLayoutManager(BaseApplication.getContext())
        xLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = xLinearLayoutManager
        cdkShelfAdapter = CDKShelfAdapter(BaseApplication.getContext())
        cdkShelfAdapter?.setArea(Constant.AREA_CHINA)
        cdkShelfAdapter?.setData(cdkContents)
        recycleView.adapter = cdkShelfAdapter
        // An empty result hides the list and shows a "cannot be listed" tip instead.
        if (cdkContents!!.size > 0)
        {
            recycleView.visibility = View.VISIBLE
            tipInfo.visibility = View.GONE
        } else
        {
            recycleView.visibility = View.GONE
            tipInfo.visibility = View.VISIBLE
            tipInfo.text="此游戏暂无法上架"
        }
        cnArea.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                currentArea = "cn"
                cnArea.setBackgroundResource(R.drawable.background_discuss_reply)
                cnArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white))
                ruArea.setBackgroundResource(R.drawable.background_platform_version)
                ruArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                tlArea.setBackgroundResource(R.drawable.background_platform_version)
                tlArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                allWorldArea.setBackgroundResource(R.drawable.background_platform_version)
                allWorldArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                showLoading()
                // Each area tab reloads page 1, sorted by createTime ascending. The result comes
                // back through showCdkShelfWithExtra, which refills this dialog's adapter rather
                // than building a new dialog.
                presenter.loadCdkShelfWithExtra(cdkGameId, 1, "createTime", "asc", Constant.AREA_CHINA, "UPLOADKEY")
            }
        })
        ruArea.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                currentArea = "ru"
                ruArea.setBackgroundResource(R.drawable.background_discuss_reply)
                ruArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white))
                cnArea.setBackgroundResource(R.drawable.background_platform_version)
                cnArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                tlArea.setBackgroundResource(R.drawable.background_platform_version)
                tlArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                allWorldArea.setBackgroundResource(R.drawable.background_platform_version)
                allWorldArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                showLoading()
                LogUtil.getInstance().e("切换E区")
                presenter.loadCdkShelfWithExtra(cdkGameId, 1, "createTime", "asc", Constant.AREA_RU, "UPLOADKEY")
            }
        })
        tlArea.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                currentArea = "tl"
                tlArea.setBackgroundResource(R.drawable.background_discuss_reply)
                tlArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white))
                cnArea.setBackgroundResource(R.drawable.background_platform_version)
                cnArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                ruArea.setBackgroundResource(R.drawable.background_platform_version)
                ruArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                allWorldArea.setBackgroundResource(R.drawable.background_platform_version)
                allWorldArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                showLoading()
                LogUtil.getInstance().e("切换土区")
                presenter.loadCdkShelfWithExtra(cdkGameId, 1, "createTime", "asc", Constant.AREA_TL, "UPLOADKEY")
            }
        })
        allWorldArea.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                currentArea = "us"
                allWorldArea.setBackgroundResource(R.drawable.background_discuss_reply)
                allWorldArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white))
                ruArea.setBackgroundResource(R.drawable.background_platform_version)
                ruArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                cnArea.setBackgroundResource(R.drawable.background_platform_version)
                cnArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                tlArea.setBackgroundResource(R.drawable.background_platform_version)
                tlArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                showLoading()
                presenter.loadCdkShelfWithExtra(cdkGameId, 1, "createTime", "asc", Constant.AREA_ALL_WORLD, "UPLOADKEY")
            }
        })
        cdkShelfAdapter?.setItemClickListener(object : CDKShelfAdapter.CDKShelfItemClickListener
        {
            override fun onItemClick(position: Int)
            {
                if (cdkContents!!.size > 0 && position >= 0)
                {
                    val contentBean = cdkContents!![position]
                    if (type == "UPLOADKEY") //上传cdk
                    {
                        // Any currentArea other than "cn", "ru" or "tl" (including the "us" set by
                        // the worldwide tab) maps to AREA_ALL_WORLD.
                        var currentArea2 = Constant.AREA_CHINA
                        if (currentArea == "cn")
                        {
                            currentArea2 = Constant.AREA_CHINA
                            LogUtil.getInstance().e("跳转国区上架CDK")
                        } else if (currentArea == "ru")
                        {
                            currentArea2 = Constant.AREA_RU
                            LogUtil.getInstance().e("跳转俄罗斯区上架CDK")
                        }
                        else if (currentArea == "tl")
                        {
                            currentArea2 = Constant.AREA_TL
                            LogUtil.getInstance().e("跳转土耳其区上架CDK")
                        }
                        else
                        {
                            currentArea2 = Constant.AREA_ALL_WORLD
                            LogUtil.getInstance().e("跳转全球区上架CDK")
                        }
                        // When the row has no keyPrice, the sale screen is sent the string "0" as
                        // oriPrice.
                        var oriPrice: String? = "0"
                        if (contentBean.keyPrice != null)
                        {
                            oriPrice = contentBean.keyPrice.toString()
                        }
                        startActivity(Intent(this@GameDetailNewFragment.activity, CDKForSaleActivity::class.java).putExtra("gameId", contentBean.id).putExtra("gameAva", contentBean.gameAva).putExtra("gameName", contentBean.gameName).putExtra("oriPrice", oriPrice).putExtra("gameNamecn", contentBean.gameNameCn).putExtra("area", currentArea2).putExtra("syncUs", contentBean.syncUs))
                    } else if (type == "WANTKEY") //跳转求购cdk
                    {
                        LogUtil.getInstance().e("跳转求购")
                        var currentArea2 = Constant.AREA_CHINA
                        if (currentArea == "cn")
                        {
                            currentArea2 = Constant.AREA_CHINA
                        } else if (currentArea == "ru")
                        {
                            currentArea2 = Constant.AREA_RU
                        }
                        else if (currentArea == "tl")
                        {
                            currentArea2 = Constant.AREA_TL
                        }
                        else
                        {
                            currentArea2 = Constant.AREA_ALL_WORLD
                        }
                        startActivity(Intent(this@GameDetailNewFragment.activity, CdkBuyGameDetailActivity::class.java).putExtra("gameId", contentBean.id).putExtra("gameAva", contentBean.gameAva).putExtra("appId", contentBean.appId).putExtra("area", currentArea2))
                    }
                }
                // The dialog closes after every row tap, including taps that open no screen.
                dialogB?.dismiss()
            }
        })
    }

    override fun showCdkShelfWithExtra(model: BaseModel<CDKShelfBean>?, type: String?, area: String)
    {
        hideLoading()
        if (model!!.isSuccess)
        {
            // The previous list is emptied before cdkContents is pointed at the new page. The
            // adapter then receives the new list through setData.
            cdkContents!!.clear()
            cdkContents = model.result.content
            cdkShelfAdapter?.setArea(area)
            cdkShelfAdapter?.setData(cdkContents)
        } else
        {
            toastShow(model.message)
        }
    }

    override fun showWishAdded(model: BaseModel<SteamGameWishBean>)
    {
        // Any exception while reading the result is printed and swallowed, leaving isWished and
        // the icon unchanged. An empty appId also counts as not added.
        try
        {
            var flag = model.result.appId
            if (!TextUtils.isEmpty(flag))
            {
                isWished=true
                wishView?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_game_wishs, 0, 0)
            }
        } catch (e:Exception)
        {
            e.printStackTrace()
        }
    }

    override fun showWishRemoved(model: BaseModel<String>)
    {
        // Removal is applied without checking model, so the icon always switches to the unwished
        // state.
        isWished=false
        wishView?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_game_wish_uns, 0, 0)
    }



    private var arsDaiDis: TextView? = null
    private var cnArea: TextView? = null
    private var ruArea: TextView? = null
    private var appId: String?=null
    private var gameId: String? = null
    private var cdkGameId: String? = null
    private var gameName:  String? = null
    private var gameName2: String? = null
    private var areaCode: String? = null
    private var wishView: TextView? = null
    private var isWished: Boolean=false
    private var dialogB: CommonDialog.Builder? = null
    // The list starts out empty rather than null, so the size checks in the dialog work before any
    // shelf has loaded.
    private var cdkContents:  MutableList<CDKShelfBean.ContentBean>? = ArrayList()
    private var cdkShelfAdapter: CDKShelfAdapter?=null
    private var loadingDialog: LayoutDialog? = null
    // gameList must be assigned before onItemClick runs, since reading a lateinit property before
    // it is set throws.
    private lateinit var gameList: MutableList<GameBean>

}
