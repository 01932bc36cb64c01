package com.eltavex.detelmobba.ott_mobile;

/**
 * The recordings still to be made, shown and handled like the recorded ones.
 */
public class ToRecordFragment extends RecordedFragment
{
    public ToRecordFragment()
    {
        _recordsURL = R.string.GET_TO_RECORD;
    }
}
