/*
 * Runs phone-number login inside a bottom sheet: the user requests an SMS code, types it, accepts
 * the checkbox and logs in. Clicks and the checkbox only check input and call the presenter, which
 * reports back through the LoginView callbacks. On success the token, phone and profile go into
 * Config, and listeners hear of it through an EventBus MessageEvent. When the code request fails
 * with one particular message, a picture captcha dialog is shown, and its answer is sent with
 * sendRegistAppSms. A successful send in either path starts a 60-second countdown on the send
 * button.
 */
package com.fentavio.app.fragment.login

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.os.CountDownTimer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.coordinatorlayout.widget.CoordinatorLayout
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
import com.fentavio.app.fragment.me.login.LoginPresenter
import com.fentavio.app.fragment.me.login.LoginView

class LoginFragment : BottomSheetDialogFragment(), View.OnClickListener, LoginView, CompoundButton.OnCheckedChangeListener {
    private var close: ImageView? = null
    private var sendCode: TextView? = null
    private var phone: EditText? = null
    private var smsCode: EditText? = null
    private var login: Button? = null
    private var topOffset: Int = 0
    private var behavior: BottomSheetBehavior<FrameLayout>? = null
    private var log: LogUtil = LogUtil.getInstance()
    /**
     * The presenter is built with this fragment as its view, so every request it makes ends in one
     * of the override callbacks below.
     */
    private var presenter: LoginPresenter = LoginPresenter(this)
    /**
     * smsCodeNum and phoneNum are read from the fields at click time; loginSuccess later stores
     * phoneNum in Config.
     */
    private var smsCodeNum: String = ""
    private var phoneNum: String = ""
    private var checkbox: CheckBox? = null
    /**
     * Mirrors the checkbox through onCheckedChanged; login is refused while it is false.
     */
    private var checkBox: Boolean = false
    private lateinit var glideManager: GlideManager
    private var confirm: String = ""
    /**
     * Set by getCaptachaSuccess, then used both in the captcha image URL and as the id passed to
     * sendRegistAppSms.
     */
    private var imgCode: String? = ""
    private var timer: CountDownTimer? = null
    private var dialogImgCode: CustomerDialog? = null

    companion object {
        const val TAG = "LoginFragment"

        /**
         * Puts the given id into the arguments under "FEED_ID" before returning the new fragment.
         */
        fun newInstanceLoginment(bunId: String): LoginFragment {
            val args = Bundle()
            args.putString("FEED_ID", bunId)
            val bottomLoginFragment = LoginFragment()
            bottomLoginFragment.arguments = args
            return bottomLoginFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_login, container, false)
        close = view.findViewById<View>(R.id.close) as ImageView
        sendCode = view.findViewById<View>(R.id.sendCode) as TextView
        phone = view.findViewById<View>(R.id.phone) as EditText
        smsCode = view.findViewById<View>(R.id.phoneCode) as EditText
        login = view.findViewById<View>(R.id.login) as Button
        checkbox = view.findViewById<View>(R.id.checkbox) as CheckBox
        close?.setOnClickListener(this)
        sendCode?.setOnClickListener(this)
        login?.setOnClickListener(this)
        checkbox?.setOnCheckedChangeListener(this)
        return view
    }

