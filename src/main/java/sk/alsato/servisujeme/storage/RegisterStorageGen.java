/*
 * Maps rows of the PartnerFavourites SQLite table to Register objects and back. The column-name
 * constants feed the table definition, the query projection, the cursor reads in fillEntity and
 * the ContentValues built for writes, so each column is named in one place. Reads flow from a
 * getter through getCursor or rawQuery into fillEntity and then the afterFillEntity hook. Writes
 * copy every getter of the entity into ContentValues and leave PartnerFavouriteId to the database.
 * Each data method records whether the shared helper was already open, calls open, runs its
 * statement, and calls close only if it was not open before.
 */
package sk.alsato.servisujeme.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

import sk.alsato.servisujeme.entity.Register;

/**
 * Every data member is protected, so code outside this package reaches it only through a subclass,
 * which can also override afterFillEntity.
 */
public class RegisterStorageGen {

    /**
     * Each value must match the column name in TABLE_CREATE, because fillEntity finds columns by
     * these names and the write methods use them as ContentValues keys.
     */
    public static final String COLUMN_PARTNERFAVOURITEID = "PartnerFavouriteId";
    public static final String COLUMN_REGISTERID = "RegisterId";
    public static final String COLUMN_TYPEID = "TypeId";
    public static final String COLUMN_NAME = "Name";
    public static final String COLUMN_DESCRIPTION = "Description";
    public static final String COLUMN_URL = "Url";
    public static final String COLUMN_IMAGEURL = "ImageUrl";
    public static final String COLUMN_IMAGEURLS = "ImageUrls";
    public static final String COLUMN_COUNTRYID = "CountryId";
    public static final String COLUMN_CITYID = "CityId";
    public static final String COLUMN_CITY = "City";
    public static final String COLUMN_STREET = "Street";
    public static final String COLUMN_ZIP = "Zip";
    public static final String COLUMN_PHONE = "Phone";
    public static final String COLUMN_NONSTOPLINE = "NonstopLine";
    public static final String COLUMN_EMAIL = "Email";
    public static final String COLUMN_DISTANCE = "Distance";
    public static final String COLUMN_LATITUDE = "Latitude";
    public static final String COLUMN_LONGITUDE = "Longitude";
    public static final String COLUMN_IMPORTANT = "Important";
    public static final String COLUMN_CATALOGID = "CatalogId";
    public static final String COLUMN_CATEGORYID = "CategoryId";
    public static final String COLUMN_CATALOG = "Catalog";
    public static final String COLUMN_CATEGORY = "Category";
    public static final String COLUMN_MASTERID = "MasterId";
    public static final String COLUMN_PRICE = "Price";
    public static final String COLUMN_CURRENCYID = "CurrencyId";
    public static final String COLUMN_CURRENCY = "Currency";
    public static final String COLUMN_PRICEUNITID = "PriceUnitid";
    public static final String COLUMN_PRICEUNIT = "PriceUnit";
    public static final String COLUMN_HOUR1 = "Hour1";
    public static final String COLUMN_HOUR2 = "Hour2";
    public static final String COLUMN_HOUR3 = "Hour3";
    public static final String COLUMN_HOURNOTE = "HourNote";
    public static final String COLUMN_HIGHLIGHT = "Highlight";
    public static final String COLUMN_COUNTRY = "Country";
    public static final String COLUMN_PAYMENT = "Payment";
    public static final String COLUMN_CATEGORYTEXT1 = "CategoryText1";
    public static final String COLUMN_CATEGORYTEXT4 = "CategoryText4";
    public static final String COLUMN_LOCATION = "Location";
    public static final String COLUMN_PORTALURL = "PortalUrl";
    public static final String COLUMN_CATEGORIESTITLE = "CategoriesTitle";
    public static final String COLUMN_SERVICESTITLE = "ServicesTitle";
    public static final String COLUMN_URL2 = "Url2";
    public static final String COLUMN_CATEGORYTEXT5 = "CategoryText5";


    /**
     * Used by every query, insert, update and delete here. TABLE_CREATE spells the table name
     * again, so a rename must change both strings.
     */
    public static final String DATABASE_TABLE = "PartnerFavourites";

