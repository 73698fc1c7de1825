/*
 * Stores code list items that carry a second reference id, a unit, a numeric range with a step,
 * and two less/more flags. It extends CodeListStorageGen: newItem supplies the richer item type,
 * fillCodeList reads the extra columns after the base fields, and getContentValues writes them
 * after the base values. getCreateSql defines a table holding both sets of columns, and the column
 * names below must match that SQL.
 */
package sk.welvilor.common.codelist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CodeListFullItemStorage extends CodeListStorageGen<CodeListFulltem> {
    public static final String COLUMN_CODEREFID2 = "codeRefId2";
    public static final String COLUMN_UNIT = "unit";
    public static final String COLUMN_VALUEMIN = "valueMin";
    public static final String COLUMN_VALUEMAX = "valueMax";
    public static final String COLUMN_VALUESTEP = "valueStep";
    public static final String COLUMN_VALUE_LESS = "value_less";
    public static final String COLUMN_VALUE_MORE = "value_more";


    public CodeListFullItemStorage(String tableName, SQLiteDatabase database) {
        super(tableName, database);
    }

    /**
     * Overrides the base factory so it produces CodeListFulltem instances instead of plain items.
     */
    @Override
    protected CodeListItem newItem() {
        return new CodeListFulltem();
    }

    @Override
    public CodeListFulltem fillCodeList(Cursor cursor) {
        CodeListFulltem codeList = super.fillCodeList(cursor);
        // Column lookups assume getCreateSql's schema.
        codeList.setCodeRefId2(cursor.getInt(cursor.getColumnIndex(COLUMN_CODEREFID2)));
        codeList.setUnit(cursor.getString(cursor.getColumnIndex(COLUMN_UNIT)));
        codeList.setValueMin(cursor.getFloat(cursor.getColumnIndex(COLUMN_VALUEMIN)));
        codeList.setValueMax(cursor.getFloat(cursor.getColumnIndex(COLUMN_VALUEMAX)));
        codeList.setvalueStep(cursor.getFloat(cursor.getColumnIndex(COLUMN_VALUESTEP)));
        // The flags are stored as integers; only 1 reads back as true, and any other value reads
        // as false.
        codeList.setValueLess(cursor.getInt(cursor.getColumnIndex(COLUMN_VALUE_LESS)) == 1);
        codeList.setValueMore(cursor.getInt(cursor.getColumnIndex(COLUMN_VALUE_MORE)) == 1);

        return codeList;
    }

    @Override
    protected ContentValues getContentValues(CodeListFulltem item) {
        ContentValues retVal = super.getContentValues(item);
        retVal.put(COLUMN_CODEREFID2, item.getCodeRefId2());
        retVal.put(COLUMN_UNIT, item.getUnit());
        retVal.put(COLUMN_VALUEMIN, item.getValueMin());
        retVal.put(COLUMN_VALUEMAX, item.getValueMax());
        retVal.put(COLUMN_VALUESTEP, item.getvalueStep());
        // The flags are written as 1 or 0, so the NOT NULL value_less and value_more columns
        // always get a value.
        retVal.put(COLUMN_VALUE_LESS, item.getValueLess() ? 1 : 0);
        retVal.put(COLUMN_VALUE_MORE, item.getValueMore() ? 1 : 0);
        return retVal;
    }

    @Override
    public String getCreateSql() {
        // codeId, code, name, language, position, value_less and value_more are NOT NULL, so every
        // insert must supply them; row_id autoincrements.
        String retVal = "create table "
                + _tableName
                + "(row_id integer primary key autoincrement, codeId integer NOT NULL, codeRefId integer"
                + ", codeRefId2 integer2"
                + ", code string NOT NULL, name string NOT NULL, type string NULL"
                + ", unit string NULL, valueMin float, valueMax float, valueStep float"
                + ", language string NOT NULL, position integer NOT NULL, value_less integer NOT NULL, value_more integer NOT NULL"
                + " );";
        return retVal;
    }
}
