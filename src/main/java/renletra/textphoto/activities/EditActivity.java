/*
 * Runs the photo editing screen: a base image comes from the incoming intent, the gallery, the
 * camera or a bundled asset and is shown through EditActivityHelper, while text, stamps and picked
 * photos are layered on the DraggableImageView. Every button goes through onClick, which either
 * edits in place or starts another activity whose answer returns through onActivityResult under
 * request codes 2001, 2002, 2003 or 2006. Saving flattens the layout into a bitmap, writes it to
 * storage and runs a media scan; saving and sharing then lead to ShowNow or a share chooser, with
 * an interstitial shown when one has loaded. The last added text is kept in the "db" shared
 * preferences.
 */
package renletra.textphoto.activities;

import renletra.textphoto.R;
import renletra.textphoto.activities.helper.EditActivityHelper;
import renletra.textphoto.common.ImageScannerAdapter;
import renletra.textphoto.common.SaveToStorageUtil;
import renletra.textphoto.custom.DraggableImageView;
import renletra.textphoto.model.DraggableBitmap;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Serves as the click listener for all thirteen buttons bound in onCreate.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "EditActivity";
    ImageView bpic;
    ImageButton bw;
    String[] colarr;
    Context cp;
    SharedPreferences.Editor editor;
    String fromapp;
    private InterstitialAd interstitial;
    ImageButton kob;
    EditActivityHelper mActivityHelper;
    private AdView mAdView;
    ImageButton mButtonAdd;
    ImageButton mButtonAdd2;
    ImageButton mButtonAddText;
    ImageButton mButtonGallery;
    ImageButton mButtonCamera;
    ImageButton mButtonRotate;
    ImageButton mButtonFit;
    ImageButton mButtonDelete;
    ImageButton mButtonSave;
    ImageButton mButtonShare;
    /**
     * Set from the "color" extra returned under result code -2; the text popup opens right after.
     */
    private int mCurrentTextColor;
    private DraggableImageView mImageView;
    /**
     * Holds the latest snapshot made by saveImage; rotate() reads it and replaces it.
     */
    private Bitmap mRawBitmap;
    private MediaPlayer mpButtonClick;
    String mymes;
    AssetManager mymgr;
    ImageButton mypic;
    Uri mysavepic;
    SharedPreferences preferences;
    /**
     * Path returned by SaveToStorageUtil on the latest save; it is scanned, shared and passed to
     * ShowNow as "lastpic".
     */
    private String savedImagePath;
    /**
     * Uri of the current base image; the rotate and fit buttons pass it to the helper, and each
     * new source overwrites it.
     */
    Uri selectedImageUri;
    /**
     * Set true by the interstitial listener once an ad loads, and cleared on load failure and on
     * every onResume; saveButtonClicked chooses its path by it.
     */
    protected boolean AdLoaded = false;
    /**
     * Counts every click; only displayInterstitial resets it.
     */
    private int adsCounter = 0;
    /**
     * Frame index from 0 to 10 for the kob button, where 0 means no frame.
     */
    int selkob = 0;
    /**
     * Set by the share button so that the next onResume, after the chooser returns, tries to show
     * an interstitial.
     */
    Boolean sharecap = false;
    /**
     * Starts at 0 but takes values 1 to 7 once the fit button has been used.
     */
    int fitIndex = 0;
    Boolean bwok = false;
    /**
     * fc picks the next effect step, 1 to 5, while bwok flips on every effect click and is passed
     * to steps 2 to 4.
     */
    int fc = 1;
    /**
     * Ignores empty text; otherwise draws the text through the helper and stores it under
     * "mydata", so a later onCreate reads it back into mymes.
     */
    EditActivityHelper.popupTextEditListener addtextListener = new EditActivityHelper.popupTextEditListener() {
        @Override
        public void onOkClick(String addText, int fonttype, int fontsize) {
            if (addText.length() == 0) {
                return;
            }
            EditActivity.this.mActivityHelper.addTextToBitmap(addText, fonttype, fontsize, mymgr);
            EditActivity.this.editor.putString("mydata", addText);
            EditActivity.this.editor.apply();
            Toast.makeText(EditActivity.this, R.string.zoomme, Toast.LENGTH_LONG).show();
            EditActivity.this.playsound(R.raw.win);
        }

        @Override
        public void onCancelClick() {
        }
    };
    EditActivityHelper.effectListener myefftectListener = new EditActivityHelper.effectListener() {
        @Override
        public void onOkClick(String addText, int fonttype, int fontsize) {
            if (addText.length() == 0) {
            }
        }

        @Override
        public void onCancelClick() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        Log.d("TEST", ">>> EDIT READY ");
        this.mymgr = getAssets();
        // Sets up the ads SDK and loads the banner before any image work.
        MobileAds.initialize(this, getString(R.string.adsmob_appid));
        this.mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.mAdView.loadAd(adRequest);
        // The "db" preferences hold the last added text; the editor is kept so addtextListener can
        // write to it.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("db", MODE_PRIVATE);
        this.mymes = settings.getString("mydata", "");
        this.editor = settings.edit();
        try {
            this.mActivityHelper = new EditActivityHelper(this, this.mymgr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.bpic = findViewById(R.id.bpic);
        this.mImageView = findViewById(R.id.edit_imageview);
        this.bw = findViewById(R.id.btn_bw);
        this.kob = findViewById(R.id.kob);
        this.mButtonAdd = findViewById(R.id.btn_add);
        this.mButtonAdd2 = findViewById(R.id.btn_add2);
        this.mButtonDelete = findViewById(R.id.btn_delete);
        this.mButtonAddText = findViewById(R.id.btn_download);
        this.mButtonGallery = findViewById(R.id.btn_back);
        this.mButtonCamera = findViewById(R.id.btn_back2);
        this.mButtonRotate = findViewById(R.id.btn_back3);
        this.mButtonFit = findViewById(R.id.btn_back4);
        this.mButtonShare = findViewById(R.id.btn_share);
        this.mButtonSave = findViewById(R.id.btn_save);
        this.mypic = findViewById(R.id.btn_mypic);
        this.mypic.setOnClickListener(this);
        this.bw.setOnClickListener(this);
        this.kob.setOnClickListener(this);
        this.mButtonAdd.setOnClickListener(this);
        this.mButtonAdd2.setOnClickListener(this);
        this.mButtonDelete.setOnClickListener(this);
        this.mButtonAddText.setOnClickListener(this);
        this.mButtonGallery.setOnClickListener(this);
        this.mButtonCamera.setOnClickListener(this);
        this.mButtonRotate.setOnClickListener(this);
        this.mButtonFit.setOnClickListener(this);
        this.mButtonShare.setOnClickListener(this);
        this.mButtonSave.setOnClickListener(this);
        // Three sources are checked in order: intent data, the "temppath" file extra and the
        // "mybg" asset extra. A later one replaces the selectedImageUri and preview set by an
        // earlier one.
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            Log.d("TEST", ">>> GET FILE ");
            this.selectedImageUri = intent.getData();
            this.mActivityHelper.displayPreviewImage(this.selectedImageUri, this);
            Log.d("TEST", ">>> EDIT FILE=" + this.selectedImageUri.getPath());
        }
        if (intent.hasExtra("temppath")) {
            String temp = intent.getStringExtra("temppath");
            Log.d("TEST", ">>> TEMP PATH " + temp);
            if (temp != null) {
                this.fromapp = intent.getStringExtra("app");
                this.selectedImageUri = Uri.fromFile(new File(temp));
                this.mActivityHelper.displayPreviewImage(this.selectedImageUri, this);
            }
        }
        if (intent.hasExtra("mybg")) {
            String temp2 = intent.getStringExtra("mybg");
            if (temp2 != null) {
                try {
                    // The Uri only records where the asset lies; the bitmap itself is read through
                    // AssetManager from box/ and shown with displayPreviewImage2.
                    this.selectedImageUri = Uri.fromFile(new File("///android_asset/box/" + temp2));
                    Log.d("TEST", ">>> TEMP PATH " + this.selectedImageUri.toString());
                    InputStream ims = getAssets().open("box/" + temp2);
                    Drawable d = Drawable.createFromStream(ims, null);
                    ims.close();
                    Bitmap mymybit2 = ((BitmapDrawable) d).getBitmap();
                    this.mActivityHelper.displayPreviewImage2(mymybit2, this);
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Starts loading the interstitial early so it may be ready by the time the user saves or
        // shares.
        loadAds();
    }

    /**
     * Returns null when the asset cannot be opened or BitmapFactory cannot decode it.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try {
            InputStream istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        // Every click adds to adsCounter and plays the click sound before it is dispatched.
        this.adsCounter++;
        playsound(R.raw.click);
        switch (view.getId()) {
            case R.id.btn_save:
                saveButtonClicked();
                return;
            case R.id.btn_share:
                this.sharecap = true;
                sharedButtonClicked();
                return;
            case R.id.btn_delete:
                getImageView().deleteActiveBitmap();
                getImageView().invalidate();
                return;
            case R.id.btn_bw:
                // Cycle through the image effects one step per click
                switch (this.fc) {
                    case 1:
                        this.mActivityHelper.bwnow(true, this);
                        break;
                    case 2:
                        this.mActivityHelper.huenow(this.bwok.booleanValue(), this);
                        break;
                    case 3:
                        this.mActivityHelper.connow(this.bwok.booleanValue(), this);
                        break;
                    case 4:
                        this.mActivityHelper.brinow(this.bwok.booleanValue(), this);
                        break;
                    case 5:
                        this.mActivityHelper.bwnow(false, this);
                        break;
                }
                this.fc++;
                if (this.fc > 5) {
                    this.fc = 1;
                }
                // fc repeats every 5 clicks and bwok every 2, so the flag given to steps 2 to 4
                // alternates between cycles: the first cycle passes true, false, true to hue,
                // contrast and brightness, and the second passes false, true, false.
                if (this.bwok.booleanValue()) {
                    this.bwok = false;
                } else {
                    this.bwok = true;
                }
                return;
            case R.id.kob:
                // Counts 1 to 10, then 11 wraps to 0, which clears the frame.
                this.selkob++;
                if (this.selkob > 10) {
                    this.selkob = 0;
                }
                if (this.selkob == 0) {
                    this.bpic.setBackgroundResource(0);
                    return;
                }
                Context c = this.bpic.getContext();
                // Frames are looked up by name, myframe1 to myframe10; getIdentifier returns 0 for
                // a missing name, which clears the background just like the 0 case.
                int fid = c.getResources().getIdentifier("myframe" + this.selkob, "drawable", c.getPackageName());
                this.bpic.setBackgroundResource(fid);
                return;
            case R.id.btn_mypic:
                Intent intent = new Intent(this, ShowImage.class);
                startActivity(intent);
                return;
            case R.id.btn_download:
                this.mActivityHelper.popupTextEdit(this.addtextListener);
                return;
            case R.id.btn_back:
                // The picked image comes back under request 2003 and replaces the base image.
                clearCameraTempFile();
                startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "เลือกรูป"), 2003);
                return;
            case R.id.btn_back2:
                // The old temp file is removed and a new empty one is created and given to the
                // camera as EXTRA_OUTPUT; request 2001 reads it back.
                clearCameraTempFile();
                Uri imageFileUri = createCameraTempFile();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                startActivityForResult(cameraIntent, 2001);
                return;
            case R.id.btn_back3:
                // Turns the base image 180 degrees through the helper, unlike rotate() below,
                // which turns the saved snapshot 90 degrees.
                this.mActivityHelper.rotate(this.selectedImageUri, 180, this);
                return;
            case R.id.btn_back4:
                // Gives 1, 2, up to 7, then 1 again; the first click yields 1 because the field
                // starts at 0.
                this.fitIndex++;
                if (this.fitIndex > 7) {
                    this.fitIndex = 1;
                }
                this.mActivityHelper.fix(this.selectedImageUri, this.fitIndex, this);
                return;
            case R.id.btn_add:
                // The stamp chooser answers under request 2002 with one of the result codes
                // handled there.
                Intent stampIntent = new Intent(this, StampChooseActivity.class);
                startActivityForResult(stampIntent, 2002);
                return;
            case R.id.btn_add2:
                // Adds the picked photo as a movable overlay under request 2006 rather than as the
                // base image.
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(i, getString(R.string.choose_from_sd)), 2006);
                return;
            default:
                return;
        }
    }

    /**
     * Uses the package's launch intent only to check that the package is installed. If it is, the
     * current picture is saved and sent with ACTION_SEND to a fixed class name.
     */
    public void goapp(String app) {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(app);
        if (launchIntent != null) {
            try {
                saveImage(0);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setClassName("renletra.textonphoto.myphoto", "renletra.textonphoto.myphoto.MainActivity");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, this.mysavepic);
                startActivity(sharingIntent);
            } catch (Exception e) {
                Log.e("In Exception", "Comes here");
            }
        } else {
            // Opens the store listing for the package when it has no launch intent.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app));
            startActivity(intent);
        }
    }

    /**
     * Works on the fixed path tmp_file.jpg in the external storage root, the same file used by
     * createCameraTempFile and getCameraTempFile; failures are only logged.
     */
    public static void clearCameraTempFile() {
        try {
            File tempImg = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp_file.jpg");
            if (tempImg.exists()) {
                tempImg.delete();
            }
        } catch (Exception e) {
            Log.v(TAG, "can not delete temp file");
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no file exists, which request 2001 treats as failure.
     */
    public static Uri getCameraTempFile() {
        File tempImg = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp_file.jpg");
        return tempImg.exists() ? Uri.fromFile(tempImg) : null;
    }

    /**
     * createNewFile leaves an existing file in place; on any exception Uri.EMPTY is returned
     * instead of null.
     */
    public static Uri createCameraTempFile() {
        try {
            File tempImg = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp_file.jpg");
            tempImg.createNewFile();
            return Uri.fromFile(tempImg);
        } catch (Exception e) {
            Log.v(TAG, "Can't create file to take picture!");
            return Uri.EMPTY;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2001:
                // A cancelled camera keeps the current image; otherwise the photo written into the
                // temp file is shown.
                if (resultCode != RESULT_CANCELED) {
                    try {
                        Uri cameraTempUri = getCameraTempFile();
                        if (cameraTempUri == null) {
                            throw new Exception();
                        }
                        this.mActivityHelper.displayPreviewImage(cameraTempUri, this);
                        overridePendingTransition(0, 0);
                        return;
                    } catch (Exception e) {
                        Log.v(TAG, "Can't create file to take picture!");
                        return;
                    }
                }
                return;
            case 2002:
                try {
                    // Negative custom result codes select the branch, and each branch reads its
                    // payload from extras under "data" or "color".
                    if (resultCode == -3) {
                        Bitmap mbit2 = (Bitmap) data.getExtras().get("data");
                        DraggableBitmap stamp = new DraggableBitmap(mbit2);
                        getImageView().addOverlayBitmap(stamp, 1.0f);
                        getImageView().invalidate();
                    } else if (resultCode == -4) {
                        Bitmap mbit3 = (Bitmap) data.getExtras().get("data");
                        // The bitmap is inserted into MediaStore to get a content Uri, which
                        // becomes the base image Uri.
                        this.selectedImageUri = getImageUri(this, mbit3);
                        this.bpic.setImageURI(this.selectedImageUri);
                    } else if (resultCode == -5) {
                        Bitmap mbit4 = (Bitmap) data.getExtras().get("data");
                        this.selectedImageUri = getImageUri(this, mbit4);
                        this.mActivityHelper.displayPreviewImage(this.selectedImageUri, this);
                    } else if (resultCode == -2) {
                        int currentTextColor = (Integer) data.getExtras().get("color");
                        setCurrentTextColor(currentTextColor);
                        this.mActivityHelper.popupTextEdit(this.addtextListener);
                    }
                    // A missing extras bundle or a payload of the wrong type throws, and the error
                    // is caught and logged below.
                    return;
                } catch (Exception e2) {
                    Log.v(TAG, "get extras error");
                    e2.printStackTrace();
                    return;
                }
            case 2003:
                // Leaving the picker without a choice gives null data and changes nothing.
                if (data != null && data.getData() != null) {
                    this.selectedImageUri = data.getData();
                    this.mActivityHelper.displayPreviewImage(data.getData(), this);
                    return;
                }
                return;
            case 2006:
                if (data != null && data.getData() != null) {
                    try {
                        this.selectedImageUri = data.getData();
                        Bitmap mbit5 = MediaStore.Images.Media.getBitmap(getContentResolver(), this.selectedImageUri);
                        int currentBitmapWidth = mbit5.getWidth();
                        int currentBitmapHeight = mbit5.getHeight();
                        // Scale the picked photo to a width of 400, keeping its aspect ratio
                        int newhigth = currentBitmapHeight * 400 / currentBitmapWidth;
                        // For a 1600x1200 photo the height is 1200*400/1600 = 300; multiplying
                        // before the integer division keeps the loss under one pixel. A zero width
                        // throws ArithmeticException, which the catch below logs.
                        Bitmap photoBitmap = Bitmap.createScaledBitmap(mbit5, 400, newhigth, false);
                        DraggableBitmap stamp2 = new DraggableBitmap(photoBitmap);
                        getImageView().addOverlayBitmap(stamp2, 1.0f);
                        getImageView().invalidate();
                    } catch (Exception e3) {
                        Log.v(TAG, "get extras error");
                        e3.printStackTrace();
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Inserts the bitmap into the MediaStore image collection with the title "Title" and parses
     * the returned string, so each call adds a new gallery entry.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String imagePreUrl = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(imagePreUrl);
    }

    public DraggableImageView getImageView() {
        return this.mImageView;
    }

    public Bitmap getRawBitmap() {
        return this.mRawBitmap;
    }

    public void setRawBitmap(Bitmap rawBitmap) {
        this.mRawBitmap = rawBitmap;
    }

    public int getCurrentTextColor() {
        return this.mCurrentTextColor;
    }

    public void setCurrentTextColor(int textColor) {
        this.mCurrentTextColor = textColor;
    }

    private void sharedButtonClicked() {
        saveImage(0);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.savedImagePath)));
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    /**
     * Saves and shows the toast, then reaches ShowNow with the saved path, either directly when no
     * ad has loaded or through the ad listener's onAdClosed after the interstitial.
     */
    private void saveButtonClicked() {
        saveImage(1);
        // getnum() returns 0 to 4, so the background sleep starts on about four of five saves.
        if (getnum() > 0) {
            sleepInBackground();
        }
        Toast.makeText(this, R.string.photo_saved_info, Toast.LENGTH_LONG).show();
        if (this.AdLoaded) {
            displayInterstitial();
            return;
        }
        Intent showIntent = new Intent(this, ShowNow.class);
        showIntent.putExtra("lastpic", this.savedImagePath);
        startActivity(showIntent);
    }

    /**
     * Flattens what the FrameLayout R.id.me currently draws into one bitmap, after the helper's
     * saveCurrentBitmap has run.
     */
    private void saveImage(int m) {
        this.mActivityHelper.saveCurrentBitmap();
        FrameLayout v = findViewById(R.id.me);
        v.setDrawingCacheEnabled(true);
        // Lays the view out at its measured size before building the cache, so the snapshot has
        // that size.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.destroyDrawingCache();
        // The snapshot becomes the raw bitmap, is written through SaveToStorageUtil and is then
        // scanned so the gallery can list the file.
        setRawBitmap(b);
        this.savedImagePath = SaveToStorageUtil.save(b, this);
        ImageScannerAdapter adapter = new ImageScannerAdapter(this);
        adapter.scanImage(this.savedImagePath);
        this.mysavepic = Uri.parse(this.savedImagePath);
    }

    /**
     * nextInt(5) + 0 yields 0 to 4 inclusive; callers test for a result above 0.
     */
    public int getnum() {
        Random r = new Random();
        int Low = 0;
        int High = 5;
        return r.nextInt(High - Low) + Low;
    }

    /**
     * The listener keeps AdLoaded in step with the load result and opens ShowNow with the last
     * saved path when the ad is dismissed; the ad is requested once per onCreate.
     */
    private void loadAds() {
        this.interstitial = new InterstitialAd(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.interstitial.setAdUnitId(getResources().getString(R.string.admob_interstitial));
        this.interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                EditActivity.this.AdLoaded = true;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent showIntent = new Intent(EditActivity.this.getApplicationContext(), ShowNow.class);
                showIntent.putExtra("lastpic", EditActivity.this.savedImagePath);
                EditActivity.this.startActivity(showIntent);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                EditActivity.this.AdLoaded = false;
            }
        });
        this.interstitial.loadAd(adRequest);
    }

    /**
     * Shows the ad only if it has loaded, and resets adsCounter when it does.
     */
    public void displayInterstitial() {
        if (this.interstitial.isLoaded()) {
            this.adsCounter = 0;
            this.interstitial.show();
        }
    }

    /**
     * Needs a raw bitmap, which exists only after saveImage, and replaces it with a copy turned 90
     * degrees clockwise.
     */
    public void rotate() {
        Matrix matrix = new Matrix();
        matrix.postRotate(90.0f);
        Bitmap nbitmap = getRawBitmap();
        Bitmap nbitmap2 = Bitmap.createBitmap(nbitmap, 0, 0, nbitmap.getWidth(), nbitmap.getHeight(), matrix, true);
        setRawBitmap(nbitmap2);
    }

    /**
     * Sleeps for 1.5 seconds on an AsyncTask worker thread; onPostExecute does nothing, and the
     * caller returns at once without waiting.
     */
    public void sleepInBackground() {
        try {
            new AsyncTask<String, String, String>() {
                private boolean exceptionFound;

                @Override
                protected void onPreExecute() {
                    this.exceptionFound = false;
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        Thread.sleep(1500L);
                        return null;
                    } catch (Exception e) {
                        this.exceptionFound = true;
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                }
            }.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops and releases the previous player before creating a new one, so at most one sound
     * player is held.
     */
    public void playsound(int sound) {
        if (this.mpButtonClick != null) {
            this.mpButtonClick.stop();
            this.mpButtonClick.release();
        }
        this.mpButtonClick = MediaPlayer.create(getApplicationContext(), sound);
        this.mpButtonClick.start();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * AdLoaded is cleared on every resume and set again only by onAdLoaded. After a return from
     * the share chooser, sharecap leads to one attempt to show the interstitial.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.AdLoaded = false;
        if (this.sharecap.booleanValue()) {
            this.sharecap = false;
            if (getnum() > 0) {
                sleepInBackground();
            }
            displayInterstitial();
        }
    }

    /**
     * Frees the banner view and the last sound player.
     */
    @Override
    public void onDestroy() {
        if (this.mAdView != null) {
            this.mAdView.destroy();
        }
        if (this.mpButtonClick != null) {
            this.mpButtonClick.release();
        }
        super.onDestroy();
    }
}
