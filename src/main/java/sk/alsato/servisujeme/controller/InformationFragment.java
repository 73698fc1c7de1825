/*
 * Hosts the information screen and hands its lifecycle, state and actions to an InformationModel.
 * The model is created in onActivityCreated, after the layout exists, and rebinds its item on each
 * resume.
 */
package sk.alsato.servisujeme.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sk.alsato.servisujeme.ModelFragment;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.model.InformationModel;

public class InformationFragment extends ModelFragment {

    private InformationModel model;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_info, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Initialize the model after setting title and setting proper layout,
        // so that the FragmentView lookup methods below can access the views.
        model = new InformationModel(this.getActivity());
        // savedInstanceState is null on first creation. onViewStateRestored later passes the same
        // bundle to the model's restore method.
        model.init(savedInstanceState);

    }

    @Override
    public void onResume() {

        // Rebinding on every resume refreshes the shown item whenever the fragment returns, before
        // the default resume.
        model.bindItem();
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        model.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // This runs after onActivityCreated, so the model already exists here.
        model.onRestoreInstanceState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void executeAction(int actionId, Object param) {
        // Actions sent to the fragment are forwarded unchanged to the model.
        model.executeAction(actionId, param);
    }

}
