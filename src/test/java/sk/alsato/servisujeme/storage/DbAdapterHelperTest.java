package sk.alsato.servisujeme.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.alsato.servisujeme.AppData;
import sk.alsato.servisujeme.SearchData;
import sk.alsato.servisujeme.entity.PartnerBrand;
import sk.alsato.servisujeme.entity.Register;
import sk.welvilor.common.codelist.CodeLisItemStorage;
import sk.welvilor.common.codelist.CodeListItem;
import sk.welvilor.common.codelist.CodeListStorageGen;

@RunWith(RobolectricTestRunner.class)
public class DbAdapterHelperTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes Create build a new helper instead of reusing one from an
        // earlier test.
        DbAdapterHelper.INSTANCE = null;
        AppData.init(context);
        AppData.IsSplashScreen = false;
    }

    @After
    public void tearDown() {
        if (DbAdapterHelper.INSTANCE != null && DbAdapterHelper.INSTANCE.isOpen())
            DbAdapterHelper.INSTANCE.close();
    }

    /** "codeId/codeRefId/code" of each row of a code list in the app's language, by position. */
    private static String rows(SQLiteDatabase db, String table, String filter) {
        StringBuilder sb = new StringBuilder();
        // Reads rows through the generic code list storage, filtered, in the app's language and
        // ordered by position; an empty list yields an empty string.
        for (CodeListItem it : new CodeListStorageGen<CodeListItem>(table, db).getCodeLists(filter, AppData.Language, "position"))
            sb.append(it.getCodeId()).append('/').append(it.getCodeRefId()).append('/').append(it.getCode()).append(' ');
        return sb.toString().trim();
    }

    private static String columns(SQLiteDatabase db, String table) {
        StringBuilder sb = new StringBuilder();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) sb.append(c.getString(1)).append(' ');
        c.close();
        return sb.toString();
    }

    @Test
    public void newDatabaseIsFilledFromTheBundledFilesAndClearSortReadsTheDefault() {
        SQLiteDatabase db = DbAdapterHelper.Create(context).open();

        // User tables only, by name: SQLite's own tables and Android's metadata table are left
        // out.
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name not like 'sqlite%' and name <> 'android_metadata' order by name", null);
        StringBuilder tables = new StringBuilder();
        while (c.moveToNext()) tables.append(c.getString(0)).append(' ');
        c.close();
        assertEquals("PartnerAttribFavourites PartnerBrandFavourites PartnerFavourites cl_catalog cl_countries cl_sort cl_sosnumbers ", tables.toString());
        // The four newer columns are present, next to each other in this order.
        assertTrue(columns(db, "PartnerFavourites").contains("CategoriesTitle ServicesTitle Url2 CategoryText5"));

        assertEquals("1/2/ 2/2/ 4/2/ 50/3/ 150/5/ 151/5/", rows(db, CodeListCategory.CODE, null));
        assertEquals("1/0/SK 2/0/CZ", rows(db, CodeListCountries.CODE, null));
        assertEquals("-1/0/servisujeme 1/0/Distance_asc 2/0/Name_asc", rows(db, CodeListPartnerSort.CODE, null));
        assertTrue(rows(db, CodeListSosNumbers.CODE, "codeRefId=1").startsWith("1/1/112 "));
        assertTrue(rows(db, CodeListSosNumbers.CODE, "codeRefId=2").startsWith("7/2/112 "));

        // With no sort code set, clearSort reads the default from cl_sort: code servisujeme, shown
        // as Relevancia.
        SearchData.SortCode = null;
        SearchData.clearSort();
        assertEquals("servisujeme", SearchData.SortCode);
        assertEquals("Relevancia", SearchData.SortName);
    }

    @Test
    public void favouriteReadsBackWholeAndIsDeletedByItsFavouriteId() throws Exception {
        DbAdapterHelper.Create(context);
        Register fav = new Register();
        int i = 0;
        // Every public setter, inherited ones included, gets a value by its parameter type: a
        // string, an int, a double ending in .5, or a float ending in .25 for any other type; the
        // counter keeps the values distinct.
        for (Method m : Register.class.getMethods()) {
            if (!m.getName().startsWith("set")) continue;
            Class<?> t = m.getParameterTypes()[0];
            i++;
            m.invoke(fav, t == String.class ? "v" + i : t == int.class ? (Object) i : t == double.class ? (Object) (i + 0.5) : (Object) (i + 0.25f));
        }
        RegisterStorage rs = new RegisterStorage();
        int favId = rs.insertRegister(fav);
        assertTrue(favId > 0);

        // Read back by the partner id just set, the row carries the favourite id returned by the
        // insert.
        Register back = rs.getRegisterByRegisterId(fav.getRegisterid());
        assertEquals(favId, back.getPartnerFavouriteId());
        for (Method m : Register.class.getMethods()) {
            String n = m.getName();
            // Each getter declared on Register must return what was set, except the favourite id,
            // which the database assigns, and getImageSizes.
            if (n.startsWith("get") && m.getDeclaringClass() == Register.class && !n.equals("getPartnerFavouriteId") && !n.equals("getImageSizes"))
                assertEquals(n, m.invoke(fav), m.invoke(back));
        }
        assertEquals(fav.getName(), rs.getRegisterByregisterFavId(favId).getName());

        // a register with no strings set still fits the NOT NULL columns
        Register bare = new Register();
        bare.setRegisterid(99);
        int bareId = rs.insertRegister(bare);
        // Favourite ids grow with each insert.
        assertTrue(bareId > favId);
        // Unset strings come back empty rather than null.
        assertEquals("", rs.getRegisterByRegisterId(99).getUrl2());

        assertTrue(rs.deleteRegister(favId));
        // A second delete of the same id finds no row and returns false.
        assertFalse(rs.deleteRegister(favId));
        assertNull(rs.getRegisterByRegisterId(fav.getRegisterid()));
        // Only the bare register is left.
        assertEquals(1, rs.getRegisters("").size());
        try {
            // A favourite id with no row makes this lookup throw SQLException.
            rs.getRegisterByregisterFavId(favId);
            fail();
        } catch (SQLException expected) {
        }
    }

    @Test
    public void upgradeFromVersion2AddsTheColumnsAndTablesAndReloadsTheCategories() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("servisujeme.db"), null);
        // The favourites table is built as in version 2 by removing the four newer columns from
        // the current create statement.
        old.execSQL(RegisterStorageGen.TABLE_CREATE.replace(",CategoriesTitle String ,ServicesTitle String ,Url2 String ", "")
                .replace(",CategoryText5 String NOT NULL", ""));
        CodeLisItemStorage cl = new CodeLisItemStorage(CodeListCategory.CODE, old);
        old.execSQL(cl.getCreateSql());
        // A stale catalog row, codeId 77, that the upgrade has to replace.
        CodeListItem stale = new CodeListItem();
        stale.setCodeId(77);
        stale.setLanguage("sk");
        cl.insertCodeList(stale);
        old.setVersion(2);
        old.close();

        // Opening through the helper runs the upgrade from version 2 to version 4.
        SQLiteDatabase db = DbAdapterHelper.Create(context).open();
        assertEquals(4, db.getVersion());
        // The new columns are appended after the old ones.
        assertTrue(columns(db, "PartnerFavourites").endsWith("CategoryText4 Location PortalUrl CategoriesTitle ServicesTitle Url2 CategoryText5 "));
        // The catalog equals a fresh install's, so row 77 is gone.
        assertEquals("1/2/ 2/2/ 4/2/ 50/3/ 150/5/ 151/5/", rows(db, CodeListCategory.CODE, null));
        // favourites and their brands are stored as on a new install
        Register fav = new Register();
        fav.setRegisterid(7);
        fav.setCategoryText5("Pneu");
        new RegisterStorage().insertRegister(fav);
        assertEquals("Pneu", new RegisterStorage().getRegisterByRegisterId(7).getCategoryText5());
        PartnerBrand brand = new PartnerBrand();
        brand.setRegisterId(7);
        brand.setBrandName("Škoda");
        PartnerBrandStorage brands = new PartnerBrandStorage();
        assertEquals("Škoda", brands.getPartnerBrandBypartnerBrandId(brands.insertPartnerBrand(brand)).getBrandName());
    }
}
