/*
 * Sends HTTP requests and returns the response body as a string. Timeouts and basic-auth
 * credentials are instance state that must be set before a request is made. getResult(url, soap)
 * posts a UTF-8 XML body and is the only method that sends the credentials. getResult(url) picks a
 * GET implementation by SDK level. When the response cannot be read, both HttpURLConnection paths
 * log the failure and return an empty string instead of throwing, and they share
 * convertStreamToString for both the success body and the error body.
 */
package sk.welvilor.common.http;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpHelper
{
	/**
	 * Both timeouts are in milliseconds and are passed straight to HttpURLConnection by each
	 * request.
	 */
	private int _connectionTimeout=15000;
	private int _readTimeout=10000;
	private String _userName;
	private String _password;
	
	/**
	 * 
	 * @param connectionTimeout - Thread will block for connecting.
	 * @param readTimeout - Thread will block for reading always.
	 */
	public void setTimeout(int connectionTimeout,int readTimeout)
	{
		this._readTimeout=readTimeout;
		this._connectionTimeout=connectionTimeout;
	}
	public void setBasicAuthentication(String userName,String password)
	{
		this._userName=userName;
		this._password=password;
	}
	
	/**
	 * The message must not be null, because its byte length is taken before anything is sent. If
	 * reading the response fails, the result is "".
	 */
	public String getResult(String url,String soapMessgae) throws Exception  
	{	
		String responseString="";
		URL urlObj = new URL( url );  
		// setFollowRedirects is static, so it changes redirect handling for every
		// HttpURLConnection in the process, not just this one.
		HttpURLConnection.setFollowRedirects( true );
		HttpURLConnection urlConnection = (HttpURLConnection)urlObj.openConnection();
		urlConnection.setDoInput(true);
		urlConnection.setDoOutput(true);
		urlConnection.setAllowUserInteraction(false);
		urlConnection.setUseCaches(false);
		urlConnection.setConnectTimeout(_connectionTimeout);
		urlConnection.setReadTimeout(_readTimeout);
		urlConnection.setRequestMethod("POST");
		// If the system property "http.agent" is unset, string concatenation produces the header
		// value "null ZAO".
		urlConnection.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent")+" ZAO");
		urlConnection.setRequestProperty("Accept-Charset", "utf-8");
		urlConnection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// The length is counted in UTF-8 bytes, not characters, so that it matches the bytes
		// written below; for example, "é" counts as 2.
		urlConnection.setRequestProperty("Content-Length", ""+ soapMessgae.getBytes("UTF8").length);
		
		if (_userName!=null && _userName.length()>0)
		{
			String authInfo=_userName+":"+_password;
			// Base64.DEFAULT wraps its output with newlines, and a header value must stay on one
			// line, so the next step strips them.
			authInfo=Base64.encodeToString(authInfo.getBytes(),Base64.DEFAULT);
			authInfo = authInfo.replace("\n", "");
			urlConnection.setRequestProperty("Authorization", "Basic " + authInfo);
		}		
		urlConnection.connect();
		// Data Output stream
		DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
		byte[] bytes = soapMessgae.getBytes("UTF-8");
		outputStream.write(bytes);
		outputStream.flush();
		// data stream
		InputStream inputstreamObj=null;
    	try
    	{
    		// getInputStream throws for error statuses such as 404 or 500. Control then goes to
    		// the catch blocks, which read the error stream instead.
    		inputstreamObj = new BufferedInputStream(urlConnection.getInputStream());   		
    		if (inputstreamObj!=null)
    	    {	
    			responseString= convertStreamToString(inputstreamObj);
    	    }
    	}
    	catch (SocketTimeoutException e1)
    	{
    		// A timeout is only logged together with the configured limits, and the method still
    		// returns the empty string.
    		Log.e("HttpHelper", "SocketTimeoutException connectionTimeout="+_connectionTimeout+" readTimeout="+_readTimeout);
    	}
    	catch (Exception e)
		{
    		Log.e("HttpHelper", e.getMessage());
    		// The status and error body are only logged; responseString stays "".
    		int status = urlConnection.getResponseCode();
    		InputStream error = urlConnection.getErrorStream();
    		try {
    			String eerStr= convertStreamToString(error);
    			Log.e("HttpHelper", "Status: "+status);
    			Log.e("HttpHelper", "Error: "+eerStr);
    	    } finally {
    	        if (error != null){
    	        	error.close();
    	        } 
    	    } 
		}
		finally
		{
			if (inputstreamObj!=null)
		    	try 
		    	{
		    		inputstreamObj.close();
		    	} 
		    	catch (Exception e1) {}
		}
		// The connection is disconnected only when no exception escapes above.
		urlConnection.disconnect();
		return responseString;
    }
	
	/**
	 * Sends a GET with no request body and no Authorization header, so setBasicAuthentication has
	 * no effect here.
	 */
	public String getResultHttpURLConnection(String url) throws Exception  
	{	
		String responseString="";
		URL urlObj = new URL( url );  
		HttpURLConnection.setFollowRedirects( true );
		HttpURLConnection urlConnection = (HttpURLConnection)urlObj.openConnection();
		urlConnection.setDoInput(true);
		urlConnection.setAllowUserInteraction(false);
		urlConnection.setUseCaches(false);
		urlConnection.setConnectTimeout(_connectionTimeout);
		urlConnection.setReadTimeout(_readTimeout);
		urlConnection.setRequestMethod("GET");
		urlConnection.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent")+" ZAO");
		urlConnection.setRequestProperty("Accept-Charset", "utf-8");
		urlConnection.connect();

		// data stream
		InputStream inputstreamObj=null;
    	try
    	{
    		inputstreamObj = new BufferedInputStream(urlConnection.getInputStream());   		
    		if (inputstreamObj!=null)
    	    {	
    			responseString= convertStreamToString(inputstreamObj);
    	    }
    	}
    	catch (Exception e)
		{
    		// The status and error-stream text are logged, and the caller still receives "".
    		int status = urlConnection.getResponseCode();
    		InputStream error = urlConnection.getErrorStream();
    		try {
    			String eerStr= convertStreamToString(error);
    			Log.e("HttpHelper", e.getMessage());
    			Log.e("HttpHelper", "Status: "+status);
    			Log.e("HttpHelper", "Error: "+eerStr);
    	    } finally {
    	        if (error != null){
    	        	error.close();
    	        } 
    	    } 
		}
		finally
		{
			if (inputstreamObj!=null)
		    	try 
		    	{
		    		inputstreamObj.close();
		    	} 
		    	catch (Exception e1) {}
		}
		try
		{
		   // Exceptions from disconnect are swallowed so that the body already read is still
		   // returned.
		   urlConnection.disconnect();
		}
		catch (Exception e2) {}
		return responseString;
    }
	
	// Method converst the inputstream into String  
    private static String convertStreamToString(InputStream is)   
    {  
        // a response with no body has no error stream
        if (is == null)
            return "";
        BufferedReader reader = null;  
        InputStreamReader isr=null;
        try {
        	// No charset is given, so bytes are decoded with the platform default charset.
        	isr=new InputStreamReader(is);
			reader = new BufferedReader(isr);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
        
        StringBuilder sb = new StringBuilder();  
        String line = null;  
  
        try   
        {  
            // After readLine reports the end of the stream, the loop checks ready(), waits 20 ms
            // and checks again. It repeats only if more data is ready.
            boolean ready=true;
            // keep reading while more data arrives shortly after the end of the stream
            while (ready)
            {
            	while ((line = reader.readLine()) != null)   
            	{ 
            		// Every line, including the last, gets "\n" appended, so "\r\n" endings become
            		// "\n" and the result always ends with a newline unless it is empty.
            		sb.append(line + "\n");  
            	}
            	ready=reader.ready();
            	if (!ready)
            	{         
            		try
            		{
            			Thread.sleep(20);
            		}
            		catch (InterruptedException e) {}
            		ready=reader.ready();
            	}
            }
        } 
        
        catch (IOException e)   
        {  
            e.printStackTrace();  
        } 
        finally   
        {  
            try 
            {  
                // The caller's stream is closed here, before the reader wrapping it is closed.
                is.close();  
                
            } 
            catch (IOException e)   
            {  
                e.printStackTrace();  
                
            }         
       }  
      
        if (reader!=null)
       	 try 
       	 {
       		reader.close();
       	 } 
       	 catch (Exception e1) {}
        
        if (isr!=null)
         	 try 
         	 {
         		 isr.close();
         	 } 
         	 catch (Exception e1) {}
       
       return sb.toString();  
    }
    
    /**
	 * 
	 * @param activity mainActivity
	 * @return true if has internet connection
	 */
	public static boolean isOnline(Activity activity) 
	{
		ConnectivityManager cm =(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// The check also returns true while a network is still connecting, and false when there is
		// no active network.
		return netInfo != null && netInfo.isConnectedOrConnecting();
		
	}
	
	/**
	 * get connection on android
	 * @param url
	 * @throws Exception
	 */
	public String getResult(String url) throws Exception  
	{
		// Devices at SDK level 8 or lower use the Apache client; newer ones use HttpURLConnection.
		if (Build.VERSION.SDK_INT<=8)
			 return getResultDefaultHttpClient(url);
		else
			return getResultHttpURLConnection(url);
	}

	/**
	 * poziadavka s odpovedou
	 * @param url - adresa
	 */
	public String getResultDefaultHttpClient(String url)
	{
		// No timeouts, credentials or custom headers are applied here. Any exception is printed
		// and "" is returned.
		String responseString="";
		HttpGet httpGet = new HttpGet(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try
		{
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity entity = httpResponse.getEntity();
			if (entity!=null)
			{
			  // UTF-8 is used only when the entity itself declares no charset.
			  responseString= EntityUtils.toString(entity, "UTF-8");    
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return responseString;
	}
}
