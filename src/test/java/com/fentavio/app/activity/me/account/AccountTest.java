package com.fentavio.app.activity.me.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.activity.common.login.SmsLogin;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.activity.me.account.bind.AccountExchangeActivity;
import com.fentavio.app.activity.me.account.logout.AccountLogoutActivity;
import com.fentavio.app.activity.me.account.main.AccountMinActivity;
import com.fentavio.app.activity.me.setting.SettingActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me -> settings -> account: changing the bound phone, and applying to close the account (SMS code behind a picture code). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String PHONE = "13800000001";

    @Before
    public void loggedIn() throws Exception {
        StandInServer.start();
        Engine.reset();
        SmsLogin.as(PHONE);
    }

    private static AccountMinActivity accountMenu() {
        MainActivity main = Screens.open();
        Screens.tap(main, R.id.pySetting);
        SettingActivity settings = Screens.next(main, SettingActivity.class);
        Screens.tap(settings, R.id.accountLayout);
        return Screens.next(settings, AccountMinActivity.class);
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String smsCode(String phone) throws Exception {
        Waits.until("the SMS code sent to " + phone, () -> Engine.lastSmsCode(phone) != null);
        return Engine.lastSmsCode(phone);
    }

    /** Types a wrong SMS code and confirms (refused), then the one sent to the phone. */
    private static void wrongThenRightCode(Activity screen, int input, int confirm, String phone) throws Exception {
        int refusals = Waits.toasts().split("验证码错误").length;
        String sent = smsCode(phone);
        type(screen.getWindow().getDecorView(), input, sent.equals("000001") ? "123123" : "000001");
        Screens.tap(screen, confirm);
        Waits.until("the wrong code is refused", () -> Waits.toasts().split("验证码错误").length > refusals);
        type(screen.getWindow().getDecorView(), input, sent);
        Screens.tap(screen, confirm);
    }

    private static JsonObject user(String id) {
        for (JsonObject u : Engine.records("users")) {
            if (id.equals(u.get("id").getAsString())) {
                return u;
            }
        }
        throw new AssertionError("no user " + id);
    }

    @Test
    public void theBoundPhoneIsChangedAfterBothCodesAndOnlyTheCurrentPhoneGetsTheFirst() throws Exception {
        AccountMinActivity menu = accountMenu();
        Screens.tap(menu, R.id.nameLayout);
        AccountExchangeActivity screen = Screens.next(menu, AccountExchangeActivity.class);
        View root = screen.getWindow().getDecorView();

        type(root, R.id.oldPhone, "13800000002");
        Screens.tap(screen, R.id.sendCode);
        SmsLogin.pictureCode(R.id.content);
        assertNull("no 注销账号 code field", ShadowDialog.getLatestDialog().findViewById(R.id.code));
        assertTrue(Waits.toasts().contains("请输入当前平台正确的手机号码"));
        assertEquals(null, Engine.lastSmsCode("13800000002"));

        type(root, R.id.oldPhone, PHONE);
        Screens.tap(screen, R.id.sendCode);
        SmsLogin.pictureCode(R.id.content);
        wrongThenRightCode(screen, R.id.oldCode, R.id.next, PHONE);
        Waits.until("the new phone step", () -> screen.findViewById(R.id.nameLayout).getVisibility() == View.GONE);

        type(root, R.id.newPhone, "13900000009");
        Screens.tap(screen, R.id.sendNewCode);
        SmsLogin.pictureCode(R.id.content);
        wrongThenRightCode(screen, R.id.newCode, R.id.enter, "13900000009");
        Waits.until("the screen closes", screen::isFinishing);
        assertTrue(Waits.toasts().contains("更改手机号码成功"));
        assertEquals("13900000009", user("1001").get("mobile").getAsString());
    }

    @Test
    public void closingTheAccountStoresOneApplicationAndRefusesASecond() throws Exception {
        AccountMinActivity menu = accountMenu();
        Screens.tap(menu, R.id.logOutLayout);
        AccountLogoutActivity screen = Screens.next(menu, AccountLogoutActivity.class);
        View root = screen.getWindow().getDecorView();
        assertEquals("the phone and code wait in the hidden input step", View.GONE, screen.findViewById(R.id.inputLayout).getVisibility());
        Screens.tap(screen, R.id.applyButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.inputLayout).getVisibility());

        type(root, R.id.oldPhone, PHONE);
        Screens.tap(screen, R.id.next);
        assertTrue(Waits.toasts().contains("输入短信验证码不为空"));
        Screens.tap(screen, R.id.sendCode);
        SmsLogin.pictureCode(R.id.code);
        assertNull("no 更换手机 code field", ShadowDialog.getLatestDialog().findViewById(R.id.content));
        wrongThenRightCode(screen, R.id.oldCode, R.id.next, PHONE);
        Waits.until("the application is accepted", () -> Waits.toasts().contains("注销申请已提交,等待审核"));
        List<JsonObject> applications = Engine.records("cancellations");
        assertEquals(1, applications.size());
        assertEquals("1001", applications.get(0).get("userId").getAsString());
        assertEquals(PHONE, applications.get(0).get("mobile").getAsString());

        // a second application, with a new code once the send button's minute is over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Screens.tap(screen, R.id.sendCode);
        SmsLogin.pictureCode(R.id.code);
        type(root, R.id.oldCode, smsCode(PHONE));
        Screens.tap(screen, R.id.next);
        Waits.until("a second application is refused", () -> Waits.toasts().contains("请勿重复提交"));
        assertEquals(1, Engine.records("cancellations").size());
    }
}
