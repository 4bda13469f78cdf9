/*
 * Keeps a context so that scanImage can pass one file path at a time to the media scanner, marked
 * as JPEG, with no callback.
 */
package renletra.textphoto.common;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the platform's media scanner of a saved picture, so the gallery lists it.
 */
public class ImageScannerAdapter {
    private final Context mContext;

    public ImageScannerAdapter(Context context) {
        mContext = context;
    }

    public void scanImage(String path) {
        MediaScannerConnection.scanFile(mContext, new String[]{path}, new String[]{"image/jpeg"}, null);
    }
}
