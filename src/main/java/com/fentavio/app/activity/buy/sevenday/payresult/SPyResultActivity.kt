/*
 * Shows a paid order's progress as a vertical list of step rows, refreshed each time the screen
 * returns to the front. onCreate builds the list views and reads the order id from the launching
 * intent's extras. onResume then asks the presenter to poll the payment result for that id. The
 * presenter answers through the PayResultView callbacks: showError toasts a message, while
 * showPayResult clears the shared resultList, refills it with four rows whose step and icon values
 * depend on the transaction status code, and tells the adapter to redraw. A successful result
 * always starts from an empty list, so rows never pile up across polls.
 */
package com.fentavio.app.activity.buy.sevenday.payresult

import android.content.Intent
import android.os.Bundle
import android.view.View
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
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil

/**
 * Acts as the PayResultView that PayResultPresenter calls back into; this activity is passed for
 * both of the presenter's constructor arguments.
 */
class SPyResultActivity : BaseActivity(), PayResultView {
    /**
     * Assigned in initViews during onCreate, so onResume, which runs after onCreate, always finds
     * it set.
     */
    private lateinit var presenter: PayResultPresenter
    /**
     * Null when the launching intent carries no "orderId" string extra, and then passed to
     * pollPayResult as null.
     */
    private var orderId: String? = null
    /**
     * Taken from the result only when the status is "03"; every other status leaves the last
     * stored value in place.
     */
    private var curQueue: Long = 0
    private var adapter: PyOrderResultAdapter? = null
    /**
     * Created in initViews, so showPayResult must not be called before onCreate has run.
     */
    private lateinit var resultList: MutableList<PyorderResultModel>
    private val logger: LogUtil = LogUtil.getInstance()
    /**
     * Builds its presenter through newPresenter, the same factory that initViews uses for the
     * presenter field.
     */
    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    /**
     * The one place that constructs PayResultPresenter, shared by createPresenter and initViews.
     */
    protected fun newPresenter(): PayResultPresenter {
        return PayResultPresenter(this, this)
    }

    /**
     * setContentView must come before initViews, which looks views up by id. readOrderId may run
     * last because orderId is not read until onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_py_result)
        initViews()
        readOrderId()
    }

    //region 初始化
    private val stepNames: Array<String?> = arrayOf<String?>(
        "验证买家链接", "登录卖家账号",
        "检查卖家账号", "自动发送游戏",
        "交易完成"
    )

    /**
     * Wires the back and info buttons and attaches an empty list to the RecyclerView, so rows
     * appear only after showPayResult fills resultList.
     */
    private fun initViews() {
        presenter = newPresenter()

        //返回
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(View.OnClickListener { v: View? -> finish() })
        // Opens TipInfoNetActivity with a "type" extra chosen by area: "STDELIVECN" when Config
        // reports CHINA_AREA, and "STDELIVEOS" for any other area.
        findViewById<TextView>(R.id.info).setOnClickListener(View.OnClickListener { v: View? ->
            if (Config.getAreaName() == Config.CHINA_AREA) {
                startActivity(
                    Intent(
                        this,
                        TipInfoNetActivity::class.java
                    )
                        .putExtra("type", "STDELIVECN")
                )
            } else {
                startActivity(
                    Intent(
                        this,
                        TipInfoNetActivity::class.java
                    )
                        .putExtra("type", "STDELIVEOS")
                )
            }
        })

        //订单状态
        // The adapter is given this same list, and showPayResult refills it in place.
        resultList = ArrayList()
        // Built with the application context from BaseApplication rather than the activity.
        val layoutManager = LinearLayoutManager(BaseApplication.get())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        adapter = PyOrderResultAdapter(BaseApplication.get())
        adapter!!.setData(resultList)
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
    }
    //endregion
    //region 传值
    private fun readOrderId() {
        // Both the intent and its extras are null-checked, so a missing bundle or key leaves
        // orderId null instead of throwing.
        val intent = intent
        val bundle = intent?.extras
        orderId = bundle?.getString("orderId")
    }

