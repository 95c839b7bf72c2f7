/*
 * Keeps an ordered list of stickers and draws them in that order, so later stickers lie on top; a
 * white border is drawn last around the current sticker. A touch-down picks the sticker under the
 * finger, and each later move shifts its bounds by the finger's travel. addSticker centres a new
 * sticker and makes it current, while setLocked turns touch handling off completely.
 */
package net.bramerel.image.gallery.sweetphotoeditor.shattering.StickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer of stickers over the photo. A finger drags the sticker that it touches; the current
 * sticker shows a border until setControlItemsHidden.
 */
public class StickerView extends View {
    public List<DrawableSticker> mStickers = new ArrayList<>();
    private DrawableSticker currentSticker;
    private boolean locked;
    private int lastX, lastY;
    private final Paint borderPaint = new Paint();

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
    }

    public void addSticker(DrawableSticker sticker) {
        // Centring uses the view's size at the moment of the call: in a 720 by 480 view, a 40 by
        // 40 sticker lands at (340, 220).
        sticker.bounds.offsetTo((getWidth() - sticker.bounds.width()) / 2, (getHeight() - sticker.bounds.height()) / 2);
        mStickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setControlItemsHidden() {
        currentSticker = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (DrawableSticker sticker : mStickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null) {
            canvas.drawRect(currentSticker.bounds, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false lets the touch fall through to the views below, and lastX and lastY
            // are left untouched.
            return false;
        }
        int x = (int) event.getX(), y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The topmost sticker under the finger becomes the current one.
                currentSticker = null;
                for (DrawableSticker sticker : mStickers) {
                    if (sticker.bounds.contains(x, y)) {
                        // There is no break, so a later sticker, drawn higher, replaces an earlier
                        // one under the same point.
                        currentSticker = sticker;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // A second finger stops the drag instead of moving the sticker.
                if (currentSticker != null && event.getPointerCount() == 1) {
                    currentSticker.bounds.offset(x - lastX, y - lastY);
                    invalidate();
                }
                break;
        }
        // Stored on every event, so each move offsets the sticker only by the step since the
        // previous event.
        lastX = x;
        lastY = y;
        // Returns false after a touch-down that hits no sticker, so the rest of that gesture is
        // not delivered here.
        return currentSticker != null;
    }
}
