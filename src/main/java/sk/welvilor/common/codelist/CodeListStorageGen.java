/*
 * Reads and writes one code list table, whose name is given at construction, on a database it
 * neither opens nor closes. Queries build a WHERE text, run it through getCursor as a distinct
 * select of all columns, and map each row with fillCodeList. Writes turn an item into
 * ContentValues without the row id, so SQLite assigns it on insert and keeps it on update.
 * getCreateSql yields the matching table definition.
 */
package sk.welvilor.common.codelist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * A storage of a CodeListItem subclass overrides newItem, so that fillCodeList builds an item of
 * that subclass; getCursor selects every column, so the subclass reads its own.
 */
public class CodeListStorageGen<T extends CodeListItem> {

    /**
     * Column names shared by the queries, the mapping, the writes and the table definition;
     * renaming one must change the schema too.
     */
    public static final String COLUMN_ROWID = "row_id";
    public static final String COLUMN_CODEID = "codeId";
    public static final String COLUMN_CODEREFID = "codeRefId";
    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_LANGUAGE = "language";
    public static final String COLUMN_POSITION = "position";

    private SQLiteDatabase _db;
    protected String _tableName;

    public CodeListStorageGen(String tableName, SQLiteDatabase database) {
        _tableName = tableName;
        _db = database;
    }

    public T fillCodeList(Cursor cursor) {
        // newItem is called first so a subclass gets its own item type; the base columns are then
        // filled and the result is cast to T unchecked.
        CodeListItem result = newItem();

        // getColumnIndex returns -1 for a missing column, so the table needs every column read
        // here.
        result.setRowId(cursor.getLong(cursor.getColumnIndex(CodeListStorageGen.COLUMN_ROWID)));
        result.setCodeId(cursor.getInt(cursor.getColumnIndex(CodeListStorageGen.COLUMN_CODEID)));
        result.setCodeRefId(cursor.getInt(cursor.getColumnIndex(CodeListStorageGen.COLUMN_CODEREFID)));
        result.setCode(cursor.getString(cursor.getColumnIndex(CodeListStorageGen.COLUMN_CODE)));
        result.setName(cursor.getString(cursor.getColumnIndex(CodeListStorageGen.COLUMN_NAME)));
        result.setType(cursor.getString(cursor.getColumnIndex(CodeListStorageGen.COLUMN_TYPE)));
        result.setLanguage(cursor.getString(cursor.getColumnIndex(CodeListStorageGen.COLUMN_LANGUAGE)));
        result.setPosition(cursor.getInt(cursor.getColumnIndex(CodeListStorageGen.COLUMN_POSITION)));

        return (T) result;
    }

    protected CodeListItem newItem() {
        return new CodeListItem();
    }

    public Cursor getCursor(String filter, String orderBy) {
        // Distinct rows, all columns through the null projection, the filter as raw WHERE text
        // with no bound arguments, no grouping, orderBy as given or null, and no limit.
        Cursor cursor = _db.query(
                true,
                _tableName,
                null,
                filter,
                null,
                null,
                null,
                orderBy,
                null);

        return cursor;
    }

