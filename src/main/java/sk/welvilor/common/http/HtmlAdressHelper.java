/*
 * Builds a query-string URL from named parameters. Each addParameter overload turns its value into
 * text and stores it in a hash table under the name, so reusing a name replaces the earlier value.
 * getUrlAdress then appends every pair to the page address, URL-encoding the values. Pair order
 * follows the Hashtable's key iteration, not the order the parameters were added.
 */
package sk.welvilor.common.http;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class HtmlAdressHelper {
	private Hashtable<String, String> prms;
	
	public HtmlAdressHelper()
	{
		prms=new Hashtable<String, String>(); 
	}
	public void addParameter(String parameterName,String value)
	{
		// A null string is stored as empty, so it still appears in the URL as "name=".
		prms.put(parameterName, value==null?"":value);
	}
	@SuppressLint("SimpleDateFormat")
	public void addParameter(String parameterName,Date value,String format)
	{
		// A null date adds nothing at all, unlike the String overload, which adds an empty value.
		if (value!=null){
		// An empty or null format falls back to a date-time pattern with seconds and no time zone,
		// written with a literal 'T' between date and time.
		String s=(format==null || format.length()==0?"yyyy-MM-dd'T'HH:mm:ss":format);
		DateFormat formatPom = new SimpleDateFormat(s); 
		prms.put(parameterName, value==null?"":formatPom.format(value));
		}
	}
	public void addParameter(String parameterName,Integer value)
	{
		// The value is unboxed through toString, so a null Integer throws NullPointerException;
		// the Long and Double overloads behave the same way.
		prms.put(parameterName, value.toString());
	}
	public void addParameter(String parameterName,Long value)
	{
		prms.put(parameterName, value.toString());
	}
	public void addParameter(String parameterName,Double value)
	{
		prms.put(parameterName, value.toString());
	}
	public String getUrlAdress(String pageUrl)
	{
		String url=pageUrl;
		String separator="?";
		for (String key: prms.keySet())
		{
			try {
				// The value is encoded but the key is not, so "a b" becomes "a+b" while a key
				// containing "&" goes into the URL unchanged.
				url+=separator+key+"="+URLEncoder.encode(prms.get(key), "utf-8");
			} catch (UnsupportedEncodingException e) {
				url+=separator+key+"="+prms.get(key);
			}
			// Every pair after the first is joined with "&".
			separator="&";
		}
		return url;
	}

}
