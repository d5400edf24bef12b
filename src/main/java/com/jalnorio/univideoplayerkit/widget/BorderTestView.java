/*
 * A TextView that draws a blue outline along its four edges with a default-width paint, then draws
 * its text on top.
 */
package com.jalnorio.univideoplayerkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BorderTestView extends TextView {
    private int sroke_width = 1 ;
    public BorderTestView(Context context) {
        super(context);
    }
    public BorderTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // Coordinates ending at width or height minus sroke_width keep the right and bottom lines
        // inside the view, where they would otherwise be clipped.
        canvas.drawLine( - 100, 0, this.getWidth() - sroke_width, 0, paint);
        canvas.drawLine( 0, 0, 0, this.getHeight() - sroke_width ,paint);
        canvas.drawLine(this.getWidth() - sroke_width ,0, this.getWidth() - sroke_width, this.getHeight() - sroke_width, paint);
        canvas.drawLine(0, this.getHeight() - sroke_width, this.getWidth() - sroke_width, this.getHeight() - sroke_width, paint);
        super.onDraw(canvas);
    }
}
