/*
 * Turns a JSON array of objects into PartnerBrand instances. Each object's keys are matched
 * case-insensitively against the four field names, and the value is copied through the matching
 * setter.
 */
package sk.alsato.servisujeme.storage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sk.alsato.servisujeme.entity.PartnerBrand;

public class PartnerBrandXMLStorage {

	/**
	 * Throws JSONException if any element is not a JSON object, so one bad element aborts the
	 * whole list.
	 */
	static public ArrayList<PartnerBrand> GetPartnerBrandsFromResponse(JSONArray items) throws JSONException {
		ArrayList<PartnerBrand> retVal = new ArrayList<PartnerBrand>();
		for (int i = 0; i < items.length(); i++) {
			PartnerBrand item = decodePartnerBrandJSON (items.getJSONObject(i));
			if (item != null) 
				retVal.add(item);
		}
		return retVal;
	}	
	

    /**
     * Keys not named here are ignored, and missing keys leave their fields at the defaults. optInt
     * yields 0 for a value it cannot read as a number, e.g. "BrandId":"x" sets BrandId to 0.
     */
    static public PartnerBrand decodePartnerBrandJSON (JSONObject jItem) {
        PartnerBrand item = new PartnerBrand();
        String name = null;
        
        JSONArray names = jItem.names();
        int length = names.length();
        for (int i = 0; i < length; i++) {
            name = names.optString(i);      
            if (name != null) {
				if (name.equalsIgnoreCase("PartnerBrandId")) {
	                    item.setPartnerBrandId(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("RegisterId")) {
	                    item.setRegisterId(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("BrandId")) {
	                    item.setBrandId(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("BrandName")) {
	                    item.setBrandName(jItem.optString(name));
				}
			}
        }
        
        return item;
    }

}
