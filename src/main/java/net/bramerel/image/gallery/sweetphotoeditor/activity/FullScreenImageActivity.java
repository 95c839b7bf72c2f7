/*
 * Hides the status bar and inflates the layout. It then scans Share.IMAGE_PATH once for the entry
 * with the latest modification time and decodes that file at full size into iv_full. A folder that
 * is missing, unreadable or empty leaves the view blank.
 */
package net.bramerel.image.gallery.sweetphotoeditor.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import net.bramerel.image.gallery.sweetphotoeditor.R;
import net.bramerel.image.gallery.sweetphotoeditor.share.Share;

/**
 * Shows the newest picture of Share.IMAGE_PATH full screen.
 */
public class FullScreenImageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen);
        File newest = null;
        File[] files = new File(Share.IMAGE_PATH).listFiles();
        if (files != null) {
            for (File file : files) {
                // The comparison is strictly greater, so when two files share a time the first one
                // listed is kept, and ties depend on listing order.
                if (newest == null || file.lastModified() > newest.lastModified()) {
                    newest = file;
                }
            }
        }
        if (newest != null) {
            ((ImageView) findViewById(R.id.iv_full)).setImageBitmap(BitmapFactory.decodeFile(newest.getPath()));
        }
    }
}
