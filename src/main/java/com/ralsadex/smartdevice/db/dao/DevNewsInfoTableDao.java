/*
 * OrmLite DAO for DevNewsInfo that adds no members beyond BaseDaoImpl. One constructor takes the
 * connection source from DatabaseHelper; the other accepts any connection source and entity class.
 */
package com.ralsadex.smartdevice.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.ralsadex.smartdevice.db.DatabaseHelper;
import com.ralsadex.smartdevice.db.data.DevNewsInfo;

import java.sql.SQLException;

public class DevNewsInfoTableDao extends BaseDaoImpl<DevNewsInfo, Integer> {

    public DevNewsInfoTableDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), DevNewsInfo.class);
    }

    public DevNewsInfoTableDao(ConnectionSource connectionSource, Class<DevNewsInfo> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

}
