/*
 * Lists every .jpg file in the app-named folder under external storage and shows each one as a
 * fixed-height, cropped tile in a grid. Sticker writes into that same folder.
 */
package com.drarilor.makeme.old.faceaging.Activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.drarilor.makeme.old.faceaging.R;

import java.io.File;
import java.io.FileFilter;

/**
 * Lists the pictures that Sticker saved.
 */
public class Yourcreation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yourcreation);

        // listFiles returns null when the folder is missing or can't be read; the adapter below
        // turns that into an empty array.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/"
                + getString(R.string.app_name)).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // The suffix match is case-sensitive, so only names ending in lower-case .jpg are
                // shown, as Sticker writes them.
                return file.getName().endsWith(".jpg");
            }
        });
        GridView grid = findViewById(R.id.grid);
        // Layout resource 0 is never inflated, because getView is overridden. With no folder, the
        // grid gets zero items.
        grid.setAdapter(new ArrayAdapter<File>(this, 0, files == null ? new File[0] : files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the tile the grid hands back for recycling; otherwise it makes a new one.
                ImageView image = convertView instanceof ImageView
                        ? (ImageView) convertView : new ImageView(getContext());
                // Each tile spans the column width and is 200 pixels tall. CENTER_CROP fills the
                // tile without distortion by cutting off the overflow.
                image.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 200));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Decodes the whole file, at its stored size, every time a tile is bound.
                image.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath()));
                return image;
            }
        });
    }
}
