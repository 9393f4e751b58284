package com.fentavio.app.activity.me.account;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.activity.common.login.SmsLogin;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.activity.me.account.logout.AccountLogoutActivity;
import com.fentavio.app.activity.me.account.main.AccountMinActivity;
import com.fentavio.app.activity.me.setting.SettingActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Me -> settings -> account: applying to close the account (an SMS code behind a picture code). */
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

    /** Waits for the picture-code dialog, types a code into it and confirms. */
    private static void pictureCode(int input) throws Exception {
        Waits.until("the picture code is asked", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(input) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(input)).setText("k7mq");
        Waits.aMoment();
        dialog.findViewById(R.id.ok).performClick();
    }

    private static String smsCode(String phone) throws Exception {
        Waits.until("the SMS code sent to " + phone, () -> Engine.lastSmsCode(phone) != null);
        return Engine.lastSmsCode(phone);
    }

    @Test
    public void closingTheAccountStoresOneApplicationAndRefusesASecond() throws Exception {
        AccountMinActivity menu = accountMenu();
        Screens.tap(menu, R.id.logOutLayout);
        AccountLogoutActivity screen = Screens.next(menu, AccountLogoutActivity.class);
        View root = screen.getWindow().getDecorView();
        Screens.tap(screen, R.id.applyButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.inputLayout).getVisibility());

        type(root, R.id.oldPhone, PHONE);
        Screens.tap(screen, R.id.next);
        assertTrue(Waits.toasts().contains("输入短信验证码不为空"));
        Screens.tap(screen, R.id.sendCode);
        pictureCode(R.id.code);
        type(root, R.id.oldCode, smsCode(PHONE));
        Screens.tap(screen, R.id.next);
        Waits.until("the application is accepted", () -> Waits.toasts().contains("注销申请已提交,等待审核"));
        List<JsonObject> applications = Engine.records("cancellations");
        assertEquals(1, applications.size());
        assertEquals("1001", applications.get(0).get("userId").getAsString());
        assertEquals(PHONE, applications.get(0).get("mobile").getAsString());

        Screens.tap(screen, R.id.next);
        Waits.until("a second application is refused", () -> Waits.toasts().contains("请勿重复提交"));
        assertEquals(1, Engine.records("cancellations").size());
    }
}
