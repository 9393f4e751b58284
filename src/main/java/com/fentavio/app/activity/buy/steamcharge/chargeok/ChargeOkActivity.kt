/*
 * Shows a fixed confirmation screen: initData fills R.id.info from the charge_ok string resource
 * formatted with Config.getQQ(), and the back image is the only control, closing the screen.
 */
package com.fentavio.app.activity.buy.steamcharge.chargeok

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fentavio.app.R
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil

class ChargeOkActivity : BaseActivity(), View.OnClickListener,ChargeOkView {
    private val logUtil = LogUtil.getInstance()
    private lateinit var presenter: ChargeOkPresenter

    private fun initListeners() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
    }

    private fun initData() {
        presenter = buildPresenter()
        val template = resources.getString(R.string.charge_ok)
        // The template's format specifier receives the value of Config.getQQ(); a template with
        // more specifiers than arguments would make String.format throw.
        val formatted = String.format(template, Config.getQQ())
        val info = findViewById<TextView>(R.id.info)
        info.text = formatted
    }


    protected fun buildPresenter(): ChargeOkPresenter {
        return ChargeOkPresenter(this,this)
    }

    /**
     * Returns a new instance from buildPresenter, separate from the one that initData stores in
     * presenter.
     */
    override fun createPresenter(): BasePresenter {
        return buildPresenter()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.imgBack ->finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_ok)
        initListeners()
        initData()
    }

}
