package com.fentavio.app.activity.buy.steamcharge.main;

import android.content.Intent;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.steamcharge.createOrder.BalanceOrderActivity;
import com.fentavio.app.activity.buy.steamcharge.custus.CustUSBalanceOrderActivity;
import com.fentavio.app.activity.buy.steamcharge.otherbalance.OtherBalanceOrderActivity;
import com.fentavio.app.entity.SteamBalanceBean;
import com.fentavio.app.entity.base.BaseModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steam balance purchase: the face-value list opens the order screen that fits the card's type. */
@RunWith(RobolectricTestRunner.class)
public class SteamBalanceTest {
    private BalanceListActivity screen;

    @Before
    public void openList() throws Exception {
        StandInServer.start();
        screen = Robolectric.buildActivity(BalanceListActivity.class).setup().get();
    }

    /** The user taps a face value; the list answered for that tap decides the next screen. */
    private Intent tap(String cardJson) {
        List<SteamBalanceBean> cards = new Gson().fromJson("[" + cardJson + "]", new TypeToken<List<SteamBalanceBean>>() { }.getType());
        BaseModel<List<SteamBalanceBean>> answer = new BaseModel<>();
        answer.setSuccess(true);
        answer.setResult(cards);
        screen.onItemClick(0);
        screen.showBalanceList(answer);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void tappingAFaceValueOpensItsOrderWithPriceAndCard() {
        Intent order = tap("{\"sell\":\"5\",\"type\":\"GRAND50\",\"subTitle\":\"50元\",\"price\":\"45.5\",\"discount\":\"0.91\",\"cny\":\"50\",\"id\":\"c1\"}");
        assertEquals(BalanceOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("45.5", order.getStringExtra("price"));
        assertEquals("c1", order.getStringExtra("cardId"));
        assertSame("the notice and its close sit in the bar the close hides", screen.findViewById(R.id.layoutTip), screen.findViewById(R.id.txtTip).getParent());
    }

    @Test
    public void cardTypesRouteToTheirOwnOrderScreensAndSoldOutOpensNone() {
        assertEquals(OtherBalanceOrderActivity.class.getName(),
                tap("{\"sell\":\"1\",\"type\":\"FGEFCOT\",\"id\":\"c2\"}").getComponent().getClassName());
        assertEquals(CustUSBalanceOrderActivity.class.getName(),
                tap("{\"sell\":\"1\",\"type\":\"FGEFC10\",\"id\":\"c3\"}").getComponent().getClassName());
        assertNull(tap("{\"sell\":\"1\",\"type\":\"FGE10\",\"id\":\"c4\"}"));
        assertNull(tap("{\"sell\":\"0\",\"type\":\"GRAND50\",\"id\":\"c5\"}"));
        String toasts = Waits.toasts();
        assertTrue(toasts, toasts.contains("请选择对应区购买"));
        assertTrue(toasts, toasts.contains("当前面额已经售罄"));
    }

    @Test
    public void twoTapsBeforeTheirAnswersOpenOneOrder() {
        screen.onItemClick(0);
        screen.onItemClick(0);
        for (int i = 0; i < 2; i++) {
            BaseModel<List<SteamBalanceBean>> answer = new BaseModel<>();
            answer.setSuccess(true);
            answer.setResult(new Gson().fromJson("[{\"sell\":\"5\",\"type\":\"GRAND50\",\"id\":\"c1\"}]", new TypeToken<List<SteamBalanceBean>>() { }.getType()));
            screen.showBalanceList(answer);
        }
        assertEquals(BalanceOrderActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
