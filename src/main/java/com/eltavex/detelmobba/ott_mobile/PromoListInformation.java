/*
 * Holds one promotion's title, price, image and thumbnail URLs, text and category, fixed at
 * construction and read back through getters.
 */
package com.eltavex.detelmobba.ott_mobile;

public class PromoListInformation
{
    private String _title, _imageURL, _price, _thumbImageURL, _text, _category;

    /**
     * Arguments come in the order title, price, image URL, thumbnail URL, text, category; swapping
     * the two URLs would still compile.
     */
    public PromoListInformation(String title, String price, String imageURL, String thumbImageURL, String text, String category)
    {
        _title = title;
        _price = price;
        _imageURL = imageURL;
        _thumbImageURL = thumbImageURL;
        _text = text;
        _category = category;
    }

    public String get_title()
    {
        return _title;
    }

    public String get_price()
    {
        return _price;
    }

    public String get_imageURL()
    {
        return _imageURL;
    }

    public String get_thumb_imageURL() { return _thumbImageURL; }

    public String get_text(){ return _text;  }

    public String get_category(){ return _category;  }
}
