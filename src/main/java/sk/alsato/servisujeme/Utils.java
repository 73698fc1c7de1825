/*
 * Static helpers for formatting a distance, rendering a colon-separated coordinate with degree,
 * minute and second labels, and measuring the distance between two points.
 */
package sk.alsato.servisujeme;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.location.Location;

@SuppressLint("DefaultLocale")
public class Utils {
	public static String FormatDistance(double meters, boolean inBracket)
	{
		String retVal = "";
		if(meters == 0) return "";
		// E.g. 850 gives "850 m", 850.5 gives "850.5 m", 1500 gives "1.5 km" and 250000 gives "250
		// km"; number formatting follows the default locale.
		if(meters<1000) {
			if(Math.floor(meters)==meters)
			retVal= String.format("%.0f m", meters);
			else
			retVal= String.format("%.1f m", meters);
		} else if(meters<100000) {
			retVal= String.format("%.1f km", meters / 1000);
		} else {
			retVal= String.format("%.0f km", meters / 1000);
		}
		if(inBracket && retVal.length() > 0) {
			retVal = "(" + retVal + ")";
		}
		return retVal;
	}

	public static String convertLocationToString (String loc, String postfix, Resources res){
		String out = loc;
		String[] split = loc.split(":");
		// Only a degree:minute:second value is reformatted; seconds may use a comma decimal and
		// are rounded, e.g. "48:8:30,6" becomes 48, degree label, 8, minute label, 31, second
		// label, postfix.
		if (split.length == 3){
			out = split[0]+res.getString(R.string.GPS_DEGREE)+split[1]+res.getString(R.string.GPS_MIN)+String.format("%.0f",Float.parseFloat(split[2].replace(",", ".")))+res.getString(R.string.GPS_SEC)+postfix;
		}
		return out;
		}
	public static float getDistance(double startLati,double startlongi,double goalLati,double goallongi){
		float[]resultArray = new float[99];
		Location.distanceBetween(startLati, startlongi, goalLati, goallongi, resultArray);
		// The first element holds the distance in metres.
		return resultArray[0];
		}
}
