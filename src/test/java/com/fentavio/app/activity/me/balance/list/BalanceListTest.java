package com.fentavio.app.activity.me.balance.list;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.me.main.MeTab;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.StandInServer;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me -> balance: the available and pending balance and the user's own wallet bills (one of a second page copied). */
@RunWith(RobolectricTestRunner.class)
public class BalanceListTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void showsTheBalanceAndTheUsersBills() throws Exception {
        BalanceListActivity list = MeTab.tap("seed-token-1601", R.id.balanceLayout);
        TextView has = list.findViewById(R.id.hasBalance);
        Waits.until("the balance shown", () -> has.getText().toString().contains("1500.00"));
        assertTrue(((TextView) list.findViewById(R.id.pendingBalance)).getText().toString().contains("30.00"));
        View rows = list.findViewById(R.id.recycler_view);
        Waits.until("the bills listed", () -> MeTab.rows(rows).contains("CDK20261201001"));
        String shown = MeTab.rows(rows);
        assertTrue(shown, shown.contains("ML20261205001") && shown.contains("+20"));
        assertFalse("another user's bill is listed", shown.contains("SA20261206001"));

        // The filter: type 支出 (spending) lists only the debits.
        list.findViewById(R.id.select).performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = filter.getContentView().findViewById(R.id.listView);
        ViewGroup row = (ViewGroup) types.getAdapter().getView(0, null, types);
        ViewGroup boxes = row.findViewById(R.id.layout_property);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            if ("支出".contentEquals(((CheckBox) boxes.getChildAt(i)).getText())) {
                boxes.getChildAt(i).performClick();
            }
        }
        filter.getContentView().findViewById(R.id.tv_confirm).performClick();
        Waits.until("the spending listed", () -> !MeTab.rows(rows).contains("CASH20261203001"));
        shown = MeTab.rows(rows);
        assertTrue(shown, shown.contains("CDK20261201001") && shown.contains("ML20261205001"));

        // The range: the end date's wheels turned to 12 days ago leave out the bill of 11 days ago (the seed's dates count back from today).
        list.findViewById(R.id.select).performClick();
        filter.getContentView().findViewById(R.id.endTime).performClick();
        View ok = Rows.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        LocalDate end = LocalDate.now().minusDays(12);
        int[] date = {end.getYear(), end.getMonthValue(), end.getDayOfMonth()};
        for (int i = 0; i < 3; i++) {
            NumberPicker wheel = (NumberPicker) ((ViewGroup) ((ViewGroup) ok.getParent().getParent()).getChildAt(1)).getChildAt(i);
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, wheel.getValue(), date[i]);
        }
        ok.performClick();
        filter.getContentView().findViewById(R.id.tv_confirm).performClick();
        Waits.until("the bills up to 12 days ago listed", () -> !MeTab.rows(rows).contains("ML20261205001"));
        assertTrue(MeTab.rows(rows).contains("CDK20261201001"));
    }

    @Test
    public void aBillOnTheSecondPageCopiesItsOwnId() throws Exception {
        // 8 more bills as new as wb3 (10 a page): the oldest, CDK20261201001, comes alone on the second page.
        for (int i = 0; i < 8; i++) {
            JsonObject bill = Engine.records("walletBills").stream().filter(b -> "wb3".equals(b.get("id").getAsString())).findFirst().get().deepCopy();
            bill.addProperty("id", "wbx" + i);
            bill.addProperty("txId", "ML2026120500" + i);
            Engine.store("walletBills", bill);
        }
        BalanceListActivity list = MeTab.tap("seed-token-1601", R.id.balanceLayout);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Waits.until("the first page", () -> rows.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) list.findViewById(R.id.refresh_layout)).autoLoadMore();
        Waits.until("the second page", () -> rows.getAdapter().getItemCount() == 11);
        Rows.tap(Rows.item(rows, 10).findViewById(R.id.item_amountId));
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CDK20261201001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
