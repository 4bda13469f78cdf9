/*
 * Fills four rows with buttons and ends on the first button tapped. Pictures come from asset
 * folders, one button per file, and colours come from a resource array. Every click goes to
 * choose, which sets its row's result code and finishes, so the caller tells by the code which
 * kind of item came back.
 */
package renletra.textphoto.activities;

import renletra.textphoto.R;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.IOException;

/**
 * Offers stamps (result -3), frame pictures (-4), backgrounds (-5) and text colours (-2) to the
 * edit screen. A picture goes back as extra "data", a colour as extra "color".
 */
public class StampChooseActivity extends Activity {
    private static final String TAG = "StampChooseActivity";
    /**
     * Width and height in pixels of every button, in all four rows.
     */
    private static final int CELL_SIZE = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stamp_choose);
        addPictures(R.id.stamps, "stamp", -3);
        addPictures(R.id.frames, "frame", -4);
        addPictures(R.id.backgrounds, "box", -5);
        LinearLayout colors = findViewById(R.id.colors);
        TypedArray colorArray = getResources().obtainTypedArray(R.array.text_colors);
        for (int i = 0; i < colorArray.length(); i++) {
            // A colour entry that can't be read as a colour becomes 0.
            final int color = colorArray.getColor(i, 0);
            ImageButton button = addButton(colors);
            button.setBackgroundColor(color);
            button.setOnClickListener(v -> choose(-2, new Intent().putExtra("color", color)));
        }
        // The typed array is handed back only after every colour has been copied into its own
        // button.
        colorArray.recycle();
    }

    private void addPictures(int rowId, String folder, final int resultCode) {
        LinearLayout row = findViewById(rowId);
        try {
            // Each file in the folder gives one button, in the order the asset list returns the
            // names.
            for (String name : getAssets().list(folder)) {
                // The bitmap is decoded once here, and the same object is both shown on the button
                // and put into the result.
                final Bitmap bitmap = EditActivity.getBitmapFromAsset(this, folder + "/" + name);
                ImageButton button = addButton(row);
                button.setImageBitmap(bitmap);
                button.setOnClickListener(v -> choose(resultCode, new Intent().putExtra("data", bitmap)));
            }
        } catch (IOException e) {
            // A folder that can't be read leaves its row with no buttons, or with only those made
            // before the failure.
            Log.v(TAG, "Can't read assets of " + folder);
        }
    }

    private ImageButton addButton(LinearLayout row) {
        ImageButton button = new ImageButton(this);
        button.setScaleType(ImageButton.ScaleType.FIT_CENTER);
        row.addView(button, new LinearLayout.LayoutParams(CELL_SIZE, CELL_SIZE));
        return button;
    }

    private void choose(int resultCode, Intent data) {
        // The result is set before finish, so it reaches the caller.
        setResult(resultCode, data);
        finish();
    }
}
