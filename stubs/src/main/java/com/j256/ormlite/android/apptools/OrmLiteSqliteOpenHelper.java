// Stand-in for the SQLCipher flavour of ORMLite's OrmLiteSqliteOpenHelper (not served by any
// registry; SQLCipher's native library cannot load on the host JVM). It takes the place of the
// plain ormlite-android class of that name and opens the platform's SQLite database, unencrypted;
// the real ORMLite (ormlite-android's AndroidConnectionSource and ormlite-core) does the rest.
package com.j256.ormlite.android.apptools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.support.ConnectionSource;

public abstract class OrmLiteSqliteOpenHelper extends SQLiteOpenHelper {
    protected AndroidConnectionSource connectionSource = new AndroidConnectionSource(this);

    /** The password would key SQLCipher's encryption; the stand-in keeps the database plain. */
    public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                                   int databaseVersion, String password) {
        super(context, databaseName, factory, databaseVersion);
    }

    public abstract void onCreate(net.sqlcipher.database.SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(net.sqlcipher.database.SQLiteDatabase database, ConnectionSource connectionSource,
                                   int oldVersion, int newVersion);

    /**
     * ORMLite's helper logs a warning when this is called after close; this stub returns the
     * closed source silently.
     */
    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        onCreate(new net.sqlcipher.database.SQLiteDatabase(db), new AndroidConnectionSource(db));
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(new net.sqlcipher.database.SQLiteDatabase(db), new AndroidConnectionSource(db), oldVersion, newVersion);
    }

    @Override
    public void close() {
        super.close();
        connectionSource.close();
    }
}
