/*
 * Repository for the PartnerBrandFavourites rows that exposes the protected CRUD of its base class
 * under public names. Each call opens the shared database helper itself and closes it again only
 * if it was closed before the call. Lookups by key throw on a miss, while the filter-based lookups
 * return an empty list or null instead.
 */
package sk.alsato.servisujeme.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import sk.alsato.servisujeme.entity.PartnerBrand;

public class PartnerBrandStorage extends PartnerBrandStorageGen {

	/**
	 * Throws SQLException rather than returning null when no row has this key.
	 */
	public PartnerBrand getPartnerBrandBypartnerBrandId(int partnerBrandId) {
		PartnerBrand result = super.getEntityByPartnerBrandId (partnerBrandId);
		return  result;
	}

	/**
	 * The filter is a raw SQL WHERE clause without the keyword, e.g. "BrandId = 7", and null
	 * selects every row.
	 */
	public ArrayList<PartnerBrand> getPartnerBrands (String filter, String orderBy) {
		ArrayList<PartnerBrand> retVal = super.getEntities (filter, orderBy);
		return retVal;
	}	

	public ArrayList<PartnerBrand> getPartnerBrands (String filter) {
		ArrayList<PartnerBrand> retVal = super.getEntities(filter, null);
		return retVal;
	}

	/**
	 * Returns only the first row of the filtered result, or null when nothing matches; without an
	 * order the row chosen is whatever SQLite yields first.
	 */
	public PartnerBrand getPartnerBrand (String filter) {
		ArrayList<PartnerBrand> retVal = super.getEntities(filter, null);
		return retVal.size() > 0 ? retVal.get(0) : null;
	}

	public int insertPartnerBrand(PartnerBrand entity) {
		return super.insertEntity(entity);
	}
	
	@Override
	protected void afterFillEntity(Cursor cursor, PartnerBrand result) {
		super.afterFillEntity(cursor, result);
	}

	public boolean updatePartnerBrand(PartnerBrand entity) {
		return super.updateEntity(entity);
	}	

	public boolean deletePartnerBrand (int partnerBrandId){
		return super.deleteEntity(partnerBrandId);
	}
	
	public static void UpgradeDatabase(SQLiteDatabase database, int _oldVersion, int _newVersion) 
	{

	}
}