    /**
     * glideManager is set here, so it exists before any captcha callback calls
     * showPicConfirmDialog.
     */
    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        glideManager = GlideManager(activity)
    }

    private fun initData() {
        // getHeight subtracts this from the screen height, so the sheet stops 200 px below the
        // top.
        topOffset = 200
    }

    /**
     * Without a context the default dialog is returned; otherwise a BottomSheetDialog with the
     * transparent style is used, which onStart casts to.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        return BottomSheetDialog(activity!!, R.style.TransparentBottomSheetStyle)
    }

    override fun onStart() {
        super.onStart()
        // Keeps the keyboard hidden when the sheet first shows.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        val dialog = dialog as BottomSheetDialog
        // Looks up the sheet container the Material dialog provides, then sets its height and
        // opens it fully expanded.
        val design = dialog.delegate.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (design != null) {
            val layoutParams = design.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.height = getHeight()
            behavior = BottomSheetBehavior.from<FrameLayout>(design)
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * The sheet height is the display height minus topOffset, e.g. 2340 − 200 = 2140 px; 1920 is
     * used when there is no context.
     */
    private fun getHeight(): Int {
        return if (context != null) {
            val wm = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            wm.defaultDisplay.getSize(point)
            point.y - topOffset
        } else {
            1920
        }

    }

    /**
     * Only valid after onStart has found the sheet container; before that the !! throws.
     */
    private fun getBehavior(): BottomSheetBehavior<FrameLayout> {
        return behavior!!
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Hiding the sheet is how both close and a finished login dismiss the fragment.
            R.id.close -> getBehavior().state = BottomSheetBehavior.STATE_HIDDEN
            R.id.sendCode -> {
                val phoneText = phone?.text.toString().trim()
                when {
                    phoneText.isEmpty() -> toastShowAdd(R.string.phone_empty)
                    // Only numbers of exactly 11 characters after trimming get to the presenter.
                    phoneText.length != 11 -> toastShowAdd(R.string.phone_error)
                    else -> {
                        // A rapid second tap returns early, so at most one request goes out per
                        // fast double click.
                        if (Util.isFastDoubleClick()) return
                        presenter.sendLoginSms(phoneText)
                    }
                }
            }
         R.id.login -> {
                smsCodeNum = smsCode?.text.toString().trim()
                phoneNum = phone?.text.toString().trim()
                when {
                    phoneNum.isEmpty() -> toastShowAdd(R.string.phone_empty)
                    smsCodeNum.isEmpty() -> toastShowAdd(R.string.sms_empty)
                    // Phone and code must be non-empty and the checkbox ticked; the two trailing
                    // arguments are passed empty.
                    !checkBox -> toastShowAdd(R.string.sm_empty)
                    else -> {
                        if (Util.isFastDoubleClick()) return
                        presenter.smsAppLogin(phoneNum, smsCodeNum, "", "")
                    }
                }
            }

        }
    }

    private fun toastShow(resId: String) {
        ToastView.getToastView().toastShow(BaseApplication.get() as Context, null, resId)
    }

    /**
     * Resource lookup needs an attached fragment, so the toast is skipped once detached.
     */
    private fun toastShowAdd(resId: Int) {
        if (isAdded) {
            ToastView.getToastView().toastShow(BaseApplication.get() as Context, null, resources.getString(resId))
        }
    }

    override fun getError() {
        if (isAdded) {
            toastShow(resources.getString(R.string.net_error))
        }
    }

    /**
     * A null model throws. Success starts the countdown; one fixed failure message starts the
     * captcha flow instead of showing a toast.
     */
    override fun loginPhoneSuccess(model: LoginPhoneModel?) {
        if (model == null) {
            throw NullPointerException()
        }
        if (model.isSuccess) {
            toastShow(model.message)
            countDown()
        } else {
            if (model.message=="手机号未注册") {
                presenter.captchaInit()
            }
            else
            {
                toastShow(model.message)
            }
        }
    }

    /**
     * Success saves the token and phone, then fetches the profile; the sheet stays open until
     * getUserInfoSuccess.
     */
    override fun loginSuccess(model: LoginModel?) {
        if (model == null) {
            throw NullPointerException()
        }
        if (model.isSuccess) {
            Config.setUserPrivate(true)
            Config.setLoginToken(model.result)
            Config.setLoginPhone(phoneNum)
            toastShow("登录注册成功")
            presenter.loadUserInfo()
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Result of the captcha-backed code request; on failure any running countdown stops and the
     * button label is restored.
     */
    override fun sendMsgSuccess(model: SendMsgModel?) {
        if (model == null) {
            throw NullPointerException()
        }
        if (model.isSuccess) {
            toastShow(model.message)
            countDown()
        } else {
            toastShow(model.message)
            timer?.cancel()
            if (isAdded) sendCode?.text = resources.getString(R.string.sendCode)
        }
    }

    /**
     * Success saves name, avatar and id, posts USER_LOGIN and hides the sheet.
     */
    override fun getUserInfoSuccess(model: UserinfoModel?) {
        if (model == null) {
            throw NullPointerException()
        }
        if (model.isSuccess) {
            Config.setLoginName(model.result.nickName)
            Config.setLoginAvator(model.result.avatar)
            Config.setUserId(model.result.id)
            EventBus.getDefault().post(MessageEvent("USER_LOGIN"))
            getBehavior().state = BottomSheetBehavior.STATE_HIDDEN
        } else if (model.code == 401) {
            Config.setLoginPhone("")
            Config.setLoginToken("")
            Config.setLoginAvator("")
            Config.setNickName("")
            Config.setUserSign("")
            Config.setUserId("")
            Config.setLoginName("")
            Config.setUserBind(false)
            Config.setUserBindArs(false)
            initView()
            EventBus.getDefault().post(MessageEvent("USER_UNLOGIN"))
        } else {
            toastShowAdd(R.string.net_error)
        }
    }

    override fun getSteamInfoSuccess(model: BaseModel<BindSteamBean>?) {
        // The bind flag is true only for a non-null, successful model with code 200; every other
        // case stores false.
        Config.setUserBind(model != null && model.isSuccess && model.code == 200)
    }

    override fun getCaptachaSuccess(model: CaptachaModel?) {
        if (model == null) {
            throw NullPointerException()
        } else {
            if (model.isSuccess) {
                imgCode = model.result
                // The image URL is Config.PY_NET_URL + "/xboot/common/captcha/draw/" + the captcha
                // id.
                var url = "common/captcha/draw/$imgCode"
                showPicConfirmDialog(Config.PY_NET_URL + "/xboot/" + url)
            } else {
                toastShowAdd(R.string.net_error)
            }
        }
    }

    /**
     * The dialog is created once and reused, but its listeners are set again and the image reloads
     * on each call.
     */
    private fun showPicConfirmDialog(imgUrl: String) {
        if (dialogImgCode == null) {
            dialogImgCode = CustomerDialog(activity, R.style.customDialog, R.layout.dialog_picconfirm_info)
        }
        dialogImgCode?.setCanceledOnTouchOutside(false)
        dialogImgCode?.show()
        val cancelBtn = dialogImgCode?.findViewById<TextView>(R.id.cancel) as TextView
        val okBtn = dialogImgCode?.findViewById<TextView>(R.id.ok) as TextView
        val confirmPic = dialogImgCode?.findViewById<EditText>(R.id.confirmPic) as EditText
        val picCode=  dialogImgCode?.findViewById<ImageView>(R.id.picCode) as ImageView
        // The no-cache load means a refreshed captcha shows a new picture at the same style of
        // URL.
        glideManager.loadUrlImageOptionNoCache(imgUrl, picCode, R.color.text_gray)
        okBtn.setOnClickListener {
            // The dialog closes before validation, so an empty answer shows a toast with the
            // dialog already gone.
            dialogImgCode?.dismiss()
            try {
                confirm = confirmPic.text.toString().trim()
                phoneNum = phone?.text.toString().trim()
                when {
                    confirm.isEmpty() -> {
                        toastShowAdd(R.string.pic_empty)
                    }
                    else -> {
                        if (Util.isFastDoubleClick()) return@setOnClickListener
                        // The phone is read again here, since this path starts from the send-code
                        // click, not from login.
                        presenter.sendRegistAppSms(phoneNum, imgCode!!, confirm)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancelBtn.setOnClickListener { dialogImgCode?.dismiss() }
        // Tapping the picture requests a new captcha, which comes back through getCaptachaSuccess.
        picCode.setOnClickListener {
            if (Util.isFastDoubleClick()) return@setOnClickListener
            presenter.captchaInit()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.checkbox -> {
                checkBox = isChecked
            }
        }
    }

    /**
     * Any earlier timer is cancelled first so two countdowns never write the label at once.
     */
    private fun countDown() {
        timer?.cancel()
        timer = object : CountDownTimer(60000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // The label shows whole seconds left, e.g. 45300 ms left shows "45 s".
                sendCode?.text = "${millisUntilFinished / 1000} s"
            }

            override fun onFinish() {
                if (isAdded) {
                    sendCode?.text = resources.getString(R.string.sendCode)
                }
            }
        }
        // 开始计时
        timer!!.start()
    }

    /**
     * Stops the countdown and dismisses a showing captcha dialog so neither outlives the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        if (dialogImgCode != null && dialogImgCode!!.isShowing) {
            dialogImgCode?.dismiss()
        }
    }

}
