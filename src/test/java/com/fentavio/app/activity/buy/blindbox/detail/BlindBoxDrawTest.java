package com.fentavio.app.activity.buy.blindbox.detail;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.Screens;
import com.fentavio.app.activity.buy.blindbox.main.BlindBoxListActivity;
import com.fentavio.app.activity.buy.blindbox.order.BlindBoxOrderActivity;
import com.fentavio.app.activity.buy.blindbox.orderresult.WaitDealFragment;
import com.fentavio.app.activity.buy.blindbox.result.BlindBoxResultActivity;
import com.fentavio.app.activity.buy.blindbox.save.BlindBoxSaveListActivity;
import com.fentavio.app.activity.buy.blindbox.sellmarket.BlindBoxSellMarketActivity;
import com.fentavio.app.activity.buy.blindbox.verify.VerifyOneActivity;
import com.fentavio.app.adapter.py.BlindBoxListAdapter;
import com.fentavio.app.adapter.py.BlindBoxWaitDealOrderAdapter;
import com.fentavio.app.entity.py.BlindBoxOrderBean;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import standin.Engine;
import standin.StandInServer;

import static com.fentavio.app.activity.common.Screens.showsNotice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Blind boxes from the Buy tab's tile: the boxes listed, a box's games by level and its last draws, one draw (nothing drawn while it waits for Alipay) paid from the balance, its prize shown and waiting in the order centre to be redeemed or resold as its own game, the box recycled, a box saved; Alipay's real-name check started from the box. */
@RunWith(RobolectricTestRunner.class)
public class BlindBoxDrawTest {
    private BlindBoxDetailActivity box;

    @Before
    public void openBox() throws Exception {
        StandInServer.start();
        Engine.reset();
        Config.setBlindBoxJumpOpen(false);
        Config.setUserId("2001"); // as the login stores it
        BlindBoxListActivity boxes = Screens.hotTile(Screens.mainLoggedIn("seed-token-2001"), R.id.blindBoxLayout);
        View list = boxes.findViewById(R.id.blindBoxList);
        Waits.until("the boxes listed", () -> Screens.rows(list).contains("独立游戏盲盒"));
        assertTrue(Screens.rows(list).contains("3A 大作盲盒"));
        BlindBoxListAdapter adapter = (BlindBoxListAdapter) ((androidx.recyclerview.widget.RecyclerView) list).getAdapter();
        Waits.aMoment();
        adapter.itemClickListener.onItemClick(adapter.getData().get(0).getId().equals("bb1") ? 0 : 1, adapter);
        box = Screens.next(boxes);
        Waits.until("the box's games by level", () -> Screens.rows(box.findViewById(R.id.recyclerView)).contains("灰烬之环"));
        assertTrue(Screens.rows(box.findViewById(R.id.recyclerViewFour)).contains("山谷农场"));
        Waits.until("price, balance and pay ways loaded", () -> field("oncePrice") != null && !Config.getPYBalance().isEmpty()
                && field("hmwaPayType") != null);
    }

    private Object field(String name) throws Exception {
        Field f = BlindBoxDetailActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(box);
    }

    /** The order sheet's box (its own views) the person ticks. */
    private void tick(String name) throws Exception {
        ((CheckBox) field(name)).setChecked(true);
    }

    /** The box's 规则 shows its notice (sopashanggz). */
    @Test
    public void theRulesShowTheBoxsNotice() throws Exception {
        showsNotice(box, R.id.rule, "开出盒中的一款游戏");
    }

    @Test
    public void aSavedBoxIsListedAndOpensAgain() throws Exception {
        Waits.aMoment();
        box.findViewById(R.id.tvSave).performClick();
        View floating = box.findViewById(R.id.tvSaveFloat);
        long now = SystemClock.uptimeMillis();
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        BlindBoxSaveListActivity saved = Screens.next(box);
        View list = saved.findViewById(R.id.rv_save_list);
        assertTrue(Screens.rows(list), Screens.rows(list).contains("3A 大作盲盒"));
        assertFalse(Screens.rows(list).contains("独立游戏盲盒"));
        Screens.tapRow(list, "3A 大作盲盒");
        BlindBoxDetailActivity again = Screens.next(saved);
        assertEquals("bb1", again.getIntent().getStringExtra("chestId"));
    }

