/*
 * Runs a register list screen that switches between a paged list and a clustered map.
 * `initControls` wires the views, and every button click goes through `executeAction`. `loadItems`
 * asks `ServisProxy` for registers and passes a flag saying whether the map panel is showing. A
 * single async listener handles each proxy reply that matches the stored request id. Registers
 * become map markers or are appended to the list adapter, partner categories are merged into the
 * local "cl_catalog" table before a picker opens, and errors show a communication message and go
 * back. Category and sort choices are stored in `SearchData` and reload the fragment or the list.
 */
package sk.alsato.servisujeme.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.UUID;

import sk.welvilor.common.ModelBaseListNoRefresh;
import sk.welvilor.common.codelist.CodeListHelper;
import sk.welvilor.common.codelist.CodeListItem;
import sk.welvilor.common.codelist.CodeListStorageGen;
import sk.welvilor.common.codelist.CodeListValueSelectedListener;
import sk.welvilor.common.controls.LoadingDialog;
import sk.welvilor.common.http.ProxyAsynchListener2;
import sk.welvilor.common.http.ProxyRetVal;
import sk.alsato.servisujeme.AppData;
import sk.alsato.servisujeme.DrawerMenuHelper;
import sk.alsato.servisujeme.MapClusterHelper2;
import sk.alsato.servisujeme.MapPosition;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.SearchData;
import sk.alsato.servisujeme.controller.CodeListDialogCategories;
import sk.alsato.servisujeme.controller.CodeListDialogCustom;
import sk.alsato.servisujeme.controller.RegisterDetailActivity;
import sk.alsato.servisujeme.entity.Register;
import sk.alsato.servisujeme.storage.DbAdapterHelper;
import sk.alsato.servisujeme.storage.ServisProxy;

public class RegisterListModel extends ModelBaseListNoRefresh<Register> {

	/**
	 * Toggle that switches back to the list; `showList` and `showMap` always keep it in the
	 * opposite visibility to `registerListMap`.
	 */
	public View registerListList;

	public View registerListMap;

	public View registerListButton2;

	public View registerListSort;

	public SwipeRefreshLayout registerListListRefreshLayout;

	/**
	 * Created once by `initProxy` and reused, so the reply listener is attached only once.
	 */
	public ServisProxy proxy;

	/**
	 * Rebuilt on every `GetRegisters` reply; in map mode it holds the markers from the last load.
	 */
	public ArrayList<MapPosition> positions;

	/**
	 * Must be assigned before `setUpMapIfNeeded` runs; while it is null no map is obtained and
	 * `showMap` shows the unavailable dialog.
	 */
	public FragmentManager fragmentManager;

	public GoogleMap mapFragment = null;

	/**
	 * Exists only after a map was obtained; the `GetRegisters` reply draws markers only when it is
	 * set.
	 */
	private MapClusterHelper2 clusteManager;

	private View registerListMapPanel;

	public RegisterListModel(Activity activity) {
		super(activity);
	}

	@Override
	public void init(Bundle extras) {
		initControls();
		// `items` must exist before the adapter is built on it, because the proxy listener later
		// appends loaded pages to this same list.
		items = new ArrayList<Register>();
		super.initList(new RegisterAdapter(modelActivity, R.layout.item_register_list, items));
	}

