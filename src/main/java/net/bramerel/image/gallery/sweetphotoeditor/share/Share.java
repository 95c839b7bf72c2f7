/*
 * Keeps app-wide static state: the screen size, the folder IMAGE_PATH that saved pictures go into,
 * and the flag field. It also holds helpers that build a progress dialog and start the app again.
 * These statics last only as long as the process.
 */
package net.bramerel.image.gallery.sweetphotoeditor.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;

/**
 * State shared by the screens of the app, and the small helpers that they use.
 */
public class Share {
    public static int screenWidth, screenHeight;
    /**
     * Computed once when the class loads, from the root of external storage.
     */
    public static String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/Pictures/Shatter";
    public static String Fragment;
    public static int flag;

    public static Dialog showProgress(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        // Returned without calling show(), so the caller decides when to show and dismiss it;
        // setCancelable(false) means Back will not close it.
        return dialog;
    }

    // A restarted process has lost the shared state: start the app again from its launch intent.
    public static void RestartApp(Activity activity) {
        if (screenWidth == 0) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            // NEW_TASK together with CLEAR_TOP starts the launcher screen afresh, and finish then
            // removes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
