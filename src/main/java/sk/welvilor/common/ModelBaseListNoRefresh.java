/*
 * Pages items into a plain ListView through overridable hooks, without pull-to-refresh. initList
 * registers click and scroll listeners and flags a load for onResume. Each load hides noData,
 * marks loading, shows a loading dialog and calls loadItems, which subclasses override to fetch
 * the page. Reaching the end of a visible list while fewer than maxItemsCount items are loaded
 * raises pageNumber and loads the next page. items and itemList must be assigned before initList
 * and before any load.
 */
package sk.welvilor.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.UUID;

import sk.welvilor.common.controls.LoadingDialog;

public class ModelBaseListNoRefresh<T> extends ModelBase {

    /***
     * Default constructor for ModelBaseClass
     */
    public ModelBaseListNoRefresh(Activity modelActivity) {
        super(modelActivity);
    }

    // list of all loaded items (cumulative)
    public ArrayList<T> items;
    public ArrayAdapter<T> itemAdapter;
    public ListView itemList;

    // by default show dialog "Loading..."
    public int loadingDialogResId;

    // dialog s progressbarom
    public Dialog progress;

    // number of page to load
    public int pageNumber = 1;

    // view hidden while items are loading
    public View noData;

    public boolean loading;

    public UUID id;

    public int maxItemsCount;

    public String languageCode;


    // ci sa pri onResume() spusti automaticky nacitanie poloziek
    public boolean needLoadItems = false;

    public void initList(ArrayAdapter<T> itemAdapter) {
        // zaregistruj akcie zoznamu
        initActions();

        this.itemAdapter = itemAdapter;
        itemList.setAdapter(this.itemAdapter);

        needLoadItems = true;
    }

    private void initActions() {

        // Exceptions from showDetailItem, such as a failed cast or a bad position, are caught and
        // only printed.
        itemList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // zobraz polozku, na ktoru bolo kliknute
                try {
                    showDetailItem(position);
                } catch (Exception ex) {
                    System.out.println("Nay, cannot get the selected index");
                }
            }
        });

        // reaguj keď došlo k posledey položke zoznamu
        itemList.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A hidden or gone list never triggers paging. Example: a visible list with
                // maxItemsCount 30 and 10 items, where positions 4 plus 6 visible reach the total
                // of 10, so page 2 loads.
                boolean isScrollEnd = (itemList.getVisibility() == View.VISIBLE && (maxItemsCount > items.size() && (firstVisibleItem + visibleItemCount) >= totalItemCount));
                if (isScrollEnd && !loading) {
                    loadMoreItems();
                }
            }
        });
    }

    /**
     * The flag is cleared first, so the load set up by initList runs on one resume only.
     */
    public void onResume() {
        if (this.needLoadItems) {
            needLoadItems = false;
            loadItemsInternal(true);
        }
    }

    public void showDetailItem(int itemPosition) {
        // Unchecked cast: whatever the adapter holds at that position is passed on as T.
        T item = (T) itemList.getItemAtPosition(itemPosition);
        showDetailItem(item);
    }

    /***
     * Show Detail Item
     */
    public void showDetailItem(Object item) {

    }

    /**
     * pageNumber is raised before the load so loadItems sees the page to fetch.
     */
    public void loadMoreItems() {
        pageNumber++;
        loadItemsInternal(false);
    }


    public void loadItemsInternal(boolean firstLoad) {
        this.loading = true;

        if (noData != null) {
            noData.setVisibility(View.GONE);
        }

        // As in ModelBaseList, the page always resets to 1 on a first load, even with an empty
        // list.
        if (firstLoad) {
            pageNumber = 1;
            // An empty list skips clearing and the adapter refresh.
            if (items.size() > 0) {
                items.clear();
                itemAdapter.notifyDataSetChanged();
            }
        }

        loadItemsInternal();
    }

    public void loadItemsInternal() {
        // Positive resource ids select custom loading text; otherwise the default text overload is
        // used.
        if (loadingDialogResId > 0) {
            progress = LoadingDialog.showDialog(modelActivity, languageCode, loadingDialogResId);
        } else {
            progress = LoadingDialog.showDialog(modelActivity, languageCode);
        }

        loadItems();
    }

    /**
     * Empty here; subclasses override it to do the actual fetch for pageNumber.
     */
    public void loadItems() {

    }

}
