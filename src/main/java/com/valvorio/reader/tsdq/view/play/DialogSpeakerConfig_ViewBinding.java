/*
 * Assigns DialogSpeakerConfig's list view from its inflated layout. ButterKnife.bind calls this
 * from onViewCreated before the adapter is attached.
 */
package com.valvorio.reader.tsdq.view.play;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valvorio.reader.sssq.R;

import butterknife.internal.Utils;

public class DialogSpeakerConfig_ViewBinding implements Unbinder {

    @UiThread
    public DialogSpeakerConfig_ViewBinding(DialogSpeakerConfig target, View source) {
        // Throws if the play_config_list view is missing or is not a RecyclerView.
        target.vConfigList = Utils.findRequiredViewAsType(source, R.id.play_config_list, "field 'vConfigList'", RecyclerView.class);
    }

    @Override
    public void unbind() {

    }
}
