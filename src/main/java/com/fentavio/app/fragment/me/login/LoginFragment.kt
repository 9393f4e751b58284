/*
 * Shows a phone-number and SMS-code login form as a bottom sheet that opens nearly full screen,
 * and runs the login through LoginPresenter, which reports back through the LoginView callbacks
 * here. Tapping send validates the number and asks for a code. A success response starts a
 * 60-second countdown on the send label. An unregistered number instead triggers a picture
 * captcha, shown in a dialog or in PicCodeActivity. Tapping login stores the token in Config and
 * chains the user-info and self-data requests. A final callback, getSteamInfoSuccess, hides the
 * sheet and posts USER_LOGIN on EventBus for other screens.
 */
package com.fentavio.app.fragment.me.login

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.CountDownTimer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.webview.SteamWebActivity
import com.fentavio.app.activity.common.piccode.PicCodeActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.BindSteamBean
import com.fentavio.app.entity.CaptachaModel
import com.fentavio.app.entity.LoginModel
import com.fentavio.app.entity.LoginPhoneModel
import com.fentavio.app.entity.SendMsgModel
import com.fentavio.app.entity.UserinfoModel
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog.CustomerDialog
import com.fentavio.app.widget.toast.ToastView

import org.greenrobot.eventbus.EventBus

