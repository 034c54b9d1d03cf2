/*
 * Assigns DialogSpeedConfig's speed seek bar from the layout when ButterKnife binds that dialog's
 * view.
 */
package com.valvorio.reader.tsdq.view.play;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.valvorio.reader.sssq.R;

import butterknife.internal.Utils;

public class DialogSpeedConfig_ViewBinding implements Unbinder {

    @UiThread
    public DialogSpeedConfig_ViewBinding(DialogSpeedConfig target, View source) {
        // The view with this id must be a SpeedSeekBar, or the required-view lookup throws.
        target.vSpeedSeekBar = Utils.findRequiredViewAsType(source, R.id.play_config_speed, "field 'vSpeedSeekBar'", SpeedSeekBar.class);
    }

    @Override
    public void unbind() {

    }
}
