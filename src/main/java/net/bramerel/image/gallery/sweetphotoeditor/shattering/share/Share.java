/*
 * Static fields through which the crop, text and editor screens pass flags, a picture and a text
 * sticker; they last only as long as the process.
 */
package net.bramerel.image.gallery.sweetphotoeditor.shattering.share;

import android.graphics.Bitmap;

import net.bramerel.image.gallery.sweetphotoeditor.shattering.StickerView.DrawableSticker;

/**
 * State handed between the shatter screens.
 */
public class Share {
    public static boolean photochangeflag, FONT_FLAG, isStickerAvail, isStickerTouch, is_camera_backgroud;
    public static String imageUrl;
    public static Bitmap EDITED_IMAGE;
    public static DrawableSticker TEXT_DRAWABLE;
}
