/*
 * Splash screen that hides the action bar, tints the status bar and sets asset fonts on three text
 * views. It sizes the central image to 55% of the shorter screen side, then starts a thread that
 * waits 2.5 seconds and opens MainActivity. onPause finishes the activity, so leaving the splash
 * removes it from the back stack. The timer thread checks isFinishing to see that state.
 */
package com.cyrilix.haj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class FirstActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    boolean firstrun;
    int mysize;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activityfirst);

        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to true when the key has never been stored.
        this.firstrun = this.sharedPreferences.getBoolean("firstrun", true);


        TextView txttitle = (TextView) findViewById(R.id.textal);
        Typeface wb2 = Typeface.createFromAsset(getAssets(), "fonts/bmifont.ttf");
        txttitle.setTypeface(wb2);

        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#04250a"));
        }


        //----- set font
        TextView txtup = (TextView) findViewById(R.id.txtup);
        TextView txtbottom = (TextView) findViewById(R.id.txtbottom);
        Typeface wb = Typeface.createFromAsset(getAssets(), "fonts/BESFHNBD.TTF");
        txtup.setTypeface(wb);
        txtbottom.setTypeface(wb);


        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float heightPixels = outMetrics.heightPixels;
        float widthPixels = outMetrics.widthPixels;

        // Using the shorter side keeps the square image on screen in either orientation; e.g. a
        // 1080x1920 portrait screen gives 1080 * 55 / 100 = 594 px.
        if (widthPixels < heightPixels) {
            mysize = ((int) widthPixels) * 55 / 100;
        } else {
            mysize = ((int) heightPixels) * 55 / 100;
        }

        ImageView imm = (ImageView) findViewById(R.id.image_firstpage);
        // The existing layout params are changed in place before the first layout pass, so the new
        // size applies when the view is first measured.
        imm.getLayoutParams().height = mysize;
        imm.getLayoutParams().width = mysize;


        // Waiting on a separate thread keeps the UI thread free to draw the splash during the
        // delay; startActivity is then called from this background thread.
        Thread timerThread = new Thread() {
            public void run() {


                try {
                    sleep(2500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // This is in finally so MainActivity opens even if the sleep is interrupted,
                    // unless the user has left the splash meanwhile.
                    Intent intent = new Intent(FirstActivity.this, MainActivity.class);
                    // isFinishing becomes true once onPause has called finish, so a splash already
                    // left does not open MainActivity again.
                    if (!isFinishing())
                        startActivity(intent);
                }

            }
        };
        timerThread.start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, including MainActivity coming to the front, ends this activity.
        finish();
    }
}
