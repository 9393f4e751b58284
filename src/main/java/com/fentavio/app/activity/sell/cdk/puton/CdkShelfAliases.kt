package com.fentavio.app.activity.sell.cdk.puton

import com.fentavio.app.entity.CDKShelfBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Constant

/*
 * CDKShelflActivity's contract: it takes the shelf page as getListSuccess/getError, the names CDKShelfPresenter
 * reports to CDKShelfView as onShelfResult/showError; each hands on to the other.
 */
interface CdkShelfView : CDKShelfView {
    fun getError(msg: String?)
    fun getListSuccess(model: BaseModel<CDKShelfBean>?)
    override fun showError(value: String?) = getError(value)
    override fun onShelfResult(resultData: BaseModel<CDKShelfBean>?) = getListSuccess(resultData)
}

/** CDKShelflActivity's search by game link: the China area's saleKeyByUrl list, sent through putOnShelf. */
fun CDKShelfPresenter.saleKeyByUrl(gameUrl: String?, page: Int, sort: String, order: String) =
        putOnShelf(gameUrl, page, sort, order, Constant.AREA_CHINA)
