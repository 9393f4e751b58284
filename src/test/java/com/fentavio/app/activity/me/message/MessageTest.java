package com.fentavio.app.activity.me.message;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.activity.common.login.SmsLogin;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.activity.me.message.detail.MessageDetailActivity;
import com.fentavio.app.activity.me.message.info.MessageActivity;
import com.fentavio.app.activity.me.message.push.PushMsgActivity;
import com.fentavio.app.activity.me.message.wechat.WechatBindActivity;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.widget.button.CustomToggleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Me -> WeChat push: the user's push switches (changed and stored) and WeChat binding code; Me -> messages: the read messages and one opened. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        StandInServer.start();
        Engine.reset();
        SmsLogin.as("13800000001");
        main = Screens.open();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String config(String field) {
        return Engine.records("msgConfigs").stream().filter(c -> c.get("userId").getAsString().equals("1001"))
                .findFirst().get().get(field).getAsString();
    }

    @Test
    public void pushSettingsShowTheUsersSwitchesStoreTheirChangesAndTheBindingCodeIsCopied() throws Exception {
        Screens.tap(main, R.id.pyWeixin);
        PushMsgActivity push = Screens.next(main, PushMsgActivity.class);
        TextView bound = push.findViewById(R.id.tvWeiXin);
        Waits.until("the push settings are loaded", () -> "已绑定".contentEquals(bound.getText()));
        assertTrue(((CustomToggleView) push.findViewById(R.id.onOffView)).isChecked());
        assertFalse(((CustomToggleView) push.findViewById(R.id.onOffViewTwo)).isChecked());
        assertEquals(View.VISIBLE, push.findViewById(R.id.onOffViewTwo).getVisibility());
        Screens.tap(push, R.id.onOffView);
        Waits.until("the app switch is stored off", () -> "1".equals(config("appFlag")));
        long end = System.currentTimeMillis() + 2500; // the screen drops a WeChat switch tap within 2 s of the answer
        Waits.until("the answer is taken and 2 s pass", () -> System.currentTimeMillis() > end);
        Screens.tap(push, R.id.onOffViewTwo);
        Waits.until("the WeChat switch is stored on", () -> "0".equals(config("wcFlag")));
        assertEquals("1", config("appFlag"));

        Screens.tap(push, R.id.wxLayout);
        WechatBindActivity bind = Screens.next(push, WechatBindActivity.class);
        TextView code = bind.findViewById(R.id.tvCode);
        Waits.until("the binding code is shown", () -> "WX-7351".contentEquals(code.getText()));
        Screens.tap(bind, R.id.goCopy);
        ClipboardManager clip = (ClipboardManager) bind.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WX-7351", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // a user with no settings yet: they are made on the first ask, unbound, and a binding code of its own
        PushMsgActivity fresh = MeTab.tap("seed-token-2001", R.id.pyWeixin);
        Waits.until("the new settings are shown", () -> "开启微信通知".contentEquals(((TextView) fresh.findViewById(R.id.tvWeiXin)).getText()));
        assertTrue(((CustomToggleView) fresh.findViewById(R.id.onOffView)).isChecked());
        Screens.tap(fresh, R.id.wxLayout);
        TextView newCode = Screens.next(fresh, WechatBindActivity.class).findViewById(R.id.tvCode);
        Waits.until("the new user's binding code is shown", () -> newCode.getText().toString().matches("WX-\\d{4}"));
    }

    @Test
    public void theReadMessagesAreListedNewestFirstAndTheFirstOpens() throws Exception {
        Screens.tap(main, R.id.msgLayout);
        MessageActivity messages = Screens.next(main, MessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.m_recycler_view);
        long read = Engine.records("pushMessages").stream()
                .filter(m -> m.get("userId").getAsString().equals("1001") && m.get("status").getAsInt() == 1).count();
        Waits.until("the messages are listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == read
                && list.getChildCount() > 0);
        assertEquals("提现到账", text(list.getChildAt(0).findViewById(R.id.item_type)));
        assertEquals("您的提现 50.00 元已到账,请在余额明细中查看", text(list.getChildAt(0).findViewById(R.id.item_title)));
        Waits.aMoment();
        list.getChildAt(0).performClick();
        MessageDetailActivity detail = Screens.next(messages, MessageDetailActivity.class);
        assertEquals("提现到账", text(detail.findViewById(R.id.tvTitle)));
        assertEquals("您的提现 50.00 元已到账", text(detail.findViewById(R.id.tvContent)));
    }
}
