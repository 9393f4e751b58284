package com.fentavio.app.activity.me.user;

import android.widget.EditText;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.activity.common.login.SmsLogin;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.activity.me.setting.SettingActivity;
import com.fentavio.app.activity.me.user.info.UserInfoActivity;
import com.fentavio.app.activity.me.user.nickname.UpdateNicknameActivity;
import com.fentavio.app.activity.me.user.usersign.UpdateSignActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Me -> settings -> profile: a new nickname and signature are stored and shown; the length and word rules. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private MainActivity main;
    private UserInfoActivity profile;

    @Before
    public void loggedIn() throws Exception {
        StandInServer.start();
        Engine.reset();
        SmsLogin.as("13800000001");
        main = Screens.open();
        Screens.tap(main, R.id.pySetting);
        SettingActivity settings = Screens.next(main, SettingActivity.class);
        Screens.tap(settings, R.id.user);
        profile = Screens.next(settings, UserInfoActivity.class);
    }

    /** The field once the screen's own load of the profile (a local request) has had time to fill it in. */
    private static EditText loaded(EditText field) throws Exception {
        long end = System.currentTimeMillis() + 500;
        Waits.until("the profile is loaded", () -> System.currentTimeMillis() > end);
        return field;
    }

    private static String stored(String field) {
        return Engine.records("users").get(0).get(field).getAsString();
    }

    @Test
    public void aNewNicknameIsStoredAndShownOnTheMeTab() throws Exception {
        Screens.tap(profile, R.id.nameLayout);
        UpdateNicknameActivity screen = Screens.next(profile, UpdateNicknameActivity.class);
        EditText name = loaded(screen.findViewById(R.id.editName));
        assertEquals("测试买家", name.getText().toString());
        name.setText("默认昵称七号");
        Screens.tap(screen, R.id.btn_submit);
        name.setText("夜");
        Screens.tap(screen, R.id.btn_submit);
        assertTrue(Waits.toasts().contains("昵称不能包含'默认昵称'字符"));
        assertTrue(Waits.toasts().contains("昵称必须2-15字符以内"));
        assertFalse(screen.isFinishing());

        name.setText(" 夜城行者 ");
        Screens.tap(screen, R.id.btn_submit);
        try { Waits.until("the nickname screen closes", screen::isFinishing); } catch (AssertionError e) { throw new AssertionError(Waits.toasts() + Engine.records("users").get(0), e); }
        assertEquals("夜城行者", stored("nickName"));
        TextView shown = main.findViewById(R.id.nickName);
        Waits.until("the Me tab shows the new nickname", () -> "夜城行者".contentEquals(shown.getText()));
    }

    @Test
    public void aNewSignatureIsStoredAndAShortOneRefused() throws Exception {
        Screens.tap(profile, R.id.signLayout);
        UpdateSignActivity screen = Screens.next(profile, UpdateSignActivity.class);
        EditText sign = loaded(screen.findViewById(R.id.editName));
        sign.setText("好玩");
        Screens.tap(screen, R.id.STSubmitButton);
        assertTrue(Waits.toasts().contains("签名必须4-15字符以内"));

        sign.setText("周末一起开黑");
        Screens.tap(screen, R.id.STSubmitButton);
        Waits.until("the signature screen closes", screen::isFinishing);
        assertEquals("周末一起开黑", stored("description"));
        TextView shown = main.findViewById(R.id.sign);
        Waits.until("the Me tab shows the signature", () -> "周末一起开黑".contentEquals(shown.getText()));
    }
}
