/*
 * Turns the service's JSON payload, carried as text inside a SOAP response, into Register
 * entities. Both instance parsers find the payload through SoapReader and walk its top-level keys
 * ignoring case. They record state, count and, for lists, countPage in public fields that callers
 * read after the parse returns, so one instance serves one response. The static decodeRegisterJSON
 * maps one JSON object to a Register and is shared by both parsers. The single-register parser
 * also hands the Brands, Services and Categories arrays to the matching storage helpers and
 * attaches their lists to the decoded register.
 */
package sk.alsato.servisujeme.storage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

import sk.welvilor.common.http.SoapReader;
import sk.alsato.servisujeme.entity.PartnerBrand;
import sk.alsato.servisujeme.entity.Register;
import sk.alsato.servisujeme.entity.RegisterAttrib;
import sk.alsato.servisujeme.entity.RegisterCategory;

public class RegisterXMLStorage {
	/**
	 * Stays -1 when the payload has no state key, so callers can tell a missing state from a
	 * reported one; the two counts likewise stay 0.
	 */
	public int resultState = -1;
	public int resultCount = 0;
	public int resultCountPage = 0;
	
	public RegisterXMLStorage() {
	}
	
	/**
	 * Parses a paged list response. The JSON text is the text content of the first child of the
	 * first node SoapReader returns for resultName; with no such node the result is an empty list
	 * and the fields are unchanged. Registers are appended in array order, and keys other than the
	 * four handled here are ignored.
	 */
	public ArrayList<Register> GetRegistersFromResponseJSON(String result, String resultName) throws Exception {
		NodeList nodes = null;
		Register item = null;
		ArrayList<Register> retVal = new ArrayList<Register>();

		nodes = SoapReader.getDocumentNodes(result, resultName);
		if (nodes.getLength() > 0) {
			NodeList n = nodes.item(0).getChildNodes();
			JSONObject mainObject = new JSONObject(n.item(0).getTextContent());
			JSONArray	names = mainObject.names();
			for (int ji = 0; ji < names.length(); ji++) {
				String name = names.optString(ji);
				if (name != null) {
					if (name.equalsIgnoreCase("state")){ // result state
						resultState = mainObject.optInt(name);
					}
					else if (name.equalsIgnoreCase("count")){
						resultCount = mainObject.optInt(name);
					}
					else if (name.equalsIgnoreCase("countPage")){
						resultCountPage = mainObject.optInt(name);
					}
					else if (name.equalsIgnoreCase("Registers")){
						// getJSONArray throws a JSONException when the Registers value is null or
						// not an array, which aborts the whole parse, because this loop does not
						// skip null values.
						JSONArray jArray = mainObject.getJSONArray(name); 
						for (int i = 0; i < jArray.length(); i++) {
							item = decodeRegisterJSON(jArray.getJSONObject(i));
							// decodeRegisterJSON always returns a new object, so this check never
							// drops an element.
							if (item != null)
								retVal.add(item);
						}
					}
				}
			}
		}
		return retVal;
	}
	/**
	 * Parses a single-partner response. The three lists start empty, so a decoded register gets
	 * non-null lists even when the payload omits them.
	 */
	public Register GetRegisterFromResponseJSON(String result, String resultName) throws Exception {
		NodeList nodes = null;
		Register retVal = null;
		ArrayList<RegisterAttrib> attribs = new ArrayList<RegisterAttrib>();
		ArrayList<PartnerBrand> brands = new ArrayList<PartnerBrand>();
		ArrayList<RegisterCategory> categories = new ArrayList<RegisterCategory>();

		nodes = SoapReader.getDocumentNodes(result, resultName);
		if (nodes.getLength() > 0) {
			NodeList n = nodes.item(0).getChildNodes();
			JSONObject mainObject = new JSONObject(n.item(0).getTextContent());
            JSONArray names = mainObject.names();
			for (int ji = 0; ji < names.length(); ji++) {
				String name = names.optString(ji);
                // Keys whose value is JSON null are skipped, so a null Register leaves retVal null
                // and a null list keeps its empty default.
                if ((name != null) && !mainObject.isNull(name)) {
					if (name.equalsIgnoreCase("state")){ // result state
						resultState = mainObject.optInt(name);
					}
					else if (name.equalsIgnoreCase("count")){
						resultCount = mainObject.optInt(name);
					}
					else if (name.equalsIgnoreCase("Register")){
						retVal = decodeRegisterJSON(mainObject.getJSONObject(name));
					}
					else if (name.equalsIgnoreCase("Brands")){
						brands = PartnerBrandXMLStorage.GetPartnerBrandsFromResponse(mainObject.getJSONArray(name));
					}
					else if (name.equalsIgnoreCase("Services")){
						attribs = RegisterAttribXMLStorage.GetRegisterAttribsFromResponse(mainObject.getJSONArray(name));
					}
					else if (name.equalsIgnoreCase("Categories")){
						categories = RegisterCategoryXMLStorage.GetRegisterCategoriesFromResponse(mainObject.getJSONArray(name));
					}
				}
			}
		}
		// Lists are attached after the loop because JSONObject key order is not fixed, and Brands
		// may be read before Register. With no Register key the method returns null and the parsed
		// lists are dropped.
		if (retVal != null) {
			retVal.Categories = categories;
			retVal.Brands = brands;
			retVal.Attributes = attribs;
		}
		
		return retVal;
	}

