/*
 * Runs the app's calls to the partner web service for callers that receive only a request UUID.
 * Each public ...Asynch method hands a method name and arguments to the inherited
 * executeProxyMethod, and the overridden executeProxyMethodAsynch maps the same names back to
 * private workers, unpacking the arguments by position. Network workers build a SOAP message from
 * their arguments plus shared static state in AppData, SearchData and LocationData, post it to
 * AppData.ServiceUrl, parse the ResultJSON payload with a fresh storage object and copy its data,
 * count and state into a ProxyRetVal. Two workers send no request: one returns fixed offers, the
 * other creates the local database.
 */
package sk.alsato.servisujeme.storage;

import android.content.Context;

import java.util.ArrayList;
import java.util.UUID;

import sk.welvilor.common.http.HttpHelper;
import sk.welvilor.common.http.ProxyBase;
import sk.welvilor.common.http.ProxyRetVal;
import sk.welvilor.common.http.SoapHelper;
import sk.welvilor.common.location.LocationData;
import sk.alsato.servisujeme.AppData;
import sk.alsato.servisujeme.SearchData;
import sk.alsato.servisujeme.entity.Offer;

public class ServisProxy extends ProxyBase {

	// ** OFFERS

	public UUID GetOffersAsynch() {
		return executeProxyMethod("GetOffers");
	}
	/**
	 * Builds four Offer objects in code with fixed names, sizes and one shared image URL, and
	 * reports state 0 with count equal to the list size, here 4; no request is sent.
	 */
	private ProxyRetVal GetOffers() throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
		ArrayList<Offer> items = new ArrayList<Offer>();
		
		Offer o1 = new Offer();
		o1.setName("o1");
		o1.setImageHeight(100);
		o1.setImageWidth(100);
		o1.setImageUrl("http://www.portal.example/Images/Register/000/00/2_d.jpg");
		items.add(o1);

		Offer o2 = new Offer();
		o2.setName("o2");
		o2.setImageHeight(200);
		o2.setImageWidth(100);
		o2.setImageUrl("http://www.portal.example/Images/Register/000/00/2_d.jpg");
		items.add(o2);

		Offer o3 = new Offer();
		o3.setName("o3");
		o3.setImageHeight(50);
		o3.setImageWidth(100);
		o3.setImageUrl("http://www.portal.example/Images/Register/000/00/2_d.jpg");
		items.add(o3);

		Offer o4 = new Offer();
		o4.setName("o4");
		o4.setImageHeight(50);
		o4.setImageWidth(100);
		o4.setImageUrl("http://www.portal.example/Images/Register/000/00/2_d.jpg");
		items.add(o4);

