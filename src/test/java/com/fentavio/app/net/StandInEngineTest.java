package com.fentavio.app.net;

import com.fentavio.app.entity.CDKOrderBean;
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.entity.LoginModel;
import com.fentavio.app.entity.UserinfoModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The stand-in's engine through the app's own ApiManager calls: login by SMS code, paged lists, an order; a second run on its port stops. */
@RunWith(RobolectricTestRunner.class)
public class StandInEngineTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void smsLoginIssuesATokenThatTheUserInfoAnswers() {
        ApiManager api = ApiManager.getInstance();
        String phone = "13800000003";
        assertTrue(api.loginByPhone(phone).blockingFirst().isSuccess());
        String code = Engine.lastSmsCode(phone);

        LoginModel wrong = api.login("cid", phone, code.equals("000000") ? "111111" : "000000", "", "", true, true).blockingFirst();
        assertFalse(wrong.isSuccess());

        LoginModel login = api.login("cid", phone, code, "", "", true, true).blockingFirst();
        assertTrue(login.getMessage(), login.isSuccess());
        Config.setLoginToken(login.getResult());
        UserinfoModel info = api.getUserinfo().blockingFirst();
        assertEquals(phone, info.getResult().getMobile());

        Config.setLoginToken("no-such-token");
        assertEquals(401, api.getUserinfo().blockingFirst().getCode());
    }

    @Test
    public void hotGamesArePagedAndSortedAsAsked() {
        BaseModel<HotGameBean> page = ApiManager.getInstance().getHotGames(2, 2, "sortOrder", "desc").blockingFirst();
        List<HotGameBean.ContentBean> games = page.getResult().getContent();
        assertEquals(6, page.getResult().getTotalElements());
        assertEquals(2, games.size());
        assertEquals("g4", games.get(0).getId());
        assertEquals("g3", games.get(1).getId());
    }

    @Test
    public void aBalanceOrderIsDebitedAndListedAShortBalancePaysItsPartAndOnlyATestPaysOtherwise() {
        ApiManager api = ApiManager.getInstance();
        Config.setLoginToken("seed-token-1002");
        BaseModel<PayOrderCheckBean> shortOfMoney = api.checkPayOrderKey("s3", "AA", "", "1", Constant.AREA_CHINA).blockingFirst();
        assertEquals("29.00", shortOfMoney.getResult().getPayPrice().toPlainString());
        assertEquals("0.00", api.getBalanceModel().blockingFirst().getResult().getBalance().toPlainString());

        Config.setLoginToken("seed-token-1001");
        BaseModel<PayOrderCheckBean> paid = api.checkPayOrderKey("s3", "AA", "", "1", Constant.AREA_CHINA).blockingFirst();
        assertTrue(paid.getMessage(), paid.isSuccess());
        BaseModel<PayOrderCheckBean> unpaid = api.checkPayOrderKey("s1", "AA", "", "0", Constant.AREA_CHINA).blockingFirst();

        List<CDKOrderBean.ContentBean> orders = api.getCdkOrders(1, 10, "createTime", "desc", Constant.AREA_CHINA)
                .blockingFirst().getResult().getContent();
        assertEquals(3, orders.size());
        assertEquals("02", txStatusOf(orders, paid.getResult().getOrderId()));
        assertEquals("01", txStatusOf(orders, unpaid.getResult().getOrderId()));
        assertEquals("168.00", api.getBalanceModel().blockingFirst().getResult().getBalance().toPlainString());

        String unpaidId = unpaid.getResult().getOrderId();
        assertEquals("01", api.getKeyOrderResult(unpaidId, Constant.AREA_CHINA).blockingFirst().getResult().getTxStatus());
        assertTrue(Engine.markPaid(unpaidId));
        // paid ("02"), the read hands out the listing's key: "03"
        assertEquals("03", api.getKeyOrderResult(unpaidId, Constant.AREA_CHINA).blockingFirst().getResult().getTxStatus());
    }

    @Test
    public void aSecondRunOnAPortThisRunHoldsSaysSoAndStops() throws Exception {
        Process second = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dfentavio.server=" + Config.SERVER, "standin.StandInServer")
                .redirectErrorStream(true).start();
        try {
            assertTrue("the second run stopped", second.waitFor(60, TimeUnit.SECONDS));
            assertTrue(new String(second.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("is held by another process"));
            assertNotEquals(0, second.exitValue());
        } finally {
            second.destroyForcibly();
        }
    }

    private static String txStatusOf(List<CDKOrderBean.ContentBean> orders, String id) {
        for (CDKOrderBean.ContentBean o : orders) {
            if (o.getId().equals(id)) {
                return o.getTxStatus();
            }
        }
        return "not listed";
    }
}
