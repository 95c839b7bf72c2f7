/*
 * Loads every file under assets/frames as a Drawable into a vertical list, in the order
 * AssetManager.list returns them. A tap sets that Drawable on MainActivity's static frameimage and
 * finishes, so the editor must have created frameimage before this screen opens. All frames are
 * decoded up front, on the main thread.
 */
package net.bramerel.image.gallery.sweetphotoeditor.shattering.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.bramerel.image.gallery.sweetphotoeditor.R;
import net.bramerel.image.gallery.sweetphotoeditor.color.adapter.StickerAdapter_Assets;
import net.bramerel.image.gallery.sweetphotoeditor.color.share.StickerModel_Assets;

/**
 * Lists the frames of assets/frames; a tap lays that frame over the editor's photo.
 */
public class FrameActivity extends AppCompatActivity {
    private final ArrayList<StickerModel_Assets> framearray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        try {
            // An IOException ends the loop, and the frames loaded before it are still listed.
            for (String name : getAssets().list("frames")) {
                StickerModel_Assets model = new StickerModel_Assets();
                InputStream in = getAssets().open("frames/" + name);
                model.setDrawable(Drawable.createFromStream(in, null));
                in.close();
                framearray.add(model);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecyclerView rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        StickerAdapter_Assets adapter = new StickerAdapter_Assets(this, framearray);
        adapter.setEventListener(new StickerAdapter_Assets.EventListener() {
            @Override
            public void onItemViewClicked(int position) {
                // position indexes framearray directly, since the adapter holds that very list.
                MainActivity.frameimage.setImageDrawable(framearray.get(position).getDrawable());
                finish();
            }

            @Override
            public void onDeleteMember(int position) {
            }
        });
        rv_list.setAdapter(adapter);
    }
}
