/*
 * Keeps a seek bar visible while it is touched or dragged, and makes it invisible HIDE_DELAY_MS
 * after the last use. Every use goes through Used, which shows the bar and restarts the single
 * pending hide on the handler. The constructor registers itself as the listener and calls Used, so
 * the bar starts out visible.
 */
package com.eltavex.detelmobba.ott_mobile.PlayerSeekBar;

import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

/**
 * Shows the seek bar while it is used and hides it a few seconds after it was last used.
 */
public class SeekBarAutoHide implements ISeekBar, SeekBar.OnSeekBarChangeListener
{
    public static final int HIDE_DELAY_MS = 3000;
    private SeekBar _seekBar;
    private Handler _handler = new Handler();
    private Runnable _hide = new Runnable() {
        @Override
        public void run() {
            _seekBar.setVisibility(View.INVISIBLE);
        }
    };

    public SeekBarAutoHide(SeekBar seekBar)
    {
        _seekBar = seekBar;
        _seekBar.setOnSeekBarChangeListener(this);
        Used();
    }

    private void Used()
    {
        _seekBar.setVisibility(View.VISIBLE);
        _handler.removeCallbacks(_hide);
        // Removing first keeps only one hide pending, so the 3000 ms count starts from the latest
        // use.
        _handler.postDelayed(_hide, HIDE_DELAY_MS);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (fromUser)
            Used();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        Used();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        Used();
    }
}
