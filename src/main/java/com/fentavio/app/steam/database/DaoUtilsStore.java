package com.fentavio.app.steam.database;

import com.fentavio.app.model.database.SteamAccountBean;
import com.fentavio.app.model.database.SteamAccountBuyerBean;
import com.fentavio.app.model.database.SteamLoginBean;

/**
 * Hands out the repositories of {@link DaoQueryFactory} under the names some screens use.
 */
public class DaoUtilsStore {
    private static final DaoUtilsStore instance = new DaoUtilsStore();

    private DaoUtilsStore() {
    }

    public static DaoUtilsStore getInstance() {
        return instance;
    }

    public EntityRepository<SteamLoginBean> getSteamLoginDaoUtils() {
        return DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder();
    }

    public EntityRepository<SteamUserBean> getSteamUserDaoUtils() {
        return DaoQueryFactory.getInstance().getSteamUserBeanQueryBuilder();
    }

    public EntityRepository<SteamLoginBean> getSteamLoginBeanQueryBuilder() {
        return DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder();
    }

    public EntityRepository<SteamAccountBean> getSteamAccountBeanQueryBuilder() {
        return DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder();
    }

    public EntityRepository<SteamAccountBuyerBean> getSteamAccountBuyerBeanQueryBuilder() {
        return DaoQueryFactory.getInstance().getSteamAccountBuyerBeanQueryBuilder();
    }
}
