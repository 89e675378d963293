/*
 * Entity with no fields, mapped to the table sdkInfoTable and served by DevNewsInfoTableDao.
 */
package com.ralsadex.smartdevice.db.data;

import com.j256.ormlite.table.DatabaseTable;
import com.ralsadex.smartdevice.db.dao.DevNewsInfoTableDao;

@DatabaseTable(daoClass = DevNewsInfoTableDao.class, tableName = "sdkInfoTable")
public class DevNewsInfo {

}
