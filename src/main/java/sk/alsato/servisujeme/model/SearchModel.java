/*
 * Drives a search-filter screen: it copies the shared SearchData filter into private id fields and
 * views, lets the user change catalog, country, region, district, city, brand and sort through
 * pick-list dialogs, then writes the choices back and opens a result list. Every click goes
 * through one shared listener into executeAction. Most pick lists are fetched asynchronously: a
 * parameterless show method creates the proxy once, shows a loading dialog and stores the request
 * id, and the proxy listener closes that dialog and calls the matching overload that takes the
 * items. The location ids form a chain in which changing a country, region or district resets
 * every level below it.
 */
package sk.alsato.servisujeme.model;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

import sk.welvilor.common.IDbAdapter;
import sk.welvilor.common.ModelBase;
import sk.welvilor.common.codelist.CodeListHelper;
import sk.welvilor.common.codelist.CodeListItem;
import sk.welvilor.common.codelist.CodeListStorageGen;
import sk.welvilor.common.codelist.CodeListValueSelectedListener;
import sk.welvilor.common.controls.LoadingDialog;
import sk.welvilor.common.http.ProxyAsynchListener;
import sk.welvilor.common.utils.KeyboardHelper;
import sk.alsato.servisujeme.AppData;
import sk.alsato.servisujeme.DrawerMenuHelper;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.SearchData;
import sk.alsato.servisujeme.controller.CodeListDialogCategories;
import sk.alsato.servisujeme.controller.CodeListDialogCustom;
import sk.alsato.servisujeme.storage.DbAdapterHelper;
import sk.alsato.servisujeme.storage.ServisProxy;

public class SearchModel extends ModelBase {
	private boolean _fromActivity;
	public SearchModel(Activity activity, boolean fromActivity) {
		super(activity);
		_fromActivity = fromActivity;
	}

	/**
	 * The view references are public and stay null until initControls runs inside init.
	 */
	public RelativeLayout searchCatalogDefaultNamePanel;
	public RelativeLayout searchSortPanel;
	public TextView searchSort;

	public RelativeLayout searchCatalogPanel;
	public TextView searchCatalogText;
	public TextView searchCatalog;

	public RelativeLayout searchCountryPanel;
	public TextView searchCountry;
	public TextView searchCountryLb;

	public RelativeLayout searchRegionPanel;
	public TextView searchRegion;
	public ImageView searchRegionImg;
	public TextView searchRegionTxt;

	public RelativeLayout searchDistrictPanel;
	public TextView searchDistrict;
	public ImageView searchDistrictImg;
	public TextView searchDistictTxt;

	public RelativeLayout searchCityPanel;
	public TextView searchCity;
	public ImageView searchCityImg;
	public TextView searchCityTxt;

	public EditText searchKeywork;

	public LinearLayout searchBrandPanelRoot;
	public RelativeLayout searchAuthorizedPanel;
	public CheckBox searchAuthorized;

	public RelativeLayout searchBrandPanel;
	public TextView searchBrand;

	public RelativeLayout registerListMap;

	public TextView searchBtnSerach;
	public RelativeLayout searchBtnClear;
	public RelativeLayout searchBtnExit;
	public TextView searchAuthorizedTxt;

	// vars
	private Dialog progress;
	/**
	 * Created lazily by initProxy and reused for every later request, so only one completion
	 * listener is ever attached.
	 */
	private ServisProxy proxy;
	/**
	 * Id of the most recent request; the completion listener acts only on replies whose request id
	 * matches this field, so a reply to an older request that arrives after a newer one has been
	 * sent is ignored.
	 */
	private UUID id;

	/**
	 * Working copies of the filter that the dialogs edit; they reach SearchData only through
	 * saveFilter. A location or brand id of 0 or less means no restriction, and the views then
	 * show the matching "all" text.
	 */
	private int countryId;
	private int regionId;
	private int districtId;
	private int cityId;
	private String sort;
	private int catalogId;
	private int categoryId;
	private int brandId;

