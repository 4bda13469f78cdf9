/*
 * Loads a picture into the edit screen's image view, scaled to fit the screen, and keeps that
 * bitmap in mOriginal as the base for rotation. Colour effects never touch mOriginal: each one
 * sets a single colour filter on the view, replacing the last. The text popup shows the saved text
 * and font, then hands the text, a font index and a size to its listener. addTextToBitmap takes
 * those same three values, renders the text into its own bitmap, adds that as a centred overlay
 * and saves the font. Settings live in the "db" preferences.
 */
package renletra.textphoto.activities.helper;

import renletra.textphoto.R;
import renletra.textphoto.activities.EditActivity;
import renletra.textphoto.model.DraggableBitmap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The edit screen's work on its photo: loading and showing it, effects, rotation and fit, and
 * the text popup that turns text into an overlay.
 */
public class EditActivityHelper {
    private static final String TAG = "EditActivityHelper";
    /**
     * The smallest size the popup can return; the size bar's progress is added to it.
     */
    private static final int MIN_FONT_SIZE = 10;

    private final EditActivity mActivity;
    /**
     * An index into this array is how a font is passed between the popup and addTextToBitmap.
     */
    private final String[] mFonts;
    private final SharedPreferences mSettings;
    /** The picture as loaded (or rotated), before any effect. */
    private Bitmap mOriginal;

    public interface popupTextEditListener {
        void onOkClick(String text, int fonttype, int fontsize);

        void onCancelClick();
    }

    public interface effectListener {
        void onOkClick(String text, int fonttype, int fontsize);

        void onCancelClick();
    }

    public EditActivityHelper(EditActivity activity, AssetManager assets) throws IOException {
        mActivity = activity;
        mFonts = assets.list("fonts");
        mSettings = activity.getApplicationContext().getSharedPreferences("db", Context.MODE_PRIVATE);
        // Text starts red until the edit screen sets another colour.
        activity.setCurrentTextColor(Color.RED);
    }