    public T getCodeListByCodeId(int codeId, String language) {
        CodeListItem cl = null;
        // Matches the code id in the given language or in '-'; a null language becomes the text
        // 'null' through String.valueOf. With no order given, SQLite decides which of several
        // matching rows comes first.
        Cursor cursor = getCursor(CodeListStorageGen.COLUMN_CODEID + " = " + codeId + " AND (" + CodeListStorageGen.COLUMN_LANGUAGE + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(language)) + " OR " + CodeListStorageGen.COLUMN_LANGUAGE + "='-')", null);
        // The cursor is closed on both paths, and only the first row is mapped.
        if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
            cursor.close();
            cl = null;
        } else {
            cl = fillCodeList(cursor);
            cursor.close();
        }
        return (T) cl;
    }

    public T getCodeListByCode(String code, String language) {
        CodeListItem cl = null;
        // The code is text, so it is escaped and quoted; for example O'B becomes 'O''B'.
        Cursor cursor = getCursor(CodeListStorageGen.COLUMN_CODE + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(code)) + " AND (" + CodeListStorageGen.COLUMN_LANGUAGE + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(language)) + " OR " + CodeListStorageGen.COLUMN_LANGUAGE + "='-')", null);
        if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
            cursor.close();
            cl = null;
        } else {
            cl = fillCodeList(cursor);
            cursor.close();
        }
        return (T) cl;
    }

    public T getCodeListByRowId(long rowId) {
        CodeListItem cl = null;
        // row_id is the primary key in the table getCreateSql defines, so at most one row can
        // match; language is not checked here.
        Cursor cursor = getCursor(CodeListStorageGen.COLUMN_ROWID + " = " + rowId, null);
        if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
            cursor.close();
            cl = null;
        } else {
            cl = fillCodeList(cursor);
            cursor.close();
        }
        return (T) cl;
    }

    public ArrayList<T> getCodeLists(String filter, String language, String orderBy) {

        // A null filter is treated as empty, leaving only the language clause.
        if (filter == null)
            filter = "";

        // any filter, even one character long, is joined to the language clause by AND
        if (filter.length() > 0)
            filter += " AND ";

        // items with language '-' belong to every language
        filter += "(" + CodeListStorageGen.COLUMN_LANGUAGE + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(language)) + " OR " + CodeListStorageGen.COLUMN_LANGUAGE + "='-')";

        ArrayList<T> retVal = new ArrayList<T>();
        Cursor cursor = getCursor(filter, orderBy);
        // An empty result returns an empty list rather than null; the cursor is closed either way.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                retVal.add(fillCodeList(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return retVal;
    }

    protected ContentValues getContentValues(T codeList) {

        ContentValues retVal = new ContentValues();
        // The row id is not written: on insert the autoincrement key supplies it, and update uses
        // it only in the WHERE clause.
        retVal.put(CodeListStorageGen.COLUMN_CODEID, codeList.getCodeId());
        retVal.put(CodeListStorageGen.COLUMN_CODEREFID, codeList.getCodeRefId());
        retVal.put(CodeListStorageGen.COLUMN_CODE, codeList.getCode());
        retVal.put(CodeListStorageGen.COLUMN_NAME, codeList.getName());
        retVal.put(CodeListStorageGen.COLUMN_TYPE, codeList.getType());
        retVal.put(CodeListStorageGen.COLUMN_LANGUAGE, codeList.getLanguage());
        retVal.put(CodeListStorageGen.COLUMN_POSITION, codeList.getPosition());
        return retVal;

    }

    public long insertCodeList(T codeList) {
        ContentValues insertValues = getContentValues(codeList);
        // Returns the new row id from SQLiteDatabase.insert, or -1 if the insert failed.
        return _db.insert(_tableName, null, insertValues);
    }

    public boolean updateCodeList(T codeList) {
        ContentValues updateValues = getContentValues(codeList);
        // True only when exactly one row changed; an item whose row id is not in the table gives
        // false.
        return _db.update(_tableName, updateValues, CodeListStorageGen.COLUMN_ROWID + " = " + codeList.getRowId(), null) == 1;
    }

    public boolean deleteCodeListItem(long rowId) {
        // True only when exactly one row was deleted.
        return _db.delete(_tableName, CodeListStorageGen.COLUMN_ROWID + " = " + rowId, null) == 1;
    }

    public boolean deleteAllItems() {
        // True when at least one row was removed, so clearing an already empty table returns
        // false.
        return (_db.delete(_tableName, null, null)) > 0;
    }

    public String getCreateSql() {
        // Matches the columns fillCodeList reads; codeRefId and type may be null, the rest are
        // required, and row_id is the autoincrement key.
        String retVal = "create table " + _tableName
                + "("
                + CodeListStorageGen.COLUMN_ROWID + " integer primary key autoincrement"
                + ", " + CodeListStorageGen.COLUMN_CODEID + " integer NOT NULL"
                + ", " + CodeListStorageGen.COLUMN_CODEREFID + " integer"
                + ", " + CodeListStorageGen.COLUMN_CODE + " string NOT NULL"
                + ", " + CodeListStorageGen.COLUMN_NAME + " string NOT NULL"
                + ", " + CodeListStorageGen.COLUMN_TYPE + " string NULL"
                + ", " + CodeListStorageGen.COLUMN_LANGUAGE + " string NOT NULL"
                + ", " + CodeListStorageGen.COLUMN_POSITION + " integer NOT NULL"
                + " );";
        return retVal;
    }

}
