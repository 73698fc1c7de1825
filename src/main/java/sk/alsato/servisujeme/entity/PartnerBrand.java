/*
 * Plain holder that links a partner to one brand by ids and carries the brand's name; the name
 * getter gives "" instead of null.
 */
package sk.alsato.servisujeme.entity;

import sk.welvilor.common.EntityBase;

/**
 * A brand that a partner serves or sells.
 */
public class PartnerBrand extends EntityBase {

    private int _partnerBrandId;
    /**
     * Partner this row belongs to; spelled Id here, whereas Register spells it getRegisterid.
     */
    private int _registerId;
    private int _brandId;
    private String _brandName;

    public int getPartnerBrandId() {
        return _partnerBrandId;
    }

    public void setPartnerBrandId(int value) {
        this._partnerBrandId = value;
    }

    public int getRegisterId() {
        return _registerId;
    }

    public void setRegisterId(int value) {
        this._registerId = value;
    }

    public int getBrandId() {
        return _brandId;
    }

    public void setBrandId(int value) {
        this._brandId = value;
    }

    public String getBrandName() {
        return _brandName == null ? "" : _brandName;
    }

    public void setBrandName(String value) {
        this._brandName = value;
    }
}
