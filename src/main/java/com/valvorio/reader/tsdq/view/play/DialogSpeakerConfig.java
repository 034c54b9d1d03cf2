/*
 * Lists the speakers held by the activity-scoped PlayViewModel and lets the user pick one. Each
 * row shows a round-cropped cover, a name and a description, and the current speaker is
 * highlighted by matching voice code. A tap selects the speaker directly when it is free or when
 * the stored unlock deadline is still valid. Otherwise, the speaker is passed to PlayActivity's
 * unlockSpeaker. Changes to the list or to the current speaker rebind every row.
 */
package com.valvorio.reader.tsdq.view.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.base.core.prefs.Preferences;

import butterknife.ButterKnife;

import com.valvorio.reader.sssq.R;
import com.valvorio.reader.tsdq.bo.Speaker;
import com.valvorio.reader.tsdq.view.PlayActivity;
import com.valvorio.reader.tsdq.view.ui.widget.SnowBottomDialog;
import com.umeng.analytics.MobclickAgent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class DialogSpeakerConfig extends SnowBottomDialog {

    public RecyclerView vConfigList;

    public PlayViewModel viewModel;

    /**
     * Static wrapper around isUnlocked, used by the row click listener.
     */
    public static boolean checkUnlocked(DialogSpeakerConfig fragment) {
        return fragment.isUnlocked();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("PlayConfigSpeaker");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PlayConfigSpeaker");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the next lines, since it assigns vConfigList.
        ButterKnife.bind(this, view);
        vConfigList.setLayoutManager(new LinearLayoutManager(getContext()));
        vConfigList.setAdapter(adapter);
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory())
                .get(PlayViewModel.class);
        viewModel.observeSpeakerList(this, speakerList -> adapter.notifyDataSetChanged());
        // Rebinding all rows when the current speaker changes moves the highlight to the new
        // choice.
        viewModel.observeSpeaker(this, s -> adapter.notifyDataSetChanged());
    }

    public RecyclerView.Adapter<SpeakerItemHolder> adapter =
            new RecyclerView.Adapter<SpeakerItemHolder>() {
        @Override
        public int getItemCount() {
            // Assumes the view model's speaker list is never null.
            return viewModel.getSpeakerList().size();
        }

        @Override
        public void onBindViewHolder(@NonNull SpeakerItemHolder holder, int position) {
            // Guards positions that fall outside the list as it is now.
            if (position < 0 || position >= viewModel.getSpeakerList().size()) {
                return;
            }
            Speaker speaker = viewModel.getSpeakerList().get(position);
            if (speaker == null) {
                return;
            }
            Speaker currentSpeaker = viewModel.getSpeaker();
            // Selection compares voice codes, so a current speaker with a null code highlights no
            // row.
            boolean selected = currentSpeaker != null
                    && currentSpeaker.getVoiceCode() != null
                    && currentSpeaker.getVoiceCode().equals(speaker.getVoiceCode());
            // Stored so the click listener acts on the speaker this holder currently shows.
            holder.speaker = speaker;
            // Glide ties the image request to the dialog's context and draws the cover cropped to
            // a circle.
            Glide.with(holder.getOuter().getContext())
                    .load(speaker.getCover())
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.coverView);
            holder.nameView.setText(speaker.getVoiceName());
            holder.descView.setText(speaker.getDescription());
            holder.itemView.setSelected(selected);
        }

        @NonNull
        @Override
        public SpeakerItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.play_config_dialog_speaker_item, null);
            return new SpeakerItemHolder(view);
        }
    };

    public class SpeakerItemHolder extends RecyclerView.ViewHolder {

        public ImageView coverView;
        public TextView nameView;
        public TextView descView;

        public Speaker speaker;

        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speaker == null) {
                    return;
                }
                // Speakers with a price of zero or less are always selectable. Paid speakers need
                // a valid unlock, and otherwise go to the activity's unlock flow only if the host
                // is a PlayActivity.
                if (speaker.getPrice() <= 0 || checkUnlocked(DialogSpeakerConfig.this)) {
                    getOuter().viewModel.selectSpeaker(speaker.getVoiceCode());
                } else {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof PlayActivity) {
                        ((PlayActivity) activity).unlockSpeaker(speaker);
                    }
                }
            }
        };

        public SpeakerItemHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.speaker_item_icon);
            nameView = itemView.findViewById(R.id.speaker_item_name);
            descView = itemView.findViewById(R.id.speaker_item_desc);
            itemView.setOnClickListener(clickListener);
        }

        /**
         * Gives the click listener access to the enclosing dialog and its view model.
         */
        final DialogSpeakerConfig getOuter() {
            return DialogSpeakerConfig.this;
        }
    }

    // Unlocked while the stored deadline is in the future and at most two days away.
    public final boolean isUnlocked() {
        long lastExposeInterstitialTime = Preferences.getLong(
                "play_last_unlock_time_deadline", 0L);
        // Absolute distance between now and the stored deadline. A missing key gives 0, whose
        // distance spans the whole epoch, so the speaker counts as locked.
        long timeDiff = Math.abs(System.currentTimeMillis() - lastExposeInterstitialTime);
        // The limit is 172800000 ms (two days). A deadline one day ahead is within the limit and
        // in the future, so it counts as unlocked. A deadline three days ahead counts as locked.
        if (timeDiff > 2 * 24 * 60 * 60 * 1000) {
            return false;
        } else {
            return lastExposeInterstitialTime > System.currentTimeMillis();
        }
    }
}
