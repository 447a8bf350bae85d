/*
 * Checks MainActivity from start to the editor. It makes a temp folder and asks for permissions,
 * shows an exit dialog on back, and sends a camera or gallery picture through the real uCrop
 * activity before opening Oldeffect. Background work is queued in a paused executor, which the run
 * helper drains along with the main looper, so cropping only advances when the test pumps it. The
 * crop helper then feeds uCrop's result back and checks the cropped shape and the extras that
 * reach the editor.
 */
package com.drarilor.makeme.old.faceaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.drarilor.makeme.old.faceaging.Activity.MainActivity;
import com.drarilor.makeme.old.faceaging.Activity.Oldeffect;
import com.drarilor.makeme.old.faceaging.utils.InternalStorageContentProvider;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Holds AsyncTask work instead of running it, so each test decides when background steps
     * happen.
     */
    private PausedExecutorService executor;

    @Before
    public void setUp() {
        executor = new PausedExecutorService();
        // Installed before any activity starts, so every AsyncTask in the test goes through this
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    private MainActivity start(boolean mounted) {
        // When this call is skipped, storage counts as not mounted, which sends the camera output
        // to the provider.
        if (mounted) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        }
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static void writePicture(OutputStream out) throws Exception {
        // A 1200 by 900 solid picture, large enough to be cropped. Closing the stream flushes the
        // bytes before anything reads them.
        Bitmap picture = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /**
     * Returns what the click started for a result: its request code and intent.
     */
    private ShadowActivity.IntentForResult click(Activity main, int button) {
        main.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private void run(UCropActivity crop) {
        // Loading and cropping pass work between the executor and the main thread, so both are
        // pumped in turns until uCrop finishes, capped at 100 rounds.
        for (int i = 0; i < 100 && !crop.isFinishing(); i++) {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the real uCrop that the activity started, hands its result back, and returns what then started. */
    private Intent crop(MainActivity main) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, started.requestCode);
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, started.intent).setup().get();
        run(crop);
        // Pressing the crop menu item makes uCrop write the cropped file and set its result.
        shadowOf(crop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        run(crop);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Cleared so that the activity fetched next is the one started in reaction to the crop
        // result.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Oldeffect.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("tag"));
        Bitmap cropped = BitmapFactory.decodeFile(Uri.parse(open.getStringExtra("ImageUri")).getPath());
        // The cropped picture must have a 480:625 shape, about 0.768, within 0.01.
        assertEquals(480f / 625, cropped.getWidth() / (float) cropped.getHeight(), 0.01);
        return open;
    }

    private void assertShownAtHalfSize(Intent open) {
        // Halving uses integer division, so a width of 625, for example, expects 312.
        Bitmap cropped = BitmapFactory.decodeFile(Uri.parse(open.getStringExtra("ImageUri")).getPath());
        Oldeffect editor = Robolectric.buildActivity(Oldeffect.class, open).setup().get();
        ImageView mainimage = editor.findViewById(R.id.mainimage);
        // Here it is the drawable, not the background, of the main image that is read.
        Bitmap shown = ((BitmapDrawable) mainimage.getDrawable()).getBitmap();
        assertEquals(cropped.getWidth() / 2, shown.getWidth());
        assertEquals(cropped.getHeight() / 2, shown.getHeight());
    }

    @Test
    public void startMakesTheTempFolderAndAsksForPermissions() {
        MainActivity main = start(true);
        // The temp folder is the app name plus /temp under external storage, and mFileTemp must
        // sit inside it.
        File temp = new File(Environment.getExternalStorageDirectory(),
                main.getString(R.string.app_name) + "/temp");
        assertTrue(temp.isDirectory());
        assertEquals(temp, MainActivity.mFileTemp.getParentFile());
        // Only requires these three to be among the requested permissions; others may also be
        // present.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION)));

        // Before the grant the folder can't be made; it is made once storage access is granted.
        assertTrue(temp.delete());
        // Request code 1000 with storage granted must make the folder again.
        main.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(temp.isDirectory());
    }

    @Test
    public void backShowsTheExitDialog() {
        MainActivity main = start(true);
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the app's store page. The negative button, on a second back
        // press, finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click handling that the dialog posts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.drarilor.makeme.old.faceaging", rate.getDataString());

        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void cameraPhotoIsCroppedIntoTheEditor() throws Exception {
        MainActivity main = start(true);
        ShadowActivity.IntentForResult camera = click(main, R.id.camerabtn);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // With storage mounted, the camera gets a file URI to mFileTemp, and the test writes the
        // photo there as a camera would.
        assertEquals(Uri.fromFile(MainActivity.mFileTemp), output);
        writePicture(main.getContentResolver().openOutputStream(output));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertShownAtHalfSize(crop(main));
    }

    @Test
    public void cameraWithoutStorageWritesThroughTheProvider() throws Exception {
        MainActivity main = start(false);
        ShadowActivity.IntentForResult camera = click(main, R.id.camerabtn);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // With storage unmounted, the camera output goes through the provider's URI.
        assertEquals(InternalStorageContentProvider.CONTENT_URI, output);
        writePicture(main.getContentResolver().openOutputStream(output));
        File internal = new File(main.getFilesDir(), MainActivity.TEMP_PHOTO_FILE_NAME);
        // Reading a width of 1200 back from the internal file shows that the write through the
        // resolver reached getFilesDir().
        assertEquals(1200, BitmapFactory.decodeFile(internal.getPath()).getWidth());
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The crop's output, passed to the editor, is that same internal file.
        assertEquals(internal.getPath(), Uri.parse(crop(main).getStringExtra("ImageUri")).getPath());
    }

    @Test
    public void galleryPictureIsCopiedAndCroppedIntoTheEditor() throws Exception {
        MainActivity main = start(true);
        ShadowActivity.IntentForResult gallery = click(main, R.id.gallerybtn);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        // The picked image is a cache file whose file URI comes back as the result data, as a
        // gallery would return it.
        File picked = new File(main.getCacheDir(), "picked.jpg");
        writePicture(new FileOutputStream(picked));
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        assertShownAtHalfSize(crop(main));
    }

    @Test
    public void unreadableCropClosesTheEditorWithAMessage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Opens the editor directly, without MainActivity, with a path where no file exists.
        Intent open = new Intent().putExtra("tag", "1")
                .putExtra("ImageUri", Uri.fromFile(new File("/missing.jpg")).toString());
        Oldeffect editor = Robolectric.buildActivity(Oldeffect.class, open).setup().get();
        assertTrue(editor.isFinishing());
        // Undecodable input must close the editor and show this exact message.
        assertEquals("Could not open the picture", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingStartsNothing() {
        MainActivity main = start(true);
        ShadowActivity.IntentForResult camera = click(main, R.id.camerabtn);
        ShadowActivity.IntentForResult gallery = click(main, R.id.gallerybtn);
        // Cleared so that only activities started in reaction to the cancelled results would be
        // found.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        // Builds a crop request by hand so that a cancelled crop result can be delivered too.
        Intent cropIntent = UCrop.of(Uri.fromFile(MainActivity.mFileTemp), Uri.fromFile(MainActivity.mFileTemp))
                .getIntent(main);
        main.startActivityForResult(cropIntent, UCrop.REQUEST_CROP);
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(cropIntent, Activity.RESULT_CANCELED, null);
        // A cancelled crop must also start nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
