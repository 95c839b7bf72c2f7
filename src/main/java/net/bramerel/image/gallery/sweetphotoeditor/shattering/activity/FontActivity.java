/*
 * Renders the trimmed text from et_text in white at 32 dp into a bitmap just large enough to hold
 * it. It wraps that bitmap in a DrawableSticker, leaves it in Share.TEXT_DRAWABLE with
 * Share.FONT_FLAG set, and finishes. The editor picks it up from those statics when it comes back
 * to the front. Blank input only shows a toast and keeps the screen open.
 */
package net.bramerel.image.gallery.sweetphotoeditor.shattering.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import net.bramerel.image.gallery.sweetphotoeditor.R;
import net.bramerel.image.gallery.sweetphotoeditor.shattering.StickerView.DrawableSticker;
import net.bramerel.image.gallery.sweetphotoeditor.shattering.share.Share;

/**
 * Takes a text and hands it to the editor as a picture, through Share.TEXT_DRAWABLE.
 */
public class FontActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font);
        final EditText et_text = findViewById(R.id.et_text);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = et_text.getText().toString().trim();
                // The text is trimmed first, so text made only of spaces is refused as well.
                if (text.isEmpty()) {
                    Toast.makeText(FontActivity.this, "Please enter some text", Toast.LENGTH_SHORT).show();
                    return;
                }
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                paint.setTextSize(32 * getResources().getDisplayMetrics().density);
                Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
                // The width comes from measureText, rounded up, and the height runs from the
                // font's top to its bottom. top is negative, so drawing the baseline at -top puts
                // the highest glyph at row 0.
                Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                        metrics.bottom - metrics.top, Bitmap.Config.ARGB_8888);
                new Canvas(bitmap).drawText(text, 0, -metrics.top, paint);
                Share.TEXT_DRAWABLE = new DrawableSticker(new BitmapDrawable(getResources(), bitmap));
                Share.FONT_FLAG = true;
                finish();
            }
        });
    }
}
