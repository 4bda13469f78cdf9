/*
 * Runs the app's home screen, where the user picks a photo source, types and stores a caption, and
 * chooses a background. The camera and gallery buttons hand off to MenuActivityHelper, and their
 * results come back through onActivityResult, which opens EditActivity. The caption goes into the
 * "db" preferences under "mydata" and is restored into the text box on the next launch. A row of
 * buttons is built from the "box" asset folder in random order, and each one opens EditActivity
 * with its asset name. gen fills the grid from the external "textme" folder once storage
 * permission is known, and again on every resume.
 */
package renletra.textphoto.activities;

import renletra.textphoto.R;
import renletra.textphoto.activities.helper.MenuActivityHelper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MenuActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used only in onActivityResult's log; the other logs use the "TEST" tag.
     */
    private static final String TAG = "MenuActivity";

    // User option buttons
    ImageButton take_picture_button;
    ImageButton choose_from_sd_button;
    // User typed text
    EditText mytxt;

    // Settings
    SharedPreferences.Editor editor;

    // Buttons save or show image, and Text to show on save
    String mymes;
    Button savenow;
    Button shownow;

    // Permissions
    private static final int REQUEST_CODE = 17;
    /**
     * Both permissions are asked for in one request, but onRequestPermissionsResult decides only
     * on the first result, the write permission.
     */
    String[] permissions= {Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.READ_EXTERNAL_STORAGE};

    String baseDir;
    // Number of files in the saved images folder
    int count=0;
    // Preferences
    SharedPreferences preferences;

    // Ad Components
    String ADMOB_AD_UNIT_ID;
    String ADMOB_APP_ID;
    private NativeAd nativeAd;
    private AdView mAdView;
    private AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);


        // Init use selection components, both capture from camera and choose existing from sd
        take_picture_button = findViewById(R.id.take_picture_button);
        choose_from_sd_button = findViewById(R.id.choose_from_sd_button);

        take_picture_button.setOnClickListener(this);
        choose_from_sd_button.setOnClickListener(this);

        // get base directory of app
        baseDir = getApplicationContext().getFilesDir().toString()+"/";
        Log.d("TEST", " BASE DIR >>>>"+baseDir);


        mytxt = findViewById(R.id.mytxt);
        savenow = findViewById(R.id.savenow);
        shownow = findViewById(R.id.shownow);

        // keep the soft keyboard hidden
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // ########### setting #############
        SharedPreferences settings = getApplicationContext().getSharedPreferences("db", MODE_PRIVATE);
        // The "" default means nothing has been saved yet, and the check before setText relies on
        // that.
        String mydata = settings.getString("mydata", "");
        editor = settings.edit();
        // Runs on every onCreate, so any font path stored under "savefont" by an earlier screen is
        // cleared each time this activity is created.
        editor.putString("savefont", "");// save font path
        editor.apply();

        // Save text button listener
        savenow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              mymes = mytxt.getText().toString();

              // Only the exact empty string is rejected: a caption of two spaces is not equal to
              // "" and is saved.
              if(!mymes.equals("")){
                  editor.putString("mydata", mymes);
                  editor.apply();
                  Toast.makeText(MenuActivity.this, R.string.saved, Toast.LENGTH_LONG).show();
              }else{
                  Toast.makeText(MenuActivity.this, R.string.pimfirst, Toast.LENGTH_LONG).show();
              }
            }
        });

        // Show image button listener
        shownow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(MenuActivity.this, ShowImage.class);
                startActivity(i);
            }
        });

        // Load text stored in setting to text box
        if(!mydata.equals("")){
            mytxt.setText(mydata);
        }

        // Init ad
        ADMOB_APP_ID = getString(R.string.adsmob_appid);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // ########### check premission #################
        //check premission
        OneSignal.startInit(this).init();
        // Below API 23 the permissions are granted at install time, so gen runs at once. From
        // Marshmallow on, gen runs here only if write access is already held; otherwise it waits
        // for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //request for premission
            if(ActivityCompat.checkSelfPermission(MenuActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                Log.d("TEST",">>>> CHECK PREMISSION NEED >>>>>");
                ActivityCompat.requestPermissions(MenuActivity.this, permissions, REQUEST_CODE);
            }else{
                Log.d("TEST",">>>> CHECK PREMISSION OK >>>>>");
                gen();
            }
        }else{
            Log.d("TEST",">>>> CHECK OLD VERSION>>>>>");
            gen();
        }
        // ########### end check premission ##############

        LinearLayout mainhis = findViewById(R.id.bgshow);
        // A row built at runtime that gets one button per background asset and is attached to the
        // bgshow container only after every button has loaded.
        LinearLayout layout = new LinearLayout(this);//Here creating new layout called 'layout'
        layout.setOrientation(LinearLayout.HORIZONTAL);//SETTING ORIENTATION ATTRIBUTE
        layout.setBackgroundColor(Color.WHITE);
        layout.setLayoutParams(new DrawerLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));//SETTING LAYOUT PARAMS
        try {
            List<String> bglist=getImage(this);
            int maxarr=bglist.size();
            // The list from Arrays.asList is fixed-size but its elements can be set, so shuffle,
            // which only swaps elements, works on it.
            Collections.shuffle(bglist);
            Log.d("TEST", ">>>>> max="+maxarr);
            for(int i = 0; i<maxarr; i++){
                String temp=bglist.get(i);
                Button button = new Button(this);
                button.setText("");
                button.setTextSize(14);
                // The tag carries the asset file name, so the shared click listener can tell which
                // background was tapped.
                button.setTag(temp);
                // get input stream
                InputStream ims = getAssets().open("box/"+temp);
                // load image as Drawable
                Drawable d = Drawable.createFromStream(ims, null);
                // Closed right after decoding, because the Drawable holds its own decoded image
                // and no longer reads the stream.
                ims.close();
                // set image as button background
                button.setBackground(d);
                // Width is in pixels, so the button's physical size changes with screen density.
                button.setWidth(50);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Button b = (Button) v;
                        Intent intentall = new Intent(getApplicationContext(), EditActivity.class);
                        // Concatenating with "" turns the Object tag into the String extra, which
                        // EditActivity reads under "mybg".
                        intentall.putExtra("mybg", "" + b.getTag());
                        Log.d("TEST", ">>>>> file=" + b.getTag());
                        startActivity(intentall);
                    }
                });


                layout.addView(button);
            }


            mainhis.addView(layout);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private List<String> getImage(Context context) throws IOException {
        // list returns names relative to "box", which is why onCreate adds the "box/" prefix when
        // opening each one. An empty folder gives an empty list, which leaves an empty row.
        String[] files = context.getAssets().list("box");
        return Arrays.asList(files);
    }
    /**
     * Counts only the folder's direct entries, folders included, without recursion. A missing or
     * unreadable folder makes listFiles return null, which gives a count of 0. Each call
     * overwrites count rather than adding to it.
     */
    private void countFiles(String dirPath){
        Log.d("TEST",">>>>> getFIle start");
        File f = new File(dirPath); // Read all files in folder
        File[] sortedByDate = f.listFiles();
        count= sortedByDate != null ? sortedByDate.length : 0;
        Log.d("TEST",">>>>> getFIle end");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_picture_button:
                MenuActivityHelper.clearCameraTempFile();
                MenuActivityHelper.callCameraApp(this);
                break;
            case R.id.choose_from_sd_button:
                MenuActivityHelper.clearCameraTempFile();
                MenuActivityHelper.callGalleryApp(this);
                break;
            default:
                break;
        }
    }

    /**
     * The adapter is set only when the folder has at least one entry; otherwise the grid keeps
     * whatever adapter it already had. Because onCreate and onResume both call this, a first start
     * with permission builds the adapter twice.
     */
    public void gen(){
        // show img
        String dir = Environment.getExternalStorageDirectory() +"/textme";
        countFiles(dir);
        // Gen some images
        if (count>0){
            Log.d("TEST",">>>>> Gridview start");
            GridView gridview = findViewById(R.id.gridview);
            imgAdapter gridAdapter = new imgAdapter(this);
            gridview.setAdapter(gridAdapter);
            //#### end show image
        }
    }

    /**
     * Returns the DATA column of the first row the query returns, or null when the query
     * returns no cursor.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        // Throws IllegalArgumentException if the provider's result has no DATA column.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode){
            case REQUEST_CODE:
                // An empty grantResults array, which Android sends when the request is
                // interrupted, falls through to the toast.
                if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    gen();
                }else{
                    Toast.makeText(getApplicationContext(), R.string.allowirst, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case 2001:
                // Any result other than cancelled goes ahead. The image is taken from the helper's
                // temp file URI, not from the returned intent, which camera apps often leave
                // empty.
                if(resultCode != RESULT_CANCELED) {
                    try {
                        // Try to create intent with image for result
                        Uri cameraTempUri = MenuActivityHelper.getCameraTempFile(this);
                        if (cameraTempUri == null){
                            // Sending a null URI to the catch makes it share one log line with any
                            // exception the helper throws.
                            throw new Exception();
                        }

                        Intent editIntent = new Intent(this, EditActivity.class);
                        editIntent.setData(cameraTempUri);
                        startActivity(editIntent);
                        // Passing 0 for both animations makes the switch to the editor appear
                        // without a transition.
                        overridePendingTransition(0, 0);
                    } catch (Exception e) {
                        Log.v(TAG, "Can't create file to take picture!");
                    }
                }
                break;
            case 2003:
                // No resultCode check is made here. A cancelled pick usually returns null data, so
                // nothing starts.
                if(data != null) {
                    // Get URI of file that user choose
                    Uri fileURI = data.getData();
                    // If file chosen start Edit activity with file URI
                    if(fileURI != null){
                        // The returned intent is reused with its class switched, so EditActivity
                        // receives the chosen URI along with any extras and flags the picker
                        // added.
                        data.setClass(this, EditActivity.class);
                        startActivity(data);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the grid each time the screen returns, so images saved elsewhere show up when
        // the user comes back.
        gen();
    }
}
