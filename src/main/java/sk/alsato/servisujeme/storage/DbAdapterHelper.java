/*
 * Keeps one shared SQLite connection for the app's database and builds or migrates its schema.
 * Create makes the singleton once. open opens the database lazily through the nested
 * SQLiteOpenHelper. On first creation that helper builds four code-list tables plus the
 * favourites, brand and attribute tables, and on a version increase it runs cumulative migration
 * steps. Callers such as SosModel check isOpen before open so that they close only a connection
 * they opened themselves.
 */
package sk.alsato.servisujeme.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import sk.welvilor.common.IDbAdapter;

public class DbAdapterHelper implements IDbAdapter {
	private static final String DATABASE_NAME = "servisujeme.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as the old
	 * version. Each raise needs a matching step there and the same change in onCreate.
	 */
	private static final int DATABASE_VERSION = 4;

	public static DbAdapterHelper INSTANCE;

	private Context context;
	private DBOpenHelper dbHelper;	
	public SQLiteDatabase database;

	/**
	 * Only the first call's context is kept; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static DbAdapterHelper Create(Context context) {

		if (INSTANCE == null) {
			INSTANCE = new DbAdapterHelper(context);
		}

		return INSTANCE;
	}
	
	private DbAdapterHelper(Context _context) {
		context = _context;
		dbHelper = new DBOpenHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION);
	}

	/**
	 * Closes the connection shared by every user of INSTANCE; open must have been called first,
	 * because database is null until then.
	 */
	public void close() {
		database.close();
	}

	/**
	 * Reuses the current connection while it is open, so repeated calls return the same object.
	 */
	public SQLiteDatabase open() throws SQLiteException {
		if (database == null || !database.isOpen()) {
			try {
				database = dbHelper.getWritableDatabase();
			} catch (SQLiteException ex) {
				// If a writable database cannot be obtained, the method falls back to a read-only
				// open; a second failure propagates as SQLiteException.
				database = dbHelper.getReadableDatabase();
			}
		}
		return database;
	}
	
	public boolean isOpen() {
		return database != null && database.isOpen();
	}
	
	private static class DBOpenHelper extends SQLiteOpenHelper {
		
		private Context _context; 
		public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
			_context = context; 
		}

		// Called when no database exists in disk and the helper class needs
		// to create a new one. 
		@Override
		public void onCreate(SQLiteDatabase database) {
			Log.w("DbAdapterHelper", "Creating database " + DATABASE_NAME);
			
			// Each code list creates its own table and loads its rows from a raw resource before
			// the other tables are created.
			CodeListCategory cl1 = new CodeListCategory();
			cl1.create(_context, database);
		
			CodeListPartnerSort cl2 = new CodeListPartnerSort();
			cl2.create(_context, database);

			CodeListCountries cl3 = new CodeListCountries();
			cl3.create(_context, database);

			CodeListSosNumbers cl4 = new CodeListSosNumbers();
			cl4.create(_context, database);

			// This schema already has the columns that later versions add through ALTER TABLE, so
			// a fresh database needs no upgrade steps.
			database.execSQL("create table PartnerFavourites(PartnerFavouriteId Integer primary key autoincrement,RegisterId Integer NOT NULL,TypeId Integer NOT NULL,Name String NOT NULL,Description String NOT NULL,Url String NOT NULL,ImageUrl String NOT NULL,ImageUrls String NOT NULL,CountryId Integer NOT NULL,CityId Integer NOT NULL,City String NOT NULL,Street String NOT NULL,Zip String NOT NULL,Phone String NOT NULL,NonstopLine String NOT NULL,Email String NOT NULL,Distance Double NOT NULL,Latitude Double NOT NULL,Longitude Double NOT NULL,Important Integer NOT NULL,CatalogId Integer NOT NULL,CategoryId Integer NOT NULL,Catalog String NOT NULL,Category String NOT NULL,MasterId Integer NOT NULL,Price Float NOT NULL,CurrencyId Integer NOT NULL,Currency String NOT NULL,PriceUnitid Integer NOT NULL,PriceUnit String NOT NULL,Hour1 String NOT NULL,Hour2 String NOT NULL,Hour3 String NOT NULL,HourNote String NOT NULL,Highlight Integer NOT NULL,Country String NOT NULL,Payment String NOT NULL,CategoryText1 String NOT NULL,CategoryText4 String NOT NULL,Location String NOT NULL,PortalUrl String NOT NULL,CategoriesTitle String ,ServicesTitle String ,Url2 String ,CategoryText5 String NOT NULL);");
			database.execSQL(PartnerBrandStorageGen.TABLE_CREATE);
			database.execSQL(RegisterAttribStorageGen.TABLE_CREATE);
		}

		// Called when there is a database version mismatch meaning that 
		// the version of the database on disk needs to be upgraded to 
		// the current version.
		@Override
		public void onUpgrade(SQLiteDatabase database, int _oldVersion, int _newVersion) {
			
			Log.w("DbAdapterHelper", "Upgrading " + DATABASE_NAME + " from version " + _oldVersion + " to " + _newVersion );
			
			// The checks are independent and cumulative. A version 1 database runs all three
			// blocks, while one going from 2 to 4 skips the countries reload and runs the other
			// two.
			if(_oldVersion < 2){
				CodeListCountries cl1 = new CodeListCountries();
				cl1.upgrade(_context, database,_oldVersion, _newVersion); 
			}

			
			if(_oldVersion < 3){
				CodeListCategory cl1 = new CodeListCategory();
				cl1.upgrade(_context, database,_oldVersion, _newVersion);
				
				database.execSQL("ALTER TABLE PartnerFavourites ADD COLUMN CategoriesTitle String");
				database.execSQL("ALTER TABLE PartnerFavourites ADD COLUMN ServicesTitle String");
				database.execSQL("ALTER TABLE PartnerFavourites ADD COLUMN Url2 String");

			}

			if(_oldVersion < 4){
				// SQLite needs a non-null default when a NOT NULL column is added to a table that
				// may already hold rows, so existing rows get the empty string.
				database.execSQL("ALTER TABLE PartnerFavourites ADD COLUMN CategoryText5 String NOT NULL DEFAULT ''");
				database.execSQL(PartnerBrandStorageGen.TABLE_CREATE);
				database.execSQL(RegisterAttribStorageGen.TABLE_CREATE);
			}
		}
	}
}
