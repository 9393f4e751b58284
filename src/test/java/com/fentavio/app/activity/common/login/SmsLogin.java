package com.fentavio.app.activity.common.login;

import android.widget.CheckBox;
import android.widget.EditText;

import com.fentavio.app.R;
import com.fentavio.app.Waits;

import org.robolectric.Robolectric;

import standin.Engine;

/** Logs in the way a person does on the SMS screen: phone, send code, the code the stand-in sent, consent, login. */
public final class SmsLogin {
    private SmsLogin() {
    }

    /** Logs in on a fresh LoginActivity; e.g. SmsLogin.as("13800000001") for the stand-in's seed buyer. */
    public static void as(String phone) throws Exception {
        on(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
    }

    /** Logs in on this screen and waits until it closes (token and user stored, USER_LOGIN posted). */
    public static void on(LoginActivity screen, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.phone)).setText(phone);
        Waits.aMoment();
        screen.findViewById(R.id.sendCode).performClick();
        Waits.until("the SMS code is sent", () -> Engine.lastSmsCode(phone) != null);
        ((EditText) screen.findViewById(R.id.phoneCode)).setText(Engine.lastSmsCode(phone));
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        Waits.aMoment();
        screen.findViewById(R.id.login).performClick();
        Waits.until("the login screen closes", screen::isFinishing);
    }
}
