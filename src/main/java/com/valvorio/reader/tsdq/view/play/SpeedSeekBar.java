/*
 * A SeekBar subclass with only the constructor that layout inflation calls.
 */
package com.valvorio.reader.tsdq.view.play;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The reading speed's bar.
 */
public class SpeedSeekBar extends SeekBar {

    public SpeedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
