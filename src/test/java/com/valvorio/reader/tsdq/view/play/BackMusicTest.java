/*
 * Drives the background-music dialog through a track row, its close bar and its volume bar,
 * checking the view model and which view is selected after each step.
 */
package com.valvorio.reader.tsdq.view.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.valvorio.reader.sssq.R;
import com.valvorio.reader.tsdq.view.PlayTestBase;

import org.junit.Test;

public class BackMusicTest extends PlayTestBase {

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void choosesClearsAndSetsTheVolumeOfTheBackgroundMusic() {
        DialogBackMusicConfig dialog = open(R.id.btn_back_music, "backMusic");
        assertEquals(3, dialog.vConfigList.getAdapter().getItemCount());
        View first = row(dialog.vConfigList, 0);
        assertEquals("雨夜", text(first, R.id.config_back_music_title));
        assertEquals("淅沥雨声", text(first, R.id.config_back_music_desc));
        // The time label is minutes and seconds, with two digits each.
        assertEquals("02:05", text(first, R.id.config_back_music_time));
        tap(first);
        assertEquals("雨夜", activity.viewModel.getBackMusicName());
        assertTrue(row(dialog.vConfigList, 0).isSelected());
        assertFalse(dialog.musicCloseBar.isSelected());

        tap(dialog.musicCloseBar);
        assertNull(activity.viewModel.getBackMusicName());
        assertTrue(dialog.musicCloseBar.isSelected());
        assertFalse(row(dialog.vConfigList, 0).isSelected());

        dialog.musicVolume.setProgress(40);
        // setProgress alone changes nothing, since the listener writes only when a drag ends, so
        // the default 0.5 stays.
        assertEquals(0.5f, activity.viewModel.getBackMusicVolume(), 0f);
        // No drag happens in the test, so the drag-end callback is called by hand; 40 becomes 0.4.
        shadowOf(dialog.musicVolume).getOnSeekBarChangeListener().onStopTrackingTouch(dialog.musicVolume);
        assertEquals(0.4f, activity.viewModel.getBackMusicVolume(), 0.0001f);
        dialog.dismiss();
        dialog = open(R.id.btn_back_music, "backMusic");
        // The reopened dialog turns the stored 0.4 back into progress 40.
        assertEquals(40, dialog.musicVolume.getProgress());
    }
}
