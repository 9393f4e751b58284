/*
 * Shows the profile of a user passed in the intent as a serialized ContentBean, with the money and
 * discount values rounded for display. One button does two jobs, chosen by the bean's isBinded
 * flag: it sends an add-friend request through AddFriendPresenter, or it opens the account login
 * screen. Results come back through showAddFriendResult or showMessage, which clear the loading
 * state that requestAddFriend starts. The activity registers with EventBus when it is created and
 * unregisters on destroy. In between, a bind-success message marks the bean as bound and switches
 * the button to add-friend mode.
 */
package com.fentavio.app.activity.buy.sevenday.userinfo

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.fentavio.app.R
import com.fentavio.app.activity.me.steambind.accountlogin.AccountLoginActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.AddFriendBean
import com.fentavio.app.entity.CanAddFriendBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.click.DebouncedClickListener

import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SPyUserinfoActivity : BaseActivity(), AddFriendView {
    /**
     * Assigned in initViews, so requestAddFriend can only run after onCreate has set it.
     */
    private lateinit var presenter: AddFriendPresenter
    private var imageLoader: GlideManager? = null
    /**
     * Stays null until bindUserInfo reads the "data" extra, and also if that read fails; the click
     * handler returns early while it is null.
     */
    private var contentBean: CanAddFriendBean.ContentBean? = null
    private val logUtil: LogUtil = LogUtil.getInstance()

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): AddFriendPresenter {
        return AddFriendPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sevenday_py_userinfo)
        initViews()
        bindUserInfo()
    }

    private fun initViews() {
        presenter = newPresenter()
        imageLoader = GlideManager(BaseApplication.getInstance())
        val eventBus = EventBus.getDefault()
        // EventBus throws when the same subscriber is registered twice, so the check keeps a
        // repeated call from failing.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        val area = findViewById<TextView>(R.id.area)
        area.text = Config.getAreaName()
    }

    private fun bindUserInfo() {
        try {
            // A missing or differently typed extra makes this cast throw, and the catch below then
            // skips all the field binding that follows.
            contentBean = intent.getSerializableExtra("data") as CanAddFriendBean.ContentBean
            imageLoader?.loadCircleImage(contentBean!!.steamAva, findViewById(R.id.avatar));
            val steamName = findViewById<TextView>(R.id.userName)
            steamName.text = contentBean!!.steamName
            val steamId = findViewById<TextView>(R.id.tvId)
            steamId.text = "ID: ${contentBean!!.steamId}"
            val saleAmount = findViewById<TextView>(R.id.tvSaleAmount)
            // Rounded half-up to a whole number, so 12.5 shows as 13, after the area's currency
            // label.
            saleAmount.text =
                "${Config.getAreaMoney()} ${contentBean!!.saleAmount.setScale(0, BigDecimal.ROUND_HALF_UP)}"
            val discount = findViewById<TextView>(R.id.tvDiscount)
            // Discount is held as a fraction and shown as a percentage, so 0.855 times 100 is
            // 85.5, which rounds to "86 %".
            discount.text =
                "${
                    (contentBean!!.discount.multiply(BigDecimal(100))).setScale(
                        0,
                        BigDecimal.ROUND_HALF_UP
                    )
                } %"
            val success = findViewById<TextView>(R.id.tvSuccess)
            success.text = "${contentBean!!.success}"
            val other = findViewById<TextView>(R.id.tvOther)
            other.text =
                "${Config.getAreaMoney()} ${contentBean!!.otherSave.setScale(0, BigDecimal.ROUND_HALF_UP)}"
            val space = findViewById<TextView>(R.id.tvSpace)
            space.text = "${contentBean!!.space}"
            // Bound users get the add-friend label; others get the VIP label, and clicking then
            // leads to login.
            if (contentBean!!.isBinded) {
                findViewById<Button>(R.id.pyBtn).text = "添加好友"
            } else {
                findViewById<Button>(R.id.pyBtn).text = "成为VIP"
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // Attached outside the try, so the button still responds after a failed bind; with no
        // bean, the click does nothing.
        findViewById<Button>(R.id.pyBtn).setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                val bean = contentBean ?: return
                if (bean.isBinded) {
                    requestAddFriend()
                } else {
                    gotoLogin()
                }
            }
        })
    }

    private fun requestAddFriend() {
        showLoading()
        val area = Config.getAreaName()
        // China maps to "cn" and the ARS area to "ars"; every other area name falls through to
        // "ru".
        val from = if (area == Config.CHINA_AREA) "cn" else if (area == Config.ARS_AREA) "ars" else "ru"
        // The loading indicator stays up until the presenter calls showAddFriendResult or
        // showMessage.
        presenter.addFriend(contentBean!!.id, from)
    }

    private fun gotoLogin() {
        val intent = Intent(this, AccountLoginActivity::class.java).putExtra("area", Config.getAreaName())
        startActivity(intent)
    }

    override fun showMessage(message: String?) {
        hideLoading()
        toastShow(message)
    }

    override fun showAddFriendResult(model: BaseModel<AddFriendBean>?) {
        hideLoading()
        if (model!!.isSuccess) {
            toastShow("已发送好友申请，请注意到STEAM内接受好友申请")
        } else {
            toastShow(model.message)
        }
    }

    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        if (event.message === "SPY_BIND_STEAM_SUCCESS") {
            // After this, the next click goes to requestAddFriend instead of the login screen.
            contentBean!!.isBinded = true
            if (contentBean!!.isBinded) {
                findViewById<Button>(R.id.pyBtn).text = "添加好友"
            } else {
                findViewById<Button>(R.id.pyBtn).text = "绑定Steam"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initViews so the destroyed activity gets no further
        // events.
        EventBus.getDefault().unregister(this)
    }
}
