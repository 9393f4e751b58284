/*
 * Shows the fragment's loading dialog, if one is set, when TokenLoginClickListener posts it for
 * the RU_AREA branch.
 */
package com.fentavio.app.fragment.sell.main

class ShowLoadingRunnableRu constructor(private val listener: TokenLoginClickListener) : Runnable {

    override fun run() {
        listener.fragment.dialogLoad?.show()
    }
}
