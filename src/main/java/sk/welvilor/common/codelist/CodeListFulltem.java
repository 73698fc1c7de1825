/*
 * Extends the code list item with a second reference id, a unit, a float range (minimum, maximum,
 * step), a checked flag and two flags named for less and more values; each field is a plain getter
 * and setter pair with no checks between them.
 */
package sk.welvilor.common.codelist;

import sk.welvilor.common.R;

public class CodeListFulltem extends CodeListItem {

    private static final long serialVersionUID = R.id.id_codel_list_full_item;

    private int _codeRefId2;
    private String _unit;
    /**
     * Nothing here keeps the minimum below the maximum or the step positive.
     */
    private float _valueMin;
    private float _valueMax;
    private float _valueStep;
    private boolean _checked;
    private boolean _valueLess;
    private boolean _valueMore;

    public int getCodeRefId2() {
        return _codeRefId2;
    }

    public void setCodeRefId2(int value) {
        this._codeRefId2 = value;
    }

    public String getUnit() {
        // A null unit reads back as an empty string, so callers can concatenate it without a null
        // check; the other getters return raw values.
        return _unit == null ? "" : _unit;
    }

    public void setUnit(String value) {
        this._unit = value;
    }

    public float getValueMin() {
        return _valueMin;
    }

    public void setValueMin(float value) {
        this._valueMin = value;
    }

    public float getValueMax() {
        return _valueMax;
    }

    public void setValueMax(float value) {
        this._valueMax = value;
    }

    public float getvalueStep() {
        return _valueStep;
    }

    public void setvalueStep(float value) {
        this._valueStep = value;
    }

    public boolean getChecked() {
        return this._checked;
    }

    public void setChecked(boolean value) {
        this._checked = value;
    }

    public boolean getValueLess() {
        return this._valueLess;
    }

    public void setValueLess(boolean value) {
        this._valueLess = value;
    }

    public boolean getValueMore() {
        return this._valueMore;
    }

    public void setValueMore(boolean value) {
        this._valueMore = value;
    }
}
