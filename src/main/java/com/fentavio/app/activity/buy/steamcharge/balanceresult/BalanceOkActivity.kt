/*
 * Shows the result page for a recharge order, using the order id and notice type passed in the
 * intent extras. Creating the activity asks NoticePresenter for the notice. Its text, once loaded,
 * supplies the QQ operator number and an optional QQ group key, and it is split by onNoticeLoaded.
 * The copy button puts the order id and QQ number on the clipboard. The join button opens the QQ
 * client with the group key, but only when QQ is installed.
 */
package com.fentavio.app.activity.buy.steamcharge.balanceresult

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.fentavio.app.R
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.NoticeType
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.LogUtil

/**
 * 充值结果页面
 */

class BalanceOkActivity : BaseActivity(), View.OnClickListener, NoticeView {
    private lateinit var presenter: NoticePresenter
    /**
     * Both of these are filled only by onNoticeLoaded and stay null until the notice has loaded.
     */
    private var qqNumber: String? = null
    private var qqGroup: String? = null
    private var orderId: String? = null
    private var noticeType: String? = null
    private val logUtil: LogUtil = LogUtil.getInstance()

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): NoticePresenter {
        return NoticePresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance_ok)

        initViews()
        initData()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
        findViewById<Button>(R.id.copy).setOnClickListener(this)
        findViewById<Button>(R.id.join).setOnClickListener(this)
    }

    private fun initData() {
        // Each value is null when the intent carries no extras or lacks that key.
        orderId = intent?.extras?.getString("orderId")
        noticeType = intent?.extras?.getString("typeNotice")

        presenter = newPresenter()
        // The fetch reports back through onNoticeLoaded on success or onNetworkError on failure.
        presenter.fetchNotice(noticeType)

        findViewById<TextView>(R.id.order).text = "订单号： $orderId"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> { //返回
                finish()
            }
            R.id.copy -> { //复制
                // Built from the fields at click time, so it holds the real QQ number only after
                // the notice has loaded.
                val content = "订单号：${orderId} , QQ号：${qqNumber}"
                val systemService =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText(null, content)
                systemService.setPrimaryClip(clipData)
                toastShow("复制成功：$content")
            }
            R.id.join -> { //主动加群
                if (isQqInstalled(BaseApplication.getInstance())) {
                    // With no group key parsed from the notice, the click does nothing; the
                    // boolean result is not used.
                    qqGroup?.let { joinQqGroup(it) }
                } else {
                    toastShow("请先安装QQ 或者 主动加入QQ群")
                }
            }
        }
    }

    /****************
     *
     * 发起手Q客户端申请加群流程
     *
     * @param key 加群用的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    private fun joinQqGroup(key: String): Boolean {
        // The group key is appended to the end of a fixed URL-encoded deep link, and
        // FLAG_ACTIVITY_NEW_TASK is added before launch.
        val intent = Intent()
        intent.data =
            Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D$key")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // If no app handles the link, startActivity throws, and the method returns false instead
        // of crashing.
        try {
            startActivity(intent)
            return true
        } catch (e: Exception) {
            return false
        }
    }

    private fun isQqInstalled(context: Context): Boolean {
        val pm = context.packageManager
        // Scans every installed package and returns true at the first one whose name matches the
        // QQ client.
        val installPackages = pm.getInstalledPackages(0)
        for (pi in installPackages) {
            if (pi.packageName == "com.tencent.mobileqq") {
                return true
            }
        }
        return false
    }

    override fun onNetworkError() {
        // Only a toast is shown, so the QQ fields stay null and the copy text lacks a real number.
        toastShow("网络异常")
    }

    override fun onNoticeLoaded(model: BaseModel<NoticeType>?) {
        try {
            // model!! sits inside the try, so a null model is caught and printed instead of
            // crashing the screen.
            if (model!!.isSuccess && model.result != null) {
                // The notice text holds the QQ number and group key separated by "*", so "A*B"
                // gives qqNumber "A" and qqGroup "B". Text without "*" is the QQ number alone, with
                // no group.
                val content = model.result.context
                qqNumber = content.split("*")[0]
                qqGroup = content.split("*").getOrNull(1)
                logUtil.e(content)

                // Only the number is displayed; the group key is kept solely for the join button.
                findViewById<TextView>(R.id.qq).text = "官方订单操作员① QQ：$qqNumber"
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}
