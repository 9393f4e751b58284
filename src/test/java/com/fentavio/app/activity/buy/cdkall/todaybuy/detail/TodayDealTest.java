package com.fentavio.app.activity.buy.cdkall.todaybuy.detail;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkall.todaybuy.createorder.CdkTBCreateOrderActivity;
import com.fentavio.app.activity.buy.cdkall.todaybuy.order.CdkTBOrderActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Today's deal: the deal's version from the stand-in, its buy button opening the order at that version's price, paid from the balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class TodayDealTest {

    @Before
    public void server() throws Exception {
        Rows.freshStandInAs("seed-token-1001");
    }

    @After
    public void realClock() {
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    /** Paid by WeChat, the deal's order is left unpaid for the mini program. */
    @Test
    public void theDealPaidByWeChatIsLeftUnpaidForTheMiniProgram() throws Exception {
        CdkTBCreateOrderActivity checkout = checkoutOfTheDeal();
        assertNull("no 公告 of the CD-key checkout", checkout.findViewById(R.id.marqueeLayout));
        Waits.popupAfter("the pay ways", () -> checkout.findViewById(R.id.payTypeLayout).performClick()).getContentView().findViewById(R.id.wxPayLayout).performClick();
        Rows.tap(checkout.findViewById(R.id.payNow));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
        Waits.until("the order kept for the return from the mini program", () -> Util.isExistDataCache(RuntimeEnvironment.getApplication(), "CdkTBCreateOrderActivity"));
        JsonObject stored = Engine.records("wantKeyOrders").stream().filter(o -> o.has("gameId") && "g1".equals(o.get("gameId").getAsString())
                && "1001".equals(o.get("userId").getAsString())).findFirst().get();
        assertEquals("HMwa", stored.get("payType").getAsString());
        assertEquals("01", stored.get("txStatus").getAsString());
    }

    private CdkTBCreateOrderActivity checkoutOfTheDeal() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CdkTodayBuyDetailActivity.class).putExtra("appId", "1091500");
        CdkTodayBuyDetailActivity deal = Robolectric.buildActivity(CdkTodayBuyDetailActivity.class, open).setup().get();
        Fragment detail = deal.getSupportFragmentManager().getFragments().get(0);
        RecyclerView versions = detail.getView().findViewById(R.id.recycler);
        Waits.until("the deal's version is listed under the header", () -> versions.getAdapter() != null && versions.getAdapter().getItemCount() == 2);
        Rows.tap(detail.getView().findViewById(R.id.buyTBBtn));
        Intent order = shadowOf(deal).getNextStartedActivity();
        assertEquals(CdkTBCreateOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("g1", order.getStringExtra("gameId"));

        CdkTBCreateOrderActivity checkout = Robolectric.buildActivity(CdkTBCreateOrderActivity.class, order).setup().get();
        Waits.until("the price is shown", () -> ((TextView) checkout.findViewById(R.id.tvPayPrice)).getText().toString().contains("98"));
        return checkout;
    }

    @Test
    public void theDealsVersionIsBoughtAtItsPrice() throws Exception {
        CdkTBCreateOrderActivity checkout = checkoutOfTheDeal();

        // Paid from the balance: the screen polls the order's state every 4 s (the Rx clock is moved on instead of waited
        // for); a paid order still waiting for its key is told so after six polls and the today-deal orders open.
        TestScheduler rxClock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> rxClock);
        Waits.until("the balance is known", () -> !android.text.TextUtils.isEmpty(com.fentavio.app.util.Config.getPYBalance()));
        ((CheckBox) checkout.findViewById(R.id.checkbox)).setChecked(true);
        Rows.tap(checkout.findViewById(R.id.payNow));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
        Waits.until("the paid order waits for its key", () -> {
            rxClock.advanceTimeBy(4, TimeUnit.SECONDS);
            return Waits.toasts().contains("支付成功，等待分配CDK");
        });
        JsonObject stored = Engine.records("wantKeyOrders").stream().filter(o -> o.has("gameId") && "g1".equals(o.get("gameId").getAsString())
                && "1001".equals(o.get("userId").getAsString())).findFirst().get();
        assertEquals("02", stored.get("txStatus").getAsString());
        assertEquals("102.00", Engine.records("users").stream().filter(u -> "1001".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsString());
        Waits.until("the today-deal orders open", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        assertEquals(CdkTBOrderActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
    }
}
