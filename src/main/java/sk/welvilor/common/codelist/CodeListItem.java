/*
 * Holds one code list row as a serializable value: row id, code id, parent reference id, code,
 * name, type, language and position, plus a public selection flag.
 */
package sk.welvilor.common.codelist;

import java.io.Serializable;

import sk.welvilor.common.R;

public class CodeListItem implements Serializable {

    private static final long serialVersionUID = R.id.id_codel_list_item;

    private long _rowId;
    private int _codeId;
    private int _codeRefId;
    private String _code;
    private String _name;
    private String _type;
    private String _language;
    private int _position;
    /**
     * Not stored in the table; CodeListItemAdapter paints a row's background when this is true.
     */
    public boolean IsChecked;

    public long getRowId() {
        return _rowId;
    }

    public void setRowId(long value) {
        this._rowId = value;
    }

    public int getCodeId() {
        return _codeId;
    }

    public void setCodeId(int value) {
        this._codeId = value;
    }

    public int getCodeRefId() {
        return _codeRefId;
    }

    public void setCodeRefId(int value) {
        this._codeRefId = value;
    }

    public String getCode() {
        // Code and name read back as empty strings when null, while type and language return null
        // as stored.
        return _code == null ? "" : _code;
    }

    public void setCode(String value) {
        this._code = value;
    }

    public String getName() {
        return _name == null ? "" : _name;
    }

    public void setName(String value) {
        this._name = value;
    }

    public String getType() {
        return _type;
    }

    public void setType(String value) {
        this._type = value;
    }

    public String getLanguage() {
        return _language;
    }

    public void setLanguage(String value) {
        this._language = value;
    }

    public int getPosition() {
        return _position;
    }

    public void setPosition(int value) {
        this._position = value;
    }

    @Override
    public String toString() {
        return getName();
    }
}
