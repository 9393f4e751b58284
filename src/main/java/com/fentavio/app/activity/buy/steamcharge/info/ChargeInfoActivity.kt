/*
 * Shows a static info screen whose R.id.qun text is the qun string resource formatted with
 * Config.getQQ(); tapping the back image finishes the activity, and no presenter call is made
 * here.
 */
package com.fentavio.app.activity.buy.steamcharge.info

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.fentavio.app.R
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil

class ChargeInfoActivity : BaseActivity(),ChargeInfoView {
    private val logUtil = LogUtil.getInstance()
    private fun initView(){
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.qun).text=String.format(resources.getString(R.string.qun),Config.getQQ())
    }

    protected fun buildPresenter(): ChargeInfoPresenter {
        return ChargeInfoPresenter(this,this)
    }

    /**
     * Each call to buildPresenter creates a new ChargeInfoPresenter; this activity keeps no
     * reference to it.
     */
    override fun createPresenter(): BasePresenter {
        return buildPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_info)
        initView()
    }
}