	/**
	 * One listener for every clickable view; it forwards the clicked view's id with no data, so
	 * executeAction's cases must match the ids registered in initControls.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			executeAction(v.getId(), null);
		}
	};

	/**
	 * DbAdapterHelper is created before anything else because showFilterSort and the category sync
	 * read through DbAdapterHelper.INSTANCE, and the views must be bound before bindData writes to
	 * them.
	 */
	@Override
	public void init(Bundle extras) {
		DbAdapterHelper.Create(modelActivity);
		initControls();
		initActions();

	}

	private void initActions() {
		bindData();
	}

	/**
	 * Reloads every working field from SearchData and redraws the views from it, so it both
	 * initialises the screen and discards unsaved edits when called again.
	 */
	private void bindData() {
		countryId = SearchData.CountryId;
		regionId = SearchData.RegionId;
		districtId = SearchData.DistrictId;
		cityId = SearchData.CityId;
		sort = SearchData.SortCode;
		catalogId = SearchData.CatalogId;
		categoryId = SearchData.CategoryId;
		brandId = SearchData.BrandId;

		// The catalog label has three cases: -150 shows Menu_ShopsAll, 0 shows Search_CategoryAll,
		// and any other id shows the stored catalog name.
		if (SearchData.CatalogId == -150)
			searchCatalog.setText(R.string.Menu_ShopsAll);
		else if (SearchData.CatalogId == 0)
			searchCatalog.setText(R.string.Search_CategoryAll);
		else
			searchCatalog.setText(SearchData.CatalogName);

		// Each location level shows its "all" text for an id of 0 or less, otherwise the name
		// saved with it; for example CountryId 3 with RegionId 0 shows the country name and the
		// region "all" text.
		if (SearchData.CountryId <= 0)
			searchCountry.setText(R.string.Search_CountryAll);
		else
			searchCountry.setText(SearchData.CountryName);

		if (SearchData.RegionId <= 0)
			searchRegion.setText(R.string.Search_RegionAll);
		else
			searchRegion.setText(SearchData.RegionName);

		if (SearchData.DistrictId <= 0)
			searchDistrict.setText(R.string.Search_DistrictAll);
		else
			searchDistrict.setText(SearchData.DistrictName);

		if (SearchData.CityId <= 0)
			searchCity.setText(R.string.Search_CityAll);
		else
			searchCity.setText(SearchData.CityName);

		// The checkbox is set even when its panel is hidden, so the old value reappears if a
		// category that shows the panel is picked later.
		searchAuthorized.setChecked(SearchData.IsAuthorized);
		if (SearchData.BrandId <= 0)
			searchBrand.setText(R.string.Search_BrandNameAll);
		else
			searchBrand.setText(SearchData.BrandText);

		searchSort.setText(SearchData.SortName);
		searchKeywork.setText(SearchData.SearchText);

		// This needs categoryId, which was copied above; the later steps drop keyboard focus from
		// the keyword box and grey out the levels that cannot be chosen yet.
		refreshCatalogFilters();
		searchKeywork.clearFocus();
		KeyboardHelper.hideKeyboard(modelActivity);
		refrershEnable();

	}

	/**
	 * Writes the working fields back to SearchData. Names are taken from the view texts only when
	 * their id is set, so an id of 0 saves an empty name rather than the "all" text. For example
	 * countryId 0 gives CountryName "" while cityId 12 saves whatever searchCity shows.
	 */
	public void saveFilter() {
		SearchData.CountryId = countryId;
		SearchData.RegionId = regionId;
		SearchData.DistrictId = districtId;
		SearchData.CityId = cityId;
		SearchData.CatalogId = catalogId;
		SearchData.CategoryId = categoryId;
		SearchData.SearchText = searchKeywork.getText().toString();

		// The sort label is saved only with a non-empty sort code; a null or empty code stores an
		// empty name next to it.
		SearchData.SortName = sort != null && sort.length() > 0 ? searchSort.getText().toString() : "";
		SearchData.SortCode = sort;

		SearchData.CountryName = countryId > 0 ? searchCountry.getText().toString() : "";
		SearchData.RegionName = regionId > 0 ? searchRegion.getText().toString() : "";
		SearchData.DistrictName = districtId > 0 ? searchDistrict.getText().toString() : "";
		SearchData.CityName = cityId > 0 ? searchCity.getText().toString() : "";
		// Any nonzero catalog id keeps its label, which includes the negative value that bindData
		// shows as Menu_ShopsAll.
		SearchData.CatalogName = catalogId != 0 ? searchCatalog.getText().toString() : "";

		// The saved brand is reset to none and the extra attributes are cleared on every save,
		// whatever brand was picked in this model.
		SearchData.BrandId = 0;
		SearchData.BrandText = "";
		SearchData.clearAttributes();

		// IsAuthorized is written only while the brand panel root is visible, which
		// refreshCatalogFilters allows just for categories 2 and 5; in any other category the
		// previous value stays in SearchData.
		if (searchBrandPanelRoot.getVisibility() == View.VISIBLE) {
			SearchData.IsAuthorized = searchAuthorized.isChecked();
		}
	}

