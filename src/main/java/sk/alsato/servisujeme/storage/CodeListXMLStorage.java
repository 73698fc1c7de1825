/*
 * Turns a web-service response into code-list items. The response is parsed as a document, and the
 * first node named by resultName holds a JSON object in the text of its first child. That object's
 * state, count and CodeLists keys are read. decodeCodeListItemJSON maps each CodeLists entry onto
 * a CodeListItem, matching key names case-insensitively.
 */
package sk.alsato.servisujeme.storage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

import sk.welvilor.common.codelist.CodeListItem;
import sk.welvilor.common.http.SoapReader;

public class CodeListXMLStorage {
	/**
	 * These fields are set by GetCodeListItemsFromResponseJSON only when the response contains the
	 * matching key. Otherwise they keep their earlier value, which starts at -1 and 0.
	 */
	public int resultState = -1;
	public int resultCount = 0;
	
	public CodeListXMLStorage()
	{
		
	}
	
	public ArrayList<CodeListItem> GetCodeListItemsFromResponseJSON(String result,String resultName) throws Exception
	{
		ArrayList<CodeListItem> retVal = new ArrayList<CodeListItem>();
		
		NodeList nodes = SoapReader.getDocumentNodes(result, resultName);		
    	// With no matching node the method returns an empty list and leaves state and count
    	// unchanged.
    	if(nodes.getLength() > 0)  
    		{
    	
    			NodeList n = nodes.item(0).getChildNodes();
    	
		        // The node's first child must carry the JSON text; invalid JSON throws a
		        // JSONException to the caller.
		        JSONObject mainObject = new JSONObject(n.item(0).getTextContent());
	
		        String name;
	        
		        JSONArray names = mainObject.names();
    		
		        for (int ji = 0; ji < names.length(); ++ji) 
		        {
		        
		        	name = names.optString(ji); // Here's your key
		        
		        	if (name != null) {
		        		if (name.equalsIgnoreCase("state"))  {
		        			resultState = mainObject.optInt(name);			        			
		        		}
		        		else if (name.equalsIgnoreCase("count")) {
		        			resultCount = mainObject.optInt(name);
		        		}
		        		else if (name.equalsIgnoreCase("CodeLists")) {
			        		JSONArray items = mainObject.getJSONArray(name);
			
			        		CodeListItem item;
			
			        		// Entries are appended in array order.
			        		for (int i = 0; i < items.length(); ++i) {
			        			item = decodeCodeListItemJSON(items.getJSONObject(i));
			        			if (item != null)
			            			retVal.add(item);
			            	}
		        		}
		        	}
	            }	
		    }       			

		return retVal;		
	}
	/**
	 * Keys missing from the object leave the item's default values in place.
	 */
	public static CodeListItem decodeCodeListItemJSON(JSONObject jItem) 
	{
		CodeListItem item = new CodeListItem();
        
        String name;
        
        JSONArray names = jItem.names();
		
        for (int i = 0; i < names.length(); ++i) {
            
        	name = names.optString(i); // Here's your key
        
        	
            if (name != null) {
                // Keys not listed here are ignored. Code and Text1 both write the code field, so
                // when both are present the key visited later wins. ImageUrl is stored in the type
                // field.
                if (name.equalsIgnoreCase("CodeId"))
                	item.setCodeId(jItem.optInt(name));
                else if (name.equalsIgnoreCase("RefId"))
                	item.setCodeRefId(jItem.optInt(name));
                else if (name.equalsIgnoreCase("Code"))
                	item.setCode(jItem.optString(name));
                else if (name.equalsIgnoreCase("Name"))
                	item.setName(jItem.optString(name));
                else if (name.equalsIgnoreCase("Position"))
                	item.setPosition(jItem.optInt(name));
                else if (name.equalsIgnoreCase("Text1"))
                	item.setCode(jItem.optString(name));
                else if (name.equalsIgnoreCase("ImageUrl"))
                	item.setType(jItem.optString(name));
                else if (name.equalsIgnoreCase("Language"))
                	item.setLanguage(jItem.optString(name));
            }
        }

        return item;
		
	}

}
