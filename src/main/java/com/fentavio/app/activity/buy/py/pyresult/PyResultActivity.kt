/*
 * Shows the progress and outcome of one order, identified by the orderId extra. On creation it
 * reads the extras, picks one of two layouts by whether daiBot is "H", and asks PyResultPresenter
 * for tip text. On each resume, unless daiBot is "H", it calls one of the presenter's poll methods
 * according to the configured area. The presenter reports back through onOrderResult, onTipInfo or
 * showError. onOrderResult turns txStatus into five rows of step and icon values held in
 * resultList, shown by the adapter, and may reveal a progress bar, a tip and a button to the buyer
 * order list.
 */
package com.fentavio.app.activity.buy.py.pyresult

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentavio.app.R
import com.fentavio.app.activity.me.buyer.pyorder.PyBuyerOrderActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.adapter.py.PyOrderResultNewAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.PyOrderResultBean
import com.fentavio.app.entity.PyorderResultModel
import com.fentavio.app.entity.TipInfoNetModel
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import kotlinx.android.synthetic.main.activity_py_result.*
import java.math.BigDecimal

class PyResultActivity : BaseActivity(), PyResultView {
    /**
     * Assigned in initViews during onCreate. onResume and the tip load both use it, so initViews
     * must run before them or the lateinit access throws.
     */
    private lateinit var presenter: PyResultPresenter
    private var orderId: String? = null
    /**
     * Only the value "H" is ever tested. It switches the title, visible layout, tip key, tip
     * target view and info target, and turns off order polling in onResume.
     */
    private var daiBot: String? = null
    private var steamId: String? = null
    private var curQueue: Long = 0
    private var adapter: PyOrderResultNewAdapter? = null
    /**
     * Created once in initViews and reused for every result: onOrderResult clears and refills it,
     * then passes it to the adapter again.
     */
    private lateinit var resultList: MutableList<PyorderResultModel>

    /**
     * Returns a fresh presenter from buildPresenter, separate from the instance kept in the
     * presenter field.
     */
    override fun createPresenter(): RxLifecycleBase = buildPresenter()

    /**
     * Each call creates a new presenter, passing this activity as both the first and second
     * argument, which matches the PyResultView it implements.
     */
    protected fun buildPresenter(): PyResultPresenter = PyResultPresenter(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_py_result)
        readIntentExtras()

