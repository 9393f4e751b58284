/*
 * Shows the fragment's loading dialog, if one is set, when TokenLoginClickListener posts it for
 * the ARS_AREA branch.
 */
package com.fentavio.app.fragment.sell.main

class ShowLoadingRunnableArs constructor(private val listener: TokenLoginClickListener) : Runnable {

    override fun run() {
        listener.fragment.dialogLoad?.show()
    }
}
