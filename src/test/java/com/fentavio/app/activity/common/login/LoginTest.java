package com.fentavio.app.activity.common.login;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.activity.common.welcome.WelcomeActivity;
import com.fentavio.app.util.Config;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS login reached from the Me tab: one-tap fails, "other login" opens the SMS screen; a wrong code, the form's checks; a new phone's picture code and first login; the onboarding pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13800000001";

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    private static <T> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity((Class) type, intent).setup().get();
    }

    @Test
    public void fromTheMeTabOneTapFailsAndTheSmsLoginStoresTheUserAndShowsTheNickname() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Waits.aMoment();
        ((RadioButton) main.findViewById(R.id.me)).performClick();
        Waits.aMoment();
        main.findViewById(R.id.userLayout).performClick();
        OneLoginGeTUIActivity oneTap = open(OneLoginGeTUIActivity.class, shadowOf(main).getNextStartedActivity());
        Waits.aMoment();
        assertFalse("the refused one-tap login closed its screen", oneTap.isFinishing());
        oneTap.findViewById(R.id.other_login_textview).performClick();
        LoginActivity sms = open(LoginActivity.class, shadowOf(oneTap).getNextStartedActivity());
        assertTrue(oneTap.isFinishing());

        SmsLogin.on(sms, PHONE);
        String token = Engine.records("users").get(0).get("token").getAsString();
        assertEquals(token, Config.getLoginToken());
        assertEquals("1001", Config.getUserId());
        assertEquals(PHONE, Config.getLoginPhone());
        TextView nickName = main.findViewById(R.id.nickName);
        Waits.until("the Me tab shows the nickname", () -> "测试买家".contentEquals(nickName.getText()));
    }

    @Test
    public void aWrongCodeAndAnIncompleteFormStoreNoToken() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(screen, R.id.sendCode, "", "");
        tap(screen, R.id.sendCode, "138 1234 567", "");
        tap(screen, R.id.login, PHONE, "123456");
        String toasts = Waits.toasts();
        assertTrue(toasts, toasts.contains(screen.getString(R.string.phone_empty)));
        assertTrue(toasts, toasts.contains(screen.getString(R.string.phone_error)));
        assertTrue(toasts, toasts.contains(screen.getString(R.string.sm_empty)));

        tap(screen, R.id.sendCode, PHONE, "");
        Waits.until("the SMS code is sent", () -> Engine.lastSmsCode(PHONE) != null);
        String wrong = Engine.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000";
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        tap(screen, R.id.login, PHONE, wrong);
        Waits.until("the refusal is shown", () -> Waits.toasts().contains("验证码错误"));
        assertEquals("", String.valueOf(Config.getLoginToken()).replace("null", ""));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theOnboardingPagesLeadToThirdPageStoreDontShowAgainAndCloseToMain() {
        // Started as the one-tap screens start it after a login (the one-tap stand-in refuses, so not from the tab).
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        welcome.findViewById(R.id.imageOne).performClick();
        assertEquals(View.GONE, welcome.findViewById(R.id.cl1).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.cl2).getVisibility());
        welcome.findViewById(R.id.goSteam).performClick();
        assertEquals(View.GONE, welcome.findViewById(R.id.cl2).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.cl3).getVisibility());
        ((CheckBox) welcome.findViewById(R.id.checkbox)).setChecked(true);
        welcome.findViewById(R.id.goBtnTwo).performClick();
        assertTrue(Config.getWelcome());
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPhoneWithNoAccountPassesThePictureCodeAndItsFirstLoginCreatesTheUser() throws Exception {
        String phone = "13900000077";
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog picture = pictureAsked(screen, phone);
        assertNull("a code was sent before the picture code", Engine.lastSmsCode(phone));
        picture.findViewById(R.id.ok).performClick();
        assertTrue(Waits.toasts().contains(screen.getString(R.string.pic_empty)));
        String drawn = Engine.records("captchas").get(0).get("code").getAsString();
        ((EditText) picture.findViewById(R.id.etcode)).setText(drawn.equals("0000") ? "1111" : "0000");
        Waits.aMoment();
        picture.findViewById(R.id.ok).performClick();
        Waits.until("the wrong picture code is refused", () -> Waits.toasts().contains("图形验证码错误"));
        assertNull(Engine.lastSmsCode(phone));

        picture = pictureAsked(screen, phone);
        ((EditText) picture.findViewById(R.id.etcode)).setText(Engine.records("captchas").get(1).get("code").getAsString());
        Waits.aMoment();
        picture.findViewById(R.id.ok).performClick();
        Waits.until("the SMS code is sent", () -> Engine.lastSmsCode(phone) != null);

        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        tap(screen, R.id.login, phone, Engine.lastSmsCode(phone));
        Waits.until("the login screen closes", screen::isFinishing);
        JsonObject created = Engine.records("users").stream().filter(u -> phone.equals(u.get("mobile").getAsString())).findFirst().get();
        assertEquals(created.get("token").getAsString(), Config.getLoginToken());
    }

    /** Asks for an SMS code for a phone with no account: the picture code's dialog, with a new picture. */
    private static Dialog pictureAsked(LoginActivity screen, String phone) throws Exception {
        int drawn = Engine.records("captchas").size();
        tap(screen, R.id.sendCode, phone, "");
        Waits.until("the picture code is asked", () -> Engine.records("captchas").size() > drawn && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.etcode) != null);
        Waits.aMoment();
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(LoginActivity screen, int id, String phone, String code) {
        ((EditText) screen.findViewById(R.id.phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.phoneCode)).setText(code);
        Waits.aMoment();
        screen.findViewById(id).performClick();
    }
}
