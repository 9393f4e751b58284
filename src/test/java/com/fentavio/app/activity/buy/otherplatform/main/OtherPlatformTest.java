package com.fentavio.app.activity.buy.otherplatform.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.Screens;
import com.fentavio.app.activity.buy.otherplatform.platformdetail.PlatformDetailActivity;
import com.fentavio.app.fragment.buy.otherplatformdetail.otherplatformorder.PlatformOrderFragment;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Other platforms' products: the grid from the stand-in, each with its sale state; a product on sale shows its note, prices the options chosen,
 * is bought from the balance, takes the account to top up and lists the order with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class OtherPlatformTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
        com.fentavio.app.util.Config.setLoginToken("seed-token-1001");
    }

    @Test
    public void platformsAreListedWithTheirSaleStateAndAProductPricesTheChosenOptionsAndIsBoughtFromTheBalance() throws Exception {
        ActivityController<OtherPlatformActivity> controller = Robolectric.buildActivity(OtherPlatformActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherPlatformActivity.class)).setup();
        assertEquals("the notice's text sits in the bar its close hides", controller.get().findViewById(R.id.tip), controller.get().findViewById(R.id.tipText).getParent());
        RecyclerView grid = ((VeilRecyclerFrameView) controller.get().findViewById(R.id.recyclerView)).getRecyclerView();
        Waits.until("the platforms are listed", () -> grid.getAdapter().getItemCount() == 3);
        assertEquals("Xbox 礼品卡", ((TextView) Rows.item(grid, 0).findViewById(R.id.item_name)).getText().toString());
        assertEquals("出售中", ((TextView) Rows.item(grid, 0).findViewById(R.id.item_soldOut)).getText().toString());
        assertEquals("已售罄", ((TextView) Rows.item(grid, 2).findViewById(R.id.item_soldOut)).getText().toString());

        Rows.tap(Rows.item(grid, 0).findViewById(R.id.tab));
        PlatformDetailActivity product = Robolectric.buildActivity(PlatformDetailActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        RecyclerView options = product.findViewById(R.id.mOptionRecyclerView);
        Waits.until("the product's options are offered", () -> options.getAdapter().getItemCount() == 3);
        Waits.until("the buy page's note (JZSM)", () -> ((TextView) product.findViewById(R.id.tips)).getText().toString().contains("付款后填写要充值的账号"));
        choose(options, 0, "Xbox One");
        choose(options, 1, "港区");
        choose(options, 2, "100 元");
        assertEquals("¥96.0", ((TextView) product.findViewById(R.id.item_money)).getText().toString());

        Waits.until("the balance is known", () -> "200.00".equals(com.fentavio.app.util.Config.getPYBalance()));
        Rows.tap(product.findViewById(R.id.buyPay));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("余额支付（可用：200）", ((TextView) pay.findViewById(R.id.py_balance_pay)).getText().toString());
        ((CheckBox) pay.findViewById(R.id.py_balance_pay_check)).setChecked(true);
        assertEquals("¥0", ((TextView) pay.findViewById(R.id.payAmount)).getText().toString());
        Rows.tap(pay.findViewById(R.id.payBtn));
        Waits.until("the account form opens", () -> product.getSupportFragmentManager().findFragmentByTag("Dialog") != null);
        assertEquals("104.00", Engine.records("users").stream().filter(u -> "1001".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsString());

        View form = product.getSupportFragmentManager().findFragmentByTag("Dialog").getView();
        ((EditText) form.findViewById(R.id.email)).setText("buyer@mail.example");
        ((EditText) form.findViewById(R.id.password)).setText("Xb-2931");
        ((EditText) form.findViewById(R.id.qqCode)).setText("80013579");
        Rows.tap(form.findViewById(R.id.submit));
        Waits.until("the account is taken", () -> form.findViewById(R.id.result).getVisibility() == View.VISIBLE);
        JsonObject order = Engine.records("otherOrder").get(0);
        assertEquals("订单号：" + order.get("id").getAsString(), ((TextView) form.findViewById(R.id.orderId)).getText().toString());
        assertEquals("buyer@mail.example Xb-2931 80013579", order.get("otherAcc").getAsString() + " " + order.get("otherPass").getAsString() + " " + order.get("qq").getAsString());

        ((TabLayout) product.findViewById(R.id.platformTabs)).getTabAt(1).select();
        Fragment orders = product.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PlatformOrderFragment).findFirst().get();
        Waits.until("the order is listed", () -> Screens.rows(orders.getView()).contains("等待处理中"));
        String row = Screens.rows(orders.getView());
        assertTrue(row, row.contains("账号：buyer@mail.example\n版本：Xbox One 港区 100 元     ×1\n等待处理中\n") && row.contains("金额：¥96.0"));
        controller.destroy();
    }

    @Test
    public void aChoiceNoSkuCoversPricesNothingAndAnOddPriceTimesACountShowsItsExactTotal() throws Exception {
        JsonObject product = Engine.records("gameSellInfo").get(0);
        product.addProperty("id", "pf9");
        product.getAsJsonArray("skuAll").remove(1);   // Xbox One 港区 100 元 is not sold
        product.getAsJsonArray("skuAll").get(0).getAsJsonObject().addProperty("price", 19.9);
        Engine.store("gameSellInfo", product);
        PlatformDetailActivity page = Robolectric.buildActivity(PlatformDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlatformDetailActivity.class).putExtra("id", "pf9")).setup().get();
        RecyclerView options = page.findViewById(R.id.mOptionRecyclerView);
        Waits.until("the product's options are offered", () -> options.getAdapter().getItemCount() == 3);
        choose(options, 0, "Xbox One");
        choose(options, 2, "100 元");
        choose(options, 1, "港区");
        assertEquals("¥0", ((TextView) page.findViewById(R.id.item_money)).getText().toString());
        ((EditText) page.findViewById(R.id.buyNum)).setText("3");
        choose(options, 1, "港区");
        choose(options, 1, "美区");
        assertEquals("¥59.7", ((TextView) page.findViewById(R.id.item_money)).getText().toString());
    }

    @Test
    public void aChosenOptionStaysShownChosenWhenItsRowIsBoundAgain() throws Exception {
        PlatformDetailActivity page = Robolectric.buildActivity(PlatformDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlatformDetailActivity.class).putExtra("id", "pf1")).setup().get();
        RecyclerView options = page.findViewById(R.id.mOptionRecyclerView);
        Waits.until("the product's options are offered", () -> options.getAdapter().getItemCount() == 3);
        choose(options, 1, "港区");
        options.getAdapter().notifyItemChanged(1);   // as when the row comes back after scrolling off
        assertEquals(page.getColor(R.color.text_white), ((TextView) Rows.withText(Rows.item(options, 1), "港区")).getCurrentTextColor());
    }

    /** Taps the option of this name in the option group at this row. */
    private static void choose(RecyclerView options, int group, String name) {
        Rows.tap(((View) Rows.withText(Rows.item(options, group), name).getParent()).findViewById(R.id.listitem_layout));
    }
}