	/**
	 * Looks up each view by its layout id, and the casts must match the element types in the
	 * layout. Eleven views get the shared click listener; the others found here are kept only as
	 * references.
	 */
	private void initControls() {
		searchCatalogDefaultNamePanel = (RelativeLayout) modelActivity.findViewById(R.id.search_catalog_default_name_panel);
		searchSortPanel = (RelativeLayout) modelActivity.findViewById(R.id.search_sort_panel);
		searchSort = (TextView) modelActivity.findViewById(R.id.search_sort);
		searchCatalogPanel = (RelativeLayout) modelActivity.findViewById(R.id.search_catalog_panel);
		searchCatalogText = (TextView) modelActivity.findViewById(R.id.search_catalog_text);
		searchCatalog = (TextView) modelActivity.findViewById(R.id.search_catalog);
		searchCountryPanel = (RelativeLayout) modelActivity.findViewById(R.id.search_country_panel);
		searchCountry = (TextView) modelActivity.findViewById(R.id.search_country);
		searchCountryLb = (TextView) modelActivity.findViewById(R.id.search_country_lb);
		searchRegionPanel = (RelativeLayout) modelActivity.findViewById(R.id.search_region_panel);
		searchRegion = (TextView) modelActivity.findViewById(R.id.search_region);
		searchRegionImg = (ImageView) modelActivity.findViewById(R.id.search_region_img);
		searchRegionTxt = (TextView) modelActivity.findViewById(R.id.search_region_txt);
		searchDistrictPanel = (RelativeLayout) modelActivity.findViewById(R.id.search_district_panel);
		searchDistrict = (TextView) modelActivity.findViewById(R.id.search_district);
		searchDistrictImg = (ImageView) modelActivity.findViewById(R.id.search_district_img);
		searchDistictTxt = (TextView) modelActivity.findViewById(R.id.search_distict_txt);
		searchCityPanel = (RelativeLayout) modelActivity.findViewById(R.id.search_city_panel);
		searchCity = (TextView) modelActivity.findViewById(R.id.search_city);
		searchCityImg = (ImageView) modelActivity.findViewById(R.id.search_city_img);
		searchCityTxt = (TextView) modelActivity.findViewById(R.id.search_city_txt);
		searchKeywork = (EditText) modelActivity.findViewById(R.id.search_keywork);

		searchBrandPanelRoot = (LinearLayout) modelActivity.findViewById(R.id.search_brand_panel_root);
		searchAuthorizedPanel = (RelativeLayout) modelActivity.findViewById(R.id.search_authorized_panel);
		searchAuthorized = (CheckBox) modelActivity.findViewById(R.id.search_authorized);
		searchBrandPanel = (RelativeLayout) modelActivity.findViewById(R.id.search_brand_panel);
		searchBrand = (TextView) modelActivity.findViewById(R.id.search_brand);
		registerListMap = (RelativeLayout) modelActivity.findViewById(R.id.register_list_map);
		searchBtnSerach = (TextView) modelActivity.findViewById(R.id.search_btn_serach);
		searchBtnClear = (RelativeLayout) modelActivity.findViewById(R.id.search_btn_clear);
		searchBtnExit = (RelativeLayout) modelActivity.findViewById(R.id.search_btn_exit);
		searchAuthorizedTxt = (TextView) modelActivity.findViewById(R.id.search_authorized_txt);

		searchAuthorizedTxt.setOnClickListener(clickListener);
		searchBtnExit.setOnClickListener(clickListener);
		searchBtnClear.setOnClickListener(clickListener);
		searchBtnSerach.setOnClickListener(clickListener);
		searchSortPanel.setOnClickListener(clickListener);
		searchCountryPanel.setOnClickListener(clickListener);
		searchRegionPanel.setOnClickListener(clickListener);
		searchDistrictPanel.setOnClickListener(clickListener);
		searchCityPanel.setOnClickListener(clickListener);
		searchBrandPanel.setOnClickListener(clickListener);
		searchCatalogPanel.setOnClickListener(clickListener);

	}

