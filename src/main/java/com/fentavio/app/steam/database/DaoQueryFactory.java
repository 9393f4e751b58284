/*
 * Hands out typed EntityRepository wrappers for the greenDAO tables, with one getter per entity.
 * The single instance is built when the class loads and keeps the DatabaseManager it fetched then.
 * Each getter asks that manager for its DAO session, takes the matching DAO, and wraps it together
 * with the entity class in a new repository. Getters build anew on every call instead of reusing
 * their field, so callers such as SteamSessionHelper may call them in any order and as often as
 * they like.
 */
package com.fentavio.app.steam.database;

import com.fentavio.app.model.database.BlindBoxSavaBean;
import com.fentavio.app.model.database.PYOrderBean;
import com.fentavio.app.model.database.PyReviewBean;
import com.fentavio.app.model.database.SteamAccountBean;
import com.fentavio.app.model.database.SteamAccountBuyerBean;
import com.fentavio.app.model.database.SteamGameWishBean;
import com.fentavio.app.model.database.SteamLoginBean;

public class DaoQueryFactory {

    /**
     * Created during class initialization, which the JVM runs once, so getInstance needs no lock.
     */
    private static volatile DaoQueryFactory instance = new DaoQueryFactory();
    /**
     * Fetched once in the constructor, while the DAO session itself is fetched from it on every
     * getter call.
     */
    private DatabaseManager databaseManager;

    /**
     * Each of these fields holds only the repository from the latest call of its getter.
     */
    private EntityRepository<SteamUserBean> steamUserBeanQueryBuilder;
    private EntityRepository<SteamAccountBean> steamAccountBeanQueryBuilder;
    private EntityRepository<SteamGameWishBean> steamGameWishBeanQueryBuilder;
    private EntityRepository<PyReviewBean> pyReviewBeanQueryBuilder;
    private EntityRepository<SteamLoginBean> steamLoginBeanQueryBuilder;
    private EntityRepository<SteamAccountBuyerBean> steamAccountBuyerBeanQueryBuilder;
    private EntityRepository<PYOrderBean> pyOrderBeanQueryBuilder;
    private EntityRepository<BlindBoxSavaBean> blindBoxSavaBeanQueryBuilder;

    private DaoQueryFactory() {
        databaseManager = DatabaseManager.getInstance();
    }

    public static DaoQueryFactory getInstance() {
        return instance;
    }

    /**
     * A new repository is built on every call, so it wraps whatever DAO the manager's session
     * returns at that moment; the getters below work the same way.
     */
    public EntityRepository<SteamUserBean> getSteamUserBeanQueryBuilder() {
        steamUserBeanQueryBuilder = new EntityRepository<SteamUserBean>(SteamUserBean.class,
                databaseManager.getDaoSession().getSteamUserBeanDao());
        return steamUserBeanQueryBuilder;
    }

    /**
     * Another name for getSteamUserBeanQueryBuilder, likewise returning a fresh repository per
     * call.
     */
    public EntityRepository<SteamUserBean> getSteamUserUtils() {
        return getSteamUserBeanQueryBuilder();
    }

    public EntityRepository<SteamAccountBean> getSteamAccountBeanQueryBuilder() {

        steamAccountBeanQueryBuilder = new EntityRepository<SteamAccountBean>(SteamAccountBean.class,
                databaseManager.getDaoSession().getSteamAccountBeanDao());
        return steamAccountBeanQueryBuilder;
    }

    public EntityRepository<SteamGameWishBean> getSteamGameWishBeanQueryBuilder() {
        steamGameWishBeanQueryBuilder = new EntityRepository<SteamGameWishBean>(SteamGameWishBean.class,
                databaseManager.getDaoSession().getSteamGameWishBeanDao());
        return steamGameWishBeanQueryBuilder;
    }

    public EntityRepository<PyReviewBean> getPyReviewBeanQueryBuilder() {
        pyReviewBeanQueryBuilder = new EntityRepository<PyReviewBean>(PyReviewBean.class,
                databaseManager.getDaoSession().getPyReviewBeanDao());
        return pyReviewBeanQueryBuilder;
    }

    /**
     * Uses the upper-case getter; DaoSession's getPyOrderBeanDao returns the same DAO.
     */
    public EntityRepository<PYOrderBean> getPYOrderBeanQueryBuilder() {
        pyOrderBeanQueryBuilder = new EntityRepository<PYOrderBean>(PYOrderBean.class,
                databaseManager.getDaoSession().getPYOrderBeanDao());
        return pyOrderBeanQueryBuilder;
    }

    public EntityRepository<SteamLoginBean> getSteamLoginBeanQueryBuilder() {
        steamLoginBeanQueryBuilder = new EntityRepository<SteamLoginBean>(SteamLoginBean.class,
                databaseManager.getDaoSession().getSteamLoginBeanDao());
        return steamLoginBeanQueryBuilder;
    }

    public EntityRepository<SteamAccountBuyerBean> getSteamAccountBuyerBeanQueryBuilder() {
        steamAccountBuyerBeanQueryBuilder = new EntityRepository<SteamAccountBuyerBean>(SteamAccountBuyerBean.class,
                databaseManager.getDaoSession().getSteamAccountBuyerBeanDao());
        return steamAccountBuyerBeanQueryBuilder;
    }

    public EntityRepository<BlindBoxSavaBean> getBlindBoxSavaBeanQueryBuilder() {
        blindBoxSavaBeanQueryBuilder = new EntityRepository<BlindBoxSavaBean>(BlindBoxSavaBean.class,
                databaseManager.getDaoSession().getBlindBoxSavaBeanDao());
        return blindBoxSavaBeanQueryBuilder;
    }
}
