/*
 * Drives a navigation drawer and the fragment back stack behind it, using static state that init
 * sets once. A tap on a drawer row goes through selectItem. It may first clear the back stack,
 * then it either toggles a group, pops back, or pushes a fragment through addFragment or
 * addFragmentInternal, and each push ends in initMenu. initMenu rebuilds the rows from the
 * main_menu string array, puts catalog rows from the cl_catalog code list under whichever group is
 * expanded, and checks the row whose BackStackName equals the name passed in. Back stack entry
 * names also serve as fragment tags and menu keys, so the names in addFragment, updateTitle and
 * the menu rows must match.
 */
package sk.alsato.servisujeme;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import sk.welvilor.common.codelist.CodeListHelper;
import sk.welvilor.common.codelist.CodeListItem;
import sk.alsato.servisujeme.controller.FavouriteListFragment;
import sk.alsato.servisujeme.controller.HomeFragment;
import sk.alsato.servisujeme.controller.InformationFragment;
import sk.alsato.servisujeme.controller.MyLocationFragment;
import sk.alsato.servisujeme.controller.RegisterListFragment;
import sk.alsato.servisujeme.controller.SearchFragment;
import sk.alsato.servisujeme.controller.SosFragment;
import sk.alsato.servisujeme.model.DrawerMenuItemAdapter;
import sk.alsato.servisujeme.storage.DbAdapterHelper;

/**
 * Every member is static, so only one drawer is driven at a time. init must run before any other
 * method, because they all use the fields it sets.
 */
public class DrawerMenuHelper {

    private static ApplicationSessionActivity _activity;
    private static DrawerLayout mDrawerLayout;
    private static View _drawerPanel;
    private static ListView mDrawerList;
    private static FragmentManager mFragmentManager;
    private static DrawerMenuItemAdapter menuAdapter;
    /**
     * Rows in drawer order. init attaches this list to menuAdapter, and initMenu clears and
     * refills it, then notifies the adapter.
     */
    private static ArrayList<DrawerMenuItem> menuItems;
    /**
     * Both expansion flags keep their value across initMenu rebuilds. Each flips only when
     * initMenu receives that group's own key.
     */
    public static boolean isCatalogsExpanded = false;
    private static boolean isOtherExpanded = false;
    /**
     * Holds the last key passed to initMenu: a back stack name, a group key, an empty string or
     * null.
     */
    public static String prevSelectedItem = "";

