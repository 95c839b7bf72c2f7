/*
 * Decodes the photo named by the "selected_phone_image" extra at no more than 2048 px on its
 * longer side and shows it in a CropView inside crop_frame. The view keeps the crop box in the
 * bitmap's own pixels and maps each touch back through an inverse matrix, so the box needs no
 * conversion when it is saved. saveCrop cuts out that rectangle and writes it as a PNG to
 * crop/profile.png in app storage. It then sets Share.photochangeflag and returns to MainActivity,
 * passing the folder path as "cropfile".
 */
package net.bramerel.image.gallery.sweetphotoeditor.shattering.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.bramerel.image.gallery.sweetphotoeditor.R;
import net.bramerel.image.gallery.sweetphotoeditor.shattering.share.Share;

/**
 * Shows the chosen photo with a crop box; done hands the part inside the box to the editor as
 * profile.png.
 */
public class CropImageActivity extends AppCompatActivity {
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = new CropView(this, AlbumImagesActivity.decodeSampled(getIntent().getStringExtra("selected_phone_image"), 2048));
        ((FrameLayout) findViewById(R.id.crop_frame)).addView(cropView);
        findViewById(R.id.btn_crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCrop();
            }
        });
    }

    private void saveCrop() {
        Rect box = cropView.box;
        // The box is already in photo pixels, and the view's clamps keep it inside the bitmap, as
        // createBitmap requires.
        Bitmap cropped = Bitmap.createBitmap(cropView.photo, box.left, box.top, box.width(), box.height());
        File folder = new File(getFilesDir(), "crop");
        // An existing folder is fine here; a folder that cannot be created shows up as the
        // IOException below.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "profile.png"))) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // If the write fails, the screen stays open and the editor is not told.
            return;
        }
        Share.photochangeflag = true;
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("cropfile", folder.getPath());
        // With CLEAR_TOP, an editor already in the back stack becomes the target and the screens
        // above it are dropped; this screen also finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The photo fitted into the view, and the crop box over it in the photo's pixels. A drag that
     * starts at the box's lower right corner resizes it; one that starts inside moves it.
     */
    static class CropView extends View {
        final Bitmap photo;
        final Rect box;
        private final Matrix matrix = new Matrix();
        private final Matrix inverse = new Matrix();
        private final Paint paint = new Paint();
        private float scale = 1;
        private boolean moving, resizing;
        private int lastX, lastY;

        CropView(Context context, Bitmap photo) {
            super(context);
            this.photo = photo;
            int w = photo.getWidth(), h = photo.getHeight();
            // The default box leaves 10 % margins, so a 300 by 200 photo starts with (30, 20, 270,
            // 180), which is 240 by 160.
            box = new Rect(w / 10, h / 10, w - w / 10, h - h / 10);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.YELLOW);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The scale fits the whole photo: for example, a 720 by 1000 view and a 300 by 200
            // photo give a scale of 2.4 and a 260 px offset from the top.
            scale = Math.min((float) w / photo.getWidth(), (float) h / photo.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - photo.getWidth() * scale) / 2, (h - photo.getHeight() * scale) / 2);
            // Touches go through the inverse matrix; until the first onSizeChanged, both matrices
            // are identity and scale is 1.
            matrix.invert(inverse);
            // Divided by scale so the border is 4 px wide on screen once the canvas is scaled.
            paint.setStrokeWidth(4 / scale);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.concat(matrix);
            canvas.drawBitmap(photo, 0, 0, null);
            canvas.drawRect(box, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] point = {event.getX(), event.getY()};
            inverse.mapPoints(point);
            int x = Math.round(point[0]), y = Math.round(point[1]);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The grab radius is 24 dp on screen, turned into photo pixels: at density 2 and
                // scale 2.4 it is 20 photo pixels.
                resizing = Math.hypot(x - box.right, y - box.bottom) < 24 * getResources().getDisplayMetrics().density / scale;
                // Near the corner, resizing wins over moving; a touch-down outside both does
                // nothing until the next touch-down.
                moving = !resizing && box.contains(x, y);
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                if (resizing) {
                    // The smallest size is a tenth of the photo's width and applies to both sides:
                    // 30 px for a photo 300 px wide.
                    int min = photo.getWidth() / 10;
                    box.right = Math.max(box.left + min, Math.min(photo.getWidth(), box.right + x - lastX));
                    box.bottom = Math.max(box.top + min, Math.min(photo.getHeight(), box.bottom + y - lastY));
                } else if (moving) {
                    // Each step is clamped so the box stays inside the photo: with left at 30, a
                    // step of -50 moves the box by only -30.
                    box.offset(Math.max(-box.left, Math.min(photo.getWidth() - box.right, x - lastX)),
                            Math.max(-box.top, Math.min(photo.getHeight() - box.bottom, y - lastY)));
                }
                invalidate();
            }
            lastX = x;
            lastY = y;
            // Always returns true, so the view keeps receiving the gesture even when it started
            // outside the box.
            return true;
        }
    }
}
