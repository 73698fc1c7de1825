/*
 * Creates the cl_sort code-list table when the database is first created and loads it from the
 * partner-sorts raw resource, one semicolon-separated row per line after the header. upgrade does
 * nothing, so the rows stay as they were first loaded.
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

public class CodeListPartnerSort implements ICodeList {

	public static final String CODE = "cl_sort";	
	
	@Override
	public void create(Context _contex, SQLiteDatabase database) {

		CodeLisItemStorage storage = new CodeLisItemStorage(CODE, database);
		database.execSQL(storage.getCreateSql());

        InputStream raw = _contex.getResources().openRawResource(R.raw.cl_partnersorts);
    	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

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
		CodeListItem cl;

		boolean isHeader = true;

		for(String line:lines){
            
			if (isHeader){
				isHeader = false;
				continue;
			};
			
			items = line.split(";");
			
			cl = new CodeListItem();			

			// Columns are id;code;name;language;position. SosModel reads the name of code id 1 as
			// the sort name it pairs with sort code Distance_asc.
			cl.setCodeId(Integer.parseInt(items[0]));
			cl.setCode(items[1]);
			cl.setName(items[2]);
			cl.setLanguage(items[3]);
			cl.setPosition(Integer.parseInt(items[4]));
				
			storage.insertCodeList(cl);								
		
		}
	}
	
	/**
	 * Left empty, so a database upgrade never reloads this table.
	 */
	@Override
	public void upgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
	}
}