	/**
	 * Nothing is read from the bundle; the filter state lives in SearchData and the working
	 * fields.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	/**
	 * Nothing is written to the bundle, so unsaved edits in the working fields are not kept here.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * Dispatches by clicked view id; the data argument is not used by any case.
	 */
	@Override
	public void executeAction(int actionId, final Object data) {
		switch (actionId) {

		case R.id.search_sort_panel:
			showFilterSort();
			break;

		case R.id.search_catalog_panel:
			showFilterCategories();
			break;

		case R.id.search_country_panel:
			showFilterCountries();
			break;

		// Region, district and city open only when the level above is chosen, matching the grey
		// text and arrows that refrershEnable shows for them.
		case R.id.search_region_panel:
			if (countryId > 0)
				showFilterRegions();
			break;

		case R.id.search_district_panel:
			if (regionId > 0)
				showFilterDistricts();
			break;

		case R.id.search_city_panel:
			if (districtId > 0)
				showFilterCities();
			break;

		// Tapping the label toggles the checkbox, so the whole text acts as its touch target.
		case R.id.search_authorized_txt:
			searchAuthorized.setChecked(searchAuthorized.isChecked() ? false : true);
			break;

		case R.id.search_brand_panel:
			showFilterBrands();
			break;

		case R.id.search_btn_serach:
			search();
			break;

		// Clears the filter and the catalog in SearchData, then bindData reloads the fields and
		// views from the cleared values.
		case R.id.search_btn_clear:
			SearchData.clearFilter(true);
			SearchData.clearCatalog();
			bindData();
			break;

		case R.id.search_btn_exit:
			SearchData.clearFilter(true);
			
			// With more than one fragment on the stack the result list for the current catalog is
			// opened, 0 mapping to "ALL"; otherwise the app goes back. The catalog stays, so the
			// list holds that catalog's partners.
			if (DrawerMenuHelper.fragmentsCount() > 1) {
				if (catalogId == 0)
					DrawerMenuHelper.addFragment("REGISTER_LIST_ALL", modelActivity.getResources(), true, null);
				else
					DrawerMenuHelper.addFragment("REGISTER_LIST_" + catalogId, modelActivity.getResources(), true, null);
			} else
				DrawerMenuHelper.goBack(modelActivity.getResources());

			break;
		default:
			break;
		}
	}

	/**
	 * saveFilter runs first so that SearchData already holds the chosen filter when the result
	 * list is opened. The fragment key comes from catalogId, which equals SearchData.CatalogId
	 * after the save; for example catalog 14 opens "REGISTER_LIST_14" and catalog 0 opens
	 * "REGISTER_LIST_ALL".
	 */
	private void search() {
		saveFilter();

		// In category 2 with a positive catalog, the drawer menu is rebuilt with its catalogs
		// expanded, but only if it was not expanded already.
		if (SearchData.CategoryId == 2 && SearchData.CatalogId > 0 && !DrawerMenuHelper.isCatalogsExpanded) {
			DrawerMenuHelper.isCatalogsExpanded = true;
			DrawerMenuHelper.initMenu(false, false, DrawerMenuHelper.prevSelectedItem, modelActivity.getResources());
		}
		
		if (catalogId == 0)
			DrawerMenuHelper.addFragment("REGISTER_LIST_ALL", modelActivity.getResources(), true, null);
		else
			DrawerMenuHelper.addFragment("REGISTER_LIST_" + catalogId, modelActivity.getResources(), true, null);
	}

