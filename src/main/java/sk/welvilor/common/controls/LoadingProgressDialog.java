/*
 * Keeps at most one loading dialog, which holds a progress bar and a text view. showDialog builds
 * and shows it, setProgress updates both views, and cancel closes it. Calls to setProgress before
 * the first showDialog are ignored.
 */
package sk.welvilor.common.controls;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import sk.welvilor.common.R;
import sk.welvilor.common.utils.LanguageHelper;

public class LoadingProgressDialog {
	
	private Dialog dialog;
	private ProgressBar pb;
	private TextView tw;
	
	public void setProgress(int progress, String text) {
		if (dialog!=null) {
			tw.setText(text);
			pb.setProgress(progress);
		}
		
	}
	
	public void cancel() {
		if (dialog != null)
			dialog.cancel();
	}
	
	public void showDialog(Activity activity, String languageCode) {
		
		// Each call creates a new dialog and closes any earlier one.
		cancel();
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
				
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// A non-empty languageCode is applied to the activity before the layout is inflated.
		if (languageCode != null && languageCode.length()>0) 
			LanguageHelper.SetLanguage(activity, languageCode);
		
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.loading_progress_dialog);
		pb = (ProgressBar) dialog.findViewById(R.id.dialog_pb);
		tw = (TextView) dialog.findViewById(R.id.dialog_text);
		// Clears the views so the new dialog starts at zero progress with no text.
		tw.setText("");
		pb.setProgress(0);
		dialog.show();

	}
	
	public void showDialog(Activity activity, String languageCode, int layoutResId) {
		
		cancel();
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
				
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (languageCode != null && languageCode.length()>0) 
			LanguageHelper.SetLanguage(activity, languageCode);

		dialog.setCancelable(false);
		dialog.setContentView(layoutResId);
		// The layout in layoutResId must contain views with the ids dialog_pb and dialog_text, or
		// the setText call below fails on null.
		pb = (ProgressBar) dialog.findViewById(R.id.dialog_pb);
		tw = (TextView) dialog.findViewById(R.id.dialog_text);
		tw.setText("");
		pb.setProgress(0);		
		dialog.show();

	}
	
}
