/*
 * A lazily loaded seller menu for CDK sales in one area. loadData reads the area argument, puts it
 * in the title and checks the local Steam account database for a seller account that has a steam
 * id. The three menu rows open the shelf, sale list and completed-order screens for that area, but
 * only after that check has set hasSellerAccount; otherwise each row shows the same toast. Pull to
 * refresh reloads nothing and only closes the refresh indicator after a delay.
 */
package com.fentavio.app.fragment.sell.cdk.sellcdk

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.me.sell.cdk.main.CDKSuccessActivity
import com.fentavio.app.activity.sell.cdk.puton.CDKShelfActivity
import com.fentavio.app.activity.sell.cdk.selllist.CDKSaleListActivity
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.model.database.SteamAccountBean
import com.fentavio.app.steam.database.DaoUtilsStore
import com.fentavio.app.steam.database.SteamAccountBeanDao
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil

class CDKSellFragment : LazyLoadFragments(), View.OnClickListener, OnRefreshListener, SellCdkView {

    private var viewCache: HashMap<Int, View>? = null

    private var presenter = initPresenter()

    private var titleView: TextView? = null

    private var addLayout: LinearLayout? = null
    private var listLayout: LinearLayout? = null
    private var orderLayout: LinearLayout? = null

    /**
     * Holds Constant.AREA_CHINA until loadData replaces it with the fragment argument. It is sent
     * as the "area" extra to every screen this menu opens.
     */
    private var area: String = Constant.AREA_CHINA

    /**
     * Stays false until loadData has run, so taps before then always show the toast instead of
     * navigating.
     */
    private var hasSellerAccount: Boolean = false


    private var logUtil = LogUtil.getInstance()


    override fun createPresenter(): RxLifecycleBase = initPresenter()

    protected fun initPresenter(): SellCdkPresenter = SellCdkPresenter(this)


    override fun getLayoutId(): Int = R.layout.fragment_sellcdk_userinfo

    override fun initView(view: View) {

        titleView = view.findViewById<View>(R.id.titleInfo) as TextView
        addLayout = view.findViewById<View>(R.id.cdkAdd) as LinearLayout
        listLayout = view.findViewById<View>(R.id.cdkList) as LinearLayout
        orderLayout = view.findViewById<View>(R.id.cdkOrderLayout) as LinearLayout
        addLayout?.setOnClickListener(this)
        listLayout?.setOnClickListener(this)
        orderLayout?.setOnClickListener(this)

    }

    override fun loadData() {
        // The "area" argument is required: if the arguments bundle or that key is missing, the !!
        // throws a NullPointerException.
        area = arguments?.getString("area")!!
        logUtil.e("CDk:$area")
        titleView?.text = (area + "-CDK卖家操作")
        val daoUtilsStore = DaoUtilsStore.getInstance()
        val accountBeanQueryBuilder = daoUtilsStore.steamAccountBeanQueryBuilder
        // The query filters on PyType "seller" and Area Constant.AREA_CHINA.
        val steamAccountBeans = accountBeanQueryBuilder.query(SteamAccountBeanDao.Properties.PyType.eq("seller"), SteamAccountBeanDao.Properties.Area.eq(Constant.AREA_CHINA))
        // Only the first matching row is checked, and it counts only if its steamId is non-empty.
        // An empty result gives false.
        hasSellerAccount = if (steamAccountBeans.size > 0) {
            val steamAccountBean: SteamAccountBean = steamAccountBeans[0]
            !TextUtils.isEmpty(steamAccountBean.steamId)
        } else {
            false
        }

    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Nothing is reloaded; the indicator just closes after 1000 ms.
        refreshLayout.finishRefresh(1000)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cdkAdd -> {
                if (hasSellerAccount) {
                    startActivity(Intent(activity, CDKShelfActivity::class.java).putExtra("area", area))
                } else {
                    toastShow("请先在首页绑定国区账号")
                }
            }
            R.id.cdkList -> {
                if (hasSellerAccount) {
                    startActivity(Intent(activity, CDKSaleListActivity::class.java).putExtra("area", area))
                } else {
                    toastShow("请先在首页绑定国区账号")
                }
            }
            R.id.cdkOrderLayout -> {
                if (hasSellerAccount) {
                    startActivity(Intent(activity, CDKSuccessActivity::class.java).putExtra("area", area))
                } else {
                    toastShow("请先在首页绑定国区账号")
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        if (null != viewCache) {
            viewCache?.clear()
        }
    }

    companion object

}
