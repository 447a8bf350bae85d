/*
 * Drives the editor flow in Robolectric with native graphics. A Demo button opens a sample face in
 * Oldeffect, set buttons and the Gallery add stickers, and synthetic touch events move and scale
 * them in StickerView. Pixels are read by drawing the editor's layout into a bitmap. Later tests
 * pass the result to Sticker, save it twice and check that Yourcreation lists both files. The
 * helpers share state through fields that openSample fills, so openSample must run first in each
 * test.
 */
package com.drarilor.makeme.old.faceaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import com.drarilor.makeme.old.faceaging.Activity.Demo;
import com.drarilor.makeme.old.faceaging.Activity.Oldeffect;
import com.drarilor.makeme.old.faceaging.Activity.Sticker;
import com.drarilor.makeme.old.faceaging.Activity.Yourcreation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;

/**
 * Native graphics mode makes drawing real, so pixel reads return the colours actually painted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * Colours the test expects at the layout centre after the first and the second sticker are
     * added.
     */
    private static final int RED = 0xFFE53935, GREEN = 0xFF43A047;

    private Oldeffect editor;
    private View mlayout, stickers;
    private int cx, cy;

    @Before
    public void setUp() {
        // Set before each test, because the activities read and write the app-named folder under
        // external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens a sample face from Demo, as the app does. */
    private Oldeffect openSample(int button) {
        Demo demo = Robolectric.setupActivity(Demo.class);
        demo.findViewById(button).performClick();
        Intent open = shadowOf(demo).getNextStartedActivity();
        // Replays the intent Demo started, so Oldeffect gets exactly the extras the app would
        // pass.
        editor = Robolectric.buildActivity(Oldeffect.class, open).setup().get();
        mlayout = editor.findViewById(R.id.mlayout);
        stickers = editor.findViewById(R.id.selectedImageView);
        // Centre of the layout that holds the photo and stickers; drag and pinch coordinates are
        // offsets from it.
        cx = mlayout.getWidth() / 2;
        cy = mlayout.getHeight() / 2;
        return editor;
    }

    private static void press(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view found; if none is found, this throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    private void addSticker(String set, int item) {
        press(editor, set);
        Gallery gallery = editor.findViewById(R.id.simpleGallery1);
        // The set button must have made the gallery visible before an item can be chosen.
        assertEquals(View.VISIBLE, gallery.getVisibility());
        gallery.performItemClick(null, item, item);
    }

    private int pixel(int x, int y) {
        // Draws the whole layout into a fresh bitmap on each call, so the pixel reflects the photo
        // plus all stickers as they now stand.
        Bitmap drawn = Bitmap.createBitmap(mlayout.getWidth(), mlayout.getHeight(), Bitmap.Config.ARGB_8888);
        mlayout.draw(new Canvas(drawn));
        return drawn.getPixel(x, y);
    }

    private static MotionEvent touch(int action, float... xy) {
        // Takes x, y pairs, one pointer per pair, with ids 0, 1 and so on. For example,
        // touch(ACTION_MOVE, 1, 2, 3, 4) makes two pointers, at (1, 2) and (3, 4).
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void sampleFacesOpenInTheEditor() {
        int[][] samples = {{R.id.menbtn, R.drawable.men}, {R.id.womenbtn, R.drawable.women}};
        for (int[] sample : samples) {
            ImageView mainimage = openSample(sample[0]).findViewById(R.id.mainimage);
            Bitmap face = BitmapFactory.decodeResource(editor.getResources(), sample[1]);
            Bitmap shown = ((BitmapDrawable) mainimage.getBackground()).getBitmap();
            // Compares only the centre pixel of the resource with the centre pixel of the
            // background bitmap the editor shows.
            assertEquals(face.getPixel(face.getWidth() / 2, face.getHeight() / 2),
                    shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
    }

    @Test
    public void stickersAreLaidDraggedAndPinched() {
        openSample(R.id.menbtn);
        addSticker("Wrinkles", 0);
        // The first sticker covers the centre; the second, added on top, hides it there.
        assertEquals(RED, pixel(cx, cy));
        addSticker("80 years", 1);
        assertEquals(GREEN, pixel(cx, cy));

        // One finger drags the topmost sticker, the green one, off the red one below it.
        stickers.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy));
        // Moves by (100, 60) from the down point, so the green sticker's matrix is translated by
        // exactly that amount.
        stickers.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx + 100, cy + 60));
        stickers.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx + 100, cy + 60));
        assertEquals(RED, pixel(cx, cy));
        assertEquals(GREEN, pixel(cx + 100, cy + 60));

        // Two fingers spread four times apart scale the red one.
        assertNotEquals(RED, pixel(cx, cy - 70));
        // Packs pointer index 1 into the action bits, as the framework does for a second finger.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // With the green sticker moved away, a touch just left of centre picks the red one.
        stickers.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx - 10, cy));
        stickers.dispatchTouchEvent(touch(secondDown, cx - 10, cy, cx + 10, cy));
        // The span goes from 20 to 80, a factor of 4 about the midpoint (cx, cy), which stretches
        // the red sticker up past cy - 70. The green one stays put, since only the picked matrix
        // changes.
        stickers.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx - 40, cy, cx + 40, cy));
        assertEquals(RED, pixel(cx, cy - 70));
        assertEquals(GREEN, pixel(cx + 100, cy + 60));
    }

    @Test
    public void resultIsSavedAndListed() throws Exception {
        openSample(R.id.womenbtn);
        addSticker("Mouth", 0);
        // Next must start Sticker with a JPEG of the whole layout, so the picture's size equals
        // the layout's.
        press(editor, "Next");
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(Sticker.class.getName(), result.getComponent().getClassName());
        Bitmap picture = BitmapFactory.decodeByteArray(result.getByteArrayExtra("picture"), 0,
                result.getByteArrayExtra("picture").length);
        assertEquals(mlayout.getWidth(), picture.getWidth());
        assertEquals(mlayout.getHeight(), picture.getHeight());

        Sticker sticker = Robolectric.buildActivity(Sticker.class, result).setup().get();
        press(sticker, "Save");
        // Saved files are named by the millisecond, so this pause keeps the second save from
        // reusing the first name.
        Thread.sleep(5);
        press(sticker, "Save");
        File folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
        // Exactly two JPEGs in the app folder means each save wrote its own file.
        assertEquals(2, folder.listFiles((dir, name) -> name.endsWith(".jpg")).length);

        GridView grid = Robolectric.setupActivity(Yourcreation.class).findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void noSavedPictureListsNone() {
        GridView grid = Robolectric.setupActivity(Yourcreation.class).findViewById(R.id.grid);
        // With nothing saved in this test, listFiles gives null or no matches; either way, the
        // grid is empty.
        assertEquals(0, grid.getAdapter().getCount());
    }
}
