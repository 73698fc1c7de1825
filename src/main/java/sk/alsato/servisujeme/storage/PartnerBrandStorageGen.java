/*
 * Maps PartnerBrand objects to and from the PartnerBrandFavourites SQLite table through the helper
 * held in DbAdapterHelper.INSTANCE. Every read funnels through getCursor into fillEntity, which
 * copies the columns found in the cursor and then calls the overridable afterFillEntity hook. Each
 * public operation records whether the helper was already open, opens it, does its work, and
 * closes it only if it had been closed. This lets a caller that opened the helper itself batch
 * several calls without them closing its connection. Filters and keys are concatenated into the
 * WHERE text, not passed as bound arguments.
 */
package sk.alsato.servisujeme.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

import sk.alsato.servisujeme.entity.PartnerBrand;

public class PartnerBrandStorageGen {

	public static final String DATABASE_TABLE = "PartnerBrandFavourites";
	public static final String COLUMN_PARTNERBRANDID = "PartnerBrandId";
	public static final String COLUMN_REGISTERID = "RegisterId";
	public static final String COLUMN_BRANDID = "BrandId";
	public static final String COLUMN_BRANDNAME = "BrandName";
	/**
	 * The key is autoincrement, which is why insertEntity leaves PartnerBrandId out and lets
	 * SQLite assign it.
	 */
	public static final String TABLE_CREATE = 
			"create table " + DATABASE_TABLE + "(" +
					"PartnerBrandId Integer primary key autoincrement," + 
					"RegisterId Integer NOT NULL," + 
					"BrandId Integer NOT NULL," + 
					"BrandName String NOT NULL" + 
					");";
	/**
	 * The same static instance is used by every storage class here, so the open/close state
	 * checked in each method is shared across them.
	 */
	private DbAdapterHelper _db = DbAdapterHelper.INSTANCE;

	/**
	 * A column is copied only if the cursor has it, since getColumnIndex returns -1 otherwise. A
	 * rawQuery that selects a subset of columns therefore leaves the other fields at their
	 * PartnerBrand defaults.
	 */
	protected PartnerBrand fillEntity(Cursor cursor) {
		PartnerBrand result = new PartnerBrand();
		int index = 0;
		index = cursor.getColumnIndex("PartnerBrandId");
		if (index > -1) 
			result.setPartnerBrandId(cursor.getInt(index)); 

		index = cursor.getColumnIndex("RegisterId");
		if (index > -1) 
			result.setRegisterId(cursor.getInt(index)); 

		index = cursor.getColumnIndex("BrandId");
		if (index > -1) 
			result.setBrandId(cursor.getInt(index)); 
		
		index = cursor.getColumnIndex("BrandName");
		if (index > -1) 
			result.setBrandName(cursor.getString(index)); 

		// Runs after the standard columns are set, so an override can read them or fetch extra
		// columns from the same cursor row.
		afterFillEntity(cursor, result);
		return result;
	}	

	protected void afterFillEntity(Cursor cursor, PartnerBrand result)  {
		//to override 
	}

	protected Cursor getCursor(String filter) {
		return getCursor(filter, null);
	}

	/**
	 * This query is distinct and selects the four table columns. Callers must have opened the
	 * helper first, because this method uses the database directly.
	 */
	protected Cursor getCursor(String filter, String orderBy) {
		Cursor cursor = _db.database.query(true, DATABASE_TABLE, 
				new String[] {
						PartnerBrandStorageGen.COLUMN_PARTNERBRANDID,
						PartnerBrandStorageGen.COLUMN_REGISTERID,
						PartnerBrandStorageGen.COLUMN_BRANDID,
						PartnerBrandStorageGen.COLUMN_BRANDNAME
				}, filter, null, null, null, orderBy, null);
		return cursor;
	}	

