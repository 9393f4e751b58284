package com.fentavio.app.activity.me.withdraw.kyc;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.login.SmsLogin;
import com.fentavio.app.activity.me.withdraw.kycone.KycOneActivity;
import com.fentavio.app.activity.me.withdraw.kycthree.KycThreeActivity;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.util.Config;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me -> KYC: the levels' state from the server; level one with name, ID type and number completes it (for a user made at
 *  its first SMS login, whose Me tab counts 0 coupons); level one too for a user with no identity record yet; level three sends them for the Alipay face check. */
@RunWith(RobolectricTestRunner.class)
public class KycTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void levelOneIsCompletedWithNameTypeAndNumberByANewUser() throws Exception {
        SmsLogin.as("13900000088");   // a phone no seed user has: its first login creates the user
        Fragment me = MeTab.open(Config.getLoginToken());
        Waits.until("the new user's header", () -> "用户0088".contentEquals(((TextView) me.getView().findViewById(R.id.nickName)).getText()));
        assertEquals("0", ((TextView) me.getView().findViewById(R.id.couponNum)).getText().toString());

        KycActivity screen = MeTab.tap(Config.getLoginToken(), R.id.kycLayout);
        TextView one = screen.findViewById(R.id.tvName);
        Waits.until("the levels' state", () -> "未认证".contentEquals(one.getText()));

        Waits.aMoment();
        screen.findViewById(R.id.nameLayout).performClick();
        ActivityController<KycOneActivity> levelOne = Robolectric.buildActivity(KycOneActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup();
        KycOneActivity form = levelOne.get();
        assertNull("level one shows no other level's 提交", form.findViewById(R.id.ok_steam_id_not_associated));
        form.findViewById(R.id.confirm).performClick();
        assertTrue(Waits.toasts(), Waits.toasts().contains("输入真实姓名不为空"));

        ((EditText) form.findViewById(R.id.name)).setText("王五");
        form.findViewById(R.id.typeLayout).performClick();
        MeTab.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewBottom), "身份证", 0);
        ((EditText) form.findViewById(R.id.card)).setText("110101199001011234");
        form.findViewById(R.id.confirm).performClick();
        Waits.until("level one submitted", () -> form.isFinishing());

        levelOne.pause().stop().destroy();
        screen.onResume();
        Waits.until("level one completed", () -> "认证完成".contentEquals(one.getText()));
        assertEquals("未认证", ((TextView) screen.findViewById(R.id.tvNameTwo)).getText().toString());
    }

    @Test
    public void levelOneIsCompletedByAUserWithNoIdentityRecordYet() throws Exception {
        KycActivity screen = MeTab.tap("seed-token-1602", R.id.kycLayout);
        Waits.aMoment();
        screen.findViewById(R.id.nameLayout).performClick();
        KycOneActivity form = Robolectric.buildActivity(KycOneActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.name)).setText("赵六");
        form.findViewById(R.id.typeLayout).performClick();
        MeTab.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewBottom), "身份证", 0);
        ((EditText) form.findViewById(R.id.card)).setText("110101199202021234");
        form.findViewById(R.id.confirm).performClick();
        Waits.until("level one submitted", () -> form.isFinishing());
        screen.onResume();
        Waits.until("level one completed", () -> "认证完成".contentEquals(((TextView) screen.findViewById(R.id.tvName)).getText()));
    }

    @Test
    public void levelThreeSendsNameTypeAndNumberForTheAlipayCheck() throws Exception {
        KycActivity screen = MeTab.tap("seed-token-1601", R.id.kycLayout);
        Waits.until("the levels' state", () -> "未认证".contentEquals(((TextView) screen.findViewById(R.id.tvNameThree)).getText()));
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "Alipay");   // Alipay is installed
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addDataScheme("alipays");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(alipay, links);

        screen.findViewById(R.id.nameLayoutThree).performClick();
        KycThreeActivity form = Robolectric.buildActivity(KycThreeActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.name)).setText("王五");
        form.findViewById(R.id.typeLayout).performClick();
        MeTab.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewBottom), "身份证", 0);
        ((EditText) form.findViewById(R.id.id)).setText("110101199001011234");
        form.findViewById(R.id.ok_steam_id_not_associated).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the check asked for", () -> !Engine.records("certifyRequests").isEmpty());
        JsonObject sent = Engine.records("certifyRequests").get(0);
        assertEquals("王五", sent.get("certName").getAsString());
        assertEquals("110101199001011234", sent.get("certNo").getAsString());
        assertEquals("IDENTITY_CARD", sent.get("certType").getAsString());
    }

    /** Level three with no Alipay installed: 确定 of the install prompt opens Alipay's web page in the browser. */
    @Test
    public void levelThreeWithoutAlipayOpensAlipaysWebPage() throws Exception {
        KycActivity screen = MeTab.tap("seed-token-1601", R.id.kycLayout);
        ComponentName browser = new ComponentName("com.android.browser", "Browser");
        IntentFilter pages = new IntentFilter(Intent.ACTION_VIEW);
        pages.addCategory(Intent.CATEGORY_DEFAULT);
        pages.addDataScheme("https");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(browser, pages);

        screen.findViewById(R.id.nameLayoutThree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://m.alipay.com", opened == null ? null : opened.getDataString());
    }
}
