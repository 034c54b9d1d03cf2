/*
 * onViewCreated binds the views, takes the activity's PlayViewModel, sets the bar from the stored
 * speed and only then attaches the listener, which writes the bar's progress back when a drag
 * ends. Analytics page start and end are sent on resume and on pause.
 */
package com.valvorio.reader.tsdq.view.play;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;

import com.valvorio.reader.tsdq.view.ui.widget.SnowBottomDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Bottom dialog for the reading speed, kept in the shared PlayViewModel.
 */
public class DialogSpeedConfig extends SnowBottomDialog {

    public SpeedSeekBar vSpeedSeekBar;

    public PlayViewModel viewModel;

    /**
     * Progress changes are ignored, including those from setProgress, so only finished drags reach
     * the view model.
     */
    public final SeekBar.OnSeekBarChangeListener speedListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The speed is sent once, when the drag ends.
            viewModel.setSpeed(seekBar.getProgress());
        }
    };

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("PlayConfigSpeed");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PlayConfigSpeed");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Keyed to the activity, not this fragment, so it is the instance PlayActivity filled, and
        // the speed outlives the dialog.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory())
                .get(PlayViewModel.class);
        // Read again each time the view is made, which is how a reopened dialog shows the last
        // speed.
        vSpeedSeekBar.setProgress(viewModel.getSpeed());
        // Attached after the initial setProgress, like the volume bar's listener.
        vSpeedSeekBar.setOnSeekBarChangeListener(speedListener);
    }
}
