/*
 * Round-trips CodeListFullItemStorage over an in-memory SQLite database. The table from
 * getCreateSql is filled with two items and read back for language "sk" in position order. One
 * item is then found by code, changed and updated, and read again by row id. text puts every
 * checked field into one string.
 */
package sk.welvilor.common.codelist;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeListFullItemStorageTest {

    private static String text(CodeListFulltem item) {
        return item.getCode() + " " + item.getName() + " " + item.getCodeRefId2() + " " + item.getUnit() + " "
                + item.getValueMin() + "-" + item.getValueMax() + "/" + item.getvalueStep() + " " + item.getValueLess() + " " + item.getValueMore();
    }

    @Test
    public void aTableCreatedFilledAndReadByTheStorageKeepsRangesUnitsAndFlags() {
        // A null path gives an in-memory database, so each test run starts empty.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        CodeListFullItemStorage storage = new CodeListFullItemStorage("cl_length", db);
        db.execSQL(storage.getCreateSql());
        for (int i = 1; i <= 2; i++) {
            CodeListFulltem item = new CodeListFulltem();
            item.setCodeId(i);
            item.setCode("L" + i);
            item.setName("Dĺžka " + i);
            // Item 2 is stored with language "-", yet the "sk" query below returns it too.
            item.setLanguage(i == 1 ? "sk" : "-");
            // Item 2 gets position 1 and item 1 position 2, so ordering by position puts item 2
            // first.
            item.setPosition(3 - i);
            item.setCodeRefId2(10 * i);
            // A null unit is read back empty, which gives the double space in "20  2.0".
            item.setUnit(i == 1 ? "m" : null);
            item.setValueMin(i);
            item.setValueMax(20 * i);
            item.setvalueStep(0.5f);
            item.setValueLess(i == 1);
            storage.insertCodeList(item);
        }

        ArrayList<CodeListFulltem> items = storage.getCodeLists(null, "sk", "position");
        assertEquals("L2 Dĺžka 2 20  2.0-40.0/0.5 false false", text(items.get(0)));
        assertEquals("L1 Dĺžka 1 10 m 1.0-20.0/0.5 true false", text(items.get(1)));

        CodeListFulltem first = storage.getCodeListByCode("L1", "sk");
        first.setValueMore(true);
        first.setUnit("km");
        // The update reports success as true.
        assertEquals(true, storage.updateCodeList(first));
        assertEquals("L1 Dĺžka 1 10 km 1.0-20.0/0.5 true true", text(storage.getCodeListByRowId(first.getRowId())));
    }
}
