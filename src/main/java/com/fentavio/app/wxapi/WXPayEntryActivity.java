/*
 * Shows a result layout while receiving the WeChat Open SDK's payment callbacks.
 * IWXAPI.handleIntent routes each incoming intent to onResp, which finishes the activity on every
 * outcome and, only on a successful payment, first posts an EventBus event carrying the cached
 * payment source.
 */
package com.fentavio.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.Util;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

  private IWXAPI wxApi;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pay_result);
    wxApi = WXAPIFactory.createWXAPI(this, Constant.WX_PAY_APP);
    wxApi.handleIntent(getIntent(), this);
  }

  @Override protected void onNewIntent(Intent intent) {

    super.onNewIntent(intent);

    // Keeps getIntent in step with the latest delivery.
    setIntent(intent);

    wxApi.handleIntent(intent, this);

  }

  @Override public void onReq(BaseReq req) {

  }

  @Override public void onResp(BaseResp resp) {
    // Non-payment responses, cancellations, communication errors and other codes all just close
    // the activity.
    if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
      if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
        finish();
      } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
        finish();
      } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
        // The cached source is read before it is cleared, so the event still carries the value.
        String fromType = (String) Util.readObject(BaseApplication.a(), "WX_PAY_FROM_TYPE");
        // The entry is cleared once read, and only when it exists.
        if (Util.isExistDataCache(BaseApplication.a(), "WX_PAY_FROM_TYPE")) {
          Util.clearDataCache(BaseApplication.a(), "WX_PAY_FROM_TYPE");
        }
        EventBus.getDefault().post(new MessageEvent("USER_WX_PAY_SUCCESS", fromType));
        finish();
      } else {
        finish();
      }
    } else {
      finish();
    }
  }
}
