/*
 * Creates the cl_sosnumbers table when the database is first created and fills it from a raw
 * semicolon-separated resource whose first line is skipped as a header. Each row ties a phone
 * number to a country through codeRefId, and SosModel filters on that column when it lists the
 * numbers.
 */
package sk.alsato.servisujeme.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import sk.welvilor.common.codelist.CodeLisItemStorage;
import sk.welvilor.common.codelist.CodeListItem;
import sk.welvilor.common.codelist.ICodeList;
import sk.alsato.servisujeme.R;

public class CodeListSosNumbers implements ICodeList {	

	public static final String CODE = "cl_sosnumbers";	
	
	@Override
	public void create(Context _contex, SQLiteDatabase database) {

		CodeLisItemStorage storage = new CodeLisItemStorage(CODE, database);
		database.execSQL(storage.getCreateSql());

        InputStream raw = _contex.getResources().openRawResource(R.raw.cl_sosnumbers);
    	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		CodeListItem cl;
    	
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
        String[] items;

		boolean isHeader = true;

		for(String line:lines){
            
			if (isHeader){
				isHeader = false;
				continue;
			};
			
			items = line.split(";");
			
			cl = new CodeListItem();			

			// Columns are id;number;name;countryId;language;position. The number goes into code,
			// which SosModel dials, and countryId goes into codeRefId.
			cl.setCodeId(Integer.parseInt(items[0]));
			cl.setCode(items[1]);
			cl.setName(items[2]);
			cl.setCodeRefId(Integer.parseInt(items[3]));
			cl.setLanguage(items[4]);
			cl.setPosition(Integer.parseInt(items[5]));
				
			storage.insertCodeList(cl);								
		
		}		
	}
	
	/**
	 * No-op, so changes to the resource reach only databases that are created afresh.
	 */
	@Override
	public void upgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
	}
}
