/*
 * Receives callbacks from the WeChat Open SDK and then closes itself. onCreate and onNewIntent
 * pass the launching intent to IWXAPI.handleIntent, which calls back onReq or onResp. Requests are
 * just dismissed; responses are logged, and a mini-program launch response also posts an EventBus
 * message carrying a cached payment source value.
 */
package com.fentavio.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

  private static String TAG = WXEntryActivity.class.getSimpleName();

  private IWXAPI wxApi;

  private WXEntryHandler handler;

  private LogUtil logger = LogUtil.getInstance();

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The false argument turns off the SDK's signature check.
    wxApi = WXAPIFactory.createWXAPI(this, Constant.WX_PAY_APP, false);
    handler = new WXEntryHandler(this);
    // Any exception from handling the intent is printed, and the activity stays open.
    try {
      wxApi.handleIntent(getIntent(), this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes getIntent return the new intent rather than the one the activity was created
    // with.
    setIntent(intent);
    wxApi.handleIntent(intent, this);
  }

  @Override public void onReq(BaseReq baseReq) {
    // Every request type finishes the activity.
    switch (baseReq.getType()) {
      default:
        finish();
        break;
    }
  }

  @Override public void onResp(BaseResp resp) {
    logger.i("汇付微信支付返回Code:" + resp.errCode + "  type:" + resp.getType());
    // Both cases fall through without action, so every result code reaches the type checks below.
    switch (resp.errCode) {
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        break;
      case BaseResp.ErrCode.ERR_OK:
        break;
    }
    if (resp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
      // The type check above guarantees this cast matches the response class.
      SubscribeMessage.Resp sendResp = (SubscribeMessage.Resp) resp;
      String result = String.format("openid=%s\ntemplate_id=%s\nscene=%d\naction=%s\nreserved=%s", sendResp.openId,
          sendResp.templateID, sendResp.scene, sendResp.action, sendResp.reserved);
      logger.i(result);
    }
    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
      //此处用于汇付微信支付回调处理
      WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
      String extraData = String.format("openid=%s\nextMsg=%s\nerrStr=%s", launchMiniProResp.openId,
          launchMiniProResp.extMsg, launchMiniProResp.errStr);
      logger.i(extraData);
      // The value stored earlier under this key becomes the event's payload; the event is posted
      // whatever errCode the response carries.
      String data = (String) Util.readObject(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE");
      logger.i(data);
      EventBus.getDefault().post(new MessageEvent("USER_HF_WX_PAY_SUCCESS", data));
      logger.i("汇付微信支付成功，广播通知");
    }
    // Every response ends the activity, so it does not stay visible after a callback.
    finish();
  }



  /**
   * Holds the activity only through a WeakReference, so a queued message cannot keep a finished
   * activity in memory; handleMessage ignores every message.
   */
  private static class WXEntryHandler extends Handler {

    //使用弱引用避免Handler泄露
    private final WeakReference<WXEntryActivity> activityRef;

    public WXEntryHandler(WXEntryActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override public void handleMessage(Message msg) {
    }
  }
}
