/*
 * Robolectric tests for the round trip from EditActivity's add button through StampChooseActivity
 * and back. Each chooser row (stamps, frames, backgrounds and colours) answers with its own result
 * code and payload, and each test checks how the edit screen applies it. choose() fills the
 * chooser field, which later assertions read; setUp gives every test a fresh edit screen with a
 * photo.
 */
package renletra.textphoto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import renletra.textphoto.MediaStoreProvider;
import renletra.textphoto.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StampChooseTest {
    private EditActivity edit;
    private StampChooseActivity chooser;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        MediaStoreProvider.install();
        edit = EditActivityTest.startWithPhoto();
    }

    /** Opens the chooser from the edit screen, taps the first choice of a row and hands the result back. */
    private void choose(int rowId) {
        // Robolectric does not link separately built activities, so the request is read from the
        // edit screen's shadow and the chooser's result is handed back by hand. All rows share the
        // request code 2002 and differ only in the result code.
        edit.findViewById(R.id.btn_add).performClick();
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(2002, request.requestCode);
        chooser = Robolectric.buildActivity(StampChooseActivity.class, request.intent).setup().get();
        ((LinearLayout) chooser.findViewById(rowId)).getChildAt(0).performClick();
        // A tap must finish the chooser; otherwise the result would not be final.
        assertEquals(true, chooser.isFinishing());
        shadowOf(edit).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private Bitmap chosenBitmap() {
        return shadowOf(chooser).getResultIntent().getParcelableExtra("data");
    }

    @Test
    public void stampBecomesTheActiveOverlay() {
        choose(R.id.stamps);
        assertEquals(-3, shadowOf(chooser).getResultCode());
        // assertSame requires the very Bitmap from the result's "data" extra to become the active
        // overlay.
        assertSame(chosenBitmap(), edit.getImageView().getActiveBitmap().bitmap);
    }

    @Test
    public void framePictureShowsInTheFrame() {
        ImageView frame = edit.findViewById(R.id.bpic);
        assertNull(frame.getDrawable());
        choose(R.id.frames);
        assertEquals(-4, shadowOf(chooser).getResultCode());
        assertNotNull(frame.getDrawable());
    }

    @Test
    public void backgroundReplacesThePhoto() {
        Bitmap before = ((BitmapDrawable) edit.getImageView().getDrawable()).getBitmap();
        choose(R.id.backgrounds);
        assertEquals(-5, shadowOf(chooser).getResultCode());
        // The photo from setUp is 300 pixels wide, while the first background gives a
        // 64-pixel-wide bitmap, so the width shows that the photo was replaced.
        assertEquals(64, ((BitmapDrawable) edit.getImageView().getDrawable()).getBitmap().getWidth());
        assertEquals(300, before.getWidth());
    }

    @Test
    public void colourBecomesTheTextColourAndOpensTheTextPopup() {
        choose(R.id.colors);
        assertEquals(-2, shadowOf(chooser).getResultCode());
        int color = shadowOf(chooser).getResultIntent().getIntExtra("color", 0);
        // The 1 is only the fallback for a missing index, so the expected colour is the first
        // entry of text_colors.
        assertEquals(edit.getResources().obtainTypedArray(R.array.text_colors).getColor(0, 1), color);
        assertEquals(color, edit.getCurrentTextColor());
        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((android.widget.EditText) popup.findViewById(R.id.popup_text)).setText("Coloured");
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Posted work must run before the count, so the overlay added from the popup's OK button
        // is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, edit.getImageView().getOverlays().size());
    }

    @Test
    public void backLeavesTheEditScreenAsItWas() {
        edit.findViewById(R.id.btn_add).performClick();
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        chooser = Robolectric.buildActivity(StampChooseActivity.class, request.intent).setup().get();
        // Back yields RESULT_CANCELED with no data, and the edit screen must then add no overlay.
        chooser.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, edit.getImageView().getOverlays().size());
    }
}
