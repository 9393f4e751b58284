/*
 * Shows up to ten key sale listings for one game, and lets the user open order creation for a
 * listing or a screen listing all sales. initData reads the game id from the arguments and asks
 * CdkPresenter for page 1 with size 10. It also removes a cached payment-source marker and the
 * cache entry that marker names. The answer arrives in showKeySales, which passes leading listings
 * priced at 1 through shuffleOnePriceItems before handing the list to the adapter. The more menu
 * is shown only when the server reports more than ten listings in total.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.cdk

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkey.createorder.CDKCreateOrderActivity
import com.fentavio.app.activity.buy.cdkey.moresale.CDKMoresellActivity
import com.fentavio.app.adapter.CDKGameSaleAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.KeySaleListBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Util
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

import java.math.BigDecimal
import java.util.ArrayList
import java.util.Collections

class GameCDKFragment : BaseFragment<CdkPresenter>(), CdkView{

    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: CDKGameSaleAdapter? = null
    private lateinit var beanList: MutableList<KeySaleListBean.ContentBean>
    private var moreMenu: LinearLayout? = null
    private var gameId: String? = null
    private var emptyView: LinearLayout? = null
    private val presenter: CdkPresenter = newPresenter()

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    override fun getFragmentObject(): BaseFragment<CdkPresenter> {
        return this
    }

    protected fun newPresenter(): CdkPresenter {
        return CdkPresenter(this)
    }

    override fun showError(`object`: String?) {
        toastShow(`object`)
    }

    override fun showKeySales(baseModel: BaseModel<KeySaleListBean>?) {
        if (baseModel!!.isSuccess) {
            beanList.clear()
            // The reordered list replaces beanList, and the item click handler reads whichever
            // list was set last.
            beanList = shuffleOnePriceItems(baseModel.result.content)
            adapter?.setList(beanList)
            // When there are more than ten listings, only the more menu is changed and the
            // empty/list visibility keeps its previous state. For example, totalElements 25 shows
            // the menu, and totalElements 0 hides it and shows the empty view.
            if (baseModel.result.totalElements > 10) {
                moreMenu?.visibility = View.VISIBLE
            } else {
                if (beanList.size == 0) {
                    emptyView?.visibility = View.VISIBLE
                    refreshLayout?.visibility = View.GONE
                } else {
                    emptyView?.visibility = View.GONE
                    refreshLayout?.visibility = View.VISIBLE
                }
                moreMenu?.visibility = View.GONE
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_game_cdk, container, false)
        refreshLayout = view.findViewById(R.id.srl_layout)
        recyclerView = view.findViewById(R.id.rv_list_view)
        moreMenu = view.findViewById(R.id.menu)
        emptyView = view.findViewById(R.id.ll_empty_view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        beanList = ArrayList()
        val linearLayoutManager = XLinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = linearLayoutManager
        adapter = CDKGameSaleAdapter(BaseApplication.getInstance())
        recyclerView?.adapter = adapter
        // The click handler reads beanList when the click happens, so it sees whatever list
        // showKeySales last set.
        adapter?.setOnCdkItemClickListener { position ->
            startActivity(Intent(activity, CDKCreateOrderActivity::class.java)
                    .putExtra("steamID", beanList[position].steamId)
                    .putExtra("keyPrice", beanList[position].keyPrice.toString())
                    .putExtra("gameId", gameId)
                    .putExtra("saleId", beanList[position].saleId))
        }
        moreMenu?.setOnClickListener {
            // Ignores repeated taps that Util.isFastDoubleClick reports as too fast.
            if (Util.isFastDoubleClick()) return@setOnClickListener
            startActivity(Intent(activity, CDKMoresellActivity::class.java)
                    .putExtra("gameId", gameId)
            )
        }
    }

    private fun initData() {
        gameId = arguments?.getString("gameId")
        requestFirstPage()
        //清除缓存的支付来源标记及其对应的缓存
        if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
            // The value stored under HF_WX_PAY_FROM_TYPE is itself the key of another cache entry,
            // and that entry is cleared first.
            val from = Util.readObject(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE") as String
            if (Util.isExistDataCache(BaseApplication.getInstance(), from)) {
                Util.clearDataCache(BaseApplication.getInstance(), from)
            }
            // The marker itself is removed whether or not the entry it named existed.
            Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")
        }
    }

    private fun requestFirstPage() {
        // Page 1 with size 10 matches the check in showKeySales, which shows the more menu above
        // ten listings.
        presenter.loadKeySales(gameId, 1, 10)
    }

    /**
     * 开头价格为1时，打乱从开头到最后一个价格为1的条目的顺序，其余保持原顺序
     */
    private fun shuffleOnePriceItems(input: MutableList<KeySaleListBean.ContentBean>): MutableList<KeySaleListBean.ContentBean> {
        // On Android 6.0 (API level M) and lower, the list is returned in server order without
        // shuffling.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return input
        }
        if (input.isEmpty()) {
            return input
        }
        //开头价格为1
        if (input[0].keyPrice.compareTo(BigDecimal("1")) == 0) {
            //结尾价格也为1，整体打乱
            if (input[input.size - 1].keyPrice.compareTo(BigDecimal("1")) == 0) {
                // When both ends are priced at 1, the whole list is shuffled in place. A one-item
                // list also ends up here, because its first and last items are the same element.
                Collections.shuffle(input)
                return input
            } else {
                //结尾不是1，就倒序找1
                var index = 0
                // The backward scan starts at the second-to-last item. Because input[0] is priced
                // at 1, the scan stops at i = 0 at the latest, so index is at least 1. For prices
                // 1, 1, 2, 1, 3 the scan stops at i = 3, giving index = 4.
                for (i in input.size - 2 downTo 0) {//倒序找到的第一个价格为1的索引
                    // compareTo ignores scale, so a price of 1.00 counts as 1, whereas
                    // BigDecimal.equals would treat them as different.
                    if (input[i].keyPrice.compareTo(BigDecimal("1")) == 0) {
                        index = i + 1
                        break
                    }
                }
                // subList returns a view backed by input, so shuffling it reorders the first index
                // items inside input itself.
                var list = input.subList(0, index)
                //然后开始打顺序 只有前面的
                Collections.shuffle(list)
                //然后添加后面剩下的数据
                list.addAll(input.subList(index, input.size))
                return list
            }
        } else {
            //开头价格不为1，原样返回
            return input
        }
    }

    companion object
}
