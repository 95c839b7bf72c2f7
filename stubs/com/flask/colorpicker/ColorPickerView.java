// Stand-in for the com.flask.colorpicker library, which no registry here serves: a grid of
// `density` colours around the colour wheel; a tap picks one.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    /**
     * Only FLOWER here; the library's enum also has CIRCLE.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private static final int COLUMNS = 6;
    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    private int selected;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        paint.setStrokeWidth(6);
    }

    public void setDensity(int density) {
        colors = new int[density];
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
        }
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return colors[selected];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width / COLUMNS * ((colors.length + COLUMNS - 1) / COLUMNS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cell = getWidth() / COLUMNS;
        for (int i = 0; i < colors.length; i++) {
            int left = i % COLUMNS * cell, top = i / COLUMNS * cell;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawRect(left, top, left + cell, top + cell, paint);
            if (i == selected) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.BLACK);
                canvas.drawRect(left + 3, top + 3, left + cell - 3, top + cell - 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int cell = getWidth() / COLUMNS;
        int index = (int) (event.getY() / cell) * COLUMNS + (int) (event.getX() / cell);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && index >= 0 && index < colors.length) {
            selected = index;
            if (listener != null) {
                listener.onColorSelected(colors[index]);
            }
            invalidate();
        }
        return true;
    }
}
