/*
 * Shows the live progress of a CDK pack order and keeps it on screen while the order status comes
 * back. Setup happens in onCreate, which wires the buttons, binds the progress text to the circle
 * bar and reads the orderId extra. onResume then asks OrderPollPresenter for that order's status,
 * and the presenter reports back through showResult or showError. showResult maps each txStatus
 * code to a progress value and to title and status texts. It uses lastStatus so that a repeated
 * code leaves the screen alone, and it starts or stops a 2-second-step countdown that lastStatus
 * also controls.
 */
package com.fentavio.app.activity.buy.cdkpack.cdkresult

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.CountDownTimer
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkpack.order.CdkPackOrderActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.circlebar.CircleBarView
import com.fentavio.app.widget.circlebar.ColorGradient

import java.text.DecimalFormat

/**
 * Acts as the OrderResultView that the presenter calls back. All screen state lives in the views
 * and in the fields below.
 */
class CdkPackResultActivity : BaseActivity(), OrderResultView {
    /**
     * Set in loadIntentData. It must be set before onResume runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: OrderPollPresenter
    /**
     * Read from the "orderId" extra and passed unchanged to pollOrderStatus. It stays null when
     * the intent has no extras or no such key.
     */
    private var orderId: String? = null
    /**
     * Only one timer is kept at a time. It is null whenever no countdown is running, and
     * startCountDown relies on that.
     */
    private var countDownTimer: CountDownTimer? = null
    private val logUtil = LogUtil.getInstance()
    // 用于保存上一次状态数据
    private var lastStatus: String? = "01"