	/**
	 * Marks each location level as active, using the title colour and the arrow_right3 image, when
	 * its parent level is chosen, and otherwise as silver with arrow_right2. For example countryId
	 * 3 with regionId 0 makes region active while district and city stay silver.
	 */
	private void refrershEnable() {
		searchRegion.setTextColor(modelActivity.getResources().getColor(countryId > 0 ? R.color.text_color_title : R.color.text_color_silver));
		searchDistrict.setTextColor(modelActivity.getResources().getColor(regionId > 0 ? R.color.text_color_title : R.color.text_color_silver));
		searchCity.setTextColor(modelActivity.getResources().getColor(districtId > 0 ? R.color.text_color_title : R.color.text_color_silver));

		searchRegionTxt.setTextColor(modelActivity.getResources().getColor(countryId > 0 ? R.color.text_color_title : R.color.text_color_silver));
		searchDistictTxt.setTextColor(modelActivity.getResources().getColor(regionId > 0 ? R.color.text_color_title : R.color.text_color_silver));
		searchCityTxt.setTextColor(modelActivity.getResources().getColor(districtId > 0 ? R.color.text_color_title : R.color.text_color_silver));

		searchRegionImg.setImageResource(countryId > 0 ? R.drawable.arrow_right3 : R.drawable.arrow_right2);
		searchDistrictImg.setImageResource(regionId > 0 ? R.drawable.arrow_right3 : R.drawable.arrow_right2);
		searchCityImg.setImageResource(districtId > 0 ? R.drawable.arrow_right3 : R.drawable.arrow_right2);
	}

	/**
	 * Starts the category request; the reply reaches the overload below through the listener set
	 * up in initProxy.
	 */
	private void showFilterCategories() {
		initProxy();
		progress = LoadingDialog.showDialog(modelActivity, "sk");
		id = proxy.GetCodelistAsync("GetCLPartnerCategories", 0, "", "", 0, 0);
	}

