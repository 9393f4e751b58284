package com.fentavio.app.activity.buy.cdkall.cdkbuy.detail;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.Screens;
import com.fentavio.app.activity.buy.cdkey.purchase.cdkchoose.CDKChooseActivity;
import com.fentavio.app.activity.buy.cdkey.purchase.cdksell.CDKSellInfoActivity;
import com.fentavio.app.activity.buy.cdkwanted.submit.CdkWantedSubmitActivity;
import com.fentavio.app.activity.me.buyer.cdkbuy.CDKBuyActivity;
import com.fentavio.app.activity.me.buyer.cdkbuy.CDKBuyTest;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One game's want-buy requests: the game's header and its requests from the stand-in; a request is filled with a key, its buyer's row then offers the redemption; a buyer posts one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class WantGameTest {

    @Before
    public void server() throws Exception {
        Rows.freshStandInAs("seed-token-1001");
        com.fentavio.app.util.Config.setAreaName("国区");
    }

    /** The game's want-buy requests under its header. */
    private static RecyclerView requests(CdkBuyGameDetailActivity game) {
        Fragment requests = game.getSupportFragmentManager().getFragments().get(0);
        return ((VeilRecyclerFrameView) requests.getView().findViewById(R.id.recyclerView)).getRecyclerView();
    }

    @Test
    public void theGamesRequestsAreListedAndOneIsFilledWithAKey() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CdkBuyGameDetailActivity.class)
                .putExtra("gameId", "g3").putExtra("gameAva", "/static/img/g3.jpg").putExtra("appId", "892970").putExtra("area", "国区");
        CdkBuyGameDetailActivity game = Robolectric.buildActivity(CdkBuyGameDetailActivity.class, open).setup().get();
        RecyclerView list = requests(game);
        Waits.until("the requests are listed under the game's header, its name from its own request", () -> list.getAdapter().getItemCount() == 3
                && "Valley Farm".contentEquals(((TextView) Rows.item(list, 0).findViewById(R.id.tvGameNameCN)).getText()));

        String request = com.fentavio.app.activity.buy.Screens.texts(Rows.item(list, 1));
        assertTrue(request, request.endsWith("\n出售\n") && !request.contains("购买")); // one button, which opens the sale of a key
        Rows.tap(Rows.item(list, 1).findViewById(R.id.item_game_btnBuy));
        Intent sell = shadowOf(game).getNextStartedActivity();
        assertEquals(CDKSellInfoActivity.class.getName(), sell.getComponent().getClassName());
        assertEquals("wk31", sell.getStringExtra("orderId"));
        assertEquals("26", sell.getStringExtra("txPrice"));

        CDKSellInfoActivity form = Robolectric.buildActivity(CDKSellInfoActivity.class, sell).setup().get();
        Rows.tap(form.findViewById(R.id.submit));
        assertTrue(Waits.toasts().contains("CDKey输入不为空"));
        ((EditText) form.findViewById(R.id.edContent)).setText("ABCDE-FGHIJ-KLMNO");
        Rows.tap(form.findViewById(R.id.submit));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        Waits.until("the key is taken", () -> Waits.toasts().contains("挂单成功"));
        JsonObject filled = Engine.records("wantKeyOrders").stream().filter(r -> r.get("id").getAsString().equals("wk31")).findFirst().get();
        assertEquals("ABCDE-FGHIJ-KLMNO", filled.get("key").getAsString());

        // the buyer's (1002's) row of the request offers the key's redemption
        View orders = MeTab.<CDKBuyActivity>tap("seed-token-1002", R.id.sevenDayOrder).findViewById(R.id.veilRecyclerViewCdkBuy);
        Waits.until("the buyer's row offers 去兑换", () -> Arrays.stream(MeTab.rows(orders).split("--\n"))
                .anyMatch(row -> row.contains("订单号：wk31") && row.contains("去兑换")));
    }

    @Test
    public void theGamesRatingIsShownInEveryArea() throws Exception {
        // as the CDK求购 tab opens a game of the area chosen there; the 国区 page of g3 reads 9.1
        String[][] pages = {{"俄罗斯区", "g3", "892970", "Valley Farm", "9.1"}, {"全球区", "g1", "1091500", "Night City Runner", "8.6"},
                {"土耳其区", "g3", "892970", "Valley Farm", "9.1"}};
        for (String[] p : pages) {
            RecyclerView list = requests(Robolectric.buildActivity(CdkBuyGameDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    CdkBuyGameDetailActivity.class).putExtra("gameId", p[1]).putExtra("appId", p[2]).putExtra("area", p[0])).setup().get());
            Waits.until(p[0] + ": the game's header", () -> list.getAdapter().getItemCount() > 0
                    && p[3].contentEquals(((TextView) Rows.item(list, 0).findViewById(R.id.tvGameNameCN)).getText()));
            assertEquals(p[0], p[4], ((TextView) Rows.item(list, 0).findViewById(R.id.tvGameRate)).getText().toString());
        }
    }

    @Test
    public void aBuyerFindsTheGameByNameForARequest() throws Exception {
        CDKChooseActivity choose = Robolectric.buildActivity(CDKChooseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CDKChooseActivity.class).putExtra("type", "NO_ROOM")).setup().get();
        Rows.tap(choose.findViewById(R.id.search));
        assertTrue(Waits.toasts().contains("游戏链接或者游戏名称输入不能为空"));
        ((EditText) choose.findViewById(R.id.edContent)).setText("valley");
        Rows.tap(choose.findViewById(R.id.search));
        RecyclerView games = choose.findViewById(R.id.recyclerView);
        Waits.until("the game found by its name", () -> games.getAdapter().getItemCount() == 1);
        Rows.tap(Rows.item(games, 0).findViewById(R.id.item_layout));
        Intent want = shadowOf(choose).getNextStartedActivity();
        assertEquals(CdkWantedSubmitActivity.class.getName(), want.getComponent().getClassName());
        assertEquals("g3", want.getStringExtra("gameId"));
        assertEquals("国区", want.getStringExtra("area"));

        // by its store link
        ((EditText) choose.findViewById(R.id.edContent)).setText("https://store.steampowered.com/app/1174180/");
        Waits.aMoment();
        Rows.tap(choose.findViewById(R.id.search));
        Waits.until("the game found by its link", () -> games.getAdapter().getItemCount() == 1
                && "Frontier Riders 2".equals(((TextView) Rows.item(games, 0).findViewById(R.id.item_title_en)).getText().toString()));
        Rows.tap(Rows.item(games, 0).findViewById(R.id.item_layout));
        assertEquals("g4", shadowOf(choose).getNextStartedActivity().getStringExtra("gameId"));
    }

    @Test
    public void aBuyerFindsTheGameByItsLinkInTheRussianArea() throws Exception {
        CDKChooseActivity choose = Robolectric.buildActivity(CDKChooseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CDKChooseActivity.class).putExtra("type", "NO_ROOM")).setup().get();
        Rows.tap(choose.findViewById(R.id.switchArea));
        Rows.item(ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewBottom), 1).performClick();
        ((EditText) choose.findViewById(R.id.edContent)).setText("https://store.steampowered.com/app/892970/");
        Rows.tap(choose.findViewById(R.id.search));
        RecyclerView games = choose.findViewById(R.id.recyclerView);
        Waits.until("the game found by its link", () -> games.getAdapter().getItemCount() == 1);
        Rows.tap(Rows.item(games, 0).findViewById(R.id.item_layout));
        Intent want = shadowOf(choose).getNextStartedActivity();
        assertEquals("g3", want.getStringExtra("gameId"));
        assertEquals("俄罗斯区", want.getStringExtra("area"));
        assertEquals("19.00", want.getStringExtra("keyPrice"));
    }

    @Test
    public void aGameFoundByNameShowsItsRatingInEveryArea() throws Exception {
        // the areas of CDKChooseActivity's list (国区, 俄罗斯区, 全球区): Night City Runner's row reads its rating, 8.6, in each
        for (int area = 0; area < 3; area++) {
            CDKChooseActivity choose = Robolectric.buildActivity(CDKChooseActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CDKChooseActivity.class).putExtra("type", "NO_ROOM")).setup().get();
            Rows.tap(choose.findViewById(R.id.switchArea));
            Rows.item(ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewBottom), area).performClick();
            ((EditText) choose.findViewById(R.id.edContent)).setText("night city");
            Rows.tap(choose.findViewById(R.id.search));
            RecyclerView games = choose.findViewById(R.id.recyclerView);
            Waits.until("the game found", () -> games.getAdapter().getItemCount() == 1);
            assertTrue(area + ": " + Screens.rows(games), Screens.rows(games).startsWith("8.6\n夜城行者\n"));
        }
    }

    @Test
    public void aGameOrRequestOnTheSecondPageOpensItsOwn() throws Exception {
        // 11 games named Valley and 12 requests for g3 (10 a page): a row of each second page opens its own.
        for (int i = 0; i < 10; i++) {
            JsonObject game = Engine.records("games").stream().filter(g -> "g3".equals(g.get("id").getAsString())).findFirst().get().deepCopy();
            game.addProperty("id", "gv" + i);
            Engine.store("games", game);
            JsonObject request = Engine.records("wantKeyOrders").stream().filter(r -> "wk31".equals(r.get("id").getAsString())).findFirst().get().deepCopy();
            request.addProperty("id", "wkx" + i);
            Engine.store("wantKeyOrders", request);
        }
        CDKChooseActivity choose = Robolectric.buildActivity(CDKChooseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CDKChooseActivity.class).putExtra("type", "NO_ROOM")).setup().get();
        ((EditText) choose.findViewById(R.id.edContent)).setText("valley");
        Rows.tap(choose.findViewById(R.id.search));
        RecyclerView games = choose.findViewById(R.id.recyclerView);
        Waits.until("the first page", () -> games.getAdapter().getItemCount() == 10);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) choose.findViewById(R.id.refreshLayout)).autoLoadMore();
        Waits.until("the second page", () -> games.getAdapter().getItemCount() == 11);
        String id = ((com.fentavio.app.entity.CDKShelfBean.ContentBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) games.getAdapter()).getData().get(10)).getId();
        Waits.aMoment();
        Rows.tap(Rows.item(games, 10).findViewById(R.id.item_layout));
        assertEquals(id, shadowOf(choose).getNextStartedActivity().getStringExtra("gameId"));

        CdkBuyGameDetailActivity game = Robolectric.buildActivity(CdkBuyGameDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CdkBuyGameDetailActivity.class).putExtra("gameId", "g3").putExtra("appId", "892970").putExtra("area", "国区")).setup().get();
        RecyclerView list = requests(game);
        Waits.until("the first page under the header", () -> list.getAdapter().getItemCount() == 11);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) game.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        Waits.until("the second page", () -> list.getAdapter().getItemCount() == 13);
        String order = ((com.fentavio.app.entity.py.CdkBuyListNewBean.ContentBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(11)).getId();
        Waits.aMoment();
        Rows.tap(Rows.item(list, 12).findViewById(R.id.item_game_btnBuy));
        assertEquals(order, shadowOf(game).getNextStartedActivity().getStringExtra("orderId"));
    }

    @Test
    public void aRequestAtTheBuyersPriceIsPaidFromTheBalance() throws Exception {
        Intent want = new Intent(RuntimeEnvironment.getApplication(), CdkWantedSubmitActivity.class)
                .putExtra("gameId", "g3").putExtra("type", "NO_ROOM").putExtra("area", "国区");
        CdkWantedSubmitActivity submit = Robolectric.buildActivity(CdkWantedSubmitActivity.class, want).setup().get();
        assertTrue("one price field and one 确认求购", submit.findViewById(R.id.edprice) == null && submit.findViewById(R.id.submit) == null);
        Rows.tap(submit.findViewById(R.id.btn_buy));
        assertTrue(Waits.toasts().contains("CDK 价格输入不为空"));
        ((EditText) submit.findViewById(R.id.cdk_num)).setText("30");
        Rows.tap(submit.findViewById(R.id.btn_buy));
        Waits.until("the payment sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.payNum) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("¥30.50", ((TextView) pay.findViewById(R.id.payNum)).getText().toString());
        Waits.until("the balance is shown", () -> ((TextView) pay.findViewById(R.id.py_balance_pay)).getText().toString().contains("200"));
        ((CheckBox) pay.findViewById(R.id.checkbox)).setChecked(true);
        Rows.tap(pay.findViewById(R.id.btn_buy));
        Waits.until("the request is paid", () -> Waits.toasts().contains("支付成功"));
        JsonObject stored = Engine.records("wantKeyOrders").stream().filter(o -> o.has("gameId") && "g3".equals(o.get("gameId").getAsString())
                && "1001".equals(o.get("userId").getAsString())).findFirst().get();
        assertEquals("02", stored.get("txStatus").getAsString());
        assertEquals("30.00", stored.get("txPrice").getAsString());
        assertEquals("the sheet's price and fee", "169.50", Engine.records("users").stream().filter(u -> "1001".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsString());

        // the paid request is listed first among the game's requests, where sellers fill it
        RecyclerView list = requests(Robolectric.buildActivity(CdkBuyGameDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CdkBuyGameDetailActivity.class).putExtra("gameId", "g3").putExtra("appId", "892970").putExtra("area", "国区")).setup().get());
        Waits.until("the request is listed under the game", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("￥30", ((TextView) Rows.item(list, 1).findViewById(R.id.item_price)).getText().toString());

        // one more left to Alipay (unpaid): in Me -> 求购 its repay shows the fee; the paid one cancelled refunds its price and fee
        CdkWantedSubmitActivity again = Robolectric.buildActivity(CdkWantedSubmitActivity.class, want).setup().get();
        ((EditText) again.findViewById(R.id.cdk_num)).setText("12");
        Rows.tap(again.findViewById(R.id.btn_buy));
        Waits.until("its payment sheet", () -> ShadowDialog.getLatestDialog() != pay && ShadowDialog.getLatestDialog().findViewById(R.id.aliCheckBox) != null);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.aliCheckBox)).setChecked(true);
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy));
        Waits.until("Alipay answered", () -> Waits.toasts().contains("支付失败"));
        RecyclerView mine = ((VeilRecyclerFrameView) MeTab.tap("seed-token-1001", R.id.sevenDayOrder).findViewById(R.id.veilRecyclerViewCdkBuy)).getRecyclerView();
        Waits.until("both listed", () -> MeTab.rows(mine).contains("金额：¥12") && MeTab.rows(mine).contains("金额：¥30"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        Waits.until("the repay sheet", () -> {   // shown once the pay types are in (till then a tap asks for them again)
            CDKBuyTest.tapInRow(mine, "金额：¥12", R.id.item_btn_pay);
            return ShadowDialog.getLatestDialog() != sheet;
        });
        assertEquals("¥0.50", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.payServiceFee)).getText().toString());
        CDKBuyTest.tapInRow(mine, "金额：¥30", R.id.item_del);
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the price and fee are back", () -> "200.00".equals(Engine.records("users").stream().filter(u -> "1001".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsString()));

        // a request for the game in the Russian area (CDKChooseActivity's 俄罗斯区) is paid the same way
        Dialog before = ShadowDialog.getLatestDialog();
        CdkWantedSubmitActivity ru = Robolectric.buildActivity(CdkWantedSubmitActivity.class, new Intent(want).putExtra("area", "俄罗斯区")).setup().get();
        ((EditText) ru.findViewById(R.id.cdk_num)).setText("20");
        Rows.tap(ru.findViewById(R.id.btn_buy));
        Waits.until("its payment sheet", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.py_balance_pay) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.py_balance_pay)).getText().toString().contains("200"));
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkbox)).setChecked(true);
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy));
        Waits.until("the request is paid with its fee", () -> "179.50".equals(Engine.records("users").stream().filter(u -> "1001".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsString()));
        assertEquals("02", Engine.records("ruWantKeyOrder").get(0).get("txStatus").getAsString());
    }

    @Test
    public void aFilledTurkishRequestsRedemptionSignInIsRefused() throws Exception {
        // paid from the game's want-buy page of 土耳其区 and filled by another user (1002), as BuyTabTest lists and fills it there
        com.fentavio.app.activity.sell.main.SellerCentreTest.wantBuyFilled("土耳其区", "tlWantKeyOrder", "200", "TLKEY-FGHIJ-KLMNO");

        // the buyer's row in Me -> 求购, 土耳其区, offers 去兑换: the Steam sign-in refuses, as 国区's does
        CDKBuyActivity mine = MeTab.tap("seed-token-1001", R.id.sevenDayOrder);
        View orders = mine.findViewById(R.id.veilRecyclerViewCdkBuy);
        Waits.aMoment();
        mine.findViewById(R.id.switchAreaLayout).performClick();
        MeTab.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewBottom), "土耳其区", 0);
        Waits.until("the filled request offers 去兑换", () -> MeTab.rows(orders).contains("去兑换"));
        CDKBuyTest.tapInRow(((VeilRecyclerFrameView) orders).getRecyclerView(), "去兑换", R.id.item_btn);
        com.fentavio.app.activity.buy.cdkey.purchase.login.CDKBuyLoginActivity login = Robolectric.buildActivity(
                com.fentavio.app.activity.buy.cdkey.purchase.login.CDKBuyLoginActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        assertSame("the email check sits in the row the code hides", login.findViewById(R.id.layoutCheckBox), login.findViewById(R.id.checkbox).getParent());
        ((EditText) login.findViewById(R.id.account)).setText("buyer_one");
        ((EditText) login.findViewById(R.id.password)).setText("secret-pass");
        Rows.tap(login.findViewById(R.id.login));
        Waits.until("the sign-in is refused", () -> Waits.toasts().contains("Steam账号登录失败"));
    }
}
