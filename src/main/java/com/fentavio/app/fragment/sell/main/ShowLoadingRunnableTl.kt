/*
 * Shows the fragment's loading dialog, if one is set, when TokenLoginClickListener posts it for
 * the TL_AREA branch.
 */
package com.fentavio.app.fragment.sell.main

class ShowLoadingRunnableTl constructor(private val listener: TokenLoginClickListener) : Runnable {

    override fun run() {
        listener.fragment.dialogLoad?.show()
    }
}
