package com.fentavio.app.steam.database;

import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkey.createorder.CreateOrderPresenter;
import com.fentavio.app.activity.buy.cdkey.createorder.CreateOrderView;
import com.fentavio.app.model.database.PYOrderBean;
import com.fentavio.app.model.database.SteamAccountBean;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The local records the screens keep in SQLite: the CDK order screen's order record (behind the order dot) and the seller's account slots. */
@RunWith(RobolectricTestRunner.class)
public class LocalRecordsTest {

    @Test
    public void aCdkOrderIsRecordedOncePerUserAndTypeAndUpdatedInPlace() {
        CreateOrderView screen = (CreateOrderView) Proxy.newProxyInstance(CreateOrderView.class.getClassLoader(),
                new Class<?>[]{CreateOrderView.class}, (proxy, method, args) -> null);
        BehaviorSubject<ActivityEvent> lifecycle = BehaviorSubject.createDefault(ActivityEvent.RESUME);
        CreateOrderPresenter presenter = new CreateOrderPresenter(screen, new LifecycleProvider<ActivityEvent>() {
            public Observable<ActivityEvent> lifecycle() { return lifecycle; }
            public <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) { return RxLifecycle.bindUntilEvent(lifecycle, event); }
            public <T> LifecycleTransformer<T> bindToLifecycle() { return RxLifecycle.bindUntilEvent(lifecycle, ActivityEvent.DESTROY); }
        });
        EntityRepository<PYOrderBean> orders = DaoQueryFactory.getInstance().getPYOrderBeanQueryBuilder();
        orders.deleteAll();
        Config.setUserId("u1");
        presenter.saveOrderRecord("CDK", "g1", "o1", "01");
        Waits.aMoment();
        presenter.saveOrderRecord("CDK", "g2", "o2", "02");
        Waits.aMoment();
        presenter.saveOrderRecord("BALANCE", "g3", "o3", "01");
        Config.setUserId("u2");
        Waits.aMoment();
        presenter.saveOrderRecord("CDK", "g4", "o4", "01");

        List<PYOrderBean> mine = orders.query(PYOrderBeanDao.Properties.pyId.eq("u1"), PYOrderBeanDao.Properties.pyOrderType.eq("CDK"));
        assertEquals(1, mine.size());
        assertEquals("o2", mine.get(0).getPyOrderId());
        assertEquals("02", mine.get(0).getPyOrderStatus());
        assertEquals("0", mine.get(0).getClickStatus());
        assertEquals(3, orders.query().size());
    }

    @Test
    public void sellerSlotsAreClearedByTheScreensWhereClauseOnly() {
        EntityRepository<SteamAccountBean> accounts = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder();
        accounts.deleteAll();
        for (String type : new String[]{"seller", "seller", "buyer"}) {
            SteamAccountBean bean = new SteamAccountBean();
            bean.setId(type + accounts.query().size());
            bean.setPyType(type);
            assertTrue(accounts.insert(bean));
        }
        assertTrue(accounts.tableExists("STEAM_ACCOUNT_BEAN", "where PY_TYPE = 'seller'"));
        assertTrue(accounts.deleteWhere("STEAM_ACCOUNT_BEAN", "where PY_TYPE = 'seller'"));
        assertEquals(0, accounts.query(SteamAccountBeanDao.Properties.pyType.eq("seller")).size());
        assertEquals(1, accounts.query().size());
    }
}
