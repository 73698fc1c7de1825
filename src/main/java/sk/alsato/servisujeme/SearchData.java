/*
 * Holds the current search state as static fields shared across the app: catalog, brand, a
 * country/region/district/city location, free text, sort choice and attribute flags. The clear
 * methods reset groups of these fields, clearFilter with full also clears the text and reloads the
 * default sort, and getSubtitleText turns the most specific selected location into a display
 * string.
 */
package sk.alsato.servisujeme;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Locale;

import sk.welvilor.common.codelist.CodeListItem;
import sk.welvilor.common.codelist.CodeListStorageGen;
import sk.alsato.servisujeme.storage.DbAdapterHelper;

public class SearchData {
	public static int CategoryId = 0;
	public static int BrandId = 0;
	public static String BrandText;
	public static int CatalogId = 0;
	public static String CatalogName;

	public static int CountryId = 0;
	public static int RegionId = 0;
	public static int DistrictId = 0;
	public static int CityId = 0;
	public static String CountryName;
	public static String RegionName;
	public static String DistrictName;
	public static String CityName;

	public static String SearchText;
	public static boolean IsAuthorized = false;

	public static String SortCode;
	public static String SortName;
	/**
	 * Starts null; clearAttributes or clearFilter must create it before AddAttribute is called,
	 * while HasAttribute copes with null.
	 */
	public static HashMap<String, String > attribs;

	public static void clearCatalog() {
		CatalogId = 0;
		CategoryId = 0;
		CatalogName = "";		
	}
	
	public static void clearAttributes() {
		attribs = new HashMap<String, String>();
	}
	
	public static void clearSort() {
		// During the splash screen the sort is left untouched.
		if (AppData.IsSplashScreen) return;
		DbAdapterHelper dbHelper = DbAdapterHelper.INSTANCE;
		if (dbHelper != null) {
			// Remembers whether the database was already open, so it is closed afterwards only if
			// this method opened it.
			boolean wasOpen = dbHelper.isOpen(); 
			SQLiteDatabase db = dbHelper.open();
			CodeListStorageGen<CodeListItem> sortStorage = new CodeListStorageGen<CodeListItem>("cl_sort", db);		
			// The default sort is the code-list item with code id -1 in the current language.
			CodeListItem item = sortStorage.getCodeListByCodeId(-1, AppData.Language);
			SortCode = item.getCode();
			SortName = item.getName();
			if(!wasOpen) dbHelper.close();
		} else {
			SortCode = "servisujeme";
			SortName = "Relevancie";
		}
	}
	
	public static void clearFilter(boolean full) {
		IsAuthorized = false;
		CountryId = 0;
		RegionId = 0;
		DistrictId = 0;
		CityId = 0;

		CountryName = "";
		RegionName = "";
		DistrictName = "";
		CityName = "";
		BrandText = "";
		BrandId = 0;
		attribs = new HashMap<String, String>();
		if(full) {
			SearchText = "";
			clearSort();
		}
	}
	
	public static boolean HasAttribute(String key){
		if(attribs != null) {
			return attribs.containsKey(key);
		} else {
			return false;
		}
	}

	/**
	 * Only flagged keys are stored, each with value "1"; a false flag or an existing key leaves
	 * the map unchanged.
	 */
	public static void AddAttribute(String key, boolean include) {
		if(include) {
			if(!attribs.containsKey(key)) {
				attribs.put(key, "1");
			}
		}
	}
	
	public static String getSubtitleText(Resources res) {
		String retVal = "";		    
	    // Checks run from most to least specific, so a set city wins over district, region and
	    // country; e.g. CityId 0 and DistrictId 7 gives the lowercased District label followed by
	    // DistrictName.
	    if(CityId > 0) {
	    	retVal = CityName;
	    } else if(DistrictId > 0) {  
	    	retVal = String.format("%s %s", res.getString(R.string.District).toLowerCase(Locale.getDefault()), DistrictName); 
	    }  else if(RegionId > 0) {         
	    	retVal = String.format("%s %s", RegionName, res.getString(R.string.Region).toLowerCase(Locale.getDefault()));
	    } else if(CountryId > 0) {
	    	retVal = CountryName;
	    } else {
	    	retVal = res.getString(R.string.PartnerList_TitleCityAll).toLowerCase(Locale.getDefault());
	    }
	    return retVal;
	}

	
}
