/*
 * Lists the saved pictures once, at construction, and serves them by position: getItem gives the
 * file and getView a thumbnail. Pictures saved later appear only in a new adapter.
 */
package renletra.textphoto.activities;

import renletra.textphoto.common.SaveToStorageUtil;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Grid cells for the pictures saved in the "textme" folder on external storage, newest first.
 */
public class imgAdapter extends BaseAdapter {
    private static final int CELL_SIZE = 200;
    private final Context mContext;
    private final File[] mFiles;

    public imgAdapter(Context context) {
        mContext = context;
        // Only regular files count. listFiles gives null when the folder is missing or can't be
        // read, which here means an empty grid.
        File[] files = SaveToStorageUtil.picturesDir().listFiles(File::isFile);
        mFiles = files != null ? files : new File[0];
        // Newest first by last-modified time; positions depend on this order, and ShowNow relies
        // on the same order.
        Arrays.sort(mFiles, Comparator.comparingLong(File::lastModified).reversed());
    }

    @Override
    public int getCount() {
        return mFiles.length;
    }

    @Override
    public File getItem(int position) {
        return mFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView from the grid is reused; anything else gets a new one.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        imageView.setLayoutParams(new GridView.LayoutParams(CELL_SIZE, CELL_SIZE));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String path = mFiles[position].getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size is the shorter side divided by the cell size. A 1200 by 800 picture
        // gives 4 and is read at about 300 by 200. Sides under 200 give 0, so the picture is read
        // at full size.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / CELL_SIZE);
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        return imageView;
    }
}
