/*
 * Lists the photo files directly inside the folder named by the "album" extra, sorted by path, as
 * a four-column grid of thumbnails at most 128 px on a side. photos and the thumbnail list are
 * filled in the same order, so one adapter position indexes both. A tap starts CropImageActivity
 * with that photo's path, and decodeSampled is shared with the crop screen.
 */
package net.bramerel.image.gallery.sweetphotoeditor.shattering.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.bramerel.image.gallery.sweetphotoeditor.R;
import net.bramerel.image.gallery.sweetphotoeditor.color.adapter.StickerAdapter_Assets;
import net.bramerel.image.gallery.sweetphotoeditor.color.share.StickerModel_Assets;

/**
 * The photos of one album as thumbnails; a tap opens the photo for cropping.
 */
public class AlbumImagesActivity extends AppCompatActivity {
    public static Activity activity;
    private final ArrayList<File> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        activity = this;
        ArrayList<StickerModel_Assets> thumbnails = new ArrayList<>();
        File[] files = new File(getIntent().getStringExtra("album")).listFiles();
        // Sorting makes the grid order stable, since listFiles returns entries in no fixed order.
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && FaceActivity.isPhoto(file)) {
                photos.add(file);
                StickerModel_Assets model = new StickerModel_Assets();
                // Every thumbnail is decoded right away, on the main thread, while the screen is
                // being created.
                model.setDrawable(new BitmapDrawable(getResources(), decodeSampled(file.getPath(), 128)));
                thumbnails.add(model);
            }
        }
        RecyclerView rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new GridLayoutManager(this, 4));
        StickerAdapter_Assets adapter = new StickerAdapter_Assets(this, thumbnails);
        adapter.setEventListener(new StickerAdapter_Assets.EventListener() {
            @Override
            public void onItemViewClicked(int position) {
                Intent intent = new Intent(AlbumImagesActivity.this, CropImageActivity.class);
                intent.putExtra("selected_phone_image", photos.get(position).getPath());
                startActivity(intent);
            }

            @Override
            public void onDeleteMember(int position) {
            }
        });
        rv_list.setAdapter(adapter);
    }

    // Decodes the photo halved as often as it takes to bring its longer side to maxSize or less.
    static Bitmap decodeSampled(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the size is read into outWidth and outHeight; no
        // pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Worked example for a 4000 by 3000 photo and maxSize 128: 4000, 2000, 1000, 500 and 250
        // all exceed 128, so the sample doubles up to 32, giving about 125 by 94. A 300 by 200
        // photo with maxSize 2048 stays at a sample of 1.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        // This must be reset, or the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
