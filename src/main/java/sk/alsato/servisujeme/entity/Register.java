/*
 * Plain holder for the fields of a partner, filled one by one through setters and read through
 * getters. Strings are kept as set, null included; only the getters turn null into "". Numbers
 * default to 0 and the lists to null until a caller assigns them, and isOnlyFavoutite starts
 * false.
 */
package sk.alsato.servisujeme.entity;

import java.util.ArrayList;

import sk.welvilor.common.EntityBase;

/**
 * A partner (service, car wash, shop) from the service, or a favourite stored in PartnerFavourites;
 * string getters return "" for an unset value, as the table's columns are NOT NULL.
 */
public class Register extends EntityBase {

    /**
     * Id of the stored favourite row; it stays 0 on a register that was never given one.
     */
    private int _partnerFavouriteId;
    /**
     * The partner's own id; its accessors are spelled getRegisterid and setRegisterid, with a
     * lowercase i.
     */
    private int _registerid;
    private int _typeId;
    private String _name;
    private String _description;
    private String _url;
    private String _imageUrl;
    /**
     * Held as one string, like _imageSizes; neither is parsed in this class.
     */
    private String _imageUrls;
    private String _imageSizes;
    private int _countryId;
    private int _cityId;
    private String _city;
    private String _street;
    private String _zip;
    private String _phone;
    private String _nonstopLine;
    private String _email;
    /**
     * No unit is fixed here; the value is stored as given and is 0 until set.
     */
    private double _distance;
    /**
     * Latitude and longitude default to 0, so an unset point reads as 0, 0 and cannot be told
     * apart from a real point there.
     */
    private double _latitude;
    private double _longitude;
    /**
     * Stored as an int, like _highlight, not as a boolean; the meaning of its values lies with the
     * code that reads it.
     */
    private int _important;
    private int _catalogId;
    private int _categoryId;
    private String _catalog;
    private String _category;
    private int _masterId;
    /**
     * Price is a float, while distance and coordinates are doubles, so a double price must be
     * narrowed by the caller before setPrice.
     */
    private float _price;
    /**
     * Currency and price unit are each kept as an id and a text; the two are set separately, and
     * nothing here keeps them in step.
     */
    private int _currencyId;
    private String _currency;
    private int _priceUnitId;
    private String _priceUnit;
    /**
     * Three opening-hours texts and a note, each a free string with no format checked here.
     */
    private String _hour1;
    private String _hour2;
    private String _hour3;
    private String _hourNote;
    private int _highlight;
    private String _country;
    private String _payment;
    private String _categoryText1;
    private String _categoryText4;
    private String _categoryText5;
    private String _location;
    private String _portalUrl;
    private String _categoriesTitle;
    private String _servicesTitle;
    private String _url2;

    /**
     * Filled only from a detail answer of the service; null for a register read from the database.
     */
    public ArrayList<RegisterCategory> Categories;
    /**
     * Null until assigned, like Categories, so callers check for null before iterating.
     */
    public ArrayList<PartnerBrand> Brands;
    public ArrayList<RegisterAttrib> Attributes;
    /**
     * True when the detail shows the stored favourite because the service could not be reached.
     */
    public boolean isOnlyFavoutite;

    public int getPartnerFavouriteId() {
        return _partnerFavouriteId;
    }

    public void setPartnerFavouriteId(int value) {
        this._partnerFavouriteId = value;
    }

    public int getRegisterid() {
        return _registerid;
    }

    public void setRegisterid(int value) {
        this._registerid = value;
    }

    public int getTypeId() {
        return _typeId;
    }

    public void setTypeId(int value) {
        this._typeId = value;
    }

    public String getName() {
        return _name == null ? "" : _name;
    }

    /**
     * Setters store the value as given, null included; the null-to-"" step happens only in the
     * getters, so after setName(null) the name reads back as "".
     */
    public void setName(String value) {
        this._name = value;
    }

    public String getDescription() {
        return _description == null ? "" : _description;
    }

    public void setDescription(String value) {
        this._description = value;
    }

    public String getUrl() {
        return _url == null ? "" : _url;
    }

    public void setUrl(String value) {
        this._url = value;
    }

    public String getImageUrl() {
        return _imageUrl == null ? "" : _imageUrl;
    }

    public void setImageUrl(String value) {
        this._imageUrl = value;
    }

    public String getImageUrls() {
        return _imageUrls == null ? "" : _imageUrls;
    }

    public void setImageUrls(String value) {
        this._imageUrls = value;
    }

    public String getImageSizes() {
        return _imageSizes == null ? "" : _imageSizes;
    }

    public void setImageSizes(String value) {
        this._imageSizes = value;
    }

    public int getCountryId() {
        return _countryId;
    }

    public void setCountryId(int value) {
        this._countryId = value;
    }

    public int getCityId() {
        return _cityId;
    }

    public void setCityId(int value) {
        this._cityId = value;
    }

    public String getCity() {
        return _city == null ? "" : _city;
    }

    public void setCity(String value) {
        this._city = value;
    }

    public String getStreet() {
        return _street == null ? "" : _street;
    }

