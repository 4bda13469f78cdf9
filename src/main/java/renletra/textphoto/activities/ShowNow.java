/*
 * Opens one picture and lets the user share it or close the screen. onCreate takes the file path
 * from the starting intent and decodes it into the image view. The path is kept in a field so that
 * the share click sends the same file. With neither extra, path stays null and the view stays
 * empty.
 */
package renletra.textphoto.activities;

import renletra.textphoto.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows one saved picture full size: the file named by "lastpic", or with "stat" 10 the picture
 * at grid position "id". It can share the picture or close.
 */
public class ShowNow extends Activity implements View.OnClickListener {
    String path;
    ImageView img;
    ImageButton share;
    ImageButton close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shownow);
        img = findViewById(R.id.img);
        share = findViewById(R.id.share);
        close = findViewById(R.id.close);
        share.setOnClickListener(this);
        close.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent.hasExtra("lastpic")) {
            path = intent.getStringExtra("lastpic");
        } else if (intent.getIntExtra("stat", 0) == 10) {
            // A new imgAdapter lists the folder again, newest first as the grid does, so position
            // "id" names the file that was tapped. A missing "id" means position 0, the newest
            // picture.
            path = new imgAdapter(this).getItem(intent.getIntExtra("id", 0)).getAbsolutePath();
        }
        if (path != null) {
            // decodeFile reads the whole file with no sampling, so the picture is decoded at its
            // stored size.
            img.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The chooser gets a file uri for the same path that is on screen.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                break;
            case R.id.close:
                finish();
                break;
        }
    }
}
