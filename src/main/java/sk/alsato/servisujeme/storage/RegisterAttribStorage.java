/*
 * Public facade over RegisterAttribStorageGen for rows of the PartnerAttribFavourites table. Each
 * method forwards to one inherited method.
 */
package sk.alsato.servisujeme.storage;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import sk.alsato.servisujeme.entity.RegisterAttrib;

public class RegisterAttribStorage  extends RegisterAttribStorageGen {

	public RegisterAttribStorage() {
		
	}

	/**
	 * Throws SQLException when no row has this id instead of returning null.
	 */
	public RegisterAttrib getRegisterAttribByregisterAttribId(int registerAttribId) {
		RegisterAttrib result = super.getEntityByRegisterAttribId (registerAttribId);
		return  result;
	}

	/**
	 * The filter is a WHERE clause without the keyword, e.g. "RegisterId = 3". With null filter
	 * and orderBy, every row comes back in SQLite's default order.
	 */
	public ArrayList<RegisterAttrib> getRegisterAttribs (String filter, String orderBy) {
		ArrayList<RegisterAttrib> retVal = super.getEntities (filter, orderBy);
		return retVal;
	}	

	public ArrayList<RegisterAttrib> getRegisterAttribs (String filter) {
		ArrayList<RegisterAttrib> retVal = super.getEntities(filter, null);
		return retVal;
	}	

	public int insertRegisterAttrib(RegisterAttrib entity) {
		return super.insertEntity(entity);
	}

	public boolean updateRegisterAttrib(RegisterAttrib entity) {
		return super.updateEntity(entity);
	}	

	/**
	 * True only if exactly one row with this id was deleted.
	 */
	public boolean deleteRegisterAttrib (int registerAttribId){
		return super.deleteEntity(registerAttribId);
	}

	public static void UpgradeDatabase(SQLiteDatabase database, int _oldVersion, int _newVersion) 
	{

	}


}