    /**
     * PartnerFavouriteId is the autoincrement key that the write methods never set. Every other
     * column is NOT NULL except CategoriesTitle, ServicesTitle and Url2. An insert whose entity
     * returns null from any other string getter breaks that constraint, and insert then returns
     * -1.
     */
    public static final String TABLE_CREATE = "create table PartnerFavourites(PartnerFavouriteId Integer primary key autoincrement"
        + ",RegisterId Integer NOT NULL"
        + ",TypeId Integer NOT NULL"
        + ",Name String NOT NULL"
        + ",Description String NOT NULL"
        + ",Url String NOT NULL"
        + ",ImageUrl String NOT NULL"
        + ",ImageUrls String NOT NULL"
        + ",CountryId Integer NOT NULL"
        + ",CityId Integer NOT NULL"
        + ",City String NOT NULL"
        + ",Street String NOT NULL"
        + ",Zip String NOT NULL"
        + ",Phone String NOT NULL"
        + ",NonstopLine String NOT NULL"
        + ",Email String NOT NULL"
        + ",Distance Double NOT NULL"
        + ",Latitude Double NOT NULL"
        + ",Longitude Double NOT NULL"
        + ",Important Integer NOT NULL"
        + ",CatalogId Integer NOT NULL"
        + ",CategoryId Integer NOT NULL"
        + ",Catalog String NOT NULL"
        + ",Category String NOT NULL"
        + ",MasterId Integer NOT NULL"
        + ",Price Float NOT NULL"
        + ",CurrencyId Integer NOT NULL"
        + ",Currency String NOT NULL"
        + ",PriceUnitid Integer NOT NULL"
        + ",PriceUnit String NOT NULL"
        + ",Hour1 String NOT NULL"
        + ",Hour2 String NOT NULL"
        + ",Hour3 String NOT NULL"
        + ",HourNote String NOT NULL"
        + ",Highlight Integer NOT NULL"
        + ",Country String NOT NULL"
        + ",Payment String NOT NULL"
        + ",CategoryText1 String NOT NULL"
        + ",CategoryText4 String NOT NULL"
        + ",Location String NOT NULL"
        + ",PortalUrl String NOT NULL"
        + ",CategoriesTitle String "
        + ",ServicesTitle String "
        + ",Url2 String "
        + ",CategoryText5 String NOT NULL);";


    /**
     * Set from DbAdapterHelper.INSTANCE, a static field, so every instance of this class reaches
     * the same helper and the same database field.
     */
    private DbAdapterHelper _db;

    public RegisterStorageGen() {
        _db = DbAdapterHelper.INSTANCE;
    }

