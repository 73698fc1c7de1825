/*
 * Shows a partner's map in its own screen, with the same start-up as the detail screen: app data
 * and language first, then a RegisterDetailMapModel built from the intent's extras. The model is
 * told of every resume and of each menu item that MenuHelper does not consume; a consumed item
 * closes the screen.
 */
package sk.alsato.servisujeme.controller;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import sk.welvilor.common.utils.LanguageHelper;
import sk.alsato.servisujeme.AppData;
import sk.alsato.servisujeme.ApplicationSessionActivity;
import sk.alsato.servisujeme.MenuHelper;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.model.RegisterDetailMapModel;

/**
 * Map of one partner's point, with a menu item that hands the point to a navigation app.
 */
public class RegisterDetailMapActivity extends ApplicationSessionActivity {
    private RegisterDetailMapModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppData.init(this);
        LanguageHelper.SetLanguage(this, AppData.Language);
        setContentView(R.layout.activity_register_detail_map);
        model = new RegisterDetailMapModel(this);
        model.init(getIntent().getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the model can act each time the screen returns to the front, not only after
        // creation.
        model.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        model.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        model.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Unlike the detail screen, this menu is not handed to MenuHelper or the model, so its
        // items are fixed by the menu resource.
        getMenuInflater().inflate(R.menu.register_detail_map_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (MenuHelper.consumeMenuAction(id, this)) {
            finish();
        } else {
            model.executeAction(id, null);
        }
        return super.onOptionsItemSelected(item);
    }

}