        initViews()
    }

    /**
     * If the intent or its extras are missing, every field stays null. A null daiBot then takes
     * the non-"H" path in every check below.
     */
    private fun readIntentExtras() {
        orderId = intent?.extras?.getString("orderId")
        daiBot = intent?.extras?.getString("daiBot")
        if (intent?.extras?.getString("steamId") != null) {
            steamId = intent?.extras?.getString("steamId")
        }
    }

    private fun initViews() {
        presenter = buildPresenter()
        imgBack.setOnClickListener { finish() }
        // The "H" case always opens the STDELIVEOS tip, whatever the area. Otherwise the China
        // area gets STDELIVECN and every other area gets STDELIVEOS.
        info.setOnClickListener {
            if (daiBot == "H") {
                startActivity(
                    Intent(this, TipInfoNetActivity::class.java)
                        .putExtra("type", "STDELIVEOS")
                )
            } else {
                if (Config.getAreaName() == Config.CHINA_AREA) {
                    startActivity(
                        Intent(this, TipInfoNetActivity::class.java)
                            .putExtra("type", "STDELIVECN")
                    )
                } else {
                    startActivity(
                        Intent(this, TipInfoNetActivity::class.java)
                            .putExtra("type", "STDELIVEOS")
                    )
                }
            }
        }

        // Both order buttons open the buyer order list and finish this screen, so Back does not
        // return to this result page.
        goPyOrder.setOnClickListener {
            startActivity(Intent(this, PyBuyerOrderActivity::class.java))
            finish()
        }

        goPyOrderBtn.setOnClickListener {
            startActivity(Intent(this, PyBuyerOrderActivity::class.java))
            finish()
        }

        // The list starts empty, so the adapter shows no rows until the first onOrderResult
        // rebuilds it.
        resultList = ArrayList()
        val layoutManager = LinearLayoutManager(BaseApplication.getInstance())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        adapter = PyOrderResultNewAdapter(BaseApplication.getInstance())
        adapter!!.replaceItems(resultList)
        recyclerView.adapter = adapter
        // The "H" case shows layoutTwo and loads the Manualbuyer tip. Any other daiBot shows
        // layoutOne and loads GIFTBUYLINE. onTipInfo later writes into the view that matches this
        // same choice.
        if ("H" == daiBot) {
            tvTitle.text = "等待卖家发货"
            layoutOne.visibility = View.GONE
            layoutTwo.visibility = View.VISIBLE
            presenter.loadTipInfo("Manualbuyer")
        } else {
            tvTitle.text = "系统发货"
            layoutOne.visibility = View.VISIBLE
            layoutTwo.visibility = View.GONE
            presenter.loadTipInfo("GIFTBUYLINE")
        }
    }

    /**
     * This runs on every resume, so returning to the screen asks the presenter again. For daiBot
     * "H", or an area matching none of the five constants, no order request is made.
     */
    override fun onResume() {
        super.onResume()
        if ("H" == daiBot) return
        if (Config.getAreaName() == Config.CHINA_AREA) {
            presenter.pollOrderResult(orderId)
        } else if (Config.getAreaName() == Config.ARS_AREA) {
            presenter.pollDeliveryStatus(orderId)
        } else if (Config.getAreaName() == Config.RU_AREA) {
            presenter.pollResultStatus(orderId)
        } else if (Config.getAreaName() == Config.TL_AREA) {
            presenter.pollTradeStatus(orderId)
        } else if (Config.getAreaName() == Config.UA_AREA) {
            presenter.pollDelivery(orderId)
        }
    }

    /**
     * A null model throws at model!!. Only a successful model with a non-null result updates the
     * screen; anything else falls through to the toast at the end.
     */
    override fun onOrderResult(model: BaseModel<PyOrderResultBean>?) {
        if (model!!.isSuccess && null != model.result) {
            val bean = model.result
            val multiFlag = bean!!.multiFlag
            val txStatus = bean.txStatus
            // The progress bar appears only when multiFlag is exactly "1". In that case
            // trainProgress must be non-null, because both the text and the image selection
            // dereference it with !!.
            if (!TextUtils.isEmpty(multiFlag) && multiFlag == "1") {
                progressLayout.visibility = View.VISIBLE
                val trainProgress = bean.trainProgress
                // Status "20" forces the label to 100% whatever trainProgress holds. Otherwise
                // toPlainString avoids exponent form, so a BigDecimal of 1E+1 shows as "10%".
                if (txStatus == "20") {
                    progressNum.text = "100%"
                } else {
                    progressNum.text = trainProgress!!.toPlainString() + "%"
                }
                // compareTo ignores scale. So 25.5 gives trainone; 26.0 is not below 26 and gives
                // traintwo; 30 gives traintwo; 51 and above give trainthree.
                if (trainProgress!!.compareTo(BigDecimal(26)) == -1) {
                    train.setImageResource(R.mipmap.trainone)
                } else if (trainProgress.compareTo(BigDecimal(51)) == -1) {
                    train.setImageResource(R.mipmap.traintwo)
                } else {
                    train.setImageResource(R.mipmap.trainthree)
                }
            } else {
                progressLayout.visibility = View.GONE
            }
            // Clearing first means each result replaces the rows instead of appending to earlier
            // ones. Every branch below adds five rows, named from stepNames indices 0 to 4. Each
            // row gets the same value for step and icon.
            resultList!!.clear()
            // Rebuild the step list according to the order's transaction status
            when (txStatus) {
                "31" -> {
                    // Row 0 gets 0, row 1 gets 2, and rows 2 to 4 get 1.
                    for (i in 0..4) {
                        val orderResultModel = PyorderResultModel()
                        orderResultModel.setName(stepNames!![i])
                        if (i == 0) {
                            orderResultModel.setStep(0)
                            orderResultModel.setIcon(0)
                        } else if (i == 1) {
                            orderResultModel.setStep(2)
                            orderResultModel.setIcon(2)
                        } else {
                            orderResultModel.setStep(1)
                            orderResultModel.setIcon(1)
                        }
                        resultList!!.add(orderResultModel)
                    }
                    adapter?.replaceItems(resultList)
                }
                "32" -> {
                    // Rows 0 to 2 get 0, row 3 gets 2, and row 4 gets 1.
                    for (i in 0..4) {
                        val orderResultModel = PyorderResultModel()
                        orderResultModel.setName(stepNames!![i])
                        if (i < 3) {
                            orderResultModel.setStep(0)
                            orderResultModel.setIcon(0)
                        } else if (i == 3) {
                            orderResultModel.setStep(2)
                            orderResultModel.setIcon(2)
                        } else {
                            orderResultModel.setStep(1)
                            orderResultModel.setIcon(1)
                        }
                        resultList!!.add(orderResultModel)
                    }
                    adapter?.replaceItems(resultList)
                }
                "33" -> {
                    // Indices run only to 4, so rows 0 to 3 get 0 and row 4 gets 2. The fixed tip
                    // and the order-list button are then shown.
                    for (i in 0..4) {
                        val orderResultModel = PyorderResultModel()
                        orderResultModel.setName(stepNames!![i])
                        if (i < 4) {
                            orderResultModel.setStep(0)
                            orderResultModel.setIcon(0)
                        } else if (i == 4) {
                            orderResultModel.setStep(2)
                            orderResultModel.setIcon(2)
                        } else {
                            orderResultModel.setStep(1)
                            orderResultModel.setIcon(1)
                        }
                        resultList!!.add(orderResultModel)
                    }
                    adapter?.replaceItems(resultList)
                    tipLayout.visibility = View.VISIBLE
                    tipInfo.text = "提示: 当前订单代购失败,等待退款,请前往个人代购订单页面查看状态."
                    goPyOrderBtn.visibility = View.VISIBLE
                }
                "40" -> {
                        // Same row values as "33": rows 0 to 3 get 0 and row 4 gets 2. This status
                        // shows no tip.
                        for (i in 0..4) {
                            val orderResultModel = PyorderResultModel()
                            orderResultModel.setName(stepNames!![i])
                            if (i < 4) {
                                orderResultModel.setStep(0)
                                orderResultModel.setIcon(0)
                            } else if (i == 4) {
                                orderResultModel.setStep(2)
                                orderResultModel.setIcon(2)
                            } else {
                                orderResultModel.setStep(1)
                                orderResultModel.setIcon(1)
                            }
                            resultList!!.add(orderResultModel)
                        }
                        adapter?.replaceItems(resultList)
                    }
                "20" -> {
                    // Every index from 0 to 4 is below 6, so all five rows get 0. The fixed tip
                    // and the order-list button are then shown.
                    for (i in 0..4) {
                        val orderResultModel = PyorderResultModel()
                        orderResultModel.setName(stepNames!![i])
                        if (i < 6) {
                            orderResultModel.setStep(0)
                            orderResultModel.setIcon(0)
                        } else {
                            orderResultModel.setStep(1)
                            orderResultModel.setIcon(1)
                        }
                        resultList!!.add(orderResultModel)
                    }
                    adapter?.replaceItems(resultList)
                    tipLayout.visibility = View.VISIBLE
                    tipInfo.text = "提示: 当前订单代购成功,请前往个人代购订单页面查看状态."
                    goPyOrderBtn.visibility = View.VISIBLE
                }
                "02", "03" -> {
                    // Both statuses share this branch. They keep curQueue from the result, give
                    // row 0 the value 0 and the rest 1, and show the tip only when multiFlag is
                    // exactly "1".
                    curQueue = bean.curQueue
                    for (i in 0..4) {
                        val orderResultModel = PyorderResultModel()
                        orderResultModel.setName(stepNames!![i])
                        if (i == 0) {
                            orderResultModel.setStep(0)
                            orderResultModel.setIcon(0)
                        } else {
                            orderResultModel.setStep(1)
                            orderResultModel.setIcon(1)
                        }
                        resultList!!.add(orderResultModel)
                    }
                    adapter?.replaceItems(resultList)
                    val multi = bean.multiFlag
                    if (!TextUtils.isEmpty(multi)) {
                        if (multi == "1") {
                            tipLayout.visibility = View.VISIBLE
                            tipInfo.text = "提示: 当前订单系统发货时间可能等待较长,请前往个人代购订单页面查看状态."
                            goPyOrderBtn.visibility = View.VISIBLE
                        }
                    }
                }
                "04" -> {
                        // Same rows as "02" and "03": row 0 gets 0 and rows 1 to 4 get 1. No tip
                        // is shown.
                        for (i in 0..4) {
                            val orderResultModel = PyorderResultModel()
                            orderResultModel.setName(stepNames!![i])
                            if (i == 0) {
                                orderResultModel.setStep(0)
                                orderResultModel.setIcon(0)
                            } else {
                                orderResultModel.setStep(1)
                                orderResultModel.setIcon(1)
                            }
                            resultList!!.add(orderResultModel)
                        }

                        adapter?.replaceItems(resultList)
                    }
                "05" -> {
                        // Rows 0 and 1 get 0, and rows 2 to 4 get 1.
                        for (i in 0..4) {
                            val orderResultModel = PyorderResultModel()
                            orderResultModel.setName(stepNames!![i])
                            if (i < 2) {
                                orderResultModel.setStep(0)
                                orderResultModel.setIcon(0)
                            } else {
                                orderResultModel.setStep(1)
                                orderResultModel.setIcon(1)
                            }
                            resultList!!.add(orderResultModel)
                        }

                        adapter?.replaceItems(resultList)
                    }
                "06" -> {
                        // Rows 0 to 3 get 0, and row 4 gets 1.
                        for (i in 0..4) {
                            val orderResultModel = PyorderResultModel()
                            orderResultModel.setName(stepNames!![i])
                            if (i < 4) {
                                orderResultModel.setStep(0)
                                orderResultModel.setIcon(0)
                            } else {
                                orderResultModel.setStep(1)
                                orderResultModel.setIcon(1)
                            }
                            resultList!!.add(orderResultModel)
                        }

                        adapter?.replaceItems(resultList)
                    }
                "11" -> {
                        // Same rows as "06": rows 0 to 3 get 0 and row 4 gets 1. The fixed tip and
                        // the order-list button are also shown.
                        for (i in 0..4) {
                            val orderResultModel = PyorderResultModel()
                            orderResultModel.setName(stepNames!![i])
                            if (i < 4) {
                                orderResultModel.setStep(0)
                                orderResultModel.setIcon(0)
                            } else {
                                orderResultModel.setStep(1)
                                orderResultModel.setIcon(1)
                            }
                            resultList!!.add(orderResultModel)
                        }
                        adapter?.replaceItems(resultList)
                        tipLayout.visibility = View.VISIBLE
                        tipInfo.text = "提示: 当前订单系统发货时间可能等待较长,请前往个人代购订单页面查看状态."
                        goPyOrderBtn.visibility = View.VISIBLE
                    }
            }
        } else {
            // On failure or a missing result, the model's message is toasted. The list, progress
            // bar and tip keep whatever an earlier result set.
            toastShow(model.message)
        }
    }

    /**
     * Errors reported by the presenter are only toasted; the current rows and layouts stay as they
     * are.
     */
    override fun showError(errorMsg: String?) {
        toastShow(errorMsg)
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    override fun onTipInfo(model: BaseModel<TipInfoNetModel>) {
        if (model.isSuccess && null != model.result) {
            val bean = model.result
            val content = bean!!.context
            // Html.fromHtml with FROM_HTML_MODE_LEGACY needs API 24. On that path the text goes
            // only to the view matching the daiBot choice made in initViews.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if ("H" == daiBot) {
                    tipContent.text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    tipContents.text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
                }
            } else {
                // Below API 24 the raw content, markup included, is written to both tip views.
                tipContent.text = content
                tipContents.text = content
            }
        }
    }

    companion object {
        /**
         * Row i of every rebuilt list takes its name from index i here. The loops in onOrderResult
         * read indices 0 to 4.
         */
        private val stepNames = arrayOf(
            "验证买家链接",
            "登录卖家账号",
            "检查卖家账号",
            "发送好友请求",
            "自动发送游戏",
            "交易完成"
        )
    }
}