    /**
     * Reads only the row the cursor is on and never moves it, so the caller positions the cursor
     * first. A column the cursor lacks gives -1 from getColumnIndex, and its setter is skipped. A
     * raw query that selects only Name and RegisterId therefore yields a Register where the other
     * fields keep whatever Register's constructor gave them.
     */
    protected Register fillEntity(Cursor cursor){
        Register result = new Register();
        int colIndex;

        colIndex = cursor.getColumnIndex(COLUMN_PARTNERFAVOURITEID);
        if(colIndex > -1) result.setPartnerFavouriteId(cursor.getInt(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_REGISTERID);
        if(colIndex > -1) result.setRegisterid(cursor.getInt(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_TYPEID);
        if(colIndex > -1) result.setTypeId(cursor.getInt(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_NAME);
        if(colIndex > -1) result.setName(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_DESCRIPTION);
        if(colIndex > -1) result.setDescription(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_URL);
        if(colIndex > -1) result.setUrl(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_IMAGEURL);
        if(colIndex > -1) result.setImageUrl(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_IMAGEURLS);
        if(colIndex > -1) result.setImageUrls(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_COUNTRYID);
        if(colIndex > -1) result.setCountryId(cursor.getInt(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_CITYID);
        if(colIndex > -1) result.setCityId(cursor.getInt(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_CITY);
        if(colIndex > -1) result.setCity(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_STREET);
        if(colIndex > -1) result.setStreet(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_ZIP);
        if(colIndex > -1) result.setZip(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_PHONE);
        if(colIndex > -1) result.setPhone(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_NONSTOPLINE);
        if(colIndex > -1) result.setNonstopLine(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_EMAIL);
        if(colIndex > -1) result.setEmail(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_DISTANCE);
        if(colIndex > -1) result.setDistance(cursor.getDouble(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_LATITUDE);
        if(colIndex > -1) result.setLatitude(cursor.getDouble(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_LONGITUDE);
        if(colIndex > -1) result.setLongitude(cursor.getDouble(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_IMPORTANT);
        if(colIndex > -1) result.setImportant(cursor.getInt(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_CATALOGID);
        if(colIndex > -1) result.setCatalogId(cursor.getInt(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_CATEGORYID);
        if(colIndex > -1) result.setCategoryId(cursor.getInt(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_CATALOG);
        if(colIndex > -1) result.setCatalog(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_CATEGORY);
        if(colIndex > -1) result.setCategory(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_MASTERID);
        if(colIndex > -1) result.setMasterId(cursor.getInt(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_PRICE);
        if(colIndex > -1) result.setPrice(cursor.getFloat(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_CURRENCYID);
        if(colIndex > -1) result.setCurrencyId(cursor.getInt(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_CURRENCY);
        if(colIndex > -1) result.setCurrency(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_PRICEUNITID);
        if(colIndex > -1) result.setPriceUnitId(cursor.getInt(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_PRICEUNIT);
        if(colIndex > -1) result.setPriceUnit(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_HOUR1);
        if(colIndex > -1) result.setHour1(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_HOUR2);
        if(colIndex > -1) result.setHour2(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_HOUR3);
        if(colIndex > -1) result.setHour3(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_HOURNOTE);
        if(colIndex > -1) result.setHourNote(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_HIGHLIGHT);
        if(colIndex > -1) result.setHighlight(cursor.getInt(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_COUNTRY);
        if(colIndex > -1) result.setCountry(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_PAYMENT);
        if(colIndex > -1) result.setPayment(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_CATEGORYTEXT1);
        if(colIndex > -1) result.setCategoryText1(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_CATEGORYTEXT4);
        if(colIndex > -1) result.setCategoryText4(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_LOCATION);
        if(colIndex > -1) result.setLocation(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_PORTALURL);
        if(colIndex > -1) result.setPortalUrl(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_CATEGORIESTITLE);
        if(colIndex > -1) result.setCategoriesTitle(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_SERVICESTITLE);
        if(colIndex > -1) result.setServicesTitle(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_URL2);
        if(colIndex > -1) result.setUrl2(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_CATEGORYTEXT5);
        if(colIndex > -1) result.setCategoryText5(cursor.getString(colIndex));

        // Runs after all columns are copied, so an override sees a filled entity and can read
        // extra columns from the same cursor row.
        afterFillEntity(cursor, result);

        return result;
    }

    /**
     * Empty by default. A subclass overrides it to add data from the current cursor row to each
     * entity that fillEntity builds.
     */
    protected void afterFillEntity(Cursor cursor, Register entity) {
        // put your code here
    }

    /**
     * Passes a null orderBy, so the SQL has no ORDER BY clause and SQLite chooses the row order.
     */
    protected Cursor getCursor(String where) {
        return getCursor(where, null);
    }

    /**
     * The where text goes in as raw SQL with no selection arguments, so callers put values in it
     * themselves. A null where returns every row. The first argument, true, asks for DISTINCT
     * rows, but the projection includes the unique key, so no rows collapse. The caller must have
     * opened _db and must close the returned cursor.
     */
    protected Cursor getCursor(String where, String orderBy) {
        Cursor cursor = _db.database.query(true, DATABASE_TABLE, new String[] {
            COLUMN_PARTNERFAVOURITEID,COLUMN_REGISTERID,COLUMN_TYPEID,COLUMN_NAME,COLUMN_DESCRIPTION,COLUMN_URL,COLUMN_IMAGEURL,COLUMN_IMAGEURLS,COLUMN_COUNTRYID,
            COLUMN_CITYID,COLUMN_CITY,COLUMN_STREET,COLUMN_ZIP,COLUMN_PHONE,COLUMN_NONSTOPLINE,COLUMN_EMAIL,COLUMN_DISTANCE,COLUMN_LATITUDE,COLUMN_LONGITUDE,
            COLUMN_IMPORTANT,COLUMN_CATALOGID,COLUMN_CATEGORYID,COLUMN_CATALOG,COLUMN_CATEGORY,COLUMN_MASTERID,COLUMN_PRICE,COLUMN_CURRENCYID,COLUMN_CURRENCY,
            COLUMN_PRICEUNITID,COLUMN_PRICEUNIT,COLUMN_HOUR1,COLUMN_HOUR2,COLUMN_HOUR3,COLUMN_HOURNOTE,COLUMN_HIGHLIGHT,COLUMN_COUNTRY,COLUMN_PAYMENT,
            COLUMN_CATEGORYTEXT1,COLUMN_CATEGORYTEXT4,COLUMN_LOCATION,COLUMN_PORTALURL,COLUMN_CATEGORIESTITLE,COLUMN_SERVICESTITLE,COLUMN_URL2,COLUMN_CATEGORYTEXT5},
            where, null, null, null, orderBy, null);
        return cursor;
    }

    /**
     * Loads the single row whose key equals id, such as the clause PartnerFavouriteId = 5 for id
     * 5. An int needs no quoting, so the clause is built by concatenation.
     */
    protected Register getEntityByPartnerFavouriteId(int id) {
        Register result;
        // Saved before open so that a call made while an outer caller holds the connection open
        // does not close that connection underneath it.
        boolean dbAlreadyOpened = _db.isOpen();
        _db.open();
        Cursor cursor = getCursor(COLUMN_PARTNERFAVOURITEID + " = " + id);
        // An id with no matching row is reported as an SQLException rather than a null result, so
        // callers must catch it. The cursor, and the connection if opened here, are closed first.
        if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
            cursor.close();
            if (!dbAlreadyOpened) _db.close();
            throw new SQLException("No item found for primary key: " + id);
        }
        // The entity is built before the cursor is closed, because a closed cursor can no longer
        // be read.
        result = fillEntity(cursor);
        cursor.close();
        if (!dbAlreadyOpened) _db.close();
        return result;
    }

    /**
     * Returns an empty list, never null, when no row matches. Rows come back in the order given by
     * orderBy, or in SQLite's order when it is null.
     */
    protected ArrayList<Register> getEntities(String where, String orderBy) {
        ArrayList<Register> retVal = new ArrayList<Register>();
        // The same open-state check as getEntityByPartnerFavouriteId, so this method can run
        // inside a larger open/close span without ending it.
        boolean dbAlreadyOpened = _db.isOpen();
        _db.open();
        Cursor cursor = getCursor(where, orderBy);
        // moveToFirst with a do-while reads each row once. With three matching rows the loop adds
        // three entities and stops when moveToNext returns false after the third.
        if (cursor.getCount() > 0 && cursor.moveToFirst() ) {
            do {
                retVal.add(fillEntity(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (!dbAlreadyOpened) _db.close();
        return retVal;
    }

    /**
     * Runs any SQL, binding params to its ? placeholders in order. fillEntity matches result
     * columns by name, so the query should select or alias columns to the constant names, and
     * unnamed columns are skipped. The query is not limited to PartnerFavourites, so joins work as
     * long as the column names line up.
     */
    protected ArrayList<Register> getEntitiesFromQuery(String query, String [] params) {
        ArrayList<Register> retVal = new ArrayList<Register>();
        boolean dbAlreadyOpened = _db.isOpen();
        _db.open();
        // Goes through the same database field as getCursor, so it sees the connection state set
        // by the open call above.
        Cursor cursor = _db.database.rawQuery(query, params);
        if (cursor.getCount() > 0 && cursor.moveToFirst() ) {
            do {
                // Any columns that fillEntity did not use stay readable on the cursor row, so an
                // afterFillEntity override can pick them up.
                retVal.add(fillEntity(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (!dbAlreadyOpened) _db.close();
        return retVal;
    }

    /**
     * Copies every column except PartnerFavouriteId, which the autoincrement key supplies. It
     * returns the new row id, or -1 when SQLiteDatabase.insert fails, for example on a NOT NULL
     * breach. The passed entity's own id is not updated, so a caller that later updates or deletes
     * it must store the returned value in it first.
     */
    protected int insertEntity(Register entity) {
        int retVal;
        ContentValues values = new ContentValues();
        values.put(COLUMN_REGISTERID, entity.getRegisterid());
        values.put(COLUMN_TYPEID, entity.getTypeId());
        values.put(COLUMN_NAME, entity.getName());
        values.put(COLUMN_DESCRIPTION, entity.getDescription());
        values.put(COLUMN_URL, entity.getUrl());
        values.put(COLUMN_IMAGEURL, entity.getImageUrl());
        values.put(COLUMN_IMAGEURLS, entity.getImageUrls());
        values.put(COLUMN_COUNTRYID, entity.getCountryId());
        values.put(COLUMN_CITYID, entity.getCityId());
        values.put(COLUMN_CITY, entity.getCity());
        values.put(COLUMN_STREET, entity.getStreet());
        values.put(COLUMN_ZIP, entity.getZip());
        values.put(COLUMN_PHONE, entity.getPhone());
        values.put(COLUMN_NONSTOPLINE, entity.getNonstopLine());
        values.put(COLUMN_EMAIL, entity.getEmail());
        values.put(COLUMN_DISTANCE, entity.getDistance());
        values.put(COLUMN_LATITUDE, entity.getLatitude());
        values.put(COLUMN_LONGITUDE, entity.getLongitude());
        values.put(COLUMN_IMPORTANT, entity.getImportant());
        values.put(COLUMN_CATALOGID, entity.getCatalogId());
        values.put(COLUMN_CATEGORYID, entity.getCategoryId());
        values.put(COLUMN_CATALOG, entity.getCatalog());
        values.put(COLUMN_CATEGORY, entity.getCategory());
        values.put(COLUMN_MASTERID, entity.getMasterId());
        values.put(COLUMN_PRICE, entity.getPrice());
        values.put(COLUMN_CURRENCYID, entity.getCurrencyId());
        values.put(COLUMN_CURRENCY, entity.getCurrency());
        values.put(COLUMN_PRICEUNITID, entity.getPriceUnitId());
        values.put(COLUMN_PRICEUNIT, entity.getPriceUnit());
        values.put(COLUMN_HOUR1, entity.getHour1());
        values.put(COLUMN_HOUR2, entity.getHour2());
        values.put(COLUMN_HOUR3, entity.getHour3());
        values.put(COLUMN_HOURNOTE, entity.getHourNote());
        values.put(COLUMN_HIGHLIGHT, entity.getHighlight());
        values.put(COLUMN_COUNTRY, entity.getCountry());
        values.put(COLUMN_PAYMENT, entity.getPayment());
        values.put(COLUMN_CATEGORYTEXT1, entity.getCategoryText1());
        values.put(COLUMN_CATEGORYTEXT4, entity.getCategoryText4());
        values.put(COLUMN_LOCATION, entity.getLocation());
        values.put(COLUMN_PORTALURL, entity.getPortalUrl());
        values.put(COLUMN_CATEGORIESTITLE, entity.getCategoriesTitle());
        values.put(COLUMN_SERVICESTITLE, entity.getServicesTitle());
        values.put(COLUMN_URL2, entity.getUrl2());
        values.put(COLUMN_CATEGORYTEXT5, entity.getCategoryText5());
        // The connection is opened only after the values are built, so it stays open just for the
        // insert.
        boolean dbAlreadyOpened = _db.isOpen();
        _db.open();
        // SQLiteDatabase.insert returns a long row id, which is narrowed to int here.
        retVal = (int)_db.database.insert(DATABASE_TABLE, null, values);
        if (!dbAlreadyOpened) _db.close();
        return retVal;
    }

    /**
     * Overwrites every non-key column of the row whose PartnerFavouriteId equals the entity's id.
     * It returns true only when exactly one row changed. An entity whose id matches no row, such
     * as one never given the id from insertEntity, returns false and writes nothing.
     */
    protected boolean updateEntity(Register entity) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_REGISTERID, entity.getRegisterid());
        values.put(COLUMN_TYPEID, entity.getTypeId());
        values.put(COLUMN_NAME, entity.getName());
        values.put(COLUMN_DESCRIPTION, entity.getDescription());
        values.put(COLUMN_URL, entity.getUrl());
        values.put(COLUMN_IMAGEURL, entity.getImageUrl());
        values.put(COLUMN_IMAGEURLS, entity.getImageUrls());
        values.put(COLUMN_COUNTRYID, entity.getCountryId());
        values.put(COLUMN_CITYID, entity.getCityId());
        values.put(COLUMN_CITY, entity.getCity());
        values.put(COLUMN_STREET, entity.getStreet());
        values.put(COLUMN_ZIP, entity.getZip());
        values.put(COLUMN_PHONE, entity.getPhone());
        values.put(COLUMN_NONSTOPLINE, entity.getNonstopLine());
        values.put(COLUMN_EMAIL, entity.getEmail());
        values.put(COLUMN_DISTANCE, entity.getDistance());
        values.put(COLUMN_LATITUDE, entity.getLatitude());
        values.put(COLUMN_LONGITUDE, entity.getLongitude());
        values.put(COLUMN_IMPORTANT, entity.getImportant());
        values.put(COLUMN_CATALOGID, entity.getCatalogId());
        values.put(COLUMN_CATEGORYID, entity.getCategoryId());
        values.put(COLUMN_CATALOG, entity.getCatalog());
        values.put(COLUMN_CATEGORY, entity.getCategory());
        values.put(COLUMN_MASTERID, entity.getMasterId());
        values.put(COLUMN_PRICE, entity.getPrice());
        values.put(COLUMN_CURRENCYID, entity.getCurrencyId());
        values.put(COLUMN_CURRENCY, entity.getCurrency());
        values.put(COLUMN_PRICEUNITID, entity.getPriceUnitId());
        values.put(COLUMN_PRICEUNIT, entity.getPriceUnit());
        values.put(COLUMN_HOUR1, entity.getHour1());
        values.put(COLUMN_HOUR2, entity.getHour2());
        values.put(COLUMN_HOUR3, entity.getHour3());
        values.put(COLUMN_HOURNOTE, entity.getHourNote());
        values.put(COLUMN_HIGHLIGHT, entity.getHighlight());
        values.put(COLUMN_COUNTRY, entity.getCountry());
        values.put(COLUMN_PAYMENT, entity.getPayment());
        values.put(COLUMN_CATEGORYTEXT1, entity.getCategoryText1());
        values.put(COLUMN_CATEGORYTEXT4, entity.getCategoryText4());
        values.put(COLUMN_LOCATION, entity.getLocation());
        values.put(COLUMN_PORTALURL, entity.getPortalUrl());
        values.put(COLUMN_CATEGORIESTITLE, entity.getCategoriesTitle());
        values.put(COLUMN_SERVICESTITLE, entity.getServicesTitle());
        values.put(COLUMN_URL2, entity.getUrl2());
        values.put(COLUMN_CATEGORYTEXT5, entity.getCategoryText5());
        // The same open-state check as the other methods. The connection is closed only if this
        // call opened it.
        boolean dbAlreadyOpened = _db.isOpen();
        _db.open();
        // The key is an int and is concatenated into the clause, so no where arguments are passed.
        // The count from update is compared with 1, so zero matches give false.
        boolean retVal = (_db.database.update(DATABASE_TABLE, values, COLUMN_PARTNERFAVOURITEID + " = " + entity.getPartnerFavouriteId(), null)) == 1;
        if (!dbAlreadyOpened) _db.close();
        return retVal;
    }

    /**
     * Removes the row with this key and returns true only when exactly one row was deleted. An
     * unknown id returns false, while getEntityByPartnerFavouriteId throws for the same id.
     */
    protected boolean deleteEntity(int id) {
        boolean dbAlreadyOpened = _db.isOpen();
        _db.open();
        // The where clause is built from the int the same way as in updateEntity, and delete
        // returns the number of rows removed, which is compared with 1.
        boolean retVal = (_db.database.delete(DATABASE_TABLE, COLUMN_PARTNERFAVOURITEID + " = " + id, null)) == 1;
        if (!dbAlreadyOpened) _db.close();
        return retVal;
    }

}
