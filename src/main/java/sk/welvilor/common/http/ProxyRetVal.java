package sk.welvilor.common.http;

/**
 * Result of one proxy call, passed from the background thread to the listeners.
 */
public class ProxyRetVal {
	public Object data; //DataSet, DataTable, Bundle, Object[], Integer, Double, String, ... 
	public String stringData;
	public int count; // Ked vraciame tabulku uz vieme kolko bolo vybranych riadkov
	public int countPage;
	/**
	 * -1 until a call sets it.
	 */
	public int state = -1;
	public boolean isError;
	
}
