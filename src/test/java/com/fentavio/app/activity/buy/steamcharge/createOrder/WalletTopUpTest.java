package com.fentavio.app.activity.buy.steamcharge.createOrder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.Screens;
import com.fentavio.app.activity.buy.steamcharge.aglogin.BalanceLoginActivity;
import com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.createorder.FastBalanceCreateActivity;
import com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.login.FastBalanceLoginActivity;
import com.fentavio.app.activity.buy.steamcharge.balanceresult.BalanceOkActivity;
import com.fentavio.app.activity.buy.steamcharge.custbalance.CustBalanceOrderActivity;
import com.fentavio.app.activity.buy.steamcharge.custbalanceorder.BuyChargeOrderActivity;
import com.fentavio.app.activity.buy.steamcharge.custbalanceresult.CustBalanceResultActivity;
import com.fentavio.app.activity.buy.steamcharge.fastbalance.createorder.FastBalanceLocalCreateActivity;
import com.fentavio.app.activity.buy.steamcharge.main.BalanceListActivity;
import com.fentavio.app.activity.buy.steamcharge.otherbalance.OtherBalanceOrderActivity;
import com.fentavio.app.activity.buy.steamcharge.sendinfo.SendBalanceInfoActivity;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.fragment.me.steambalance.tabone.BalanceOrderFragment;
import com.fentavio.app.steam.StoredSteamSession;
import com.fentavio.app.steam.client.login.FentaVioKeepAliveActivity;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import standin.Engine;
import standin.StandInServer;
import standin.SteamStandIn;

