/*
 * Inflates fragment_buy for a balance-purchase page and pairs it with a BPurchaseDataPresenter
 * that takes this fragment as its view.
 */
package com.fentavio.app.activity.buy.balancepurchase.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fentavio.app.R
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.util.LogUtil

class OneFragment : BaseFragment<BPurchaseDataPresenter>(), BPurchaseSecondView {
    override fun getFragmentObject(): BaseFragment<BPurchaseDataPresenter> {
        return this
    }

    private val logUtil = LogUtil.getInstance()

    override fun createPresenter(): RxLifecycleBase? {
        return newPresenter()
    }

    protected fun newPresenter(): BPurchaseDataPresenter {
        return BPurchaseDataPresenter(this)
    }
    /**
     * Built once during construction. createPresenter calls newPresenter again, so it returns an
     * instance separate from this field.
     */
    private val presenter: BPurchaseDataPresenter = newPresenter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_buy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs after onCreateView, so both helpers can look up views in the inflated layout.
        setupViews()
        setupListeners()
    }

    private fun setupViews(){

    }

    private fun setupListeners(){

    }

    companion object {

    }
}
