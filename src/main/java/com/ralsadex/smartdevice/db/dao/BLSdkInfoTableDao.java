/*
 * OrmLite DAO for BLSDKInfo rows keyed by an integer id, where rows are looked up by their pid and
 * type columns. Writes go through createOrUpdate, which first removes rows with the same pid and
 * type. Reads return either one matching row or the pids of every row of a given type.
 */
package com.ralsadex.smartdevice.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.ralsadex.smartdevice.db.DatabaseHelper;
import com.ralsadex.smartdevice.db.data.BLSDKInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BLSdkInfoTableDao extends BaseDaoImpl<BLSDKInfo, Integer> {

    public BLSdkInfoTableDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), BLSDKInfo.class);
    }

    public BLSdkInfoTableDao(ConnectionSource connectionSource, Class<BLSDKInfo> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Deleting rows that match pid and type before the insert or update keeps a pair from building
     * up extra rows when callers store it with a fresh id.
     */
    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(BLSDKInfo data) throws SQLException {
        DeleteBuilder<BLSDKInfo, Integer> builder = deleteBuilder();
        Where<BLSDKInfo, Integer> where = builder.where();
        where.eq("pid", data.getPid());
        where.and();
        where.eq("type", data.getType());
        PreparedDelete<BLSDKInfo> query = builder.prepare();
        delete(query);
        return super.createOrUpdate(data);
    }

    public BLSDKInfo querySDKInfo(int type, String pid) throws SQLException {
        QueryBuilder<BLSDKInfo, Integer> builder = queryBuilder();
        Where<BLSDKInfo, Integer> where = builder.where();
        where.eq("pid", pid);
        where.and();
        where.eq("type", type);
        PreparedQuery<BLSDKInfo> query = builder.prepare();
        List<BLSDKInfo> list = query(query);
        // With several matches, the first one the query returns wins; with no match the method
        // returns null.
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Returns an empty list, never null, when no row has the type. Pids are added in query order
     * and duplicates are kept.
     */
    public List<String> queryAllPidByType(int type) throws SQLException {
        List<String> list = new ArrayList<String>();
        QueryBuilder<BLSDKInfo, Integer> builder = queryBuilder();
        Where<BLSDKInfo, Integer> where = builder.where();
        where.eq("type", type);
        PreparedQuery<BLSDKInfo> query = builder.prepare();
        List<BLSDKInfo> infos = query(query);
        if (infos != null && infos.size() > 0) {
            for (BLSDKInfo info : infos) {
                list.add(info.getPid());
            }
        }

        return list;
    }
}
