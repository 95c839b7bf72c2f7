/*
 * Walks the whole external storage tree once at creation, on the main thread. It lists, by name,
 * every folder that directly holds a .jpg, .jpeg or .png file. albums and the list of names share
 * one order, so a tap's position picks the folder path that is passed to AlbumImagesActivity as
 * "album".
 */
package net.bramerel.image.gallery.sweetphotoeditor.shattering.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import net.bramerel.image.gallery.sweetphotoeditor.R;

/**
 * Lists the albums: the folders on the device's storage that hold photos.
 */
public class FaceActivity extends AppCompatActivity {
    public static Activity faceActivity;
    private final ArrayList<File> albums = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face);
        faceActivity = this;
        findAlbums(Environment.getExternalStorageDirectory());
        ArrayList<String> names = new ArrayList<>();
        for (File album : albums) {
            names.add(album.getName());
        }
        ListView lv_album = findViewById(R.id.lv_album);
        lv_album.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FaceActivity.this, AlbumImagesActivity.class);
                intent.putExtra("album", albums.get(position).getPath());
                startActivity(intent);
            }
        });
    }

    // Hidden folders are passed over.
    private void findAlbums(File folder) {
        // listFiles gives null for a folder that cannot be read, so such folders and everything
        // under them are left out.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        boolean holdsPhotos = false;
        for (File file : files) {
            if (file.isDirectory() && !file.getName().startsWith(".")) {
                // The walk is depth-first, so subfolders are added before their parent, in
                // listFiles order, which is not sorted.
                findAlbums(file);
            } else if (isPhoto(file)) {
                holdsPhotos = true;
            }
        }
        // A folder that holds only subfolders with photos is not itself listed as an album.
        if (holdsPhotos) {
            albums.add(folder);
        }
    }

    static boolean isPhoto(File file) {
        // The name is lowercased, so IMG.JPG counts; only the name is checked, never the contents.
        String name = file.getName().toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
    }
}
