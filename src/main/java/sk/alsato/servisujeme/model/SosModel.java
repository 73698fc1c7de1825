/*
 * Shows a list of phone numbers for one chosen country and lets the user dial any of them. init
 * looks up the views and seeds the country label with code id 1. onResume calls loadItems, which
 * reads the numbers linked to the country id held in the label's tag and inflates one row per
 * number. Clicks on the country panel and the location button go through executeAction. Picking a
 * country in the dialog rewrites the label and its tag and reloads the list. The tag is the state
 * these steps share, so init must run before onResume.
 */
package sk.alsato.servisujeme.model;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import sk.welvilor.common.ModelBase;
import sk.welvilor.common.codelist.CodeListHelper;
import sk.welvilor.common.codelist.CodeListItem;
import sk.welvilor.common.codelist.CodeListStorageGen;
import sk.welvilor.common.codelist.CodeListValueSelectedListener;
import sk.alsato.servisujeme.AppData;
import sk.alsato.servisujeme.DrawerMenuHelper;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.SearchData;
import sk.alsato.servisujeme.controller.CodeListDialogCustom;
import sk.alsato.servisujeme.entity.SosNumber;
import sk.alsato.servisujeme.storage.CodeListCountries;
import sk.alsato.servisujeme.storage.CodeListPartnerSort;
import sk.alsato.servisujeme.storage.CodeListSosNumbers;
import sk.alsato.servisujeme.storage.DbAdapterHelper;

public class SosModel extends ModelBase {
	
	public RelativeLayout sosCountryPanel;
	public TextView sosCountry;
	public LinearLayout sosNumbers;
	public RelativeLayout sosMyLocationBtn;
	
	public SosModel(Activity activity) {
		super(activity);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		initControls();	
		initActions();		 
	}

	private void initActions() {

		// The tag holds the country code id as an Integer; loadItems casts it back to int, so it
		// has to be set before the first onResume.
		sosCountry.setTag(1);
		sosCountry.setText(CodeListHelper.getName(CodeListCountries.CODE, DbAdapterHelper.INSTANCE, 1, AppData.Language));		
	}

	private void initControls() {
		sosCountryPanel = (RelativeLayout) modelActivity.findViewById(R.id.sos_country_panel);
		sosCountry = (TextView) modelActivity.findViewById(R.id.sos_country);
		
		sosNumbers = (LinearLayout) modelActivity.findViewById(R.id.sos_numbers);		
		sosMyLocationBtn = (RelativeLayout) modelActivity.findViewById(R.id.sos_my_location_btn);
		// Both views share one listener that forwards their view id to executeAction, where the
		// action is chosen.
		sosMyLocationBtn.setOnClickListener(onClick);
		sosCountryPanel.setOnClickListener(onClick);
		
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {		
	}
	
	private OnClickListener onClick = new OnClickListener(){
		@Override
		public void onClick(View v) {
			executeAction(v.getId(), null);		
		}
	};

	public void onResume() {
		loadItems();
	}
	
	private void showFilterCountry(){	

		ArrayList<CodeListItem> clItems = CodeListHelper.getItems(CodeListCountries.CODE, DbAdapterHelper.INSTANCE, AppData.Language);
		
		CodeListDialogCustom dialog = new CodeListDialogCustom();
		dialog.CodeListCode = CodeListCountries.CODE;
		dialog.Items = clItems;
		dialog.TitleResId = R.string.Search_CountryTitle;
		dialog.AddAllItems = false;

		
		// Runs after the user picks a country.
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
			
			@Override
			public void onValueSelected(String codeListCode,
					ArrayList<CodeListItem> selectedItems) {
								
				
				// Only the first selected item is used; the listener expects the list to hold at
				// least one item.
				CodeListItem item = selectedItems.get(0);
				
				sosCountry.setText(item.getName());
				// The tag must be updated before loadItems, which reads the country id from it.
				sosCountry.setTag(item.getCodeId());
				loadItems();
			}
		});
				
