/*
 * Shows a fixed tip screen about balance. It inflates its layout, fills one text view from a
 * formatted string resource and wires the back icon to close the activity.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.tip

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.fentavio.app.R
import com.fentavio.app.activity.sell.cdk.selllist.CommonEmptyPresenter
import com.fentavio.app.activity.sell.cdk.selllist.CommonEmptyView
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil

class TipBalanceinfoActivity: BaseActivity(), CommonEmptyView {
    var log = LogUtil.getInstance()
    private lateinit var presenter: CommonEmptyPresenter

    override fun createPresenter(): CommonEmptyPresenter {
        return CommonEmptyPresenter(this, this)
    }

    /**
     * initView runs after setContentView because the findViewById calls inside it need the
     * inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tip_steam_balance)
        // R.string.qun is a format pattern, and the value from Config.getQQ() is placed into it
        // before the result is shown in the qq view.
        findViewById<TextView>(R.id.qq).text = String.format(resources.getString(R.string.qun),Config.getQQ())
        initView()
    }

    private fun initView() {
        presenter = createPresenter()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
    }


}
