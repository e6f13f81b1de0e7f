// Stand-in for the colour picker view of the colorpicker library, which no registry serves.
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue strip over a preview of the colour: touching the strip picks the hue at that point, at
 * full saturation and brightness, keeping the alpha (or making the colour opaque when alpha is not
 * shown).
 */
public class ColorPickerView extends View {

    private final Paint paint = new Paint();
    private int color = Color.RED;
    private boolean showAlpha = true;

    public ColorPickerView(Context context) {
        super(context);
        setMinimumHeight((int) (96 * context.getResources().getDisplayMetrics().density));
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return showAlpha ? color : color | 0xff000000;
    }

    /** Whether the alpha of the colour is kept. */
    public void showAlpha(boolean showAlpha) {
        this.showAlpha = showAlpha;
    }

    /** Whether the colour is written out as text; this view shows none. */
    public void showHex(boolean showHex) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float hue = Math.max(0, Math.min(359, 360 * event.getX() / Math.max(1, getWidth())));
        setColor((color & 0xff000000) | (Color.HSVToColor(new float[]{hue, 1, 1}) & 0xffffff));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int half = getHeight() / 2;
        for (int x = 0; x < getWidth(); x++) {
            paint.setColor(Color.HSVToColor(new float[]{360f * x / getWidth(), 1, 1}));
            canvas.drawLine(x, 0, x, half, paint);
        }
        paint.setColor(getColor());
        canvas.drawRect(0, half, getWidth(), getHeight(), paint);
    }
}
