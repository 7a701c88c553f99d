/*
 * Draws an HSV colour field in the top four fifths of the view and a swatch of the current colour
 * in the bottom fifth, and sets that colour from touches on the field. onSizeChanged renders the
 * field into a bitmap through colorAt once per size. onDraw paints that bitmap and the swatch.
 * onTouchEvent maps a touch through the same colorAt, so the picked colour matches the pixel shown
 * under the finger.
 */
package com.belrinex.jTransCm12;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour field for EditIcons: hue runs from left to right and brightness from top to bottom. A
 * touch picks the colour under the finger. The strip along the bottom shows the picked colour.
 */
public class ColorPicker extends View {

    private int color = Color.RED;
    private Bitmap field;
    private final Paint paint = new Paint();

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    private int fieldHeight() {
        return getHeight() * 4 / 5;
    }

    private int colorAt(float x, float y) {
        // Saturation is always full. For example, width 300 and x 100 give hue 120, and y 0 gives
        // full brightness.
        float[] hsv = {360f * x / getWidth(), 1f, 1f - y / fieldHeight()};
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int fh = fieldHeight();
        if (w == 0 || fh == 0) {
            return;
        }
        int[] pixels = new int[w * fh];
        for (int y = 0; y < fh; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = colorAt(x, y);
            }
        }
        field = Bitmap.createBitmap(pixels, w, fh, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (field != null) {
            canvas.drawBitmap(field, 0, 0, null);
        }
        paint.setColor(color);
        canvas.drawRect(0, fieldHeight(), getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeping x below the width keeps the hue under 360. Touches on the swatch strip change
        // nothing but are still consumed.
        float x = Math.max(0, Math.min(event.getX(), getWidth() - 1));
        if (event.getY() < fieldHeight()) {
            setColor(colorAt(x, Math.max(0, event.getY())));
        }
        return true;
    }
}
