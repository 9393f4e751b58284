package com.fentavio.app.activity.buy.mall.main;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.Screens;
import com.fentavio.app.activity.buy.balancebuy.main.BalanceBuyActivity;
import com.fentavio.app.activity.buy.mall.c2cmarket.createorder.C2CCreateOrderActivity;
import com.fentavio.app.activity.buy.mall.c2cmarket.result.C2CPurchaseResultActivity;
import com.fentavio.app.activity.buy.mall.c2cmarket.seller.C2CDiscountFragment;
import com.fentavio.app.activity.buy.mall.c2cmarket.seller.MallC2CSellerActivity;
import com.fentavio.app.activity.buy.mall.createorder.MallCreateOrderActivity;
import com.fentavio.app.activity.buy.mall.csgo.createorder.AutoBoxCreateOrderActivity;
import com.fentavio.app.activity.buy.mall.csgo.detail.AutoBoxDetailActivity;
import com.fentavio.app.activity.buy.mall.csgo.roominfo.AutoBoxRoomInfoActivity;
import com.fentavio.app.activity.buy.mall.detail.MallDetailActivity;
import com.fentavio.app.activity.buy.mall.manual.MallManualInputActivity;
import com.fentavio.app.activity.buy.mall.order.AutoBoxOrderFragment;
import com.fentavio.app.activity.buy.mall.order.MallOrderActivity;
import com.fentavio.app.activity.buy.mall.order.C2COrderFragment;
import com.fentavio.app.activity.buy.mall.order.MallOrderFragment;
import com.fentavio.app.activity.buy.mall.seller.MallSellerActivity;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.seller.AccBuyerOrderBean;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.steam.StoredSteamSession;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.Util;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import standin.Engine;

import static com.fentavio.app.activity.buy.Screens.lit;
import static com.fentavio.app.activity.common.Screens.showsNotice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mall tab: the categories' items, an item's seller chosen and the order paid from the balance and listed or its account handed in, a C2C balance seller chosen (one of the second page too) and Steam balance bought from one (paid, listed, continued), a CS:GO box bought and opened, a box room joined and the rooms joined and won listed. */
@RunWith(RobolectricTestRunner.class)
public class MallPurchaseTest {

    @Before
    public void server() throws Exception {
        Rows.freshStandInAs("seed-token-2001");
    }

    private static MainActivity main;

