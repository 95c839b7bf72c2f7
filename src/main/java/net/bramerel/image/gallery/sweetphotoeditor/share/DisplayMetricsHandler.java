/*
 * Reads the screen width in pixels from the system Resources, so it needs no Context.
 */
package net.bramerel.image.gallery.sweetphotoeditor.share;

import android.content.res.Resources;

public class DisplayMetricsHandler {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
