package com.fentavio.app.activity.account.accountlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.account.accountdetail.AccountDetailActivity;
import com.fentavio.app.activity.account.applyseller.ApplySellerActivity;
import com.fentavio.app.activity.account.collectgift.CollectGiftActivity;
import com.fentavio.app.activity.account.collectlogin.CollectLoginActivity;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.util.Config;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Steam account and service catalogue (opened from the Buy tab's hot-game page) and its orders. */
@RunWith(RobolectricTestRunner.class)
public class AccountCatalogueTest {
    private AccountListActivity catalogue;

    @Before
    public void buyer() throws Exception {
        StandInServer.start();
        Engine.reset();
        Config.setLoginToken("seed-token-1001");
        catalogue = Robolectric.buildActivity(AccountListActivity.class, new Intent()).setup().get();
        RecyclerView grid = catalogue.findViewById(R.id.recyclerView);
        Waits.until("the catalogue is shown", () -> grid.getAdapter().getItemCount() == 5);
    }

    private static JsonObject last(String collection) {
        List<JsonObject> all = Engine.records(collection);
        return all.get(all.size() - 1);
    }

    /** A row of a list once it shows one (laid out at a fixed size: the placeholder layouts give some lists no height). */
    private static View row(RecyclerView rows, int position) throws Exception {
        Waits.until("a row is shown", () -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 320, 1200);
            return rows.getAdapter().getItemCount() > position && rows.findViewHolderForAdapterPosition(position) != null;
        });
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theCatalogueIsListedAndAnAccountOrderIsStoredUnpaid() throws Exception {
        catalogue.onItemClick(0);
        Intent opened = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(AccountDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ARS", opened.getStringExtra("type"));
        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class, opened).setup().get();
        Waits.aMoment();
        detail.findViewById(R.id.pay).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        Waits.until("the order is stored", () -> "ARS".equals(last("accountOrders").get("type").getAsString()));
        JsonObject order = last("accountOrders");
        assertEquals("1001", order.get("userId").getAsString());
        assertEquals("12.5", order.get("payPrice").getAsString());
        assertEquals("01", order.get("txStatus").getAsString());
    }

    @Test
    public void aSellerApplicationIsStoredWithTheFormsValues() throws Exception {
        Waits.until("the apply banner is shown", () -> catalogue.findViewById(R.id.callFrame).getVisibility() == View.VISIBLE);
        Screens.tap(catalogue, R.id.callFrame);
        ApplySellerActivity apply = Screens.next(catalogue, ApplySellerActivity.class);
        ((EditText) apply.findViewById(R.id.phone)).setText("13800000001");
        Screens.tap(apply, R.id.apply);
        assertTrue(Waits.toasts().contains("输入QQ号码不为空"));
        ((EditText) apply.findViewById(R.id.qq)).setText("81234567");
        ((EditText) apply.findViewById(R.id.url)).setText("https://shop.example/s/7781");
        ((EditText) apply.findViewById(R.id.target)).setText("CDK");
        Screens.tap(apply, R.id.apply);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the application is stored", apply::isFinishing);
        JsonObject stored = last("sellerApplications");
        assertEquals("1001", stored.get("userId").getAsString());
        assertEquals("81234567", stored.get("qq").getAsString());
        assertEquals("https://shop.example/s/7781", stored.get("taobaoUrl").getAsString());
        assertTrue(Waits.toasts().contains("申请信息提交成功"));
    }

    @Test
    public void aPaidGiftCollectionTakesTheSteamLoginAndShowsItWaiting() throws Exception {
        catalogue.onItemClick(1);
        Intent opened = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(CollectGiftActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<CollectGiftActivity> screen = Robolectric.buildActivity(CollectGiftActivity.class, opened).setup();
        CollectGiftActivity gift = screen.get();
        Screens.tap(gift, R.id.receiveBtn);
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        Waits.until("the order is stored", () -> !Engine.records("collectOrders").isEmpty());
        JsonObject order = last("collectOrders");
        assertEquals("5.0", order.get("txPrice").getAsString());
        assertEquals("01", order.get("txStatus").getAsString());

        assertTrue(Engine.markPaid(order.get("id").getAsString()));
        screen.pause().resume();
        RecyclerView rows = gift.findViewById(R.id.recyclerView);
        row(rows, 0).findViewById(R.id.item_login_btn).performClick();
        CollectLoginActivity login = Screens.next(gift, CollectLoginActivity.class);
        ((EditText) login.findViewById(R.id.account)).setText("giftbox_07");
        ((EditText) login.findViewById(R.id.password)).setText("pw-4471");
        ((EditText) login.findViewById(R.id.tokenOne)).setText("12345");
        Screens.tap(login, R.id.login);
        assertTrue(Waits.toasts().contains("请输入7位临时令牌"));
        ((EditText) login.findViewById(R.id.tokenOne)).setText("1234567");
        Screens.tap(login, R.id.login);
        Waits.until("the login is stored", login::isFinishing);

        screen.pause().resume();
        Waits.until("the order shows the account", () -> ((TextView) row(rows, 0).findViewById(R.id.item_steam_account)).getText().toString().contains("giftbox_07"));
        assertEquals("待领取中", ((TextView) row(rows, 0).findViewById(R.id.item_state)).getText().toString());
    }
}
