/*
 * Shows a face picture, lets the user lay stickers over it, and passes a snapshot of the result to
 * the Sticker screen. The "tag" extra picks the picture: "1" copies the image at the ImageUri
 * extra into a temp file and shows it at half size, while "2" and "3" set the built-in men or
 * women drawable as the image's background. The handlers one to six show the sticker gallery and
 * call showStickerSet with their set number. showStickerSet installs an adapter and a listener
 * that decode the chosen sticker and add it to selectedImageView. next renders mlayout into JPEG
 * bytes for Sticker; adding a sticker and next each end by showing an interstitial.
 */
package com.drarilor.makeme.old.faceaging.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.drarilor.makeme.old.faceaging.Adapter.Constants;
import com.drarilor.makeme.old.faceaging.Adapter.ImageAdapterGriddd;
import com.drarilor.makeme.old.faceaging.R;
import com.drarilor.makeme.old.faceaging.sticker.StickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Oldeffect extends AppCompatActivity {

    private RelativeLayout framearea;
    private RelativeLayout mlayout;
    String tag;
    AdView adView;
    com.google.android.gms.ads.InterstitialAd iad;

    /**
     * Last sticker decoded by the gallery listener; it is overwritten on each click.
     */
    Bitmap frameBitmap;
    private Matrix savedMatrix = new Matrix();
    private Matrix matrix = new Matrix();
    private ImageView next;
    private Gallery simpleGallery1;
    private ImageView mainimage;
    private StickerView selectedImageView;
    private File imageFile;
    Bitmap bitmap;
    /**
     * Used as the file name for mFileTemp1 and for the internal-storage fallback of imageFile.
     */
    public static String TEMP_PHOTO_FILE_NAME = "Make me old";
    public static String TEMP_PHOTO_FILE_NAME1;
    private File mFileTemp1;
    private Button yr;


    AdRequest adRequest = new AdRequest.Builder().build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oldeffect);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);


        iad = new com.google.android.gms.ads.InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.ad_unit_id));
        initView();

        createAppDir();


        String String_path = Environment.getExternalStorageDirectory().toString();
        File mFolder = new File(String_path + "/" + getString(R.string.app_name) + "/" + "temp");
        mFolder.mkdirs();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The name is the literal text "TEMP_PHOTO_FILE_NAME1", not the value of the field of
            // that name, so every photo lands in the same file in the temp folder.
            imageFile = new File(String_path +
                    "/" + getString(R.string.app_name) +
                    "/" + "temp/", "TEMP_PHOTO_FILE_NAME1");

            try {
                // Opening and closing the stream creates the file or empties it, so if the copy
                // below fails the file is empty and decodeFile returns null instead of showing an
                // earlier photo.
                FileOutputStream out = new FileOutputStream(imageFile);
                out.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Callers must pass extras with a "tag" string; without them this lookup or the equals
            // call below throws. The tag is only read when external storage is mounted, so
            // otherwise no picture is set.
            tag = getIntent().getExtras().getString("tag");
            if (tag.equals("1")) {

                // Expects the URI string MainActivity builds from the crop output.
                Uri uri = Uri.parse(getIntent().getExtras().getString("ImageUri"));

                try {

                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                    MainActivity.copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();
                } catch (Exception e) {
                    Log.e("TAG", "Error while creating temp file", e);
                }
                if (imageFile != null) {
                    mainimage = findViewById(R.id.mainimage);
                    bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    // decodeFile gives null for an empty or non-image file, and the screen then
                    // closes with a message.
                    if (bitmap == null) {
                        Toast.makeText(this, "Could not open the picture", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    // Integer halving, so a 1201 x 1600 photo becomes 600 x 800; filter false
                    // picks nearest pixels without smoothing.
                    int w = bitmap.getWidth()/2; // width in pixels
                    int h = bitmap.getHeight()/2; // height in pixels
                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
                    mainimage.setImageBitmap(bitmap);
                } else {
                    imageFile = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
                }


            }

            else if (tag.equals("2")) {
                // mainimage was already found in initView, so this branch needs no lookup; the
                // sample goes on the view's background, not its image bitmap.
                mainimage.setBackground(getResources().getDrawable(R.drawable.men));
            }
            else if (tag.equals("3")) {
                mainimage.setBackground(getResources().getDrawable(R.drawable.women));
            }

        }

    }


    private void initView() {


        mainimage = findViewById(R.id.mainimage);
        selectedImageView = findViewById(R.id.selectedImageView);
        framearea = findViewById(R.id.framearea);
        simpleGallery1 = findViewById(R.id.simpleGallery1);
        // 15 pixels between gallery items.
        simpleGallery1.setSpacing(15);
        mlayout = findViewById(R.id.mlayout);

    }


    /**
     * Has the public void (View) shape that android:onClick needs; the gallery ends up visible on
     * either branch, then set 1 is loaded.
     */
    public void one(View view) {

        if (simpleGallery1.getVisibility() == View.VISIBLE) {
            simpleGallery1.setVisibility(View.VISIBLE);
        } else
            simpleGallery1.setVisibility(View.VISIBLE);
        showStickerSet(1);

    }

    /**
     * Same as one, for set 2; three to six follow the same pattern with sets 3 to 6.
     */
    public void two(View view) {

        if (simpleGallery1.getVisibility() == View.VISIBLE) {
            simpleGallery1.setVisibility(View.VISIBLE);
        } else
            simpleGallery1.setVisibility(View.VISIBLE);
        showStickerSet(2);

    }

    public void three(View view) {

        if (simpleGallery1.getVisibility() == View.VISIBLE) {
            simpleGallery1.setVisibility(View.VISIBLE);
        } else
            simpleGallery1.setVisibility(View.VISIBLE);
        showStickerSet(3);

    }

    public void four(View view) {

        if (simpleGallery1.getVisibility() == View.VISIBLE) {
            simpleGallery1.setVisibility(View.VISIBLE);
        } else
            simpleGallery1.setVisibility(View.VISIBLE);
        showStickerSet(4);

    }
    public void five(View view) {

        if (simpleGallery1.getVisibility() == View.VISIBLE) {
            simpleGallery1.setVisibility(View.VISIBLE);
        } else
            simpleGallery1.setVisibility(View.VISIBLE);
        showStickerSet(5);

    }

    public void six(View view) {

        if (simpleGallery1.getVisibility() == View.VISIBLE) {
            simpleGallery1.setVisibility(View.VISIBLE);
        } else
            simpleGallery1.setVisibility(View.VISIBLE);
        showStickerSet(6);

    }



    /**
     * Each call replaces the adapter and the listener; the listener captures pos and uses the
     * clicked position as an index into that set's Constants array: 1 sticker, 2 eightyr, 3 hunyr,
     * 4 onetwoyr, 5 extra, 6 mouth.
     */
    private void showStickerSet(final int pos) {
        simpleGallery1.setAdapter(new ImageAdapterGriddd(this,pos));

        simpleGallery1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


                if (pos == 1) {
                    frameBitmap = BitmapFactory.decodeResource(getResources(),
                            Constants.sticker[position]);
                }

                else if (pos == 2) {
                    frameBitmap = BitmapFactory.decodeResource(getResources(),
                            Constants.eightyr[position]);
                }

                else if (pos == 3) {
                    frameBitmap = BitmapFactory.decodeResource(getResources(),
                            Constants.hunyr[position]);
                }

                else if (pos == 4) {
                    frameBitmap = BitmapFactory.decodeResource(getResources(),
                            Constants.onetwoyr[position]);
                }
                else if (pos == 5) {
                    frameBitmap = BitmapFactory.decodeResource(getResources(),
                            Constants.extra[position]);
                }

                else if (pos == 6) {
                    frameBitmap = BitmapFactory.decodeResource(getResources(),
                            Constants.mouth[position]);
                }

                // frameBitmap holds whatever the matching branch above decoded; every set number
                // passed by one to six has a branch.
                selectedImageView.addSticker(frameBitmap);

                iad.loadAd(adRequest);
                iad.show();

            }
        });
    }


    /**
     * Builds the same temp folder as onCreate and points mFileTemp1 at the "Make me old" file
     * there, or in internal files when storage is not mounted.
     */
    private void createAppDir() {

        String String_path = Environment.getExternalStorageDirectory().toString();
        File mFolder = new File(String_path + "/" + getString(R.string.app_name) + "/" + "temp");
        mFolder.mkdirs();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp1 = new File(String_path +
                    "/" + getString(R.string.app_name) +
                    "/" + "temp/", TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp1 = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }

    public void next(View view) {

        TEMP_PHOTO_FILE_NAME1 = "PhotoMirror";
        // The drawing cache must be on before getDrawingCache can return a rendered bitmap; true
        // asks for the scaled version.
        mlayout.setDrawingCacheEnabled(true);

        Bitmap b = mlayout.getDrawingCache(true);

        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        // JPEG at quality 50 keeps the byte array small, since the whole image travels inside the
        // "picture" intent extra.
        b.compress(Bitmap.CompressFormat.JPEG, 50, blob);
        byte[] bitmapdata = blob.toByteArray();

        Intent i = new Intent(this, Sticker.class);
        i.putExtra("picture", bitmapdata);
        startActivity(i);
        // Destroyed after compressing so the next call renders the layout again with any stickers
        // added since.
        mlayout.destroyDrawingCache();

        iad.loadAd(adRequest);
        iad.show();


    }


}
