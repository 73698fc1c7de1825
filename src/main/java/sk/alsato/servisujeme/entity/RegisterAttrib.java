/*
 * Plain holder for one attribute of a partner: its own row id, the partner id, the attribute id,
 * and the section and category it falls under, with the section and attribute names. Only the two
 * name getters turn null into "".
 */
package sk.alsato.servisujeme.entity;

import sk.welvilor.common.EntityBase;

/**
 * A service (attribute) of a partner, grouped by section and category.
 */
public class RegisterAttrib extends EntityBase {

    private int _registerAttribId;
    /**
     * Partner id, spelled with a lowercase i as in Register's getRegisterid.
     */
    private int _registerid;
    private int _attribId;
    private int _sectionId;
    /**
     * Only the category's id is held; unlike the section, no category name is kept here.
     */
    private int _categoryId;
    private String _sectionName;
    private String _attribName;

    public int getRegisterAttribId() {
        return _registerAttribId;
    }

    public void setRegisterAttribId(int value) {
        this._registerAttribId = value;
    }

    public int getRegisterid() {
        return _registerid;
    }

    public void setRegisterid(int value) {
        this._registerid = value;
    }

    public int getAttribId() {
        return _attribId;
    }

    public void setAttribId(int value) {
        this._attribId = value;
    }

    public int getSectionId() {
        return _sectionId;
    }

    public void setSectionId(int value) {
        this._sectionId = value;
    }

    public int getCategoryId() {
        return _categoryId;
    }

    public void setCategoryId(int value) {
        this._categoryId = value;
    }

    public String getSectionName() {
        return _sectionName == null ? "" : _sectionName;
    }

    public void setSectionName(String value) {
        this._sectionName = value;
    }

    public String getAttribName() {
        return _attribName == null ? "" : _attribName;
    }

    public void setAttribName(String value) {
        this._attribName = value;
    }
}
