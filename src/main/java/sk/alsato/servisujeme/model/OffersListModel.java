/*
 * Shows offers in a staggered grid and loads them page by page through a ServisProxy. onResume
 * clears the list and starts a load; loadMoreItems opens a loading dialog, sends GetOffersAsynch
 * and remembers the request id; the proxy callback appends the returned page, counts it, refreshes
 * the adapter and closes the dialog, or shows a communication error. When the adapter binds the
 * last tile and the previous page was full, another page is requested. partnerId comes from the
 * extras or saved state and is written back on save.
 */
package sk.alsato.servisujeme.model;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.UUID;

import sk.welvilor.common.ModelBase;
import sk.welvilor.common.controls.LoadingDialog;
import sk.welvilor.common.http.ProxyAsynchListener2;
import sk.welvilor.common.http.ProxyRetVal;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.entity.Offer;
import sk.alsato.servisujeme.storage.ServisProxy;

public class OffersListModel extends ModelBase {

    public static final String PARTNER_ID = "PARTNER_ID";

    public RecyclerView offresList;
    private OfferAdapter mAdapter;

    /**
     * Id of the latest request; responses carrying another id are ignored.
     */
    private UUID id;

    StaggeredGridLayoutManager llm;

    private ServisProxy proxy;

    private ArrayList<Offer> offerList;

    public int partnerId = 0;

    /**
     * Loading dialog of the request in flight; set back to null when a response or error arrives.
     */
    private Dialog progress;

    /**
     * Allows paging only after a full page arrived; it is false while a request is pending and
     * after a short or failed page.
     */
    private boolean allowLoadMoreItems = false;
    private int initHeight = 0;

    private int scrollY;

    public OffersListModel(Activity activity) {
        super(activity);
    }

    /**
     * Pages received since the last reset; loadItemsClear sets it back to 0.
     */
    private int pageNumber = 0;

    @Override
    public void init(Bundle extras) {
        // Missing extras or a missing key give partnerId 0.
        if (extras != null && extras.containsKey(PARTNER_ID)) {
            partnerId = extras.getInt(PARTNER_ID);
        } else {
            partnerId = 0;
        }

        // initControls must come first, because initActions attaches the layout manager and
        // adapter to the RecyclerView it finds.
        initControls();
        initActions();
    }

    private void initActions() {

        // Example: 1080 x 1920 px at 440 dpi is about 2.45 x 4.36 inches, a diagonal of about
        // 5.01, so three columns are used.
        int columnsCount = 2;
        DisplayMetrics dm = modelActivity.getResources().getDisplayMetrics();

        // screens with a diagonal of 5 inches or more get three columns
        float yInches= dm.heightPixels/dm.ydpi;
        float xInches= dm.widthPixels/dm.xdpi;
        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
        if (diagonalInches >= 5.0){
            columnsCount = 3;
        }else{
            columnsCount = 2;
        }

        // Screen width in dp minus 10 and 2 per column, split evenly, then converted back to
        // pixels; at 1080 px and density 2.75 with three columns this is (392.7 - 16) / 3 = 125.6
        // dp, about 345 px.
        float itemWidth = (dm.widthPixels / dm.density - 10 - columnsCount * 2) / columnsCount;
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemWidth, modelActivity.getResources().getDisplayMetrics());

        // Created here, so onResume, which clears this list, depends on init having run first.
        offerList = new ArrayList<Offer>();

        llm = new StaggeredGridLayoutManager(columnsCount, StaggeredGridLayoutManager.VERTICAL);
        // Moves items between spans to close gaps that appear when tile heights differ.
        llm.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        offresList.setLayoutManager(llm);
        offresList.setHasFixedSize(false);
        mAdapter = new OfferAdapter(offerList, R.layout.item_offer, pixels, modelActivity.getResources());
        offresList.setAdapter(mAdapter);

        mAdapter.setOnItemCLickListenr(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the clicked tile view back to its adapter index in offerList.
                int itemPosition = offresList.getChildPosition(v);
                Offer offer = offerList.get(itemPosition);


            }
        });

        mAdapter.setOnViewHolderListener(new OfferAdapter.OnViewHolderListener() {
            @Override
            public void onRequestedLastItem() {
                // The gate stops repeated last-item binds from sending a second request while one
                // is pending.
                if (allowLoadMoreItems) {
                    loadMoreItems();
                }
            }
        });

    }

    private void initProxy() {
        // The proxy and its listener are created once, on the first load, and reused for every
        // page.
        if (proxy == null) {
            proxy = new ServisProxy();
            proxy.setProxyAsynchListener2(new ProxyAsynchListener2() {
                @Override
                public void onLoadCompleted(String method, UUID requestId, ProxyRetVal retVal) {

                    // Responses from superseded requests carry an older id and fall through here
                    // unhandled.
                    if (requestId == id) {
                        if (method.equals("Error")) {
                            progress.cancel();
                            progress = null;
                            proxy.showComminicationError(modelActivity, true);
                        } else if (method.equals("GetOffers")) {

                            // State -1 or missing data counts as a failure; allowLoadMoreItems
                            // stays false, so no further page is requested.
                            if (retVal.state == -1 || retVal.data == null) {
                                progress.cancel();
                                progress = null;
                                proxy.showComminicationError(modelActivity, true);
                                return;
                            }

                            // a full page means more items may follow
                            allowLoadMoreItems = retVal.count == retVal.countPage && retVal.count > 0;
                            // By the rule above, a page of 20 with countPage 20 allows another
                            // load, while 13 or 0 does not; the data is cast to ArrayList<Offer>,
                            // so the proxy must deliver that type.
                            ArrayList<Offer> list = (ArrayList<Offer>) retVal.data;

                            // Appends to the list the adapter holds, so earlier pages stay in
                            // place.
                            offerList.addAll(list);

                            pageNumber++;
                            mAdapter.notifyDataSetChanged();
                            progress.cancel();
                            progress = null;
                        } else {
                            // Any other method name is treated the same as a communication error.
                            progress.cancel();
                            progress = null;
                            proxy.showComminicationError(modelActivity, true);
                        }
                    }
                }
            });

        }
    }

    private void initControls() {

        offresList = (RecyclerView) modelActivity.findViewById(R.id.offres_list);


    }

    public void onResume() {
        loadItemsClear();
    }

    private void loadItemsClear() {
        // Paging starts again from the first page.
        pageNumber = 0;
        // The grid is emptied at once, so it shows no tile of the old list while the load runs.
        offerList.clear();
        mAdapter.notifyDataSetChanged();
        loadMoreItems();
    }

    private void loadMoreItems(){

        // Closed before the request is sent, so binds of the last tile during the load do not
        // start another one.
        allowLoadMoreItems = false;

        initProxy();
        // a request still pending is superseded, and so is its dialog
        if (progress != null)
            progress.cancel();
        progress = LoadingDialog.showDialog(modelActivity, "sk");

        // Replacing the id makes any earlier pending response be ignored.
        id = proxy.GetOffersAsynch();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only a present key overrides the value read from the extras in init.
        if (savedInstanceState != null && savedInstanceState.containsKey(PARTNER_ID)) {
            partnerId = savedInstanceState.getInt(PARTNER_ID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(PARTNER_ID, partnerId);
    }

    @Override
    public void executeAction(int actionId, Object data) {
    }
}
