/*
 * Runs the play screen. It fills a PlayViewModel kept per activity with speaker and
 * background-music lists parsed from raw JSON, and each button opens a bottom settings dialog that
 * reaches the same view model. A change of current speaker calls checkRes, which swaps the speaker
 * dialog for a download dialog when offline files are missing or damaged. unlockSpeaker stores a
 * one-day deadline and selects the speaker only once the rewarded ad reports a reward.
 */
package com.valvorio.reader.tsdq.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.reader.base.core.prefs.Preferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvorio.reader.sssq.R;
import com.valvorio.reader.tsdq.bo.BackMusic;
import com.valvorio.reader.tsdq.bo.Speaker;
import com.valvorio.reader.tsdq.bo.TtsRes;
import com.valvorio.reader.tsdq.view.play.DialogBackMusicConfig;
import com.valvorio.reader.tsdq.view.play.DialogDownloadRes;
import com.valvorio.reader.tsdq.view.play.DialogSpeakerConfig;
import com.valvorio.reader.tsdq.view.play.DialogSpeedConfig;
import com.valvorio.reader.tsdq.view.play.PlayViewModel;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stub.RewardAd;

/**
 * The play screen: a button for each setting dialog, all sharing one PlayViewModel.
 */
public class PlayActivity extends FragmentActivity implements View.OnClickListener {

    public PlayViewModel viewModel;

    // The rewarded ad that unlocks a paid speaker.
    public RewardAd rewardAd = new RewardAd();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        findViewById(R.id.btn_speaker).setOnClickListener(this);
        findViewById(R.id.btn_speed).setOnClickListener(this);
        findViewById(R.id.btn_back_music).setOnClickListener(this);
        // The provider is owned by this activity, so dialogs that ask it with getActivity get this
        // same instance.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(PlayViewModel.class);
        // This runs on every onCreate, so a recreated activity reloads both lists; the type tokens
        // carry the generic element types Gson needs.
        viewModel.setSpeakerList(loadRaw(R.raw.speakers, new TypeToken<List<Speaker>>(){}.getType()));
        viewModel.setBackMusicList(loadRaw(R.raw.back_music, new TypeToken<List<BackMusic>>(){}.getType()));
        // checkRes runs for each new current speaker while the activity is started, and once more
        // for a fresh observer if a speaker is already set.
        viewModel.observeSpeaker(this, this::checkRes);
    }

    public <T> T loadRaw(int id, Type type) {
        return new Gson().fromJson(new InputStreamReader(getResources().openRawResource(id),
                StandardCharsets.UTF_8), type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_speaker:
                new DialogSpeakerConfig().withLayout(R.layout.play_config_dialog_speaker)
                        .show(getSupportFragmentManager(), "speaker");
                break;
            case R.id.btn_speed:
                new DialogSpeedConfig().withLayout(R.layout.play_config_dialog_speed)
                        .show(getSupportFragmentManager(), "speed");
                break;
            case R.id.btn_back_music:
                new DialogBackMusicConfig().withLayout(R.layout.play_config_dialog_back_music)
                        .show(getSupportFragmentManager(), "backMusic");
                break;
        }
    }

    // A current speaker whose offline files are missing or damaged gets the download dialog over
    // the screen, in place of the speaker dialog.
    public void checkRes(Speaker speaker) {
        List<TtsRes> resList = speaker.resCheck();
        // An empty list means every file is in place, so nothing is shown.
        if (resList.isEmpty()) {
            return;
        }
        // Dismissed first so that the speaker dialog does not stay open above the download one.
        DialogFragment speakerDialog =
                (DialogFragment) getSupportFragmentManager().findFragmentByTag("speaker");
        if (speakerDialog != null) {
            speakerDialog.dismiss();
        }
        Bundle bundle = new Bundle();
        // Passed as JSON strings in the arguments, which a recreated fragment gets back.
        bundle.putString("speaker", new Gson().toJson(speaker));
        bundle.putString("resList", new Gson().toJson(resList));
        DialogDownloadRes dialog = new DialogDownloadRes();
        dialog.setArguments(bundle);
        // Added into the content view as a plain fragment rather than shown as a dialog window;
        // DownloadTest finds it by this container id.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, dialog).commit();
    }

    // Only a reward unlocks paid speakers, for a day, and makes this one current.
    public void unlockSpeaker(Speaker speaker) {
        rewardAd.show(this, () -> {
            // The deadline is an absolute epoch time, now plus 86,400,000 ms; the 1000L keeps the
            // product in long arithmetic.
            Preferences.putLong("play_last_unlock_time_deadline",
                    System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
            viewModel.selectSpeaker(speaker.getVoiceCode());
        });
    }
}
