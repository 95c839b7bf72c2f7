/*
 * Starts the camera app with a content URI for cache/camera.jpg and, on the matching result,
 * returns a file URI to that same file. The two calls pair up through PICK_IMAGE_ID, and every
 * capture overwrites the one file.
 */
package net.bramerel.image.gallery.sweetphotoeditor.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Takes a new photo with the camera app, which writes it into a file of this app's.
 */
public class ImagePicker {
    private static final int PICK_IMAGE_ID = 234;

    public static void pickImage(Activity activity) {
        // The authority must match a FileProvider declared for packageName + ".provider", or
        // getUriForFile throws.
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", getCameraFile(activity));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, PICK_IMAGE_ID);
    }

    public static Uri getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        // The result intent is never read, because the photo is wherever EXTRA_OUTPUT pointed. Any
        // other request code, or a cancel, gives null.
        if (requestCode == PICK_IMAGE_ID && resultCode == Activity.RESULT_OK) {
            return Uri.fromFile(getCameraFile(context));
        }
        return null;
    }

    private static File getCameraFile(Context context) {
        return new File(context.getCacheDir(), "camera.jpg");
    }
}
