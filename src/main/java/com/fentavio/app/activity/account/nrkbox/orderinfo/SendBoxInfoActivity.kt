/*
 * Collects two account fields for an order, submits them through the presenter, and swaps the
 * input panel for a result panel when the server answers. initData must run before initViews, so
 * the presenter, order id and loading dialog exist before the send button can use them. A send
 * click shows the dialog and calls submitOrderInfo. The presenter reports back through
 * showOrderInfoResult or showMessage, and both dismiss the dialog and set the visibility of the
 * two panels. onDestroy dismisses a dialog that is still showing.
 */
package com.fentavio.app.activity.account.nrkbox.orderinfo

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fentavio.app.R
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CommonBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.click.DebouncedClickListener
import com.fentavio.app.widget.dialog3.LoadingDialog

class SendBoxInfoActivity : BaseActivity(), OrderInfoView {
    private val logUtil = LogUtil.getInstance()
    private lateinit var presenter: OrderInfoPresenter
    /**
     * Read from the launching intent's extras under the key orderId. It is null when the extra is
     * absent and is passed to the presenter unchanged.
     */
    private var orderId : String? = null
    private var dialog: LoadingDialog? = null
    /**
     * accountId and accountName hold the trimmed field texts from the latest send click, so a
     * field holding only spaces counts as empty.
     */
    private var accountId: String? = null
    private var accountName: String? = null
    override fun createPresenter(): RxLifecycleBase? {
        return newPresenter()
    }

    protected fun newPresenter(): OrderInfoPresenter {
        return OrderInfoPresenter(this, this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_box_info)
        // The order matters here: the click handler built in initViews uses the presenter and
        // dialog that initData sets.
        initData()
        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                this@SendBoxInfoActivity.finish()
            }
        })

        var send = findViewById<Button>(R.id.send)
        send.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                this@SendBoxInfoActivity.accountId = findViewById<EditText>(R.id.steamAccountId).text.toString().trim()
                this@SendBoxInfoActivity.accountName = findViewById<EditText>(R.id.steamAccountName).text.toString().trim()
                // Both fields must be non-empty. Otherwise nothing is sent and a toast asks for
                // both values.
                if (!TextUtils.isEmpty(this@SendBoxInfoActivity.accountId) && !TextUtils.isEmpty(this@SendBoxInfoActivity.accountName)){
                    dialog?.show()
                    presenter.submitOrderInfo("CN", accountId, accountName, orderId)
                }else{
                    toastShow("Steam玩家Id、昵称必须输入")
                }
            }
        })

        var info  = findViewById<TextView>(R.id.info)
        val tipInfo = resources.getString(R.string.charge_ok)
        // The charge_ok string is a format pattern whose first placeholder receives the value from
        // Config.getQQ().
        info.text = java.lang.String.format(tipInfo,Config.getQQ())
    }

    private fun initData() {
        presenter = newPresenter()
        orderId = intent?.extras?.getString("orderId")
        dialog = LoadingDialog.LoadingBuilder(this)
            .setWidth(Util.dip2px(this, 120f))
            .setHeight(Util.dip2px(this, 120f))
            .setTipText("网络加载中,请耐心等待.")
            .setTipTextSize(10)
            .setCancelable(true)
            .create()
    }

    /**
     * This is the failure path. It restores the input panel so the user can retry after the toast.
     */
    override fun showMessage(msg: String) {
        dialog?.dismiss()
        toastShow(msg)
        findViewById<LinearLayout>(R.id.linResult).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linInput).visibility = View.VISIBLE
    }

    override fun showOrderInfoResult(model: BaseModel<CommonBean>) {
        dialog?.dismiss()
        // Any code other than 200, for example 500, keeps the input panel and toasts the server
        // message. Only 200 reveals the result panel and toasts result.msg.
        if (model.code != 200){
            findViewById<LinearLayout>(R.id.linResult).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linInput).visibility = View.VISIBLE
            toastShow(model.message)
        }else{
            findViewById<LinearLayout>(R.id.linResult).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linInput).visibility = View.GONE
            val resultModel = model.result
            toastShow(resultModel.msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.let {
            if (it.isShowing){
                it.dismiss()
            }
        }
    }
}
