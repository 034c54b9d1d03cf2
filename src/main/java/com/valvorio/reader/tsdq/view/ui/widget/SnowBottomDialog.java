/*
 * withLayout stores a layout id in the arguments and onCreateView inflates it; the window's
 * gravity and size are set in onStart, after the dialog exists.
 */
package com.valvorio.reader.tsdq.view.ui.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog at the bottom of the screen, as wide as it; whoever shows it names its content layout.
 */
public class SnowBottomDialog extends DialogFragment {

    /**
     * Call before show, or requireArguments throws in onCreateView; any arguments set earlier are
     * replaced.
     */
    public SnowBottomDialog withLayout(int layoutId) {
        Bundle bundle = new Bundle();
        bundle.putInt("layoutId", layoutId);
        setArguments(bundle);
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Read from the arguments, which the framework keeps, so a recreated dialog inflates the
        // same layout.
        return inflater.inflate(requireArguments().getInt("layoutId"), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
