/*
 * Plain holder for the fields of an offer tile; the string getters give "" instead of null.
 */
package sk.alsato.servisujeme.entity;

import sk.welvilor.common.EntityBase;

/**
 * An offer tile: a name and an image with its size.
 */
public class Offer extends EntityBase {

    private String _name;
    private String _imageUrl;
    /**
     * The image width and height are plain ints with no unit set here; both stay 0 until a caller
     * sets them.
     */
    private int _imageWidth;
    private int _imageHeight;

    public String getName() {
        return _name == null ? "" : _name;
    }

    public void setName(String value) {
        this._name = value;
    }

    public String getImageUrl() {
        return _imageUrl == null ? "" : _imageUrl;
    }

    public void setImageUrl(String value) {
        this._imageUrl = value;
    }

    public int getImageWidth() {
        return _imageWidth;
    }

    public void setImageWidth(int value) {
        this._imageWidth = value;
    }

    public int getImageHeight() {
        return _imageHeight;
    }

    public void setImageHeight(int value) {
        this._imageHeight = value;
    }
}
