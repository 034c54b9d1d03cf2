/*
 * Draws a line between list rows: getItemOffsets leaves one pixel under each row, and onDraw fills
 * that pixel, inset by padding from both edges.
 */
package com.valvorio.reader.tsdq.view.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-pixel line of the given colour between rows, inset by padding on both sides.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    public final Paint paint = new Paint();
    public final int padding;

    public RecycleViewDivider(int color, int padding) {
        paint.setColor(color);
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Reserves the strip under every row, the last included, though onDraw leaves the last
        // strip blank.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent,
                       @NonNull RecyclerView.State state) {
        // Under every row but the last.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            int top = parent.getChildAt(i).getBottom();
            // One pixel high from the row's bottom, so it fills the reserved strip; with width 480
            // and padding 16 it spans x 16 to 464.
            c.drawRect(padding, top, parent.getWidth() - padding, top + 1, paint);
        }
    }
}
