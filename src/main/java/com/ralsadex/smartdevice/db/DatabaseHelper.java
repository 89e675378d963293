/*
 * Opens the app's SQLCipher-encrypted SQLite database through OrmLite, using a passphrase derived
 * from the device serial number. Creation adds the BLSDKInfo table if it is absent, and an upgrade
 * runs cleanDB and then the same creation step.
 */
package com.ralsadex.smartdevice.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.BLEncryptUtils;
import com.ralsadex.smartdevice.db.data.BLSDKInfo;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME    = "tclSmartHome.db";
    private static final int    DATABASE_VERSION = 8;

    public DatabaseHelper(Context context) {
        // The key is built by a static call because the constructor cannot reach instance state
        // before the superclass constructor runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, getKey(context));
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, BLSDKInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // onCreate uses createTableIfNotExists, so running it after cleanDB leaves an existing
        // table in place and only adds a missing one.
        cleanDB();
        onCreate(sqLiteDatabase, connectionSource);
    }

    public void cleanDB() {

    }

    /**
     * An empty cached serial is replaced by the device serial, or by an empty string when that is
     * null. The result is written back so later opens reuse it.
     */
    private static String getKey(Context context) {
        String sn = AirApplication.mBlSettingUnits.getSn();
        if (TextUtils.isEmpty(sn)) {
            sn = BLCommonUtils.getDeviceSN();
            if (sn == null) {
                sn = "";
            }
            AirApplication.mBlSettingUnits.setSn(sn);
        }
        return getPhoneKey(context, sn);
    }

    public static String getPhoneKey(Context context, String sn) {
        // The key depends only on sn: the SHA1 of the MD5 of sn followed by the suffix -tcl.
        return BLEncryptUtils.SHA1(BLEncryptUtils.MD5String(sn + "-tcl"));
    }
}
