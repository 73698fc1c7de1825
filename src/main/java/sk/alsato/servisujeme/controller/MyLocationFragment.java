/*
 * Hosts the my-location screen and hands lifecycle, state and actions to a MyLocationModel. The
 * model gets this fragment's child fragment manager and is created in onActivityCreated. A result
 * for request code 2002 is turned into model action 2002, carrying the returned intent.
 */
package sk.alsato.servisujeme.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sk.alsato.servisujeme.ModelFragment;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.model.MyLocationModel;

public class MyLocationFragment extends ModelFragment{

	private MyLocationModel model;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_my_location, container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// The child fragment manager lets the model nest fragments inside this fragment.
		model = new MyLocationModel(this.getActivity(), this.getChildFragmentManager());
		model.init(savedInstanceState);
		
	}

    @Override
    public void onResume() {
        super.onResume();
        // The model resumes after the default fragment resume.
        model.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        model.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		// The model exists here because onActivityCreated runs first.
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
        // Any result for request 2002 reaches the model, whatever the result code. The intent it
        // gets may be null.
        if (requestCode == 2002) {
            model.executeAction(2002, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