	protected PartnerBrand getEntityByPartnerBrandId(int partnerBrandId) {
		PartnerBrand result = null;
		// The state is remembered before open() so that only a connection opened by this call gets
		// closed at the end.
		boolean isOpenDB = _db.isOpen();
		_db.open();
		Cursor cursor = getCursor(PartnerBrandStorageGen.COLUMN_PARTNERBRANDID  + " = " + partnerBrandId);
		// On a miss the cursor, and the helper if this call opened it, are closed before the throw.
		if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
			result = fillEntity(cursor);
		}
		else {
			cursor.close();
			if (!isOpenDB)
				_db.close();
			throw new SQLException("No item found for primary key: " + partnerBrandId);
		}
		cursor.close();
		if (!isOpenDB)
			_db.close();
		return result;
	}	

	/**
	 * If no row matches, the result is an empty list, never null. The cursor is closed before the
	 * helper, whatever the row count.
	 */
	protected ArrayList<PartnerBrand> getEntities(String filter, String orderBy) {
		PartnerBrand result = null;
		ArrayList<PartnerBrand> retVal = new ArrayList<PartnerBrand>();
		boolean isOpenDB = _db.isOpen();
		_db.open();
		Cursor cursor = getCursor(filter, orderBy);
		if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
			do {
				result = fillEntity(cursor);
				retVal.add(result);
			} while (cursor.moveToNext());
		}
		cursor.close();
		if (!isOpenDB)
			_db.close();
		return retVal;
	}

	/**
	 * Takes full SQL with ? placeholders bound from args. Rows are still mapped by fillEntity, so
	 * the column names must match the table's for the fields to be set.
	 */
	protected ArrayList<PartnerBrand> getEntitiesFromQuery(String query, String[] args) {
		PartnerBrand result = null;
		ArrayList<PartnerBrand> retVal = new ArrayList<PartnerBrand>();
		boolean isOpenDB = _db.isOpen();
		_db.open();
		Cursor cursor = _db.database.rawQuery(query, args);
		if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
			do {
				result = fillEntity(cursor);
				retVal.add(result);
			} while (cursor.moveToNext());
		}
		cursor.close();
		if (!isOpenDB)
			_db.close();
		return retVal;
	}

	/**
	 * Returns the new row id narrowed from long to int. SQLiteDatabase.insert returns -1 on
	 * failure, so -1 arrives unchanged.
	 */
	protected int insertEntity(PartnerBrand entity) {
		int retVal = 0;
		ContentValues insertValues = new ContentValues();


		insertValues.put(PartnerBrandStorageGen.COLUMN_REGISTERID, entity.getRegisterId());
		insertValues.put(PartnerBrandStorageGen.COLUMN_BRANDID, entity.getBrandId());
		insertValues.put(PartnerBrandStorageGen.COLUMN_BRANDNAME, entity.getBrandName());

		boolean isOpenDB = _db.isOpen();
		_db.open();
		retVal = (int)_db.database.insert(DATABASE_TABLE, null, insertValues);		
		if (!isOpenDB)
			_db.close();
		return retVal;
	}	

	/**
	 * Writes every non-key column from the entity, so fields left unset overwrite the stored
	 * values. Returns true only when exactly one row changed, and false when the id matches
	 * nothing.
	 */
	protected boolean updateEntity(PartnerBrand entity) {
		boolean retVal = true;
		ContentValues updateValues = new ContentValues();

		updateValues.put(PartnerBrandStorageGen.COLUMN_REGISTERID, entity.getRegisterId());
		updateValues.put(PartnerBrandStorageGen.COLUMN_BRANDID, entity.getBrandId());
		updateValues.put(PartnerBrandStorageGen.COLUMN_BRANDNAME, entity.getBrandName());

		boolean isOpenDB = _db.isOpen();
		_db.open();
		retVal = (_db.database.update(DATABASE_TABLE, updateValues, PartnerBrandStorageGen.COLUMN_PARTNERBRANDID + " = " + entity.getPartnerBrandId(), null) == 1);
		if (!isOpenDB)
			_db.close();
		return retVal;
	}
	
	/**
	 * Returns true only when exactly one row was removed. An unknown id deletes nothing and gives
	 * false.
	 */
	protected boolean deleteEntity(int partnerBrandId){
		boolean retVal = true;	
		boolean isOpenDB = _db.isOpen();
		_db.open();
		retVal = (_db.database.delete(DATABASE_TABLE, PartnerBrandStorageGen.COLUMN_PARTNERBRANDID + " = " + partnerBrandId, null) == 1);
		if (!isOpenDB)
			_db.close();
		return retVal;
	}

}
