/*
 * Callbacks the super sale presenter uses to report an error message or a fetched publisher page.
 */
package com.fentavio.app.fragment.buy.supersale.main;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.SuperSalePubBean;

public interface SuperSaleView {

    //显示错误信息
    void showMessage(String msg);

    //显示列表
    void showList(BaseModelList<SuperSalePubBean> data);
}
