/*
 * Tracks one order's progress on screen. The order id comes from the launching intent, and every
 * onResume passes it to presenter.pollOrderStatus. Each result that comes back through
 * showOrderResult redraws the circular bar and the title, step and status labels for its txStatus
 * code. lastTxStatus holds the last code drawn, so a repeated code is ignored, and the countdown
 * checks it to decide whether to run again. The countdown only updates textTime in 2000 ms steps.
 * Codes 07, 08, 09, 71, 20, 50 and 51, and exStatus 99 under 04 or 05, stop it and show
 * resultLayout.
 */
package com.fentavio.app.activity.buy.blindbox.cdkresult

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fentavio.app.R
import com.fentavio.app.activity.buy.blindbox.main.BlindBoxListActivity
import com.fentavio.app.activity.buy.blindbox.order.BlindBoxOrderActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.circlebar.CircleBarView

class BlindBoxCDKResultActivity : BaseActivity(), BlindBoxCdkResultView {


    /**
     * The running countdown, or null when none runs. startTimer creates a new one only while this
     * is null, so anything that restarts it must clear the field first.
     */
    private var timer: CountDownTimer? = null
    /**
     * Read once in initOrderId from the "orderId" extra. It stays null when there is no such
     * extra, and it is passed unchanged to every poll.
     */
    private var orderId: String? = null
    private val logger = LogUtil.getInstance()

    /**
     * Set in initOrderId during onCreate, before onResume first reads it. Each newPresenter call
     * builds a new BlindBoxCdkResultPresenter, so this is not the object that createPresenter
     * returns.
     */
    private lateinit var presenter: BlindBoxCdkResultPresenter

