package com.fentavio.app.activity.common.login;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Engine;

/** Logs in the way a person does on the SMS screen: phone, send code, the code the stand-in sent, consent, login. */
public final class SmsLogin {
    private SmsLogin() {
    }

    /** Logs in on a fresh LoginActivity; e.g. SmsLogin.as("13800000001") for the stand-in's seed buyer. */
    public static void as(String phone) throws Exception {
        on(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
    }

    /** Logs in on this screen and waits until it closes (token and user stored, USER_LOGIN posted); a phone with no
     *  account first answers the picture code the screen asks for (its first login creates the user). */
    public static void on(LoginActivity screen, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.phone)).setText(phone);
        Waits.aMoment();
        screen.findViewById(R.id.sendCode).performClick();
        Waits.until("the SMS code is sent or a picture code asked", () -> Engine.lastSmsCode(phone) != null || picture(R.id.etcode) != null);
        if (Engine.lastSmsCode(phone) == null) {
            pictureCode(R.id.etcode);
        }
        Waits.until("the SMS code is sent", () -> Engine.lastSmsCode(phone) != null);
        ((EditText) screen.findViewById(R.id.phoneCode)).setText(Engine.lastSmsCode(phone));
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        Waits.aMoment();
        screen.findViewById(R.id.login).performClick();
        Waits.until("the login screen closes", screen::isFinishing);
    }

    /** The picture code's dialog (with this code input) when it shows. */
    private static Dialog picture(int input) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(input) != null ? d : null;
    }

    /** Waits for the picture-code dialog, types the code of the picture the stand-in drew into it and confirms. */
    public static void pictureCode(int input) throws Exception {
        Waits.until("the picture code is asked", () -> picture(input) != null);
        Dialog dialog = picture(input);
        List<JsonObject> drawn = Engine.records("captchas");
        ((EditText) dialog.findViewById(input)).setText(drawn.get(drawn.size() - 1).get("code").getAsString());
        Waits.aMoment();
        dialog.findViewById(R.id.ok).performClick();
    }
}
