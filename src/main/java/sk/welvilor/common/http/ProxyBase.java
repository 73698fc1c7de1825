/*
 * Runs a named remote call on a background AsyncTask and reports the outcome to up to two
 * registered listeners on the UI thread. It also shows error dialogs that pick their message by
 * whether the device is online. executeProxyMethod starts a fresh task, which calls
 * executeProxyMethodAsynch off the UI thread and stores its ProxyRetVal; onPostExecute then hands
 * that result to listener and then to listener2, whichever are set. The returned UUID is the same
 * one passed to executeProxyMethodAsynch and to both callbacks, so callers can match results to
 * requests. Listeners are read when the task finishes, not when it starts.
 */
package sk.welvilor.common.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;

import java.util.UUID;

import sk.welvilor.common.R;
import sk.welvilor.common.utils.LanguageHelper;

public class ProxyBase {
	private ProxyAsynchListener listener;
	private ProxyAsynchListener2 listener2;
	
	public void setProxyAsynchListener(ProxyAsynchListener proxyListener){
		listener = proxyListener;
	}
	
	public void setProxyAsynchListener2(ProxyAsynchListener2 proxyListener){
		listener2 = proxyListener;
	}
	
    /**
     * A new task is needed for each call because an AsyncTask instance can be executed only once;
     * params pass unchanged to executeProxyMethodAsynch.
     */
    public UUID executeProxyMethod(String methodName, Object... params){
        return new RunAsynchTask().executeMethod(methodName, params);
    }
    
	/**
	 * Runs on the background thread with the request id already generated. The base version
	 * returns null, and onPostExecute treats a null result the same way as a thrown exception, as
	 * an error.
	 */
	protected ProxyRetVal executeProxyMethodAsynch(String methodName, UUID requestId,  Object... params) throws Exception{ 
		//reimplementovat !!!
		return null;
	}
	
	private class RunAsynchTask extends AsyncTask<Object, Integer, Void> {
		private UUID _requestId;
		private String _methodName;
		private ProxyRetVal _retVal;

		public UUID executeMethod(String methodName, Object... params){
			// The id is created before execute so it can be returned to the caller at once, before
			// any work runs.
			_requestId = UUID.randomUUID();
			_methodName=methodName;
			execute(params);
			return _requestId;
		}
		
 	      protected Void doInBackground(Object... params) {
	        try {
	        	_retVal = executeProxyMethodAsynch(_methodName, _requestId, params);
	        }catch(Exception e) {
	        	// An exception becomes an error result whose data is the exception text, so the
	        	// listeners still get a callback.
	        	_retVal = new ProxyRetVal();
	        	_retVal.isError=true;
	        	_retVal.data=e.toString();
	            Log.e("RunAsynchTask",Log.getStackTraceString(e)) ;
	        }
	        return null;
	    }
	      
	    protected void onProgressUpdate(Integer... progress) {
	        
	    }

	    protected void onPostExecute(Void result) {

	    	if(listener!=null){

	              if(_retVal!=null && !_retVal.isError) {
	                    listener.onLoadCompleted(_methodName, _requestId, _retVal.count, _retVal.state, _retVal.data);
	              }else{
	                    // On failure the first listener gets the literal method name "Error", zero
	                    // count and state, and the real method name in the data slot.
	                    listener.onLoadCompleted("Error", _requestId, 0, 0, _methodName);            
	              }
	        }
	    	if(listener2!=null){
		              if(_retVal!=null && !_retVal.isError) {
		                    listener2.onLoadCompleted(_methodName, _requestId, _retVal);
		              }else{
		            	  // listener2 gets a fresh ProxyRetVal that carries only the method name,
		            	  // so the exception text stored in _retVal.data is not passed on.
		            	  ProxyRetVal val = new ProxyRetVal();
		            	  val.isError=true;
		            	  val.data= _methodName;
		            	  val.count =0;
		            	  val.state=0;
		                  listener2.onLoadCompleted("Error", _requestId,val);            
		              }
	        }	        
	    }
	}
	
	private Activity dialogActivity;
    public void showComminicationError(Activity a, boolean finishOnClose){
        dialogActivity = a;
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity);
        // HttpHelper.isOnline picks the text: a communication error when the device is online, an
        // internet error otherwise.
        builder.setMessage(HttpHelper.isOnline(a) ? R.string.error_communication : R.string.error_internet);
        builder.setTitle(R.string.title_error);
        
        // With finishOnClose, both the Back key and the OK button finish the activity; without it,
        // OK only closes the dialog.
        if(finishOnClose){
        	builder.setOnKeyListener(new DialogInterface.OnKeyListener()	{
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	            {
	                if ((keyCode ==  KeyEvent.KEYCODE_BACK))  {
	                	a.finish();
	                    dialog.dismiss();
	                    return true;
	                }
	                return false;
	            }
	        });
        	
            builder.setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					a.finish();
				} }
            );
        }else       	builder.setNeutralButton(R.string.btn_ok,null);
        
        builder.show();
    }
    
    public void showComminicationError(Activity a, boolean finishOnClose, int titleId, int internerErrorId, int dataErrorId, String langugeCode){
        dialogActivity = a;
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity);
        // A null or empty language code leaves the current language as it is.
        if(langugeCode != null && langugeCode.length()>0)
        	LanguageHelper.SetLanguage(dialogActivity, langugeCode);
        	
        builder.setMessage(HttpHelper.isOnline(a) ? dataErrorId : internerErrorId);
        // A titleId of 0 means the dialog has no title.
        if(titleId!=0)
        	builder.setTitle(titleId);
        
        if(finishOnClose){
        	builder.setOnKeyListener(new DialogInterface.OnKeyListener()	{
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	            {
	                if ((keyCode ==  KeyEvent.KEYCODE_BACK))  {
	                	a.finish();
	                    dialog.dismiss();
	                    return true;
	                }
	                return false;
	            }
	        });
        	
            builder.setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					a.finish();
				} }
            );
        }else       	builder.setNeutralButton(R.string.btn_ok,null);
        
        builder.show();
    }

}
