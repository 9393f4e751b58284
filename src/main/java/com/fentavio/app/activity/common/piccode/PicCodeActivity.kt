/*
 * Shows a captcha image for the imgCode passed in the intent and sends the typed code, with phone
 * and imgCode, through PicCodePresenter.sendRegistAppSms. onCreate runs initData before
 * initListeners, so phone and imgCode are read before the confirm handler can use them. The
 * presenter reports through sendMsgSuccess, which on success returns RESULT_OK with result set to
 * smsSuccess to the caller, or through getError.
 */
package com.fentavio.app.activity.common.piccode

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.fentavio.app.R
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.entity.SendMsgModel
import com.fentavio.app.net.api.ApiConfig
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager

class PicCodeActivity : BaseActivity(), PicCodeView {


    private var phone: String? = null
    private var imgCode: String? = null
    private lateinit var presenter: PicCodePresenter
    private var logUtil = LogUtil.getInstance()
    private var glideManager: GlideManager? = null


    private fun initListeners() {
        presenter = buildPresenter()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<Button>(R.id.confirm).setOnClickListener {
            var code = findViewById<EditText>(R.id.code).text.toString()
            code = code.trim()
            if (TextUtils.isEmpty(code)) {

                toastShow("输入验证码不为空")
            } else {
                if (Util.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // imgCode!! throws if the intent had no imgCode extra; when Util.isFastDoubleClick
                // returns true, the tap is dropped before this call.
                presenter.sendRegistAppSms(phone, imgCode!!, code)
            }
        }
    }

    private fun initData() {
        glideManager = GlideManager(BaseApplication.getInstance())
        phone = intent?.extras?.getString("phone")
        imgCode = intent?.extras?.getString("imgCode")
        // For an imgCode of abc, the URL is ApiConfig.COMMON_URL followed by
        // common/captcha/draw/abc.
        val url = ApiConfig.COMMON_URL + "common/captcha/draw/" + imgCode
        glideManager?.loadUrlImageOptionNoCache(url, findViewById<ImageView>(R.id.picCode), R.color.text_gray)
    }

    protected fun buildPresenter(): PicCodePresenter {
        return PicCodePresenter(this, this)
    }


    override fun sendMsgSuccess(baseModel: SendMsgModel?) {
        // A null model makes the !! throw.
        if (baseModel!!.isSuccess) {
            toastShow(baseModel.message)
            val intent = Intent()
            intent.putExtra("result", "smsSuccess")
            setResult(RESULT_OK, intent)
            finish()
        } else {
            toastShow(baseModel.message)
            // A failure whose message contains the expired-code text also closes the screen, but
            // without setting a result, so the caller sees no RESULT_OK.
            if (baseModel.message.contains("验证码已过期，请重新获取")) {
                finish()
            }
        }
    }

    /**
     * This screen uses no loading dialog, so the error path only shows a toast.
     */
    override fun getError() {
        toastShow("网络异常")
    }

    override fun createPresenter(): BasePresenter {
        return buildPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_pic)
        initData()
        initListeners()
    }


}
