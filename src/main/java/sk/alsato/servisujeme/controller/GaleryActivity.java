/*
 * A gallery activity that hands its lifecycle, saved state, clicks and menu actions to a
 * GaleryModel created in onCreate. The language is applied from AppData before the layout is
 * inflated. Options items go first to MenuHelper, which can end the activity, and otherwise to the
 * model. The hardware menu key is swallowed, and the action bar shows an up arrow.
 */
package sk.alsato.servisujeme.controller;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import sk.welvilor.common.utils.LanguageHelper;
import sk.alsato.servisujeme.AppData;
import sk.alsato.servisujeme.ApplicationSessionActivity;
import sk.alsato.servisujeme.MenuHelper;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.model.GaleryModel;

public class GaleryActivity extends ApplicationSessionActivity implements View.OnClickListener {
    private GaleryModel model;
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
    /**
     * Lets code holding this activity ask the model to change its header mode.
     */
    public void showHeader(int mode) {
        model.showHeader(mode);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consuming the menu key keeps the system from opening an options menu.
            case KeyEvent.KEYCODE_MENU:
                return true;
            // Back, and every other key, goes to the default key handling.
            case KeyEvent.KEYCODE_BACK:
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppData must be initialized before its Language value is read. The locale is set before
        // setContentView so the inflated layout uses that language.
        AppData.init(this);
        LanguageHelper.SetLanguage(this, AppData.Language);
        setContentView(R.layout.activity_galery);
        model = new GaleryModel(this);
        Bundle extras = getIntent().getExtras();
        // Extras may be null when the intent carried none.
        model.init(extras);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The model resumes after the default resume.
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
    public void onClick(View view) {
        model.executeAction(view.getId(), null);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // If MenuHelper handles the id, the activity finishes. Otherwise the model acts on it. The
        // default handling runs in both cases.
        if (MenuHelper.consumeMenuAction(id, this)) {
            finish();
        } else {
            model.executeAction(id, null);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Enabling home as up shows the back arrow. Its tap reaches onOptionsItemSelected as an
        // item id.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

}
