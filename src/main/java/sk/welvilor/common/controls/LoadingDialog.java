/*
 * Static helpers that build, show and return a translucent, untitled dialog holding the default
 * loading layout or a layout the caller names. The caller must close the returned dialog, because
 * setCancelable(false) stops the back key from closing it.
 */
package sk.welvilor.common.controls;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import sk.welvilor.common.R;
import sk.welvilor.common.utils.LanguageHelper;

public class LoadingDialog {
	
	public static Dialog showDialog(Activity activity, String languageCode) {
		
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
				
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (languageCode != null && languageCode.length()>0) 
			LanguageHelper.SetLanguage(activity, languageCode);

		dialog.setCancelable(false);
		dialog.setContentView(R.layout.loading_dialog);
		dialog.show();

		return dialog;
	}
	
	public static Dialog showDialog(Activity activity, String languageCode, int layoutResId) {
		
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
				
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (languageCode != null && languageCode.length()>0) 
			LanguageHelper.SetLanguage(activity, languageCode);

		dialog.setCancelable(false);
		dialog.setContentView(layoutResId);
		dialog.show();

		return dialog;
	}
}
