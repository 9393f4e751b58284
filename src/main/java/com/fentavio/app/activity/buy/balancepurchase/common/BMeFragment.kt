/*
 * Shows the stored account for one region on a balance-purchase tab and opens the account manager
 * when the bind button is tapped. onCreateView caches the avatar, id, nickname and button views.
 * onResume calls refreshAccount each time the fragment comes back, and refreshAccount reads the
 * local database to fill those cached views. The fragment registers itself on the default EventBus
 * in onViewCreated and unregisters in onDestroy.
 */
package com.fentavio.app.activity.buy.balancepurchase.common

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.fentavio.app.R
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.steam.database.DaoUtilsStore
import com.fentavio.app.steam.database.SteamAccountBuyerBeanDao
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import org.greenrobot.eventbus.EventBus

class BMeFragment : BaseFragment<BPurchasePresenter>(), View.OnClickListener,
    BPurchaseView {
    override fun getFragmentObject(): BaseFragment<BPurchasePresenter> {
        return this
    }

    private val logUtil = LogUtil.getInstance()

    override fun createPresenter(): RxLifecycleBase? {
        return newPresenter()
    }

    protected fun newPresenter(): BPurchasePresenter {
        return BPurchasePresenter(this, activity)
    }
    /**
     * Built during construction and built again in onCreate, so after onCreate this field holds
     * the second instance.
     */
    private var presenter: BPurchasePresenter = newPresenter()

    private var avatarView: SimpleDraweeView? = null
    private var idView: TextView? = null
    private var nicknameView: TextView? = null
    private var bindButton: TextView? = null
    /**
     * Region label matched against the area column in refreshAccount. Changing it changes which
     * stored accounts are found.
     */
    private val region = "国区"


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View? {
        val view: View =
            inflater.inflate(R.layout.fragment_me_balance_purchase, container, false)
        avatarView = view.findViewById<View>(R.id.avatar) as SimpleDraweeView
        nicknameView = view.findViewById<View>(R.id.name) as TextView
        idView = view.findViewById<View>(R.id.sign) as TextView
        bindButton = view.findViewById<View>(R.id.steamBind) as TextView
        bindButton?.setOnClickListener(this)

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = newPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The check avoids a second register call when the view is recreated while the fragment
        // instance survives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume picks up an account bound in AccountManageActivity once the
        // user returns.
        refreshAccount()
    }

    private fun refreshAccount() {
        val daoUtilsStore = DaoUtilsStore.getInstance()
        // Selects rows whose pyType equals the string "1" and whose area equals region. A row must
        // match both conditions.
        val list = daoUtilsStore.steamAccountBuyerBeanQueryBuilder
            .queryByConditions(SteamAccountBuyerBeanDao.Properties.pyType.eq("1"),
                SteamAccountBuyerBeanDao.Properties.area.eq(region)
            )
        for (bean in list){
            logUtil.e(bean.toString())
        }
        // Only the first matching row is shown. A row with an empty steamId is handled like no row
        // at all: placeholder texts, the default avatar and the bind label.
        if (list.size > 0){
            var bean = list[0]
            if (!TextUtils.isEmpty(bean.steamId)){
                nicknameView?.text = bean.steamNickName
                idView?.text = bean.steamId
                avatarView?.setImageURI(bean.avatarUrl)
                // The button text is not set on this branch, so it keeps the layout text or the
                // label left by an earlier refresh.
                bindButton?.visibility = View.VISIBLE
            }else{
                nicknameView?.text = "暂无账号"
                idView?.text = "点击登录绑定Steam"
                avatarView?.setImageURI(Config.DEFAULT_AVATAR)
                bindButton?.visibility = View.VISIBLE
                bindButton?.text = "绑定账号"
            }
        }else{
            nicknameView?.text = "暂无账号"
            idView?.text = "点击登录绑定Steam"
            avatarView?.setImageURI(Config.DEFAULT_AVATAR)
            bindButton?.visibility = View.VISIBLE
            bindButton?.text = "绑定账号"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.steamBind -> {
                //打开绑定账号
                startActivity(
                    Intent(
                        activity,
                        com.fentavio.app.activity.buy.balancepurchase.me.accountmanage.AccountManageActivity::class.java
                    )
                )
            }
        }
    }

    companion object {

    }
}
