/*
 * Shows a seller's profile and sales figures before a purchase, then sends the buyer on to a game
 * search or an order-creation screen. onCreate reads the seller, game, order type, order time and
 * agent bot from the intent extras and asks the presenter for a tip banner. onResume asks the
 * presenter for the seller's info, and the presenter answers through showTipInfo, showUserInfo and
 * showMessage. showUserInfo stores the steamId and discount that navigateToBuy needs before it
 * will start any screen. A seller whose order time is 3 or more gets a confirm dialog first, and a
 * PY_PAY_SUCCESS event on the EventBus closes this screen.
 */
package com.fentavio.app.activity.buy.py.userinfo

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.gamesearch.GameSearchActivity
import com.fentavio.app.activity.buy.py.pycreateorder.PyCreateOrderActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.Pyuserinfo
import com.fentavio.app.entity.TipInfoNetModel
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog2.LayoutDialog

import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the UserInfoView that UserInfoPresenter reports back to, so network results arrive
 * through the show methods below.
 */
class PyUserinfoActivity : BaseActivity(),UserInfoView {

    /**
     * Assigned in initViews, which must run before initIntentData and onResume use it.
     */
    private lateinit var presenter: UserInfoPresenter
    private var sellerId: String? = null
    private var gameId: String? = null
    private var steamId: String? = null
    private var orderType: String? = null
    /**
     * Kept as the raw extra string and parsed as a BigDecimal wherever it is used; the thresholds
     * 3, 6 and 12 pick the dialog and its wording.
     */
    private var orderTime: String? = null
    private var agentBot: String? = null
    private var glideManager: GlideManager? = null
    private var confirmDialog: LayoutDialog? = null
    /**
     * Created lazily on the first bindId call.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * "-1" marks that seller info has not loaded successfully yet; navigateToBuy does nothing
     * until showUserInfo replaces it.
     */
    private var discount = "-1"
    private var logUtil: LogUtil = LogUtil.getInstance()

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): UserInfoPresenter {
        return UserInfoPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_py_userinfo)
        // initViews goes first because initIntentData calls presenter.loadTipInfo.
        initViews()
        initIntentData()
    }

    private fun initViews() {
        this.presenter = this.newPresenter()
        bindId<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        val tvArea = bindId<TextView>(R.id.area)
        tvArea.text = Config.getAreaName()
    }

    private fun initIntentData() {
        val intent = this.intent
        sellerId = intent?.extras?.getString("id")
        gameId = intent?.extras?.getString("gameId")
        orderType = intent?.extras?.getString("type")
        orderTime = intent?.extras?.getString("curTx")
        agentBot = intent?.extras?.getString("daiBot")
        glideManager = GlideManager(BaseApplication.getInstance())
        // The check keeps repeated calls from registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The reply arrives in showTipInfo, which shows or hides the marquee.
        presenter.loadTipInfo("DAIGCLBAR")
        this.bindId<Button>(R.id.pyBtn).setOnClickListener {
            // For example, curTx "4" compares at or above 3 and opens the busy-seller dialog,
            // while "2" goes straight to navigateToBuy; the extra must be a numeric string for
            // BigDecimal to parse it.
            if (BigDecimal(orderTime!!).compareTo(
                    BigDecimal(3)
                ) >= 0
            )
                showOrderCancelDialog()
            else navigateToBuy()
        }
        // The value cached under HF_WX_PAY_FROM_TYPE is itself another cache key, so that entry is
        // cleared first and the marker key afterwards.
        val hasPayFromType: Boolean =
            Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")
        if (hasPayFromType) {
            val payFromKey = Util.readObject(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE") as String
            val hasPayFromEntry = Util.isExistDataCache(BaseApplication.getInstance(), payFromKey)
            if (hasPayFromEntry) {
                Util.clearDataCache(BaseApplication.getInstance(), payFromKey)
            }
            Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")
        }
    }

    private fun navigateToBuy() {
        // Until seller info has loaded, a tap does nothing; an orderType other than the two
        // handled below also starts nothing.
        if (discount != "-1") {
            when (orderType) {
                "pyMarket" -> {
                    // The market route opens a search screen without daiBot; the hotGame route
                    // below forwards it.
                    val intent = Intent(this, GameSearchActivity::class.java)
                    intent
                        .putExtra("gameId", gameId)
                        .putExtra("steamID", steamId)
                        .putExtra("discount", discount)
                        .putExtra("sellerSteamId", sellerId)
                    startActivity(intent)
                }
                "hotGame" -> {
                    val intent = Intent(this, PyCreateOrderActivity::class.java)
                    intent.putExtra("gameId", gameId)
                        .putExtra("steamID", steamId)
                        .putExtra("discount", discount)
                        .putExtra("sellerSteamId", sellerId)
                        .putExtra("daiBot", agentBot)
                    startActivity(intent)
                }
            }

        }

    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the stats after returning from other screens, and it
        // re-sets steamId and discount.
        presenter.loadUserInfo(sellerId)
    }

    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        if (event.message == "PY_PAY_SUCCESS") {
            finish()
        }
    }

    companion object

    private fun showOrderCancelDialog() {
        // A new dialog is built on each call; the field is kept so onDestroy can dismiss whatever
        // is showing.
        confirmDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_order_cancel_confirm_info)

        // Outside touches are ignored, so the user must pick one of the two buttons.
        confirmDialog!!.setCanceledOnTouchOutside(false)
        confirmDialog!!.show()
        val ok: TextView = confirmDialog!!.findViewById(R.id.ok)
        val cancel: TextView = confirmDialog!!.findViewById(R.id.cancel)
        val title: TextView = confirmDialog!!.findViewById(R.id.title)
        val content: TextView = confirmDialog!!.findViewById(R.id.content)
        val contentTwo: TextView = confirmDialog!!.findViewById(R.id.contentTwo)
        val info: TextView = confirmDialog!!.findViewById(R.id.info)
        title.text = "提示"
        content.text = "当前卖家订单繁忙"
        content.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red))

        // This dialog opens only when orderTime is 3 or more, so formatOrderTime never returns its
        // lowest band here.
        contentTwo.text = "预计订单完成时间 ${formatOrderTime(orderTime!!)}"
        contentTwo.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red))
        info.text = "确定继续购买?"
        info.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red))
        ok.setOnClickListener {
            try {
                // The double-click guard stops a quick second tap from starting two buy screens.
                if (Util.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                confirmDialog?.dismiss()
                navigateToBuy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        cancel.setOnClickListener {
            confirmDialog?.dismiss()
        }
    }

    /**
     * Maps the value to one of four bands: empty or below 3, then 3 up to 6, 6 up to 12, and 12 or
     * more. For example, "7" passes the 6 and 12 checks and gets the third label.
     */
    private fun formatOrderTime(time: String): String {
        var data = ""
        if (TextUtils.isEmpty(time)) {
            data = "30 分钟以内"
        } else {
            if (BigDecimal(time).compareTo(BigDecimal(3)) >= 0 && BigDecimal(time).compareTo(
                    BigDecimal(6)
                ) < 0
            ) {
                data = "30 分钟以上"
            } else if (BigDecimal(time).compareTo(BigDecimal(6)) >= 0 && BigDecimal(time).compareTo(
                    BigDecimal(12)
                ) < 0
            ) data = "1 小时以上"
            else if (BigDecimal(time).compareTo(BigDecimal(12)) >= 0) data = "2 小时以上"
            else data = "30 分钟以内"
        }
        return data
    }

    override fun showMessage(message: String?) {
        toastShow(message)
    }

    override fun showUserInfo(model: BaseModel<Pyuserinfo>?) {
        // Any exception, such as a null model or a null discount, is printed and the screen keeps
        // whatever it showed before.
        try {
            if (model!!.isSuccess) {
                val data = model.result
                glideManager?.loadCircleImage(data.steamAva, bindId<ImageView>(R.id.avatar))
                val tvName = bindId<TextView>(R.id.userName)
                tvName.text = data.steamName
                // Saved for the steamID extra that navigateToBuy passes on.
                steamId = data.steamId
                val tvId = bindId<TextView>(R.id.tvId)
                tvId.text = "ID: ${data.steamId}"
                val saleData = data.saleAmount
                if (saleData != null) {
                    // In the ARS and TL areas amounts carry the USMONEY prefix instead of the area
                    // currency; all amounts are rounded half-up to whole units, so 12.5 shows as
                    // 13.
                    if (Config.getAreaName() == com.fentavio.app.util.Config.ARS_AREA || Config.getAreaName() == com.fentavio.app.util.Config.TL_AREA) {
                        bindId<TextView>(R.id.tvSaleAmount).text = "${com.fentavio.app.util.Config.USMONEY} ${saleData.setScale(0, BigDecimal.ROUND_HALF_UP)}"
                    } else {
                        bindId<TextView>(R.id.tvSaleAmount).text = "${Config.getAreaMoney()} ${saleData.setScale(0, BigDecimal.ROUND_HALF_UP)}"
                    }
                } else bindId<TextView>(R.id.tvSaleAmount).text = "0"

                // Stored as the BigDecimal's string, so 0.85 becomes "0.85"; any value other than
                // "-1" lets navigateToBuy run.
                discount = data.discount.toString()
                val discountData = data.discount
                // The fraction is shown as a rounded percent: 0.855 × 100 = 85.5, which displays
                // as "86 %".
                bindId<TextView>(R.id.tvDiscount).text = "${discountData.multiply(BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP)} %"
                bindId<TextView>(R.id.tvSuccess).text = "${data.success}"
                bindId<TextView>(R.id.tvGame).text = "${data.games}"
                bindId<TextView>(R.id.tvCDKSuccess).text = "${data.keySold}"
                val selfData = data.selfSave
                if (selfData != null) {
                    if (Config.getAreaName() == com.fentavio.app.util.Config.ARS_AREA || Config.getAreaName() == Config.TL_AREA) {
                        bindId<TextView>(R.id.tvSelf).text =
                            "${com.fentavio.app.util.Config.USMONEY} ${selfData.setScale(0, BigDecimal.ROUND_HALF_UP).toString()}"
                    } else {
                        bindId<TextView>(R.id.tvSelf).text =
                            "${Config.getAreaMoney()} ${selfData.setScale(0, BigDecimal.ROUND_HALF_UP).toString()}"
                    }
                } else bindId<TextView>(R.id.tvSelf).text = " 0"
                bindId<TextView>(R.id.tvLv).text = "${data.steamLv}"
                val OtherData = data.otherSave
                if (OtherData != null) {
                    if (Config.getAreaName() == com.fentavio.app.util.Config.ARS_AREA || Config.getAreaName() == Config.TL_AREA){
                        bindId<TextView>(R.id.tvOther).text =
                            "${com.fentavio.app.util.Config.USMONEY} ${
                                OtherData.setScale(
                                    0,
                                    BigDecimal.ROUND_HALF_UP
                                ).toString()
                            }"
                    }else bindId<TextView>(R.id.tvOther).text =
                        "${Config.getAreaMoney()} ${
                            OtherData.setScale(
                                0,
                                BigDecimal.ROUND_HALF_UP
                            ).toString()
                        }"
                } else bindId<TextView>(R.id.tvOther).text = " 0"
            } else {
                toastShow(model.message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showTipInfo(model: BaseModel<TipInfoNetModel>?) {
        // The banner shows only for a successful reply with a result; anything else hides its
        // whole layout.
        if (model!!.isSuccess && model.result != null) {
            val tipInfo = model.result.context
            bindId<View>(R.id.marqueeLayout).visibility = View.VISIBLE
            bindId<TextView>(R.id.marquee).text = tipInfo
            // A marquee TextView scrolls only while focused or selected, so focus is requested
            // after the text is set.
            bindId<TextView>(R.id.marquee).requestFocus()
        }else{
            bindId<View>(R.id.marqueeLayout).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration done in initIntentData.
        EventBus.getDefault().unregister(this)
        if (confirmDialog != null) {
            // Dismissing a still-showing dialog stops its window from outliving the destroyed
            // activity.
            if (confirmDialog!!.isShowing) confirmDialog!!.dismiss()
        }
    }

    // Looks a view up once and caches it by id.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> bindId(id: Int): T {
        // Each id is looked up with findViewById once and the view is reused. A null lookup is
        // stored too, but the null check retries it on the next call. The cast is unchecked, so
        // asking for the wrong T fails only where the result is used.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view as T
    }
}