import static com.fentavio.app.activity.common.Screens.showsNotice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steam wallet top-up: the face values from the Buy tab's tile; a fixed value paid from the balance less a coupon and the account handed in, a custom amount at its discount (or left unpaid by WeChat), an automatic top-up for a chosen area, another region's top-up behind the saved Steam session (Alipay, then WeChat from the pay type popup), a fast top-up for its area, also on the local fast screen after the Steam checks behind the saved session and delivered through the Steam market to the end, then listed with its amount. */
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
    /** The newest top-up order stored, checked to be the one the next screen was opened with. */
    private static JsonObject newestOrderOf(android.app.Activity next) {
        List<JsonObject> stored = Engine.records("grandOrders");
        JsonObject mine = stored.get(stored.size() - 1);
        assertEquals(mine.get("id").getAsString(), next.getIntent().getStringExtra("orderId"));
        return mine;
    }

    private static JsonObject buyer() {
        return Engine.records("users").stream().filter(u -> u.get("id").getAsString().equals("2001")).findFirst().get();
    }

    /** The user taps "choose Steam account" and confirms the notice (no saved account: the Steam sign-in opens). */
    private static void chooseSteamAccount(android.app.Activity order) {
        Waits.aMoment();
        order.findViewById(R.id.choose_steam_account).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.aMoment();
    }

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
        Waits.until("a coupon offered", () -> ((TextView) order.findViewById(R.id.tvCoupon)).getText().toString().equals("查看可用券"));
        MeTab.pickCoupon(order, order.findViewById(R.id.couponCardLayout), "余额购券");
        ((CheckBox) order.findViewById(R.id.checkbox)).setChecked(true);
        order.findViewById(R.id.payNow).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.payAmount)).getText().toString().endsWith(" 0"));
        confirm.findViewById(R.id.payBtn).performClick();

        SendBalanceInfoActivity info = Screens.next(order);
        JsonObject mine = newestOrderOf(info);
        assertEquals("GRAND50", mine.get("type").getAsString());
        assertEquals("02", mine.get("txStatus").getAsString());
        assertEquals("464.50", buyer().get("balance").getAsString());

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

    /** The custom amount's order screen shows the server's Alipay notice (steamCommon/aliPayPromo) under the pay ways. */
    @Test
    public void theCustomAmountsOrderShowsTheAlipayNotice() throws Exception {
        tapValue(2);
        CustBalanceOrderActivity order = Screens.next(values);
        Waits.until("the Alipay notice shown", () -> ((TextView) order.findViewById(R.id.payInfo)).getText().toString().equals("支付宝支付不收取通道费"));
    }

    /** The automatic, other-region and fast top-up orders' info buttons show their notices (MARKETTRADAUTO, MARKETTRADEAUTO, MARKETTRAD). */
    @Test
    public void theOrderScreensInfoButtonsShowTheirNotices() throws Exception {
        Config.setBaiBaoVersion(Engine.records("appControllers").get(0).get("appFunctionOne").getAsString());
        int[] rows = {3, 4, 5};
        String[] notices = {"沿用已保存的 Steam 登录", "市场暂挂时不能下单", "付款前选择或付款后登录"};
        for (int i = 0; i < rows.length; i++) {
            tapValue(rows[i]);
            showsNotice(Screens.next(values), R.id.info, notices[i]);
        }
    }

    @Test
    public void aSoldOutValueOpensNoOrder() throws Exception {
        tapValue(1);
        Waits.until("the sold-out notice", () -> Waits.toasts().contains("当前面额已经售罄"));
        assertNull(shadowOf(values).getNextStartedActivity());
    }

    @Test
    public void theExchangeRatesAreThoseOfTheKeptCurrencies() throws Exception {
        Waits.until("the rates shown", () -> {
            values.findViewById(R.id.rate).performClick();
            Dialog rates = ShadowDialog.getLatestDialog();
            return rates != null && rates.findViewById(R.id.ruRate) != null && ((TextView) rates.findViewById(R.id.ruRate)).getText().toString().equals("12.50");
        });
        assertEquals("4.76", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tlRate)).getText().toString());
    }

    @Test
    public void aCustomAmountIsChargedAtItsDiscountFromTheBalance() throws Exception {
        tapValue(2);
        CustBalanceOrderActivity order = Screens.next(values);
        java.lang.reflect.Field ruble = CustBalanceOrderActivity.class.getDeclaredField("ruPrice"); // the rates come with a request of their own
        ruble.setAccessible(true);
        Waits.until("the balance and the rates", () -> ((TextView) order.findViewById(R.id.pyBalance)).getText().toString().contains("500")
                && ((java.math.BigDecimal) ruble.get(order)).signum() != 0);
        ((EditText) order.findViewById(R.id.balance)).setText("50");
        assertTrue(Waits.toasts().contains("金额必须是100~12000整数"));
        ((EditText) order.findViewById(R.id.balance)).setText("200");
        assertTrue(((TextView) order.findViewById(R.id.steamPay)).getText().toString().endsWith("184.00"));
        order.findViewById(R.id.selectArea).performClick();   // the amount in the chosen area's money, by the server's rate
        MeTab.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewBottom), "俄罗斯区", 0);
        assertEquals("约 ₽ 2500.00", ((TextView) order.findViewById(R.id.steamAmount)).getText().toString());
        Waits.aMoment();
        order.findViewById(R.id.selectArea).performClick();
        MeTab.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewBottom), "中国区", 0);
        ((CheckBox) order.findViewById(R.id.checkbox)).setChecked(true);
        Waits.aMoment();
        order.findViewById(R.id.payNow).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.payAmount)).getText().toString().endsWith(" 0"));
        Waits.aMoment();
        confirm.findViewById(R.id.payBtn).performClick();

        SendBalanceInfoActivity info = Screens.next(order);
        JsonObject mine = newestOrderOf(info);
        assertEquals("GRANE", mine.get("type").getAsString());
        assertEquals("184.00", mine.get("txPrice").getAsString());
        assertEquals("316.00", buyer().get("balance").getAsString());
    }

    /** The balance ticked before the amount is typed is taken off the total shown for that amount. */
    @Test
    public void aBalanceTickedBeforeTheCustomAmountIsTakenOffItsTotal() throws Exception {
        tapValue(2);
        CustBalanceOrderActivity order = Screens.next(values);
        Waits.until("the balance shown", () -> ((TextView) order.findViewById(R.id.pyBalance)).getText().toString().contains("500"));
        ((CheckBox) order.findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) order.findViewById(R.id.balance)).setText("200");
        assertTrue(((TextView) order.findViewById(R.id.steamPay)).getText().toString().endsWith(" 0"));
    }

    /** A custom amount with a letter in it is refused with the whole-number notice when paying. */
    @Test
    public void aCustomAmountWithALetterIsRefusedWhenPaying() throws Exception {
        tapValue(2);
        CustBalanceOrderActivity order = Screens.next(values);
        ((EditText) order.findViewById(R.id.balance)).setText("2a");
        Waits.aMoment();
        order.findViewById(R.id.payNow).performClick();
        assertTrue(Waits.toasts().contains("金额必须是整数"));
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void aCustomAmountByWeChatIsLeftUnpaid() throws Exception {
        tapValue(2);
        CustBalanceOrderActivity order = Screens.next(values);
        ((EditText) order.findViewById(R.id.balance)).setText("200");
        order.findViewById(R.id.selectArea).performClick();
        MeTab.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewBottom), "中国区", 0);
        Waits.popupAfter("the pay types loaded", () -> order.findViewById(R.id.payTypeLayout).performClick()).getContentView().findViewById(R.id.photo).performClick();
        assertEquals("微信", ((TextView) order.findViewById(R.id.payTypeName)).getText().toString());
        Waits.aMoment();
        order.findViewById(R.id.payNow).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        Waits.until("WeChat's pay asked for", () -> "CustBalanceOrderActivity".equals(Util.readObject(RuntimeEnvironment.getApplication(), "WX_PAY_FROM_TYPE")));
        JsonObject mine = Engine.records("grandOrders").get(Engine.records("grandOrders").size() - 1);
        assertEquals("wa", mine.get("payType").getAsString());
        assertEquals("01", mine.get("txStatus").getAsString());
        assertEquals("184.00", mine.get("payPrice").getAsString());
    }

    @Test
    public void anAutomaticTopUpTakesTheChosenAreaAndAsksForTheReceivingAccount() throws Exception {
        tapValue(3);
        BalanceOrderActivity order = Screens.next(values);
        Waits.until("the balance shown", () -> ((TextView) order.findViewById(R.id.pyBalance)).getText().toString().contains("500"));
        ((CheckBox) order.findViewById(R.id.checkbox)).setChecked(true);
        order.findViewById(R.id.payNow).performClick();
        assertTrue(Waits.toasts().contains("请选择余额充值地区"));
        Waits.aMoment();
        order.findViewById(R.id.selectArea).performClick();
        MeTab.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewBottom), "俄罗斯区", 0);
        assertEquals("俄罗斯区", ((TextView) order.findViewById(R.id.steamArea)).getText().toString());
        order.findViewById(R.id.payNow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();

        BalanceLoginActivity login = Screens.next(order);
        JsonObject mine = newestOrderOf(login);
        assertEquals("ru", login.getIntent().getStringExtra("area"));
        assertEquals("AGD50", mine.get("type").getAsString());
        assertEquals("ru", mine.get("area").getAsString());
        assertEquals("02", mine.get("txStatus").getAsString());
        assertEquals("454.00", buyer().get("balance").getAsString());
        assertNull("no 登录 of a screen nothing starts", login.findViewById(R.id.mLoginButton));
        assertFalse("the token step waits for Steam's answer", login.findViewById(R.id.btn_submit_token).isShown());

        ((EditText) login.findViewById(R.id.et_username)).setText("steam_receiver");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        ((EditText) login.findViewById(R.id.tokenV)).setText("R1234");
        Waits.aMoment();
        login.findViewById(R.id.btn_login).performClick();
        Waits.until("the sign-in refused", () -> Waits.toasts().contains("Steam账号登录失败"));
        assertNull(shadowOf(login).getNextStartedActivity());

        // Me -> Steam balance orders: the paid order's button goes back to its Steam login.
        BuyChargeOrderActivity orders = MeTab.tap("seed-token-2001", R.id.steamCardOrder);
        View list = MeTab.page(orders, BalanceOrderFragment.class, R.id.balanceOrderList);
        Waits.until("the paid order listed", () -> MeTab.rows(list).contains("订单号: " + mine.get("id").getAsString()));
        Rows.tap(Rows.withText(list, "登记账号"));
        Intent again = shadowOf(orders).getNextStartedActivity();
        assertEquals(BalanceLoginActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(mine.get("id").getAsString(), again.getStringExtra("orderId"));
    }

    /** The automatic top-up's Steam sign-in opened with an order but no area opens and names no area. */
    @Test
    public void theSteamSignInOpensWithoutAnArea() {
        BalanceLoginActivity login = Robolectric.buildActivity(BalanceLoginActivity.class, new Intent().putExtra("orderId", "o1")).setup().get();
        assertEquals("~区", ((TextView) login.findViewById(R.id.tv_area)).getText().toString());
    }

    @Test
    public void anOtherRegionTopUpRenewsTheSavedSteamSessionAndStoresTheOrderForItsAmount() throws Exception {
        StoredSteamSession.store("2001");
        tapValue(4);
        OtherBalanceOrderActivity order = Screens.next(values);
        assertSame("登录Steam sits in the Steam step the code hides", order.findViewById(R.id.steamLayout), order.findViewById(R.id.loginSteam).getParent());
        assertEquals("STANDIN_PLAYER", ((TextView) order.findViewById(R.id.steamDefault)).getText().toString());
        Waits.aMoment();
        order.findViewById(R.id.loginSteam).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the Steam checks passed and the form shown", () -> order.findViewById(R.id.buyLayout).isShown()
                && ((TextView) order.findViewById(R.id.amount_label)).getText().toString().contains("2000"));
        EditText amount = order.findViewById(R.id.amount_edit);
        assertEquals("100", amount.getText().toString());
        amount.setText("130");
        Waits.aMoment();
        order.findViewById(R.id.buy_btn).performClick();
        assertTrue(Waits.toasts().contains("金额请输入100到 2000的整数,且满整50"));
        amount.setText("200");
        assertTrue(((TextView) order.findViewById(R.id.total_tips)).getText().toString().endsWith("170.00"));
        Waits.aMoment();
        order.findViewById(R.id.buy_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.payAmount)).getText().toString().endsWith("170.00"));
        Waits.aMoment();
        confirm.findViewById(R.id.payBtn).performClick();

        Waits.until("the order stored", () -> Engine.records("grandOrders").stream().anyMatch(o -> o.get("type").getAsString().equals("FGEFCOT")));
        JsonObject mine = Engine.records("grandOrders").stream().filter(o -> o.get("type").getAsString().equals("FGEFCOT")).findFirst().get();
        assertEquals("170.00", mine.get("txPrice").getAsString());
        assertEquals("cn", mine.get("area").getAsString());
        assertEquals("01", mine.get("txStatus").getAsString());
        Waits.until("Alipay answered", () -> Waits.toasts().contains("支付失败"));

        // WeChat from the pay type popup: its 1% fee on the amount, the order left unpaid for the mini program
        order.findViewById(R.id.back_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wxPayLayout).performClick();
        assertTrue(((TextView) order.findViewById(R.id.total_tips)).getText().toString().endsWith("171.70"));
        Waits.aMoment();
        order.findViewById(R.id.buy_btn).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.payType)).getText().toString().contains("微信"));
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        Waits.until("the order kept for the return from the mini program", () -> Util.isExistDataCache(RuntimeEnvironment.getApplication(), "OtherBalanceOrderActivity"));
        JsonObject byWeChat = Engine.records("grandOrders").get(Engine.records("grandOrders").size() - 1);
        assertEquals("HMwa", byWeChat.get("payType").getAsString());
        assertEquals("01", byWeChat.get("txStatus").getAsString());
    }

    /** The other-region order with this minimum amount, once the Steam checks behind the saved session passed. */
    private OtherBalanceOrderActivity otherRegionForm(int amountMini) throws Exception {
        StoredSteamSession.store("2001");
        tapValue(4);
        Waits.until("the order screen asked for", () -> shadowOf(values).peekNextStartedActivity() != null);
        OtherBalanceOrderActivity order = Robolectric.buildActivity(OtherBalanceOrderActivity.class,
                shadowOf(values).getNextStartedActivity().putExtra("amountMini", amountMini)).setup().get();
        Waits.aMoment();
        order.findViewById(R.id.loginSteam).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the Steam checks passed and the form shown", () -> order.findViewById(R.id.buyLayout).isShown()
                && ((TextView) order.findViewById(R.id.amount_label)).getText().toString().contains("2000"));
        return order;
    }

    @Test
    public void anOtherRegionTopUpIsPricedAtTheMinimumItsFormStartsWith() throws Exception {
        OtherBalanceOrderActivity order = otherRegionForm(150);
        assertEquals("150", ((EditText) order.findViewById(R.id.amount_edit)).getText().toString());
        assertTrue(((TextView) order.findViewById(R.id.total_tips)).getText().toString().endsWith("127.50"));
    }

    @Test
    public void anOtherRegionTopUpGoesOnForASteamAccountPageWithoutItsBalance() throws Exception {
        JsonObject account = SteamStandIn.record().getAsJsonObject("account");
        String format = account.get("currencyFormat").getAsString();
        account.addProperty("currencyFormat", ""); // the page's balance block empty
        try {
            otherRegionForm(100);
        } finally {
            account.addProperty("currencyFormat", format);
        }
    }

    @Test
    public void aFastTopUpIsPaidFromTheBalanceAndAsksForTheSteamAccount() throws Exception {
        Config.setBaiBaoVersion(Engine.records("appControllers").get(0).get("appFunctionOne").getAsString());
        tapValue(5);
        FastBalanceCreateActivity order = Screens.next(values);
        assertNull("the fast screen shows no local screen's 选择Steam账号", order.findViewById(R.id.choose_steam_account));
        Waits.until("the balance and the price shown", () -> ((TextView) order.findViewById(R.id.pyBalance)).getText().toString().contains("500")
                && ((TextView) order.findViewById(R.id.payMoney)).getText().toString().contains("27.00"));
        ((CheckBox) order.findViewById(R.id.checkbox)).setChecked(true);
        Waits.aMoment();
        order.findViewById(R.id.pay).performClick();
        Waits.aMoment();
        for (String currency : new String[] {"CNY", "RUB"}) { // saved Steam accounts: only the order's area's is offered
            Engine.store("accountBooks", com.google.gson.JsonParser.parseString("{id:ab-" + currency + ",userId:'2001',steamAccount:p" + currency + ",area:" + currency + ",type:autoGrand}").getAsJsonObject());
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();

        FastBalanceLoginActivity login = Screens.next(order);
        androidx.recyclerview.widget.RecyclerView saved = login.findViewById(R.id.recyclerView);
        Waits.until("the saved account is offered", () -> saved.getAdapter().getItemCount() > 0);
        assertEquals(1, saved.getAdapter().getItemCount());
        assertNull("no 登录 of the CD-key login", login.findViewById(R.id.loginBnt));
        assertSame("the account field sits in the form the code switches", login.findViewById(R.id.linOne), login.findViewById(R.id.account).getParent());
        JsonObject mine = newestOrderOf(login);
        assertEquals("QGE30", mine.get("type").getAsString());
        assertEquals("cn", mine.get("area").getAsString());
        assertEquals(27.0, mine.get("txPrice").getAsDouble(), 0.001);
        assertEquals("02", mine.get("txStatus").getAsString());
        assertEquals(473.0, buyer().get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void aFastTopUpOnTheLocalScreenChecksTheSavedSteamAccountAndIsPaidFromTheBalance() throws Exception {
        // the start-up flags of a version whose field 13 opens the local fast screen
        String[] flags = Engine.records("appControllers").get(0).get("appFunctionOne").getAsString().split("-");
        flags[13] = "1";
        Config.setBaiBaoVersion(String.join("-", flags));
        tapValue(5);
        FastBalanceLocalCreateActivity order = Screens.next(values);
        assertNull("the local screen shows no other screen's 立即支付", order.findViewById(R.id.pay));
        assertEquals("国区", ((TextView) order.findViewById(R.id.areaText)).getText().toString());
        Waits.until("the balance and the price shown", () -> ((TextView) order.findViewById(R.id.balance)).getText().toString().contains("500")
                && ((TextView) order.findViewById(R.id.payAmount)).getText().toString().contains("27.00"));
        ((CheckBox) order.findViewById(R.id.checkbox)).setChecked(true);
        chooseSteamAccount(order);
        assertEquals(FentaVioKeepAliveActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());

        StoredSteamSession.store("2001");
        chooseSteamAccount(order);
        Waits.until("the Steam checks started behind the saved session", () -> {
            TextView state = ShadowDialog.getLatestDialog().findViewById(R.id.errorBtn);
            return state != null && state.getText().toString().equals("检测中，请勿点击退出");
        });
        assertEquals("the log sits in the group its error step shows", R.id.errorLayout, ((View) ShadowDialog.getLatestDialog().findViewById(R.id.content).getParent()).getId());
        assertNull("another screen's close", ShadowDialog.getLatestDialog().findViewById(R.id.closeView));
        Waits.until("the region, inventory and market checks passed and the payment asked", () -> {
            TextView amount = ShadowDialog.getLatestDialog().findViewById(R.id.payAmount);
            return amount != null && ShadowDialog.getLatestDialog().isShowing() && amount.getText().toString().equals("￥0");
        });
        Waits.aMoment();
        TestScheduler rxClock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> rxClock);
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();

        CustBalanceResultActivity result = Screens.next(order);
        assertNull("no other result screen's back", result.findViewById(R.id.back));
        assertSame("the notice and its close sit in the bar the close hides", result.findViewById(R.id.tipInfoLayout), result.findViewById(R.id.tipInfo).getParent());
        JsonObject mine = newestOrderOf(result);
        assertEquals("QGE30", mine.get("type").getAsString());
        assertEquals(473.0, buyer().get("balance").getAsDouble(), 0.001);

        // The screen polls the paid order every 20 s (the Rx clock is moved on instead of waited for): it hands in the
        // trade link Steam gives the account, the server's bot takes the order on to its end, and the top-up orders open.
        Waits.until("the top-up done and the orders opened", () -> {
            rxClock.advanceTimeBy(10, TimeUnit.SECONDS);
            return shadowOf(result).peekNextStartedActivity() != null;
        });
        assertEquals("余额交易完成,\n等待steam处理入账", ((TextView) result.findViewById(R.id.text_title)).getText().toString());
        JsonObject done = Engine.records("grandOrders").stream().filter(o -> o.get("id").equals(mine.get("id"))).findFirst().get();
        assertEquals("20", done.get("txStatus").getAsString());
        assertTrue(done.get("tradeUrl").getAsString().startsWith("https://steamcommunity.com/tradeoffer/new/?partner="));
        BuyChargeOrderActivity orders = Screens.next(result);
        View list = MeTab.page(orders, BalanceOrderFragment.class, R.id.balanceOrderList);
        Waits.until("the order listed", () -> MeTab.rows(list).contains("订单号: " + mine.get("id").getAsString()));
        assertTrue(MeTab.rows(list), MeTab.rows(list).contains("充值金额: ¥30"));
    }

    @After
    public void realClock() {
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    @Test
    public void anOtherRegionTopUpIsNotOfferedWhileTheMarketHoldsTheAccountsListings() throws Exception {
        StoredSteamSession.store("2001");
        SteamStandIn.record().getAsJsonObject("account").addProperty("marketHoldDays", 15);
        try {
            tapValue(4);
            OtherBalanceOrderActivity order = Screens.next(values);
            Waits.aMoment();
            order.findViewById(R.id.loginSteam).performClick();
            Waits.aMoment();
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            Waits.until("the hold shown", () -> {
                TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
                return content != null && content.getText().toString().contains("(15天) 暂挂状态");
            });
            assertTrue(!order.findViewById(R.id.buy_btn).isShown());
        } finally {
            SteamStandIn.record().getAsJsonObject("account").remove("marketHoldDays");
        }
    }
}
