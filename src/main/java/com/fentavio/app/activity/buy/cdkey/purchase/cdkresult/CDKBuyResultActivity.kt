/*
 * Shows the progress of a CDK purchase order as a five-row step list and refreshes it from the
 * presenter's poll result. onCreate builds the views and reads the order id and area from the
 * intent, and each onResume asks CdkResultPresenter to poll with them. The presenter answers
 * through the CdkResultView callbacks. onPollResult rebuilds the shared resultList from the
 * order's txStatus, and the adapter shows that list.
 */
package com.fentavio.app.activity.buy.cdkey.purchase.cdkresult

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.adapter.PyOrderResultAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.PyOrderResultBean
import com.fentavio.app.entity.PyorderResultModel
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.LogUtil

class CDKBuyResultActivity : BaseActivity(), CdkResultView {

    private var orderId: String? = null
    private lateinit var presenter: CdkResultPresenter
    private var adapter: PyOrderResultAdapter? = null
    /**
     * The adapter is bound to this same list object. onPollResult clears it and refills it in
     * place on every poll.
     */
    private var resultList: MutableList<PyorderResultModel> = mutableListOf()
    private var area: String? = null
    private val logger: LogUtil = LogUtil.getInstance()

    /**
     * These are the five row labels, in display order. onPollResult gives each row its state by
     * index against the thresholds 3, 4 and 5, so adding or removing a label moves which rows each
     * status marks.
     */
    private val stepNames = arrayOf("登录买家账号", "卖家CDK出库", "自动兑换CDK", "验证CDK", "交易完成")

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): CdkResultPresenter {
        return CdkResultPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_result_buy)
        initViews()
        readIntentExtras()
    }

    private fun initViews() {
        // Polling goes through this instance. The intent extras are not read yet, but polling only
        // starts in onResume, which runs after onCreate has finished.
        presenter = newPresenter()

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.info).setOnClickListener {
            // Opens the tip screen with the extra "type" set to "wantbuyer".
            val intent = Intent(this, TipInfoNetActivity::class.java).putExtra("type", "wantbuyer")
            startActivity(intent)
        }

        resultList = mutableListOf()
        val recyclerLayout = LinearLayoutManager(BaseApplication.get()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = recyclerLayout
        adapter = PyOrderResultAdapter(BaseApplication.get())
        // Binds the adapter to the empty list before any result arrives, so the list starts with
        // no rows.
        adapter!!.setData(resultList)
        recyclerView.adapter = adapter
    }

    private fun readIntentExtras() {
        // If the extras are missing, orderId and area stay null and are passed to pollOrderResult
        // as they are.
        orderId = intent?.extras?.getString("orderId")
        area = intent?.extras?.getString("area")
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including a return from the tip screen, so the status is
        // requested again each time.
        presenter.pollOrderResult(orderId, area)
    }

    override fun showMessage(s: String) {
        toastShow(s)
    }

    override fun onPollResult(model: BaseModel<PyOrderResultBean>?) {
        // The model is assumed non-null; a null model throws here.
        if (model!!.isSuccess) {
            val txStatus = model.result.txStatus
            val exStatus = model.result.exStatus

            // The list is cleared before the status is matched. For a txStatus not listed below,
            // the list stays empty and the adapter is not notified.
            resultList.clear()

            when (txStatus) {
                "20" -> {
                    stepNames.forEachIndexed { i, name ->
                        val step = PyorderResultModel()
                        step.name = name
                        // For "20", i runs from 0 to 4 and is always below the size of 5, so all
                        // five rows get step 0 and icon 0.
                        if (i < stepNames.size) {
                            step.step = 0
                            step.icon = 0
                        } else {
                            step.step = 1
                            step.icon = 1
                        }
                        resultList.add(step)
                    }
                    adapter?.setData(resultList)
                    adapter?.notifyDataSetChanged()
                }

                "04", "05" -> {
                    stepNames.forEachIndexed { i, name ->
                        val step = PyorderResultModel()
                        step.name = name
                        // For "04"/"05", rows 0–2 get 0 and rows 3–4 get 1.
                        if (i < 3) {
                            step.step = 0
                            step.icon = 0
                        } else {
                            step.step = 1
                            step.icon = 1
                        }
                        resultList.add(step)
                    }
                    adapter?.setData(resultList)
                    adapter?.notifyDataSetChanged()
                    // When exStatus is "99", a toast is shown and the screen closes 2000 ms later
                    // through a Handler on the current thread's looper.
                    if (exStatus == "99") {
                        toastShow("请先禁用Steam家长监护")
                        Handler().postDelayed({ finish() }, 2000)
                    }
                }

                "07", "50", "51" -> {
                    stepNames.forEachIndexed { i, name ->
                        val step = PyorderResultModel()
                        step.name = name
                        // For "07"/"50"/"51", rows 0–3 get 0 and row 4 gets 2.
                        if (i < 4) {
                            step.step = 0
                            step.icon = 0
                        } else {
                            step.step = 2
                            step.icon = 2
                        }
                        resultList.add(step)
                    }
                    adapter?.setData(resultList)
                    adapter?.notifyDataSetChanged()
                }

                "08" -> {
                    stepNames.forEachIndexed { i, name ->
                        val step = PyorderResultModel()
                        step.name = name
                        // For "08", every index 0–4 is below 5, so all five rows get step 2 and
                        // icon 2.
                        if (i < 5) {
                            step.step = 2
                            step.icon = 2
                        } else {
                            step.step = 1
                            step.icon = 1
                        }
                        resultList.add(step)
                    }
                    adapter?.setData(resultList)
                    adapter?.notifyDataSetChanged()
                }
            }
        } else {
            // When the result is not a success, the server's message is shown and the list is left
            // unchanged.
            toastShow(model.message)
        }
    }
}
