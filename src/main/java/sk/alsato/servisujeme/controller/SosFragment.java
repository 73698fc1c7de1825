/*
 * Inflates the SOS layout and leaves its content and actions to a SosModel that is built once the
 * activity exists. Unlike the home and search screens, it also forwards onResume, so the model can
 * act each time the fragment comes back to the front.
 */
package sk.alsato.servisujeme.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sk.alsato.servisujeme.ModelFragment;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.model.SosModel;

/**
 * SOS numbers of the chosen country; state and actions are handled by SosModel.
 */
public class SosFragment extends ModelFragment {

    private SosModel model;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_sos, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        model = new SosModel(this.getActivity());
        model.init(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base class's resume, on every return to the front and not only after
        // creation.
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
        model.executeAction(actionId, param);
    }

}
