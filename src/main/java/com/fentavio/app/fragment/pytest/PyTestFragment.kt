/*
 * A fragment shell that inflates the fragment_pytest layout, pairs itself with a PytestPresenter
 * as its view, and implements the tab listener with empty callbacks. After the view is created it
 * runs initData, which has no body. When the view is torn down it empties its view cache.
 */
package com.fentavio.app.fragment.pytest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.androidkun.xtablayout.XTabLayout
import com.fentavio.app.R
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.util.LogUtil

class PyTestFragment : BaseFragment<PytestPresenter>(), XTabLayout.OnTabSelectedListener, PytestView {

    private var presenter = initPresenter()
    private val names = mutableListOf<String>()
    private var viewCache: HashMap<Int, View>? = null
    private var logUtil = LogUtil.getInstance()


    /**
     * Each call builds a new PytestPresenter through initPresenter, separate from the instance
     * held in the presenter field.
     */
    override fun createPresenter(): RxLifecycleBase = initPresenter()

    protected fun initPresenter(): PytestPresenter = PytestPresenter(this)

    override fun getFragmentObject(): BaseFragment<PytestPresenter> = this

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_pytest, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData()
    }

    private fun initData() {

    }


    override fun onTabSelected(tab: XTabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: XTabLayout.Tab?) {

    }

    override fun onTabReselected(tab: XTabLayout.Tab?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Does nothing when no cache map exists; otherwise it empties the map and keeps it.
     */
    fun clearViewCache() {
        if (null != viewCache) {
            viewCache?.clear()
        }
    }

    companion object

}
