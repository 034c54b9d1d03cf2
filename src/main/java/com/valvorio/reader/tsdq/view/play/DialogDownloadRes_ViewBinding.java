package com.valvorio.reader.tsdq.view.play;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.valvorio.reader.sssq.R;

import d.b.c_2;

/**
 * Assigns the two buttons and the tip text by view id; click listeners are set by the fragment
 * itself.
 */
public class DialogDownloadRes_ViewBinding implements Unbinder {

    @UiThread
    public DialogDownloadRes_ViewBinding(DialogDownloadRes target, View source) {
        target.vUnlockBtnSure = c_2.a(source, R.id.btn_sure, "field 'vUnlockBtnSure'");
        target.vUnlockBtnCancel = c_2.a(source, R.id.btn_cancel, "field 'vUnlockBtnCancel'");
        target.vDialogTip = c_2.b(source, R.id.dialog_tip, "field 'vDialogTip'", TextView.class);
    }

    /**
     * Empty, so bound fields remain assigned after unbind.
     */
    @Override
    public void unbind() {

    }
}
