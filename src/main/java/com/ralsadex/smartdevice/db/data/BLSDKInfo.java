/*
 * ORMLite entity of sdkInfoTable, read and written through BLSdkInfoTableDao; each row holds a
 * pid, an int type and the version text in veriosn.
 */
package com.ralsadex.smartdevice.db.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralsadex.smartdevice.db.dao.BLSdkInfoTableDao;

/**
 * The downloaded version of a product's script or UI, told apart by type.
 */
@DatabaseTable(daoClass = BLSdkInfoTableDao.class, tableName = "sdkInfoTable")
public class BLSDKInfo {
    /**
     * The database assigns the id on insert; on an object that has not been saved it stays null.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField(columnName = "pid")
    private String pid;
    @DatabaseField(columnName = "type")
    private int type;
    /**
     * With no columnName given, ORMLite names the column after the field, veriosn, spelled as it
     * stands.
     */
    @DatabaseField
    private String veriosn;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVeriosn() {
        return veriosn;
    }

    public void setVeriosn(String veriosn) {
        this.veriosn = veriosn;
    }
}
