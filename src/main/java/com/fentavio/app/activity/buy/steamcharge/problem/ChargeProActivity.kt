/*
 * Shows a fixed help layout whose only action is a back icon that closes the activity;
 * createPresenter builds a ChargeProPresenter bound to this activity as its view.
 */
package com.fentavio.app.activity.buy.steamcharge.problem

import android.os.Bundle
import android.widget.ImageView
import com.fentavio.app.R
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.util.LogUtil

class ChargeProActivity : BaseActivity(), ChargeProView {

    var log = LogUtil.getInstance()

    override fun createPresenter(): ChargeProPresenter {
        return ChargeProPresenter(this, this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_pro)
        initView()
    }


    /**
     * finish() pops this screen, so the user returns to whatever activity started it.
     */
    private fun initView() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
    }

}