    //endregion
    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first, so coming back from TipInfoNetActivity polls
        // again and redraws the list.
        presenter.pollPayResult(orderId)
    }

    override fun showError(error: String) {
        // The error text goes straight to a toast, and the list keeps whatever it last showed.
        toastShow(error)
    }

    /**
     * result must be non-null, since the !! throws NullPointerException on a null argument; the
     * same holds for result.result when isSuccess is true.
     */
    override fun showPayResult(result: BaseModel<PyOrderResultBean>?) {
        if (result!!.isSuccess) {
            val orderStatus = result.result!!.getTxStatus()
            // Cleared before the status switch, so an unknown or null status reaches the else
            // branch with an empty list, and the screen then shows no rows.
            resultList.clear()
            // Each branch fills rows 0 to 3 with the first four of the five stepNames, so the last
            // name is never shown. Each row's step and icon get the same value, 0, 1 or 2, listed
            // below in row order.
            when (orderStatus) {
                "03" -> {
                    // Only this status records the queue position; it is kept in curQueue and not
                    // put into any row.
                    curQueue = result.result!!.getCurQueue()
                    var index = 0
                    while (index < 4) {
                        var model: PyorderResultModel? = PyorderResultModel()
                        model!!.setName(stepNames.get(index))
                        // Row 0 gets 0 and rows 1 to 3 get 1, giving 0,1,1,1.
                        if (index == 0) {
                            model.setStep(0)
                            model.setIcon(0)
                        } else {
                            model.setStep(1)
                            model.setIcon(1)
                        }
                        resultList.add(model)
                        model = null
                        index++
                    }
                    // setData receives the list the adapter already holds; notifyDataSetChanged is
                    // what makes the RecyclerView redraw the refilled rows.
                    adapter?.setData(resultList)
                    adapter?.notifyDataSetChanged()
                }

                "04" -> {
                    // Builds the same 0,1,1,1 rows as "03" but leaves curQueue unchanged.
                    var index = 0
                    while (index < 4) {
                        var model: PyorderResultModel? = PyorderResultModel()
                        model!!.setName(stepNames.get(index))
                        if (index == 0) {
                            model.setStep(0)
                            model.setIcon(0)
                        } else {
                            model.setStep(1)
                            model.setIcon(1)
                        }
                        resultList.add(model)
                        model = null
                        index++
                    }
                    adapter?.setData(resultList)
                    adapter?.notifyDataSetChanged()
                }

                "05" -> {
                    var index = 0
                    while (index < 4) {
                        var model: PyorderResultModel? = PyorderResultModel()
                        model!!.setName(stepNames.get(index))
                        // index < 2 gives 0,0,1,1.
                        if (index < 2) {
                            model.setStep(0)
                            model.setIcon(0)
                        } else {
                            model.setStep(1)
                            model.setIcon(1)
                        }
                        resultList.add(model)
                        model = null
                        index++
                    }
                    adapter?.setData(resultList)
                    adapter?.notifyDataSetChanged()
                }

                "06" -> {
                    var index = 0
                    while (index < 4) {
                        var model: PyorderResultModel? = PyorderResultModel()
                        model!!.setName(stepNames.get(index))
                        // index < 3 gives 0,0,0,1.
                        if (index < 3) {
                            model.setStep(0)
                            model.setIcon(0)
                        } else {
                            model.setStep(1)
                            model.setIcon(1)
                        }
                        resultList.add(model)
                        model = null
                        index++
                    }
                    adapter?.setData(resultList)
                    adapter?.notifyDataSetChanged()
                }

                "20" -> {
                    var index = 0
                    while (index < 4) {
                        var model: PyorderResultModel? = PyorderResultModel()
                        model!!.setName(stepNames.get(index))
                        // The loop stops after index 3, so index < 5 is true for every row and all
                        // four get 0, giving 0,0,0,0.
                        if (index < 5) {
                            model.setStep(0)
                            model.setIcon(0)
                        } else {
                            model.setStep(1)
                            model.setIcon(1)
                        }
                        resultList.add(model)
                        model = null
                        index++
                    }
                    adapter?.setData(resultList)
                    adapter?.notifyDataSetChanged()
                }

                "31" -> {
                    var index = 0
                    while (index < 4) {
                        var model: PyorderResultModel? = PyorderResultModel()
                        model!!.setName(stepNames.get(index))
                        // Gives 0,2,1,1, with the value 2 on row 1.
                        if (index == 0) {
                            model.setStep(0)
                            model.setIcon(0)
                        } else if (index == 1) {
                            model.setStep(2)
                            model.setIcon(2)
                        } else {
                            model.setStep(1)
                            model.setIcon(1)
                        }
                        resultList.add(model)
                        model = null
                        index++
                    }
                    adapter?.setData(resultList)
                    adapter?.notifyDataSetChanged()
                }

                "32" -> {
                    var index = 0
                    while (index < 4) {
                        var model: PyorderResultModel? = PyorderResultModel()
                        model!!.setName(stepNames.get(index))
                        // Gives 0,0,2,1, with the value 2 on row 2.
                        if (index < 2) {
                            model.setStep(0)
                            model.setIcon(0)
                        } else if (index == 2) {
                            model.setStep(2)
                            model.setIcon(2)
                        } else {
                            model.setStep(1)
                            model.setIcon(1)
                        }
                        resultList.add(model)
                        model = null
                        index++
                    }
                    adapter?.setData(resultList)
                    adapter?.notifyDataSetChanged()
                }

                "33" -> {
                    var index = 0
                    while (index < 4) {
                        var model: PyorderResultModel? = PyorderResultModel()
                        model!!.setName(stepNames.get(index))
                        // Gives 0,0,0,2. The final else is never reached because index never goes
                        // past 3.
                        if (index < 3) {
                            model.setStep(0)
                            model.setIcon(0)
                        } else if (index == 3) {
                            model.setStep(2)
                            model.setIcon(2)
                        } else {
                            model.setStep(1)
                            model.setIcon(1)
                        }
                        resultList.add(model)
                        model = null
                        index++
                    }
                    adapter?.setData(resultList)
                    adapter?.notifyDataSetChanged()
                }

                "40" -> {
                    var index = 0
                    while (index < 4) {
                        var model: PyorderResultModel? = PyorderResultModel()
                        model!!.setName(stepNames.get(index))
                        // Builds the same 0,0,0,2 rows as "33".
                        if (index < 3) {
                            model.setStep(0)
                            model.setIcon(0)
                        } else if (index == 3) {
                            model.setStep(2)
                            model.setIcon(2)
                        } else {
                            model.setStep(1)
                            model.setIcon(1)
                        }
                        resultList.add(model)
                        model = null
                        index++
                    }
                    adapter?.setData(resultList)
                    adapter?.notifyDataSetChanged()
                }

                else -> adapter?.notifyDataSetChanged()
            }
        } else {
            // On failure the list is not cleared, so the previous rows stay on screen under the
            // toast.
            toastShow(result.message)
        }
    }
}
