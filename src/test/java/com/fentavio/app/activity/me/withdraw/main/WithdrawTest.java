package com.fentavio.app.activity.me.withdraw.main;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.me.withdraw.detail.aliwithdraw.AlipayWithdrawFragment;
import com.fentavio.app.activity.me.withdraw.detail.list.WithDrawRecordFragment;
import com.fentavio.app.fragment.me.main.MeTab;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Me -> withdraw: the balance, a withdrawal to Alipay (balance debited, record listed), the rules the form checks. */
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

    static void type(View form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    @Test
    public void anAlipayWithdrawalDebitsTheBalanceAndIsListed() throws Exception {
        WithdrawActivity screen = MeTab.tap("seed-token-1001", R.id.withDraw);
        TextView balance = screen.findViewById(R.id.balance);
        Waits.until("the balance shown", () -> balance.getText().toString().contains("200.00"));
        View form = page(screen, AlipayWithdrawFragment.class).getView();

        type(form, R.id.aliName, "buyer@example.com");
        type(form, R.id.realName, "张三");
        type(form, R.id.amount, "0.5");
        form.findViewById(R.id.submit).performClick();
        assertTrue(Waits.toasts(), Waits.toasts().contains("提现余额至少1元"));

        type(form, R.id.amount, "37");
        Waits.aMoment();
        form.findViewById(R.id.submit).performClick();
        Waits.until("the fee confirmed", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(MeTab.texts(confirm.getWindow().getDecorView()).contains("buyer@example.com"));
        Waits.aMoment();
        confirm.findViewById(R.id.ok).performClick();
        Waits.until("the withdrawal submitted", () -> Waits.toasts().contains("提现申请已提交，请等待客服确认"));
        assertEquals("163.00", balanceOf("1001"));

        View recordsPage = page(screen, WithDrawRecordFragment.class).getView();
        ((SmartRefreshLayout) recordsPage.findViewById(R.id.refreshLayout)).autoRefresh();
        View records = recordsPage.findViewById(R.id.recyclerView);
        Waits.until("the withdrawal listed", () -> MeTab.rows(records).contains("37"));
        String shown = MeTab.rows(records);
        assertTrue(shown, shown.contains("审核中") && shown.contains("buyer@example.com"));
    }
}
