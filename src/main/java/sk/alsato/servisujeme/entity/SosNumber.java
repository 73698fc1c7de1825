/*
 * Holds the number and the name of an emergency entry; both getters turn a null field into an
 * empty string, so callers can show or compare the values without null checks.
 */
package sk.alsato.servisujeme.entity;

import sk.welvilor.common.EntityBase;

/**
 * An emergency number shown on the SOS screen.
 */
public class SosNumber extends EntityBase {

    private String _number;
    private String _name;

    public String getNumber() {
        return _number == null ? "" : _number;
    }

    public void setNumber(String value) {
        this._number = value;
    }

    public String getName() {
        return _name == null ? "" : _name;
    }

    public void setName(String value) {
        this._name = value;
    }
}
