/*
 * Shows the images saved in the external "textme" folder as a grid, and tapping one opens ShowNow
 * with its position. An interstitial ad starts loading as soon as the screen is created. Its
 * listener keeps AdLoaded in step with the ad's state. The bt button reads that flag to decide
 * whether to show the ad or go straight back to MenuActivity. Closing the ad also returns to
 * MenuActivity, so the button always leads back to the menu.
 */
package renletra.textphoto.activities;

import renletra.textphoto.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class ShowImage extends Activity implements View.OnClickListener {
    String ADMOB_AD_UNIT_ID;
    String ADMOB_APP_ID;
    String path;

    SharedPreferences sp1;
    ImageButton share;
    ImageButton close;
    ImageView img;
    Dialog rate1;
    Button bt;
    /**
     * Starts as null, and onClick compares it with Boolean.TRUE.equals, so "not yet known" is
     * treated the same as "not loaded".
     */
    Boolean AdLoaded;
    private InterstitialAd mInterstitial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showimage);

        // Loading is asynchronous, so AdLoaded can still be null when the user first taps bt.
        loadAds();

        ADMOB_APP_ID = getString(R.string.adsmob_appid);
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        bt=findViewById(R.id.bt);
        bt.setOnClickListener(this);
        gen();
    }
    private void loadAds() {
        mInterstitial = new InterstitialAd(this);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitial.setAdUnitId(getResources().getString(R.string.admob_interstitial));
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdLoaded = true;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A shown interstitial can't be shown again, so the flag is cleared and the next
                // one is requested.
                AdLoaded = false;
                // The same built request is reused for every reload, since it is captured by this
                // listener.
                mInterstitial.loadAd(adRequest);
                Intent i = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(i);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdLoaded = false;
            }
        });
        mInterstitial.loadAd(adRequest);
    }

    /**
     * Accumulates across countFiles calls and nested folders; gen only tests whether it is above
     * zero.
     */
    int count=0;
    /**
     * Each entry adds one, and each subfolder also adds its own contents. For example, a folder
     * holding two files and a subfolder with three files counts 2 + 1 + 3 = 6. Entries are first
     * ordered newest-modified first, which does not change the total.
     */
    private void countFiles(String dirPath){
        File f = new File(dirPath); // Read all files in folder
        File[] sortedByDate = f.listFiles();
        // Sorting is skipped when there are zero or one entries, since there is nothing to order.
        if ((sortedByDate!=null)&&(sortedByDate.length>1)){
// Sort according to last modified
            Arrays.sort(sortedByDate,new Comparator<File>() {
                public int compare(File f1, File f2) {
                    // Returns 1 when f1 is older, which places later modification times first.
                    return (f1.lastModified()<f2.lastModified())?1:((f1.lastModified()>f2.lastModified())?-1:0);
                }
            });
        }
        if (sortedByDate!=null){
            for (int i=0;i<sortedByDate.length;i++){
                count++;
                File file = sortedByDate[i];
                if(file.isDirectory()) {
                    countFiles(file.getAbsolutePath());
                }
            }
        }
    }

    public void gen(){
        String dir = Environment.getExternalStorageDirectory() +"/textme";
        countFiles(dir);
// Gen some images
        if (count>0){
            GridView gridview = findViewById(R.id.gridview);
            imgAdapter gridAdapter = new imgAdapter(this);
            gridview.setAdapter(gridAdapter);
// click to open the image
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    Intent i = new Intent(ShowImage.this,ShowNow.class);
                    // The grid position is the only thing that identifies the tapped image to
                    // ShowNow, so it assumes the same ordering as imgAdapter.
                    i.putExtra("id", position);
                    i.putExtra("stat", 10);
                    startActivity(i);
                }
            });
            //end show image
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt:
                if(Boolean.TRUE.equals(AdLoaded)){
                    displayInterstitial();
                }else {
                    Intent i = new Intent(getApplicationContext(), MenuActivity.class);
                    startActivity(i);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        gen();
    }
    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
    }


}
