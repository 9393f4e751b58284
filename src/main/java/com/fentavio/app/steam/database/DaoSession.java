/*
 * Builds and owns one greenDAO DAO for each of the ten entity tables of a database connection. The
 * constructor first clones each DAO's configuration from the shared map and gives the clone an
 * identity scope of the requested type. It then creates each DAO over its clone and this session,
 * and registers each DAO under its entity class so that AbstractDaoSession's class-keyed insert,
 * load and delete calls reach it. The getters hand these DAOs to DaoQueryFactory and others, and
 * clear empties every scope's entity cache.
 */
package com.fentavio.app.steam.database;

import com.fentavio.app.model.database.BlindBoxSavaBean;
import com.fentavio.app.model.database.PYOrderBean;
import com.fentavio.app.model.database.PyReviewBean;
import com.fentavio.app.model.database.SteamAccountBean;
import com.fentavio.app.model.database.SteamAccountBuyerBean;
import com.fentavio.app.model.database.SteamGameOwnerBean;
import com.fentavio.app.model.database.SteamGameUpdateBean;
import com.fentavio.app.model.database.SteamGameWishBean;
import com.fentavio.app.model.database.SteamLoginBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    /**
     * Per-session copies of each DAO's configuration; each carries the identity scope (the entity
     * cache keyed by primary key) that its DAO and clear share.
     */
    private final DaoConfig blindBoxSavaBeanIdentityScope;
    private final DaoConfig pyOrderBeanIdentityScope;
    private final DaoConfig pyReviewBeanIdentityScope;
    private final DaoConfig steamAccountBeanIdentityScope;
    private final DaoConfig steamAccountBuyerBeanIdentityScope;
    private final DaoConfig steamGameOwnerBeanIdentityScope;
    private final DaoConfig steamGameUpdateBeanIdentityScope;
    private final DaoConfig steamGameWishBeanIdentityScope;
    private final DaoConfig steamLoginBeanIdentityScope;
    private final DaoConfig steamUserBeanIdentityScope;

    /**
     * One DAO per entity, fixed for this session's lifetime; each uses the configuration held in
     * the matching field above.
     */
    private final BlindBoxSavaBeanDao blindBoxSavaBeanDao;
    private final PYOrderBeanDao pyOrderBeanDao;
    private final PyReviewBeanDao pyReviewBeanDao;
    private final SteamAccountBeanDao steamAccountBeanDao;
    private final SteamAccountBuyerBeanDao steamAccountBuyerBeanDao;
    private final SteamGameOwnerBeanDao steamGameOwnerBeanDao;
    private final SteamGameUpdateBeanDao steamGameUpdateBeanDao;
    private final SteamGameWishBeanDao steamGameWishBeanDao;
    private final SteamLoginBeanDao steamLoginBeanDao;
    private final SteamUserBeanDao steamUserBeanDao;


    /**
     * The map must hold an entry for each of the ten DAO classes: a missing one makes get return
     * null, the clone below then throws a NullPointerException, and no session is built.
     */
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> identityScopeMap) {
        super(db);

        // Cloning leaves the map's configuration untouched, so two sessions built from the same
        // map do not share a cache; initIdentityScope then creates a cache for the given type, or
        // none when the type asks for no scope.
        blindBoxSavaBeanIdentityScope = identityScopeMap.get(BlindBoxSavaBeanDao.class).clone();
        blindBoxSavaBeanIdentityScope.initIdentityScope(type);

        pyOrderBeanIdentityScope = identityScopeMap.get(PYOrderBeanDao.class).clone();
        pyOrderBeanIdentityScope.initIdentityScope(type);

        pyReviewBeanIdentityScope = identityScopeMap.get(PyReviewBeanDao.class).clone();
        pyReviewBeanIdentityScope.initIdentityScope(type);

        steamAccountBeanIdentityScope = identityScopeMap.get(SteamAccountBeanDao.class).clone();
        steamAccountBeanIdentityScope.initIdentityScope(type);

        steamAccountBuyerBeanIdentityScope = identityScopeMap.get(SteamAccountBuyerBeanDao.class).clone();
        steamAccountBuyerBeanIdentityScope.initIdentityScope(type);

        steamGameOwnerBeanIdentityScope = identityScopeMap.get(SteamGameOwnerBeanDao.class).clone();
        steamGameOwnerBeanIdentityScope.initIdentityScope(type);

        steamGameUpdateBeanIdentityScope = identityScopeMap.get(SteamGameUpdateBeanDao.class).clone();
        steamGameUpdateBeanIdentityScope.initIdentityScope(type);

        steamGameWishBeanIdentityScope = identityScopeMap.get(SteamGameWishBeanDao.class).clone();
        steamGameWishBeanIdentityScope.initIdentityScope(type);

        steamLoginBeanIdentityScope = identityScopeMap.get(SteamLoginBeanDao.class).clone();
        steamLoginBeanIdentityScope.initIdentityScope(type);

        steamUserBeanIdentityScope = identityScopeMap.get(SteamUserBeanDao.class).clone();
        steamUserBeanIdentityScope.initIdentityScope(type);


        // DAOs are created only after every scope is initialized, because each DAO takes its
        // configuration, scope included, when it is constructed.
        blindBoxSavaBeanDao = new BlindBoxSavaBeanDao(blindBoxSavaBeanIdentityScope, this);
        pyOrderBeanDao = new PYOrderBeanDao(pyOrderBeanIdentityScope, this);
        pyReviewBeanDao = new PyReviewBeanDao(pyReviewBeanIdentityScope, this);
        steamAccountBeanDao = new SteamAccountBeanDao(steamAccountBeanIdentityScope, this);
        steamAccountBuyerBeanDao = new SteamAccountBuyerBeanDao(steamAccountBuyerBeanIdentityScope, this);
        steamGameOwnerBeanDao = new SteamGameOwnerBeanDao(steamGameOwnerBeanIdentityScope, this);
        steamGameUpdateBeanDao = new SteamGameUpdateBeanDao(steamGameUpdateBeanIdentityScope, this);
        steamGameWishBeanDao = new SteamGameWishBeanDao(steamGameWishBeanIdentityScope, this);
        steamLoginBeanDao = new SteamLoginBeanDao(steamLoginBeanIdentityScope, this);
        steamUserBeanDao = new SteamUserBeanDao(steamUserBeanIdentityScope, this);

        // Registration maps entity class to DAO; without it, the session's generic calls such as
        // insert(entity) or load(Class, key) would find no DAO for that class.
        registerDao(BlindBoxSavaBean.class, blindBoxSavaBeanDao);
        registerDao(PYOrderBean.class, pyOrderBeanDao);
        registerDao(PyReviewBean.class, pyReviewBeanDao);
        registerDao(SteamAccountBean.class, steamAccountBeanDao);
        registerDao(SteamAccountBuyerBean.class, steamAccountBuyerBeanDao);
        registerDao(SteamGameOwnerBean.class, steamGameOwnerBeanDao);
        registerDao(SteamGameUpdateBean.class, steamGameUpdateBeanDao);
        registerDao(SteamGameWishBean.class, steamGameWishBeanDao);
        registerDao(SteamLoginBean.class, steamLoginBeanDao);
        registerDao(SteamUserBean.class, steamUserBeanDao);
    }

    /**
     * These getters return the DAOs built in the constructor, so repeated calls give the same
     * instance for the session's lifetime.
     */
    public BlindBoxSavaBeanDao getBlindBoxSavaBeanDao() {
        return blindBoxSavaBeanDao;
    }

    public PYOrderBeanDao getPYOrderBeanDao() {
        return pyOrderBeanDao;
    }

    public PyReviewBeanDao getPyReviewBeanDao() {
        return pyReviewBeanDao;
    }

    public SteamAccountBeanDao getSteamAccountBeanDao() {
        return steamAccountBeanDao;
    }

    public SteamAccountBuyerBeanDao getSteamAccountBuyerBeanDao() {
        return steamAccountBuyerBeanDao;
    }

    public SteamGameWishBeanDao getSteamGameWishBeanDao() {
        return steamGameWishBeanDao;
    }

    public SteamLoginBeanDao getSteamLoginBeanDao() {
        return steamLoginBeanDao;
    }

    public SteamUserBeanDao getSteamUserBeanDao() {
        return steamUserBeanDao;
    }

    /**
     * Same DAO as getPYOrderBeanDao, under the other capitalization.
     */
    public PYOrderBeanDao getPyOrderBeanDao() {
        return pyOrderBeanDao;
    }

    public SteamGameOwnerBeanDao getSteamGameOwnerBeanDao() {
        return steamGameOwnerBeanDao;
    }

    public SteamGameUpdateBeanDao getSteamGameUpdateBeanDao() {
        return steamGameUpdateBeanDao;
    }

    /** Clears every DAO's identity scope, so later loads read fresh rows. */
    public void clear() {
        // Only the in-memory caches change and no database row is touched; a scope set up for no
        // caching has nothing to clear.
        blindBoxSavaBeanIdentityScope.clearIdentityScope();
        pyOrderBeanIdentityScope.clearIdentityScope();
        pyReviewBeanIdentityScope.clearIdentityScope();
        steamAccountBeanIdentityScope.clearIdentityScope();
        steamAccountBuyerBeanIdentityScope.clearIdentityScope();
        steamGameOwnerBeanIdentityScope.clearIdentityScope();
        steamGameUpdateBeanIdentityScope.clearIdentityScope();
        steamGameWishBeanIdentityScope.clearIdentityScope();
        steamLoginBeanIdentityScope.clearIdentityScope();
        steamUserBeanIdentityScope.clearIdentityScope();
    }

}
