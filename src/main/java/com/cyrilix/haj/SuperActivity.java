/*
 * Base activity that locks portrait orientation, tints the status bar on API 21 and later, and
 * hides the action bar. It also prepares public state for subclasses: screen metrics, two
 * typefaces loaded from assets, and a database helper opened during onCreate. These fields stay
 * null until onCreate has run, so subclasses must call super.onCreate before using them.
 */
package com.cyrilix.haj;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyrilix.haj.utils.DataBaseOpenHelper;

public class SuperActivity extends AppCompatActivity {

    public DisplayMetrics displayMetrics;
    public Typeface typefaceEsfehan;
    public Typeface typefaceIranSans;

    public DataBaseOpenHelper dataBaseOpenHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();

            // let the window draw the system bar background:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(Color.parseColor("#04250a"));

        }
        getSupportActionBar().hide();
        displayMetrics = new DisplayMetrics();
        // The metrics describe the default display and are filled in once here.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        typefaceEsfehan = Typeface.createFromAsset(getAssets(),"fonts/BESFHNBD.TTF");
        typefaceIranSans = Typeface.createFromAsset(getAssets(),"fonts/bmifont.ttf");

        // The helper gets the application context, so it holds no reference to this activity.
        dataBaseOpenHelper = new DataBaseOpenHelper(getApplicationContext());
        dataBaseOpenHelper.openDataBase();
        dataBaseOpenHelper.getReadableDatabase();

    }

    /**
     * Takes a View so it can serve as a click handler that simply closes the screen.
     */
    public void end(View v){
        finish();
    }
}