		retVal.data = items;
		retVal.count = items.size();
		retVal.state = 0;
		retVal.countPage = 0;
		return retVal;
	}
	


	// ** REGISTERS

	public UUID GetRegistersAsynch(int pageNumber, int type) {
		return executeProxyMethod("GetRegisters", pageNumber, type);
	}
	/**
	 * Sends GetPartners for one page. Filter, sort and brand values are read from SearchData when
	 * this worker runs, not when GetRegistersAsynch is called.
	 */
	private ProxyRetVal GetRegisters(int pageNumber, int type) throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
		SoapHelper soap = new SoapHelper();

		soap.SetAuthCode(AppData.ServiceKey);
		soap.setMethod("GetPartners");
		soap.setNamespace("http://portal.example/");
		soap.addParameter("PageNumber", pageNumber);
		soap.addParameter("Map", type);
		// Filter ids of 0 or below are sent as 0.
		soap.addParameter("CatalogId", SearchData.CategoryId > 0 ? SearchData.CategoryId : 0);
		soap.addParameter("CategoryId", SearchData.CatalogId > 0 ? SearchData.CatalogId : 0);
		soap.addParameter("SearchText", SearchData.SearchText);
		soap.addParameter("CountryId", SearchData.CountryId);
		soap.addParameter("RegionId", SearchData.RegionId);
		soap.addParameter("DistrictId", SearchData.DistrictId);
		soap.addParameter("CityId", SearchData.CityId);
		soap.addParameter("BrandId", SearchData.BrandId);
		// The boolean IsAuthorized is sent as 1 or 0.
		soap.addParameter("Brand", SearchData.IsAuthorized ? 1 : 0);
		soap.addParameter("DistanceFrom", 0);
		soap.addParameter("DistanceTo", 0);
		soap.addParameter("Sort", SearchData.SortCode);
		soap.addParameter("LoginUserId", AppData.UserId);
		soap.addParameter("Latitude", LocationData.getLatitude());
		soap.addParameter("Longitude", LocationData.getLongitude());
		soap.addParameter("DeviceUID", AppData.DeviceUID);
		soap.addParameter("Language", AppData.Language);
		soap.addParameter("Version", AppData.ServiceVersion);
		String message = soap.getSoapMessage();			
		HttpHelper http = new HttpHelper();
		String result = http.getResult(AppData.ServiceUrl, message);
		RegisterXMLStorage storage = new RegisterXMLStorage();
		// The storage fields are read only after the parse returns because the parser fills them
		// as it walks the payload; countPage is forwarded only by this list call.
		retVal.data = storage.GetRegistersFromResponseJSON(result, "ResultJSON");
		retVal.count = storage.resultCount;
		retVal.state = storage.resultState;
        retVal.countPage = storage.resultCountPage;
		return retVal;
	}
	

	public UUID GetRegisterAsynch(int partnerId, int catalogId, int categoryId) {
    	return executeProxyMethod("GetRegister", partnerId, catalogId, categoryId);
    }
	/**
	 * Fetches one partner. The returned data is a Register with brands, services and categories
	 * attached, or null when the payload has no Register.
	 */
	private ProxyRetVal GetRegister(int partnerId, int catalogId, int categoryId) throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
		SoapHelper soap = new SoapHelper();

		soap.SetAuthCode(AppData.ServiceKey);
		soap.setMethod("GetPartner");
		soap.setNamespace("http://portal.example/");
		soap.addParameter("PartnerId", partnerId);
		soap.addParameter("CatalogId", catalogId);
		soap.addParameter("CategoryId", categoryId);
		soap.addParameter("LoginUserId", AppData.UserId);
		soap.addParameter("Latitude", LocationData.getLatitude());
		soap.addParameter("Longitude", LocationData.getLongitude());
		soap.addParameter("DeviceUID", AppData.DeviceUID);
		soap.addParameter("Language", AppData.Language);
		soap.addParameter("Version", AppData.ServiceVersion);
		String message = soap.getSoapMessage();			
		HttpHelper http = new HttpHelper();
		String result = http.getResult(AppData.ServiceUrl, message);
		RegisterXMLStorage storage = new RegisterXMLStorage();
		retVal.data = storage.GetRegisterFromResponseJSON(result, "ResultJSON");
		retVal.count = storage.resultCount;
		retVal.state = storage.resultState;
		return retVal;
	}
	


		
	// ***** CodeListService

	public UUID GetCodelistAsync(String soapMethodName, int refId, String refName, 
									String parameters, int refId2, int refId3) {
    	// soapMethodName is passed twice: once as the dispatch name and once as params[0], which
    	// GetCodelist uses as the SOAP method. executeProxyMethodAsynch routes only the six GetCL
    	// names to GetCodelist and throws Undefined method for any other name.
    	return executeProxyMethod(soapMethodName, soapMethodName, refId, refName, parameters, refId2, refId3);
    }
	
	private ProxyRetVal GetCodelist(String soapMethodName, int refId, String refName, 
			String parameters, int refId2, int refId3) throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
		SoapHelper soap = new SoapHelper();

		soap.SetAuthCode(AppData.ServiceKey);
		soap.setMethod(soapMethodName);
		soap.setNamespace("http://portal.example/");
		soap.addParameter("RefId", refId);
		soap.addParameter("RefId2", refId3);
		soap.addParameter("RefName", refName);
		soap.addParameter("Parameters", parameters);
		soap.addParameter("LoginUserId", AppData.UserId);
		soap.addParameter("Latitude", LocationData.getLatitude());
		soap.addParameter("Longitude", LocationData.getLongitude());
		soap.addParameter("DeviceUID", AppData.DeviceUID);
		soap.addParameter("Language", AppData.Language);
		soap.addParameter("Version", AppData.ServiceVersion);
		String message = soap.getSoapMessage();			
		HttpHelper http = new HttpHelper();
		String result = http.getResult(AppData.ServiceUrl, message);
		CodeListXMLStorage storage = new CodeListXMLStorage();
		retVal.data = storage.GetCodeListItemsFromResponseJSON(result, "ResultJSON");
		retVal.count = storage.resultCount;
		retVal.state = storage.resultState;
		return retVal;
	}
		
	// ** DATABASE
	public UUID InitDbAsynch(Context context) {
    	return executeProxyMethod("InitDb", context);
	}
	/**
	 * Creates the database through DbAdapterHelper and then blocks this worker for 2000 ms; an
	 * interrupt during the sleep is printed, and the method still returns state 0 with no data.
	 */
	private ProxyRetVal InitDb(Context context) throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
		DbAdapterHelper.Create(context);
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		retVal.data = null;
		retVal.count = 0;
		retVal.state = 0;
		return retVal;
	}

	
	/**
	 * Dispatches by exact, case-sensitive method name. Arguments arrive as Object and are cast by
	 * position, so their order must match the corresponding ...Asynch call; ints arrive boxed and
	 * are unboxed through the Integer casts, and a wrong type fails with ClassCastException.
	 */
	@Override
	protected ProxyRetVal executeProxyMethodAsynch(String methodName,
			UUID requestId, Object... params) throws Exception {
		
		ProxyRetVal retVal;
		
		if(methodName.equals("GetRegister")) {
			retVal = GetRegister((Integer) params[0], (Integer) params[1], (Integer) params[2]);
		}
		else if(methodName.equals("GetOffers")) {
			retVal = GetOffers();
		}
		else if(methodName.equals("InitDb")) {
			retVal = InitDb((Context) params[0]);
		}
		else if(methodName.equals("GetCLPartnerRegions") 
				|| methodName.equals("GetCLPartnerDistricts") 
				|| methodName.equals("GetCLPartnerCities") 
				|| methodName.equals("GetCLPartnerBrands") 
				|| methodName.equals("GetCLPartnerCategories") 
				|| methodName.equals("GetCLPartnerCountries")) {
			retVal = GetCodelist((String)params[0], (Integer) params[1], (String) params[2], 
					(String) params[3], (Integer) params[4], (Integer) params[5]);
		}
		else if(methodName.equals("GetRegisters")) {
			retVal = GetRegisters((Integer) params[0], (Integer) params[1]);
		}
		else {
			throw new Exception("Undefined method " + methodName);
    	}
		return retVal;
	}
}
