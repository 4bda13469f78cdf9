/*
 * Robolectric tests for what happens after editing. They cover saving and sharing the picture into
 * the external "textme" folder, listing saved pictures in ShowImage and opening one in ShowNow,
 * and the way back to the menu once the interstitial ad closes. Edit screens come from
 * EditActivityTest.startWithPhoto. Picture files are written here with chosen modification times,
 * so that the grid's order can be checked.
 */
package renletra.textphoto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import renletra.textphoto.MediaStoreProvider;
import renletra.textphoto.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    private final File dir = new File(Environment.getExternalStorageDirectory(), "textme");

    @Before
    public void setUp() {
        // Every media source gets a 50 ms clip with no preparation delay, so any MediaPlayer the
        // screens create avoids ShadowMediaPlayer's error for a source with no registered media
        // info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        MediaStoreProvider.install();
    }

    /**
     * Writes a 40x30 PNG and sets its modification time in milliseconds. For example, "new.png" at
     * 2_000_000 counts as newer than "old.png" at 1_000_000.
     */
    private File picture(String name, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }

    private static Intent sent(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        return send;
    }

    @Test
    public void saveWritesTheEditedPictureAndShowsIt() throws Exception {
        EditActivity edit = EditActivityTest.startWithPhoto();
        EditActivityTest.addText(edit, "Marked");
        // An active overlay exists before saving and is cleared afterwards, so saving drops the
        // current selection before the picture is written.
        assertNotNull(edit.getImageView().getActiveBitmap());
        edit.findViewById(R.id.btn_save).performClick();
        assertNull(edit.getImageView().getActiveBitmap());
        Intent show = shadowOf(edit).getNextStartedActivity();
        assertEquals(ShowNow.class.getName(), show.getComponent().getClassName());
        File saved = new File(show.getStringExtra("lastpic"));
        assertEquals(dir, saved.getParentFile());
        assertTrue(saved.length() > 0);
        // The saved path must also have been handed to the media scanner, which the shadow
        // records.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        assertEquals(edit.getString(R.string.photo_saved_info), ShadowToast.getTextOfLatestToast());
        // Starting ShowNow with the exact intent from the save proves that the "lastpic" path
        // loads into the img view.
        ShowNow now = Robolectric.buildActivity(ShowNow.class, show).setup().get();
        assertNotNull(((ImageView) now.findViewById(R.id.img)).getDrawable());
    }

    @Test
    public void shareSavesAndOffersTheFile() throws Exception {
        EditActivity edit = EditActivityTest.startWithPhoto();
        edit.findViewById(R.id.btn_share).performClick();
        Uri stream = sent(shadowOf(edit).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM);
        // EXTRA_STREAM is read as a filesystem path, so sharing must first save a non-empty file
        // into the same folder as Save does.
        File shared = new File(stream.getPath());
        assertEquals(dir, shared.getParentFile());
        assertTrue(shared.length() > 0);
    }

    @Test
    public void gridListsNewestFirstAndOpensTheTappedPicture() throws Exception {
        picture("old.png", 1_000_000L);
        File newest = picture("new.png", 2_000_000L);
        ShowImage grid = Robolectric.buildActivity(ShowImage.class).setup().get();
        GridView gridview = grid.findViewById(R.id.gridview);
        assertEquals(2, gridview.getAdapter().getCount());
        gridview.performItemClick(null, 0, 0);
        Intent open = shadowOf(grid).getNextStartedActivity();
        // The tapped position travels as "id" and "stat" is pinned to 10. ShowNow must turn
        // position 0 into the newest file's path, which is the newest-first order.
        assertEquals(0, open.getIntExtra("id", -1));
        assertEquals(10, open.getIntExtra("stat", -1));
        ShowNow now = Robolectric.buildActivity(ShowNow.class, open).setup().get();
        assertEquals(newest.getAbsolutePath(), now.path);
        grid.findViewById(R.id.bt).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backGoesToTheMenuAgainAfterTheInterstitialWasClosed() {
        ShowImage grid = Robolectric.buildActivity(ShowImage.class).setup().get();
        // The listener is reached by reflection through ShowImage's "mInterstitial" field and then
        // the ad's "listener" field, so renaming either breaks this test. The callbacks are fired
        // by hand because loadAd never succeeds here.
        AdListener ad = ReflectionHelpers.getField(ReflectionHelpers.getField(grid, "mInterstitial"), "listener");
        ad.onAdLoaded();
        ad.onAdClosed();
        assertEquals(MenuActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        // After the ad has closed, the bt button must still lead to the menu.
        grid.findViewById(R.id.bt).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shownPictureCanBeSharedAndClosed() throws Exception {
        File file = picture("one.png", 1_000_000L);
        ShowNow now = Robolectric.buildActivity(ShowNow.class,
                new Intent().putExtra("lastpic", file.getAbsolutePath())).setup().get();
        now.findViewById(R.id.share).performClick();
        assertEquals(Uri.fromFile(file), sent(shadowOf(now).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM));
        now.findViewById(R.id.close).performClick();
        // Close only has to finish ShowNow; no further activity is started.
        assertTrue(now.isFinishing());
    }
}
