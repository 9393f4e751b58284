package com.fentavio.app.activity.buy.mall.order;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.Screens;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentavio.app.activity.buy.mall.csgo.delaysetting.AutoBoxDelaySettingActivity;
import com.fentavio.app.activity.buy.mall.csgo.orderinfo.AutoBoxOrderInfoActivity;
import com.fentavio.app.activity.buy.mall.csgo.temppack.AutoBoxTempPackActivity;
import com.fentavio.app.activity.buy.mall.csgo.temppack.TempPackAllFragment;
import com.fentavio.app.activity.buy.mall.csgo.temppack.TempPackPickFragment;
import com.fentavio.app.activity.buy.mall.info.MallInfoActivity;
import com.fentavio.app.entity.mall.AutoBoxOrderBean;
import com.fentavio.app.entity.mall.MallOrderBean;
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

import static com.fentavio.app.activity.common.Screens.showsNotice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me -> mall orders: the mall, C2C balance and box tabs list the user's orders, an opened box its account and token, a row of the second page the order tapped; an order's receipt confirmed, or its trade by 确认交易; a box order's delayed opening set; the item pack sends an item out. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderTest {
    private MallOrderActivity screen;

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
        screen = MeTab.tap("seed-token-1601", R.id.mallOrder);
    }

    @Test
    public void theTabsListTheUsersMallC2CAndBoxOrdersAndAnOpenedBoxShowsItsAccount() throws Exception {
        View list = MeTab.page(screen, MallOrderFragment.class, R.id.recycler_view);
        Waits.until("the mall orders listed", () -> MeTab.rows(list).contains("Steam 成品号-标准版"));
        String shown = MeTab.rows(list);
        assertTrue(shown, shown.contains("状态: 等待卖家处理"));
        assertFalse("another buyer's order is listed", shown.contains("别人的商品"));
        assertFalse("a box order is among the mall orders", shown.contains("CS2 梦魇武器箱"));

        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        View c2c = MeTab.page(screen, C2COrderFragment.class, R.id.recycler_view);
        Waits.until("the C2C orders listed", () -> MeTab.rows(c2c).contains("sa-me1"));
        shown = MeTab.rows(c2c);
        assertTrue(shown, shown.contains("阿根廷区-余额 100元") && shown.contains("折扣：73%") && shown.contains("状态: 购买成功"));
        assertFalse(shown.contains("sa-me2"));

        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(2);
        View boxes = MeTab.page(screen, AutoBoxOrderFragment.class, R.id.recyclerView);
        Waits.until("the box orders listed", () -> MeTab.rows(boxes).contains("CS2 梦魇武器箱"));
        shown = MeTab.rows(boxes);
        assertTrue(shown, shown.contains("等待开箱"));
        assertFalse("a mall order is among the boxes", shown.contains("Steam 成品号"));

        // An opened box's order shows the account it was opened on and the account's token.
        tapBoxOrderButton(boxes, R.id.item_btn_anti, "20");
        AutoBoxOrderInfoActivity info = Screens.next(screen);
        Waits.until("the box's account", () -> "box_acc_1601".equals(((TextView) info.findViewById(R.id.item_steam_acc)).getText().toString()));
        Waits.aMoment();
        info.findViewById(R.id.showToken).performClick();
        Waits.until("the token shown", () -> Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("账号Token\nR7K2P"));
    }

    /** The detail of the seller-handled order mo-h3 ("21"), opened from its row. */
    private MallInfoActivity handledOrder() throws Exception {
        RecyclerView list = (RecyclerView) MeTab.page(screen, MallOrderFragment.class, R.id.recycler_view);
        Waits.until("the mall orders listed", () -> MeTab.rows(list).contains("Steam 代充"));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        int row = 0;
        while (!"mo-h3".equals(((MallOrderBean) adapter.getItem(row)).getId())) {
            row++;
        }
        View detailButton = new View(screen);
        detailButton.setId(R.id.item_btn_info);
        Waits.aMoment();
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, detailButton, row);
        MallInfoActivity info = Screens.next(screen);
        Waits.until("the order's detail", () -> Screens.texts(info.getWindow().getDecorView()).contains("状态: 卖家已处理"));
        return info;
    }

    @Test
    public void anOrderHandledByTheSellerShowsItsDetailAndItsReceiptIsConfirmed() throws Exception {
        MallInfoActivity info = handledOrder();
        assertTrue(Screens.texts(info.getWindow().getDecorView()).contains("acct1601"));

        Waits.aMoment();
        info.findViewById(R.id.confirm_manual).performClick();
        Waits.until("the receipt confirmed", () -> Waits.toasts().contains("确认收货成功"));
        assertEquals("20", Engine.records("mallOrders").stream().filter(o -> o.get("id").getAsString().equals("mo-h3"))
                .findFirst().get().get("txStatus").getAsString());
    }

    @Test
    public void anOrderHandledByTheSellerIsConfirmedDoneByItsTradeButton() throws Exception {
        MallInfoActivity info = handledOrder();
        Waits.aMoment();
        info.findViewById(R.id.confirm_trade).performClick();
        Waits.until("the trade confirmed", () -> Waits.toasts().contains("确认交易,状态获取成功"));
        assertEquals("20", Engine.records("mallOrders").stream().filter(o -> o.get("id").getAsString().equals("mo-h3"))
                .findFirst().get().get("txStatus").getAsString());
    }

    @Test
    public void anItemOfThePackIsSentToTheTradeUrlGiven() throws Exception {
        Waits.aMoment();
        screen.findViewById(R.id.btn_pack).performClick();
        AutoBoxTempPackActivity pack = Screens.next(screen);
        assertSame("the tip sits in the bar the screen shows", pack.findViewById(R.id.tipsll), pack.findViewById(R.id.tips).getParent());
        showsNotice(pack, R.id.info, "填写您的 Steam 交易链接即可取回");
        View all = MeTab.page(pack, TempPackAllFragment.class, R.id.common_recycler_view);
        Waits.until("the items listed", () -> MeTab.rows(all).contains("M4A4 | 咆哮 (略有磨损)"));
        assertTrue(MeTab.rows(all).contains("AK-47 | 红线 (久经沙场)"));
        assertFalse(MeTab.rows(all).contains("别人的饰品"));

        ((ViewPager) pack.findViewById(R.id.activity_common_vp)).setCurrentItem(1);
        RecyclerView ready = (RecyclerView) MeTab.page(pack, TempPackPickFragment.class, R.id.ryTeam);
        Waits.until("the retrievable items listed", () -> ready.getAdapter().getItemCount() > 0);
        assertEquals("only the retrievable item", 1, ready.getAdapter().getItemCount());
        ready.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        ready.layout(0, 0, 480, 800);
        Waits.aMoment();
        ready.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgChoose).performClick();
        Waits.aMoment();
        MeTab.page(pack, TempPackPickFragment.class, R.id.item_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        Waits.aMoment();
        confirm.findViewById(R.id.ok).performClick();
        assertTrue(Waits.toasts().contains("交易链接输入不能为空"));
        ((EditText) confirm.findViewById(R.id.content)).setText("https://steamcommunity.com/tradeoffer/new/?partner=1&token=ab");
        Thread.sleep(1100); // the dialog's button takes one tap a second, by the wall clock
        confirm.findViewById(R.id.ok).performClick();
        Waits.until("the sending confirmed", () -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("提交成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        JsonObject sent = Engine.records("mallBoxProps").stream().filter(p -> p.get("id").getAsString().equals("prop1")).findFirst().get();
        assertEquals("20", sent.get("status").getAsString());
        assertEquals("https://steamcommunity.com/tradeoffer/new/?partner=1&token=ab", sent.get("invUrl").getAsString());
    }

    @Test
    public void anOrderOfEachTabLoadedByLoadMoreIsTheOneTapped() throws Exception {
        String[][] tabs = {{"mallOrders", "mo-me1"}, {"c2cOrders", "sa-me1"}, {"mallOrders", "mo-box3"}};
        for (String[] tab : tabs) { // ten newer copies of the tab's oldest order: that one comes with the second page
            JsonObject oldest = Engine.records(tab[0]).stream().filter(o -> o.get("id").getAsString().equals(tab[1])).findFirst().get();
            for (int i = 0; i < 10; i++) {
                JsonObject copy = oldest.deepCopy();
                copy.addProperty("id", tab[1] + "-" + i);
                copy.addProperty("createTime", "2026-12-15 10:0" + i + ":00");
                Engine.store(tab[0], copy);
            }
        }
        screen = Robolectric.buildActivity(MallOrderActivity.class).setup().get();
        Class<?>[] pages = {MallOrderFragment.class, C2COrderFragment.class, AutoBoxOrderFragment.class};
        int[][] ids = {{R.id.recycler_view, R.id.refreshLayout, R.id.item_trade_no}, {R.id.recycler_view, R.id.refreshLayout, R.id.item_trade_no},
                {R.id.recyclerView, R.id.smartRefreshLayout, R.id.item_order_num}};
        for (int t = 0; t < 3; t++) {
            ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(t);
            RecyclerView list = (RecyclerView) MeTab.page(screen, (Class) pages[t], ids[t][0]);
            Waits.until("the first page", () -> list.getAdapter().getItemCount() == 10);
            ((SmartRefreshLayout) MeTab.page(screen, (Class) pages[t], ids[t][1])).autoLoadMore();
            Waits.until("the second page", () -> list.getAdapter().getItemCount() > 10);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            View copy = new View(screen);
            copy.setId(ids[t][2]);
            Waits.aMoment();
            adapter.getOnItemChildClickListener().onItemChildClick(adapter, copy, adapter.getItemCount() - 1);
            assertEquals(tabs[t][1], ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    /** Taps the button of this id on the first box order of this status, as the list's adapter hears a row's button. */
    private void tapBoxOrderButton(View boxes, int button, String status) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) boxes).getAdapter();
        View tapped = new View(screen);
        tapped.setId(button);
        Waits.aMoment();
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, tapped, adapter.getData().indexOf(adapter.getData().stream()
                .filter(o -> status.equals(((AutoBoxOrderBean) o).getTxStatus())).findFirst().get()));
    }

    @Test
    public void aBoxOrderWaitingToBeSetGetsItsDelayedOpening() throws Exception {
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(2);
        View boxes = MeTab.page(screen, AutoBoxOrderFragment.class, R.id.recyclerView);
        Waits.until("the box orders listed", () -> MeTab.rows(boxes).contains("等待设置"));
        tapBoxOrderButton(boxes, R.id.item_btn_set, "11");
        AutoBoxDelaySettingActivity delay = Screens.next(screen);
        EditText low = delay.findViewById(R.id.editText);
        Waits.until("the order, its limits and the first opening time", () -> "2".equals(low.getText().toString())
                && "今日 20:00".equals(((TextView) delay.findViewById(R.id.tvChoose)).getText().toString())
                && Screens.rows(delay.findViewById(R.id.recyclerViewHigh)).contains("M4A4")
                && ((TextView) delay.findViewById(R.id.mallName)).length() > 0 && ((TextView) delay.findViewById(R.id.editTextTwo)).length() > 0
                && !Screens.rows(delay.findViewById(R.id.recylerView)).isEmpty()); // six requests, answered in any order
        assertEquals("CS2 梦魇武器箱", ((TextView) delay.findViewById(R.id.mallName)).getText().toString());
        String lowGoods = Screens.rows(delay.findViewById(R.id.recylerView));
        String highGoods = Screens.rows(delay.findViewById(R.id.recyclerViewHigh));
        assertTrue(lowGoods, lowGoods.contains("P250") && lowGoods.contains("MP7") && !lowGoods.contains("M4A4"));
        assertTrue(highGoods, highGoods.contains("蝴蝶刀") && !highGoods.contains("P250") && !highGoods.contains("别的箱子"));

        low.setText("1");
        Waits.aMoment();
        delay.findViewById(R.id.chooseContent).performClick();
        assertTrue(Waits.toasts().contains("军规级赠送数量最低为2"));
        low.setText("3");
        Screens.tapRow(delay.findViewById(R.id.recyclerViewHigh), "M4A4");
        Waits.aMoment();
        delay.findViewById(R.id.chooseContent).performClick();
        View tip = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("3件", ((TextView) tip.findViewById(R.id.numOne)).getText().toString());
        tip.findViewById(R.id.chooseContent).performClick();
        Waits.until("the delay set", () -> Waits.toasts().contains("开启成功"));
        JsonObject set = Engine.records("mallOrders").stream().filter(o -> o.get("id").getAsString().equals("mo-box2")).findFirst().get();
        assertEquals("12", set.get("txStatus").getAsString());
        assertEquals("dt-t1", set.get("delayTimeId").getAsString());
        String gifts = set.get("cancelContent").getAsString();
        assertTrue(gifts, gifts.contains("\"num\":\"3\"") && gifts.contains("M4A4 | 咆哮"));
    }
}
