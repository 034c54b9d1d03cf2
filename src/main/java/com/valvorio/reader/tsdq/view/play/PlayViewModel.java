/*
 * Keeps the play screen's choices for one activity. The speaker and track lists, the current
 * speaker and the track name are LiveData that the activity and dialogs observe; the music volume
 * and the speed are plain fields read when a dialog opens. LiveData's setValue needs the main
 * thread, so every setter that uses it does too.
 */
package com.valvorio.reader.tsdq.view.play;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.valvorio.reader.tsdq.bo.BackMusic;
import com.valvorio.reader.tsdq.bo.Speaker;

import java.util.List;

/**
 * The play screen's settings, shared by PlayActivity and its setting dialogs.
 */
public class PlayViewModel extends ViewModel {

    public final MutableLiveData<List<Speaker>> speakerList = new MutableLiveData<>();
    /**
     * Unset at first, so observers get no call until a speaker is chosen, and getSpeaker returns
     * null.
     */
    public final MutableLiveData<Speaker> speaker = new MutableLiveData<>();
    public final MutableLiveData<List<BackMusic>> backMusicList = new MutableLiveData<>();
    // The current track's name, null for none.
    public final MutableLiveData<String> backMusicName = new MutableLiveData<>();
    // From 0 to 1.
    public float backMusicVolume = 0.5f;
    // The speed bar's progress, from 0 to 100.
    public int speed = 50;

    public List<Speaker> getSpeakerList() {
        return speakerList.getValue();
    }

    public void setSpeakerList(List<Speaker> list) {
        speakerList.setValue(list);
    }

    public void observeSpeakerList(LifecycleOwner owner, Observer<List<Speaker>> observer) {
        speakerList.observe(owner, observer);
    }

    public Speaker getSpeaker() {
        return speaker.getValue();
    }

    public void observeSpeaker(LifecycleOwner owner, Observer<Speaker> observer) {
        speaker.observe(owner, observer);
    }

    // The listed speaker with this voice code becomes current.
    public void selectSpeaker(String voiceCode) {
        // Takes the first match in list order. An unknown code leaves the current speaker as it
        // was, and a list not yet set throws NullPointerException.
        for (Speaker s : getSpeakerList()) {
            if (s.getVoiceCode().equals(voiceCode)) {
                // setValue notifies active observers even when the same speaker is chosen again,
                // so checkRes runs on every selection.
                speaker.setValue(s);
                return;
            }
        }
    }

    public List<BackMusic> getBackMusicList() {
        return backMusicList.getValue();
    }

    public void setBackMusicList(List<BackMusic> list) {
        backMusicList.setValue(list);
    }

    public void observeBackMusicList(LifecycleOwner owner, Observer<List<BackMusic>> observer) {
        backMusicList.observe(owner, observer);
    }

    public String getBackMusicName() {
        return backMusicName.getValue();
    }

    public void observeBackMusic(LifecycleOwner owner, Observer<String> observer) {
        backMusicName.observe(owner, observer);
    }

    // A null name clears the current track.
    public void selectBackMusic(String name) {
        backMusicName.setValue(name);
    }

    public float getBackMusicVolume() {
        return backMusicVolume;
    }

    public void setBackMusicVolume(float volume) {
        // Stored as given, with no range check.
        backMusicVolume = volume;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        // Not LiveData, so no observer is told; the speed dialog reads it back through getSpeed
        // when it opens.
        this.speed = speed;
    }
}
