/*
 * Hosts the favourites list inside the app's fragment framework and hands its lifecycle to a
 * FavouriteListModel. The model is created in onActivityCreated, which runs before
 * onViewStateRestored, onResume and the state callbacks that use it. Results from activities
 * started with request codes 2000 and 2001 reload the items. After a successful 2001 result, the
 * first register list fragment is also opened through DrawerMenuHelper.
 */
package sk.alsato.servisujeme.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sk.welvilor.common.image.ImageWebLoader;
import sk.alsato.servisujeme.DrawerMenuHelper;
import sk.alsato.servisujeme.ModelFragment;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.model.FavouriteListModel;

/**
 * Favourite list shows favorite items
 */
public class FavouriteListFragment extends ModelFragment {

    private FavouriteListModel model;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favourite_list, container,
                false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The model is built after the activity exists because it is given that activity.
        // savedInstanceState may be null on first creation.
        model = new FavouriteListModel(this.getActivity());
        model.init(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        // The shared image loader cache is emptied when this view is torn down, before the default
        // teardown.
        ImageWebLoader.getInstance().clearCache();
        super.onDestroyView();
    }

    @Override
    public void onResume() {

        // The model resumes before the default fragment resume.
        model.onResume();
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        model.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        model.onRestoreInstanceState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 2000, items are reloaded only when the started activity returned RESULT_OK.
        if (requestCode == 2000) {

            if (resultCode == Activity.RESULT_OK) {
                model.loadItemsInternal(true);
            }

        } else if (requestCode == 2001) {
            // For request 2001, items reload whatever the result. A RESULT_OK result also adds the
            // "REGISTER_LIST_0" fragment.
            model.loadItemsInternal(true);

            if (resultCode == Activity.RESULT_OK){
                DrawerMenuHelper.addFragment("REGISTER_LIST_0", getResources(), true, null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
