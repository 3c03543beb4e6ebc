/*
 * Shows a fixed about screen. It hides the action bar, tints the status bar on Lollipop and later,
 * and applies one asset font to two text views that it fills with fixed Persian text; end closes
 * the screen.
 */
package com.cyrilix.haj;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activityabout);
        this.getSupportActionBar().hide();
        // setStatusBarColor exists only from API 21 and only takes effect once the window is
        // flagged to draw system bar backgrounds, so the flag is added first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#04250a"));
        }
        TextView about = (TextView) (findViewById(R.id.txtabout));
        // createFromAsset throws if the font file is absent from assets, which would stop the
        // screen from opening.
        Typeface wb = Typeface.createFromAsset(getAssets(), "fonts/bmifont.ttf");
        about.setTypeface(wb);

        TextView about2 = (TextView) (findViewById(R.id.txtabout2));
        about.setTypeface(wb);
        about2.setTypeface(wb);

        about.setText("نرم افزار مناسک حج یکی از مجموعه نرم افزارهای موبایلی شرکت نمونه است که به منظور تسهیل دسترسی حجاج و زائران بیت الله الحرام به احکام و مناسک حج بربنای نظر فقهی حضرت آیت الله العظمی سیستانی مد ظله العالی تهیه شده است.");
        about2.setText("کلیه محتوای فقهی این نرم افزار از سایت معظم له به آدرس www.sistani.org استخراج گردیده است .");
    }
    /**
     * The single View parameter matches the signature Android requires for an android:onClick
     * handler.
     */
    public void end(View v) {
        this.finish();
    }
}
