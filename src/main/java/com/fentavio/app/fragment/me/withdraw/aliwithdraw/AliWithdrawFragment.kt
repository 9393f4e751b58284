/*
 * Supplies the fragment_ali_withdraw layout as this fragment's view and acts as the
 * AliWithdrawView for an AliWithdrawPresenter, which it builds while being constructed and passes
 * itself to. Once the view exists, onViewCreated runs initView.
 */
package com.fentavio.app.fragment.me.withdraw.aliwithdraw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fentavio.app.R
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.util.LogUtil

class AliWithdrawFragment : BaseFragment<AliWithdrawPresenter>(),AliWithdrawView {
    companion object {
        const  val TAG = "AliWithdrawFragment"
    }

    private var log = LogUtil.getInstance()
    /**
     * The presenter is built in the field initializer, so it exists before any lifecycle callback
     * runs.
     */
    private var presenter = createPresenter()
    override fun getFragmentObject(): BaseFragment<AliWithdrawPresenter> {
        return this
    }

    override fun createPresenter(): AliWithdrawPresenter {
        return AliWithdrawPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return  inflater.inflate(R.layout.fragment_ali_withdraw, container, false)
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
    }

    private fun initView(){

    }
}
