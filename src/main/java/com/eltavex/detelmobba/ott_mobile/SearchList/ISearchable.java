/*
 * Declares a single operation, Search, that implementers run for a given phrase.
 */
package com.eltavex.detelmobba.ott_mobile.SearchList;

public interface ISearchable
{
    void Search(String searchPhrase);
}