	private void initControls() {
		// `itemList` is the ListView (id `ragister_list_list`), while `registerListList` below (id
		// `register_list_list`) is the toggle button.
		itemList = (ListView) modelActivity.findViewById(R.id.ragister_list_list);
		noData = modelActivity.findViewById(R.id.register_list_no_data_panel);
		registerListMap = modelActivity.findViewById(R.id.register_list_map);
		registerListButton2 = modelActivity.findViewById(R.id.register_list_button2);
		registerListSort = modelActivity.findViewById(R.id.register_list_sort);
		registerListList = modelActivity.findViewById(R.id.register_list_list);
		registerListMapPanel = modelActivity.findViewById(R.id.register_list_map_panel);

		registerListMap.setOnClickListener(clickListener);
		registerListList.setOnClickListener(clickListener);
		registerListButton2.setOnClickListener(clickListener);
		registerListSort.setOnClickListener(clickListener);

		setUpMapIfNeeded();

		// The starting layout matches `showList`, but no load is started here.
		registerListMapPanel.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		itemList.setVisibility(View.VISIBLE);
		registerListMap.setVisibility(View.VISIBLE);
		registerListList.setVisibility(View.GONE);

		registerListListRefreshLayout = (SwipeRefreshLayout) modelActivity.findViewById(R.id.ragister_list_list_refresh_layout);
		registerListListRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads only in list mode; `showMap` also disables the layout.
				if (itemList.getVisibility() == View.VISIBLE) {
					// Chooses the refresh dialog for this load; `stopRefresh` resets it to 0 when
					// the reply arrives.
					loadingDialogResId = R.layout.refresh_dialog;
					loadItemsInternal(true);
				}
			}
		});
		registerListListRefreshLayout.setProgressBackgroundColorSchemeColor(modelActivity.getResources().getColor(R.color.text_color_blue));
		registerListListRefreshLayout.setColorSchemeColors(Color.WHITE);
	}

	public void setUpMapIfNeeded() {
		if (fragmentManager != null && mapFragment == null) {
			SupportMapFragment smf = (SupportMapFragment) fragmentManager.findFragmentById(R.id.mapFragment);
			mapFragment = smf.getMap();
			// Try to obtain the map from the SupportMapFragment.
			if (mapFragment != null) {
				clusteManager = new MapClusterHelper2(modelActivity, mapFragment);
				// `getInfoWindow` returning null keeps the default frame and lets
				// `getInfoContents` supply the body; markers with a null or empty title get
				// default contents.
				mapFragment.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

					@Override
					public View getInfoWindow(Marker marker) {
						return null;
					}

					@Override
					public View getInfoContents(Marker marker) {
						View myContentsView = null;

						if (marker.getTitle() == null || marker.getTitle().length() == 0) {
							return null;
						} else {
							myContentsView = modelActivity.getLayoutInflater().inflate(R.layout.info_window_content, null);
							TextView tvTitle = ((TextView) myContentsView.findViewById(R.id.title));
							tvTitle.setText(marker.getTitle());
							TextView tvSnippet = ((TextView) myContentsView.findViewById(R.id.snippet));
							tvSnippet.setText(marker.getSnippet());
						}
						return myContentsView;
					}
				});
			}
		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked view's id is used as the action id, so it shares the switch in
			// `executeAction` with request code 2001.
			executeAction(v.getId(), null);
		}
	};

	@Override
	public void showDetailItem(Object item) {
		Register r = (Register) item;
		if (r != null) {

			Intent intent = new Intent(modelActivity, RegisterDetailActivity.class);
			intent.putExtra(RegisterDetailModel.PRM_REGISTER_ID, r.getRegisterid());
			intent.putExtra(RegisterDetailModel.PRM_CATALOG_ID, r.getCatalogId());
			intent.putExtra(RegisterDetailModel.PRM_CATEGORY_ID, r.getCategoryId());
			intent.putExtra(RegisterDetailModel.PRM_REGISTER_TITLE, r.getCategoryText5());
			// Request code 2001 is the same value that `executeAction` handles by reopening the
			// register fragment.
			DrawerMenuHelper.getCurrentFragment().startActivityForResult(intent, 2001);
		}

	}

	private void initProxy() {
		if (proxy == null) {
			this.proxy = new ServisProxy();

			proxy.setProxyAsynchListener2(new ProxyAsynchListener2() {

				@SuppressWarnings("unchecked")
				@Override
				public void onLoadCompleted(String methodName, UUID methodUUID, ProxyRetVal retValue) {
					// Only the reply to the latest request, whose UUID was stored in `id`, is
					// handled; replies to earlier requests are ignored.
					if (methodUUID == id) {

						loading = false;
						if (methodName.equals("Error")) {
							stopRefresh();
							progress.cancel();
							progress = null;
							proxy.showComminicationError(modelActivity, false);
							DrawerMenuHelper.goBack(modelActivity.getResources());
						} else if (methodName.equals("GetCLPartnerCategories") && retValue.state != -1 && retValue.data != null) {
							stopRefresh();
							progress.cancel();
							progress = null;
							ArrayList<CodeListItem> lst = (ArrayList<CodeListItem>) retValue.data;
							showFilterCategories(lst);
						} else if (methodName.equals("GetRegisters") && retValue.state != -1 && retValue.data != null) {
							ArrayList<Register> pomItems = (ArrayList<Register>) retValue.data;
							// The mode is taken from the map panel's visibility when the reply
							// arrives, not when the request was made.
							if (registerListMapPanel.getVisibility() == View.VISIBLE && clusteManager != null) {
								noData.setVisibility(View.GONE);

								positions = new ArrayList<MapPosition>();
								for (Register pomItem : pomItems) {
									MapPosition pos = new MapPosition();
									pos.position = new LatLng(pomItem.getLatitude(), pomItem.getLongitude());
									pos.subTitle = pomItem.getCity();
									pos.title = pomItem.getName();
									// Pin priority is red over blue over green, because important
									// is checked last; a register with both highlight and
									// important set to 1 gets red.
									pos.pinColor = R.drawable.pin_green;
									pos.itemId = pomItem.getRegisterid();
									pos.itemCatalogId = pomItem.getCatalogId();
									pos.itemCategoryId = pomItem.getCategoryId();
									if (pomItem.getHighlight() == 1) {
										pos.pinColor = R.drawable.pin_blue;
									}
									if (pomItem.getImportant() == 1) {
										pos.pinColor = R.drawable.pin_red;
									}
									positions.add(pos);
								}
								clusteManager.showPoints(true, positions, mapFragment);

							} else {
								// List mode appends each page to `items` rather than replacing
								// them, so pages accumulate.
								positions = new ArrayList<MapPosition>();
								for (Register pomItem : pomItems) {
									items.add(pomItem);
								}
								// A full page raises `maxItemsCount` one past the loaded size: 20
								// items from a page where count and countPage are both 20 gives
								// 21. A short page leaves it at 20.
								maxItemsCount = items.size();

								if (retValue.count == retValue.countPage && retValue.count > 0)
									maxItemsCount++;

								if (noData != null) {
									// The no-data panel appears only when nothing is loaded and
									// the reply state is 0.
									if (items.size() == 0 && retValue.state == 0) {
										noData.setVisibility(View.VISIBLE);
									} else {
										noData.setVisibility(View.GONE);
									}
								}

								itemAdapter.notifyDataSetChanged();
							}
							stopRefresh();
							progress.cancel();
							progress = null;

						} else {
							// Any other method name, or a failed state, is treated like an error:
							// show the message and go back.
							stopRefresh();
							progress.cancel();
							progress = null;
							proxy.showComminicationError(modelActivity, false);
							DrawerMenuHelper.goBack(modelActivity.getResources());
						}
					}
				}
			});
		}
	}

	@Override
	public void loadItems() {
		DrawerMenuHelper.setSubTitle(SearchData.getSubtitleText(modelActivity.getResources()), modelActivity);
		initProxy();
		// The second argument is 1 in map mode and 0 in list mode; `id` records this request so
		// the listener can match its reply.
		id = proxy.GetRegistersAsynch(pageNumber, (registerListMapPanel.getVisibility() == View.VISIBLE ? 1 : 0));

	}

	private void stopRefresh() {
		// Clears the spinner and dialog choice after every reply branch.
		this.loadingDialogResId = 0;
		registerListListRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void executeAction(int actionId, Object data) {
		switch (actionId) {
		case 2001:
			// Catalog 0 reopens the all-registers fragment; otherwise the tag carries the id, e.g.
			// 7 gives "REGISTER_LIST_7".
			if (SearchData.CatalogId == 0)
				DrawerMenuHelper.addFragment("REGISTER_LIST_ALL", modelActivity.getResources(), true, null);
			else
				DrawerMenuHelper.addFragment("REGISTER_LIST_" + SearchData.CatalogId, modelActivity.getResources(), true, null);
			break;
		case R.id.register_list_list:
			showList();
			break;
		case R.id.register_list_map:
			showMap();
			break;
		case R.id.register_list_button2:
			showFilterCategories();
			break;
		case R.id.register_list_sort:
			showFilterSort();
			break;
		}
	}

	private void showFilterCategories() {
		initProxy();
		// The loading dialog shown here is cancelled by the listener on both success and error.
		progress = LoadingDialog.showDialog(modelActivity, "sk");
		id = proxy.GetCodelistAsync("GetCLPartnerCategories", 0, "", "", 0, 0);

	}

	@SuppressWarnings("unchecked")
	private void showFilterCategories(ArrayList<CodeListItem> items) {

		// Remembers whether the database was already open, so it is closed at the end only if this
		// method opened it.
		boolean isOpenDb = DbAdapterHelper.INSTANCE.isOpen();
		DbAdapterHelper.INSTANCE.open();
		CodeListStorageGen<CodeListItem> clS = new CodeListStorageGen<CodeListItem>("cl_catalog", DbAdapterHelper.INSTANCE.database);

		// First pass: each local row is matched to a server item by the pair of `codeId` and
		// `codeRefId`; matches are updated and unmatched rows are deleted.
		ArrayList<CodeListItem> oldItems = clS.getCodeLists(null, AppData.Language, null);
		boolean refresMenu = false;
		if (items != null && items.size() > 0) {
			// AKTUALIZACIA
			for (CodeListItem oldItem : oldItems) {
				boolean found = false;
				for (CodeListItem item : items) {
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
				if (!found) { // AK NAJDE POLOZKU V DATABAZE KTORA BY MALA BYT
								// VYMAZANA
					clS.deleteCodeListItem(oldItem.getRowId());
					refresMenu = true;
				}
			}
			// ADD
			if (refresMenu)
				oldItems = clS.getCodeLists(null, AppData.Language, null);

			// Second pass: server items with no matching local row are inserted, checked against
			// the list reloaded after any deletions.
			boolean found = false;
			for (CodeListItem item : items) {
				found = false;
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
		} else {
			// With no server items nothing is written and the picker shows the cached local rows.
			items = oldItems;
		}
		if (isOpenDb == false) {
			DbAdapterHelper.INSTANCE.close();
		}

		// The drawer menu is rebuilt only when rows were deleted or inserted, not when rows were
		// merely updated.
		if (refresMenu) {

			DrawerMenuHelper.initMenu(false, false, DrawerMenuHelper.prevSelectedItem, modelActivity.getResources());

		}

		CodeListDialogCategories dialog = new CodeListDialogCategories();

		dialog.CodeListCode = "GetCLPartnerCategories";
		dialog.Items = items;
		dialog.TitleResId = R.string.Search_CategoryTitle;
		dialog.AllResourceId = R.string.Search_CategoryAll;
		dialog.AddAllItems = true;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {

			@Override
			public void onValueSelected(String code, ArrayList<CodeListItem> items) {

				// Only the first selected item is used; its `codeId` and `codeRefId` replace the
				// cleared filter before the fragment is reopened.
				CodeListItem item = items.get(0);
				SearchData.clearFilter(false);
				SearchData.CatalogId = item.getCodeId();
				SearchData.CategoryId = item.getCodeRefId();
				SearchData.CatalogName = item.getName();
				SearchData.IsAuthorized = false;
				if (SearchData.CatalogId == 0)
					DrawerMenuHelper.addFragment("REGISTER_LIST_ALL", modelActivity.getResources(), true, null);
				else
					DrawerMenuHelper.addFragment("REGISTER_LIST_" + SearchData.CatalogId, modelActivity.getResources(), true, null);

			}
		});
		dialog.showDialog(modelActivity);
	}

	private void showFilterSort() {
		// Sort options come only from the local "cl_sort" table; no server request is made.
		ArrayList<CodeListItem> clItems = CodeListHelper.getItems("cl_sort", DbAdapterHelper.INSTANCE, AppData.Language);
		CodeListDialogCustom dialog = new CodeListDialogCustom();

		dialog.CodeListCode = "cl_countries";
		dialog.Items = clItems;
		dialog.TitleResId = R.string.Sort_Title;
		dialog.AddAllItems = false;

		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {

			@Override
			public void onValueSelected(String code, ArrayList<CodeListItem> items) {

				CodeListItem item = items.get(0);
				SearchData.SortCode = item.getCode();
				SearchData.SortName = item.getName();
				// A chosen sort always switches to list mode and reloads, even if the map was
				// showing.
				showList();
			}
		});
		dialog.showDialog(modelActivity);

	}

	private void showList() {
		registerListMapPanel.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		itemList.setVisibility(View.VISIBLE);
		registerListMap.setVisibility(View.VISIBLE);
		registerListList.setVisibility(View.GONE);
		registerListListRefreshLayout.setEnabled(true);
		loadItemsInternal(true);
	}

	private void showMap() {
		// Map mode is entered only after a map was obtained; otherwise an OK-only dialog appears
		// and the screen stays as it was.
		if (mapFragment != null) {
			registerListMapPanel.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
			itemList.setVisibility(View.GONE);
			registerListMap.setVisibility(View.GONE);
			registerListList.setVisibility(View.VISIBLE);
			// Pull-to-refresh is disabled while the map is shown, matching the visibility check in
			// the refresh listener.
			registerListListRefreshLayout.setEnabled(false);
			loadItemsInternal(true);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(modelActivity);
			builder.setMessage(R.string.map_not_available);
			builder.setCancelable(false);
			builder.setNeutralButton(R.string.btn_ok, null);
			builder.show();
		}
	}
}
