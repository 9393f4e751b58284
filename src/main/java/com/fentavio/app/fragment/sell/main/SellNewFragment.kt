package com.fentavio.app.fragment.sell.main

import android.widget.Button
import android.widget.ProgressBar
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.widget.loadingdialog.LoadingDialog

/**
 * The newer sell screen's Steam token step, as TokenLoginClickListener and the ShowLoadingRunnables
 * use it: the Steam login typed so far, the area, the token dialog's button and progress bar, the
 * loading dialog, and the presenter that sends the token login (set by whoever hosts the step).
 */
class SellNewFragment : BaseFragment<SellNewPresenter>() {
    var steamAccount: String? = null
    var steamPassword: String? = null
    var steamToken: String? = null
    var area: String? = null
    var dialogLoad: LoadingDialog? = null
    var tokenButton: Button? = null
    var progressBar: ProgressBar? = null
    lateinit var presenter: SellNewPresenter

    override fun createPresenter(): RxLifecycleBase? {
        return if (this::presenter.isInitialized) presenter else null
    }
}
