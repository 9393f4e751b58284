package com.fentavio.app.activity.me.steambind.accountlist;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.activity.sell.setting.SaleSettingActivity;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.model.database.SteamAccountBean;
import com.fentavio.app.model.database.SteamAccountBuyerBean;
import com.fentavio.app.steam.database.DaoSession;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me -> Steam accounts: a row per region, a tap binds the region's account the server holds, the region switch; clearing the cache. */
@RunWith(RobolectricTestRunner.class)
public class AccountSteamListTest {

    /** A new user's first visit: the screen makes the four region rows itself, in the same millisecond. */
    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
        dao().getSteamAccountBuyerBeanDao().deleteAll();
    }

    private static DaoSession dao() {
        return DatabaseManager.getInstance().getDaoSession();
    }

    private static RecyclerView rows(AccountSteamListActivity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Waits.until("the four region rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        return list;
    }

    /** The region row the screen stored for this area. */
    private static SteamAccountBuyerBean row(String area) {
        return dao().getSteamAccountBuyerBeanDao().loadAll().stream().filter(r -> area.equals(r.getArea())).findFirst().get();
    }

    private static void tapRow(RecyclerView list, int position, int view) throws Exception {
        Waits.until("row " + position + " laid out", () -> list.findViewHolderForAdapterPosition(position) != null);
        Waits.aMoment();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
    }

    @Test
    public void aRegionRowBindsTheServersAccountAndTheSwitchMarksTheChosenRegion() throws Exception {
        AccountSteamListActivity screen = MeTab.tap("seed-token-1601", R.id.linBind);
        RecyclerView list = rows(screen);
        assertTrue(MeTab.rows(list), MeTab.rows(list).contains("土耳其区"));
        assertFalse(list.getChildAt(0).findViewById(R.id.steamId).isShown()); // an unbound region's account lines hide with their group

        tapRow(list, 0, R.id.cnLayout);
        Waits.until("the China account bound", () -> MeTab.rows(list).contains("HarborGamer"));
        assertEquals("76561198000001601", row("国区").getSteamId());

        // The switch lists the regions the server holds an account for; the chosen one becomes the active region.
        Waits.aMoment();
        screen.findViewById(R.id.switchArea).performClick();
        Waits.until("the regions offered", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerview) != null);
        PopupWindow regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView offered = regions.getContentView().findViewById(R.id.recyclerview);
        String shown = MeTab.rows(offered);
        assertTrue(shown, shown.contains("国区") && shown.contains("俄罗斯区") && !shown.contains("阿根廷区"));
        Waits.until("the regions laid out", () -> offered.findViewHolderForAdapterPosition(1) != null);
        offered.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item).performClick();
        Waits.until("switched", () -> Waits.toasts().contains("切换区成功"));
        assertEquals("1", row("俄罗斯区").getPyStatus());
        assertEquals("0", row("国区").getPyStatus());
    }

    @Test
    public void theSettingClearsTheCachedBuyerAndSellerAccounts() throws Exception {
        SteamAccountBean seller = new SteamAccountBean();
        seller.setId("seller-cn");
        seller.setPyType("seller");
        seller.setArea(Constant.AREA_CHINA);
        dao().getSteamAccountBeanDao().insert(seller);
        AccountSteamListActivity screen = MeTab.tap("seed-token-1601", R.id.linBind);
        rows(screen);
        Screens.tap(screen, R.id.setting);
        SaleSettingActivity setting = Screens.next(screen, SaleSettingActivity.class);

        Screens.tap(setting, R.id.buyerClearLayout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();
        assertTrue(Waits.toasts(), Waits.toasts().contains("已经清除，买家缓存本地数据"));
        assertEquals(0, dao().getSteamAccountBuyerBeanDao().loadAll().size());
        assertEquals(1, dao().getSteamAccountBeanDao().loadAll().size());

        Screens.tap(setting, R.id.saleClearLayout);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(Waits.toasts(), Waits.toasts().contains("已经清除，卖家缓存本地数据"));
        assertEquals(0, dao().getSteamAccountBeanDao().loadAll().size());
    }
}
