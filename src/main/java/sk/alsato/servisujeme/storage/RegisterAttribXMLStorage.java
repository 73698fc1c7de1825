/*
 * Converts JSON arrays from a response into RegisterAttrib objects. Each object's keys are
 * compared case-insensitively with the known field names, and matched values go through the entity
 * setters.
 */
package sk.alsato.servisujeme.storage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sk.alsato.servisujeme.entity.RegisterAttrib;

public class RegisterAttribXMLStorage {
	
	/**
	 * getJSONObject throws JSONException on a non-object element, which aborts the whole
	 * conversion.
	 */
	static public ArrayList<RegisterAttrib> GetRegisterAttribsFromResponse(JSONArray items) throws JSONException {
		ArrayList<RegisterAttrib> retVal = new ArrayList<RegisterAttrib>();
		for (int i = 0; i < items.length(); i++) {
			RegisterAttrib item = decodeRegisterAttribJSON (items.getJSONObject(i));
			if (item != null) 
				retVal.add(item);
		}
		return retVal;
	}	
	

    /**
     * Unrecognised keys are skipped, and absent keys leave fields at their defaults.
     */
    static public RegisterAttrib decodeRegisterAttribJSON (JSONObject jItem) {
        RegisterAttrib item = new RegisterAttrib();
        String name = null;
        
        JSONArray names = jItem.names();
        int length = names.length();
        for (int i = 0; i < length; i++) {
            name = names.optString(i);      
            if (name != null) {
				if (name.equalsIgnoreCase("RegisterAttribId")) {
	                    item.setRegisterAttribId(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("Registerid")) {
	                    item.setRegisterid(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("AttribId")) {
                    // A value that cannot be read as a number gives 0, e.g. "AttribId":null sets
                    // 0.
                    item.setAttribId(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("SectionId")) {
                    item.setSectionId(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("CategoryId")) {
                    item.setCategoryId(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("SectionName")) {
                    // optString turns non-string values into text, so a number 5 is stored as "5".
                    item.setSectionName(jItem.optString(name));
				}
				else if (name.equalsIgnoreCase("AttribName")) {
                    item.setAttribName(jItem.optString(name));
				}

			}
        }
        
        return item;
    }

}