	/**
	 * Syncs the server categories into the local "cl_catalog" table and then shows them. Matched
	 * rows get the server name and position, local rows absent from the server list are deleted,
	 * and server items with no local row are inserted. For example local rows (1,2) and (3,5) with
	 * server rows (1,2) and (4,5) update (1,2), delete (3,5) and insert (4,5). An empty list skips
	 * the sync and shows the local rows instead.
	 */
	private void showFilterCategories(ArrayList<CodeListItem> items) {
		// The open state is recorded so that the database is closed afterwards only if this method
		// opened it, which leaves a caller's open connection as it was.
		boolean isOpenDb = DbAdapterHelper.INSTANCE.isOpen();
		DbAdapterHelper.INSTANCE.open();
		CodeListStorageGen<CodeListItem> clS = new CodeListStorageGen<CodeListItem>("cl_catalog", DbAdapterHelper.INSTANCE.database);
		ArrayList<CodeListItem> oldItems = clS.getCodeLists(null, AppData.Language, null);

		boolean refresMenu = false;

		if (items != null && items.size() > 0) {
			for (CodeListItem oldItem : oldItems) {
				boolean found = false;
				for (CodeListItem item : items) {
					// Rows match only when both codeId and codeRefId agree, so the same codeId
					// under another codeRefId counts as a different row.
					if (item.getCodeId() == oldItem.getCodeId() && item.getCodeRefId() == oldItem.getCodeRefId()) {
						found = true;

						oldItem.setName(item.getName());
						oldItem.setPosition(item.getPosition());
						oldItem.setCodeId(item.getCodeId());
						oldItem.setCodeRefId(item.getCodeRefId());

						clS.updateCodeList(oldItem);

						break;
					}
				}

				if (!found) {
					clS.deleteCodeListItem(oldItem.getRowId());
					refresMenu = true;
				}
			}

			if (refresMenu)
				oldItems = clS.getCodeLists(null, AppData.Language, null);

			for (CodeListItem item : items) {
				boolean found = false;
				for (CodeListItem oldItem : oldItems) {
					if (item.getCodeId() == oldItem.getCodeId() && item.getCodeRefId() == oldItem.getCodeRefId()) {
						found = true;
						break;
					}
				}

				if (!found) {
					clS.insertCodeList(item);
					refresMenu = true;
				}
			}
		} else
			items = oldItems;

		if (!isOpenDb)
			DbAdapterHelper.INSTANCE.close();

		// The drawer menu is rebuilt only after a row was deleted or inserted; renames and
		// position changes alone do not trigger it.
		if (refresMenu)
			DrawerMenuHelper.initMenu(false, false, DrawerMenuHelper.prevSelectedItem, modelActivity.getResources());

		CodeListDialogCategories dialog = new CodeListDialogCategories();
		dialog.CodeListCode = "GetCLPartnerCategories";
		dialog.Items = items;
		dialog.TitleResId = R.string.Search_CategoryTitle;
		dialog.AllResourceId = R.string.Search_CategoryAll;
		dialog.AddAllItems = true;

		// When the chosen catalog differs from the current one, the filter is cleared and rebound
		// while the typed keyword is kept. The new ids are assigned after bindData because
		// bindData reloads catalogId and categoryId from SearchData and would otherwise overwrite
		// them.
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
			@Override
			public void onValueSelected(String code, ArrayList<CodeListItem> items) {
				CodeListItem item = items.get(0);
				if (catalogId != item.getCodeId()) {
					String oldST = searchKeywork.getText().toString();
					SearchData.clearFilter(false);
					bindData();
					searchKeywork.setText(oldST);
				}
				catalogId = item.getCodeId();
				categoryId = item.getCodeRefId();
				searchCatalog.setText(item.getName());
				// Shows or hides the brand panel for the newly chosen category.
				refreshCatalogFilters();
			}
		});
		dialog.showDialog(modelActivity);
	}

	/**
	 * Like the region, district, city and brand requests, the current catalogId is sent as the
	 * last argument.
	 */
	private void showFilterCountries() {
		initProxy();
		progress = LoadingDialog.showDialog(modelActivity, "sk");
		id = proxy.GetCodelistAsync("GetCLPartnerCountries", 0, "", "", 0, catalogId);

	}

	/**
	 * The label always takes the chosen name, but the lower levels are reset only when the id
	 * actually changes, so picking the same country again keeps the region, district and city.
	 */
	private void showFilterCountries(ArrayList<CodeListItem> items) {
		CodeListDialogCustom dialog = new CodeListDialogCustom();
		dialog.CodeListCode = "GetCLPartnerCountries";
		dialog.Items = items;
		dialog.TitleResId = R.string.Search_CountryTitle;
		dialog.AddAllItems = true;
		dialog.AllResourceId = R.string.Search_CountryAll;

		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
			@Override
			public void onValueSelected(String code, ArrayList<CodeListItem> items) {
				CodeListItem item = items.get(0);
				int newId = item.getCodeId();

				searchCountry.setText(item.getName());
				if (newId != countryId) {
					countryId = newId;
					regionId = 0;
					districtId = 0;
					cityId = 0;

					refrershEnable();

					searchRegion.setText(R.string.Search_RegionAll);
					searchDistrict.setText(R.string.Search_DistrictAll);
					searchCity.setText(R.string.Search_CityAll);

				}

			}
		});
		dialog.showDialog(modelActivity);
	}

	/**
	 * Regions are requested for the chosen countryId, which executeAction guarantees is positive.
	 */
	private void showFilterRegions() {
		initProxy();
		progress = LoadingDialog.showDialog(modelActivity, "sk");
		id = proxy.GetCodelistAsync("GetCLPartnerRegions", countryId, "", "", 0, catalogId);

	}

	/**
	 * A new region resets district and city to 0 and their "all" texts, and recolours the levels.
	 */
	private void showFilterRegions(ArrayList<CodeListItem> items) {
		CodeListDialogCustom dialog = new CodeListDialogCustom();
		dialog.CodeListCode = "GetCLPartnerRegions";
		dialog.Items = items;
		dialog.TitleResId = R.string.Search_RegionTitle;
		dialog.AddAllItems = true;
		dialog.AllResourceId = R.string.Search_RegionAll;

		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
			@Override
			public void onValueSelected(String code, ArrayList<CodeListItem> items) {
				CodeListItem item = items.get(0);
				int newId = item.getCodeId();

				searchRegion.setText(item.getName());
				if (newId != regionId) {
					regionId = newId;
					districtId = 0;
					cityId = 0;

					refrershEnable();

					searchDistrict.setText(R.string.Search_DistrictAll);
					searchCity.setText(R.string.Search_CityAll);

				}

			}
		});
		dialog.showDialog(modelActivity);
	}

	/**
	 * Cities are requested for the chosen districtId.
	 */
	private void showFilterCities() {
		initProxy();
		progress = LoadingDialog.showDialog(modelActivity, "sk");
		id = proxy.GetCodelistAsync("GetCLPartnerCities", districtId, "", "", 0, catalogId);

	}

	/**
	 * City is the last level, so a selection only stores the id and label, with no reset or
	 * recolouring.
	 */
	private void showFilterCities(ArrayList<CodeListItem> items) {
		CodeListDialogCustom dialog = new CodeListDialogCustom();
		dialog.CodeListCode = "GetCLPartnerCities";
		dialog.Items = items;
		dialog.TitleResId = R.string.Search_CityTitle;
		dialog.AllResourceId = R.string.Search_CityAll;
		dialog.AddAllItems = true;

		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
			@Override
			public void onValueSelected(String code, ArrayList<CodeListItem> items) {
				CodeListItem item = items.get(0);
				cityId = item.getCodeId();
				searchCity.setText(item.getName());
			}
		});
		dialog.showDialog(modelActivity);
	}

	/**
	 * Districts are requested for the chosen regionId.
	 */
	private void showFilterDistricts() {
		initProxy();
		progress = LoadingDialog.showDialog(modelActivity, "sk");
		id = proxy.GetCodelistAsync("GetCLPartnerDistricts", regionId, "", "", 0, catalogId);

	}

	/**
	 * A new district resets only the city and then recolours, which makes the city level active.
	 */
	private void showFilterDistricts(ArrayList<CodeListItem> items) {

		CodeListDialogCustom dialog = new CodeListDialogCustom();
		dialog.CodeListCode = "GetCLPartnerRegions";
		dialog.Items = items;
		dialog.TitleResId = R.string.Search_DistrictTitle;
		dialog.AddAllItems = true;
		dialog.AllResourceId = R.string.Search_DistrictAll;

		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
			@Override
			public void onValueSelected(String code, ArrayList<CodeListItem> items) {
				CodeListItem item = items.get(0);
				int newId = item.getCodeId();

				searchDistrict.setText(item.getName());
				if (newId != districtId) {
					districtId = newId;
					cityId = 0;
					searchCity.setText(R.string.Search_CityAll);
					refrershEnable();

				}

			}
		});
		dialog.showDialog(modelActivity);

	}

	/**
	 * Sort options come from the local "cl_sort" code list, so no network request or loading
	 * dialog is used. The item's code goes into sort, and saveFilter later stores the label only
	 * when that code is non-empty.
	 */
	private void showFilterSort() {
		CodeListDialogCustom dialog = createCodeListDialogCustom("cl_sort", DbAdapterHelper.INSTANCE, AppData.Language);
		dialog.TitleResId = R.string.Sort_Title;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
			@Override
			public void onValueSelected(String code, ArrayList<CodeListItem> items) {
				CodeListItem item = items.get(0);
				sort = item.getCode();
				searchSort.setText(item.getName());

			}
		});
		dialog.showDialog(modelActivity);
	}

	/**
	 * Loads the items of a local code list for the given language into a new dialog; callers set
	 * the title and the selection listener.
	 */
	private CodeListDialogCustom createCodeListDialogCustom(String codeListCode, IDbAdapter dbAdapter, String languageCode) {
		ArrayList<CodeListItem> clItems = CodeListHelper.getItems(codeListCode, dbAdapter, languageCode);
		CodeListDialogCustom dialog = new CodeListDialogCustom();
		dialog.CodeListCode = codeListCode;
		dialog.Items = clItems;
		return dialog;
	}

	/**
	 * Both brand panels are hidden first, then the root is shown only for category 2 or 5, each
	 * with its own label text. searchBrandPanel itself stays hidden. This visibility also decides
	 * whether saveFilter stores IsAuthorized.
	 */
	private void refreshCatalogFilters() {
		// catalog panel - visibility
		searchBrandPanelRoot.setVisibility(View.GONE);

		// catalog panel - brands
		searchBrandPanel.setVisibility(View.GONE);
		if (categoryId == 2) {
			searchAuthorizedTxt.setText(R.string.Search_BrandServiceTitle);
			searchBrandPanelRoot.setVisibility(View.VISIBLE);

		} else if (categoryId == 5) {
			searchAuthorizedTxt.setText(R.string.Search_BrandShopTitle);
			searchBrandPanelRoot.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Brands are requested for the most specific location chosen: city before district before
	 * region before country. For example country 3, region 7 and district 0 send refId 7 with
	 * "RegionId", and with nothing chosen the request sends 0 and an empty name.
	 */
	private void showFilterBrands() {
		initProxy();
		progress = LoadingDialog.showDialog(modelActivity, "sk");
		int refId = 0;
		String refName = "";

		if (cityId > 0) {
			refId = cityId;
			refName = "CityId";
		} else if (districtId > 0) {
			refId = districtId;
			refName = "DistrictId";
		} else if (regionId > 0) {
			refId = regionId;
			refName = "RegionId";
		} else if (countryId > 0) {
			refId = countryId;
			refName = "CountryId";
		}

		id = proxy.GetCodelistAsync("GetCLPartnerBrands", refId, refName, "", 0, catalogId);

	}

	/**
	 * The selection updates the brand label and brandId.
	 */
	private void showFilterBrands(ArrayList<CodeListItem> items) {
		CodeListDialogCustom dialog = new CodeListDialogCustom();
		dialog.CodeListCode = "GetCLPartnerBrands";
		dialog.Items = items;
		dialog.TitleResId = R.string.Search_BrandNameTitle;
		dialog.AddAllItems = true;
		dialog.AllResourceId = R.string.Search_BrandNameAll;

		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
			@Override
			public void onValueSelected(String code, ArrayList<CodeListItem> items) {
				CodeListItem item = items.get(0);
				int newId = item.getCodeId();

				searchBrand.setText(item.getName());
				if (newId != brandId) {
					brandId = newId;
				}

			}
		});
		dialog.showDialog(modelActivity);
	}

	/**
	 * Builds the proxy and its single completion listener on first use. Every request method shows
	 * the loading dialog before it sends, and each branch of the listener cancels that dialog and
	 * sets progress to null. An "Error" reply, a state of -1, null data or an unknown method name
	 * all show the communication error instead of a dialog.
	 */
	private void initProxy() {
		if (proxy == null) {
			proxy = new ServisProxy();
			proxy.setProxyAsynchListener(new ProxyAsynchListener() {
				@Override
				public void onLoadCompleted(String method, UUID requestId, int count, int state, Object data) {
					// Replies for any request other than the latest are ignored, which also leaves
					// the loading dialog of the latest request open until its own reply arrives.
					if (requestId == id) {
						if (method.equals("Error")) {
							progress.cancel();
							progress = null;
							proxy.showComminicationError(modelActivity, false);
						} else if (method.equals("GetCLPartnerCategories") && state != -1 && data != null) {
							progress.cancel();
							progress = null;
							showFilterCategories((ArrayList<CodeListItem>) data);
						} else if (method.equals("GetCLPartnerRegions") && state != -1 && data != null) {
							progress.cancel();
							progress = null;
							showFilterRegions((ArrayList<CodeListItem>) data);
						} else if (method.equals("GetCLPartnerDistricts") && state != -1 && data != null) {
							progress.cancel();
							progress = null;
							showFilterDistricts((ArrayList<CodeListItem>) data);
						} else if (method.equals("GetCLPartnerCities") && state != -1 && data != null) {
							progress.cancel();
							progress = null;
							showFilterCities((ArrayList<CodeListItem>) data);
						} else if (method.equals("GetCLPartnerBrands") && state != -1 && data != null) {
							progress.cancel();
							progress = null;
							showFilterBrands((ArrayList<CodeListItem>) data);
						} else if (method.equals("GetCLPartnerCountries") && state != -1 && data != null) {
							progress.cancel();
							progress = null;
							showFilterCountries((ArrayList<CodeListItem>) data);
						} else {
							progress.cancel();
							progress = null;
							proxy.showComminicationError(modelActivity, false);
						}

					}
				}
			});
		}
	}

}
