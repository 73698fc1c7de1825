/*
 * Stores RegisterAttrib objects in the SQLite table named PartnerAttribFavourites via the helper
 * in DbAdapterHelper.INSTANCE. Reads go through getCursor or rawQuery and are mapped row by row by
 * fillEntity, which finishes with the afterFillEntity hook. Writes build ContentValues from every
 * non-key field. Every operation notes whether the helper was open beforehand and closes it
 * afterwards only if it was not, so callers that hold it open keep their connection. The key
 * column is autoincrement and never written by insert or update.
 */
package sk.alsato.servisujeme.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

import sk.alsato.servisujeme.entity.RegisterAttrib;

public class RegisterAttribStorageGen {

	public static final String DATABASE_TABLE = "PartnerAttribFavourites";
	public static final String COLUMN_REGISTERATTRIBID = "RegisterAttribId";
	public static final String COLUMN_REGISTERID = "RegisterId";
	public static final String COLUMN_ATTRIBID = "AttribId";
	public static final String COLUMN_SECTIONID = "SectionId";
	public static final String COLUMN_CATEGORYID = "CategoryId";
	public static final String COLUMN_SECTIONNAME = "SectionName";
	public static final String COLUMN_ATTRIBNAME = "AttribName";

	/**
	 * Seven columns, with RegisterAttribId as the autoincrement key and all others NOT NULL. An
	 * insert whose entity has a null name string is therefore rejected by SQLite.
	 */
	public static final String TABLE_CREATE = 
			"create table " + DATABASE_TABLE + "(" +
					"RegisterAttribId Integer primary key autoincrement," + 
					"RegisterId Integer NOT NULL," + 
					"AttribId Integer NOT NULL," + 
					"SectionId Integer NOT NULL," + 
					"CategoryId Integer NOT NULL," + 
					"SectionName String NOT NULL," + 
					"AttribName String NOT NULL" + 
					");";
	/**
	 * This is the static instance shared with the other storage classes, so open and close here
	 * affect them too.
	 */
	private DbAdapterHelper _db = DbAdapterHelper.INSTANCE;

	/**
	 * Each column is copied only when the cursor contains it. With a narrower rawQuery projection,
	 * e.g. only AttribId and AttribName, the other fields stay at their defaults.
	 */
	protected RegisterAttrib fillEntity(Cursor cursor) {
		RegisterAttrib result = new RegisterAttrib();
		int index = 0;
		index = cursor.getColumnIndex("RegisterAttribId");
		if (index > -1) 
			result.setRegisterAttribId(cursor.getInt(index)); 

		index = cursor.getColumnIndex("RegisterId");
		if (index > -1) 
			result.setRegisterid(cursor.getInt(index)); 

		index = cursor.getColumnIndex("AttribId");
		if (index > -1) 
			result.setAttribId(cursor.getInt(index)); 

		index = cursor.getColumnIndex("SectionId");
		if (index > -1) 
			result.setSectionId(cursor.getInt(index)); 

		index = cursor.getColumnIndex("CategoryId");
		if (index > -1) 
			result.setCategoryId(cursor.getInt(index)); 

		index = cursor.getColumnIndex("SectionName");
		if (index > -1) 
			result.setSectionName(cursor.getString(index)); 

		index = cursor.getColumnIndex("AttribName");
		if (index > -1) 
			result.setAttribName(cursor.getString(index)); 


		// This is the extension point for subclasses, called once per row after the standard
		// fields are filled.
		afterFillEntity(cursor, result);
		return result;
	}	


	protected void afterFillEntity(Cursor cursor, RegisterAttrib result)  {
		//to override 
	}

	protected Cursor getCursor(String filter) {
		return getCursor(filter, null);
	}

	/**
	 * The query is distinct over the seven columns. orderBy null leaves row order to SQLite. The
	 * helper must already be open.
	 */
	protected Cursor getCursor(String filter, String orderBy) {
		Cursor cursor = _db.database.query(true, DATABASE_TABLE, 
				new String[] {

						RegisterAttribStorageGen.COLUMN_REGISTERATTRIBID,
						RegisterAttribStorageGen.COLUMN_REGISTERID,
						RegisterAttribStorageGen.COLUMN_ATTRIBID,
						RegisterAttribStorageGen.COLUMN_SECTIONID,
						RegisterAttribStorageGen.COLUMN_CATEGORYID,
						RegisterAttribStorageGen.COLUMN_SECTIONNAME,
						RegisterAttribStorageGen.COLUMN_ATTRIBNAME

				}, filter, null, null, null, orderBy, null);
		return cursor;
	}	

