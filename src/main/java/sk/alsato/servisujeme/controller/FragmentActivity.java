/*
 * The main activity that holds the app's fragments and drawer, through a FragmentModel and
 * DrawerMenuHelper. On first creation it shows a non-cancelable splash dialog and starts an
 * asynchronous database init through ServisProxy. The completion callback clears
 * AppData.IsSplashScreen, clears the search sort, builds the drawer and closes the splash. The
 * splash flag is saved and restored with instance state. View clicks and options items are
 * forwarded to model.executeAction, and the options menu is chosen from the current fragment's
 * name.
 */
package sk.alsato.servisujeme.controller;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.UUID;

import sk.welvilor.common.http.ProxyAsynchListener;
import sk.alsato.servisujeme.AppData;
import sk.alsato.servisujeme.ApplicationSessionActivity;
import sk.alsato.servisujeme.DrawerMenuHelper;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.SearchData;
import sk.alsato.servisujeme.model.FragmentModel;
import sk.alsato.servisujeme.storage.DbAdapterHelper;
import sk.alsato.servisujeme.storage.ServisProxy;

public class FragmentActivity extends ApplicationSessionActivity implements View.OnClickListener {
    /**
     * Created in onCreate and used by every later callback, including back, menus and the drawer
     * toggle.
     */
    private FragmentModel model;

    /**
     * Non-null only while the splash is showing. The init callback dismisses it and clears it.
     */
    private Dialog splashScreen;

    /**
     * Created lazily by initProxy. It is reused after that, so its listener is registered once.
     */
    public  ServisProxy proxy;

    @Override
    public void onBackPressed(){

        DrawerMenuHelper.closeDrawer();

        // When the model reports no fragments, the application session is stopped before the
        // default back handling runs.
        if (model.fragmentsCount() == 0){

            applicationStop();
            super.onBackPressed();

        } else {
            // The default back handling pops first, so the drawer refresh and title update below
            // see the fragment that is now current.
            super.onBackPressed();
            DrawerMenuHelper.refreshCurrentFragment();
            DrawerMenuHelper.refreshMenu(this.getResources());

            // The title is left unchanged when no current fragment name is known.
            String currFragntName = DrawerMenuHelper.getCurrentFragmentName();
            if (currFragntName != null)
                DrawerMenuHelper.updateTitle(DrawerMenuHelper.getCurrentFragmentName());
        }
    }

    private void initProxy() {
        // Creating the proxy only once keeps a second call from replacing the proxy or its
        // listener.
        if (proxy == null) {

            this.proxy = new ServisProxy();
            this.proxy.setProxyAsynchListener(new ProxyAsynchListener() {
                @Override
                public void onLoadCompleted(String commandCode, UUID requestId, int count, int errorCode, Object obj) {
                    //inic downloaded - go ahead to show app
                    AppData.IsSplashScreen = false;

                    SearchData.clearSort();

                    //inic drawers after app initialization
                    model.initDrawer();

                    // The null check keeps a second completion from dismissing a splash that is
                    // already gone.
                    if (splashScreen != null) {
                        splashScreen.dismiss();
                        splashScreen = null;
                    }
                }
            });
        }
    }

    private void showSplashScreen(){
        initProxy();
        // The splash cannot be cancelled, so back cannot close it before the database init calls
        // back.
        splashScreen = new Dialog(this, R.style.splashScreen);
        splashScreen.setContentView(R.layout.splash_screen);
        splashScreen.setCancelable(false);
        splashScreen.show();

        // This returns at once. The splash is closed from the listener set in initProxy.
        this.proxy.InitDbAsynch(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set only on the first creation, when the splash screen prepares the database;
        // onRestoreInstanceState may set it back from saved state.
        AppData.IsSplashScreen = savedInstanceState == null;

        // The flag is set before AppData.init, based on whether saved state exists: true only on a
        // fresh start.
        AppData.init(this);

        setContentView(R.layout.activity_home);

        // The model is set up from the launching intent's extras, which may be null.
        model = new FragmentModel(this);
        model.init(getIntent().getExtras());

        if (AppData.IsSplashScreen)
            showSplashScreen();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The database helper is created on every resume, and the drawer is rebuilt as well.
        DbAdapterHelper.Create(this);

        //inic drawer menu onResume method
        model.initDrawer();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // This runs after onCreate. A saved flag overrides the false that onCreate set, and an
        // absent key keeps it.
        if (savedInstanceState.containsKey("IsSplashScreen")) {
            AppData.IsSplashScreen = savedInstanceState.getBoolean("IsSplashScreen");
        }

        model.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        model.onSaveInstanceState(outState);
        // The flag is written after the model's state so both are restored together in
        // onRestoreInstanceState.
        outState.putBoolean("IsSplashScreen", AppData.IsSplashScreen);
    }

    @Override
    public void onClick(View v) {
        model.executeAction(v.getId(), null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //inflate proper menu depending on actual fragment
        String fragment = DrawerMenuHelper.getCurrentFragmentName();

        // A null or empty fragment name selects the home menu.
        if (fragment == null || fragment.length() == 0 ) {
            this.getMenuInflater().inflate(R.menu.home_menu, menu);

        } else if (fragment.startsWith("REGISTER_LIST_")) {
            getMenuInflater().inflate(R.menu.register_list_menu, menu);

        } else if (fragment.equals("MYACCOUNT")) {
            getMenuInflater().inflate(R.menu.registration_menu, menu);

        } else if (fragment.equals("SEARCH")) {
            getMenuInflater().inflate(R.menu.search_menu, menu);

        } else if (fragment.equals("SOS") || fragment.equals("SOS_FRAGMENT")){

            this.getMenuInflater().inflate(R.menu.sos_menu, menu);

        } else if (fragment.equals("MY_LOCATION")){

            this.getMenuInflater().inflate(R.menu.sos_menu, menu);

        }

        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        model.mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pass any configuration change to the drawer toggles
        model.mDrawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer is closed for any options item.
        DrawerMenuHelper.closeDrawer();

        // The drawer toggle consumes its own icon taps. Every other item goes to the model and
        // then to the default handling.
        if (model.mDrawerToggle.onOptionsItemSelected(item))
            return true;

        model.executeAction(item.getItemId(), null);
        return super.onOptionsItemSelected(item);
    }

}
