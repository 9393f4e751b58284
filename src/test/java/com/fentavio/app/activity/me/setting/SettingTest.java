package com.fentavio.app.activity.me.setting;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.activity.common.login.SmsLogin;
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.activity.me.about.AboutActivity;
import com.fentavio.app.activity.me.contactus.ContactUsActivity;
import com.fentavio.app.activity.me.identity.IdentityActivity;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me -> settings: the logged-in header and logout, the version check and update offer, about, contact and help pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void loggedIn() throws Exception {
        StandInServer.start();
        Engine.reset();
        SmsLogin.as("13800000001");
    }

    private static SettingActivity settings(MainActivity main) {
        Screens.tap(main, R.id.pySetting);
        return Screens.next(main, SettingActivity.class);
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void logoutClearsTheLoginAndTheMeTabAsksToLogInAgain() throws Exception {
        MainActivity main = Screens.open();
        SettingActivity screen = settings(main);
        assertEquals("ID: 1001", text(screen.findViewById(R.id.userID)));
        Screens.tap(screen, R.id.exit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();
        assertTrue(Waits.toasts().contains("退出登录成功"));
        assertEquals("", Config.getLoginToken());
        assertEquals(View.GONE, screen.findViewById(R.id.exit).getVisibility());
        assertEquals("点击登录", text(screen.findViewById(R.id.nickname)));
        Waits.until("the Me tab shows the login prompt", () -> "点击登录".equals(text(main.findViewById(R.id.nickName))));
    }

    @Test
    public void versionCheckFindsTheAppAsNewAsTheStandInsNewestVersion() throws Exception {
        SettingActivity screen = settings(Screens.open());
        Screens.tap(screen, R.id.sevenLayout);
        String newest = String.valueOf(Engine.records("versions").stream()
                .mapToInt(v -> v.get("versionCode").getAsInt()).max().getAsInt());
        Waits.until("the newest version is known", () -> newest.equals(Config.getNewVersionCode()));
        Screens.tap(screen, R.id.sevenLayout);
        assertTrue(Waits.toasts().contains("当前已经最新版本"));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == null || shown.findViewById(R.id.dialog_version) == null);
    }

    @Test
    public void aNewerVersionIsOfferedAndOnceTheAppMayWriteFilesItsDownloadIsFetchedFromAMirror() throws Exception {
        JsonObject newest = Engine.records("versions").get(0);
        newest.addProperty("id", "2");
        newest.addProperty("versionNo", "2.34.0");
        newest.addProperty("versionCode", "71");
        newest.addProperty("updateDesc", "新版本");
        newest.addProperty("pyUrl", "https://files-one.example/fentavio.apk");
        Engine.store("versions", newest);
        SettingActivity screen = settings(Screens.open());
        // As on a phone where the app was not yet given access to all files.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(screen.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                screen.getApplicationInfo().uid, screen.getPackageName(), AppOpsManager.MODE_DEFAULT);
        Screens.tap(screen, R.id.sevenLayout);
        Waits.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_version) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("版本：2.34.0", text(update.findViewById(R.id.dialog_version)));
        assertEquals("大小：" + newest.get("appSize").getAsString(), text(update.findViewById(R.id.dialog_size)));
        assertEquals("新版本", text(update.findViewById(R.id.dialog_content)));
        Waits.aMoment();
        update.findViewById(R.id.tv_update).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.getAction());

        shadowOf(screen.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                screen.getApplicationInfo().uid, screen.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Waits.aMoment();
        update.findViewById(R.id.tv_update).performClick();
        Waits.until("the download service is started", () -> shadowOf(screen).peekNextStartedService() != null);
        Robolectric.buildIntentService(DownloadApkService.class, shadowOf(screen).getNextStartedService()).create().startCommand(0, 1);
        Waits.until("the download's progress is shown", () -> "下载完成".equals(text(update.findViewById(R.id.tv_update))));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/standin/web/update.apk")),
                Files.readAllBytes(Paths.get(Constant.APP_ROOT_PATH, "download", "fentavio.apk")));
    }

    @Test
    public void aboutIdentityHelpAndContactPagesFromTheAppsStart() throws Exception {
        SettingActivity screen = settings(Screens.fromTheStart());

        Screens.tap(screen, R.id.aboutLayout);
        AboutActivity about = Screens.next(screen, AboutActivity.class);
        assertTrue(text(about.findViewById(R.id.tvVersion)).contains("2.33.5"));
        Screens.tap(about, R.id.identity);
        IdentityActivity identity = Screens.next(about, IdentityActivity.class);
        Screens.tap(identity, R.id.picTwo);
        ImageDetailActivity image = Screens.next(identity, ImageDetailActivity.class);
        Screens.tap(image, R.id.picture_iv_back);
        assertTrue(image.isFinishing());

        Screens.tap(screen, R.id.helpLayout);
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(SteamWebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("帮助中心", help.getStringExtra("title"));

        Screens.tap(screen, R.id.contactLayout);
        ContactUsActivity contact = Screens.next(screen, ContactUsActivity.class);
        String qq = Engine.records("appSettings").get(0).get("qq").getAsString();
        assertEquals("官方群:" + qq, text(contact.findViewById(R.id.tvQQ)));
        Screens.tap(contact, R.id.contactLayout);
        ClipboardManager clip = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(qq, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
