/*
 * Tests the speaker list, choosing free and paid speakers, and the unlock deadline kept under
 * play_last_unlock_time_deadline in Preferences. Row 0 is a free speaker and row 1 a paid one,
 * which becomes current only after a reward or with a saved deadline still in time.
 */
package com.valvorio.reader.tsdq.view.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.reader.base.core.prefs.Preferences;

import com.valvorio.reader.sssq.R;
import com.valvorio.reader.tsdq.view.PlayTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.RewardAd;

public class SpeakerTest extends PlayTestBase {

    /**
     * 86,400,000 ms, the same span that unlockSpeaker adds to the current time.
     */
    public static final long DAY = 24 * 60 * 60 * 1000L;

    public DialogSpeakerConfig openSpeakers() {
        return open(R.id.btn_speaker, "speaker");
    }

    @Test
    public void listsSpeakersAndTappingAFreeOneMakesItCurrent() throws InterruptedException {
        DialogSpeakerConfig dialog = openSpeakers();
        assertEquals(3, dialog.vConfigList.getAdapter().getItemCount());
        View free = row(dialog.vConfigList, 0);
        assertEquals("晓燕", ((TextView) free.findViewById(R.id.speaker_item_name)).getText().toString());
        assertEquals("温柔女声，免费",
                ((TextView) free.findViewById(R.id.speaker_item_desc)).getText().toString());
        assertFalse(free.isSelected());
        // The cover comes from the stub file server.
        ImageView cover = free.findViewById(R.id.speaker_item_icon);
        // Loaded off the main thread, so the looper is polled until the drawable is set.
        waitUntil(() -> cover.getDrawable() != null);
        assertNotNull(cover.getDrawable());
        tap(free);
        assertEquals("xiaoyan", activity.viewModel.getSpeaker().getVoiceCode());
        assertTrue(row(dialog.vConfigList, 0).isSelected());
        assertFalse(row(dialog.vConfigList, 1).isSelected());
    }

    @Test
    public void paidSpeakerStaysLockedWithoutAReward() {
        tap(row(openSpeakers().vConfigList, 1));
        assertNull(activity.viewModel.getSpeaker());
        // The tap reached unlockSpeaker, whose ad stand-in never rewards.
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
        assertEquals(0L, Preferences.getLong("play_last_unlock_time_deadline", 0L));
    }

    @Test
    public void aRewardUnlocksThePaidSpeakerForADay() {
        // An ad that calls the reward at once, so unlockSpeaker completes within the tap.
        activity.rewardAd = new RewardAd() {
            @Override
            public void show(Activity activity, Runnable onReward) {
                onReward.run();
            }
        };
        // Taken before the tap, so a deadline of now plus a day must fall after it; two days is
        // the most isUnlocked accepts.
        long before = System.currentTimeMillis();
        tap(row(openSpeakers().vConfigList, 1));
        assertEquals("xiaofeng", activity.viewModel.getSpeaker().getVoiceCode());
        long deadline = Preferences.getLong("play_last_unlock_time_deadline", 0L);
        assertTrue(deadline > before && deadline <= System.currentTimeMillis() + 2 * DAY);
    }

    @Test
    public void anUnlockDeadlineSetInTimeLetsThePaidSpeakerBeChosen() {
        // Stored beforehand and a day ahead, so the paid row becomes current on a plain tap.
        Preferences.putLong("play_last_unlock_time_deadline", System.currentTimeMillis() + DAY);
        tap(row(openSpeakers().vConfigList, 1));
        assertEquals("xiaofeng", activity.viewModel.getSpeaker().getVoiceCode());
    }

    @Test
    public void isUnlockedOnlyForAFutureDeadlineWithinTwoDays() {
        DialogSpeakerConfig dialog = openSpeakers();
        // The default 0, read when nothing is stored, lies in the past.
        assertFalse(dialog.isUnlocked());
        long now = System.currentTimeMillis();
        Preferences.putLong("play_last_unlock_time_deadline", now - 60_000);
        assertFalse(dialog.isUnlocked());
        // Three days ahead is beyond the two-day limit, so a far deadline fails like a past one.
        Preferences.putLong("play_last_unlock_time_deadline", now + 3 * DAY);
        assertFalse(dialog.isUnlocked());
        // A day ahead lies inside the window.
        Preferences.putLong("play_last_unlock_time_deadline", now + DAY);
        assertTrue(dialog.isUnlocked());
    }
}