    @Test
    public void theAlipayRealNameCheckIsStartedForTheNameAndIdGiven() throws Exception {
        // The screen the box's dialog opens (with Alipay installed) when the server asks for Alipay's real-name check
        // (answer 262); Robolectric's package query that looks for Alipay fails on the guava of this class path.
        VerifyOneActivity verify = Robolectric.buildActivity(VerifyOneActivity.class, new Intent(box, VerifyOneActivity.class)).setup().get();

        ((EditText) verify.findViewById(R.id.name)).setText("张三");
        verify.findViewById(R.id.typeLayout).performClick();
        MeTab.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewBottom), "身份证", 0);
        ((EditText) verify.findViewById(R.id.edit)).setText("110101199001011234");
        verify.findViewById(R.id.submitBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the check started", () -> !Engine.records("blCertifies").isEmpty());
        JsonObject check = Engine.records("blCertifies").get(0);
        assertEquals("2001", check.get("userId").getAsString());
        assertEquals("张三", check.get("certName").getAsString());
        assertEquals("IDENTITY_CARD", check.get("certType").getAsString());
    }

    /** Alipay's link back with queryResult=true has the check's result asked for on return (not passed yet here). */
    @Test
    public void theLinkBackFromAlipayAsksForTheChecksResult() throws Exception {
        ActivityController<VerifyOneActivity> screen = Robolectric.buildActivity(VerifyOneActivity.class, new Intent(box, VerifyOneActivity.class)).setup();
        VerifyOneActivity verify = screen.get();
        ((EditText) verify.findViewById(R.id.name)).setText("张三");
        verify.findViewById(R.id.typeLayout).performClick();
        MeTab.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewBottom), "身份证", 0);
        ((EditText) verify.findViewById(R.id.edit)).setText("110101199001011234");
        verify.findViewById(R.id.submitBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the check started", () -> !Engine.records("blCertifies").isEmpty());
        Waits.aMoment();

        screen.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fentavio://verify?queryResult=true"))).resume();
        Waits.until("the result asked for", () -> Waits.toasts().contains("支付宝实名验证失败,需要重新认证"));
    }

    /** Asked for Alipay's real-name check (answer 262) with no Alipay installed: 确定 opens Alipay's web page in the browser. */
    @Test
    public void withoutAlipayTheRealNameCheckOpensAlipaysWebPage() throws Exception {
        ComponentName browser = new ComponentName("com.android.browser", "Browser");
        IntentFilter pages = new IntentFilter(Intent.ACTION_VIEW);
        pages.addCategory(Intent.CATEGORY_DEFAULT);
        pages.addDataScheme("https");
        shadowOf(box.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(box.getPackageManager()).addIntentFilterForActivity(browser, pages);

        ((BlindBoxDetailPresenter) field("presenter")).showPayVerifyDialog(box);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Intent opened = shadowOf(box).getNextStartedActivity();
        assertEquals("https://m.alipay.com", opened == null ? null : opened.getDataString());
    }

    /** Paid by WeChat, the draw's order is left unpaid (nothing drawn) for the mini program. */
    @Test
    public void oneDrawPaidByWeChatIsLeftUnpaidForTheMiniProgram() throws Exception {
        Waits.aMoment();
        box.findViewById(R.id.onceDrawLayout).performClick();
        Waits.aMoment();
        tick("tipCheckBox");
        tick("weixinCheckBox");
        Waits.aMoment();
        ((View) field("payButton")).performClick();
        Waits.until("the order kept for the return from the mini program", () -> Util.isExistDataCache(RuntimeEnvironment.getApplication(), "BlindBoxDetailActivity"));
        List<JsonObject> stored = Engine.records("blindBoxOrders");
        assertEquals("HMwa", stored.get(stored.size() - 1).get("payType").getAsString());
        assertEquals("01", stored.get(stored.size() - 1).get("txStatus").getAsString());
    }

    /** WeChat ticked on an order sheet closed unpaid: the next sheet pays by the channel it shows ticked. */
    @Test
    public void aReopenedOrderSheetPaysByTheChannelItShowsTicked() throws Exception {
        Waits.aMoment();
        box.findViewById(R.id.onceDrawLayout).performClick();
        Waits.aMoment();
        tick("weixinCheckBox");
        ((View) field("weixinCheckBox")).getRootView().findViewById(R.id.cancel).performClick();
        Waits.aMoment();
        box.findViewById(R.id.onceDrawLayout).performClick();
        Waits.aMoment();
        tick("tipCheckBox");
        boolean weChatShown = ((CheckBox) field("weixinCheckBox")).isChecked();
        Waits.aMoment();
        ((View) field("payButton")).performClick();
        Waits.until("the order placed", () -> Waits.toasts().contains("支付失败")
                || Util.isExistDataCache(RuntimeEnvironment.getApplication(), "BlindBoxDetailActivity"));
        List<JsonObject> stored = Engine.records("blindBoxOrders");
        assertEquals(weChatShown ? "HMwa" : "AA", stored.get(stored.size() - 1).get("payType").getAsString());
    }

    @Test
    public void oneDrawPaidFromTheBalanceIsStoredAndItsResultOpened() throws Exception {
        RecyclerView draws = box.findViewById(R.id.marqueView);
        Waits.until("the box's last draws", () -> draws.getAdapter().getItemCount() == 1);
        assertTrue(Screens.rows(draws), Screens.rows(draws).contains("玩家A\n抽取到 史诗赏《夜城行者》"));
        Waits.aMoment();
        box.findViewById(R.id.onceDrawLayout).performClick();
        Waits.aMoment();
        ((View) field("payButton")).performClick();
        assertTrue(Waits.toasts().contains("请先阅读并同意肥皂盒用户服务条款"));

        tick("tipCheckBox");
        Waits.aMoment();
        ((View) field("payButton")).performClick();
        Waits.until("Alipay answered", () -> Waits.toasts().contains("支付失败"));
        List<JsonObject> unpaid = Engine.records("blindBoxOrders");
        assertEquals("01", unpaid.get(unpaid.size() - 1).get("txStatus").getAsString());
        assertFalse("drawn before it is paid", unpaid.get(unpaid.size() - 1).has("detials"));

        Waits.aMoment();
        box.findViewById(R.id.onceDrawLayout).performClick();
        Waits.aMoment();
        tick("tipCheckBox");
        tick("pyCheckBox");
        Waits.aMoment();
        ((View) field("payButton")).performClick();
        BlindBoxResultActivity result = Screens.next(box);
        List<JsonObject> stored = Engine.records("blindBoxOrders");
        JsonObject mine = stored.get(stored.size() - 1);
        assertEquals(mine.get("id").getAsString(), result.getIntent().getStringExtra("orderId"));
        assertEquals("bb1", mine.get("chestId").getAsString());
        assertEquals("03", mine.get("txStatus").getAsString());
        assertEquals("455.00", Engine.records("users").stream().filter(u -> u.get("id").getAsString().equals("2001"))
                .findFirst().get().get("balance").getAsString());
        assertTrue(shadowOf(box).getNextStartedActivity() == null);

        String won = mine.getAsJsonArray("detials").get(0).getAsJsonObject().get("name").getAsString();
        assertTrue(won, Arrays.asList("灰烬之环", "夜城行者", "山谷农场").contains(won));
        TextView shown = result.findViewById(R.id.gameName);
        Waits.until("the prize shown", () -> shown.getText().length() > 0);
        assertEquals(won, shown.getText().toString());

        // In the order centre the prize waits with its resell and redeem buttons; resold, it is its own game.
        Waits.aMoment();
        result.findViewById(R.id.bagTwoLayout).performClick();
        BlindBoxOrderActivity orders = Screens.next(result);
        RecyclerView list = (RecyclerView) MeTab.page(orders, WaitDealFragment.class, R.id.common_recyclerview);
        Waits.until("the box waiting", () -> MeTab.rows(list).contains("订单号：" + mine.get("id").getAsString()));
        Screens.tapRow(list, "订单号：" + mine.get("id").getAsString()); // the order opens its box again
        assertEquals("bb1", Screens.next(orders).getIntent().getStringExtra("chestId"));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3200);
        Waits.aMoment();
        List<BlindBoxOrderBean> rows = ((BlindBoxWaitDealOrderAdapter) list.getAdapter()).getData();
        int row = rows.indexOf(rows.stream().filter(o -> o.getId().equals(mine.get("id").getAsString())).findFirst().get());
        View prize = ((RecyclerView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.detialList))
                .findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, prize.findViewById(R.id.item_exchange).getVisibility());
        prize.findViewById(R.id.item_tomarket).performClick();
        BlindBoxSellMarketActivity sell = Screens.next(orders);
        Waits.until("the won game shown", () -> won.equals(((TextView) sell.findViewById(R.id.tv_name_cn)).getText().toString()));

        // The box may be recycled (60%): the order offers 回收, which refunds that part of its price to the balance.
        View order = list.findViewHolderForAdapterPosition(row).itemView;
        assertEquals(View.VISIBLE, order.findViewById(R.id.item_recycle).getVisibility());
        Waits.aMoment();
        order.findViewById(R.id.item_recycle).performClick();
        Waits.until("the refund shown", () -> ShadowDialog.getLatestDialog().findViewById(R.id.content) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString().equals("本单退回金额\n¥27.00"));
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("recycled", () -> Waits.toasts().contains("回收成功"));
        assertEquals("482.00", Engine.records("users").stream().filter(u -> u.get("id").getAsString().equals("2001"))
                .findFirst().get().get("balance").getAsString());
    }
}
