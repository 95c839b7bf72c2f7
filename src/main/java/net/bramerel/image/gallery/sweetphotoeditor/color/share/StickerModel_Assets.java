/*
 * Holds one Drawable for a list cell; it stays null until setDrawable is called, and the adapter
 * shows whatever it holds.
 */
package net.bramerel.image.gallery.sweetphotoeditor.color.share;

import android.graphics.drawable.Drawable;

public class StickerModel_Assets {
    private Drawable drawable;

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
