/*
 * Runs EditActivity under Robolectric against the test media store and checks what each user
 * action leaves behind: the shown bitmap, overlays and their matrices, the colour filter, started
 * intents, saved settings, toasts and sounds. Pictures are blank bitmaps of known size written
 * through the content resolver, so a width tells which picture is on screen. Touches are built by
 * hand and sent to the image view. Sounds are checked by recording every data source that a media
 * player is given.
 */
package renletra.textphoto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import renletra.textphoto.MediaStoreProvider;
import renletra.textphoto.R;
import renletra.textphoto.custom.DraggableImageView;
import renletra.textphoto.model.DraggableBitmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    /**
     * Every sound source given to a media player in this test, in order; the last entry is the
     * latest sound.
     */
    private final List<DataSource> sounds = new ArrayList<>();

    @Before
    public void setUp() {
        // Each source is recorded and given a length of 50 ms and no preparation delay, so players
        // can prepare under the test host.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(50, 0);
        });
        // Installed before each test so that resolver calls on media store uris reach the test
        // provider.
        MediaStoreProvider.install();
    }

    private static DataSource sound(int resId) {
        // The android.resource uri of a raw resource, as a DataSource that can be compared with
        // the recorded ones.
        return DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + resId);
    }

    /** A picture in the media store, as the gallery offers it. */
    static Uri galleryPicture(int width, int height) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // insert gives a fresh numbered uri, and the PNG is then written through openOutputStream,
        // which reaches the provider's openFile.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    static EditActivity start(Intent intent) {
        // setup runs create, start and resume before the activity is returned.
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    static EditActivity startWithPhoto() throws Exception {
        return start(new Intent().setData(galleryPicture(300, 200)));
    }

    private static Bitmap shown(EditActivity edit) {
        // Null when no drawable is set; otherwise the drawable is assumed to be a BitmapDrawable.
        BitmapDrawable drawable = (BitmapDrawable) edit.getImageView().getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    static String addText(EditActivity edit, String text) {
        // btn_download opens the text popup, which is then the latest dialog.
        edit.findViewById(R.id.btn_download).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.popup_text);
        // The prefill is read before typing, so tests can check what the popup remembered.
        String prefilled = field.getText().toString();
        field.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted after OK, such as the toast and the sound.
        shadowOf(Looper.getMainLooper()).idle();
        return prefilled;
    }

    @Test
    public void showsPhotoFromGalleryBackgroundAndTempPath() throws Exception {
        // A width of 300 shows the picture is neither sampled nor scaled on this screen; the
        // "mybg" asset sky.png is expected to show at 64 wide.
        assertEquals(300, shown(startWithPhoto()).getWidth());
        assertEquals(64, shown(start(new Intent().putExtra("mybg", "sky.png"))).getWidth());
        // A picture written to a plain file path is passed by "temppath" instead of by uri.
        File temp = new File(Environment.getExternalStorageDirectory(), "temp.png");
        try (OutputStream out = new java.io.FileOutputStream(temp)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(120, shown(start(new Intent().putExtra("temppath", temp.getPath()))).getWidth());
    }

    @Test
    public void addedTextBecomesActiveOverlayAndIsRemembered() throws Exception {
        // Text saved earlier must come back as the popup's prefill.
        RuntimeEnvironment.getApplication().getSharedPreferences("db", 0).edit().putString("mydata", "Last").apply();
        EditActivity edit = startWithPhoto();
        assertEquals("Last", addText(edit, "Hello"));
        DraggableImageView view = edit.getImageView();
        assertEquals(1, view.getOverlays().size());
        // The new overlay is both the only one and the active one.
        assertSame(view.getOverlays().get(0), view.getActiveBitmap());
        assertEquals("Hello", edit.getSharedPreferences("db", 0).getString("mydata", null));
        // The font is saved with its folder prefix, as addTextToBitmap writes it.
        assertTrue(edit.getSharedPreferences("db", 0).getString("savefont", "").startsWith("fonts/"));
        // Adding text also shows the zoom hint toast and plays the win sound last.
        assertEquals(edit.getString(R.string.zoomme), ShadowToast.getTextOfLatestToast());
        assertEquals(sound(R.raw.win), sounds.get(sounds.size() - 1));
    }

    @Test
    public void emptyTextAddsNothing() throws Exception {
        EditActivity edit = startWithPhoto();
        // OK on an empty field must add no overlay and save no text.
        addText(edit, "");
        assertTrue(edit.getImageView().getOverlays().isEmpty());
        assertNull(edit.getSharedPreferences("db", 0).getString("mydata", null));
    }

    private static MotionEvent touch(int action, float... xy) {
        // The values come in x, y pairs, one pair per pointer, and pointer ids run 0, 1 and so on.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Meta and button state 0, x and y precision 1, and device, edge flags, source and flags
        // all 0.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragMovesAndPinchZoomsTheOverlayUnderTheFinger() throws Exception {
        EditActivity edit = startWithPhoto();
        addText(edit, "Drag me");
        DraggableImageView view = edit.getImageView();
        DraggableBitmap overlay = view.getActiveBitmap();
        float[] before = new float[9];
        overlay.matrix.getValues(before);
        // Matrix entries 2 and 5 are the x and y offsets, so at scale 1 this point is the centre
        // of the new overlay.
        float x = before[2] + overlay.bitmap.getWidth() / 2f;
        float y = before[5] + overlay.bitmap.getHeight() / 2f;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        // One move of 30 right and 20 down must shift the offsets by exactly that.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 30, y + 20));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 30, y + 20));
        float[] moved = new float[9];
        overlay.matrix.getValues(moved);
        assertEquals(before[2] + 30, moved[2], 0.01);
        assertEquals(before[5] + 20, moved[5], 0.01);

        // The new down lands on the moved centre, so the same overlay becomes active again.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x + 30, y + 20));
        // The second finger goes down 10 pixels from the first; its pointer index sits in the bits
        // above the masked action.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x + 30, y + 20, x + 40, y + 20));
        // The second finger moves out to 20 pixels away, twice the start, so the scale entry must
        // double.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 30, y + 20, x + 50, y + 20));
        float[] zoomed = new float[9];
        overlay.matrix.getValues(zoomed);
        assertEquals(2 * moved[0], zoomed[0], 0.01);

        // A touch at (1, 1) misses the overlay and clears the active one.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1));
        assertNull(view.getActiveBitmap());
    }

    @Test
    public void deleteRemovesTheActiveOverlay() throws Exception {
        EditActivity edit = startWithPhoto();
        addText(edit, "One");
        // The second text becomes the active overlay, so delete removes it and keeps the first.
        addText(edit, "Two");
        DraggableBitmap first = edit.getImageView().getOverlays().get(0);
        edit.findViewById(R.id.btn_delete).performClick();
        assertEquals(1, edit.getImageView().getOverlays().size());
        assertSame(first, edit.getImageView().getOverlays().get(0));
    }

    /** Taps a gallery button and hands back the picture that the gallery's chooser picked. */
    private static void pick(EditActivity edit, int buttonId, int requestCode, Uri picture) {
        edit.findViewById(buttonId).performClick();
        // The tap must start a chooser for a result, with the pick intent inside it as
        // EXTRA_INTENT.
        ShadowActivity.IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(requestCode, chooser.requestCode);
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The result comes back as if the gallery had returned the picture's uri.
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void galleryPhotoBecomesOverlayOfWidth400() throws Exception {
        EditActivity edit = startWithPhoto();
        // btn_add2 picks with request 2006, and a 100 by 100 picture must come back as a 400 by
        // 400 overlay.
        pick(edit, R.id.btn_add2, 2006, galleryPicture(100, 100));
        Bitmap overlay = edit.getImageView().getActiveBitmap().bitmap;
        assertEquals(400, overlay.getWidth());
        assertEquals(400, overlay.getHeight());
    }

    private static float[] effect(EditActivity edit) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) edit.getImageView().getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    @Test
    public void effectsCycleBackToTheOriginal() throws Exception {
        EditActivity edit = startWithPhoto();
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            edit.findViewById(R.id.btn_bw).performClick();
            // Each of the five taps must give an effect not seen before.
            assertTrue(seen.add(Arrays.toString(effect(edit))));
            if (i == 0) {
                // The first tap is black and white: saturation 0 sets the red-to-red weight to
                // 0.213, the red share of luminance.
                assertEquals(0.213f, effect(edit)[0], 0.001);
            }
        }
        // After the fifth tap the identity matrix is back, so the view shows the plain picture.
        assertArrayEquals(new ColorMatrix().getArray(), effect(edit), 0);
    }

    @Test
    public void framesCycleThroughTenAndThenNone() throws Exception {
        EditActivity edit = startWithPhoto();
        ImageView frame = edit.findViewById(R.id.bpic);
        for (int n = 1; n <= 10; n++) {
            edit.findViewById(R.id.kob).performClick();
            // Each tap shows the frame drawable myframe1, then myframe2, up to myframe10.
            assertEquals(edit.getResources().getIdentifier("myframe" + n, "drawable", edit.getPackageName()),
                    shadowOf(frame.getBackground()).getCreatedFromResId());
        }
        edit.findViewById(R.id.kob).performClick();
        // The eleventh tap removes the frame.
        assertNull(frame.getBackground());
    }

    @Test
    public void rotateTurnsThePhotoAndFitCyclesScaleTypes() throws Exception {
        EditActivity edit = startWithPhoto();
        Bitmap before = shown(edit);
        edit.findViewById(R.id.btn_back3).performClick();
        Bitmap after = shown(edit);
        // Rotation makes a new bitmap rather than changing the shown one.
        assertNotEquals(before, after);
        float[] turn = new float[9];
        shadowOf(after).getCreatedFromMatrix().getValues(turn);
        // Entry 0 of a rotation matrix is the cosine of the angle, so -1 means a turn of 180
        // degrees.
        assertEquals(-1, turn[0], 0.001);

        ImageView.ScaleType[] types = ImageView.ScaleType.values();
        for (int n = 1; n <= 8; n++) {
            edit.findViewById(R.id.btn_back4).performClick();
            // Taps 1 to 7 give the scale types with ordinals 1 to 7, and the eighth wraps back to
            // ordinal 1.
            assertEquals(types[n > 7 ? 1 : n], edit.getImageView().getScaleType());
        }
    }

    @Test
    public void photoIsReplacedFromGalleryAndCamera() throws Exception {
        EditActivity edit = startWithPhoto();
        // btn_back picks a new photo with request 2003, and it replaces the shown one.
        pick(edit, R.id.btn_back, 2003, galleryPicture(150, 100));
        assertEquals(150, shown(edit).getWidth());

        edit.findViewById(R.id.btn_back2).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(2001, camera.requestCode);
        // The camera's output uri comes from its intent, and the test writes the photo there as a
        // camera would.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = edit.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data, so the photo must be read from the output uri.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(80, shown(edit).getWidth());
    }

    @Test
    public void myPicturesOpensShowImageWithAClick() throws Exception {
        EditActivity edit = startWithPhoto();
        edit.findViewById(R.id.btn_mypic).performClick();
        // btn_mypic must start ShowImage and play the click sound.
        assertEquals(ShowImage.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertEquals(sound(R.raw.click), sounds.get(sounds.size() - 1));
    }
}
