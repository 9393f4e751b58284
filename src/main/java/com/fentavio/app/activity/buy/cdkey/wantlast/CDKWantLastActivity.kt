/*
 * Shows one chosen game and lets the user post a buy request at a price they enter. onCreate fills
 * the header from intent extras such as id, avatar, names and prices. The submit button validates
 * the price, and a confirmation dialog then sends gameId, the price text and the checkbox's top-up
 * flag through WantLastPresenter. The presenter answers through showWantBuy or showError, and only
 * a success whose code is not 203 closes the screen.
 */
package com.fentavio.app.activity.buy.cdkey.wantlast

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.fentavio.app.R
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.WantBuyModel
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog2.LayoutDialog
import java.math.BigDecimal

class CDKWantLastActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, WantLastView {

    private var logUtil: LogUtil = LogUtil.getInstance()
    /**
     * Built when the activity object is constructed, before onCreate; createPresenter returns a
     * different new instance.
     */
    private var presenter: WantLastPresenter = newPresenter()
    private var gameId: String? = null
    private var price: String? = null
    private var avatarUrl: String? = null
    private var gameName: String? = null
    private var originalPrice: String? = null
    private var gameNameCn: String? = null
    /**
     * Read from the keyPrice extra; when it is present and non-empty, it replaces the original
     * price in the header.
     */
    private var lowestPrice: String? = null
    private var glideManager: GlideManager? = null
    private var confirmDialog: LayoutDialog? = null
    /**
     * Mirrors the checkbox and is read at confirm time to choose topUp "1" or "0".
     */
    private var checked = false
    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_want_last)
        initViews()
        initIntent()
    }

    private fun initViews() {
        (findCachedView(R.id.imgBack) as ImageView).setOnClickListener {
            finish()
        }
        val submit = findCachedView(R.id.submit) as Button
        submit.setOnClickListener(this)
    }

    private fun initIntent() {
        gameId = intent?.extras?.getString("gameId")
        avatarUrl = intent?.extras?.getString("gameAva")
        gameName = intent?.extras?.getString("gameName")
        originalPrice = intent?.extras?.getString("oriPrice")
        gameNameCn = intent?.extras?.getString("gameNamecn")
        lowestPrice = intent?.extras?.getString("keyPrice")
        // With a lowest price, the header labels it as the platform's current lowest price;
        // otherwise it labels and shows the game's original price. Either value passes through
        // StringUtil.subZeroAndDot before the currency sign is prefixed.
        if (lowestPrice != null && lowestPrice!!.isNotEmpty()) {
            (findCachedView(R.id.item_dis) as TextView).text = "当前平台最低价"
            (findCachedView(R.id.item_price) as TextView).text = "￥" + StringUtil.subZeroAndDot(lowestPrice!!)
        } else {
            (findCachedView(R.id.item_dis) as TextView).text = "游戏原价"
            (findCachedView(R.id.item_price) as TextView).text = "￥" + StringUtil.subZeroAndDot(originalPrice)
        }
        glideManager = GlideManager(this@CDKWantLastActivity)
        glideManager?.loadUrlImageOption(avatarUrl, findCachedView(R.id.item_ava) as ImageView, R.color.bg_gray)
        // With a Chinese name, that name becomes the title and the original name shows under it.
        // Without one, the original name is the title and item_en is made INVISIBLE, so it keeps
        // its space in the layout.
        if (gameNameCn != null && !TextUtils.isEmpty(gameNameCn)) {
            (findCachedView(R.id.item_en) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.item_name) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.item_name) as TextView).text = gameNameCn
            (findCachedView(R.id.item_en) as TextView).text = gameName
        } else {
            (findCachedView(R.id.item_en) as TextView).visibility = View.INVISIBLE
            (findCachedView(R.id.item_name) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.item_name) as TextView).text = gameName
        }
        val checkbox = findCachedView(R.id.checkbox) as CheckBox?
        checkbox?.setOnCheckedChangeListener(this@CDKWantLastActivity)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.submit -> {
                val editText = findCachedView(R.id.edprice) as EditText
                price = editText.text.toString().trim()
                if (TextUtils.isEmpty(price)) {
                    toastShow("CDKey 价格输入不为空")
                } else {
                    // Input is parsed as BigDecimal so decimals compare exactly, and non-numeric
                    // text gives null. For example, "abc" and "0.5" are rejected, while "1" and
                    // "12.50" pass. The trimmed text, not the parsed number, is what is later
                    // sent.
                    val amount = price!!.toBigDecimalOrNull()
                    if (amount == null || amount.compareTo(BigDecimal.ONE) < 0) {
                        toastShow("CDKey 价格输入不能小于1")
                        return
                    }
                    showConfirmDialog()
                }
            }
        }
    }

    private fun showConfirmDialog() {
        // The dialog is created once and reused; each call sets its button listeners again,
        // replacing the ones from the previous show.
        if (confirmDialog == null) {
            confirmDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_cdk_want_confirm)
        }
        // Touches outside the dialog do not dismiss it.
        confirmDialog?.setCanceledOnTouchOutside(false)
        confirmDialog?.show()
        val commit = confirmDialog?.findViewById(R.id.ok) as TextView
        val cancel = confirmDialog?.findViewById(R.id.cancel) as TextView
        val title = confirmDialog?.findViewById(R.id.title) as TextView
        title.text = "确认求购"
        commit.setOnClickListener {
            try {
                // A rapid repeat tap on ok is dropped so the request is not sent twice.
                if (Util.isFastDoubleClick()) return@setOnClickListener
                confirmDialog?.let {
                    it.dismiss()
                }
                showLoading()
                // Uses the checkbox state at the moment of confirming.
                var topUp = if (checked) "1" else "0"
                // price still holds the value validated in onClick, because the dialog is shown
                // only after that check passes.
                presenter.loadWantBuy(gameId, price, topUp)

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        cancel.setOnClickListener {
            confirmDialog?.let {
                it.dismiss()
            }
        }
    }

    override fun showError(msg: String?) {
        toastShow(msg)
        hideLoading()
    }

    override fun showWantBuy(model: BaseModel<WantBuyModel>?) {
        hideLoading()
        if (model!!.isSuccess) {
            // Code 203 arrives as a success but does not close the screen: the server message is
            // shown and the form stays open.
            if (model.code == 203) {
                toastShow(model.message)
            } else {
                toastShow("求购挂单成功")
                val editText = findCachedView(R.id.edprice) as EditText
                // Clears the price box before the activity closes.
                editText.setText(null)
                finish()
            }
        } else {
            toastShow(model.message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed here.
        if (confirmDialog != null) {
            if (confirmDialog!!.isShowing) {
                confirmDialog?.let {
                    it.dismiss()
                }
            }
        }
    }

    /**
     * Only the checkbox view updates checked; any other button is ignored.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val id = buttonView?.id
        when (id) {
            R.id.checkbox -> {
                checked = isChecked
            }
        }
    }

    protected fun newPresenter(): WantLastPresenter {
        return WantLastPresenter(this, this)
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * Looks up a view once by id and caches it; a null result is cached as null, so the next call
     * runs findViewById again.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) viewCache = HashMap<Int, View>()
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    companion object
}
