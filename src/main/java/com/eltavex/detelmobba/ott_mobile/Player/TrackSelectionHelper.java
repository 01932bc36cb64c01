/*
 * Shows a dialog that lists "Auto" followed by every track of every group of the given renderer,
 * and applies the tapped entry through the MappingTrackSelector. labels and choices are filled in
 * step, so the dialog's index selects the matching group and track pair, and a null pair means
 * Auto. Auto clears the renderer's overrides. Any other entry sets an override for that single
 * track, built with the stored TrackSelection.Factory.
 */
package com.eltavex.detelmobba.ott_mobile.Player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import java.util.ArrayList;

/**
 * The quality dialog: lists a renderer's renditions after an automatic choice, and hands the
 * choice to the track selector.
 */
public class TrackSelectionHelper
{
    private final MappingTrackSelector _selector;
    private final TrackSelection.Factory _trackSelectionFactory;

    public TrackSelectionHelper(MappingTrackSelector selector, TrackSelection.Factory trackSelectionFactory)
    {
        _selector = selector;
        _trackSelectionFactory = trackSelectionFactory;
    }

    public void showSelectionDialog(Activity activity, CharSequence title, MappingTrackSelector.MappedTrackInfo trackInfo, final int rendererIndex)
    {
        final TrackGroupArray trackGroups = trackInfo.getTrackGroups(rendererIndex);
        final ArrayList<String> labels = new ArrayList<>();
        // Kept parallel to labels: index 0 is null for Auto, and each later entry is {group,
        // track}.
        final ArrayList<int[]> choices = new ArrayList<>();
        labels.add("Auto");
        choices.add(null);
        for (int group = 0; group < trackGroups.length; group++)
        {
            for (int track = 0; track < trackGroups.get(group).length; track++)
            {
                Format format = trackGroups.get(group).getFormat(track);
                // For example, 1280 by 720 at 2500000 bps gives "1280x720, 2500 kbps". Integer
                // division drops any remainder below 1000.
                labels.add(format.width + "x" + format.height + ", " + format.bitrate / 1000 + " kbps");
                choices.add(new int[] { group, track });
            }
        }
        new AlertDialog.Builder(activity).setTitle(title).setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row, so it indexes choices the same way it indexes labels.
                int[] choice = choices.get(which);
                if (choice == null)
                    _selector.clearSelectionOverrides(rendererIndex);
                else
                    _selector.setSelectionOverride(rendererIndex, trackGroups,
                            new MappingTrackSelector.SelectionOverride(_trackSelectionFactory, choice[0], choice[1]));
            }
        }).show();
    }
}
