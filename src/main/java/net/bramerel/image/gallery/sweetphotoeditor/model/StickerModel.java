/*
 * Declares StickerModel, which as shown holds no state and defines no behaviour.
 */
package net.bramerel.image.gallery.sweetphotoeditor.model;

public class StickerModel {
}
