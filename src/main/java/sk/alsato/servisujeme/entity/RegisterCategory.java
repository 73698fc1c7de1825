/*
 * Plain holder for one category link of a partner: its row id, the partner id, and the category
 * and catalog ids with their names; the name getters give "" instead of null.
 */
package sk.alsato.servisujeme.entity;

import sk.welvilor.common.EntityBase;

/**
 * A catalog category a partner belongs to.
 */
public class RegisterCategory extends EntityBase {

    private int _registerCategoryId;
    /**
     * Partner id, spelled Id as in PartnerBrand, not as in Register's getRegisterid.
     */
    private int _registerId;
    private int _categoryId;
    /**
     * Each category is paired with its catalog's id and name, matching the catalog and category
     * fields of Register.
     */
    private int _catalogId;
    private String _category;
    private String _catalog;

    public int getRegisterCategoryId() {
        return _registerCategoryId;
    }

    public void setRegisterCategoryId(int value) {
        this._registerCategoryId = value;
    }

    public int getRegisterId() {
        return _registerId;
    }

    public void setRegisterId(int value) {
        this._registerId = value;
    }

    public int getCategoryId() {
        return _categoryId;
    }

    public void setCategoryId(int value) {
        this._categoryId = value;
    }

    public int getCatalogId() {
        return _catalogId;
    }

    public void setCatalogId(int value) {
        this._catalogId = value;
    }

    public String getCategory() {
        return _category == null ? "" : _category;
    }

    public void setCategory(String value) {
        this._category = value;
    }

    public String getCatalog() {
        return _catalog == null ? "" : _catalog;
    }

    public void setCatalog(String value) {
        this._catalog = value;
    }
}
