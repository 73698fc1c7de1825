/*
 * Storage for plain CodeListItem rows; the table name and database are passed to
 * CodeListStorageGen.
 */
package sk.welvilor.common.codelist;

import android.database.sqlite.SQLiteDatabase;

public class CodeLisItemStorage extends CodeListStorageGen<CodeListItem> {

    public CodeLisItemStorage(String tableName, SQLiteDatabase database) {
        super(tableName, database);
    }
}