    /**
     * The status code last drawn. It starts at "01", which no branch handles, so the first result
     * carrying any handled code always redraws. A result with an unhandled code leaves it
     * unchanged.
     */
    private var lastTxStatus:String = "01"

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): BlindBoxCdkResultPresenter {
        return BlindBoxCdkResultPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews looks up its views. The first poll comes later,
        // in onResume, after initOrderId has set presenter and orderId.
        setContentView(R.layout.activity_blind_box_cdk_result)
        initViews()
        initOrderId()
    }

    private fun initViews() {
        bindClickListeners()
        // Gives the bar the textProgress view and ProgressStyleListener. The listener formats a
        // percentage and picks the paint color at each animation step.
        findViewById<CircleBarView>(R.id.circleBarView).setTextView(findViewById(R.id.textProgress))
        findViewById<CircleBarView>(R.id.circleBarView).setOnAnimationListener(ProgressStyleListener())
        // Opening animation to 2 over 1000 ms, before any status is known. Each handled status
        // later animates to its own value: 10, 30, 50, 80 or 100.
        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(2F, 1000)
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        // Opens TipInfoNetActivity with type "CDKSTDELIV". This screen is not finished, so back
        // returns to it.
        findViewById<TextView>(R.id.info).setOnClickListener {
            startActivity(
                Intent(
                    this, TipInfoNetActivity::class.java
                ).putExtra("type", "CDKSTDELIV")
            )
        }

        // Both navigation layouts start the next screen and then finish this one. Back does not
        // return here, and onDestroy stops the countdown.
        findViewById<RelativeLayout>(R.id.bagLayout).setOnClickListener {
            startActivity(Intent(this, BlindBoxOrderActivity::class.java))
            finish()
        }

        findViewById<RelativeLayout>(R.id.moreDrawLayout).setOnClickListener {
            startActivity(Intent(this, BlindBoxListActivity::class.java))
            finish()
        }
    }

    private fun initOrderId() {
        presenter = newPresenter()
        val intent = intent
        // The ?. chain leaves orderId null, without throwing, when the intent or its extras bundle
        // is missing.
        val extras = intent?.extras
        orderId = extras?.getString("orderId")
    }

    override fun onResume() {
        super.onResume()
        // Runs on first show and again each time the screen returns to the foreground, so a status
        // that changed meanwhile is picked up. The lastTxStatus check keeps repeated results from
        // redrawing.
        presenter.pollOrderStatus(orderId)
    }

    override fun showError(msg: String?) {
        toastShow(msg)
    }

    /**
     * Receives each poll result. A failed model, or one with no result body, only toasts its
     * message. A null txStatus or an unhandled code changes nothing on screen.
     */
    override fun showOrderResult(model: BaseModel<BlindBoxMarketOrderBean>?) {
        if (model!!.isSuccess && model.result != null){
            // txStatus selects the branch. exStatus is read only by the 04 and 05 branches.
            val orderStatus = model.result.txStatus
            val sendStatus = model.result.exStatus
            if (orderStatus != null){
                // Each branch returns early if its code was already drawn. Otherwise it sets the
                // bar and labels, restarts the countdown and records the code. Example: results
                // 02, 02, 04 draw 02, skip the second 02, then draw 04.
                when(orderStatus) {

                    "02" -> {
                        // This return leaves showOrderResult itself, not just the when branch.
                        // Nothing follows the when, so no later step is skipped.
                        if (lastTxStatus == orderStatus)return
                        /* 已支付 卖家发货*/
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(10F, 1000)
                        findViewById<TextView>(R.id.textTitle).text = "已支付,卖家CDKey出库"
                        findViewById<TextView>(R.id.textResult).text = "状态: 已付款，等待cdk分配"
                        // Starts a countdown of 20 steps and 40000 ms, which repeats for as long
                        // as lastTxStatus stays "02".
                        restartTimer(20,orderStatus)
                        lastTxStatus = orderStatus
                    }
                    "04" -> {
                        if (lastTxStatus == orderStatus)return
                        /*下单 已支付 卖家发货*/
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(30F, 0)
                        findViewById<TextView>(R.id.textTitle).text = "买家账号登录中"
                        findViewById<TextView>(R.id.textOver).text = "已支付,卖家CDKey出库"
                        findViewById<TextView>(R.id.textResult).text = "状态: 买家账号登录中"
                        restartTimer(20,orderStatus)
                        lastTxStatus = orderStatus
                        // exStatus "99" changes the result label to white on a red tint, shows
                        // resultLayout and stops the countdown just started. Any other exStatus
                        // leaves the countdown running.
                        if (sendStatus != null){
                            if ("99" == sendStatus){
                                findViewById<TextView>(R.id.textResult).text = "状态: 请先禁用Steam家长监护"
                                // No code in this class resets this color or the tint below, and
                                // nothing hides resultLayout again. Once set, they carry over into
                                // later statuses.
                                findViewById<TextView>(R.id.textResult).setTextColor(ContextCompat
                                    .getColor(
                                        BaseApplication.getInstance(),
                                        R.color.text_white
                                    ))
                                findViewById<TextView>(R.id.textResult).backgroundTintList = ColorStateList
                                    .valueOf(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.text_red
                                        )
                                    )
                                findViewById<LinearLayout>(R.id.resultLayout).visibility = View.VISIBLE
                                cancelTimer()
                            }
                        }
                    }
                    "05" -> {
                        if (lastTxStatus == orderStatus)return
                        /*下单 已支付 卖家发货完成*/
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(50F, 0)
                        findViewById<TextView>(R.id.textTitle).text = "买家账号登录中"
                        findViewById<TextView>(R.id.textOver).text = "已支付,卖家CDKey出库完成"
                        findViewById<TextView>(R.id.textResult).text = "状态: 买家账号登录中"
                        restartTimer(20,orderStatus)
                        lastTxStatus = orderStatus
                        if (sendStatus != null){
                            if ("99" == sendStatus){
                                findViewById<TextView>(R.id.textResult).text = "状态: 请先禁用Steam家长监护"
                                findViewById<TextView>(R.id.textResult).setTextColor(ContextCompat
                                    .getColor(
                                        BaseApplication.getInstance(),
                                        R.color.text_white
                                    ))
                                findViewById<TextView>(R.id.textResult).backgroundTintList = ColorStateList
                                    .valueOf(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.text_red
                                        )
                                    )
                                findViewById<LinearLayout>(R.id.resultLayout).visibility = View.VISIBLE
                                cancelTimer()
                            }
                        }
                    }

                    "07" -> {
                        // From here on, each handled code shows resultLayout. All but "20" color
                        // the result label white on a red tint. The bar goes to 80, or to 100 for
                        // "20".
                        if (lastTxStatus == orderStatus)return
                        /*验证CDKey 疑似货不对板人工审核*/
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(80F, 0)
                        findViewById<TextView>(R.id.textTitle).text = "疑似货不对板等待人工审核"
                        findViewById<TextView>(R.id.textOver).text = "验证CDKey"
                        findViewById<TextView>(R.id.textResult).text = "状态: 兑换异常，疑似货不对板等待人工审核"
                        findViewById<TextView>(R.id.textResult).setTextColor(
                            ContextCompat
                            .getColor(
                                BaseApplication.getInstance(),
                                R.color.text_white
                            ))
                        findViewById<TextView>(R.id.textResult).backgroundTintList = ColorStateList
                            .valueOf(
                                ContextCompat.getColor(
                                    this,
                                    R.color.text_red
                                )
                            )
                        findViewById<LinearLayout>(R.id.resultLayout).visibility = View.VISIBLE
                        // restartTimer followed by cancelTimer leaves no countdown running, so
                        // textTime keeps its last value. Recording the code still blocks a
                        // repeated redraw.
                        restartTimer(20,orderStatus)
                        lastTxStatus = orderStatus
                        cancelTimer()

                    }

                    "08" -> {
                        // Codes 08, 09, 71, 50 and 51 follow the 07 steps one for one and differ
                        // only in the title and status texts.
                        if (lastTxStatus == orderStatus)return
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(80F, 0)
                        findViewById<TextView>(R.id.textTitle).text = "请30分钟后再试"
                        findViewById<TextView>(R.id.textOver).text = "验证CDKey"
                        findViewById<TextView>(R.id.textResult).text = "状态: 兑换异常，请至个人中心-肥皂盒订单-30分钟后再试"
                        findViewById<TextView>(R.id.textResult).setTextColor(
                            ContextCompat
                                .getColor(
                                BaseApplication.getInstance(),
                                R.color.text_white
                            ))
                        findViewById<TextView>(R.id.textResult).backgroundTintList = ColorStateList
                            .valueOf(
                                ContextCompat.getColor(
                                    this,
                                    R.color.text_red
                                )
                            )
                        findViewById<LinearLayout>(R.id.resultLayout).visibility = View.VISIBLE
                        restartTimer(20,orderStatus)
                        lastTxStatus = orderStatus
                        cancelTimer()

                    }

                    "09" -> {
                        if (lastTxStatus == orderStatus)return
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(80F, 0)
                        findViewById<TextView>(R.id.textTitle).text = "等待发起赔付"
                        findViewById<TextView>(R.id.textOver).text = "验证CDKey"
                        findViewById<TextView>(R.id.textResult).text = "状态: 兑换异常，等待发起赔付"
                        findViewById<TextView>(R.id.textResult).setTextColor(
                            ContextCompat
                                .getColor(
                                BaseApplication.getInstance(),
                                R.color.text_white
                            ))
                        findViewById<TextView>(R.id.textResult).backgroundTintList = ColorStateList
                            .valueOf(
                                ContextCompat.getColor(
                                    this,
                                    R.color.text_red
                                )
                            )
                        findViewById<LinearLayout>(R.id.resultLayout).visibility = View.VISIBLE
                        restartTimer(20,orderStatus)
                        lastTxStatus = orderStatus
                        cancelTimer()

                    }
                    /*验证CDKey 疑似货不对板人工审核 已赔付*/
                    "71" -> {
                        if (lastTxStatus == orderStatus)return
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(80F, 0)
                        findViewById<TextView>(R.id.textTitle).text = "货不对板已赔付"
                        findViewById<TextView>(R.id.textOver).text = "验证CDKey"
                        findViewById<TextView>(R.id.textResult).text = "状态: 兑换异常，货不对板已赔付"
                        findViewById<TextView>(R.id.textResult).setTextColor(ContextCompat
                            .getColor(
                                BaseApplication.getInstance(),
                                R.color.text_white
                            ))
                        findViewById<TextView>(R.id.textResult).backgroundTintList = ColorStateList
                            .valueOf(
                                ContextCompat.getColor(
                                    this,
                                    R.color.text_red
                                )
                            )
                        findViewById<LinearLayout>(R.id.resultLayout).visibility = View.VISIBLE
                        restartTimer(20,orderStatus)
                        lastTxStatus = orderStatus
                        cancelTimer()

                    }
                    /*交易成功*/
                    "20" -> {
                        if (lastTxStatus == orderStatus)return
                        // Sets no color or tint, so the result label keeps any red styling an
                        // earlier status such as 04 with exStatus "99" gave it.
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(100F, 0)
                        findViewById<TextView>(R.id.textTitle).text = "交易完成"
                        findViewById<TextView>(R.id.textOver).text = "交易完成"
                        findViewById<TextView>(R.id.textResult).text = "状态: 交易完成"
                        findViewById<LinearLayout>(R.id.resultLayout).visibility = View.VISIBLE
                        restartTimer(20,orderStatus)
                        lastTxStatus = orderStatus
                        cancelTimer()

                    }
                    "50" -> {
                        if (lastTxStatus == orderStatus)return
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(80F, 0)
                        findViewById<TextView>(R.id.textTitle).text = "兑换异常"
                        findViewById<TextView>(R.id.textOver).text = "验证CDKey"
                        findViewById<TextView>(R.id.textResult).text = "状态: 兑换异常，请至个人中心-肥皂盒订单查看"
                        findViewById<TextView>(R.id.textResult).setTextColor(ContextCompat
                            .getColor(
                                BaseApplication.getInstance(),
                                R.color.text_white
                            ))
                        findViewById<TextView>(R.id.textResult).backgroundTintList = ColorStateList
                            .valueOf(
                                ContextCompat.getColor(
                                    this,
                                    R.color.text_red
                                )
                            )
                        findViewById<LinearLayout>(R.id.resultLayout).visibility = View.VISIBLE
                        restartTimer(20,orderStatus)
                        lastTxStatus = orderStatus
                        cancelTimer()
                    }


                    "51" -> {
                        if (lastTxStatus == orderStatus)return
                        /*验证CDKey*/
                        findViewById<CircleBarView>(R.id.circleBarView).animateProgress(80F, 0)
                        findViewById<TextView>(R.id.textTitle).text = "兑换异常"
                        findViewById<TextView>(R.id.textOver).text = "验证CDKey"
                        findViewById<TextView>(R.id.textResult).text = "状态: 兑换异常，请至个人中心-肥皂盒订单查看"
                        findViewById<TextView>(R.id.textResult).setTextColor(ContextCompat
                            .getColor(
                                BaseApplication.getInstance(),
                                R.color.text_white
                            ))
                        findViewById<TextView>(R.id.textResult).backgroundTintList = ColorStateList
                            .valueOf(
                                ContextCompat.getColor(
                                    this,
                                    R.color.text_red
                                )
                            )
                        findViewById<LinearLayout>(R.id.resultLayout).visibility = View.VISIBLE
                        restartTimer(20,orderStatus)
                        lastTxStatus = orderStatus
                        cancelTimer()

                    }

                }

            }
        } else {
            // Reached when isSuccess is false or result is null. lastTxStatus is untouched, so the
            // next good result still redraws.
            toastShow(model.message)
        }
    }

    /**
     * Clearing the field is what lets startTimer build a new countdown. With no timer this only
     * sets null. It is used on every path that stops counting, including onDestroy.
     */
    private fun cancelTimer(){
        timer?.cancel()
        timer = null
    }

    /**
     * Cancelling first is required. startTimer does nothing while timer is non-null, so a running
     * countdown would otherwise keep its old orderStatus and remaining time.
     */
    private fun restartTimer(count:Int,orderStatus:String){
        cancelTimer()
        startTimer(count,orderStatus)
    }

    /**
     * orderStatus is captured by the timer object, so onFinish compares the status it was started
     * for with the latest lastTxStatus.
     */
    private fun startTimer(count: Int, orderStatus: String) {
        if (timer == null){
            // count ticks of 2000 ms each. With count = 20 a run lasts 40000 ms, and the label shows
            // millisUntilFinished / 2000 in whole numbers, counting down from about 20.
            timer = object : CountDownTimer((count*2000).toLong(), 2000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.textTime).text = (millisUntilFinished /2000).toString()
                }

                override fun onFinish() {
                    // keep counting down while the order status has not changed
                    if (lastTxStatus == orderStatus){
                        // restartTimer cancels and clears this finished object, then builds a
                        // fresh 40000 ms run with the same count and status.
                        restartTimer(count, orderStatus)

                    }else{
                        timer?.cancel()
                        timer = null
                    }


                }
            }
            timer?.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its tick and finish callbacks do not update views of a destroyed
        // activity.
        cancelTimer()
    }

}
