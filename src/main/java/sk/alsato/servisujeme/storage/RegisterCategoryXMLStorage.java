/*
 * Builds RegisterCategory objects from a JSON array, one per element. Each object's keys are
 * matched case-insensitively to six field names, and the values are copied through the setters.
 */
package sk.alsato.servisujeme.storage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sk.alsato.servisujeme.entity.RegisterCategory;

public class RegisterCategoryXMLStorage {
	
	/**
	 * Any element that is not a JSON object throws JSONException and stops the loop, so no partial
	 * list is returned.
	 */
	static public ArrayList<RegisterCategory> GetRegisterCategoriesFromResponse(JSONArray items) throws JSONException {
		ArrayList<RegisterCategory> retVal = new ArrayList<RegisterCategory>();
		for (int i = 0; i < items.length(); i++) {
			RegisterCategory item = decodeRegisterCategoryJSON (items.getJSONObject(i));
			if (item != null) 
				retVal.add(item);
		}
		return retVal;
	}	
	
	
    /**
     * Keys not listed are ignored, and fields whose keys are absent keep their defaults.
     */
    static public RegisterCategory decodeRegisterCategoryJSON (JSONObject jItem) {
        RegisterCategory item = new RegisterCategory();
        String name = null;
        
        JSONArray names = jItem.names();
        int length = names.length();
        for (int i = 0; i < length; i++) {
            name = names.optString(i);      
            if (name != null) {
				if (name.equalsIgnoreCase("RegisterCategoryId")) {
	                    item.setRegisterCategoryId(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("RegisterId")) {
	                    item.setRegisterId(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("CategoryId")) {
	                    item.setCategoryId(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("CatalogId")) {
	                    item.setCatalogId(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("Category")) {
	                    item.setCategory(jItem.optString(name));
				}
				else if (name.equalsIgnoreCase("Catalog")) {
	                    item.setCatalog(jItem.optString(name));
				}
			}
        }
        
        return item;
    }

}
