/*
 * Shows an about page in a WebView. init finds the WebView, makes its background transparent,
 * turns on software layering from API 11, and then binds the page. bindItem reads the raw info
 * resource byte by byte into memory, replaces its #VERSION# marker with AppData.Version, and loads
 * the result as HTML with the assets folder as its base URL.
 */
package sk.alsato.servisujeme.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import sk.welvilor.common.ModelBase;
import sk.alsato.servisujeme.AppData;
import sk.alsato.servisujeme.R;

public class InformationModel extends ModelBase
	{
	public WebView informationAbout;

	public InformationModel(Activity activity)
		{
		super(activity);
		}

	@Override
	public void init(Bundle extras)
		{
		initControls();
		initActions();
		}

	@SuppressLint("NewApi")

	private void initActions()
		{
		informationAbout.setBackgroundColor(0x00000000); //clear background 
		if(Build.VERSION.SDK_INT >= 11)
		    informationAbout.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		bindItem();		

		}

	private void initControls()
		{
		informationAbout=(WebView)modelActivity.findViewById(R.id.information_about);
		}
	
	public void bindItem() {
		InputStream raw = modelActivity.getResources().openRawResource(R.raw.info);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		int i;
		try {
		    // An IOException stops the copy and keeps the bytes read so far, so a partial page is
		    // still loaded.
		    i = raw.read();
		    while (i != -1)
		    {
		        stream.write(i);
		        i = raw.read();
		    }
		    raw.close();
		}
		catch (IOException e) {
		    e.printStackTrace();  
		}
		
		// toString decodes the bytes with the platform's default charset.
		String infoHtml= stream.toString();
		infoHtml=infoHtml.replace("#VERSION#", AppData.Version);
		
		informationAbout.setDrawingCacheEnabled(true);
		// The assets base URL lets the HTML refer to files under assets by relative path.
		informationAbout.loadDataWithBaseURL( "file:///android_asset/", infoHtml, "text/html", "UTF-8", null );
	}	

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
		{
		}

	@Override
	public void onSaveInstanceState(Bundle outState)
		{
		}

	@Override
	public void executeAction(int actionId, Object data)
		{
		
		}
	}
