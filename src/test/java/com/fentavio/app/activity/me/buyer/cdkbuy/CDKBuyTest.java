package com.fentavio.app.activity.me.buyer.cdkbuy;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.CheckBox;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.activity.buy.cdkwanted.submit.CdkWantedSubmitActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Me -> want-buy (求购) orders: the user's want-buy orders of the China region; a waiting one cancelled and refunded; an unpaid one paid; a Russian, global or Turkish one made in the app paid again and cancelled; the rules behind the info button. */
@RunWith(RobolectricTestRunner.class)
public class CDKBuyTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    /** Taps a view of the laid-out row showing this text (the adapter reads the row's position in the list). */
    public static void tapInRow(RecyclerView list, String text, int view) throws Exception {
        Waits.aMoment();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MeTab.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).findViewById(view).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the row's 支付 until the pay sheet shows (before the pay types are in, the screen only asks for them again). */
    private static Dialog paySheet(View list, String row) throws Exception {
        Waits.until("the pay sheet", () -> {
            tapInRow(((VeilRecyclerFrameView) list).getRecyclerView(), row, R.id.item_btn_pay);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.aliCheckBox) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The unpaid order of the row paid again by the WeChat mini program (ticked after Alipay): left unpaid, kept for the return from the mini program. */
    private static void payByTheMiniProgram(View list, String row, String collection, String id) throws Exception {
        paySheet(list, row);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.aliCheckBox)).setChecked(true);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.hFWxCheckBox)).setChecked(true);
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        Waits.until("the order kept for the return from the mini program", () -> Util.isExistDataCache(RuntimeEnvironment.getApplication(), "HF_WX_PAY_FROM_TYPE"));
        JsonObject order = Engine.records(collection).stream().filter(o -> id.equals(o.get("id").getAsString())).findFirst().get();
        assertEquals("HMwa", order.get("payType").getAsString());
        assertEquals("01", order.get("txStatus").getAsString());
    }

    @Test
    public void listsTheUsersWantBuyOrdersCancelsAWaitingOneAndPaysAnUnpaidOne() throws Exception {
        CDKBuyActivity screen = MeTab.tap("seed-token-1601", R.id.sevenDayOrder);
        View list = screen.findViewById(R.id.veilRecyclerViewCdkBuy);
        Waits.until("the want-buy orders listed", () -> MeTab.rows(list).contains("沙漠车队"));
        String shown = MeTab.rows(list);
        assertTrue(shown, shown.contains("冰川奔跑") && shown.contains("状态：求购中"));
        assertFalse("a today-deal order is listed", shown.contains("港湾灯火"));

        // 撤销退款 on the waiting order, confirmed: the order is refunded and its price and fee go back to the balance.
        tapInRow(((VeilRecyclerFrameView) list).getRecyclerView(), "冰川奔跑", R.id.item_del);
        Dialog confirm = ShadowDialog.getLatestDialog();
        Waits.aMoment();
        confirm.findViewById(R.id.ok).performClick();
        Waits.until("the cancel applied", () -> Waits.toasts().contains("申请成功"));
        Waits.until("the order shown refunded", () -> MeTab.rows(list).contains("状态：已退款"));
        JsonObject user = Engine.records("users").stream().filter(u -> "1601".equals(u.get("id").getAsString())).findFirst().get();
        assertEquals(0, user.get("balance").getAsBigDecimal().compareTo(new java.math.BigDecimal("1525.5")));

        // An unpaid order paid again: a pay way must be ticked; Alipay answers unpaid, so it waits until paid.
        Dialog pay = paySheet(list, "沙漠车队");
        Waits.aMoment();
        pay.findViewById(R.id.okButton).performClick();
        assertTrue(Waits.toasts().contains("请选择支付方式"));
        ((CheckBox) pay.findViewById(R.id.aliCheckBox)).setChecked(true);
        Waits.aMoment();
        pay.findViewById(R.id.okButton).performClick();
        Waits.until("the payment answered", () -> Waits.toasts().contains("支付失败"));
        JsonObject order = Engine.records("wantKeyOrders").stream().filter(o -> "wk-me1".equals(o.get("id").getAsString())).findFirst().get();
        assertEquals("01", order.get("txStatus").getAsString());
        assertEquals("AA", order.get("payType").getAsString());
        payByTheMiniProgram(list, "沙漠车队", "wantKeyOrders", "wk-me1");
        Engine.markPaid("wk-me1");
        screen.onResume();   // back from the mini program: the order is asked for
        Waits.until("the paid order waiting", () -> rowOf(list, "沙漠车队").contains("状态：求购中"));
    }

    @Test
    public void theWayLeftTickedPaysAndTheMiniProgramAlonePays() throws Exception {
        CDKBuyActivity screen = MeTab.tap("seed-token-1601", R.id.sevenDayOrder);
        View list = screen.findViewById(R.id.veilRecyclerViewCdkBuy);
        Waits.until("the want-buy orders listed", () -> MeTab.rows(list).contains("沙漠车队"));
        // Alipay and the mini program ticked, the mini program unticked again: Alipay pays.
        Dialog pay = paySheet(list, "沙漠车队");
        ((CheckBox) pay.findViewById(R.id.aliCheckBox)).setChecked(true);
        ((CheckBox) pay.findViewById(R.id.hFWxCheckBox)).setChecked(true);
        ((CheckBox) pay.findViewById(R.id.hFWxCheckBox)).setChecked(false);
        Waits.aMoment();
        pay.findViewById(R.id.okButton).performClick();
        Waits.until("the payment answered", () -> Waits.toasts().contains("支付失败"));
        assertEquals("AA", Engine.records("wantKeyOrders").stream().filter(o -> "wk-me1".equals(o.get("id").getAsString())).findFirst().get().get("payType").getAsString());
        // Only the mini program ticked: it pays, with no Alipay needed.
        Util.clearDataCache(RuntimeEnvironment.getApplication(), "HF_WX_PAY_FROM_TYPE");
        paySheet(list, "沙漠车队");
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.aliCheckBox)).setChecked(false);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.hFWxCheckBox)).setChecked(true);
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        Waits.until("the order kept for the return from the mini program", () -> Util.isExistDataCache(RuntimeEnvironment.getApplication(), "HF_WX_PAY_FROM_TYPE"));
        assertEquals("HMwa", Engine.records("wantKeyOrders").stream().filter(o -> "wk-me1".equals(o.get("id").getAsString())).findFirst().get().get("payType").getAsString());
    }

    @Test
    public void aRussianOrGlobalWantBuyMadeInTheAppIsPaidAgainAndCancelled() throws Exception {
        Config.setLoginToken("seed-token-1601");
        String[][] areas = {{"俄罗斯区", "ruWantKeyOrder", "1520.50"}, {"全球区", "usWantKeyOrder", "1541.00"}, {"土耳其区", "tlWantKeyOrder", "1561.50"}};
        for (String[] area : areas) {
            // A want-buy of the area left to Alipay (unpaid), as the request page makes it.
            CdkWantedSubmitActivity submit = Robolectric.buildActivity(CdkWantedSubmitActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    CdkWantedSubmitActivity.class).putExtra("gameId", "g3").putExtra("type", "NO_ROOM").putExtra("area", area[0])).setup().get();
            ((EditText) submit.findViewById(R.id.cdk_num)).setText("20");
            Rows.tap(submit.findViewById(R.id.btn_buy));
            Waits.until("the payment sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.aliCheckBox) != null);
            // its 支付 reads the balance the sheet asks for when shown
            Waits.until("the balance in the sheet", () -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.py_balance_pay)).length() > 0);
            ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.aliCheckBox)).setChecked(true);
            int unpaid = Waits.toasts().split("支付失败", -1).length;
            Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy));
            Waits.until("the want-buy made", () -> !Engine.records(area[1]).isEmpty());
            Waits.until("Alipay answered", () -> Waits.toasts().split("支付失败", -1).length > unpaid);
            String id = Engine.records(area[1]).get(0).get("id").getAsString();

            // Me -> 求购 orders, switched to the area: paid again by Alipay (left unpaid), then paid, then cancelled.
            CDKBuyActivity screen = MeTab.tap("seed-token-1601", R.id.sevenDayOrder);
            View list = screen.findViewById(R.id.veilRecyclerViewCdkBuy);
            Waits.until("the China orders", () -> MeTab.rows(list).contains("沙漠车队"));
            Waits.aMoment();
            screen.findViewById(R.id.switchAreaLayout).performClick();
            MeTab.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewBottom), area[0], 0);
            Waits.until("the area's want-buy", () -> rowOf(list, "金额：¥20").contains("山谷农场"));
            int failed = Waits.toasts().split("支付失败", -1).length;
            paySheet(list, "金额：¥20");
            ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.aliCheckBox)).setChecked(true);
            Waits.aMoment();
            ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
            Waits.until("the payment answered", () -> Waits.toasts().split("支付失败", -1).length > failed);
            payByTheMiniProgram(list, "金额：¥20", area[1], id);
            Engine.markPaid(id);
            screen.onResume();
            Waits.until("the paid want-buy waiting", () -> rowOf(list, "金额：¥20").contains("状态：求购中"));
            tapInRow(((VeilRecyclerFrameView) list).getRecyclerView(), "金额：¥20", R.id.item_del);
            Waits.aMoment();
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            Waits.until("the want-buy shown refunded", () -> rowOf(list, "金额：¥20").contains("状态：已退款"));
            // its price and fee (20 + 0.5) go to the balance
            assertEquals(area[2], Engine.records("users").stream().filter(u -> "1601".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsString());
        }
    }

    /** The texts of the row showing this text. */
    public static String rowOf(View list, String text) {
        for (String row : MeTab.rows(list).split("--\n")) {
            if (row.contains(text)) {
                return row;
            }
        }
        return "";
    }
}
