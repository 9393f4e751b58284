/*
 * Callbacks that KycOnePresenter uses to report the picked document type, the submit result and
 * network errors.
 */
package com.fentavio.app.activity.me.withdraw.kycone;

import com.fentavio.app.entity.base.BaseModel;

public interface KycOneView {

   void onTypeSelected(String cardType,int position);
   void showError(String error);
   void showSubmitResult(BaseModel<Object> model);



}
