/*
 * Home screen that gets a face photo and sends it to Oldeffect. The camera writes straight into
 * the shared temp file mFileTemp, while a gallery pick is first copied into it. In both cases
 * onActivityResult then starts a UCrop crop that overwrites that same file, and a finished crop
 * opens Oldeffect with tag "1" and the crop's output URI. Every button click, not only the photo
 * ones, ends by loading and showing an interstitial, and Back opens a rate-or-exit dialog instead
 * of closing.
 */
package com.drarilor.makeme.old.faceaging.Activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.drarilor.makeme.old.faceaging.R;
import com.drarilor.makeme.old.faceaging.utils.InternalStorageContentProvider;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery pick.
     */
    private static final int REQUEST_CODE_GALLERY = 0x1;
    private static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    private static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    private ImageView facebookbtn;
    private LinearLayout menuarea;
    private ImageView camerabtn, gallerybtn,demobtn, mycreationbrtn;
    private String userId = "";
    private static final String EMAIL = "email";
    /**
     * Name of the one temp file reused for the camera output, the gallery copy and the crop
     * result.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "makemeold.jpg";
    /**
     * Static and public, so it outlives this instance; assigned at the end of onCreate and read by
     * the click, permission and result callbacks.
     */
    public static File mFileTemp;
    AdView adView;
    com.google.android.gms.ads.InterstitialAd iad;
    private Intent intent;
    AdRequest adRequest = new AdRequest.Builder().build();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);


        iad = new com.google.android.gms.ads.InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.ad_unit_id));

        // Listeners and the permission request are set up before mFileTemp is assigned below; this
        // works because clicks and the permission answer are delivered only after onCreate
        // returns.
        initView();
        runTimePermission();


        String String_path = Environment.getExternalStorageDirectory().toString();
        // The folder is created before storage state is checked; when storage is mounted the temp
        // file is <external root>/<app_name>/temp/makemeold.jpg, otherwise it falls back to the
        // app's internal files directory.
        File mFolder = new File(String_path + "/" + getString(R.string.app_name) + "/" + "temp");
        mFolder.mkdirs();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(String_path +
                    "/" + getString(R.string.app_name) +
                    "/" + "temp/", TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }


    /**
     * The temp folder made in onCreate can't be made before storage access is granted, so it is
     * made again once the answer comes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mFileTemp is already set here because this callback runs after onCreate; the folder is
        // made whatever the request code or grant result, and mkdirs does nothing if it already
        // exists.
        mFileTemp.getParentFile().mkdirs();
    }

    private void runTimePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Below API 23 storage access is granted at install, so nothing is asked; from API 23
            // on, the request goes out if either read or write access is missing.
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    ) {

                // Request code 1000 is not checked by onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 1000);

            }
        }
    }


    private void initView() {


        camerabtn = findViewById(R.id.camerabtn);
        gallerybtn = findViewById(R.id.gallerybtn);
        facebookbtn = findViewById(R.id.facebookbtn);
        demobtn = findViewById(R.id.demobtn);

        mycreationbrtn = findViewById(R.id.mycreationbrtn);

        camerabtn.setOnClickListener(this);
        gallerybtn.setOnClickListener(this);
        facebookbtn.setOnClickListener(this);
        demobtn.setOnClickListener(this);
        mycreationbrtn.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {

        // The shared intent field is overwritten by each case; a view with no case, such as
        // facebookbtn, falls to default and only reaches the ad code below.
        switch (v.getId()) {
            case R.id.camerabtn:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With no activity to handle the capture intent, nothing starts and a message is
                // shown, but the interstitial code below still runs.
                try {
                    Uri mImageUri;


                    // Same mounted test as onCreate, so a file URI is used only when mFileTemp
                    // lives on external storage; otherwise the camera gets the content URI from
                    // InternalStorageContentProvider.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                        mImageUri = Uri.fromFile(mFileTemp);
                    } else {

                        mImageUri = InternalStorageContentProvider.CONTENT_URI;
                    }

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                    intent.putExtra("return-data", true);

                    startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.gallerybtn:

                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_GALLERY);

                break;
            case R.id.demobtn:
                startActivity(new Intent(MainActivity.this, Demo.class));

                break;
            case R.id.mycreationbrtn:
                startActivity(new Intent(MainActivity.this, Yourcreation.class));

                break;
            default:
                break;
        }
        // Runs after every case, including default, right after the chosen activity has been
        // started.
        iad.loadAd(adRequest);
        iad.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or failed result returns here, before any crop starts and before
        // super.onActivityResult is called.
        if (resultCode != RESULT_OK) {
            return;
        }

        // A finished crop hands its output URI to Oldeffect as a string, which Oldeffect turns
        // back into a URI with Uri.parse; tag "1" tells it to load that image.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            Intent out = new Intent(getApplicationContext(),Oldeffect.class);
            out.putExtra("ImageUri",resultUri.toString());
            out.putExtra("tag", "1");
            startActivity(out);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
        }

        switch (requestCode) {
            case REQUEST_CODE_TAKE_PICTURE:

                // The camera has already written to mFileTemp through EXTRA_OUTPUT, so the crop
                // reads and writes the same file. The 480:625 ratio fixes a portrait frame, for
                // example 480 pixels wide by 625 tall, or 960 by 1250.
                UCrop.of(Uri.fromFile(mFileTemp), Uri.fromFile(mFileTemp))
                        .withAspectRatio(480, 625)
                        .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
                        .start(MainActivity.this);

                break;

            case REQUEST_CODE_GALLERY:

                try {

                    // The picked image is copied into mFileTemp so that UCrop gets a writable file
                    // URI. Any failure while copying or starting the crop is caught and shown as a
                    // message.
                    InputStream inputStream = getContentResolver().openInputStream(data.getData());
                    // FileOutputStream empties mFileTemp first, so any earlier photo in it is
                    // replaced by the picked one.
                    FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                    copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();



                    UCrop.of(Uri.fromFile(mFileTemp), Uri.fromFile(mFileTemp))
                            .withAspectRatio(480, 625)
                            .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
                            .start(MainActivity.this);

                } catch (Exception e) {
                    Toast.makeText(this, "Could not open the picture", Toast.LENGTH_SHORT).show();
                }

                break;

            case REQUEST_CODE_CROP_IMAGE:

                Intent in1 = new Intent(getBaseContext(), Oldeffect.class);
                in1.putExtra("ImageUri", mFileTemp.getAbsolutePath());
                in1.putExtra("tag", 1);
                startActivity(in1);

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies input to output in 1024-byte chunks until read returns -1, writing only bytesRead
     * each time so the last short chunk is not padded; a 2500-byte input is written as 1024, 1024,
     * then 452 bytes. Neither stream is closed here; callers close them.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];

        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this screen directly; leaving goes through the dialog's Exit button.
        showExitDialog();
    }
    @SuppressLint("NewApi")
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Thank You! Rate Us If You Like Our App!")
                .setPositiveButton("Rate Us!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        try {
                            // The market: URI with this package name opens the app's store page;
                            // with no app to handle it, a message is shown instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainActivity.this, "No app store found", Toast.LENGTH_SHORT).show();
                        }

                    }
                })

                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        exit();
                    }
                })
                .setIcon(R.mipmap.ic_launcher);

        builder.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void exit() {
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, which is how Exit leaves the app; it needs API 16, hence the annotation.
        finishAffinity();

    }





}
