package com.fentavio.app.steam.database;

import android.database.Cursor;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Small repository over one greenDAO DAO: insert, update, delete and the condition queries the
 * screens run. Writes answer true when they succeed and false when the database refused them.
 */
public class EntityRepository<T> {
    private static final String TAG = "EntityRepository";

    private final Class<T> entityClass;
    private final AbstractDao<T, String> dao;

    @SuppressWarnings("unchecked")
    public EntityRepository(Class<T> entityClass, AbstractDao<T, ?> dao) {
        this.entityClass = entityClass;
        this.dao = (AbstractDao<T, String>) dao;
    }

    public boolean insert(T entity) {
        try {
            return dao.insert(entity) != -1;
        } catch (Exception e) {
            Log.e(TAG, "insert " + entityClass.getSimpleName(), e);
            return false;
        }
    }

    public boolean update(T entity) {
        try {
            dao.update(entity);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "update " + entityClass.getSimpleName(), e);
            return false;
        }
    }

    public boolean delete(T entity) {
        try {
            dao.delete(entity);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "delete " + entityClass.getSimpleName(), e);
            return false;
        }
    }

    public boolean deleteAll() {
        try {
            dao.deleteAll();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "deleteAll " + entityClass.getSimpleName(), e);
            return false;
        }
    }

    /**
     * Deletes the rows of the table that match the caller's where clause (for example
     * "where PY_TYPE = 'seller'").
     */
    public boolean deleteWhere(String tableName, String whereClause) {
        try {
            dao.getDatabase().execSQL("DELETE FROM \"" + tableName + "\" " + whereClause);
            dao.detachAll();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "deleteWhere " + tableName, e);
            return false;
        }
    }

    /** True when the table exists, i.e. the count of the rows matching the caller's where clause can be read. */
    public boolean tableExists(String tableName, String whereClause) {
        Cursor cursor = null;
        try {
            cursor = dao.getDatabase().rawQuery("SELECT COUNT(*) FROM \"" + tableName + "\" " + whereClause, null);
            return cursor.moveToFirst();
        } catch (Exception e) {
            Log.e(TAG, "tableExists " + tableName, e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public T load(String id) {
        try {
            return dao.load(id);
        } catch (Exception e) {
            Log.e(TAG, "load " + entityClass.getSimpleName(), e);
            return null;
        }
    }

    public T queryById(String id) {
        return load(id);
    }

    /** Rows matching every condition given; all rows when none is given. */
    public List<T> query(WhereCondition... conditions) {
        return ordered(null, null, conditions);
    }

    public List<T> queryWhere(WhereCondition... conditions) {
        return query(conditions);
    }

    public List<T> queryList(WhereCondition... conditions) {
        return query(conditions);
    }

    public List<T> list(WhereCondition... conditions) {
        return query(conditions);
    }

    public List<T> findList(WhereCondition... conditions) {
        return query(conditions);
    }

    public List<T> queryByConditions(WhereCondition... conditions) {
        return query(conditions);
    }

    /** Rows matching the conditions, ordered by the property; direction "desc" or "asc". */
    public List<T> queryOrdered(String direction, Property orderBy, WhereCondition... conditions) {
        return ordered(direction, orderBy, conditions);
    }

    public List<T> queryOrderBy(String direction, Property orderBy, WhereCondition... conditions) {
        return ordered(direction, orderBy, conditions);
    }

    public List<T> queryListOrdered(String direction, Property orderBy, WhereCondition... conditions) {
        return ordered(direction, orderBy, conditions);
    }

    public List<T> queryByOrder(String direction, Property orderBy, WhereCondition... conditions) {
        return ordered(direction, orderBy, conditions);
    }

    private List<T> ordered(String direction, Property orderBy, WhereCondition... conditions) {
        try {
            QueryBuilder<T> builder = dao.queryBuilder();
            if (conditions != null && conditions.length > 0) {
                WhereCondition[] more = new WhereCondition[conditions.length - 1];
                System.arraycopy(conditions, 1, more, 0, more.length);
                builder.where(conditions[0], more);
            }
            if (orderBy != null) {
                if ("desc".equalsIgnoreCase(direction)) {
                    builder.orderDesc(orderBy);
                } else {
                    builder.orderAsc(orderBy);
                }
            }
            return builder.list();
        } catch (Exception e) {
            Log.e(TAG, "query " + entityClass.getSimpleName(), e);
            return new ArrayList<>();
        }
    }
}
