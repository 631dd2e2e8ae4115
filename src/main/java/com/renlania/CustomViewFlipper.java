/*
 * Draws page-indicator dots over the flipper after its children are painted, one dot per child in
 * a centred row near the bottom edge; the displayed child gets a highlight colour and the others
 * are grey.
 */
package com.renlania;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class CustomViewFlipper extends ViewFlipper {
    /**
     * Reused on every draw to avoid allocating during drawing.
     */
    Paint paint = new Paint();

    public CustomViewFlipper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        float radius = 5;
        float padding = 9;
        // Centres the row. For example, width 300 with 4 children gives 150 - 14*4/2 = 122, so the
        // dots fall at x = 122, 136, 150 and 164.
        float xOffset = (getWidth() / 2) - ((radius + padding) * getChildCount() / 2);
        float yOffest = getHeight() - 15;

        canvas.save();
        for (int i = 0; i < getChildCount(); i++) {
            if (i == getDisplayedChild())
                paint.setColor(Color.parseColor("#673ab7"));
            else
                paint.setColor(Color.GRAY);

            canvas.drawCircle(xOffset, yOffest, radius, paint);
            xOffset += radius + padding;
        }
        canvas.restore();
    }
}
