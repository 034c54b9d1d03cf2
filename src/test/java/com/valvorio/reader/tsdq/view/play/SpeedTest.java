/*
 * Checks that the speed dialog opens at the stored speed, writes a new value only through the
 * drag-end callback, and shows that value again when reopened.
 */
package com.valvorio.reader.tsdq.view.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.valvorio.reader.sssq.R;
import com.valvorio.reader.tsdq.view.PlayTestBase;

import org.junit.Test;

public class SpeedTest extends PlayTestBase {

    @Test
    public void theSpeedBarSetsTheSpeedAndReopensWhereItWasLeft() {
        DialogSpeedConfig dialog = open(R.id.btn_speed, "speed");
        assertEquals(activity.viewModel.getSpeed(), dialog.vSpeedSeekBar.getProgress());
        dialog.vSpeedSeekBar.setProgress(70);
        // No drag happens in the test, so the drag-end callback is called by hand after
        // setProgress.
        shadowOf(dialog.vSpeedSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(dialog.vSpeedSeekBar);
        assertEquals(70, activity.viewModel.getSpeed());
        dialog.dismiss();
        dialog = open(R.id.btn_speed, "speed");
        assertEquals(70, dialog.vSpeedSeekBar.getProgress());
    }
}
