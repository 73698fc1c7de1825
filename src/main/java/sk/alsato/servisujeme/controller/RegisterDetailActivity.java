/*
 * Sets up the shared app data and language, shows the partner detail layout and builds a
 * RegisterDetailModel from the intent's extras. The model loads the partner on every resume, fills
 * the options menu through MenuHelper, and receives view taps and menu items by their ids. Menu
 * items that MenuHelper consumes close the screen.
 */
package sk.alsato.servisujeme.controller;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import sk.welvilor.common.utils.LanguageHelper;
import sk.alsato.servisujeme.AppData;
import sk.alsato.servisujeme.ApplicationSessionActivity;
import sk.alsato.servisujeme.MenuHelper;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.model.RegisterDetailModel;

/**
 * Detail of one partner; taps and menu items go to RegisterDetailModel.
 */
public class RegisterDetailActivity extends ApplicationSessionActivity implements View.OnClickListener {
    private RegisterDetailModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppData.init sets Language to "sk" before it is applied, so this screen always starts in
        // that language.
        AppData.init(this);
        LanguageHelper.SetLanguage(this, AppData.Language);
        setContentView(R.layout.activity_register_detail);
        model = new RegisterDetailModel(this);
        model.init(getIntent().getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The partner is loaded here, once the map fragment of the layout exists.
        model.loadItem();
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
    public void onClick(View view) {
        // The clicked view's id serves as the model's action id.
        model.executeAction(view.getId(), null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getMenuInflater().inflate(R.menu.register_detail_menu, menu);
        // The menu is handed on first, so the model can show add or remove favourite in it.
        MenuHelper.setCurrentMenu(menu);
        model.updateMenu();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A menu item that MenuHelper consumes closes this screen; any other item goes to the
        // model, and the base class is still called in both cases.
        if (MenuHelper.consumeMenuAction(id, this)) {
            finish();
        } else {
            model.executeAction(id, null);
        }
        return super.onOptionsItemSelected(item);
    }

}
