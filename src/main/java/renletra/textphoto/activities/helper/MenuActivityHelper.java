/*
 * Builds the camera and gallery intents and starts them for a result on the given activity, under
 * request codes 2001 and 2003.
 */
package renletra.textphoto.activities.helper;

import renletra.textphoto.activities.EditActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts the camera and the gallery for the menu screen. The camera's temp file is owned by
 * EditActivity, so these hand on to its static methods.
 */
public class MenuActivityHelper {

    public static void clearCameraTempFile() {
        EditActivity.clearCameraTempFile();
    }

    public static Uri getCameraTempFile(Context context) {
        return EditActivity.getCameraTempFile();
    }

    public static void callCameraApp(Activity activity) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The temp file is made before the camera starts, and its uri tells the camera where to
        // write, so the result itself carries no picture.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, EditActivity.createCameraTempFile());
        activity.startActivityForResult(cameraIntent, 2001);
    }

    public static void callGalleryApp(Activity activity) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(pickIntent, 2003);
    }
}
