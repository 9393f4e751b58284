package com.fentavio.app.activity.me.withdraw.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.activity.me.withdraw.detail.aliwithdraw.AlipayWithdrawFragment;
import com.fentavio.app.activity.me.withdraw.detail.bankwithdraw.BankWithDrawFragment;
import com.fentavio.app.activity.me.withdraw.detail.list.WithDrawRecordFragment;
import com.fentavio.app.activity.me.withdraw.detail.weixin.WeixinWithdrawFragment;
import com.fentavio.app.activity.me.withdraw.localhistory.WithdrawLocalActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.me.main.MeTab;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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

/** Me -> withdraw: the balance, a withdrawal to Alipay (balance debited, record listed, account kept), the rules the form checks, 全部提现; a paid-out one's state; the rules behind the info button. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    static <T extends Fragment> T page(WithdrawActivity screen, Class<T> type) throws Exception {
        Waits.until("the tabs built", () -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError();
    }

    static String balanceOf(String userId) {
        for (JsonObject u : Engine.records("users")) {
            if (userId.equals(u.get("id").getAsString())) {
                return u.get("balance").getAsString();
            }
        }
        return null;
    }

    /** Taps again (as a person does after "余额查询超时") until the form answers with this message. */
    static void tapUntil(View button, String message) throws Exception {
        Waits.until(message, () -> {
            Waits.aMoment();
            button.performClick();
            return Waits.toasts().contains(message);
        });
    }

    /** The fee confirmation showing (a loading dialog may have been shown after it). */
    static Dialog confirmation() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.ok) != null) {
                return d;
            }
        }
        return null;
    }

    static void type(View form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    /** The amount field takes whole numbers, as the form reads it (Long.parseLong). */
    static void takesWholeNumbers(View form) {
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) form.findViewById(R.id.amount)).getInputType());
    }

    @Test
    public void anAlipayWithdrawalDebitsTheBalanceAndIsListed() throws Exception {
        WithdrawActivity screen = MeTab.tap("seed-token-1601", R.id.withDraw);
        TextView balance = screen.findViewById(R.id.balance);
        Waits.until("the balance shown", () -> balance.getText().toString().contains("1500.00"));
        View noRecords = page(screen, WithDrawRecordFragment.class).getView().findViewById(R.id.emptyLayout);
        Waits.until("no withdrawals yet: 暂无记录", () -> noRecords.getVisibility() == View.VISIBLE && MeTab.texts(noRecords).contains("暂无记录"));
        View form = page(screen, AlipayWithdrawFragment.class).getView();

        type(form, R.id.aliName, "buyer@example.com");
        type(form, R.id.realName, "张三");
        takesWholeNumbers(form);
        type(form, R.id.amount, "0");
        tapUntil(form.findViewById(R.id.submit), "提现余额至少1元");

        type(form, R.id.amount, "37");
        Waits.aMoment();
        form.findViewById(R.id.submit).performClick();
        Waits.until("the fee confirmed", () -> confirmation() != null);
        Dialog confirm = confirmation();
        assertTrue(MeTab.texts(confirm.getWindow().getDecorView()).contains("buyer@example.com"));
        assertTrue(MeTab.texts(confirm.getWindow().getDecorView()).contains("提现服务费:¥0.37")); // 1% of 37, as the notice says
        Waits.aMoment();
        confirm.findViewById(R.id.ok).performClick();
        Waits.until("the withdrawal submitted", () -> Waits.toasts().contains("提现申请已提交，请等待客服确认"));
        assertEquals("1463.00", balanceOf("1601"));

        View recordsPage = page(screen, WithDrawRecordFragment.class).getView();
        ((SmartRefreshLayout) recordsPage.findViewById(R.id.refreshLayout)).autoRefresh();
        View records = recordsPage.findViewById(R.id.recyclerView);
        Waits.until("the withdrawal listed", () -> MeTab.rows(records).contains("37"));
        String shown = MeTab.rows(records);
        assertTrue(shown, shown.contains("审核中") && shown.contains("buyer@example.com") && shown.contains("提现费用： ¥0.37"));
        // and among the wallet bills (Me -> balance), paid out
        View bills = MeTab.<com.fentavio.app.activity.me.balance.list.BalanceListActivity>tap("seed-token-1601", R.id.balanceLayout).findViewById(R.id.recycler_view);
        Waits.until("the withdrawal's bill", () -> MeTab.rows(bills).contains("订单类型： 提现\n"));

        // The account was kept on the phone: the next withdrawal picks it instead of typing it.
        type(form, R.id.aliName, "");
        type(form, R.id.realName, "");
        Waits.aMoment();
        form.findViewById(R.id.local).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        WithdrawLocalActivity kept = Robolectric.buildActivity(WithdrawLocalActivity.class, asked).setup().get();
        RecyclerView accounts = kept.findViewById(R.id.draftRecyclerView);
        Waits.until("the kept account", () -> MeTab.rows(accounts).contains("buyer@example.com"));
        accounts.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        accounts.layout(0, 0, 720, 1600);
        Waits.aMoment();
        accounts.getChildAt(0).performClick();
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(kept).getResultIntent());
        assertEquals("buyer@example.com", ((EditText) form.findViewById(R.id.aliName)).getText().toString());
        assertEquals("张三", ((EditText) form.findViewById(R.id.realName)).getText().toString());
    }

    @Test
    public void theRecordsShowAPaidOutWithdrawalSucceeded() throws Exception {
        View records = page(MeTab.tap("seed-token-1001", R.id.withDraw), WithDrawRecordFragment.class).getView().findViewById(R.id.recyclerView);
        Waits.until("the user's withdrawal", () -> MeTab.rows(records).contains("账号： 6222****1234"));
        assertTrue(MeTab.rows(records), MeTab.rows(records).contains("提现成功"));
        // its row's button copies the withdrawal's id (WithDrawRecordFragment.onItemClick)
        assertEquals("复制提现ID", ((TextView) Rows.item((RecyclerView) records, 0).findViewById(R.id.tab)).getText().toString());
    }

    /**
     * The info buttons of Me -> 提现, CDK orders, 求购 orders, today's-deal, bundle, pre-sale, top-up, 余额购, mall and
     * blind-box orders, and 提现's 待入账余额, open their own notices (CASHOUT, CDKDDGEREN, wantbuyer, CDKORDER, CDKbundle,
     * prebuyer, CUST_BALANCE, YEGDDGEREN, MallOrder, mangheddshuoming, CDKready).
     */
    @Test
    public void theInfoButtonsShowTheirScreensNotices() throws Exception {
        int[] entries = {R.id.withDraw, R.id.cdkOrderLayout, R.id.sevenDayOrder, R.id.cdkTodayLayout, R.id.cdkPackOrder,
                R.id.cdkPreOrder, R.id.steamCardOrder, R.id.marketOrderLayout, R.id.mallOrder, R.id.blindboxLayout, R.id.withDraw};
        int[] buttons = {R.id.info, R.id.info, R.id.info, R.id.info, R.id.info, R.id.info, R.id.info, R.id.info, R.id.info, R.id.info, R.id.pendingBalance};
        String[] notices = {"手续费 1%", "申请退款", "可撤销", "自动出库到订单", "已转挂单", "价格退回余额", "Steam 账号资料", "可申请退款",
                "临时背包", "回收价退回余额", "计入待入账余额"};
        for (int i = 0; i < entries.length; i++) {
            Screens.showsNotice(MeTab.tap("seed-token-1601", entries[i]), buttons[i], notices[i]);
        }
    }

    @Test
    public void aBankWithdrawalNeedsAtLeastAThousandAndTakesAllByTheButton() throws Exception {
        WithdrawActivity screen = MeTab.tap("seed-token-1601", R.id.withDraw);
        View form = page(screen, BankWithDrawFragment.class).getView();
        Waits.until("the balance loaded", () -> screen.<TextView>findViewById(R.id.balance).getText().toString().contains("1500.00"));
        takesWholeNumbers(form);
        type(form, R.id.aliName, "6222000011112222");
        type(form, R.id.realName, "李四");
        type(form, R.id.realBank, "城东支行");
        type(form, R.id.amount, "999");
        tapUntil(form.findViewById(R.id.withDrawBtn), "银行提现金额至少1000元");

        // 全部提现: the most that can be withdrawn, in whole yuan of the balance (1500.00).
        EditText amount = form.findViewById(R.id.amount);
        Waits.until("the whole balance filled in", () -> {
            form.findViewById(R.id.maxNum).performClick();
            return "1500".equals(amount.getText().toString());
        });
        Waits.aMoment();
        form.findViewById(R.id.withDrawBtn).performClick();
        Waits.until("the fee confirmed", () -> confirmation() != null);
        Dialog confirm = confirmation();
        assertTrue(MeTab.texts(confirm.getWindow().getDecorView()).contains("城东支行"));
        Waits.aMoment();
        confirm.findViewById(R.id.ok).performClick();
        Waits.until("the withdrawal submitted", () -> Waits.toasts().contains("提现申请已提交，请等待客服确认"));
        assertEquals("0.00", balanceOf("1601"));
    }

    @Test
    public void aWechatWithdrawalWhenBoundAndTheBindPromptWhenNot() throws Exception {
        WithdrawActivity unbound = MeTab.tap("seed-token-1602", R.id.withDraw);
        View prompt = page(unbound, WeixinWithdrawFragment.class).getView();
        Waits.until("the bind prompt", () -> prompt.findViewById(R.id.bindLayout).getVisibility() == View.VISIBLE);

        WithdrawActivity screen = MeTab.tap("seed-token-1601", R.id.withDraw);
        View form = page(screen, WeixinWithdrawFragment.class).getView();
        Waits.until("the WeChat form", () -> form.findViewById(R.id.cashLayout).getVisibility() == View.VISIBLE);
        takesWholeNumbers(form);
        Waits.until("the balance loaded", () -> screen.<TextView>findViewById(R.id.balance).getText().toString().contains("1500.00"));
        type(form, R.id.amount, "20");
        tapUntil(form.findViewById(R.id.next), "微信真实姓名不为空");

        type(form, R.id.realName, "张三");
        Waits.aMoment();
        form.findViewById(R.id.next).performClick();
        Waits.until("the fee confirmed", () -> confirmation() != null);
        Dialog confirm = confirmation();
        assertTrue(MeTab.texts(confirm.getWindow().getDecorView()).contains("20"));
        Waits.aMoment();
        confirm.findViewById(R.id.ok).performClick();
        Waits.until("the withdrawal submitted", () -> Waits.toasts().contains("提现申请已提交，请等待客服确认"));
        assertEquals("1480.00", balanceOf("1601"));
    }
}
