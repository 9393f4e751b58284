package com.fentavio.app.activity.me.user;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.fentavio.app.plugin.imageselector.ImageSelectorActivity;
import com.fentavio.app.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me -> settings -> profile: a new avatar, nickname and signature are stored and shown; the length and word rules. */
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

    @Test
    public void aTypedSignatureStaysWhenTheUserComesBack() throws Exception {
        Screens.tap(profile, R.id.signLayout);
        ActivityController<UpdateSignActivity> screen = Robolectric.buildActivity(UpdateSignActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        EditText sign = loaded(screen.get().findViewById(R.id.editName));
        sign.setText("周末一起开黑");
        screen.pause().resume();   // back from another app before submitting
        assertEquals("周末一起开黑", loaded(sign).getText().toString());
    }

    /** A small picture written where a picker or the crop screen would write it. */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aPickedAndCroppedPictureIsUploadedAndBecomesTheAvatar() throws Exception {
        // A phone where the app was given access to all files, which the picker asks for.
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(profile.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                profile.getApplicationInfo().uid, profile.getPackageName(), AppOpsManager.MODE_ALLOWED);
        String before = stored("avatar");
        Screens.tap(profile, R.id.user);
        Dialog sheet = ShadowDialog.getLatestDialog();
        Waits.aMoment();
        assertNull("相册 is the photo sheet's, not the page's", profile.findViewById(R.id.album));
        assertFalse("the page goes back by 返回; no second back image shows", profile.findViewById(R.id.imgBack).isShown());
        sheet.findViewById(R.id.album).performClick();
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File picked = picture(new File(ImageSelectorActivity.cacheDir(profile), "pick.png"));
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                ImageSelectorActivity.SELECT_RESULT, new ArrayList<>(Collections.singletonList(picked.getPath()))));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Waits.aMoment();
        sheet.findViewById(R.id.ok).performClick();
        Waits.until("the new avatar is stored", () -> !String.valueOf(before).equals(stored("avatar")));
        Waits.until("the screen keeps the new avatar", () -> stored("avatar").equals(Config.getLoginAvator()));
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(stored("avatar")).build()).execute()) {
            assertTrue(served.isSuccessful() && served.body().bytes().length > 0);
        }
    }
}
