package com.eltavex.detelmobba.ott_mobile;

/**
 * One video on demand: its title and image.
 */
public class VodInformation
{
    private String _title, _imageURL;

    public VodInformation(String title, String imageURL)
    {
        _title = title;
        _imageURL = imageURL;
    }

    public String Get_title() { return _title; }

    public String Get_imageURL() { return _imageURL; }
}
