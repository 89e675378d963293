// Stand-in for SQLCipher's SQLiteDatabase (net.sqlcipher, whose native library cannot load on the
// host JVM): a plain wrapper over the platform's SQLite database, without encryption.
package net.sqlcipher.database;

public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase database;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public android.database.sqlite.SQLiteDatabase getDatabase() {
        return database;
    }
}
