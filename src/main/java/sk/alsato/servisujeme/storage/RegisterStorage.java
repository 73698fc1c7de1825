/*
 * Public repository for Register records built on the inherited RegisterStorageGen methods. It
 * adds a lookup by RegisterId that returns null on a miss instead of throwing.
 */
package sk.alsato.servisujeme.storage;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import sk.alsato.servisujeme.entity.Register;

public class RegisterStorage extends RegisterStorageGen {
	
	public RegisterStorage() {
		
	}


	public Register getRegisterByregisterFavId(int registerIdKey) {
		Register result = super.getEntityByPartnerFavouriteId (registerIdKey);
		return  result;
	}
	
	/**
	 * Builds a filter such as "RegisterId=42" for id 42. It returns the first match, or null when
	 * the list is empty.
	 */
	public Register getRegisterByRegisterId(long registerId) {
		ArrayList<Register> retVal = super.getEntities("RegisterId=" + registerId, "");
		return retVal.size() > 0 ? retVal.get(0) : null;
	}	

	/**
	 * The filter and orderBy strings are passed through unchanged to the inherited getEntities.
	 */
	public ArrayList<Register> getRegisters (String filter, String orderBy) {
		ArrayList<Register> retVal = super.getEntities (filter, orderBy);
		return retVal;
	}	

	public ArrayList<Register> getRegisters (String filter) {
		ArrayList<Register> retVal = super.getEntities(filter, null);
		return retVal;
	}	

	public int insertRegister(Register entity) {
		return super.insertEntity(entity);
	}

	public boolean updateRegister(Register entity) {
		return super.updateEntity(entity);
	}	

	public boolean deleteRegister (int registerIdKey){
		return super.deleteEntity(registerIdKey);
	}

	public static void UpgradeDatabase(SQLiteDatabase database, int _oldVersion, int _newVersion) 
	{

	}


}
