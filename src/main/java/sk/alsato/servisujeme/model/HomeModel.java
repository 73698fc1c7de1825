/*
 * Sets up the home screen's shortcut buttons and turns each tap into a navigation step. All
 * buttons share one click listener that passes the view id to executeAction. executeAction clears
 * the shared search state in SearchData, sets a category and catalog for that shortcut, and asks
 * DrawerMenuHelper to add a fragment identified by a tag string. Catalog names come either from
 * the cl_catalog code list in the database for fixed catalog ids or from string resources for the
 * "all" entries. The screen keeps no state of its own, so saving and restoring state do nothing.
 */
package sk.alsato.servisujeme.model;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import sk.welvilor.common.ModelBase;
import sk.welvilor.common.codelist.CodeListHelper;
import sk.alsato.servisujeme.AppData;
import sk.alsato.servisujeme.DrawerMenuHelper;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.SearchData;
import sk.alsato.servisujeme.storage.DbAdapterHelper;

public class HomeModel extends ModelBase
	{
	public ImageButton homeBtnAllservices;
	public Button homeBtnAutoservices;
	public Button homeOdtahovka;
	public Button homeBtnPneu;
	public ImageButton homeBtnSos;
	public ImageButton homeBtnWash;
	public ImageButton homeBtnFavourite;
	public ImageButton homeBtnShop;
	
	/**
	 * This one listener serves all eight buttons. An id that the switch in executeAction does not
	 * list does nothing.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener()
		{

		@Override
		public void onClick(View v)
			{
			executeAction(v.getId(), null);
			}
		};


	public HomeModel(Activity activity)
		{
		super(activity);
		}

	@Override
	public void init(Bundle extras)
		{
		// initActions is empty; all click wiring happens in initControls.
		initControls();
		initActions();
		}

	private void initActions()
		{
		}

	private void initControls()
		{
		// Each cast must match the widget type in the layout: three of these views are Buttons and
		// the rest are ImageButtons.
		homeBtnAllservices=(ImageButton)modelActivity.findViewById(R.id.home_btn_allservices);
		homeBtnAutoservices=(Button)modelActivity.findViewById(R.id.home_btn_autoservices);
		homeOdtahovka=(Button)modelActivity.findViewById(R.id.home_odtahovka);
		homeBtnPneu=(Button)modelActivity.findViewById(R.id.home_btn_pneu);
		homeBtnSos=(ImageButton)modelActivity.findViewById(R.id.home_btn_sos);
		homeBtnWash=(ImageButton)modelActivity.findViewById(R.id.home_btn_wash);	
		homeBtnShop=(ImageButton)modelActivity.findViewById(R.id.home_btn_shop);	
		homeBtnFavourite=(ImageButton)modelActivity.findViewById(R.id.home_btn_favourite);

		
		homeBtnAllservices.setOnClickListener(clickListener);
		homeBtnAutoservices.setOnClickListener(clickListener);
		homeOdtahovka.setOnClickListener(clickListener);
		homeBtnPneu.setOnClickListener(clickListener);
		homeBtnSos.setOnClickListener(clickListener);
		homeBtnWash.setOnClickListener(clickListener);
		homeBtnFavourite.setOnClickListener(clickListener);
		homeBtnShop.setOnClickListener(clickListener);
		}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
		{
		}

	@Override
	public void onSaveInstanceState(Bundle outState)
		{
		}

	@Override
	public void executeAction(int actionId, Object data)
		{
		switch (actionId)
			{
		case R.id.home_btn_allservices:
			// Clearing comes first, so the CategoryId, CatalogId and CatalogName set below are the
			// values left in SearchData when the fragment is added.
			SearchData.clearCatalog();
			SearchData.clearFilter(true);
			SearchData.CategoryId=2;
			// Every list shortcut builds its fragment tag as "REGISTER_LIST_" plus its CatalogId,
			// so here -1 gives "REGISTER_LIST_-1".
			SearchData.CatalogId=-1;
			SearchData.CatalogName=modelActivity.getResources().getString(R.string.Menu_ServicesAll);
			DrawerMenuHelper.addFragment("REGISTER_LIST_-1",modelActivity.getResources(),false, null);
			break;
		case R.id.home_odtahovka:
			SearchData.clearFilter(true);
			SearchData.clearCatalog();
			SearchData.CategoryId=2;
			SearchData.CatalogId=4; //odtahovka
			// Looks up the display name of catalog 4 in category 2 for the current
			// AppData.Language.
			SearchData.CatalogName=CodeListHelper.getName("cl_catalog", DbAdapterHelper.INSTANCE, SearchData.CatalogId, SearchData.CategoryId, AppData.Language);
			// The menu is rebuilt with the previous selection only while the catalog section is
			// collapsed; after the flag is set, later taps skip this step.
			if(!DrawerMenuHelper.isCatalogsExpanded){
				DrawerMenuHelper.isCatalogsExpanded=true;
				DrawerMenuHelper.initMenu(false,false,DrawerMenuHelper.prevSelectedItem,modelActivity.getResources());
			}
			DrawerMenuHelper.addFragment("REGISTER_LIST_4",modelActivity.getResources(),false, null);
			break;
		// Unlike the other catalog shortcuts, this case does not call clearCatalog. It only
		// overwrites CategoryId, CatalogId and CatalogName.
		case R.id.home_btn_autoservices:
			SearchData.clearFilter(true);
			SearchData.CategoryId=2;
			SearchData.CatalogId=1;
			SearchData.CatalogName=CodeListHelper.getName("cl_catalog", DbAdapterHelper.INSTANCE, SearchData.CatalogId, SearchData.CategoryId, AppData.Language);
			if(!DrawerMenuHelper.isCatalogsExpanded){
				DrawerMenuHelper.isCatalogsExpanded=true;
				DrawerMenuHelper.initMenu(false,false,DrawerMenuHelper.prevSelectedItem,modelActivity.getResources());
			}
			DrawerMenuHelper.addFragment("REGISTER_LIST_1",modelActivity.getResources(),false, null);
			break;
		case R.id.home_btn_pneu:
			SearchData.clearFilter(true);
			SearchData.clearCatalog();
			SearchData.CategoryId=2;
			SearchData.CatalogId=2;
			SearchData.CatalogName=CodeListHelper.getName("cl_catalog", DbAdapterHelper.INSTANCE, SearchData.CatalogId, SearchData.CategoryId, AppData.Language);
			if(!DrawerMenuHelper.isCatalogsExpanded){
				DrawerMenuHelper.isCatalogsExpanded=true;
				DrawerMenuHelper.initMenu(false,false,DrawerMenuHelper.prevSelectedItem,modelActivity.getResources());
			}
			DrawerMenuHelper.addFragment("REGISTER_LIST_2",modelActivity.getResources(),false, null);
			break;
		// SOS and FAVOURITE clear the search state but set no category or catalog.
		case R.id.home_btn_sos:
			SearchData.clearCatalog();
			SearchData.clearFilter(true);
			DrawerMenuHelper.addFragment("SOS",modelActivity.getResources(),false, null);
			break;
		// This case uses category 3 and does not expand the drawer's catalog section.
		case R.id.home_btn_wash:
			SearchData.clearFilter(true);
			SearchData.clearCatalog();
			SearchData.CategoryId=3;
			SearchData.CatalogId=50;
			SearchData.CatalogName=CodeListHelper.getName("cl_catalog", DbAdapterHelper.INSTANCE, SearchData.CatalogId, SearchData.CategoryId, AppData.Language);
			DrawerMenuHelper.addFragment("REGISTER_LIST_50",modelActivity.getResources(),false, null);
			break;
		// This case uses category 5 with a name from a string resource instead of a code-list
		// lookup, and does not call clearCatalog.
		case R.id.home_btn_shop:
			SearchData.clearFilter(true);
			SearchData.CategoryId=5;
			SearchData.CatalogId=-150;
			SearchData.CatalogName=modelActivity.getResources().getString(R.string.Menu_ShopsAll);
			DrawerMenuHelper.addFragment("REGISTER_LIST_-150",modelActivity.getResources(),false, null);
			break;
		case R.id.home_btn_favourite:
			SearchData.clearCatalog();
			SearchData.clearFilter(true);
			DrawerMenuHelper.addFragment("FAVOURITE",modelActivity.getResources(),false, null);
			break;
			}
		}

	}