		dialog.showDialog(modelActivity);
	}
	
	private void loadItems(){
		ArrayList<SosNumber> items = new ArrayList<SosNumber>();	
		
		// Create does nothing when the singleton already exists, so this only guarantees that
		// INSTANCE is set before it is used below.
		DbAdapterHelper.Create(modelActivity);	
		
		// Remembering the earlier state lets the method close the connection afterwards only if it
		// opened it itself, leaving a connection opened elsewhere untouched.
		boolean isOpen = DbAdapterHelper.INSTANCE.isOpen();
		SQLiteDatabase db = DbAdapterHelper.INSTANCE.open();
		
		CodeListStorageGen<CodeListItem> storage = new CodeListStorageGen<CodeListItem>(CodeListSosNumbers.CODE, db);
		int countryid = (int)sosCountry.getTag();	
		
		// Selects number rows whose codeRefId equals the country id, in the current language,
		// ordered by position; for example, country id 1 gives the filter codeRefId=1.
		ArrayList<CodeListItem> clItems = storage.getCodeLists("codeRefId=" + countryid, AppData.Language, "position");		
		
		if (!isOpen) DbAdapterHelper.INSTANCE.close();
		
		for (CodeListItem item : clItems) {
			SosNumber num = new SosNumber();
			num.setNumber(item.getCode());
			num.setName(item.getName());
			items.add(num);
		}
		
		
		LayoutInflater inflanter = modelActivity.getLayoutInflater();
	
		// Old rows are removed first, so a country change replaces the list instead of appending
		// to it.
		sosNumbers.removeAllViews();
		for (SosNumber item: items) {

			View v = inflanter.inflate(R.layout.item_sos, null);	
			bindSosNumber(item, v);				
			sosNumbers.addView(v);	
			// Each row carries its SosNumber as tag, set in bindSosNumber, which callSosNumber
			// reads back.
			v.setOnClickListener(callSosNumber);
			
		}
		
	}
	
	private void bindSosNumber(SosNumber item, View view)
	{
		view.setTag(item);
		TextView sosItemName = (TextView)view.findViewById(R.id.sos_item_name);
		TextView sosItemNumber = (TextView)view.findViewById(R.id.sos_item_number);
		
		sosItemName.setText(item.getName());
		sosItemNumber.setText(item.getNumber());
	}
	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in; the user still has to start the
	 * call.
	 */
	OnClickListener callSosNumber = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SosNumber item = (SosNumber)v.getTag();
			
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:" + item.getNumber()));
			modelActivity.startActivity(callIntent);		
		}
	};
	
	/**
	 * Receives the view ids forwarded by onClick and any id passed by other callers; unknown ids
	 * fall through to the default case and do nothing.
	 */
	@Override
	public void executeAction(int actionId, Object data) {
		
		switch (actionId) {
		case R.id.sos_country_panel:
			showFilterCountry();
			break;
		case R.id.sos_my_location_btn:
			DrawerMenuHelper.addFragment("MY_LOCATION", modelActivity.getResources(), false, null);
			break;
		case R.id.sos_menu_serach:
			// Search state is reset before category 2, all catalogs (-1) and the Distance_asc sort
			// are preset, and then the register list is opened.
			SearchData.clearCatalog();
			SearchData.clearFilter(true);	

			SearchData.CategoryId = 2;
			SearchData.CatalogId = -1;
			SearchData.CatalogName = modelActivity.getResources().getString(R.string.Menu_ServicesAll);
			SearchData.SortCode = "Distance_asc";
			SearchData.SortName = CodeListHelper.getName(CodeListPartnerSort.CODE, DbAdapterHelper.INSTANCE, 1, AppData.Language);			
			DrawerMenuHelper.addFragment("REGISTER_LIST_-1", modelActivity.getResources(), true, null);				
			
			break;
		default:
			break;
		}		
	}
}