    /**
     * Turns a tapped row into its DrawerMenuItem through the adapter and hands it to selectItem
     * with the tapped position.
     */
    private static class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DrawerMenuItem menuItem = menuAdapter.getItem(position);
            DrawerMenuHelper.selectItem(menuItem, position, view.getResources());
        }
    }

    /**
     * Stores the views and fragment manager in static fields and attaches an empty row list. The
     * drawer shows nothing until initMenu fills it.
     */
    public static void init(DrawerLayout drawerLayout, ListView drawerList, View drawerPanel, FragmentManager fragmentManager, ApplicationSessionActivity activity) {
        mDrawerLayout = drawerLayout;
        mDrawerList = drawerList;
        mFragmentManager = fragmentManager;
        _activity = activity;
        _drawerPanel = drawerPanel;

        menuItems = new ArrayList<DrawerMenuItem>();
        menuAdapter = new DrawerMenuItemAdapter(activity, R.layout.item_drawer_menu, menuItems);
        mDrawerList.setAdapter(menuAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

    }

    /**
     * Rebuilds every row, then looks for the first row whose BackStackName equals selectedmeniItem
     * to check it and take its PageTitle as the screen title. A null or empty key skips that
     * search and leaves the app name as the title.
     */
    public static void initMenu(boolean addBackBtn, boolean registrated, String selectedmeniItem, Resources resources) {
        prevSelectedItem = selectedmeniItem;
        // Checking and then unchecking row 0 leaves it unchecked. In single-choice mode this also
        // drops any earlier selection before the rows change.
        mDrawerList.setItemChecked(0, true);
        mDrawerList.setItemChecked(0, false);
        menuItems.clear();

        String[] values = resources.getStringArray(R.array.main_menu);

        // A group key toggles its group, so tapping Services twice gives expanded and then
        // collapsed.
        if (selectedmeniItem != null && selectedmeniItem.equals("CATALOGS"))
            isCatalogsExpanded = !isCatalogsExpanded;
        if (selectedmeniItem != null && selectedmeniItem.equals("OTHERS"))
            isOtherExpanded = !isOtherExpanded;

        for (String value : values) {
            DrawerMenuItem mitem = addMenuItem(value, resources);

            // While the splash screen is up, the database is not touched and groups stay without
            // child rows.
            if (value.equals("CATALOGS") && !AppData.IsSplashScreen) {

                mitem.Expanded = isCatalogsExpanded;
                // Create runs before DbAdapterHelper.INSTANCE is read on the next lines.
                DbAdapterHelper.Create(_activity);
                if (isCatalogsExpanded) {
                    ArrayList<CodeListItem> catalogs = CodeListHelper.getItems("cl_catalog", DbAdapterHelper.INSTANCE, AppData.Language);

                    // Child rows are appended straight after their group header, because
                    // addMenuItem has just added that header in this same loop pass.
                    for (CodeListItem catalog : catalogs) {
                        // Catalogs with code ref id 2 go under Services, and every other catalog
                        // goes under Others. Each catalog therefore appears in exactly one group
                        // when both groups are expanded.
                        if (catalog.getCodeRefId() == 2) {
                            DrawerMenuItem item = new DrawerMenuItem();
                            item.Title = catalog.getName();
                            item.PageTitle = catalog.getName();
                            item.Oreder = 1;
                            // TagValue keeps the catalog code id, which selectItem case 1003 reads
                            // back. The row's back stack name uses the same id, for example id 7
                            // gives REGISTER_LIST_7.
                            item.TagValue = catalog.getCodeId();
                            item.ClearStack = true;
                            item.BackStackName = "REGISTER_LIST_" + catalog.getCodeId();
                            item.MenuId = 1003;
                            item.Type = DrawerMenuItem.TYPE_SUBMENU_ITEM;
                            menuItems.add(item);
                        }
                    }
                }
            }

            if (value.equals("OTHERS") && !AppData.IsSplashScreen) {
                mitem.Expanded = isOtherExpanded;
                DbAdapterHelper.Create(_activity);
                if (isOtherExpanded) {
                    ArrayList<CodeListItem> catalogs = CodeListHelper.getItems("cl_catalog", DbAdapterHelper.INSTANCE, AppData.Language);
                    for (CodeListItem catalog : catalogs) {
                        if (catalog.getCodeRefId() != 2) {
                            DrawerMenuItem item = new DrawerMenuItem();
                            item.Title = catalog.getName();
                            item.PageTitle = catalog.getName();
                            item.Oreder = 1;
                            item.TagValue = catalog.getCodeId();
                            item.ClearStack = true;
                            item.BackStackName = "REGISTER_LIST_" + catalog.getCodeId();
                            item.MenuId = 1003;
                            item.Type = DrawerMenuItem.TYPE_SUBMENU_ITEM;
                            menuItems.add(item);
                        }
                    }
                }
            }
        }

        // The adapter is told about the new rows before any row is checked by position below.
        menuAdapter.notifyDataSetChanged();

        boolean menuSet = false;
        if (selectedmeniItem != null && selectedmeniItem.length() > 0) {
            for (int i = 0; i < menuItems.size(); i++) {
                if (menuItems.get(i).BackStackName != null && menuItems.get(i).BackStackName.equals(selectedmeniItem)) {
                    String title = menuItems.get(i).PageTitle;
                    if (title != null && title.length() > 0) {
                        menuSet = true;
                        // A PageTitle of "*" still counts as a match but leaves the current title
                        // unchanged. Titles are not set while the activity reports it is in the
                        // background.
                        if (!title.equals("*"))
                            if (!_activity.isOnTheBackground)
                                setTitle(title, _activity);
                    }
                    // Group headers have no PageTitle, so a group key on its own never sets
                    // menuSet.
                    if (selectedmeniItem.equals("CATALOGS") || selectedmeniItem.equals("OTHERS")) {
                        // expanding a group keeps the current fragment selected
                        String backName = getCurrentFragmentName();
                        if (backName != null && backName.length() > 0) {
                            // Unless the top back stack name is itself a group key, this recursion
                            // does not flip a group again. It rebuilds the rows and checks the
                            // open fragment's row. If the back stack has no name, menuSet stays
                            // false and the title falls back to the app name.
                            initMenu(true, false, backName, resources);
                            updateTitle(backName);
                            menuSet = true;
                        }
                    } else {
                        mDrawerList.setItemChecked(i, true);
                    }


                    break;
                }
            }
        }
        // A shop list opened under category 5 whose name matches no row still gets the Shops row
        // (MenuId 1015) checked. For example, REGISTER_LIST_33 opened while CategoryId is 5 checks
        // Shops.
        if (!menuSet && SearchData.CategoryId == 5 && selectedmeniItem != null && selectedmeniItem.startsWith("REGISTER_LIST_")) {
            for (int i = 0; i < menuItems.size(); i++) {
                if (menuItems.get(i).MenuId == 1015) {
                    mDrawerList.setItemChecked(i, true);
                    break;
                }
            }
        }

        // When no row matched, the title resets to the app name, except for REGISTRATION, which
        // keeps whatever title is already shown.
        if (!menuSet && (selectedmeniItem == null || !selectedmeniItem.equals("REGISTRATION"))) {
            if (!_activity.isOnTheBackground)
                setTitle(_activity.getString(R.string.app_name), _activity);
        }
    }

    /**
     * On an AppCompatActivity this sets the support action bar title and also clears its subtitle,
     * so a subtitle has to be set again afterwards. If getSupportActionBar returns null, the
     * exception is caught and the plain activity title is set instead.
     */
    public static void setTitle(String title, Activity activity) {

        if (AppCompatActivity.class.isInstance(activity)) {
            try {
                AppCompatActivity aba = (AppCompatActivity) activity;
                aba.getSupportActionBar().setTitle(title);
                aba.getSupportActionBar().setSubtitle(null);
                aba.setTitle(title);
            } catch (Exception e) {
                activity.setTitle(title);
            }
        } else {
            activity.setTitle(title);
        }
    }

    /**
     * Only AppCompat activities get a subtitle, and a null value clears it. Failures, such as a
     * missing action bar, are swallowed, and other activities are ignored.
     */
    public static void setSubTitle(String subtitle, Activity activity) {

        if (AppCompatActivity.class.isInstance(activity)) {
            try {
                AppCompatActivity aba = (AppCompatActivity) activity;
                aba.getSupportActionBar().setSubtitle(subtitle);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reads the action bar title and falls back to the activity title when the bar or its title is
     * null.
     */
    public static String getTitle(Activity activity) {
        String s;
        if (AppCompatActivity.class.isInstance(activity)) {
            try {
                AppCompatActivity aba = (AppCompatActivity) activity;
                s = aba.getSupportActionBar().getTitle().toString();
            } catch (Exception e) {
                s = activity.getTitle().toString();
            }
        } else {
            s = activity.getTitle().toString();
        }

        return s;
    }

    /**
     * Sets the title, and where needed the subtitle, for a back stack name. Order matters:
     * REGISTER_LIST_0 and REGISTER_LIST_ALL are exact matches tested first, and REGISTER_LIST_-150
     * must come before the general REGISTER_LIST_ prefix. So REGISTER_LIST_-150 shows the
     * all-shops title and REGISTER_LIST_12 shows SearchData.CatalogName. Names not listed leave
     * the title as it is.
     */
    public static void updateTitle(String fragmentName) {
        if(fragmentName.equals("REGISTER_LIST_0")) {
            setTitle(SearchData.CatalogName, _activity);
            setSubTitle(SearchData.getSubtitleText(_activity.getResources()), _activity);
        } else if (fragmentName.equals("REGISTER_LIST_ALL")) {
            setTitle(_activity.getString(R.string.PartnerList_TitleCategoryAll), _activity);
            setSubTitle(SearchData.getSubtitleText(_activity.getResources()), _activity);
        } else if(fragmentName.startsWith("REGISTER_LIST_-150")) {
            setTitle(_activity.getResources().getString(R.string.Menu_ShopsAll), _activity);
            setSubTitle(SearchData.getSubtitleText(_activity.getResources()), _activity);
        }else if(fragmentName.startsWith("REGISTER_LIST_")) {
            setTitle(SearchData.CatalogName, _activity);
            setSubTitle(SearchData.getSubtitleText(_activity.getResources()), _activity);
        }else if(fragmentName.equals("CARWASH")) {
            setTitle(_activity.getString(R.string.Menu_CarWashes), _activity);
            setSubTitle(SearchData.getSubtitleText(_activity.getResources()), _activity);
        } else if(fragmentName.equals("SHOPS")) {
            setTitle(_activity.getString(R.string.Menu_Shops), _activity);
            setSubTitle(SearchData.getSubtitleText(_activity.getResources()), _activity);
        }else if(fragmentName.equals("SOS") || fragmentName.equals("SOS_FRAGMENT")) {
            // No subtitle is set for these names; on AppCompat activities setTitle has already
            // cleared it.
            setTitle(_activity.getString(R.string.SOS_Title), _activity);
        }else if(fragmentName.equals("MY_LOCATION")) {
            setTitle(_activity.getString(R.string.Menu_MyLocation), _activity);
        }

    }

    /**
     * Builds and appends the row for one main_menu code and returns it. An unknown code appends
     * nothing and returns null. initMenu only uses the result for CATALOGS and OTHERS, which
     * always produce a row.
     */
    private static DrawerMenuItem addMenuItem(String code, Resources resources) {
        DrawerMenuItem item = null;
        // HOME has no BackStackName, so initMenu's name search never checks it; selectItem handles
        // it through MenuId 1002.
        if (code.equals("HOME")) {
            item = new DrawerMenuItem();
            item.Title = resources.getString(R.string.Menu_Home);
            item.Oreder = 1;
            item.ClearStack = true;
            item.Type = DrawerMenuItem.TYPE_MENU_ITEM;
            item.MenuId = 1002;
            item.IconId = R.drawable.icon_menu_home;
            menuItems.add(item);
        }

        if (code.equals("SEARCH")) {
            item = new DrawerMenuItem();
            item.Title = resources.getString(R.string.Menu_Search);
            item.PageTitle = resources.getString(R.string.Menu_Search);
            item.Oreder = 1;
            item.ClearStack = true;
            item.BackStackName = "SEARCH";
            item.MenuId = 1004;
            item.Type = DrawerMenuItem.TYPE_MENU_ITEM;
            item.IconId = R.drawable.icon_menu_search;
            menuItems.add(item);
        }


        // ClearStack is false, so expanding the group keeps the open fragments. BackStackName is
        // the group key that initMenu toggles on.
        if (code.equals("CATALOGS")) {
            item = new DrawerMenuItem();
            item.Title = resources.getString(R.string.Menu_Services);
            item.Oreder = 1;
            item.ClearStack = false;
            item.Type = DrawerMenuItem.TYPE_MENU_ITEM_EXPANDABLE;
            item.MenuId = 1001;
            item.BackStackName = "CATALOGS";
            item.IconId = R.drawable.icon_menu_services;
            menuItems.add(item);
        }

        if (code.equals("OTHERS")) {
            item = new DrawerMenuItem();
            item.Title = resources.getString(R.string.Menu_Others);
            item.Oreder = 1;
            item.ClearStack = false;
            item.Type = DrawerMenuItem.TYPE_MENU_ITEM_EXPANDABLE;
            item.MenuId = 1005;
            item.BackStackName = "OTHERS";
            item.IconId = R.drawable.icon_menu_others;
            menuItems.add(item);
        }

        if (code.equals("FAVOURITE")) {
            item = new DrawerMenuItem();
            item.Title = resources.getString(R.string.Menu_Favourites);
            item.PageTitle = resources.getString(R.string.Menu_Favourites);
            item.Oreder = 1;
            item.ClearStack = true;
            item.Type = DrawerMenuItem.TYPE_MENU_ITEM;
            item.MenuId = 1007;
            item.BackStackName = "FAVOURITE";
            item.IconId = R.drawable.icon_menu_favourites;
            menuItems.add(item);
        }

        if (code.equals("SOS")) {
            item = new DrawerMenuItem();
            item.Title = resources.getString(R.string.Menu_SOS);
            item.PageTitle = resources.getString(R.string.SOS_Title);
            item.Oreder = 1;
            item.ClearStack = true;
            item.Type = DrawerMenuItem.TYPE_MENU_ITEM;
            item.IconId = R.drawable.icon_menu_sos;
            item.MenuId = 1012;
            item.BackStackName = "SOS";
            menuItems.add(item);
        }

        if (code.equals("INFO")) {
            item = new DrawerMenuItem();
            item.Title = resources.getString(R.string.Menu_Info);
            item.PageTitle = resources.getString(R.string.Menu_Info);
            item.Oreder = 1;
            item.Type = DrawerMenuItem.TYPE_MENU_ITEM;
            item.IconId = R.drawable.icon_menu_info;
            item.MenuId = 1014;
            item.BackStackName = "INFO";
            menuItems.add(item);
        }

        // REGISTER_LIST_50 equals the name that selectItem case 1016 builds from CatalogId 50, so
        // this row is checked once that list opens.
        if (code.equals("CARWASH")) {
            item = new DrawerMenuItem();
            item.Title = item.PageTitle = resources.getString(R.string.Menu_CarWashes);
            item.Oreder = 1;
            item.ClearStack = true;
            item.Type = DrawerMenuItem.TYPE_MENU_ITEM;
            item.MenuId = 1016;
            item.BackStackName = "REGISTER_LIST_50";
            item.IconId = R.drawable.icon_menu_carwashes;
            menuItems.add(item);
        }

        // REGISTER_LIST_-150 equals the name that case 1015 builds from CatalogId -150. PageTitle
        // differs from Title, so the screen title names the full shop list.
        if (code.equals("SHOPS")) {
            item = new DrawerMenuItem();
            item.Title = resources.getString(R.string.Menu_Shops);
            item.PageTitle = resources.getString(R.string.Menu_ShopsAll);
            item.Oreder = 1;
            item.ClearStack = true;
            item.Type = DrawerMenuItem.TYPE_MENU_ITEM;
            item.MenuId = 1015;
            item.BackStackName = "REGISTER_LIST_-150";

            item.IconId = R.drawable.icon_menu_shops;
            menuItems.add(item);
        }

        return item;
    }

    public static int fragmentsCount() {
        return mFragmentManager.getBackStackEntryCount();
    }

    /**
     * A position of -1 means no row was tapped. The method then restores the screen from the
     * fragment manager: it adds HomeFragment when no fragment exists, or otherwise reselects the
     * row of the top back stack entry. For any other position, the item's MenuId chooses the
     * action.
     */
    public static void selectItem(DrawerMenuItem menuItem, int position, Resources resources) {
        mDrawerList.setItemChecked(position, true);

        // The count is read once because it shrinks with each pop, and every entry is popped right
        // away rather than queued.
        if (menuItem != null && menuItem.ClearStack) {
            int count = mFragmentManager.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                mFragmentManager.popBackStackImmediate();
            }
        }

        if (menuItem != null && menuItem.BackStackName != null && menuItem.BackStackName.length() > 0 && mFragmentManager.findFragmentByTag(menuItem.BackStackName) != null) {
            // The entry named by the tag is popped along with everything above it; without this a
            // second tap on the same item would stack a duplicate fragment under the same tag.
            mFragmentManager.popBackStackImmediate(menuItem.BackStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        if (position == -1) {
            List<Fragment> frs = mFragmentManager.getFragments();
            // HomeFragment is added without a back stack entry, so on the home screen
            // getBackStackEntryCount stays at zero and getCurrentFragmentName returns null.
            if (frs == null || frs.size() == 0) {
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

                fragmentTransaction.add(R.id.content_frame, new HomeFragment());
                fragmentTransaction.commit();
                // commit only queues the transaction; this applies it now, before the menu is
                // rebuilt.
                mFragmentManager.executePendingTransactions();
                initMenu(false, false, "", resources);
            } else {
                String backName = getCurrentFragmentName();
                if (backName != null && backName.length() > 0) {
                    initMenu(true, false, backName, resources);
                    updateTitle(backName);
                } else {
                    initMenu(false, false, "", resources);
                }
            }
        } else {
            if (menuItem != null && menuItem.BackStackName != null && menuItem.BackStackName.equals("HOME")) {
                initMenu(false, false, "", resources);
            } else {
                if (menuItem != null && menuItem.Type == DrawerMenuItem.TYPE_BACKBTN) {
                    mFragmentManager.popBackStackImmediate();
                } else {
                    if (menuItem != null) {
                        switch (menuItem.MenuId) {
                            case 1001: // CATALOGS
                                initMenu(false, false, "CATALOGS", resources);
                                break;
                            case 1002: // HOME
                                initMenu(false, false, "", resources);
                                // The rebuild leaves no row checked for home, and this unchecks
                                // the tapped home row too.
                                mDrawerList.setItemChecked(position, false);
                                break;
                            case 1003: // CATALOG GROUP
                                SearchData.clearFilter(true);
                                SearchData.clearCatalog();
                                SearchData.CategoryId = 2;
                                // The cast needs TagValue to hold an Integer; initMenu fills it
                                // from the catalog code id.
                                SearchData.CatalogId = (Integer) menuItem.TagValue;
                                SearchData.CatalogName = menuItem.Title;
                                addFragmentInternal(new RegisterListFragment(), menuItem.BackStackName, resources);
                                // The subtitle is set after the push because the push ends in
                                // initMenu, whose setTitle clears the subtitle.
                                setSubTitle(SearchData.getSubtitleText(_activity.getResources()), _activity);
                                break;
                            case 1004: // SEARCH
                                SearchData.clearFilter(true);
                                SearchData.clearCatalog();
                                addFragmentInternal(new SearchFragment(), menuItem.BackStackName, resources);
                                break;
                            case 1005: // OTHERS
                                initMenu(false, false, "OTHERS", resources);
                                break;
                            case 1007: // FAVOURITE
                                SearchData.clearFilter(true);
                                addFragmentInternal(new FavouriteListFragment(), menuItem.BackStackName, resources);
                                break;
                            case 1008: // MY LOCATION
                                addFragmentInternal(new MyLocationFragment(), menuItem.BackStackName, resources);
                                break;
                            case 1012:
                                addFragmentInternal(new SosFragment(), menuItem.BackStackName, resources);
                                break;
                            case 1014:
                                addFragmentInternal(new InformationFragment(), menuItem.BackStackName, resources);
                                break;

                            case 1015:
                                SearchData.clearFilter(true);
                                SearchData.clearCatalog();
                                // CatalogId -150 gives the name REGISTER_LIST_-150. addFragment
                                // then takes its -150 branch and the Shops row is checked.
                                SearchData.CategoryId = 5;
                                SearchData.CatalogId = -150;
                                SearchData.CatalogName = menuItem.Title;
                                addFragment("REGISTER_LIST_" + SearchData.CatalogId, resources, true, null);
                                break;
                            case 1016:

                                SearchData.clearFilter(true);
                                SearchData.clearCatalog();
                                // CatalogId 50 gives REGISTER_LIST_50, which matches the car wash
                                // row, and the title comes from CatalogName through addFragment's
                                // REGISTER_LIST_ branch.
                                SearchData.CategoryId = 3;
                                SearchData.CatalogId = 50;
                                SearchData.CatalogName = menuItem.Title;
                                addFragment("REGISTER_LIST_" + SearchData.CatalogId, resources, true, null);
                                break;
                        }
                    }
                }
            }
        }

        // Title and expandable rows keep the drawer open, so expanding a group does not close the panel.
        if (menuItem == null || (menuItem.Type != DrawerMenuItem.TYPE_ONLY_TITLE && menuItem.Type != DrawerMenuItem.TYPE_MENU_ITEM_EXPANDABLE)) {
            mDrawerLayout.closeDrawer(_drawerPanel);
        }
        // The options menu is refreshed after every selection, whatever branch ran.
        invalidateOptionsMenu();
    }

    public static void closeDrawer() {
        mDrawerLayout.closeDrawer(_drawerPanel);
    }

    /**
     * The keyboard is hidden against the drawer's window token, and any failure is only logged.
     */
    public static void hideKeyboard() {
        try {
            InputMethodManager keyboard = (InputMethodManager)
                    _activity.getSystemService(ApplicationSessionActivity.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(mDrawerLayout.getWindowToken(), 0);
            Log.w("hideSoftInputFromWindow", "hideSoftInputFromWindow");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void invalidateOptionsMenu() {
        // At API level 11 and below the support call is used.
        if (Build.VERSION.SDK_INT <= 11) {
            _activity.supportInvalidateOptionsMenu();
        } else {
            ActivityCompat.invalidateOptionsMenu(_activity);
        }
    }

    /**
     * The pop must run before initMenu so the menu is rebuilt for the new top entry; after that
     * the newly exposed fragment is refreshed.
     */
    public static void goBack(Resources resources) {
        mFragmentManager.popBackStackImmediate();
        invalidateOptionsMenu();
        initMenu(true, false, getCurrentFragmentName(), resources);
        refreshCurrentFragment();
    }

    /**
     * The tag is set only for a non-empty name, while the back stack entry takes backStackName
     * even when it is null. Applying the transaction before initMenu lets the new entry and tag be
     * found when the row is checked.
     */
    private static void addFragmentInternal(Fragment fragment, String backStackName, Resources resources) {
        hideKeyboard();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (backStackName != null && backStackName.length() > 0)
            fragmentTransaction.add(R.id.content_frame, fragment, backStackName);
        else
            fragmentTransaction.add(R.id.content_frame, fragment);

        fragmentTransaction.addToBackStack(backStackName);
        fragmentTransaction.commit();


        mFragmentManager.executePendingTransactions();
        initMenu(true, false, backStackName, resources);
    }

    /**
     * Maps a screen key to a fragment, back stack name, title and subtitle, optionally after
     * emptying the back stack. Exact keys such as REGISTER_LIST_ALL and SOS are tested before the
     * REGISTER_LIST_ and SOS_ prefixes, and REGISTER_LIST_-150 before REGISTER_LIST_. For example,
     * SOS_12 opens a filtered list and not SosFragment.
     */
    public static void addFragment(String fragmentName, Resources resources, boolean clearStack, Bundle args) {
        if (clearStack) {
            int count = mFragmentManager.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                mFragmentManager.popBackStackImmediate();
            }
        }

        Fragment fragment = null;
        String backStackName = null;
        String title = "";
        String subtitle = null;

        if (fragmentName.equals("SOS")) {
            fragment = new SosFragment();
            // The SOS screen is stored as SOS_FRAGMENT, a different name from the SOS menu row;
            // updateTitle accepts both names.
            backStackName = "SOS_FRAGMENT";
            title = _activity.getText(R.string.SOS_Title).toString();
        }else if (fragmentName.equals("FAVOURITE")) {
            fragment = new FavouriteListFragment();
            backStackName = "FAVOURITE";
            title = _activity.getText(R.string.Menu_Favourites).toString();
        }else if (fragmentName.equals("REGISTER_LIST_ALL")) {
            subtitle = SearchData.getSubtitleText(_activity.getResources());
            fragment = new RegisterListFragment();
            backStackName = "REGISTER_LIST_ALL";
            title = _activity.getText(R.string.PartnerList_TitleCategoryAll).toString();
        }else if (fragmentName.equals("MY_LOCATION")) {
            fragment = new MyLocationFragment();
            backStackName = "MY_LOCATION";
            title = _activity.getText(R.string.Menu_MyLocation).toString();
        }else if (fragmentName.equals("INFO")) {
            fragment = new InformationFragment();
            backStackName = "INFO";
            title =  _activity.getText(R.string.Menu_Info).toString();
        }
        else  if (fragmentName.startsWith("REGISTER_LIST_-150")) {
            subtitle = SearchData.getSubtitleText(_activity.getResources());
            title = _activity.getResources().getString(R.string.Menu_ShopsAll);
            backStackName = fragmentName;
            fragment = new RegisterListFragment();
        }else  if (fragmentName.startsWith("REGISTER_LIST_")) {
            subtitle = SearchData.getSubtitleText(_activity.getResources());
            title = SearchData.CatalogName;
            backStackName = fragmentName;
            fragment = new RegisterListFragment();
        } else if (fragmentName.startsWith("SOS_")) {
            // Marks the search state for an SOS listing before the list fragment is created.
            SearchData.AddAttribute("OPENED", true);
            SearchData.AddAttribute("SOS", true);
            title =SearchData.CatalogName;
            backStackName = fragmentName;
            fragment = new RegisterListFragment();
        } else if (fragmentName.startsWith("SEARCH")) {
            title = resources.getString(R.string.Menu_Search);
            backStackName = fragmentName;
            fragment = new RegisterListFragment();
        }

        // An unknown key adds nothing, although with clearStack true the stack has already been
        // emptied above.
        if (fragment != null) {

            if (args != null) {
                fragment.setArguments(args);
            }
            addFragmentInternal(fragment, backStackName, resources);
            invalidateOptionsMenu();
            // An empty title keeps the one initMenu set. The subtitle is applied last because
            // setTitle clears it, and a null subtitle leaves none.
            if (title.length() > 0) {
                setTitle(title, _activity);
            }
            setSubTitle(subtitle, _activity);
        }

    }

    /**
     * Same stack clearing as the key-based overload, but the caller supplies the fragment and its
     * tag.
     */
    public static void addFragment(Fragment fragment, String backStackName, Resources resources, boolean clearStack) {
        if (clearStack) {
            int count = mFragmentManager.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                mFragmentManager.popBackStackImmediate();
            }
        }

        addFragmentInternal(fragment, backStackName, resources);
        invalidateOptionsMenu();
    }

    /**
     * The current fragment must be a ModelFragment, or the cast throws. It receives action 999
     * with a null payload.
     */
    public static void refreshCurrentFragment() {
        Fragment f = getCurrentFragment();
        if (f != null) {
            ModelFragment mf = (ModelFragment) f;
            if (mf != null) {
                mf.executeAction(999, null);
            }
        }
    }

    /**
     * With a named top entry, the fragment is looked up by that tag. With no back stack name
     * (null), the first fragment is returned if any exist. With an empty name, a fragment is
     * returned only when exactly one exists. For example, HomeFragment alone with no entries gives
     * HomeFragment.
     */
    public static Fragment getCurrentFragment() {
        String fragmentTag = getCurrentFragmentName();


        if (fragmentTag != null && fragmentTag.length() > 0)
            return mFragmentManager.findFragmentByTag(fragmentTag);
        else if (mFragmentManager.getFragments().size() == 1 || (mFragmentManager.getFragments().size() > 0 && fragmentTag == null))
            return mFragmentManager.getFragments().get(0);

        return null;
    }

    /**
     * Returns the name of the top back stack entry. It is null when the stack is empty or the top
     * entry was added without a name.
     */
    public static String getCurrentFragmentName() {
        String retVal = null;

        FragmentManager.BackStackEntry entry = null;
        int count = mFragmentManager.getBackStackEntryCount();
        if (count > 0) {
            entry = mFragmentManager.getBackStackEntryAt(count - 1);
        }


        if (entry != null) {
            retVal = entry.getName();
        }

        return retVal;
    }

    /**
     * With an empty back stack, getCurrentFragmentName also returns null, so initMenu receives
     * null: no group flips, no row is checked, and the title becomes the app name.
     */
    public static void refreshMenu(Resources resources) {
        FragmentManager.BackStackEntry entry = null;
        int count = mFragmentManager.getBackStackEntryCount();
        if (count > 0) {
            entry = mFragmentManager.getBackStackEntryAt(count - 1);
        }

        if (entry != null)
            initMenu(true, false, entry.getName(), resources);
        else
            initMenu(false, false, getCurrentFragmentName(), resources);

        invalidateOptionsMenu();
    }

}