	protected RegisterAttrib getEntityByRegisterAttribId(int registerAttribId) {
		RegisterAttrib result = null;

		// The state is captured before open() so the method closes only a connection it opened
		// itself.
		boolean isOpenDB = _db.isOpen();
		_db.open();
		// The key is concatenated into the WHERE text, e.g. id 15 gives "RegisterAttribId = 15".
		Cursor cursor = getCursor(RegisterAttribStorageGen.COLUMN_REGISTERATTRIBID  + " = " + registerAttribId);
		// A miss closes the cursor, and the helper if this call opened it, before it throws.
		if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
			result = fillEntity(cursor);
		}
		else {
			cursor.close();
			if (!isOpenDB)
				_db.close();
			throw new SQLException("No item found for primary key: " + registerAttribId);
		}
		cursor.close();

		if (!isOpenDB)
			_db.close();

		return result;
	}	

	/**
	 * Returns an empty list when nothing matches. The do/while runs only after moveToFirst
	 * succeeds, so each row is mapped exactly once.
	 */
	protected ArrayList<RegisterAttrib> getEntities(String filter, String orderBy) {
		RegisterAttrib result = null;
		ArrayList<RegisterAttrib> retVal = new ArrayList<RegisterAttrib>();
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
	 * The query text is run as given with args bound to its ? placeholders. Result rows are mapped
	 * by column name, so aliased columns are not picked up.
	 */
	protected ArrayList<RegisterAttrib> getEntitiesFromQuery(String query, String[] args) {
		RegisterAttrib result = null;
		ArrayList<RegisterAttrib> retVal = new ArrayList<RegisterAttrib>();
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
	 * The cast narrows the long row id to int. A failed insert returns -1.
	 */
	protected int insertEntity(RegisterAttrib entity) {
		int retVal = 0;
		ContentValues insertValues = new ContentValues();



		// RegisterAttribId is left out so SQLite assigns the next key.
		insertValues.put(RegisterAttribStorageGen.COLUMN_REGISTERID, entity.getRegisterid());
		insertValues.put(RegisterAttribStorageGen.COLUMN_ATTRIBID, entity.getAttribId());
		insertValues.put(RegisterAttribStorageGen.COLUMN_SECTIONID, entity.getSectionId());
		insertValues.put(RegisterAttribStorageGen.COLUMN_CATEGORYID, entity.getCategoryId());
		insertValues.put(RegisterAttribStorageGen.COLUMN_SECTIONNAME, entity.getSectionName());
		insertValues.put(RegisterAttribStorageGen.COLUMN_ATTRIBNAME, entity.getAttribName());

		boolean isOpenDB = _db.isOpen();
		_db.open();
		retVal = (int)_db.database.insert(DATABASE_TABLE, null, insertValues);		
		if (!isOpenDB)
			_db.close();
		return retVal;
	}	

	/**
	 * Overwrites all six data columns for the row whose key is the entity's RegisterAttribId.
	 */
	protected boolean updateEntity(RegisterAttrib entity) {
		boolean retVal = true;
		ContentValues updateValues = new ContentValues();

		updateValues.put(RegisterAttribStorageGen.COLUMN_REGISTERID, entity.getRegisterid());
		updateValues.put(RegisterAttribStorageGen.COLUMN_ATTRIBID, entity.getAttribId());
		updateValues.put(RegisterAttribStorageGen.COLUMN_SECTIONID, entity.getSectionId());
		updateValues.put(RegisterAttribStorageGen.COLUMN_CATEGORYID, entity.getCategoryId());
		updateValues.put(RegisterAttribStorageGen.COLUMN_SECTIONNAME, entity.getSectionName());
		updateValues.put(RegisterAttribStorageGen.COLUMN_ATTRIBNAME, entity.getAttribName());

		boolean isOpenDB = _db.isOpen();
		_db.open();
		// Succeeds only if exactly one row changed. A key of 0, or one not in the table, updates
		// nothing and gives false.
		retVal = (_db.database.update(DATABASE_TABLE, updateValues, RegisterAttribStorageGen.COLUMN_REGISTERATTRIBID + " = " + entity.getRegisterAttribId(), null) == 1);
		if (!isOpenDB)
			_db.close();

		return retVal;
	}
	
	/**
	 * Returns true only when exactly one row was removed.
	 */
	protected boolean deleteEntity(int registerAttribId){
		boolean retVal = true;	

		boolean isOpenDB = _db.isOpen();
		_db.open();
		retVal = (_db.database.delete(DATABASE_TABLE, RegisterAttribStorageGen.COLUMN_REGISTERATTRIBID + " = " + registerAttribId, null) == 1);
		if (!isOpenDB) {
			_db.close();
		}
		return retVal;
	}


}
