/*
 * Assigns the confirm button, the cancel button and the tip text view of DialogDownloadRes from
 * its inflated layout. It runs from onCreateView before the click listeners are set.
 */
package com.valvorio.reader.tsdq.view.play;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.valvorio.reader.sssq.R;

import butterknife.internal.Utils;

public class DialogDownloadRes_ViewBinding implements Unbinder {

    @UiThread
    public DialogDownloadRes_ViewBinding(DialogDownloadRes target, View source) {
        target.vBtnSure = Utils.findRequiredView(source, R.id.btn_sure, "field 'vBtnSure'");
        target.vBtnCancel = Utils.findRequiredView(source, R.id.btn_cancel, "field 'vBtnCancel'");
        // Typed lookup: the view with this id must be a TextView, since the progress and result
        // text are written to it.
        target.vDialogTip = Utils.findRequiredViewAsType(source, R.id.dialog_tip, "field 'vDialogTip'", TextView.class);
    }

    @Override
    public void unbind() {

    }
}
