package com.fentavio.app.activity.buy.cdkall.hotgame.detail

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.c.d
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.d.b
import com.fentavio.app.adapter.py.GameDetailDLCAdapter
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.py.GameBean
import com.fentavio.app.entity.py.GameDLCBean
import com.fentavio.app.entity.py.GameDetailsBean
import com.fentavio.app.entity.py.GameVersionBean
import com.fentavio.app.widget.androidveil.VeilLayout
import com.fentavio.app.widget.dialog2.LayoutDialog

class GameDetailNewFragment : LazyLoadFragments(), View.OnClickListener, d, b, HotGameDetailView, GameDetailDLCAdapter.ItemClickListener {
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var veilLayout: VeilLayout? = null
    private var loadingMore = false
    private var footerView: View? = null
    private var areaCode: String? = null
    private var gameDetails: GameDetailsBean? = null
    private var page = 1
    private var loadType = 1
    private var appId: String? = null
    private lateinit var dlcAdapter: GameDetailDLCAdapter
    private var gameName2: String? = null
    private lateinit var loadingDialog: LayoutDialog
    private lateinit var gameList: MutableList<GameBean>

    fun getGameDetails(): GameDetailsBean? {
        return gameDetails
    }

    override fun showDlcs(model: BaseModel<GameDLCBean>) {
        hideLoading()
        if (model.isSuccess) {
            // Defer the update while the RecyclerView is still laying out
            if (recyclerView!!.isComputingLayout) {
                // Retries the whole callback on the next main-thread message, so hideLoading and
                // the success check run again, and this repeats until layout has finished.
                Handler(Looper.getMainLooper()).post { showDlcs(model) }
            } else {
                handleDlcResult(model)
            }
        } else {
            toastShow(model.message)
        }
    }

    private fun handleDlcResult(model: BaseModel<GameDLCBean>) {
        if (model.isSuccess) {
            dlcAdapter.d(footerView!!)
            refreshLayout?.b(true)
            // Type 1 replaces the list and type 2 appends a page. An empty first-page result keeps
            // the rows already shown.
            if (loadType == 1) {
                val gameBean: GameDLCBean = model.result
                val list: List<GameBean> = gameBean.content
                if (list.isNotEmpty()) {
                    // gameList is kept in step with the rows handed to dlcAdapter.
                    gameList.clear()
                    gameList.addAll(list)
                    dlcAdapter.a(list)
                }
            } else if (loadType == 2) {
                // Cleared on every successful load-more reply so the next one can start, even when
                // the page comes back empty.
                loadingMore = false
                val moreGameModel: GameDLCBean = model.result
                val moreGameList: List<GameBean> = moreGameModel.content
                if (moreGameList.isNotEmpty()) {
                    gameList.addAll(moreGameList)
                    dlcAdapter.b(moreGameList)
                    refreshLayout?.c()
                } else {
                    // An empty page rolls the counter back, so a later load-more asks for the same
                    // page again.
                    page--
                    refreshLayout?.k(true)
                }
            }
        } else {
            toastShow(model.message)
        }
    }

    override fun showError(message: String) {
        // Skips all UI work when detached or finishing, because requireActivity throws once the
        // fragment is detached.
        if (activity != null && !requireActivity().isFinishing) {
            toastShow(message)
            veilLayout?.unVeil()
            hideLoading()
            if (loadType == 2) {
                loadingMore = false
                // A failed load-more undoes its page increment so a retry asks for the same page.
                page--
                refreshLayout?.m(false)
            }
        }
    }

    override fun showGameVersions(model: GameVersionBean, type: String) {
        hideLoading()
        val contentBeans = model.content
        showVersionDialog(contentBeans, type)
    }

    companion object
}
