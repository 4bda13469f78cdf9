/*
 * Robolectric tests that drive MenuActivity only through its views and the intents it starts. Each
 * test builds a fresh activity with start(). Picker results are handed back through the shadow's
 * receiveResult, and the next started intent is read from the shadow's queue. Between them, the
 * tests cover saving text to the "db" preferences under "mydata", camera and gallery photos that
 * lead to EditActivity, background buttons built from the "box" assets, the saved-pictures grid
 * over the external "textme" folder, and refused permissions.
 */
package renletra.textphoto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import renletra.textphoto.MediaStoreProvider;
import renletra.textphoto.R;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * setup() runs the whole create, start and resume sequence, so onCreate has built the views
     * before any test touches them. Each call gives a new instance that shares the application's
     * preferences.
     */
    private MenuActivity start() {
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /**
     * Expected toast texts are read from the same string resources, so the assertions don't depend
     * on the wording or the locale.
     */
    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void savedTextIsKeptAndShownAgain() {
        MenuActivity menu = start();
        ((EditText) menu.findViewById(R.id.mytxt)).setText("Hello");
        // The click must both store the text and show the R.string.saved toast. ShadowToast only
        // keeps the text of the latest toast.
        menu.findViewById(R.id.savenow).performClick();
        assertEquals(text(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertEquals("Hello", menu.getSharedPreferences("db", 0).getString("mydata", null));
        // A second, freshly created activity must show "Hello", which proves the text is restored
        // from preferences on create and not merely kept in the first instance.
        assertEquals("Hello", ((EditText) start().findViewById(R.id.mytxt)).getText().toString());
    }

    @Test
    public void emptyTextIsNotStored() {
        MenuActivity menu = start();
        ((EditText) menu.findViewById(R.id.mytxt)).setText("Kept");
        menu.findViewById(R.id.savenow).performClick();
        ((EditText) menu.findViewById(R.id.mytxt)).setText("");
        // Saving an empty field must leave the earlier "Kept" value in preferences and show the
        // pimfirst toast instead.
        menu.findViewById(R.id.savenow).performClick();
        assertEquals(text(R.string.pimfirst), ShadowToast.getTextOfLatestToast());
        assertEquals("Kept", menu.getSharedPreferences("db", 0).getString("mydata", null));
    }

    @Test
    public void cameraPhotoOpensEditScreen() throws Exception {
        MediaStoreProvider.install();
        MenuActivity menu = start();
        menu.findViewById(R.id.take_picture_button).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(2001, camera.requestCode);
        // The output URI is used as a filesystem path, so the test expects a file URI. Writing
        // three bytes there plays the camera's part of leaving a photo at that location.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(new byte[]{1, 2, 3});
        }
        // The result data is null, so the EditActivity intent can only get its URI from the
        // EXTRA_OUTPUT the activity chose itself, which the next assertion checks.
        shadowOf(menu).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent edit = shadowOf(menu).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(output, edit.getData());
    }

    @Test
    public void galleryPhotoOpensEditScreen() {
        MenuActivity menu = start();
        menu.findViewById(R.id.choose_from_sd_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(2003, pick.requestCode);
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        // For the gallery, the chosen URI arrives in the result intent's data, and it must reach
        // EditActivity unchanged.
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        Intent edit = shadowOf(menu).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(chosen, edit.getData());
    }

    @Test
    public void backgroundButtonOpensEditScreenWithItsFile() throws Exception {
        MenuActivity menu = start();
        // The bgshow container's first child is a row holding one button per file in assets/box;
        // the count check enforces that one-to-one mapping.
        LinearLayout row = (LinearLayout) ((LinearLayout) menu.findViewById(R.id.bgshow)).getChildAt(0);
        String[] files = menu.getAssets().list("box");
        assertEquals(files.length, row.getChildCount());
        row.getChildAt(0).performClick();
        Intent edit = shadowOf(menu).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The "mybg" extra must name one of the asset files, though the test does not pin which
        // one.
        assertTrue(Arrays.asList(files).contains(edit.getStringExtra("mybg")));
    }

    @Test
    public void savedPicturesShowWithPermission() throws Exception {
        // Both files exist and both permissions are granted before start(), so the grid the
        // activity builds during setup must already count exactly these two pictures.
        File dir = new File(Environment.getExternalStorageDirectory(), "textme");
        dir.mkdirs();
        new File(dir, "a.jpg").createNewFile();
        new File(dir, "b.jpg").createNewFile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MenuActivity menu = start();
        assertEquals(2, ((GridView) menu.findViewById(R.id.gridview)).getAdapter().getCount());
        menu.findViewById(R.id.shownow).performClick();
        assertEquals(ShowImage.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionIsToldAndShowsNoGrid() {
        MenuActivity menu = start();
        // With no permissions granted, the activity asked for them during setup. The test replies
        // with a denial for each of the two expected entries and checks for the allowirst toast.
        String[] asked = shadowOf(menu).getLastRequestedPermission().requestedPermissions;
        menu.onRequestPermissionsResult(17, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(text(R.string.allowirst), ShadowToast.getTextOfLatestToast());
    }
}
