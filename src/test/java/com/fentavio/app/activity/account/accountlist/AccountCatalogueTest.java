package com.fentavio.app.activity.account.accountlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.account.accountdetail.AccountDetailActivity;
import com.fentavio.app.activity.account.accountdetail.AccountOrderFragment;
import com.fentavio.app.activity.account.applyseller.ApplySellerActivity;
import com.fentavio.app.activity.account.collectgift.CollectGiftActivity;
import com.fentavio.app.activity.account.collectlogin.CollectLoginActivity;
import com.fentavio.app.activity.account.csgo.CsGoActivity;
import com.fentavio.app.activity.account.custaccount.CustAccountActivity;
import com.fentavio.app.activity.account.custaccountdetail.CUSTAccountDetailActivity;
import com.fentavio.app.activity.account.nrkbox.account.NrkAccountActivity;
import com.fentavio.app.activity.account.nrkbox.order.BoxOrderActivity;
import com.fentavio.app.activity.account.nrkbox.orderinfo.SendBoxInfoActivity;
import com.fentavio.app.activity.account.register.account.RegisterActivity;
import com.fentavio.app.activity.account.register.account.RegisterCardActivity;
import com.fentavio.app.activity.account.register.account.RegisterCardAutoActivity;
import com.fentavio.app.activity.account.register.login.RegisterAreaActivity;
import com.fentavio.app.activity.account.register.steamWeb.SteamRegisterActivity;
import com.fentavio.app.activity.account.steamPlay.editinfo.SteamPlayEditActivity;
import com.fentavio.app.activity.account.steamPlay.main.SteamPlayActivity;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.util.Config;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
        Waits.until("the catalogue is shown, its grid given the page", () -> grid.getAdapter().getItemCount() == 8
                && grid.getHeight() > catalogue.getWindow().getDecorView().getHeight() / 3);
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
        assertNull("a 返回 no code of the screen reads", catalogue.findViewById(R.id.p_7f0a028a));
        assertNull("no list only a screen nothing starts reads", catalogue.findViewById(R.id.p_recyclerView));
        Screens.tap(catalogue, R.id.info);
        TextView help = Screens.next(catalogue, TipInfoNetActivity.class).findViewById(R.id.tipContent);
        Waits.until("the catalogue's notes are shown", () -> help.getText().toString().contains("账号与服务类商品付款后"));
        catalogue.onItemClick(0);
        Intent opened = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(AccountDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ARS", opened.getStringExtra("type"));
        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class, opened).setup().get();
        Waits.until("the payment notes are shown", () -> ((TextView) detail.findViewById(R.id.content)).getText().toString().contains("在「订单」页发放"));
        assertNull("the gift screen's 立即领取, which does nothing here", detail.findViewById(R.id.receiveBtn));
        detail.findViewById(R.id.pay).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        Waits.until("the order is stored", () -> "ARS".equals(last("accountOrders").get("type").getAsString()));
        JsonObject order = last("accountOrders");
        assertEquals("1001", order.get("userId").getAsString());
        assertEquals("12.5", order.get("payPrice").getAsString());
        assertEquals("01", order.get("txStatus").getAsString());

        // the orders tab: the account delivered earlier, with its Steam and e-mail logins, each copyable
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView orders = detail.findViewById(R.id.order_list_recyclerView);
        Waits.until("the orders are listed", () -> orders.getAdapter().getItemCount() > 0);
        assertNull("the registration card's blank button, which does nothing here", detail.findViewById(R.id.buy_action));
        List<AccountOrderModel.ContentBean> listed = ((AccountOrderFragment.AccountOrderAdapter) orders.getAdapter()).getData();
        View delivered = row(orders, listed.indexOf(listed.stream().filter(o -> "ao-ars1".equals(o.getId())).findFirst().get()));
        assertEquals("Steam密码:Pw-55213", ((TextView) delivered.findViewById(R.id.item_steam_password)).getText().toString());
        assertEquals("邮箱账号:arsbuyer05@mail.example", ((TextView) delivered.findViewById(R.id.item_email_account)).getText().toString());
        delivered.findViewById(R.id.item_copy1).performClick();
        assertTrue(Waits.toasts().contains("复制Steam账号成功"));
        ClipboardManager clips = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("arsbuyer_05", clips.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aReadyAccountPaidFromTheBalanceTurnsToItsOrders() throws Exception {
        catalogue.onItemClick(0);
        AccountDetailActivity detail = Screens.next(catalogue, AccountDetailActivity.class);
        Screens.tap(detail, R.id.pay);
        Dialog pay = ShadowDialog.getLatestDialog();
        ((CheckBox) pay.findViewById(R.id.checkbox)).setChecked(true);
        pay.findViewById(R.id.payBtn).performClick();
        Waits.until("the order is paid", () -> "ARS".equals(last("accountOrders").get("type").getAsString())
                && "02".equals(last("accountOrders").get("txStatus").getAsString()));
        assertEquals("187.50", Engine.records("users").get(0).get("balance").getAsString());
        Waits.until("the orders tab is shown", () -> ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem() == 1);
        assertTrue(Waits.toasts().contains("您的订单已支付成功"));
    }

    @Test
    public void anEmptyBalanceTickedLeavesTheFullPriceToPay() throws Exception {
        Config.setLoginToken("seed-token-1602");   // 0.00 of balance
        catalogue.onItemClick(0);
        AccountDetailActivity detail = Screens.next(catalogue, AccountDetailActivity.class);
        Waits.until("the balance is loaded", () -> "0.00".equals(Config.getPYBalance()));
        Screens.tap(detail, R.id.pay);
        Dialog pay = ShadowDialog.getLatestDialog();
        ((CheckBox) pay.findViewById(R.id.checkbox)).setChecked(true);
        assertEquals(Config.MONEY + "12.5", ((TextView) pay.findViewById(R.id.payAmount)).getText().toString());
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

    /** Paid with the wallet balance: nothing left to pay, so the Steam login form follows at once. */
    @Test
    public void aGiftCollectionPaidByBalanceTakesTheSteamLoginAndShowsItWaiting() throws Exception {
        catalogue.onItemClick(1);
        Intent opened = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(CollectGiftActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<CollectGiftActivity> screen = Robolectric.buildActivity(CollectGiftActivity.class, opened).setup();
        CollectGiftActivity gift = screen.get();
        Screens.tap(gift, R.id.receiveBtn);
        // the pay dialog, found among those shown (the catalogue's notice may open after it)
        java.util.function.Supplier<android.app.Dialog> pay = () -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.checkbox) != null).findFirst().orElse(null);
        Waits.until("the pay dialog", () -> pay.get() != null);
        ((CheckBox) pay.get().findViewById(R.id.checkbox)).setChecked(true);
        pay.get().findViewById(R.id.payBtn).performClick();
        Waits.until("the login form opens", () -> shadowOf(gift).peekNextStartedActivity() != null);
        JsonObject order = last("collectOrders");
        assertEquals("02", order.get("txStatus").getAsString());
        assertEquals("195.00", Engine.records("users").get(0).get("balance").getAsString());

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
        RecyclerView rows = gift.findViewById(R.id.recyclerView);
        Waits.until("the order shows the account", () -> ((TextView) row(rows, 0).findViewById(R.id.item_steam_account)).getText().toString().contains("giftbox_07"));
        assertEquals("待领取中", ((TextView) row(rows, 0).findViewById(R.id.item_state)).getText().toString());
    }

    /**
     * Pays, and leaves the screen once the stand-in holds the new order paid but before the screen takes the answer (the
     * main looper is not run meanwhile): what RxJava then hands on to the thread, which ends the app on a device.
     */
    private static String payAndLeave(View payBtn, ActivityController<?> screen, String orders) throws Exception {
        List<Throwable> crashes = new java.util.ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            int before = Engine.records(orders).size();
            payBtn.performClick();
            for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                    && !(Engine.records(orders).size() > before && "02".equals(last(orders).get("txStatus").getAsString())); ) {
                Thread.sleep(20);
            }
            screen.pause().stop().destroy();
            Waits.aMoment();
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        return crashes.toString();
    }

    /** Paid by balance and the screen left at once: the order is paid, and its answer, come after the screen is gone, is dropped. */
    @Test
    public void aGiftCollectionPaidByBalanceAndLeftAtOnceDropsTheAnswer() throws Exception {
        catalogue.onItemClick(1);
        ActivityController<CollectGiftActivity> screen = Robolectric.buildActivity(CollectGiftActivity.class,
                shadowOf(catalogue).getNextStartedActivity()).setup();
        Screens.tap(screen.get(), R.id.receiveBtn);
        Dialog pay = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.checkbox) != null).findFirst().get();
        ((CheckBox) pay.findViewById(R.id.checkbox)).setChecked(true);
        assertEquals("[]", payAndLeave(pay.findViewById(R.id.payBtn), screen, "collectOrders"));
        assertEquals("02", last("collectOrders").get("txStatus").getAsString());
    }

    @Test
    public void aPaidCustomAccountOrderTakesTheAccountDetails() throws Exception {
        catalogue.onItemClick(2);
        ActivityController<CUSTAccountDetailActivity> screen = Robolectric.buildActivity(CUSTAccountDetailActivity.class,
                shadowOf(catalogue).getNextStartedActivity()).setup();
        Screens.tap(screen.get(), R.id.pay);
        assertNull("the registration dialog's order number", ShadowDialog.getLatestDialog().findViewById(R.id.text_no));
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        Waits.until("the order is stored", () -> "CUSTRU".equals(last("accountOrders").get("type").getAsString()));
        assertEquals("01", last("accountOrders").get("txStatus").getAsString());
        assertTrue(Engine.markPaid(last("accountOrders").get("id").getAsString()));
        screen.pause().resume();
        row(screen.get().findViewById(R.id.recyclerview), 0).findViewById(R.id.item_rewrite).performClick();
        Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CustAccountActivity.class.getName(), form.getComponent().getClassName());
        CustAccountActivity details = Robolectric.buildActivity(CustAccountActivity.class, form).setup().get();
        ((EditText) details.findViewById(R.id.edEmail)).setText("cust7@mail.example");
        ((EditText) details.findViewById(R.id.edEmailPwd)).setText("mail-pw-9");
        Screens.tap(details, R.id.confirm);
        assertTrue(Waits.toasts().contains("输入邮箱,密码，账号名称不为空"));
        ((EditText) details.findViewById(R.id.accountName)).setText("custname7");
        Screens.tap(details, R.id.confirm);
        Waits.until("the details are stored", details::isFinishing);
        JsonObject order = last("accountOrders");
        assertEquals("cust7@mail.example", order.get("email").getAsString());
        assertEquals("custname7", order.get("player").getAsString());
        assertEquals("06", order.get("txStatus").getAsString());
        // the order's row shows the e-mail password handed in (it showed the order's price)
        screen.pause().resume();
        RecyclerView rows = screen.get().findViewById(R.id.recyclerview);
        Waits.until("the row shows the details", () -> ((TextView) row(rows, 0).findViewById(R.id.item_email_account)).getText().toString().contains("cust7@mail.example"));
        assertEquals("邮箱密码:mail-pw-9", ((TextView) row(rows, 0).findViewById(R.id.item_email_password)).getText().toString());
        assertNull(row(rows, 0).findViewById(R.id.order_status));   // only the unreached community copy read it
    }

    /** Paid by balance and the screen left at once: the order is paid, and its answer, come after the screen is gone, is dropped. */
    @Test
    public void aCustomAccountPaidByBalanceAndLeftAtOnceDropsTheAnswer() throws Exception {
        catalogue.onItemClick(2);
        ActivityController<CUSTAccountDetailActivity> screen = Robolectric.buildActivity(CUSTAccountDetailActivity.class,
                shadowOf(catalogue).getNextStartedActivity()).setup();
        Screens.tap(screen.get(), R.id.pay);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkbox)).setChecked(true);
        assertEquals("[]", payAndLeave(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn), screen, "accountOrders"));
        assertEquals("CUSTRU", last("accountOrders").get("type").getAsString());
        assertEquals("02", last("accountOrders").get("txStatus").getAsString());
    }

    /** The balance ticked, the dialog closed by the back key: opened again at the full price, it is paid at that price. */
    @Test
    public void aCustomAccountDialogReopenedAfterBackPaysThePriceItShows() throws Exception {
        catalogue.onItemClick(2);
        CUSTAccountDetailActivity cust = Screens.next(catalogue, CUSTAccountDetailActivity.class);
        Screens.tap(cust, R.id.pay);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkbox)).setChecked(true);
        ShadowDialog.getLatestDialog().onBackPressed();
        Screens.tap(cust, R.id.pay);
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        Waits.until("the order is stored", () -> "CUSTRU".equals(last("accountOrders").get("type").getAsString()));
        assertEquals("01", last("accountOrders").get("txStatus").getAsString());
        assertEquals("200.00", Engine.records("users").get(0).get("balance").getAsString());
    }

    private static Dialog tokenDialog() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView token = shown.findViewById(R.id.content);
            if (shown.isShowing() && token != null && "K7QX2".contentEquals(token.getText())) {
                return shown;
            }
        }
        return null;
    }

    @Test
    public void aCompletedCsGoOrderGivesItsTokenAndStatus() throws Exception {
        catalogue.onItemClick(3);
        CsGoActivity csgo = Screens.next(catalogue, CsGoActivity.class);
        assertNull("the CS:GO screen shows no other account screen's 返回", csgo.findViewById(R.id.back));
        View order = row(csgo.findViewById(R.id.recycler_view), 0);
        assertEquals("Steam账号: csbuyer_01", ((TextView) order.findViewById(R.id.item_steam_account)).getText().toString());
        Waits.aMoment();
        order.findViewById(R.id.item_btn_token).performClick();
        Waits.until("the token is shown", () -> tokenDialog() != null);
        tokenDialog().findViewById(R.id.cancel).performClick();
        Waits.aMoment();
        TextView status = order.findViewById(R.id.item_btn_okPrice);
        assertEquals("获取状态", status.getText().toString());
        status.performClick();
        Waits.until("the status is fetched", () -> Waits.toasts().contains("状态获取成功"));
    }

    @Test
    public void itemBoxesAreOrderedByQuantityAndTakeThePlayersId() throws Exception {
        catalogue.onItemClick(4);
        ActivityController<NrkAccountActivity> screen = Robolectric.buildActivity(NrkAccountActivity.class,
                shadowOf(catalogue).getNextStartedActivity()).setup();
        Screens.tap(screen.get(), R.id.btn_state);
        BoxOrderActivity box = Screens.next(screen.get(), BoxOrderActivity.class);
        ((EditText) box.findViewById(R.id.orderNum)).setText("");
        Screens.tap(box, R.id.payNow);
        assertTrue(Waits.toasts().contains("请选择购买数量"));
        ((EditText) box.findViewById(R.id.orderNum)).setText("3");
        Screens.tap(box, R.id.payNow);
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        Waits.until("the order is stored", () -> !Engine.records("boxOrders").isEmpty());
        JsonObject order = last("boxOrders");
        assertEquals("3", order.get("amount").getAsString());
        assertEquals("19.5", order.get("payPrice").getAsString());
        assertEquals("01", order.get("txStatus").getAsString());

        assertTrue(Engine.markPaid(order.get("id").getAsString()));
        screen.pause().resume();
        RecyclerView rows = screen.get().findViewById(R.id.recyclerview);
        assertNull(row(rows, 0).findViewById(R.id.reg_bin));   // no registration rows' blank buttons
        row(rows, 0).findViewById(R.id.btn_item_upload).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SendBoxInfoActivity send = Robolectric.buildActivity(SendBoxInfoActivity.class, opened).setup().get();
        assertEquals("充值成功 waits for the send", R.id.linResult, ((View) send.findViewById(R.id.info).getParent()).getId());
        ((EditText) send.findViewById(R.id.steamAccountId)).setText("76561198000000042");
        ((EditText) send.findViewById(R.id.steamAccountName)).setText("BoxFan");
        Screens.tap(send, R.id.send);
        Waits.until("the player is stored", () -> "06".equals(last("boxOrders").get("txStatus").getAsString()));
        screen.pause().resume();
        Waits.until("the order shows the player", () -> ((TextView) row(rows, 0).findViewById(R.id.item_user_name)).getText().toString().equals("玩家昵称: BoxFan"));
        assertEquals("玩家ID: 76561198000000042", ((TextView) row(rows, 0).findViewById(R.id.item_user_id)).getText().toString());

        // two more paid from the balance: nothing left to pay, so the info page follows; the list shows what they cost
        Screens.tap(screen.get(), R.id.btn_state);
        BoxOrderActivity again = Screens.next(screen.get(), BoxOrderActivity.class);
        ((EditText) again.findViewById(R.id.orderNum)).setText("2");
        ((CheckBox) again.findViewById(R.id.checkbox)).setChecked(true);
        Screens.tap(again, R.id.payNow);
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        Waits.until("the info page opens", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(SendBoxInfoActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        String paid = last("boxOrders").get("id").getAsString();
        screen.pause().resume();
        Waits.until("both orders are listed", () -> rows.getAdapter().getItemCount() == 2);
        View bought = row(rows, ("订单号: " + paid).contentEquals(((TextView) row(rows, 0).findViewById(R.id.item_order_id)).getText()) ? 0 : 1);
        assertEquals("订单金额: ¥13.0", ((TextView) bought.findViewById(R.id.item_money)).getText().toString());
    }

    /** Merchandise: the catalogue opens it (from version code 70 on, this build's). */
    @Test
    public void aPaidMerchandiseOrderTakesTheDeliveryAddress() throws Exception {
        catalogue.onItemClick(5);
        Intent intent = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(SteamPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("STEAMDT", intent.getStringExtra("type"));
        ActivityController<SteamPlayActivity> screen = Robolectric.buildActivity(SteamPlayActivity.class, intent).setup();
        Screens.tap(screen.get(), R.id.btn_sub);
        assertEquals("the 余额 box sits in the row STEAMDT hides", R.id.balanceLayout, ((View) ShadowDialog.getLatestDialog().findViewById(R.id.checkbox).getParent()).getId());
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        Waits.until("the order is stored", () -> !Engine.records("playOrders").isEmpty());
        JsonObject order = last("playOrders");
        assertEquals("88.0", order.get("payPrice").getAsString());
        assertEquals("01", order.get("txStatus").getAsString());

        assertTrue(Engine.markPaid(order.get("id").getAsString()));
        screen.pause().resume();
        RecyclerView rows = screen.get().findViewById(R.id.orderList);
        Waits.aMoment();
        row(rows, 0).findViewById(R.id.item_continue).performClick();
        SteamPlayEditActivity edit = Robolectric.buildActivity(SteamPlayEditActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.name)).setText("林一");
        Screens.tap(edit, R.id.btn_sub);
        assertTrue(Waits.toasts().contains("请输入收件人联系电话"));
        ((EditText) edit.findViewById(R.id.phone)).setText("13800000001");
        ((EditText) edit.findViewById(R.id.address)).setText("杭州市西湖区文三路 1 号");
        Screens.tap(edit, R.id.btn_sub);
        Waits.until("the address is stored", edit::isFinishing);
        screen.pause().resume();
        Waits.until("the order shows the address", () -> ((TextView) row(rows, 0).findViewById(R.id.item_address)).getText().toString().equals("杭州市西湖区文三路 1 号"));
        assertEquals("03", last("playOrders").get("txStatus").getAsString());
    }

    @Test
    public void aRegistrationOrderKeepsItsRegionAndOncePaidOpensTheSteamSignUp() throws Exception {
        catalogue.onItemClick(6);
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(catalogue).getNextStartedActivity()).setup();
        Screens.tap(screen.get(), R.id.buy_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the pay sheet shows", () -> ShadowDialog.getLatestDialog().findViewById(R.id.payBtn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        Waits.until("the order is stored", () -> "01".equals(last("registerOrders").get("txStatus").getAsString()));
        JsonObject order = last("registerOrders");
        assertEquals("ars", order.get("area").getAsString());
        assertEquals("9.9", order.get("payPrice").getAsString());

        assertTrue(Engine.markPaid(order.get("id").getAsString()));
        screen.pause().resume();
        RecyclerView orders = screen.get().findViewById(R.id.recycler);
        Waits.until("the paid order is listed", () -> orders.getAdapter().getItemCount() == 2);
        View row = row(orders, 0);
        assertEquals("进行注册", ((TextView) row.findViewById(R.id.reg_bin)).getText().toString());
        assertNull(row.findViewById(R.id.btn_item_upload));   // no NRK box row's 上传
        row.findViewById(R.id.reg_bin).performClick();
        Intent signUp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SteamRegisterActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals(order.get("id").getAsString(), signUp.getStringExtra("orderId"));
    }

    /** A registered account waiting for its region: the region setting signs in to Steam through the service, which refuses. */
    @Test
    public void aRegisteredAccountsRegionSettingTakesItsSteamLoginWhichIsRefused() throws Exception {
        catalogue.onItemClick(6);
        RegisterActivity register = Screens.next(catalogue, RegisterActivity.class);
        View row = row(register.findViewById(R.id.recycler), 0);
        assertEquals("进行定区", ((TextView) row.findViewById(R.id.reg_bin)).getText().toString());
        row.findViewById(R.id.reg_bin).performClick();
        RegisterAreaActivity region = Robolectric.buildActivity(RegisterAreaActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("argreg_0801", ((EditText) region.findViewById(R.id.account)).getText().toString());
        ((EditText) region.findViewById(R.id.password)).setText("");
        Screens.tap(region, R.id.login);
        assertTrue(Waits.toasts().contains("输入不能为空"));
        ((EditText) region.findViewById(R.id.password)).setText("Pw-80801");
        Screens.tap(region, R.id.login);
        Waits.until("the sign-in is refused", () -> Waits.toasts().contains("Steam账号登录失败"));
    }

    /** A registration card paid by balance: the new account's name, password and e-mail, then the e-mail's link; the order in its orders tab. */
    @Test
    public void aRegistrationCardTakesTheNewAccountAndItsMailLink() throws Exception {
        catalogue.onItemClick(7);
        RegisterCardActivity card = Screens.next(catalogue, RegisterCardActivity.class);
        Screens.tap(card, R.id.buy_action);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.aMoment();
        Dialog pay = ShadowDialog.getLatestDialog();
        ((CheckBox) pay.findViewById(R.id.checkbox)).setChecked(true);
        pay.findViewById(R.id.payBtn).performClick();
        Waits.until("the form opens", () -> shadowOf(card).peekNextStartedActivity() != null);
        assertEquals("02", last("registerOrders").get("txStatus").getAsString());
        ActivityController<RegisterCardAutoActivity> form = Robolectric.buildActivity(RegisterCardAutoActivity.class,
                shadowOf(card).getNextStartedActivity()).setup();
        RegisterCardAutoActivity auto = form.get();
        ((EditText) auto.findViewById(R.id.email)).setText("new7@mail.example");
        ((EditText) auto.findViewById(R.id.et_account)).setText("new7");
        ((EditText) auto.findViewById(R.id.et_Password)).setText("pw-998877");
        Screens.tap(auto, R.id.btn_ok);
        assertTrue(Waits.toasts().contains("账号长度不能小于6位"));
        ((EditText) auto.findViewById(R.id.et_account)).setText("newsteam7");
        TestScheduler rxClock = new TestScheduler();   // the screen polls the order every 8 s: the Rx clock is moved on
        RxJavaPlugins.setComputationSchedulerHandler(s -> rxClock);
        try {
            Screens.tap(auto, R.id.btn_ok);
            Waits.until("the account is stored", () -> "31".equals(last("registerOrders").get("txStatus").getAsString()));
            JsonObject order = last("registerOrders");
            assertEquals("newsteam7", order.get("steamAccount").getAsString());
            assertEquals("new7@mail.example", order.get("email").getAsString());
            Waits.until("the link step shows", () -> { rxClock.advanceTimeBy(10, TimeUnit.SECONDS); return auto.findViewById(R.id.lin_success).isShown(); });
            assertEquals("32", last("registerOrders").get("txStatus").getAsString());
            ((EditText) auto.findViewById(R.id.et_confirm_shop_pwd)).setText("https://mail.example/confirm?k=7");
            Screens.tap(auto, R.id.btn_confirm);
            Waits.until("the region setting opens", () -> { rxClock.advanceTimeBy(10, TimeUnit.SECONDS); Intent next = shadowOf(auto).peekNextStartedActivity();
                return next != null && RegisterAreaActivity.class.getName().equals(next.getComponent().getClassName()); });
            assertEquals("https://mail.example/confirm?k=7", last("registerOrders").get("mailPost").getAsString());
            assertEquals("03", last("registerOrders").get("txStatus").getAsString());
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
        form.destroy();

        // the card's orders tab lists the order with its new account
        catalogue.onItemClick(7);
        View listed = row(Screens.next(catalogue, RegisterCardActivity.class).findViewById(R.id.rv_register_order), 0);
        assertEquals("steam账号: newsteam7", ((TextView) listed.findViewById(R.id.item_user_name)).getText().toString());
        assertNull(listed.findViewById(R.id.reg_bin));
    }
}
