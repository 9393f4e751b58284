package com.fentavio.app.activity.sell.cdk.putonlast

import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.CDKShelfCancelBean

/*
 * CDKShelfLastActivity's contract: it takes the sell result as onCancelResult/showError, the names
 * CDKShelfLastPresenter reports to CdkShelfLastView as startPutSuccess/getError; each hands on to the other.
 */
interface CDKShelfLastView : CdkShelfLastView {
    fun onCancelResult(data: BaseModel<CDKShelfCancelBean>?)
    fun showError(error: String?)
    override fun startPutSuccess(baseModel: BaseModel<CDKShelfCancelBean>?) = onCancelResult(baseModel)
    override fun getError(msg: String?) = showError(msg)
}

/** CDKShelfLastActivity's submit: the sell request CDKShelfLastPresenter sends (its endpoint takes no area or sync flag). */
fun CDKShelfLastPresenter.submit(gameId: String?, keys: String?, price: String?, area: String?, syncFlag: String?) =
        startSellCDK(gameId, keys, price)
