package com.fentavio.app.activity.buy.py.pycreateorder;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.py.loginlink.LoginLinkActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A gift order from the seller's profile: the seller's discount on the game's price, confirmed into an unpaid order, or paid from the balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PyGiftOrderTest {

    @Before
    public void server() throws Exception {
        Rows.freshStandInAs("seed-token-1001");
        com.fentavio.app.util.Config.setAreaName("国区");
    }

    private static PyCreateOrderActivity open(String seller, String discount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PyCreateOrderActivity.class).putExtra("gameId", "g1")
                .putExtra("steamID", "76561198000000003").putExtra("discount", discount).putExtra("sellerSteamId", seller).putExtra("daiBot", "1");
        return Robolectric.buildActivity(PyCreateOrderActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<JsonObject> giftOrdersOfG1() {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : Engine.records("steamOrder")) {
            if ("1001".equals(o.get("userId").getAsString()) && o.has("gameId") && "g1".equals(o.get("gameId").getAsString())) {
                mine.add(o);
            }
        }
        return mine;
    }

    private static void confirm(PyCreateOrderActivity checkout) throws Exception {
        Waits.until("the game is shown", () -> "夜城行者".equals(text(checkout, R.id.tvGameName)));
        Waits.aMoment();
        Rows.tap(checkout.findViewById(R.id.payNow));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("¥116.22", ((TextView) dialog.findViewById(R.id.payAmount)).getText().toString());
        Rows.tap(dialog.findViewById(R.id.payBtn));
    }

    @Test
    public void theSellersDiscountPricesTheOrderStoredUnpaid() throws Exception {
        PyCreateOrderActivity checkout = open("pu2", "0.78");
        confirm(checkout);
        assertEquals("78%", text(checkout, R.id.tvDis));
        Waits.until("the coupons are counted", () -> "1张可用券".equals(text(checkout, R.id.tvCoupon)));
        Waits.until("the order is stored", () -> giftOrdersOfG1().size() == 1);
        JsonObject order = giftOrdersOfG1().get(0);
        assertEquals("116.22", order.get("payPrice").getAsString());
        assertEquals("00", order.get("txStatus").getAsString());
        assertEquals("1003", order.get("sellerId").getAsString());
    }

    @Test
    public void aSellerWhoStoppedSellingIsToldAndNothingIsStored() throws Exception {
        PyCreateOrderActivity checkout = open("pu1", "0.78");
        confirm(checkout);
        Waits.until("the refusal is told", () -> Waits.toasts().contains("这个卖家已停售"));
        assertTrue(giftOrdersOfG1().isEmpty());
    }

    @Test
    public void anOrderPaidFromTheBalanceIsStoredPaidAndAsksForTheProfileLink() throws Exception {
        PyCreateOrderActivity checkout = open("pu2", "0.78");
        Waits.until("the balance is known", () -> !android.text.TextUtils.isEmpty(com.fentavio.app.util.Config.getPYBalance()));
        ((CheckBox) checkout.findViewById(R.id.checkbox)).setChecked(true);
        Waits.until("the game is shown", () -> "夜城行者".equals(text(checkout, R.id.tvGameName)));
        Waits.aMoment();
        Rows.tap(checkout.findViewById(R.id.payNow));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
        Waits.until("the order is paid", () -> Waits.toasts().contains("支付成功"));
        JsonObject order = giftOrdersOfG1().get(0);
        assertEquals("02", order.get("txStatus").getAsString());
        assertEquals("83.78", Engine.records("users").stream().filter(u -> "1001".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsString());
        Intent link = shadowOf(checkout).getNextStartedActivity();
        assertEquals(LoginLinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(order.get("id").getAsString(), link.getStringExtra("orderId"));
    }
}
