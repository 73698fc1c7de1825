/*
 * Creates the cl_countries code-list table and fills it from a raw semicolon-separated resource,
 * skipping the first line as a header. The rows have no language column, so each country is stored
 * with the language "-". upgrade reloads the table only when the database moves up from version 1.
 */
package sk.alsato.servisujeme.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import sk.welvilor.common.codelist.CodeLisItemStorage;
import sk.welvilor.common.codelist.CodeListItem;
import sk.welvilor.common.codelist.CodeListStorageGen;
import sk.welvilor.common.codelist.ICodeList;
import sk.alsato.servisujeme.R;

public class CodeListCountries implements ICodeList {	

	public static final String CODE = "cl_countries";	
	
	@Override
	public void create(Context _contex, SQLiteDatabase database) {

		CodeLisItemStorage storage = new CodeLisItemStorage(CODE, database);
		database.execSQL(storage.getCreateSql());	
		
		loadData(_contex, database);
	}
	
	private void loadData(Context _contex, SQLiteDatabase database){
		
		CodeLisItemStorage storage = new CodeLisItemStorage(CODE, database);
		
        InputStream raw = _contex.getResources().openRawResource(R.raw.cl_countries);
    	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		CodeListItem cl;
    	
    	// On a read error the stack trace is printed and parsing goes on with the bytes already
    	// buffered.
    	try{
    		int i = raw.read();
    		while(i != -1){
    			byteArrayOutputStream.write(i);        			 
    			i = raw.read();
    		}
    		raw.close();
    	}catch(IOException ex){
    		ex.printStackTrace();
    	}
    		
		String[] lines = byteArrayOutputStream.toString().replace("\r","").split("\n");	
		boolean isHeader = true;
		
		String[] items; 
		
		for(String line:lines){
            
			if (isHeader){
				isHeader = false;
				continue;
			};
			
			items = line.split(";");
			
			cl = new CodeListItem();			

			// Columns are id;code;name;position, so a row 3;C;N;5 stores codeId 3, code C, name N
			// and position 5. Too few fields or a non-numeric id throws.
			cl.setCodeId(Integer.parseInt(items[0]));
			cl.setCode(items[1]);
			cl.setName(items[2]);
			// The same "-" is stored for every country, whatever the app language is.
			cl.setLanguage("-");
			cl.setPosition(Integer.parseInt(items[3]));
				
			storage.insertCodeList(cl);								
		
		}			
	}

	
	@Override
	public void upgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
		
		// DbAdapterHelper calls this when the old version is below 2, and this guard checks again.
		// From any other old version the existing rows are kept.
		if (oldVersion == 1 && newVersion > 1){
			CodeListStorageGen<CodeListItem> cl = new CodeListStorageGen<CodeListItem>(CODE, database);
			cl.deleteAllItems();			
			loadData(context, database);
		}		
	}
}
