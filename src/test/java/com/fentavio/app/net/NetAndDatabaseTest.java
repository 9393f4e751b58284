package com.fentavio.app.net;

import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.SteamLoginBeanDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * One ApiManager request reaches the local stand-in server (through the address setting), and
 * one greenDAO DAO stores a row in SQLite and reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class NetAndDatabaseTest {

    @Test
    public void apiManagerRequestReachesTheLocalServer() throws Exception {
        StandInServer.start();
        BaseModel<TipInfoNetModel> answer = ApiManager.getInstance().getTipInfo("SHOPBAR").blockingFirst();
        assertEquals(200, answer.getCode());
        assertEquals("商城公告", answer.getResult().getTitle());
    }

    @Test
    public void daoStoresAndReadsARow() {
        SteamLoginBeanDao dao = DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao();
        SteamLoginBean bean = new SteamLoginBean();
        bean.setPyId("user-1");
        bean.setAccountName("STEAMUSER");
        bean.setSteamId("76561197960265738");
        bean.setExp(1700000000L);
        dao.insert(bean);
        dao.detachAll();

        List<SteamLoginBean> rows = dao.queryBuilder()
                .where(SteamLoginBeanDao.Properties.PyId.eq("user-1")).list();
        assertEquals(1, rows.size());
        assertEquals("STEAMUSER", rows.get(0).getAccountName());
        assertEquals(1700000000L, rows.get(0).getExp());
        assertEquals(bean.getId(), rows.get(0).getId());
    }
}
