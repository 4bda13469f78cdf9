/*
 * Pairs an overlay bitmap with the matrix that places and scales it on the view; the view changes
 * only the matrix.
 */
package renletra.textphoto.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * An overlay on the edited photo: its picture and where it stands on the view.
 */
public class DraggableBitmap {
    public final Bitmap bitmap;
    public final Matrix matrix = new Matrix();

    public DraggableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
