/*
 * Creates the cl_catalog code-list table and fills it from a semicolon-separated raw resource, one
 * row per line after a header line. create builds the table and loads it. upgrade empties the
 * table and loads the same resource again, so after either step the rows match the resource
 * bundled with the app.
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

public class CodeListCategory implements ICodeList {	

	public static final String CODE = "cl_catalog";	
	
	@Override
	public void create(Context _contex, SQLiteDatabase database) {

		CodeLisItemStorage storage = new CodeLisItemStorage(CODE, database);
		database.execSQL(storage.getCreateSql());	
		
		loadData(_contex, database);
	}
	
	private void loadData(Context _contex, SQLiteDatabase database){
		
		CodeLisItemStorage storage = new CodeLisItemStorage(CODE, database);
		
        InputStream raw = _contex.getResources().openRawResource(R.raw.cl_categories);
    	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		CodeListItem cl;
    	
    	// Reads the whole resource byte by byte; on an IOException the stack trace is printed and
    	// parsing goes on with whatever bytes were already buffered.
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
    		
		// Bytes are decoded with the platform default charset. Carriage returns are removed so
		// that CRLF and LF files split the same way, and split drops trailing empty lines.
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

			// Columns are id;name;refId;language;position, so a row 7;X;2;L;3 gives codeId 7,
			// codeRefId 2 and position 3. A row with too few fields or a non-numeric number throws
			// and stops the load.
			cl.setCodeId(Integer.parseInt(items[0]));
			cl.setName(items[1]);
			cl.setCodeRefId(Integer.parseInt(items[2]));
			cl.setLanguage(items[3]);
			cl.setPosition(Integer.parseInt(items[4]));
				
			storage.insertCodeList(cl);								
		
		}					
	}
	
	
	@Override
	public void upgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
		
		CodeListStorageGen<CodeListItem> cl = new CodeListStorageGen<CodeListItem>(CODE, database);
		cl.deleteAllItems();
		
		loadData(context, database);
	}
}
