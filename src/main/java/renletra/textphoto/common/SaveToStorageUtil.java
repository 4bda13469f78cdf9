/*
 * Writes each bitmap as a new JPEG in the folder that picturesDir names, which the grids list. The
 * folder is created on the first save.
 */
package renletra.textphoto.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes pictures into the "textme" folder on external storage, where the picture grids read.
 */
public class SaveToStorageUtil {
    private static final String TAG = "SaveToStorageUtil";

    /** The folder of saved pictures. */
    public static File picturesDir() {
        return new File(Environment.getExternalStorageDirectory() + "/textme");
    }

    /**
     * Returns the absolute path of the new JPEG file.
     */
    public static String save(Bitmap bitmap, Context context) {
        File dir = picturesDir();
        dir.mkdirs();
        // The current time in milliseconds keeps names apart and orders them by save time.
        File file = new File(dir, "textme_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 100 is the highest JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.v(TAG, "Can't save picture " + file);
        }
        return file.getAbsolutePath();
    }
}
