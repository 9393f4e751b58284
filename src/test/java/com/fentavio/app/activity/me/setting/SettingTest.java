package com.fentavio.app.activity.me.setting;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.activity.common.login.SmsLogin;
import com.fentavio.app.activity.common.splash.SplashActivity;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.activity.me.MeTab;
import com.fentavio.app.activity.me.about.AboutActivity;
import com.fentavio.app.activity.me.contactus.ContactUsActivity;
import com.fentavio.app.activity.me.identity.IdentityActivity;
import com.fentavio.app.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me -> settings: the logged-in header and logout, the version check, about, contact and help pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void loggedIn() throws Exception {
        StandInServer.start();
        Engine.reset();
        SmsLogin.as("13800000001");
    }

    private static SettingActivity settings(MainActivity main) {
        MeTab.tap(main, R.id.pySetting);
        return MeTab.next(main, SettingActivity.class);
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void logoutClearsTheLoginAndTheMeTabAsksToLogInAgain() throws Exception {
        MainActivity main = MeTab.open();
        SettingActivity screen = settings(main);
        assertEquals("ID: 1001", text(screen.findViewById(R.id.userID)));
        MeTab.tap(screen, R.id.exit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();
        assertTrue(Waits.toasts().contains("退出登录成功"));
        assertEquals("", Config.getLoginToken());
        assertEquals(View.GONE, screen.findViewById(R.id.exit).getVisibility());
        assertEquals("点击登录", text(screen.findViewById(R.id.nickname)));
        Waits.until("the Me tab shows the login prompt", () -> "点击登录".equals(text(main.findViewById(R.id.nickName))));
    }

    @Test
    public void versionCheckShowsTheStandInsNewerVersion() throws Exception {
        SettingActivity screen = settings(MeTab.open());
        MeTab.tap(screen, R.id.sevenLayout);
        Waits.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_version) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(text(update.findViewById(R.id.dialog_version)).contains("2.9.0"));
        assertTrue(text(update.findViewById(R.id.dialog_size)).contains("48.2M"));
        assertEquals("修复已知问题", text(update.findViewById(R.id.dialog_content)));
        assertEquals("290", Config.getNewVersionCode());
    }

    @Test
    public void aboutIdentityHelpAndContactPagesFromTheAppsStart() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        Waits.until("MainActivity started", () -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = MeTab.next(splash, MainActivity.class);
        MeTab.tap(main, R.id.me);
        SettingActivity screen = settings(main);

        MeTab.tap(screen, R.id.aboutLayout);
        AboutActivity about = MeTab.next(screen, AboutActivity.class);
        assertTrue(text(about.findViewById(R.id.tvVersion)).contains("1.0.0"));
        MeTab.tap(about, R.id.identity);
        IdentityActivity identity = MeTab.next(about, IdentityActivity.class);
        MeTab.tap(identity, R.id.picTwo);
        assertTrue(shadowOf(identity).getNextStartedActivity().hasExtra("images"));

        MeTab.tap(screen, R.id.helpLayout);
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(SteamWebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("帮助中心", help.getStringExtra("title"));

        MeTab.tap(screen, R.id.contactLayout);
        ContactUsActivity contact = MeTab.next(screen, ContactUsActivity.class);
        assertEquals("官方群:812345678", text(contact.findViewById(R.id.tvQQ)));
        MeTab.tap(contact, R.id.contactLayout);
        ClipboardManager clip = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("812345678", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
