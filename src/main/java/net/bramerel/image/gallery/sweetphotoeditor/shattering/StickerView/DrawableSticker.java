/*
 * Pairs a Drawable with a bounds rectangle in the sticker layer's pixels. StickerView moves the
 * rectangle, and draw paints the drawable into wherever the rectangle is now.
 */
package net.bramerel.image.gallery.sweetphotoeditor.shattering.StickerView;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A picture on the sticker layer, and where it stands.
 */
public class DrawableSticker {
    private final Drawable drawable;
    private String tag;
    final Rect bounds;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Starts at the drawable's own size, placed at the origin; addSticker then centres it.
        bounds = new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    void draw(Canvas canvas) {
        drawable.setBounds(bounds);
        drawable.draw(canvas);
    }
}
