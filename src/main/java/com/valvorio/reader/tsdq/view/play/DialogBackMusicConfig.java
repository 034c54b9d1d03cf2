/*
 * Shows the background-music choices held by the activity-scoped PlayViewModel as a list, together
 * with a close bar and a volume seek bar. Tapping a row sends that row's track name to
 * selectBackMusic, and tapping the close bar sends null. The view model's observers then rebind
 * every row, so the selection highlight follows what the model holds. The volume is read once when
 * the view is created and written back only when the user releases the seek bar.
 */
package com.valvorio.reader.tsdq.view.play;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.valvorio.reader.sssq.R;
import com.valvorio.reader.tsdq.bo.BackMusic;
import com.valvorio.reader.tsdq.view.ui.RecycleViewDivider;
import com.valvorio.reader.tsdq.view.ui.widget.SnowBottomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DialogBackMusicConfig extends SnowBottomDialog{

    public View musicCloseBar;
    public RecyclerView vConfigList;
    public SeekBar musicVolume;

    /**
     * Set in onViewCreated; the adapter and the row click listener read it, so rows must not be
     * bound before that method runs.
     */
    public PlayViewModel viewModel;

    public final SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Maps progress 0–100 onto 0.0–1.0, for example 35 becomes 0.35f. The value is sent
            // only when the user lets go, not for every step of a drag.
            viewModel.setBackMusicVolume(seekBar.getProgress() / 100f);
        }
    };

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("PlayConfigBackMusic");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PlayConfigBackMusic");
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            // Selecting null clears the background music, and the observer below then marks the
            // close bar as selected.
            case R.id.back_music_btn_close:
                viewModel.selectBackMusic(null);
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first: it assigns vConfigList, musicVolume and musicCloseBar, which the
        // following lines use.
        ButterKnife.bind(this, view);
        vConfigList.setLayoutManager(new LinearLayoutManager(getContext()));
        vConfigList.setAdapter(adapter);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 15 dp to pixels for the divider, for example density 2.0 gives 30 px. The cast
        // truncates fractions.
        int padding = (int) (15 * dm.density);
        RecycleViewDivider divider = new RecycleViewDivider(0xfff2f2f2, padding);
        vConfigList.addItemDecoration(divider);
        // Scoped to the activity, so this dialog shares one view model instance with the activity
        // and its other fragments.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory())
                .get(PlayViewModel.class);
        viewModel.observeBackMusic(this, bgMusic -> {
            adapter.notifyDataSetChanged();
            // The close bar is highlighted exactly when no background music is selected.
            musicCloseBar.setSelected(bgMusic == null);
        });
        viewModel.observeBackMusicList(this, bgMusicList -> adapter.notifyDataSetChanged());
        float volume = viewModel.getBackMusicVolume();
        // Converts the stored 0–1 volume into seek-bar steps, for example 0.6 gives 60. The cast
        // truncates, so 0.555 gives 55.
        musicVolume.setProgress((int) (volume * 100));

        // The setProgress call above writes nothing back, because only onStopTrackingTouch calls
        // into the view model.
        musicVolume.setOnSeekBarChangeListener(volumeListener);
    }

    public final RecyclerView.Adapter<MusicItemHolder> adapter = new RecyclerView.Adapter<MusicItemHolder>() {
        @Override
        public int getItemCount() {
            List<BackMusic> bgMusicList = viewModel.getBackMusicList();
            // A null list is shown as zero rows.
            return bgMusicList == null ? 0 : bgMusicList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MusicItemHolder holder, int position) {
            List<BackMusic> bgMusicList = viewModel.getBackMusicList();
            String bgMusicName = viewModel.getBackMusicName();
            if (bgMusicList != null) {
                BackMusic bgMusic = bgMusicList.get(position);
                // A row is marked selected when its name equals the current music name, and a row
                // with a null name is never selected.
                holder.bind(bgMusic,
                        bgMusic.getName() != null && bgMusic.getName().equals(bgMusicName));
            }
        }

        @NonNull
        @Override
        public MusicItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.play_config_back_music_item, null);
            return new MusicItemHolder(view);
        }
    };

    public class MusicItemHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView descView;
        public TextView timeView;
        /**
         * Refreshed on every bind, so a recycled holder's click reports the track it currently
         * shows.
         */
        public String musicName;

        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.selectBackMusic(musicName);
            }
        };

        public MusicItemHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.config_back_music_title);
            descView = itemView.findViewById(R.id.config_back_music_desc);
            timeView = itemView.findViewById(R.id.config_back_music_time);
            itemView.setOnClickListener(clickListener);
        }

        public final void bind(BackMusic bgMusic, boolean selected) {
            musicName = bgMusic.getName();
            titleView.setText(bgMusic.getName());
            descView.setText(bgMusic.getDescription());
            // minutes holds the whole length in seconds until it is divided by 60, e.g. 125000 ms
            // gives 2 minutes and 5 seconds, shown as "02:05".
            int minutes = bgMusic.getTimeLength() / 1000;
            int seconds = minutes % 60;
            minutes /= 60;
            StringBuilder timeBuilder = new StringBuilder();
            // Pads minutes and seconds to two digits. Minutes of 100 or more print in full, for
            // example 6000000 ms shows as "100:00".
            if (minutes < 10) {
                timeBuilder.append("0");
            }
            timeBuilder.append(minutes).append(":");
            if (seconds < 10) {
                timeBuilder.append("0");
            }
            timeBuilder.append(seconds);
            timeView.setText(timeBuilder.toString());
            // Drives the row's selected-state appearance, which is recomputed on each bind.
            itemView.setSelected(selected);
        }
    }
}