	/**
	 * Builds a Register by matching each key of jItem, ignoring case, to a setter; unknown keys
	 * and null values are skipped, leaving the Register's defaults. Values go through org.json's
	 * opt accessors, so a key that has the wrong type gives 0 for ints, NaN for doubles and the
	 * value's string form for strings rather than throwing.
	 */
	public static Register decodeRegisterJSON(JSONObject jItem) {
		Register item = new Register();
		JSONArray 	names = jItem.names();

		for (int i = 0; i < names.length(); i++) {
			String name = names.optString(i);
            if ((name != null) && !jItem.isNull(name)) {
				if (name.equalsIgnoreCase("PartnerFavouriteId")) {
					item.setPartnerFavouriteId(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("Registerid")){
					item.setRegisterid(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("TypeId")){
					item.setTypeId(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("Name")){
					item.setName(jItem.optString(name));
				}
                else if (name.equalsIgnoreCase("Description")){
                    item.setDescription(jItem.optString(name));
                }
				else if (name.equalsIgnoreCase("Url")){
					item.setUrl(jItem.optString(name));
				}
				else if (name.equalsIgnoreCase("PortalUrl")){
					item.setPortalUrl(jItem.optString(name));
				}
				else if (name.equalsIgnoreCase("ImageUrl")){
					item.setImageUrl(jItem.optString(name));
				}
                else if (name.equalsIgnoreCase("ImageUrls")){
                    item.setImageUrls(jItem.optString(name));
                }
                else if (name.equalsIgnoreCase("CountryId")){
					item.setCountryId(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("CityId")){
					item.setCityId(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("City")){
					item.setCity(jItem.optString(name));
				}
				else if (name.equalsIgnoreCase("Street")){
					item.setStreet(jItem.optString(name));
				}
				else if (name.equalsIgnoreCase("Zip")){
					item.setZip(jItem.optString(name));
				}
				else if (name.equalsIgnoreCase("Phone")){
					item.setPhone(jItem.optString(name));
				}
				else if (name.equalsIgnoreCase("NonstopLine")){
					item.setNonstopLine(jItem.optString(name));
				}
				else if (name.equalsIgnoreCase("Email")){
					item.setEmail(jItem.optString(name));
				}
				else if (name.equalsIgnoreCase("Distance")){
					item.setDistance(jItem.optDouble(name));
				}
				else if (name.equalsIgnoreCase("Latitude")){
					item.setLatitude(jItem.optDouble(name));
				}
				else if (name.equalsIgnoreCase("Longitude")){
					item.setLongitude(jItem.optDouble(name));
				}
				else if (name.equalsIgnoreCase("Important")){
					item.setImportant(jItem.optInt(name));
				}

				else if (name.equalsIgnoreCase("CatalogId")){
					item.setCatalogId(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("CategoryId")){
					item.setCategoryId(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("CatalogName")){
					item.setCatalog(jItem.optString(name));
				}
				else if (name.equalsIgnoreCase("CategoryName")){
					item.setCategory(jItem.optString(name));
				}
				else if (name.equalsIgnoreCase("MasterId")){
					item.setMasterId(jItem.optInt(name));
                }
                else if (name.equalsIgnoreCase("Price")){
                    // The double is narrowed to float, so a price such as 12.345678901 keeps only
                    // about seven significant digits.
                    item.setPrice((float) jItem.optDouble(name));
                }
				else if (name.equalsIgnoreCase("CurrencyId")){
					item.setCurrencyId(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("Currency")){
					item.setCurrency(jItem.optString(name));
				}
                else if (name.equalsIgnoreCase("PriceUnitId")){
                    item.setPriceUnitId(jItem.optInt(name));
				}
                else if (name.equalsIgnoreCase("PriceUnit")){
                    item.setPriceUnit(jItem.optString(name));
                }

				else if (name.equalsIgnoreCase("Hour1")){
					item.setHour1(jItem.optString(name));
				}
				else if (name.equalsIgnoreCase("Hour2")){
					item.setHour2(jItem.optString(name));
				}
				else if (name.equalsIgnoreCase("Hour3")){
					item.setHour3(jItem.optString(name));
				}
                else if (name.equalsIgnoreCase("HourNote")){
                    item.setHourNote(jItem.optString(name));
                }
				else if (name.equalsIgnoreCase("Highlight")){
					item.setHighlight(jItem.optInt(name));
				}
				else if (name.equalsIgnoreCase("Country")){
					item.setCountry(jItem.optString(name));
				}
				else if (name.equalsIgnoreCase("Payment")){
					item.setPayment(jItem.optString(name));
				}

				else if (name.equalsIgnoreCase("CategoryText1")){
					item.setCategoryText1(jItem.optString(name));
				}
				else if (name.equalsIgnoreCase("CategoryText4")){
					item.setCategoryText4(jItem.optString(name));
				}
				else if (name.equalsIgnoreCase("CategoryText5")){
					item.setCategoryText5(jItem.optString(name));
				}
                else if (name.equalsIgnoreCase("Location")){
                    item.setLocation(jItem.optString(name));
                }
				else if (name.equalsIgnoreCase("ImageSizes")){
                    item.setImageSizes(jItem.optString(name));
				}

                else if (name.equalsIgnoreCase("ServicesTitle")){
                    item.setServicesTitle(jItem.optString(name));
                }
                else if (name.equalsIgnoreCase("CategoriesTitle")){
                    item.setCategoriesTitle(jItem.optString(name));
                }
                else if (name.equalsIgnoreCase("Url2")){
                    item.setUrl2(jItem.optString(name));
                }
				}
			}
		return item;
	}
}
