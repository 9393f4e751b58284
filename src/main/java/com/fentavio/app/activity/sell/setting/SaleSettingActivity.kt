/*
 * Shows a settings screen whose two rows each clear one kind of locally cached Steam account
 * record, seller or buyer, after the user confirms. Both rows share one confirmation dialog, built
 * on first use and reused after that. Each time the dialog opens, its OK button gets a new
 * listener bound to the tapped row's type. OK runs a greenDAO query and deletes the matching rows
 * in a single transaction. Only the seller path also posts an EventBus message.
 */
package com.fentavio.app.activity.sell.setting

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fentavio.app.R
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.steam.database.DaoQueryFactory
import com.fentavio.app.steam.database.DatabaseManager
import com.fentavio.app.steam.database.SteamAccountBeanDao
import com.fentavio.app.steam.database.SteamAccountBuyerBeanDao
import com.fentavio.app.widget.dialog2.LayoutDialog
import org.greenrobot.eventbus.EventBus

class SaleSettingActivity : BaseActivity(), CdkSellListView {

    /**
     * Set in onCreate from newPresenter(). This is a separate instance from the one
     * createPresenter() hands to the base class, because every call builds a new presenter.
     */
    private var presenter: CdkSellListPresenter? = null
    /**
     * Created lazily by the first showClearConfirm call and reused for every later confirmation.
     * onDestroy dismisses it if it is still showing.
     */
    private var confirmDialog: LayoutDialog? = null

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): CdkSellListPresenter {
        // The activity is passed twice, once as the context and once as the CdkSellListView that
        // receives callbacks.
        return CdkSellListPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale_setting)
        presenter = newPresenter()
        setClickListeners()
    }

    private fun setClickListeners() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.saleClearLayout).setOnClickListener { showClearConfirm("seller") }
        findViewById<RelativeLayout>(R.id.buyerClearLayout).setOnClickListener { showClearConfirm("buyer") }
    }

    /**
     * Only the exact string "seller" selects the seller path. Any other value, including "buyer",
     * clears buyer records.
     */
    private fun showClearConfirm(type: String) {
        if (confirmDialog == null) {
            confirmDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_sale_clear_cache_confirm_info)
        }
        // Touching outside the dialog cannot close it, so only OK or cancel can end it.
        confirmDialog?.setCanceledOnTouchOutside(false)
        confirmDialog?.show()
        val okView = confirmDialog?.findViewById<View>(R.id.ok) as TextView
        val cancelView = confirmDialog?.findViewById<View>(R.id.cancel) as TextView
        // The listener is replaced on every call. This matters because the dialog is reused: OK
        // must act on the type from the most recent tap, not the first one.
        okView.setOnClickListener {
            // The dialog is dismissed before the deletion starts, so it closes even if the query
            // or delete throws.
            confirmDialog?.dismiss()
            try {
                if (type == "seller") {
                    val queryFactory = DaoQueryFactory.getInstance()
                    // Seller rows are the SteamAccountBean rows whose pyType equals "seller".
                    val sellers = queryFactory.steamAccountBeanQueryBuilder.findList(SteamAccountBeanDao.Properties.pyType.eq("seller"))
                    DatabaseManager.getInstance().daoSession.steamAccountBeanDao.deleteInTx(sellers)
                    // Only the seller path notifies subscribers. The buyer branch posts no event.
                    EventBus.getDefault().post(MessageEvent("SELLER_UNBIND_SUCCESS"))
                    toastShow("已经清除，卖家缓存本地数据,请退出app，重新加载")
                } else {
                    val queryFactory = DaoQueryFactory.getInstance()
                    // Buyer rows are matched by pyType "1", not by a word the way seller rows are.
                    val buyers = queryFactory.steamAccountBuyerBeanQueryBuilder.findList(SteamAccountBuyerBeanDao.Properties.pyType.eq("1"))
                    DatabaseManager.getInstance().daoSession.steamAccountBuyerBeanDao.deleteInTx(buyers)
                    toastShow("已经清除，买家缓存本地数据,请退出app，重新加载")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancelView.setOnClickListener {
            confirmDialog?.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (confirmDialog != null && confirmDialog!!.isShowing) confirmDialog!!.dismiss()
    }
}
