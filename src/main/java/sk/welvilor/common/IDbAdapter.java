/*
 * Contract for a component that opens a SQLite database, closes it and reports whether it is open.
 */
package sk.welvilor.common;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public interface IDbAdapter {
    SQLiteDatabase open() throws SQLiteException;

    void close();

    boolean isOpen();
}