    public void displayPreviewImage(Uri uri, EditActivity activity) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            DisplayMetrics screen = activity.getResources().getDisplayMetrics();
            // Integer ratios of picture to screen, the smaller taken, and at least 1. A 2200 by
            // 1500 picture on a 1080 by 1920 screen gives 2 and 0, so the sample size is 1. A 4320
            // by 7680 picture gives 4 and 4, so the sample size is 4.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth / screen.widthPixels,
                    options.outHeight / screen.heightPixels));
            options.inJustDecodeBounds = false;
            // The second pass decodes the pixels at that sample size, and displayPreviewImage2
            // then shrinks whatever is still larger than the screen.
            displayPreviewImage2(decode(uri, options), activity);
        } catch (IOException e) {
            Log.v(TAG, "Can't load picture " + uri);
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // Each call opens a new stream, because the size pass has used up the first one;
        // try-with-resources closes it either way.
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public void displayPreviewImage2(Bitmap bitmap, EditActivity activity) {
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // The scale that fits both sides on screen: a 2000 by 1000 bitmap on a 1000 by 2000 screen
        // gives min(0.5, 2) = 0.5, so it becomes 1000 by 500.
        float scale = Math.min((float) screen.widthPixels / bitmap.getWidth(),
                (float) screen.heightPixels / bitmap.getHeight());
        // Only a bitmap larger than the screen is scaled; a smaller one is never enlarged.
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        show(bitmap, activity);
    }

    private void show(Bitmap bitmap, EditActivity activity) {
        mOriginal = bitmap;
        activity.getImageView().setImageBitmap(bitmap);
    }

    private void effect(ColorMatrix matrix, EditActivity activity) {
        // The filter replaces any earlier one, so effects do not add up; the view shows just this
        // matrix applied to the unchanged bitmap.
        activity.getImageView().setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** Black and white when bw is true, else the picture as it is. */
    public void bwnow(boolean bw, EditActivity activity) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(bw ? 0 : 1);
        effect(matrix, activity);
    }

    public void huenow(boolean forward, EditActivity activity) {
        ColorMatrix matrix = new ColorMatrix();
        // Axis 0 turns the hues about the red axis, by 60 degrees either way.
        matrix.setRotate(0, forward ? 60 : -60);
        effect(matrix, activity);
    }

    /** Each colour channel times scale, plus shift; alpha stays. */
    private static ColorMatrix scaleAndShift(float scale, float shift) {
        return new ColorMatrix(new float[]{
                scale, 0, 0, 0, shift, 0, scale, 0, 0, shift, 0, 0, scale, 0, shift, 0, 0, 0, 1, 0});
    }

    public void connow(boolean more, EditActivity activity) {
        float c = more ? 1.5f : 0.6f;
        // The shift 128 times (1 - c) keeps mid grey in place: 128 × 1.5 − 64 = 128 and 128 × 0.6
        // + 51.2 = 128. Other values spread away from 128 or move toward it.
        effect(scaleAndShift(c, 128 * (1 - c)), activity);
    }

    public void brinow(boolean brighter, EditActivity activity) {
        effect(scaleAndShift(1, brighter ? 50 : -50), activity);
    }

    public void rotate(Uri uri, int degrees, EditActivity activity) {
        // With no picture yet, it first loads the one at uri; if that fails, mOriginal stays null
        // and nothing turns.
        if (mOriginal == null && uri != null) {
            displayPreviewImage(uri, activity);
        }
        if (mOriginal == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The turned bitmap replaces mOriginal, so turns add up: two 90-degree calls give 180.
        show(Bitmap.createBitmap(mOriginal, 0, 0, mOriginal.getWidth(), mOriginal.getHeight(), matrix, true), activity);
    }

    /** n runs 1 to 7: the scale types after MATRIX. */
    public void fix(Uri uri, int n, EditActivity activity) {
        activity.getImageView().setScaleType(ImageView.ScaleType.values()[n]);
    }

    public void popupTextEdit(final popupTextEditListener listener) {
        View view = View.inflate(mActivity, R.layout.popup_text, null);
        final EditText text = view.findViewById(R.id.popup_text);
        final Spinner font = view.findViewById(R.id.popup_font);
        final SeekBar size = view.findViewById(R.id.popup_size);
        text.setText(mSettings.getString("mydata", ""));
        font.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, mFonts));
        // The font is saved as "fonts/<name>", so the prefix is cut before looking up the index. A
        // font not in the list gives -1, which selects the first font.
        int saved = Arrays.asList(mFonts).indexOf(mSettings.getString("savefont", "").replace("fonts/", ""));
        font.setSelection(Math.max(saved, 0));
        // OK passes the text, the font's index into mFonts and a size of progress plus 10, so
        // progress 0 gives size 10. Cancel only tells the listener.
        new AlertDialog.Builder(mActivity)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onOkClick(
                        text.getText().toString(), font.getSelectedItemPosition(), size.getProgress() + MIN_FONT_SIZE))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onCancelClick())
                .show();
    }

    public void addTextToBitmap(String text, int fonttype, int fontsize, AssetManager assets) {
        // fonttype must be a valid index into mFonts, as the popup returns.
        String fontPath = "fonts/" + mFonts[fonttype];
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.createFromAsset(assets, fontPath));
        paint.setTextSize(fontsize);
        paint.setColor(mActivity.getCurrentTextColor());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The bitmap is exactly as wide as the text; empty text measures 0 and still gets width 1.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // ascent is negative, so drawing the baseline at -ascent puts the top of the line at row 0
        // of a bitmap that is descent minus ascent tall.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        mActivity.getImageView().addOverlayBitmap(new DraggableBitmap(bitmap), 1.0f);
        // The font path is saved so that the next popup opens with this font selected.
        mSettings.edit().putString("savefont", fontPath).apply();
    }

    /** Clears the active overlay's mark, so the saved picture holds none. */
    public void saveCurrentBitmap() {
        mActivity.getImageView().deactivate();
    }
}
