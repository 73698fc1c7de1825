/*
 * Keeps the most recently supplied options menu in a static field so setFavouriteMenu can toggle
 * its add and remove favourite items, and maps the home action to a cancelled result.
 */
package sk.alsato.servisujeme;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

public class MenuHelper {
    /**
     * Holds the menu until setCurrentMenu replaces it.
     */
    private static Menu _menu = null;
    public static int RESULT_GOTO_PAGE=2;
    public static String GOTO_PAGE ="GOTO_PAGE";

    public static void setCurrentMenu(Menu menu){
        _menu = menu;
    }

	public static void setFavouriteMenu(boolean isFavourite) {
        if (_menu != null) {
            MenuItem addfavourite = _menu.findItem(R.id.register_detail_add_favourite);
            MenuItem removefavourite = _menu.findItem(R.id.register_detail_remove_favourite);
            // Both items must be in the current menu; on any other menu the call does nothing.
            if (addfavourite != null && removefavourite != null) {
                addfavourite.setVisible(!isFavourite);
                removefavourite.setVisible(isFavourite);
            }
        }
    }

	/**
	 * Returns true only for the home id; it sets RESULT_CANCELED but does not finish the activity.
	 */
	public static boolean consumeMenuAction(int id,Activity activity){
    	boolean retVal = false;
    	switch (id) {
			case android.R.id.home:{
				activity.setResult(Activity.RESULT_CANCELED);
			    retVal = true;
			    break;
			}
		}
        return retVal;
    }
}
