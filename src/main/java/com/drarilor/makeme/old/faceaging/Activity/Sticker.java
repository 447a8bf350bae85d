/*
 * Receives a JPEG as bytes in the "picture" extra and decodes it into the ImageView. It keeps the
 * same bytes so the save handler can write them unchanged to a file in the app-named folder under
 * external storage, which Yourcreation later lists.
 */
package com.drarilor.makeme.old.faceaging.Activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarilor.makeme.old.faceaging.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the aged face that Oldeffect captured and saves it into the app's folder.
 */
public class Sticker extends AppCompatActivity {

    /**
     * Raw bytes from the intent; they are written to disk as they came, with no re-encoding.
     */
    private byte[] picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        // The starting intent must carry this extra, because its length is read right below.
        picture = getIntent().getByteArrayExtra("picture");
        ImageView image = findViewById(R.id.picture);
        image.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));
    }

    /**
     * Writes the JPEG into <external storage>/<app_name>/, named by the time.
     */
    public void save(View view) {
        // The folder must already exist. If it is missing, the FileOutputStream constructor throws
        // and the catch shows the message instead.
        File file = new File(Environment.getExternalStorageDirectory() + "/"
                + getString(R.string.app_name), System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(picture);
            out.close();
            Toast.makeText(this, "Saved to " + file, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