    public void setStreet(String value) {
        this._street = value;
    }

    public String getZip() {
        return _zip == null ? "" : _zip;
    }

    public void setZip(String value) {
        this._zip = value;
    }

    public String getPhone() {
        return _phone == null ? "" : _phone;
    }

    public void setPhone(String value) {
        this._phone = value;
    }

    public String getNonstopLine() {
        return _nonstopLine == null ? "" : _nonstopLine;
    }

    public void setNonstopLine(String value) {
        this._nonstopLine = value;
    }

    public String getEmail() {
        return _email == null ? "" : _email;
    }

    public void setEmail(String value) {
        this._email = value;
    }

    public double getDistance() {
        // Returns 0 for a register whose distance was never set.
        return _distance;
    }

    public void setDistance(double value) {
        this._distance = value;
    }

    public double getLatitude() {
        return _latitude;
    }

    public void setLatitude(double value) {
        this._latitude = value;
    }

    public double getLongitude() {
        return _longitude;
    }

    public void setLongitude(double value) {
        this._longitude = value;
    }

    public int getImportant() {
        return _important;
    }

    public void setImportant(int value) {
        this._important = value;
    }

    public int getCatalogId() {
        return _catalogId;
    }

    public void setCatalogId(int value) {
        this._catalogId = value;
    }

    public int getCategoryId() {
        return _categoryId;
    }

    public void setCategoryId(int value) {
        this._categoryId = value;
    }

    public String getCatalog() {
        return _catalog == null ? "" : _catalog;
    }

    public void setCatalog(String value) {
        this._catalog = value;
    }

    public String getCategory() {
        return _category == null ? "" : _category;
    }

    public void setCategory(String value) {
        this._category = value;
    }

    public int getMasterId() {
        return _masterId;
    }

    public void setMasterId(int value) {
        this._masterId = value;
    }

    public float getPrice() {
        // Returns 0 when no price was set, the same as a real price of 0.
        return _price;
    }

    public void setPrice(float value) {
        this._price = value;
    }

    public int getCurrencyId() {
        return _currencyId;
    }

    public void setCurrencyId(int value) {
        this._currencyId = value;
    }

    public String getCurrency() {
        return _currency == null ? "" : _currency;
    }

    public void setCurrency(String value) {
        this._currency = value;
    }

    public int getPriceUnitId() {
        return _priceUnitId;
    }

    public void setPriceUnitId(int value) {
        this._priceUnitId = value;
    }

    public String getPriceUnit() {
        return _priceUnit == null ? "" : _priceUnit;
    }

    public void setPriceUnit(String value) {
        this._priceUnit = value;
    }

    public String getHour1() {
        return _hour1 == null ? "" : _hour1;
    }

    public void setHour1(String value) {
        this._hour1 = value;
    }

    public String getHour2() {
        return _hour2 == null ? "" : _hour2;
    }

    public void setHour2(String value) {
        this._hour2 = value;
    }

    public String getHour3() {
        return _hour3 == null ? "" : _hour3;
    }

    public void setHour3(String value) {
        this._hour3 = value;
    }

    public String getHourNote() {
        return _hourNote == null ? "" : _hourNote;
    }

    public void setHourNote(String value) {
        this._hourNote = value;
    }

    public int getHighlight() {
        return _highlight;
    }

    public void setHighlight(int value) {
        this._highlight = value;
    }

    public String getCountry() {
        return _country == null ? "" : _country;
    }

    public void setCountry(String value) {
        this._country = value;
    }

    public String getPayment() {
        return _payment == null ? "" : _payment;
    }

    public void setPayment(String value) {
        this._payment = value;
    }

    public String getCategoryText1() {
        return _categoryText1 == null ? "" : _categoryText1;
    }

    public void setCategoryText1(String value) {
        this._categoryText1 = value;
    }

    public String getCategoryText4() {
        return _categoryText4 == null ? "" : _categoryText4;
    }

    public void setCategoryText4(String value) {
        this._categoryText4 = value;
    }

    public String getCategoryText5() {
        return _categoryText5 == null ? "" : _categoryText5;
    }

    public void setCategoryText5(String value) {
        this._categoryText5 = value;
    }

    public String getLocation() {
        return _location == null ? "" : _location;
    }

    public void setLocation(String value) {
        this._location = value;
    }

    public String getPortalUrl() {
        return _portalUrl == null ? "" : _portalUrl;
    }

    public void setPortalUrl(String value) {
        this._portalUrl = value;
    }

    public String getCategoriesTitle() {
        return _categoriesTitle == null ? "" : _categoriesTitle;
    }

    public void setCategoriesTitle(String value) {
        this._categoriesTitle = value;
    }

    public String getServicesTitle() {
        return _servicesTitle == null ? "" : _servicesTitle;
    }

    public void setServicesTitle(String value) {
        this._servicesTitle = value;
    }

    public String getUrl2() {
        // Like getUrl, a second address that reads as "" when unset.
        return _url2 == null ? "" : _url2;
    }

    public void setUrl2(String value) {
        this._url2 = value;
    }
}