    private static Fragment mallTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Waits.until("the mall categories stored", () -> !TextUtils.isEmpty(Config.getMallCategory()));
        Waits.aMoment();
        ((RadioButton) main.findViewById(R.id.sell)).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment mall = main.getSupportFragmentManager().findFragmentByTag("MallMainFragment");
        ViewPager pages = mall.getView().findViewById(R.id.mall_viewPager);
        assertEquals("综合推荐 and the server's categories", 5, pages.getAdapter().getCount());
        return mall;
    }

    @Test
    public void aCategoryWithSubcategoriesListsTheItemsOfEach() throws Exception {
        ViewPager pages = mallTab().getView().findViewById(R.id.mall_viewPager);
        pages.setCurrentItem(4);
        Waits.aMoment();
        Fragment steam = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(4);
        ViewPager subs = steam.getView().findViewById(R.id.game_product_viewpager);
        assertEquals(2, subs.getAdapter().getCount());
        View accounts = ((FragmentStatePagerAdapter) subs.getAdapter()).getItem(0).getView().findViewById(R.id.game_account_rv);
        Waits.until("the first subcategory's items", () -> Screens.rows(accounts).contains("Steam 等级 30 账号"));
        assertFalse("an item of another subcategory is listed", Screens.rows(accounts).contains("Xbox 礼品卡 100"));

        pages.setCurrentItem(2);
        Waits.aMoment();
        ViewPager xbox = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(2).getView().findViewById(R.id.game_product_viewpager);
        View cards = ((FragmentStatePagerAdapter) xbox.getAdapter()).getItem(0).getView().findViewById(R.id.game_account_rv);
        Waits.until("the Xbox category's items", () -> Screens.rows(cards).contains("Xbox 礼品卡 100"));
        assertFalse("another category's item is listed", Screens.rows(cards).contains("Steam 等级 30 账号"));
    }

    /** The C2C balance and the mall order screens' info buttons show their notices (yueC2Cbuy, ACCHELP), the gift card's page its note (2). */
    @Test
    public void theOrderScreensInfoButtonsShowTheirNotices() throws Exception {
        showsNotice(c2cOrderScreen("2001", "500"), R.id.info, "按卖家的折扣购买 Steam 余额");
        showsNotice(orderScreenOf("KeyShop"), R.id.info, "需要账号资料的商品在付款后填写");
        Fragment mall = mallTab();
        Waits.until("the gift card listed", () -> mall.getView().findViewById(R.id.rv_game_list) != null
                && Screens.rows(mall.getView().findViewById(R.id.rv_game_list)).contains("Xbox 礼品卡 100"));
        Screens.tapRow(mall.getView().findViewById(R.id.rv_game_list), "Xbox 礼品卡 100");
        MallDetailActivity card = Screens.next(main);
        Waits.until("the card's note", () -> ((TextView) card.findViewById(R.id.content)).getText().toString().contains("列出出售该礼品卡的卖家"));
    }

    /** A first purchase of four boxes at 2.5 each is shown and confirmed at the 10 they cost. */
    @Test
    public void aFirstPurchaseOfSeveralBoxesIsConfirmedAtTheTotalShown() throws Exception {
        AutoBoxCreateOrderActivity order = Robolectric.buildActivity(AutoBoxCreateOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AutoBoxCreateOrderActivity.class).putExtra("spuName", "CS2 梦魇武器箱").putExtra("mallUser", "20")
                        .putExtra("data", "{\"id\":\"box-sku1\",\"lowAmt\":9.9,\"firstAmt\":2.5,\"boxQuantity\":\"4\",\"delayFlag\":\"0\"}")).setup().get();
        assertEquals(Config.MONEY + "10", ((TextView) order.findViewById(R.id.tvPrice)).getText().toString());
        ((CheckBox) order.findViewById(R.id.aliPayCheckBox)).setChecked(true);
        Waits.aMoment();
        order.findViewById(R.id.confirm).performClick();
        assertEquals("￥10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.payAmount)).getText().toString());
    }

    /** A payment that needs verification (262), on a phone without Alipay: 确定 on both dialogs opens Alipay's web page. */
    @Test
    public void aVerificationWithoutAlipayOpensAlipaysWebPage() throws Exception {
        AutoBoxCreateOrderActivity order = Robolectric.buildActivity(AutoBoxCreateOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AutoBoxCreateOrderActivity.class).putExtra("spuName", "CS2 梦魇武器箱")
                        .putExtra("data", "{\"id\":\"box-sku1\",\"lowAmt\":9.9,\"boxQuantity\":\"1\",\"delayFlag\":\"0\"}")).setup().get();
        ComponentName browser = new ComponentName("com.android.browser", "Browser");   // a browser, and no Alipay
        IntentFilter pages = new IntentFilter(Intent.ACTION_VIEW);
        pages.addCategory(Intent.CATEGORY_DEFAULT);
        pages.addDataScheme("https");
        shadowOf(order.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(order.getPackageManager()).addIntentFilterForActivity(browser, pages);
        BaseModel<PayOrderCheckBean> answer = new BaseModel<>();
        answer.setCode(262);
        answer.setMessage("请先完成支付宝认证");
        order.showPayOrderCheck(answer);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Intent opened = shadowOf(order).getNextStartedActivity();
        assertEquals("https://m.alipay.com", opened == null ? null : opened.getDataString());
    }

    /** Its 竞猜参与说明 shows its notice (jincaicysm). */
    @Test
    public void aBoxRoomIsJoinedWithTheOptionChosen() throws Exception {
        Fragment mall = mallTab();
        Waits.until("the recommended items listed", () -> mall.getView().findViewById(R.id.rv_game_list) != null
                && Screens.rows(mall.getView().findViewById(R.id.rv_game_list)).contains("CS2 梦魇武器箱"));
        Screens.tapRow(mall.getView().findViewById(R.id.rv_game_list), "CS2 梦魇武器箱");
        AutoBoxDetailActivity box = Screens.next(main);
        Waits.until("the box's earlier openings in its log", () -> Screens.rows(box.findViewById(R.id.appLog)).contains("AK-47 | 红线 (久经沙场)"));
        View rooms = box.findViewById(R.id.roomList);
        Waits.until("the box rooms listed", () -> Screens.rows(rooms).contains("CS2 梦魇武器箱 五连开"));
        Screens.tapRow(rooms, "CS2 梦魇武器箱 五连开");
        AutoBoxRoomInfoActivity room = Screens.next(box);
        showsNotice(room, R.id.tab_info, "选择一个竞猜结果");
        View options = room.findViewById(R.id.recyclerViewJoin);
        assertEquals("the options sit in the join group the room swaps out", room.findViewById(R.id.joinLayout), options.getParent());
        Waits.until("the room's options", () -> Screens.rows(options).contains("不出金"));
        Waits.aMoment();
        assertEquals("参与竞猜 light on its dark tile", 0xFFFFFFFF, ((TextView) room.findViewById(R.id.chooseContent)).getCurrentTextColor());
        room.findViewById(R.id.chooseContent).performClick();
        assertTrue(Waits.toasts().contains("请重新选择参与结果"));

        Screens.tapRow(options, "不出金");
        Waits.aMoment();
        room.findViewById(R.id.chooseContent).performClick();
        Waits.until("joined", () -> Waits.toasts().contains("参与成功"));
        List<JsonObject> joins = Engine.records("mallBoxJoins");
        JsonObject mine = joins.get(joins.size() - 1);
        assertEquals("2001", mine.get("userId").getAsString());
        assertEquals("bl-h1", mine.get("boxLotteryId").getAsString());
        assertEquals("opt2", mine.get("optionId").getAsString());

        Waits.aMoment();
        box.findViewById(R.id.moreRoom).performClick();
        ViewPager tabs = Screens.next(box).findViewById(R.id.viewpager);
        View joined = roomTab(tabs, 1);
        Waits.until("the rooms joined", () -> Screens.rows(joined).contains("CS2 梦魇武器箱 五连开"));
        assertFalse("a room not joined is listed", Screens.rows(joined).contains("CS 武器箱 棱彩箱"));
        View won = roomTab(tabs, 2);
        Waits.until("the room won", () -> Screens.rows(won).contains("CS 武器箱 手套箱"));
        assertFalse("a room not won is listed", Screens.rows(won).contains("CS2 梦魇武器箱 五连开"));
        View ended = roomTab(tabs, 3);
        Waits.until("the room ended", () -> Screens.rows(ended).contains("CS 武器箱 手套箱"));
        assertFalse("an open room is listed as ended", Screens.rows(ended).contains("CS 武器箱 棱彩箱"));

        Screens.tapRow(rooms, "CS 武器箱 棱彩箱");
        // started without a layout pass: the room's message barrage never lets the looper idle
        AutoBoxRoomInfoActivity other = Robolectric.buildActivity(AutoBoxRoomInfoActivity.class, shadowOf(box).getNextStartedActivity())
                .create().start().resume().get();
        Waits.until("the room's gifts", () -> "军规级最多赠送数量:2个".equals(((TextView) other.findViewById(R.id.jgText)).getText().toString()));
        Waits.until("the room's own options", () -> Screens.rows(other.findViewById(R.id.recyclerViewJoin)).contains("出红"));
        assertFalse("another room's option is offered", Screens.rows(other.findViewById(R.id.recyclerViewJoin)).contains("出金"));
    }

    /** The room list of the rooms screen's tab at this index, shown. */
    private static View roomTab(ViewPager tabs, int index) throws Exception {
        tabs.setCurrentItem(index);
        Waits.aMoment();
        return ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(index).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void aBoxBoughtFromTheBalanceWaitsForItsAccountAndIsOpened() throws Exception {
        Fragment mall = mallTab();
        Waits.until("the recommended items listed", () -> mall.getView().findViewById(R.id.rv_game_list) != null
                && Screens.rows(mall.getView().findViewById(R.id.rv_game_list)).contains("CS2 梦魇武器箱"));
        Screens.tapRow(mall.getView().findViewById(R.id.rv_game_list), "CS2 梦魇武器箱");
        AutoBoxDetailActivity box = Screens.next(main);
        Waits.until("the box's price", () -> ((TextView) box.findViewById(R.id.chooseContent)).getText().toString().equals("下单 ¥9.9"));
        Waits.aMoment();
        box.findViewById(R.id.choose).performClick();
        ActivityController<AutoBoxCreateOrderActivity> screen = Robolectric.buildActivity(AutoBoxCreateOrderActivity.class,
                shadowOf(box).getNextStartedActivity()).setup();
        AutoBoxCreateOrderActivity order = screen.get();
        Waits.until("the balance shown", () -> ((TextView) order.findViewById(R.id.balance)).getText().toString().contains("500"));
        ((CheckBox) order.findViewById(R.id.checkbox)).setChecked(true);
        Waits.aMoment();
        order.findViewById(R.id.confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("￥0", ((TextView) confirm.findViewById(R.id.payAmount)).getText().toString());
        Waits.aMoment();
        confirm.findViewById(R.id.payBtn).performClick();
        Waits.until("the order waiting for its account", () -> ShadowDialog.getLatestDialog().findViewById(R.id.waitLayout) != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("steam账号: 待分配,请等待", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

        List<JsonObject> stored = Engine.records("mallOrders");
        JsonObject mine = stored.get(stored.size() - 1);
        assertEquals("2001", mine.get("userId").getAsString());
        assertEquals("box-sku1", mine.get("skuId").getAsString());
        assertEquals("AutoBox", mine.get("funType").getAsString());
        assertEquals("paid from the balance", "0", mine.get("payPrice").getAsString());
        assertEquals("490.10", Engine.records("users").stream().filter(u -> u.get("id").getAsString().equals("2001"))
                .findFirst().get().get("balance").getAsString());

        // The server opens the box (the screen polls every 3 s): its item, one of the box's goods, shown and in the item pack.
        JsonObject item = Engine.records("mallBoxProps").stream().filter(p -> mine.get("id").equals(p.get("orderId"))).findFirst().get();
        assertEquals("2001", item.get("userId").getAsString());
        Waits.until("the box being opened (03)", () -> !"02".equals(Engine.records("mallOrders").stream()
                .filter(o -> o.get("id").equals(mine.get("id"))).findFirst().get().get("txStatus").getAsString()));
        Waits.until("the box opened", () -> ShadowDialog.getLatestDialog().findViewById(R.id.name) != null && item.get("propName").getAsString()
                .equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString()));
        assertFalse("the item's wear waits for the opening video", ShadowDialog.getLatestDialog().findViewById(R.id.wearLevel).isShown());
        assertEquals("20", Engine.records("mallOrders").stream().filter(o -> o.get("id").equals(mine.get("id"))).findFirst().get()
                .get("txStatus").getAsString());
        assertTrue(Arrays.asList("P250 | 沙丘之黄", "MP7 | 丛林", "M4A4 | 咆哮", "★ 蝴蝶刀").contains(item.get("propName").getAsString()));
        screen.pause().stop().destroy(); // ends the screen's polling of the order
        // The box tab of the orders lists the order with the item it opened.
        MallOrderActivity orders = Robolectric.buildActivity(MallOrderActivity.class).setup().get();
        ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(2);
        View boxes = MeTab.page(orders, AutoBoxOrderFragment.class, R.id.recyclerView);
        Waits.until("the opened box's item in its order", () -> MeTab.rows(boxes).contains(item.get("propName").getAsString()));
        assertTrue("the item's wear, drawn with it", MeTab.rows(boxes).contains(item.get("wear").getAsString()));
        // The box's page, opened again, lists the opening in its log.
        AutoBoxDetailActivity again = Robolectric.buildActivity(AutoBoxDetailActivity.class, box.getIntent()).setup().get();
        Waits.until("the opening in the box's log", () -> Screens.rows(again.findViewById(R.id.appLog)).contains(item.get("propName").getAsString()));
    }

    /** A box paid in full from the balance whose order the check does not find: the check's refusal is shown. */
    @Test
    public void aBoxOrderWhoseCheckIsRefusedShowsTheRefusal() throws Exception {
        AutoBoxCreateOrderActivity order = Robolectric.buildActivity(AutoBoxCreateOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AutoBoxCreateOrderActivity.class).putExtra("spuName", "CS2 梦魇武器箱")
                        .putExtra("data", "{\"id\":\"box-sku1\",\"lowAmt\":9.9,\"boxQuantity\":\"1\",\"delayFlag\":\"0\"}")).setup().get();
        BaseModel<PayOrderCheckBean> answer = new BaseModel<>();
        answer.setSuccess(true);
        answer.setResult(new com.google.gson.Gson().fromJson("{\"orderId\":\"mo-gone\",\"payPrice\":0}", PayOrderCheckBean.class));
        order.showPayOrderCheck(answer);
        Waits.until("the refusal shown", () -> Waits.toasts().contains("记录不存在"));
    }

    /** The C2C market page shows its notice (yueC2Cbuyer) and its discount (0.85). */
    @Test
    public void aC2CBalanceSellerChosenGoesOnToTheAccountCheck() throws Exception {
        Fragment mall = mallTab();
        Waits.until("the recommended items listed", () -> mall.getView().findViewById(R.id.rv_game_list) != null
                && Screens.rows(mall.getView().findViewById(R.id.rv_game_list)).contains("Steam 余额 C2C 市场"));
        Screens.tapRow(mall.getView().findViewById(R.id.rv_game_list), "Steam 余额 C2C 市场");
        MallDetailActivity detail = Screens.next(main);
        Waits.until("the market's notice", () -> ((TextView) detail.findViewById(R.id.content)).getText().toString().contains("出售 Steam 余额的卖家"));
        Waits.aMoment();
        Waits.until("the market's discount", () -> ((TextView) detail.findViewById(R.id.choosePrice)).getText().toString().equals("8.5 折"));
        assertEquals("折扣", ((TextView) detail.findViewById(R.id.priceInfo)).getText().toString());
        detail.findViewById(R.id.choose).performClick();
        MallC2CSellerActivity sellers = Screens.next(detail);
        assertNull("no other tab screen's 返回", sellers.findViewById(R.id.back));
        View list = MeTab.page(sellers, C2CDiscountFragment.class, R.id.recyclerView);
        Waits.until("the sellers listed", () -> Screens.rows(list).contains("余额商人"));
        Screens.tapRow(list, "休息中的卖家");
        assertNull("a seller not selling opens nothing", shadowOf(sellers).getNextStartedActivity());

        Waits.aMoment();
        Screens.tapRow(list, "余额商人");
        Intent check = shadowOf(sellers).getNextStartedActivity();
        assertEquals(BalanceBuyActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("acc1", check.getStringExtra("accId"));
        assertEquals("0.85", check.getStringExtra("discount"));
        assertEquals("300", check.getStringExtra("balance"));
    }

    @Test
    public void aC2CSellerLoadedByLoadMoreIsTheOneOpened() throws Exception {
        for (int i = 0; i < 10; i++) { // ten cheaper sellers: acc1 comes with the second page
            JsonObject seller = Engine.records("accSellers").get(0).deepCopy();
            seller.addProperty("id", "acc-cheap" + i);
            seller.addProperty("steamName", "折扣卖家" + i);
            seller.addProperty("discount", 0.5);
            Engine.store("accSellers", seller);
        }
        MallC2CSellerActivity sellers = Robolectric.buildActivity(MallC2CSellerActivity.class).setup().get();
        RecyclerView list = (RecyclerView) MeTab.page(sellers, C2CDiscountFragment.class, R.id.recyclerView);
        Waits.until("the first page", () -> list.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) MeTab.page(sellers, C2CDiscountFragment.class, R.id.refreshLayout)).autoLoadMore();
        Waits.until("the second page", () -> Screens.rows(list).contains("余额商人"));
        Screens.tapRow(list, "余额商人");
        assertEquals("acc1", shadowOf(sellers).getNextStartedActivity().getStringExtra("accId"));
    }

    @Test
    public void steamBalanceBoughtFromAC2CSellerIsPaidFromTheBalanceAndListed() throws Exception {
        C2CCreateOrderActivity order = c2cOrderScreen("2001", "500");
        EditText amount = order.findViewById(R.id.edPrice);
        amount.setText("301");
        Waits.aMoment();
        order.findViewById(R.id.payButton).performClick();
        assertTrue(Waits.toasts().contains("购买金额不能超过当前余额"));

        amount.setText("100");
        assertEquals(Config.MONEY + "85.00", ((TextView) order.findViewById(R.id.pyTotal)).getText().toString());
        ((CheckBox) order.findViewById(R.id.checkbox)).setChecked(true);
        Waits.aMoment();
        order.findViewById(R.id.payButton).performClick();
        Waits.until("the order confirmed", () -> ShadowDialog.getLatestDialog().findViewById(R.id.payAmount) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("￥0", ((TextView) confirm.findViewById(R.id.payAmount)).getText().toString());
        Waits.aMoment();
        confirm.findViewById(R.id.payBtn).performClick();
        Waits.until("the order paid", () -> shadowOf(order).peekNextStartedActivity() != null);
        List<JsonObject> stored = Engine.records("c2cOrders");
        JsonObject mine = stored.get(stored.size() - 1);
        assertEquals(mine.get("id").getAsString(), shadowOf(order).getNextStartedActivity().getStringExtra("orderId"));
        assertEquals("2001", mine.get("userId").getAsString());
        assertEquals("acc1", mine.get("accId").getAsString());
        assertEquals("85.00", mine.get("txPrice").getAsString());
        assertEquals("02", mine.get("txStatus").getAsString());
        assertEquals("415.00", Engine.records("users").stream().filter(u -> u.get("id").getAsString().equals("2001"))
                .findFirst().get().get("balance").getAsString());

        MallOrderActivity orders = Robolectric.buildActivity(MallOrderActivity.class).setup().get();
        ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(1);
        View c2c = MeTab.page(orders, C2COrderFragment.class, R.id.recycler_view);
        Waits.until("the order listed", () -> MeTab.rows(c2c).contains(mine.get("id").getAsString()));
        String shown = MeTab.rows(c2c);
        assertTrue(shown, shown.contains("国区-余额 100元") && shown.contains("付款金额：" + Config.MONEY + "85") && shown.contains("状态: 支付成功"));

        // continued from the list: the stored Steam account of the order signed in again, then the order's progress
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) c2c).getAdapter();
        View go = new View(orders);
        go.setId(R.id.item_btn_do);
        Waits.aMoment();
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, go, adapter.getData().indexOf(adapter.getData().stream()
                .filter(o -> mine.get("id").getAsString().equals(((AccBuyerOrderBean) o).getId())).findFirst().get()));
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the order's progress opened", () -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent progress = shadowOf(orders).getNextStartedActivity();
        assertEquals(C2CPurchaseResultActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals(mine.get("id").getAsString(), progress.getStringExtra("orderId"));
        assertEquals("STANDIN_PLAYER", progress.getStringExtra("steamName"));

        // the progress, the order looked up every 20 s (the Rx clock moved on): the robot's offer taken, the item listed and
        // bought by the robot (the Steam wallet gets the 100.00); a C2C order buys no game, so it is done at 20: every step lit
        JsonObject steam = standin.SteamStandIn.record().getAsJsonObject("account");
        long wallet = steam.get("wallet").getAsLong();
        TestScheduler rxClock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> rxClock);
        try {
            C2CPurchaseResultActivity steps = Robolectric.buildActivity(C2CPurchaseResultActivity.class, progress).setup().get();
            List<Integer> lit = new ArrayList<>();
            Waits.until("the item bought", () -> {
                rxClock.advanceTimeBy(10, TimeUnit.SECONDS);
                if (lit.isEmpty() || lit.get(lit.size() - 1) != lit(steps)) {
                    lit.add(lit(steps));
                }
                return lit(steps) == 6;
            });
            rxClock.advanceTimeBy(10, TimeUnit.MINUTES);
            Waits.aMoment();
            assertEquals(Arrays.asList(0, 1, 4, 6), lit);
            assertEquals(6, lit(steps));
            assertFalse(ShadowDialog.getLatestDialog().isShowing()); // 订单处理中 closed
            assertEquals(wallet + 10000, steam.get("wallet").getAsLong());
            JsonObject done = Engine.records("c2cOrders").stream().filter(o -> o.get("id").equals(mine.get("id"))).findFirst().get();
            assertEquals("20/20", done.get("txStatus").getAsString() + "/" + done.get("gameStatus").getAsString());
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
            steam.addProperty("wallet", wallet);
        }
    }

    @Test
    public void aShortBalancePaysItsPartOfAC2COrderAndWeChatIsLeftTheRest() throws Exception {
        Config.setLoginToken("seed-token-2002");   // 40.00 of balance
        C2CCreateOrderActivity order = c2cOrderScreen("2002", "40");
        Waits.popupAfter("the pay types loaded", () -> order.findViewById(R.id.changePayTypeLayout).performClick()).getContentView().findViewById(R.id.wxPayLayout).performClick();
        ((EditText) order.findViewById(R.id.edPrice)).setText("100");
        ((CheckBox) order.findViewById(R.id.checkbox)).setChecked(true);
        assertEquals("￥45.45", ((TextView) order.findViewById(R.id.pyTotal)).getText().toString());   // 85.00 less 40.00, and WeChat's fee (1%)
        Waits.aMoment();
        order.findViewById(R.id.payButton).performClick();
        Waits.until("the order confirmed", () -> ShadowDialog.getLatestDialog().findViewById(R.id.payAmount) != null);
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        Waits.until("the order kept for the return from the mini program", () -> Util.isExistDataCache(RuntimeEnvironment.getApplication(), "C2CCreateOrderActivity"));
        assertEquals("0.00", Engine.records("users").stream().filter(u -> u.get("id").getAsString().equals("2002")).findFirst().get().get("balance").getAsString());
        List<JsonObject> stored = Engine.records("c2cOrders");
        assertEquals("01", stored.get(stored.size() - 1).get("txStatus").getAsString());
        assertEquals("45.00", stored.get(stored.size() - 1).get("payPrice").getAsString());
    }

    /** The C2C order screen of seller acc1 (300 for sale at 0.85) for the user's stored Steam account, once its minimum amount and the user's balance are shown. */
    private static C2CCreateOrderActivity c2cOrderScreen(String user, String balance) throws Exception {
        StoredSteamSession.store(user);
        BalanceBuyActivity check = Robolectric.buildActivity(BalanceBuyActivity.class, new Intent().putExtra("funType", "C2C")
                .putExtra("discount", "0.85").putExtra("balance", "300").putExtra("accId", "acc1")
                .putExtra("steamAreaChinese", Constant.AREA_CHINA)).setup().get();
        Waits.until("the stored account shown", () -> "STANDIN_PLAYER".equals(((TextView) check.findViewById(R.id.tvSteamName)).getText().toString()));
        Waits.aMoment();
        check.findViewById(R.id.buy).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        C2CCreateOrderActivity order = Screens.next(check);
        Waits.until("the minimum amount and the balance", () -> "10".equals(((EditText) order.findViewById(R.id.edPrice)).getText().toString())
                && ((TextView) order.findViewById(R.id.pyBalance)).getText().toString().contains(balance));
        return order;
    }

    private static MallCreateOrderActivity orderScreenOf(String seller) throws Exception {
        MallDetailActivity detail = detailOf("Steam 老账号 (含 20 款游戏)", "标准版");
        Waits.until("the item's note", () -> ((TextView) detail.findViewById(R.id.content)).getText().toString()
                .equals("账号交付后请尽快修改密码，售后请联系客服 QQ：" + Config.getQQ()));
        return orderScreenOf(detail, seller);
    }

    /** The page of the mall's recommended item of this name, once its spec of this name is listed. */
    private static MallDetailActivity detailOf(String item, String spec) throws Exception {
        Fragment mall = mallTab();
        Waits.until("the recommended items listed", () -> mall.getView().findViewById(R.id.rv_game_list) != null
                && Screens.rows(mall.getView().findViewById(R.id.rv_game_list)).contains(item));
        View items = mall.getView().findViewById(R.id.rv_game_list);
        assertTrue(Screens.rows(items).contains("Xbox 礼品卡 100"));

        Screens.tapRow(items, item);
        MallDetailActivity detail = Screens.next(main);
        Waits.until("the item's specs listed", () -> Screens.rows(detail.findViewById(R.id.typeRecycler)).contains(spec));
        return detail;
    }

    /** The order screen of this seller, chosen from the sellers 立即购买 lists on the item's page. */
    private static MallCreateOrderActivity orderScreenOf(MallDetailActivity detail, String seller) throws Exception {
        Waits.aMoment();
        detail.findViewById(R.id.choose).performClick();
        MallSellerActivity sellers = Screens.next(detail);
        View list = sellers.findViewById(R.id.rv_game_list);
        Waits.until("the sellers listed", () -> Screens.rows(list).contains(seller));
        Screens.tapRow(list, seller);
        MallCreateOrderActivity order = Screens.next(sellers);
        Waits.until("the offer shown", () -> ((TextView) order.findViewById(R.id.tvGameType)).getText().length() > 0);
        return order;
    }

    private static void payWithBalance(MallCreateOrderActivity order) {
        ((CheckBox) order.findViewById(R.id.checkbox)).setChecked(true);
        Waits.aMoment();
        order.findViewById(R.id.tvSubmitOrder).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        Waits.aMoment();
        confirm.findViewById(R.id.payBtn).performClick();
    }

    @Test
    public void anItemBoughtFromTheBalanceIsStoredAndListed() throws Exception {
        MallCreateOrderActivity order = orderScreenOf("KeyShop");
        assertEquals("标准版", ((TextView) order.findViewById(R.id.tvGameType)).getText().toString());
        assertTrue(((TextView) order.findViewById(R.id.price)).getText().toString().contains("118"));
        payWithBalance(order);

        MallOrderActivity orders = Screens.next(order);
        List<JsonObject> stored = Engine.records("mallOrders");
        JsonObject mine = stored.get(stored.size() - 1);
        assertEquals("2001", mine.get("userId").getAsString());
        assertEquals("sks1", mine.get("skuSaleId").getAsString());
        assertEquals("02", mine.get("txStatus").getAsString());
        assertEquals("382.00", Engine.records("users").stream().filter(u -> u.get("id").getAsString().equals("2001"))
                .findFirst().get().get("balance").getAsString());

        View list = null;
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof MallOrderFragment) {
                list = f.getView().findViewById(R.id.recycler_view);
            }
        }
        View shown = list;
        Waits.until("the order listed", () -> Screens.rows(shown).contains("118"));
        assertTrue(Screens.rows(shown), Screens.rows(shown).contains("标准版"));
    }

    /** The gift card's 立即购买 lists its sellers (as its note says); one's card is paid from the balance and listed. */
    @Test
    public void theGiftCardIsBoughtFromASellerItsPageLists() throws Exception {
        MallCreateOrderActivity order = orderScreenOf(detailOf("Xbox 礼品卡 100", "100 元面值"), "KeyShop");
        assertEquals(Config.MONEY + "95", ((TextView) order.findViewById(R.id.price)).getText().toString());
        payWithBalance(order);

        MallOrderActivity orders = Screens.next(order);
        View list = MeTab.page(orders, MallOrderFragment.class, R.id.recycler_view);
        Waits.until("the order listed", () -> Screens.rows(list).contains("Xbox 礼品卡 100-100 元面值"));
        assertTrue(Screens.rows(list), Screens.rows(list).contains("状态: 已支付,交易处理中"));
    }

    /** Paid by WeChat, the card's order is left unpaid for the mini program (the CS2 box's order screen pays by the same route). */
    @Test
    public void theGiftCardPaidByWeChatIsLeftUnpaidForTheMiniProgram() throws Exception {
        MallCreateOrderActivity order = orderScreenOf(detailOf("Xbox 礼品卡 100", "100 元面值"), "KeyShop");
        ((CheckBox) order.findViewById(R.id.weixinCheckBox)).setChecked(true);
        Waits.aMoment();
        order.findViewById(R.id.tvSubmitOrder).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        Waits.until("the order kept for the return from the mini program", () -> Util.isExistDataCache(RuntimeEnvironment.getApplication(), "MallCreateOrderActivity"));
        List<JsonObject> stored = Engine.records("mallOrders");
        assertEquals("HMwa", stored.get(stored.size() - 1).get("payType").getAsString());
        assertEquals("00", stored.get(stored.size() - 1).get("txStatus").getAsString());
    }

    /** A buyer whose balance is 0 ticks the balance box and pays by WeChat: the amount carries WeChat's 1% fee. */
    @Test
    public void aBuyerWithNoBalancePayingByWeChatIsShownTheFee() throws Exception {
        Config.setLoginToken("seed-token-1602");
        MallCreateOrderActivity order = orderScreenOf("KeyShop");
        Waits.until("the balance of 0", () -> ((TextView) order.findViewById(R.id.balance)).getText().toString().contains("可用：0"));
        ((CheckBox) order.findViewById(R.id.checkbox)).setChecked(true);
        ((CheckBox) order.findViewById(R.id.weixinCheckBox)).setChecked(true);
        assertEquals("￥119.18", ((TextView) order.findViewById(R.id.price)).getText().toString());
    }

    @Test
    public void anItemDeliveredByHandTakesTheBuyersAccountAfterPayment() throws Exception {
        MallCreateOrderActivity order = orderScreenOf("手动发货店");
        payWithBalance(order);
        MallManualInputActivity input = Screens.next(order);
        List<JsonObject> stored = Engine.records("mallOrders");
        JsonObject mine = stored.get(stored.size() - 1);
        assertEquals(mine.get("id").getAsString(), input.getIntent().getStringExtra("orderId"));
        Waits.aMoment();
        input.findViewById(R.id.btn_submit).performClick();
        assertTrue(Waits.toasts().contains("请输入购买Steam账号"));

        ((EditText) input.findViewById(R.id.item_manual_account)).setText("buyer_acc");
        ((EditText) input.findViewById(R.id.item_manual_password)).setText("pw-123");
        ((EditText) input.findViewById(R.id.item_manual_token_one)).setText("AB12C");
        ((EditText) input.findViewById(R.id.item_manual_token_two)).setText("CD34E");
        ((EditText) input.findViewById(R.id.item_manual_qq)).setText("123456");
        Waits.aMoment();
        input.findViewById(R.id.btn_submit).performClick();
        Waits.until("the account handed in", () -> Waits.toasts().contains("资料已提交"));
        JsonObject handed = Engine.records("mallOrders").stream().filter(o -> o.get("id").equals(mine.get("id"))).findFirst().get();
        assertEquals("buyer_acc", handed.get("attA").getAsString());
        assertEquals("CD34E", handed.get("attD").getAsString()); // the second backup code, as the order's detail reads it
        assertEquals("03", handed.get("txStatus").getAsString());
    }

    @Test
    public void aSellerWithNothingLeftRefusesTheOrder() throws Exception {
        MallCreateOrderActivity order = orderScreenOf("折扣小店");
        int before = Engine.records("mallOrders").size();
        payWithBalance(order);
        Waits.until("the refusal shown", () -> Waits.toasts().contains("库存不足"));
        assertEquals(before, Engine.records("mallOrders").size());
    }
}
