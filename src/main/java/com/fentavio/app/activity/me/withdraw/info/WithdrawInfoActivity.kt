/*
 * Shows a withdrawal information screen: it inflates its layout, makes the back image close the
 * screen, and fills a text view with a resource string formatted with Config.getQQ(). The
 * presenter that the base class asks for is built by newPresenter.
 */
package com.fentavio.app.activity.me.withdraw.info

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.fentavio.app.R
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import kotlinx.android.synthetic.main.activity_withdraw_info.*

class WithdrawInfoActivity : BaseActivity(),WithdrawInfoView{
    private val log: LogUtil =  LogUtil.getInstance()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_info)
        // Runs after setContentView, because the synthetic view references resolve only once the
        // layout is inflated.
        initViews()
    }

    private fun initViews(){
        (imgBack as ImageView).setOnClickListener { finish() }
        (qun as TextView).text = String.format(resources.getString(R.string.qun),Config.getQQ())
    }

    protected fun newPresenter(): WithdrawInfoPresenter {
        return WithdrawInfoPresenter(this,this)
    }

    override fun createPresenter(): BasePresenter {
        return newPresenter()
    }
}