class LoginFragment : BottomSheetDialogFragment(), View.OnClickListener, LoginView, CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the number last read from the field when send or login was tapped; later callbacks
     * such as loginSuccess and the captcha flow reuse this stored value rather than re-reading the
     * field.
     */
    private var phoneNum: String? = null
    private var smsCodeNum: String? = null
    /**
     * Gap in pixels left above the sheet; getHeight subtracts it from the display height. It is 0
     * until initData sets it to 200, which runs before onStart needs it.
     */
    private var topOffset = 0
    /**
     * Stays null until onStart finds the sheet container; getBehavior relies on it being set.
     */
    private var behavior: BottomSheetBehavior<FrameLayout>? = null
    private var close: ImageView? = null
    private var phone: EditText? = null
    private var smsCode: EditText? = null
    private var sendCode: TextView? = null
    /**
     * Assigned in initView from onViewCreated; showPicConfirmDialog uses it to load the captcha
     * image, so that dialog cannot open before the view exists.
     */
    private lateinit var glideManager: GlideManager
    private var log = LogUtil.getInstance()
    /**
     * Built with this fragment as its view, so presenter results arrive in the override methods
     * below.
     */
    private var presenter = LoginPresenter(this)
    private var ysi: TextView? = null
    private var privacy: TextView? = null
    private var data: TextView? = null
    /**
     * Mirrors the agreement checkbox through onCheckedChanged; login is refused while it is false.
     */
    private var checkBox: Boolean = false
    private var checkbox: CheckBox? = null
    /**
     * Created on first use and reused for every captcha shown afterwards.
     */
    private var dialogImgCode: CustomerDialog? = null
    private lateinit var confirm: String
    /**
     * Captcha id returned by captchaInit; it forms the image URL and is sent back with the typed
     * answer.
     */
    private var imgCode: String? = null
    /**
     * At most one timer is kept; countDown cancels the old one before starting another.
     */
    private var timer: CountDownTimer? = null
    private var login: Button? = null

    companion object {
        /**
         * Puts bunId in the arguments under "FEED_ID"; this class never reads that argument.
         */
        fun newInstanceLoginment(bunId: String): LoginFragment {
            val bundle = Bundle()
            bundle.putString("FEED_ID", bunId)
            val fragment = LoginFragment()
            fragment.arguments = bundle
            return fragment
        }

        const val TAG = "LoginFragment"
        /**
         * Request code for PicCodeActivity, matched in onActivityResult.
         */
        const val LOGIN_PIC = 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.fragment_login, container, false)
        close = view.findViewById<View>(R.id.close) as ImageView
        sendCode = view.findViewById<View>(R.id.sendCode) as TextView
        phone = view.findViewById<View>(R.id.phone) as EditText
        smsCode = view.findViewById<View>(R.id.phoneCode) as EditText
        login = view.findViewById<View>(R.id.login) as Button
        checkbox = view.findViewById<View>(R.id.checkbox) as CheckBox
        ysi = view.findViewById<View>(R.id.ysi) as TextView
        privacy = view.findViewById<View>(R.id.privacy) as TextView
        data = view.findViewById<View>(R.id.data) as TextView
        // All clickable views share one listener, and onClick tells them apart by view id.
        close?.setOnClickListener(this)
        sendCode?.setOnClickListener(this)
        login?.setOnClickListener(this)
        privacy?.setOnClickListener(this)
        ysi?.setOnClickListener(this)
        checkbox?.setOnCheckedChangeListener(this)
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        glideManager = GlideManager(activity)
    }

    private fun initData() {
        topOffset = 200
    }

    /**
     * Gives a BottomSheetDialog with the transparent style whenever a context exists; onStart
     * casts the dialog to that type.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return if (context == null) {
            super.onCreateDialog(savedInstanceState)
        } else BottomSheetDialog(activity!!, R.style.TransparentBottomSheetStyle)

    }

    override fun onStart() {
        super.onStart()
        // Keeps the soft keyboard hidden when the sheet first appears.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        val dialog = dialog as BottomSheetDialog

        // design_bottom_sheet is the Material library's id for the frame that holds the sheet
        // content.
        val bottomSheet = dialog.delegate.findViewById<FrameLayout>(R.id.design_bottom_sheet)

        if (bottomSheet != null) {
            val layoutParams = bottomSheet.layoutParams
            (layoutParams as CoordinatorLayout.LayoutParams).height = getHeight()

            behavior = BottomSheetBehavior.from(bottomSheet)
            // Opens the sheet fully instead of at its peek height.
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Falls back to 1920 when there is no context; otherwise it uses the display size reported by
     * the window manager, minus topOffset.
     */
    private fun getHeight(): Int {
        val height: Int
        if (context != null) {
            val wm = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            wm.defaultDisplay.getSize(point)
            height = point.y - topOffset
        } else height = 1920

        return height
    }

    /**
     * Throws if behavior was never set, which happens when onStart did not find the sheet
     * container.
     */
    private fun getBehavior(): BottomSheetBehavior<FrameLayout> {
        return behavior!!
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close -> {
                // Closes by sliding the sheet to the hidden state rather than calling dismiss
                // directly.
                getBehavior().state = BottomSheetBehavior.STATE_HIDDEN
            }
            R.id.sendCode -> {
                phoneNum = phone?.text.toString().trim()
                // Clears any previously typed code so the user must enter the one from the new
                // message.
                smsCode?.text = null
                if (TextUtils.isEmpty(phoneNum)) {
                    toastShowAdd(R.string.phone_empty)
                    return
                } else if (phoneNum?.length != 11) {
                    toastShowAdd(R.string.phone_error)
                    return
                }
                // The double-click guard comes after validation, so invalid input still shows its
                // toast on every tap.
                if (Util.isFastDoubleClick()) return
                presenter.sendLoginSms(phoneNum)
            }
            R.id.login -> {
                smsCodeNum = smsCode?.text.toString().trim()
                phoneNum = phone?.text.toString().trim()
                if (TextUtils.isEmpty(phoneNum)) {
                    toastShowAdd(R.string.phone_empty)
                    return
                } else if (TextUtils.isEmpty(smsCodeNum)) {
                    toastShowAdd(R.string.sms_empty)
                    return
                } else if (!checkBox) {
                    toastShowAdd(R.string.sm_empty)
                    return
                }
                if (Util.isFastDoubleClick()) return
                var agent = ""
                var channel = ""
                // The stored invite is expected to look like "agent=12&channel=ab", which gives
                // agent "12" and channel "ab". It needs at least two &-separated parts that each
                // contain "="; otherwise the indexing throws.
                if (Config.getShareInvite().isNotEmpty()) {
                    val agentAndChannel = Config.getShareInvite().split("&")
                    agent = agentAndChannel[0].split("=")[1]
                    channel = agentAndChannel[1].split("=")[1]
                }
                // With no stored invite, agent and channel are sent as empty strings.
                presenter.smsAppLogin(phoneNum, smsCodeNum, agent, channel)
            }
            R.id.privacy -> {// 跳转用户协议
                val intentTerms = Intent(activity, SteamWebActivity::class.java)
                        .putExtra("url", Config.PY_NET_URL + "/disclaimerApp")
                        .putExtra("title", "用户协议")
                startActivity(intentTerms)
            }
            R.id.ysi -> {// 跳转隐私政策
                val intentRoute = Intent(activity, SteamWebActivity::class.java)
                        .putExtra("url", Config.PY_NET_URL + "/privacyApp")
                        .putExtra("title", "隐私政策")
                startActivity(intentRoute)
            }
            else -> {
            }
        }
    }

    /**
     * Takes ready text, not a resource id, and toasts through the application context, so it still
     * works once the fragment is detached.
     */
    private fun toastShow(resId: String) {

        ToastView.getToastView().toastShow(BaseApplication.get(), null, resId)
    }

    /**
     * Resolves the resource only while the fragment is added, because resources needs an attached
     * fragment; otherwise nothing is shown.
     */
    private fun toastShowAdd(resId: Int) {
        if (isAdded) {
            ToastView.getToastView().toastShow(BaseApplication.get(), null, resources.getString(resId))
        }
    }

    override fun getError() {
        if (isAdded) toastShow(resources.getString(R.string.net_error))
    }

    override fun loginPhoneSuccess(baseModel: LoginPhoneModel?) {
        if (baseModel!!.isSuccess) {

            toastShow(baseModel.message)
            countDown()
        } else {
            // 如果未注册，跳入验证码验证
            if (baseModel.message == "手机号未注册") {
                presenter.captchaInit()
            } else {
                toastShow(baseModel.message)
            }
        }
    }

    override fun loginSuccess(baseModel: LoginModel?) {
        if (baseModel!!.isSuccess) {
            Config.setUserPrivate(true)
            Config.setLoginToken(baseModel.result)
            Config.setLoginPhone(phoneNum)
            // 清空切换状态
            Config.setAreaName("国区")
            Config.setAreaMoney(Config.MONEY)
            EventBus.getDefault().post(MessageEvent("PY_SWITCH_AREA"))
            // 登录成功后 清空邀请码
            Config.setShareInvite(Config.EMPTY)
            // The sheet stays open here; it closes only once the user-info chain reaches
            // getSteamInfoSuccess.
            presenter.loadUserInfo()

        } else {

            toastShow(baseModel.message)
        }
    }

    override fun sendMsgSuccess(baseModel: SendMsgModel?) {
        if (baseModel!!.isSuccess) {

            toastShow(baseModel.message)
            countDown()
        } else {

            toastShow(baseModel.message)
            // On failure the countdown stops and the send label returns to its idle text, so the
            // user can ask again.
            timer?.cancel()
            if (isAdded) sendCode?.text = resources.getString(R.string.sendCode)
        }
    }

    override fun getUserInfoSuccess(loginModel: UserinfoModel?) {
        if (loginModel!!.isSuccess) {
            Config.setLoginName(loginModel.result.nickName)
            Config.setLoginAvator(loginModel.result.avatar)
            Config.setUserId(loginModel.result.id)
            Config.setLoginInvite(loginModel.result.inviteCode)

            // Continues the login chain after the profile fields are saved.
            presenter.getSelfData()

        } else {
            // A 401 clears every stored session field and the area, as a logout would, then
            // broadcasts USER_UNLOGIN. Other failures show a network error.
            if (loginModel.code == 401) {
                // 清除数据
                Config.setLoginPhone("")
                Config.setLoginToken("")
                Config.setLoginAvator("")
                Config.setNickName("")
                Config.setUserSign("")
                Config.setUserId("")
                Config.setLoginName("")

                Config.setUserBind(false)
                Config.setUserBindArs(false)

                // 清空切换状态
                Config.setAreaName("国区")
                Config.setAreaMoney(Config.MONEY)

                initView()
                EventBus.getDefault().post(MessageEvent("USER_UNLOGIN"))
            } else {
                toastShowAdd(R.string.net_error)
            }
        }
    }

    override fun getSteamInfoSuccess(response: BaseModel<BindSteamBean>?) {
        // The sheet is hidden before the response is examined, so it closes on success, failure
        // and exception alike.
        getBehavior().state = BottomSheetBehavior.STATE_HIDDEN
        try {
            if (response!!.isSuccess) {
                // The bind flag becomes true only for success with code 200; success with any
                // other code leaves the previous value.
                if (response.code == 200) {
                    Config.setUserBind(true)
                }
            } else {
                Config.setUserBind(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Config.setUserBind(false)
        }
        // USER_LOGIN is posted on every path, including after an exception.
        EventBus.getDefault().post(MessageEvent("USER_LOGIN"))
    }

    override fun getCaptachaSuccess(model: CaptachaModel?) {
        if (model!!.isSuccess) {
            imgCode = model.result
            val urlImg = "common/captcha/draw/$imgCode"
            // With an activity the captcha is shown in a dialog inside this fragment. Otherwise,
            // while added, PicCodeActivity takes the phone and captcha id and reports back through
            // onActivityResult.
            if (activity != null && isAdded) {
                showPicConfirmDialog(Config.PY_NET_URL + "/xboot/$urlImg")
            } else if (isAdded) {
                val intent = Intent(BaseApplication.get(), PicCodeActivity::class.java)
                intent.putExtra("phone", phoneNum)
                intent.putExtra("imgCode", imgCode)
                startActivityForResult(intent, LOGIN_PIC)
            } else {
                toastShow("验证码加载请求失败,请退出登录页重新再试")
            }
        } else {
            if (isAdded) {
                toastShowAdd(R.string.net_error)
            }
        }
    }

    private fun showPicConfirmDialog(imgUrl: String) {
        // Listeners are set again on every call and replace the earlier ones, so reusing the
        // dialog does not stack handlers.
        if (dialogImgCode == null) {
            dialogImgCode = CustomerDialog(activity, R.style.customDialog, R.layout.dialog_picconfirm_info)
        }

        dialogImgCode?.setCanceledOnTouchOutside(false)
        dialogImgCode?.show()
        val cancel = dialogImgCode?.findViewById<View>(R.id.cancel) as TextView
        val ok = dialogImgCode?.findViewById<View>(R.id.ok) as TextView
        val confirmPic = dialogImgCode?.findViewById<View>(R.id.confirmPic) as EditText
        val cheackIv = dialogImgCode?.findViewById<View>(R.id.cheackIv) as ImageView


        // 下载验证码
        glideManager.loadUrlImageOptionNoCache(imgUrl, cheackIv, R.color.text_gray)


        ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The dialog closes before validation. An empty answer therefore also closes it,
                // and the user has to tap send again to get a new captcha.
                dialogImgCode?.dismiss()

                try {
                    confirm = confirmPic.text.toString().trim()
                    if (confirm.isEmpty()) {
                        toastShowAdd(R.string.pic_empty)
                        return
                    } else if (Util.isFastDoubleClick()) {
                        return
                    }
                    // imgCode was set in getCaptachaSuccess before this dialog opened.
                    presenter.sendRegistAppSms(phoneNum, imgCode!!, confirm)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })

        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogImgCode?.dismiss()
            }
        })

        cheackIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (Util.isFastDoubleClick()) return
                // Requests a new captcha id; its callback calls showPicConfirmDialog again on the
                // same dialog.
                presenter.captchaInit()
            }
        })

    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.checkbox -> {
                checkBox = isChecked
            }
            else -> {
            }
        }
    }

    private fun countDown() {
        timer?.cancel()
        // Runs for 60000 ms and ticks every 1000 ms. Integer division truncates, so 59800 ms
        // remaining shows "59 s".
        timer = object : CountDownTimer(1000 * 60, 1000) {
            override fun onTick(l: Long) {
                sendCode?.text = (l / 1000).toString() + " s"
            }

            override fun onFinish() {
                // Restores the label only while the fragment is added, since resources needs an
                // attached fragment.
                if (isAdded) sendCode?.text = resources.getString(R.string.sendCode)
            }
        }
        timer!!.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK from PicCodeActivity starts the countdown here.
        if (requestCode == LOGIN_PIC && resultCode == Activity.RESULT_OK) {
            countDown()
        }
    }

    /**
     * Sets DialogFragment's private mDismissed and mShownByMe fields the way show() does, then
     * commits with commitAllowingStateLoss. This avoids an IllegalStateException when showing
     * after the state has been saved. If a field lookup fails, the error is only printed and the
     * transaction is still committed.
     */
    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        try {
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed.set(this, false)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        try {
            val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shown.isAccessible = true
            shown.set(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so it no longer updates the label, and closes a showing captcha dialog
        // so it does not outlive the fragment.
        timer?.cancel()
        if (dialogImgCode != null && dialogImgCode!!.isShowing) {
            dialogImgCode?.dismiss()
        }
    }

}
