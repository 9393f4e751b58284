package com.fentavio.app.wxapi;

import com.fentavio.app.activity.me.about.AboutActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.service.GetuiIntentService;
import com.fentavio.app.util.Util;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The outside callbacks: WeChat's pay and mini-program answers become the app's events; a push click opens About. */
@RunWith(RobolectricTestRunner.class)
public class CallbacksTest {
    private final List<MessageEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aPaidWeChatAnswerTellsTheScreenThatAskedAndACancelTellsNone() {
        Util.saveObject(BaseApplication.a(), "CDKBuy", "WX_PAY_FROM_TYPE");
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancel = new PayResp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.onResp(cancel);
        assertTrue(cancelled.isFinishing());
        assertTrue(events.isEmpty());

        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp ok = new PayResp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        paid.onResp(ok);
        assertEquals("USER_WX_PAY_SUCCESS", events.get(0).getMessage());
        assertEquals("CDKBuy", events.get(0).getType());
        assertFalse(Util.isExistDataCache(BaseApplication.a(), "WX_PAY_FROM_TYPE"));
        assertTrue(paid.isFinishing());
    }

    @Test
    public void theMiniProgramPaymentAnswerTellsTheScreenThatAsked() {
        Util.saveObject(BaseApplication.a(), "CDKBuyerCn", "HF_WX_PAY_FROM_TYPE");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(new WXLaunchMiniProgram.Resp());
        assertEquals("USER_HF_WX_PAY_SUCCESS", events.get(0).getMessage());
        assertEquals("CDKBuyerCn", events.get(0).getType());
    }

    @Test
    public void aClickedPushNotificationOpensAbout() {
        GetuiIntentService service = Robolectric.buildService(GetuiIntentService.class).create().get();
        service.onNotificationMessageClicked(service, null);
        assertEquals(AboutActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }
}
