/*
 * Pages items into a pull-to-refresh list and drives loading through overridable hooks. initList
 * registers the list's refresh, click and scroll listeners and flags a load, which onResume then
 * starts. Each load hides noData, marks loading, shows a loading dialog and calls loadItems, which
 * subclasses override to fetch a page. Scrolling to the end while more items exist raises
 * pageNumber and loads the next page, and pulling to refresh starts again at page 1. items and
 * itemList are not assigned in this class, so both must be set before initList.
 */
package sk.welvilor.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.UUID;

import sk.welvilor.common.controls.LoadingDialog;
import sk.welvilor.common.controls.PullToRefreshListView;

public class ModelBaseList<T> extends ModelBase {

    /***
     * Default constructor for ModelBaseClass
     */
    public ModelBaseList(Activity modelActivity) {
        super(modelActivity);
    }

    // list of all loaded items (cumulative)
    public ArrayList<T> items;
    public ArrayAdapter<T> itemAdapter;
    public PullToRefreshListView itemList;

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

    /**
     * Total number of items available; paging on scroll stops once items.size() reaches this
     * value.
     */
    public int maxItemsCount;

    public String languageCode;

    // ci sa pri onResume() spusti automaticky nacitanie poloziek
    public boolean needLoadItems = false;

    /**
     * itemList must be assigned before this call because initActions registers listeners on it;
     * the load itself waits for onResume.
     */
    public void initList(ArrayAdapter<T> itemAdapter) {
        // zaregistruj akcie zoznamu
        initActions();

        this.itemAdapter = itemAdapter;
        itemList.setAdapter(this.itemAdapter);

        needLoadItems = true;
    }

    private void initActions() {
        itemList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadItemsInternal(true);
            }
        });

        itemList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // zobraz polozku, na ktoru bolo kliknute
                try {
                    // Exceptions from showDetailItem, such as a failed cast, are caught here and
                    // only printed.
                    showDetailItem(position);
                } catch (Exception ex) {
                    System.out.println("Nay, cannot get the selected index");
                }
            }
        });

        // reaguj keď došlo k posledey položke zoznamu
        itemList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: maxItemsCount 50 with 20 items loaded, where first visible 12 plus 8
                // visible reaches the total of 20, so the next page is requested.
                boolean isScrollEnd = (maxItemsCount > items.size() && (firstVisibleItem + visibleItemCount) >= totalItemCount);
                if (isScrollEnd && !loading) {
                    loadMoreItems();
                }
            }
        });
    }

    /**
     * The flag is cleared before loading, so later resumes don't reload unless initList sets it
     * again.
     */
    public void onResume() {
        if (this.needLoadItems) {
            needLoadItems = false;
            loadItemsInternal(true);
        }
    }

    public void showDetailItem(int itemPosition) {
        T item = (T) itemList.getItemAtPosition(itemPosition);
        showDetailItem(item);
    }

    /***
     * Show Detail Item
     */
    public void showDetailItem(Object item) {

    }

    /**
     * The page is raised before loading, so loadItems sees the page to fetch, e.g. 2 after the
     * first page.
     */
    public void loadMoreItems() {
        pageNumber++;
        loadItemsInternal(false);
    }


    public void loadItemsInternal(boolean firstLoad) {
        // While loading is true, onScroll requests no further page.
        this.loading = true;

        if (noData != null) {
            noData.setVisibility(View.GONE);
        }

        // A first load always starts again from the first page, even with an empty list.
        if (firstLoad) {
            items.clear();
            itemAdapter.notifyDataSetChanged();
            pageNumber = 1;
        }

        loadItemsInternal();
    }

    public void loadItemsInternal() {
        // A positive resource id selects custom dialog text; zero or less uses the default
        // overload.
        if (loadingDialogResId > 0) {
            progress = LoadingDialog.showDialog(modelActivity, languageCode, loadingDialogResId);
        } else {
            progress = LoadingDialog.showDialog(modelActivity, languageCode);
        }

        loadItems();
    }

    public void loadItems() {

    }

}
