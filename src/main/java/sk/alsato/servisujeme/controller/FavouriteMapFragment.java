/*
 * Hosts the favourites map and hands lifecycle, state and actions to a FavouriteMapModel. The
 * model gets this fragment's child fragment manager and is created in onActivityCreated, before
 * the restore, resume and pause callbacks use it. Actions sent to the fragment go straight to the
 * model.
 */
package sk.alsato.servisujeme.controller;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sk.alsato.servisujeme.ModelFragment;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.model.FavouriteMapModel;

/**
 * Favourite map shows favorite items
 */
public class FavouriteMapFragment extends ModelFragment {

    private FavouriteMapModel model;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_favourite_map, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The child fragment manager lets the model nest fragments inside this one instead of in
        // the activity.
        FragmentManager fm = this.getChildFragmentManager();
        model = new FavouriteMapModel(this.getActivity(), fm);
        model.init(savedInstanceState);

    }

    @Override
    public void onPause() {
        // The model pauses before the default pause, and resumes in onResume after the default
        // resume, so it is active only while the fragment is.
        model.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        model.onResume();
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
    public void executeAction(int actionId, Object param) {
        // Actions are forwarded unchanged to the model.
        model.executeAction(actionId, param);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the default handling runs. No request code is acted on here.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
