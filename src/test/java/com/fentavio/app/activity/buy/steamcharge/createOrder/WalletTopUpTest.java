package com.fentavio.app.activity.buy.steamcharge.createOrder;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.Screens;
import com.fentavio.app.activity.buy.steamcharge.balanceresult.BalanceOkActivity;
import com.fentavio.app.activity.buy.steamcharge.main.BalanceListActivity;
import com.fentavio.app.activity.buy.steamcharge.sendinfo.SendBalanceInfoActivity;
import com.fentavio.app.activity.common.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steam wallet top-up of a fixed value: the face values from the Buy tab's tile, the order paid from the balance, the receiving account handed in. */
@RunWith(RobolectricTestRunner.class)
public class WalletTopUpTest {
    private BalanceListActivity values;

    @Before
    public void openFaceValues() throws Exception {
        StandInServer.start();
        Engine.reset();
        MainActivity main = Screens.mainLoggedIn("seed-token-2001");
        values = Screens.hotTile(main, R.id.balanceLayout);
        Waits.until("the face values listed", () -> Screens.rows(values.findViewById(R.id.rv_list)).contains("50元 Steam 钱包"));
    }

    /** The user taps the face value at this row (the list is asked again for its stock first). */
    private void tapValue(int row) {
        Waits.aMoment();
        values.onItemClick(row);
    }

    @Test
    public void aFixedValuePaidFromTheBalanceIsStoredAndTheAccountHandedIn() throws Exception {
        tapValue(0);
        BalanceOrderActivity order = Screens.next(values);
        assertEquals("50元 Steam 钱包", ((TextView) order.findViewById(R.id.steamType)).getText().toString());
        Waits.until("the balance shown", () -> ((TextView) order.findViewById(R.id.pyBalance)).getText().toString().contains("500"));
        ((CheckBox) order.findViewById(R.id.checkbox)).setChecked(true);
        order.findViewById(R.id.payNow).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.payAmount)).getText().toString().endsWith(" 0"));
        confirm.findViewById(R.id.payBtn).performClick();

        SendBalanceInfoActivity info = Screens.next(order);
        List<JsonObject> stored = Engine.records("grandOrders");
        JsonObject mine = stored.get(stored.size() - 1);
        assertEquals(mine.get("id").getAsString(), info.getIntent().getStringExtra("orderId"));
        assertEquals("GRAND50", mine.get("type").getAsString());
        assertEquals("02", mine.get("txStatus").getAsString());
        assertEquals("454.50", Engine.records("users").stream().filter(u -> u.get("id").getAsString().equals("2001"))
                .findFirst().get().get("balance").getAsString());

        ((EditText) info.findViewById(R.id.account)).setText("steam_receiver");
        ((EditText) info.findViewById(R.id.password)).setText("QQ号");
        Waits.aMoment();
        info.findViewById(R.id.login).performClick();
        assertTrue(Waits.toasts().contains("输入QQ号码必须为数字"));
        ((EditText) info.findViewById(R.id.password)).setText("123456789");
        Waits.aMoment();
        info.findViewById(R.id.login).performClick();
        BalanceOkActivity ok = Screens.next(info);
        assertEquals(mine.get("id").getAsString(), ok.getIntent().getStringExtra("orderId"));
        JsonObject handedIn = Engine.records("grandOrders").stream().filter(o -> o.get("id").equals(mine.get("id"))).findFirst().get();
        assertEquals("steam_receiver", handedIn.get("steamAccount").getAsString());
        assertEquals("123456789", handedIn.get("buyerQq").getAsString());
    }

    @Test
    public void aSoldOutValueOpensNoOrder() throws Exception {
        tapValue(1);
        Waits.until("the sold-out notice", () -> Waits.toasts().contains("当前面额已经售罄"));
        assertNull(shadowOf(values).getNextStartedActivity());
    }
}
