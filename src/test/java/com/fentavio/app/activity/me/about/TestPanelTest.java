package com.fentavio.app.activity.me.about;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.activity.common.login.SmsLogin;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.activity.me.setting.SettingActivity;
import com.fentavio.app.activity.me.test.cdk.cnorder.CnCDKeyOrderActivity;
import com.fentavio.app.activity.me.test.main.FentaVioTestMainActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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
import static org.robolectric.Shadows.shadowOf;

/** About -> the logo: the developer test panel opens only for the test phones; its QQ-group change is stored. */
@RunWith(RobolectricTestRunner.class)
public class TestPanelTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    private static AboutActivity about(String phone) throws Exception {
        SmsLogin.as(phone);
        MainActivity main = Screens.open();
        Screens.tap(main, R.id.pySetting);
        SettingActivity settings = Screens.next(main, SettingActivity.class);
        Screens.tap(settings, R.id.aboutLayout);
        AboutActivity about = Screens.next(settings, AboutActivity.class);
        Screens.tap(about, R.id.imgAbout);
        return about;
    }

    @Test
    public void aTestPhoneOpensThePanelAndChangesTheQqGroup() throws Exception {
        AboutActivity about = about("13100000000");
        Intent open = shadowOf(about).getNextStartedActivity();
        assertEquals(FentaVioTestMainActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<FentaVioTestMainActivity> controller = Robolectric.buildActivity(FentaVioTestMainActivity.class, open).create();
        // The panel's picture pulses forever (each fade starts the other); Robolectric's frames would never settle.
        controller.get().findViewById(R.id.imgTest).clearAnimation();
        FentaVioTestMainActivity panel = controller.start().resume().visible().get();
        Screens.tap(panel, R.id.changeQQ);
        Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.et_content)).setText("955501234");
        change.findViewById(R.id.ok).performClick();
        Waits.until("the new group is stored", () -> "955501234".equals(
                Engine.records("appSettings").get(0).get("qq").getAsString()));

        // the key orders: filtered by a status typed in the filter panel, a tapped one opens with its id
        Screens.tap(panel, R.id.cdkOrder);
        CnCDKeyOrderActivity orders = Screens.next(panel, CnCDKeyOrderActivity.class);
        assertNull("the CDK orders show no history screen's 关闭", orders.findViewById(R.id.close));
        RecyclerView rows = ((VeilRecyclerFrameView) orders.findViewById(R.id.rv_list)).getRecyclerView();
        Waits.until("the key orders are listed", () -> rows.getAdapter().getItemCount() == 3);
        Screens.tap(orders, R.id.btn_find_fillter);
        ((EditText) orders.findViewById(R.id.status)).setText("50");
        Screens.tap(orders, R.id.doSearch);
        Waits.until("the orders of that status are listed", () -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        assertEquals("hk-me2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.orderId)).getText().toString());
    }

    @Test
    public void aKeyOrderOnTheSecondPageOpensWithItsId() throws Exception {
        // 8 more orders as new as hk-me1 (10 a page): the oldest, hk-o1, comes alone on the second page.
        for (int i = 0; i < 8; i++) {
            JsonObject order = Engine.records("hisKeyOrder").stream().filter(o -> "hk-me1".equals(o.get("id").getAsString())).findFirst().get().deepCopy();
            order.addProperty("id", "hkx" + i);
            Engine.store("hisKeyOrder", order);
        }
        SmsLogin.as("13100000000");
        CnCDKeyOrderActivity orders = Robolectric.buildActivity(CnCDKeyOrderActivity.class).setup().get();
        RecyclerView rows = ((VeilRecyclerFrameView) orders.findViewById(R.id.rv_list)).getRecyclerView();
        Waits.until("the first page", () -> rows.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) orders.findViewById(R.id.refreshLayout)).autoLoadMore();
        Waits.until("the second page", () -> rows.getAdapter().getItemCount() == 11);
        Rows.tap(Rows.item(rows, 10));
        assertEquals("hk-o1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.orderId)).getText().toString());
    }

    @Test
    public void anotherPhoneTapsTheLogoInVain() throws Exception {
        assertNull(shadowOf(about("13800000001")).getNextStartedActivity());
    }
}
