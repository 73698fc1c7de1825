/*
 * Drives the favourites list screen. It binds the list, the empty-data panel, the map button and
 * the swipe-to-refresh control from the activity layout, and fills the list with registers read
 * from local storage. init prepares the database helper and the controls, then creates the adapter
 * with distance calculation turned on and passes it to the base class. Loading ends in
 * loadItemsFromDb, which adds the stored registers, updates the empty panel, closes the loading
 * dialog and stops the refresh spinner. Tapping a row opens the register detail screen, and the
 * map button swaps in the map view of the same favourites.
 */
package sk.alsato.servisujeme.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import sk.welvilor.common.ModelBaseListNoRefresh;
import sk.alsato.servisujeme.DrawerMenuHelper;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.controller.FavouriteMapFragment;
import sk.alsato.servisujeme.controller.RegisterDetailActivity;
import sk.alsato.servisujeme.entity.Register;
import sk.alsato.servisujeme.storage.DbAdapterHelper;
import sk.alsato.servisujeme.storage.RegisterStorage;
import sk.alsato.servisujeme.storage.ServisProxy;

public class FavouriteListModel extends ModelBaseListNoRefresh<Register> {

    public ServisProxy proxy = null;

    public FavouriteListModel(Activity activity) {
        super(activity);
    }

    @Override
    public void init(Bundle savedInstanceState) {

        // Runs before the controls and the adapter are set up, so the helper exists before any
        // load reads through RegisterStorage.
        DbAdapterHelper.Create(modelActivity);

        initControls();

        // The adapter wraps this same list, so loads add to it and then call notifyDataSetChanged
        // instead of replacing it.
        items = new ArrayList<Register>();
        RegisterAdapter adapter = new RegisterAdapter(modelActivity, R.layout.item_register_list, items);
        adapter.calculateDistance = true;
        super.initList(adapter );
    }

    // controls
    public RelativeLayout favouriteListMap;
    public SwipeRefreshLayout favouriteListListRefreshLayout;

    private void initControls()
    {
        // itemList and noData are base-class fields and must be set before initList is called in
        // init.
        itemList = (ListView) modelActivity.findViewById(R.id.favourite_list_list);
        noData = modelActivity.findViewById(R.id.favourite_list_no_data_panel);

        favouriteListMap = (RelativeLayout) modelActivity.findViewById(R.id.favourite_list_map);
        favouriteListListRefreshLayout = (SwipeRefreshLayout) modelActivity.findViewById(R.id.favourite_list_list_refresh_layout);

        // init actions
        favouriteListMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeAction(v.getId(), null);
            }
        });

        favouriteListListRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe selects refresh_dialog as the loading layout for this load, and
                // stopRefresh sets it back to 0 once the items are in.
                loadingDialogResId = R.layout.refresh_dialog;
                loadItemsInternal(true);
            }
        }); favouriteListListRefreshLayout.setProgressBackgroundColorSchemeColor(modelActivity.getResources().getColor(R.color.text_color_blue));
        favouriteListListRefreshLayout.setColorSchemeColors(Color.WHITE);
    }

    /**
     * A null selection is ignored. The extras carry the register, catalog, category and favourite
     * ids, and the activity is started from the current drawer fragment with request code 2001, so
     * that fragment receives the result.
     */
    @Override
    public void showDetailItem(Object selectedItem) {
        Register sm = (Register)selectedItem;
        if (sm != null)
        {
            Intent in = new Intent(modelActivity, RegisterDetailActivity.class);
            in.putExtra(RegisterDetailModel.PRM_REGISTER_ID, sm.getRegisterid());
            in.putExtra(RegisterDetailModel.PRM_CATALOG_ID, sm.getCatalogId());
            in.putExtra(RegisterDetailModel.PRM_CATEGORY_ID, sm.getCategoryId());
            in.putExtra(RegisterDetailModel.PRM_REGISTER_FAV_ID, sm.getPartnerFavouriteId());
            DrawerMenuHelper.getCurrentFragment().startActivityForResult(in, 2001);
        }
    }

    private void loadItemsFromDb()
    {
        RegisterStorage stor = new RegisterStorage();
        // Uses the same getRegisters("") call as the map screen, so both views show the same
        // registers.
        ArrayList<Register> pomItems = stor.getRegisters("");

        for (Register sm : pomItems)
        {
            // The important and highlight flags are cleared on every loaded register before it is
            // added.
            sm.setImportant(0);
            sm.setHighlight(0);
            items.add(sm);
        }

        // The total equals the number of registers just read, for example 12 stored registers give
        // 12.
        maxItemsCount = pomItems.size();

        if (noData != null)
        {
            if (items.size() == 0)
            {
                noData.setVisibility(View.VISIBLE);
            }else
            {
                noData.setVisibility(View.GONE);
            }
        }
        itemAdapter.notifyDataSetChanged();

        // The loading dialog is cancelled unconditionally and then dropped, so progress must be
        // set whenever this method runs.
        progress.cancel();
        progress = null;

        stopRefresh();
    }

    private void stopRefresh()
    {
        favouriteListListRefreshLayout.setRefreshing(false);
        loadingDialogResId = 0;
    }

    /**
     * Every load, including one started by swipe-to-refresh, reads from the database here.
     */
    @Override
    public void loadItems() {
        loadItemsFromDb();
    }

    /**
     * No screen state is kept across recreation; the list is rebuilt by loading.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Only the map button is handled; any other view id does nothing.
     */
    @Override
    public void executeAction(int viewId, Object data) {
        switch (viewId)
        {
            case R.id.favourite_list_map:
                DrawerMenuHelper.addFragment(new FavouriteMapFragment(), "FAVOURITE", modelActivity.getResources(), true);
                break;
        }
    }
}
