package sk.alsato.servisujeme.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sk.alsato.servisujeme.ModelFragment;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.model.RegisterListModel;

/**
 * List and map of the partners that SearchData selects; its model uses the child fragment manager
 * for the map.
 */
public class RegisterListFragment extends ModelFragment {

    private RegisterListModel model;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_register_list, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The fragment manager is set before init, which looks up the map through it.
        model = new RegisterListModel(this.getActivity());
        model.fragmentManager = this.getChildFragmentManager();
        model.init(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The model is told about every resume of the fragment.
        model.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The model writes its state before the base class saves the view state.
        model.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // This runs after onActivityCreated, so the model exists. The bundle is null on a fresh
        // start.
        model.onRestoreInstanceState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void executeAction(int actionId, Object param) {
        // Actions from the host go straight to the model.
        model.executeAction(actionId, param);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail (request 2001) returns RESULT_OK when the user chose one of its categories.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            // The request code is reused as the action id. The result intent is not passed on.
            model.executeAction(2001, null);
        }
        // The base class still receives every result, including 2001.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
