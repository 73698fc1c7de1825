/*
 * Sets up the main activity's navigation drawer and routes actions between the drawer, the search
 * screen and the fragment shown in the content frame. init first finds the drawer layout, drawer
 * list, drawer panel and content frame. It then builds the drawer toggle and hands those views,
 * together with the support fragment manager, to DrawerMenuHelper, which manages the fragments.
 * The host activity must be an ApplicationSessionActivity, because initActions casts to it to
 * reach the support fragment manager and the action bar.
 */
package sk.alsato.servisujeme.model;

import android.app.Activity;
import android.os.Bundle;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import sk.welvilor.common.ModelBase;
import sk.welvilor.common.utils.KeyboardHelper;
import sk.alsato.servisujeme.ApplicationSessionActivity;
import sk.alsato.servisujeme.DrawerMenuHelper;
import sk.alsato.servisujeme.ModelFragment;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.SearchData;
import sk.alsato.servisujeme.controller.SearchFragment;

public class FragmentModel extends ModelBase {

    public FragmentModel(Activity activity) {
        super(activity);
    }

    // controls
    public FrameLayout fream; // tu sa hadzu jednotlive fragmenty
    public DrawerLayout mDrawerLayout;
    public ActionBarDrawerToggle mDrawerToggle;
    public ListView mDrawerList;
    public View mDrawerPanel;

    // support fragment manager
    public FragmentManager mFragmentManager;

    private ApplicationSessionActivity actionBarActivity;

    /**
     * initControls must come first, because initActions passes mDrawerLayout, mDrawerList and
     * mDrawerPanel on to the toggle and to DrawerMenuHelper.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        initControls();
        initActions();
    }

    public void initActions() {

        // The search sort is reset every time the drawer is set up.
        SearchData.clearSort();

        // init drawer layout
        actionBarActivity = (ApplicationSessionActivity)modelActivity;
        mFragmentManager = actionBarActivity.getSupportFragmentManager();

        // The toggle hides the soft keyboard once the drawer is fully open; a close does nothing
        // extra.
        mDrawerToggle = new ActionBarDrawerToggle(
                actionBarActivity,
                mDrawerLayout,
                R.drawable.ic_drawer,
                R.string.drawer_open,
                R.string.drawer_close
        ) {

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                // hide keyboard
                KeyboardHelper.hideKeyboard(modelActivity);
            }
        };
        // The toggle is registered as the drawer listener so that its open and close callbacks
        // run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Make the drawer icon available to the toggle.
        actionBarActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initDrawer();
    }

    public void initDrawer()
    {
        // set menu items
        DrawerMenuHelper.init(mDrawerLayout, mDrawerList,
                mDrawerPanel, mFragmentManager, actionBarActivity);

        // This must follow DrawerMenuHelper.init, since selectItem works with the views and the
        // fragment manager handed over there.
        DrawerMenuHelper.selectItem(null, -1, modelActivity.getResources());
    }

    public void initControls() {
        mDrawerLayout = (DrawerLayout)modelActivity.findViewById(R.id.drawer_layout);
        fream = (FrameLayout)modelActivity.findViewById(R.id.content_frame);
        mDrawerList = (ListView) modelActivity.findViewById(R.id.left_drawer);
        mDrawerPanel = modelActivity.findViewById(R.id.left_drawer_panel);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void executeAction(int viewId, Object data) {
        // handle action

        switch (viewId)
        {
            // Search from home clears the filter and the catalog and passes true; search from the
            // register list keeps the current filter and passes false.
            case R.id.home_menu_serach:
                SearchData.clearFilter(true);
                SearchData.clearCatalog();
                DrawerMenuHelper.addFragment(new SearchFragment(), "SEARCH", modelActivity.getResources(), true);
                break;

            case R.id.register_list_menu_serach:
                DrawerMenuHelper.addFragment(new SearchFragment(), "SEARCH", modelActivity.getResources(), false);
                break;

            // Logout is handled by navigating back through DrawerMenuHelper.
            case R.id.registration_logout:
                DrawerMenuHelper.goBack(modelActivity.getResources());
                break;

            // Any other id is forwarded to the current fragment, which must be a ModelFragment or
            // the cast throws ClassCastException; when no fragment is shown, the action is
            // dropped.
            default:
                Fragment fr = DrawerMenuHelper.getCurrentFragment();
                if (fr != null)
                {
                    ModelFragment mf = (ModelFragment)fr;
                    if (mf != null)
                    {
                        mf.executeAction(viewId, data);
                    }
                }
                break;
        }
    }

    /**
     * The count comes from DrawerMenuHelper, which holds the fragments added through addFragment.
     */
    public int fragmentsCount()
    {
        return DrawerMenuHelper.fragmentsCount();
    }
}