    /**
     * The base class gets its presenter here, and every call builds a new one through
     * newPresenter.
     */
    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    /**
     * Passes this activity twice, once as the context and once as the OrderResultView that
     * receives the results.
     */
    protected fun newPresenter(): OrderPollPresenter {
        return OrderPollPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blind_box_cdk_result)
        // initViews comes first because it only touches views, while loadIntentData sets up the
        // presenter that onResume needs.
        initViews()
        loadIntentData()
    }

    private fun initViews() {
        initListeners()
        // Binds textProgress to the circle bar, so the percentage text built by CircleBarStyle
        // shows there.
        findViewById<CircleBarView>(R.id.circleBarView).setTextView(findViewById<TextView>(R.id.textProgress))
        findViewById<CircleBarView>(R.id.circleBarView).setOnAnimationListener(CircleBarStyle())
        // Starts the bar at 2 before any status arrives. Each status branch later moves it to its
        // own value.
        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(2F, 1000)
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        // Opens the tip page with the type "CDKSTDELIV" so that page knows which tip to load.
        findViewById<TextView>(R.id.info).setOnClickListener {
            val intent = Intent(this, TipInfoNetActivity::class.java)
                .putExtra("type", "CDKSTDELIV")
            startActivity(intent)
        }
        // Goes to the order list and closes this screen, so Back from the list does not come back
        // here.
        findViewById<RelativeLayout>(R.id.bagLayout).setOnClickListener {
            startActivity(Intent(this, CdkPackOrderActivity::class.java))
            finish()
        }
        // The more-draw entry is always hidden on this screen.
        findViewById<RelativeLayout>(R.id.moreDrawLayout).visibility = View.GONE
    }

    private fun loadIntentData() {
        // This is the instance that onResume polls with.
        presenter = newPresenter()
        // When there are no extras, orderId stays null.
        intent?.extras?.let {
            orderId = it.getString("orderId")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the screen asks for the status again with the
        // same orderId.
        presenter.pollOrderStatus(orderId)
    }

    /**
     * The presenter's error message goes straight to a toast, and no view changes.
     */
    override fun showError(message: String?) {
        toastShow(message)
    }

    /**
     * bean must not be null: the !! throws NullPointerException if it is. Only a successful
     * response with a result changes the screen; any other response just toasts bean.message.
     */
    override fun showResult(bean: BaseModel<BlindBoxMarketOrderBean>?) {
        if (bean!!.isSuccess && bean.result != null) {
            // txStatus picks the branch, and exStatus only matters inside "04" and "05". A null or
            // unknown txStatus matches no branch, so nothing changes.
            val status = bean.result?.txStatus
            val expStatus = bean.result?.exStatus

            // Progress per code: "02" goes to 10, "04" to 30, "05" to 50, the exception codes
            // "07", "08", "09", "50", "51" and "71" go to 80, and "20" goes to 100.
            when (status) {
                "02" -> {
                    // The guard makes a repeated code a no-op. Two "02" responses in a row change
                    // the screen and restart the countdown only once.
                    if (lastStatus != status) {
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(10F, 1000)
                        findViewById<TextView>(R.id.textTitle).text = "已支付,卖家CDKey出库"
                        findViewById<TextView>(R.id.textResult).text =
                            "状态: 已付款，等待cdk分配"
                        // Restarts from 20 with the code passed in, so onFinish can later check
                        // whether lastStatus still equals it.
                        restartCountDown(20, status)
                        lastStatus = status
                    }
                }
                "04" -> {
                    if (lastStatus != status) {
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(30F, 0)
                        findViewById<TextView>(R.id.textTitle).text = "买家账号登录中"
                        findViewById<TextView>(R.id.textOver).text = "已支付,卖家CDKey出库"
                        findViewById<TextView>(R.id.textResult).text =
                            "状态: 买家账号登录中"
                        restartCountDown(20, status)
                        lastStatus = status
                        // exStatus "99" on top of "04" shows the red parental-guard message
                        // instead, opens the result panel and stops the countdown.
                        if (expStatus != null && expStatus == "99") {
                            findViewById<TextView>(R.id.textResult).text =
                                "状态: 请先禁用Steam家长监护"
                            findViewById<TextView>(R.id.textResult)
                                .setTextColor(ContextCompat.getColor(BaseApplication.getInstance(),R.color.text_white))
                            findViewById<TextView>(R.id.textResult)
                                .setBackgroundTintList(
                                    ColorStateList.valueOf(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.text_red
                                        )
                                    )
                                )
                            findViewById<LinearLayout>(R.id.resultLayout).setVisibility(View.VISIBLE)
                            // With no timer left, the countdown's onFinish check for this code
                            // never runs again.
                            cancelCountDown()
                        }
                    }
                }
                "05" -> {
                    if (lastStatus != status) {
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(50F, 0)
                        findViewById<TextView>(R.id.textTitle).text = "买家账号登录中"
                        findViewById<TextView>(R.id.textOver).text = "已支付,卖家CDKey出库完成"
                        findViewById<TextView>(R.id.textResult).text =
                            "状态: 买家账号登录中"
                        restartCountDown(20, status)
                        lastStatus = status
                        if (expStatus != null && expStatus == "99") {
                            findViewById<TextView>(R.id.textResult).text =
                                "状态: 请先禁用Steam家长监护"
                            findViewById<TextView>(R.id.textResult)
                                .setTextColor(ContextCompat.getColor(BaseApplication.getInstance(),R.color.text_white))
                            findViewById<TextView>(R.id.textResult)
                                .setBackgroundTintList(
                                    ColorStateList.valueOf(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.text_red
                                        )
                                    )
                                )
                            findViewById<LinearLayout>(R.id.resultLayout).setVisibility(View.VISIBLE)
                            cancelCountDown()
                        }
                    }
                }
                "08" -> {
                    if (lastStatus != status) {
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(80F, 0)
                        findViewById<TextView>(R.id.textTitle).text = "请30分钟后再试"
                        findViewById<TextView>(R.id.textOver).text = "验证CDKey"
                        findViewById<TextView>(R.id.textResult).text =
                            "状态: 兑换异常，请至个人中心-肥皂盒订单-30分钟后再试"
                        findViewById<TextView>(R.id.textResult)
                            .setTextColor(ContextCompat.getColor(BaseApplication.getInstance(),R.color.text_white))
                        findViewById<TextView>(R.id.textResult)
                            .setBackgroundTintList(
                                ColorStateList.valueOf(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.text_red
                                    )
                                )
                            )
                        findViewById<LinearLayout>(R.id.resultLayout).setVisibility(View.VISIBLE)
                        // The restart is cancelled right after by cancelCountDown, so for this and
                        // the other red exception codes the screen ends with no running countdown.
                        restartCountDown(20, status)
                        lastStatus = status
                        // Runs after lastStatus is set, so the cancelled timer cannot restart
                        // itself for this code.
                        cancelCountDown()
                    }
                }
                "07" -> {
                    if (lastStatus != status) {
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(80F, 0)
                        findViewById<TextView>(R.id.textTitle).text = "疑似货不对板等待人工审核"
                        findViewById<TextView>(R.id.textOver).text = "验证CDKey"
                        findViewById<TextView>(R.id.textResult).text =
                            "状态: 兑换异常，疑似货不对板等待人工审核"
                        findViewById<TextView>(R.id.textResult)
                            .setTextColor(ContextCompat.getColor(BaseApplication.getInstance(),R.color.text_white))
                        findViewById<TextView>(R.id.textResult)
                            .setBackgroundTintList(
                                ColorStateList.valueOf(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.text_red
                                    )
                                )
                            )
                        findViewById<LinearLayout>(R.id.resultLayout).setVisibility(View.VISIBLE)
                        restartCountDown(20, status)
                        lastStatus = status
                        cancelCountDown()
                    }
                }
                "71" -> {
                    if (lastStatus != status) {
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(80F, 0)
                        findViewById<TextView>(R.id.textTitle).text = "货不对板已赔付"
                        findViewById<TextView>(R.id.textOver).text = "验证CDKey"
                        findViewById<TextView>(R.id.textResult).text =
                            "状态: 兑换异常，货不对板已赔付"
                        findViewById<TextView>(R.id.textResult)
                            .setTextColor(ContextCompat.getColor(BaseApplication.getInstance(),R.color.text_white))
                        findViewById<TextView>(R.id.textResult)
                            .setBackgroundTintList(
                                ColorStateList.valueOf(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.text_red
                                    )
                                )
                            )
                        findViewById<LinearLayout>(R.id.resultLayout).setVisibility(View.VISIBLE)
                        restartCountDown(20, status)
                        lastStatus = status
                        cancelCountDown()
                    }
                }
                "51" -> {
                    if (lastStatus != status) {
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(80F, 0)
                        findViewById<TextView>(R.id.textTitle).text = "兑换异常"
                        findViewById<TextView>(R.id.textOver).text = "验证CDKey"
                        findViewById<TextView>(R.id.textResult).text =
                            "状态: 兑换异常，请至个人中心-肥皂盒订单查看"
                        findViewById<TextView>(R.id.textResult)
                            .setTextColor(ContextCompat.getColor(BaseApplication.getInstance(),R.color.text_white))
                        findViewById<TextView>(R.id.textResult)
                            .setBackgroundTintList(
                                ColorStateList.valueOf(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.text_red
                                    )
                                )
                            )
                        findViewById<LinearLayout>(R.id.resultLayout).setVisibility(View.VISIBLE)
                        restartCountDown(20, status)
                        lastStatus = status
                        cancelCountDown()
                    }
                }
                "50" -> {
                    if (lastStatus != status) {
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(80F, 0)
                        findViewById<TextView>(R.id.textTitle).text = "兑换异常"
                        findViewById<TextView>(R.id.textOver).text = "验证CDKey"
                        findViewById<TextView>(R.id.textResult).text =
                            "状态: 兑换异常，请至个人中心-肥皂盒订单查看"
                        findViewById<TextView>(R.id.textResult)
                            .setTextColor(ContextCompat.getColor(BaseApplication.getInstance(),R.color.text_white))
                        findViewById<TextView>(R.id.textResult)
                            .setBackgroundTintList(
                                ColorStateList.valueOf(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.text_red
                                    )
                                )
                            )
                        findViewById<LinearLayout>(R.id.resultLayout).setVisibility(View.VISIBLE)
                        restartCountDown(20, status)
                        lastStatus = status
                        cancelCountDown()
                    }
                }
                "09" -> {
                    if (lastStatus != status) {
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(80F, 0)
                        findViewById<TextView>(R.id.textTitle).text = "等待发起赔付"
                        findViewById<TextView>(R.id.textOver).text = "验证CDKey"
                        findViewById<TextView>(R.id.textResult).text = "状态: 兑换异常，等待发起赔付"
                        findViewById<TextView>(R.id.textResult)
                            .setTextColor(ContextCompat.getColor(BaseApplication.getInstance(),R.color.text_white))
                        findViewById<TextView>(R.id.textResult)
                            .setBackgroundTintList(
                                ColorStateList.valueOf(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.text_red
                                    )
                                )
                            )
                        findViewById<LinearLayout>(R.id.resultLayout).setVisibility(View.VISIBLE)
                        restartCountDown(20, status)
                        lastStatus = status
                        cancelCountDown()
                    }
                }
                "20" -> {
                    // The finished state only sets the texts and opens the panel. It does not
                    // apply the red tint that the exception codes use.
                    if (lastStatus != status) {
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(100F, 0)
                        findViewById<TextView>(R.id.textTitle).text = "交易完成"
                        findViewById<TextView>(R.id.textOver).text = "交易完成"
                        findViewById<TextView>(R.id.textResult).text = "状态: 交易完成"
                        findViewById<LinearLayout>(R.id.resultLayout).setVisibility(View.VISIBLE)
                        restartCountDown(20, status)
                        lastStatus = status
                        cancelCountDown()
                    }
                }
            }
        } else {
            // This covers both a response that is not a success and a success with a null result.
            toastShow(bean.message)
        }
    }

    /**
     * Clears the field as well as cancelling, so a later startCountDown sees null and creates a
     * new timer.
     */
    private fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Cancelling and nulling first is needed because startCountDown does nothing while a timer is
     * still held.
     */
    private fun restartCountDown(totalSec: Int, status: String?) {
        countDownTimer?.cancel()
        countDownTimer = null
        startCountDown(totalSec, status) // 重新开始
    }

    /**
     * The null check stops a second timer from starting over one that is already running.
     */
    private fun startCountDown(totalSec: Int, status: String?) {
        if (countDownTimer == null) {
            // The timer lasts totalSec × 2000 ms and ticks every 2000 ms. With totalSec 20 it runs
            // for 40000 ms, and one count is one 2-second step.
            countDownTimer = object : CountDownTimer(2000L * totalSec, 2000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Dividing by 2000 turns the remaining time into steps. For example, 40000 ms
                    // shows 20 and 38000 ms shows 19.
                    findViewById<TextView>(R.id.textTime).text =
                        (millisUntilFinished / 2000).toString()
                }

                // By the time the timer finishes, showResult has already set lastStatus to the
                // code the timer was started with.
                override fun onFinish() {
                    // When the status has not changed, the countdown loops from 20 again. When it
                    // has changed, the timer is dropped, since a newer branch has already started
                    // its own.
                    if (lastStatus == status) restartCountDown(totalSec, status)
                    else {
                        countDownTimer?.cancel()
                        countDownTimer = null
                    }
                }
            }
            countDownTimer?.start()
        }
    }

    /**
     * 文字变化
     */
    class CircleBarStyle : CircleBarView.AnimationListener {
        /**
         * Returns the share of Max reached at interpolatedTime, as a whole-number percentage. For
         * example, interpolatedTime 0.5, input 30 and Max 100 give 0.5 × 30 / 100 × 100 = 15,
         * shown as "15%".
         */
        override fun howToChangeText(
            interpolatedTime: Float,
            input: Float,
            Max: Float
        ): String {
            // The pattern "0" drops decimals using DecimalFormat's default HALF_EVEN rounding, so
            // 12.5 formats as "12" and 13.5 as "14".
            val df = DecimalFormat("0")
            return df.format(interpolatedTime * input / Max * 100) + "%"
        }

        /**
         * Sets the colour of the paint it is given in place. input and max are not used here.
         */
        override fun howTiChangeProgressColor(
            paint: Paint,
            interpolatedTime: Float,
            input: Float,
            max: Float
        ) {
            // A new gradient is built on every call, from Color.YELLOW and the parsed hex colour.
            val gradient: ColorGradient = ColorGradient(
                Color.YELLOW,
                Color.parseColor("#2BD06B")
            )
            paint.color = gradient.interpolate(interpolatedTime)
        }
    }

    /**
     * Cancelling here keeps the timer from calling findViewById on a destroyed activity after the
     * screen closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        countDownTimer = null
    }
}
