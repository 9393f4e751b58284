/*
 * Inflates fragment_seller for a balance-purchase page and pairs it with a
 * BPurchaseLifecyclePresenter. The presenter receives this fragment as its view together with a
 * lifecycle provider bound to this fragment. The presenter is rebuilt in onViewCreated, so the
 * instance in use carries the provider set during construction.
 */
package com.fentavio.app.activity.buy.balancepurchase.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.fentavio.app.R
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.util.LogUtil
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.LifecycleProvider

class TwoFragment : BaseFragment<BPurchaseLifecyclePresenter>(), BPurchaseThirdView {
    override fun getFragmentObject(): BaseFragment<BPurchaseLifecyclePresenter> {
        return this
    }

    private val logUtil = LogUtil.getInstance()

    override fun createPresenter(): RxLifecycleBase? {
        return newPresenter()
    }

    /**
     * Set in the init block to a provider tied to this fragment's lifecycle events and read by
     * newPresenter.
     */
    private var lifecycleProvider: LifecycleProvider<Lifecycle.Event>? = null
    protected fun newPresenter(): BPurchaseLifecyclePresenter {
        return BPurchaseLifecyclePresenter(this, lifecycleProvider)
    }
    private var presenter: BPurchaseLifecyclePresenter = newPresenter()

    /**
     * Runs after the field initializers declared above it, including presenter, so those
     * initializers see lifecycleProvider as null.
     */
    init {
        lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_seller, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Recreated here because the lifecycle provider was still null when the field was initialized
        presenter = newPresenter()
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
