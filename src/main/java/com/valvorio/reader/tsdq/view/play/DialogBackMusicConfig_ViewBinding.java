/*
 * Wires the DialogBackMusicConfig fields to views found in the inflated layout. ButterKnife.bind
 * calls this constructor from onViewCreated.
 */
package com.valvorio.reader.tsdq.view.play;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valvorio.reader.sssq.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DialogBackMusicConfig_ViewBinding implements Unbinder {

    @UiThread
    public DialogBackMusicConfig_ViewBinding(final DialogBackMusicConfig target, View source) {
        target.vConfigList = Utils.findRequiredViewAsType(source, R.id.config_back_music_list, "field 'vConfigList'", RecyclerView.class);
        target.musicVolume = Utils.findRequiredViewAsType(source, R.id.config_back_music_volume_seek, "field 'musicVolume'", SeekBar.class);
        View view;
        // One view serves both as the musicCloseBar field and as the click source routed to
        // onViewClick.
        view = Utils.findRequiredView(source, R.id.back_music_btn_close, "field 'musicCloseBar' and method 'onViewClick'");
        target.musicCloseBar = view;
        // ButterKnife's debouncing listener collapses rapid repeated clicks into one call to
        // onViewClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    /**
     * Does nothing, so the bound fields keep their view references after unbind.
     */
    @Override
    public void unbind() {

    }
}
