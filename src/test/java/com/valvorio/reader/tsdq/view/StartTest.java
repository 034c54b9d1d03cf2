/*
 * Checks that launching builds the app's own Application and that each of the three buttons opens
 * its dialog, showing, under the tag PlayActivity gives it.
 */
package com.valvorio.reader.tsdq.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;

import com.valvorio.reader.sssq.R;
import com.valvorio.reader.tsdq.ReaderApplication;
import com.valvorio.reader.tsdq.view.play.DialogBackMusicConfig;
import com.valvorio.reader.tsdq.view.play.DialogSpeakerConfig;
import com.valvorio.reader.tsdq.view.play.DialogSpeedConfig;

import org.junit.Test;

public class StartTest extends PlayTestBase {

    @Test
    public void startsFromManifestAndOpensEachSettingDialog() {
        assertTrue(activity.getApplication() instanceof ReaderApplication);
        // Shows that ReaderApplication.onCreate ran before the activity and set filesPath.
        assertEquals(activity.getFilesDir().getAbsolutePath(), ReaderApplication.filesPath);
        DialogFragment speaker = open(R.id.btn_speaker, "speaker");
        // A dialog fragment's window exists only after its transaction runs, which the idle call
        // in open ensures.
        assertTrue(speaker instanceof DialogSpeakerConfig && speaker.getDialog().isShowing());
        speaker.dismiss();
        DialogFragment speed = open(R.id.btn_speed, "speed");
        assertTrue(speed instanceof DialogSpeedConfig && speed.getDialog().isShowing());
        speed.dismiss();
        DialogFragment music = open(R.id.btn_back_music, "backMusic");
        assertTrue(music instanceof DialogBackMusicConfig && music.getDialog().isShowing());
    }
}
